/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.example.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Maps nominal values to indices 0, 1, ... in the order they are first seen. */
public class NominalMapping implements Serializable {
	private final List<String> values = new ArrayList<String>();

	public int mapString(String value) {
		if (!values.contains(value))
			values.add(value);
		return values.indexOf(value);
	}
}
