/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.example.table;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Rows in memory; the column of an attribute is its position in the list given to the constructor. */
public class MemoryExampleTable implements Serializable {
	private final List<Attribute> attributes;
	private final List<DoubleArrayDataRow> rows = new ArrayList<DoubleArrayDataRow>();

	public MemoryExampleTable(List<Attribute> attributes) {
		// The attribute list is fixed once the table is built, whereas RapidMiner tables can gain
		// attributes later through addAttribute.
		this.attributes = new ArrayList<Attribute>(attributes);
	}

	public void addDataRow(DoubleArrayDataRow row) {
		rows.add(row);
	}

	public void clear() {
		rows.clear();
	}

	/** A live view of this table with the given label; the other attributes are regular. */
	public ExampleSet createExampleSet(Attribute label) {
		return new ExampleSet(this, label, null);
	}

	/** A live view of this table without a label. */
	public ExampleSet createExampleSet() {
		return createExampleSet(null);
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public int size() {
		return rows.size();
	}

	public DoubleArrayDataRow getDataRow(int index) {
		return rows.get(index);
	}
}
