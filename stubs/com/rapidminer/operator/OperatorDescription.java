/* Stand-in for the RapidMiner library, written from this project's calls. */
package com.rapidminer.operator;

import com.rapidminer.tools.plugin.Plugin;

/** Describes an operator; the stand-in's operators need none of it. */
public class OperatorDescription {

	/**
	 * Every argument is ignored, while RapidMiner's description keeps them.
	 */
	public OperatorDescription(String key, String name, Class<?> operatorClass, ClassLoader loader, String iconName, Plugin plugin) {
	}
}
