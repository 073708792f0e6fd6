/*
 * Draws an animated line chart of one value per date, either cumulative profit and loss or total
 * assets, over a window that runs from the first day of a chosen month back from the current trade
 * date to the last day of the trade month. setPeriodDate picks the window. setDataList then
 * computes the dates and axis labels, prepends a zero point, builds the y-axis gridlines and
 * converts each item to a day offset and value. onDraw draws the frame, then the line up to
 * mCurrentPosition, and repeats through handler messages until the whole line is drawn. Touches
 * select the nearest point and show a details box, which a delayed message hides again. Fields
 * that one paint step computes are read by later steps and by touch handling, so the drawing order
 * matters.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.CapitalDataItem;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 收益变化view
 */
public class MyCaptialTrendView extends View {
	
	private static final int DIVIDE_NUM = 4;
	/**
	 * View types passed to setDataList: LJYK_VIEW shows daily and cumulative profit and loss in
	 * the details box, ZZC_VIEW shows total assets and stock market value.
	 */
	public static final int LJYK_VIEW = 0;
	public static final int ZZC_VIEW = 1;
	private int mViewType = 0;
	/**
	 * Smallest gridline step and default half range; setDataList sets it to 10 for LJYK_VIEW and
	 * 500 for ZZC_VIEW, and any other type keeps the previous value.
	 */
	private int MIN_LL = 10;

	public MyCaptialTrendView(Context context) {
		super(context);
		init(context);
	}

	public MyCaptialTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Shared by every paint method; each step sets the style, colour, width and text size it
	 * needs, and anything it doesn't set carries over from the previous step.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Context mContext;
	private Path mAccountPath;// 收益变化路径

	private int mHeight, mWidth;// 总高度 宽度
	private int mLeftSingleHeight, mBottomHeight;// ,左侧单个文字高度 和底部栏高度
	private int mLeftWidth, mBottomWidth; // 做测宽和底部栏的宽度

	private int mLeftTextColor, mButtomTextColor, mRenderLineColor, mDetailsLineColor, mDetailsTextColor, mDetailsDateTextColor, mDetailsFrameColor, mBottomLineColor, mAccountColor, mDpColor;// 左侧文字颜色
																			// 和底部栏文字颜色
	private int mLeftTextSize, mButtomTextSize, mBottomLineHeight;// 左侧文字大小
																	// 和底部栏文字大小
																	// 底部栏高度
	private int mDetailsTextSize, mDetailsDateTextSize;
	private int mSpacingBetweenLeftAndRight;// 底部栏高度 以及连接线和左右间距

	/**
	 * Pixels per unit of value, set in paintTrend as gridline gap divided by step, e.g. a 75 px
	 * gap and a step of 10 give 7.5 px per unit.
	 */
	private float height_ever_percent; // 每个1%所占高度的像素格式
	/**
	 * Pixels per day, plot width divided by mDays to 4 decimals; stays 0 until paintFrame runs
	 * with mDays > 0, and onTouchEvent ignores touches while it is 0.
	 */
	private float width_ever_day; // 每天所占宽度的像素

	/**
	 * The caller's list itself, not a copy: setDataList inserts the zero item at index 0 of the
	 * list it was given.
	 */
	private List<CapitalDataItem> mReturnRateList;// 根据日期接口回去的后台数据

	private ScrollView parentScrollView;

	/**
	 * Axis labels placed every `distance` days from the start date; rebuilt by calculateDate.
	 */
	private List<DateLabel> mDateShow;// 记录日期（横坐标），日期方式，日期偏移天数
	private String mStartData, mEndData;
	private int mPeriodDateType;
	/**
	 * One point per entry of mReturnRateList, in the same order; paintTrend and onTouchEvent do
	 * nothing until both sizes match.
	 */
	private List<TrendPoint> mTrend;// 记录收益变化每个点
	private int mDays;// 开始时间 结束时间 一共几天

	/**
	 * Number of points currently drawn; the handler raises it by a per-period step and paintTrend
	 * clamps it to mTrend.size().
	 */
	private int mCurrentPosition;// 记录收益变化显示到
	private int mPointR;// 收益变化的点红色半径
	private int mPointMiddleWidth;// 收益变化的点中间白色宽度
	private int mPointOutWidth;// 收益变化的点中间白色外层宽度
	private float dip10;// 仅用于间距
	private float dip5;// 仅用于间距
	private float mTrendLineWidth;// 收益变化线的宽度
	private float mOtherLineWidth;// 其他线的宽度
	private float mDetailYLineWidth;// 所选时间收益变化线的宽度
	private float mPressedY;
	/**
	 * Day offset of the selected point; together with mPressedIndex, -1 means no details box is
	 * shown.
	 */
	private int mPressedCount = -1;
	private int mPressedIndex = -1;

