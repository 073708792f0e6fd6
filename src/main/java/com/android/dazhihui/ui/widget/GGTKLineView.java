/*
 * Draws a chart that lays a holding-ratio line over price candles. The line comes from rows given
 * to setDatas or, in the minute-chart mode chosen by the first styled attribute, from the holder's
 * Stock3321Vo aligned rows. Candle rows arrive through onUpdate after the view registers with
 * KLineDataManager under a stock code. Each data change runs getMaxMin, which picks the first
 * plotted row (startIndex), the point count and the percentage range, and resetMaxMinValue, which
 * finds the matching candle row (offset) and the price range; resetRange sets their order. onDraw
 * then paints the grid, the ratio line, the candles with low and high markers, the axis labels and
 * dates, and in minute-chart mode a detail box for the slot set by setScreenIndex.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3321Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.GGTMinView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KLineDataManager;
import com.welnonia.bean.QueryResult;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Extends MoveView, whose inherited mMoveHolder supplies the slot count in minute-chart mode and
 * gets its volume view rebuilt after candle updates.
 */
public class GGTKLineView extends MoveView implements KLineDataManager.KLineObserver {

	public static final String TAG = "SimpleKLineView";

	/** 默认显示数量 */
	public static final int DEFAULT_DISPLAY_SIZE = 65;

	/**
	 * Number of months findStartDate steps back from the newest TradeDate; ratio rows dated before
	 * that cut-off are left out of the line and its range.
	 */
	private static final int AHEAD_MONTH = 3;

	private int borderLineColorWhite;
	private int borderLineColorBlack;

	private int borderLineColor;
	private int moveLineColor;
	private int textColorWhite;// 文字白色模式
	private int textColorBlack;// 文字黑色模式
	private int mDataAvarageColor;// 均价线颜色

	private int textColor;// 文字颜色
	private int lineStroke;

    private int blocks = 4;

    /**
     * Plot bounds, recomputed at the start of every onDraw: the x bounds span the full width, and
     * the y bounds leave a text row at the top and, while drawTime is set, one at the bottom.
     */
    private int startX, startY, endX, endY;

    private final boolean drawBorder = true;
    private final boolean drawBlocks = true;
	private boolean alwaysWhiteStyle = true;

    private int mTextColor, mTextSize;

    /**
     * Recomputed in init as the font11 text height plus 10 pixels; it sizes the top and bottom
     * label rows.
     */
    private int textHeight = 56;
    /**
     * Candle rows from onUpdate; null until the first update and again after setDatas, and in
     * minute-chart mode swapped by resetMaxMinValue for the holder's aligned copy. Column 0 is
     * compared with TradeDate text, columns 2 and 3 give the high and low range, and columns 1 and
     * 4 decide the candle colour.
     */
    private int[][] data;
    private String code;
    private int textLeftWidth, textRightWidth;
	private int mDefaultKLineWidth;
	private float mDip6, mDip4;
	private float mDipDot6;// K线线宽
	private float mDip1;// K线线宽1
	private float mDip1Dot2;// K线线宽1.2
	private float mDip1Dot4;// K线线宽1.4
	private float mDip1Dot6;// K线线宽1.6
    private int mUpColor, mDownColor;
    /**
     * Price range of the visible candles; the MIN_VALUE and MAX_VALUE start values mean no row was
     * scanned, which paintText checks before drawing price labels.
     */
    private long mPriceMax = Integer.MIN_VALUE, mPriceMin = Integer.MAX_VALUE;
    private int mMinMaxPriceColor;
    private float mPercentMax, mPercentMin;
    /**
     * Slot count across the width in the ratio mode, and the row count requested from
     * KLineDataManager.
     */
    private int displaySize = 65;

	/**
	 * First plotted row, set by getMaxMin; -1 means nothing qualifies, and then paintContent draws
	 * no line.
	 */
	private int startIndex;//开始时的索引
    /**
     * Index into data of the candle in the first slot, found by resetMaxMinValue; position and
     * getItem indices count from it.
     */
    private int offset = 0;

    private Paint mPaint;
    private Rect mRect = new Rect();
    private MinChartContainer mHolder;
    /**
     * Decimal places from the last onUpdate; while it is still -1, paintKline draws nothing.
     */
    private int mDecimalLen = -1;

    /**
     * Kept in the reverse of the order setDatas receives, so the code treats the last row as the
     * newest.
     */
    private List<QueryResult.GgtData> dataList = new ArrayList<>();
    private Path path;
    /**
     * Capped at displaySize; it also bounds how many candle rows from offset are scanned and
     * drawn.
     */
    private int totalPoint;//绘制在区域内K线总的个数
    /**
     * Read from the first styled attribute in init; TYPE_MIN_CHART takes the line from the
     * holder's Stock3321Vo, clears the always-white colour override and allows the detail box.
     */
    private int type = TYPE_FA_XIAN;
    private static final int TYPE_FA_XIAN = 0;
    private static final int TYPE_MIN_CHART = 1;

