/*
 * Gathers static helpers: choosing a data reader by file extension, and converting between output
 * vectors and class indexes in both directions.
 */
package game.evolution.treeEvolution.evolutionControl;

import game.data.AbstractGameData;
import game.data.ArffGameData;
import game.data.FileGameData;

/**
 * Static helpers for the evolution: data loading and class label conversion.
 */
public class EvolutionUtils {

	/** reads an ".arff" file as ArffGameData, any other file as FileGameData */
	public static AbstractGameData readDataFromFile(String fileName) {
		// The extension check ignores case, so "DATA.ARFF" is read as ARFF.
		if (fileName.toLowerCase().endsWith(".arff"))
			return new ArffGameData(fileName);
		return new FileGameData(fileName);
	}

	/** returns the class of each row: the index of its largest output (first one on ties) */
	public static int[] convertOutputData(double[][] outputs) {
		int[] classes = new int[outputs.length];
		// The strict comparison keeps the first maximum: {0.2, 0.5, 0.5} gives 1, and an empty row
		// gives 0.
		for (int i = 0; i < outputs.length; i++)
			for (int j = 1; j < outputs[i].length; j++)
				if (outputs[i][j] > outputs[i][classes[i]])
					classes[i] = j;
		return classes;
	}

	/** returns one-hot rows of classNumber columns for the given classes */
	public static double[][] convertOutputData(int[] classes, int classNumber) {
		// Example: classes {2, 0} with 3 columns give {0,0,1} and {1,0,0}.
		double[][] outputs = new double[classes.length][classNumber];
		for (int i = 0; i < classes.length; i++)
			outputs[i][classes[i]] = 1.0;
		return outputs;
	}
}
