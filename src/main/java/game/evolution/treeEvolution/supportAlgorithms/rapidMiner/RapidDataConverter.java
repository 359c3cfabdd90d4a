package game.evolution.treeEvolution.supportAlgorithms.rapidMiner;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.example.table.DoubleArrayDataRow;
import com.rapidminer.example.table.MemoryExampleTable;
import com.rapidminer.tools.Ontology;

import java.util.LinkedList;
import java.util.List;

/**
 * Class allows to convert data given in double arrays and output classes
 * (depending on classifier or regression task respectively) to RapidMiner
 * example set.
 */
public class RapidDataConverter {

	/**
	 * Conversion requires for outputs class defined by array where ones are for
	 * index of the class chosen and zeros elsewhere.
	 */
	public static ExampleSet convertData(double[][] inputs, double[][] outputs) {
		// set input attributes
		List<Attribute> inputAttributes = new LinkedList<Attribute>();
		// The first input row fixes the attribute count, so all rows need that length and an empty
		// inputs array throws here. Attributes are named a0, a1, and so on.
		for (int i = 0; i < inputs[0].length; i++) {
			inputAttributes.add(AttributeFactory.createAttribute("a" + i,
					Ontology.REAL));
		}

		// set output attribute
		Attribute label;
		// A single output row selects regression, read as outputs[0][example]; otherwise each
		// example has its own one-hot row, read as outputs[example][class].
		if (outputs.length == 1)
			label = AttributeFactory.createAttribute("label", Ontology.REAL);
		else{
			label = AttributeFactory.createAttribute("label", Ontology.NOMINAL);
		}
		inputAttributes.add(label);

		// create table
		MemoryExampleTable rapidTable = new MemoryExampleTable(inputAttributes);

		// add data
		for (int i = 0; i < inputs.length; i++) {
			// One slot longer than an input row, so the label always sits in the last position.
			double data[] = new double[inputAttributes.size()];
			System.arraycopy(inputs[i], 0, data, 0, inputs[i].length);

			// output
			if (outputs.length == 1){
				data[data.length - 1] = outputs[0][i];
			}
			
			else {
				// An all-zero row gives class 0, the same as a one at index 0.
				int outputClass = getIndexOfFirstNonZero(outputs[i]);
				// A nominal value is stored as the mapping index of its string, not as the class
				// number itself.
				data[data.length - 1] = label.getMapping().mapString(Integer.toString(outputClass));
			}

			rapidTable.addDataRow(new DoubleArrayDataRow(data));
		}

		return rapidTable.createExampleSet(label);
	}

	/**
	 * Method allows to find array element which is not zero
	 */
	private static int getIndexOfFirstNonZero(double[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] != 0)
				return i;
		}
		return 0;
	}

}
