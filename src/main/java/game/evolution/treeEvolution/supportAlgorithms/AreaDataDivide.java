/*
 * Splits labelled rows into parts whose sizes follow given ratios within each class, while
 * spreading each part over the input space. init must run first and fixes a visiting order in
 * which each class forms one contiguous nearest-neighbour chain. divide walks that order and deals
 * each row to the part of its class that is furthest below its quota, so neighbouring rows land in
 * different parts.
 */
package game.evolution.treeEvolution.supportAlgorithms;

import game.utils.Utils;

import java.util.Random;

/**
 * Divides rows into parts of given ratio within each class, so that every part covers the
 * whole input space: rows of a class are chained from nearest neighbour to nearest neighbour
 * and dealt along the chain.
 */
public class AreaDataDivide {
	private static final Random random = new Random();
	private int[] classes;
	/** row positions class by class, each class as a nearest neighbour chain from a random row */
	private int[] order;

	public void init(double[][] inputs, int[] classes) {
		this.classes = classes;
		int n = inputs.length;
		order = new int[n];
		boolean[] visited = new boolean[n];
		int current = -1;
		for (int pos = 0; pos < n; pos++) {
			int next = -1;
			double best = Double.POSITIVE_INFINITY;
			// Finds the nearest unvisited row of the current row's class by squared Euclidean
			// distance; strict < keeps the lowest index on ties. This search is skipped on the
			// first step, while current is -1.
			for (int i = 0; current >= 0 && i < n; i++) {
				if (!visited[i] && classes[i] == classes[current]) {
					double d = 0;
					for (int j = 0; j < inputs[i].length; j++)
						d += (inputs[i][j] - inputs[current][j]) * (inputs[i][j] - inputs[current][j]);
					if (d < best) {
						best = d;
						next = i;
					}
				}
			}
			if (next < 0) {
				// class finished: start the next chain at a random unvisited row
				int k = random.nextInt(n - pos);
				for (next = 0; visited[next] || k-- > 0; next++);
			}
			visited[next] = true;
			order[pos] = next;
			current = next;
		}
	}

	/**
	 * @param parts ratio of the part sizes, a 0 part stays empty
	 * @return for each part the ascending row positions, every row in exactly one part
	 */
	public int[][] divide(int[] parts) {
		int total = 0;
		for (int p : parts)
			total += p;
		int numClasses = classes.length > 0 ? Utils.max(classes) + 1 : 0;
		int[][] assigned = new int[numClasses][parts.length];
		int[] seen = new int[numClasses];
		int[] partOf = new int[classes.length];
		int[] partSize = new int[parts.length];
		for (int row : order) {
			// the row goes to the part of its class that lags most behind its share
			int c = classes[row];
			seen[c]++;
			int best = 0;
			for (int k = 1; k < parts.length; k++)
				if (seen[c] * parts[k] / (double) total - assigned[c][k] > seen[c] * parts[best] / (double) total - assigned[c][best])
					best = k;
			assigned[c][best]++;
			partOf[row] = best;
			partSize[best]++;
		}
		int[][] result = new int[parts.length][];
		for (int k = 0; k < parts.length; k++)
			result[k] = new int[partSize[k]];
		int[] filled = new int[parts.length];
		// Rows are scanned by index, so each part is filled in ascending order.
		for (int i = 0; i < partOf.length; i++)
			result[partOf[i]][filled[partOf[i]]++] = i;
		return result;
	}
}
