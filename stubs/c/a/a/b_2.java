// Stand-in for pinyin4j's pinyin formatter under an obfuscated name (c.a.a), which only the tree's
// c/a/a/c_2 uses (the served one is not public): turns a raw reading such as "lu:3" into the
// output format's tone, u-umlaut and case form.
package c.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class b_2 {

	private static final String VOWELS = "aeiou\u00fc";
	private static final String[] MARKED = {
			"\u0101\u00e1\u01ce\u00e0", "\u0113\u00e9\u011b\u00e8", "\u012b\u00ed\u01d0\u00ec",
			"\u014d\u00f3\u01d2\u00f2", "\u016b\u00fa\u01d4\u00f9", "\u01d6\u01d8\u01da\u01dc" };

	public static String formatHanyuPinyin(String raw, HanyuPinyinOutputFormat format) throws BadHanyuPinyinOutputFormatCombination {
		if (format.getToneType() == HanyuPinyinToneType.WITH_TONE_MARK
				&& format.getVCharType() != HanyuPinyinVCharType.WITH_U_UNICODE) {
			throw new BadHanyuPinyinOutputFormatCombination("tone marks need the u-umlaut as a unicode letter");
		}
		String text = raw;
		if (format.getToneType() == HanyuPinyinToneType.WITHOUT_TONE) {
			text = text.replaceAll("[1-5]", "");
		} else if (format.getToneType() == HanyuPinyinToneType.WITH_TONE_MARK) {
			text = markTone(text.replace("u:", "\u00fc"));
		}
		if (format.getVCharType() == HanyuPinyinVCharType.WITH_V) {
			text = text.replace("u:", "v");
		} else if (format.getVCharType() == HanyuPinyinVCharType.WITH_U_UNICODE) {
			text = text.replace("u:", "\u00fc");
		}
		if (format.getCaseType() == HanyuPinyinCaseType.UPPERCASE) {
			text = text.toUpperCase();
		}
		return text;
	}

	/** Puts the tone number's mark on the vowel that carries it: a or e, the o of ou, else the last vowel. */
	private static String markTone(String text) {
		if (text.isEmpty() || !Character.isDigit(text.charAt(text.length() - 1))) {
			return text;
		}
		int tone = text.charAt(text.length() - 1) - '0';
		String syllable = text.substring(0, text.length() - 1);
		if (tone < 1 || tone > 4) {
			return syllable;
		}
		int at = syllable.indexOf('a');
		if (at < 0) {
			at = syllable.indexOf('e');
		}
		if (at < 0) {
			at = syllable.indexOf("ou");
		}
		if (at < 0) {
			for (int i = syllable.length() - 1; i >= 0; i--) {
				if (VOWELS.indexOf(syllable.charAt(i)) >= 0) {
					at = i;
					break;
				}
			}
		}
		if (at < 0) {
			return syllable;
		}
		char marked = MARKED[VOWELS.indexOf(syllable.charAt(at))].charAt(tone - 1);
		return syllable.substring(0, at) + marked + syllable.substring(at + 1);
	}
}
