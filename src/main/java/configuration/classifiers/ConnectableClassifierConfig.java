/*
 * Root node of a classification template: a boolean mask over the data's inputs plus one child
 * classifier config, which the ConnectableClassifier built from it applies. The mask and the child
 * are shared by reference until clone, which copies the mask and deep-clones the child so that
 * evolved variants stay independent.
 */
package configuration.classifiers;

import configuration.ConfigurationFactory;
import game.classifiers.ConnectableClassifier;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.InnerFitnessNode;

import java.util.Arrays;

/**
 * The root of a classification template: the selected inputs and the classifier learned on them.
 */
public class ConnectableClassifierConfig extends ClassifierConfig implements InnerFitnessNode {
	protected boolean[] selectedInputs;
	protected ClassifierConfig node;

	/** All inputs start selected. */
	public ConnectableClassifierConfig(int inputsNumber) {
		selectedInputs = new boolean[inputsNumber];
		Arrays.fill(selectedInputs, true);
	}

	/** Keeps the reference, so later changes to the child reach the classifiers built afterwards. */
	public void addNode(FitnessNode node) {
		this.node = (ClassifierConfig) node;
	}

	/**
	 * The index is ignored; there is only one child.
	 */
	public FitnessNode getNode(int index) {
		return node;
	}

	/** The live selection array: classifiers built afterwards learn on the inputs set here. */
	public boolean[] getSelectedInputs() {
		return selectedInputs;
	}

	public Class getClassifierClass() {
		return ConnectableClassifier.class;
	}

	public Object clone() {
		ConnectableClassifierConfig copy = (ConnectableClassifierConfig) super.clone();
		copy.selectedInputs = selectedInputs.clone();
		// A child must be added before cloning, or this dereference fails.
		copy.node = (ClassifierConfig) node.clone();
		return copy;
	}

	public String toString() {
		// Example: mask {true,false} with a default SVM child gives
		// ConnectableClassifier{inputs=10 RapidSVM{gamma=1.0 C=1.0}}.
		return "ConnectableClassifier{" + ConfigurationFactory.selectionToString(selectedInputs) + " " + node + "}";
	}
}
