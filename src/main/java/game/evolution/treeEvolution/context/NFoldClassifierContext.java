/*
 * Classifies with several independent random learning/validation splits of the non-test rows,
 * cycling through them by the template's evaluation count.
 */
package game.evolution.treeEvolution.context;

import game.evolution.treeEvolution.FitnessNode;

/**
 * Draws modelsBeforeCacheUse random learning/validation splits at init; the n-th evaluation of a
 * template uses split n.
 */
public class NFoldClassifierContext extends ClassifierContextBase {
	protected int[][] learnIndex;
	protected int[][] validIndex;

	@Override
	protected Fitness getModelFitness(FitnessNode node) {
		// Example with 3 splits: the fourth evaluation, at count 3, reuses split 0.
		int split = getOccurrences(node) % validIndex.length;
		return getModelFitnessLearnedOnData(node, learnIndex[split], validIndex[split]);
	}

	@Override
	protected void divideLearnData(int[] indexes) {
		splitTestRows(indexes);
		int[][][] splits = randomSplits();
		learnIndex = splits[0];
		validIndex = splits[1];
	}
}
