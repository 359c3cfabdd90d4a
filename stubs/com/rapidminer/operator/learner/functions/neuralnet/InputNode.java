/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.neuralnet;

/** Passes on value index of the example, normalized as (x-base)/range, or x-base if the range is 0. */
public class InputNode extends Node {
	private final int index;
	private final double base;
	private final double range;

	InputNode(int index, double base, double range) {
		super(new Node[0], new double[1]);
		this.index = index;
		this.base = base;
		this.range = range;
	}

	public boolean isNormalize() {
		// This is always true here, whereas RapidMiner reports its normalize setting.
		return true;
	}

	public double getAttributeBase() {
		return base;
	}

	public double getAttributeRange() {
		return range;
	}

	@Override
	void compute(double[] x) {
		output = range != 0 ? (x[index] - base) / range : x[index] - base;
	}
}
