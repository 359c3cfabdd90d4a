/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.neuralnet;

/** The identity. */
public class LinearFunction extends ActivationFunction {

	@Override
	public String getTypeName() {
		return "Linear";
	}

	@Override
	double apply(double net) {
		return net;
	}

	@Override
	double derivative(double output) {
		return 1;
	}
}
