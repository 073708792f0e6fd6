// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: random choices.
package com.android.thinkive.framework.util;

import java.util.Random;

public class RandomUtil {

	private static final Random RANDOM = new Random();

	/** A random index below bound, or 0 when there is none. */
	public static int getRandom(int bound) {
		return bound > 0 ? RANDOM.nextInt(bound) : 0;
	}
}
