/*
 * Checks EvolutionUtils.convertOutputData in both directions: from output rows to class numbers,
 * and from class numbers to one-hot rows.
 */
package game.evolution.treeEvolution.evolutionControl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class EvolutionUtilsTest {

	/** The class of a row is the index of its largest output, the first on ties; one-hot rows are its inverse. */
	@Test
	void convertsOutputsToClassesAndBack() {
		int[] classes = EvolutionUtils.convertOutputData(new double[][]{{0, 1, 0}, {0.2, 0.1, 0.7}, {0.5, 0.5, 0}});
		assertArrayEquals(new int[]{1, 2, 0}, classes);
		// The way back keeps only the class, so {0.2, 0.1, 0.7} returns as {0, 0, 1}.
		assertArrayEquals(new double[][]{{0, 1, 0}, {0, 0, 1}, {1, 0, 0}}, EvolutionUtils.convertOutputData(classes, 3));
	}
}
