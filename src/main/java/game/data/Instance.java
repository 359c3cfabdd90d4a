package game.data;

/**
 * One data row as the EvsaLia classes read it.
 */
public interface Instance {
	/** returns the i-th input value */
	double getiVal(int i);
}
