/*
 * Builds a repeated cross-validation context suited to the data's mining type, then sets its
 * evaluation count and time limit. Classification data gets MultiCVClassifierContext; any other
 * type gets MultiCVModelContext.
 */
package game.evolution.treeEvolution.context;

import game.data.AbstractGameData;
import game.data.MiningType;

/**
 * Chooses the context for experiments by the mining type of the data.
 */
public class ContextFactory {

	/** The contexts need no preparation of the data; kept for callers that announce it first. */
	public static void init(AbstractGameData data, long budget) {
	}

	/**
	 * Repeated cross-validation for classification or regression, with evaluations models per
	 * template before the cache answers and budget milliseconds of learning. Not yet initialised.
	 */
	public static FitnessContextBase getExperimentContext(AbstractGameData data, long budget, int evaluations) {
		FitnessContextBase context;
		if (data.getDataType() == MiningType.CLASSIFICATION) {
			context = new MultiCVClassifierContext();
		} else {
			context = new MultiCVModelContext();
		}
		context.setModelsBeforeCacheUse(evaluations);
		// The limit is an int, so a budget above Integer.MAX_VALUE, such as 3000000000 ms, is
		// clamped to Integer.MAX_VALUE.
		context.setMaxComputationTimeMs((int) Math.min(budget, Integer.MAX_VALUE));
		return context;
	}
}
