/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.neuralnet;

import java.util.Random;

/** Outputs f(bias + sum of weight * input). */
public class InnerNode extends Node {
	private final ActivationFunction function;
	/** The error term and the last weight changes of backpropagation. */
	double delta;
	private final double[] changes;

	InnerNode(Node[] inputNodes, ActivationFunction function, Random random) {
		super(inputNodes, new double[inputNodes.length + 1]);
		this.function = function;
		this.changes = new double[weights.length];
		for (int i = 0; i < weights.length; i++)
			weights[i] = random.nextDouble() - 0.5;
	}

	public ActivationFunction getActivationFunction() {
		return function;
	}

	@Override
	void compute(double[] x) {
		double net = weights[0];
		for (int i = 0; i < inputNodes.length; i++)
			net += weights[i + 1] * inputNodes[i].output;
		output = function.apply(net);
	}

	/** Sets delta from the error at this node's output. */
	void setError(double error) {
		delta = error * function.derivative(output);
	}

	/** One gradient step with momentum. */
	void update(double learningRate, double momentum) {
		for (int i = 0; i < weights.length; i++) {
			changes[i] = learningRate * delta * (i == 0 ? 1 : inputNodes[i - 1].output) + momentum * changes[i];
			weights[i] += changes[i];
		}
	}
}
