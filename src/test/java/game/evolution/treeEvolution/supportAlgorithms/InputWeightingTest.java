/*
 * Learns a regression model and a classifier on the same 30 rows of three inputs, each holding a
 * single polynomial node, then checks that getModelInputWeights ranks the inputs by how much the
 * learned model relies on them. Both learners take their rows through storeLearningVector after
 * setMaxLearningVectors, and both must be learned before they are weighed.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import configuration.classifiers.ConnectableClassifierConfig;
import configuration.classifiers.single.ClassifierModelConfig;
import configuration.models.ConnectableModelConfig;
import configuration.models.single.PolynomialModelConfig;
import game.classifiers.ConnectableClassifier;
import game.data.ArrayGameData;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;
import game.models.ConnectableModel;

import org.junit.jupiter.api.Test;

class InputWeightingTest {

	/** The target depends much on input 1, little on input 0 and not on input 2. */
	@Test
	void inputThatMattersWeighsMost() {
		double[][] inputs = new double[30][];
		double[][] outputs = new double[30][];
		double[][] classes = new double[30][];
		ConnectableModelConfig modelCfg = new ConnectableModelConfig(3);
		modelCfg.addNode(new PolynomialModelConfig());
		ConnectableModel model = new ConnectableModel();
		model.init(modelCfg);
		model.setMaxLearningVectors(30);
		ClassifierModelConfig models = new ClassifierModelConfig();
		models.addNode(new PolynomialModelConfig());
		ConnectableClassifierConfig clsCfg = new ConnectableClassifierConfig(3);
		clsCfg.addNode(models);
		ConnectableClassifier cls = new ConnectableClassifier();
		cls.init(clsCfg);
		cls.setMaxLearningVectors(30);
		for (int i = 0; i < 30; i++) {
			// The columns cycle with periods 7, 5 and 3, so each takes all of its values within
			// the 30 rows.
			inputs[i] = new double[] {i % 7, i % 5, i % 3};
			// The target 0.2*x0 + 3*x1 ranges from 0 to 13.2: each step of x1 moves it by 3 and
			// each step of x0 by 0.2, while x2 never enters.
			outputs[i] = new double[] {0.2 * inputs[i][0] + 3 * inputs[i][1]};
			// Class 1 when the target exceeds 6.5: always for x1 of 3 or 4, for x1 of 2 only when
			// x0 is at least 3, and never below that, so the class follows x1 almost entirely.
			classes[i] = EvolutionUtils.convertOutputData(new int[] {outputs[i][0] > 6.5 ? 1 : 0}, 2)[0];
			model.storeLearningVector(inputs[i], outputs[i][0]);
			cls.storeLearningVector(inputs[i], classes[i]);
		}
		model.learn();
		cls.learn();
		double[] weights = InputWeighting.getModelInputWeights(model, modelCfg, new ArrayGameData(inputs, outputs));
		assertTrue(weights[1] > weights[0] && weights[0] > weights[2]);
		weights = InputWeighting.getModelInputWeights(cls, clsCfg, new ArrayGameData(inputs, classes));
		// For the classifier only input 1 must lead, since input 0 rarely changes the class; its
		// order against input 2 is not checked.
		assertTrue(weights[1] > weights[0] && weights[1] > weights[2]);
	}
}
