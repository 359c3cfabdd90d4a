package game.data.dataTransformation;

/**
 * Two kinds of value a column can hold: a date or a number.
 */
public enum DataType {
	DATE, NUMBER
}
