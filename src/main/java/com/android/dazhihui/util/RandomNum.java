/*
 * Draws four-digit random numbers from a shared SecureRandom.
 */
package com.android.dazhihui.util;

import java.security.SecureRandom;

/**
 * 四位随机校验数（1000到9999）
 */
public class RandomNum {

	private static final SecureRandom random = new SecureRandom();

	public int getrandom() {
		// nextInt(9000) gives 0 to 8999, so the result runs from 1000 to 9999.
		return 1000 + random.nextInt(9000);
	}
}
