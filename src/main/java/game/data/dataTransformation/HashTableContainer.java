/*
 * Holds one id's row of doubles and folds repeated records into it under per-column rules. The
 * static idAction array is shared by every instance and must match the column order of the records
 * passed in. The first record is stored whole, later ones go through addToDoubleList, and
 * addToStringList extends a header list the same way so names stay aligned with values.
 */
package game.data.dataTransformation;

import java.util.ArrayList;
import java.util.List;

public class HashTableContainer {

	/**
	 * One rule per kept column, indexed like the record lists and read by both add methods.
	 */
	static public DuplicatedIdAction[] idAction;

	private List<Double> data = new ArrayList<Double>(100);
	private int numRecordsInserted = 0;

	public HashTableContainer() {

	}

	/**
	 * Returns the count including this record, which addRecords compares with its running maximum.
	 */
	public int insertRecord(List<Double> numericRecord) {
		addToDoubleList(data, numericRecord, numRecordsInserted);
		numRecordsInserted++;
		return numRecordsInserted;
	}

	/**
	 * Appends without consulting idAction; the merge step uses it to add another file's columns to
	 * a row.
	 */
	public int insertAll(List<Double> numericRecord) {
		data.addAll(numericRecord);
		numRecordsInserted++;
		return numRecordsInserted;
	}

	public int getNumRecordsInserted() {
		return numRecordsInserted;
	}

	public List<Double> getData() {
		return data;
	}

	public void fillToSize(int size, double value) {
		while (data.size() < size) {
			data.add(value);
		}
	}

	/**
	 * LAST and MAX write to position i of the first record's block, while ADD appends at the end;
	 * with rules [MAX, ADD], records (3, 5) then (7, 2) give [7, 5, 2].
	 */
	static public void addToDoubleList(List<Double> list,
			List<Double> sourceList, int numRecordsInserted) {
		for (int i = 0; i < sourceList.size(); i++) {
			if (HashTableContainer.idAction[i] == DuplicatedIdAction.ADD
					|| numRecordsInserted == 0) {
				list.add(sourceList.get(i));
			} else if (HashTableContainer.idAction[i] == DuplicatedIdAction.FIRST) {
				/* do nothing */
			} else if (HashTableContainer.idAction[i] == DuplicatedIdAction.LAST) {
				list.set(i, sourceList.get(i));
			} else if (HashTableContainer.idAction[i] == DuplicatedIdAction.MAX
					&& sourceList.get(i) > list.get(i)) {
				list.set(i, sourceList.get(i));
			}
		}
	}

	/**
	 * Mirrors addToDoubleList for names: only the first call and ADD columns add entries, so the
	 * list length tracks the values.
	 */
	static public void addToStringList(List<String> list,
			List<String> sourceList, int numRecordsInserted) {
		for (int i = 0; i < sourceList.size(); i++) {
			if (HashTableContainer.idAction[i] == DuplicatedIdAction.ADD
					|| numRecordsInserted == 0) {
				list.add(sourceList.get(i));
			} else if (HashTableContainer.idAction[i] == DuplicatedIdAction.FIRST) {
				/* do nothing */
			} else if (HashTableContainer.idAction[i] == DuplicatedIdAction.LAST) {
				list.set(i, sourceList.get(i));
			} else if (HashTableContainer.idAction[i] == DuplicatedIdAction.MAX) {
				/* do nothing */
			}
		}
	}

}
