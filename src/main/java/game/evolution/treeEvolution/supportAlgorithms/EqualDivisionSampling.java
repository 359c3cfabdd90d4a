package game.evolution.treeEvolution.supportAlgorithms;

import game.utils.MyRandom;
import game.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Divides data into learning set and test set. From each class the 
 * testSetPercent part of its instances is taken to the test set, classes 
 * with data multiplier above 1 use minorClassAmountPercent instead. 
 * The rest is used for learning.
 */
public class EqualDivisionSampling {
	private List<List<Integer>> classIndexes;
	/** size of test set */
	private int testSetSize;
	private double[] classTestPercent;
	private MyRandom rnd;
	/** number of instances in data set */
	private int instances;
	
	public EqualDivisionSampling(int[] classes, double[] dataNumMultipliers, double testSetPercent, double minorClassAmountPercent) {
		classIndexes = getClassIndexes(classes);
		instances = classes.length; 
		classTestPercent = new double[classIndexes.size()];
		for(int i=0; i<classTestPercent.length; i++) {
			// With null multipliers every class uses testSetPercent; otherwise the array needs an
			// entry for every label up to the largest.
			if((dataNumMultipliers != null) && (dataNumMultipliers[i] > 1))
				classTestPercent[i] = minorClassAmountPercent;
			else 
				classTestPercent[i] = testSetPercent;
		}
		// estimate size of test set
		testSetSize = 0;
		for(int i=0; i<classIndexes.size(); i++) {
			// Uses the same rounding as divideData, so testSet is filled exactly; e.g. 0.3 of 7
			// instances gives 2.
			testSetSize += (int)Math.round(classTestPercent[i] * classIndexes.get(i).size());
		}
		rnd = new MyRandom(0);
	}
	
	/**
	 * Generates learning set and test set of original training set. Proportion is 
	 * given by testSetSize value.
	 * 
	 * @return array of arrays, where for each set there is array with original 
	 * data indexes
	 */
	public int[][] divideData() {
		// generate test set indexes
		int[] testSet = new int[testSetSize];
		int idx = 0;
		for(int i=0; i<classIndexes.size(); i++) {
			// random ordering list
			int currentClassSize = (int)Math.round(classTestPercent[i] * classIndexes.get(i).size());
			rnd.resizeRandom(classIndexes.get(i).size());
			for(int j=0; j<currentClassSize; j++)
				testSet[idx++] = classIndexes.get(i).get(rnd.getRandom(classIndexes.get(i).size()));
		}
		// other data is for learning set
		boolean[] indexes = new boolean[instances]; // false is the default value
		for(int i=0; i<testSet.length; i++)
			indexes[testSet[i]] = true;
		// The learn set is sized on the assumption that testSet holds no index twice.
		int[] learnSet = new int[indexes.length - testSet.length];
		idx = 0;
		for(int i=0; i<indexes.length; i++)
			if(!indexes[i])
				learnSet[idx++] = i;
		// Learning indexes come first, test indexes second.
		return new int[][]{learnSet, testSet};
	}
	
	/**
	 * lists indexes of the instances belonging to each class
	 * @param classes
	 * @return classIndexes
	 */
	public static List<List<Integer>> getClassIndexes(int[] classes) {
		// Labels must be non-negative; labels that never occur get empty lists.
		int numOutputs = Utils.max(classes)+1;
		List<List<Integer>> classIndexes = new ArrayList<>(numOutputs);
		// create empty lists for all classes
		for(int i=0; i<numOutputs; i++) {
			classIndexes.add(new ArrayList<>());
		}
		// insert indexes of given instances
		for(int i=0; i<classes.length; i++) {
			classIndexes.get(classes[i]).add(i);
		}
		return classIndexes;
	}
}
