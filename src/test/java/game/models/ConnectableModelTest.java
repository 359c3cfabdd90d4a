/*
 * Learns a ConnectableModel holding one child model on 40 rows of a known relation and checks its
 * outputs, then exports two such models as C++ and checks that the compiled programs print the
 * same output. learn builds the config with the third input deselected, stores the rows, learns
 * and then deletes the stored rows, so afterwards the models are used only through getOutput and
 * toCCode.
 */
package game.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import configuration.models.ConnectableModelConfig;
import configuration.models.ModelConfig;
import configuration.models.single.ConstantModelConfig;
import configuration.models.single.PolynomialModelConfig;
import configuration.models.single.SVMModelConfig;
import configuration.models.single.rapidMiner.RapidNeuralNetConfig;
import configuration.models.single.weka.WekaRepTreeModelConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectableModelTest {

	/** Rows of three inputs; the third is noise that the template leaves out. */
	static double[] row(int i) {
		// Inputs 0 and 1 lie in [0, 1) in steps of 1/7 and 1/5; input 2 is i*37 % 11, an integer
		// from 0 to 10.
		return new double[] {i % 7 / 7.0, i % 5 / 5.0, i * 37 % 11};
	}

	static double relation(double[] x) {
		return 1 + 2 * x[0] - x[1] * x[1];
	}

	static ConnectableModel learn(ModelConfig child) {
		ConnectableModelConfig cfg = new ConnectableModelConfig(3);
		cfg.addNode(child);
		// Deselects input 2, which the relation does not use.
		cfg.getSelectedInputs()[2] = false;
		ConnectableModel model = new ConnectableModel();
		model.init(cfg);
		model.setMaxLearningVectors(40);
		for (int i = 0; i < 40; i++) {
			model.storeLearningVector(row(i), relation(row(i)));
		}
		model.learn();
		// The stored rows are dropped after learning, so every later check shows the model works
		// without them.
		model.deleteLearningVectors();
		return model;
	}

	@Test
	void eachModelTypeFitsTheRelation() {
		double mean = 0;
		for (int i = 0; i < 40; i++) {
			mean += relation(row(i)) / 40;
		}
		// A constant model must give the mean of the 40 targets for any row, row 3 here.
		assertEquals(mean, learn(new ConstantModelConfig()).getOutput(row(3)), 1e-9);
		ConnectableModel polynomial = learn(new PolynomialModelConfig());
		ConnectableModel svm = learn(new SVMModelConfig());
		WekaRepTreeModelConfig tree = new WekaRepTreeModelConfig();
		// With minNum 1, a tree leaf may hold as little as one row's weight, letting the tree
		// follow the points closely.
		tree.setMinNum(1);
		ConnectableModel repTree = learn(tree);
		for (int i = 0; i < 40; i += 3) {
			// Checked on every third row: the polynomial must match the quadratic relation within
			// 1e-6, the SVM within 0.15 and the tree within 0.5.
			assertEquals(relation(row(i)), polynomial.getOutput(row(i)), 1e-6);
			assertEquals(relation(row(i)), svm.getOutput(row(i)), 0.15);
			assertEquals(relation(row(i)), repTree.getOutput(row(i)), 0.5);
		}
	}

	/** The exported C++ programs, compiled with g++ beside NeuralNet.h, print the models' outputs for a row. */
	@Test
	void exportedCodeGivesTheModelsOutput(@TempDir Path dir) throws Exception {
		// Where g++ is not at /usr/bin, the test is skipped rather than failed.
		assumeTrue(new File("/usr/bin/g++").exists());
		// The header is copied next to model.cpp, because the exported code is compiled beside it.
		Files.copy(Path.of("src/main/resources/NeuralNet.h"), dir.resolve("NeuralNet.h"));
		for (ModelConfig child : new ModelConfig[] {new PolynomialModelConfig(), new RapidNeuralNetConfig()}) {
			ConnectableModel model = learn(child);
			StringBuilder code = new StringBuilder();
			StringBuilder xml = new StringBuilder();
			String name = model.toCCode(code, xml);
			// toCCode appends the program to code and the description to xml and returns the C
			// function name; the XML must end with the input count 3 and that name.
			assertTrue(xml.toString().endsWith("<inputs>3</inputs>\n<cFunctionName>" + name + "</cFunctionName>\n</game.models.ConnectableModel>\n"));
			Files.writeString(dir.resolve("model.cpp"), code);
			assertEquals(0, new ProcessBuilder("g++", "-o", "model", "model.cpp").directory(dir.toFile()).inheritIO().start().waitFor());
			// The program gets -l and one row with its inputs separated by semicolons, and prints
			// the output alone.
			Process run = new ProcessBuilder(dir.resolve("model").toString(), "-l", "0.5;0.2;9").start();
			// The printed text, parsed as a number, must match the Java output within 1e-5.
			assertEquals(model.getOutput(new double[] {0.5, 0.2, 9}), Double.parseDouble(new String(run.getInputStream().readAllBytes())), 1e-5);
		}
	}
}
