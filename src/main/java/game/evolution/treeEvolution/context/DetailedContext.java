/*
 * Declares how a context reports a text summary of one template's evaluations.
 */
package game.evolution.treeEvolution.context;

/**
 * A context that reports statistics of a template's evaluations.
 */
public interface DetailedContext {
	public String getOutputString(String templateKey);
}
