/*
 * Scores a regression model by comparing its output with each row's first output attribute.
 */
package game.evolution.treeEvolution.context.evaluators;

import configuration.models.ModelConfig;

import game.data.AbstractGameData;
import game.models.ConnectableModel;

/**
 * The negated root mean squared error on the first output, so higher is better.
 */
public class RMSEModelEvaluator implements ModelEvaluator {
	public double performTestOnData(ConnectableModel model, ModelConfig cfg, int[] rows, AbstractGameData data) {
		double sum = 0;
		for (int row : rows) {
			double diff = model.getOutput(data.getInputVector(row)) - data.getOutputAttributes(row)[0];
			sum += diff * diff;
		}
		// Example: errors 1 and -3 give sqrt(10/2) = 2.236, returned as -2.236. An empty row set
		// gives NaN.
		return -Math.sqrt(sum / rows.length);
	}
}
