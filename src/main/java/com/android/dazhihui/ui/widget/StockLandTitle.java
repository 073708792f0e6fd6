/*
 * Landscape title bar for a stock chart: it draws the stock name and code on the left, an optional
 * "R" badge and list arrow, a large price with its change and rate, and a grid of label and value
 * pairs. onDraw reads the data model from the holder, so setHolder must be called first.
 * updateDetailData then fills the parallel mTexts/mColors arrays, and paintLand lays them out. The
 * values come from the K-line bar under the moving cursor when one is selected, and from the live
 * quote otherwise. A tap in the left name zone fires Callback2.onTitleClick, and changeLookFace
 * swaps the palette and drops the cached arrow bitmaps.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3303Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;

import java.util.Arrays;

public class StockLandTitle extends View {
	private String mStockCode = "";
	private String mStockName = "";
	/** 是否融资融券业务标示 */
	private boolean isRong;
	/** 融资融券标示颜色 */
	private int mRongRectColor = 0xffd48700;
	/**
	 * Single letter drawn centred inside the square badge that paintLand adds after the code when
	 * isRong is true.
	 */
	private static final String mRong = "R";
	/** 列表箭头状态：0 无，1 向下，2 向上 */
	private int mExistList;

	/** 列表按钮 */
	private Bitmap mListDownBtp = null;
	/**
	 * Both arrow bitmaps are decoded lazily in paintLand and scaled to dip10 by dip10 / 2.
	 * changeLookFace nulls them so they reload with the new ids.
	 */
	private Bitmap mListUpBtp = null;
	private int mListDownBtpId = R.drawable.kchart_land_stock_triangle_black_down;
	private int mListUpBtpId = R.drawable.kchart_land_stock_triangle_black_up;

	/** 当前价格 */
	private int mCurPrice = 0;
	/** 前收盘价格 */
	private int mCloPrice = 0;
	private static final int mLeftX = 4;
	private static final int mRightX = 10;
	/**
	 * Recomputed on every paintLand from mHeight and the font sizes, so 10 is only the value
	 * before the first draw.
	 */
	private int mUpY = 10;
	/**
	 * Set in onSizeChanged; mHeight drives the vertical placement of the name, code and arrow
	 * icon.
	 */
	private int mWidth;
	private int mHeight;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private StockChartContainer mHolder;
	/**
	 * When null, touches in the name zone neither fire a click nor stop the parent from
	 * intercepting.
	 */
	private Callback2 mCallback = null;

	/** 股票代码名称区宽度 */
	private int mNameWidth;

	/** 标题文字颜色 */
	private int mTextColor = 0xff6b7687;
	private int mNameColor;
	/** 时间文字颜色 */
	private int mTimeTextColor = 0xfff9c201;
	/** 各字段数值颜色 */
	private int mTextValueColor = 0xff6b7687;
	/** 股票代码字体颜色 */
	private int mCodeColor;
	/** 各字段颜色 */
	private int[] mColors;
	/** 各字段内容 */
	private String[] mTexts;

	/**
	 * mLable points at whichever of mLable1 or mLable2 is active. Both are loaded lazily from
	 * string arrays, and label k pairs with mTexts[k + 4].
	 */
	private String[] mLable;
	private String[] mLable1;
	private String[] mLable2;

	/** 科创板、创业板附加字段标题 */
	private String[] mLabelKCExt;

	private int mIncSize;
	/**
	 * Starting size of the name. paintLand lowers it in steps of 2 until the name fits
	 * mMaxNameWidth.
	 */
	private int mNameSize;
	private int mMaxNameWidth;
	/** 融资融券标示字体大小 */
	private int mSmallerSize;

	private int mTextValueSize;
	/**
	 * Only used by onMeasure as caps when the height spec is not EXACTLY.
	 */
	private int mMinHeight;
	private int mMinWidth;
	private StockVo vo;
	private Rect mRect;

	private ColorScheme mLookFace;

	/** 价格区内边距、价格区左边距、10dip 间距以及价格字体大小 */
	private int mPricePadding, mPriceLeftMargin, dip10, mPriceTextSize;
	/** 标题字体大小 */
	private int mTextSize;
	/**
	 * Text size for the change and rate line under the big price.
	 */
	private int mZDTextSize;
	/** 名称最小宽度，初始名称内边距 */
	private int mInitNameWidth, mPadingLeft;

	public interface Callback2 {
		void onTitleClick();
	}

	public StockLandTitle(Context context) {
		this(context, null);
	}

	public StockLandTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every dimension is read once here, and changeLookFace at the end sets the colours from the
	 * saved scheme.
	 */
	public StockLandTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources res = context.getResources();

		mNameSize = res.getDimensionPixelSize(R.dimen.tlineName);
		mMaxNameWidth = res.getDimensionPixelSize(R.dimen.tlineMaxNameWidth);

		mIncSize = res.getDimensionPixelSize(R.dimen.tlineInc);
		mTextValueSize = res.getDimensionPixelSize(R.dimen.font15);

		mMinHeight = res.getDimensionPixelSize(R.dimen.tlineMinHeight);
		mMinWidth = res.getDimensionPixelSize(R.dimen.tlineMinWidth);

		mRect = new Rect();

		mSmallerSize = res.getDimensionPixelSize(R.dimen.font10);
		dip10 = getResources().getDimensionPixelOffset(R.dimen.dip10);
		mPadingLeft = getResources().getDimensionPixelOffset(R.dimen.dip10);
		mInitNameWidth = getResources().getDimensionPixelOffset(R.dimen.dip40);

		mNameWidth = mInitNameWidth;
		mTextSize = getResources().getDimensionPixelSize(R.dimen.font14);
		mZDTextSize = getResources().getDimensionPixelSize(R.dimen.font14);
		mPricePadding = dip10;
		mPriceLeftMargin = dip10;
		mPriceTextSize = getResources().getDimensionPixelSize(R.dimen.font24);
		changeLookFace(AppSettings2.getInstance().getLookFace());
	}

	/**
	 * Rebuilds mTexts/mColors on every draw. Slot 0 is time, 1 price, 2 change, 3 rate, and 4 to 9
	 * (plus 10 and 11 for the extended case) feed the label grid. Early returns leave the slots
	 * not yet filled as "--".
	 */
	private void updateDetailData() {

		if (mLable1 == null) {
			mLable1 = getResources().getStringArray(R.array.klinectrl_label1);
		}
		mLable = mLable1;

		boolean isKC = vo != null && Functions.isKeChuang(vo.getStockExtendedStatus());
		boolean isCYB = Functions.isChuangYeBan(vo);
		// 10 slots normally, 12 when isKC or isCYB; paintLand uses this length to choose 4 columns
		// instead of 3 and to fetch the extra labels.
		int colorSize = (!isKC && !isCYB) ? 10 : 12;
		mTexts = new String[colorSize];
		mColors = new int[colorSize];
		// Placeholders first, so any slot a branch skips, or any early return, still draws "--".
		Arrays.fill(mTexts, "--");
		Arrays.fill(mColors, mTextValueColor);

		if (vo != null) {
			mStockCode = Functions.getRealCode(vo.getCode());
			mStockName = vo.getName();
			if (TextUtils.isEmpty(mStockName))
				mStockName = "--";
			if (TextUtils.isEmpty(mStockCode))
				mStockCode = "--";

			mCurPrice = vo.getZxj();
			mCloPrice = vo.getCp();
			int cctag = vo.getCCTag();
			int offset = vo.getKLineOffset();
			int[][] kdata = vo.getKData();
			long[] kvol = vo.getKVolData();
			long[] kamount = vo.getKAmountData();
			int declen = vo.getmDecimalLen();
			mLable = mLable1;

			// A cctag of 1 switches to the second label set and changes slots 5 and 9 in both
			// branches below.
			if (cctag == 1) {
				if (mLable2 == null) {
					mLable2 = getResources().getStringArray(R.array.klinectrl_label2);
				}
				mLable = mLable2;
			}
			long[][] avgprice = null;
			int selidx = -1;
			if (mHolder.getKChartContainer() != null) {
				avgprice = mHolder.getKChartContainer().getAvgPrice();
				selidx = mHolder.getKChartContainer().getScreenIndex();
			}
			// The cursor branch needs the move line shown, a screen index selected, and both
			// avgprice and kdata present; any missing piece falls back to the live-quote branch.
			if (mHolder.getKChartContainer() != null && mHolder.getKChartContainer().isMoveLineShow() && selidx != -1
					&& avgprice != null && kdata != null) {
				// selidx is relative to the visible window, so adding the K-line offset gives the
				// absolute bar index, clamped to avgprice's last index. Example: offset 100 and
				// selidx 5 give 105, clamped to 102 when avgprice has 103 entries.
				offset = selidx + offset;
				if (offset > avgprice.length - 1)
					offset = avgprice.length - 1;
				if (offset >= 0 && offset < kdata.length) {
					String datetime = String.valueOf(kdata[offset][0]);
					// A time value of two digits or fewer aborts, leaving every slot at "--".
					if (datetime.length() <= 2) {
						return;
					}
					// An 8-digit yyyyMMdd value is reformatted as yyyy-MM-dd; other lengths are
					// shown as raw digits.
					if (datetime.length() == 8)
						datetime = new StringBuffer().append(datetime.substring(0, 4)).append("-")
								.append(datetime.substring(4, 6)).append("-")
								.append(datetime.substring(6, datetime.length())).toString();
					mTexts[0] = datetime;

					// For period values of 5 or less the text comes from getKChartTime instead. A
					// result of 9 chars or fewer returns with only slot 0 filled.
					if (mHolder.getKChartContainer().getKLinePeriodValue() <= 5) {
						mTexts[0] = Functions.getKChartTime(kdata[offset][0]);
						if (mTexts[0].length() <= 9) {
							return;
						}
					}
					mColors[0] = mTimeTextColor;
					mTexts[1] = Drawer.formatPrice(kdata[offset][4], declen);
					// getColor compares this bar's column against the previous bar's column 4.
					mColors[1] = getColor(offset, 4);

					// The first bar has no predecessor, so change and rate show "--" with colour
					// 0.
					if (offset > 0) {
						mTexts[2] = Drawer.formatDelta(kdata[offset][4], kdata[offset - 1][4], declen);
						mColors[2] = Drawer.getColor(kdata[offset][4], kdata[offset - 1][4]);
					} else {
						mTexts[2] = "--";
						mColors[2] = 0;
					}

					if (offset > 0) {
						mTexts[3] = Drawer.formatRate(kdata[offset][4], kdata[offset - 1][4]);
						mColors[3] = Drawer.getColor(kdata[offset][4], kdata[offset - 1][4]);
					} else {
						mTexts[3] = "--";
						mColors[3] = 0;
					}
					mTexts[4] = Drawer.formatPrice(kdata[offset][1], declen);
					mColors[4] = getColor(offset, 1);
					if (cctag == 1) {
						if (offset > 0) {
							mTexts[5] = Drawer.formatPrice(kdata[offset - 1][4], declen);
						} else {
							mTexts[5] = "--";
						}
						mColors[5] = mTextValueColor;
						mTexts[9] = Functions.StringToWanYi(String.valueOf(kdata[offset][7]));
						mColors[9] = mTextValueColor;
					} else {
						// valumn is the self-index mFloatIssued times 10000, or mData2939[6] for
						// other stocks. Slot 5 passes kvol + valumn against valumn to formatRate,
						// and a zero valumn shows "--".
						long valumn = 0L;
						if (vo.isSelfIndex()) {
							if (vo.getSelfIndexHq() != null) {
								valumn = (long) (vo.getSelfIndexHq().mFloatIssued) * 10000;
							}
						} else {
							if (vo.getmData2939() != null) {
								valumn = Drawer.parseLong(vo.getmData2939()[6]);
							}
						}
						if (valumn != 0) {
							mTexts[5] = Drawer.formatRate(kvol[offset] + valumn, valumn);
							mColors[5] = mTextValueColor;
						} else {
							mTexts[5] = "--";
							mColors[5] = mTextValueColor;
						}
						// For non-self-index stocks the amount gets "0000" appended to its digits,
						// scaling it by 10000 as text before formatVol. Zero or a missing array
						// shows "--".
						if (kamount != null && kamount[offset] != 0) {
							if (vo.isSelfIndex()) {
								mTexts[9] = Functions.formatVol(String.valueOf(kamount[offset]));
							} else {
								mTexts[9] = Functions.formatVol(String.valueOf(kamount[offset]) + "0000");
							}
						} else {
							mTexts[9] = "--";
						}
						mColors[9] = mTextValueColor;
					}

					mTexts[6] = Drawer.formatPrice(kdata[offset][2], declen);
					mColors[6] = getColor(offset, 2);

					mTexts[7] = Drawer.formatPrice(kdata[offset][3], declen);
					mColors[7] = getColor(offset, 3);

					// Generic volume format first; the KC and CYB managers then override it.
					mTexts[8] = Functions.formatVol(String.valueOf(kvol[offset]));
					if (isKC) {
						mTexts[8] = KCVolManager.formatVolume(String.valueOf(kvol[offset]), true);
					} else if (isCYB) {
						mTexts[8] = CybVolManager.formatVolume(String.valueOf(kvol[offset]), true);
					}
					mColors[8] = mTextValueColor;
					// 科创板、创业板附加字段
					if (isKC) {

						// The extra slots index the side data by selidx, the screen index, not by
						// the absolute offset used above.
						Stock3303Vo.Item item3303 = vo.getStock3303Vo().getItem(selidx);
						long vol = item3303.getVolume();
						mTexts[10] = KCVolManager.formatVolume(String.valueOf(vol), true);
						mColors[10] = mTextValueColor;

						long amount = item3303.getAmount();
						mTexts[11] = Functions.formatVol(String.valueOf(amount));
						mColors[11] = mTextValueColor;

					} else if (isCYB) {// 创业板
						Stock3303Vo.Item item3303 = vo.getStock3313Vo().getItem(selidx);
						long vol = item3303.getVolume();
						mTexts[10] = CybVolManager.formatVolume(String.valueOf(vol), true);
						mColors[10] = mTextColor;

						long amount = item3303.getAmount();
						mTexts[11] = Functions.formatVol(String.valueOf(amount));
						mColors[11] = mTextColor;

					}

				}
			} else {

				// Live branch: no time is shown, and every price is coloured against the previous
				// close mCloPrice.
				mTexts[0] = "--";
				mColors[0] = mTimeTextColor;

				mTexts[1] = Drawer.formatPrice(mCurPrice, declen);
				mColors[1] = Drawer.getColor(mCurPrice, mCloPrice);

				mTexts[2] = Drawer.formatDelta(mCurPrice, mCloPrice, declen);
				mColors[2] = Drawer.getColor(mCurPrice, mCloPrice);

				mTexts[3] = Drawer.formatRate(mCurPrice, mCloPrice);
				mColors[3] = Drawer.getColor(mCurPrice, mCloPrice);

				mTexts[4] = Drawer.formatPrice(vo.getmOp(), declen);
				mColors[4] = Drawer.getColor(vo.getmOp(), mCloPrice);

				if (cctag == 1) {
					mTexts[5] = Drawer.formatPrice(mCloPrice, declen);
					mColors[5] = mTextValueColor;

					mTexts[9] = Drawer.formatVolumn(vo.getmCc());
					mColors[9] = mTextValueColor;
				} else {
					long valumn = 0;
					if (vo.isSelfIndex()) {
						if (vo.getSelfIndexHq() != null) {
							valumn = (long) (vo.getSelfIndexHq().mFloatIssued) * 10000;
						}
					} else {
						if (vo.getmData2939() != null) {
							valumn = Drawer.parseLong(vo.getmData2939()[6]);
						}
					}
					if (valumn != 0) {
						mTexts[5] = Drawer.formatRate(vo.getmVol() + valumn, valumn);
						mColors[5] = mTextValueColor;
					} else {
						mTexts[5] = "--";
						mColors[5] = mTextValueColor;
					}

					if (vo.getmTotalAmount() != 0) {
						if (vo.isSelfIndex()) {
							mTexts[9] = Functions.formatVol(Drawer.formatVolumn(vo.getmTotalAmount()));
						} else {
							// The amount is multiplied by 10000 as a long before formatting,
							// matching the "0000" suffix in the cursor branch.
							mTexts[9] = Functions.formatVol(Drawer.formatVolumn(vo.getmTotalAmount() * 10000L));
						}
					} else {
						mTexts[9] = "--";
					}
					mColors[9] = mTextValueColor;
				}

				mTexts[6] = Drawer.formatPrice(vo.getmUp(), declen);
				mColors[6] = Drawer.getColor(vo.getmUp(), mCloPrice);

				mTexts[7] = Drawer.formatPrice(vo.getmDp(), declen);
				mColors[7] = Drawer.getColor(vo.getmDp(), mCloPrice);

				mTexts[8] = Functions.formatVol(Drawer.formatVolumn(vo.getmVol()));

				if (isKC) {
					mTexts[8] = KCVolManager.formatVolume(String.valueOf(vo.getmVol()), true);
				} else if (isCYB) {
					mTexts[8] = CybVolManager.formatVolume(String.valueOf(vo.getmVol()), true);
				}
				mColors[8] = mTextValueColor;

				// 非移动状态下显示3302、3312数据
				if (isKC) {

					long vol = vo.getStock3302Vo().getVolume();
					// A zero volume or amount shows "--" rather than a formatted zero.
					mTexts[10] = vol == 0 ? "--" : KCVolManager.formatVolume(String.valueOf(vol), true);
					mColors[10] = mTextValueColor;

					long amount = vo.getStock3302Vo().getAmount();
					mTexts[11] = amount == 0 ? "--" : Functions.formatVol(String.valueOf(amount));
					mColors[11] = mTextValueColor;

				} else if (isCYB) {
					long vol = vo.getStock3312Vo().getVolume();
					mTexts[10] = vol == 0 ? "--" : CybVolManager.formatVolume(String.valueOf(vol), true);
					mColors[10] = mTextColor;

					long amount = vo.getStock3312Vo().getAmount();
					mTexts[11] = amount == 0 ? "--" : Functions.formatVol(String.valueOf(amount));
					mColors[11] = mTextColor;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The model is re-read from the holder on every draw, and a null model skips drawing
		// entirely.
		vo = mHolder.getDataModel();
		if (vo == null)
			return;

		updateDetailData();
		paintLand(canvas);
	}

	/**
	 * Draws the name column first, because its final width (mNameWidth plus any icon) sets where
	 * the price block and the grid columns start.
	 */
	public void paintLand(Canvas canvas) {
		canvas.save();
		int l = mPadingLeft + 0;
		int t = 0;
		int size = mNameSize;
		int widthM = BaseFuction.stringWidthWithSize(mStockName, size);
		int count1 = 20;
		// Shrinks the name by 2 per step until it fits. The loop stops at the first fitting size,
		// at size 0 or below, or after 21 steps once count1 goes negative.
		while (widthM > mMaxNameWidth) {
			size -= 2;
			widthM = BaseFuction.stringWidthWithSize(mStockName, size);
			if (size <= 0)
				break;
			if ((--count1) < 0)
				break;
		}
		int incWidth = BaseFuction.stringWidthWithSize(mStockCode, mIncSize);
		mPaint.setTextSize(size);
		mPaint.setColor(mNameColor);
		mPaint.setFakeBoldText(false);
		// Splits the leftover height into three equal gaps around the name and code. Example:
		// height 60, size 20, mIncSize 14 give (60 - 34) / 3 = 8.
		mUpY = (mHeight - size - mIncSize) / 3;
		// The column takes the wider of the name and the code.
		if (widthM <= incWidth) {
			widthM = incWidth;
		}
		BaseFuction.drawStringWithP(mStockName, l, mUpY, Paint.Align.LEFT, canvas, mPaint);
		// Reset each draw and then widened; onTouchEvent's hit zone uses the value from the last
		// draw.
		mNameWidth = mInitNameWidth;
		if (mNameWidth < widthM) {
			mNameWidth = widthM;
		}
		if (isRong) {
			// 绘制股票在融资融券范围内标示
			mPaint.setTextSize(mIncSize);
			mPaint.getTextBounds(mStockCode, 0, mStockCode.length(), mRect);
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setColor(mCodeColor);
			// t and bottom bound the badge square vertically around the code line, and heng is its
			// side length.
			t = (int) (mUpY * 2 + size + mPaint.getFontMetrics().descent) - 1;
			int bottom = (int) (mUpY * 2 + size - mPaint.getFontMetrics().ascent) + 1;
			int rtl = widthM - mRect.width();
			int heng = bottom - t;
			int lpadding = (rtl - heng) / 2;
			BaseFuction.drawStringWithP(mStockCode, l, mHeight - mIncSize - mUpY, Paint.Align.LEFT, canvas, mPaint);
			// The badge starts 5 px right of the measured code text.
			int newl = l + mRect.width() + 5;
			int newr = newl + bottom - t;
			BaseFuction.fillRect(newl, t, heng, heng, mRongRectColor, canvas);
			if (mLookFace == ColorScheme.WHITE) {
				mPaint.setColor(0xffffffff);
			} else {
				mPaint.setColor(0xff000000);
			}
			mPaint.setTextSize(mSmallerSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// The letter is centred between newl and newr, in white on the WHITE scheme and black
			// otherwise.
			canvas.drawText(mRong, newl / 2 + newr / 2 - 1, bottom - mPaint.descent() / 2 + 1, mPaint);
		} else {
			mPaint.setTextSize(mIncSize);
			mPaint.setColor(mCodeColor);
			BaseFuction.drawStringWithP(mStockCode, l, mHeight - mIncSize - mUpY, Paint.Align.LEFT, canvas, mPaint);
		}

		int iconWidth = 0;
		// The arrow sits dip10 / 2 right of the name column. iconWidth includes that gap so the
		// price columns shift right by the same amount.
		if (mExistList == 1) {
			// 列表
			if (mListDownBtp == null) {
				mListDownBtp = BitmapFactory.decodeResource(getResources(), mListDownBtpId);
				mListDownBtp = Bitmap.createScaledBitmap(mListDownBtp, dip10, dip10 / 2, false);
			}
			iconWidth = mListDownBtp.getWidth() + dip10 / 2;
			BaseFuction.drawBitmap(mListDownBtp, mPadingLeft + mNameWidth + dip10 / 2, (mHeight - mListDownBtp.getHeight()) / 2, canvas);
		} else if (mExistList == 2) {
			// 列表
			if (mListUpBtp == null) {
				mListUpBtp = BitmapFactory.decodeResource(getResources(), mListUpBtpId);
				mListUpBtp = Bitmap.createScaledBitmap(mListUpBtp, dip10, dip10 / 2, false);
			}
			iconWidth = mListUpBtp.getWidth() + dip10 / 2;
			BaseFuction.drawBitmap(mListUpBtp, mPadingLeft + mNameWidth + dip10 / 2, (mHeight - mListUpBtp.getHeight()) / 2, canvas);
		}

		// 绘制价格和涨跌
		// 明细区高度
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// 列数
		int count = mTexts.length == 12 ? 4 : 3;
		// 每列宽度
		int w = (getWidth() - this.getPaddingLeft() - this.getPaddingRight() - mPriceLeftMargin - mPadingLeft - mNameWidth - iconWidth - 5)
				/ (count + 1);
		// 起始列
		int x = getPaddingLeft() + mPadingLeft + mNameWidth + iconWidth + mPriceLeftMargin;
		// 行之间的空隙
		int lH = (getHeight() - mTextSize * 2) / 3;
		// lH is a third of the height left after two text rows, and llH is half of that. Example:
		// height 60 and mTextSize 14 give lH 10 and llH 5.
		int llH = lH / 2;
		// Saved because applyMediumFont replaces the typeface; labels switch back to it, and it is
		// restored at the end.
		Typeface type = this.mPaint.getTypeface();
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setTextSize(mZDTextSize);
		// The change and rate widths are measured so the pair can be centred in the first column
		// under the price.
		mPaint.getTextBounds(mTexts[2], 0, mTexts[2].length(), mRect);

		int zdWidth = mRect.width();
		// A rate without a sign gets "+", so "1.23" becomes "+1.23"; this runs after coloring and
		// before measuring.
		if (!(mTexts[3].startsWith("-") || mTexts[3].startsWith("+"))) {
			mTexts[3] = "+" + mTexts[3];
		}
		mPaint.getTextBounds(mTexts[3], 0, mTexts[3].length(), mRect);
		int mfWidth = mRect.width();
		mPaint.setColor(mColors[2]);
		// The pair's width is taken as zdWidth + mfWidth + mZDTextSize and centred on x + w / 2.
		// The rate is drawn dip10 after the change text.
		canvas.drawText(mTexts[2], x + w / 2 - (mZDTextSize + zdWidth + mfWidth) / 2, getHeight() - getPaddingBottom() - mZDTextSize - llH
				- mPaint.getFontMetrics().ascent, mPaint);
		mPaint.setColor(mColors[3]);
		canvas.drawText(mTexts[3], x + w / 2 - (mZDTextSize + zdWidth + mfWidth) / 2 + zdWidth + dip10, getHeight() - getPaddingBottom()
				- mZDTextSize - llH - mPaint.getFontMetrics().ascent, mPaint);

		// The local shadows the field, so shrinking the price font never carries over to later
		// draws.
		int mPriceTextSize = this.mPriceTextSize;
		mPaint.setTextSize(mPriceTextSize);
		mPaint.getTextBounds(mTexts[1], 0, mTexts[1].length(), mRect);
		// Drops the price size by 1 until the text fits the vertical space and is narrower than w
		// minus padding on both sides, or the size reaches 0.
		while (((h - llH * 2 - mZDTextSize + lH) < mRect.height() || mRect.width() >= (w - mPricePadding * 2))
				&& --mPriceTextSize > 0) {
			mPaint.setTextSize(mPriceTextSize);
			mPaint.getTextBounds(mTexts[1], 0, mTexts[1].length(), mRect);
		}
		mPaint.setColor(mColors[1]);
		canvas.drawText(mTexts[1], x + w / 2 - (zdWidth + mZDTextSize + mfWidth) / 2, getPaddingTop() + h / 2 - mPriceTextSize / 2
				- mZDTextSize / 2 - llH - mPaint.getFontMetrics().ascent, mPaint);
		/** 各指标内容起始x坐标 */
		x = x + w;
		/** 各指标内容起始y坐标 */
		t = getPaddingTop() + lH;
		// Only needed when there are more slots than main labels; slot 10 then uses the first
		// extension label, via index i - 10.
		if (mTexts.length > mLable.length) {
			if (mLabelKCExt == null) {
				mLabelKCExt = getResources().getStringArray(R.array.klinectrl_label_kc_ext);
			}
		}
		// Two rows per column starting at slot 4: slots 4 and 5 share a column, 6 and 7 the next,
		// and so on, each step moving x by w.
		for (int i = 4; i < mTexts.length; i++) {
			String mText = mTexts[i];
			if (mText == null) {
				mText = "";
			}
			if ((i - 4) > 0 && (i - 4) % 2 == 0) {
				x += w;
				t = getPaddingTop() + lH;
			}
			mPaint.setTextSize(mTextSize);
			mPaint.setColor(mTextColor);
			String text = null;
			if (i >= (mLable.length + 4)) {
				text = mLabelKCExt[i - 10] + "  ";
			} else {
				text = mLable[i - 4] + "  ";
			}
			mPaint.setTypeface(type);
			canvas.drawText(text, x, t - mPaint.getFontMetrics().ascent, mPaint);
			mPaint.getTextBounds(text, 0, text.length(), mRect);
			mPaint.setColor(mColors[i]);
			FontManager.getInstance().applyMediumFont(mPaint);// 指标字体
			mPaint.setTextSize(mTextValueSize);
			// The value starts 10 px after the label's measured width, and the label already
			// carries two trailing spaces.
			canvas.drawText(mText, x + mRect.width() + 10, t - mPaint.getFontMetrics().ascent - 2, mPaint);
			t += mTextSize + lH;
		}

		mPaint.setTypeface(type);
		canvas.restore();
	}

	/**
	 * The color for kdata[i][j] compares it against the previous bar's column 4; bar 0 compares
	 * against its own column 1. The data is read directly from the holder's model.
	 */
	private int getColor(int i, int j) {
		int[][] data = mHolder.getDataModel().getKData();
		if (i == 0) {
			return Drawer.getColor(data[i][j], data[i][1]);
		} else {
			return Drawer.getColor(data[i][j], data[i - 1][4]);
		}
	}

	/**
	 * The hit zone spans x from 0 to mNameWidth + 19 + mNameWidth / 2. Example: mNameWidth 80
	 * gives 0 to 139.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		switch (action) {
		case (MotionEvent.ACTION_DOWN): {
			// With a callback set, the parent is asked not to intercept so the up event reaches
			// this view. Down is always consumed so later events arrive.
			if (x >= 0 && x <= mNameWidth + 4 + 15 + mNameWidth / 2) {
				if (mCallback != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			return true;
		}
		// Falls through to the cancel branch; only an up inside the zone fires onTitleClick.
		case (MotionEvent.ACTION_UP): {
		}
		case (MotionEvent.ACTION_CANCEL): {
			// Only an up inside the zone clicks; a cancel just releases the parent's interception.
			if (action == MotionEvent.ACTION_UP && x >= 0 && x <= mNameWidth + 4 + 15 + mNameWidth / 2) {
				if (mCallback != null)
					mCallback.onTitleClick();
			}
			getParent().requestDisallowInterceptTouchEvent(false);
			return super.onTouchEvent(event);
		}
		}
		// Other actions, such as move, go straight to the default handling.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// When the height spec is not EXACTLY, both width and height are capped by the minimums;
		// the width is also decided by the height mode.
		int width2 = heightMode != MeasureSpec.EXACTLY ? Math.min(mMinWidth, width) : width;
		int heightSize2 = heightMode != MeasureSpec.EXACTLY ? Math.min(mMinHeight, heightSize) : heightSize;
		setMeasuredDimension(width2, heightSize2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// mHeight feeds the vertical layout in paintLand.
		mWidth = w;
		mHeight = h;
	}

	public void setOnClickCallback(Callback2 call) {
		this.mCallback = call;
	}

	public void setHolder(StockChartContainer holder) {
		this.mHolder = holder;
	}

	/**
	 * Redraws so the badge appears or disappears at once.
	 */
	public void setHasRong(boolean b) {
		this.isRong = b;
		invalidate();
	}

	/**
	 * Values other than 1 or 2 draw no arrow and reserve no icon width.
	 */
	public void setmExistList(int mExistList) {
		this.mExistList = mExistList;
		invalidate();
	}

	/**
	 * BLACK gets the dark palette and any other scheme gets the white one. Colors apply on the
	 * next draw because updateDetailData reads them each time.
	 */
	public void changeLookFace(ColorScheme scheme) {
		mLookFace = scheme;
		if (mLookFace == ColorScheme.BLACK) {
			mTextColor = 0xff6b7687;
			mTextValueColor = 0xffe4e9fe;
			mCodeColor = 0xffe4e9fe;
			mNameColor = mCodeColor;
			mRongRectColor = 0xffd48700;
			mTimeTextColor = 0xfff9c201;
			mListDownBtpId = R.drawable.kchart_land_stock_triangle_black_down;
			mListUpBtpId = R.drawable.kchart_land_stock_triangle_black_up;
		} else {// 白色
			mTextColor = 0xff999999;
			mTextValueColor = 0xff222222;
			mCodeColor = mTextValueColor;
			mNameColor = mCodeColor;
			mRongRectColor = 0xffff8800;
			mTimeTextColor = 0xff3e6ac5;
			mListDownBtpId = R.drawable.kchart_land_stock_triangle_white_down;
			mListUpBtpId = R.drawable.kchart_land_stock_triangle_white_up;

		}
		// 清除缓存的箭头图片，下次绘制时按新配色重新加载
		mListUpBtp = null;
		mListDownBtp = null;

		// postInvalidate lets this be called from a non-UI thread, unlike the invalidate used by
		// the setters.
		this.postInvalidate();
	}
}
