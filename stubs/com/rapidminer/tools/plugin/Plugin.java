/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.tools.plugin;

public class Plugin {
}
