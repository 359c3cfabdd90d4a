/*
 * Unchecked exception that models throw when learning cannot go on; it carries only a message.
 */
package game.evolution.treeEvolution.exception;

public class LearnException extends RuntimeException {
	public LearnException(String message) {
		super(message);
	}
}
