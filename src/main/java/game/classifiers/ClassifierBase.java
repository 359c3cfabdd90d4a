/*
 * Row store shared by the classifiers. setMaxLearningVectors allocates fixed-size arrays,
 * storeLearningVector appends rows by reference, and subclasses read the first learning_vectors
 * rows in learn. The input and output counts come from the last stored row.
 */
package game.classifiers;

import configuration.classifiers.ClassifierConfig;

import java.io.Serializable;

/**
 * Keeps the learning rows for a classifier: inputs, one-hot targets and weights.
 */
public abstract class ClassifierBase implements Classifier, Serializable {
	protected double[][] inputVect;
	protected double[][] target;
	protected double[] weights;
	protected int learning_vectors;
	protected int inputsNumber;
	protected int outputsNumber;

	public void init(ClassifierConfig cfg) {
		// This only resets the count; setMaxLearningVectors must still allocate the arrays before
		// any row is stored.
		learning_vectors = 0;
	}

	public void setMaxLearningVectors(int maxVectors) {
		inputVect = new double[maxVectors][];
		target = new double[maxVectors][];
		weights = new double[maxVectors];
		learning_vectors = 0;
	}

	public void storeLearningVector(double[] input, double[] output) {
		storeLearningVector(input, output, 1.0);
	}

	public void storeLearningVector(double[] input, double[] output, double weight) {
		inputsNumber = input.length;
		outputsNumber = output.length;
		// Storing more rows than setMaxLearningVectors allowed throws
		// ArrayIndexOutOfBoundsException; the row arrays are kept, not copied.
		inputVect[learning_vectors] = input;
		target[learning_vectors] = output;
		weights[learning_vectors] = weight;
		learning_vectors++;
	}

	public int getInputsNumber() {
		return inputsNumber;
	}

	public int getOutputsNumber() {
		return outputsNumber;
	}
}
