/*
 * Cuts a data set down to a smaller sample before the experiments. run gives the inputs, outputs
 * and weights to StratifiedDataReduce, copies the chosen rows into a new ArrayGameData and records
 * which source rows were dropped; getDiscardedIndexes reads that record until the next run.
 */
package game.evolution.treeEvolution.evolutionControl;

import game.data.AbstractGameData;
import game.data.ArrayGameData;
import game.evolution.treeEvolution.supportAlgorithms.StratifiedDataReduce;

/**
 * Reduces data to fewer rows before the experiments; classes keep their share (StratifiedDataReduce).
 */
public class PreprocessingControl {
	/** rows of the last reduced data that were left out */
	private int[] discardedIndexes;

	/**
	 * Returns a new data set of about reduceTo rows of data (all of them when it has no more);
	 * data itself is not changed.
	 * @param k not used by this reduction
	 */
	public AbstractGameData run(AbstractGameData data, int reduceTo, int k) {
		StratifiedDataReduce reduce = new StratifiedDataReduce();
		reduce.init(data.getInputVectors(), data.getOutputAttrs(), data.getInstanceWeights());
		int[] kept = reduce.reduce(reduceTo);
		// Kept rows are marked so that the complement can be listed; discardedIndexes comes out in
		// ascending row order.
		boolean[] isKept = new boolean[data.getInstanceNumber()];
		for (int i : kept)
			isKept[i] = true;
		discardedIndexes = new int[isKept.length - kept.length];
		for (int i = 0, d = 0; i < isKept.length; i++)
			if (!isKept[i])
				discardedIndexes[d++] = i;
		double[][] inputs = new double[kept.length][];
		double[][] outputs = new double[kept.length][];
		// Weights are carried over only when the source has them; otherwise the result has none.
		double[] weights = data.getInstanceWeights() == null ? null : new double[kept.length];
		for (int i = 0; i < kept.length; i++) {
			// Each row is cloned, so changes to the reduced set do not reach the source rows.
			inputs[i] = data.getInputVector(kept[i]).clone();
			outputs[i] = data.getOutputAttributes(kept[i]).clone();
			if (weights != null)
				weights[i] = data.getInstanceWeights()[kept[i]];
		}
		return new ArrayGameData(inputs, outputs, weights, null);
	}

	/** row ids of the input of the last run that its result does not hold */
	public int[] getDiscardedIndexes() {
		// Null before the first run, and replaced rather than merged by each later run.
		return discardedIndexes;
	}
}
