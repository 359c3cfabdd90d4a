/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.learner;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorException;

/**
 * RapidMiner's Learner also declares capability, performance and weight methods; this stub
 * declares only learn.
 */
public interface Learner {

	/** Learns a model of the set's label from its regular attributes. */
	Model learn(ExampleSet exampleSet) throws OperatorException;
}
