package game.classifiers;

import game.cSerialization.CSerialization;

/**
 * A classifier gives one score per class for an input row.
 */
public interface Classifier extends CSerialization {
	public int getInputsNumber();

	public int getOutputsNumber();

	public double[] getOutput(double[] input);
}
