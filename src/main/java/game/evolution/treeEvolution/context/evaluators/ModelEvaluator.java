/*
 * Declares the scoring rule that ModelContextBase applies to validation and test rows; a larger
 * result must mean a better model.
 */
package game.evolution.treeEvolution.context.evaluators;

import configuration.models.ModelConfig;

import game.data.AbstractGameData;
import game.models.ConnectableModel;

/**
 * Scores a learned regression model on rows of a data set.
 */
public interface ModelEvaluator {
	public double performTestOnData(ConnectableModel model, ModelConfig cfg, int[] rows, AbstractGameData data);
}
