/*
 * Checks two things about configuration templates. First, a template saved to a file by
 * ConfigurationFactory loads back with the same string form. Second, a template's string form,
 * used as its key, follows later edits, while a clone taken before them keeps the old form.
 */
package configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import configuration.classifiers.ConnectableClassifierConfig;
import configuration.classifiers.single.ClassifierModelConfig;
import configuration.models.ConnectableModelConfig;
import configuration.models.single.SVMModelConfig;
import configuration.models.single.weka.WekaRepTreeModelConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationFactoryTest {

	@Test
	void savedTemplateLoadsBackEqual(@TempDir Path dir) {
		SVMModelConfig svm = new SVMModelConfig();
		svm.setGamma(3);
		ClassifierModelConfig models = new ClassifierModelConfig();
		models.addNode(svm);
		ConnectableClassifierConfig cfg = new ConnectableClassifierConfig(3);
		cfg.addNode(models);
		// Deselecting input 1 of 3 shows in the string as inputs=101, so the round trip is checked
		// for the input selection as well as the SVM parameters.
		cfg.getSelectedInputs()[1] = false;
		String path = dir.resolve("template.txt").toString();
		ConfigurationFactory.saveConfiguration(cfg, path);
		CfgTemplate loaded = ConfigurationFactory.getConfiguration(path);
		assertEquals("ConnectableClassifier{inputs=101 ClassifierModel{<outputs>x SVMModel{gamma=3.0 C=1.0}}}", loaded.toString());
		// Comparing with the live template's string as well ties the loaded copy to the original,
		// even if the literal format above were to change.
		assertEquals(cfg.toString(), loaded.toString());
	}

	/** The key follows changes to the selection and to a child's parameter; a clone keeps its own copy. */
	@Test
	void keyFollowsChangesThatCloneDoesNotSee() {
		WekaRepTreeModelConfig tree = new WekaRepTreeModelConfig();
		ConnectableModelConfig cfg = new ConnectableModelConfig(2);
		cfg.addNode(tree);
		// The clone is taken before any edit, so the key it reports must stay the one computed
		// just after it.
		CfgTemplate copy = (CfgTemplate) cfg.clone();
		String key = cfg.toString();
		cfg.getSelectedInputs()[0] = false;
		String selectionKey = cfg.toString();
		// The same tree object sits inside cfg after addNode, so changing its parameter here must
		// change cfg's string as well.
		tree.setMinNum(5);
		assertNotEquals(key, selectionKey);
		assertNotEquals(selectionKey, cfg.toString());
		assertEquals(key, copy.toString());
	}
}
