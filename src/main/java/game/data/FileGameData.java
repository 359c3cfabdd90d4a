/*
 * Reads a delimited file whose header labels each column. Names starting with "!" are outputs,
 * "#weight" is an instance weight, and "#time" is a time value that also stays among the inputs.
 * Each later row is split by these labels into an input vector and an output vector, and both
 * lists go to initData. Weights and times then go to initWeights and initTime only when those
 * columns exist. Failures print the stack trace and end the JVM.
 */
package game.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FileGameData extends AbstractGameData {
	
	private static final String OUTPUT_FEATURE_ID = "!";
	
	public FileGameData(String fileName, String separator) {
		String weightColumn = "#weight";
		String timeColumn = "#time";
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			List<double[]> parsedInput = new ArrayList<double[]>(500);
			List<double[]> parsedOutput = new ArrayList<double[]>(500);
			List<Double> parsedWeights = null;
			List<Double> parsedTime = null;
						
			String strLine = br.readLine();
			StringTokenizer st = new StringTokenizer(strLine, separator);
			int outputs = 0;
			int weights = 0;
			int tokens = st.countTokens();
			// Column codes: 0 is a plain input, 1 an output, 2 the weight and 3 the time.
			int[] columnType = new int[tokens]; 
			for (int i = 0; i < tokens; i++) {
				String token = st.nextToken();
				if (token.startsWith(OUTPUT_FEATURE_ID)) {
					columnType[i] = 1;
					outputs++;
				}
				else if (token.equals(weightColumn)) {
					columnType[i] = 2;
					parsedWeights = new ArrayList<Double>();
					weights++;
				} else if (token.equals(timeColumn)) {
					columnType[i] = 3;
					parsedTime = new ArrayList<Double>();
				}
			}
			
			// Time is not subtracted because it is also stored as an input. For example, header "a
			// b !y #weight #time" gives 5 tokens, 1 output and 1 weight, so the dimension is 3.
			int dimension = tokens - outputs - weights;
						
			while ((strLine = br.readLine()) != null)   {
				st = new StringTokenizer(strLine, separator);
				double[] instance = new double[dimension];
				double[] targetInstance = new double[outputs];
				int instIndex = 0;
				int targetIndex = 0;
				for (int j = 0; j < tokens; j++) {
					if (columnType[j] == 1) { // i.e. output
						targetInstance[targetIndex++] = Double.parseDouble(st.nextToken()); 
					} else if (columnType[j] == 2) { // i.e. weight
						parsedWeights.add(Double.parseDouble(st.nextToken()));
					} else {
						// A time column is counted as an input, and its value is also recorded
						// separately below.
						instance[instIndex] = Double.parseDouble(st.nextToken());
						if (columnType[j] == 3)  // i.e. time
							parsedTime.add(instance[instIndex]);
						instIndex++;
					}
				}
				parsedInput.add(instance);
				parsedOutput.add(targetInstance);
			}
			
			initData(parsedInput, parsedOutput);
			if (parsedWeights != null)
				initWeights(parsedWeights);
			if (parsedTime != null)
				initTime(parsedTime);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	public FileGameData(String fileName) {
		this(fileName, " \t;"); // by default we use SPACE, TAB and semicolon as separators
	}
	
}
