package game.evolution.treeEvolution.supportClasses;

/**
 * Interface for introducing standard object cloning when encapsulate in other
 * classes This can be used for universal treatment of objects
 */
public interface CloneableClass extends Cloneable {

	/**
	 * A public clone lets generic holders such as SelectiveSet copy elements without knowing their
	 * type.
	 */
	public Object clone();

}
