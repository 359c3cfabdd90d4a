/*
 * Implemented by models that write themselves as C code into two builders.
 */
package game.cSerialization;

public interface CSerialization {
	
	public String toCCode(StringBuilder tempFunctionDefCode, StringBuilder tempFunctionCallCode);
	
}
