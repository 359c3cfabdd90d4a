/*
 * One-vs-rest classifier. learn builds one model per output column from the shared ModelConfig and
 * trains it on that column of the one-hot targets. getOutput gathers the models' answers into a
 * score vector. Rows and weights come from ClassifierBase, so learn must come after the storing
 * calls.
 */
package game.classifiers.single;

import configuration.classifiers.ClassifierConfig;
import configuration.classifiers.single.ClassifierModelConfig;
import configuration.models.ModelConfig;
import game.cSerialization.CCodeUtils;
import game.cSerialization.XMLBuildUtils;
import game.classifiers.ClassifierBase;
import game.models.Model;
import game.models.ModelLearnableBase;

/**
 * One regression model per class, each learned on 0/1 targets; the scores are their outputs.
 */
public class ClassifierModel extends ClassifierBase {
	protected ModelConfig modelConfig;
	protected Model[] models;

	public void init(ClassifierConfig cfg) {
		super.init(cfg);
		modelConfig = (ModelConfig) ((ClassifierModelConfig) cfg).getNode(0);
	}

	public void learn() {
		// outputsNumber comes from the last stored row; if no rows were stored it stays 0 and no
		// model is made.
		models = new Model[outputsNumber];
		for (int c = 0; c < outputsNumber; c++) {
			models[c] = (Model) ModelLearnableBase.newInstance(modelConfig.getModelClass());
			models[c].init(modelConfig);
			models[c].setMaxLearningVectors(learning_vectors);
			for (int i = 0; i < learning_vectors; i++) {
				// Example: a row with target {0,1,0} teaches model 1 the value 1 and models 0 and
				// 2 the value 0, each with the row's weight.
				models[c].storeLearningVector(inputVect[i], target[i][c], weights[i]);
			}
			models[c].learn();
		}
	}

	public double[] getOutput(double[] input) {
		double[] output = new double[models.length];
		for (int c = 0; c < models.length; c++) {
			// Scores are raw model outputs, not normalized, so they need not sum to 1.
			output[c] = models[c].getOutput(input);
		}
		return output;
	}

	/** The models' functions and one that returns a new array of their outputs; null if a model cannot write C. */
	public String toCCode(StringBuilder code, StringBuilder xml) {
		String[] names = new String[models.length];
		StringBuilder modelsXml = new StringBuilder();
		for (int c = 0; c < models.length; c++) {
			// The models' XML is gathered separately and wrapped in this classifier's element only
			// after every model has written C code.
			names[c] = models[c].toCCode(code, modelsXml);
			if (names[c] == null) return null;
		}
		String functionName = CCodeUtils.getUniqueFunctionName(getClass());
		CCodeUtils.getCClassificationHeader(functionName, inputsNumber, code);
		CCodeUtils.getCRegModelArray(names, "models", code);
		// The generated function fills a newly allocated array by calling each model function
		// through the models array.
		code.append("double* output = new double[").append(models.length).append("];\n")
			.append("for (int c = 0; c < ").append(models.length).append("; c++) output[c] = models[c](input);\n")
			.append("return output;\n}\n");
		XMLBuildUtils.outputXMLStart(xml, this);
		xml.append(modelsXml);
		XMLBuildUtils.outputXMLEnd(xml, this, functionName);
		return functionName;
	}
}
