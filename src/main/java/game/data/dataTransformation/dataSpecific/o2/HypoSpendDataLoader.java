/*
 * Only fixes the date prefix; DateLimitedDataLoader.allowRecord does all the filtering.
 */
package game.data.dataTransformation.dataSpecific.o2;

/**
 * Hypothetical spend (Hypo_spend.txt), dated by the first Datum* column.
 */
public class HypoSpendDataLoader extends DateLimitedDataLoader {

	public HypoSpendDataLoader(String filename) {
		super(filename, "Datum");
	}
}
