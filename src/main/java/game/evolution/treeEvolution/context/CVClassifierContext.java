/*
 * Runs k-fold cross-validation over the learning rows that splitTestRows sets apart.
 */
package game.evolution.treeEvolution.context;

import game.evolution.treeEvolution.FitnessNode;

/**
 * Cross-validation: one evaluation learns once per fold, and its valid fitness is the share of all
 * learning rows classified right when held out.
 */
public class CVClassifierContext extends ClassifierContextBase {
	/** -1 means one fold per row (leave-one-out) */
	protected int foldsNumber = 10;
	protected int[][] folds;

	public void setFoldsNumber(int foldsNumber) {
		this.foldsNumber = foldsNumber;
	}

	@Override
	protected void divideLearnData(int[] indexes) {
		splitTestRows(indexes);
		// With -1 the fold count equals the number of learning rows, e.g. 50 rows give 50 folds of
		// one row each.
		folds = makeFolds(1, foldsNumber == -1 ? finalLearnIndex.length : foldsNumber)[0];
	}

	@Override
	protected Fitness getModelFitness(FitnessNode node) {
		Fitness sum = new Fitness();
		for (int k = 0; k < folds.length; k++) {
			Fitness fitness = getModelFitnessLearnedOnData(node, otherFolds(folds, k), folds[k]);
			// Weighting by fold size makes the sum the overall held-out accuracy; e.g. folds of 3
			// and 2 rows scoring 1 and 0.5 give 0.6 + 0.2 = 0.8.
			sum.validFitness += fitness.validFitness * folds[k].length / finalLearnIndex.length;
			// Test fitness is the plain average over the folds.
			sum.testFitness += fitness.testFitness / folds.length;
		}
		return sum;
	}
}
