/*
 * Checks ExperimentControl, which runs template selection on a fitness context and prints the
 * results. One test drives a two-template selection through one evaluation level and captures the
 * printed rows. The other counts evaluations when no levels are set. template wraps a model config
 * in a one-input classifier template inside a TreeNode with a null parent.
 */
package game.evolution.treeEvolution.evolutionControl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import configuration.classifiers.ConnectableClassifierConfig;
import configuration.classifiers.single.ClassifierModelConfig;
import configuration.models.ModelConfig;
import configuration.models.single.ConstantModelConfig;
import configuration.models.single.PolynomialModelConfig;
import game.data.AbstractGameData;
import game.data.ArrayGameData;
import game.evolution.treeEvolution.HashTableContainer;
import game.evolution.treeEvolution.TreeNode;
import game.evolution.treeEvolution.context.MultiCVClassifierContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ExperimentControlTest {

	private static TreeNode template(ModelConfig model) {
		ClassifierModelConfig classifier = new ClassifierModelConfig();
		classifier.addNode(model);
		ConnectableClassifierConfig cfg = new ConnectableClassifierConfig(1);
		cfg.addNode(classifier);
		return new TreeNode(cfg, null);
	}

	/** The best template survives the level; its row is "valid;test", then the optional output; it prints once until the cache is reset. */
	@Test
	void printsRowOfSelectedTemplate() {
		double[][] inputs = new double[60][];
		int[] classes = new int[60];
		for (int i = 0; i < 60; i++) {
			inputs[i] = new double[] {i};
			// Inputs 0 to 59 are class 0 below 30 and class 1 from 30 on. The polynomial template
			// is the one expected to survive, and the constant one to drop out.
			classes[i] = i < 30 ? 0 : 1;
		}
		AbstractGameData data = new ArrayGameData(inputs, EvolutionUtils.convertOutputData(classes, 2));
		MultiCVClassifierContext context = new MultiCVClassifierContext();
		context.setModelsBeforeCacheUse(2);
		ExperimentControl experiment = new ExperimentControl(data, context, "data", 100000L);
		// With one level given the values 2 and 1, the surviving polynomial template ends with 2
		// evaluations, as asserted below.
		experiment.setEvaluationLevels(new int[] {2}, new int[] {1});
		TreeNode constant = template(new ConstantModelConfig());
		TreeNode polynomial = template(new PolynomialModelConfig());
		experiment.selectConfigs(new TreeNode[] {constant, polynomial});
		// The optional output is set after selection and is appended to every printed row.
		experiment.setOptionalOutput("original");
		HashTableContainer best = experiment.getContext().getIndividual(polynomial.node.toString());
		assertEquals(2, best.occurrences);

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			// The print cache is static, so it is reset first to drop rows printed earlier in the
			// same JVM.
			ExperimentControl.resetPrintCache();
			experiment.printExtensiveTestResults(false);
			// On the second call the row is already cached, so only ";original" is printed.
			experiment.printExtensiveTestResults(false);
			ExperimentControl.resetPrintCache();
			// After another reset, passing true adds the template's string between the scores and
			// the optional output.
			experiment.printTemplateResults(constant, true);
		} finally {
			System.setOut(out);
		}
		HashTableContainer worst = experiment.getContext().getIndividual(constant.node.toString());
		String[] lines = buffer.toString().split("\\R");
		assertEquals(best.validFitness + ";" + best.testFitness + ";original", lines[0]);
		assertEquals(";original", lines[1]);
		assertEquals(worst.validFitness + ";" + worst.testFitness + ";" + constant.node + ";original", lines[2]);
	}

	/** Without evaluation levels, each template is evaluated as many times as the context is set up for. */
	@Test
	void evaluatesAsOftenAsTheContextWithoutLevels() {
		double[][] inputs = new double[40][];
		for (int i = 0; i < 40; i++) {
			inputs[i] = new double[] {i};
		}
		MultiCVClassifierContext context = new MultiCVClassifierContext();
		// 3 is the number of evaluations each template must get when no levels are set.
		context.setModelsBeforeCacheUse(3);
		// new int[40] makes every row class 0, so only the evaluation count matters here, not the
		// quality of the fit.
		ExperimentControl experiment = new ExperimentControl(new ArrayGameData(inputs, EvolutionUtils.convertOutputData(new int[40], 2)), context, "data", 100000L);
		TreeNode polynomial = template(new PolynomialModelConfig());
		experiment.selectConfigs(new TreeNode[] {polynomial});
		assertEquals(3, context.getIndividual(polynomial.node.toString()).occurrences);
	}
}
