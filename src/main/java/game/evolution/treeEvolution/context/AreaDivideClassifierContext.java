/*
 * Splits the data into validation, learning and test index sets with AreaDataDivide, which
 * receives the rows and their class numbers. It also keeps several learn/validation variants, so
 * that repeated evaluations of one configuration are trained on different splits. divideLearnData
 * must run first: slot 0 holds the area-based split, and every other slot is derived from it by
 * moving validation rows into learning. getModelFitness picks a slot from the configuration's
 * cached occurrence count. setModelsBeforeCacheUse adds slots after division when more variants
 * are requested.
 */
package game.evolution.treeEvolution.context;

import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.HashTableContainer;
import game.evolution.treeEvolution.evolutionControl.EvolutionUtils;
import game.evolution.treeEvolution.supportAlgorithms.AreaDataDivide;
import game.utils.MyRandom;
import game.utils.Utils;

public class AreaDivideClassifierContext extends NFoldClassifierContext {

    /**
     * Fraction by which the learn set of each extra slot exceeds slot 0's; a positive value routes
     * initAdditionalArrays to initLargerLearnArrays.
     */
    private double learnPercentAddition = 0.05d;

    @Override
    protected Fitness getModelFitness(FitnessNode obj) {
        HashTableContainer container = cachedConfigs.get(obj.toString());
        int foldIndex = 0;
        // A configuration already seen k times gets slot k, so its next model is learned on a
        // different split. Unseen configurations, and those whose count has reached the number of
        // slots, fall back to slot 0.
        if(container != null && container.occurrences < learnIndex.length)
            foldIndex = container.occurrences;

        return getModelFitnessLearnedOnData(obj, learnIndex[foldIndex], validIndex[foldIndex]);
    }

    protected void divideLearnData(int[] indexes) {
        // divide data into valid, learn and test parts in ratio 1:3:1 (1:4:0 when no test data is wanted)

        double[][] rawDataIn = data.getInputVectors();
        double[][] rawDataOut = data.getOutputAttrs();

        // When only a subset of rows is passed, the divide works on a compacted copy, so the
        // positions it returns refer to indexes and are mapped back below.
        if(indexes.length != rawDataIn.length){
            double[][] tmpDataIn = new double[indexes.length][];
            double[][] tmpDataOut = new double[indexes.length][];
            for (int i = 0; i < indexes.length; i++) {
                tmpDataIn[i] = rawDataIn[indexes[i]];
                tmpDataOut[i] = rawDataOut[indexes[i]];
            }
            rawDataIn = tmpDataIn;
            rawDataOut = tmpDataOut;
        }

        // Output vectors become class numbers, which AreaDataDivide receives together with the
        // inputs.
        int[] classes = EvolutionUtils.convertOutputData(rawDataOut);

        AreaDataDivide divide = new AreaDataDivide();
        divide.init(rawDataIn, classes);

        int [][] dataIndexes;
        // The returned parts come in the order valid, learn, test, which is how the assignments
        // below read them.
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
        // finalLearnIndex holds every non-test row and fixes the total that each extra slot splits
        // between learning and validation; once it is non-null, setModelsBeforeCacheUse treats
        // division as done.
        finalLearnIndex = Utils.mergeArrays(learnIndex[0], validIndex[0]);

        for (int i = 1; i < learnIndex.length; i++) {
            // Every extra slot is drawn from slot 0, not from the slot before it, so variants do
            // not drift further apart with each slot.
            initAdditionalArrays(i, learnPercentAddition, learnIndex[0], validIndex[0]);
        }

    }

    public void setModelsBeforeCacheUse(int modelsBeforeCacheUse) {
        int oldModelsBeforeCacheUse = this.modelsBeforeCacheUse;

        this.modelsBeforeCacheUse = modelsBeforeCacheUse;

        if(finalLearnIndex == null) //check if divideLearnData was already performed
            return;

        // Nothing is rebuilt when the count shrinks or stays the same, or when enough slots
        // already exist; in those cases the earlier splits are kept unchanged.
        if(modelsBeforeCacheUse <= oldModelsBeforeCacheUse)
            return;

        if(modelsBeforeCacheUse <= learnIndex.length)
            return;

        int[][] oldValid = validIndex;
        int[][] oldLearn = learnIndex;

        validIndex = new int[modelsBeforeCacheUse][this.validIndex[0].length];
        learnIndex = new int[modelsBeforeCacheUse][this.learnIndex[0].length];

        // Existing slots are carried over by reference, so only the new slots get freshly drawn
        // splits.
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
        // With 300 learn and 100 validation rows, learn becomes (int)(300 * 1.05) = 315 and
        // validation 400 - 315 = 85, so the two sizes together still equal finalLearnIndex's
        // length.
        this.learnIndex[index] = new int[(int)(learnIndexSource.length * (1d + percentSizeChange))];
        this.validIndex[index] = new int[this.finalLearnIndex.length - this.learnIndex[index].length];

        if(percentSizeChange > 0d)
            initLargerLearnArrays(index, learnIndexSource, validIndexSource);
        else
            initSmallerLearnArrays(index, learnIndexSource, validIndexSource);

    }

    /**
     * Draws as many learn-source positions as the smaller learn set holds. Validation then gets
     * the whole validation source, followed by the learn rows that were never drawn.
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
     * Mirror of initSmallerLearnArrays. The validation slot is filled by draws from the validation
     * source, for example 85 draws out of 100 rows. The learn slot gets all the learn-source rows,
     * followed by the validation rows that were never drawn.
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
