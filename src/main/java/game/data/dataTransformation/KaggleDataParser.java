/*
 * Builds one semicolon-separated table from several CSV extracts, either from the test files
 * (mergeTestData) or from the training files (mergeData). Each run reads the files one by one.
 * Before each file it resets the shared static HashTableContainer.idAction to FIRST for every
 * column. It then turns the file into a DataContainer with addRecords, using that file's id column
 * and its filterIndexes. The containers are folded into the first one with mergeData(a, b), two
 * target columns are appended, and the table is written out: with an Id column for the test run,
 * or through saveToFile for training.
 */
package game.data.dataTransformation;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * Holds only static methods and relies on the static parser, formatter and limitTime inherited
 * from DataParser, so two runs must not overlap in time.
 */
public class KaggleDataParser extends DataParser {
	
	
	/**
	 * Runs only the test-file merge; the training merge is reached through mergeData().
	 */
	public static void main(String args[]) {
		mergeTestData();
	}
	
	/**
	 * Merges the test extracts and writes them to ./out.txt with their ids, adding a constant
	 * target pair instead of one taken from a label column.
	 */
	public static void mergeTestData() {
		
		// These statics are set before the first DataLoader is built, so every addRecords call in
		// the run shares them; dates are read as day.month.year.
		limitTime = Double.MAX_VALUE;

		parser = NumberFormat.getInstance();
		formatter = new SimpleDateFormat("dd.MM.yyyy");
		// Cells spelled exactly NULL are handed to addRecords together with -1.0 as their
		// replacement.
		String missingValueString = "NULL";
		Double missingValueReplacement = -1.0;
		List<DataContainer> parsedData = new ArrayList<DataContainer>();

		// sync file with highest occurency of id is on top
		// filterIndexes start from 0, respecting the id column
		int idIndex = 0;
		DataLoader data = new DataLoader("./test_SyncPatient.csv");
		// The patient file lists column 4 here, whereas the training run lists column 5 for the
		// same file.
		int filterIndexes[] = { 4 }; // yearOfBirth
		// idAction is a single static array, so it is rebuilt for each file and sized to that
		// file's own column count before its addRecords call.
		HashTableContainer.idAction = new DuplicatedIdAction[data
				.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));
		
		// other files

