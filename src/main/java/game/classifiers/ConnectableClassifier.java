/*
 * Wraps a child classifier created from the config's child node and masks every row before it
 * reaches the child, both in learning and in prediction. Calls must go init,
 * setMaxLearningVectors, storeLearningVector, learn, because storage is delegated to the child and
 * this object's own arrays are never allocated. The full widths are recorded here for the C
 * export.
 */
package game.classifiers;

import configuration.classifiers.ClassifierConfig;
import configuration.classifiers.ConnectableClassifierConfig;
import game.models.ConnectableModel;
import game.models.ModelLearnableBase;

/**
 * The root classifier of a classification template (a ConnectableClassifierConfig): applies the
 * input selection and learns its child classifier on the selected inputs.
 */
public class ConnectableClassifier extends ClassifierBase {
	protected ClassifierBase classifier;
	protected boolean[] selectedInputs;

	/** The selection is copied, so a learned classifier keeps its inputs when the template changes. */
	public void init(ClassifierConfig cfg) {
		super.init(cfg);
		ConnectableClassifierConfig config = (ConnectableClassifierConfig) cfg;
		selectedInputs = config.getSelectedInputs().clone();
		ClassifierConfig child = (ClassifierConfig) config.getNode(0);
		// The child's class comes from its config and is created reflectively by
		// ModelLearnableBase.newInstance.
		classifier = (ClassifierBase) ModelLearnableBase.newInstance(child.getClassifierClass());
		classifier.init(child);
	}

	public void setMaxLearningVectors(int maxVectors) {
		classifier.setMaxLearningVectors(maxVectors);
	}

	public void storeLearningVector(double[] input, double[] output, double weight) {
		// These are the unmasked widths; the child records the masked ones.
		inputsNumber = input.length;
		outputsNumber = output.length;
		classifier.storeLearningVector(ConnectableModel.selectInputs(input, selectedInputs), output, weight);
	}

	public void learn() {
		classifier.learn();
	}

	/** One score per class for the full input row; the largest is the predicted class. */
	public double[] getOutput(double[] input) {
		return classifier.getOutput(ConnectableModel.selectInputs(input, selectedInputs));
	}

	public String toCCode(StringBuilder code, StringBuilder xml) {
		return ConnectableModel.rootToCCode(this, classifier, selectedInputs, inputsNumber, outputsNumber, code, xml);
	}
}
