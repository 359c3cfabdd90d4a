/*
 * Base of the classifier configs. Each subclass names the classifier class to build and gets a
 * shallow copy of its fields from clone.
 */
package configuration.classifiers;

import configuration.CfgTemplate;

/**
 * The configuration of a classifier.
 */
public abstract class ClassifierConfig implements CfgTemplate {
	/** The classifier class built from this config. */
	public abstract Class getClassifierClass();

	/** Copies the fields; configs with children or arrays copy those too. */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen while CfgTemplate extends Cloneable, so it is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
