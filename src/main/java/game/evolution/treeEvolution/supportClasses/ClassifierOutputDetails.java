/*
 * Pairs per-class summed fitness values with per-class instance counts, storing both given arrays
 * by reference.
 */
package game.evolution.treeEvolution.supportClasses;

public class ClassifierOutputDetails {

	public double[] sumClassFitness;
	public int[] numInstances;

	public ClassifierOutputDetails() {

	}

	public ClassifierOutputDetails(double[] sumClassFitness, int[] numInstances) {
		this.sumClassFitness = sumClassFitness;
		this.numInstances = numInstances;
	}

}
