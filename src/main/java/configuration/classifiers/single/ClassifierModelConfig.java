/*
 * Config of a one-vs-rest classifier. ClassifierModel instantiates the child ModelConfig once per
 * class, and clone deep-copies that child.
 */
package configuration.classifiers.single;

import configuration.classifiers.ClassifierConfig;
import configuration.models.ModelConfig;
import game.classifiers.single.ClassifierModel;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.InnerFitnessNode;

/**
 * A classifier made of one model of the child config for each class.
 */
public class ClassifierModelConfig extends ClassifierConfig implements InnerFitnessNode {
	protected ModelConfig node;

	/** Keeps the reference, so later changes to the child reach the classifiers built afterwards. */
	public void addNode(FitnessNode node) {
		this.node = (ModelConfig) node;
	}

	/**
	 * The index is ignored; the single child is returned.
	 */
	public FitnessNode getNode(int index) {
		return node;
	}

	public Class getClassifierClass() {
		return ClassifierModel.class;
	}

	public Object clone() {
		ClassifierModelConfig copy = (ClassifierModelConfig) super.clone();
		copy.node = (ModelConfig) node.clone();
		return copy;
	}

	public String toString() {
		// The literal <outputs> holds the place of the class count, which this config has no field
		// for; e.g. ClassifierModel{<outputs>x PolynomialModel{degree=2}}.
		return "ClassifierModel{<outputs>x " + node + "}";
	}
}
