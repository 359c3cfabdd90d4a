/*
 * Checks that the index sorts in Utils return an index order without moving the values, and that
 * MyRandom draws each value below the bound once before repeating.
 */
package game.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UtilsTest {

	/** Sorts give the index order ascending and leave the values as they were. */
	@Test
	void sortsReturnIndexOrder() {
		double[] values = {3, 1, 2, 1.5, 0};
		// Ascending order of 3, 1, 2, 1.5, 0: 0 at index 4, 1 at 1, 1.5 at 3, 2 at 2 and 3 at 0.
		assertArrayEquals(new int[]{4, 1, 3, 2, 0}, Utils.quickSort(values));
		assertArrayEquals(new double[]{3, 1, 2, 1.5, 0}, values);
		assertArrayEquals(new int[]{2, 0, 1}, Utils.quickSort(new int[]{5, 7, -1}));
		// With 2, only the first two indexes of that order, 4 and 1.
		assertArrayEquals(new int[]{4, 1}, Utils.insertSort(values, 2));
		// sorting a sorted order against 0..n-1 turns the order 2,0,1 into the ranks 1,2,0
		double[] order = {2, 0, 1};
		int[] indexes = {0, 1, 2};
		// Sorts order between positions 0 and 2 inclusive and moves indexes along with it: order
		// 2,0,1 becomes 0,1,2 while indexes becomes 1,2,0.
		Utils.quickSortIndexes(order, indexes, 0, 2);
		assertArrayEquals(new int[]{1, 2, 0}, indexes);
		assertArrayEquals(new double[]{0, 1, 2}, order);
	}

	/** Draws are distinct below the bound until reset; a used-up pool starts again. */
	@Test
	void myRandomDrawsWithoutRepetition() {
		MyRandom rnd = new MyRandom(10);
		Set<Integer> drawn = new HashSet<>();
		for (int i = 0; i < 4; i++)
			drawn.add(rnd.getRandom(4));
		// Four draws below 4 give each of 0 to 3 once.
		assertEquals(Set.of(0, 1, 2, 3), drawn);
		// A fifth draw, after the pool is used up, still returns a value below 4.
		assertTrue(rnd.getRandom(4) < 4);
		// After resizeRandom(3), three draws again give each of 0 to 2 once.
		rnd.resizeRandom(3);
		drawn.clear();
		for (int i = 0; i < 3; i++)
			drawn.add(rnd.getRandom(3));
		assertEquals(Set.of(0, 1, 2), drawn);
	}
}
