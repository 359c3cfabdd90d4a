package game.classifiers;

import configuration.classifiers.ClassifierConfig;

import java.io.Serializable;

/**
 * The root classifier of a classification template (a ConnectableClassifierConfig).
 * TODO(models helper): implement.
 */
public class ConnectableClassifier implements Classifier, Serializable {
	public void init(ClassifierConfig cfg) {
		throw new UnsupportedOperationException();
	}

	public void setMaxLearningVectors(int maxVectors) {
		throw new UnsupportedOperationException();
	}

	public void storeLearningVector(double[] input, double[] output) {
		throw new UnsupportedOperationException();
	}

	public void storeLearningVector(double[] input, double[] output, double weight) {
		throw new UnsupportedOperationException();
	}

	public void learn() {
		throw new UnsupportedOperationException();
	}

	/** One score per class for the full input row; the largest is the predicted class. */
	public double[] getOutput(double[] input) {
		throw new UnsupportedOperationException();
	}

	public int getInputsNumber() {
		throw new UnsupportedOperationException();
	}

	public int getOutputsNumber() {
		throw new UnsupportedOperationException();
	}

	public String toCCode(StringBuilder code, StringBuilder xml) {
		throw new UnsupportedOperationException();
	}
}
