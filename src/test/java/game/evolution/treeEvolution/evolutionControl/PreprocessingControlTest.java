/*
 * Builds 50 one-input rows whose input equals both their id and their weight, alternating between
 * two classes, and runs the preprocessing reduction on them. Because each row carries its id in
 * its input, the kept rows and the discarded ids together can be checked to cover 0 to 49 exactly
 * once.
 */
package game.evolution.treeEvolution.evolutionControl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import game.data.AbstractGameData;
import game.data.ArrayGameData;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class PreprocessingControlTest {

	/** The result holds about reduceTo rows with their weights, the discarded ids the others; asking for more keeps all. */
	@Test
	void reducesAndListsDiscardedRows() {
		double[][] inputs = new double[50][];
		int[] classes = new int[50];
		double[] weights = new double[50];
		for (int i = 0; i < 50; i++) {
			inputs[i] = new double[] {i};
			classes[i] = i % 2;
			weights[i] = i;
		}
		AbstractGameData data = new ArrayGameData(inputs, EvolutionUtils.convertOutputData(classes, 2), weights, null);
		PreprocessingControl preprocessing = new PreprocessingControl();
		AbstractGameData reduced = preprocessing.run(data, 20, 1000);
		assertEquals(20, reduced.getInstanceNumber());
		// The one-hot outputs turn back into class indexes, so their sum counts the class-1 rows;
		// 10 of 20 means the two equal classes kept equal shares.
		assertEquals(10, IntStream.of(EvolutionUtils.convertOutputData(reduced.getOutputAttrs())).sum());
		int[] all = IntStream.concat(Arrays.stream(reduced.getInputVectors()).mapToInt(row -> (int) row[0]),
				IntStream.of(preprocessing.getDiscardedIndexes())).sorted().toArray();
		assertArrayEquals(IntStream.range(0, 50).toArray(), all);
		for (int i = 0; i < 20; i++) {
			// The source gives each row a weight equal to its input, so this checks that every
			// kept row brought its own weight along.
			assertEquals(reduced.getInputVector(i)[0], reduced.getInstanceWeights()[i]);
		}
		// Reducing leaves the source data at its 50 rows.
		assertEquals(50, data.getInstanceNumber());

		// Asking for 80 of 50 rows keeps all of them, and the discarded list, which always
		// reflects the latest run, comes back empty.
		assertEquals(50, preprocessing.run(data, 80, 1000).getInstanceNumber());
		assertEquals(0, preprocessing.getDiscardedIndexes().length);
	}
}
