/*
 * Config for SVMModel with gamma and C, both 1.0 by default. Both are primitives, so the inherited
 * clone copies them fully.
 */
package configuration.models.single;

import configuration.models.ModelConfig;
import game.models.single.SVMModel;

/**
 * An RBF-kernel support vector regression.
 */
public class SVMModelConfig extends ModelConfig {
	protected double gamma = 1.0;
	protected double paramC = 1.0;

	public double getGamma() {
		return gamma;
	}

	public void setGamma(double gamma) {
		this.gamma = gamma;
	}

	public double getParamC() {
		return paramC;
	}

	public void setParamC(double paramC) {
		this.paramC = paramC;
	}

	public Class getModelClass() {
		return SVMModel.class;
	}

	public String toString() {
		// The defaults give SVMModel{gamma=1.0 C=1.0}.
		return "SVMModel{gamma=" + gamma + " C=" + paramC + "}";
	}
}
