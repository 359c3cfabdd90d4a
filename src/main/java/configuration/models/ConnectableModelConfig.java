/*
 * Regression counterpart of ConnectableClassifierConfig: an input mask plus one child ModelConfig,
 * which ConnectableModel learns on the selected columns. The mask and the child are shared by
 * reference until clone copies the mask array and deep-clones the child.
 */
package configuration.models;

import configuration.ConfigurationFactory;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.InnerFitnessNode;
import game.models.ConnectableModel;

import java.util.Arrays;

/**
 * The root of a regression template: the selected inputs and the model learned on them.
 */
public class ConnectableModelConfig extends ModelConfig implements InnerFitnessNode {
	protected boolean[] selectedInputs;
	protected ModelConfig node;

	/** All inputs start selected. */
	public ConnectableModelConfig(int inputsNumber) {
		selectedInputs = new boolean[inputsNumber];
		Arrays.fill(selectedInputs, true);
	}

	/** Keeps the reference, so later changes to the child reach the models built afterwards. */
	public void addNode(FitnessNode node) {
		this.node = (ModelConfig) node;
	}

	/**
	 * The index is ignored; there is one child.
	 */
	public FitnessNode getNode(int index) {
		return node;
	}

	/** The live selection array: models built afterwards learn on the inputs set here. */
	public boolean[] getSelectedInputs() {
		return selectedInputs;
	}

	public Class getModelClass() {
		return ConnectableModel.class;
	}

	public Object clone() {
		ConnectableModelConfig copy = (ConnectableModelConfig) super.clone();
		copy.selectedInputs = selectedInputs.clone();
		// A child must be added first, or this dereference fails.
		copy.node = (ModelConfig) node.clone();
		return copy;
	}

	public String toString() {
		// Example: mask {false,true,true} with a constant child gives ConnectableModel{inputs=011
		// ConstantModel}.
		return "ConnectableModel{" + ConfigurationFactory.selectionToString(selectedInputs) + " " + node + "}";
	}
}
