/*
 * Exercises the fitness contexts that score model and classifier templates on data. data builds a
 * one-input problem, and template wraps a model config into a regression or classifier template.
 * The tests check that a polynomial beats a constant in every context, that repeated templates are
 * counted and cached, and that parallel evaluations take distinct folds. Several context-specific
 * outputs are checked too. FitnessContextBase.setNumberOfThreads is static, so tests that raise it
 * restore 1 in finally.
 */
package game.evolution.treeEvolution.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import configuration.classifiers.ConnectableClassifierConfig;
import configuration.classifiers.single.ClassifierModelConfig;
import configuration.models.ConnectableModelConfig;
import configuration.models.ModelConfig;
import configuration.models.single.ConstantModelConfig;
import configuration.models.single.PolynomialModelConfig;

import game.data.AbstractGameData;
import game.data.ArrayGameData;
import game.evolution.rsj.RSJFitnessModelEvaluator;
import game.evolution.rsj.RSJModelEvaluator;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.TreeNode;
import game.models.ConnectableModel;
import game.test.ADNFoldClassifierContext;
import game.test.ADNFoldModelContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ContextsTest {

	/** n rows of x in (0, 1): y = 3x + 1, or one-hot class x > 0.5 */
	static AbstractGameData data(int n, boolean classes) {
		double[][] in = new double[n][1];
		double[][] out = new double[n][];
		for (int i = 0; i < n; i++) {
			// 7 shares no factor with 60, 40, 20 or 10, so i * 7 % n hits each of 0 to n - 1 once,
			// and x takes every midpoint (k + 0.5) / n in shuffled order. For example, n = 40 and
			// i = 6 give 42 % 40 = 2 and x = 0.0625.
			in[i][0] = (i * 7 % n + 0.5) / n;
			// Class rows put 1 in the first column for x <= 0.5 and in the second for x > 0.5.
			// Regression rows hold 3x + 1, a line a constant cannot follow.
			out[i] = classes ? new double[] {in[i][0] > 0.5 ? 0 : 1, in[i][0] > 0.5 ? 1 : 0} : new double[] {3 * in[i][0] + 1};
		}
		return new ArrayGameData(in, out);
	}

	/**
	 * A regression template puts the model straight under a one-input ConnectableModelConfig. A
	 * classifier template adds a ClassifierModelConfig layer between them.
	 */
	static FitnessNode template(boolean classes, ModelConfig model) {
		if (!classes) {
			ConnectableModelConfig cfg = new ConnectableModelConfig(1);
			cfg.addNode(model);
			return cfg;
		}
		ClassifierModelConfig cm = new ClassifierModelConfig();
		cm.addNode(model);
		ConnectableClassifierConfig cfg = new ConnectableClassifierConfig(1);
		cfg.addNode(cm);
		return cfg;
	}

	static FitnessNode poly(boolean classes) {
		return template(classes, new PolynomialModelConfig());
	}

	static FitnessNode constant(boolean classes) {
		return template(classes, new ConstantModelConfig());
	}

	@ParameterizedTest
	@ValueSource(classes = {NFoldClassifierContext.class, MultiCVClassifierContext.class, CVClassifierContext.class,
			LearnTestClassifierContext.class, ROCMultiCVClassifierContext.class, AreaDivideClassifierContext.class,
			ADNFoldClassifierContext.class, NFoldModelContext.class, MultiCVModelContext.class, AreaDivideModelContext.class,
			ADNFoldModelContext.class, MultiCVOverfitModelContext.class, MultiCVOverfitModelContext2.class})
	void expressiveTemplateScoresAboveConstant(Class<? extends FitnessContextBase> type) throws Exception {
		// Each context is built with its no-argument constructor, and its kind decides whether
		// class or regression data is used.
		FitnessContextBase context = type.getDeclaredConstructor().newInstance();
		boolean classes = context instanceof ClassifierContextBase;
		AbstractGameData data = data(60, classes);
		// Both overfit contexts get extra setup before init: a flag for one, and the input rows
		// for the other.
		if (context instanceof MultiCVOverfitModelContext) {
			((MultiCVOverfitModelContext) context).noOtherContext = true;
		}
		if (context instanceof MultiCVOverfitModelContext2) {
			((MultiCVOverfitModelContext2) context).setDiffData(data.getInputVectors());
		}
		context.init(data);
		double[] fitness = context.getFitness(new FitnessNode[] {poly(classes), constant(classes)});
		assertTrue(fitness[0] > fitness[1], fitness[0] + " <= " + fitness[1]);
	}

	@Test
	void repeatedTemplateIsAnsweredFromCacheAfterModelsBeforeCacheUse() throws Exception {
		MultiCVModelContext context = new MultiCVModelContext();
		// With a limit of 2, the two copies of node in the first batch reach it, so later requests
		// for node can come from the stored fitness.
		context.setModelsBeforeCacheUse(2);
		context.init(data(40, false));
		FitnessNode node = poly(false);
		context.getFitness(new FitnessNode[] {node, node});
		// A zero time budget, with 5 ms already passed, leaves no time for learning.
		context.setMaxComputationTimeMs(0);
		Thread.sleep(5);
		double[] fitness = context.getFitness(new FitnessNode[] {node, constant(false)});
		// occurrences is still 2, so the third request for node was not learned again.
		assertEquals(2, context.getIndividual(node.toString()).occurrences);
		assertEquals(context.getIndividual(node.toString()).validFitness, fitness[0]);
		// past the time limit, a template that still needs learning is not learned
		assertEquals(Double.NEGATIVE_INFINITY, fitness[1]);
	}

	@Test
	void threadsEvaluateABatchInParallel() {
		FitnessContextBase.setNumberOfThreads(3);
		try {
			NFoldModelContext context = new NFoldModelContext();
			// A limit of 10 is above the six copies in the batch, so none is served from the cache
			// and all six are evaluated.
			context.setModelsBeforeCacheUse(10);
			context.init(data(40, false));
			FitnessNode node = poly(false);
			double[] fitness = context.getFitness(new FitnessNode[] {node, node, node, node, node, node});
			assertEquals(6, context.getIndividual(node.toString()).occurrences);
			// The last copy in the batch still receives a real score, not negative infinity.
			assertTrue(fitness[5] > -1e-6);
		} finally {
			FitnessContextBase.setNumberOfThreads(1);
		}
	}

	@Test
	void parallelEvaluationsTakeTheirOwnFolds() {
		Set<Integer> folds = ConcurrentHashMap.newKeySet();
		FitnessContextBase.setNumberOfThreads(3);
		try {
			AreaDivideModelContext context = new AreaDivideModelContext() {
				@Override
				protected Fitness getModelFitness(FitnessNode node) {
					// getOccurrences is recorded as each evaluation starts. Six distinct values
					// from 0 to 5 show that the parallel runs each saw their own count, and so
					// their own fold.
					folds.add(getOccurrences(node));
					try {
						// The sleep makes the six evaluations overlap, so runs that shared a count
						// would show up as a repeated value.
						Thread.sleep(20);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
					return super.getModelFitness(node);
				}
			};
			context.setModelsBeforeCacheUse(6);
			context.init(data(40, false));
			FitnessNode node = poly(false);
			context.getFitness(new FitnessNode[] {node, node, node, node, node, node});
			assertEquals(Set.of(0, 1, 2, 3, 4, 5), folds);
			assertEquals(6, context.getIndividual(node.toString()).occurrences);
		} finally {
			FitnessContextBase.setNumberOfThreads(1);
		}
	}

	/** Both differences of a repeated template are taken against the average of the earlier responses. */
	@Test
	void overfitStatisticsMeasureEachDifferenceOnce() {
		MultiCVOverfitModelContext2 context = new MultiCVOverfitModelContext2() {
			private int calls;

			@Override
			protected double[] getModelResponse(ConnectableModel model) {
				// Gives 0 on the first call and 2 on the second, while the response on all data is
				// always 0.
				return new double[] {2 * calls++};
			}

			@Override
			protected double[] getModelResponseOnAllData(ConnectableModel model) {
				return new double[] {0};
			}
		};
		context.setModelsBeforeCacheUse(2);
		context.init(data(40, false));
		FitnessNode node = poly(false);
		context.getFitness(new FitnessNode[] {node, node});
		// responses 0 then 2: differences 0 and 2, squared 0 and 4
		String output = context.getOutputString(node.toString());
		// 1.0 is (0 + 2) / 2 and 2.0 is (0 + 4) / 2. origdiff is 0.0 because the all-data response
		// never changes.
		assertTrue(output.contains(";aidiff;1.0;1.0;origdiff;0.0;0.0;aidiff2;2.0;2.0;"), output);
	}

	/** Splits grown past the tipping point are drawn even when none were needed at the division. */
	@Test
	void adnFoldDrawsSplitsWhenModelCountPassesTippingPoint() {
		ADNFoldModelContext context = new ADNFoldModelContext();
		context.setTippingPoint(2);
		// init runs with a limit of 2. Raising it to 4 afterwards asks for more models than were
		// planned when the data was divided.
		context.setModelsBeforeCacheUse(2);
		context.init(data(40, false));
		context.setModelsBeforeCacheUse(4);
		FitnessNode node = poly(false);
		double[] fitness = context.getFitness(new FitnessNode[] {node, node, node, node});
		assertTrue(fitness[3] > -1e-3, String.valueOf(fitness[3]));
	}

	@Test
	void leaveOneOutLearnsOncePerRow() {
		CVClassifierContext context = new CVClassifierContext();
		// -1 folds with no test rows gives one fold per row, so 20 rows yield 20 folds.
		context.setFoldsNumber(-1);
		context.setTestDataPercent(0);
		context.init(data(20, true));
		assertEquals(20, context.folds.length);
		double fitness = context.getNonCachedValidFitness(poly(true));
		// With one validation row per fold, the fitness is a multiple of 1 / 20, so fitness * 20
		// is a whole number.
		assertEquals(Math.round(fitness * 20), fitness * 20, 1e-9);
		assertTrue(fitness > context.getNonCachedValidFitness(constant(true)));
	}

	@Test
	void rocDataIsPrintedForAllValidatedRows() {
		ROCMultiCVClassifierContext context = new ROCMultiCVClassifierContext();
		// With no test rows, all 40 rows are open to validation.
		context.setTestDataPercent(0);
		context.setModelsBeforeCacheUse(2);
		context.init(data(40, true));
		context.getFitness(new FitnessNode[] {poly(true), poly(true)});
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failure cannot leave it
		// redirected.
		System.setOut(new PrintStream(printed));
		try {
			context.printRocData();
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().trim().split("\\R");
		// two evaluations validate one fold of 8 rows each
		assertEquals(17, lines.length);
		assertEquals("1.0;1.0", lines[16]);
	}

	@Test
	void externalTestDataBecomesTheTestRows() {
		NFoldClassifierContext context = new NFoldClassifierContext();
		context.setTestDataPercent(0);
		context.init(data(40, true), data(10, true));
		// The 10 rows of the second data set become the test rows.
		assertEquals(10, context.testIndex.length);
		assertTrue(context.getNonCachedTestFitness(poly(true)) > context.getNonCachedTestFitness(constant(true)));
	}

	@Test
	void learnedModelsAreHandedOut() {
		NFoldModelContext models = new NFoldModelContext();
		models.init(data(40, false));
		// 3x + 1 at x = 0.5 is 2.5, which the polynomial learned on all 40 rows must reproduce
		// within 1e-6.
		assertEquals(2.5, ((ConnectableModel) models.learnModelOnAllData(poly(false))).getOutput(new double[] {0.5}), 1e-6);
		AreaDivideClassifierContext classifiers = new AreaDivideClassifierContext();
		classifiers.init(data(40, true));
		classifiers.getFitness(new TreeNode(poly(true), null));
		assertNotNull(classifiers.getBestValidModel());
	}

	@Test
	void rsjEvaluatorsCompareWithTheMean() {
		AbstractGameData data = new ArrayGameData(new double[][] {{0}, {1}, {2}}, new double[][] {{0}, {1}, {5}}, new double[] {1, 2, 1}, null);
		ConnectableModel model = new ConnectableModel();
		ModelConfig cfg = (ModelConfig) template(false, new ConstantModelConfig());
		model.init(cfg);
		// Learned on the single target 1, the constant model answers 1 for every row.
		model.setMaxLearningVectors(1);
		model.storeLearningVector(new double[] {0}, 1);
		model.learn();
		int[] rows = {0, 1, 2};
		// constant 1: 1*1 + 2*0 + 1*16; weighted mean 7/4: 1*49/16 + 2*9/16 + 1*169/16 = 236/16
		assertEquals(17, new RSJModelEvaluator().performTestOnData(model, cfg, rows, data), 1e-9);
		// 236 / 16 = 14.75, so the result is 1 - 17 / 14.75, about -0.15. It is negative because
		// the constant 1 does worse than the weighted mean.
		assertEquals(1 - 17 / (236 / 16.0), new RSJFitnessModelEvaluator(data).performTestOnData(model, cfg, rows, data), 1e-9);
	}
}
