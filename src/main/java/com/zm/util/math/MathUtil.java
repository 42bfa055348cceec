package com.zm.util.math;

import java.util.Random;

/**
 * 数学工具类
 */
public class MathUtil {

	private static final Random RANDOM = new Random();

	/**
	 * 取随机整数，范围 [0, max)
	 */
	public static int getRandomData(int max) {
		// max must be positive, otherwise nextInt throws IllegalArgumentException. One shared
		// Random serves all callers.
		return RANDOM.nextInt(max);
	}
}
