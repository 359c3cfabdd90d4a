/*
 * Splits classification data into stratified learn/test sets or cross-validation folds.
 * getClassIndexes lists row indexes per class, built from the labels of
 * EvolutionUtils.convertOutputData. The split methods then draw rows class by class through
 * MyRandom, so each class is spread over the test set or folds in proportion to its size.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;
import game.evolution.treeEvolution.supportClasses.DividedDataContainer;
import game.utils.MyRandom;
import game.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StratifiedRandomSampling {
    //classification methods
    
    public static int[][] getLearnTestSetIndexes(double[][] outputs, double testSetPercent) {
        int[] classes = EvolutionUtils.convertOutputData(outputs);
        List<List<Integer>> classIndexes = getClassIndexes(classes);
        int testSetSize = 0;
        for (int i = 0; i < classIndexes.size(); i++) {
            // Each class contributes round(testSetPercent × size) test rows. For example, 0.3 of a
            // 7-row class gives 2.
            testSetSize += (int) Math.round(testSetPercent * classIndexes.get(i).size());
        }
        int[] testSet = new int[testSetSize];
        int idx = 0;
        // One generator serves all classes, and it is resized to each class's size before
        // positions in that class are drawn.
        MyRandom rnd = new MyRandom(0);
        for (int i = 0; i < classIndexes.size(); i++) {
            int currentClassSize = (int) Math.round(testSetPercent * classIndexes.get(i).size());
            rnd.resizeRandom(classIndexes.get(i).size());
            for (int j = 0; j < currentClassSize; j++) {
                testSet[idx++] = classIndexes.get(i).get(rnd.getRandom(classIndexes.get(i).size()));
            }
        }
        // Rows not marked as test form the learn set, in ascending row order.
        boolean[] indexes = new boolean[outputs.length];
        for (int i = 0; i < testSet.length; i++) {
            indexes[testSet[i]] = true;
        }
        int[] learnSet = new int[indexes.length - testSet.length];
        idx = 0;
        for (int i = 0; i < indexes.length; i++) {
            if (!indexes[i]) {
                learnSet[idx++] = i;
            }
        }
        return new int[][]{learnSet, testSet};
    }

    public static int[][] getFoldIndexes(double[][] outputs, int numFolds) {
        int[] classes = EvolutionUtils.convertOutputData(outputs);
        List<List<Integer>> classIndexes = getClassIndexes(classes);
        int remainingData = outputs.length;
        int[][] foldsIndex = new int[numFolds][];
        // Fold sizes are set from the last fold back, each taking remainingData / i with integer
        // division, so the remainder lands in fold 0. For example, 10 rows in 3 folds give sizes
        // 4, 3, 3.
        for (int i = foldsIndex.length; i > 0; i--) {
            int foldSize = (int) Math.ceil(remainingData / i);
            foldsIndex[i - 1] = new int[foldSize];
            remainingData -= foldSize;
        }
        int[] currentFoldIndex = new int[numFolds];
        MyRandom[] rnd = new MyRandom[classIndexes.size()];
        MyRandom rndFoldGen = new MyRandom(numFolds);
        for (int i = 0; i < classIndexes.size(); i++) {
            int classSize = classIndexes.get(i).size();
            rnd[i] = new MyRandom(classSize);
            // Each full round of numFolds class members puts one drawn member into every fold. A
            // 7-member class with 3 folds runs 2 rounds and leaves 1 member over.
            for (int j = numFolds; j <= classSize; j += numFolds) {
                for (int k = 0; k < foldsIndex.length; k++) {
                    foldsIndex[k][currentFoldIndex[k]++] = classIndexes.get(i).get(rnd[i].getRandom(classSize));
                }
            }
        }
        for (int i = 0; i < classIndexes.size(); i++) {
            int classSize = classIndexes.get(i).size();
            // Leftover members of each class go to random folds, and a pick that lands on a full
            // fold is undone by j-- and drawn again. rnd[i] continues from where that class's
            // rounds stopped.
            int remainingSize = (classSize % numFolds);
            rndFoldGen.resetRandom();
            for (int j = 0; j < remainingSize; j++) {
                int rndFold = rndFoldGen.getRandom(numFolds);
                if (currentFoldIndex[rndFold] < foldsIndex[rndFold].length) {
                    foldsIndex[rndFold][currentFoldIndex[rndFold]++] = classIndexes.get(i).get(rnd[i].getRandom(classSize));
                } else {
                    j--;
                }
            }
        }
        return foldsIndex;
    }

    /**
     * Learn and test rows point to the same row arrays as inputs and outputs rather than to
     * copies.
     */
    public static DividedDataContainer getLearnTestSets(double[][] inputs, double[][] outputs, double testSetPercent) {
        int[][] learnTestSet = StratifiedRandomSampling.getLearnTestSetIndexes(outputs, testSetPercent);
        double[][][] learnInputsOutputs = getLearnTestSets(inputs, outputs, learnTestSet[0]);
        double[][][] testInputsOutputs = getLearnTestSets(inputs, outputs, learnTestSet[1]);
        return new DividedDataContainer(learnInputsOutputs[0], testInputsOutputs[0], learnInputsOutputs[1], testInputsOutputs[1]);
    }

    private static double[][][] getLearnTestSets(double[][] inputs, double[][] outputs, int[] setIndexes) {
        double[][] setInputs = new double[setIndexes.length][];
        double[][] setOutputs = new double[setIndexes.length][];
        for (int i = 0; i < setIndexes.length; i++) {
            setInputs[i] = inputs[setIndexes[i]];
            setOutputs[i] = outputs[setIndexes[i]];
        }
        return new double[][][]{setInputs, setOutputs};
    }

    public static List<List<Integer>> getClassIndexes(int[] classes) {
        // The class count is the highest label plus one, so labels with no rows still get an empty
        // list.
        return getClassIndexes(classes, Utils.max(classes) + 1);
    }

    public static List<List<Integer>> getClassIndexes(int[] classes, int numOutputs) {
        // Labels must lie in 0..numOutputs-1, and each list holds its row indexes in ascending
        // order.
        List<List<Integer>> classIndexes = new ArrayList<>(numOutputs);
        for (int i = 0; i < numOutputs; i++) {
            classIndexes.add(new ArrayList<>());
        }
        for (int i = 0; i < classes.length; i++) {
            classIndexes.get(classes[i]).add(i);
        }
        return classIndexes;
    }
}
