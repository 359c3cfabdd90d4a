/*
 * Shared row storage for learnable models. setMaxLearningVectors allocates fixed-size buffers,
 * storeLearningVector appends rows to them, and subclasses read the first learning_vectors entries
 * in learn.
 */
package game.models;

import configuration.models.ModelConfig;

import java.io.Serializable;

/**
 * Keeps the learning rows for a model. The rows in inputVect all have inputsNumber columns.
 */
public abstract class ModelLearnableBase implements Model, Serializable {
	protected double[][] inputVect;
	protected double[] target;
	protected double[] weights;
	protected int learning_vectors;
	protected int inputsNumber;

	public void init(ModelConfig cfg) {
		// Resets only the row count. The buffers come from setMaxLearningVectors, which must be
		// called before any row is stored.
		learning_vectors = 0;
	}

	public void setMaxLearningVectors(int maxVectors) {
		inputVect = new double[maxVectors][];
		target = new double[maxVectors];
		weights = new double[maxVectors];
		learning_vectors = 0;
	}

	public void storeLearningVector(double[] input, double target) {
		storeLearningVector(input, target, 1.0);
	}

	public void storeLearningVector(double[] input, double target, double weight) {
		inputsNumber = input.length;
		// The row array is kept by reference, not copied. Storing more rows than the capacity
		// throws ArrayIndexOutOfBoundsException, and inputsNumber follows the last row stored.
		inputVect[learning_vectors] = input;
		this.target[learning_vectors] = target;
		weights[learning_vectors] = weight;
		learning_vectors++;
	}

	public abstract void learn();

	public abstract double getOutput(double[] input);

	/**
	 * Called at the end of learn().
	 */
	protected void postLearnActions() {
	}

	public int getInputsNumber() {
		return inputsNumber;
	}

	public abstract Class getConfigClass();

	/**
	 * A new config of getConfigClass(); subclasses fill in their parameters.
	 */
	public ModelConfig getConfig() {
		return (ModelConfig) newInstance(getConfigClass());
	}

	/** A new instance of a model, classifier or config class. */
	public static Object newInstance(Class type) {
		try {
			// Needs an accessible no-argument constructor; any reflection failure is rethrown
			// unchecked as IllegalStateException.
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public abstract String toCCode(StringBuilder code, StringBuilder xml);
}
