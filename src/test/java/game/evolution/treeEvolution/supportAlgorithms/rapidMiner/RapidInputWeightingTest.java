/*
 * Checks that RapidInputWeighting runs a given RapidMiner weighting operator class and returns one
 * weight per input column. Outputs come in two shapes: a single row holding the regression target
 * of every example, or one one-hot row per example for classes.
 */
package game.evolution.treeEvolution.supportAlgorithms.rapidMiner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rapidminer.operator.features.weighting.AbstractWeighting;
import com.rapidminer.operator.features.weighting.CorrelationWeighting;

import org.junit.jupiter.api.Test;

class RapidInputWeightingTest {
	private static final double[][] INPUTS = new double[20][];

	static {
		for (int i = 0; i < INPUTS.length; i++)
			INPUTS[i] = new double[] {i * 7 % 5, i};
	}

	@Test
	void regressionWeightsInputTheTargetDependsOn() {
		// The regression output is one row of length 20, one value per example.
		double[][] outputs = new double[1][INPUTS.length];
		for (int i = 0; i < INPUTS.length; i++)
			outputs[0][i] = 3 * INPUTS[i][1];
		double[] weights = new RapidInputWeighting(INPUTS, outputs).getInputWeights(CorrelationWeighting.class);
		assertEquals(2, weights.length);
		assertTrue(weights[1] > weights[0] + 0.5);
	}

	/** One-hot rows become a nominal label. */
	@Test
	void classificationWeightsInputTheClassDependsOn() {
		double[][] outputs = new double[INPUTS.length][];
		for (int i = 0; i < INPUTS.length; i++)
			outputs[i] = i < 10 ? new double[] {1, 0} : new double[] {0, 1};
		double[] weights = new RapidInputWeighting(INPUTS, outputs).getInputWeights(CorrelationWeighting.class);
		assertTrue(weights[1] > weights[0] + 0.5);
	}

	@Test
	void operatorThatCannotBeMadeGivesNull() {
		// AbstractWeighting is abstract, so no operator can be made from it, and the weighting
		// returns null instead of throwing.
		assertNull(new RapidInputWeighting(INPUTS, new double[][] {new double[INPUTS.length]}).getInputWeights(AbstractWeighting.class));
	}
}
