/*
 * Turns a regression template into a ConnectableModel learned on the first output attribute of
 * chosen rows, using instance weights when the data has them. It scores the model through the
 * pluggable evaluator on validation and test rows. Subclasses choose the rows and may keep the
 * best-model fields, which nothing here writes.
 */
package game.evolution.treeEvolution.context;

import configuration.models.ModelConfig;

import game.cSerialization.CSerialization;
import game.data.AbstractGameData;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.context.evaluators.ModelEvaluator;
import game.evolution.treeEvolution.context.evaluators.RMSEModelEvaluator;
import game.models.ConnectableModel;

/**
 * Learns regression templates on the first output; the evaluator gives the fitness, by default the
 * negated RMSE.
 */
public abstract class ModelContextBase extends FitnessContextBase {
	/**
	 * Replacing the evaluator changes what a higher fitness means for every later evaluation.
	 */
	protected ModelEvaluator evaluator = new RMSEModelEvaluator();
	/** best models seen, for final selection of multiple models; kept by subclasses */
	protected double bestTestFitness = Double.NEGATIVE_INFINITY;
	protected double bestValidFitness = Double.NEGATIVE_INFINITY;
	protected ConnectableModel bestTestModel;
	protected ConnectableModel bestValidModel;
	protected FitnessNode bestTestModelConfig;
	protected FitnessNode bestValidModelConfig;

	public void setEvaluator(ModelEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	@Override
	protected CSerialization learnModel(FitnessNode node, int[] rows) {
		ConnectableModel model = new ConnectableModel();
		model.init((ModelConfig) node);
		// MultiCVModelContext calls the two-argument form directly, with a model it built itself.
		learnModel(model, rows);
		return model;
	}

	protected void learnModel(ConnectableModel model, int[] rows) {
		// Reserves room for exactly the rows given, before any vector is stored.
		model.setMaxLearningVectors(rows.length);
		storeLearningVectors(data, model, rows);
		model.learn();
	}

	protected void storeLearningVectors(AbstractGameData data, ConnectableModel model, int[] rows) {
		double[] weights = data.getInstanceWeights();
		for (int row : rows) {
			if (weights == null) {
				// Only the first output attribute is learned; any further outputs are ignored.
				model.storeLearningVector(data.getInputVector(row), data.getOutputAttributes(row)[0]);
			} else {
				model.storeLearningVector(data.getInputVector(row), data.getOutputAttributes(row)[0], weights[row]);
			}
		}
	}

	@Override
	protected Fitness evaluate(CSerialization model, FitnessNode node, int[] validRows) {
		return evaluateModel((ConnectableModel) model, (ModelConfig) node, validRows, testIndex);
	}

	protected Fitness evaluateModel(ConnectableModel model, ModelConfig cfg, int[] validIndex, int[] testIndex) {
		double validFitness = evaluator.performTestOnData(model, cfg, validIndex, data);
		// Without test rows the test fitness repeats the valid one instead of scoring an empty
		// set.
		return new Fitness(validFitness, testIndex.length == 0 ? validFitness : evaluator.performTestOnData(model, cfg, testIndex, data));
	}
}
