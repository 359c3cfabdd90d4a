/*
 * Shrinks a weighted regression data set by merging rows that have similar input values. For each
 * input column on its own, mergeData sorts the rows by that column and groups neighbours until
 * their weight reaches the threshold. Each group keeps its weighted mean input, its weighted mean
 * output and its total weight, and every column is padded to the same group count.
 * performNoiseReduction then sorts each column's groups by output and joins the i-th group of
 * every column into one result row.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import game.preprocessing.SimpleData;
import game.preprocessing.WeightedSimpleData;
import game.utils.Utils;

import java.util.Arrays;

public class NoiseReduction {
    /**
     * Weights are scaled so the smallest becomes 1, and the threshold grows with their mean. For
     * example, weights {2,4,6} become {1,2,3} with mean 2, so pointsMerged 3 gives a threshold of
     * 6. The product is truncated to a whole number.
     */
    public static WeightedSimpleData reduceNoise(double[][] inputData, double[] outputData, double[] weights, int pointsMerged) {
        double[] normalizedWeights = normalizeWeights(weights);
        double avg = Utils.sum(normalizedWeights) / normalizedWeights.length;
        double weightedPointsMerged = (int) (avg * pointsMerged);
        return performNoiseReduction(inputData, outputData, normalizedWeights, weightedPointsMerged);
    }

    private static double[] normalizeWeights(double[] weights) {
        double coef = 1 / Utils.min(weights);
        double[] normalizedWeights = new double[weights.length];
        for (int i = 0; i < normalizedWeights.length; i++) {
            normalizedWeights[i] = weights[i] * coef;
        }
        return normalizedWeights;
    }

    /**
     * Every row gets weight 1, so the threshold is pointsMerged itself.
     */
    public static SimpleData reduceNoise(double[][] inputData, double[] outputData, int pointsMerged) {
        double[] weights = new double[inputData.length];
        Arrays.fill(weights, 1.0);
        return performNoiseReduction(inputData, outputData, weights, pointsMerged);
    }

    private static WeightedSimpleData performNoiseReduction(double[][] inputData, double[] outputData,
                                                            double[] weights, double pointsMerged) {
        // Thresholds under 2 are raised to 2, including a weighted threshold that was truncated to
        // 0.
        if (pointsMerged < 2) {
            pointsMerged = 2;
        }

        double[][][] mergedData = mergeData(inputData, outputData, weights, pointsMerged);
        double[][] mergedInputs = mergedData[0];
        double[][] mergedOutputs = mergedData[1];
        double[][] mergedWeights = mergedData[2];
        int[][] indexes = new int[mergedOutputs.length][];
        // Orders each column's groups by merged output, so a result row is built from groups of
        // the same output rank, not the same input position.
        for (int i = 0; i < mergedOutputs.length; i++) {
            indexes[i] = Utils.quickSort(mergedOutputs[i]);
        }

        double[][] resultInputs = new double[mergedInputs[0].length][mergedInputs.length];
        double[] resultOutputs = new double[mergedInputs[0].length];
        double[] resultWeights = new double[mergedInputs[0].length];

        for (int i = 0; i < resultInputs.length; i++) {
            for (int j = 0; j < resultInputs[i].length; j++) {
                // Result row i takes, as its j-th input, the group of column j that sits at
                // position i in that column's output order.
                int orderIndex = indexes[j][i];
                resultInputs[i][j] = mergedInputs[j][orderIndex];
                resultOutputs[i] += mergedOutputs[j][orderIndex];
                resultWeights[i] += mergedWeights[j][orderIndex];
            }
            // Output and weight are averaged over the columns, not summed.
            resultOutputs[i] /= resultInputs[i].length;
            resultWeights[i] /= resultInputs[i].length;
        }

        return new WeightedSimpleData(resultInputs, new double[][]{resultOutputs}, resultWeights);
    }

    private static double[][][] mergeData(double[][] inputData, double[] outputData, double[] weight, double pointsMerged) {
        double[][] transposedInputs = Utils.transpose(inputData);
        int dimension = transposedInputs.length;
        int instances = transposedInputs[0].length;

        int[][] allIndexes = new int[dimension][];
        for (int i = 0; i < dimension; i++) {
            allIndexes[i] = Utils.quickSort(transposedInputs[i]);
        }

        int dataReducedTo = getMaxNumberOfIntervals(allIndexes, weight, pointsMerged);
        double[][] mergedInputs = new double[dimension][dataReducedTo];
        double[][] mergedOutputs = new double[dimension][dataReducedTo];
        double[][] mergedWeights = new double[dimension][dataReducedTo];
        for (int i = 0; i < dimension; i++) {
            int intervalStart = 0;
            int intervalEnd = 0;
            int[] indexes = allIndexes[i];
            for (int j = 0; j < dataReducedTo; j++) {
                if (intervalEnd < instances) {
                    // The interval is [intervalStart, intervalEnd). The row whose weight lifts the
                    // running sum to the threshold ends the scan but is left out, and it opens the
                    // next interval. With unit weights and threshold 3, each interval holds 2
                    // rows. If the sum never reaches the threshold, the interval runs to the last
                    // row.
                    double weightSum = weight[indexes[intervalStart]];
                    for (intervalEnd = intervalStart + 1; intervalEnd < instances; intervalEnd++) {
                        weightSum += weight[indexes[intervalEnd]];
                        if (weightSum >= pointsMerged)
                            break;
                    }

                    weightSum = 0;
                    for (int k = intervalStart; k < intervalEnd; k++) {
                        int index = indexes[k];
                        mergedInputs[i][j] += weight[index] * transposedInputs[i][index];
                        mergedOutputs[i][j] += weight[index] * outputData[index];
                        weightSum += weight[index];
                    }
                    // Turns the weighted sums into weighted means, and keeps the group's total
                    // weight as its weight.
                    mergedInputs[i][j] = mergedInputs[i][j] / weightSum;
                    mergedOutputs[i][j] = mergedOutputs[i][j] / weightSum;
                    mergedWeights[i][j] = weightSum;
                    intervalStart = intervalEnd;
                } else {
                    //merged data is smaller than reduced size
                    int[] weightIndexes = Utils.quickSort(mergedWeights[i]);
                    int currentIndex = weightIndexes.length - 1;
                    for (; j < dataReducedTo; j++) {
                        //find point we can divide
                        splitPoint(mergedInputs[i], mergedOutputs[i], mergedWeights[i], weightIndexes[currentIndex], j);
                        if (mergedWeights[i][weightIndexes[currentIndex]] <= pointsMerged) {
                            currentIndex--;
                        }
                    }
                }
            }
        }
        return new double[][][]{mergedInputs, mergedOutputs, mergedWeights};
    }

    private static void splitPoint(double[] mergedInputs, double[] mergedOutputs, double[] mergedWeights,
                                   int sourceIndex, int endIndex) {
        // The source keeps half its weight and the copy gets that same half, so the two together
        // still carry the original weight.
        mergedWeights[sourceIndex] /= 2.0;
        mergedInputs[endIndex] = mergedInputs[sourceIndex];
        mergedOutputs[endIndex] = mergedOutputs[sourceIndex];
        mergedWeights[endIndex] = mergedWeights[sourceIndex];
    }

    /**
     * Counts intervals for each column with the same rule as mergeData: a break restarts the sum
     * at the row that crossed the threshold, and the trailing rows add one more interval. The
     * largest count over all columns sets the width of every merged column.
     */
    private static int getMaxNumberOfIntervals(int[][] indexes, double[] weight, double pointsMerged) {
        int max = 0;
        int instances = indexes[0].length;
        for (int i = 0; i < indexes.length; i++) {
            int intervalNum = 0;
            double weightSum = weight[indexes[i][0]];
            for (int intervalEnd = 1; intervalEnd < instances; intervalEnd++) {
                weightSum += weight[indexes[i][intervalEnd]];
                if (weightSum >= pointsMerged) {
                    intervalNum++;
                    weightSum = weight[indexes[i][intervalEnd]];
                }
            }
            // the rows from the last break to the end form one more interval
            if (instances > 1) {
                intervalNum++;
            }
            if (intervalNum > max) {
                max = intervalNum;
            }
        }
        return max;
    }
}
