/*
 * Blank-string test. trim strips only characters up to U+0020, so a full-width space counts as
 * content.
 */
package com.jalvirex.mobile.account_pa.utils;

public class StringHelper {

	/** null、空串或只有空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
