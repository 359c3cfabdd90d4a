/*
 * Gives indexed and whole-array access to a data set's input vectors, output vectors and their
 * sizes.
 */
package game.data;

public interface GameData {
	
	public double[] getInputVector(int index);
	public double[] getOutputAttributes(int index);
	
	public int getInstanceNumber();
	
	double[][] getInputVectors();
	double[][] getOutputAttrs();
	
	public int getONumber();
	public int getINumber();
	
}
