/*
 * Wraps RapidMiner attribute weighting for plain double arrays. The constructor converts the
 * inputs and outputs once into an example set through RapidDataConverter. Each getInputWeights
 * call then builds the given weighting operator by reflection and feeds it that stored set. It
 * runs the operator and copies the resulting attribute weights into a double array. If anything in
 * that chain throws, the error is logged and null is returned.
 */
package game.evolution.treeEvolution.supportAlgorithms.rapidMiner;

import com.rapidminer.example.AttributeWeights;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.features.weighting.AbstractWeighting;
import com.rapidminer.operator.ports.InputPort;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.tools.plugin.Plugin;

import java.lang.reflect.Constructor;

import org.apache.log4j.Logger;

public class RapidInputWeighting {

	private ExampleSet data;

	/**
	 * Class is initiated with data given in specific format
	 * 
	 * @param inputs
	 *            Array of input values
	 * @param outputs
	 *            Array of outputs presented as one holding values or as array
	 *            where ones show the classes
	 */
	public RapidInputWeighting(double[][] inputs, double[][] outputs) {
		// The converted set is kept and reused by every later getInputWeights call; a single
		// output row yields a real label, several rows a nominal class label.
		data = RapidDataConverter.convertData(inputs, outputs);
	}

	public double[] getInputWeights(
			Class<? extends AbstractWeighting> algorithmClass) {
		double[] weights = null;
		try {
			// The algorithm class must expose a public constructor taking an OperatorDescription,
			// otherwise this throws and the method returns null.
			Constructor constructor = algorithmClass
					.getConstructor(OperatorDescription.class);
			OperatorDescription description = new OperatorDescription(
					algorithmClass.getSimpleName(), algorithmClass.getSimpleName(),
					algorithmClass, (ClassLoader) null, "iconName", (Plugin) null);
			AbstractWeighting weightingAlgorithm = (AbstractWeighting) constructor
					.newInstance(description);
			// Both parameters are set before the input port receives the data and before doWork
			// runs.
			weightingAlgorithm.setParameter("sort_weights", "false");
			weightingAlgorithm.setParameter("normalize_weights", "false");
			InputPort inputPort = weightingAlgorithm.getExampleSetInputPort();
			inputPort.receive(data);
			weightingAlgorithm.doWork();

			OutputPort outputPort = weightingAlgorithm.getWeightsOutputPort();
			AttributeWeights attributes = (AttributeWeights) outputPort.getData();

			// The result has one entry per attribute name, in the order getAttributeNames returns
			// them.
			String[] names = attributes.getAttributeNames().toArray(
					new String[attributes.getSize()]);

			weights = new double[names.length];
			for (int i = 0; i < attributes.size(); i++) {
				weights[i] = attributes.getWeight(names[i]);
			}

		} catch (Exception e) {
			// Failures are only logged here, so weights stays null and callers must check for it.
			Logger log = Logger.getLogger(getClass());
			log.warn("Operator error:" + e.toString());
		}
		return weights;
	}

}
