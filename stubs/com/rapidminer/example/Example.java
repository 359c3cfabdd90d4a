/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.example;

/** One example of a set that a model was applied to. */
public class Example {
	private final double predictedLabel;

	/**
	 * Fixed here; RapidMiner reads the predicted label attribute.
	 */
	public Example(double predictedLabel) {
		this.predictedLabel = predictedLabel;
	}

	/** The model's prediction; for a nominal label the index of the predicted value. NaN if none. */
	public double getPredictedLabel() {
		return predictedLabel;
	}
}
