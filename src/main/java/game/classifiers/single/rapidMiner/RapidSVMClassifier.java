/*
 * Trains a LibSVM learner through RapidMiner on the stored rows, with the class as a nominal
 * label, and answers with a one-hot vector of the predicted class. init creates the operator and
 * sets C and gamma. learn builds an in-memory table of real columns a0..a(n-1) plus the label,
 * learns a model, and then prepares an unlabeled example set. getOutput clears that set's table
 * and refills it with the one query row, so getOutput calls share state and must not overlap.
 */
package game.classifiers.single.rapidMiner;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.example.table.DoubleArrayDataRow;
import com.rapidminer.example.table.MemoryExampleTable;
import com.rapidminer.operator.Model;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.functions.kernel.LibSVMLearner;
import com.rapidminer.tools.Ontology;
import com.rapidminer.tools.OperatorService;

import configuration.classifiers.ClassifierConfig;
import configuration.classifiers.single.rapidMiner.RapidSVMConfig;
import game.classifiers.ClassifierBase;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;
import game.evolution.treeEvolution.exception.LearnException;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * An SVM classifier learned through RapidMiner; its scores are the one-hot predicted class.
 */
public class RapidSVMClassifier extends ClassifierBase {
	protected LibSVMLearner learner;
	protected Model rapidModel;
	protected ExampleSet exampleSet;

	public void init(ClassifierConfig cfg) {
		super.init(cfg);
		RapidSVMConfig config = (RapidSVMConfig) cfg;
		try {
			learner = OperatorService.createOperator(LibSVMLearner.class);
		} catch (OperatorCreationException e) {
			throw new LearnException(e.getMessage());
		}
		// RapidMiner operators take their parameters as strings.
		learner.setParameter("C", Double.toString(config.getParamC()));
		learner.setParameter("gamma", Double.toString(config.getGamma()));
	}

	public void learn() {
		List<Attribute> attributes = new LinkedList<Attribute>();
		for (int i = 0; i < inputsNumber; i++) {
			attributes.add(AttributeFactory.createAttribute("a" + i, Ontology.REAL));
		}
		Attribute label = AttributeFactory.createAttribute("label", Ontology.NOMINAL);
		// Mapping the classes in order first makes a value's index its class number.
		for (int c = 0; c < outputsNumber; c++) {
			label.getMapping().mapString(Integer.toString(c));
		}
		attributes.add(label);
		MemoryExampleTable table = new MemoryExampleTable(attributes);
		// Only the first learning_vectors targets are passed, because the arrays are sized for the
		// maximum row count.
		int[] classes = EvolutionUtils.convertOutputData(Arrays.copyOf(target, learning_vectors));
		for (int i = 0; i < learning_vectors; i++) {
			double[] data = new double[attributes.size()];
			// The input values fill the first columns; the last column holds the class index,
			// which the label mapping reads as that class's name.
			System.arraycopy(inputVect[i], 0, data, 0, inputsNumber);
			data[inputsNumber] = classes[i];
			table.addDataRow(new DoubleArrayDataRow(data));
		}
		try {
			rapidModel = learner.learn(table.createExampleSet(label));
		} catch (OperatorException e) {
			throw new LearnException(e.getMessage());
		}
		// an unlabeled table with the input attributes only, reused for predictions
		attributes.remove(attributes.size() - 1);
		exampleSet = new MemoryExampleTable(attributes).createExampleSet();
	}

	public double[] getOutput(double[] input) {
		MemoryExampleTable table = (MemoryExampleTable) exampleSet.getExampleTable();
		table.clear();
		// The query row must have inputsNumber values to match the attribute list.
		table.addDataRow(new DoubleArrayDataRow(input));
		try {
			// The predicted label is a mapping index, which equals the class number; e.g. a
			// prediction of 2 with 3 classes gives {0,0,1}.
			int predicted = (int) rapidModel.apply(exampleSet).getExample(0).getPredictedLabel();
			return EvolutionUtils.convertOutputData(new int[] {predicted}, outputsNumber)[0];
		} catch (OperatorException e) {
			throw new LearnException(e.getMessage());
		}
	}

	public String toCCode(StringBuilder code, StringBuilder xml) {
		// Returns null to report that no C code can be written for this classifier.
		return null;
	}
}
