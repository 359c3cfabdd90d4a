/*
 * Predicts the same value for every input. learn takes the weighted mean of the stored targets,
 * and the C export writes a function that returns that number.
 */
package game.models.single;

import configuration.models.single.ConstantModelConfig;
import game.cSerialization.CCodeUtils;
import game.cSerialization.XMLBuildUtils;
import game.models.ModelLearnableBase;

/**
 * Answers the weighted mean of its targets.
 */
public class ConstantModel extends ModelLearnableBase {
	protected double constant;

	public void learn() {
		double sum = 0, weightSum = 0;
		for (int i = 0; i < learning_vectors; i++) {
			sum += weights[i] * target[i];
			weightSum += weights[i];
		}
		// Example: targets 2 and 4 with weights 1 and 3 give (2 + 12) / 4 = 3.5.
		constant = sum / weightSum;
		postLearnActions();
	}

	public double getOutput(double[] input) {
		return constant;
	}

	public Class getConfigClass() {
		return ConstantModelConfig.class;
	}

	public String toCCode(StringBuilder code, StringBuilder xml) {
		String functionName = CCodeUtils.getUniqueFunctionName(getClass());
		CCodeUtils.getCRegressionHeader(functionName, inputsNumber, code);
		// append(double) writes Java's decimal form, such as 3.5 or 1.0E-5, and both are valid C
		// literals.
		code.append("return ").append(constant).append(";\n}\n");
		XMLBuildUtils.outputXML(xml, this, functionName);
		return functionName;
	}
}