	/**
	 * Delay in ms before the next animation frame; 100 for the first frame after setDataList, then
	 * 20 or 10 depending on period type.
	 */
	private int mDuration;// 每绘制一个线时所用的时间

	/**
	 * Gridline values in ascending order from the lowest; zero is always one of them, because both
	 * ends are multiples of the step.
	 */
	private float[] divides;// 记录左侧分数线的数值
	private int divideSize;// 左侧分数线的个数

	private float diffencePercent;// “各等份”的数值
	/**
	 * Pixel y of the zero line, set in paintTrend and reused by paintDetails to place the marker.
	 */
	private float y_0;// 收益为 0 点的坐标

	private SimpleDateFormat format;
	/**
	 * Message what 0 advances the animation, DISAPPEAR_DETAIL hides the details box and
	 * LOCK_ONTOUCH stops the parent from scrolling.
	 */
	private Handler myHandler;
	private final int DISAPPEAR_DETAIL = 5;
	private final int LOCK_ONTOUCH = 6;

	/**
	 * Must run before setDataList, which uses the handler, lists and date format created here; the
	 * colours and sizes are read once from resources.
	 */
	private void init(Context context) {
		mAccountPath = new Path();
		mContext = context;
		Resources r = this.getResources();
		mAccountColor = r.getColor(R.color.captial_stock_red);
		mDpColor = getResources().getColor(R.color.captial_stock_blue);

		dip5 = r.getDimensionPixelOffset(R.dimen.dip5);
		dip10 = r.getDimensionPixelOffset(R.dimen.dip10);
		mPointR = r.getDimensionPixelOffset(R.dimen.dip5);
		mPointMiddleWidth = r.getDimensionPixelOffset(R.dimen.dip1);
		mPointOutWidth = r.getDimensionPixelOffset(R.dimen.dip4);
		mBottomLineColor = r.getColor(R.color.captial_trend_buttom_line);
		mRenderLineColor = r.getColor(R.color.captial_trend_trnder_line);
		mDetailsLineColor = r.getColor(R.color.captial_trend_trnder_line);
		mLeftTextColor = r.getColor(R.color.captial_trend_left_text);
		mButtomTextColor = r.getColor(R.color.captial_trend_buttom_text);
		mDetailsFrameColor = r.getColor(R.color.captial_stock_red);
		mDetailsTextColor = r.getColor(R.color.captial_stock_black);
		mDetailsDateTextColor = r.getColor(R.color.captial_stock_black);
		mDetailsTextSize = r.getDimensionPixelSize(R.dimen.font12);
		mDetailsDateTextSize = r.getDimensionPixelSize(R.dimen.font14);
		mLeftTextSize = r.getDimensionPixelSize(R.dimen.font10);
		mButtomTextSize = r.getDimensionPixelSize(R.dimen.font12);
		mBottomLineHeight = r.getDimensionPixelSize(R.dimen.dip5);
		mSpacingBetweenLeftAndRight = r.getDimensionPixelOffset(R.dimen.dip10);
		mTrendLineWidth = 5.1f;
		mOtherLineWidth = 1.0f;
		mDetailYLineWidth = 2.5f;
		mDateShow = new ArrayList<MyCaptialTrendView.DateLabel>();
		mTrend = new ArrayList<MyCaptialTrendView.TrendPoint>();
		format = new SimpleDateFormat("yyyyMMdd");
		myHandler = new Handler() {
			public void handleMessage(Message msg) {

				// 根据周期类型决定每次动画前进的点数和间隔
				switch (mPeriodDateType) {
				case 0:
					mCurrentPosition += 1;
					mDuration = 20;
					break;
				case 1:
					mCurrentPosition += 1;
					mDuration = 20;
					break;
				case 2:
					mCurrentPosition += 2;
					mDuration = 20;
					break;
				case 3:
					mCurrentPosition += 6;
					mDuration = 20;
					break;
				case 4:
					mCurrentPosition += 12;
					mDuration = 10;
					break;
				default:
					break;
				}
				// Every message, including hide and lock, first advances mCurrentPosition by the
				// step above, so a touch can push the animation ahead; paintTrend clamps the
				// overshoot.
				if (DISAPPEAR_DETAIL == msg.what) {
					mPressedCount = -1;
					mPressedIndex = -1;
				} else if (LOCK_ONTOUCH == msg.what) {
					// Fires 180 ms after a press that hasn't yet been released, so a held touch
					// keeps the parent ScrollView from taking the drag.
					setParentScrollAble(false);
				}
				invalidate();
			}
		};
	}

	// 调用顺序 setPeriodDate() > setDataList() > onDraw()，
	// paintTrend() 通过 handler 反复重绘形成动画效果

