/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.neuralnet;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Model;

import java.util.List;

/** A feed-forward net: input nodes, layers of inner nodes (the last holds one linear node) and an output node. */
public class ImprovedNeuralNetModel implements Model {
	private final InputNode[] inputNodes;
	private final List<InnerNode[]> layers;
	private final OutputNode outputNode;

	ImprovedNeuralNetModel(InputNode[] inputNodes, List<InnerNode[]> layers, OutputNode outputNode) {
		this.inputNodes = inputNodes;
		this.layers = layers;
		this.outputNode = outputNode;
	}

	public Node[] getOutputNodes() {
		return new Node[] {outputNode};
	}

	/** Computes every node for the example's regular values x and returns the output. */
	double predict(double[] x) {
		for (InputNode node : inputNodes)
			node.compute(x);
		for (InnerNode[] layer : layers)
			for (InnerNode node : layer)
				node.compute(x);
		outputNode.compute(x);
		return outputNode.output;
	}

	@Override
	public ExampleSet apply(ExampleSet exampleSet) {
		double[] predictions = new double[exampleSet.size()];
		for (int i = 0; i < predictions.length; i++)
			predictions[i] = predict(exampleSet.getRegularValues(i));
		return exampleSet.withPredictedLabels(predictions);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("Neural net with layers of ").append(inputNodes.length);
		for (InnerNode[] layer : layers)
			text.append(", ").append(layer.length);
		return text.append(" nodes").toString();
	}
}
