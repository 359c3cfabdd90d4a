/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.neuralnet;

import java.io.Serializable;

/** The function an inner node applies to its weighted input sum. */
public abstract class ActivationFunction implements Serializable {

	public abstract String getTypeName();

	abstract double apply(double net);

	/** The derivative, given the function's output. */
	abstract double derivative(double output);
}
