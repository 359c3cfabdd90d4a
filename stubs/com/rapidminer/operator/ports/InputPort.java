/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.ports;

public class InputPort {
	private Object data;

	public void receive(Object data) {
		this.data = data;
	}

	public Object getData() {
		// This returns null when nothing was received, whereas RapidMiner's getData throws.
		return data;
	}
}
