package game.models;

import configuration.models.ModelConfig;

/**
 * The root model of a regression template (a ConnectableModelConfig): applies the input selection
 * and learns its child model on the selected inputs.
 * TODO(models helper): implement.
 */
public class ConnectableModel extends ModelLearnableBase {
	public void init(ModelConfig cfg) {
		throw new UnsupportedOperationException();
	}

	public void learn() {
		throw new UnsupportedOperationException();
	}

	/** The full input row; the selection is applied here. */
	public double getOutput(double[] input) {
		throw new UnsupportedOperationException();
	}

	/** Frees the stored rows; getOutput still works. */
	public void deleteLearningVectors() {
		throw new UnsupportedOperationException();
	}

	public Class getConfigClass() {
		throw new UnsupportedOperationException();
	}

	public String toCCode(StringBuilder code, StringBuilder xml) {
		throw new UnsupportedOperationException();
	}
}
