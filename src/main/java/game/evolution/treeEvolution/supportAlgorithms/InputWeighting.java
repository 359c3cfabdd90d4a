/*
 * Measures how much a trained regression model or classifier depends on each input, by
 * perturbation. Both entry points turn the model into a function from an input row to an output
 * vector and share getInputWeights; the config arguments are not read.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import configuration.classifiers.ConnectableClassifierConfig;
import configuration.models.ConnectableModelConfig;
import game.classifiers.ConnectableClassifier;
import game.data.AbstractGameData;
import game.models.ConnectableModel;

import java.util.function.Function;

/**
 * Weighs the inputs of a learned model by how much its output depends on them. Inputs the
 * template does not select get 0, as the output does not depend on them.
 */
public class InputWeighting {
	public static double[] getModelInputWeights(ConnectableModel model, ConnectableModelConfig cfg, AbstractGameData data) {
		return getInputWeights(input -> new double[] {model.getOutput(input)}, data);
	}

	public static double[] getModelInputWeights(ConnectableClassifier model, ConnectableClassifierConfig cfg, AbstractGameData data) {
		return getInputWeights(model::getOutput, data);
	}

	/**
	 * The weight of input j is the mean absolute change of the outputs when input j of every row
	 * is set to its mean.
	 */
	private static double[] getInputWeights(Function<double[], double[]> model, AbstractGameData data) {
		double[][] inputs = data.getInputVectors();
		double[] weights = new double[data.getINumber()];
		// Outputs on the unchanged rows are computed once and reused for every input, so the whole
		// run takes rows × (inputs + 1) model calls.
		double[][] outputs = new double[inputs.length][];
		for (int i = 0; i < inputs.length; i++) {
			outputs[i] = model.apply(inputs[i]);
		}
		for (int j = 0; j < weights.length; j++) {
			double mean = 0;
			for (int i = 0; i < inputs.length; i++) {
				// Each term is divided by the row count, so the sum is already the mean.
				mean += inputs[i][j] / inputs.length;
			}
			for (int i = 0; i < inputs.length; i++) {
				double[] changed = inputs[i].clone();
				changed[j] = mean;
				double[] changedOutput = model.apply(changed);
				for (int k = 0; k < outputs[i].length; k++) {
					// Changes are summed over all output components and then averaged over rows.
					// Example: a model 3·x_j on rows with x_j = 0 and 2 (mean 1) changes by 3 each
					// time, which gives weight 3.
					weights[j] += Math.abs(outputs[i][k] - changedOutput[k]);
				}
			}
			weights[j] /= inputs.length;
		}
		return weights;
	}
}
