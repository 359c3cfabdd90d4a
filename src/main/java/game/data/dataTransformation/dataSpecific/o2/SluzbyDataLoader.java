/*
 * Only fixes the date prefix; DateLimitedDataLoader.allowRecord does all the filtering.
 */
package game.data.dataTransformation.dataSpecific.o2;

/**
 * Additional services (Doplnkove_sluzby.txt), dated by the first Datum* column.
 */
public class SluzbyDataLoader extends DateLimitedDataLoader {

	public SluzbyDataLoader(String filename) {
		super(filename, "Datum");
	}
}
