/*
 * Static holder with a single setter; each call replaces the data stored before.
 */
package configuration.evolution;

import game.data.AbstractGameData;

/**
 * Holds the data that the preprocessing of the run works on; set before any context is made.
 */
public class MainPreprocessingConfig {
	private static AbstractGameData data;

	public static void setPreprocessing(AbstractGameData data) {
		MainPreprocessingConfig.data = data;
	}
}
