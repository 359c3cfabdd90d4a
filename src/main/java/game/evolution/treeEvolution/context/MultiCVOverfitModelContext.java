package game.evolution.treeEvolution.context;

import configuration.models.ConnectableModelConfig;
import configuration.models.ModelConfig;
import configuration.models.single.ConstantModelConfig;
import configuration.models.single.PolynomialModelConfig;

import game.data.AbstractGameData;
import game.evolution.rsj.RSJFitnessModelEvaluator;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.HashTableContainer;
import game.evolution.treeEvolution.TreeNode;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;
import game.models.ConnectableModel;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fitness context that penalizes unstable model configurations.
 * 
 * The average output of each configuration is cached, together with the average
 * difference of newly computed outputs from that cached average. Once the
 * normalization constants are known, the fitness is squeezed into the interval
 * <0, 1> and multiplied by one minus the normalized average difference.
 */ 
public class MultiCVOverfitModelContext extends MultiCVModelContext {
	/**
	 * Keyed by the configuration's string form, so configurations that print the same share one
	 * record.
	 */
	protected Hashtable <String, DetailsContainer> detailsCache; // stored models
	protected double fitnessMin = Double.NaN;
	protected double fitnessMaxMinusMin; // used for fitness squeezing into the interval <0, 1>
	protected double diffMin;
	protected double diffMaxMinusMin; // used for fitness squeezing into the interval <0, 1>

	// otherContext is used to get the fitness of the same model on another dataset.
	// When it yields a non-zero test fitness, that value replaces the test fitness of the model.
	protected FitnessContextBase otherContext;

	private class DetailsContainer {
		public double [] averageOutput;
		public double diffAvg = 0;
		public int numComputations;
		
		public DetailsContainer (double [] averageOutput, int numComputations) {
			this.averageOutput = averageOutput;
			this.numComputations = numComputations;
		}
		public DetailsContainer () {
		}
	}

	protected void postInitActions () {
		super.postInitActions () ;
		initOtherContext ();
		
		detailsCache = new Hashtable <String, DetailsContainer> ();
		setNormalizationConstants ();
	}
	
	/**
	 * Evaluates modelsBeforeCacheUse copies of a constant model and of a polynomial model.
	 * fitnessMin is still NaN here, so evaluateModel returns raw fitness for these runs. The
	 * constant model's mean fitness, lowered by 10% of its magnitude, becomes the lower fitness
	 * bound. The polynomial model's average difference, raised by 10%, becomes the upper
	 * difference bound.
	 */
	protected void setNormalizationConstants () {
		ConnectableModelConfig worstFitnessModel = new ConnectableModelConfig (data.getINumber ());
		worstFitnessModel.addNode (new ConstantModelConfig ());
		ConnectableModelConfig worstDiffModel = new ConnectableModelConfig (data.getINumber ());
		worstDiffModel.addNode (new PolynomialModelConfig ());
		FitnessNode [] nodes = new FitnessNode [2 * modelsBeforeCacheUse];
		for (int i = 0; i < modelsBeforeCacheUse; i++) {
			nodes [i] = worstFitnessModel;
			nodes [i + modelsBeforeCacheUse] = worstDiffModel;
		}
		double [] fitness = getFitness (nodes);
		double worstFitness = 0;
		for (int i = 0; i < modelsBeforeCacheUse; i++) {
			worstFitness += fitness [i];
		}
		worstFitness /= modelsBeforeCacheUse;
		// Example: a mean of -50 gives fitnessMin -55 and fitnessMaxMinusMin 55, so raw -55 maps
		// to 0 and raw 0 maps to 1.
		worstFitness -= 0.1 * Math.abs (worstFitness);
		// Relies on the evaluations above having stored a record under this exact key; without it
		// get returns null and this line throws.
		double worstDiff = detailsCache.get (worstDiffModel.toString ()).diffAvg;
		worstDiff += 0.1 * Math.abs (worstDiff);
		
		fitnessMin = worstFitness;
		// The best reachable fitness is taken to be 0.
		fitnessMaxMinusMin = 0 - fitnessMin;
		diffMin = 0;
		diffMaxMinusMin = worstDiff - diffMin;
	}

