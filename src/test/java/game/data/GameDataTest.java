/*
 * Checks how text, CSV and ARFF files become game data: which columns are inputs and outputs,
 * which mining type follows, and which row weights are kept. load writes a file and reads it
 * through EvolutionUtils.readDataFromFile. check compares the type, the row count and both
 * matrices.
 */
package game.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameDataTest {

	private static AbstractGameData load(Path dir, String name, String text) throws Exception {
		Path file = Files.writeString(dir.resolve(name), text);
		return EvolutionUtils.readDataFromFile(file.toString());
	}

	private static void check(AbstractGameData data, MiningType type, double[][] inputs, double[][] outputs) {
		assertEquals(type, data.getDataType());
		assertEquals(inputs.length, data.getInstanceNumber());
		// assertArrayEquals on Object[] compares the nested double rows element by element.
		assertArrayEquals(inputs, data.getInputVectors());
		assertArrayEquals(outputs, data.getOutputAttrs());
	}

	/** "!" columns are outputs, #weight gives row weights; two outputs mean classification. */
	@Test
	void readsFileGameData(@TempDir Path dir) throws Exception {
		// #weight lies between the two output columns, so outputs are picked by the ! mark, not by
		// position. c0 and c1 yield rows {1, 0} and {0, 1}, and the weights come out as 0.5 and 2.
		AbstractGameData data = load(dir, "d.txt", "x1 x2 !c0 #weight !c1\n1 2 1 0.5 0\n3 4 0 2 1\n");
		assertEquals(FileGameData.class, data.getClass());
		check(data, MiningType.CLASSIFICATION, new double[][]{{1, 2}, {3, 4}}, new double[][]{{1, 0}, {0, 1}});
		assertArrayEquals(new double[]{0.5, 2}, data.getInstanceWeights());
	}

	/** The header is split like the rows; a "classification" target becomes one-hot columns. */
	@Test
	void readsCsvGameData(@TempDir Path dir) throws Exception {
		// The rows 1 2;3.5 become inputs {1, 2} and output 3.5, so a space and a semicolon both
		// separate values.
		Files.writeString(dir.resolve("r.csv"), "a b;y\n1 2;3.5\n4 5;6\n");
		check(new CSVGameData(dir.resolve("r.csv").toString()), MiningType.REGRESSION,
				new double[][]{{1, 2}, {4, 5}}, new double[][]{{3.5}, {6}});
		Files.writeString(dir.resolve("c.csv"), "a classification\n1 0\n3 2\n");
		// Class numbers 0 and 2 give three one-hot columns, covering classes 0 to 2: {1, 0, 0} and
		// {0, 0, 1}.
		check(new CSVGameData(dir.resolve("c.csv").toString()), MiningType.CLASSIFICATION,
				new double[][]{{1}, {3}}, new double[][]{{1, 0, 0}, {0, 0, 1}});
	}

	/** Numeric attributes are inputs, other ones skipped; the last one is the target. */
	@Test
	void readsArffGameData(@TempDir Path dir) throws Exception {
		AbstractGameData data = load(dir, "n.arff", "@relation r\n@attribute a numeric\n@attribute s {u,v}\n"
				+ "@attribute b numeric\n@attribute class {x,y,z}\n@data\n1,u,2,y\n3,v,4,x\n");
		// The nominal attribute s is dropped. Class y is index 1 of {x, y, z}, so the first row's
		// target is {0, 1, 0}.
		check(data, MiningType.CLASSIFICATION, new double[][]{{1, 2}, {3, 4}}, new double[][]{{0, 1, 0}, {1, 0, 0}});
		assertNull(data.getInstanceWeights());
		// The upper-case .ARFF name is still read as ARFF. A numeric last attribute makes the task
		// regression, with one output column.
		data = load(dir, "r.ARFF", "@relation r\n@attribute a numeric\n@attribute t numeric\n@data\n1,5\n2,7\n");
		check(data, MiningType.REGRESSION, new double[][]{{1}, {2}}, new double[][]{{5}, {7}});
	}
}
