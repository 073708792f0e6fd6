/*
 * Static helpers for an Android UI: drawing text, shapes, lines and anchored bitmaps on a Canvas,
 * measuring and wrapping text, loading, rotating and scaling bitmaps, starting activities, and
 * parsing or formatting numbers. Most drawing and measuring calls set color, style, alignment or
 * text size on a few shared static Paint objects and leave them set, so an overload that takes no
 * color or size draws with whatever an earlier call left behind. stringWidth also overwrites
 * gameFontHeight, which stringWidth0 and drawStringForMoveLineTime then read. splitString wraps
 * text by first breaking it with splitStringByLine and then trimming each piece with stringWidth.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础函数类
 * 
 */
public class BaseFuction {

	/**
	 * Line style constants for callers; no method in this class reads them.
	 */
	public static final int SOLID = 0;

	public static final int DOTTED = 1;

	/**
	 * Anchor flags are bits that can be OR-ed together; the anchored drawBitmap overloads test
	 * only HCENTER, VCENTER, RIGHT and BOTTOM.
	 */
	public static final int HCENTER = 1;

	public static final int VCENTER = 2;

	public static final int BASELINE = 64;

	public static final int BOTTOM = 32;

	public static final int RIGHT = 8;

	public static final int LEFT = 4;

	public static final int TOP = 16;

	// 系统画笔
	public static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * No method in this class reads or writes this value.
	 */
	public static int TextOffY;

	/**
	 * mPaint2 carries no text size set here, so drawString2 draws at whatever size other code
	 * gives it; mPaint5 is pinned to size 16 by drawString3 and stringWidth3, and
	 * drawLine2(int...) sets its stroke width to 2.
	 */
	public static Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Line paint: stroke width is set to 2 by drawLine2 and the colorless drawLine, and the
	 * colored drawLine keeps whatever width was last set.
	 */
	public static Paint mPaint4 = new Paint();
	public static Paint mPaint5 = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Base text size in pixels; stringWidth resets it to screen width / 16, e.g. 480 px wide gives
	 * 30.
	 */
	public static int gameFontHeight = 20;
	// 最近一次绘制文字所用画笔的字体度量
	public static Paint.FontMetrics fontMetrics = null;

	/**
	 * Separate paint so the smaller move-line time text does not change the text size of mPaint.
	 */
	public static Paint mPaintForMoveLineTime = new Paint(
			Paint.ANTI_ALIAS_FLAG);

	/**
	 * Subtracting the ascent (a negative value) moves the baseline down, so y is the top of the
	 * text, not its baseline; text size is whatever a measuring call last set on mPaint.
	 */
	public static void drawString(String text, int x, int y, int color,
			Paint.Align align, Canvas c) {
		mPaint.setColor(color);
		mPaint.setTextAlign(align);
		fontMetrics = mPaint.getFontMetrics();
		c.drawText(text, x, y - fontMetrics.ascent, mPaint);
	}

	/**
	 * 画移动线的文字
	 * 
	 * @param text
	 * @param x
	 * @param y
	 * @param color
	 * @param align
	 * @param c
	 */
	public static void drawStringForMoveLineTime(String text, int x, int y,
			int color, Paint.Align align, Canvas c) {
		// Text size is gameFontHeight * 2 / 3 in integer math (20 gives 13), and subtracting the
		// descent puts the text's bottom at y, so the text sits above y.
		mPaintForMoveLineTime.setColor(color);
		mPaintForMoveLineTime.setTextAlign(align);
		mPaintForMoveLineTime.setTextSize(gameFontHeight * 2 / 3);
		fontMetrics = mPaintForMoveLineTime.getFontMetrics();
		c.drawText(text, x, y - fontMetrics.descent, mPaintForMoveLineTime);
	}

	/**
	 * Same top-anchored placement as the colored overload, but keeps the color last set on mPaint.
	 */
	public static void drawString(String text, int x, int y, Paint.Align align,
			Canvas c) {
		mPaint.setTextAlign(align);
		fontMetrics = mPaint.getFontMetrics();
		c.drawText(text, x, y - fontMetrics.ascent, mPaint);
	}

	public static void drawString2(String text, int x, int y,
			Paint.Align align, Canvas c) {
		mPaint2.setTextAlign(align);
		fontMetrics = mPaint2.getFontMetrics();
		c.drawText(text, x, y - fontMetrics.ascent, mPaint2);
	}

