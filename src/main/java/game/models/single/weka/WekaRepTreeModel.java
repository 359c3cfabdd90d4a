/*
 * Trains a Weka REPTree on the stored rows. learn builds a header of numeric attributes with the
 * target last, fills a weighted data set and builds the tree. getOutput wraps each query row in
 * the same header and asks the tree for its numeric prediction.
 */
package game.models.single.weka;

import configuration.models.ModelConfig;
import configuration.models.single.weka.WekaRepTreeModelConfig;
import game.evolution.treeEvolution.exception.LearnException;
import game.models.ModelLearnableBase;
import weka.classifiers.trees.REPTree;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;

import java.util.ArrayList;

/**
 * Weka's REPTree regression tree on numeric inputs a0..a(n-1) and a numeric target.
 */
public class WekaRepTreeModel extends ModelLearnableBase {
	protected int minNum;
	protected REPTree tree;
	protected Instances header;

	public void init(ModelConfig cfg) {
		super.init(cfg);
		minNum = ((WekaRepTreeModelConfig) cfg).getMinNum();
	}

	/** The row with a missing target, its weight, in the header's data set. */
	private Instance toInstance(double[] input, double weight) {
		// One extra slot holds the class value; it stays missing for queries and is overwritten
		// with the target during learning.
		double[] values = new double[input.length + 1];
		System.arraycopy(input, 0, values, 0, input.length);
		values[input.length] = weka.core.Utils.missingValue();
		Instance instance = new DenseInstance(weight, values);
		// Linking the dataset lets the instance know its attributes and its class index.
		instance.setDataset(header);
		return instance;
	}

	public void learn() {
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		// The attribute count is taken from the first stored row, so learn needs at least one row
		// and rows of equal width.
		for (int j = 0; j <= inputVect[0].length; j++) {
			attributes.add(new Attribute(j < inputVect[0].length ? "a" + j : "target"));
		}
		header = new Instances("data", attributes, 0);
		header.setClassIndex(inputVect[0].length);
		Instances data = new Instances(header, learning_vectors);
		for (int i = 0; i < learning_vectors; i++) {
			Instance instance = toInstance(inputVect[i], weights[i]);
			instance.setClassValue(target[i]);
			data.add(instance);
		}
		tree = new REPTree();
		tree.setMinNum(minNum);
		try {
			tree.buildClassifier(data);
		} catch (Exception e) {
			// Only the message is kept; the cause is not attached.
			throw new LearnException(e.getMessage());
		}
		postLearnActions();
	}

	public double getOutput(double[] input) {
		try {
			// learn must have run first, because header and tree are set there.
			return tree.classifyInstance(toInstance(input, 1.0));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Class getConfigClass() {
		return WekaRepTreeModelConfig.class;
	}

	public ModelConfig getConfig() {
		WekaRepTreeModelConfig cfg = (WekaRepTreeModelConfig) super.getConfig();
		cfg.setMinNum(minNum);
		return cfg;
	}

	public String toCCode(StringBuilder code, StringBuilder xml) {
		return null;
	}
}
