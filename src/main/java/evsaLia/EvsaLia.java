/*
 * Compares calculated values with real values, both held by reference from construction;
 * calculateError picks one measure. MSE and RMS use every pair, while SE and RE use only the
 * percentage errors of pairs whose real value is nonzero and whose error is at most 100.
 */
package evsaLia;

import game.data.Instance;

import java.util.Arrays;

public class EvsaLia {

    private double[] calculated, real;

    public EvsaLia(double[] calculated, double[] real){
        this.calculated = calculated;
        this.real = real;
    }

    private double[] instanceToInputVector(Instance instance, int inputDimensionsCount) {
        double[] inputVector = new double[inputDimensionsCount];
        for (int i = 0; i < inputDimensionsCount; i++)
            inputVector[i] = instance.getiVal(i);
        return inputVector;
    }

    /**
     * Divides the squared-difference sum by the array length; for real {1, 3} and calculated {2,
     * 1}, (1 + 4) / 2 = 2.5, and RMS then gives sqrt(2.5) ≈ 1.58.
     */
    private double MSE(double[] calculated, double[] real) {
        double MSE = 0.0;
        int count = calculated.length;
        for(int i = 0; i < count; i++)
            MSE += Math.pow((real[i] - calculated[i]), 2);

        MSE /= count;
        return MSE;
    }
    
    private double RMS(double[] calculated, double[] real) {
        return Math.sqrt(MSE(calculated, real));
    }

    /**
     * Example: real {10, 4, 0} and calculated {8, 12, 5} give 20 % kept, 200 % dropped and the
     * zero skipped, so SE = 20 / 1 = 20; with nothing kept, 0 / 0 yields NaN.
     */
    private double SE(double[] calculated, double[] real){
        double SE = 0;
        double PE = 0;
        int count = 0;
        for(int i = 0; i < calculated.length; i++){
            if (real[i] != 0){
                PE = Math.abs((real[i] - calculated[i])/real[i]) * 100;
                if (PE <= 100){
                    SE+=PE;
                    count++;
                }
            }
        }
        SE/=count;
        return SE;
    }
    
    /**
     * Divides by n rather than n - 1: {20, 40} has mean 30, squared deviations summing to 200, and
     * result sqrt(100) = 10.
     */
    public double StandardDeviation(double[] values) {
        double sum = 0;
        int count = values.length;
        double mean =  mean(values);
 
        for (int i = 0; i < count; ++i)
            sum += Math.pow(values[i] - mean, 2);

        return Math.sqrt(sum / count);
    }
    
    private double RE(double[] calculated, double[] real) {
        int count = 0;
        double[] PE = new double[calculated.length];
        for(int i = 0; i < calculated.length; i++){
            if (real[i] != 0){
                double pe = Math.abs((real[i] - calculated[i])/real[i]) * 100;
                if (pe <= 100){
                    PE[count] = pe;
                    count++;
                }
            }
        }
        // Kept errors fill PE from the front, so the array is cut to count; otherwise unused zero
        // slots would enter the deviation.
        if(count != calculated.length  )
            PE = Arrays.copyOf(PE, count);
        return StandardDeviation(PE);
    }

    private double mean(double[] data) {
        double mean = 0;
        int count = data.length;
        for(int i = 0; i < count; i++)
            mean += data[i];
        mean /= count;
        return mean;
    }

    /**
     * Only the four enum constants are handled; a null type makes the switch throw
     * NullPointerException.
     */
    public double calculateError(StatisticalErrorType errorType) {
        double error = 0;

        switch (errorType) {
            case RMS:
                error = RMS(calculated, real);
                break;
            case MSE:
                error = MSE(calculated, real);
                break;
            case SE:
                error = SE(calculated, real);
                break;
            case RE:
                error = RE(calculated, real);
                break;
        }
        return error;
    }
  
    /**
     * Result length follows a, so b must be at least as long.
     */
    public double[] arraySumPerComponents(double[] a, double[] b) {
        double[] result = new double[a.length];
        for(int i = 0; i < result.length; i++)
            result[i] = a[i] + b[i];
        return result;
    }
    
    public double[] arrayDivideByPerComponents(double[] a, double divideBy) {
        double[] result = new double[a.length];
        for(int i = 0; i < result.length; i++)
            result[i] = a[i] / divideBy;
        return result;
    }
    
    public double[] getZerofilledArray(int size) {
        double[] result = new double[size];
        for(int i = 0; i < size; i++)
            result[i] = 0;
        return result;
    }
}
