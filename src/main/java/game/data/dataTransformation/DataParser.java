/*
 * Turns several customer files into one numeric table keyed by each record's first column and
 * writes it to out.txt with ';' separators. mergeData loads each file through addRecords, which
 * drops the listed columns, converts every remaining cell to a double and folds rows sharing an id
 * by the per-column rules in HashTableContainer.idAction. The containers are then joined onto the
 * first one by id with the two-argument mergeData, padded with zeros and saved. The static parser
 * and formatter must be set before addRecords runs. idAction must be sized to the loader's full
 * column count before each addRecords call, which replaces it with a narrowed copy.
 * extractTargetVariable and filterData are separate one-file passes.
 */
package game.data.dataTransformation;

import game.data.dataTransformation.dataSpecific.o2.HypoSpendDataLoader;
import game.data.dataTransformation.dataSpecific.o2.RealSpendDataLoader;
import game.data.dataTransformation.dataSpecific.o2.SluzbyDataLoader;
import game.data.dataTransformation.dataSpecific.o2.ZakladDataLoader;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class DataParser {

	/**
	 * Number parser with the default locale, used by parseDouble; null until mergeData or
	 * extractTargetVariable assigns it.
	 */
	protected static NumberFormat parser;
	protected static DateFormat formatter;
	/**
	 * Cutoff in epoch milliseconds, set only by mergeData; stays 0.0 if only the other entry
	 * points run.
	 */
	protected static double limitTime;

	public static void main(String[] args) {
		DataParser.filterData();
	}
	
	/**
	 * Copies the header and every record whose column 15 exceeds 1000 to filtered.txt, joined with
	 * ';'; a non-numeric column 15 or an I/O error ends the run with a RuntimeException.
	 */
	public static void filterData() {
		DataLoader data = new DataLoader("./O2Without6New.txt");
		
		try (BufferedWriter out = new BufferedWriter(new FileWriter("./filtered.txt"))) {
			List<String> headers = data.getHeaders();
			out.write(headers.get(0));
			for (int i = 1; i < headers.size(); i++)
				out.write(";" + headers.get(i));
			out.newLine();
			
			String record[];
			while ((record = data.nextRecord()) != null) {
				double spent = Double.parseDouble(record[15]);
				if (spent > 1000) {
					out.write(record[0]);
					for (int i = 1; i < record.length; i++) 
						out.write(";" + record[i]);
					
					out.newLine();
				}
			}
			
			out.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	public static void mergeData() {

		Calendar cal = Calendar.getInstance();
		int toMonth = 6;
		// Calendar months are zero-based, so toMonth 6 sets the first day of the seventh month.
		// Clears the current time of day, so the limit is midnight and records dated 1 July drop.
		cal.clear();
		cal.set(2012, toMonth, 1);
		limitTime = cal.getTimeInMillis();

		// parseDouble and parseDate read these statics, so they must be set before any addRecords
		// call.
		parser = NumberFormat.getInstance();
		formatter = new SimpleDateFormat("dd.MM.yyyy");

		String missingValueString = "?";
		Double missingValueReplacement = -1.0;
		List<DataContainer> parsedData = new ArrayList<DataContainer>();
		int idIndex = 0;

		DataLoader data = new ZakladDataLoader("./Zaklad.txt");
		int[] filterIndexes = { 2, 3, 5, 7, 8 };

		// addRecords cuts idAction down to the kept columns, so it must cover every column of the
		// loader here; column 4 keeps the largest value per id.
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		HashTableContainer.idAction[4] = DuplicatedIdAction.MAX;
		HashTableContainer.idAction[5] = DuplicatedIdAction.MAX;

		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));

		// ---------------------------------------------------------------------------
		// DOPLNKOVE SLUZBY
		// ---------------------------------------------------------------------------

		data = new SluzbyDataLoader("./Doplnkove_sluzby.txt");
		// Dropping column 0 keeps the id, already stored as the hashtable key, out of the values.
		filterIndexes = new int[] { 0, 2 };

		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.LAST);

		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));

		data = new HypoSpendDataLoader("./Hypo_spend.txt");
		filterIndexes = new int[] { 0 };

		HashTableContainer.idAction = new DuplicatedIdAction[data
				.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.LAST);

		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));

		data = new RealSpendDataLoader("./Real_spend.txt");
		filterIndexes = new int[] { 0 };
		HashTableContainer.idAction = new DuplicatedIdAction[data
				.getDimension()];
		// ADD appends every record of a repeated id, so a customer with three rows gets three
		// blocks of values and three copies of the headers.
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.ADD);

		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));

		// MOU, SMS, MMS proximity IN
		// ---------------------------------------------------------------------------

		data = new DataLoader("./MOU_SMS_MMS_IN.txt");
		// Size is 11 per dropped month plus 29 trailing columns plus the id: with toMonth 6 that
		// is 11 + 30 = 41 slots, filled exactly by the loops below.
		filterIndexes = new int[11 * (7 - toMonth) + 30];

		int idx = 0;
		// Month block i drops six columns starting at 6i+1 and five starting at 5i+37; for i = 5
		// that is 31..36 and 62..66.
		for (int i = toMonth - 1; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				filterIndexes[idx++] = i * 6 + j + 1;
			}
			for (int j = 0; j < 5; j++) {
				filterIndexes[idx++] = i * 5 + j + 37;
			}
		}

		for (int i = 0; i < 29; i++)
			filterIndexes[idx++] = i + 67;
		filterIndexes[idx++] = 0 /* remove index of customer */;

		HashTableContainer.idAction = new DuplicatedIdAction[data
				.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);

		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));

		// MOU, SMS, MMS proximity OUT
		// ---------------------------------------------------------------------------

		data = new DataLoader("./MOU_SMS_MMS_OUT.txt");

		// The OUT file is filtered with the same index list built for IN.
		HashTableContainer.idAction = new DuplicatedIdAction[data
				.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);

		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));

		// Target variable
		// ---------------------------------------------------------------------------

		data = new DataLoader("./TargetVariable.txt");

		filterIndexes = new int[] { 0 };

		HashTableContainer.idAction = new DuplicatedIdAction[data
				.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);

		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));

		// ---------------------------------------------------------------------------
		DataContainer finalData = parsedData.get(0);

		// Each later container is joined onto the first by id, and its slot is cleared so it can
		// be collected.
		for (int j = 1; j < parsedData.size(); j++) {
			mergeData(finalData, parsedData.get(j));
			parsedData.set(j, null);
		}

		saveToFile(finalData);

	}

	/**
	 * Reads only Zaklad.txt, keeping column 5 so its MAX rule applies, replaces the deactivation
	 * date by two indicator columns and writes rows with their ids.
	 */
	public static void extractTargetVariable() {

		parser = NumberFormat.getInstance();
		formatter = new SimpleDateFormat("dd.MM.yyyy");

		String missingValueString = "?";
		Double missingValueReplacement = -1.0;
		List<DataContainer> parsedData = new ArrayList<DataContainer>();
		int idIndex = 0;

		DataLoader data = new DataLoader("./Zaklad.txt");
		int[] filterIndexes = { 2, 3, 7, 8 };

		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		HashTableContainer.idAction[4] = DuplicatedIdAction.MAX;
		HashTableContainer.idAction[5] = DuplicatedIdAction.MAX;

		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));

		// Transform target variable
		computeTargetVariable(parsedData.get(0));

		// OUTPUT
		saveToFileWithId(parsedData.get(0));

	}

	public static double getLimitTime() {
		return limitTime;
	}

	/**
	 * indexOf on columnNames gives value positions only while each row is as wide as the header
	 * list; a deactivation date later than activation marks the customer as left (1, 0), otherwise
	 * stayed (0, 1).
	 */
	protected static void computeTargetVariable(DataContainer data) {

		Enumeration<HashTableContainer> values = data.ht.elements();

		int datumAktivaceIndex = data.columnNames
				.indexOf("Datum_aktivace_tarifu");
		int datumDeaktivaceIndex = data.columnNames
				.indexOf("Datum_deaktivace_tarifu");

		while (values.hasMoreElements()) {
			List<Double> curValue = values.nextElement().getData();

			// A missing deactivation date is stored as -1.0, below any activation date after 1970
			// in epoch milliseconds, so such rows count as stayed.
			if (curValue.get(datumDeaktivaceIndex) > curValue
					.get(datumAktivaceIndex)) {
				curValue.add(1.0D);
				curValue.add(0D);
			} else {
				curValue.add(0D);
				curValue.add(1D);
			}

			// remove(int) drops by position; the two flags appended above shift left with the
			// rest, matching the column-name change below.
			curValue.remove(datumDeaktivaceIndex);
		}

		data.columnNames.remove(datumDeaktivaceIndex);

		data.columnNames.add("!customer_left");
		data.columnNames.add("!customer_stayed");
	}

	/**
	 * Walks keys and values in step, relying on Hashtable enumerating both in the same order while
	 * it is unchanged, so each row starts with its id.
	 */
	static protected void saveToFileWithId(DataContainer finalData) {
		Enumeration<HashTableContainer> values = finalData.ht.elements();
		Enumeration<String> keys = finalData.ht.keys();

		try (BufferedWriter out = new BufferedWriter(new FileWriter("./out.txt"))) {
			List<String> colNames = finalData.columnNames;

			out.write("Zakaznik");
			for (int i = 0; i < colNames.size(); i++)
				out.write(";" + colNames.get(i));
			out.newLine();

			while (values.hasMoreElements()) {
				List<Double> item = values.nextElement().getData();

				out.write(keys.nextElement());
				for (int i = 0; i < item.size(); i++)
					out.write(";" + item.get(i));
				out.newLine();
			}

			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes no ids; every name and value is followed by ';', and rows come in hashtable
	 * enumeration order.
	 */
	static protected void saveToFile(DataContainer finalData) {
		Enumeration<HashTableContainer> values = finalData.ht.elements();

		try (BufferedWriter out = new BufferedWriter(new FileWriter("./out.txt"))) {
			List<String> colNames = finalData.columnNames;
			for (int i = 0; i < colNames.size(); i++)
				out.write(colNames.get(i) + ";");
			out.newLine();

			while (values.hasMoreElements()) {
				List<Double> item = values.nextElement().getData();

				for (int i = 0; i < item.size(); i++)
					out.write(item.get(i) + ";");
				out.newLine();
			}

			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Appends addedData's columns to finalData's rows for ids present in both; ids found only in
	 * addedData are ignored.
	 */
	protected static void mergeData(DataContainer finalData,
			DataContainer addedData) {
		Enumeration<HashTableContainer> values = addedData.ht.elements();
		Enumeration<String> keys = addedData.ht.keys();
		Hashtable<String, HashTableContainer> finalHt = finalData.ht;

		finalData.columnNames.addAll(addedData.columnNames);

		while (values.hasMoreElements()) {
			String key = keys.nextElement();

			if (finalHt.containsKey(key)) {
				finalHt.get(key).insertAll(values.nextElement().getData());
			} else {
				// Consumes the unmatched value so the key and value enumerations stay aligned.
				values.nextElement();
			}
		}

		// Pads ids that had no match: with rows of 10 values and 4 added ones, unmatched ids get
		// four zeros.
		fillEmptyValues(finalData.ht);
	}

	/**
	 * Builds one container per file: rows are keyed by record[idIndex], columns in filterIndexes
	 * are skipped, '?' becomes the replacement value, and other cells become a number, a date in
	 * epoch milliseconds or a per-column nominal code, tried in that order.
	 */
	protected static DataContainer addRecords(DataLoader data, int idIndex,
			int[] filterIndexes, String missingValueString,
			Double missingValueReplacement) {

		DataContainer parsedData = new DataContainer();

		Hashtable<String, HashTableContainer> ht = parsedData.ht;

		List<String> columnNames = parsedData.columnNames;

		// Remove unused indexes
		int allowedIndexes[] = transferToAllowedIndexes(data, filterIndexes);
		// Headers and idAction are narrowed with the same index list, so position j refers to the
		// same column in both.
		List<String> headers = removeFilteredHeaders(data.getHeaders(), allowedIndexes);
		HashTableContainer.idAction = removeFilteredRecords(
				HashTableContainer.idAction, allowedIndexes);

		// Nominal codes are kept per kept-column position j, so each column numbers its own
		// distinct strings.
		Hashtable<String, Double>[] nominalToNumeric = new Hashtable[data
				.getDimension()];
		double[] lastNumericValue = new double[data.getDimension()];

		/* sem si mozme ukladat hodnoty, daju sa filtrovat */
		List<Double> numericRecord = new ArrayList<Double>(30);
		int maxInserted = 0;
		String record[];

		while ((record = data.nextRecord()) != null) {
			String key = record[idIndex];

			HashTableContainer item;
			if (ht.containsKey(key)) {
				item = ht.get(key);
			} else {
				item = new HashTableContainer();
				ht.put(key, item);
			}

			for (int j = 0; j < allowedIndexes.length; j++) {

				if (record[allowedIndexes[j]].equals(missingValueString))
					numericRecord.add(missingValueReplacement);
				else {

					String currentRecord = record[allowedIndexes[j]];

					// Check if double
					Double parsedNumber = parseDouble(currentRecord);
					if (parsedNumber != null) {
						numericRecord.add(parsedNumber);
					}
					// Check if date
					else if ((parsedNumber = parseDate(currentRecord)) != null) {
						numericRecord.add(parsedNumber);
					}
					// Check if nominal value
					else {
						if (nominalToNumeric[j] == null)
							nominalToNumeric[j] = new Hashtable<String, Double>();

						if (nominalToNumeric[j].containsKey(currentRecord)) {
							numericRecord.add(nominalToNumeric[j]
									.get(currentRecord));
						} else {
							nominalToNumeric[j].put(currentRecord,
									lastNumericValue[j]);
							// Codes run 0, 1, 2 in first-seen order: values A, B, A in one column
							// become 0.0, 1.0, 0.0.
							numericRecord.add(lastNumericValue[j]++);

						}
					}
				}

			}

			// insertRecord copies the values out of the buffer, so clearing and reusing it below
			// leaves stored rows intact.
			int insertedTimes = item.insertRecord(numericRecord);

			// Headers grow only when an id reaches a new highest record count, adding the same
			// columns that insertion added to the values.
			if (insertedTimes > maxInserted) {
				HashTableContainer.addToStringList(columnNames, headers, maxInserted);
				maxInserted++;
			}

			ht.put(key, item);

			numericRecord.clear();
		}

		// Ids with fewer ADD records have shorter rows; zeros bring them to the longest width.
		fillEmptyValues(ht);

		return parsedData;
	}

	protected static DuplicatedIdAction[] removeFilteredRecords(
			DuplicatedIdAction[] original, int[] allowedIndexes) {
		DuplicatedIdAction[] filtered = new DuplicatedIdAction[allowedIndexes.length];
		int idx = 0;

		for (int j = 0; j < allowedIndexes.length; j++) {
			filtered[idx++] = original[allowedIndexes[j]];
		}
		return filtered;
	}

	protected static List<String> removeFilteredHeaders(List<String> headers,
			int[] allowedIndexes) {
		List<String> result = new ArrayList<String>(allowedIndexes.length);

		for (int j = 0; j < allowedIndexes.length; j++) {
			result.add(headers.get(allowedIndexes[j]));
		}
		return result;
	}

	protected static void fillEmptyValues(
			Hashtable<String, HashTableContainer> ht) {
		Enumeration<HashTableContainer> values = ht.elements();
		int max = 0;

		/* Find the longest record */

		while (values.hasMoreElements()) {
			List<Double> curValue = values.nextElement().getData();
			if (curValue.size() > max)
				max = curValue.size();
		}

		/* Fill empty outputs with 0 values */
		values = ht.elements();
		while (values.hasMoreElements()) {
			values.nextElement().fillToSize(max, 0);
		}
	}

	/**
	 * Accepts the string only when the parser consumes it to the end: for "12abc" parsing stops at
	 * index 2 and null is returned.
	 */
	public static Double parseDouble(String str) {
		ParsePosition pos = new ParsePosition(0);

		Number parsedNumber = parser.parse(str, pos);

		if (str.length() == pos.getIndex()) {
			return parsedNumber.doubleValue();
		} else {
			return null;
		}
	}

	/**
	 * Returns the date as epoch milliseconds, or null when the formatter throws ParseException.
	 */
	public static Double parseDate(String str) {
		try {
			Date date = formatter.parse(str);
			return (double) date.getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Returns the complement of filterIndexes in ascending order, e.g. dimension 6 and filter {0,
	 * 2} give {1, 3, 4, 5}; entries must be distinct and below the dimension or the array sizes
	 * disagree.
	 */
	protected static int[] transferToAllowedIndexes(DataLoader data,
			int[] filterIndexes) {
		int dimensions = data.getDimension();
		boolean[] indexMap = new boolean[dimensions];

		for (int i = 0; i < filterIndexes.length; i++)
			indexMap[filterIndexes[i]] = true;

		int idx = 0;
		int[] allowedIndexes = new int[dimensions - filterIndexes.length];

		for (int i = 0; i < dimensions; i++)
			if (indexMap[i] == false)
				allowedIndexes[idx++] = i;

		return allowedIndexes;
	}

}
