/*
 * Widens the gaps between characters by inserting a no-break space after each character, except
 * between two ASCII letters. It then scales the odd-index characters of the result with a
 * ScaleXSpan. setText and setSpacing both rebuild the display from the stored unspaced text, which
 * getText returns.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView 改变每个字的间距
 * 
 */
public class ChangeTextViewSpace extends TextView {
	/**
	 * Gaps are scaled by (spacing + 1) / 10, so 0 gives 0.1 of normal width and 9 gives full
	 * width.
	 */
	private float spacing = 0;

	/**
	 * 原始文本
	 */
	private CharSequence originalText;

	public ChangeTextViewSpace(Context context) {
		super(context);
	}

	public ChangeTextViewSpace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChangeTextViewSpace(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public float getSpacing() {
		return this.spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
		this.applySpacing();
	}

	/**
	 * The buffer type is ignored; the display is always a spannable built by applySpacing.
	 */
	public void setText(CharSequence text, BufferType type) {
		this.originalText = text;
		this.applySpacing();
	}

	/**
	 * Returns the text as set, without the inserted spaces.
	 */
	public CharSequence getText() {
		return this.originalText;
	}

	private void applySpacing() {
		// There is nothing to lay out until setText has stored text.
		if (this.originalText == null)
			return;

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < this.originalText.length(); i++) {
			builder.append(this.originalText.charAt(i));
			if (i + 1 < this.originalText.length()) {
				// A no-break space goes between a pair unless both are letters, so English words
				// keep tight spacing. Digits and other characters count as non-letters.
				if (!ChangeTextViewSpace.isEnglish(String.valueOf(this.originalText.charAt(i)))
						|| !ChangeTextViewSpace.isEnglish(String.valueOf(this.originalText
								.charAt(i + 1))))
					builder.append("\u00A0");
			}
		}

		SpannableString finalText = new SpannableString(builder.toString());

		// Example: "中文" becomes 中, space, 文, and the span covers index 1, the space.
		if (builder.toString().length() > 1)
			for (int i = 1; i < builder.toString().length(); i += 2) {
				finalText.setSpan(new ScaleXSpan((this.spacing + 1) / 10), i, i + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		super.setText(finalText, BufferType.SPANNABLE);
	}

	/**
	 * matches needs the whole string to fit, so a single character passes only if it is an ASCII
	 * letter. The empty string also passes.
	 */
	public static boolean isEnglish(String charaString) {
		return charaString.matches("^[a-zA-Z]*");
	}
}
