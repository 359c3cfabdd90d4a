/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator;

public class OperatorCreationException extends Exception {

	public OperatorCreationException(String message) {
		super(message);
	}
}