	/**
	 * Fixed size 16 matches stringWidth3, so widths measured there line up with text drawn here.
	 */
	public static void drawString3(String text, int x, int y,
			Paint.Align align, Canvas c) {
		mPaint5.setTextSize(16);
		mPaint5.setTextAlign(align);
		fontMetrics = mPaint5.getFontMetrics();
		c.drawText(text, x, y - fontMetrics.ascent, mPaint5);
	}

	/**
	 * Null text is shown as "--" and the literal string "null" as nothing; the caller's paint
	 * keeps the new alignment afterwards.
	 */
	public static void drawStringWithP(String text, int x, int y,
			Paint.Align align, Canvas c, Paint p) {
		p.setTextAlign(align);
		if (text == null) {
			text = "--";
		}
		if (text.equals("null")) {
			text = "";
		}
		fontMetrics = p.getFontMetrics();
		c.drawText(text, x, y - fontMetrics.ascent, p);
	}

	/**
	 * 竖向一次打印一个汉字
	 * 
	 * @param text
	 * @param x
	 * @param y
	 * @param c
	 * @param p
	 */
	public static void drawVerticalString(String text, int x, int y, Canvas c,
			Paint p) {
		// 竖向打印字体
		p.setTextAlign(Paint.Align.LEFT);

		// One character per row, each row the paint's text size lower than the last; a null text
		// throws at the length check.
		fontMetrics = p.getFontMetrics();
		int i = 0;
		while (i < text.length()) {
			String tmp = text.substring(i, i + 1);
			c.drawText(tmp, x, y - fontMetrics.ascent, p);
			y += p.getTextSize();
			i += 1;
		}
	}

	/**
	 * 画方形
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param color
	 * @param c
	 */
	public static void drawRect(int x, int y, int w, int h, int color, Canvas c) {
		// STROKE outlines the rectangle; the style stays on mPaint, so a following colorless
		// fillRect or drawRect must set its own style, as those methods do.
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		c.drawRect(x, y, x + w, y + h, mPaint);
	}

	public static void drawRect(int x, int y, int w, int h, Canvas c) {
		mPaint.setStyle(Paint.Style.STROKE);
		c.drawRect(x, y, x + w, y + h, mPaint);
	}

