/*
 * Parent links let code walk from a template back to its root; the fields are public and mutable.
 */
package game.evolution.treeEvolution;

import java.io.Serializable;

/**
 * A template in the evolved tree, linked to the node it was derived from.
 */
public class TreeNode implements Serializable {
	public FitnessNode node;
	/** null for a root */
	public TreeNode parent;

	public TreeNode(FitnessNode node, TreeNode parent) {
		this.node = node;
		this.parent = parent;
	}
}
