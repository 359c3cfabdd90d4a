/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.neuralnet;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.learner.Learner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Trains a feed-forward net by online backpropagation with momentum. Parameters, all to be set:
 * "hidden_layers" (list of {name, size}, sigmoid layers in order), "training_cycles" (epochs),
 * "learning_rate", "momentum", "error_epsilon" (stops once the mean squared error of an epoch,
 * on the normalized label, is below it). Inputs and label are normalized to [-1, 1]; the last
 * inner node is linear.
 */
public class ImprovedNeuralNetLearner extends Operator implements Learner {

	@Override
	public Model learn(ExampleSet exampleSet) {
		int n = exampleSet.size();
		double[][] x = new double[n][];
		double[] y = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = exampleSet.getRegularValues(i);
			y[i] = exampleSet.getLabelValue(i);
		}
		InputNode[] inputNodes = new InputNode[x[0].length];
		for (int a = 0; a < inputNodes.length; a++) {
			double[] column = new double[n];
			for (int i = 0; i < n; i++)
				column[i] = x[i][a];
			double[] baseRange = baseAndRange(column);
			inputNodes[a] = new InputNode(a, baseRange[0], baseRange[1]);
		}
		// The seed is fixed at 0 and examples are visited in stored order, whereas RapidMiner
		// seeds from its own generator and can shuffle them.
		Random random = new Random(0);
		List<InnerNode[]> layers = new ArrayList<InnerNode[]>();
		Node[] previous = inputNodes;
		for (String[] layer : getParameterList("hidden_layers")) {
			// A size of -1, which RapidMiner reads as an automatic size, gives
			// NegativeArraySizeException here.
			InnerNode[] nodes = new InnerNode[Integer.parseInt(layer[1])];
			for (int j = 0; j < nodes.length; j++)
				nodes[j] = new InnerNode(previous, new SigmoidFunction(), random);
			layers.add(nodes);
			previous = nodes;
		}
		// There is always one linear output here, even for a nominal label.
		InnerNode last = new InnerNode(previous, new LinearFunction(), random);
		layers.add(new InnerNode[] {last});
		double[] label = baseAndRange(y);
		double labelRange = label[1] != 0 ? label[1] : 1;
		ImprovedNeuralNetModel model = new ImprovedNeuralNetModel(inputNodes, layers, new OutputNode(last, label[0], labelRange));

		double learningRate = getParameterAsDouble("learning_rate");
		double momentum = getParameterAsDouble("momentum");
		for (int cycle = 0; cycle < getParameterAsDouble("training_cycles"); cycle++) {
			double error = 0;
			for (int i = 0; i < n; i++) {
				model.predict(x[i]);
				double difference = (y[i] - label[0]) / labelRange - last.output;
				error += difference * difference;
				last.setError(difference);
				for (int l = layers.size() - 2; l >= 0; l--) {
					InnerNode[] next = layers.get(l + 1);
					for (int j = 0; j < layers.get(l).length; j++) {
						double sum = 0;
						for (InnerNode node : next)
							sum += node.getWeight(j) * node.delta;
						layers.get(l)[j].setError(sum);
					}
				}
				for (InnerNode[] layer : layers)
					for (InnerNode node : layer)
						node.update(learningRate, momentum);
			}
			if (error / n < getParameterAsDouble("error_epsilon"))
				break;
		}
		return model;
	}

	/** {middle, half width} of the values, so (v - base) / range lies in [-1, 1]. */
	private static double[] baseAndRange(double[] values) {
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (double v : values) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return new double[] {(max + min) / 2, (max - min) / 2};
	}
}
