// Stand-in for a Chinese-to-pinyin splitter (app.split) that no registry serves under this name:
// an adapter that hands on to the served pinyin4j library.
package app.split;

import app.split.format.SplitConfig;
import app.split.format.error.SplitException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CharSplitter {

	/** The pinyin readings of a Chinese character, or null when it is not one. */
	public static String[] splitAndTransform(char ch, SplitConfig config) throws SplitException {
		try {
			return PinyinHelper.toHanyuPinyinStringArray(ch, config.toPinyinFormat());
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new SplitException(e);
		}
	}
}
