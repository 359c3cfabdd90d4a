/*
 * Tests the data-reduction helpers: the stratified reducer, which returns the indexes of the rows
 * it keeps, in both its class-based and its one-output form; the noise reduction, which merges
 * neighbouring rows into weighted ones; and a weighted least-squares fit. Each row holds its own
 * index or a simple function of it, so kept rows and merged values can be checked by arithmetic.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;
import game.preprocessing.WeightedSimpleData;

import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class DataReduceTest {

	/** A class below its share is kept whole, the other gets the rest; a count above every class keeps all. */
	@Test
	void stratifiedReduceKeepsSmallClassWhole() {
		double[][] inputs = new double[48][];
		int[] classes = new int[48];
		for (int i = 0; i < 48; i++) {
			inputs[i] = new double[]{i};
			classes[i] = i < 40 ? 0 : 1;
		}
		StratifiedDataReduce reduce = new StratifiedDataReduce();
		reduce.init(inputs, EvolutionUtils.convertOutputData(classes, 2));
		// There are 40 rows of class 0 and 8 of class 1; out of 20, class 1 keeps all 8 and class
		// 0 supplies the other 12.
		int[] kept = reduce.reduce(20);
		assertEquals(20, IntStream.of(kept).distinct().count());
		assertEquals(8, IntStream.of(kept).filter(i -> i >= 40).count());
		reduce.init(inputs, EvolutionUtils.convertOutputData(classes, 2));
		// Asking for 500 of 48 rows gives back every row.
		assertEquals(48, reduce.reduce(500).length);
	}

	/** With one output the histogram draw favours rows from sparse areas. */
	@Test
	void histogramReduceFavoursSparseRows() {
		double[][] inputs = new double[100][];
		double[][] outputs = new double[100][];
		for (int i = 0; i < 100; i++) {
			// 90 rows crowd near 0, 10 rows spread over [10, 100]
			inputs[i] = new double[]{i < 90 ? i * 0.01 : (i - 89) * 10};
			// The output is 0 for the crowded rows and 90 to 99 for the sparse ones, so the single
			// output column tells the two groups apart.
			outputs[i] = new double[]{i < 90 ? 0 : i};
		}
		StratifiedDataReduce reduce = new StratifiedDataReduce();
		reduce.init(inputs, outputs);
		int[] kept = reduce.reduce(20);
		assertEquals(20, IntStream.of(kept).distinct().count());
		// All ten sparse rows are kept, filling half of the 20 slots although they are a tenth of
		// the data.
		assertEquals(10, IntStream.of(kept).filter(i -> i >= 90).count());
	}

	/** Sorted neighbours are merged in runs below pointsMerged; each result row carries its run's weight. */
	@Test
	void noiseReductionMergesNeighbours() {
		double[][] inputs = new double[10][];
		double[] outputs = new double[10];
		for (int i = 0; i < 10; i++) {
			inputs[i] = new double[]{9 - i};
			// Inputs run from 9 down to 0 with outputs twice the input, so the merge must sort the
			// rows by input first.
			outputs[i] = 2 * (9 - i);
		}
		WeightedSimpleData data = (WeightedSimpleData) NoiseReduction.reduceNoise(inputs, outputs, 3);
		// With pointsMerged 3, the ten sorted rows fall into runs of two, 0 and 1, then 2 and 3,
		// and so on; each result row is its run's mean, 0.5 for the first.
		assertArrayEquals(new double[][]{{0.5}, {2.5}, {4.5}, {6.5}, {8.5}}, data.getInputs());
		// The outputs come back as one column: the first run's mean of 0 and 2 is 1.
		assertArrayEquals(new double[][]{{1, 5, 9, 13, 17}}, data.getOutputs());
		// Every run merged two rows, so each weight is 2.
		assertArrayEquals(new double[]{2, 2, 2, 2, 2}, data.getWeights());
	}

	/** A run that reaches pointsMerged at the last sorted row leaves that row a run of its own. */
	@Test
	void noiseReductionKeepsLastRow() {
		double[][] inputs = new double[10][];
		double[] outputs = new double[10];
		for (int i = 0; i < 10; i++) {
			inputs[i] = new double[]{i};
			outputs[i] = 2 * i + 1;
		}
		WeightedSimpleData data = (WeightedSimpleData) NoiseReduction.reduceNoise(inputs, outputs, 4);
		// With pointsMerged 4 the runs hold three rows each, 0 to 2, 3 to 5 and 6 to 8, giving
		// means 1, 4 and 7; row 9 is left alone with weight 1.
		assertArrayEquals(new double[]{3, 3, 3, 1}, data.getWeights());
		assertArrayEquals(new double[][]{{1}, {4}, {7}, {9}}, data.getInputs());
	}

	/** Weighted least squares recovers the coefficients of exact data. */
	@Test
	void ridgeRegressionFitsCoefficients() {
		double[][] a = {{1, 0}, {1, 1}, {1, 2}, {1, 3}};
		double[][] b = {{2}, {5}, {8}, {11}};
		// The rows lie exactly on 2 + 3x, so with the last argument 0 the fit returns intercept 2
		// and slope 3 whatever the row weights.
		assertArrayEquals(new double[]{2, 3}, RidgeLinearRegression.performRegression(a, b, new double[]{1, 2, 1, 3}, 0), 1e-9);
	}
}
