/*
 * Holds the evaluation machinery shared by all contexts. init builds the combined data and asks
 * the subclass to divide the rows; getFitness hands templates to a thread pool; each evaluation is
 * averaged into a per-template record. Subclasses supply the row division, one evaluation
 * (getModelFitness), learning and scoring, and use the fold helpers here to pick rows for the n-th
 * evaluation from getOccurrences. A thread-local view of the records makes concurrent evaluations
 * of one template see different occurrence counts, so they land on different folds. init must run
 * before any fitness call, because the rows, the random source and the clock are set there.
 */
package game.evolution.treeEvolution.context;

import game.cSerialization.CSerialization;
import game.data.AbstractGameData;
import game.data.ArrayGameData;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.HashTableContainer;
import game.evolution.treeEvolution.TreeNode;
import game.evolution.treeEvolution.exception.LearnException;
import game.utils.Utils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

/**
 * Scores templates on one data set. init divides the rows into learning, validation and test rows;
 * getFitness learns each template on learning rows and scores it on validation rows, higher being
 * better. The results are kept per template string, and once a template has been evaluated
 * modelsBeforeCacheUse times its mean is answered from the cache.
 */
public abstract class FitnessContextBase {

	/** The fitness of one evaluation, or the mean of several. */
	public static class Fitness {
		public double validFitness;
		public double testFitness;

		public Fitness() {
		}

		public Fitness(double validFitness, double testFitness) {
			this.validFitness = validFitness;
			this.testFitness = testFitness;
		}
	}

	/**
	 * Shared by every context. It is read at init to decide on parallelLock, and at each
	 * getFitness call for the pool size.
	 */
	protected static int numberOfThreads = 1;

	protected AbstractGameData data;
	/** records keyed by FitnessNode.toString() */
	protected Map<String, HashTableContainer> cachedConfigs = new Records();
	/** evaluations begun per template */
	private Map<String, Integer> begun = new Hashtable<String, Integer>();
	/** the template a thread evaluates, and the record it sees meanwhile: none for the first evaluation, else one counting the evaluations begun before */
	private ThreadLocal<Map.Entry<String, HashTableContainer>> evaluating = new ThreadLocal<Map.Entry<String, HashTableContainer>>();
	/**
	 * Besides the cache threshold, randomSplits and makeMultiCVFolds size their splits from this
	 * value at init. Changing it later moves the threshold but adds no splits.
	 */
	protected int modelsBeforeCacheUse = 1;
	protected double validDataPercent = 0.2;
	/** 0 means no test rows */
	protected double testDataPercent = 0.2;
	/** all rows: learning, validation and test */
	protected int dataNum;
	protected int[] testIndex;
	/** learning and validation rows together; null until the data is divided */
	protected int[] finalLearnIndex;
	protected Random rnd;
	/** guards state shared by parallel evaluations; null with one thread */
	protected Semaphore parallelLock;
	/** after this long since init, templates that still need learning get negative infinity */
	protected int maxComputationTimeMs = Integer.MAX_VALUE;
	/**
	 * Wall-clock start of the time limit in milliseconds, taken at init.
	 */
	protected long initTime;

	public static void setNumberOfThreads(int threads) {
		numberOfThreads = threads;
	}

	public void init(AbstractGameData data) {
		init(data, null);
	}

	/**
	 * Rows of testData, when given, are appended to data and join the test rows.
	 */
	public void init(AbstractGameData data, AbstractGameData testData) {
		// Only the rows of data itself are divided; appended test rows get indexes after them.
		int[] indexes = new int[data.getInstanceNumber()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = i;
		}
		if (testData != null) {
			double[] weights = null;
			// The combined weights are kept only when both sets have weights. Otherwise the
			// combined data has none, even if data alone had weights.
			if (data.getInstanceWeights() != null && testData.getInstanceWeights() != null) {
				weights = DoubleStream.concat(Arrays.stream(data.getInstanceWeights()), Arrays.stream(testData.getInstanceWeights())).toArray();
			}
			data = new ArrayGameData(concat(data.getInputVectors(), testData.getInputVectors()),
					concat(data.getOutputAttrs(), testData.getOutputAttrs()), weights, null);
		}
		// Must come before divideLearnData, which draws from the rnd created here and relies on
		// the fresh tables.
		initContextVariables(data);
		divideLearnData(indexes);
		if (testData != null) {
			int[] externalRows = new int[testData.getInstanceNumber()];
			for (int i = 0; i < externalRows.length; i++) {
				// Example: 100 own rows and 20 test rows give external rows 100 to 119. These are
				// only ever tested, never learned or validated on.
				externalRows[i] = indexes.length + i;
			}
			testIndex = Utils.mergeArrays(testIndex, externalRows);
		}
		postInitActions();
	}

