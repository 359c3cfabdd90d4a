/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.neuralnet;

/** The logistic function 1/(1+exp(-x)). */
public class SigmoidFunction extends ActivationFunction {

	@Override
	public String getTypeName() {
		return "Sigmoid";
	}

	@Override
	double apply(double net) {
		return 1 / (1 + Math.exp(-net));
	}

	@Override
	double derivative(double output) {
		return output * (1 - output);
	}
}
