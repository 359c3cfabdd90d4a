/*
 * Runs a model over a set of input rows and keeps four error figures comparing its outputs with
 * the matching real values; the constructor fills them in, each recalculation replaces them, and
 * the getters and toString only read them.
 */
package evsaLia;

import game.models.Model;

/**
 * This class represents base model containing all statistical errors for itself.
 */
public class BaseModelWithStatistics {
    /**
     * base model for this element
     */
    private Model model;

    /**
     * calculated statistical errors (initial values are set to 0)
     */
    private double RMS = 0;
    private double MSE = 0;
    private double SE = 0;
    private double RE = 0;

    /**
     * Statistics are computed here, so model must be set first, and inputs and real must be paired
     * by index.
     */
    public BaseModelWithStatistics(Model model, double[][] inputs, double[] real) {
        this.model = model;
        calculateStatistics(inputs, real);
    }

    public void reCalculateStatistics(double[][] inputs, double[] real){
        calculateStatistics(inputs, real);
    }

    /**
     * Row i of inputs yields calculated[i], so EvsaLia can pair it with real[i].
     */
    private double[] getCalculatedValues(double[][] inputs) {
        int count = inputs.length;
        double[] calculated = new double[count];           
        for(int i = 0; i < count; i++)
            calculated[i] = model.getOutput(inputs[i]);

        return calculated;
    }

    /**
     * All four fields are overwritten from one EvsaLia built over the fresh outputs.
     */
    private void calculateStatistics(double[][] inputs, double[] real) {
        double[] calculated = getCalculatedValues(inputs);
        EvsaLia evsaLia = new EvsaLia(calculated, real);

        RMS = evsaLia.calculateError(StatisticalErrorType.RMS);
        MSE = evsaLia.calculateError(StatisticalErrorType.MSE);
        SE = evsaLia.calculateError(StatisticalErrorType.SE);
        RE = evsaLia.calculateError(StatisticalErrorType.RE);
    }

    @Override
    public String toString() {
        return String.format("BaseModelWithStatistics:  RMS = %.4e  MSE = %.4e  SE = %.4e  RE = %.4e  config = %s",
                                 RMS, MSE, SE, RE, model.getConfigClass().getSimpleName());
    }

    public double getRMS() {
        return RMS;
    }

    public double getMSE() {
        return MSE;
    }

    public double getSE() {
        return SE;
    }

    public double getRE() {
        return RE;
    }
}
