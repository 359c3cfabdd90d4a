/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.neuralnet;

/** Maps the output of its one inner node back to the label's scale: range * output + base. */
public class OutputNode extends Node {
	private final double labelBase;
	private final double labelRange;

	OutputNode(InnerNode node, double labelBase, double labelRange) {
		super(new Node[] {node}, new double[] {0, 1});
		this.labelBase = labelBase;
		this.labelRange = labelRange;
	}

	public double getLabelBase() {
		return labelBase;
	}

	public double getLabelRange() {
		return labelRange;
	}

	@Override
	void compute(double[] x) {
		output = labelRange * inputNodes[0].output + labelBase;
	}
}
