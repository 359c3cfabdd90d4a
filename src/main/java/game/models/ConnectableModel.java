/*
 * Wraps a learnable model so that it sees only the selected input columns. init copies the
 * selection and builds the child from the template's first node. Learning rows and predictions
 * pass through selectInputs before they reach the child, and rootToCCode writes C that makes the
 * same selection before it calls the child's generated function. rootToCCode also serves roots
 * that are not Models, for which it writes a classification header.
 */
package game.models;

import configuration.models.ConnectableModelConfig;
import configuration.models.ModelConfig;
import game.cSerialization.CCodeMainGenerator;
import game.cSerialization.CSerialization;
import game.cSerialization.CCodeUtils;
import game.cSerialization.XMLBuildUtils;

import java.util.Arrays;

/**
 * The root model of a regression template (a ConnectableModelConfig): applies the input selection
 * and learns its child model on the selected inputs.
 */
public class ConnectableModel extends ModelLearnableBase {
	protected ModelLearnableBase model;
	protected boolean[] selectedInputs;

	/** The selection is copied, so a learned model keeps its inputs when the template changes. */
	public void init(ModelConfig cfg) {
		super.init(cfg);
		ConnectableModelConfig config = (ConnectableModelConfig) cfg;
		selectedInputs = config.getSelectedInputs().clone();
		// The child is created by reflection from the class its config names and is then
		// initialised with that same config.
		model = (ModelLearnableBase) newInstance(((ModelConfig) config.getNode(0)).getModelClass());
		model.init((ModelConfig) config.getNode(0));
	}

	/** The selected entries of a full input row. */
	public static double[] selectInputs(double[] input, boolean[] selectedInputs) {
		// Uses two passes, counting first and then copying in column order. Example: input {5,6,7}
		// with selection {true,false,true} gives {5,7}. The selection must be at least as long as
		// the row.
		int count = 0;
		for (int i = 0; i < input.length; i++) {
			if (selectedInputs[i]) count++;
		}
		double[] selected = new double[count];
		count = 0;
		for (int i = 0; i < input.length; i++) {
			if (selectedInputs[i]) selected[count++] = input[i];
		}
		return selected;
	}

	public void setMaxLearningVectors(int maxVectors) {
		// Capacity goes only to the child, which stores the reduced rows; this object keeps no
		// rows of its own.
		model.setMaxLearningVectors(maxVectors);
	}

	public void storeLearningVector(double[] input, double target, double weight) {
		// Records the full row width, which the C export needs. The base two-argument store also
		// ends up here through dynamic dispatch.
		inputsNumber = input.length;
		model.storeLearningVector(selectInputs(input, selectedInputs), target, weight);
	}

	public void learn() {
		model.learn();
		postLearnActions();
	}

	/** The full input row; the selection is applied here. */
	public double getOutput(double[] input) {
		return model.getOutput(selectInputs(input, selectedInputs));
	}

	/** Frees the stored rows; getOutput still works. */
	public void deleteLearningVectors() {
		// Replacing the child's arrays with empty ones drops its references to the stored rows.
		model.setMaxLearningVectors(0);
	}

	public Class getConfigClass() {
		return ConnectableModelConfig.class;
	}

	/**
	 * Writes the child's function, a function on the full input row that calls it on the selected
	 * inputs, and a main; null if the child cannot write C.
	 */
	public String toCCode(StringBuilder code, StringBuilder xml) {
		return rootToCCode(this, model, selectedInputs, inputsNumber, 1, code, xml);
	}

	/**
	 * The C code of a connectable root (a Model, or else a Classifier): the child's function, a
	 * function on the full input row that calls it on the selected inputs, and a main; null if the
	 * child cannot write C.
	 */
	public static String rootToCCode(CSerialization root, CSerialization child, boolean[] selectedInputs,
			int inputsNumber, int outputsNumber, StringBuilder code, StringBuilder xml) {
		StringBuilder childCode = new StringBuilder(CCodeUtils.getGlobalIncludes());
		StringBuilder childXml = new StringBuilder();
		String childName = child.toCCode(childCode, childXml);
		// The child's code is built in separate builders first, so a child without C support
		// leaves code and xml untouched.
		if (childName == null) return null;
		String functionName = CCodeUtils.getUniqueFunctionName(root.getClass());
		code.append(childCode);
		if (root instanceof Model) {
			CCodeUtils.getCRegressionHeader(functionName, inputsNumber, code);
		} else {
			CCodeUtils.getCClassificationHeader(functionName, inputsNumber, code);
		}
		int[] indexes = new int[inputsNumber];
		int count = 0;
		// Only the first inputsNumber selection entries are read, so inputsNumber must already be
		// set by storing learning rows. Example: selection {true,false,true} with 3 inputs gives
		// indexes {0,2}.
		for (int i = 0; i < inputsNumber; i++) {
			if (selectedInputs[i]) indexes[count++] = i;
		}
		indexes = Arrays.copyOf(indexes, count);
		CCodeUtils.convertArray(indexes, "indexes", code);
		code.append("double selected[").append(indexes.length).append("];\n")
			.append("for (int i = 0; i < ").append(indexes.length).append("; i++) selected[i] = input[indexes[i]];\n")
			.append("return ").append(childName).append("(selected);\n}\n\n");
		CCodeMainGenerator.writeMainMethod(functionName, inputsNumber, outputsNumber, code);
		XMLBuildUtils.outputXMLStart(xml, root);
		xml.append(childXml);
		XMLBuildUtils.outputXMLEnd(xml, root, functionName);
		return functionName;
	}
}