    private float rectWidth, rectHeight, rectCorner;
    private float rectLeftMargin, rectRightMargin, rectTopMargin;
    private float timePaddingTop, timeTextSize, otherTextSize;
	private float leftTextPadding, rightTextPadding;
	/**
	 * Cursor slot counted from offset, set by setScreenIndex; -1 means no marker line and no
	 * detail box.
	 */
	private int position = -1;
	private int bgColor;
	private RectF rect;
    private int[] colors;
	private String[] values;
    /**
     * Row titles for drawDetail; the values and colors given to updateTextAndColor need at least
     * this many entries.
     */
    private String[] labels = new String[]{"持股比例:", "持股量:", "收盘价:", "涨跌幅:"};


	public GGTKLineView(Context context) {
		super(context);
		init(context, null);
	}

	public GGTKLineView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GGTKLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Reads the mode, caches colours and dip sizes, then applies the current colour scheme; no
	 * holder exists yet, so changeLookFace only stores colours here.
	 */
	private void init(Context context, @Nullable AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GGTKLineView);
		type = array.getInt(0, TYPE_FA_XIAN);
		array.recycle();
		if (type == TYPE_MIN_CHART) {//分时
			alwaysWhiteStyle = false;
		}


        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderLineColorWhite = getResources().getColor(R.color.minute_bg_line_color_white);
        borderLineColorBlack = getResources().getColor(R.color.minute_bg_line_color_black);

        lineStroke = getResources().getDimensionPixelOffset(R.dimen.dipHalf);

        textColorWhite = getResources().getColor(R.color.gray777);
        textColorBlack = getResources().getColor(R.color.gray99);

