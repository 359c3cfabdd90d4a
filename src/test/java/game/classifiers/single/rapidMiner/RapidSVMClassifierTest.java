/*
 * Learns a two-class classifier whose only node is a RapidSVMConfig, then writes it with Java
 * serialization and reads it back. Both the original and the copy must classify two probe rows the
 * same way.
 */
package game.classifiers.single.rapidMiner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import configuration.classifiers.ConnectableClassifierConfig;
import configuration.classifiers.single.rapidMiner.RapidSVMConfig;
import game.classifiers.ConnectableClassifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class RapidSVMClassifierTest {

	/** Classes split by the first input; the learned classifier is also written and read back. */
	@Test
	void separatesTwoClassesAndSurvivesSerialization() throws Exception {
		ConnectableClassifierConfig cfg = new ConnectableClassifierConfig(2);
		cfg.addNode(new RapidSVMConfig());
		ConnectableClassifier cls = new ConnectableClassifier();
		cls.init(cfg);
		cls.setMaxLearningVectors(20);
		for (int i = 0; i < 20; i++)
			cls.storeLearningVector(new double[] {i % 2 * 3 + i % 5 * 0.2, i % 3}, i % 2 == 0 ? new double[] {1, 0} : new double[] {0, 1});
		cls.learn();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(cls);
		ConnectableClassifier read = (ConnectableClassifier) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		for (ConnectableClassifier c : new ConnectableClassifier[] {cls, read}) {
			// Each probe lies inside one band of the first input, and the outputs must be exact
			// one-hot rows, not graded scores.
			assertArrayEquals(new double[] {1, 0}, c.getOutput(new double[] {0.3, 1.5}));
			assertArrayEquals(new double[] {0, 1}, c.getOutput(new double[] {3.3, 0.5}));
		}
	}
}
