/*
 * Builds cross-validation splits for classifier evolution and chooses which split scores a model.
 * divideLearnData first uses AreaDataDivide, given input rows and class labels, to cut the chosen
 * rows into validation, learning and optional test parts. It then re-divides the merged learning
 * and validation rows into folds, filling learnIndex and validIndex with the first split in slot 0
 * and one fold in each later slot. The fitness methods read these arrays, so a division must run
 * before them. rnd, cachedConfigs, testIndex and finalLearnIndex are inherited state;
 * divideLearnData2 is an alternative division built from folds alone.
 */
package game.test;

import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.context.FitnessContextBase;
import game.evolution.treeEvolution.context.NFoldClassifierContext;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;
import game.evolution.treeEvolution.supportAlgorithms.AreaDataDivide;
import game.utils.Utils;

public class ADNFoldClassifierContext extends NFoldClassifierContext {

    /**
     * Number of cross-validation folds; the split arrays hold one more slot than this.
     */
    protected int folds = 4;

    /**
     * When false, both fitness methods use split 0.
     */
    protected boolean foldsActive = true;

    public ADNFoldClassifierContext() {
        super();
    }

    @Override
    protected FitnessContextBase.Fitness getModelFitness(FitnessNode obj) {
        // A configuration's first evaluation uses split 0; once it is in cachedConfigs, a random
        // slot among all folds+1 is drawn, for example 0 to 4 with four folds.
        int rndNum = 0;
        if (foldsActive) {
            if (cachedConfigs.containsKey(obj.toString())) {
                rndNum = rnd.nextInt(validIndex.length);
            }
        }
        return getModelFitnessLearnedOnData(obj, learnIndex[rndNum], validIndex[rndNum]);
    }

    @Override
    protected FitnessContextBase.Fitness getFitnessOnLearnValid(FitnessNode node) {
        // Learns on all learning plus validation rows and scores on one validation slot, chosen at
        // random when folds are active and slot 0 otherwise.
        int rndNum = 0;
        if (foldsActive) {
            rndNum = rnd.nextInt(validIndex.length);
        }
        return getModelFitnessLearnedOnData(node, finalLearnIndex, validIndex[rndNum]);
    }

    public void activateFolds(boolean foldsActive) {
        this.foldsActive = foldsActive;
    }

    @Override
    protected void divideLearnData(int[] indexes) {
        double[][] rawDataIn = data.getInputVectors();
        double[][] rawDataOut = data.getOutputAttrs();
        // Output attributes become one class label per row; rawClasses stays indexed by original
        // row number for the copy further down.
        int[] rawClasses = EvolutionUtils.convertOutputData(rawDataOut);
        int[] classes = rawClasses;
        // Selecting rows shifts positions, so the parts returned by divide refer to positions in
        // indexes until they are remapped below.
        if (indexes.length != rawDataIn.length) {
            // select only the rows given by indexes
            double[][] tmpDataIn = new double[indexes.length][];
            classes = new int[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                tmpDataIn[i] = rawDataIn[indexes[i]];
                classes[i] = rawClasses[indexes[i]];
            }
            rawDataIn = tmpDataIn;
        }
        AreaDataDivide divide = new AreaDataDivide();
        divide.init(rawDataIn, classes);
        int[][] dataIndexes;
        // Entries 0, 1 and 2 of the result are used as validation, learning and test; with no test
        // share the third entry of the distribution is 0.
        if (testDataPercent == 0) {
            dataIndexes = divide.divide(new int[]{1, 4, 0});
        } else {
            dataIndexes = divide.divide(new int[]{1, 3, 1});
        }

        if (indexes.length != data.getInstanceNumber()) {
            // Maps positions back to original rows, for example position 3 with indexes {10, 20,
            // 30, 40} becomes row 40.
            for (int i = 0; i < dataIndexes.length; i++) {
                for (int j = 0; j < dataIndexes[i].length; j++) {
                    dataIndexes[i][j] = indexes[dataIndexes[i][j]];
                }
            }
        }

        // Slot 0 holds the first split; slots 1 to folds hold the cross-validation folds.
        learnIndex = new int[folds + 1][];
        validIndex = new int[folds + 1][];
        learnIndex[0] = dataIndexes[1];
        validIndex[0] = dataIndexes[0];
        testIndex = dataIndexes[2];

        // rozdělení učí a valid data
        finalLearnIndex = Utils.mergeArrays(learnIndex[0], validIndex[0]);
        rawDataIn = data.getInputVectors();
        // Rows are copied into a compact array because divide returns positions in the data it was
        // given.
        double[][] finalLearnData = new double[finalLearnIndex.length][rawDataIn[0].length];
        int[] finalClasses = new int[finalLearnIndex.length];
        for (int i = 0; i < finalLearnIndex.length; i++) {
            System.arraycopy(rawDataIn[finalLearnIndex[i]], 0, finalLearnData[i], 0, rawDataIn[finalLearnIndex[i]].length);
            finalClasses[i] = rawClasses[finalLearnIndex[i]];
        }

        // Reuses the same divider on the compact data, so its results are positions in
        // finalLearnIndex and are remapped below.
        divide.init(finalLearnData, finalClasses);
        int[] foldDistribution = new int[folds];
        for (int i = 0; i < folds; i++) {
            foldDistribution[i] = 1;
        }
        dataIndexes = divide.divide(foldDistribution);
        // předěláme na validační a učící Indexy
        for (int i = 0; i < dataIndexes.length; i++) {
            for (int j = 0; j < dataIndexes[i].length; j++) {
                dataIndexes[i][j] = finalLearnIndex[dataIndexes[i][j]];
            }
        }
        for (int i = 0; i < dataIndexes.length; i++) {
            validIndex[i + 1] = dataIndexes[i];
            int idx = 0;
            // Sized on the assumption that the folds together cover finalLearnIndex; with 100 rows
            // and four folds of 25, each learn array holds the other 75.
            learnIndex[i + 1] = new int[finalLearnIndex.length - validIndex[i + 1].length];
            for (int j = 0; j < dataIndexes.length; j++) {
                if (i != j) {
                    System.arraycopy(dataIndexes[j], 0, learnIndex[i + 1], idx, dataIndexes[j].length);
                    idx += dataIndexes[j].length;
                }
            }
        }
    }

