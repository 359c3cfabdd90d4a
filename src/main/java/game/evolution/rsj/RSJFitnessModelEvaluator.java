/*
 * Normalizes the weighted squared error of RSJModelEvaluator by the error of a constant
 * prediction, the weighted mean, which the constructor computes once.
 */
package game.evolution.rsj;

import configuration.models.ModelConfig;

import game.data.AbstractGameData;
import game.models.ConnectableModel;

/**
 * 1 - (weighted squared error of the model) / (that of the weighted mean output of the data given
 * at construction): 1 for a perfect model, 0 for one no better than the mean.
 */
public class RSJFitnessModelEvaluator extends RSJModelEvaluator {
	private double mean;

	public RSJFitnessModelEvaluator(AbstractGameData data) {
		double[] weights = data.getInstanceWeights();
		double weightSum = 0;
		for (int row = 0; row < data.getInstanceNumber(); row++) {
			double weight = weights == null ? 1 : weights[row];
			mean += weight * data.getOutputAttributes(row)[0];
			weightSum += weight;
		}
		// With zero total weight or no rows, the mean is NaN.
		mean /= weightSum;
	}

	@Override
	public double performTestOnData(ConnectableModel model, ModelConfig cfg, int[] rows, AbstractGameData data) {
		// Example: a model error of 2 and a baseline error of 8 on the same rows give 1 - 2/8 =
		// 0.75; a model worse than the mean scores below 0.
		return 1 - super.performTestOnData(model, cfg, rows, data) / squaredError(data, rows, row -> mean);
	}
}
