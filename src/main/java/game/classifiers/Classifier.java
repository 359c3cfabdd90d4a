/*
 * Contract for classifiers: init with a config, size the store, add rows, learn, then query the
 * scores. Export to C comes through CSerialization.
 */
package game.classifiers;

import configuration.classifiers.ClassifierConfig;
import game.cSerialization.CSerialization;

/**
 * A classifier gives one score per class for an input row.
 */
public interface Classifier extends CSerialization {
	public void init(ClassifierConfig cfg);

	public void setMaxLearningVectors(int maxVectors);

	/** The output is one-hot: 1 for the row's class, 0 elsewhere. */
	public void storeLearningVector(double[] input, double[] output);

	/**
	 * The weight scales the row's influence; ClassifierBase gives the two-argument form a weight
	 * of 1.0.
	 */
	public void storeLearningVector(double[] input, double[] output, double weight);

	public void learn();

	public int getInputsNumber();

	public int getOutputsNumber();

	public double[] getOutput(double[] input);
}
