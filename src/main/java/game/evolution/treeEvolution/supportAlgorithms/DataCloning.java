package game.evolution.treeEvolution.supportAlgorithms;

import game.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * class to clone base data and balance it
 */
public class DataCloning {
	/**
	 * Both result arrays are null until one of the generating methods has run, and each run
	 * replaces them.
	 */
	protected double[][] newData;
	protected int[] newDataClasses;
	/**
	 * Seeded from the clock, so the random picks differ from run to run.
	 */
	protected Random rnd = new Random(System.nanoTime());
	
	/** 
	 * generates new data by cloning base data
	 * newDataNumForEachClass is the number of instances to generate for each
	 * class, classes without instances are skipped
	 * @param inputData - base data
	 * @param classes - base data classes
	 * @param newDataNumForEachClass - number of instances to be generated for each class
	 * @param classIndexes - indexes of the points inside each class
	 */
	protected void generateData(double[][] inputData, int[] classes, int[] newDataNumForEachClass, ArrayList<Integer>[] classIndexes) {
		// Counts from empty classes are dropped here and in the fill loop alike, so the array
		// length matches exactly what gets written.
		int numberOfNewData = 0;
		for(int i=0; i<newDataNumForEachClass.length; i++) {
			if(classIndexes[i].size() == 0)
				continue;
			numberOfNewData += newDataNumForEachClass[i];
		}
		newData = new double[numberOfNewData][];
		newDataClasses = new int[newData.length];
		int idx = 0;
		for(int i=0; i<newDataNumForEachClass.length; i++) {
			if(classIndexes[i].size() == 0)
				continue;
			// how many times every instance of the class can be cloned
			int newDataMultiplier = newDataNumForEachClass[i] / classIndexes[i].size(); 
			// Example: a class of 3 instances asked for 7 gets multiplier 2, so 6 full copies,
			// then 1 random pick in the loop below.
			if(newDataMultiplier >= 1)
				cloneAllInstancesFromClass(inputData, classes, classIndexes[i], newDataMultiplier, idx);
			// Must advance by exactly the number of rows cloneAllInstancesFromClass wrote, or rows
			// are overwritten or left null.
			idx += newDataMultiplier * classIndexes[i].size();
			// copy remaining data
			for(int j=newDataMultiplier * classIndexes[i].size(); j<newDataNumForEachClass[i]; j++) {
				// random instance from current class
				int rndDataIndex = classIndexes[i].get(rnd.nextInt(classIndexes[i].size()));
				// Each new row is its own array, so changing it leaves inputData untouched.
				newData[idx] = cloneData(inputData, rndDataIndex);
				newDataClasses[idx] = classes[rndDataIndex];
				idx++;
			}
		}
	}
	
	/**
	 * Generates newData copies of all given instances of given class
	 * nTimes times
	 * @param inputData
	 * @param classes
	 * @param classIndexes = points belonging to a particular class
	 * @param nTimes = number of times to clone given data
	 * @param fromIndex = the index in target array where data storing starts
	 */
	protected void cloneAllInstancesFromClass(double[][] inputData, int[] classes, 
			ArrayList<Integer> classIndexes, int nTimes, int fromIndex) {
		// Writes nTimes * classIndexes.size() rows from fromIndex on, repeating the instances in
		// list order; newData must already be large enough.
		int idx = fromIndex;
		for(int i=0; i<nTimes; i++) {
			for(int j=0; j<classIndexes.size(); j++) {
				int dataIndex = classIndexes.get(j);
				newData[idx] = cloneData(inputData, dataIndex);
				newDataClasses[idx] = classes[dataIndex];
				idx++;
			}
		}
	}
	
	/** 
	 * generates new data by cloning base data
	 * newDataNumForEachClass is the number of instances to generate for each
	 * class
	 * @param inputData - base data
	 * @param classes - base data classes
	 * @param newDataNumForEachClass - number of instances to be generated for each class
	 */
	public void generateData(double[][] inputData, int[] classes, int[] newDataNumForEachClass) {
		ArrayList<Integer>[] classIndexes = getClassIndexes(classes);
		generateData(inputData, classes, newDataNumForEachClass, classIndexes);
	}
	
	/** 
	 * generates numberOfNewData instances, which are assigned to the smallest
	 * classes first to balance the class sizes
	 * @param inputData - base data
	 * @param classes - base data classes
	 * @param numberOfNewData - total number of instances to be generated
	 */
	public void balanceData(double[][] inputData, int[] classes, int numberOfNewData) {
		ArrayList<Integer>[] classIndexes = getClassIndexes(classes);
		// the smallest classes get the new instances
		int[] newDataNumForEachClass = getNewDataNumberForEachClass(classIndexes, numberOfNewData);
		generateData(inputData, classes, newDataNumForEachClass, classIndexes);
	}

