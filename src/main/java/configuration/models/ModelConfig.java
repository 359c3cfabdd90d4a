/*
 * Base of the regression model configs. Each names the model class to instantiate and inherits a
 * clone that copies its fields shallowly.
 */
package configuration.models;

import configuration.CfgTemplate;

/**
 * The configuration of a regression model.
 */
public abstract class ModelConfig implements CfgTemplate {
	/** The model class built from this config. */
	public abstract Class getModelClass();

	/** Copies the fields; configs with children or arrays copy those too. */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable while CfgTemplate extends Cloneable; rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
