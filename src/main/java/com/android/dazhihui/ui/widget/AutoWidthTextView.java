/*
 * Shortens a TextView's text to fit a width supplied by an EllipsizeWidthProvider, ending it with
 * "...". Every text change posts updateText, which measures the full string as one line. A global
 * layout listener, registered while attached, runs updateTextEllipsize, which measures only the
 * last laid-out line once the text fills maxLines. Both store their output in ellipsizeString and
 * set it as the text; the check that the current text differs from ellipsizeString stops that
 * setText from truncating again. Nothing happens until setEllipsize supplies a provider, or for
 * text under 4 characters.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.android.dazhihui.util.Functions;

/**
 * 按提供的最大宽度截断文字并追加省略号的TextView。
 */

public class AutoWidthTextView extends AppCompatTextView {

	private static final String END = "...";// 省略标记

	private String ellipsizeString;
	private EllipsizeWidthProvider ellipsize;
	/**
	 * Kept in a field so that the same listener instance can be removed on detach.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public AutoWidthTextView(Context context) {
		super(context);
		init();
	}

	public AutoWidthTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoWidthTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		layoutListener = () -> updateTextEllipsize();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		super.onDetachedFromWindow();
	}

	/***
	 * 最后一行宽度超过最大宽度时，截断文字并追加省略号
	 */
	private void updateTextEllipsize() {
		Layout layout = getLayout();
		int lineCount = getLineCount();
		Functions.Log("TestText", ellipsizeString == null ? "null"
				: ellipsizeString + "\t" + getText());
		// getLayout is null before the first layout pass.
		if (layout != null && ellipsize != null
				&& !getText().toString().equals(ellipsizeString)) {
			String content = getText().toString();
			if (content.length() < 4) {
				return;
			}
			// Only the last line is measured, because the earlier lines are already wrapped to the
			// view width.
			float width = layout.getLineWidth(lineCount - 1);
			int maxWidth = ellipsize.getMaxWidth();
			Functions.Log("TestText", "width=" + width + ",maxWidth="
					+ maxWidth);
			if (width > maxWidth) {
				// 超出最大宽度时截断并追加省略号
				int removeIndex = END.length();
				int lineEnd = layout.getLineEnd(lineCount - 1);
				int lineStart = layout.getLineStart(lineCount - 1);
				TextPaint paint = getPaint();
				// Truncation is computed and applied only when the text already fills maxLines.
				if (lineCount == getMaxLines()) {
					// The last line has enough characters, so characters are removed from its end
					// until the part from the line start to the cut, plus "...", fits. Example:
					// lineStart 20 and lineEnd 30 start the cut at 27 and move it left while it is
					// too wide.
					if (lineEnd - END.length() > lineStart) {
						for (int i = lineEnd - removeIndex; i < content.length()
								&& i > 0
								&& paint.measureText(content.substring(lineStart, i)
										+ END) > maxWidth; i--, removeIndex++) {
						}
						// The result keeps all earlier lines plus the fitted part of the last
						// line.
						ellipsizeString = content.substring(0, lineEnd
								- removeIndex)
								+ END;
					} else {
						// The last line is short, so it grows from one character for as long as it
						// plus "..." stays under maxWidth.
						int count = 1;
						for (; count + lineStart < content.length()
								&& paint.measureText(content.substring(lineStart,
										count + lineStart) + END) < maxWidth; count++) {
						}
						ellipsizeString = content.substring(0, count + lineStart)
								+ END;
					}
					setText(ellipsizeString);
				}
			}
		}
	}

	private void updateText() {
		if (getMeasuredWidth() == 0 || ellipsize == null
				|| getText().toString().equals(ellipsizeString))
			return;
		String content = getText().toString();
		int length = content.length();
		if (length < 4) {
			return;
		}
		// Compares the text width against the provider's maximum.
		float width = getPaint().measureText(content);
		int maxWidth = ellipsize.getMaxWidth();
		Functions.Log("TestText", "width=" + width + ",maxWidth=" + maxWidth);
		if (width > maxWidth) {
			// 超出最大宽度时截断并追加省略号
			int removeIndex = END.length();
			TextPaint paint = getPaint();
			if (length - END.length() > 0) {
				// Starts with the last three characters removed and drops one more per step while
				// the prefix plus "..." is wider than maxWidth. Example: length 10 tries 7
				// characters, then 6, and so on; the kept text is content.substring(0, i).
				for (int i = length - removeIndex; i < content.length() && i > 0
						&& paint.measureText(content.substring(0, i) + END) > maxWidth; i--, removeIndex++) {
				}
				ellipsizeString = content.substring(0, length - removeIndex)
						+ END;
			} else {
				int count = 1;
				for (; count < content.length()
						&& paint.measureText(content.substring(0, count) + END) < maxWidth; count++) {
				}
				ellipsizeString = content.substring(0, count) + END;
			}
			setText(ellipsizeString);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		Functions.Log("TestText", "text=" + text + ",start=" + start
				+ ",lengthBefore=" + lengthBefore + ",lengthAfter="
				+ lengthAfter);
		// Posted so that it runs after layout has given the view a measured width; updateText
		// returns early while that width is 0.
		post(() -> updateText());
	}

	public void setEllipsize(EllipsizeWidthProvider ellipsize) {
		this.ellipsize = ellipsize;
	}

	/**
	 * 提供省略计算所用的最大宽度
	 *
	 */
	public interface EllipsizeWidthProvider {
		int getMaxWidth();
	}
}
