/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.example;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** One weight per attribute name, kept in the order the names were set. */
public class AttributeWeights {
	private final Map<String, Double> weights = new LinkedHashMap<String, Double>();

	public void setWeight(String name, double weight) {
		weights.put(name, weight);
	}

	/**
	 * Unset names throw NullPointerException here; RapidMiner returns NaN.
	 */
	public double getWeight(String name) {
		return weights.get(name);
	}

	public Collection<String> getAttributeNames() {
		return weights.keySet();
	}

	public int getSize() {
		return weights.size();
	}

	public int size() {
		return getSize();
	}
}
