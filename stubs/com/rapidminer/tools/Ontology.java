/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.tools;

/** Value types of attributes. */
public interface Ontology {
	int NOMINAL = 1;
	int REAL = 4;
}
