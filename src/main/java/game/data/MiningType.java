/*
 * Kinds of task; AbstractGameData picks one from the output column count.
 */
package game.data;

public enum MiningType {
	CLASSIFICATION, REGRESSION
}
