/*
 * Checks three ways of splitting row indexes: EqualDivisionSampling into learning and test sets,
 * StratifiedRandomSampling into folds, and AreaDataDivide into parts by ratio. Every split must be
 * a partition, with each row in exactly one set, which assertPartition checks; ofClass1 counts the
 * class-1 rows of a set against CLASSES.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class SamplingTest {
	/** 10 rows of class 0 then 5 of class 1 */
	private static final int[] CLASSES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1};

	/** returns the number of rows of class 1 among the positions, checking none is used twice */
	private static long ofClass1(int[] positions) {
		assertEquals(positions.length, IntStream.of(positions).distinct().count());
		return IntStream.of(positions).filter(i -> CLASSES[i] == 1).count();
	}

	private static void assertPartition(int n, int[]... parts) {
		// Joins and sorts all the parts; equality with 0..n-1 means no index is missing, repeated
		// or out of range.
		int[] all = IntStream.range(0, parts.length).flatMap(i -> IntStream.of(parts[i])).sorted().toArray();
		assertArrayEquals(IntStream.range(0, n).toArray(), all);
	}

	/** Each class gives the test set its share; the rest is the learning set. */
	@Test
	void equalDivisionTakesTestShareFromEachClass() {
		// The second set is the test set: 3 rows, 0.2 of 15, of which one is class 1, 0.2 of that
		// class's 5 rows.
		int[][] sets = new EqualDivisionSampling(CLASSES, null, 0.2, 0.5).divideData();
		assertPartition(15, sets);
		assertEquals(3, sets[1].length);
		assertEquals(1, ofClass1(sets[1]));
	}

	/** Folds partition the rows with one class-1 row in each when the class divides evenly. */
	@Test
	void stratifiedFoldsPartitionRowsByClass() {
		double[][] outputs = EvolutionUtils.convertOutputData(CLASSES, 2);
		// Five folds over 15 rows; class 1 has five rows, so each fold holds exactly one of them.
		int[][] folds = StratifiedRandomSampling.getFoldIndexes(outputs, 5);
		assertPartition(15, folds);
		for (int[] fold : folds)
			assertEquals(1, ofClass1(fold));
		// leftover rows of both classes may compete for the only fold with room
		int[] classes = {0, 0, 1, 1};
		// Four rows cannot be spread evenly over three folds, so only the partition is checked.
		assertPartition(4, StratifiedRandomSampling.getFoldIndexes(EvolutionUtils.convertOutputData(classes, 2), 3));
	}

	/** Parts get their ratio within each class, a 0 part none; each part reaches over the input space. */
	@Test
	void areaDivideKeepsRatiosAndSpreadsParts() {
		double[][] inputs = new double[100][];
		int[] classes = new int[100];
		for (int i = 0; i < 100; i++) {
			// x = i % 50 covers 0 to 49 once in each class and y = i % 7 spreads the rows in a
			// second direction; the first 50 rows are class 0.
			inputs[i] = new double[]{i % 50, i % 7};
			classes[i] = i < 50 ? 0 : 1;
		}
		AreaDataDivide divide = new AreaDataDivide();
		divide.init(inputs, classes);
		// Ratios 1:4:0 of 100 rows give sizes 20, 80 and 0, and within each class of 50, part 0
		// takes 10.
		int[][] parts = divide.divide(new int[]{1, 4, 0});
		assertPartition(100, parts);
		assertEquals(0, parts[2].length);
		assertEquals(20, parts[0].length);
		assertEquals(10, Arrays.stream(parts[0]).filter(i -> i < 50).count());
		double[] x = Arrays.stream(parts[0]).mapToDouble(i -> inputs[i][0]).sorted().toArray();
		// The smallest x in part 0 lies below 10 and the largest at 40 or more, so the part is not
		// drawn from one corner of the input space.
		assertTrue(x[0] < 10 && x[x.length - 1] >= 40, Arrays.toString(x));
	}
}