	private static double[][] concat(double[][] a, double[][] b) {
		return Stream.concat(Arrays.stream(a), Arrays.stream(b)).toArray(double[][]::new);
	}

	protected void initContextVariables(AbstractGameData data) {
		this.data = data;
		dataNum = data.getInstanceNumber();
		cachedConfigs = new Records();
		begun = new Hashtable<String, Integer>();
		rnd = new Random();
		// The semaphore has a single permit and exists only when numberOfThreads was above 1 at
		// init.
		parallelLock = numberOfThreads > 1 ? new Semaphore(1) : null;
		initTime = System.currentTimeMillis();
	}

	/** Sets testIndex and finalLearnIndex (and the learning/validation splits) from the given rows. */
	protected abstract void divideLearnData(int[] indexes);

	protected void postInitActions() {
	}

	/** One valid fitness per slot; a template repeated in several slots is evaluated once per slot. */
	public double[] getFitness(FitnessNode[] nodes) {
		// A fresh pool is made per call and shut down in finally. Each slot is its own task, even
		// when two slots hold the same template.
		ExecutorService pool = Executors.newFixedThreadPool(numberOfThreads);
		try {
			List<Future<Double>> results = new ArrayList<Future<Double>>();
			for (FitnessNode node : nodes) {
				results.add(pool.submit(() -> getCachedFitness(node)));
			}
			double[] fitness = new double[nodes.length];
			for (int i = 0; i < fitness.length; i++) {
				// Results are collected in slot order; get blocks until that slot's evaluation
				// ends.
				fitness[i] = results.get(i).get();
			}
			return fitness;
		} catch (InterruptedException | ExecutionException e) {
			// An interrupt, or a failure inside an evaluation, surfaces as an
			// IllegalStateException carrying the caught exception's cause.
			throw new IllegalStateException(e.getCause());
		} finally {
			pool.shutdown();
		}
	}

	public double getFitness(TreeNode node) {
		return getFitness(new FitnessNode[] {node.node})[0];
	}

	private double getCachedFitness(FitnessNode node) {
		HashTableContainer record = cachedConfigs.get(node.toString());
		// Example: with modelsBeforeCacheUse 3, a template with 3 recorded evaluations returns
		// their mean without learning. With 2 recorded evaluations it is learned again.
		if (record != null && record.occurrences >= modelsBeforeCacheUse) {
			return record.validFitness;
		}
		// Past the time limit a template that still needs learning scores negative infinity, and
		// nothing is recorded for it.
		if (System.currentTimeMillis() - initTime > maxComputationTimeMs) {
			return Double.NEGATIVE_INFINITY;
		}
		return evaluateAndStore(node).validFitness;
	}

