/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.example;

import com.rapidminer.example.table.MemoryExampleTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A live view of a table, with an optional label and, once a model is applied, predicted labels. */
public class ExampleSet implements Serializable {
	private final MemoryExampleTable table;
	private final Attribute label;
	private final double[] predictedLabels;

	public ExampleSet(MemoryExampleTable table, Attribute label, double[] predictedLabels) {
		this.table = table;
		this.label = label;
		this.predictedLabels = predictedLabels;
	}

	public MemoryExampleTable getExampleTable() {
		return table;
	}

	public Example getExample(int index) {
		// Without predictions the predicted label is NaN here; a RapidMiner model instead adds a
		// predicted label attribute whose values it writes into the table.
		return new Example(predictedLabels == null ? Double.NaN : predictedLabels[index]);
	}

	/** The same view with one predicted label per example. */
	public ExampleSet withPredictedLabels(double[] predictions) {
		return new ExampleSet(table, label, predictions);
	}

	public int size() {
		return table.size();
	}

	/** All attributes but the label, in table order. */
	public List<Attribute> getRegularAttributes() {
		List<Attribute> regular = new ArrayList<Attribute>(table.getAttributes());
		regular.remove(label);
		return regular;
	}

	/** The values of the regular attributes of an example, in table order. */
	public double[] getRegularValues(int index) {
		List<Attribute> attributes = table.getAttributes();
		double[] values = new double[getRegularAttributes().size()];
		for (int c = 0, i = 0; c < attributes.size(); c++)
			if (attributes.get(c) != label)
				values[i++] = table.getDataRow(index).get(c);
		return values;
	}

	public double getLabelValue(int index) {
		return table.getDataRow(index).get(table.getAttributes().indexOf(label));
	}
}
