/*
 * A TextView that draws its own text with a private Paint instead of the superclass rendering.
 * Text, size and colour come from android-namespace XML attributes and are kept in sync by the
 * overridden setters. onDraw wraps glyph by glyph and resizes the view to fit the lines it drew.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.ArrayList;

public class DzhTextView extends TextView {
	private final String namespace = "http://schemas.android.com/apk/res/android";
	private int resourceId = 0;
	private int m_iFontHeight;
	private int textShowWidth;
	public static int m_iTextHeight;
	private int m_iTextWidth;
	private Paint mPaint = null;
	private WindowManager wm = null;
	private String string = "";
	private ArrayList<String> arrayText = new ArrayList<String>();
	private int textColor = Color.BLACK;
	private float textSize=22;
	private float paddingLeft;
	
	public DzhTextView(Context context, AttributeSet attrset) {
		
		super(context, attrset);
				
		// attrset must not be null; text comes from a string resource when "text" references one,
		// otherwise from the literal value, with null turned into "".
		resourceId = attrset.getAttributeResourceValue(
						namespace, "text", 0);

		if (resourceId == 0) {
			string = attrset.getAttributeValue(namespace, "text");
		} else {
			string = this.getResources().getString(resourceId);
		}
		
		float size = context.getResources().getDimension(R.dimen.font_tv_title);
		// If reading these attributes throws, they fall back to the font_tv_title size, white and
		// 0 padding.
		try {
			textSize=attrset.getAttributeFloatValue(namespace, "textSize", size);
			textColor=attrset.getAttributeIntValue(namespace, "textColor", Color.WHITE);
			paddingLeft=attrset.getAttributeIntValue(namespace, "paddingLeft", 0);
		} catch (Exception e) {
			textSize=size;
			textColor = Color.WHITE;
			paddingLeft=0;
		}
		
		if(string==null){
			string="";
		}
		mPaint = new Paint();
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
	}

	public void setText(CharSequence text, BufferType type) {
		// Keeps string in step with the superclass text, because onDraw draws string.
		string = text.toString();
		super.setText(text, type);
	}
	
	public void setTextSize(float size) {
		this.textSize = size;
		// mPaint is created only at the end of the constructor, so earlier calls update just the
		// field and the superclass.
		if (mPaint != null) {
			mPaint.setTextSize(size);
		}
		super.setTextSize(size);
	}
	
	public void setTextColor(int color) {
		this.textColor = color;
		if (mPaint != null) {
			mPaint.setColor(color);
		}
		super.setTextColor(color);
	}
	
	/**
	 * Splits on "\n", "\r" and "\r\n"; a trailing terminator adds an empty last line, e.g.
	 * "a\r\nb\n" gives ["a","b",""], and "" gives [""].
	 */
	public ArrayList<String> splitStringByLine(String string) {
		if (string == null)
			throw new NullPointerException();
		int index = 0;
		ArrayList<String> array = new ArrayList<String>();
		final int len = string.length();
		do {
			int a = string.indexOf('\n', index);
			int b = string.indexOf('\r', index);
			a = a < 0 ? len : a;
			b = b < 0 ? len : b;
			if (a > b)
				a = b;
			array.add(string.substring(index, a));
			index = a;
			if (index == len)
				break;
			if (string.charAt(index++) == '\r' && index < len)
				if (string.charAt(index) == '\n')
					index++;
			if (index == len) {
				array.add("");
				break;
			}
		} while (true);
		return array;
	}
	
	public ArrayList<String> splitString(String string, int maxwidth, int firstwidth) {//按照像素宽度划分字符串
		if (string == null)
			throw new NullPointerException();
		string = string.replaceAll("\t", " ");
		ArrayList<String> strList = splitStringByLine(string);
		ArrayList<String> list = new ArrayList<String>();
		// Starting guess of characters per line from one wide glyph, at least 1; maxwidth 100 and
		// a 20-pixel glyph give 5. Each piece then shrinks or grows one character at a time to fit
		// firstwidth, which is reset to maxwidth after the first line.
		int w = Math.max(maxwidth / (int) mPaint.measureText("国"), 1);
		for (String str : strList) {
			if (str.length() < 1) {
				list.add(str);
				firstwidth = maxwidth;
				continue;
			}
			// 一行放不下时继续拆分剩余部分
			while (true) {
				int s = w;
				int length;
				if (s > (length = str.length()))
					s = length;

				int width = (int) mPaint.measureText(str.substring(0, s));

				// Never goes below one character, so a glyph wider than the line still advances
				// and the loop ends.
				if (width > firstwidth && s > 1) {
					s--;
					while (s > 1
							&& (int) mPaint.measureText(str.substring(0, s)) > firstwidth)
						s--;
				} else if (width < firstwidth && s < length) {
					while (s < length
							&& (int) mPaint.measureText(str.substring(0, s+1)) <= firstwidth)
						s++;
				}

				if (s >= length) {
					list.add(str);
					firstwidth = maxwidth;
					break;
				}
				list.add(str.substring(0, s));
				str = str.substring(s);
				firstwidth = maxwidth;
			}
		}
		return list;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		int y = 0;
		final char[] text = string.toCharArray();
		float x = 0;
		// Wraps when the remaining width, view width plus 6 minus x, is smaller than the next
		// glyph; line n has its baseline at textSize*(n+1).
		textShowWidth = getWidth() + 6;
		for (int j = 0; j < text.length; j++) {
			float w = mPaint.measureText(text, j, 1);
			if (textShowWidth  - x < w) {
				y++;
				x = 0;
			}
			canvas.drawText(text, j, 1,paddingLeft+ x, textSize*(y+1), mPaint);
			x += w;
		}
		// Sets the height to textSize per drawn line plus 5 pixels.
		this.setHeight((y + 1) * (int)textSize+5);
	}
}
