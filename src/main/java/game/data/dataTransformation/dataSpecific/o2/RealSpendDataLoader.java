/*
 * Only fixes the date prefix; filtering happens in DateLimitedDataLoader.allowRecord.
 */
package game.data.dataTransformation.dataSpecific.o2;

/**
 * Real spend (Real_spend.txt), dated by the first Datum* column.
 */
public class RealSpendDataLoader extends DateLimitedDataLoader {

	public RealSpendDataLoader(String filename) {
		super(filename, "Datum");
	}
}
