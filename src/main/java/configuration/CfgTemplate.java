/*
 * Common type of every configuration node, so templates can be scored, copied and saved alike.
 */
package configuration;

import game.evolution.treeEvolution.FitnessNode;

/**
 * A configuration tree. toString() names every parameter and the selected inputs; clone() is deep.
 */
public interface CfgTemplate extends FitnessNode, Cloneable {
	public Object clone();
}
