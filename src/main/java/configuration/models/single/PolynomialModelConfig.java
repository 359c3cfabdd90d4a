/*
 * Single-parameter config for PolynomialModel; degree defaults to 2 and is part of the key.
 */
package configuration.models.single;

import configuration.models.ModelConfig;
import game.models.single.PolynomialModel;

/**
 * A least-squares polynomial: an intercept plus every power 1..degree of every input.
 */
public class PolynomialModelConfig extends ModelConfig {
	protected int degree = 2;

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		// No range check is made; with degree 2 and 3 inputs, the class description gives 1 + 3*2
		// = 7 terms.
		this.degree = degree;
	}

	public Class getModelClass() {
		return PolynomialModel.class;
	}

	public String toString() {
		return "PolynomialModel{degree=" + degree + "}";
	}
}
