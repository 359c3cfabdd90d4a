/*
 * Fits a polynomial in each input, with no cross terms, by weighted ridge regression. getTerms
 * expands a row into an intercept and the powers 1..degree of every input, and learn regresses the
 * targets on those expansions. getOutput and the generated C both evaluate the same dot product.
 */
package game.models.single;

import configuration.models.ModelConfig;
import configuration.models.single.PolynomialModelConfig;
import game.cSerialization.CCodeUtils;
import game.cSerialization.XMLBuildUtils;
import game.evolution.treeEvolution.supportAlgorithms.RidgeLinearRegression;
import game.models.ModelLearnableBase;

import java.util.Arrays;

/**
 * A least-squares polynomial: coefficients[0] + sum over inputs j and powers d of
 * coefficients[1 + j*degree + d-1] * input[j]^d.
 */
public class PolynomialModel extends ModelLearnableBase {
	protected int degree;
	protected double[] coefficients;

	public void init(ModelConfig cfg) {
		super.init(cfg);
		degree = ((PolynomialModelConfig) cfg).getDegree();
	}

	private double[] getTerms(double[] input) {
		// Layout example: degree 2 and inputs {x0, x1} give {1, x0, x0², x1, x1²}, of length 1 +
		// 2·2 = 5. Degree 0 leaves only the intercept.
		double[] terms = new double[1 + input.length * degree];
		terms[0] = 1;
		for (int j = 0; j < input.length; j++) {
			double power = 1;
			for (int d = 0; d < degree; d++) {
				// Powers are built by repeated multiplication, so each term costs one product.
				power *= input[j];
				terms[1 + j * degree + d] = power;
			}
		}
		return terms;
	}

	public void learn() {
		double[][] terms = new double[learning_vectors][];
		double[][] targets = new double[learning_vectors][];
		for (int i = 0; i < learning_vectors; i++) {
			terms[i] = getTerms(inputVect[i]);
			targets[i] = new double[] {target[i]};
		}
		// A tiny ridge keeps the solve stable for constant or collinear inputs.
		coefficients = RidgeLinearRegression.performRegression(terms, targets, Arrays.copyOf(weights, learning_vectors), 1e-9);
		postLearnActions();
	}

	public double getOutput(double[] input) {
		double[] terms = getTerms(input);
		double output = 0;
		for (int i = 0; i < terms.length; i++) {
			output += coefficients[i] * terms[i];
		}
		return output;
	}

	public Class getConfigClass() {
		return PolynomialModelConfig.class;
	}

	public ModelConfig getConfig() {
		PolynomialModelConfig cfg = (PolynomialModelConfig) super.getConfig();
		// The degree is written back so that the returned config rebuilds an equal model.
		cfg.setDegree(degree);
		return cfg;
	}

	public String toCCode(StringBuilder code, StringBuilder xml) {
		String functionName = CCodeUtils.getUniqueFunctionName(getClass());
		CCodeUtils.getCRegressionHeader(functionName, inputsNumber, code);
		CCodeUtils.convertArray(coefficients, "coefficients", code);
		// The generated loops mirror getTerms, so the C function indexes coefficients in the same
		// layout as getOutput.
		code.append("double output = coefficients[0];\n")
			.append("for (int j = 0; j < ").append(inputsNumber).append("; j++) {\n")
			.append("double power = 1;\n")
			.append("for (int d = 0; d < ").append(degree).append("; d++) {\n")
			.append("power *= input[j];\n")
			.append("output += coefficients[1 + j * ").append(degree).append(" + d] * power;\n")
			.append("}\n}\nreturn output;\n}\n");
		XMLBuildUtils.outputXML(xml, this, functionName);
		return functionName;
	}
}
