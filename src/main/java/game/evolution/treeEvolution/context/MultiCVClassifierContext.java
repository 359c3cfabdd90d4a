/*
 * Classifies with fold-based repeated cross-validation over the non-test rows. The fold for each
 * evaluation follows from how many of the template's evaluations began before it.
 */
package game.evolution.treeEvolution.context;

import game.evolution.treeEvolution.FitnessNode;

/**
 * Repeated cross-validation with 1/validDataPercent folds, cut anew for each division; the n-th
 * evaluation of a template validates on fold n (or learns on it, when more than half of the rows
 * are validated).
 */
public class MultiCVClassifierContext extends ClassifierContextBase {
	/** [division][fold] -> rows */
	protected int[][][] foldsIndex;

	@Override
	protected void divideLearnData(int[] indexes) {
		splitTestRows(indexes);
		foldsIndex = makeMultiCVFolds();
	}

	@Override
	protected Fitness getModelFitness(FitnessNode node) {
		int[] fold = getNextFold(node, foldsIndex);
		int[] foldRows = foldsIndex[fold[0]][fold[1]];
		int[] otherRows = otherFolds(foldsIndex[fold[0]], fold[1]);
		// Example at validDataPercent 0.7: there are 3 folds, so the model learns on one third and
		// validates on two thirds.
		if (validDataPercent > 0.5) {
			return getModelFitnessLearnedOnData(node, foldRows, otherRows);
		}
		return getModelFitnessLearnedOnData(node, otherRows, foldRows);
	}
}
