package configuration.classifiers;

import configuration.CfgTemplate;

/**
 * The configuration of a classifier.
 */
public abstract class ClassifierConfig implements CfgTemplate {
	// TODO(models helper): deep clone, toString naming every parameter
	public Object clone() {
		throw new UnsupportedOperationException();
	}
}