	public static void fillRect(int x, int y, int w, int h, int color, Canvas c) {
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL);
		c.drawRect(x, y, x + w, y + h, mPaint);
	}

	/**
	 * rx and ry are the corner radii in pixels along x and y.
	 */
	public static void fillRoundRect(int x, int y, int w, int h, int rx, int ry,
			int color, Canvas c) {
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL);
		c.drawRoundRect(new RectF(x, y, x + w, y + h), rx, ry, mPaint);
	}

	public static void fillRect(int x, int y, int w, int h, Canvas c) {
		mPaint.setStyle(Paint.Style.FILL);
		c.drawRect(x, y, x + w, y + h, mPaint);
	}

	/**
	 * Each branch pushes the end point one pixel further in the direction of travel so the last
	 * pixel is drawn; e.g. (0,0) to (10,0) is drawn to (11,0), and (5,5) to (2,1) to (1,0).
	 */
	public static void drawLine(float x, float y, float x2, float y2, int color,
			Canvas c) {
		mPaint4.setAntiAlias(true);
		mPaint4.setColor(color);
		if (x == x2) {
			c.drawLine(x, y, x2, y2 + 1, mPaint4);
		} else if (y == y2) {
			c.drawLine(x, y, x2 + 1, y2, mPaint4);
		} else if (y2 > y) {
			if (x2 > x) {
				c.drawLine(x, y, x2 + 1, y2 + 1, mPaint4);
			} else {
				c.drawLine(x, y, x2 - 1, y2 + 1, mPaint4);
			}
		} else {
			if (x2 > x) {
				c.drawLine(x, y, x2 + 1, y2 - 1, mPaint4);
			} else {
				c.drawLine(x, y, x2 - 1, y2 - 1, mPaint4);
			}
		}
	}

	/**
	 * Same one-pixel extension as drawLine, with integer y values and stroke width 2 set on
	 * mPaint4.
	 */
	public static void drawLine2(float x, int y, float x2, int y2, int color,
			Canvas c) {
		mPaint4.setAntiAlias(true);
		mPaint4.setColor(color);
		mPaint4.setStrokeWidth(2f);
		if (x == x2) {
			c.drawLine(x, y, x2, y2 + 1, mPaint4);
		} else if (y == y2) {
			c.drawLine(x, y, x2 + 1, y2, mPaint4);
		} else if (y2 > y) {
			if (x2 > x) {
				c.drawLine(x, y, x2 + 1, y2 + 1, mPaint4);
			} else {
				c.drawLine(x, y, x2 - 1, y2 + 1, mPaint4);
			}
		} else {
			if (x2 > x) {
				c.drawLine(x, y, x2 + 1, y2 - 1, mPaint4);
			} else {
				c.drawLine(x, y, x2 - 1, y2 - 1, mPaint4);
			}
		}
	}

	/**
	 * Integer variant that draws with mPaint5 instead of mPaint4, so it leaves the line paint's
	 * width and color as they were.
	 */
	public static void drawLine2(int x, int y, int x2, int y2, int color,
			Canvas c) {
		mPaint5.setColor(color);
		mPaint5.setAntiAlias(true);
		mPaint5.setStrokeWidth(2f);
		if (x == x2) {
			c.drawLine(x, y, x2, y2 + 1, mPaint5);
		} else if (y == y2) {
			c.drawLine(x, y, x2 + 1, y2, mPaint5);
		} else if (y2 > y) {
			if (x2 > x) {
				c.drawLine(x, y, x2 + 1, y2 + 1, mPaint5);
			} else {
				c.drawLine(x, y, x2 - 1, y2 + 1, mPaint5);
			}
		} else {
			if (x2 > x) {
				c.drawLine(x, y, x2 + 1, y2 - 1, mPaint5);
			} else {
				c.drawLine(x, y, x2 - 1, y2 - 1, mPaint5);
			}
		}
	}

	public static void drawLine(int x, int y, int x2, int y2, Canvas c) {
		drawLine(x * 1.0f, y * 1.0f, x2 * 1.0f, y2 * 1.0f, c);
	}

	/**
	 * Keeps the color already on mPaint4 and forces stroke width 2, which later colored drawLine
	 * calls inherit.
	 */
	public static void drawLine(float x, float y, float x2, float y2, Canvas c) {
		mPaint4.setAntiAlias(true);
		mPaint4.setStrokeWidth(2f);
		if (x == x2) {
			c.drawLine(x, y, x2, y2 + 1, mPaint4);
		} else if (y == y2) {
			c.drawLine(x, y, x2 + 1, y2, mPaint4);
		} else if (y2 > y) {
			if (x2 > x) {
				c.drawLine(x, y, x2 + 1, y2 + 1, mPaint4);
			} else {
				c.drawLine(x, y, x2 - 1, y2 + 1, mPaint4);
			}
		} else {
			if (x2 > x) {
				c.drawLine(x, y, x2 + 1, y2 - 1, mPaint4);
			} else {
				c.drawLine(x, y, x2 - 1, y2 - 1, mPaint4);
			}
		}
	}

	/**
	 * useCenter is true, so the outline includes the two radii back to the center, giving a pie
	 * wedge rather than an open arc; angles are in degrees, measured clockwise from the positive x
	 * axis.
	 */
	public static void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle, Canvas c) {
		mPaint.setStyle(Paint.Style.STROKE);
		c.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle,
				true, mPaint);
	}

	public static void fillArc(int x, int y, int width, int height,
			int startAngle, int arcAngle, Canvas c) {
		mPaint.setStyle(Paint.Style.FILL);
		c.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle,
				true, mPaint);
	}

	/**
	 * The path returns to the first vertex to close the triangle; the color is whatever mPaint
	 * last held.
	 */
	public static void fillTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3, Canvas c) {
		Path p = new Path();
		mPaint.setStyle(Paint.Style.FILL);
		p.moveTo(x1, y1);
		p.lineTo(x2, y2);
		p.lineTo(x3, y3);
		p.lineTo(x1, y1);
		c.drawPath(p, mPaint);
	}

	public static void drawTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3, Canvas c) {
		Path p = new Path();
		mPaint.setStyle(Paint.Style.STROKE);
		p.moveTo(x1, y1);
		p.lineTo(x2, y2);
		p.lineTo(x3, y3);
		p.lineTo(x1, y1);
		c.drawPath(p, mPaint);
	}

	public static void drawBitmap(Bitmap b, int x, int y, Canvas canvas) {
		canvas.drawBitmap(b, x, y, mPaint);
	}

	public static void drawBitmap(Bitmap b, Rect s, Rect d, Canvas canvas) {
		canvas.drawBitmap(b, s, d, mPaint);
	}

	/**
	 * Copies a w by h region starting at (sx, sy) to the same-size area at (dx, dy), with no
	 * scaling.
	 */
	public static void drawBitmap(Bitmap b, int sx, int sy, int w, int h,
			int dx, int dy, Canvas canvas) {
		canvas.drawBitmap(b, new Rect(sx, sy, sx + w, sy + h), new RectF(dx,
				dy, dx + w, dy + h), mPaint);
	}

	// 锚点偏移依次叠加
	public static void drawBitmap(Bitmap b, int x, int y, int anchor,
			Canvas canvas) {
		// Offsets add up: anchor BOTTOM|HCENTER (33) with a 40x20 bitmap at (100, 50) draws at
		// (80, 30); LEFT, TOP and BASELINE leave the point unchanged, and setting BOTTOM and
		// VCENTER together moves it up 1.5 heights.
		int xx = x;
		int yy = y;
		if ((anchor & 32) == BOTTOM) {
			yy = yy - b.getHeight();
		}
		if ((anchor & 8) == RIGHT) {
			xx = xx - b.getWidth();
		}
		if ((anchor & VCENTER) == VCENTER) {
			yy = yy - b.getHeight() / 2;
		}
		if ((anchor & HCENTER) == HCENTER) {
			xx = xx - b.getWidth() / 2;
		}
		canvas.drawBitmap(b, xx, yy, mPaint);
	}

	public static void drawBitmap(Bitmap b, int sx, int sy, int w, int h,
			int dx, int dy, int anchor, Canvas canvas) {
		// Same anchor rules as the overload above, but offsets use the w and h of the source
		// region instead of the bitmap's full size.
		int xx = dx;
		int yy = dy;

		if ((anchor & 32) == BOTTOM) {
			yy = yy - h;
		}
		if ((anchor & 8) == RIGHT) {
			xx = xx - w;
		}
		if ((anchor & VCENTER) == VCENTER) {
			yy = yy - h / 2;
		}
		if ((anchor & HCENTER) == HCENTER) {
			xx = xx - w / 2;
		}

		canvas.drawBitmap(b, new Rect(sx, sy, sx + w, sy + h), new RectF(xx, yy,
				xx + w, yy + h), mPaint);
	}

	/**
	 * clipRect intersects with the current clip, so the area can only shrink; callers must save
	 * and restore the canvas around it to undo it.
	 */
	public static void setClip(int x, int y, int w, int h, Canvas canvas) {
		canvas.clipRect(x, y, x + w, y + h);
	}

	public static int stringWidth0(String text) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			// A leading two ideographic spaces (paragraph indent) are not measured but counted as
			// two full font heights, e.g. 40 px at size 20; a string of length 2 or less is
			// measured as is.
			String spaceTest = "\u3000\u3000"; // 需要判断正文第一行开始是否有空两格，段首空两格
			String spaceChar = "";
			if (text.length() > 2) {
				spaceChar = text.substring(0, 2);
			}
			int space = 0;
			if (spaceChar.equals(spaceTest)) {
				space = (gameFontHeight) * 2;
				text = text.substring(2);
			}
			// Sets mPaint's size to gameFontHeight, which later mPaint draws inherit.
			mPaint.setTextSize(gameFontHeight);
			Rect bounds = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width() + space;
		}
	}

	/**
	 * Width comes from text bounds, not advance width, so spacing on the sides of the outer glyphs
	 * is not counted.
	 */
	public static int stringWidth(String text) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			// Recomputes the shared font size from the screen width on every call and leaves
			// mPaint at that size.
			gameFontHeight = AppSettings2.getScreenInfo().getWidth() / 16;
			mPaint.setTextSize(gameFontHeight);
			Rect bounds = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	/**
	 * Uses a fresh Paint so no shared paint changes; despite the width-like name it returns the
	 * bounds height.
	 */
	public static int stringWidthHeightSize(String text, int fontSize) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			myPaint.setTextSize(fontSize);
			Rect bounds = new Rect();
			myPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.height();
		}
	}

	/**
	 * Measures at Drawer.NUMBER_WIDTH scaled by max and leaves mPaint at that size.
	 */
	public static int stringBSWidth(String text, float max) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			mPaint.setTextSize(Drawer.NUMBER_WIDTH * max);
			Rect bounds = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	public static int stringWidth2(String text) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			mPaint.setTextSize(Drawer.NUMBER_WIDTH);
			Rect bounds = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	/**
	 * Two thirds of Drawer.NUMBER_WIDTH, the same ratio drawStringForMoveLineTime applies to
	 * gameFontHeight.
	 */
	public static int stringWidth2ForSilver(String text) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			mPaint.setTextSize(Drawer.NUMBER_WIDTH * 2 / 3);
			Rect bounds = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	public static int stringWidth3(String text) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			mPaint5.setTextSize(16);
			Rect bounds = new Rect();
			mPaint5.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	public static int stringWidthWithSize(String text, float fontSize) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			myPaint.setTextSize(fontSize);
			Rect bounds = new Rect();
			myPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	public static int stringWidthWithSize(String text, int fontSize) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			myPaint.setTextSize(fontSize);
			Rect bounds = new Rect();
			myPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	/**
	 * With isFont set, FontManager's medium font is applied before measuring, so widths match text
	 * drawn in that font.
	 */
	public static int stringWidthWithSize(String text, int fontSize, boolean isFont) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			myPaint.setTextSize(fontSize);
			if (isFont == true) {
				FontManager.getInstance().applyMediumFont(myPaint);
			}
			Rect bounds = new Rect();
			myPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	/**
	 * Same as stringWidthHeightSize: a fresh paint and the text's bounds height.
	 */
	public static int stringHeightWithSize(String text, int fontSize) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			myPaint.setTextSize(fontSize);
			Rect bounds = new Rect();
			myPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.height();
		}
	}

	/**
	 * The parameter shadows the static mPaint, so the caller's paint is used for the measurement.
	 */
	public static int stringWidthWithPaint(String text, Paint mPaint) {
		if (text == null) {
			return 0;
		} else if (text.length() == 0) {
			return 0;
		} else {
			Rect bounds = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	public static void activeIntent(Activity a, Class<?> c) {
		Intent intent = new Intent();
		intent.setClass(a, c);
		a.startActivity(intent);
	}

	/**
	 * The bundle's extras are put on the intent before the target class is set; the order does not
	 * change the result.
	 */
	public static void activeBundle(Activity a, Class<?> c, Bundle b) {
		Intent intent = new Intent();
		intent.putExtras(b);
		intent.setClass(a, c);
		a.startActivity(intent);
	}

	/**
	 * 普通位图
	 * 
	 * @param res
	 * @param resId
	 * @return
	 */
	public static Bitmap createBitmap_normal(Resources res, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		return bitmap;
	}

	/**
	 * 创建位图旋转，angle旋转角度
	 * 
	 * @param res
	 * @param resId
	 * @param angle
	 * @return
	 */
	public static Bitmap createBitmap_Trancelate(Resources res, int resId, int angle) {
		// Rotates by angle degrees about the origin; createBitmap with filtering then returns a
		// bitmap sized to the rotated bounds.
		Bitmap bmp = BitmapFactory.decodeResource(res, resId);
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * 对位图进行旋转操作
	 * 
	 * @param bmp
	 * @param angle
	 * @return
	 */
	public static Bitmap Bitmap_Trancelate(Bitmap bmp, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * Scale factors are applied to the decoded size, e.g. 200x100 with sx = sy = 0.5 gives 100x50.
	 */
	public static Bitmap createBitmap(Resources res, int resId, float sx, float sy) {
		Bitmap resizeBmp = BitmapFactory.decodeResource(res, resId);
		int defaultWidth = resizeBmp.getWidth();
		int defaultHeight = resizeBmp.getHeight();
		// 创建操作图片用的Matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(sx * 1.0f, sy * 1.0f);
		return Bitmap.createBitmap(resizeBmp, 0, 0, defaultWidth, defaultHeight, matrix, true);
	}

	/**
	 * 对位图进行指定缩放大小
	 * 
	 * @param bmp
	 * @param sx
	 * @param sy
	 * @return
	 */
	public static Bitmap setBitmapScale(Bitmap bmp, float sx, float sy) {
		int defaultWidth = bmp.getWidth();
		int defaultHeight = bmp.getHeight();
		// 创建操作图片用的Matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(sx * 1.0f, sy * 1.0f);
		// Filtering is on, so scaled pixels are smoothed rather than copied nearest-neighbor.
		return Bitmap.createBitmap(bmp, 0, 0, defaultWidth, defaultHeight, matrix, true);
	}

	/**
	 * 将Resource转换为Drawable
	 * 
	 * @param res
	 * @param resId
	 * @return
	 */
	public static Drawable createDrawable(Resources res, int resId) {
		return res.getDrawable(resId);
	}

	/**
	 * 将带有关键字的文本转换为SpannableString
	 * 
	 * @param res
	 * @param text
	 * @param start
	 * @param end
	 * @return
	 */
	public static SpannableString getSpannable(Resources res, String text,
			int start, int end) {
		// Only the four symbols 《, 》, ↑ and ↓ select an image; the image span replaces the
		// characters from start up to end.
		String key = text.substring(start, end);
		Drawable drawable = null;
		if (key.equals("《")) {
			drawable = res.getDrawable(R.drawable.larrow);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		} else if (key.equals("》")) {
			drawable = res.getDrawable(R.drawable.rarrow);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		} else if (key.equals("↑")) {
			drawable = res.getDrawable(R.drawable.dfpx_arrow);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		} else if (key.equals("↓")) {
			drawable = res.getDrawable(R.drawable.zfpx_arrow);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		// SPAN_INCLUSIVE_EXCLUSIVE lets text inserted right at start join the span, but not text
		// inserted at end.
		SpannableString spannableString = new SpannableString(text.toString());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/*
	 * 将String转换为int
	 * 
	 * @param str
	 * 
	 * @return
	 */
	public static int getTransStrToInt(String str) {
		// Any parse failure, including null or a decimal string such as "1.5", prints the stack
		// trace and returns 0.
		int resultInt = 0;
		try {
			resultInt = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultInt;
	}

	/**
	 * 将String转换为double
	 */
	public static double getTransStrToDouble(String str) {
		// A null or unparsable string gives 0.0.
		double resultInt = 0.00;
		try {
			resultInt = Double.parseDouble(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultInt;
	}

	/**
	 * 将double转换为指定小数点格式
	 */
	public static String getFormatString(double object, String rank) {
		// rank is a DecimalFormat pattern, e.g. "0.00" turns 3.14159 into "3.14".
		DecimalFormat format = new DecimalFormat(rank);
		return format.format(object);
	}

	/**
	 * 将string转换为指定小数点格式的String
	 * 
	 * @param object
	 * @param rank
	 * @return
	 */
	public static String getFormatString(String object, String rank) {
		// An unparsable string is formatted as zero, e.g. "abc" with "0.00" gives "0.00".
		DecimalFormat format = new DecimalFormat(rank);
		return format.format(BaseFuction.getTransStrToDouble(object));
	}

	/**
	 * 按换行符分割字符串
	 * 
	 * @param org
	 * @return
	 */
	public static ArrayList<String> splitStringByLine(String org) {
		// Each of \n, \r and \r\n ends a line, e.g. "a\r\nb\n" gives ["a", "b", ""]; an empty
		// string gives [""].
		if (org == null) {
			throw new NullPointerException();
		}

		ArrayList<String> result = new ArrayList<String>();

		int begin = 0;
		int orgLength = org.length();
		while (true) {
			// Takes whichever break comes first; a missing one counts as the end of the string.
			int next = org.indexOf('\n', begin);
			int r = org.indexOf('\r', begin);
			if (next < 0) {
				next = orgLength;
			}
			if (r < 0) {
				r = orgLength;
			}
			if (next > r) {
				next = r;
			}
			String s = org.substring(begin, next);
			result.add(s);
			// Reaching the end after a segment means the last line had no break after it.
			if (next == orgLength) {
				break;
			}
			begin = next + 1;
			if (org.charAt(next) == '\r') {
				// \r\n的情况
				if (begin < orgLength) {
					if (org.charAt(begin) == '\n') {
						begin++;
					}
				}
			}
			// A break as the last character adds a trailing empty line.
			if (begin == orgLength) {
				result.add("");
				break;
			}
		}
		return result;
	}

	/**
	 * 按宽度将多行文本换行
	 * 
	 * @param org
	 * @param maxWidth 最大宽度
	 * @param newLineOffset 第一行的最大宽度，之后各行使用maxWidth
	 * 
	 * @return
	 */
	public static ArrayList<String> splitString(String org, int maxWidth, int newLineOffset) {
		// newLineOffset is the width limit for the first output line only; every later line, and
		// the first line after an empty one, uses maxWidth.
		if (org == null) {
			throw new NullPointerException();
		}
		// Tabs become single spaces before measuring.
		org = org.replaceAll("\t", " ");
		ArrayList<String> lines = splitStringByLine(org);
		ArrayList<String> result = new ArrayList<String>();
		// The width of one Chinese character gives a first guess of characters per line, e.g.
		// maxWidth 100 and 20 px per character gives 5; stringWidth also resets gameFontHeight
		// here.
		int firstChinese = stringWidth("国");
		int maxChineseChar = Math.max(maxWidth / firstChinese, 1);
		int maxThisTime = newLineOffset;
		for (String s : lines) {
			if (s.length() < 1) {
				result.add(s);
				maxThisTime = maxWidth;
				continue;
			}
			// 循环截取字符串，根据每行的width来计算
			while (true) {
				int length = s.length();
				int test = maxChineseChar;
				if (test > length) {
					test = length;
				}
				int testLength = stringWidth(s.substring(0, test));
				// Too wide: drop one character at a time, stopping at one, so a single character
				// wider than the limit still gets its own line.
				if (testLength > maxThisTime && test > 1) {
					// 太长，测中文1个个的缩减
					test--;
					for (; test > 1; --test) {
						testLength = stringWidth(s.substring(0, test));
						if (!(testLength > maxThisTime)) {
							// 已经放得下
							break;
						}
					}
				} else if (testLength < maxThisTime && test < length) {
					while (true) {
						if (test < length) {
							testLength = stringWidth(s.substring(0, test + 1));
							if (testLength > maxThisTime) {
								break;
							}
							test++;
						} else {
							break;
						}
					}
				}
				// Fitting the whole rest ends this input line; otherwise the fitted prefix is
				// emitted and the rest loops with maxWidth.
				if (test >= length) {
					// 一行空间就可以放的下这个字符串
					result.add(s);
					break;
				} else {
					String cur = s.substring(0, test);
					result.add(cur);
					s = s.substring(test);
					maxThisTime = maxWidth;
				}
			}
			maxThisTime = maxWidth;
		}
		return result;
	}

	/**
	 * 根据宽度进行换行
	 * 
	 * @param content
	 * @param maxWidth
	 * @param p
	 * @return
	 */
	public static List<String> spliteMultiLine(String content, int maxWidth, Paint p) {
		// Unlike splitString this ignores line breaks and measures with the caller's paint.
		List<String> dataList = new ArrayList<String>();
		int width = BaseFuction.stringWidthWithPaint(content, p);
		if (width > maxWidth) {
			int pos = 0;
			// The first character's width gives a first guess of characters per line, e.g.
			// maxWidth 100 and 30 px gives 3.
			int singleWidth = BaseFuction.stringWidthWithPaint(content.substring(0, 1), p);
			int count = maxWidth / Math.max(singleWidth, 1);
			int length = count > content.length() ? content.length() : count;
			while (true) {
				String txtStr = content.substring(pos, length);
				int lineWidth = BaseFuction.stringWidthWithPaint(txtStr, p);
				// Too wide: shorten this line by one character and measure again.
				if (lineWidth > maxWidth) {
					length--;
				} else {
					if (lineWidth <= maxWidth) {
						// The rest of the content fits, so it becomes the final line.
						if (length + 1 > content.length()) {
							dataList.add(content.substring(pos));
							break;
						}
						int txtStr2Width = BaseFuction.stringWidthWithPaint(
								content.substring(pos, length + 1), p);
						// Grows only while the next character keeps the width strictly under
						// maxWidth, so a line ends once one more character would reach or pass the
						// limit.
						if (txtStr2Width < maxWidth) {
							// 如果放在一行还能放得下，就继续取字符串
							length += 1;
						} else {
							// Emits the current line and starts the next one with the same
							// first-guess count.
							dataList.add(content.substring(pos, length));
							pos = length;
							length += count;
							if (length > content.length()) {
								length = content.length();
							}
						}
					}
				}
			}
		} else {
			dataList.add(content);
		}
		return dataList;
	}

	/**
	 * 两个矩形是否相交
	 * 
	 * @return
	 */
	public static boolean C_R2R(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
		// The comparisons are inclusive, so touching edges count as overlap: a at x 0, width 10
		// and b at x 10 still intersect.
		if (aw + ax >= bx && bx + bw >= ax && ah + ay >= by && by + bh >= ay) {
			return true;
		}
		return false;
	}
}
