package game.evolution.treeEvolution.supportClasses;

import game.evolution.treeEvolution.FitnessNode;

/**
 * Contain tree itself with calculated different fitnesses (valid and test).
 */
public class FitnessContainer{
	
	/**
	 * Fields stay null and 0.0 until the caller fills them in.
	 */
	public FitnessNode node;
	public double validFitness;
	public double testFitness;
	public double finalTestFitness;
	
}