		mDataAvarageColor = getResources().getColor(R.color.minute_white_jj_color);
		mTextSize=getResources().getDimensionPixelSize(R.dimen.font11);
		mPaint.setTextSize(mTextSize);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		// Height of the axis and date text: descent minus the negative ascent, plus 10 pixels of
		// padding.
		textHeight = (int) (fontMetrics.descent - fontMetrics.ascent) + 10;
		mDefaultKLineWidth = getResources().getDimensionPixelSize(R.dimen.dip5);//K线默认宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mDip6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
		mDip4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
		mDipDot6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		mDip1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		mDip1Dot2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f, dm);
		mDip1Dot4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4f, dm);
		mDip1Dot6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.6f, dm);
		rect = new RectF();
		rectWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, dm);
		rectHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, dm);
		rectCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
		timePaddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
		timeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		otherTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		leftTextPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
		rightTextPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
		rectLeftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		rectTopMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		rectRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);

        changeLookFace(AppSettings2.getScreenInfo().getColorScheme());
	}

    /**
     * Registers at once, because register can then fall back to the holder's stock code when no
     * code was set.
     */
    public void setHolder(MinChartContainer holder) {
        mHolder = holder;
        register(true);
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		register(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		register(false);
	}

    /**
     * Adds or drops this view as a KLineDataManager observer under the set code or, failing that,
     * the holder's stock code; with neither it does nothing. The request carries the newest date
     * already held, displaySize and the stock's decimal length; an unparsable date or a missing
     * stock leaves -1 in those fields.
     */
    private void register(boolean register) {
        String code = this.code;
        StockVo stock = null;
        if (mHolder != null) {
            stock = mHolder.getDataModel();
        }
        if (stock != null && TextUtils.isEmpty(code)) {
            code = stock.getCode();
        }

        if (!TextUtils.isEmpty(code)) {
            if (register) {
                int lastDate = -1;
                try {
                    // After the reversal in setDatas the last row is the newest, so its TradeDate,
                    // a yyyyMMdd number, is the latest date held.
                    if (type == TYPE_FA_XIAN && dataList != null && dataList.size() > 0) {
                        QueryResult.GgtData ggt = dataList.get(dataList.size() - 1);
                        if (ggt != null) {
                            String str = ggt.TradeDate;
                            if (!TextUtils.isEmpty(str)) {
                                lastDate = Integer.parseInt(str);
                            }
                        }
                    } else if (type == TYPE_MIN_CHART && stock != null) {
                        lastDate = (int) Math.abs(stock.getStock3321Vo().getLatestDate());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                KLineDataManager.RequestParma params = new KLineDataManager.RequestParma(code, lastDate, displaySize,
                        stock != null ? stock.getmDecimalLen() : -1);
                KLineDataManager.getInstance().registerObserver(this, params);
            } else {
                KLineDataManager.getInstance().unregisterObserver(this, code);
            }
        }
    }

    /**
     * Replaces the ratio rows. It first drops the observer for the old code and clears candles so
     * stale bars are not drawn against new ratios, then recomputes the range and registers under
     * the Obj code of the caller's first element. A null list only unregisters and clears candles;
     * an empty list clears the rows but registers nothing.
     */
    public void setDatas(List<QueryResult.GgtData> ggts) {
        //关闭观察者
        register(false);
        data = null;
        if (ggts != null) {
            dataList.clear();
            dataList.addAll(ggts);
            Collections.reverse(dataList);
            getMaxMin();
            invalidate();

            QueryResult.GgtData first = null;
            if(!ggts.isEmpty()){
                first = ggts.get(0);
            }
            //注册服务器数据观察者
            if (first != null) {
                this.code = first.Obj;
                register(true);
            }
        }
        postInvalidate();
    }


	/**
	 * Needs setHolder first, because mHolder is read without a null check. It recomputes both
	 * ranges from the holder's model and re-registers so the request carries that model's latest
	 * date.
	 */
	public void setData() {
        //关闭观察者
        register(false);
        StockVo stock = mHolder.getDataModel();
        if (stock != null) {
            resetRange();
            //注册服务器数据观察者
            register(true);
        }
        postInvalidate();
	}

    /**
     * resetMaxMinValue reads startIndex and totalPoint from the previous getMaxMin, so when
     * getMaxMin changes the point count the price scan runs again over the new window. Example:
     * totalPoint moving from 40 to 65 reruns the scan so that 65 candles set the price range.
     */
    private void resetRange() {
        int lastSize = totalPoint;
        resetMaxMinValue();
        getMaxMin();
        if (lastSize != totalPoint) {
            resetMaxMinValue();
        }
    }

    @Override
    public void onUpdate(int[][] box, int decimalLen) {
        data = box;
        mDecimalLen = decimalLen;
        resetRange();
        postInvalidate();
        if (mMoveHolder != null && mMoveHolder instanceof GGTMinView) {//重新拉去量柱的数据
            ((GGTMinView) mMoveHolder).resetVolView();
        }
    }

    @Override
	protected void onDraw(Canvas canvas) {
		// Bounds are recomputed each frame, so size changes and setDrawTime take effect without
		// extra calls. The paint order layers grid, line, candles, labels, and the detail box on
		// top.
		startX = 0;
		startY = textHeight + 1;
		endX = getWidth();
        if (drawTime) {
            endY = getHeight() - textHeight - 1;
        } else {
            endY = getHeight() - 1;
        }

        paintBackground(canvas);
		paintContent(canvas);
        // Right and bottom go in as insets: r is 0 and b is the height kept below endY, so
        // paintKline clips to the same area as the grid.
        paintKline(startX, startY, getWidth() - endX, getHeight() - endY, canvas);
        paintText(canvas);
		if (needDrawMove()) {
			initRect();
			drawDetail(canvas);
		}
    }

	/**回溯三个月*/
	private static int findStartDate(int currentDate) {
		// Splits a yyyyMMdd number into year, zero-based month and day, lets Calendar subtract
		// AHEAD_MONTH months (carrying into the prior year and clamping a day past a shorter
		// month's end), then packs the result back into yyyyMMdd form.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.set(Calendar.YEAR, currentDate / 10000);
		c.set(Calendar.MONTH, currentDate % 10000 / 100 - 1);
		c.set(Calendar.DATE, currentDate % 100);
		c.add(Calendar.MONTH, -AHEAD_MONTH);
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);
	}

    /**
     * Sets startIndex, totalPoint and the percentage range. Both modes start from a 0 to 10000
     * range, raise the found maximum by 10% up to a cap of 10000 and lower the minimum by 10%.
     * Example: ratios between 2.0 and 5.0 give an axis from 1.8 to 5.5.
     */
    private void getMaxMin() {
        int size = dataList.size();
        mPercentMax = 10000;
        mPercentMin = 0;
		startIndex = -1;
		if (size > 0 && type == TYPE_FA_XIAN) {
			//确定绘制的日期范围 回溯3个月的数据
			int end = Integer.parseInt(dataList.get(dataList.size() - 1).TradeDate);//获取当前最新的日期
			end = findStartDate(end);
			// Only the newest DEFAULT_DISPLAY_SIZE rows are examined, so the line never spans more
			// rows than that.
			int start = Math.max(0, size - DEFAULT_DISPLAY_SIZE);
			int date = 0;
			for (int i = start; i < size; i++) {
				QueryResult.GgtData data = dataList.get(i);
				try {
					date = Integer.parseInt(data.TradeDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// startIndex becomes the first examined row dated on or after the cut-off. The
				// range restarts at that row, so earlier rows leave no trace in it; a row whose
				// date fails to parse reuses the previous row's date.
				if (date >= end && startIndex < 0) {
					startIndex = i;
				}
				if (i == startIndex) {
					mPercentMax = data.ZhanLiuTongGuBiLi;
					mPercentMin = data.ZhanLiuTongGuBiLi;
				} else {
					if (data.ZhanLiuTongGuBiLi > mPercentMax) {
						mPercentMax = data.ZhanLiuTongGuBiLi;
					}
					if (data.ZhanLiuTongGuBiLi < mPercentMin) {
						mPercentMin = data.ZhanLiuTongGuBiLi;
					}
				}
			}
			// A maximum of exactly 10000 is not padded, and a padded value above 10000 is capped
			// back to it.
			if (mPercentMax != 10000) {
				mPercentMax *= 1.1;
			}
			if (mPercentMax >= 10000) {
				mPercentMax = 10000;
			}
			mPercentMin *= 0.9;
			// Counts points from startIndex on, e.g. size 65 and startIndex 5 give 60; if no row
			// reached the cut-off, startIndex stays -1 and the count includes every row.
			totalPoint = Math.min(displaySize, dataList.size() - startIndex);

			Functions.Log(TAG, String.format("getMaxMin displaySize:%d,start:%d,total:%d", displaySize, startIndex, totalPoint));
		} else if (type == TYPE_MIN_CHART) {
			StockVo stock = null;
			// Without both holders startIndex stays -1, so minute-chart mode draws no line.
			if (mHolder != null && mMoveHolder != null) {
				stock = mHolder.getDataModel();
			}
			if (stock != null) {
				Stock3321Vo vo = stock.getStock3321Vo();
				long[][] averages = vo.getAlignData();
				startIndex = vo.getDisplayFirst();
				// Scans the aligned rows between the model's first and last displayed indices
				// inclusive, skipping rows whose column 0 is 0; column 1 sets the range.
				if (startIndex >= 0 && averages != null) {
					int end = vo.getDisplayLast();
					for (int i = startIndex; i <= end; i++) {
						if (averages[i][0] == 0) {//主力均线、均价可能为0
							continue;
						}
						long value = averages[i][1];
						if (i == startIndex) {
							mPercentMax = mPercentMin = value;
						} else {
							if (value > mPercentMax) {
								mPercentMax = value;
							}
							if (value < mPercentMin) {
								mPercentMin = value;
							}
						}
					}
					// Inclusive count capped at displaySize; for example, first 10 and last 249
					// give 240.
					totalPoint = Math.min(displaySize, end - startIndex + 1);
					if (mPercentMax != 10000) {
						mPercentMax *= 1.1;
					}
					if (mPercentMax >= 10000) {
						mPercentMax = 10000;
					}
					mPercentMin *= 0.9;
				}
				Functions.Log(TAG, String.format("getMaxMin displaySize:%d,start:%d,total:%d", displaySize, startIndex, totalPoint));
			}
		}
	}

	/**
	 * Builds one path through every row from startIndex to the end, using the ratio rows when
	 * present and the holder's aligned rows otherwise, and logs the plotted values five per line.
	 */
	private void paintContent(Canvas canvas) {
		if (startIndex >= 0) {//完成主力均线、均价的绘制
			if (path == null) {
				path = new Path();
			} else {
				path.reset();
			}
			float w = getKlineWidth();
			float base = w / 2;
			int size = dataList.size();
			if (size > 0) {
				StringBuilder builder = null;
				for (int i = startIndex, index = 0; i < size; i++, index++) {
					QueryResult.GgtData data = dataList.get(i);
					// The point sits at the centre of slot i - startIndex; with w 10 the first
					// three x values are 5, 15 and 25.
					float x = w * (i - startIndex) + base + startX;
					float y = getRateY(data);
					if (i == startIndex) {
						path.moveTo(x, y);
					} else {
						path.lineTo(x, y);
					}
					if (index % 5 == 0) {
						builder = new StringBuilder();
						builder.append("paintContent code:" + code);
						builder.append(" ");
					}
					builder.append(data.TradeDate).append(",").append(data.ZhanLiuTongGuBiLi).append(" ");
					if (index % 5 == 4) {
						Functions.Log(TAG, builder.toString());
						builder = null;
					}
				}
				if (builder != null) {
					Functions.Log(TAG, builder.toString());
				}
			} else {
				StockVo stock = null;
				if (mHolder != null) {
					stock = mHolder.getDataModel();
				}
				Stock3321Vo vo = null;
				if (stock != null) {
					vo = stock.getStock3321Vo();
				}
				long[][] averages = null;
				if (vo != null) {
					averages = vo.getAlignData();
				}
				if (averages != null && averages.length > 0) {
					int len = averages.length;
					StringBuilder builder = null;
					for (int i = startIndex, index = 0; i < len; i++, index++) {
						float x = w * (i - startIndex) + base + startX;
						float y = getRateY(averages[i][1]);
						if (i == startIndex) {
							path.moveTo(x, y);
						} else {
							path.lineTo(x, y);
						}
						if (index % 5 == 0) {
							builder = new StringBuilder();
							builder.append("paintContent code:" + code);
							builder.append(" ");
						}
						builder.append(Math.abs(averages[i][0])).append(",").append(averages[i][1]).append(" ");
						if (index % 5 == 4) {
							Functions.Log(TAG, builder.toString());
							builder = null;
						}
					}
					if (builder != null) {
						Functions.Log(TAG, builder.toString());
					}
				}
			}
			mPaint.setStrokeWidth(mDip1Dot4);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mDataAvarageColor);
			canvas.drawPath(path, mPaint);
		}
	}
    /**
     * 获取两端的高低值，数据是全部的数据
     */
    public void resetMaxMinValue() {
        // Sets offset and the price range over the candles that line up with the visible ratio
        // rows; without candle data it returns and keeps the last range.
        if (data == null) {
            return;
        }

        mPriceMax = Integer.MIN_VALUE;
        mPriceMin = Integer.MAX_VALUE;

        offset = 0;
        //数据在当前显示区域的起始位置
        if (type == TYPE_FA_XIAN) {
            //通过startIndex的日期匹配K线数据中的起始数据
            if (!dataList.isEmpty()) {
                // offset becomes the last candle row whose column 0, as text, equals the TradeDate
                // at startIndex, and stays 0 when no row matches.
                String date = dataList.get(startIndex).TradeDate;
                for (int i = 0; i < data.length; ++i) {
                    if (String.valueOf(data[i][0]).equals(date)) {
                        offset = i;
                    }
                }
            }
        } else if (type == TYPE_MIN_CHART && mHolder != null) {
            StockVo stock = mHolder.getDataModel();
            if (stock != null) {
                Stock3321Vo vo = stock.getStock3321Vo();
                // The rows are swapped for the model's aligned copy, so later draws and getItem
                // index that copy.
                data = vo.alignKData(data);
            }
        }

        // Scans totalPoint rows from offset, cut at the array end; offset 5, 65 points and 60 rows
        // give end 60.
        int end = (totalPoint + offset) > data.length ? data.length : totalPoint + offset;

        Functions.Log(TAG, String.format("resetMaxMinValue displaySize:%d,start:%d,total:%d,offset:%d,end:%d", displaySize, startIndex, data.length, offset, end));

        for (int i = offset; i < end; i++) {
            if (data[i][0] == 0) {//过滤在某些情况下出现的无效的数据
                continue;
            }
            if (data[i][2] > mPriceMax) {
                mPriceMax = data[i][2];
            }
            if (data[i][3] < mPriceMin) {
                mPriceMin = data[i][3];
            }
            //最高价为0时用收盘价代替
            if (data[i][2] == 0) {
                // The swap happens after the range checks, so a zero high does not change this
                // scan's maximum, and later draws see column 4 as the wick top.
                data[i][2] = data[i][4];
            }
        }

        // Widens a span under 4 units to 4 by lowering the minimum, which keeps the divisor in
        // getTopDistance above zero; max and min both 1000 make the minimum 996.
        if (mPriceMax - mPriceMin < 4) {
            mPriceMin = mPriceMax - 4;
        }
    }

	/**
	 * Slot width: the plot width split over displaySize, or over the move holder's point count in
	 * minute-chart mode; 650 pixels over 65 slots give 10.
	 */
	private float getKlineWidth() {
		if (type == TYPE_MIN_CHART) {
		    return (endX - startX) * 1.0f / mMoveHolder.getTotalPoint();
        }
		return (endX - startX) * 1.0f / displaySize;
	}

	/**
	 * Draws one candle per slot from offset, with wicks, the cursor line and labels for the lowest
	 * low and the highest high; it waits until onUpdate has delivered rows and a decimal length.
	 */
	private void paintKline(int l, int t, int r, int b, Canvas canvas) {
	    if (data == null || mDecimalLen < 0) return;
        Functions.Log(TAG, "paintKline");
		canvas.save();
		int width = getWidth() - l - r;
		int height = getHeight() - t - b;

		float w = getKlineWidth();
        Functions.Log(TAG, "GGTKlineView klineWidth:" + w);

		// The body is one dip narrower than its slot, but never under one dip; lineW puts the wick
		// at the body's centre.
		float borderW = w - mDip1;
        borderW = borderW < mDip1 ? mDip1 : borderW;
		float lineW = borderW / 2.0f;

		// Bodies no wider than one dip are filled even when rising, instead of drawn as outlines.
		boolean lineLess = borderW <= mDip1;

        canvas.clipRect(l, t, getWidth() - r, getHeight() - b);
        int end = (totalPoint + offset) > data.length ? data.length : (totalPoint + offset);

        // Row 0 holds the lowest low with its x and y, row 1 the highest high; a value of 0 marks
        // a row as not yet set.
        int[][] maxMin = new int[2][3];//保存最大值、最小值及坐标
		int size = (int) mDip6;
		if (w <= mDefaultKLineWidth - 3) {
			mPaint.setTextSize(size);
		} else if (w == mDefaultKLineWidth) {
			mPaint.setTextSize(size + 4);
		} else if (w <= mDefaultKLineWidth + 4) {
			mPaint.setTextSize(size + 8);
		} else if (w <= mDefaultKLineWidth + 12) {
			mPaint.setTextSize(size + 14);
		} else {
			mPaint.setTextSize(size + 16);
		}
		// The wick stroke width also grows with slot width; the paint is reset to one dip after
		// each wick is drawn, so only the wicks use the wider stroke.
		float k = mDip1;
		if (w <= mDefaultKLineWidth - 3) {
			k = mDipDot6;
		} else if (w <= mDefaultKLineWidth + 4) {
			k = mDip1;
		} else if (w <= mDefaultKLineWidth + 8) {
			k = mDip1Dot2;
		} else if (w <= mDefaultKLineWidth + 10) {
			k = mDip1Dot4;
        } else {
            k = mDip1Dot6;
        }
		mPaint.setTextAlign(Paint.Align.CENTER);
        StringBuilder builder = null;
		for (int i = offset, index = 0; i < end; i++, index++) {
			float cx = w * (i - offset) + l;
			if (index % 5 == 0) {
				builder = new StringBuilder();
				builder.append("paintKline code:" + code);
				builder.append(" ");
			}
			builder.append(data[i][0]).append(" ");
			if (index % 5 == 4) {
				Functions.Log(TAG, builder.toString());
				builder = null;
			}
			// A candle rises when column 4 is above column 1. When the two are equal, column 4 is
			// compared with the previous row's, so a flat candle takes the colour of the move from
			// the prior close.
			boolean isUp = data[i][1] < data[i][4];
			if (i > 0 && data[i][1] == data[i][4]) {
				isUp = data[i][4] >= data[i - 1][4];
			}
			int color = isUp ? mUpColor : mDownColor;
			mPaint.setColor(color);

            // Maps columns 1 to 4 through getTopDistance, so y[1] is the high, y[2] the low, and
            // y[0] and y[3] bound the body.
            int[] y = new int[4];
            for (int j = 0; j < 4; j++) {
                int distance = getTopDistance(data[i][j + 1] - mPriceMin, mPriceMax - mPriceMin, t, height);
                y[j] = distance;
            }

			// Two wick segments, y[0] to the low and the high to y[3], drawn only when column 1 is
			// non-zero, with the width-tiered stroke.
			if (data[i][1] != 0) {
				mPaint.setStrokeWidth(k);
				canvas.drawLine(cx + lineW, y[0], cx + lineW, y[2], mPaint);
				canvas.drawLine(cx + lineW, y[1], cx + lineW, y[3], mPaint);
				mPaint.setStrokeWidth(mDip1);
			}
			// The >= and <= tests let later rows win ties, so a marker sits on the newest candle
			// at that price.
			if (maxMin[0][0] == 0 || maxMin[0][0] >= data[i][3]) {
                maxMin[0][0] = data[i][3];//最小值
                maxMin[0][1] = (int) (cx + lineW);//最小值x坐标
                maxMin[0][2] = y[2];//最小值Y轴坐标
			}
			if (maxMin[1][0] == 0 || maxMin[1][0] <= data[i][2]) {
                maxMin[1][0] = data[i][2];//最大值
                maxMin[1][1] = (int) (cx + lineW);//最大值x坐标
                maxMin[1][2] = y[1];//最大值Y轴坐标
			}

			// Rising bodies span y[3] to y[0], at least one pixel tall, and are drawn as outlines
			// inset one pixel when wide enough; falling bodies are filled from y[0] to one pixel
			// past y[3].
			if (isUp) {
                int candleMax = y[0] - y[3];
				if (candleMax == 0) {
                    candleMax = 1;
				}
				mPaint.setColor(color);
				int line = 0;
				if (lineLess) {
					mPaint.setStyle(Paint.Style.FILL);
				} else {
					if (borderW - 1 > 0) {
                        line = 1;
                    }
					mPaint.setStyle(Paint.Style.STROKE);
				}
                canvas.drawRect(cx + line, y[3], cx + borderW - (line > 0 ? 1 : 0), y[3] + candleMax, mPaint);
				mPaint.setStyle(Paint.Style.FILL);
			} else {
                mPaint.setColor(color);
				mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(cx, y[0], cx + borderW, y[3] + 1, mPaint);
			}

			if (position + offset == i) {
				mPaint.setColor(moveLineColor);
				canvas.drawLine(cx + lineW, startY, cx + lineW, endY, mPaint);
			}
		}

        if (builder != null) {
            Functions.Log(TAG, builder.toString());
        }

        mPaint.setStyle(Paint.Style.FILL);
        // Each marker label sits 15 dip from its point at the end of a leader line. It goes to the
        // right when it fits inside the plot width and to the left otherwise.
        int padding = (int)getResources().getDimension(R.dimen.dip15);
        String min = Drawer.format(maxMin[0][0], mDecimalLen);
        mPaint.setTextSize(mTextSize);
        mPaint.getTextBounds(min, 0, min.length(), mRect);
        int minLen = mRect.width();
        mPaint.setColor(mMinMaxPriceColor);
        int step = mTextSize;

        // 最小值
        int right = minLen + padding + maxMin[0][1];
        // For the low, the text top is placed one text size above the point, and the leader line
        // rises half that to meet it.
        if (right < width) {
            canvas.drawLine(maxMin[0][1], maxMin[0][2], maxMin[0][1] + padding, maxMin[0][2] - step / 2, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);

            canvas.drawText(min, maxMin[0][1] + padding, maxMin[0][2] - step - mPaint.getFontMetrics().ascent, mPaint);
        } else {
            canvas.drawLine(maxMin[0][1], maxMin[0][2], maxMin[0][1] - padding, maxMin[0][2] - step / 2, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);

            canvas.drawText(min, maxMin[0][1] - padding, maxMin[0][2] - step - mPaint.getFontMetrics().ascent, mPaint);
        }

        // 最大值
        String max = Drawer.format(maxMin[1][0], mDecimalLen);
        mPaint.getTextBounds(max, 0, max.length(), mRect);
        int maxLen = mRect.width();
        // For the high, the text top is one pixel below the point, and the leader line drops half
        // a text size to meet it.
        if (maxLen + padding + maxMin[1][1] < width) {
            canvas.drawLine(maxMin[1][1], maxMin[1][2], maxMin[1][1] + padding, maxMin[1][2] + step / 2, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);

            canvas.drawText(max, padding + maxMin[1][1], maxMin[1][2] + 1 - mPaint.getFontMetrics().ascent, mPaint);
        } else {
            canvas.drawLine(maxMin[1][1], maxMin[1][2], maxMin[1][1] - padding, maxMin[1][2] + step / 2, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);

            canvas.drawText(max, maxMin[1][1] - padding, maxMin[1][2] + 1 - mPaint.getFontMetrics().ascent, mPaint);
        }

		canvas.restore();
    }

    /**
     * Maps a price measured from mPriceMin onto rows t through t + height - 1, with the full range
     * at the top; height 101, range 100 and price 25 give t + 75. The product is formed before the
     * long division, so precision is lost only in that division.
     */
    private int getTopDistance(long price, long range, int t, int height) {
        int distance = (int) ((height - 1) - ((height - 1) * price / range)) + t;
        return distance;
    }

	private float getRateY(QueryResult.GgtData data) {
		return getY(mPercentMin, mPercentMax, data.ZhanLiuTongGuBiLi);
	}

	private float getRateY(long value) {
	    return getY(mPercentMin, mPercentMax, value);
    }

    /**
     * Linear map from the percentage range onto startY (max) down to endY (min), clamping
     * out-of-range values to the nearer edge; min 0, max 10, startY 20, endY 220 and value 5 give
     * 120.
     */
    private float getY(float min, float max, float value) {
        if (value < min) {
			return endY;
		}
		if (value > max) {
			return startY;
		}
		return startY + (max - value) * 1.0f * (endY - startY) / (max - min);
    }

	/**
	 * Draws blocks + 1 grid lines spaced by a whole-pixel band height from startY, plus left and
	 * right borders; when the height does not divide evenly, the last line falls a few pixels
	 * above endY.
	 */
	private void paintBackground(Canvas canvas) {
        int top = startY;

        int minuteHeight = (endY - top) / blocks;

        mPaint.setColor(borderLineColor);

        mPaint.setStrokeWidth(lineStroke);
        mPaint.setStyle(Paint.Style.STROKE);
        // 分割线条
        if (drawBlocks) {
            for (int i = 0; i <= blocks; i++) {
                canvas.drawLine(startX, top + i * minuteHeight, endX, top + i * minuteHeight, mPaint);
            }
        }
        // 边界
        if (drawBorder) {
            canvas.drawLine(startX, top, startX, endY, mPaint);
            canvas.drawLine(endX, top, endX, endY, mPaint);
        }
    }

	private boolean drawTime = true;
	/**
	 * Draws one percentage label on the left and one price label on the right per grid line, from
	 * the top down, then the first and last visible dates. Values step down from the maximum: a
	 * 2.0 to 6.0 range gives 6.0%, 5.0%, 4.0%, 3.0% and 2.0%.
	 */
	private void paintText(Canvas canvas) {
		long priceDiff = mPriceMax - mPriceMin;
		priceDiff = priceDiff / blocks;
		float percentDiff = mPercentMax - mPercentMin;
		percentDiff = percentDiff / blocks;

		int distance = endY - startY;
        distance = distance / blocks;

		float l = 0;
		float r = getWidth();
		//可以画线， 没有违反除0规则
		boolean priceLegal = mPriceMax > mPriceMin && mPriceMin != Integer.MAX_VALUE && mPriceMax != Integer.MIN_VALUE;
		for (int i = 0; i <= blocks; i++) {
			mPaint.setTextSize(mTextSize);
			mPaint.setColor(mTextColor);
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setStyle(Paint.Style.FILL);
			// Baselines are measured from the view's top, not startY: each label's top sits 3
			// pixels below i band heights.
			float y = i * distance - mPaint.ascent() + 3;
            if (percentDiff != 0) {
                canvas.drawText(getNumber(mPercentMin + percentDiff * (blocks - i)) + "%", l, y, mPaint);
            }

            mPaint.setTextAlign(Paint.Align.RIGHT);
			if (data != null && priceLegal) {
				canvas.drawText(Drawer.format((int) (mPriceMin + priceDiff * (blocks - i)), mDecimalLen), r, y, mPaint);
			}
		}

		if (drawTime) {
			// An empty list or a startIndex of -1 throws inside get; the exception is caught and
			// printed, so the date row stays blank.
			try {
				mPaint.setColor(mTextColor);
				mPaint.setTextAlign(Paint.Align.LEFT);
                Paint.FontMetrics metrics = mPaint.getFontMetrics();
                int len = dataList.size();
				canvas.drawText(getFormatTime(dataList.get(startIndex).TradeDate), textLeftWidth, getHeight() - metrics.bottom, mPaint);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getFormatTime(dataList.get(len - 1).TradeDate), getWidth() - textRightWidth,
						getHeight() - metrics.bottom, mPaint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns a yyyyMMdd string into yyyy/MM/dd, and returns the input unchanged when it is empty or
	 * does not parse.
	 */
	private static String getFormatTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
		Date spdate = null;
		if (!TextUtils.isEmpty(date)) {
			try {
				spdate = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (spdate != null) {
			sdf.applyPattern("yyyy/MM/dd");
			return sdf.format(spdate);
		}
		return date;
	}

	/**
	 * Two decimals, rounded half up; minute-chart values are divided by 100 first, so 1234 gives
	 * 12.34.
	 */
	public String getNumber(double member) {
		BigDecimal divisor = type == TYPE_FA_XIAN ? new BigDecimal(member) : new BigDecimal(member / 100);
		return divisor.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
	}


    /**
     * Picks candle, label, grid and detail-box colours for the white scheme, or the dark set for
     * any other scheme; it redraws only when this view's container is the fragment's current one.
     */
    private void readLookFaceColor(ColorScheme lookFace) {
        if (lookFace == ColorScheme.WHITE) {
	        mMinMaxPriceColor = 0xffff8800;
	        mUpColor = 0xffe68080;// 白色模式，深色主题红色
	        mDownColor = 0xff5aa273;// 白色模式，深色主题绿色
	        mTextColor = textColorWhite;
	        borderLineColor = borderLineColorWhite;
	        bgColor = 0xe5e9f0ff;
	        textColor = 0xff666666;
	        moveLineColor = 0xff3366cc;
        } else {
	        mMinMaxPriceColor = 0xfff9c201;
	        mUpColor = 0xffdb3b42;// 黑色模式，深色主题红色
	        mDownColor = 0xff029336;// 黑色模式，深色主题绿色
	        mTextColor = textColorBlack;
	        borderLineColor = borderLineColorBlack;
	        bgColor = 0xff232123;
	        textColor = 0xffdfe0e0;
	        moveLineColor = 0xffe4e4e4;
        }
		if (mHolder != null) {
			StockChartContainer holder = mHolder.getHolder();
			if (holder != null) {
				StockChartFragment fragment = holder.getHolder();
				if (fragment != null) {
					if (holder == fragment.getCurrentContainer()) {
						invalidate();
					}
				}
			}
		}
    }

	public void changeLookFace(ColorScheme lookFace) {
		if (alwaysWhiteStyle) {
            lookFace = ColorScheme.WHITE;
		}
		readLookFaceColor(lookFace);
	}

	public void setDrawTime(boolean drawTime) {
		this.drawTime = drawTime;
	}

	/**
	 * Returns the candle row for a slot counted from offset, or null without data or past the end;
	 * a negative index asks the holder's Stock3321Vo for the row at index + offset.
	 */
	@Nullable
    public int[] getItem(int index) {
        if (data == null || offset + index >= data.length) {
            return null;
        } else if (index >= 0) {
            return data[index + offset];
        } else if (mHolder != null) {
            StockVo stock = mHolder.getDataModel();
            if (stock != null) {
                Stock3321Vo vo = stock.getStock3321Vo();
                return vo.getKDataItem(index + offset);
            }
        }
        return null;
    }

    public void setScreenIndex(int index) {
        this.position = index;
        postInvalidate();
    }

	/**
	 * The detail box needs minute-chart mode, a cursor, both holders and the texts from
	 * updateTextAndColor.
	 */
	private boolean needDrawMove() {
		return type == TYPE_MIN_CHART && position >= 0 && mHolder != null && values != null && colors != null && mMoveHolder != null;
	}

	/**
	 * Keeps the caller's arrays as given and overwrites its colors entries 0 and 1 with the scheme
	 * text colour, so the first two values share the label colour.
	 */
	public void updateTextAndColor(String time, String[] texts, int[] colors) {
		this.time = time;
		this.values = texts;
		this.colors = colors;
        colors[0] = textColor;
        colors[1] = textColor;
	}

	private String time;

	/**
	 * Moves the box to the left once the cursor passes the middle slot, for example position 150
	 * of 240 points.
	 */
	private boolean isDrawLeft() {
		return position > mMoveHolder.getTotalPoint() / 2;
	}

	/**
	 * Anchors the fixed-size box 1 dip from the top and from the left or right edge.
	 */
	private void initRect() {
		if (isDrawLeft()) {
			rect.set(rectLeftMargin, rectTopMargin, rectLeftMargin + rectWidth, rectHeight + 1);
		} else {
			rect.set(getWidth() - rectWidth - rectRightMargin, rectTopMargin, getWidth() - rectRightMargin, rectTopMargin + rectHeight);
		}
	}

	/**
	 * Fills the rounded box, centres the time at the top, then lays out four label and value rows
	 * with values right-aligned in their own colours. The space below the time is split into 4.5
	 * gaps: half a gap above the first row and one between rows.
	 */
	private void drawDetail(Canvas canvas) {
        // 绘制矩形
        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, rectCorner, rectCorner, mPaint);
        // 绘制时间
        mPaint.setColor(textColor);
        String time = this.time;
        mPaint.setTextAlign(Paint.Align.CENTER);
        float x = rect.centerX();
        float y = timePaddingTop;
        mPaint.setTextSize(timeTextSize);
        canvas.drawText(time, x, y - mPaint.ascent(), mPaint);
        // 绘制其他文字
        mPaint.setTextAlign(Paint.Align.LEFT);
        y += timePaddingTop + timeTextSize;
        // Example: box height 200, y 32 and text size 20 give (200 - 32 - 80) / 4.5, about 19.6
        // pixels per gap.
        float spacing = (rect.height() - y - otherTextSize * 4) / 4.5f;
        y += spacing * 0.5f;
        for (int i = 0; i < labels.length; ++i) {
            x = rect.left + leftTextPadding;
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setColor(textColor);
            canvas.drawText(labels[i], x, y - mPaint.ascent(), mPaint);
            x = rect.left + rect.width() - rightTextPadding;
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(colors[i]);
            canvas.drawText(values[i], x, y - mPaint.ascent(), mPaint);
            y += otherTextSize + spacing;
        }
	}

}
