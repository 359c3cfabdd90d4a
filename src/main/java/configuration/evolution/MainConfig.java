/*
 * Static settings for the whole process, read and written from anywhere. A value set here is seen
 * by every later reader, and nothing separates one run from another.
 */
package configuration.evolution;

import game.data.AbstractGameData;

/**
 * Settings shared by the whole program: where files are written and the optional external test data.
 */
public class MainConfig {
	/** folder for written files; ends with a separator, as file names are appended to it */
	private static String fileOutputPath = "./";
	/** data that contexts also test their models on; null when there is none */
	private static AbstractGameData externalTestData;

	public static String getFileOutputPath() {
		return fileOutputPath;
	}

	public static void setFileOutputPath(String path) {
		// The path is stored unchanged, with no check that it ends in a separator.
		fileOutputPath = path;
	}

	public static AbstractGameData getExternalTestData() {
		return externalTestData;
	}

	public static void setExternalTestData(AbstractGameData data) {
		externalTestData = data;
	}
}
