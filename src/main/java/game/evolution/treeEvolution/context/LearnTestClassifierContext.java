/*
 * Classifies by learning on one fixed split of the non-test rows and validating on its
 * validDataPercent share. The split is drawn once at init.
 */
package game.evolution.treeEvolution.context;

import game.evolution.treeEvolution.FitnessNode;

/**
 * One random learning/validation split, drawn at init and used by every evaluation.
 */
public class LearnTestClassifierContext extends ClassifierContextBase {
	protected int[] learnIndex;
	protected int[] validIndex;

	@Override
	protected void divideLearnData(int[] indexes) {
		splitTestRows(indexes);
		int[][] split = randomSplit(finalLearnIndex, validDataPercent);
		validIndex = split[0];
		learnIndex = split[1];
	}

	@Override
	protected Fitness getModelFitness(FitnessNode node) {
		// Every evaluation uses these same rows.
		return getModelFitnessLearnedOnData(node, learnIndex, validIndex);
	}
}
