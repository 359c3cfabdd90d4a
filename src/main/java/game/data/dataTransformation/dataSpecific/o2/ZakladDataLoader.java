/*
 * Only supplies the column prefix; DateLimitedDataLoader.allowRecord does all the filtering.
 */
package game.data.dataTransformation.dataSpecific.o2;

/**
 * Customer records (Zaklad.txt), dated by Datum_aktivace_tarifu.
 */
public class ZakladDataLoader extends DateLimitedDataLoader {

	public ZakladDataLoader(String filename) {
		super(filename, "Datum_aktivace_tarifu");
	}
}
