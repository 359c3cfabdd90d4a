/*
 * Static holder of one ReportDetails built from a colon-separated spec.
 */
package configuration.evolution;

import game.data.AbstractGameData;
import game.evolution.treeEvolution.details.ReportDetails;

/**
 * Holds the report that is made of evaluated templates. One report serves all data sets of the run,
 * also data derived from the one it was set for.
 */
public class MainReportingConfig {
	private static ReportDetails reporting;

	/** @param spec names of the reported values, separated by ":" */
	public static void setReporting(AbstractGameData data, String spec) {
		// Each call replaces the previous report; the data argument is not stored.
		reporting = new ReportDetails(spec);
	}

	public static ReportDetails getReporting(AbstractGameData data) {
		// Returns the last report set, whatever data is passed, or null before any setReporting
		// call.
		return reporting;
	}
}
