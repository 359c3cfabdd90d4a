/*
 * Loads an ARFF file with Weka into the row lists of AbstractGameData, reading every row in one
 * pass. Any read error becomes a RuntimeException that names the file.
 */
package game.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import weka.core.Attribute;
import weka.core.Instances;
import weka.core.converters.ArffLoader.ArffReader;

/**
 * Reads an ARFF file. Numeric attributes are inputs, the last attribute is the target:
 * a nominal one gives one-hot output columns, a numeric one a single output.
 */
public class ArffGameData extends AbstractGameData {

	public ArffGameData(String fileName) {
		Instances data;
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			data = new ArffReader(br).getData();
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + fileName, e);
		}
		Attribute target = data.attribute(data.numAttributes() - 1);
		List<double[]> inputs = new ArrayList<double[]>(data.numInstances());
		List<double[]> outputs = new ArrayList<double[]>(data.numInstances());
		for (int i = 0; i < data.numInstances(); i++) {
			// The row is sized for every non-target attribute, then trimmed to the numeric ones
			// found.
			double[] row = new double[data.numAttributes() - 1];
			int n = 0;
			for (int j = 0; j < row.length; j++)
				if (data.attribute(j).isNumeric())
					row[n++] = data.instance(i).value(j);
			inputs.add(Arrays.copyOf(row, n));
			double value = data.instance(i).value(target);
			double[] output = new double[target.isNominal() ? target.numValues() : 1];
			if (target.isNominal())
				output[(int) value] = 1.0;
			else
				output[0] = value;
			outputs.add(output);
		}
		initData(inputs, outputs);
	}
}
