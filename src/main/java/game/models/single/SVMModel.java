/*
 * Wraps libsvm epsilon-SVR with an RBF kernel. learn copies the stored rows into an svm_problem,
 * checks the parameters and trains; getOutput converts a row the same way and calls svm_predict.
 * There is no C export.
 */
package game.models.single;

import configuration.models.ModelConfig;
import configuration.models.single.SVMModelConfig;
import game.evolution.treeEvolution.exception.LearnException;
import game.models.ModelLearnableBase;
import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_problem;

/**
 * Epsilon support vector regression with an RBF kernel (libsvm); weights are ignored.
 */
public class SVMModel extends ModelLearnableBase {
	protected double gamma;
	protected double paramC;
	protected svm_model svmModel;

	static {
		// Replaces libsvm's console printer with a no-op when the class loads, which silences
		// training output for every libsvm user in the JVM.
		svm.svm_set_print_string_function(s -> { });
	}

	public void init(ModelConfig cfg) {
		super.init(cfg);
		gamma = ((SVMModelConfig) cfg).getGamma();
		paramC = ((SVMModelConfig) cfg).getParamC();
	}

	private static svm_node[] toNodes(double[] input) {
		svm_node[] nodes = new svm_node[input.length];
		for (int j = 0; j < input.length; j++) {
			nodes[j] = new svm_node();
			// libsvm feature indexes start at 1; every column becomes a node, zeros included.
			nodes[j].index = j + 1;
			nodes[j].value = input[j];
		}
		return nodes;
	}

	public void learn() {
		svm_problem problem = new svm_problem();
		problem.l = learning_vectors;
		problem.y = java.util.Arrays.copyOf(target, learning_vectors);
		problem.x = new svm_node[learning_vectors][];
		for (int i = 0; i < learning_vectors; i++) {
			problem.x[i] = toNodes(inputVect[i]);
		}
		svm_parameter param = new svm_parameter();
		param.svm_type = svm_parameter.EPSILON_SVR;
		param.kernel_type = svm_parameter.RBF;
		param.gamma = gamma;
		param.C = paramC;
		// The tube width p, the stopping tolerance eps and the cache size in megabytes are fixed
		// here and not taken from the config.
		param.p = 0.1;
		param.eps = 0.001;
		param.cache_size = 100;
		param.shrinking = 1;
		// svm_check_parameter returns null for a valid setup and otherwise a message, which is
		// rethrown as LearnException before training starts.
		String error = svm.svm_check_parameter(problem, param);
		if (error != null)
			throw new LearnException(error);
		svmModel = svm.svm_train(problem, param);
		postLearnActions();
	}

	public double getOutput(double[] input) {
		return svm.svm_predict(svmModel, toNodes(input));
	}

	public Class getConfigClass() {
		return SVMModelConfig.class;
	}

	public ModelConfig getConfig() {
		SVMModelConfig cfg = (SVMModelConfig) super.getConfig();
		cfg.setGamma(gamma);
		cfg.setParamC(paramC);
		return cfg;
	}

	public String toCCode(StringBuilder code, StringBuilder xml) {
		// Returning null makes ConnectableModel.rootToCCode return null as well.
		return null;
	}
}
