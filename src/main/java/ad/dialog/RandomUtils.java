package ad.dialog;

import java.util.Random;

public class RandomUtils {
	private static final Random random = new Random();

	/** A random int from 0 to n-1. */
	public static int nextInt(int n) {
		// n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
		return random.nextInt(n);
	}
}
