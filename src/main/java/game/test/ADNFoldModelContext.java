/*
 * Extends area-divided model evaluation with extra randomly drawn learn and validation splits,
 * which a configuration switches to once it has been cached often enough. divideLearnData and
 * setModelsBeforeCacheUse build NFoldLearnIndex and NFoldValidIndex from finalLearnIndex, with
 * modelsBeforeCacheUse minus tippingPoint splits in all. getModelFitness picks one at random with
 * the generator created in initContextVariables, so that method and a division must run first.
 */
package game.test;

import game.data.AbstractGameData;
import game.evolution.treeEvolution.FitnessNode;
import game.evolution.treeEvolution.context.AreaDivideModelContext;
import game.evolution.treeEvolution.context.FitnessContextBase;
import game.utils.MyRandom;

import java.util.Random;

public class ADNFoldModelContext extends AreaDivideModelContext {

    protected int[][] NFoldLearnIndex;
    protected int[][] NFoldValidIndex;
    /**
     * Default -1 sends every evaluation to the random splits, since an uncached configuration
     * counts 0 occurrences.
     */
    protected int tippingPoint = -1;
    Random rnd;

    @Override
    protected FitnessContextBase.Fitness getModelFitness(FitnessNode obj) {
        String key = obj.toString();
        int occurences = 0;
        if (cachedConfigs.containsKey(key)) {
            occurences = cachedConfigs.get(key).occurrences;
        }
        // With tippingPoint 2, a configuration cached with 0 or 1 occurrences is scored by the
        // superclass, and from 2 on by a random extra split.
        if (occurences >= tippingPoint) {
            int rndNum = rnd.nextInt(NFoldLearnIndex.length);
            return getModelFitnessLearnedOnData(obj, NFoldLearnIndex[rndNum], NFoldValidIndex[rndNum]);
        } else {
            return super.getModelFitness(obj);
        }
    }

    @Override
    protected void initContextVariables(AbstractGameData data) {
        super.initContextVariables(data); 
        // Seeded from the clock, so split choices differ between runs.
        rnd = new Random(System.nanoTime());
    }

    @Override
    protected void divideLearnData(int[] indexes) {
        super.divideLearnData(indexes); 
        // For example modelsBeforeCacheUse 5 and tippingPoint 2 give 3 extra splits.
        int NFoldNum = modelsBeforeCacheUse - tippingPoint;
        if (NFoldNum <= 0) {
            return;
        }
        // Validation size truncates dataNum times validDataPercent: 100 rows at 0.3 give 30, and
        // with 10 test rows learning gets 60.
        NFoldValidIndex = new int[NFoldNum][(int) (this.dataNum * this.validDataPercent)];
        NFoldLearnIndex = new int[NFoldNum][(this.dataNum - NFoldValidIndex[0].length) - testIndex.length];

        MyRandom rnd = new MyRandom(this.dataNum);
        for (int j = 0; j < NFoldNum; j++) {
            // Each split restarts the generator before drawing its rows, all taken from
            // finalLearnIndex.
            rnd.resetRandom();
            for (int i = 0; i < NFoldLearnIndex[0].length; i++) {
                NFoldLearnIndex[j][i] = finalLearnIndex[rnd.getRandom(finalLearnIndex.length)];
            }
            for (int i = 0; i < NFoldValidIndex[0].length; i++) {
                NFoldValidIndex[j][i] = finalLearnIndex[rnd.getRandom(finalLearnIndex.length)];
            }
        }
    }

    @Override
    public void setModelsBeforeCacheUse(int modelsBeforeCacheUse) {
        this.modelsBeforeCacheUse = modelsBeforeCacheUse;
        // Skips building when the data has not been divided yet or no extra splits are needed; the
        // new value is still stored.
        if (finalLearnIndex == null || modelsBeforeCacheUse <= tippingPoint) {
            return;
        }
        // Existing splits keep their rows and only the new ones are drawn, so the count is
        // expected to grow. Splits of the sizes divideLearnData uses are drawn where none exist.
        int[][] oldValid = NFoldValidIndex == null ? new int[0][] : NFoldValidIndex;
        int[][] oldLearn = NFoldLearnIndex == null ? new int[0][] : NFoldLearnIndex;
        int NFoldNum = modelsBeforeCacheUse - tippingPoint;
        int validSize = (int) (this.dataNum * this.validDataPercent);
        NFoldValidIndex = new int[NFoldNum][validSize];
        NFoldLearnIndex = new int[NFoldNum][(this.dataNum - validSize) - testIndex.length];
        for (int i = 0; i < oldValid.length; i++) {
            System.arraycopy(oldValid[i], 0, NFoldValidIndex[i], 0, oldValid[0].length);
        }
        for (int i = 0; i < oldLearn.length; i++) {
            System.arraycopy(oldLearn[i], 0, NFoldLearnIndex[i], 0, oldLearn[0].length);
        }

        MyRandom rnd = new MyRandom(finalLearnIndex.length);
        // Starts at oldLearn.length, so the slots copied above are left as they were.
        for (int j = oldLearn.length; j < NFoldNum; j++) {
            rnd.resetRandom();
            for (int i = 0; i < NFoldLearnIndex[0].length; i++) {
                NFoldLearnIndex[j][i] = finalLearnIndex[rnd.getRandom(finalLearnIndex.length)];
            }
            for (int i = 0; i < NFoldValidIndex[0].length; i++) {
                NFoldValidIndex[j][i] = finalLearnIndex[rnd.getRandom(finalLearnIndex.length)];
            }
        }
    }

    public void setTippingPoint(int tippingPoint) {
        this.tippingPoint = tippingPoint;
    }

    public int getTippingPoint() {
        return tippingPoint;
    }
}
