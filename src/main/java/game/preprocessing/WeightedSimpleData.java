/*
 * Adds a weight array with one entry per row, kept by reference; its length is not checked against
 * the rows.
 */
package game.preprocessing;

/**
 * SimpleData with one weight per row.
 */
public class WeightedSimpleData extends SimpleData {
	protected double[] weights;

	public WeightedSimpleData(double[][] inputs, double[][] outputs, double[] weights) {
		super(inputs, outputs);
		this.weights = weights;
	}

	public double[] getWeights() {
		return weights;
	}
}
