/*
 * Reserves room after the text for another view whose width the callback supplies. After each
 * global layout, if the last line plus that width would cross the right padding edge, it either
 * trims the last line and adds "..." when the line count equals the maximum, or appends spaces as
 * wide as the reserved room. The produced text is stored and compared on later layouts so the
 * layout caused by its own setText is not processed again. The callback then gets the line count
 * and whether characters were trimmed.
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
 * 自定义TextView，用于显示一个图片View卡住动态的文本内容
 */
public class EllipsizeTextView extends AppCompatTextView {

	/**
	 * Last text this view generated; text equal to it is skipped to stop the layout loop.
	 */
	private String ellipsizeString;
	private EllipsizeCallback ellipsize;

	public interface EllipsizeCallback {

		/**
		 * Pixel width to reserve after the text; zero or less turns adjustment off.
		 */
		public int getWidth();

		public void onTextLayoutChange(int LineCount, boolean overLength);

	}

	private void init() {
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Layout layout = getLayout();
						int lineCount = getLineCount();
						Functions.Log("TestText",
								(EllipsizeTextView.this.ellipsizeString == null ? "null" : EllipsizeTextView.this.ellipsizeString.hashCode())
										+ "\t" + getText().hashCode());
						// 如果是由 我们处理过的动态生成的 文本内容加载的ImageView， 则不再次进行处理
						if (null != layout
								&& null != ellipsize
								&& !getText().toString().equals(
										ellipsizeString)) {
							String text = getText().toString();
							int lastLine = lineCount - 1;
							float lastLineWith = layout
									.getLineWidth(lastLine);
							int offerWidth = ellipsize.getWidth();
							// 当最后一行显示不全时才需要计算修改文本内容，否则显示原内容
							// 这里我们利用动态加空格的做，如使文本内容增加一定空格数后进行最后一行长度计算，选择增加后不超出TextView总长度的最大值
							if (offerWidth > 0
									&& lastLineWith + offerWidth > getWidth()
											- getPaddingRight()) {

								int ellipsisCount = layout
										.getEllipsisCount(lastLine);
								int end = layout.getLineEnd(lastLine);
								int start = layout.getLineStart(lastLine);
								int length = text.length();

								int offerInt = 0;
								final TextPaint paint = getPaint();
								// At the max line count, characters are trimmed from the end of
								// the last line until it plus "..." plus offerWidth fits the view
								// content width.
								if (lineCount == getMaxLines()) {
							
									// Drops one more character per pass from the end of the last
									// line, measuring that line plus "..." plus the reserved width
									// against the content width.
									while (paint
											.measureText(text.substring(start,
													end - offerInt) + "...")
											+ offerWidth > getWidth() - getPaddingLeft()
													- getPaddingRight()) {
										offerInt++;
									}

									ellipsizeString = text.substring(0, end
											- offerInt)
											+ "...";
								} else {
								
									String offer = " ";
									// Grows the padding one space at a time until its measured
									// width reaches the reserved width.
									while (paint.measureText(offer) < offerWidth) {
										offer += " ";
									}

									ellipsizeString = text + offer;
								}

								setText(ellipsizeString);
								// lineCount is the count measured before the new text was set;
								// overLength is true only when characters were trimmed.
								ellipsize.onTextLayoutChange(lineCount,
										offerInt > 0);
							} else {
								ellipsize.onTextLayoutChange(lineCount, false);
							}

						}
					}
				});
	}

	public void setEllipsize(EllipsizeCallback ellipsize) {
		this.ellipsize = ellipsize;
	}

	public EllipsizeTextView(Context context) {
		super(context);
		init();
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
}