	public void setPeriodDate(int type) {
		// Only stores the type used by calculateDate and the handler; the new date window is
		// computed at the next setDataList, not here.
		mPeriodDateType = type;
		// Hides any details box, since the old selection's day offset no longer fits a new window.
		mPressedCount = -1;
		invalidate();
	}

	public void setDataList(List<CapitalDataItem> list, int viewType) {
		mViewType = viewType;
		if (mViewType == LJYK_VIEW) {
			MIN_LL = 10;
		} else if (mViewType == ZZC_VIEW) {
			MIN_LL = 500;
		}
		mPressedCount = -1;
		mPressedIndex = -1;
		// Drops a pending animation step so the restart at position 0 does not start one step
		// ahead.
		myHandler.removeMessages(0);
		// Must come first: mStartData is needed to date the prepended item and to compute every
		// day offset.
		calculateDate();

		mReturnRateList = list;
		// Anchors the line at zero on the day before the start; its offset is -1 + 1 = 0 in
		// calculateEveryPoint, so it sits at the plot's left edge.
		mReturnRateList.add(0, new CapitalDataItem(getSpecifiedDayBefore(mStartData), "0", "0"));
		mCurrentPosition = 0;
		mDuration = 100;

		// calculatePercent must run before the next draw, since paintFrame reads divides and
		// divideSize.
		calculatePercent();
		calculateEveryPoint();
		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// paintFrame sets mLeftWidth, mHeight, mBottomHeight and width_ever_day, which paintTrend
		// needs; paintTrend sets y_0 and height_ever_percent, which paintDetails needs.
		paintFrame(canvas);
		paintTrend(canvas);
		if (mPressedCount != -1 && mPressedIndex != -1) {
			paintDetails(canvas);
		}
	}

	// 高度宽度，左侧分数线和文字，底部的线和文字
	private void paintFrame(Canvas canvas) {

		int width = getWidth();
		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		mHeight = height - paddingTop - paddingBottom; // 图像高度
		mWidth = width - paddingLeft - paddingRight; // 图像宽度

		String content = "";
		canvas.save();

		mPaint.setStrokeWidth(mOtherLineWidth);
		mPaint.setPathEffect(null);
		mPaint.setAntiAlias(true);
		String source_1 = "";
		// Recomputed on each draw as the widest label width, measured on the float text such as
		// "-10.0" rather than on the label that is drawn.
		mLeftWidth = 0;
		mLeftSingleHeight = 0;

		// 根据宽度 , 由divide数量多少的不同，而控制divide的宽度

		for (int i = 0; i < divideSize; i++) {
			source_1 = "" + divides[i];

			int length_1 = BaseFuction.stringWidthWithSize(source_1, mLeftTextSize);
			mLeftSingleHeight = BaseFuction.stringWidthHeightSize(source_1, mLeftTextSize);
			if (length_1 > mLeftWidth) {
				mLeftWidth = length_1;
			} else {
				mLeftWidth = mLeftWidth;
			}

		}

		// Plot width left of the right padding after the label column and the gap.
		mBottomWidth = mWidth - mLeftWidth - mSpacingBetweenLeftAndRight;

		// 通过在求出测宽后，可以计算出活动区的宽度方便计算所选收益
		String source = "0";
		// Bottom band height: one digit's text height plus dip8.
		mBottomHeight = BaseFuction.stringWidthHeightSize(source, mButtomTextSize)
				+ getResources().getDimensionPixelOffset(R.dimen.dip8);

		// 绘制左侧divide 和 文字
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < divideSize; i++) {
			// 左侧文字
			mPaint.setTextSize(mLeftTextSize);
			mPaint.setColor(mLeftTextColor);
			// Gridline i lies i equal integer gaps above the plot bottom, e.g. plot height 300
			// with 5 lines gives a gap of 75, so i = 2 is at dy = 150.
			int divideOffset_y = (mHeight - mBottomHeight) / (divideSize - 1) * i;
			int dx = mLeftWidth, dy = mHeight - mBottomHeight - divideOffset_y;
			// The value is truncated to int and then passed through Functions.StringToWanYi before
			// drawing.
			content = "" + (int) divides[i];

			// 单位 切换
			String tempConent = Functions.StringToWanYi(content);
			BaseFuction.drawStringWithP(tempConent, dx + getPaddingLeft(), dy, Align.RIGHT, canvas, mPaint);

			// 左侧divide
			if (i == 0) {
				mPaint.setColor(mBottomLineColor);
			} else {
				mPaint.setColor(mRenderLineColor);
			}
			// 以字高度的的一半齐平
			canvas.drawLine(mSpacingBetweenLeftAndRight + mLeftWidth + getPaddingLeft(), dy + mLeftSingleHeight / 2, mWidth + getPaddingLeft(), dy + mLeftSingleHeight / 2, mPaint);
		}
		canvas.restore();

