/*
 * Learns a classifier from a template holding a polynomial model, with three classes, and checks
 * it two ways. Its outputs must pick the right class on every learning row. The C++ code it
 * exports, once compiled, must print the same scores as getOutput. Both tests call learn, so they
 * start from the same learned classifier.
 */
package game.classifiers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import configuration.classifiers.ConnectableClassifierConfig;
import configuration.classifiers.single.ClassifierModelConfig;
import configuration.models.single.PolynomialModelConfig;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectableClassifierTest {

	/** Three classes by the band of the second input; the first input is noise that the template leaves out. */
	static double[] row(int i) {
		// For i = 5 the row is {9, 5 / 3.0}, and its class is (int) (5 / 3.0) = 1. Since i % 9
		// runs from 0 to 8, classes 0, 1 and 2 each cover 12 of the 36 rows.
		return new double[] {i * 37 % 11, i % 9 / 3.0};
	}

	static ConnectableClassifier learn() {
		ClassifierModelConfig models = new ClassifierModelConfig();
		models.addNode(new PolynomialModelConfig());
		ConnectableClassifierConfig cfg = new ConnectableClassifierConfig(2);
		cfg.addNode(models);
		// Input 0 is deselected, so only the band of input 1 reaches the models.
		cfg.getSelectedInputs()[0] = false;
		ConnectableClassifier cls = new ConnectableClassifier();
		cls.init(cfg);
		cls.setMaxLearningVectors(36);
		for (int i = 0; i < 36; i++) {
			// convertOutputData turns the class number into a one-hot target row of length 3.
			cls.storeLearningVector(row(i), EvolutionUtils.convertOutputData(new int[] {(int) row(i)[1]}, 3)[0]);
		}
		cls.learn();
		return cls;
	}

	@Test
	void classModelsClassifyTheRows() {
		ConnectableClassifier cls = learn();
		for (int i = 0; i < 36; i++) {
			double[] output = cls.getOutput(row(i));
			// The class read back is the index of the largest of the three scores.
			assertEquals((int) row(i)[1], EvolutionUtils.convertOutputData(new double[][] {output})[0]);
		}
	}

	/** The exported C++ program, compiled with g++, prints the classifier's scores for a row. */
	@Test
	void exportedCodeGivesTheScores(@TempDir Path dir) throws Exception {
		// Where g++ is not installed at that path, the test is skipped rather than failed.
		assumeTrue(new File("/usr/bin/g++").exists());
		ConnectableClassifier cls = learn();
		StringBuilder code = new StringBuilder();
		StringBuilder xml = new StringBuilder();
		cls.toCCode(code, xml);
		// Splitting on the model tag gives one more piece than there are tags, so the XML must
		// describe three polynomial models.
		assertEquals(3, xml.toString().split("<game.models.single.PolynomialModel>").length - 1);
		Files.writeString(dir.resolve("cls.cpp"), code);
		assertEquals(0, new ProcessBuilder("g++", "-o", "cls", "cls.cpp").directory(dir.toFile()).inheritIO().start().waitFor());
		// The program takes the row after -l as semicolon-separated values and prints the scores
		// separated by semicolons.
		Process run = new ProcessBuilder(dir.resolve("cls").toString(), "-l", "4;1.2").start();
		String[] scores = new String(run.getInputStream().readAllBytes()).trim().split(";");
		double[] expected = cls.getOutput(new double[] {4, 1.2});
		for (int c = 0; c < 3; c++) {
			assertEquals(expected[c], Double.parseDouble(scores[c]), 1e-5);
		}
	}
}
