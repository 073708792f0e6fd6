package c.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class c_2 {
	
	public static String [] toHanyuPinyinStringArray(char ch) {
		return getUnformattedHanyuPinyinStringArray(ch);
	}

	public static String[] toHanyuPinyinStringArray(char ch, HanyuPinyinOutputFormat outputFormat) throws BadHanyuPinyinOutputFormatCombination {
		return getFormattedHanyuPinyinStringArray(ch, outputFormat);
	}

	private static String[] getUnformattedHanyuPinyinStringArray(char ch) {
		
		return a_2.getInstance().getHanyuPinyinStringArray(ch);
		
	}
	
	// Looks up the entries for the char, then transforms each one with the given output format
	private static String[] getFormattedHanyuPinyinStringArray(char ch, HanyuPinyinOutputFormat outputFormat) throws BadHanyuPinyinOutputFormatCombination {
		// A null lookup result is returned as null without calling the formatter.
		String[] result = getUnformattedHanyuPinyinStringArray(ch);
		if(null != result) {
			int len = result.length;
			for(int idx = 0; idx<len; idx++) {
				// Each entry is replaced in place, so the array from the lookup is changed rather
				// than copied.
				result[idx] = b_2.formatHanyuPinyin(result[idx], outputFormat);
			}
		}
		return result;
	}

}
