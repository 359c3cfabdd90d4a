package game.data.dataTransformation;

/**
 * Three-way outcome of comparing two values: greater, equal or lesser.
 */
public enum Equality {
	GREATER, EQUAL, LESSER
}