	@Override
	protected Fitness evaluateModel(ConnectableModel model, ModelConfig cfg, int[] validIndex, int[] testIndex) {
		String key = cfg.toString();
		double [] modelResponse = getModelResponse (model);
		if (parallelLock != null) {
			getLock();
		}
		// update average output of this model or store a new value
		DetailsContainer currentRecord = detailsCache.get(key);
		// The first response array becomes the stored average and is updated in place later, so
		// getModelResponse must return a fresh array on each call. diffAvg stays 0 until the
		// second evaluation.
		if (currentRecord == null) {
			currentRecord = new DetailsContainer (modelResponse, 1);
			detailsCache.put(key, currentRecord);
		} else {
			double [] avg = currentRecord.averageOutput;
			double sum = 0;
			for (int i = 0; i < modelResponse.length; i++) {
				// The difference is measured against the average before this response is folded
				// in.
				sum += Math.abs (avg [i] - modelResponse [i]);
				// Running mean: with 2 earlier results averaging 3, a new 6 gives (3*2+6)/3 = 4.
				avg [i] = (avg [i] * currentRecord.numComputations + modelResponse [i]) / (currentRecord.numComputations + 1);
			}
			sum /= modelResponse.length ;
			// the first computation has no difference
			currentRecord.diffAvg = (currentRecord.diffAvg * (currentRecord.numComputations - 1) + sum) / currentRecord.numComputations;
			currentRecord.numComputations ++;
		}
		if (parallelLock != null) {
			parallelLock.release();
		}
		
		
		Fitness fitness = getStandardFitness(model, cfg, validIndex, testIndex);
		if (Double.isNaN(fitnessMin) == false) {
			fitness.validFitness = (fitness.validFitness - fitnessMin) / fitnessMaxMinusMin;
			fitness.testFitness = (fitness.testFitness - fitnessMin) / fitnessMaxMinusMin;
			// 0 means no difference and 1 means the worst difference. The weight 1 - diff turns
			// negative once diffAvg exceeds the worst difference.
			double diff = (currentRecord.diffAvg - diffMin) / diffMaxMinusMin;
			diff = 1.0 - diff;

			// Two negatives would multiply into a positive and reward an unstable, poor model, so
			// negating keeps the result negative. Example: diff -0.5 and fitness -0.2 give -0.1,
			// not 0.1.
			if (diff < 0 && fitness.validFitness < 0) {
				fitness.validFitness = -diff * fitness.validFitness;
			} else {
				fitness.validFitness = diff * fitness.validFitness;
			}
			if (diff < 0 && fitness.testFitness < 0) {
				fitness.testFitness = -diff * fitness.testFitness;				
			} else {
				fitness.testFitness = diff * fitness.testFitness;
			}
		}
		
		// get additional fitness metric to store it with this model
		Fitness otherFitness = getOtherFitness (cfg);
		if (otherFitness.testFitness != 0) {
			fitness.testFitness = otherFitness.testFitness - Math.abs (otherFitness.validFitness);
		}
		
		if (parallelLock != null) {
			getLock();
		}
		
		// this is for final selection of multiple models 
		if (fitness.testFitness > bestTestFitness) {
			this.bestTestFitness = fitness.testFitness;
			this.bestTestModel = model;
			// The configuration is cloned so the stored best does not follow later changes to cfg.
			this.bestTestModelConfig = (FitnessNode) cfg.clone();
			this.bestTestModel.deleteLearningVectors();
		}
		if (fitness.validFitness > bestValidFitness) {
			this.bestValidFitness = fitness.validFitness;
			this.bestValidModel = model;
			this.bestValidModelConfig = (FitnessNode) cfg.clone();
			this.bestValidModel.deleteLearningVectors();
		}
		if (parallelLock != null) {
			parallelLock.release();
		}
		return fitness;
	}
	
	protected Fitness getStandardFitness (ConnectableModel model, ModelConfig cfg, int [] validIndex, int [] testIndex) {
		double validFitness = evaluator.performTestOnData(model, cfg, validIndex, data);
		double testFitness;
		// Without a test set the validation fitness also serves as the test fitness.
		if (testIndex.length == 0) {
			testFitness = validFitness;
		} else {
			testFitness = evaluator.performTestOnData (model, cfg, testIndex, data);
		}
		return new Fitness (validFitness, testFitness);
	}
	
	protected double [] getModelResponse (ConnectableModel model) {
		double [][] inputs = data.getInputVectors();
		double [] modelResponse = new double [inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			modelResponse [i] = model.getOutput(inputs [i]);
		}
		return modelResponse;
	}
	
	/**
	 * Returns the largest average difference stored in the cache.
	 */
	public double getWorstDifference () {
		Enumeration <DetailsContainer> values = detailsCache.elements();
		// An empty cache returns negative infinity.
		double max = Double.NEGATIVE_INFINITY;
		while (values.hasMoreElements()) {
			DetailsContainer curValue = values.nextElement();
			if (curValue.diffAvg > max) {
				max = curValue.diffAvg;
			}
		}
		return max;
	}

	
	// ------------------------------------------
	// this is for comparison with the other context.
	// It is used to get second fitness metric to 
	// monitor the model on another dataset.
	// ------------------------------------------
	public boolean noOtherContext = false;
	
	/**
	 * Builds a second context on two fixed data files. The nested context gets noOtherContext
	 * before init so it does not open another context of its own.
	 */
	private void initOtherContext () {
		if (noOtherContext == true) {
			return;
		}
		AbstractGameData data = EvolutionUtils.readDataFromFile ("./data/rsj2proc.txt");
		AbstractGameData testData = EvolutionUtils.readDataFromFile ("./data/rsj2procTest.txt");
		this.otherContext = ContextFactory.getExperimentContext(data, 10000L, 40);
		if (otherContext instanceof MultiCVOverfitModelContext) {
			((MultiCVOverfitModelContext) otherContext).noOtherContext = true;
		}
		otherContext.init(data, testData);
		((ModelContextBase)this.otherContext).setEvaluator(new RSJFitnessModelEvaluator (data));
	}
	
	private Fitness getOtherFitness (FitnessNode cfg) {
		if (otherContext == null) {
			// A zero test fitness leaves this context's test fitness unchanged in evaluateModel.
			return new Fitness (0, 0);
		}
		// The fitness is read back from the other context's store by key; if nothing is stored,
		// the default Fitness is returned.
		otherContext.getFitness(new TreeNode (cfg, null));
		HashTableContainer result = otherContext.getIndividual(cfg.toString());
		Fitness fitness = new Fitness ();
		if (result != null) {
			fitness.validFitness = result.validFitness;
			fitness.testFitness = result.testFitness;
		}
		return fitness;
	}
}
