package c.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class c_2 {
	
	public static String [] a(char ch) {
		return b(ch);
	}

	public static String[] a(char splitValue, HanyuPinyinOutputFormat attachedMapper) throws BadHanyuPinyinOutputFormatCombination {
		return b(splitValue, attachedMapper);
	}

	private static String[] b(char splitValue) {
		
		return a_2.a().a(splitValue);
		
	}
	
	// Looks up the entries for the char, then transforms each one with the given mapper
	private static String[] b(char splitValue, HanyuPinyinOutputFormat attachedMapper) throws BadHanyuPinyinOutputFormatCombination {
		// A null lookup result is returned as null without calling the mapper.
		String[] result = b(splitValue);
		if(null != result) {
			int len = result.length;
			for(int idx = 0; idx<len; idx++) {
				// Each entry is replaced in place, so the array from the lookup is changed rather
				// than copied.
				result[idx] = b_2.a(result[idx], attachedMapper);
			}
		}
		return result;
	}

}
