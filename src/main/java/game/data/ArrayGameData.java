/*
 * Wraps ready-made input and output arrays as a data set, taking the vector widths from the first
 * rows and the instance count from the row count.
 */
package game.data;

public class ArrayGameData extends AbstractGameData 
{
	public ArrayGameData(double[][] inputs, double[][] outputs)
	{
		ivectors = inputs;
		oattrs = outputs;
		// An empty inputs or outputs array fails here with ArrayIndexOutOfBoundsException.
		iNumber = inputs[0].length;
		oNumber = outputs[0].length;
		instances = inputs.length;
		setDataType();
	}
	
	public ArrayGameData(double[][] inputs, double[][] outputs, double[] weights, double[] time) {
		this(inputs, outputs);
		instanceWeights = weights;
		timeColumn = time;
	}	
	
}
