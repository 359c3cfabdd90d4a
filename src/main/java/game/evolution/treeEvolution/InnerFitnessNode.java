/*
 * Lets code walk down a template tree by child index.
 */
package game.evolution.treeEvolution;

/**
 * A template node with children.
 */
public interface InnerFitnessNode extends FitnessNode {
	public FitnessNode getNode(int index);
}
