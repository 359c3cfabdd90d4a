/*
 * Holds the input and output matrices as given, without copying, so callers share the arrays.
 */
package game.preprocessing;

/**
 * Data rows: inputs [row][dimension]; outputs as the producer gives them.
 */
public class SimpleData {
	protected double[][] inputs;
	protected double[][] outputs;

	public SimpleData(double[][] inputs, double[][] outputs) {
		this.inputs = inputs;
		this.outputs = outputs;
	}

	public double[][] getInputs() {
		return inputs;
	}

	public double[][] getOutputs() {
		return outputs;
	}
}
