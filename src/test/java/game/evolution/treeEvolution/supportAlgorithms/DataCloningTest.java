/*
 * Checks two ways of adding synthetic rows: balanceData clones rows of the smaller class, and
 * DataGenerator makes rows between same-class neighbours. Both hand back the new rows and their
 * classes through getNewData and getNewDataClasses.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DataCloningTest {
	private static final double[][] INPUTS = {{0, 0}, {0, 1}, {1, 0}, {5, 0}, {6, 0}, {7, 0}};
	private static final int[] CLASSES = {0, 0, 0, 1, 1, 1};

	/** Balancing clones rows of the smaller classes until they catch up. */
	@Test
	void balancingClonesSmallestClass() {
		int[] classes = {0, 0, 0, 0, 1};
		DataCloning cloning = new DataCloning();
		// Class 1 has a single row, INPUTS[4], against four of class 0, so the three expected new
		// rows are all copies of it, each in its own array.
		cloning.balanceData(INPUTS, classes, 3);
		assertArrayEquals(new int[]{1, 1, 1}, cloning.getNewDataClasses());
		for (double[] row : cloning.getNewData()) {
			assertArrayEquals(INPUTS[4], row);
			assertNotSame(INPUTS[4], row);
		}
	}

	/** New rows lie between same-class neighbours. */
	@Test
	void generatorInterpolatesWithinClass() {
		DataGenerator generator = new DataGenerator(2);
		// The class-1 rows lie at x 5 to 7 with y 0, so rows interpolated among them must stay in
		// that range; the array {0, 4} here yields four rows, all of class 1.
		generator.generateData(INPUTS, CLASSES, new int[]{0, 4});
		assertEquals(4, generator.getNewData().length);
		for (int i = 0; i < 4; i++) {
			double[] row = generator.getNewData()[i];
			assertEquals(1, generator.getNewDataClasses()[i]);
			assertTrue(row[0] >= 5 && row[0] <= 7 && row[1] == 0);
		}
	}
}
