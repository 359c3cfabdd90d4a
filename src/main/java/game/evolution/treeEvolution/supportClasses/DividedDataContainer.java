/*
 * Holds a learn/test split of input and output arrays, keeping the references passed in rather
 * than copies.
 */
package game.evolution.treeEvolution.supportClasses;

public class DividedDataContainer {

	public double[][] learnInputs;
	public double[][] testInputs;
	public double[][] learnOutputs;
	public double[][] testOutputs;

	public DividedDataContainer(double[][] learnInputs, double[][] testInputs,
			double[][] learnOutputs, double[][] testOutputs) {
		this.learnInputs = learnInputs;
		this.testInputs = testInputs;
		this.learnOutputs = learnOutputs;
		this.testOutputs = testOutputs;
	}

}
