/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Base of the operators: keeps the parameters set by name. */
public abstract class Operator implements Serializable {
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void setListParameter(String key, List<String[]> value) {
		parameters.put(key, value);
	}

	protected double getParameterAsDouble(String key) {
		// An unset key throws NullPointerException here, where RapidMiner falls back to the
		// parameter's declared default.
		return Double.parseDouble((String) parameters.get(key));
	}

	@SuppressWarnings("unchecked")
	protected List<String[]> getParameterList(String key) {
		return (List<String[]>) parameters.get(key);
	}
}
