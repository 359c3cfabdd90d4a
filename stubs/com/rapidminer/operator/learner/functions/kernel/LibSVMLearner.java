/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner.functions.kernel;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.Learner;

import libsvm.svm;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_problem;

/**
 * C-SVC with an RBF kernel exp(-gamma*|u-v|^2), trained by libsvm. Use:
 * <pre>
 * LibSVMLearner learner = OperatorService.createOperator(LibSVMLearner.class); // throws OperatorCreationException
 * learner.setParameter("C", Double.toString(c));          // both parameters must be set, as strings of doubles
 * learner.setParameter("gamma", Double.toString(gamma));
 * Model model = learner.learn(exampleSet);                // throws OperatorException
 * </pre>
 * The label of exampleSet is a NOMINAL attribute, its row values the indices from getMapping().mapString;
 * the other attributes are the inputs. model.apply(set) on a set of the same inputs (with or without
 * a label) returns a set whose getExample(i).getPredictedLabel() is the index of the predicted value.
 * The model is Serializable.
 */
public class LibSVMLearner extends Operator implements Learner {

	static {
		svm.svm_set_print_string_function(s -> { });
	}

	@Override
	public Model learn(ExampleSet exampleSet) throws OperatorException {
		svm_problem problem = new svm_problem();
		problem.l = exampleSet.size();
		problem.x = new svm_node[problem.l][];
		problem.y = new double[problem.l];
		for (int i = 0; i < problem.l; i++) {
			problem.x[i] = LibSVMModel.toNodes(exampleSet.getRegularValues(i));
			problem.y[i] = exampleSet.getLabelValue(i);
		}
		svm_parameter parameter = new svm_parameter();
		// Type and kernel are fixed, and only C and gamma are read, whereas RapidMiner's
		// LibSVMLearner also takes svm_type and kernel_type parameters.
		parameter.svm_type = svm_parameter.C_SVC;
		parameter.kernel_type = svm_parameter.RBF;
		parameter.C = getParameterAsDouble("C");
		parameter.gamma = getParameterAsDouble("gamma");
		parameter.cache_size = 100;
		parameter.eps = 1e-3;
		parameter.shrinking = 1;
		parameter.weight_label = new int[0];
		parameter.weight = new double[0];
		String error = svm.svm_check_parameter(problem, parameter);
		if (error != null)
			throw new OperatorException(error);
		return new LibSVMModel(svm.svm_train(problem, parameter));
	}
}
