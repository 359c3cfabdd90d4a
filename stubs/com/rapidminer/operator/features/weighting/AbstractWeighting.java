/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.features.weighting;

import com.rapidminer.example.AttributeWeights;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.ports.InputPort;
import com.rapidminer.operator.ports.OutputPort;

/**
 * Weights the regular attributes of the example set on the input port and delivers the weights,
 * raw and in attribute order, on the output port.
 */
public abstract class AbstractWeighting extends Operator {
	private final InputPort exampleSetInput = new InputPort();
	private final OutputPort weightsOutput = new OutputPort();

	/**
	 * The description is ignored here, whereas RapidMiner's operators pass it on to the Operator
	 * constructor.
	 */
	public AbstractWeighting(OperatorDescription description) {
	}

	public InputPort getExampleSetInputPort() {
		return exampleSetInput;
	}

	public OutputPort getWeightsOutputPort() {
		return weightsOutput;
	}

	public void doWork() {
		weightsOutput.deliver(calculateWeights((ExampleSet) exampleSetInput.getData()));
	}

	protected abstract AttributeWeights calculateWeights(ExampleSet exampleSet);
}
