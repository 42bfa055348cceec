package com.zm.util;

/**
 * 密码强度
 */
public class Weakpsw {

	/**
	 * 密码强度：长度不在[minLen,maxLen]内为0，否则为所含字符种类数（小写字母、大写字母、数字、其他字符），1-4
	 */
	public static int showPassstrength(String password, int minLen, int maxLen) {
		if (password == null || password.length() < minLen || password.length() > maxLen) {
			return 0;
		}
		// Example: with range 6-16, "abc12345" gives 2 and "Abc1234!" gives 4. Non-ASCII letters
		// and spaces count as other.
		boolean lower = false, upper = false, digit = false, other = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else if (c >= '0' && c <= '9') {
				digit = true;
			} else {
				other = true;
			}
		}
		return (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
	}
}
