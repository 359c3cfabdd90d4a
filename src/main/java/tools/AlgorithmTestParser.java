/*
 * Reads semicolon- or tab-separated test results, takes for each algorithm and dataset the largest
 * column-6 value, then prints a dataset-by-algorithm table followed by, per algorithm, its average
 * result, average rank and best rank. The first pass assigns indexes in order of first appearance
 * and keeps all rows in memory; the second fills the table, which computeOrderTable then ranks per
 * dataset.
 */
package tools;

import game.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AlgorithmTestParser {

	public static void main(String[] args) {
		
		DataLoader data = new DataLoader("./workData/forest.txt", true);
		
		Hashtable<String, Integer> algIndex = new Hashtable<String, Integer>();
		Hashtable<String, Integer> dataIndex = new Hashtable<String, Integer>();
		List<String> algName = new ArrayList<String>();
		List<String> dataName = new ArrayList<String>();		
		List<String[]> file = new ArrayList<String[]>();
		
		int currentAlgIndex = 0, currentDatasetIndex = 0;
		String[] row;
		while((row = data.nextRecord()) != null) {
			
			String alg = row[1];
			String dataset = row[0];
						
			file.add(row); // put row in memory for further use
			
			if(!algIndex.containsKey(alg)) {
				algIndex.put(alg, currentAlgIndex++);
				algName.add(alg);
			}
			if(!dataIndex.containsKey(dataset)) {
				dataIndex.put(dataset, currentDatasetIndex++);
				dataName.add(dataset);
			}			
			
		}
		
		// After the first pass both counters equal the number of distinct names; they are then
		// reused as lookup indexes.
		double resultTable[][] = new double[currentAlgIndex][currentDatasetIndex];
		
		for (int i = 0; i < file.size(); i++) {
			currentAlgIndex = algIndex.get(file.get(i)[1]);
			currentDatasetIndex = dataIndex.get(file.get(i)[0]);
			try {
				// Cells start at 0, so a negative value such as -0.3 leaves 0; a column 6 that
				// fails to parse leaves the cell unchanged.
				resultTable[currentAlgIndex][currentDatasetIndex] = Math.max(Double.parseDouble(file.get(i)[6]), resultTable[currentAlgIndex][currentDatasetIndex]);				
			} catch (Exception ex) {
								
			}
			
		}
		
		double orderTable[][] = computeOrderTable(resultTable);

		double[] avg = getAverage(resultTable);
		double[] orderAvg = getAverage(orderTable);
		double[] orderMin = getMin(orderTable);
				
		System.out.println();
		System.out.println();		
		System.out.print("data");
		for (int j = 0; j < resultTable.length; j++) {
			System.out.print(";" + algName.get(j));
		}
		System.out.println();
		
		for (int i = 0; i < resultTable[0].length; i++) {
			System.out.print(dataName.get(i));
			for (int j = 0; j < resultTable.length; j++) {
				System.out.print(";" + resultTable[j][i]);
			}
			System.out.println();
		}
		System.out.println();
		
		System.out.println();
		
		for (int i = 0; i < resultTable.length; i++) {
			System.out.println(algName.get(i) + ";" + avg[i] + ";" + orderAvg[i] + ";" + orderMin[i]);
		}
		
		
		

	}
	
	/**
	 * Entries of negative infinity are skipped but still counted: {2, -inf, 4} averages to 6 / 3 =
	 * 2.
	 */
	protected static double[] getAverage(double[][] table) {
		double avg[] = new double[table.length];

		for (int i = 0; i < table.length; i++) {
			double tmpSum = 0;
			for (int j = 0; j < table[i].length; j++) {
				if (table[i][j] != Double.NEGATIVE_INFINITY)
					tmpSum += table[i][j];
			}
			avg[i] = tmpSum / table[i].length;
		}

		return avg;
	}

	/**
	 * In the rank table this is an algorithm's best rank; an empty row gives positive infinity.
	 */
	protected static double[] getMin(double[][] table) {
		double min[] = new double[table.length];

		for (int i = 0; i < table.length; i++) {
			double tmpMin = Double.POSITIVE_INFINITY;
			for (int j = 0; j < table[i].length; j++) {
				if (table[i][j] < tmpMin)
					tmpMin = table[i][j];				
			}
			min[i] = tmpMin;
		}

		return min;
	}


	
	/**
	 * Works column by column, that is per dataset; results are negated before sorting, and
	 * position j of the returned index array becomes rank j + 1 for that algorithm.
	 */
	protected static double[][] computeOrderTable(double resultTable[][]) {
		double orderTable[][] = new double[resultTable.length][resultTable[0].length];
		for (int i = 0; i < resultTable[0].length; i++) {
			double sortBy[] = new double[resultTable.length];
			for (int j = 0; j < resultTable.length; j++) {
				sortBy[j] = -resultTable[j][i]; 
			}
			int indexes[] = Utils.quickSort(sortBy);
			for (int j = 0; j < indexes.length; j++) {
				orderTable[indexes[j]][i] = j+1; 
			}
		}
		return orderTable;
	}

	
}
