package game.classifiers;

import configuration.classifiers.ClassifierConfig;
import configuration.classifiers.ConnectableClassifierConfig;
import game.cSerialization.CCodeMainGenerator;
import game.cSerialization.CCodeUtils;
import game.cSerialization.XMLBuildUtils;
import game.models.ConnectableModel;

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
		classifier = (ClassifierBase) ConnectableModel.newInstance(child.getClassifierClass());
		classifier.init(child);
	}

	public void setMaxLearningVectors(int maxVectors) {
		classifier.setMaxLearningVectors(maxVectors);
	}

	public void storeLearningVector(double[] input, double[] output, double weight) {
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

	/**
	 * Writes the child's function, a function on the full input row that calls it on the selected
	 * inputs, and a main; null if the child cannot write C.
	 */
	public String toCCode(StringBuilder code, StringBuilder xml) {
		StringBuilder childCode = new StringBuilder(CCodeUtils.getGlobalIncludes());
		StringBuilder childXml = new StringBuilder();
		String childName = classifier.toCCode(childCode, childXml);
		if (childName == null) return null;
		String functionName = CCodeUtils.getUniqueFunctionName(getClass());
		code.append(childCode);
		CCodeUtils.getCClassificationHeader(functionName, inputsNumber, code);
		ConnectableModel.appendSelection(code, selectedInputs, inputsNumber);
		code.append("return ").append(childName).append("(selected);\n}\n\n");
		CCodeMainGenerator.writeMainMethod(functionName, inputsNumber, outputsNumber, code);
		XMLBuildUtils.outputXMLStart(xml, this);
		xml.append(childXml);
		XMLBuildUtils.outputXMLEnd(xml, this, functionName);
		return functionName;
	}
}
