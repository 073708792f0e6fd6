// Stand-in for pinyin4j's BadHanyuPinyinOutputFormatCombination under an obfuscated name
// (c.a.a.a.a), which only the tree's c/a/a/c_2 uses: an output format that cannot be given.
package c.a.a.a.a;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class a_2 extends BadHanyuPinyinOutputFormatCombination {

	public a_2(String message) {
		super(message);
	}
}
