/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer;

/**
 * init is empty here; RapidMiner's init sets up the library.
 */
public class RapidMiner {

	/** The stand-in needs no set-up. */
	public static void init() {
	}
}
