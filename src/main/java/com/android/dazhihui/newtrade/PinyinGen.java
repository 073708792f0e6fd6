/*
 * Produces every upper-case initial-letter string a name can spell, one letter per character. It
 * walks the name once and collects, for each character, the distinct first letters of its pinyin
 * readings, or the character itself upper-cased when it has none. It then multiplies the partial
 * results by those letters.
 */
package com.android.dazhihui.newtrade;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 名称的拼音首字母（大写，与券商列表的输入一致）：多音字给出每种读法的组合，非汉字照原样
 */
public class PinyinGen {

	public static String[] getPinyins(String name) {
		List<String> result = new ArrayList<String>();
		// Starting from one empty string lets the first character's letters become the first
		// prefixes; an empty name therefore returns a single empty string.
		result.add("");
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// The LinkedHashSet merges readings that share an initial and keeps reading order, so
			// two readings starting with the same letter do not double the result.
			Set<Character> heads = new LinkedHashSet<Character>();
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
			if (readings != null) {
				for (String r : readings) {
					if (r.length() > 0) {
						heads.add(Character.toUpperCase(r.charAt(0)));
					}
				}
			}
			// Non-Chinese characters get no readings from pinyin4j and stay as they are,
			// upper-cased, so "a1" becomes "A1".
			if (heads.isEmpty()) {
				heads.add(Character.toUpperCase(c));
			}
			// Each step multiplies the count: a name whose characters give 1, 2 and 2 distinct
			// initials yields 1×2×2 = 4 strings.
			List<String> next = new ArrayList<String>();
			for (String prefix : result) {
				for (Character h : heads) {
					next.add(prefix + h);
				}
			}
			result = next;
		}
		return result.toArray(new String[result.size()]);
	}
}
