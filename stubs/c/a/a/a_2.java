// Stand-in for pinyin4j's character-to-pinyin table under an obfuscated name (c.a.a), which only the
// tree's c/a/a/c_2 uses: hands on to the served pinyin4j for the raw readings (e.g. "zhong1").
package c.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;

public class a_2 {

	private static final a_2 INSTANCE = new a_2();

	public static a_2 getInstance() {
		return INSTANCE;
	}

	/** The raw readings of a Chinese character, or null when it is not one. */
	public String[] getHanyuPinyinStringArray(char ch) {
		return PinyinHelper.toHanyuPinyinStringArray(ch);
	}
}
