/*
 * Groups classifier output details for validation and test evaluation.
 */
package game.evolution.treeEvolution.supportClasses;

public class DetailsContainer {
	
public ClassifierOutputDetails validFitness;
public ClassifierOutputDetails testFitness;

}
