/*
 * Config with no parameters, so its key is a fixed string and all instances cache as the same
 * template.
 */
package configuration.models.single;

import configuration.models.ModelConfig;
import game.models.single.ConstantModel;

/**
 * A model answering the mean of its targets.
 */
public class ConstantModelConfig extends ModelConfig {
	public Class getModelClass() {
		return ConstantModel.class;
	}

	public String toString() {
		return "ConstantModel";
	}
}
