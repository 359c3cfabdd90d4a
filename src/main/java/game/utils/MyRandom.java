/*
 * Draws indexes without replacement. A used-flag array remembers drawn values until a reset, and
 * all instances share one Random.
 */
package game.utils;

import java.util.Random;

/**
 * Draws random integers without repetition until reset.
 */
public class MyRandom {
	private static final Random random = new Random();
	/** used[i] is true when i was drawn since the last reset */
	private boolean[] used;

	public MyRandom(int n) {
		used = new boolean[n];
	}

	/** returns a value in [0, bound) not drawn since the last reset; when all are drawn, starts again */
	public int getRandom(int bound) {
		int free = 0;
		for (int i = 0; i < bound; i++)
			if (!used[i])
				free++;
		if (free == 0) {
			resetRandom();
			free = bound;
		}
		int k = random.nextInt(free);
		// Returns the (k+1)-th free value below bound. Example: used {true,false,false}, bound 3
		// and k 1 skip 0 and 1 and return 2. bound must not exceed the array length.
		for (int i = 0; ; i++)
			if (!used[i] && k-- == 0) {
				used[i] = true;
				return i;
			}
	}

	/** makes all values free again */
	public void resetRandom() {
		used = new boolean[used.length];
	}

	/** makes all values in [0, n) free */
	public void resizeRandom(int n) {
		used = new boolean[n];
	}
}
