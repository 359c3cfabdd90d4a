/*
 * Plain mutable record; callers update its counters and means directly.
 */
package game.evolution.treeEvolution;

/**
 * The record a context keeps per template: how often it was evaluated and its mean fitness.
 */
public class HashTableContainer {
	public TreeNode node;
	public int occurrences;
	public double validFitness;
	public double testFitness;
}
