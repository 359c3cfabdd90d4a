/*
 * Stores an evaluated FitnessNode with its final test fitness and a count of evaluations. The
 * count defaults to one unless the three-argument constructor sets it.
 */
package game.evolution.treeEvolution.supportClasses;

import game.evolution.treeEvolution.FitnessNode;

import java.io.Serializable;

/**
 * Class to save obtained results of even multiple evaluations.
 */
public class SerializableContainer implements Serializable {

	public FitnessNode node;

	public double finalTestFitness;

	/**
	 * Starts at one so a container built without an explicit count stands for a single evaluation.
	 */
	public int count = 1;

	public SerializableContainer() {

	}

	public SerializableContainer(FitnessNode node, double finalTestFitness) {
		this.node = node;
		this.finalTestFitness = finalTestFitness;
	}
	
	public SerializableContainer(FitnessNode node, double finalTestFitness, int count) {
		this(node, finalTestFitness);
		this.count = count;
	}

}
