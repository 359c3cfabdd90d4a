package preprocessing.evsaLia;

import game.data.Instance;

import java.util.Arrays;

/**
 * This class represents set of statistical errors,
 * such as RMS (root mean square error), MSE (mean square error), SE and RE (standard deviation of errors).
 *
 * @see StatisticalErrorType
 */
public class EvsaLia {
    /**
     * calculated values
     */
    private double[] calculated;

    /**
     * real output values
     */
    private double[] real;

    /**
     * constructs set of statistical errors using certain basic model
     *
     * @param calculated - calculated values
     * @param real - real output values
     */
    public EvsaLia(double[] calculated, double[] real){
        // Both arrays are stored by reference and read on every calculateError call, so later
        // changes to them change later results. real must be at least as long as calculated.
        this.calculated = calculated;
        this.real = real;
    }

    /**
     * converts input from Instance into vector of input values
     *
     * @param instance - input that is packed into Instance class
     * @param inputDimensionsCount - input vector length
     * @return input vector
     */
    private double[] instanceToInputVector(Instance instance, int inputDimensionsCount) {
        double[] inputVector = new double[inputDimensionsCount];
        // Reads the first inputDimensionsCount values of the instance in order.
        for (int i = 0; i < inputDimensionsCount; i++)
            inputVector[i] = instance.getiVal(i);

        return inputVector;
    }

    /**
     * calculates mean square error (MSE)
     * 
     * @param calculated - values calculated by underlying model
     * @param real - real output values
     * @return MSE
     */
    private double MSE(double[] calculated, double[] real) {
        double MSE = 0.0;
        int count = calculated.length;

        // Example: real {1, 2} and calculated {2, 2} give (1 + 0) / 2 = 0.5.
        for(int i = 0; i < count; i++)
            MSE += Math.pow((real[i] - calculated[i]), 2);
        // With empty arrays this is 0 / 0, which gives NaN.
        MSE /= count;
        return MSE;
    }
    
    /**
     * calculates root mean square error (RMS)
     *
     * @param calculated - values calculated by underlying model
     * @param real - real outputs values
     * @return RMS
     */
    private double RMS(double[] calculated, double[] real) {
        // Example: an MSE of 0.5 gives an RMS of about 0.707.
        return Math.sqrt(MSE(calculated, real));
    }

    /**
     * calculates SE, the mean of percentage errors not exceeding 100 % (zero real values are skipped)
     *
     * @param calculated - values calculated by underlying model
     * @param real - real outputs values
     * @return SE
     */
    private double SE(double[] calculated, double[] real) {
        double SE = 0;
        double PE = 0;
        int count = 0;

        for(int i = 0; i < calculated.length; i++){
            // Zero real values are skipped because the relative error would divide by zero.
            if (real[i] != 0){
                PE = Math.abs((real[i] - calculated[i])/real[i]) * 100;
                // Errors above 100 % are dropped, not capped. Example: real {10, 1, 0} and
                // calculated {8, 3, 5} keep only 20 %, so SE = 20.
                if (PE <= 100){
                    SE += PE;
                    count++;
                }
            }
        }
        // count is 0 when no value qualifies, and 0.0 / 0 gives NaN.
        SE /= count;

        return SE;
    }
    
    /**
     * calculates standard deviation
     *
     * @param values - values to calculate standard deviation
     * @return  standard deviation
     */  
    public double StandardDeviation(double[] values) {
        double sum = 0;
        int count = values.length;
        double mean =  mean(values);
 
        for (int i = 0; i < count; ++i)
            sum += Math.pow(values[i] - mean, 2);

        // Divides by count, not count - 1, so this is the population deviation. Example: {10, 30}
        // has mean 20 and sigma 10. Empty input gives NaN.
        return Math.sqrt(sum / count);
    }
 
    /**
     * calculates RE 
     *
     * @param calculated - values calculated by underlying model
     * @param real - real outputs values
     * @return RE, the standard deviation of percentage errors not exceeding 100 %
     */
    private double RE(double[] calculated, double[] real) {
        int count = 0;
        // Sized for the case where every value qualifies; only the first count slots get filled.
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

        // Trimming keeps the unused zero slots out of the mean and the deviation.
        if(count != calculated.length  )
            PE = Arrays.copyOf(PE, count);
        return StandardDeviation(PE);
    }

    /**
     * calculates mean
     *
     * @param data - values for mean calculation
     * @return mean
     */
    private double mean(double[] data) {
        double mean = 0;
        int count = data.length;

        for(int i = 0; i < count; i++)
            mean += data[i];
        mean /= count;
        
        return mean;
    }

    /**
     * calculates error (actual computation inside corresponding method)
     *
     * @param errorType - expected type of error
     * @return error value
     * @see StatisticalErrorType
     */
    public double calculateError(StatisticalErrorType errorType) {
        double error = 0;

        // There is no default branch, so a constant not listed here returns 0. A null errorType
        // throws NullPointerException at the switch.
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
     * calculates sum of per components arrays
     *
     * @param a - first array
     * @param b - second array
     * @return sum of arrays
     */
    public double[] arraySumPerComponents(double[] a, double[] b) {
        double[] result = new double[a.length];

        // The length comes from a, so b must be at least as long.
        for(int i = 0; i < result.length; i++)
            result[i] = a[i] + b[i];
        
        return result;
    }
    
    /**
     * calculates array divided by division parameter element by element
     *
     * @param a - array to divide
     * @param divideBy - number to divide each element by
     * @return array divided by division parameter element by element
     */
    public double[] arrayDivideByPerComponents(double[] a, double divideBy) {
        double[] result = new double[a.length];
        
        // Dividing by 0 follows floating-point rules and gives Infinity or NaN, not an exception.
        for(int i = 0; i < result.length; i++)
            result[i] = a[i] / divideBy;

        return result;
    }
    
     /**
     * @param size  length
     * @return zero filled array of given size
     */
    public double[] getZerofilledArray(int size) {
        double[] result = new double[size];

        for(int i = 0; i < size; i++)
            result[i] = 0;

        return result;
    }
}
