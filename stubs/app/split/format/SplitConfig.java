// Stand-in for a Chinese-to-pinyin splitter's settings (app.split) that no registry serves under this
// name: an adapter over the served pinyin4j output format.
package app.split.format;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class SplitConfig {

	private DictionaryData mDictionaryData = DictionaryData.DATA;
	private OutputFormat mOutputFormat = OutputFormat.PLAIN;

	public void setDictionaryData(DictionaryData dictionaryData) {
		mDictionaryData = dictionaryData;
	}

	public void setOutputFormat(OutputFormat outputFormat) {
		mOutputFormat = outputFormat;
	}

	public HanyuPinyinOutputFormat toPinyinFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		if (mDictionaryData == DictionaryData.DATA) {
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		}
		if (mOutputFormat == OutputFormat.PLAIN) {
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		}
		return format;
	}
}
