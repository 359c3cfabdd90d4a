/*
 * Adds ROC bookkeeping to classifier cross-validation. Before scoring as usual, every evaluation
 * records the first output and a positive flag for each validation row. printRocData turns all the
 * records into curve points.
 */
package game.evolution.treeEvolution.context;

import game.cSerialization.CSerialization;
import game.classifiers.ConnectableClassifier;
import game.data.AbstractGameData;
import game.evolution.treeEvolution.FitnessNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also gathers, for every validated row since init, the output for the first class and whether the
 * row is of that class, to print a ROC curve of the first class against the others.
 */
public class ROCMultiCVClassifierContext extends MultiCVClassifierContext {
	/** {output for class 0, 1 if the row is of class 0 else 0} */
	protected List<double[]> rocData;

	@Override
	protected void initContextVariables(AbstractGameData data) {
		super.initContextVariables(data);
		// A synchronized list, because parallel evaluations append to it at the same time; it
		// starts empty again at each init.
		rocData = Collections.synchronizedList(new ArrayList<double[]>());
	}

	@Override
	protected Fitness evaluate(CSerialization model, FitnessNode node, int[] validRows) {
		for (int row : validRows) {
			rocData.add(new double[] {((ConnectableClassifier) model).getOutput(data.getInputVector(row))[0], classes[row] == 0 ? 1 : 0});
		}
		return super.evaluate(model, node, validRows);
	}

	/** Prints "falsePositiveRate;truePositiveRate" from (0,0), lowering the threshold one row at a time. */
	public void printRocData() {
		// Copied before sorting, so appends made during printing do not disturb the walk.
		List<double[]> points = new ArrayList<double[]>(rocData);
		points.sort((a, b) -> Double.compare(b[0], a[0]));
		double positives = 0;
		for (double[] point : points) {
			positives += point[1];
		}
		double truePositives = 0;
		double falsePositives = 0;
		System.out.println("0.0;0.0");
		for (double[] point : points) {
			truePositives += point[1];
			falsePositives += 1 - point[1];
			// Example: points (0.9, pos), (0.7, neg), (0.4, pos) print 0.0;0.5, then 1.0;0.5, then
			// 1.0;1.0.
			System.out.println(falsePositives / (points.size() - positives) + ";" + truePositives / positives);
		}
	}
}
