/*
 * Solves weighted ridge least squares with EJML. Rows are scaled by the square root of their
 * weight, then (XᵀX + ridge·I)b = Xᵀy is solved, and ridge is raised until the solve succeeds.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import org.ejml.simple.SimpleMatrix;

public class RidgeLinearRegression {
    public static double[] performRegression(double[][] matrixA, double[][] vectorB, double[] weights, double ridge) {
        SimpleMatrix weightedIndependent = new SimpleMatrix(matrixA.length, matrixA[0].length);
        SimpleMatrix weightedDependent = new SimpleMatrix(matrixA.length, 1);

        // Only the first weights.length rows are filled, and only column 0 of vectorB is read.
        // Scaling by √w makes each squared residual count w times.
        for (int i = 0; i < weights.length; i++) {
            double sqrtWeight = Math.sqrt(weights[i]);
            for (int j = 0; j < matrixA[0].length; j++) {
                weightedIndependent.set(i, j, matrixA[i][j] * sqrtWeight);
            }
            weightedDependent.set(i, 0, vectorB[i][0] * sqrtWeight);
        }
        return performRegression(weightedIndependent, weightedDependent, ridge);
    }

    public static double[] performRegression(SimpleMatrix x, SimpleMatrix y, double ridge) {
        int numberOfColumns = x.numCols();
        double[] coefficients = new double[numberOfColumns];
        SimpleMatrix xTransposed = x.transpose();
        boolean finished = false;

        while (!finished) {
            SimpleMatrix xTx = xTransposed.mult(x);
            for (int i = 0; i < numberOfColumns; i++) {
                xTx.set(i, i, xTx.get(i, i) + ridge);
            }
            SimpleMatrix xTy = xTransposed.mult(y);
            //Solve the least squares problem using the normal equation: (X^T * X + aI) * coefficients = X^T * y
            try {
                // If solve throws, the loop retries with ten times the ridge, or with 1e-7 when
                // ridge is not positive. Starting from 0, the sequence is 1e-7, 1e-6, 1e-5 and so
                // on.
                SimpleMatrix result = xTx.solve(xTy);
                for (int i = 0; i < numberOfColumns; i++) {
                    coefficients[i] = result.get(i, 0);
                }
                finished = true;
            } catch (Exception ex) {
                //system not solvable, set ridge to higher number
                if (ridge > 0) {
                    ridge = ridge * 10;
                } else {
                    ridge = 0.0000001;
                }
                finished = false;
            }
        }
        return coefficients;
    }
}
