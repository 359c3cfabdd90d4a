/*
 * Shared base of the loaders that drop records dated at or after a cutoff.
 */
package game.data.dataTransformation.dataSpecific.o2;

import game.data.dataTransformation.DataLoader;
import game.data.dataTransformation.DataParser;

/**
 * Keeps only the records dated before DataParser.getLimitTime(). The date is read with
 * DataParser.parseDate from the first column whose header starts with the given prefix; a date
 * that does not parse, such as "?", keeps the record.
 */
abstract class DateLimitedDataLoader extends DataLoader {
	private int dateIndex;

	DateLimitedDataLoader(String filename, String datePrefix) {
		super(filename);
		// Finds the first matching header; if none matches, the index runs past the end and get
		// throws.
		for (dateIndex = 0; !getHeaders().get(dateIndex).startsWith(datePrefix); dateIndex++);
	}

	@Override
	public String[] allowRecord(String[] record) {
		Double date = DataParser.parseDate(record[dateIndex]);
		// Returning null drops the record; a date equal to the limit counts as too late.
		return date != null && date >= DataParser.getLimitTime() ? null : record;
	}
}