		data = new DataLoader("./test_SyncAllergy.csv");
		// The lab result file keeps its id in column 2, unlike the other non-patient files, which
		// use column 1.
		idIndex = 1;
		filterIndexes = new int[] { 0, 7, 8 }; // ID, descriptionOfReaction, allergyNomDate
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./test_SyncDiagnosis.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0, 7 }; // ID,SecondaryDiagnosesDate
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./test_SyncLabResult.csv");
		idIndex = 2;
		filterIndexes = new int[] { 0, 1, 3, 4, 5, 7 }; // ID admissionNumber, labTemplateCode, message, messageDateTime, sourceStatus, state
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./test_SyncMedication.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0, 6, 7 }; // ID, nominalDate, name
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./test_SyncPatientCondition.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0,2 }; // same as in other file
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./test_SyncPatientSmokingStatus.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0 }; // same as in other file
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./test_SyncPrescription.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0, 2, 8 }; //same as in other file
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./test_SyncTranscript.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0, 12 }; // same as in other file
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		// The patient container collects every other container, so it decides which ids end up in
		// the output.
		DataContainer finalData = parsedData.get(0);
		for (int j = 1; j < parsedData.size(); j++) {
			mergeData(finalData, parsedData.get(j));
			// Clearing each merged slot drops the list's reference to that container once its data
			// has been folded in.
			parsedData.set(j, null);
		}

		// Must run after all merges, because it appends to each row's data list and to
		// columnNames, and later merges would add columns after the targets.
		fixedTargetVariable(finalData);

		saveToFileWithId(finalData);
	}
	
	
	/**
	 * Writes a header of Id plus the column names, then one row per table entry, with the key
	 * first and then every value, all ';'-separated. keys() and elements() of the same Hashtable
	 * are stepped together, so the key and the row come from the same entry only while ht is left
	 * unchanged during the loop.
	 */
	protected static void saveToFileWithId(DataContainer finalData) {
		Enumeration<HashTableContainer> values = finalData.ht.elements();
		Enumeration<String> keys = finalData.ht.keys();
		
		// try-with-resources closes the writer even when a write throws; the IOException is
		// rethrown unchecked, so callers need no throws clause.
		try (BufferedWriter out = new BufferedWriter(new FileWriter("./out.txt"))) {
			List<String> colNames = finalData.columnNames;
			out.write("Id");
			for (int i = 0; i < colNames.size(); i++) {
				out.write(";" + colNames.get(i));
			}
			out.newLine();
			while (values.hasMoreElements()) {
				List<Double> item = values.nextElement().getData();
				String key = keys.nextElement();
				// Double quotes are removed from the id, so a key stored as "123" with its quotes
				// is written as 123.
				out.write(key.replace("\"", ""));
				for (int i = 0; i < item.size(); i++) {
					out.write(";" + item.get(i));
				}
				out.newLine();
			}
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		
	}


	/**
	 * Training counterpart of mergeTestData: it reads the training_ files and takes the target
	 * from the DMIndicator column.
	 */
	public static void mergeData() {
		
		limitTime = Double.MAX_VALUE;

		parser = NumberFormat.getInstance();
		formatter = new SimpleDateFormat("dd.MM.yyyy");
		String missingValueString = "NULL";
		Double missingValueReplacement = -1.0;
		List<DataContainer> parsedData = new ArrayList<DataContainer>();

		// sync file with highest occurency of id is on top
		// filterIndexes start from 0, respecting the id column
		int idIndex = 0;
		DataLoader data = new DataLoader("./training_SyncPatient.csv");
		int filterIndexes[] = { 5 }; // yearOfBirth
		HashTableContainer.idAction = new DuplicatedIdAction[data
				.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes,
				missingValueString, missingValueReplacement));
		
		// other files

		data = new DataLoader("./training_SyncAllergy.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0, 7, 8 }; // ID, descriptionOfReaction, allergyNomDate
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./training_SyncDiagnosis.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0, 7 }; // ID,SecondaryDiagnosesDate
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./training_SyncLabResult.csv");
		idIndex = 2;
		filterIndexes = new int[] { 0, 1, 3, 4, 5, 7 }; // ID admissionNumber, labTemplateCode, message, messageDateTime, sourceStatus, state
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./training_SyncMedication.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0, 6, 7 }; // ID, nominalDate, name
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./training_SyncPatientCondition.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0,2 }; // same as in other file
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./training_SyncPatientSmokingStatus.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0 }; // same as in other file
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./training_SyncPrescription.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0, 2, 8 }; //same as in other file
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		data = new DataLoader("./training_SyncTranscript.csv");
		idIndex = 1;
		filterIndexes = new int[] { 0, 12 }; // same as in other file
		HashTableContainer.idAction = new DuplicatedIdAction[data.getDimension()];
		Arrays.fill(HashTableContainer.idAction, DuplicatedIdAction.FIRST);
		parsedData.add(addRecords(data, idIndex, filterIndexes, missingValueString, missingValueReplacement));
		
		DataContainer finalData = parsedData.get(0);
		for (int j = 1; j < parsedData.size(); j++) {
			mergeData(finalData, parsedData.get(j));
			parsedData.set(j, null);
		}

		// Must follow the merge loop, since the DMIndicator column has to be present in
		// finalData.columnNames by then.
		computeTargetVariable(finalData);

		saveToFile(finalData);
	}

	/**
	 * Gives every row 0.0 and 1.0 under the same two names that computeTargetVariable adds, so
	 * test and training tables end with matching columns.
	 */
	protected static void fixedTargetVariable(DataContainer data) {

		Enumeration<HashTableContainer> values = data.ht.elements();
		while (values.hasMoreElements()) {
			List<Double> curValue = values.nextElement().getData();
			curValue.add(0.0); // hasDiabetes
			curValue.add(1.0); // doesNotHaveDiabetes
		}

		data.columnNames.add("!hasDiabetes");
		data.columnNames.add("!doesNotHaveDiabetes");
	}

	/**
	 * Moves the DMIndicator value to the end as a pair: for a row [a, b, 1.0, c] with index 2,
	 * appending gives [a, b, 1.0, c, 1.0, 0.0], and removing index 2 leaves [a, b, c, 1.0, 0.0].
	 */
	protected static void computeTargetVariable(DataContainer data) {
		Enumeration<HashTableContainer> values = data.ht.elements();
		// The header name is matched with its surrounding quotes. If it is absent, indexOf returns
		// -1 and get(-1) throws.
		int index = data.columnNames.indexOf("\"DMIndicator\"");
		while (values.hasMoreElements()) {
			List<Double> curValue = values.nextElement().getData();
			double value = curValue.get(index);
			curValue.add(value); // hasDiabetes
			curValue.add(1.0 - value); // doesNotHaveDiabetes
			// index is a primitive int, so List.remove(int) removes by position, not by value.
			// Removing after the appends keeps index pointing at the original cell.
			curValue.remove(index);
		}
		data.columnNames.remove(index);
		data.columnNames.add("!hasDiabetes");
		data.columnNames.add("!doesNotHaveDiabetes");
	}
	



}
