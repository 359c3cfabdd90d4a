/*
 * Array helpers for the evolution code: sorts that return indexes, max, min, sum, copying, merging
 * and transposing.
 */
package game.utils;

/**
 * Static helpers for arrays.
 */
public class Utils {

	/** returns the indexes of a in ascending order of the values, a is left unchanged */
	public static int[] quickSort(double[] a) {
		int[] indexes = new int[a.length];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
		// Sorting a clone leaves a intact. The returned permutation lists positions, not values,
		// and equal values may come out in any order.
		quickSortIndexes(a.clone(), indexes, 0, a.length - 1);
		return indexes;
	}

	/** returns the indexes of a in ascending order of the values, a is left unchanged */
	public static int[] quickSort(int[] a) {
		double[] values = new double[a.length];
		for (int i = 0; i < a.length; i++)
			values[i] = a[i];
		// Every int is exact as a double, so the order is the same.
		return quickSort(values);
	}

	/** sorts values[from..to] ascending and makes the same moves in indexes */
	public static void quickSortIndexes(double[] values, int[] indexes, int from, int to) {
		if (from >= to)
			return;
		// Middle pivot with a Hoare-style partition. Afterwards values[from..j] are at most the
		// pivot and values[i..to] at least it, so the two halves recurse independently.
		double pivot = values[(from + to) >>> 1];
		int i = from, j = to;
		while (i <= j) {
			while (values[i] < pivot)
				i++;
			while (values[j] > pivot)
				j--;
			if (i <= j) {
				double v = values[i];
				values[i] = values[j];
				values[j] = v;
				int idx = indexes[i];
				indexes[i] = indexes[j];
				indexes[j] = idx;
				i++;
				j--;
			}
		}
		quickSortIndexes(values, indexes, from, j);
		quickSortIndexes(values, indexes, i, to);
	}

	/** returns the indexes of the k smallest values of a, ascending */
	public static int[] insertSort(double[] a, int k) {
		int[] indexes = new int[k];
		int n = 0;
		for (int i = 0; i < a.length; i++) {
			// indexes holds the best entries seen so far, in sorted order. While fewer than k are
			// held, a new value enters at the end; after that it starts past the last slot and
			// drops out unless it is smaller. Example: a {5,1,3} with k 2 gives {1,2}.
			int j = n < k ? n++ : k;
			for (; j > 0 && a[indexes[j - 1]] > a[i]; j--)
				if (j < k)
					indexes[j] = indexes[j - 1];
			if (j < k)
				indexes[j] = i;
		}
		return indexes;
	}

	/** returns a new array holding a followed by b */
	public static int[] mergeArrays(int[] a, int[] b) {
		int[] result = new int[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/** copies the array and its rows */
	public static double[][] copyArray(double[][] a) {
		double[][] result = new double[a.length][];
		for (int i = 0; i < a.length; i++)
			result[i] = a[i].clone();
		return result;
	}

	public static int max(int[] a) {
		// An empty array gives Integer.MIN_VALUE; the double versions give negative or positive
		// infinity.
		int max = Integer.MIN_VALUE;
		for (int v : a)
			max = Math.max(max, v);
		return max;
	}

	public static double max(double[] a) {
		double max = Double.NEGATIVE_INFINITY;
		for (double v : a)
			max = Math.max(max, v);
		return max;
	}

	public static double min(double[] a) {
		double min = Double.POSITIVE_INFINITY;
		for (double v : a)
			min = Math.min(min, v);
		return min;
	}

	public static double sum(double[] a) {
		double sum = 0;
		for (double v : a)
			sum += v;
		return sum;
	}

	/** returns r with r[j][i] = a[i][j] */
	public static double[][] transpose(double[][] a) {
		// The column count comes from the first row, so a needs at least one row.
		double[][] result = new double[a[0].length][a.length];
		for (int i = 0; i < a.length; i++)
			for (int j = 0; j < a[i].length; j++)
				result[j][i] = a[i][j];
		return result;
	}
}
