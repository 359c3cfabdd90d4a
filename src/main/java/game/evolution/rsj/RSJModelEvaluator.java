/*
 * Scores a regression model by its weighted squared error over the chosen rows. squaredError is
 * shared with RSJFitnessModelEvaluator, which passes a constant prediction.
 */
package game.evolution.rsj;

import configuration.models.ModelConfig;

import game.data.AbstractGameData;
import game.evolution.treeEvolution.context.evaluators.ModelEvaluator;
import game.models.ConnectableModel;

import java.util.function.IntToDoubleFunction;

/**
 * The weighted squared error sum(w * (output - target)^2) on the first output (weight 1 when the
 * data has none).
 */
public class RSJModelEvaluator implements ModelEvaluator {
	public double performTestOnData(ConnectableModel model, ModelConfig cfg, int[] rows, AbstractGameData data) {
		return squaredError(data, rows, row -> model.getOutput(data.getInputVector(row)));
	}

	protected static double squaredError(AbstractGameData data, int[] rows, IntToDoubleFunction prediction) {
		double[] weights = data.getInstanceWeights();
		double sum = 0;
		for (int row : rows) {
			// Example: prediction 3, target 1 and weight 0.5 add 0.5*4 = 2; an empty rows array
			// gives 0.
			double diff = prediction.applyAsDouble(row) - data.getOutputAttributes(row)[0];
			sum += (weights == null ? 1 : weights[row]) * diff * diff;
		}
		return sum;
	}
}
