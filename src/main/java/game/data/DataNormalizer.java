/*
 * Declares a serializable normalizer that is first fitted with init on input and output arrays. It
 * then maps input vectors, output vectors and single targets to and from normalized form.
 */
package game.data;

import java.io.Serializable;

public abstract class DataNormalizer implements Serializable {
		
	public abstract void init(double[][] ivectors, double[][] oattrs);
    
	public abstract double[] normalizeOutputVector(double[] val);

	public abstract double[] denormalizeOutputVector(double[] val);
	
	public abstract String[] normalizeInputs(String[] inputs);

	public abstract double[] normalizeInputVector(double[] val);
	
	public abstract double denormalizeTarget(double target);
	
	public abstract double normalizeTarget(double target);

}
