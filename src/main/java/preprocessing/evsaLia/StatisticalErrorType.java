package preprocessing.evsaLia;

/**
 * Enumeration of possible statistical errors, this enumeration is called inside EvsaLia#calculateError
 * method to calculate corresponding error.
 *
 * @see EvsaLia#calculateError(StatisticalErrorType)
 */
public enum StatisticalErrorType {
    /**
     * root mean square error
     */
    RMS,

    /**
     * mean square error
     */
    MSE,

    /**
     * mean of percentage errors not exceeding 100 %
     */
    SE,

    /**
     * standard deviation of errors
     */
    RE
}
