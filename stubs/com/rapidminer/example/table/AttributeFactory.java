/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.example.table;

import com.rapidminer.example.Attribute;

public class AttributeFactory {

	public static Attribute createAttribute(String name, int ontologyType) {
		// RapidMiner picks a nominal or numerical attribute class by type; here it is always
		// Attribute.
		return new Attribute(name, ontologyType);
	}
}