	/** 
	 * generates numberOfNewData instances by cloning base data, split equally
	 * among the non-empty classes
	 * @param inputData - base data
	 * @param classes - base data classes
	 * @param numberOfNewData - total number of instances to be generated
	 */
	public void generateData(double[][] inputData, int[] classes, int numberOfNewData) {
		ArrayList<Integer>[] classIndexes = getClassIndexes(classes);
		// each non-empty class gets the same share of new instances
		int[] newDataNumForEachClass = getEqualNewDataNumber(classIndexes, numberOfNewData);
		generateData(inputData, classes, newDataNumForEachClass, classIndexes);
	}

	/** 
	 * splits numberOfNewData equally among the non-empty classes, the 
	 * remainder is added to randomly chosen non-empty classes
	 * @param classIndexes
	 * @param numberOfNewData
	 */
	protected int[] getEqualNewDataNumber(ArrayList<Integer>[] classIndexes, int numberOfNewData) {
		// count non-zero classes 
		ArrayList<Integer> nonZeroClassIndexes = new ArrayList<>(classIndexes.length);
		for(int i=0; i<classIndexes.length; i++) {
			if(classIndexes[i].size() > 0)
				nonZeroClassIndexes.add(i);
		}
		int[] newDataNumForEachClass = new int[classIndexes.length];
		// Example: 10 new instances over 3 non-empty classes gives 3 each, and the 1 left over
		// goes to a random class.
		int dataPart = numberOfNewData / nonZeroClassIndexes.size(); 
		for(int i=0; i<nonZeroClassIndexes.size(); i++) 
			newDataNumForEachClass[nonZeroClassIndexes.get(i)] = dataPart;
		// generate remaining data
		for(int i=numberOfNewData - dataPart * nonZeroClassIndexes.size(); i>0; i--) {
			// The same class may be picked several times for the leftovers.
			newDataNumForEachClass[nonZeroClassIndexes.get(rnd.nextInt(nonZeroClassIndexes.size()))]++;
		}
		return newDataNumForEachClass;
	}
	
	/**
	 * distributes numberOfNewData new instances among classes, the smallest 
	 * non-empty classes are raised to the size of the bigger ones first
	 * @param classIndexes 
	 * @param numberOfNewData
	 */
	protected int[] getNewDataNumberForEachClass (ArrayList<Integer>[] classIndexes, int numberOfNewData) {
		int [] pointsInClass = new int[classIndexes.length];
		for(int i=0; i<classIndexes.length; i++)
			pointsInClass[i] = classIndexes[i].size();
		
		// The loops below rely on these indexes running from the smallest class to the largest, so
		// empty classes come first.
		int[] indexes = Utils.quickSort(pointsInClass);
		
		// eliminate empty classes
		int startIndex = 0;
		for(int i=0; i<indexes.length; i++) {
			if(pointsInClass[indexes[i]] > 0)
				break;
			startIndex++;
		}
		// addToIndex is the exclusive end of the group of equally small classes being raised.
		int addToIndex = startIndex + 1;
		// include following classes of the same size
		for(int i=startIndex + 1; i<indexes.length; i++) {
			if(pointsInClass[indexes[i-1]] != pointsInClass[indexes[i]])
				break;
			addToIndex++;
		}
		// now raise the size of the smallest classes to the next bigger one
		int[] numToGenerate = new int[classIndexes.length];
		// do while there are data to generate
		while(numberOfNewData > 0) {
			// add one instance to each of the smallest classes until they reach the next class size
			while(addToIndex == indexes.length || 
					pointsInClass[indexes[startIndex]] + numToGenerate[indexes[startIndex]] < 
					pointsInClass[indexes[addToIndex]]) {
				for(int i=startIndex; i<addToIndex; i++) {
					// numbers are finished
					if(numberOfNewData <= 0)
						return numToGenerate;
					numToGenerate[indexes[i]]++;
					numberOfNewData--;
				}
			}
			if(addToIndex < indexes.length)
				addToIndex++;
		}
		return numToGenerate;
	}
	
	/**
	 * Generates a list of data instances belonging to each class
	 * @param classes
	 * @return
	 */
	protected ArrayList<Integer>[] getClassIndexes(int[] classes) {
		// One list per label from 0 to the largest, so labels must be non-negative; labels that
		// never occur get empty lists.
		@SuppressWarnings("unchecked")
		ArrayList<Integer>[] classIndexes = new ArrayList[Utils.max(classes)+1];
		// create empty lists for all classes
		for(int i=0; i<classIndexes.length; i++)
			classIndexes[i] = new ArrayList<Integer>();
		// insert indexes of given instances
		for(int i=0; i<classes.length; i++) {
			// Indexes are appended in ascending order.
			classIndexes[classes[i]].add(i);
		}
		return classIndexes;
	}

	/**
	 * generate one new instance as a copy of given instance
	 * @param index - index of the instance to be cloned
	 * @return newly created mirror of given data
	 */
	protected double[] cloneData(double[][] inputData, int index) {
		double[] newData = new double[inputData[index].length];
		System.arraycopy(inputData[index], 0, newData, 0, inputData[index].length);
		return newData;
	}
	
	/*
	 * getters
	 */
	public double[][] getNewData() {
		// The internal arrays are returned, not copies.
		return newData;
	}
	public int[] getNewDataClasses() {
		return newDataClasses;
	}
}