	/** One fresh evaluation, folded into the mean of the template's record; a template that cannot learn scores -infinity. */
	private Fitness evaluateAndStore(FitnessNode node) {
		String key = node.toString();
		// Counts the evaluation as begun before it runs. The first evaluation of a key gets before
		// 0; a concurrent second one gets 1.
		int before = begun.merge(key, 1, Integer::sum) - 1;
		// The first evaluation sees no record, so getOccurrences gives 0. Later ones see a record
		// whose only set field is the count of evaluations begun before them.
		HashTableContainer seen = before == 0 ? null : new HashTableContainer();
		if (seen != null) {
			seen.occurrences = before;
		}
		// Installs the view that Records.get answers for this key until the remove in finally.
		// Subclasses reading getOccurrences inside getModelFitness pick their fold numbers from
		// it.
		evaluating.set(new AbstractMap.SimpleEntry<String, HashTableContainer>(key, seen));
		Fitness fitness;
		try {
			fitness = getModelFitness(node);
		} catch (LearnException e) {
			// A LearnException scores both fitnesses negative infinity. That value still enters
			// the mean, and the mean stays negative infinity from then on.
			fitness = new Fitness(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		} finally {
			evaluating.remove();
		}
		// Read, create and update all happen under the table's own monitor, the lock its
		// synchronized get and put take. Concurrent evaluations of one template therefore do not
		// lose updates.
		synchronized (cachedConfigs) {
			HashTableContainer record = cachedConfigs.get(key);
			if (record == null) {
				record = new HashTableContainer();
				record.node = new TreeNode(node, null);
				cachedConfigs.put(key, record);
			}
			// Running mean: a record at 0.8 after 2 evaluations, plus a new 0.5, becomes (0.8*2 +
			// 0.5)/3 = 0.7.
			record.validFitness = (record.validFitness * record.occurrences + fitness.validFitness) / (record.occurrences + 1);
			record.testFitness = (record.testFitness * record.occurrences + fitness.testFitness) / (record.occurrences + 1);
			record.occurrences++;
		}
		return fitness;
	}

	/**
	 * While a thread evaluates a template, it reads the template's record as the n-th evaluation
	 * would (n evaluations begun before its own), so that parallel evaluations take their own folds.
	 */
	private class Records extends Hashtable<String, HashTableContainer> {
		@Override
		public synchronized HashTableContainer get(Object key) {
			// Only the evaluating thread's own key is redirected; other keys and other threads
			// read the real table.
			Map.Entry<String, HashTableContainer> running = evaluating.get();
			return running != null && running.getKey().equals(key) ? running.getValue() : super.get(key);
		}

		@Override
		public synchronized boolean containsKey(Object key) {
			// Goes through get so the thread's view applies here too; during a first evaluation
			// its own key looks absent.
			return get(key) != null;
		}
	}

	/** The record of the template with this string, null if it was never evaluated. */
	public HashTableContainer getIndividual(String key) {
		return cachedConfigs.get(key);
	}

	/** Learns afresh, whatever the cache holds; the result still joins the record. */
	public double getNonCachedValidFitness(FitnessNode node) {
		// Skips the cache threshold and the time limit. Subclasses pick their rows from the count
		// of evaluations begun so far, so the fold sequence continues past modelsBeforeCacheUse.
		return evaluateAndStore(node).validFitness;
	}

	/** Learns afresh on all learning rows and scores the test rows. */
	public double getNonCachedTestFitness(FitnessNode node) {
		// The result is not added to the template's record.
		return getFitnessOnLearnValid(node).testFitness;
	}

	/** The template learned on all learning rows. */
	public CSerialization learnModelOnAllData(FitnessNode node) {
		return learnModel(node, finalLearnIndex);
	}

	/** One evaluation of one template. */
	protected abstract Fitness getModelFitness(FitnessNode node);

	/** Learns on all learning rows; the valid fitness is taken on the same rows. */
	protected Fitness getFitnessOnLearnValid(FitnessNode node) {
		// The valid fitness here measures fit on the learned rows themselves; only the test
		// fitness looks at unseen rows.
		return getModelFitnessLearnedOnData(node, finalLearnIndex, finalLearnIndex);
	}

	/** Learns on learnRows and scores validRows (valid) and testIndex (test). */
	protected Fitness getModelFitnessLearnedOnData(FitnessNode node, int[] learnRows, int[] validRows) {
		return evaluate(learnModel(node, learnRows), node, validRows);
	}

	protected abstract CSerialization learnModel(FitnessNode node, int[] rows);

	/** Scores a learned model on validRows and testIndex; without test rows the test fitness is the valid one. */
	protected abstract Fitness evaluate(CSerialization model, FitnessNode node, int[] validRows);

	protected void getLock() {
		// Takes the single permit without reacting to interrupts. A second getLock blocks until
		// parallelLock is released.
		parallelLock.acquireUninterruptibly();
	}

	/** Earlier evaluations of the template. */
	protected int getOccurrences(FitnessNode node) {
		// During an evaluation this reads the thread's view, so it counts evaluations begun before
		// the current one rather than finished ones.
		HashTableContainer record = cachedConfigs.get(node.toString());
		return record == null ? 0 : record.occurrences;
	}

	/** Shuffles rows: [0] holds the share of them (rounded down), [1] the rest. */
	protected int[][] randomSplit(int[] rows, double share) {
		// The clone leaves the caller's array untouched; a Fisher-Yates shuffle driven by rnd
		// reorders the copy.
		int[] shuffled = rows.clone();
		for (int i = shuffled.length - 1; i > 0; i--) {
			int j = rnd.nextInt(i + 1);
			int swap = shuffled[i];
			shuffled[i] = shuffled[j];
			shuffled[j] = swap;
		}
		// Example: 10 rows at share 0.25 give cut 2, so 2 rows go in [0] and 8 in [1]. Share 0
		// leaves [0] empty and puts all rows, shuffled, in [1].
		int cut = (int) (rows.length * share);
		return new int[][] {Arrays.copyOfRange(shuffled, 0, cut), Arrays.copyOfRange(shuffled, cut, rows.length)};
	}

	/** testDataPercent of the rows become testIndex, the rest finalLearnIndex. */
	protected void splitTestRows(int[] indexes) {
		// Example: 100 rows and testDataPercent 0.2 give 20 test rows and 80 learning rows.
		int[][] split = randomSplit(indexes, testDataPercent);
		testIndex = split[0];
		finalLearnIndex = split[1];
	}

	/** modelsBeforeCacheUse random splits of finalLearnIndex: [0][k] learning rows, [1][k] validDataPercent of them for validation. */
	protected int[][][] randomSplits() {
		int[][][] splits = new int[2][modelsBeforeCacheUse][];
		for (int k = 0; k < modelsBeforeCacheUse; k++) {
			// Each split is drawn independently, so the validation sets of different splits may
			// overlap.
			int[][] split = randomSplit(finalLearnIndex, validDataPercent);
			// randomSplit's first part is the validDataPercent share, so it becomes the validation
			// rows and the rest become the learning rows.
			splits[0][k] = split[1];
			splits[1][k] = split[0];
		}
		return splits;
	}

	/** finalLearnIndex cut at random into folds of nearly equal size, anew for each division. */
	protected int[][][] makeFolds(int divisions, int folds) {
		int[][][] result = new int[divisions][folds][];
		for (int d = 0; d < divisions; d++) {
			// Share 0 puts everything in [1], giving a fresh shuffle of all learning rows for this
			// division.
			int[] rows = randomSplit(finalLearnIndex, 0)[1];
			for (int f = 0; f < folds; f++) {
				// Integer bounds spread the remainder: 10 rows in 3 folds give rows 0-2, 3-5 and
				// 6-9.
				result[d][f] = Arrays.copyOfRange(rows, f * rows.length / folds, (f + 1) * rows.length / folds);
			}
		}
		return result;
	}

	/**
	 * Folds for repeated cross-validation: 1/validDataPercent per division, or 1/(1 - validDataPercent)
	 * when more than half is validated and one fold is learned on; enough divisions for
	 * modelsBeforeCacheUse evaluations.
	 */
	protected int[][][] makeMultiCVFolds() {
		// Example: validDataPercent 0.2 gives 5 folds. At 0.7 the smaller side, 0.3, is used,
		// giving round(3.33) = 3 folds.
		int folds = (int) Math.round(1 / Math.min(validDataPercent, 1 - validDataPercent));
		// Takes the ceiling of evaluations over folds, at least 1: 12 evaluations at 5 folds need
		// 3 divisions.
		return makeFolds(Math.max(1, (modelsBeforeCacheUse + folds - 1) / folds), folds);
	}

	/** The n-th evaluation of the template uses fold n % folds of division n / folds. */
	protected int[] getNextFold(FitnessNode node, int[][][] folds) {
		int n = getOccurrences(node);
		// Example with 3 divisions of 5 folds: n = 7 gives division 1, fold 2, and n = 15 wraps to
		// division 0, fold 0.
		return new int[] {n / folds[0].length % folds.length, n % folds[0].length};
	}

	/** All rows of the division but those of one fold. */
	protected int[] otherFolds(int[][] division, int except) {
		int[] rows = new int[0];
		// Merges every other fold in order; with a single fold the result is empty.
		for (int j = 0; j < division.length; j++) {
			if (j != except) {
				rows = Utils.mergeArrays(rows, division[j]);
			}
		}
		return rows;
	}

	public void setValidDataPercent(double validDataPercent) {
		this.validDataPercent = validDataPercent;
	}

	public double getValidDataPercent() {
		return validDataPercent;
	}

	public void setTestDataPercent(double testDataPercent) {
		this.testDataPercent = testDataPercent;
	}

	public void setModelsBeforeCacheUse(int modelsBeforeCacheUse) {
		this.modelsBeforeCacheUse = modelsBeforeCacheUse;
	}

	public int getModelsBeforeCacheUse() {
		return modelsBeforeCacheUse;
	}

	public void setMaxComputationTimeMs(int maxComputationTimeMs) {
		this.maxComputationTimeMs = maxComputationTimeMs;
	}
}
