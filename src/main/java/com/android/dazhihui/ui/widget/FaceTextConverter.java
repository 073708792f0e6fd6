/*
 * Turns text with image spans back into plain text: each ImageSpan whose source contains "["
 * becomes the characters of the hex code points inside its brackets, then all spans are cleared.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class FaceTextConverter {

	private static final String TAG = "o";

	/**
	 * 将文本中的表情转换成可解释的文本，也就是emoji表情编码
	 */
	public static String toEmojiText(CharSequence eiString, Context context) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(eiString);
		ImageSpan[] spans =  ssb.getSpans(0, eiString.length(), ImageSpan.class);

		for (int i = 0; i < spans.length; i++) {
			ImageSpan img = spans[i];
			String key = img.getSource();
			int start = ssb.getSpanStart(img);
			int end = ssb.getSpanEnd(img);
			if (key.contains("[")) {
				// The builder shifts later spans when replaced text changes length, so reading
				// each span's start and end inside the loop keeps them correct.
				ssb.replace(start, end, codeToEmoji(key));
			}
		}

		ssb.clearSpans();
		return ssb.toString();
	}

	private static String codeToEmoji(String key) {
		// The first and last characters are cut off; fewer than six hex digits are one code point,
		// so "[1f600]" gives 1f600, and otherwise the two codes joined by "_" are parsed and
		// concatenated.
		String emoji = key.substring(1, key.length() - 1);
		int len = emoji.length();
		if (len < 6) { // 单个编码
			return new String(Character.toChars((Integer.parseInt(emoji, 16))));
		} else { // 组合编码
			String[] codes = emoji.split("_");
			char[] code1 = Character.toChars(Integer.parseInt(codes[0], 16));
			char[] code2 = Character.toChars(Integer.parseInt(codes[1], 16));
			char[] emojiChars = new char[code1.length + code2.length];
			for (int j = 0; j < code1.length; j++) {
				emojiChars[j] = code1[j];
			}
			for (int j = code1.length; j < emojiChars.length; j++) {
				emojiChars[j] = code2[j - code1.length];
			}
			return new String(emojiChars);
		}
	}

}
