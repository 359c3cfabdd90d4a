/*
 * Base data holder. Subclasses pass row lists to initData, and optionally weights and a time
 * column; after that the getters expose the arrays directly. Column counts are read from the first
 * row and the mining type from the output width, so all rows are expected to share those widths.
 */
package game.data;

import java.util.List;

/**
 * Holds the rows that the subclasses read; inputs and outputs are indexed [row][column].
 */
public abstract class AbstractGameData implements GameData {
	protected double[][] ivectors;
	protected double[][] oattrs;
	protected int iNumber;
	protected int oNumber;
	protected int instances;
	protected double[] instanceWeights;
	protected double[] timeColumn;
	protected MiningType dataType;

	protected void initData(List<double[]> inputs, List<double[]> outputs) {
		ivectors = inputs.toArray(new double[0][]);
		oattrs = outputs.toArray(new double[0][]);
		instances = ivectors.length;
		// An empty list gives 0 rows and 0 input columns instead of an index error.
		iNumber = instances > 0 ? ivectors[0].length : 0;
		oNumber = oattrs.length > 0 ? oattrs[0].length : 0;
		setDataType();
	}

	protected void initWeights(List<Double> weights) {
		instanceWeights = toArray(weights);
	}

	protected void initTime(List<Double> time) {
		timeColumn = toArray(time);
	}

	private static double[] toArray(List<Double> values) {
		double[] result = new double[values.size()];
		// Unboxing throws NullPointerException on a null element.
		for (int i = 0; i < result.length; i++)
			result[i] = values.get(i);
		return result;
	}

	/**
	 * Several (one-hot) output columns mean classification, a single one regression.
	 */
	protected void setDataType() {
		// Example: a three-class one-hot target gives oNumber 3 and CLASSIFICATION; a numeric
		// target gives 1 and REGRESSION.
		dataType = oNumber > 1 ? MiningType.CLASSIFICATION : MiningType.REGRESSION;
	}

	public MiningType getDataType() {
		return dataType;
	}

	public double[] getInputVector(int index) {
		return ivectors[index];
	}

	public double[] getOutputAttributes(int index) {
		return oattrs[index];
	}

	public int getInstanceNumber() {
		return instances;
	}

	public double[][] getInputVectors() {
		// These are the internal arrays, so changes made by callers alter the data.
		return ivectors;
	}

	public double[][] getOutputAttrs() {
		return oattrs;
	}

	/**
	 * One weight per row, or null when the data has no weights.
	 */
	public double[] getInstanceWeights() {
		return instanceWeights;
	}

	public int getONumber() {
		return oNumber;
	}

	public int getINumber() {
		return iNumber;
	}
}
