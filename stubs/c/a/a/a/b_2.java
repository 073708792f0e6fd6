// Stand-in for pinyin4j's HanyuPinyinOutputFormat under an obfuscated name (c.a.a.a), which only the
// tree's c/a/a/c_2 uses: holds a served output format (the served class is final).
package c.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class b_2 {

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public HanyuPinyinOutputFormat getFormat() {
		return format;
	}
}
