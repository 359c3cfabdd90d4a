/*
 * Contract for regression models. The base implementation expects init, then
 * setMaxLearningVectors, then the stored rows, then learn, before getOutput is called; getConfig
 * describes the model's settings as a config.
 */
package game.models;

import configuration.models.ModelConfig;
import game.cSerialization.CSerialization;

/**
 * A regression model: stores learning rows, learns and gives one output for an input row.
 */
public interface Model extends CSerialization {
	public void init(ModelConfig cfg);

	public void setMaxLearningVectors(int maxVectors);

	public void storeLearningVector(double[] input, double target);

	public void storeLearningVector(double[] input, double target, double weight);

	public void learn();

	public double getOutput(double[] input);

	public int getInputsNumber();

	public Class getConfigClass();

	public ModelConfig getConfig();
}
