/*
 * Checks the error statistics that BaseModelWithStatistics computes for a learned model, in both
 * the evsaLia and the preprocessing.evsaLia classes of that name. A constant model is used, so
 * every error can be worked out by hand.
 */
package evsaLia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import configuration.models.ConnectableModelConfig;
import configuration.models.single.ConstantModelConfig;
import game.models.ConnectableModel;

import org.junit.jupiter.api.Test;

class BaseModelWithStatisticsTest {

	/** A constant model learned on targets 1 and 3 answers 2 for both rows; both statistics classes agree. */
	@Test
	void reportsErrorsOfALearnedModel() {
		ConnectableModelConfig cfg = new ConnectableModelConfig(1);
		cfg.addNode(new ConstantModelConfig());
		ConnectableModel model = new ConnectableModel();
		model.init(cfg);
		// Room for exactly the two rows stored below; learn then fits the constant to targets 1
		// and 3.
		model.setMaxLearningVectors(2);
		model.storeLearningVector(new double[] {0}, 1);
		model.storeLearningVector(new double[] {1}, 3);
		model.learn();
		BaseModelWithStatistics stats = new BaseModelWithStatistics(model, new double[][] {{0}, {1}}, new double[] {1, 3});
		// Both rows miss by 1, so the mean squared error is (1 + 1) / 2 = 1 and its root is also
		// 1.
		assertEquals(1, stats.getRMS(), 1e-9);
		assertEquals(1, stats.getMSE(), 1e-9);
		// relative errors 100 % and 33.3 %
		assertEquals(200 / 3.0, stats.getSE(), 1e-9);
		assertEquals(100 / 3.0, stats.getRE(), 1e-9);
		// The class of the same name in the other package must give identical values for the same
		// model, rows and targets.
		preprocessing.evsaLia.BaseModelWithStatistics other =
				new preprocessing.evsaLia.BaseModelWithStatistics(model, new double[][] {{0}, {1}}, new double[] {1, 3});
		assertEquals(1, other.getRMS(), 1e-9);
		assertEquals(1, other.getMSE(), 1e-9);
		assertEquals(200 / 3.0, other.getSE(), 1e-9);
		assertEquals(100 / 3.0, other.getRE(), 1e-9);
	}
}
