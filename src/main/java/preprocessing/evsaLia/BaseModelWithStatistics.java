package preprocessing.evsaLia;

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
     * calculated statistical errors (initial values are set to 0.0)
     */
    private double RMS = 0;
    private double MSE = 0;
    private double SE = 0;
    private double RE = 0;

    /**
     * constructs base model for statistical measurements
     * and directly calculates initial statistics by given inputs and real calculated outputs
     *
     * @param model - Base model
     * @param inputs - Inputs
     * @param real - Real calculated outputs for input
     */
    public BaseModelWithStatistics(Model model, double[][] inputs, double[] real) {
        this.model = model;
        // Statistics are computed during construction, so the zero initial values are overwritten
        // before any getter can be called.
        calculateStatistics(inputs, real);
    }

    /**
     * public method for recalculation
     *
     * @param inputs - Inputs
     * @param real - Real calculated outputs for input
     */
    public void reCalculateStatistics(double[][] inputs, double[] real){
        // Overwrites all four values; earlier results are not kept.
        calculateStatistics(inputs, real);
    }

    /**
     * gets calculated values
     *
     * @param inputs - Inputs
     * @return calculated values from inputs using underlying model
     */
    private double[] getCalculatedValues(double[][] inputs) {
        int count = inputs.length;
        double[] calculated = new double[count];           
        for(int i = 0; i < count; i++)
            calculated[i] = model.getOutput(inputs[i]);

        return calculated;
    }

    /**
     * calculates statistics
     *
     * @param inputs - Inputs
     * @param real - Real calculated outputs for input
     */
    private void calculateStatistics(double[][] inputs, double[] real) {
        // One model output per input row. real is paired with it by index and must hold at least
        // inputs.length values.
        double[] calculated = getCalculatedValues(inputs);
        EvsaLia evsaLia = new EvsaLia(calculated, real);

        RMS = evsaLia.calculateError(StatisticalErrorType.RMS);
        MSE = evsaLia.calculateError(StatisticalErrorType.MSE);
        SE = evsaLia.calculateError(StatisticalErrorType.SE);
        RE = evsaLia.calculateError(StatisticalErrorType.RE);
    }

    /**
     * @return string representation with statistical errors
     **/
    @Override
    public String toString() {
        // %.4e prints scientific notation with four decimals, e.g. 0.00123 as 1.2300e-03. The
        // config part is the simple name of the model's config class.
        return String.format(
            "BaseModelWithStatistics:  RMS = %.4e  MSE = %.4e  SE = %.4e  RE = %.4e  config = %s",
            RMS, MSE, SE, RE, model.getConfigClass().getSimpleName()
        );
    }

    /**
     * @return RMS error
     **/
    public double getRMS() {
        return RMS;
    }

    /**
     * @return MSE error
     **/
    public double getMSE() {
        return MSE;
    }

    /**
     * @return SE error
     **/
    public double getSE() {
        return SE;
    }

    /**
     * @return RE error
     **/
    public double getRE() {
        return RE;
    }
   
}
