package game.data.dataTransformation;

/**
 * Per-column rule for repeated ids: append, keep first, keep last, or keep larger.
 */
public enum DuplicatedIdAction {
	ADD, FIRST, LAST, MAX
}
