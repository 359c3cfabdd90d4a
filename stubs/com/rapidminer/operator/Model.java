/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator;

import com.rapidminer.example.ExampleSet;

import java.io.Serializable;

/** A learned model. */
public interface Model extends Serializable {

	/** The set's view with one predicted label per example, matching attributes by position. */
	ExampleSet apply(ExampleSet exampleSet) throws OperatorException;
}
