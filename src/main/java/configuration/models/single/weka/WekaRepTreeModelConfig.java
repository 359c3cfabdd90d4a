/*
 * Config for WekaRepTreeModel with one parameter, minNum, defaulting to 2. The primitive field
 * makes the inherited clone a full copy.
 */
package configuration.models.single.weka;

import configuration.models.ModelConfig;
import game.models.single.weka.WekaRepTreeModel;

/**
 * Weka's REPTree regression tree.
 */
public class WekaRepTreeModelConfig extends ModelConfig {
	/** The least total weight of the instances in a leaf. */
	protected int minNum = 2;

	public int getMinNum() {
		return minNum;
	}

	public void setMinNum(int minNum) {
		// No check is made; the value is stored as given.
		this.minNum = minNum;
	}

	public Class getModelClass() {
		return WekaRepTreeModel.class;
	}

	public String toString() {
		return "WekaRepTreeModel{minNum=" + minNum + "}";
	}
}