		canvas.save();
		mBottomWidth = mWidth - mLeftWidth - mSpacingBetweenLeftAndRight;
		width_ever_day = 0f;
		if (mDays > 0) {
			// E.g. a 600 px plot over 61 days gives 9.8361 px per day.
			width_ever_day = Functions.divide(mBottomWidth + "", mDays + "", 4).floatValue();
		}

		// 底栏中线和字
		for (DateLabel pointDate : mDateShow) {
			content = pointDate.label;
			// Day offset counted from 1, the same scale TrendPoint uses, so ticks and points line
			// up.
			int x = pointDate.night;
			// 星线
			mPaint.setColor(mBottomLineColor);
			// 以字高度的一半齐平
			canvas.drawLine(mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + (width_ever_day * x), mHeight - mBottomHeight + mLeftSingleHeight / 2, mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + (width_ever_day * x), mHeight - mBottomHeight + mLeftSingleHeight / 2 + mBottomLineHeight, mPaint);

			// 星文字
			mPaint.setColor(mButtomTextColor);
			mPaint.setTextSize(mButtomTextSize);
			// Label x matches the tick x; its y is set half a digit-height up from the content
			// bottom.
			int dx = (int) (mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + (width_ever_day * x)), dy = mHeight - BaseFuction.stringWidthHeightSize(source, mButtomTextSize) / 2;
			BaseFuction.drawStringWithP(content, dx, dy, Paint.Align.CENTER, canvas, mPaint);
		}
		canvas.restore();
	}

	// 红色收益变化
	private void paintTrend(Canvas canvas) {

		// Skips drawing until setDataList has built one point per list item.
		if (mReturnRateList == null || mTrend.size() != mReturnRateList.size()) {
			return;
		}

		// 把线画出来
		height_ever_percent = 0;

		y_0 = 0.0f;
		// Finds the zero gridline: height_ever_percent is gap / step, and y_0 is that line's y
		// plus half a label height, matching paintFrame. E.g. gap 75, step 10, zero at i = 2 of 5,
		// plot height 300 and label height 20 give 7.5 px per unit and y_0 = 160.
		for (int i = 0; i < divides.length; i++) {
			if (divides[i] == 0.0f) {
				String a = "" + (mHeight - mBottomHeight) / (divideSize - 1);
				String b = "" + diffencePercent;
				height_ever_percent = Functions.divide(a, b, 4).floatValue();
				y_0 = mHeight - mBottomHeight - ((mHeight - mBottomHeight) / (divideSize - 1)) * i + mLeftSingleHeight / 2;
				break;
			}
		}

		// 出错保护
		if (y_0 == 0.0f) {
			return;
		}

		canvas.save();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mTrendLineWidth);
		mPaint.setAntiAlias(true);

		float x = mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight;
		float y = y_0;
		float prov_y = y_0;

		// Handler steps of 2, 6 or 12 can pass the end, so this clamps to the point count.
		if (mCurrentPosition > mTrend.size()) {
			mCurrentPosition = mTrend.size();
		}

		mAccountPath.reset();
		// The path starts on the zero line at the left edge. Each point is at x = night *
		// width_ever_day and y = y_0 - rate * height_ever_percent, e.g. a rate of 12 at 7.5 px
		// lies 90 px above zero.
		mAccountPath.moveTo(x, prov_y);
		for (int i = 0; i < mCurrentPosition; i++) {
			TrendPoint trendPoint = mTrend.get(i);
			float dayWidth = width_ever_day;
			int d = trendPoint.night;
			float pointX = dayWidth * d;
			float pointY = y_0 - (trendPoint.rate * height_ever_percent);
			mAccountPath.lineTo(pointX + x, pointY);
		}
		mPaint.setColor(mAccountColor);
		canvas.drawPath(mAccountPath, mPaint);
		canvas.restore();

		// Each draw that ends short posts one step. Redraws from touches therefore add extra
		// steps, and once every point is drawn no more are posted.
		if (mCurrentPosition < mTrend.size()) {
			myHandler.sendEmptyMessageDelayed(0, mDuration);
		}
	}

	private void paintDetails(Canvas canvas) {

		canvas.save();
		// Vertical line at the selected day, from the bottom gridline up to the topmost gridline
		// (i = divideSize - 1).
		float detailsLeftLineX = (mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight);
		// 以字高度的一半齐平
		int detailsLineTopY = mHeight - mBottomHeight + mLeftSingleHeight / 2;
		int detailsLineBottomY = (mHeight - mBottomHeight - ((mHeight - mBottomHeight) / (divideSize - 1) * (divideSize - 1)) + mLeftSingleHeight / 2);
		mPaint.setStrokeWidth(mDetailYLineWidth);
		mPaint.setColor(mDetailsLineColor);
		canvas.drawLine(detailsLeftLineX + (width_ever_day * mPressedCount), detailsLineTopY, detailsLeftLineX + (width_ever_day * mPressedCount), detailsLineBottomY, mPaint);

		// Text is the item's date as yyyy-MM-dd followed by its weekday name.
		String detailsDate = dateFormat(mReturnRateList.get(mPressedIndex).date) + " ";
		String week = getWeek(dateFormat(mReturnRateList.get(mPressedIndex).date));
		detailsDate += week;

		int mDateTextHeight = BaseFuction.stringHeightWithSize(detailsDate, mDetailsDateTextSize);
		int mDateTextWidth = BaseFuction.stringWidthWithSize(detailsDate, mDetailsDateTextSize);

		String yuce_1 = "";
		String yuce_2 = "";
		AccountManager.getInstance().checkAccount();
		// Other view types leave both value lines empty.
		if (mViewType == LJYK_VIEW) {
			yuce_1 = "当日盈亏：" + mReturnRateList.get(mPressedIndex).subValue;
			yuce_2 = "累计盈亏：" + mReturnRateList.get(mPressedIndex).mainValue;
		} else if (mViewType == ZZC_VIEW) {
			yuce_1 = "总资产：" + mReturnRateList.get(mPressedIndex).mainValue;
			yuce_2 = "股票市值：" + mReturnRateList.get(mPressedIndex).subValue;
		}
		int mRateTextHeight = BaseFuction.stringHeightWithSize(yuce_1, mDetailsTextSize);
		int mRateTextWidth = BaseFuction.stringWidthWithSize(yuce_1, mDetailsTextSize);

		int mProvideTextHeight = BaseFuction.stringHeightWithSize(yuce_2, mDetailsTextSize);
		int mProvideTextWidth = BaseFuction.stringWidthWithSize(yuce_2, mDetailsTextSize);

		float x = 0.0f;

		// The width is the widest of the date and both value lines.
		float maxTextWidth = Math.max(Math.max(mDateTextWidth, mRateTextWidth), mProvideTextWidth);
		// Padding of dip5 on each side; the height adds dip5 above, between and below the three
		// rows.
		float mDetailsWidth = maxTextWidth + 2 * dip5;
		float mDetailsHeight = mDateTextHeight + mRateTextHeight + mProvideTextHeight + 4 * dip5;
		TrendPoint trendPoint = mTrend.get(mPressedIndex);
		float abDay = (trendPoint.night) * width_ever_day;
		float abX = +(mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + abDay);
		// Placed left of the point when its distance from the plot edge leaves room for the box
		// plus dip10. Otherwise it is placed right of the point, moved back to end at mWidth if it
		// would overflow. E.g. abDay 300, width 150 and dip10 20 give 300 >= 170, so x = abX -
		// 170.
		if (abDay >= dip10 + mDetailsWidth) {
			x = abX - dip10 - mDetailsWidth;
		} else if (abX + dip10 + mDetailsWidth > mWidth) {
			x = mWidth - mDetailsWidth;
		} else {
			x = abX + dip10;
		}

		float y = 0;

		// Centred on the touch y, clamped to the view top and to the plot bottom.
		if (mPressedY < mDetailsHeight / 2) {
			y = 0;
		} else if (mPressedY > mHeight - mBottomHeight - mDetailsHeight / 2) {
			y = mHeight - mBottomHeight - mDetailsHeight;
		} else {
			y = mPressedY - mDetailsHeight / 2;
		}

		// Marker on the selected point: a filled disc, a white ring just outside it and an outer
		// ring in the captial_stock_red_btm colour.
		float pointXflo = mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + (trendPoint.night * width_ever_day);
		float pointYflo = y_0 - (mTrend.get(mPressedIndex).rate * height_ever_percent);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mAccountColor);
		canvas.drawCircle(pointXflo, pointYflo, mPointR, mPaint);

		mPaint.setStrokeWidth(mPointMiddleWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(pointXflo, pointYflo, mPointR + mPointMiddleWidth / 2, mPaint);

		mPaint.setStrokeWidth(mPointOutWidth);
		mPaint.setColor(getResources().getColor(R.color.captial_stock_red_btm));
		canvas.drawCircle(pointXflo, pointYflo, mPointR + mPointMiddleWidth + mPointOutWidth / 2, mPaint);

		mPaint.setStrokeWidth(mDetailYLineWidth);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		// White fill, then an outline in the frame colour; the stroke width is still
		// mDetailYLineWidth from the marker.
		canvas.drawRect(x, y, x + mDetailsWidth, y + mDetailsHeight, mPaint);
		mPaint.setColor(mDetailsFrameColor);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + mDetailsWidth, y + mDetailsHeight, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mDetailsDateTextColor);
		mPaint.setTextSize(mDetailsDateTextSize);
		mPaint.setFakeBoldText(true);// 粗体
		// Date row in bold, then the two value rows, each dip5 below the previous row.
		BaseFuction.drawStringWithP(detailsDate, (int) (x + dip5), (int) (y + dip5), Align.LEFT, canvas, mPaint);

		mPaint.setFakeBoldText(false);// 反粗体
		mPaint.setTextSize(mDetailsTextSize);
		mPaint.setColor(mDetailsTextColor);
		BaseFuction.drawStringWithP(yuce_1, (int) (x + dip5), (int) (y + mDateTextHeight + 2 * dip5), Align.LEFT, canvas, mPaint);
		BaseFuction.drawStringWithP(yuce_2, (int) (x + dip5), (int) (y + mDateTextHeight + mRateTextHeight + 3 * dip5), Align.LEFT, canvas, mPaint);
	}

	private void setParentScrollAble(boolean flag) {
		// false asks the parent ScrollView not to intercept touches, true lets it intercept again;
		// parentScrollView must already be set.
		this.parentScrollView.requestDisallowInterceptTouchEvent(!flag);// 请求父控件不要拦截touch事件
	}

	public void setParentScroll(ScrollView scrollView) {
		parentScrollView = scrollView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		// The touch y is only used to position the details box.
		mPressedY = event.getY();

		// Touches are consumed even when there is no data to select.
		if (mReturnRateList == null || mTrend.size() != mReturnRateList.size()) {
			return true;
		}

		if (width_ever_day == 0f) {
			return true;
		}

		// Both down and up (re)arm a 2 s timer that hides
		// the details. Up also releases the parent scroll. setParentScroll() must have been called
		// before touches arrive, since setParentScrollAble() uses parentScrollView directly.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			myHandler.sendEmptyMessageDelayed(LOCK_ONTOUCH, 180);
			myHandler.sendEmptyMessageDelayed(DISAPPEAR_DETAIL, 2 * 1000);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			myHandler.removeMessages(LOCK_ONTOUCH);
			setParentScrollAble(true);
			myHandler.removeMessages(DISAPPEAR_DETAIL);
			myHandler.sendEmptyMessageDelayed(DISAPPEAR_DETAIL, 2 * 1000);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

		}

		// Only touches right of the plot's left edge and left of mWidth + right padding select a
		// point.
		float leftLine = mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight;

		if (x > leftLine && x < mWidth + getPaddingRight()) {

			String x_1 = "" + (x - leftLine);
			String y_1 = "" + width_ever_day;
			// Touch offset in day units to 2 decimals, e.g. 245 px at 9.8361 px per day gives
			// 24.91.
			float f = Functions.divide(x_1, y_1, 2).floatValue();

			int xxx = -1;
			int i = 0;
			// Snaps to the nearest point: before the first point it takes the first, past the last
			// it takes the last, and between two neighbours it takes the closer one, with ties
			// going left. It relies on day offsets rising through mTrend. E.g. f = 24.91 between
			// days 24 and 27 gives a = 0.91 and b = 2.09, so day 24 is chosen.
			for (i = 0; i < mTrend.size(); i++) {

				if (i == 0 && f <= mTrend.get(i).night) {
					xxx = mTrend.get(i).night;
					break;
				} else if (i == mTrend.size() - 1 && f >= mTrend.get(i).night) {
					xxx = mTrend.get(i).night;
					break;
				} else if (f >= mTrend.get(i).night && f <= mTrend.get(i + 1).night) {

					float a = f - mTrend.get(i).night;
					float b = mTrend.get(i + 1).night - f;

					if (a <= b) {
						xxx = mTrend.get(i).night;
					} else {
						i++;
						xxx = mTrend.get(i).night;
					}
					break;
				}
			}
			// 未找到对应的点
			if (i >= mTrend.size()) {
				// With no match both values stay -1, so onDraw draws no details box.
				i = -1;
			}

			mPressedCount = xxx;
			mPressedIndex = i;
			invalidate();
		}
		return true;
	}

	// 计算收益率的各等分和 关键数值 以及每天占多宽
	private void calculatePercent() {

		// 取最大值和最小值
		String maxRate = "0";
		String minRate = "0";
		// Starting at "0" keeps zero inside the range; each mainValue must parse as a BigDecimal,
		// or the constructor throws NumberFormatException.
		for (int i = 0; i < mReturnRateList.size(); i++) {
			String percent = mReturnRateList.get(i).mainValue;

			if (new BigDecimal(percent).floatValue() - new BigDecimal(maxRate).floatValue() > 0) {
				maxRate = percent;
			}
			if (new BigDecimal(percent).floatValue() - new BigDecimal(minRate).floatValue() < 0) {
				minRate = percent;
			}
		}

		// 最大值不小于 0，最小值不大于 0
		if (new BigDecimal(maxRate).floatValue() < 0) {
			maxRate = "0";
		}
		if (new BigDecimal(minRate).floatValue() > 0) {
			minRate = "0";
		}

		// intValue truncates toward zero, e.g. 12.7 becomes 12.
		int maxValue = new BigDecimal(maxRate).intValue();
		int minValue = new BigDecimal(minRate).intValue();
		// 数值范围过小时，使用默认的上下限
		if ((maxValue == 0 && minValue == 0) || (maxValue == 0 && minValue >= -MIN_LL)
				|| (minValue == 0 && maxValue <= MIN_LL)) {
			maxValue = MIN_LL;
			minValue = -MIN_LL;
		}

		// 首先计算出需要得出最大值到0,0到最小值的等分个数各是多少
		// 零轴以上
		int minPart = MIN_LL;
		// Rounds each side outward to a multiple of the step: max 37 with step 10 gives 40, and
		// min -12 gives mod_2 = -1, so the bottom is -20.
		int mod_1 = maxValue / minPart;
		int OverZorePart = 0;
		if (maxValue % minPart == 0) {
			OverZorePart = maxValue;
		} else {
			OverZorePart = (mod_1 + 1) * minPart;
		}

		// 零轴以下
		int mod_2 = minValue / minPart;
		int BelowZorePart = 0;
		if (minValue % minPart == 0) {
			BelowZorePart = minValue;
		} else {
			BelowZorePart = (mod_2 - 1) * minPart;
		}

		// Widens the step in multiples of MIN_LL until there are at most 4 intervals. E.g. 40 to
		// -20 has 6 parts; step 20 gives top 40 and bottom (0 - 1) * 20 = -20, which is 3 parts,
		// so the gridlines are -20, 0, 20 and 40.
		int maxBloackSize = 4;
		int count = 1;
		boolean flag = true;
		while (flag) {
			int parts = OverZorePart / minPart - BelowZorePart / minPart;
			if (parts > maxBloackSize) {
				count++;
				minPart = MIN_LL * count;
				mod_1 = maxValue / minPart;
				if (maxValue % minPart == 0) {
					OverZorePart = maxValue;
				} else {
					OverZorePart = (mod_1 + 1) * minPart;
				}

				mod_2 = minValue / minPart;
				if (minValue % minPart == 0) {
					BelowZorePart = minValue;
				} else {
					BelowZorePart = (mod_2 - 1) * minPart;
				}
				continue;
			}
			flag = false;
		}

		diffencePercent = minPart;
		divideSize = (OverZorePart - BelowZorePart) / minPart + 1;
		divides = new float[divideSize];
		for (int i = 0; i < divideSize; i++) {
			divides[i] = BelowZorePart + (i * minPart);
		}
	}

	// 根据日期选择，计算起始日期的 日期分割线位置
	private void calculateDate() {

		Calendar startDateCal = Calendar.getInstance();
		Calendar endDateCal = Calendar.getInstance();
		// Expects TradeHelper.getCurrentDate() to return yyyyMMdd; the substrings assume at least 8
		// characters.
		String tradeDate = TradeHelper.getCurrentDate();
		// Both calendars start at the trade date; only the formatted date is used later.
		startDateCal.set(Calendar.YEAR, Integer.parseInt(tradeDate.substring(0, 4)));
		startDateCal.set(Calendar.MONTH, Integer.parseInt(tradeDate.substring(4, 6)) - 1);
		startDateCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tradeDate.substring(6, 8)));
		endDateCal.set(Calendar.YEAR, Integer.parseInt(tradeDate.substring(0, 4)));
		endDateCal.set(Calendar.MONTH, Integer.parseInt(tradeDate.substring(4, 6)) - 1);
		endDateCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tradeDate.substring(6, 8)));

		int distance = 7;
		// The start is day 1 of this month (0), or 1, 2, 5 or 11 months back; distance is the
		// label spacing in days. Any other type leaves mStartData from the previous call.
		switch (mPeriodDateType) {
		case 0:
			startDateCal.add(Calendar.MONTH, 0);
			startDateCal.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = format.format(startDateCal.getTime());
			break;
		case 1:
			startDateCal.add(Calendar.MONTH, -1);
			startDateCal.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = format.format(startDateCal.getTime());
			distance = 14;
			break;
		case 2:
			startDateCal.add(Calendar.MONTH, -2);
			startDateCal.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = format.format(startDateCal.getTime());
			distance = 21;
			break;
		case 3:
			startDateCal.add(Calendar.MONTH, -5);
			startDateCal.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = format.format(startDateCal.getTime());
			distance = 60;
			break;
		case 4:
			startDateCal.add(Calendar.MONTH, -11);
			startDateCal.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = format.format(startDateCal.getTime());
			distance = 90;
			break;
		default:
			break;
		}

		// The end is the last day of the trade month, so the axis runs past the trade date.
		endDateCal.set(Calendar.DAY_OF_MONTH, endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		mEndData = format.format(endDateCal.getTime());

		// 计算出所经过的天数
		mDays = judgeDaysBetweenTwoDate(mStartData, mEndData) + 1;

		// 循环计算出所需记录下来的日期（星号所代表的时间）
		int nightExc = 1;
		String itemShowStartData = mStartData;
		mDateShow.clear();
		// Adds a label while its date is not after the end date, using the result of Functions.sub
		// on the two yyyyMMdd strings. Labels read MM-dd at day offsets 1, 1 + distance and so on.
		// Each date is recomputed from mStartData, e.g. distance 7 gives start + 0, + 7 and + 14
		// days.
		while (Functions.sub(itemShowStartData, mEndData).intValue() <= 0) {

			DateLabel mDataPoint = new DateLabel(itemShowStartData.substring(4, 6) + "-" + itemShowStartData.substring(6), nightExc);
			mDateShow.add(mDataPoint);

			nightExc += distance;
			startDateCal = Calendar.getInstance();
			try {
				startDateCal.setTime(format.parse(mStartData));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			startDateCal.add(Calendar.DAY_OF_MONTH, nightExc - 1);
			itemShowStartData = format.format(startDateCal.getTime());
		}

	}

	private void calculateEveryPoint() {

		mTrend.clear();
		for (int i = 0; i < mReturnRateList.size(); i++) {
			String percent = mReturnRateList.get(i).mainValue;
			// A day offset of days + 1 puts the start date at 1, the same scale as the axis
			// labels; the prepended item gets 0.
			int days = judgeDaysBetweenTwoDate(mStartData, mReturnRateList.get(i).date);
			TrendPoint trendRate = new TrendPoint(new BigDecimal(percent).floatValue(), days + 1);
			mTrend.add(trendRate);
		}
	}

	// 由日期字串 20160105 转为 2016-01-05 的格式
	private String dateFormat(String hisdate) {
		String date = hisdate.substring(0, 4) + "-" + hisdate.substring(4, 6) + "-" + hisdate.substring(6, 8);
		return date;
	}

	// 计算两个日期之间相差的天数
	private int judgeDaysBetweenTwoDate(String oneDateStr, String otherDateStr) {

		Calendar oneCal = Calendar.getInstance();
		try {
			// A date that fails to parse leaves the calendar at its previous time (the current
			// time for the first date) after printing the error.
			oneCal.setTime(format.parse(oneDateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long one = oneCal.getTimeInMillis();

		try {
			oneCal.setTime(format.parse(otherDateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long other = oneCal.getTimeInMillis();

		// Millisecond difference divided by a day's length, truncated toward zero; negative when
		// the second date is earlier.
		long days = (other - one) / (1000 * 60 * 60 * 24);
		String days1 = days + "";
		int Newdays = new BigDecimal(days1).intValue();
		return Newdays;
	}

	// 由日期获取是星期几
	private String getWeek(String pTime) {

		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar numbers weekdays 1 = Sunday through 7 = Saturday; a date that fails to parse
		// falls back to the current day.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "星期天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "星期一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "星期二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "星期三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "星期四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "星期五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "星期六";
		}

		return Week;
	}

	// 根据日期得到前一天的日期字符串,参数日期格式 yyyyMMdd
	public static String getSpecifiedDayBefore(String specifiedDay) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyyMMdd").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		// The lenient Calendar rolls day 0 back, so day 1 of a month gives the last day of the
		// previous month.
		c.set(Calendar.DATE, day - 1);
		String dayBefore = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		return dayBefore;
	}

	// 记录渲染日期的模型
	class DateLabel {
		String label;// 显示的日期文字
		/**
		 * Day offset from the start date counted from 1; its x is night * width_ever_day from the
		 * plot's left edge.
		 */
		int night;// 距开始日期的天数

		public DateLabel(String label, int night) {
			this.label = label;
			this.night = night;
		}
	}

	// 记录收益率变化的模型
	class TrendPoint {
		float rate;// 数值
		/**
		 * Same day scale as DateLabel.night; 0 only for the prepended zero item.
		 */
		int night;// 距开始日期的天数

		public TrendPoint(float rate, int night) {
			this.rate = rate;
			this.night = night;
		}
	}

}
