/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.example.table;

import java.io.Serializable;

/** A table row wrapping the given array, which it only reads. */
public class DoubleArrayDataRow implements Serializable {
	private final double[] data;

	public DoubleArrayDataRow(double[] data) {
		this.data = data;
	}

	public double get(int column) {
		return data[column];
	}
}
