/*
 * Samples rows so that sparse regions are over-represented. doReduce builds an equal-width
 * histogram for each column, sums for each row the log of its bin counts, and draws rows without
 * repetition with odds inversely proportional to that density, using random Gumbel keys.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import game.utils.Utils;

import java.util.Arrays;
import java.util.Random;

/**
 * Reduces data by a random draw that favours rows from sparse areas: the density of a row is
 * the product, over its columns, of the row count in its bin of that column's histogram.
 */
public class HistogramDataReduce extends DataReduce {
	private static final Random random = new Random();

	/** keeps reduceTo rows (all rows when there are fewer), drawn by inputs and outputs */
	@Override
	public int[] reduce(int reduceTo) {
		return doReduce(reduceTo, true, true);
	}

	/**
	 * Draws min(reduceTo, rows) rows of this.inputs without repetition.
	 * @param weighted draw with probability falling with the row density, else uniformly
	 * @param useOutputs also build histograms of the outputs (which must match this.inputs)
	 * @return ascending positions of the kept rows
	 */
	protected int[] doReduce(int reduceTo, boolean weighted, boolean useOutputs) {
		int n = inputs.length;
		// The bin count grows with the square root of the row count; for example, 100 rows give 11
		// bins.
		int bins = (int) Math.sqrt(n) + 1;
		double[] logDensity = new double[n];
		for (double[][] data : useOutputs ? new double[][][]{inputs, outputs} : new double[][][]{inputs}) {
			for (double[] column : Utils.transpose(data)) {
				double min = Utils.min(column);
				double range = Utils.max(column) - min;
				int[] bin = new int[n];
				int[] counts = new int[bins];
				for (int i = 0; i < n; i++) {
					// The cap moves the column maximum, which would compute to index bins, into
					// the last bin. A constant column puts every row in bin 0, which adds log n to
					// all rows and so changes nothing.
					bin[i] = range > 0 ? Math.min(bins - 1, (int) ((column[i] - min) / range * bins)) : 0;
					counts[bin[i]]++;
				}
				for (int i = 0; i < n; i++)
					logDensity[i] += Math.log(counts[bin[i]]);
			}
		}
		// draw without repetition weighted by 1/density: keep the largest keys u^density,
		// compared as -log(-log(u^density))
		double[] keys = new double[n];
		for (int i = 0; i < n; i++)
			keys[i] = -Math.log(-Math.log(random.nextDouble())) - (weighted ? logDensity[i] : 0);
		// quickSort orders the keys ascending, so the last reduceTo positions hold the largest
		// keys; a reduceTo at or above n keeps every row.
		int[] kept = Arrays.copyOfRange(Utils.quickSort(keys), Math.max(0, n - reduceTo), n);
		Arrays.sort(kept);
		return kept;
	}
}
