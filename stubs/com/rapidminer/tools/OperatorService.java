/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.tools;

import com.rapidminer.operator.OperatorCreationException;

public class OperatorService {

	/** The stand-in has no operator registry to load. */
	public static void init() {
	}

	/** A new operator of the class, made by its no-argument constructor. */
	public static <T> T createOperator(Class<T> c) throws OperatorCreationException {
		// RapidMiner looks up descriptions registered by init(); this stub just calls the
		// no-argument constructor.
		try {
			return c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new OperatorCreationException(e.toString());
		}
	}
}
