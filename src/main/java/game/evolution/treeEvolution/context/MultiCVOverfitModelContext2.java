/*
 * Runs cross-validation for model configurations and records, per configuration string, a history
 * of statistics rather than changing the fitness it returns. learnOnOneFold and validateOnOneFold
 * train a model on one split and call evaluateModel, which scores it. evaluateModel then compares
 * the model's outputs on diffData and on the whole dataset with running per-key averages, using
 * absolute and squared differences. saveLearnFitness adds learn-set and RSJ scores, and
 * getOutputString reports the mean and dispersion of each history. Shared caches change only while
 * parallelLock is held, when that lock exists. setDiffData must be called before any evaluation.
 */
package game.evolution.treeEvolution.context;

import configuration.evolution.MainConfig;
import configuration.models.ModelConfig;

import game.data.AbstractGameData;
import game.evolution.rsj.RSJFitnessModelEvaluator;
import game.evolution.rsj.RSJModelEvaluator;
import game.evolution.treeEvolution.FitnessNode;
import game.models.ConnectableModel;
import game.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class MultiCVOverfitModelContext2 extends MultiCVModelContext implements DetailedContext {
	/**
	 * Running average of responses on diffData, using absolute differences, keyed by configuration
	 * string.
	 */
	protected Hashtable <String, DetailsContainer> detailsCache; // stored models
	/**
	 * Same as detailsCache, but for responses on every input vector of data.
	 */
	protected Hashtable <String, DetailsContainer> origDetailsCache; // stored models
	/** The squared differences keep their own averages, so both differences take the same average. */
	protected Hashtable <String, DetailsContainer> detailsCache2;
	protected Hashtable <String, DetailsContainer> origDetailsCache2;
	/**
	 * Per-key histories; evaluateModel and saveLearnFitness each append one value per list on
	 * every fold evaluation.
	 */
	protected Hashtable <String, FitnessContainer> fitnessCache;
	/**
	 * Input vectors for the stability check; getModelResponse dereferences this, so it must not be
	 * null when evaluating.
	 */
	protected double [][] diffData;
	protected AbstractGameData externalTestData;
	protected RSJFitnessModelEvaluator externalTestEvaluator;
	protected RSJModelEvaluator rsjEvaluator;
	/**
	 * Holds every external instance index 0..n-1; it stays null when there is no external test
	 * data.
	 */
	protected int [] externalDataIndexes;

	private class FitnessContainer {
		public List <Double> validFitness = new ArrayList <Double> (); 
		public List <Double> testFitness = new ArrayList <Double> (); 
		public List <Double> difference = new ArrayList <Double> ();
		public List <Double> origDifference = new ArrayList <Double> ();
		public List <Double> difference2 = new ArrayList <Double> ();
		public List <Double> origDifference2 = new ArrayList <Double> ();
		public List <Double> learnFitness = new ArrayList <Double> ();
		public List <Double> externalTestFitness = new ArrayList <Double> ();
		public List <Double> validRsjFitness = new ArrayList <Double> ();
		public List <Double> learnRsjFitness = new ArrayList <Double> ();
	}
	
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

	/**
	 * Emits a label followed by "avg;dispersion;" for nine lists, e.g. learnFitness [1, 3] gives
	 * "learn;2.0;1.0;". An unknown key gives an empty string, and an empty list gives NaN for both
	 * numbers because of 0/0.
	 */
	public String getOutputString (String templateKey) {
		FitnessContainer individualValues = fitnessCache.get(templateKey);
		String output = "";
		if (individualValues != null) {
			output += "learn;";
			double [] avgDispersion = computeAvgAndDispersion (individualValues.learnFitness);
			output += avgDispersion [0] + ";" + avgDispersion [1] + ";";
			
			output += "valid;";
			avgDispersion = computeAvgAndDispersion (individualValues.validFitness);
			output += avgDispersion [0] + ";" + avgDispersion [1] + ";";
			
			output += "extTest;";
			avgDispersion = computeAvgAndDispersion (individualValues.externalTestFitness);
			output += avgDispersion [0] + ";" + avgDispersion [1] + ";";
			
			output += "aidiff;";
			avgDispersion = computeAvgAndDispersion (individualValues.difference);
			output += avgDispersion [0] + ";" + avgDispersion [1] + ";";

			output += "origdiff;";
			avgDispersion = computeAvgAndDispersion (individualValues.origDifference);
			output += avgDispersion [0] + ";" + avgDispersion [1] + ";";

			output += "aidiff2;";
			avgDispersion = computeAvgAndDispersion (individualValues.difference2);
			output += avgDispersion [0] + ";" + avgDispersion [1] + ";";

			output += "origdiff2;";
			avgDispersion = computeAvgAndDispersion (individualValues.origDifference2);
			output += avgDispersion [0] + ";" + avgDispersion [1] + ";";
			
			output += "learnRsj;";
			avgDispersion = computeAvgAndDispersion (individualValues.learnRsjFitness);
			output += avgDispersion [0] + ";" + avgDispersion [1] + ";";

			output += "validRsj;";
			avgDispersion = computeAvgAndDispersion (individualValues.validRsjFitness);
			output += avgDispersion [0] + ";" + avgDispersion [1] + ";";
			
		}
		return output;
	}
	
	/**
	 * Population standard deviation as sqrt(E[x²] − E[x]²); for [1, 3], avg = 2, avgSquared = 5
	 * and dispersion = sqrt(5 − 4) = 1.
	 */
	private double [] computeAvgAndDispersion (List <Double> values) {
		double avg = 0;
		double avgSquared = 0;
		for (int i = 0; i < values.size(); i++) {
			avgSquared += values.get(i).doubleValue() * values.get(i).doubleValue();
			avg += values.get(i).doubleValue ();
		}
		avg /= values.size ();
		avgSquared /= values.size();
		// rounding can leave equal values a tiny negative variance
		return new double [] {avg, Math.sqrt(Math.max(0, avgSquared - avg*avg))};
	}
	
	/**
	 * postInitActions assigns a fresh table to this field, so a cache set before it runs is
	 * discarded.
	 */
	public void setDetailsCache (Hashtable detailsCache) {
		this.detailsCache = detailsCache;
	}

	/**
	 * Caches are built after super.postInitActions, so they start empty for each initialization.
	 */
	protected void postInitActions () {
		super.postInitActions () ;
		detailsCache = new Hashtable <String, DetailsContainer> ();
		origDetailsCache = new Hashtable <String, DetailsContainer> ();
		detailsCache2 = new Hashtable <String, DetailsContainer> ();
		origDetailsCache2 = new Hashtable <String, DetailsContainer> ();
		fitnessCache = new Hashtable <String, FitnessContainer> ();
		
		externalTestData = MainConfig.getExternalTestData();
		if (externalTestData != null) {
			externalDataIndexes = new int [externalTestData.getInstanceNumber()];
			for (int i = 0; i < externalDataIndexes.length; i++) {
				externalDataIndexes [i] = i;
			}
		}
		externalTestEvaluator = new RSJFitnessModelEvaluator(data);
		rsjEvaluator = new RSJModelEvaluator();
	}

	@Override
	protected Fitness evaluateModel(ConnectableModel model, ModelConfig cfg, int[] validIndex, int[] testIndex) {
		// Model outputs, fitness and external test fitness are computed before the lock is taken;
		// only the shared caches and best-model fields are touched while it is held.
		String key = cfg.toString();
		double [] modelResponse = getModelResponse (model);
		double [] dataResponse = getModelResponseOnAllData(model);
		Fitness fitness = getStandardFitness(model, cfg, validIndex, testIndex);
		double externalTestFitness = 0;
		if (externalTestData != null) {
			externalTestFitness = externalTestEvaluator.performTestOnData(model, cfg, externalDataIndexes, externalTestData);
		}
		if (parallelLock != null) {
			getLock();
		}

		// update average output of this model or store a new value
		double newDiff = computeDifference(key, modelResponse, detailsCache, false);
		double origDiff = computeDifference(key, dataResponse, origDetailsCache, false);
		double newDiff2 = computeDifference(key, modelResponse, detailsCache2, true);
		double origDiff2 = computeDifference(key, dataResponse, origDetailsCache2, true);

		// The entry may already exist, because saveLearnFitness also creates entries on demand.
		FitnessContainer current = fitnessCache.get(key);
		if (current == null) {
			current = new FitnessContainer ();
			fitnessCache.put (key, current);
		}
		//fitness
		current.validFitness.add(fitness.validFitness);
		current.difference.add(newDiff);
		current.origDifference.add(origDiff);
		current.externalTestFitness.add(externalTestFitness);
		current.difference2.add(newDiff2);
		current.origDifference2.add (origDiff2);
		
		// this is for final selection of multiple models 
		if (fitness.testFitness > bestTestFitness) {
			this.bestTestFitness = fitness.testFitness;
			this.bestTestModel = model;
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
	
	/**
	 * The parameter shadows the field, so one routine can serve all four caches. It returns this
	 * call's mean difference, not diffAvg. Trace with absolute differences: [2,4] is stored with
	 * n=1. Then [4,4] gives (2+0)/2 = 1, the average becomes [3,4], diffAvg = 1 and n = 2. Then
	 * [3,6] gives (0+2)/2 = 1 and diffAvg = (1·1+1)/2 = 1. With power set, [4,4] instead gives
	 * (4+0)/2 = 2.
	 */
	protected double computeDifference(String key, double[] modelResponse, Hashtable<String, DetailsContainer> detailsCache,boolean power) {
		double newDiff = 0;
		DetailsContainer currentRecord;
		currentRecord = detailsCache.get(key);
		if (currentRecord == null) {
			// A copy becomes the stored average, as it is changed in place later.
			currentRecord = new DetailsContainer(modelResponse.clone(), 1);
			detailsCache.put(key, currentRecord);
		} else {
			double[] avg = currentRecord.averageOutput;
			for (int i = 0; i < modelResponse.length; i++) {
				double diff = avg[i] - modelResponse[i];
				if (power) {
					newDiff += diff * diff;
				}
				else
					newDiff += Math.abs(diff);
				// The difference uses the average from before this update, and the average is then
				// weighted by n so that it stays an exact mean of all responses.
				avg[i] = (avg[i] * currentRecord.numComputations + modelResponse[i]) / (currentRecord.numComputations + 1);
			}
			newDiff /= modelResponse.length;
			// the first computation has no difference
			currentRecord.diffAvg = (currentRecord.diffAvg * (currentRecord.numComputations - 1) + newDiff)
					/ currentRecord.numComputations;
			currentRecord.numComputations++;
		}
		return newDiff;
	}

	protected Fitness getStandardFitness (ConnectableModel model, ModelConfig cfg, int [] validIndex, int [] testIndex) {
		double validFitness = evaluator.performTestOnData(model, cfg, validIndex, data);
		double testFitness;
		if (testIndex.length == 0) {
			testFitness = validFitness;
		} else {
			testFitness = evaluator.performTestOnData (model, cfg, testIndex, data);
		}
		return new Fitness (validFitness, testFitness);
	}
	
	/**
	 * Uses diffData, not data, so the stability check can run on inputs other than the training
	 * set.
	 */
	protected double [] getModelResponse (ConnectableModel model) {
		double [] modelResponse = new double [diffData.length];
		for (int i = 0; i < diffData.length; i++) {
			modelResponse [i] = model.getOutput(diffData [i]);
		}
		return modelResponse;
	}
	
	protected double [] getModelResponseOnAllData (ConnectableModel model) {
		double [][] inputData = data.getInputVectors();
		double[] modelResponse = new double[inputData.length];
		for (int i = 0; i < inputData.length; i++) {
			modelResponse [i] = model.getOutput(inputData [i]);
		}
		return modelResponse;
	}

	public void setDiffData(double[][] diffData) {
		this.diffData = diffData;
	}

	/**
	 * Trains on one fold plus learnIndex, then validates on validIndex plus every other fold. For
	 * example, with dataNum 100, five folds of 16, 20 test rows and no learn or valid index, it
	 * learns on 16 rows and validates on 100 − 16 − 20 = 64 rows.
	 */
	@Override
	protected Fitness learnOnOneFold(ModelConfig cfg, ConnectableModel model, int divisionIndex, int learnSetIndex) {
		int[] learnFold = foldsIndex [divisionIndex][learnSetIndex];
		int realLearnSetSize = learnFold.length;
		if (learnIndex != null) {
			realLearnSetSize += learnIndex.length;
		}

		int[] mergedLearnIndex = new int[realLearnSetSize];
		int freeIndex = 0;
		model.setMaxLearningVectors(realLearnSetSize);

		if (learnIndex != null) {
			System.arraycopy(learnIndex, 0, mergedLearnIndex, freeIndex, learnIndex.length);
			freeIndex += learnIndex.length;
		}
		System.arraycopy(learnFold, 0, mergedLearnIndex, freeIndex, learnFold.length);

		storeLearningVectors(data, model, mergedLearnIndex);
		model.learn();

		// merge proper validation table from validation data and the remaining folds
		int realValidSetSize = dataNum - learnFold.length -  testIndex.length;
		if (learnIndex != null) {
			realValidSetSize -= learnIndex.length;
		}

		int[] tmpValidIndex = new int[realValidSetSize];
		int idx = 0;
		if ((validIndex != null) && (validIndex.length > 0)) {
			System.arraycopy(validIndex, 0, tmpValidIndex, 0, validIndex.length);
			idx += validIndex.length;
		}
		for (int j = 0; j < foldsIndex[divisionIndex].length; j++) {
			if (learnSetIndex == j) {
				continue;
			}
			int[] validFold = foldsIndex[divisionIndex][j];
			System.arraycopy(validFold, 0, tmpValidIndex, idx, validFold.length);
			idx += validFold.length;
		}
		
		// evaluateModel appends valid fitness and differences first; learn and RSJ scores follow
		// through saveLearnFitness, one entry per fold in each case.
		Fitness result = evaluateModel(model, cfg, tmpValidIndex, super.testIndex);
		double learnFitness = evaluator.performTestOnData(model, cfg,
				mergedLearnIndex, super.data);
		double rsjValidFitness = getRsjFitness (cfg, model, mergedLearnIndex, tmpValidIndex);
		double rsjLearnFitness = getRsjFitness (cfg, model, mergedLearnIndex, mergedLearnIndex);
		saveLearnFitness(cfg, learnFitness, rsjLearnFitness, rsjValidFitness);
		
		return result;
	}
		
	/**
	 * Mirror of learnOnOneFold: it learns on all folds but one plus learnIndex, and validates on
	 * the held-out fold merged with validIndex.
	 */
	@Override
	protected Fitness validateOnOneFold(ModelConfig cfg, ConnectableModel model, int divisionIndex, int validSetIndex) {
		
		// Size rests on the same rule of non-overlapping index sets, here subtracting validIndex
		// rather than adding learnIndex.
		int realLearnSetSize = dataNum - this.foldsIndex[divisionIndex][validSetIndex].length - super.testIndex.length;
		if (validIndex != null) {
			realLearnSetSize -= validIndex.length;
		}
		model.setMaxLearningVectors(realLearnSetSize);
		int[] mergedLearnIndex = new int[realLearnSetSize];
		int freeIndex = 0;
		if (learnIndex != null) {
			System.arraycopy(learnIndex, 0, mergedLearnIndex, freeIndex, learnIndex.length);
			freeIndex += learnIndex.length;
		}
		for (int j = 0; j < this.foldsIndex[divisionIndex].length; j++) {
			if (validSetIndex == j) {
				continue;
			}
			int[] learnFold = this.foldsIndex[divisionIndex][j];
			System.arraycopy(learnFold, 0, mergedLearnIndex, freeIndex,
					learnFold.length);
			freeIndex += learnFold.length;
		}
		storeLearningVectors(data, model, mergedLearnIndex);
		model.learn();
		int[] tmpValidIndex = this.foldsIndex[divisionIndex][validSetIndex];
		if (validIndex != null && validIndex.length > 0) {
			tmpValidIndex = Utils.mergeArrays(this.foldsIndex[divisionIndex][validSetIndex],
					this.validIndex);
		}

		Fitness result = evaluateModel(model, cfg, tmpValidIndex, super.testIndex);
		double learnFitness = evaluator.performTestOnData(model, cfg,
				mergedLearnIndex, super.data);
		double rsjValidFitness = getRsjFitness (cfg, model, mergedLearnIndex, tmpValidIndex);
		double rsjLearnFitness = getRsjFitness (cfg, model, mergedLearnIndex, mergedLearnIndex);
		saveLearnFitness(cfg, learnFitness, rsjLearnFitness, rsjValidFitness);
		
		return result;
	}
	
	/**
	 * Returns 1 − modelFitness / constFitness, where the baseline predicts the weighted mean of
	 * the first output over the learn rows. For example, learn outputs 1 and 3 give wAvg 2; valid
	 * outputs 0 and 4 give constFitness 8; a modelFitness of 2 yields 0.75.
	 */
	private double getRsjFitness(ModelConfig cfg, ConnectableModel model, int [] learnIndex, int [] validIndex) {
		double modelFitness = rsjEvaluator.performTestOnData(model, cfg, validIndex, data);

		// constant fitness - weighted average of the learning outputs used as the prediction
		double [][] outputs = data.getOutputAttrs();
		double [] weights = data.getInstanceWeights();
		// unweighted data counts every row once
		if (weights == null) {
			weights = new double [outputs.length];
			Arrays.fill (weights, 1);
		}
		
		double wAvg = 0;
		double weightSum = 0;
		for (int i = 0; i < learnIndex.length; i++) {
			wAvg += weights [learnIndex [i]] * outputs [learnIndex [i]] [0];
			weightSum += weights [learnIndex [i]];
		}
		// A zero weight sum makes wAvg NaN, and a zero constFitness makes the result infinite or
		// NaN.
		wAvg /= weightSum;
		double constFitness = 0;
		for (int i = 0; i < validIndex.length; i++) {
			double diff = wAvg - outputs [validIndex [i]][0];
			constFitness += weights [validIndex [i]] * diff * diff;
		}

		return 1 - modelFitness / constFitness;
	}
	
	/**
	 * Appends under the same lock as evaluateModel, so these three lists stay in step per key
	 * across parallel folds.
	 */
	private void saveLearnFitness (ModelConfig cfg, double learnFitness, double rsjLearnFitness, double rsjValidFitness) {
		String key = cfg.toString();
		if (parallelLock != null) {
			getLock();
		}
		FitnessContainer current = fitnessCache.get(key);
		if (current == null) {
			current = new FitnessContainer ();
			fitnessCache.put (key, current);
		}
		current.learnFitness.add(learnFitness);
		current.validRsjFitness.add(rsjValidFitness);
		current.learnRsjFitness.add(rsjLearnFitness);
		
		if (parallelLock != null) {
			parallelLock.release();
		}
	}
}
