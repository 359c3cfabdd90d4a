/*
 * Picks row indexes for a reduced data set of about reduceTo rows while keeping every class
 * represented. With one output column, it defers to the parent's reduction. Otherwise rows are
 * grouped by class, small classes are kept whole, and the remaining budget is split evenly among
 * the other classes. Each of those classes is reduced by doReduce on its own rows, and the index
 * lists are joined class by class.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;

import java.util.Arrays;

public class StratifiedDataReduce extends HistogramDataReduce {

    @Override
    public int[] reduce(int reduceTo) {
        if (outputs[0].length == 1) {
            //one output -> no stratified sampling
            return super.reduce(reduceTo);
        }
        //multiple outputs -> perform stratified sampling
        int numClasses = outputs[0].length;
        int[] classes = EvolutionUtils.convertOutputData(outputs);
        double[][][] inputsDividedToClasses = new double[numClasses][][];
        int[][] dataIndexes = new int[numClasses][];
        int[] instanceCount = new int[numClasses];
        Arrays.fill(instanceCount, 0);
        for (int i = 0; i < classes.length; i++) {
            instanceCount[classes[i]]++;
        }
        for (int i = 0; i < numClasses; i++) {
            inputsDividedToClasses[i] = new double[instanceCount[i]][];
            dataIndexes[i] = new int[instanceCount[i]];
        }
        Arrays.fill(instanceCount, 0);
        for (int i = 0; i < classes.length; i++) {
            int classIndex = classes[i];
            inputsDividedToClasses[classIndex][instanceCount[classIndex]] = inputs[i];
            dataIndexes[classIndex][instanceCount[classIndex]] = i;
            instanceCount[classIndex]++;
        }
        // Classes under 1.1 times the even share are kept whole and charged at most the share.
        // Example: reduceTo 300 with classes of 50, 500 and 1000 rows gives a share of 100. The
        // 50-row class is kept, which leaves 250 for two classes, 125 each.
        int avgReduceTo = reduceTo / numClasses;
        int[] reduceToClasses = new int[numClasses];
        int remainingReduce = reduceTo;
        int classesToReduce = numClasses;
        for (int i = 0; i < numClasses; i++) {
            if (inputsDividedToClasses[i].length < avgReduceTo * 1.1) {
                reduceToClasses[i] = -1;
                classesToReduce--;
                remainingReduce -= Math.min(inputsDividedToClasses[i].length, avgReduceTo);
            }
        }
        reduceTo = classesToReduce > 0 ? remainingReduce / classesToReduce : 0;
        // A class that fits within the recomputed share is also kept whole, and the others get the
        // share as their target.
        for (int i = 0; i < numClasses; i++) {
            if (reduceToClasses[i] == -1) {
                //no need to reduce
            } else {
                //portion of data greater then portion given to that class
                if (reduceTo >= inputsDividedToClasses[i].length) {
                    reduceToClasses[i] = -1;//no need to reduce again
                } else {
                    reduceToClasses[i] = reduceTo;
                }
            }
        }

        int[][] selectedIndexes = new int[numClasses][];
        int finalSize = 0;
        for (int i = 0; i < numClasses; i++) {
            if (reduceToClasses[i] == -1) {
                selectedIndexes[i] = dataIndexes[i];
            } else {
                // Overwrites the shared inputs field, which afterwards still holds the last
                // reduced class. doReduce returns positions inside the class, and these are mapped
                // back to original rows below.
                this.inputs = inputsDividedToClasses[i];
                selectedIndexes[i] = doReduce(reduceToClasses[i], true, false);

                for (int j = 0; j < selectedIndexes[i].length; j++) {
                    selectedIndexes[i][j] = dataIndexes[i][selectedIndexes[i][j]];
                }
            }
            finalSize += selectedIndexes[i].length;
        }
        int[] result = new int[finalSize];
        int idx = 0;
        for (int i = 0; i < numClasses; i++) {
            System.arraycopy(selectedIndexes[i], 0, result, idx, selectedIndexes[i].length);
            idx += selectedIndexes[i].length;
        }
        return result;
    }
}
