package game.evolution.treeEvolution.supportAlgorithms;

import game.utils.Utils;

import org.apache.log4j.Logger;

/**
 * abstract class for reducing number of instances in given data
 */
public abstract class DataReduce {
	protected double[][] inputs;
	protected double[][] outputs;
	protected double weights[];
	protected Logger log = Logger.getLogger(getClass());
	
	/** init reducing algorithm with copies of given data
	 */
	public void init(double[][] inputs, double[][] outputs) {
		this.inputs = Utils.copyArray(inputs);
		this.outputs = Utils.copyArray(outputs);	
	}

	/** init reducing algorithm
	 */
	public void init(double[][] inputs, double[][] outputs, double[] weights) {
		// Weights are kept by reference; the two-argument init leaves any earlier weights in
		// place.
		this.weights = weights;
		init(inputs, outputs);
	}
	/** runs the data reduction
	 * @param reduceTo
	 */
	public abstract int[] reduce(int reduceTo);
}
