/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.neuralnet;

import java.io.Serializable;

/** A node of the net. weights[0] is the bias, weights[i + 1] the weight of input node i. */
public abstract class Node implements Serializable {
	protected final Node[] inputNodes;
	protected final double[] weights;
	/** The output of the last compute call. */
	double output;

	Node(Node[] inputNodes, double[] weights) {
		this.inputNodes = inputNodes;
		this.weights = weights;
	}

	public Node[] getInputNodes() {
		return inputNodes;
	}

	/** The weight of input node i; getWeight(-1) is the bias. */
	public double getWeight(int i) {
		return weights[i + 1];
	}

	/** Sets output from the example's values x or from the outputs of the input nodes. */
	abstract void compute(double[] x);
}