    /**
     * Builds splits from folds parts only: part 0 becomes the test set when testDataPercent is
     * positive, parts from 2 onward serve in turn as validation, and folds must be at least 4 for
     * the split arrays to get a slot.
     */
    protected void divideLearnData2(int[] indexes) {
        double[][] rawDataIn = data.getInputVectors();
        double[][] rawDataOut = data.getOutputAttrs();
        if (indexes.length != rawDataIn.length) {
            // select only the rows given by indexes
            double[][] tmpDataIn = new double[indexes.length][];
            double[][] tmpDataOut = new double[indexes.length][];
            for (int i = 0; i < indexes.length; i++) {
                tmpDataIn[i] = rawDataIn[indexes[i]];
                tmpDataOut[i] = rawDataOut[indexes[i]];
            }
            rawDataIn = tmpDataIn;
            rawDataOut = tmpDataOut;
        }
        int[] classes = EvolutionUtils.convertOutputData(rawDataOut);
        AreaDataDivide divide = new AreaDataDivide();
        divide.init(rawDataIn, classes);
        int[] foldDistribution = new int[folds];
        for (int i = 0; i < folds; i++) {
            foldDistribution[i] = 1;
        }
        int[][] dataIndexes = divide.divide(foldDistribution);

        if (indexes.length != data.getInstanceNumber()) {
            for (int i = 0; i < dataIndexes.length; i++) {
                for (int j = 0; j < dataIndexes[i].length; j++) {
                    dataIndexes[i][j] = indexes[dataIndexes[i][j]];
                }
            }
        }

        if (testDataPercent > 0) {
            testIndex = dataIndexes[0];
        } else {
            testIndex = new int[0];
        }
        validIndex = new int[folds - 3][];
        learnIndex = new int[folds - 3][];

        finalLearnIndex = new int[indexes.length - testIndex.length];
        // With four folds this loop runs once: validation is part 2 and learning is parts 1 and 3.
        for (int k = 0; k < folds - 3; k++) {
            validIndex[k] = dataIndexes[k + 2];
            learnIndex[k] = new int[finalLearnIndex.length - validIndex[k].length];
            int idx = 0;
            for (int i = 1; i < folds; i++) {
                if (i != k + 2) {
                    System.arraycopy(dataIndexes[i], 0, learnIndex[k], idx, dataIndexes[i].length);
                    idx += dataIndexes[i].length;
                }
            }
        }
        // Replaces the preallocated array, which only fixed the learn sizes in the loop above.
        finalLearnIndex = Utils.mergeArrays(learnIndex[0], validIndex[0]);
    }

    /**
     * Stores the value only, without calling the superclass version.
     */
    @Override
    public void setModelsBeforeCacheUse(int modelsBeforeCacheUse) {
        this.modelsBeforeCacheUse = modelsBeforeCacheUse;
    }

}
