/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.example;

import com.rapidminer.example.table.NominalMapping;
import com.rapidminer.tools.Ontology;

import java.io.Serializable;

/** A named column; its position in a table is given by the table, so one attribute may be in several tables. */
public class Attribute implements Serializable {
	private final String name;
	private final NominalMapping mapping;

	public Attribute(String name, int valueType) {
		this.name = name;
		// Only exactly NOMINAL gets a mapping; RapidMiner also maps its nominal subtypes.
		this.mapping = valueType == Ontology.NOMINAL ? new NominalMapping() : null;
	}

	public String getName() {
		return name;
	}

	/** The value mapping of a nominal attribute, null for a real one. */
	public NominalMapping getMapping() {
		return mapping;
	}
}
