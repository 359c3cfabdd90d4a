/*
 * Regression counterpart of fold-based repeated cross-validation. It builds each model itself,
 * then learns and scores it on fold rows, merged with the learnIndex and validIndex rows when
 * those are set.
 */
package game.evolution.treeEvolution.context;

import configuration.models.ModelConfig;

import game.evolution.treeEvolution.FitnessNode;
import game.models.ConnectableModel;
import game.utils.Utils;

/**
 * Repeated cross-validation: the learning rows are cut into folds anew for each division, and the
 * n-th evaluation of a template validates on fold n (or learns on it, when more than half of the
 * rows are validated).
 */
public class MultiCVModelContext extends ModelContextBase {
	/** [division][fold] -> rows */
	protected int[][][] foldsIndex;
	/** rows always learned on and rows always validated on, besides the folds; none here */
	protected int[] learnIndex;
	protected int[] validIndex;

	@Override
	protected void divideLearnData(int[] indexes) {
		splitTestRows(indexes);
		foldsIndex = makeMultiCVFolds();
	}

	@Override
	protected Fitness getModelFitness(FitnessNode node) {
		// The fold is chosen before learning, while the thread's view still counts only the
		// evaluations begun before this one.
		int[] fold = getNextFold(node, foldsIndex);
		ConnectableModel model = new ConnectableModel();
		model.init((ModelConfig) node);
		// Above 0.5 the single fold is the learning set; for example, 3 folds at 0.7.
		if (validDataPercent > 0.5) {
			return learnOnOneFold((ModelConfig) node, model, fold[0], fold[1]);
		}
		return validateOnOneFold((ModelConfig) node, model, fold[0], fold[1]);
	}

	/** Learns on learnIndex and the fold, validates on validIndex and the other folds. */
	protected Fitness learnOnOneFold(ModelConfig cfg, ConnectableModel model, int divisionIndex, int learnSetIndex) {
		learnModel(model, withFixedRows(learnIndex, foldsIndex[divisionIndex][learnSetIndex]));
		// The test fitness always uses testIndex, the same rows for every fold.
		return evaluateModel(model, cfg, withFixedRows(validIndex, otherFolds(foldsIndex[divisionIndex], learnSetIndex)), testIndex);
	}

	/** Learns on learnIndex and the other folds, validates on the fold and validIndex. */
	protected Fitness validateOnOneFold(ModelConfig cfg, ConnectableModel model, int divisionIndex, int validSetIndex) {
		learnModel(model, withFixedRows(learnIndex, otherFolds(foldsIndex[divisionIndex], validSetIndex)));
		return evaluateModel(model, cfg, withFixedRows(validIndex, foldsIndex[divisionIndex][validSetIndex]), testIndex);
	}

	/**
	 * Null fixed rows leave the fold rows as they are; otherwise the fixed rows come first.
	 */
	private static int[] withFixedRows(int[] fixedRows, int[] rows) {
		return fixedRows == null ? rows : Utils.mergeArrays(fixedRows, rows);
	}
}
