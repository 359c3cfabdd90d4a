/*
 * Turns every cell of a test file into a number and writes the rows ';'-separated. Cells that
 * parse in full as numbers with a '.' decimal point keep their value, cells that parse as dates
 * become epoch milliseconds, and any other text becomes a code counted per column. Codes are first
 * given out from a learning file, so the same text gets the same code in both files. Unseen test
 * values continue that column's counter. parseDouble and parseDate read the static parser and
 * formatter, so those must be set first, as transformDataToNumeric does at its start.
 */
package game.data.dataTransformation;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class NominalValuesReplacement {
	protected static NumberFormat parser;
	protected static DateFormat formatter;
	
	public static void main(String args[]) throws Exception {
		transformDataToNumeric();
	}
	
	public static void transformDataToNumeric() throws Exception {
		int ignoreFromEnd = 0;
		parser = DecimalFormat.getInstance();
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator('.');
		((DecimalFormat)parser).setDecimalFormatSymbols(otherSymbols);
		// Dates look like 03/14/2015 02:30 PM, with a 12-hour clock and an AM/PM marker.
		formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

		DataLoader loader = new DataLoader("./adsTest.txt");
		DataLoader learnSet = new DataLoader("./adsLearn.txt");
		// The code tables cover the wider of the two files, while processedRecord is sized to the
		// test file because only test rows are written.
		int dimension = Math.max(loader.getDimension(), learnSet.getDimension());
		BufferedWriter out = new BufferedWriter(new FileWriter("./output.txt"));
		Double[] processedRecord = new Double[loader.getDimension()];
		double[] lastNumericValue = new double[dimension];
		List<String> headers = loader.getHeaders();
		out.write(headers.get(0));
		for (int i = 1; i < headers.size() - ignoreFromEnd; i++) {
			out.write(";"+headers.get(i));
		}
		out.newLine();
		String[] record;
		Hashtable<String, Double>[] nominalToNumeric = new Hashtable[dimension];
		if (learnSet != null) {
			// First pass: numbers and dates are skipped, and text gets codes 0, 1, 2 in first-seen
			// order per column; for example, red, blue, red gives red=0 and blue=1.
			while ((record = learnSet.nextRecord()) != null) {
				for (int i = 0; i < record.length ; i++ ) {
					Double parsedNumber = parseDouble(record[i]);
					if (parsedNumber == null) { // its not a number
						if ((parsedNumber = parseDate(record[i])) == null) { // it isn't a date
							// the value is neither a number nor a date. Treat it as nominal and change it to numeric
							if (nominalToNumeric[i] == null) {
								nominalToNumeric[i] = new Hashtable<String, Double>();
							} 
							if (!nominalToNumeric[i].containsKey(record[i])){
								nominalToNumeric[i].put(record[i], lastNumericValue[i]);
								lastNumericValue[i]++;
							}
						}
					} 
				}
			}
		}
		
		while ((record = loader.nextRecord()) != null ) {
			for (int i = 0; i < record.length ; i++ ) {
				Double parsedNumber = parseDouble(record[i]);
				if (parsedNumber != null) {
					processedRecord[i] = parsedNumber;
				} else {
					if ((parsedNumber = parseDate(record[i])) != null) { // it is a date
						processedRecord[i] = parsedNumber;
					} else {
						if (nominalToNumeric[i] == null) {
							nominalToNumeric[i] = new Hashtable<String, Double>();
						} 
						// Text seen in the learning pass reuses its code. New text takes the next
						// counter value: with red=0 and blue=1, green becomes 2, and the next new
						// value after it becomes 3.
						if (nominalToNumeric[i].containsKey(record[i])){
							processedRecord[i] = nominalToNumeric[i].get(record[i]);
						} else {
							nominalToNumeric[i].put(record[i], lastNumericValue[i]);
							processedRecord[i] = lastNumericValue[i];
							lastNumericValue[i]++;
						}
					}
				}
			
			}
			out.write(Double.toString(processedRecord[0]));
			for (int i = 1; i < processedRecord.length - ignoreFromEnd; i++ ) {
				out.write(";" + processedRecord[i]);
			}
			out.newLine();
		}
			
		out.flush();
		out.close();
    }
	
	public static Double parseDouble(String text) {
		ParsePosition pos = new ParsePosition(0);
		Number parsedNumber = parser.parse(text, pos);
		// Only a cell consumed in full counts as a number; any other cell returns null and falls
		// through to date parsing.
		if (text.length() == pos.getIndex()) {
			return parsedNumber.doubleValue();
		}
		return null;
	}
	
	/**
	 * Returns epoch milliseconds, or null when the start of the text does not match the pattern;
	 * DateFormat.parse(String) may stop before the end of the text.
	 */
	public static Double parseDate(String text)  {
		try {
			Date date = formatter.parse(text);
			return (double) date.getTime();
		} catch (ParseException e) {
			return null;
		}
	}
}
