package evsaLia;

/**
 * Each constant selects one branch of EvsaLia.calculateError.
 */
public enum StatisticalErrorType {
    RMS,
    MSE,
    SE,
    RE
}

/*
enum instances:

RMS - root mean square error
MSE - mean square error
SE - mean of percentage errors not exceeding 100 %
RE - standard deviation of error
*/
