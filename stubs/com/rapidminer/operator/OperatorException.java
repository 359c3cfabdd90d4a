/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator;

public class OperatorException extends Exception {

	public OperatorException(String message) {
		super(message);
	}
}
