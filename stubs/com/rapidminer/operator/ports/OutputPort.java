/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator.ports;

public class OutputPort {
	private Object data;

	public void deliver(Object data) {
		// The data is only stored; RapidMiner's deliver also hands it to a connected input port.
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
