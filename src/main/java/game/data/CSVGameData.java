/*
 * Reads a delimited text file whose first line holds column names. Each later row gives an input
 * vector from all but the last column and one target from the last. The targets become one-hot
 * vectors when the last header starts with "classification", and single-element vectors otherwise.
 * Both lists then go to initData. Any read or parse failure prints the stack trace and ends the
 * JVM.
 */
package game.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class CSVGameData extends AbstractGameData {
	public CSVGameData(String fileName, String separator) {
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			List<double[]> parsedInput = new ArrayList<double[]>(500);
			List<Double> parsedOutput = new ArrayList<Double>(500);
			
			String strLine = br.readLine();
			String[] columnNames = Collections.list(new StringTokenizer(strLine, separator)).toArray(new String[0]);
			
			// The last header is the target, so a header of four names gives three inputs per row.
			int dimension = columnNames.length - 1;
		
			while ((strLine = br.readLine()) != null)   {
				StringTokenizer st = new StringTokenizer(strLine, separator);
				double[] instance = new double[dimension];
				for (int j = 0; j < dimension; j++) {
					instance[j] = Double.parseDouble(st.nextToken());
				}
				parsedInput.add(instance);
				// Tokens after the target are ignored. A row with too few tokens throws
				// NoSuchElementException, which the outer catch turns into an exit.
				parsedOutput.add(Double.parseDouble(st.nextToken()));
			}
			
			boolean classification = false;
			if (columnNames[columnNames.length - 1].startsWith("classification"))
				classification = true;
			
			List<double[]> modifiedOutput = transformOutput(parsedOutput, classification); 
			
			initData(parsedInput, modifiedOutput);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	protected List<double[]> transformOutput(List<Double> parsedOutput, boolean classification) 
	{
		List<double[]> modifiedOutput = new ArrayList<double[]>(parsedOutput.size());
		if (classification)
		{
			// For targets 0, 2, 1 the maximum is 2, so oNumber is 3 and label 2 becomes {0, 0, 1}.
			// Labels must be non-negative, and intValue truncates fractions.
			oNumber = (int) max(parsedOutput) + 1;
			
			for (int i = 0; i < parsedOutput.size(); i++) {
				double[] instance = new double[oNumber];
				instance[parsedOutput.get(i).intValue()] = 1.0;
				modifiedOutput.add(instance);
			}			
		}
		else {
			for (int i = 0; i < parsedOutput.size(); i++) {
				modifiedOutput.add(new double[] {parsedOutput.get(i)});
			}
		}
		return modifiedOutput;
	}
	
	protected double max(List<Double> parsedOutput) {
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < parsedOutput.size(); i++) {
			if (parsedOutput.get(i) > max) 
				max = parsedOutput.get(i);
		}
		return max;
	}

	public CSVGameData(String fileName) {
		// StringTokenizer treats each character as its own delimiter, and runs of delimiters
		// produce no empty tokens.
		this(fileName, " \t\n\r\f;");	
	}
	
}
