/*
 * Custom-draws an Android soft keyboard in two looks chosen by the current ColorScheme. BLACK uses
 * the dark drawable set and light text, and any other scheme uses the white set and dark text. The
 * base KeyboardView draws first; onDraw then walks every key and, by key code, paints a special,
 * space or normal background in its normal or pressed form. It also paints the delete icon and a
 * centred label whose size and colour are picked by key code. The theme field is read on each
 * draw, so changeLookFace followed by a redraw switches the look.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.util.ScreenUtil;

import java.util.List;

public class MyKeyboardView extends KeyboardView {

	private Context mContext;
	/**
	 * Field initializers run before the constructor body, so the theme comes from the app settings
	 * at construction, and only changeLookFace replaces it later.
	 */
	private ColorScheme mLookFace = AppSettings2.getInstance().getLookFace();
	/**
	 * Each drawable is loaded once in init and reused for many keys, so setBounds is called before
	 * every draw.
	 */
	private Drawable mBackgroundNormalDrawable;
	private Drawable mSpaceNormalDrawable;
	private Drawable mSpecialNormalDrawable;
	private Drawable mBackgroundPressedDrawable;
	private Drawable mSpacePressedDrawable;
	private Drawable mSpecialPressedDrawable;
	
	private Drawable mBackgroundNormalDrawableBlack;
	private Drawable mSpaceNormalDrawableBlack;
	private Drawable mSpecialNormalDrawableBlack;
	private Drawable mBackgroundPressedDrawableBlack;
	private Drawable mSpacePressedDrawableBlack;
	private Drawable mSpecialPressedDrawableBlack;
	
	private Drawable mDeleteDrawable;
	/**
	 * One Paint is shared by all labels, so colour and text size carry over from one key to the
	 * next within a draw pass.
	 */
	private Paint paint;

	public MyKeyboardView(Context context) {
		super(context, null);
		// mContext must be set before init, which loads every drawable through it; swapping these
		// two lines would throw a NullPointerException.
		this.mContext = context;
		init();
	}

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public MyKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public MyKeyboardView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		this.mContext = context;
		init();
	}

	/**
	 * 
	 * <p>描述：切换主题，刷新视图</p>
	 * ColorScheme
	 */
	public void changeLookFace(ColorScheme colorScheme) {
		// A null argument keeps the current scheme but still reapplies the background colour.
		if (colorScheme != null) {
			if (colorScheme != mLookFace) {
				mLookFace = colorScheme;
			}
		}
		
		// Only BLACK gets the dark background. This sets the view's own background only; keys pick
		// up the new scheme on the next onDraw.
		if(mLookFace == ColorScheme.BLACK) {
			setBackgroundColor(Color.parseColor("#1A1C26"));
		}
		else {
			setBackgroundColor(Color.parseColor("#d7d8dc"));
		}
	}

	private void init() {
		paint = new Paint();
		paint.setTextAlign(Align.CENTER);
		paint.setAntiAlias(true);
		mBackgroundNormalDrawable = mContext.getResources().getDrawable(R.drawable.normal_key_bg_wizard);
		mBackgroundPressedDrawable = mContext.getResources().getDrawable(R.drawable.normal_key_hl_bg_wizard);
		mSpecialNormalDrawable = mContext.getResources().getDrawable(R.drawable.bg_key_special_normal_white);
		mSpecialPressedDrawable = mContext.getResources().getDrawable(R.drawable.bg_key_special_pressed_white);
		mDeleteDrawable = mContext.getResources().getDrawable(R.drawable.sym_keyboard_wizard_delete_preview);
		
		mBackgroundNormalDrawableBlack = mContext.getResources().getDrawable(R.drawable.normal_key_bg_wizard_black);
		mBackgroundPressedDrawableBlack = mContext.getResources().getDrawable(R.drawable.normal_key_hl_bg_wizard_black);
		mSpecialNormalDrawableBlack = mContext.getResources().getDrawable(R.drawable.bg_key_special_normal_black);
		mSpecialPressedDrawableBlack = mContext.getResources().getDrawable(R.drawable.bg_key_special_pressed_black);
		
		mSpaceNormalDrawable  = mContext.getResources().getDrawable(R.drawable.bg_key_space_normal_white);
		mSpacePressedDrawable = mContext.getResources().getDrawable(R.drawable.bg_key_space_pressed_white);
		mSpaceNormalDrawableBlack  = mContext.getResources().getDrawable(R.drawable.bg_key_space_normal_black);
		mSpacePressedDrawableBlack = mContext.getResources().getDrawable(R.drawable.bg_key_space_pressed_black);
	}

	/**
	 * 绘制键盘按钮的背景和label
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// The base class draws the standard keyboard first, and everything below paints over it.
		super.onDraw(canvas);
		// gap carries across iterations: it holds the gap of the last key with code 99600 or 113
		// seen so far in list order. Only code 97 uses it, so key 97 is shifted by that key's gap,
		// or by 0 if neither code appears earlier.
		int gap = 0;
		List<Key> keys = getKeyboard().getKeys();
		for (Key key : keys) {
			if (key.codes[0] == 99600) {
				gap = key.gap;
			}
			if (key.codes[0] == 113) {
				gap = key.gap;
			}
			// -5 is the value of Keyboard.KEYCODE_DELETE, so the delete key gets the special
			// background here and its icon below.
			if (key.codes[0] == 10001 || key.codes[0] == 10002 || key.codes[0] == -2 || key.codes[0] == -5 || key.codes[0] == 10000) {
				drawKeySpeicalBackground(key, canvas, key.gap);
			}
			else if(key.codes[0] == 97) {
				drawKeyBackground(key, canvas, gap);
			}
			else if(key.codes[0] == 32) {
				drawKeySpaceBackground(key, canvas, key.gap);
			}
			else {
				drawKeyBackground(key, canvas,key.gap);
			}
			if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
				drawkeyDelete(key, canvas);
			}
			// Keys without a label get only a background and, for delete, the icon.
			if (key.label != null) {
				// Text follows the theme colour except for 10002, which is always white. Size is
				// 16sp here, 18sp for 99000 and 99900, and 24sp for any code not listed.
				if (key.codes[0] == 10001 || key.codes[0] == -2) {
					if(mLookFace == ColorScheme.BLACK) {
						paint.setColor(mContext.getResources().getColor(R.color.colorWhiteFD));
					}
					else {
						paint.setColor(mContext.getResources().getColor(R.color.gray22));
					}
					paint.setTextSize(ScreenUtil.sp2px(16));
					drawKeyText(key, canvas, key.gap);
				}
				else if (key.codes[0] == 10002) {
					paint.setColor(mContext.getResources().getColor(R.color.white));
					paint.setTextSize(ScreenUtil.sp2px(16));
					drawKeyText(key, canvas, key.gap);
				} else if (key.codes[0] == 99600 || key.codes[0] == 99300 || key.codes[0] == 99002 || key.codes[0] == 10000) {
					if(mLookFace == ColorScheme.BLACK) {
						paint.setColor(mContext.getResources().getColor(R.color.colorWhiteFD));
					}
					else {
						paint.setColor(mContext.getResources().getColor(R.color.gray22));
					}
					paint.setTextSize(ScreenUtil.sp2px(16));
					drawKeyText(key, canvas, key.gap);
				} else if (key.codes[0] == 99000 || key.codes[0] == 99900) {
					if(mLookFace == ColorScheme.BLACK) {
						paint.setColor(mContext.getResources().getColor(R.color.colorWhiteFD));
					}
					else {
						paint.setColor(mContext.getResources().getColor(R.color.gray22));
					}
					paint.setTextSize(ScreenUtil.sp2px(18));
					drawKeyText(key, canvas, key.gap);
				} else {
					// No text size is set for code 97, so its label uses the size left on the
					// shared paint by the previous labelled key, or the paint default if none came
					// before.
					if(key.codes[0] == 97) {
						int g = 0;
						if(mLookFace == ColorScheme.BLACK) {
							paint.setColor(mContext.getResources().getColor(R.color.colorWhiteFD));
						}
						else {
							paint.setColor(mContext.getResources().getColor(R.color.gray22));
						}
						// Uses the same borrowed gap as its background, keeping the label and the
						// background aligned.
						g = gap;
						drawKeyText(key, canvas, g);
					}
					else {
						if(mLookFace == ColorScheme.BLACK) {
							paint.setColor(mContext.getResources().getColor(R.color.colorWhiteFD));
						}
						else {
							paint.setColor(mContext.getResources().getColor(R.color.gray22));
						}
						paint.setTextSize(ScreenUtil.sp2px(24));
						drawKeyText(key, canvas, key.gap);
					}
				}
			}
		}
	}

	private void drawKeyText(Key key, Canvas canvas, int gap) {
		// The key rectangle is shifted down by gap in the same way as the background drawers, so
		// the label moves with its background.
		Rect bounds = new Rect(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
		FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Centres the text vertically by subtracting the midpoint of the font's top-to-bottom
		// extent from the rectangle's midpoint. Example: top 0, bottom 100, fm.top -40, fm.bottom
		// 10 gives (100 - 10 + 40) / 2 = 65, so the glyphs span 25 to 75 around the centre at 50.
		int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

		paint.setTextAlign(Align.CENTER);
		canvas.drawText(key.label.toString(), bounds.centerX(), baseline, paint);
	}

	/**
	 * Picks one of four drawables by theme and key.pressed, then stretches it over the key
	 * rectangle moved down by gap; the special and space drawers follow the same pattern with
	 * their own drawables.
	 */
	private void drawKeyBackground(Key key, Canvas canvas, int gap) {
		if(mLookFace == ColorScheme.BLACK) {
			if(key.pressed) {
				mBackgroundPressedDrawableBlack.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mBackgroundPressedDrawableBlack.draw(canvas);
			}
			else {
				mBackgroundNormalDrawableBlack.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mBackgroundNormalDrawableBlack.draw(canvas);
			}
		}
		else {
			if(key.pressed) {
				mBackgroundPressedDrawable.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mBackgroundPressedDrawable.draw(canvas);
			}
			else {
				mBackgroundNormalDrawable.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mBackgroundNormalDrawable.draw(canvas);
			}
		}
	}
	
	private void drawKeySpeicalBackground(Key key, Canvas canvas, int gap) {
		if(mLookFace == ColorScheme.BLACK) {
			if(key.pressed) {
				mSpecialPressedDrawableBlack.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mSpecialPressedDrawableBlack.draw(canvas);
			}
			else {
				mSpecialNormalDrawableBlack.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mSpecialNormalDrawableBlack.draw(canvas);
			}
		}
		else {
			if(key.pressed) {
				mSpecialPressedDrawable.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mSpecialPressedDrawable.draw(canvas);
			}
			else {
				mSpecialNormalDrawable.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mSpecialNormalDrawable.draw(canvas);
			}
		}
	}
	
	private void drawKeySpaceBackground(Key key, Canvas canvas, int gap) {
		if(mLookFace == ColorScheme.BLACK) {
			if(key.pressed) {
				mSpacePressedDrawableBlack.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mSpacePressedDrawableBlack.draw(canvas);
			}
			else {
				mSpaceNormalDrawableBlack.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mSpaceNormalDrawableBlack.draw(canvas);
			}
		}
		else {
			if(key.pressed) {
				mSpacePressedDrawable.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mSpacePressedDrawable.draw(canvas);
			}
			else {
				mSpaceNormalDrawable.setBounds(key.x, key.y + gap, key.x + key.width, key.y + key.height + gap);
				mSpaceNormalDrawable.draw(canvas);
			}
		}
	}

	private void drawkeyDelete(Key key, Canvas canvas) {
		// 删除图标缩小到原尺寸的2/3，并在按键内居中
		int imageWidth = mDeleteDrawable.getIntrinsicWidth() * 2 / 3;
		int imageHeight = mDeleteDrawable.getIntrinsicHeight() * 2 / 3;
		// Multiplying before dividing keeps precision. Example: an intrinsic size of 60x45 becomes
		// 40x30, and on a 100x80 key the margins are 30 and 25. On a key smaller than the image
		// the margins go negative, and the icon overflows evenly on both sides.
		int spaceWidth = (key.width - imageWidth) / 2;
		int spaceHeight = (key.height - imageHeight) / 2;
		// Offsets by the key's own gap, matching the special background that onDraw gives this
		// key.
		mDeleteDrawable.setBounds(key.x + spaceWidth, key.y + key.gap + spaceHeight, key.x + spaceWidth + imageWidth, key.y + key.gap + spaceHeight + imageHeight);
		mDeleteDrawable.draw(canvas);
	}

}
