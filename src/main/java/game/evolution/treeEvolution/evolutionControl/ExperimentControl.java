/*
 * Runs staged template selection on one data set through a fitness context and prints the results
 * to stdout as ';'-separated fields. The constructor initialises the context, selectConfigs
 * evaluates and prunes templates level by level, and the print methods read the fitness records
 * the context kept. printExtensiveTestResults also consults a print cache shared by all instances.
 * The static helpers size the validation share and an evaluation multiplier from the data size.
 */
package game.evolution.treeEvolution.evolutionControl;

import game.data.AbstractGameData;
import game.evolution.treeEvolution.HashTableContainer;
import game.evolution.treeEvolution.TreeNode;
import game.evolution.treeEvolution.context.FitnessContextBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An experiment on one data set: evaluates templates through its context, keeps the best and prints
 * their results on stdout as the rest of a ";"-separated row that the caller began.
 */
public class ExperimentControl {
	/** templates whose results printExtensiveTestResults printed since the last resetPrintCache */
	private static Set<String> printCache = new HashSet<String>();

	private FitnessContextBase context;
	/** evaluations of each template at each level of the selection; unset, one level of as many as the context is set up for */
	private int[] evaluations;
	/** how many of the best templates each level keeps */
	private int[] survivors = {Integer.MAX_VALUE};
	/** templates kept by the last selectConfigs */
	private List<TreeNode> selected = new ArrayList<TreeNode>();
	/** printed at the end of each row when set */
	private String optionalOutput;

	/** initialises the context on data; name and budget are not used, the context has its own time limit */
	public ExperimentControl(AbstractGameData data, FitnessContextBase context, String name, long budget) {
		this.context = context;
		// The context is initialised here, so every method below can assume its rows are already
		// divided.
		context.init(data);
	}

	public void setEvaluationLevels(int[] evaluations, int[] survivors) {
		this.evaluations = evaluations;
		this.survivors = survivors;
	}

	/**
	 * At each level every remaining template is evaluated that many times, then only the given
	 * number of the best (by valid fitness) stays.
	 */
	public void selectConfigs(TreeNode[] templates) {
		List<TreeNode> candidates = new ArrayList<TreeNode>(Arrays.asList(templates));
		// Without levels, there is one round of modelsBeforeCacheUse evaluations per template, the
		// count after which the context answers from its cache.
		int[] evaluations = this.evaluations != null ? this.evaluations : new int[] {context.getModelsBeforeCacheUse()};
		for (int level = 0; level < evaluations.length; level++) {
			for (TreeNode template : candidates) {
				for (int i = 0; i < evaluations[level]; i++) {
					// Calls beyond modelsBeforeCacheUse recorded evaluations are answered from the
					// cache and add no new evaluation.
					context.getFitness(template);
				}
			}
			// Sorted by descending mean valid fitness, taken from each template's record.
			candidates.sort(Comparator.comparingDouble((TreeNode t) -> -getRecord(t).validFitness));
			// A fresh list detaches the survivors from the sorted list's subList view. For
			// example, survivors 5 out of 12 keeps the five best.
			candidates = new ArrayList<TreeNode>(candidates.subList(0, Math.min(survivors[level], candidates.size())));
		}
		selected = candidates;
	}

	/**
	 * Prints "validFitness;testFitness" of the template, the template itself when asked, the
	 * optional output, and ends the row.
	 */
	public void printTemplateResults(TreeNode template, boolean printTemplate) {
		System.out.println(getResults(template, printTemplate) + getOptionalOutput());
	}

	/**
	 * Prints the results of the selected templates not printed since the last resetPrintCache, as
	 * printTemplateResults does, in one row.
	 */
	public void printExtensiveTestResults(boolean printTemplate) {
		StringBuilder row = new StringBuilder();
		for (TreeNode template : selected) {
			// add returns false for a template already printed by any instance, and that template
			// is skipped.
			if (printCache.add(template.node.toString())) {
				row.append(row.length() > 0 ? ";" : "").append(getResults(template, printTemplate));
			}
		}
		// When every selected template was already printed, the row holds only the optional
		// output.
		System.out.println(row + getOptionalOutput());
	}

	private String getResults(TreeNode template, boolean printTemplate) {
		HashTableContainer record = getRecord(template);
		return record.validFitness + ";" + record.testFitness + (printTemplate ? ";" + template.node : "");
	}

	private String getOptionalOutput() {
		return optionalOutput == null ? "" : ";" + optionalOutput;
	}

	private HashTableContainer getRecord(TreeNode template) {
		return context.getIndividual(template.node.toString());
	}

	public void setOptionalOutput(String optionalOutput) {
		this.optionalOutput = optionalOutput;
	}

	public FitnessContextBase getContext() {
		return context;
	}

	public static void resetPrintCache() {
		printCache.clear();
	}

	/**
	 * Share of rows to validate on, falling with the data size: 1/n up to 100 rows, 0.1 above 500,
	 * 0.4*e^(0.00965n)/n between.
	 */
	public static double getValidDataPercent(AbstractGameData data) {
		int dataNum = data.getInstanceNumber();
		if (dataNum <= 100) {
			// Example: 50 rows give 0.02.
			return 1 / (double) dataNum;
		} else if (dataNum > 500) {
			return 0.1;
		}
		// Between the bounds the formula rises with size: 100 rows give about 0.0105, 300 about
		// 0.024, and 500 about 0.0997, close to the 0.1 used above 500.
		return 0.4 * (Math.exp(dataNum * 0.00965) / dataNum);
	}

	/** how many times more models small validation sets need: 0.1/validDataPercent */
	public static double getModelsMultiplier(AbstractGameData data, double validDataPercent) {
		// Example: validDataPercent 0.02 gives 5; the data is not read.
		return 0.1 / validDataPercent;
	}
}
