package configuration.models;

import configuration.CfgTemplate;

/**
 * The configuration of a regression model.
 */
public abstract class ModelConfig implements CfgTemplate {
	// TODO(models helper): deep clone, toString naming every parameter
	public Object clone() {
		throw new UnsupportedOperationException();
	}
}
