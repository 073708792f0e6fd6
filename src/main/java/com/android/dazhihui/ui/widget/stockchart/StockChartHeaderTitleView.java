/*
 * Draws a stock chart header: a bold name line on top and, beneath it, either a price row (mZd
 * centered between mZx and mZf) or the code followed by rounded badge tags. Callers feed data
 * through setNameCode, setPriceInfo, setStockVo, setHasRong and setShowPrice; most of them store
 * fields and request a redraw, and onDraw reads every field on each pass. When a StockVo is set,
 * onDraw refreshes the three price strings from it, which overrides what setPriceInfo stored. One
 * Paint, Rect, RectF and badge Rect are shared by all drawing helpers, so the order of setTextSize
 * calls decides which font metrics each step reads.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class StockChartHeaderTitleView extends View {
	/**
	 * Placeholders shown until setNameCode or setPriceInfo supply values; onDraw also substitutes
	 * "--" for empty strings.
	 */
	private String mName = "--";
	private String mCode = "--";
	
	/**
	 * Keeps the code exactly as passed to setNameCode, where it is the preference fallback; mCode
	 * holds the Functions.getRealCode form that is actually drawn.
	 */
	private String mRelCode = "";//股票原始代码
	private String mZx = "--";
	private String mZf = "--";
	private String mZd = "--";
	private int mNameColor = Color.WHITE;
	private int mCodeColor = Color.WHITE;
	private Paint mPaint;
	private Rect mRect;
	/**
	 * Chooses between the price row and the code/badge row in onDraw; false until
	 * setShowPrice(true).
	 */
	private boolean isShowPrice = false;
	
	private Resources mRes;

	/**
	 * Base text sizes from dimension resources; onDraw shrinks local copies, so a short view never
	 * changes these.
	 */
	private int mBigSize;
	private int mSmallSize;
	private int mSmallerSize;
	private StockVo mStockVo;
	private int mMinDip;
	/**
	 * Upper bounds applied by onMeasure when a dimension is not EXACTLY specified.
	 */
	private int mMinHeight;
	private int mMinWidth;
	/**
	 * Vertical margin: onDraw shrinks both text sizes until bigSize + smallSize + 2*top fits the
	 * height.
	 */
	private int top;
	/**
	 * One Rect reused for every badge drawn in a pass, so drawing a badge allocates nothing.
	 */
	private Rect mRongDstRect;
	/**
	 * Set by setHasRong; adds the MARKET_RONG badge in several onDraw branches.
	 */
	private boolean isRong;

	/**
	 * One dip in pixels; the unit for badge padding, gaps and corner radius.
	 */
	private int mDip1;
	private ColorScheme mLookFace;

	/**
	 * Badge labels rebuilt on each draw of the tag branches; tagWidth holds their widths at
	 * mSmallerSize, index-aligned with tagList.
	 */
	private List<String> tagList;
	private int[] tagWidth;
	/**
	 * Field initializers run after the View super constructor, so getResources() already works
	 * here; these badge colors are fixed and do not follow changeLookFace.
	 */
	private final int textColor = getResources().getColor(R.color.market_text_color);
	private final int marketColor = getResources().getColor(R.color.market_bg_color);
	private final int categoeyColor = getResources().getColor(R.color.categoey_bg_color);
	private final int typeColor = getResources().getColor(R.color.type_bg_color);
	private final int stateColor = getResources().getColor(R.color.state_bg_color);

	public StockChartHeaderTitleView(Context context) {
		this(context, null);
	}

	public StockChartHeaderTitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Sizes are read from resources once; the look face is applied with immediate=false, which
	 * posts the redraw instead of calling invalidate, and since mLookFace starts null that first
	 * call always sets the colors.
	 */
	public StockChartHeaderTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mRes = context.getResources();
		// roundCornerRect and dip5 are fields declared lower in the class; they are first set
		// here, before any draw can use them.
		roundCornerRect = new RectF();
		mRongDstRect = new Rect(0, 0, 0, 0);
		mMinHeight = mRes.getDimensionPixelSize(R.dimen.tlineMinHeight);
		mMinWidth = mRes.getDimensionPixelSize(R.dimen.tlineMinWidth);
		mBigSize = mRes.getDimensionPixelSize(R.dimen.font18);
		mSmallSize = mRes.getDimensionPixelSize(R.dimen.font14);
		mSmallerSize = mRes.getDimensionPixelSize(R.dimen.font10);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		top = mRes.getDimensionPixelSize(R.dimen.dip10);
		mRect = new Rect();
		mDip1 = getResources().getDimensionPixelSize(R.dimen.dip1);
		mMinDip = getResources().getDimensionPixelSize(R.dimen.dip68);
		dip5 = getResources().getDimensionPixelOffset(R.dimen.dip5);
		changeLookFace(AppSettings2.getInstance().getLookFace(), false);
	}

	/**
	 * Stores the three strings and prefixes a plus sign on mZd when it parses as positive: "0.12"
	 * becomes "+0.12", "-0.12" and "0" stay as they are, and an unparsable "1,2" becomes "--".
	 * Empty input stays empty and onDraw replaces it with "--". When a StockVo is set, onDraw
	 * overwrites all three with values read from it.
	 */
	public void setPriceInfo(String zx, String zf, String zd) {
		mZx = zx;
		mZf = zf;
		mZd = zd;
		if (!TextUtils.isEmpty(mZd)) {
			try {
				Double num = Double.valueOf(Double.parseDouble(mZd));
				if (num > 0) {
					mZd = "+"+mZd;
				}
			} catch (Exception e) {
				mZd = "--";
			}
		}
		postInvalidate();
	}

	/**
	 * Sets the shared paint's text size as a side effect, so later font-metric reads use this
	 * size; returns the width of the glyphs' tight bounds rather than their advance width.
	 */
	private int getTextWidth(int mSmallestSize2, @NonNull String text) {
		mPaint.setTextSize(mSmallestSize2);
		mPaint.getTextBounds(text, 0, text.length(), mRect);
		return mRect.width();
	}
	
	/**
	 * Badge labels; getBackgroundColor sorts them into category, market, state and type colors.
	 */
	public static final String TYPE_QI_TA = "其他";
	public static final String TYPE_JI_HE_JING_JIA = "集合竞价";
	public static final String TYPE_DA_ZONG_JIAO_YI = "大宗交易";
	public static final String TYPE_LIAN_XU_JING_JIA = "集合+连续";
	public static final String TYPE_ZUO_SHI = "做市";
	public static final String TYPE_ZHANG_DIE_XIAN_ZHI = "±20%";
	public static final String CATEGORY_DUAN = "断";
	private static final String CATEGORY_GDR = "GDR";
	private static final String CATEGORY_HSAGDR = "GDR";
	private static final String CATEGORY_CDR = "CDR";
	private static final String CATEGORY_KeChuang = "科创";
	private static final String CATEGORY_CHUANGXIN = "创新";
	private static final String CATEGORY_SANBANJINGXUAN = "精选";
	private static final String CATEGORY_SANBANBASE = "基础";
	private static final String CATEGORY_SANBAN = "创新";
	private static final String STATE_ZHU_CE = "注册";
	private static final String STATE_SHANG_SHI_CHU_QI = "上市初期";
	private static final String STATE_CHUQUAN = "除权";
	private static final String STATE_CHUXI = "除息";
	private static final String STATE_CHUQUANCHUXI = "除权除息";
	private static final String MARKET_SHEN = "深";
	private static final String MARKET_HU = "沪";
	private static final String MARKET_GONG = "共";
	private static final String MARKET_RONG = "R";
	private static final String MARKET_ZHAI_QUAN = "Q";

    /**
     * Fills one badge between left and right whose box runs from centerY-3 to bottom+3, then draws
     * the label centered in white; callers pass top2 as centerY and must set the text size
     * beforehand, since only color, style and alignment are set here.
     */
    private void drawTagText(@NonNull Canvas canvas, @NonNull String text, int left, int centerY, int right, int bottom) {
        if (mRongDstRect == null) {
            mRongDstRect = new Rect(left, centerY - 3, right, bottom + 3);
        } else {
            mRongDstRect.set(left, centerY - 3, right, bottom + 3);
        }
        int bg = getBackgroundColor(text);
        mPaint.setColor(bg);
        mPaint.setStyle(Style.FILL_AND_STROKE);
        drawRoundCornerRect(canvas, mRongDstRect, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Align.CENTER);
        canvas.drawText(text, ((float) left + (float) right) / 2.0F, (float) bottom - mPaint.descent() / 2.0F + 1.0F, mPaint);
    }

    /**
     * The String switch compares with equals; any label not listed, including every TYPE_
     * constant, falls to typeColor. The CATEGORY_CHUANGXIN case also matches CATEGORY_SANBAN, and
     * CATEGORY_GDR matches CATEGORY_HSAGDR, because their strings are equal.
     */
    private int getBackgroundColor(@NonNull String text) {
        int bg;
        switch(text) {
            case CATEGORY_CDR:
            case CATEGORY_CHUANGXIN:
            case CATEGORY_DUAN:
            case CATEGORY_GDR:
            case CATEGORY_KeChuang:
            case CATEGORY_SANBANBASE:
            case CATEGORY_SANBANJINGXUAN:
                bg = this.categoeyColor;
                break;
            case MARKET_ZHAI_QUAN:
            case MARKET_GONG:
            case MARKET_HU:
            case MARKET_RONG:
            case MARKET_SHEN:
                bg = this.marketColor;
                break;
            case STATE_ZHU_CE:
            case STATE_SHANG_SHI_CHU_QI:
            case STATE_CHUQUAN:
            case STATE_CHUQUANCHUXI:
            case STATE_CHUXI:
                bg = this.stateColor;
                break;
            case TYPE_QI_TA:
            case TYPE_JI_HE_JING_JIA:
            case TYPE_DA_ZONG_JIAO_YI:
            case TYPE_LIAN_XU_JING_JIA:
            case TYPE_ZUO_SHI:
            case TYPE_ZHANG_DIE_XIAN_ZHI:
            default:
                bg = this.typeColor;
        }
        return bg;
    }

    /**
     * Grows the box by mDip1 on each side and by half of mDip1 at top and bottom, then fills it
     * with corner radius mDip1 using the shared RectF. Example: rect (100,40,130,60) with mDip1 =
     * 3 becomes (97,38.5,133,61.5).
     */
    private void drawRoundCornerRect(@NonNull Canvas canvas, @NonNull Rect rect, @NonNull Paint paint) {
        this.roundCornerRect.set((float)(rect.left - this.mDip1), (float)rect.top - (float)this.mDip1 / 2.0F, (float)(rect.right + this.mDip1), (float)rect.bottom + (float)this.mDip1 / 2.0F);
        canvas.drawRoundRect(this.roundCornerRect, (float)this.mDip1, (float)this.mDip1, paint);
    }

	/**
	 * Draws in three stages: refresh the price strings from mStockVo, fit and draw the name line,
	 * then draw either the price row or the layout picked by the first matching condition in the
	 * else-if chain.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getHeight();
		final int width = getWidth();
		int bigSize = mBigSize;
		int smallSize = mSmallSize;

		// A set StockVo overrides setPriceInfo on every pass; mZd gets the same plus-sign and "--"
		// rule as there.
		if (mStockVo != null) {
			mZx = mStockVo.getCurrentValue();
			mZf = mStockVo.getZf();
			mZd = mStockVo.getZfValue();
			if (!TextUtils.isEmpty(mZd)) {
				try {
					Double num = Double.valueOf(Double.parseDouble(mZd));
					if (num > 0) {
						mZd = "+"+mZd;
					}
				} catch (Exception e) {
					mZd = "--";
				}
			}
		}

		if (TextUtils.isEmpty(mZd)) {
			mZd = "--";
		}
		if (TextUtils.isEmpty(mZx)) {
			mZx = "--";
		}
		if (TextUtils.isEmpty(mZf)) {
			mZf = "--";
		}
		// Shrinks both sizes one pixel at a time until the two lines plus twice top fit. Example:
		// height 150, top 30, sizes 54 and 42: sums 156, 154, 152 all exceed 150, and the loop
		// stops at 150 with sizes 51 and 39.
		for (int i = (bigSize + smallSize); height < i + top * 2; i = (bigSize + smallSize)) {
			bigSize--;
			smallSize--;
		}
		int x = 0;
		int y = 0;

		mPaint.setStyle(Style.FILL);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// The do-while lowers bigSize at least once, then keeps lowering it until the name's
		// bounds fit the view width; with an empty name nothing is measured and mRect keeps
		// earlier bounds.
		if (!TextUtils.isEmpty(mName)) {
			do {
				bigSize--;
				mPaint.setTextSize(bigSize);
				mPaint.getTextBounds(mName, 0, mName.length(), mRect);
			} while (mRect.width() > width);
		}
		// The name is drawn one pixel smaller than the size that fitted, while positions below
		// still use bigSize.
		mPaint.setTextSize(bigSize - 1);
		x = (width - mRect.width()) / 2;
		// Splits the leftover height into three gaps: the name starts about y from the top and the
		// second line's top is bigSize + 2y. Example: height 150, bigSize 50, smallSize 39 gives y
		// = 20 and the second line at 90.
		y = (height - bigSize - smallSize) / 3;
		mPaint.setTextAlign(Align.CENTER);
		if (TextUtils.isEmpty(mName)) {
			mName = "--";
		}
		mPaint.setColor(mNameColor);
		// The ascent is negative, so subtracting it puts the baseline one ascent below y, moved
		// down a further 3 dip.
		canvas.drawText(mName, width / 2, y - mPaint.getFontMetrics().ascent + mDip1 * 3,
				mPaint);
		mPaint.setTypeface(Typeface.DEFAULT);
		// Price row: mZd centered, mZx right-aligned ending dip5 left of mZd's bounds, mZf
		// left-aligned starting dip5 right of them, all at smallSize in the medium font.
		if (isShowPrice) {
			// The color keeps its first value for "--" or zero; a positive mZd picks the second
			// and a negative one the third. A leading "+" from the sign rule still parses as a
			// number.
			int number = 0xFF989898;
			if (!mZd.equals("--") && Float.valueOf(mZd) != 0) {
				if (Float.valueOf(mZd) > 0) {
					number = 0xFFEF3939;
				} else {
					number = 0xFF01AA3B;
				}
			}
			// Saved because applyMediumFont changes the paint's typeface; restored once the row is
			// drawn.
			Typeface typeface = mPaint.getTypeface();
			
			FontManager.getInstance().applyMediumFont(mPaint);
			mPaint.setColor(number);
			mPaint.setTextSize(smallSize);
			mPaint.setTextAlign(Align.CENTER);
			canvas.drawText(mZd, width / 2, bigSize + y * 2 - mPaint.getFontMetrics().ascent,
					mPaint);
			// Measured after setting smallSize, so the side texts are offset by half of mZd's
			// drawn width.
			mPaint.getTextBounds(mZd, 0, mZd.length(), mRect);
			mPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(mZx, width / 2 - dip5 - mRect.width() / 2, bigSize + y * 2- mPaint.getFontMetrics().ascent, mPaint);
			mPaint.setTextAlign(Align.LEFT);
			canvas.drawText(mZf, width / 2 + dip5  + mRect.width() / 2, bigSize + y * 2- mPaint.getFontMetrics().ascent, mPaint);
			mPaint.setTypeface(typeface);
		} else {
			// The first matching condition wins: a stock passing this test with isRong set gets R
			// among these tags and never reaches the isRong-only badge below.
			if (mStockVo != null
					&& (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) || Functions.isGDR_Base(mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(mStockVo))) {
				// getTextWidth leaves the paint at smallSize, so top2 and bottom2 use smallSize
				// metrics. bottom is the top of the code line and the code's baseline is bottom
				// minus the ascent; badges span from descent-1 below that top to one pixel under
				// the baseline.
				int codeWidth = getTextWidth(smallSize,mCode);
				float bottom = bigSize + y *2;
				int top2 = (int) (bottom + mPaint.getFontMetrics().descent)-1;
				int bottom2 = (int) (bottom - mPaint.getFontMetrics().ascent)+1;
				if (tagList == null) {
					tagList = new ArrayList<String>();
				} else {
					tagList.clear();
				}
				// Tags are appended in a fixed order, so badges read left to right as
				// CATEGORY_KeChuang, CATEGORY_CDR, STATE_ZHU_CE, MARKET_RONG,
				// STATE_SHANG_SHI_CHU_QI, CATEGORY_GDR, TYPE_ZHANG_DIE_XIAN_ZHI, with any subset
				// present.
				if(Functions.isKeChuang(mStockVo.getStockExtendedStatus())){
					tagList.add(CATEGORY_KeChuang);
				}
				if(Functions.isCDR(mStockVo.getStockExtendedStatus())){
					tagList.add(CATEGORY_CDR);
				}
				if (Functions.isChuangYeBanZhuCe(mStockVo)) {
					tagList.add(STATE_ZHU_CE);
				}

				if (isRong) {
					tagList.add(MARKET_RONG);
				}
				if (Functions.isChuangYeBanShangShiChuQi(mStockVo)) {
					tagList.add(STATE_SHANG_SHI_CHU_QI);
				}
				if(Functions.isGDR_Base(mStockVo.getStockExtendedStatus())){
					tagList.add(CATEGORY_GDR);
				}
				if(Functions.is20PercentLimit(mStockVo)){
					tagList.add(TYPE_ZHANG_DIE_XIAN_ZHI);
				}
				int tagCount = tagList.size();
				// The width array is reallocated only when the tag count changes; otherwise it is
				// overwritten in place.
				if (tagWidth == null || tagCount != tagWidth.length) {
					tagWidth = new int[tagCount];
				}
				// totalWidth counts 10 px per gap between tags plus 5*mDip1 padding per tag.
				// Example: widths 20 and 30 with mDip1 = 3 give 10 + 35 + 45 = 90.
				int totalWidth = (tagCount - 1) * 10;
				for (int i = 0; i < tagCount; i++) {
					tagWidth[i] = getTextWidth(mSmallerSize, tagList.get(i));
					totalWidth += 3 * mDip1 + (mDip1 * 2) + tagWidth[i];
				}

				// Centers the code and badges as one group; the sum also reserves one extra square
				// of badge height.
				x = (width - codeWidth - (bottom2 - top2) - totalWidth) / 2;
				mPaint.setTextSize(smallSize);
				mPaint.setTextAlign(Align.LEFT);
				canvas.drawText(mCode, x, bottom - mPaint.getFontMetrics().ascent, mPaint);

				// Each badge spans its text width plus 4*mDip1 and the next starts 4*mDip1 after
				// it; drawRoundCornerRect widens every badge by another mDip1 per side.
				int tagLeft = x + codeWidth;
				tagLeft = tagLeft + (mDip1 * 3);
				mPaint.setTextSize(mSmallerSize);
				for (int i = 0; i < tagCount; i++) {
					int tagRight = tagLeft + tagWidth[i] + 4 * mDip1;
					drawTagText(canvas, tagList.get(i), tagLeft, top2, tagRight, bottom2);
					tagLeft = tagRight + 4 * mDip1;
				}

			} else if (Functions.is20PercentLimit(mStockVo)) {
				// Reached only when the first test fails; drawTags lays out the code with R (when
				// isRong) followed by the limit tag.
				if (tagList == null) {
					tagList = new ArrayList<String>();
				} else {
					tagList.clear();
				}
				if (isRong) {
					tagList.add(MARKET_RONG);
				}

				tagList.add(TYPE_ZHANG_DIE_XIAN_ZHI);
				drawTags(canvas, bigSize, smallSize, y, tagList);
			} else if (isRong) {
				mPaint.setTextSize(smallSize);
				mPaint.getTextBounds(mCode, 0, mCode.length(), mRect);
				float bottom = bigSize + y *2;
				int top2 = (int) (bottom + mPaint.getFontMetrics().descent)-1;
				int bottom2 = (int) (bottom - mPaint.getFontMetrics().ascent)+1;
				x = (width - mRect.width() - (bottom2 - top2) - mDip1 * 4) / 2;
				mPaint.setTextAlign(Align.LEFT);
				canvas.drawText(mCode, x, bottom - mPaint.getFontMetrics().ascent, mPaint);

				int startX = x + mRect.width() + mDip1 * 4;
				int endX = startX + (bottom2 - top2);
				mRongDstRect.set(startX, top2, endX, bottom2);
				int bg = getBackgroundColor(MARKET_RONG);
				mPaint.setColor(bg);
				mPaint.setStyle(Style.FILL_AND_STROKE);
				drawRoundCornerRect(canvas, mRongDstRect, mPaint);
				// The R label here uses the fixed textColor, while drawTagText always paints
				// labels white.
				mPaint.setColor(textColor);
				mPaint.setTextSize(mSmallerSize);
				mPaint.setTextAlign(Align.CENTER);
				canvas.drawText(MARKET_RONG, startX / 2.0f + endX / 2.0f,
						bottom2 - mPaint.descent() / 2, mPaint);
			} else if (mStockVo != null && (Functions.isCDR(mStockVo.getStockExtendedStatus()) || Functions.isHLT_GDR(mStockVo))) {
					// Here the badge is as wide as its label's text plus 10, padded 3 px above and
					// below, and filled with R.color.orange instead of a getBackgroundColor color.
					mPaint.setTextSize(smallSize);
					mPaint.getTextBounds(mCode, 0, mCode.length(), mRect);
					float bottom = bigSize + y *2;

					int top2 = (int) (bottom + mPaint.getFontMetrics().descent) - 1;
					int bottom2 = (int) (bottom - mPaint.getFontMetrics().ascent) + 1;
				    int rectWidth = mRect.width();
                    // Only CDR or HLT_GDR stocks reach this branch, so anything not CDR gets the
                    // GDR label.
                    String category = CATEGORY_CDR;
                    if (Functions.isCDR(mStockVo.getStockExtendedStatus())) {
                    	category = CATEGORY_CDR;
                    }else {
						category = CATEGORY_GDR;
					}
					mPaint.setTextSize(mSmallerSize);
					mPaint.getTextBounds(category, 0, category.length(), mRect);
					int rec2Width = mRect.width();
                    x = (width - rectWidth - rec2Width - mDip1 * 4) / 2;
					mPaint.setTextSize(smallSize);
					/** 绘制代码 */
					mPaint.setTextAlign(Align.LEFT);
					canvas.drawText(mCode, x, bottom - mPaint.getFontMetrics().ascent, mPaint);
					mPaint.setTextSize(mSmallerSize);
					int startX = x + rectWidth + mDip1 * 3;
					int mEndX = startX + rec2Width+10;
					mRongDstRect.set(startX, top2-3, mEndX, bottom2+3);
					/**设置背景颜色*/
					mPaint.setColor(getResources().getColor(R.color.orange));
					mPaint.setStyle(Style.FILL_AND_STROKE);

					drawRoundCornerRect(canvas, mRongDstRect, mPaint);
					mPaint.setColor(Color.WHITE);

					// The tag text is drawn at mSmallerSize.
					mPaint.setTextSize(mSmallerSize);
					mPaint.setTextAlign(Align.CENTER);
					canvas.drawText(category, startX / 2.0f + mEndX / 2.0f, bottom2 - mPaint.descent() / 2, mPaint);
			} else if (mStockVo != null && Functions.isChuangXin(mStockVo.getStockExtendedStatus())) {
				// Same badge shape and orange fill as the CDR branch, with the CATEGORY_CHUANGXIN
				// label; centering reserves a square of badge height beside the code width.
				mPaint.setTextSize(smallSize);
				mPaint.getTextBounds(mCode, 0, mCode.length(), mRect);
				float bottom = bigSize + y *2;
				int top2 = (int) (bottom + mPaint.getFontMetrics().descent) - 1;
				int bottom2 = (int) (bottom - mPaint.getFontMetrics().ascent) + 1;
				int rectWidth = mRect.width();
				mPaint.setTextSize(mSmallerSize);
				mPaint.getTextBounds(CATEGORY_CHUANGXIN, 0, CATEGORY_CHUANGXIN.length(), mRect);
				int rec2Width = mRect.width();
				x = (width - rectWidth - (bottom2 - top2)) / 2;
				/** 绘制代码 */
				mPaint.setTextAlign(Align.LEFT);
				mPaint.setTextSize(smallSize);
				canvas.drawText(mCode, x, bottom - mPaint.getFontMetrics().ascent, mPaint);
				mPaint.setTextSize(mSmallerSize);
				int startX = x + rectWidth + mDip1 * 3;
				int mEndX = startX + rec2Width+10;
				mRongDstRect.set(startX, top2-3, mEndX, bottom2+3);
				/**设置背景颜色*/
				mPaint.setColor(getResources().getColor(R.color.orange));
				mPaint.setStyle(Style.FILL_AND_STROKE);

				drawRoundCornerRect(canvas, mRongDstRect, mPaint);
				mPaint.setColor(Color.WHITE);

				mPaint.setTextSize(mSmallerSize);
				mPaint.setTextAlign(Align.CENTER);
				canvas.drawText(CATEGORY_CHUANGXIN, startX / 2.0f + mEndX / 2.0f, bottom2 - mPaint.descent() / 2, mPaint);
			} else if (mStockVo != null && (mStockVo.getStockExtendRank() == 1 || mStockVo.getStockExtendRank() == 2 || mStockVo.getStockExtendRank() == 3)) {
				// Ranks 2, 1 and 3 map to CATEGORY_SANBAN, CATEGORY_SANBANBASE and
				// CATEGORY_SANBANJINGXUAN.
				String category = "";
			 	if (mStockVo.getStockExtendRank() ==  2) {
					category = CATEGORY_SANBAN;
				}else if (mStockVo.getStockExtendRank() ==  1) {
					category = CATEGORY_SANBANBASE;
				}else if (mStockVo.getStockExtendRank() ==  3) {
					category = CATEGORY_SANBANJINGXUAN;
				}
				String type = "";
				// Transfer type chars T, M, B, C and O pick a TYPE_ label; any other char leaves
				// type empty, and it is still added as a tag.
				if (mStockVo.getmTransferType() == 'T') {
					type = TYPE_DA_ZONG_JIAO_YI;
				}else if (mStockVo.getmTransferType() == 'M') {
					type = TYPE_ZUO_SHI;
				}else if (mStockVo.getmTransferType() == 'B') {
					type = TYPE_LIAN_XU_JING_JIA;
				}else if (mStockVo.getmTransferType() == 'C') {
					type = TYPE_JI_HE_JING_JIA;
				}else if (mStockVo.getmTransferType() == 'O') {
					type = TYPE_QI_TA;
				}
				int codeWidth = getTextWidth(smallSize,mCode);
				float bottom = bigSize + y *2;
				int top2 = (int) (bottom + mPaint.getFontMetrics().descent)-1;
				int bottom2 = (int) (bottom - mPaint.getFontMetrics().ascent)+1;
				if (tagList == null) {
					tagList = new ArrayList<String>();
				} else {
					tagList.clear();
				}
				tagList.add(category);
				tagList.add(type);

                String state = null;
                int mStockStatus = mStockVo.getmStockStatus();
                // Bits 6 and 7 of the status carry the two states. Example: 0xC0 sets both and
                // gives STATE_CHUQUANCHUXI, 0x40 gives STATE_CHUQUAN, 0x80 gives STATE_CHUXI, and
                // with neither bit no state tag is added.
                boolean isChuQuan = ((mStockStatus >> 6) & 1) == 1;
                boolean isChuXi = ((mStockStatus >> 7) & 1) == 1;

                if (isChuQuan) {
					if (isChuXi) {
						state = STATE_CHUQUANCHUXI;
					} else {
						state = STATE_CHUQUAN;
					}
				} else if (isChuXi) {
					state = STATE_CHUXI;
				}

                if (state != null) {
                    tagList.add(state);
                }

                int tagCount = tagList.size();
				if (tagWidth == null || tagCount != tagWidth.length) {
					tagWidth = new int[tagCount];
				}
				// Unlike the first tag row, no extra square is reserved and the code gap is
				// 4*mDip1, so centering uses only the code width plus totalWidth.
				int totalWidth = (tagCount - 1) * 10;
				for (int i = 0; i < tagCount; i++) {
					tagWidth[i] = getTextWidth(mSmallerSize, tagList.get(i));
					totalWidth += 5 * mDip1 + tagWidth[i];
				}
				x = (width - codeWidth - totalWidth) / 2;
				mPaint.setTextSize(smallSize);
				mPaint.setTextAlign(Align.LEFT);
				canvas.drawText(mCode, x, bottom - mPaint.getFontMetrics().ascent, mPaint);

				int tagLeft = x + codeWidth;
				tagLeft = tagLeft + (mDip1 * 4);
				mPaint.setTextSize(mSmallerSize);
				for (int i = 0; i < tagCount; i++) {
					int tagRight = tagLeft + tagWidth[i] + 4 * mDip1;
					drawTagText(canvas, tagList.get(i), tagLeft, top2, tagRight, bottom2);
					tagLeft = tagRight + 4 * mDip1;
				}
			} else {
				// Any getGGTStatus result other than -1 draws a market badge; 0, 1 and 2 map to
				// MARKET_GONG, MARKET_HU and MARKET_SHEN, and other values leave the label empty.
				if (StockChartFragment.getGGTStatus(mStockVo) != -1 && StockChartFragment.getIsCircuitStock(mStockVo)) {
					int type = StockChartFragment
							.getGGTStatus(mStockVo);
					mPaint.setTextSize(smallSize);
					mPaint.getTextBounds(mCode, 0, mCode.length(), mRect);
					float bottom = bigSize + y *2;
					int top2 = (int) (bottom + mPaint.getFontMetrics().descent)-1;
					int bottom2 = (int) (bottom - mPaint.getFontMetrics().ascent)+1;
					// Centering reserves two squares of badge height plus 10*mDip1 of spacing
					// beside the code.
					x = (width - mRect.width() - (bottom2 - top2) * 2 - mDip1 * 5*2) / 2;
					mPaint.setTextAlign(Align.LEFT);
					canvas.drawText(mCode, x, bottom - mPaint.getFontMetrics().ascent, mPaint);
					int startX = x + mRect.width() + mDip1 * 4;
					int endX = startX + (bottom2 - top2);
					mRongDstRect.set(startX, top2, endX, bottom2);
					String string = "";
					if (type == 0) {
						string = MARKET_GONG;
					} else if (type == 1) {
						string = MARKET_HU;
					} else if (type == 2) {
						string = MARKET_SHEN;
					}
					int bg = getBackgroundColor(string);
					mPaint.setColor(bg);
					mPaint.setStyle(Style.FILL_AND_STROKE);
					drawRoundCornerRect(canvas, mRongDstRect, mPaint);
					mPaint.setColor(textColor);
					mPaint.setTextSize(mSmallerSize);
					mPaint.setTextAlign(Align.CENTER);
					canvas.drawText(string, startX / 2.0f + endX / 2.0f,
							bottom2 - mPaint.descent() / 2, mPaint);
					// The CATEGORY_DUAN square follows the market square after another 4*mDip1
					// gap.
					int startX2 = endX + (mDip1 * 4);
					int endX2 = startX2 + (bottom2 - top2);
					mRongDstRect.set(startX2, top2, endX2, bottom2);
					bg = getBackgroundColor(CATEGORY_DUAN);
					mPaint.setColor(bg);
					mPaint.setStyle(Style.FILL_AND_STROKE);
					drawRoundCornerRect(canvas, mRongDstRect, mPaint);
					mPaint.setColor(textColor);
					mPaint.setTextSize(mSmallerSize);
					mPaint.setTextAlign(Align.CENTER);
					canvas.drawText(CATEGORY_DUAN, startX2 / 2 + endX2 / 2, bottom2
							- mPaint.descent() / 2, mPaint);
				} else if (StockChartFragment.getIsCircuitStock(mStockVo)) {
					// Circuit stock without a market badge: only the CATEGORY_DUAN square follows
					// the code.
					mPaint.setTextSize(smallSize);
					mPaint.getTextBounds(mCode, 0, mCode.length(), mRect);
					float bottom = bigSize + y *2;
					int top2 = (int) (bottom + mPaint.getFontMetrics().descent)-1;
					int bottom2 = (int) (bottom - mPaint.getFontMetrics().ascent)+1;
					x = (width - mRect.width() - (bottom2 - top2) - mDip1 * 5) / 2;
					mPaint.setTextAlign(Align.LEFT);
					canvas.drawText(mCode, x, bottom - mPaint.getFontMetrics().ascent, mPaint);
					int startX2 = x + mRect.width() + mDip1 * 4;
					int endX2 = startX2 + (bottom2 - top2);
					mRongDstRect.set(startX2, top2, endX2, bottom2);
					int bg = getBackgroundColor(CATEGORY_DUAN);
					mPaint.setColor(bg);
					mPaint.setStyle(Style.FILL_AND_STROKE);
					drawRoundCornerRect(canvas, mRongDstRect, mPaint);
					mPaint.setColor(textColor);
					mPaint.setTextSize(mSmallerSize);
					mPaint.setTextAlign(Align.CENTER);
					canvas.drawText(CATEGORY_DUAN, startX2 / 2.0f + endX2 / 2.0f, bottom2
							- mPaint.descent() / 2, mPaint);
				} else if (StockChartFragment.getGGTStatus(mStockVo) != -1) {
					// Market badge only, laid out like the CATEGORY_DUAN-only case above.
					int type = StockChartFragment
							.getGGTStatus(mStockVo);
					mPaint.setTextSize(smallSize);
					mPaint.getTextBounds(mCode, 0, mCode.length(), mRect);
					float bottom = bigSize + y *2;
					int top2 = (int) (bottom + mPaint.getFontMetrics().descent)-1;
					int bottom2 = (int) (bottom - mPaint.getFontMetrics().ascent)+1;
					x = (width - mRect.width() - (bottom2 - top2) - mDip1 * 5) / 2;
					mPaint.setTextAlign(Align.LEFT);
					canvas.drawText(mCode, x, bottom - mPaint.getFontMetrics().ascent, mPaint);
					int startX = x + mRect.width() + mDip1 * 4;
					int endX = startX + (bottom2 - top2);
					mRongDstRect.set(startX, top2, endX, bottom2);
					String string = "";
					if (type == 0) {
						string = MARKET_GONG;
					} else if (type == 1) {
						string = MARKET_HU;
					} else if (type == 2) {
						string = MARKET_SHEN;
					}
					int bg = getBackgroundColor(string);
					mPaint.setColor(bg);
					mPaint.setStyle(Style.FILL_AND_STROKE);
					drawRoundCornerRect(canvas, mRongDstRect, mPaint);
					mPaint.setColor(textColor);
					mPaint.setTextSize(mSmallerSize);
					mPaint.setTextAlign(Align.CENTER);
					canvas.drawText(string, startX / 2.0f + endX / 2.0f,
							bottom2 - mPaint.descent() / 2, mPaint);
				} else if (mStockVo != null && mStockVo.isSelfIndex()) {
					// no code line is drawn for self indexes
				} else {
					// Only this branch sets mCodeColor explicitly; the others draw the code while
					// the paint still holds mNameColor from the name line, which changeLookFace
					// keeps equal to mCodeColor.
					mPaint.setTextSize(smallSize);
					mPaint.setTextAlign(Align.CENTER);
					if (TextUtils.isEmpty(mCode)) {
						mCode = "--";
					}
					mPaint.setColor(mCodeColor);
				   canvas.drawText(mCode, width / 2, bigSize + y * 2
							- mPaint.getFontMetrics().ascent, mPaint);
				}
			}
		}
	}

	/**
	 * Skips the redraw when the flag does not change.
	 */
	public void setShowPrice(boolean isShow) {
		if (isShowPrice == isShow) {
			return;
		}
		isShowPrice = isShow;
		postInvalidate();
	}
    /**
     * Gap in pixels between mZd and the side price texts, set in the constructor.
     */
    private int dip5;
	/**
	 * Only stores the reference and requests no redraw; onDraw reads this object on its next pass,
	 * for example after updateView while the price row is on.
	 */
	public void setStockVo(StockVo tzStockVo) {
		mStockVo = tzStockVo;
	}
	
	/**
	 * An empty name with a non-empty code falls back to the "keyboard_selfstock_name" preference,
	 * which defaults to the code itself, and to "--" only if that is empty too. The drawn code is
	 * Functions.getRealCode(code), while mRelCode keeps the argument as passed; invalidate means
	 * this must run on the UI thread.
	 */
	public void setNameCode(String stockName, String code) {
		mName = stockName;
		mRelCode = code;
		if (TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mRelCode)) {
			mName = AppPreferences.getInstance().getString(
					"keyboard_selfstock_name", mRelCode);
			if (TextUtils.isEmpty(mName)) {
				mName = "--";
			}
		}
		mCode = Functions.getRealCode(code);
		invalidate();
	}
	
	/**
	 * Uses invalidate, so call it on the UI thread; the flag affects only the code/badge branches
	 * of onDraw, never the price row.
	 */
	public void setHasRong(boolean has) {
		isRong = has;
		invalidate();
	}


	/**
	 * Keeps the spec size in EXACTLY mode; otherwise takes the smaller of the spec size and the
	 * resource minimum. Example: AT_MOST 800 with mMinHeight 120 gives 120, while AT_MOST 100
	 * gives 100.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width mode is read from the width spec, so the width clamp follows the width's
		// mode.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (heightMode != MeasureSpec.EXACTLY) {
			height = Math.min(mMinHeight, height);
		}
		if (widthMode != MeasureSpec.EXACTLY) {
			width = Math.min(mMinWidth, width);
		}
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Requests a redraw only while the price row shows, so onDraw pulls fresh values from
	 * mStockVo.
	 */
	public void updateView() {
		if (isShowPrice) {
			postInvalidate();
		}
	}

	/** 切换颜色样式 */
	public void changeLookFace(ColorScheme mLookFace) {
		changeLookFace(mLookFace, true);
	}
	
	/**
	 * Acts only when the scheme differs from the current one; WHITE picks
	 * R.color.white_style_text_black and every other scheme R.color.black_style_text_white, for
	 * both name and code. The public overload invalidates directly, while the constructor path
	 * posts the redraw.
	 */
	private void changeLookFace(ColorScheme mLookFace, boolean immediate) {
		if (this.mLookFace != mLookFace) {
			this.mLookFace = mLookFace;
			Resources res = getResources();
			if (this.mLookFace == ColorScheme.WHITE) {
				mNameColor = res.getColor(R.color.white_style_text_black);
				mCodeColor = mNameColor;
			} else {
				mNameColor = res.getColor(R.color.black_style_text_white);
				mCodeColor = mNameColor;
			}
			if (immediate) {
				invalidate();
			} else {
				postInvalidate();
			}
		}
	}

	/**
	 * Drops the tag list; onDraw recreates it when null, so a view that is attached again still
	 * draws tags.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (tagList != null) {
			tagList.clear();
			tagList = null;
		}
	}

	/**
	 * The single RectF drawRoundCornerRect fills for every badge, created in the constructor.
	 */
	private RectF roundCornerRect;

	/**
	 * Draws the code and then one badge per tag, centered as a group with the same measuring and
	 * spacing as the first tag branch of onDraw; getTextWidth sets smallSize before top2 and
	 * bottom2 read the font metrics.
	 */
	private void drawTags(Canvas canvas, int bigSize, int smallSize, int y,
			@NonNull List<String> tagList) {
		final int width = getWidth();
		int codeWidth = getTextWidth(smallSize, mCode);
		float bottom = bigSize + y * 2;
		int top2 = (int) (bottom + mPaint.getFontMetrics().descent) - 1;
		int bottom2 = (int) (bottom - mPaint.getFontMetrics().ascent) + 1;
		int tagCount = tagList.size();
		if (tagWidth == null || tagCount != tagWidth.length) {
			tagWidth = new int[tagCount];
		}
		int totalWidth = (tagCount - 1) * 10;
		for (int i = 0; i < tagCount; i++) {
			tagWidth[i] = getTextWidth(mSmallerSize, tagList.get(i));
			totalWidth += 3 * mDip1 + (mDip1 * 2) + tagWidth[i];
		}

		int x = (width - codeWidth - (bottom2 - top2) - totalWidth) / 2;
		mPaint.setTextSize(smallSize);
		mPaint.setTextAlign(Align.LEFT);
		canvas.drawText(mCode, x, bottom - mPaint.getFontMetrics().ascent, mPaint);

		int tagLeft = x + codeWidth;
		tagLeft = tagLeft + (mDip1 * 3);
		mPaint.setTextSize(mSmallerSize);
		for (int i = 0; i < tagCount; i++) {
			int tagRight = tagLeft + tagWidth[i] + 4 * mDip1;
			drawTagText(canvas, tagList.get(i), tagLeft, top2, tagRight, bottom2);
			tagLeft = tagRight + 4 * mDip1;
		}
	}

}
