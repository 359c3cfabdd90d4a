/*
 * Builds one ';'-separated report line for a template, read from its record after asking the
 * context for its fitness once.
 */
package game.evolution.treeEvolution.details;

import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.HashTableContainer;
import game.evolution.treeEvolution.context.FitnessContextBase;

/**
 * Report of one evaluated template: "names;evaluations;validFitness;testFitness", so field 2 is the score.
 */
public class ReportDetails {
	/** names of the reported values, separated by ":" */
	private String names;

	public ReportDetails(String names) {
		this.names = names;
	}

	/** evaluates the template once more in the context and reports its record */
	public String getDetails(FitnessNode cfg, FitnessContextBase context) {
		// If the record already holds modelsBeforeCacheUse evaluations, this call is answered from
		// the cache and changes nothing. Otherwise the record read next includes the new
		// evaluation.
		context.getFitness(new FitnessNode[] {cfg});
		HashTableContainer record = context.getIndividual(cfg.toString());
		return names + ";" + record.occurrences + ";" + record.validFitness + ";" + record.testFitness;
	}
}
