/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.kernel;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Model;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;

/** A libsvm model; predicts the label value (class index) of each example. */
public class LibSVMModel implements Model {
	private final svm_model model;

	LibSVMModel(svm_model model) {
		this.model = model;
	}

	@Override
	public ExampleSet apply(ExampleSet exampleSet) {
		double[] predictions = new double[exampleSet.size()];
		for (int i = 0; i < predictions.length; i++)
			predictions[i] = svm.svm_predict(model, toNodes(exampleSet.getRegularValues(i)));
		return exampleSet.withPredictedLabels(predictions);
	}

	/** The values as libsvm nodes with indices 1, 2, ... */
	static svm_node[] toNodes(double[] values) {
		svm_node[] nodes = new svm_node[values.length];
		for (int i = 0; i < values.length; i++) {
			nodes[i] = new svm_node();
			nodes[i].index = i + 1;
			nodes[i].value = values[i];
		}
		return nodes;
	}

	@Override
	public String toString() {
		return "SVM with " + svm.svm_get_nr_sv(model) + " support vectors";
	}
}
