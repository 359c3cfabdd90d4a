package game.evolution.treeEvolution;

import java.io.Serializable;

/**
 * A node of a template tree that a context can score. Its toString() is the cache key, so it names
 * every parameter of the node and its children.
 */
public interface FitnessNode extends Serializable {
}
