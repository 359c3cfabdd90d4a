/*
 * Divides the data for model evolution into validation, learning and test index sets with
 * AreaDataDivide, using only the input vectors because every row is given the same class. It keeps
 * one learn/validation pair per slot: slot 0 is the divided split, and the other slots enlarge the
 * learning part by taking rows out of validation. divideLearnData must run before the slots are
 * read. getModelFitness then selects a slot from how often a configuration was cached, and
 * setModelsBeforeCacheUse appends slots when the requested count grows.
 */
package game.evolution.treeEvolution.context;

import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.HashTableContainer;
import game.evolution.treeEvolution.supportAlgorithms.AreaDataDivide;
import game.utils.MyRandom;
import game.utils.Utils;

public class AreaDivideModelContext extends NFoldModelContext {

    /**
     * Relative growth of extra-slot learn sets over slot 0; 0.05 gives 5% more learn rows.
     */
    private double learnPercentAddition = 0.05d;

    @Override
    protected Fitness getModelFitness(FitnessNode obj) {
        HashTableContainer container = cachedConfigs.get(obj.toString());
        int foldIndex = 0;
        // The occurrence count rotates a configuration through slots 0, 1, 2 and so on. Once the
        // count reaches the number of slots, or nothing is cached yet, slot 0 is used.
        if(container != null && container.occurrences < learnIndex.length)
            foldIndex = container.occurrences;

        return getModelFitnessLearnedOnData(obj, learnIndex[foldIndex], validIndex[foldIndex]);
    }

    protected void divideLearnData(int[] indexes) {
        // divide data into valid, learn and test parts in ratio 1:3:1 (1:4:0 when no test data is wanted)

        double[][] rawDataIn = data.getInputVectors();

        // Only the selected rows are divided, so the positions AreaDataDivide returns are local to
        // indexes until they are translated further down.
        if(indexes.length != rawDataIn.length){
            double[][] tmpDataIn = new double[indexes.length][];
            for (int i = 0; i < indexes.length; i++) {
                tmpDataIn[i] = rawDataIn[indexes[i]];
            }
            rawDataIn = tmpDataIn;
        }

        //output data are not used, all instances share a single class
        int[] classes = new int[rawDataIn.length];

        AreaDataDivide divide = new AreaDataDivide();
        divide.init(rawDataIn, classes);

        int [][] dataIndexes;
        // The parts come back as valid, learn, test. With no test share, the 1:4:0 ratio puts all
        // non-validation rows into learning.
        if(testDataPercent == 0d){
            dataIndexes = divide.divide(new int[]{1, 4, 0});
        } else {
            dataIndexes = divide.divide(new int[]{1, 3, 1});
        }

        //translate indexes, when used indexes were passed
        if(indexes.length != data.getInstanceNumber()) {
            for (int i = 0; i < dataIndexes.length; i++) {
                for (int j = 0; j < dataIndexes[i].length; j++) {
                    dataIndexes[i][j] = indexes[dataIndexes[i][j]];
                }
            }
        }

        learnIndex = new int[this.modelsBeforeCacheUse][];
        validIndex = new int[this.modelsBeforeCacheUse][];
        learnIndex[0] = dataIndexes[1];
        validIndex[0] = dataIndexes[0];

        testIndex = dataIndexes[2];
        // The merged learn and validation rows are the pool that each extra slot repartitions.
        // This field's non-null value also signals that division has taken place.
        finalLearnIndex = Utils.mergeArrays(learnIndex[0], validIndex[0]);

        for (int i = 1; i < learnIndex.length; i++) {
            // Slots 1 and up all derive from slot 0's learn and validation arrays.
            initAdditionalArrays(i, learnPercentAddition, learnIndex[0], validIndex[0]);
        }

    }

    public void setModelsBeforeCacheUse(int modelsBeforeCacheUse) {
        int oldModelsBeforeCacheUse = this.modelsBeforeCacheUse;

        this.modelsBeforeCacheUse = modelsBeforeCacheUse;

        if(finalLearnIndex == null) //check if divideLearnData was already performed
            return;

        if(modelsBeforeCacheUse <= oldModelsBeforeCacheUse)
            return;

        // Returns early when the existing arrays already have at least the requested number of
        // slots.
        if(modelsBeforeCacheUse <= learnIndex.length)
            return;

        int[][] oldValid = validIndex;
        int[][] oldLearn = learnIndex;

        validIndex = new int[modelsBeforeCacheUse][this.validIndex[0].length];
        learnIndex = new int[modelsBeforeCacheUse][this.learnIndex[0].length];

        // Old slot arrays are kept as they are; only indexes from the old length upward are filled
        // anew.
        for (int i = 0; i < oldValid.length; i++) {
            validIndex[i] = oldValid[i];
        }
        for (int i = 0; i < oldLearn.length; i++) {
            learnIndex[i] = oldLearn[i];
        }

        for (int j = oldLearn.length; j < modelsBeforeCacheUse ; j++) {
            initAdditionalArrays(j, learnPercentAddition, this.learnIndex[0], this.validIndex[0]);
        }
    }

    private void initAdditionalArrays(int index, double percentSizeChange, int[] learnIndexSource, int[] validIndexSource) {
        // For example, 320 learn and 80 validation rows give (int)(320 * 1.05) = 336 learn and 400
        // - 336 = 64 validation rows.
        this.learnIndex[index] = new int[(int)(learnIndexSource.length * (1d + percentSizeChange))];
        this.validIndex[index] = new int[this.finalLearnIndex.length - this.learnIndex[index].length];

        if(percentSizeChange > 0d)
            initLargerLearnArrays(index, learnIndexSource, validIndexSource);
        else
            initSmallerLearnArrays(index, learnIndexSource, validIndexSource);

    }

    /**
     * Positions drawn from the learn source form the shrunken learn set. Validation is the
     * validation source plus every learn-source row whose position was not drawn.
     */
    private void initSmallerLearnArrays(int index, int[] learnIndexSource, int[] validIndexSource) {
        MyRandom rand = new MyRandom(learnIndexSource.length);
        boolean[] selected = new boolean [learnIndexSource.length];

        for (int i = 0; i < this.learnIndex[index].length; i++) {
            int rnd = rand.getRandom(learnIndexSource.length);
            this.learnIndex[index][i] = learnIndexSource[rnd];
            selected[rnd] = true;
        }

        System.arraycopy(validIndexSource, 0, this.validIndex[index], 0, validIndexSource.length);
        int idx = validIndexSource.length;
        for (int i = 0; i < selected.length; i++) {
            if(!selected[i])
                this.validIndex[index][idx++] = learnIndexSource[i];
        }
    }

    /**
     * Validation rows are drawn from the validation source. The learn set starts as a copy of the
     * learn source and is then extended with the validation rows that were not drawn.
     */
    private void initLargerLearnArrays(int index, int[] learnIndexSource, int[] validIndexSource) {
        MyRandom rand = new MyRandom(validIndexSource.length);
        boolean[] selected = new boolean [validIndexSource.length];

        for (int i = 0; i < this.validIndex[index].length; i++) {
            int rndNumber = rand.getRandom(validIndexSource.length);
            this.validIndex[index][i] = validIndexSource[rndNumber];
            selected[rndNumber] = true;
        }

        System.arraycopy(learnIndexSource, 0, this.learnIndex[index], 0, learnIndexSource.length);
        int idx = learnIndexSource.length;
        for (int i = 0; i < selected.length; i++) {
            if(!selected[i])
                this.learnIndex[index][idx++] = validIndexSource[i];
        }
    }


}
