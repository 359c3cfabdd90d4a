/*
 * Holds the C and gamma values that RapidSVMClassifier passes to the LibSVM learner, both 1.0 by
 * default. The fields are primitives, so the inherited shallow clone is a full copy.
 */
package configuration.classifiers.single.rapidMiner;

import configuration.classifiers.ClassifierConfig;
import game.classifiers.single.rapidMiner.RapidSVMClassifier;

/**
 * An RBF-kernel SVM classifier learned through RapidMiner.
 */
public class RapidSVMConfig extends ClassifierConfig {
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

	public Class getClassifierClass() {
		return RapidSVMClassifier.class;
	}

	public String toString() {
		// Both values are part of the key, so configs that differ only in C or gamma are cached
		// separately.
		return "RapidSVM{gamma=" + gamma + " C=" + paramC + "}";
	}
}
