/*
 * Turns a classification template into a ConnectableClassifier learned on chosen rows, and scores
 * it by accuracy: the share of rows whose predicted class equals the stored class. Subclasses
 * decide which rows are used. learnModel stores the rows' vectors, with the data's instance
 * weights when present. evaluate measures accuracy on the validation rows and on the test rows,
 * and remembers the classifier with the best validation accuracy seen since init.
 */
package game.evolution.treeEvolution.context;

import configuration.classifiers.ClassifierConfig;

import game.cSerialization.CSerialization;
import game.classifiers.ConnectableClassifier;
import game.data.AbstractGameData;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;

/**
 * Learns classification templates; the fitness is the share of rows classified right.
 */
public abstract class ClassifierContextBase extends FitnessContextBase {
	/** class of each row */
	protected int[] classes;
	protected ConnectableClassifier bestValidModel;
	protected double bestValidFitness;

	@Override
	protected void initContextVariables(AbstractGameData data) {
		super.initContextVariables(data);
		// Each row's class is the index of its largest output attribute, so a one-hot row gets the
		// position of its 1. getAccuracy compares predictions against this array by row number.
		classes = EvolutionUtils.convertOutputData(data.getOutputAttrs());
		bestValidModel = null;
		// Starting at negative infinity lets the first evaluated classifier become the best, even
		// one that scores 0.
		bestValidFitness = Double.NEGATIVE_INFINITY;
	}

	/** The classifier with the best valid fitness learned since init. */
	public ConnectableClassifier getBestValidModel() {
		return bestValidModel;
	}

	@Override
	protected CSerialization learnModel(FitnessNode node, int[] rows) {
		ConnectableClassifier classifier = new ConnectableClassifier();
		classifier.init((ClassifierConfig) node);
		classifier.setMaxLearningVectors(rows.length);
		double[] weights = data.getInstanceWeights();
		for (int row : rows) {
			if (weights == null) {
				classifier.storeLearningVector(data.getInputVector(row), data.getOutputAttributes(row));
			} else {
				classifier.storeLearningVector(data.getInputVector(row), data.getOutputAttributes(row), weights[row]);
			}
		}
		classifier.learn();
		return classifier;
	}

	@Override
	protected Fitness evaluate(CSerialization model, FitnessNode node, int[] validRows) {
		ConnectableClassifier classifier = (ConnectableClassifier) model;
		double validFitness = getAccuracy(classifier, validRows);
		// With no test rows the test fitness copies the valid one, so a valid accuracy of 0.8
		// gives Fitness(0.8, 0.8).
		Fitness fitness = new Fitness(validFitness, testIndex.length == 0 ? validFitness : getAccuracy(classifier, testIndex));
		// Parallel evaluations share these two fields. The strict comparison keeps the earlier
		// classifier when two reach the same accuracy.
		synchronized (this) {
			if (validFitness > bestValidFitness) {
				bestValidFitness = validFitness;
				bestValidModel = classifier;
			}
		}
		return fitness;
	}

	/** The share of rows whose largest output is at their class. */
	protected double getAccuracy(ConnectableClassifier classifier, int[] rows) {
		double[][] outputs = new double[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			outputs[i] = classifier.getOutput(data.getInputVector(rows[i]));
		}
		int[] predicted = EvolutionUtils.convertOutputData(outputs);
		int right = 0;
		for (int i = 0; i < rows.length; i++) {
			if (predicted[i] == classes[rows[i]]) {
				right++;
			}
		}
		// Example: 4 of 5 rows right gives 0.8. An empty row set gives 0/0, which is NaN.
		return right / (double) rows.length;
	}
}
