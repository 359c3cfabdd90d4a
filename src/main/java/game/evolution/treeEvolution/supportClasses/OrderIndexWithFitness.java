package game.evolution.treeEvolution.supportClasses;

public class OrderIndexWithFitness {

	public double[] fitness; // best values or count/different votes etc.
	public int[] index; // indices

	/**
	 * @param fitness
	 *            only vector of size 1 means for whole
	 *            population. specific fitness for chromosomes + 1
	 */
	public OrderIndexWithFitness(int[] index, double[] fitness) {
		// Both arrays are kept by reference. A fitness of length 1 applies to the whole
		// population.
		this.index = index;
		this.fitness = fitness;
	}


}
