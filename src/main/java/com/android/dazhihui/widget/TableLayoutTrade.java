/*
 * Draws a scrollable trading table inside a ViewGroup: a header row, an optional single region
 * row, a frozen first column and a body that scrolls horizontally and vertically. setHeaders sizes
 * the columns into mCellWidth, setData fills the row vectors and widens columns to fit, and init
 * turns the content size into scroll bounds; setRect, called from onLayout, splits the view into
 * header, region and content rectangles. Touches become drags through scrollBy or flings through
 * fling, and computeScroll, run from dispatchDraw, advances a fling each frame. resetPosition maps
 * mScrollY to the visible row range and, in paging mode, asks the WindowsManager host for another
 * page through sendTable.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.VelocityTracker;

import java.util.Vector;

public class TableLayoutTrade extends ViewGroup {
	// 手指滑动Flag
	private static final int SCROLL_MODE = 0;
	// 手指快速滑动后松开,自动滚动Flag
	private static final int FLING_MODE = 1;
	// 手指由按下到松开Flag
	private static final int DOWN_MODE = 2;
	static final float MAX_SCROLL_FACTOR = 0.5f;

	static final int ANIMATED_SCROLL_GAP = 250;
	// 本控件最小拖动距离
	private int mTouchSlop;

	private Context mContext;
	/**
	 * The host context cast to WindowsManager, so the constructor throws ClassCastException for
	 * any other context; it receives the goToRegion, goToMinute, seqTable and sendTable callbacks.
	 */
	private WindowsManager application;

	// 行高
	private int cellHeight;
	// 带有名称的列宽
	private int cellWidth;
	// 标题高度
	private int headHeight;
	/**
	 * Height of the extra region row, set equal to cellHeight in the constructor.
	 */
	private int regionHeight;

	// 显示区域所在X
	private int x;
	// 显示区域所在Y
	private int y;
	// 显示区域总宽
	private int width;
	// 显示区域总高
	private int height;

	/**
	 * rect covers the whole view; rectHead is the header strip, rectRegion exists only when
	 * addRegion ran before setRect, and rectContent is the row area below them.
	 */
	private Rectangle rect;
	private Rectangle rectHead;
	private Rectangle rectRegion;
	private Rectangle rectContent;

	/**
	 * Fling thresholds in dp per second; the constructor scales them to pixels with the display
	 * density.
	 */
	private static final int MINIMUM_FLING_VELOCITY = 50;
	private static final int MAXIMUM_FLING_VELOCITY = 4000;

	/**
	 * Body offsets in pixels. Drags clamp them to [mMinX, mMaxX] and [mMinY, mMaxY]; both maxima
	 * start at 0, so offsets are usually zero or negative, and mScrollY goes up to one cell
	 * positive only when a load row above is shown.
	 */
	protected int mScrollX;
	protected int mScrollY;

	/**
	 * Unit direction of the fling velocity, used to split the travelled distance into x and y
	 * parts.
	 */
	private float mCoeffX = 0.0f;
	private float mCoeffY = 1.0f;

	// Valid direction
	private int mDir;

	private boolean mFinished;

	/**
	 * Fling length in ms and its start on the AnimationUtils clock; computeScrollOffset compares
	 * the elapsed time with it.
	 */
	private int mDuration;
	private long mStartTime;
	private int mStartX;
	private int mStartY;
	private int mFinalX;
	private int mFinalY;
	private int mMinX;
	private int mMinY;
	private int mMaxX;
	private int mMaxY;
	private int mCurrX;
	private int mCurrY;
	/**
	 * Used by the SCROLL_MODE interpolation; in the code shown only extendDuration assigns it.
	 */
	private float mDurationReciprocal;
	private float mDeltaX;
	private float mDeltaY;
	private boolean mIsBeingDragged = false;
	private float mLastMotionX;
	private float mLastMotionY;
	private VelocityTracker mVelocityTracker;
	/**
	 * Deceleration in pixels per second squared, derived from gravity, screen density and scroll
	 * friction in the constructor.
	 */
	private final float mDeceleration;
	private float mViscousFluidScale;
	private float mViscousFluidNormalize;
	// Used for getCurrVelocity calculation
	private float mVelocity;
	private int mMinimumVelocity;
	private int mMaximumVelocity;

	/**
	 * When false the table pages its data: setData caps the held rows at 50 and addLoadItem adds
	 * load rows at the ends.
	 */
	private boolean isScroll;

	private Paint p1; // 字体画笔
	private Paint p2; // 字体画笔
	private Paint p3; // 画笔

	private int mColum; // 总行数

	// 表头
	private String[] headers = null;
	// 数据
	private Vector<String[]> data = null;
	// 代码
	private Vector<String> codes = null;

	// 颜色
	private Vector<int[]> colors = null;
	// 索引
	private Vector<Integer> ids = null;

	/**
	 * One field id per data column; type 1 setData replaces values in columns whose id matches one
	 * of five ids with TradeHelper display text.
	 */
	private String[] fields = null;

	/**
	 * Single row drawn in rectRegion; region_code keeps the raw last element as passed in, before
	 * the displayed copy is converted by getRealCode.
	 */
	private String[] region_data = null;

	private int[] region_colors = null;

	private String region_code = null;

	/**
	 * Stored by setThreeDimensionData and only handed back by the getters below.
	 */
	private String[][][] d3_data = null;

	private int[][][] d3_color = null;

	private int[] d3_ids = null;

	/**
	 * cellHeight times the row count; init uses it for mMinY and onInterceptTouch for the no-drag
	 * zone below the rows.
	 */
	private int dataHeight = 0;

	// 内容宽度
	private int dataWidth = 0;

	/**
	 * Zero-based indices of the first and last rows at least partly visible, recomputed by
	 * resetPosition; the paint loops draw only this range.
	 */
	private int mFirstPosition = 0;

	private int mLastPosition = 0;

	private int mFirstColum = 0;

	private int mLastColum = 0;

	private final int NORMAL_KIND = 0; // 默认模式

	private final int TITLE_KIND_HIDE = 1; // 停靠第一列

	private final int TITLE_KIND_STRETCH = 2; // 第一列伸缩

	/**
	 * One of NORMAL_KIND, TITLE_KIND_HIDE or TITLE_KIND_STRETCH; in TITLE_KIND_HIDE dispatchDraw
	 * draws only the header, and taps on the frozen header cell switch between the other two title
	 * kinds.
	 */
	private int mKind;

	/**
	 * One-based selected row, 0 meaning none; getSelection returns it minus one, and any drag
	 * clears it.
	 */
	private int mSelection = 0;

	/**
	 * Shown-column position of the sort column in the header; when canShownId is set it is mapped
	 * through it to a data column id.
	 */
	private int mHeadColum = 0;

	// 上下箭头
	private Bitmap bm_uparrow;
	private Bitmap bm_downarrow;

	/**
	 * Rotation in degrees of the loading icon, advanced 30 degrees by every paintLoadItem call, so
	 * one turn takes 12 frames.
	 */
	int trancelate = 0; // 加载图标旋转角度
	private int tAngle_W = 6; // 宽度
	private int tAngle_H = 10; // 高度

	/**
	 * When true the frozen column shows the name above the code from the row's last element, and
	 * that last column is not drawn as a body column.
	 */
	private boolean hasTwoRow = true;
	/**
	 * Maps a displayed column position to a data column index; ShownColumCount holds how many
	 * positions are shown.
	 */
	private byte[] canShownId = null;

	/**
	 * Indexed by data column id; true lets a header tap sort by that column through seqTable.
	 */
	private boolean[] canClick = null;
	private int ShownColumCount = 0;

	private String mTableName = "股票名称";
	private int mBackGroundResId;

	private int mHeadBackGroundResId;
	private Drawable drawable_background = null;

	private Drawable drawable_bg = null;

	private Bitmap drawable_highlight = null;

	private Bitmap drawable_headback = null;

	private Bitmap bm_loading = null;

	/**
	 * np1 draws the selected-row highlight and np2 the sort-column and title button; both need
	 * bitmaps that carry a nine-patch chunk.
	 */
	private NinePatch np1;

	private NinePatch np2;

	private boolean hasLoadItem_down = false;
	private boolean hasLoadItem_up = false;

	/**
	 * Offscreen bitmap, the size of the scaled loading icon, with its own canvas, where the icon
	 * is cleared and redrawn rotated each frame before being copied to the view.
	 */
	private Bitmap setoff = null;

	private Canvas canvas = null;

	/**
	 * Number of rows held and, from the first row, values per row; the last value of a row is its
	 * code.
	 */
	private int mDataLength = 0;
	// 数据基础长度，正常应对应 表头长度
	private int mDataEle_Length = 0;

	// 追加数据长度
	private int mAddDataLength = 0;

	/**
	 * Total rows available, set by setAllLength; showToast caps the shown range at it and
	 * hasMoreInfo compares mEndId with it.
	 */
	private int mAllLength = 0;

	private final int DIR_UP = 1;
	private final int DIR_DOWN = 2;
	private final int DIR_LEFT = 3;
	private final int DIR_RIGHT = 4;

	// 发送方向
	private int mSendType = 3;

	// 开始Item
	private int mBeginId;

	// 当前发送Item
	private int mSendId;

	// 结束Item
	private int mEndId;
	/**
	 * Rows fully or partly visible plus one, set by setRect; moveUpOneItem compares mFirstPosition
	 * with 50 minus this.
	 */
	private int rowsInPage;

	/**
	 * True while a page request is pending: resetPosition sends nothing more and the load rows are
	 * drawn; only forceSend clears it.
	 */
	private boolean isSend;

	private Rect r_head = null;

	private boolean isSelectOnRegion = false;

	/**
	 * Set by addRegion; it must be set before setRect, or onLayout, for rectRegion to exist.
	 */
	private boolean mAddRegion = false;

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TableLayoutTrade(Context context) {
		this(context, null, 0);
	}

	/**
	 * Styled attributes are read by index: 2 is the scroll flag, defaulting to true, 1 the table
	 * name, 3 the body background and 4 the header background, defaulting to shape08.
	 */
	public TableLayoutTrade(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		application = (WindowsManager) mContext;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DZHLayout);
		isScroll = a.getBoolean(2, true);
		mTableName = a.getString(1);
		mBackGroundResId = a.getResourceId(3, 0);
		mHeadBackGroundResId = a.getResourceId(4, R.drawable.shape08);
		a.recycle();

		float ppi = context.getResources().getDisplayMetrics().density
				* DisplayMetrics.DENSITY_DEFAULT;
		// Example: density 2 gives 320 ppi, and with a friction of 0.015 this is about 9.81 ×
		// 39.37 × 320 × 0.015 ≈ 1853 px/s².
		mDeceleration = SensorManager.GRAVITY_EARTH // g (m/s^2)
				* 39.37f // inch/meter
				* ppi // pixels per inch
				* ViewConfiguration.getScrollFriction();

		p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		p1.setTextSize(Globe.stockPondFontNormal);
		p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		p2.setTextSize(Globe.subMenuFontWidth);
		p2.setFakeBoldText(true);
		p3 = new Paint();

		final ViewConfiguration configuration = ViewConfiguration
				.get(mContext);

		final DisplayMetrics metrics = context.getResources()
				.getDisplayMetrics();
		final float density = metrics.density;

		// Adding 0.5 rounds to the nearest pixel; at density 2 the thresholds are 100 and 8000
		// px/s.
		mMinimumVelocity = (int) (MINIMUM_FLING_VELOCITY * density + 0.5f);
		mMaximumVelocity = (int) (MAXIMUM_FLING_VELOCITY * density + 0.5f);
		mTouchSlop = configuration.getScaledTouchSlop();

		// cellWidth is a fixed column step, separate from the measured mCellWidth values.
		cellWidth = Globe.stockPondFontNormal * 4 + 10;
		cellHeight = Globe.TableCell_H;
		headHeight = Globe.TableHead_H;
		regionHeight = cellHeight;

		mCurrX = 0;
		mCurrY = 0;

		data = new Vector<String[]>();
		colors = new Vector<int[]>();
		codes = new Vector<String>();
		ids = new Vector<Integer>();

		// One Toast is created here and reused; showToast cancels it before setting new text so
		// the messages replace each other.
		to = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		// Must run after cellHeight and mHeadBackGroundResId are set, since the loading icon is
		// scaled by cellHeight and the header drawable uses that resource id.
		init_Drawable();
	}

	public void init_Drawable() {

		drawable_highlight = BaseFuction.createBitmap_normal(
				application.getResources(), R.drawable.highlight_pressed);
		drawable_headback = BaseFuction.createBitmap_normal(
				application.getResources(), R.drawable.btn4_down);
		drawable_bg = BaseFuction.createDrawable(application.getResources(),
				mHeadBackGroundResId);
		if (mBackGroundResId != 0)
			drawable_background = BaseFuction.createDrawable(
					application.getResources(), mBackGroundResId);

		np1 = new NinePatch(drawable_highlight,
				drawable_highlight.getNinePatchChunk(), null);
		np2 = new NinePatch(drawable_headback,
				drawable_headback.getNinePatchChunk(), null);

		bm_uparrow = BaseFuction.createBitmap_normal(
				application.getResources(), R.drawable.zfpx_arrow);
		bm_downarrow = BaseFuction.createBitmap_normal(
				application.getResources(), R.drawable.dfpx_arrow);
		bm_loading = BaseFuction.createBitmap_normal(application.getResources(),
				R.drawable.loading);
		// The icon is scaled so that 30 px maps to one row height; with cellHeight 45 the scale is
		// 1.5.
		float s = (float) cellHeight / 30;
		bm_loading = BaseFuction.setBitmapScale(bm_loading, s, s);
		setoff = Bitmap.createBitmap(bm_loading.getWidth(),
				bm_loading.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(setoff);
		canvas.drawBitmap(bm_loading, 0, 0, p3);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

	}

	// 每列的起始位置与宽度
	private int[][] mCellWidth;

	/**
	 * Derives the column count, content width and height, and the scroll bounds from the held
	 * rows; it does nothing when there are no rows. mCellWidth must exist, so setHeaders must come
	 * first. dataWidth sums the widths of the shown columns, skipping canShownId entries beyond
	 * mCellWidth. Only mScrollX is clamped into the new bounds here; mScrollY is left for the
	 * caller.
	 */
	public void init() {
		if (data != null && data.size() != 0) {
			mDataEle_Length = data.elementAt(0).length;
			mDataLength = data.size();

			if (canShownId == null)
				ShownColumCount = mDataEle_Length;

			if (hasTwoRow) {
				dataWidth = 0;
				if (canShownId == null) {
					for (int k = 0; k < ShownColumCount
							&& k < mCellWidth.length; k++)
						dataWidth += mCellWidth[k][1];
				} else {
					for (int k = 0; k < ShownColumCount; k++) {
						int id = canShownId[k];
						if (id < mCellWidth.length)
							dataWidth += mCellWidth[id][1];
					}
				}
			} else {
				dataWidth = 0;
				if (canShownId == null)
					for (int k = 0; k <= ShownColumCount
							&& k < mCellWidth.length; k++) {
						dataWidth += mCellWidth[k][1];
					}
				else {
					for (int k = 0; k <= ShownColumCount
							&& k < mCellWidth.length; k++) {
						int id = canShownId[k];
						if (id < mCellWidth.length)
							dataWidth += mCellWidth[id][1];
					}
				}
			}
			dataHeight = cellHeight * mDataLength;

			mMaxX = 0;
			// Example: x 0, width 480 and dataWidth 800 give mMinX −320, which scrolls the last
			// column to the right edge; content narrower than the view allows no horizontal
			// scroll.
			if (dataWidth > width)
				mMinX = x - (dataWidth - width);
			else
				mMinX = mMaxX;

			mMaxY = 0;
			int Hi = 0;
			if (rectContent != null)
				Hi = rectContent.getHeight();

			// Example: 20 rows of 40 px is 800 px against 600 px of content, so mMinY is −200;
			// rows that fit leave mMinY equal to mMaxY and vertical scrolling off.
			if (dataHeight > Hi)
				mMinY = 0 - (dataHeight - Hi);
			else
				mMinY = mMaxY;

			// 防止宽度变化过程中的错位
			if (mScrollX > mMaxX)
				mScrollX = mMaxX;
			else if (mScrollX < mMinX)
				mScrollX = mMinX;

		}
	}

	/**
	 * Each layout recomputes the areas from the given rectangle. Example for rowsInPage: height
	 * 600 and header 40 leave 560 px; with 40 px rows that divides evenly, giving 14 + 1 = 15,
	 * while 570 px would give 14 + 2 = 16.
	 */
	public void setRect(Rectangle rect_) {
		rect = rect_;
		x = rect.x;
		y = rect.y;
		width = rect.width;
		height = rect.height;
		rectHead = new Rectangle(x, y, width, headHeight);
		rectContent = new Rectangle(x, y + headHeight, width, height
				- headHeight);
		r_head = new Rect(x, y, x + width, y + headHeight);

		if (rectContent.height % cellHeight == 0) {
			rowsInPage = (rectContent.height / cellHeight) + 1;
		} else {
			rowsInPage = (rectContent.height / cellHeight) + 2;
		}

		// With a region row the content area moves down by regionHeight and shrinks by the same
		// amount, so rowsInPage is recomputed.
		if (mAddRegion) {
			rectRegion = new Rectangle(x, y + headHeight, width, regionHeight);
			rectContent = new Rectangle(x, y + headHeight + regionHeight,
					width, height - headHeight - regionHeight);
			if (rectContent.height % cellHeight == 0) {
				rowsInPage = (rectContent.height / cellHeight) + 1;
			} else {
				rowsInPage = (rectContent.height / cellHeight) + 2;
			}
		}

	}

	public void addRegion() {
		mAddRegion = true;
	}

	public void setItemNum(int i) {
		mColum = i;
	}

	/**
	 * Adds load-row space only in paging mode: below when rows beyond mEndId exist, above when
	 * mBeginId is past the first row. Each flag widens the scroll bounds by one cell so the user
	 * can drag onto the load row, which makes resetPosition request the next page. setData runs
	 * init just before this, so the bounds are rebuilt and the extra cell is not added twice.
	 */
	public void addLoadItem() {

		hasLoadItem_down = false;
		hasLoadItem_up = false;

		if (!isScroll) {
			if (mEndId < mAllLength - 1)
				hasLoadItem_down = true;
			if (mBeginId > 0)
				hasLoadItem_up = true;
		}

		if (hasLoadItem_down)
			mMinY -= cellHeight;
		if (hasLoadItem_up)
			mMaxY += cellHeight;
		resetPosition();
	}

	/**
	 * Draw order matters: background, then header, selection highlight and frozen column, then
	 * body and region. computeScroll runs last and posts another invalidate while a fling is
	 * running, so the draw loop drives the animation.
	 */
	public void dispatchDraw(Canvas g) {
		super.dispatchDraw(g);

		if (mBackGroundResId != 0) {
			drawable_background.setBounds(new Rect(0, 0, width, height));// 列表位置
			drawable_background.draw(g); // 显示背景
		}

		paintHead(g);

		if (mKind == NORMAL_KIND || mKind == TITLE_KIND_STRETCH) {
			paintContent(g);
			paintRegion(g);
			computeScroll();
		}
	}

	/**
	 * Draws the region row: the first cell unclipped at the left, then every later value except
	 * the last, which is the code, clipped to the right of the frozen column and shifted by
	 * mScrollX like the body.
	 */
	public void paintRegion(Canvas g) {
		if (rectRegion == null || region_data == null || mCellWidth == null
				|| width == 0 || height == 0)
			return;
		g.save();
		if (isSelectOnRegion) {
			int yy = rectRegion.getY();
			RectF r1 = new RectF(x, yy, width, rectRegion.getHeight() + yy);
			np1.draw(g, r1);
		}
		int rl = x + mCellWidth[0][1];
		int rr = x + width;
		int rt = rectRegion.getY();
		int rb = rt + rectRegion.getHeight();

		paintCell(g, mCellWidth[0][1], region_data[0], x, rt, 1, region_colors[0]);

		g.clipRect(new Rect(rl, rt, rr, rb));
		for (int j = 1; j < region_data.length && j < region_data.length - 1; j++) {

			String text = region_data[j];
			int align = 1;
			int color = region_colors[j];

			paintCell(g, mCellWidth[j][1], text, x + mScrollX
					+ mCellWidth[j][0], rt, align, color);

		}

		g.restore();

		// BaseFuction.mPaint is shared, so the 2 px stroke of the separator is set back to 1
		// afterwards.
		BaseFuction.mPaint.setStrokeWidth(2);
		BaseFuction.drawLine(x, rb, width, rb, 0xff888888, g);
		BaseFuction.mPaint.setStrokeWidth(1);
	}

	public void paintHead(Canvas g) {
		if (width == 0 || height == 0 || mCellWidth == null)
			return;

		int x_ = mScrollX;
		int y_ = mScrollY;

		if (mKind == NORMAL_KIND || mKind == TITLE_KIND_STRETCH) {
			// The highlight is drawn before the text so the cells paint over it. Example:
			// mSelection 3, 40 px rows, mScrollY −40 and content top 40 give yy = 40 + 80 − 40 =
			// 80.
			if (data != null && !isSelectOnRegion && mDataLength > 0
					&& mSelection > 0 && mSelection <= data.size()) {
				int yy = rectContent.getY() + ((mSelection - 1) * (cellHeight) + y_);
				RectF r1 = new RectF(x, yy, width, cellHeight + yy);
				np1.draw(g, r1);
			}
		} else if (mKind == TITLE_KIND_STRETCH) {
			BaseFuction.fillRect(x, y, width, height, 0xff000000, g);
		}

		drawable_bg.setBounds(r_head);
		drawable_bg.draw(g);

		int rl = mCellWidth[0][1];
		int rr = rl + width;
		int rt = y;
		int rb = rt + headHeight;

		// Header labels for columns from position 1 onward, clipped right of the frozen column and
		// shifted by mScrollX; in two-row mode without a column map the last header, the code, is
		// skipped. Labels are centred, except a clickable sort column, which gets the np2 button,
		// left-aligned text and an up arrow when mTurn is 0, otherwise a down arrow.
		if (mKind != TITLE_KIND_HIDE) {
			g.save();

			g.clipRect(new Rect(rl, rt, rr, rb));

			p1.setFakeBoldText(false);
			for (int j = 1; j < headers.length
					&& (!hasTwoRow || canShownId != null || j < headers.length - 1)
					&& (canShownId == null || j < canShownId.length); j++) {
				int color = 0xffffffff;
				String text;
				if (canShownId != null)
					text = headers[canShownId[j]];
				else
					text = headers[j];

				p1.setColor(color);
				int sw = BaseFuction.stringWidthWithPaint(text, p1);

				int xx = 0;
				if (mHeadColum == j) {
					int id = mHeadColum;
					if (canShownId != null)
						id = canShownId[mHeadColum];
					if (canClick != null && canClick[id]) {
						RectF r1 = new RectF(x + x_ + mCellWidth[id][0], y, x
								+ x_ + mCellWidth[id][0] + mCellWidth[id][1], y
								+ headHeight);
						np2.draw(g, r1);
						xx = x + x_ + mCellWidth[j][0] + 2;
						if (mTurn == 0) {
							BaseFuction
									.drawBitmap(
											bm_uparrow,
											xx + sw + 2,
											y
													+ ((headHeight - bm_uparrow
															.getHeight()) >> 1),
											g);
						} else {
							BaseFuction
									.drawBitmap(
											bm_downarrow,
											xx + sw + 2,
											y
													+ ((headHeight - bm_downarrow
															.getHeight()) >> 1),
											g);
						}
					} else {
						xx = x + x_ + mCellWidth[j][0]
								+ ((mCellWidth[j][1] - sw) >> 1);
					}
				} else {
					xx = x + x_ + mCellWidth[j][0]
							+ ((mCellWidth[j][1] - sw) >> 1);
				}
				BaseFuction.drawStringWithP(text, xx, y
						+ ((headHeight - Globe.stockPondFontNormal) >> 1),
						Align.LEFT, g, p1);
			}

			g.restore();
		}

		p1.setFakeBoldText(false);
		p1.setColor(0xffffffff);

		// Title cell over the frozen column: a right-pointing triangle in TITLE_KIND_HIDE, a
		// downward one in TITLE_KIND_STRETCH, and plain centred text otherwise. The triangle side
		// is 5/9 of the font size, for example 10 px for an 18 px font.
		if (mKind == TITLE_KIND_HIDE) {
			RectF r1 = new RectF(x, y, x + mCellWidth[0][1] + 8, y + headHeight);
			np2.draw(g, r1);
			int tw = (Globe.stockPondFontNormal * 5) / 9;
			int stw = BaseFuction.stringWidthWithPaint(mTableName, p1);
			int xx = x
					+ ((mCellWidth[0][1] + 8 - 2 - tw - stw) >> 1);
			int yy = y + ((cellHeight - tw) >> 1);
			BaseFuction.mPaint.setColor(0xffff9c00);
			BaseFuction.fillTriangle(xx, yy, xx, yy + tw, xx + tw, yy
					+ (tw >> 1), g);
			BaseFuction
					.drawStringWithP(mTableName, xx + tw + 2, y
							+ ((headHeight - Globe.stockPondFontNormal) >> 1),
							Align.LEFT, g, p1);
		} else if (mKind == TITLE_KIND_STRETCH) {
			RectF r1 = new RectF(x, y, x + mCellWidth[0][1] + 8, y + headHeight);
			np2.draw(g, r1);
			int tw = (Globe.stockPondFontNormal * 5) / 9;
			int stw = BaseFuction.stringWidthWithPaint(mTableName, p1);

			int xx = x
					+ ((mCellWidth[0][1] + 8 - 2 - tw - stw) >> 1);
			int yy = y + ((cellHeight - tw) >> 1);
			BaseFuction.mPaint.setColor(0xffff9c00);
			BaseFuction.fillTriangle(xx, yy, xx + tw, yy, xx + (tw >> 1), yy
					+ tw, g);
			BaseFuction
					.drawStringWithP(mTableName, xx + tw + 2, y
							+ ((headHeight - Globe.stockPondFontNormal) >> 1),
							Align.LEFT, g, p1);
		} else {
			int xx = x + mCellWidth[0][1] / 2;
			BaseFuction.drawStringWithP(mTableName, xx, y + ((headHeight - Globe.stockPondFontNormal)>>1),
							Align.CENTER, g, p1);
		}

		if (data == null || data.size() == 0 || mKind == TITLE_KIND_HIDE)
			return;

		// Frozen first column: clipped to its own width below the header and moved only by
		// mScrollY, so it stays put during horizontal scrolling. Rows with no values, as added by
		// addOneItem, are skipped.
		rl = x;
		rr = rl + mCellWidth[0][1];
		rt = rectContent.getY();
		rb = y + height;

		g.save();
		g.clipRect(new Rect(rl, rt, rr, rb));

		int len = mLastPosition;
		if (len > mDataLength - 1)
			len = mDataLength - 1;

		for (int j = mFirstPosition; j <= len && j < mDataLength; j++) {
			
			if (data.elementAt(j).length > 0) {
				String text = data.elementAt(j)[0];
				int align = 1;
				int color = colors.elementAt(j)[0];
				String code = data.elementAt(j)[mDataEle_Length - 1];

				if (!hasTwoRow) {
					paintCell(g, mCellWidth[0][1], text, x, rt + y_ + cellHeight
							* j, align, color);
				} else {
					paintItem(g, mCellWidth[0][1], text, code, x, rt + y_ + cellHeight
							* j, align, color,0xffededed);
				}
			}
		}

		g.restore();

		// Row separators span the full width; j + 1 puts each line on the bottom edge of row j.
		rl = x;
		rr = x + width;

		g.save();
		g.clipRect(new Rect(rl, rt, rr, rb));

		for (int j = mFirstPosition; j <= len && len >= 0; j++) {
			BaseFuction.drawLine(x, rt + y_ + cellHeight * (j + 1), width, rt
					+ y_ + cellHeight * (j + 1), 0xff444444, g);
		}
		g.restore();
	}

	/**
	 * Draws the body columns from position 1 onward for the visible rows only, clipped below the
	 * header and right of the frozen column and offset by both scroll values. In two-row mode
	 * without a column map the loop stops before the last column, which holds the code shown in
	 * the frozen column.
	 */
	public void paintContent(Canvas g) {
		if (data == null || data.size() == 0 || width == 0 || height == 0)
			return;
		g.save();

		// 限制点内容区域滑动
		int rl, rr, rt, rb;
		rl = mCellWidth[0][1];
		rr = rl + width;
		rt = rectContent.getY();
		rb = y + height;
		g.clipRect(new Rect(rl, rt, rr, rb));

		int x_ = mScrollX;
		int y_ = mScrollY;

		for (int i = 1; i < headers.length
				&& (canShownId == null || i < canShownId.length); i++) {
			if (i == 0)
				continue;
			if (hasTwoRow)
				if (canShownId == null && i >= ShownColumCount - 1)
					break;

			for (int j = mFirstPosition; j <= mLastPosition && j < mDataLength; j++) {
				
				if (data.elementAt(j).length > 0) {
					String text;
					int align, color, cw;
					if (canShownId != null) {
						text = data.elementAt(j)[canShownId[i]];
						align = 1;
						color = colors.elementAt(j)[canShownId[i]];
						cw = mCellWidth[canShownId[i]][1];
					} else {
						text = data.elementAt(j)[i];
						align = 1;
						color = colors.elementAt(j)[i];
						cw = mCellWidth[i][1];
					}
					paintCell(g, cw, text, x + x_ + mCellWidth[i][0], rt + y_
							+ cellHeight * j, align, color);
				}
			}
		}
		g.restore();

		// Load rows are drawn only while a request is pending: one below the last row once it is
		// in view, or one above the first row when the content has been pulled down past the top.
		if (isSend) {
			// 载入更多数据
			if (hasLoadItem_down && mLastPosition >= mDataLength) {
				paintLoadItem(g, x, rt + y_ + cellHeight * mDataLength);
				BaseFuction.drawLine(x, rt + y_ + cellHeight * (mDataLength + 1), width,
						rt + y_ + cellHeight * (mDataLength + 1), 0xffffff00, g);
			}
			// 上载
			if (hasLoadItem_up && mScrollY > 0 && mFirstPosition == 0) {
				paintLoadItem(g, x, rt + y_ - cellHeight);
				BaseFuction.drawLine(x, rt + y_, width, rt + y_, 0xffffff00, g);
			}
		}
		// Cyan triangles at the header's right edge and next to the frozen column hint that the
		// table scrolls sideways.
		paintTriangle(1, x + width - tAngle_W, y + 1, tAngle_W, tAngle_H, g);
		paintTriangle(0, x + mCellWidth[0][1] + 1, y + 1, tAngle_W, tAngle_H,
				g);
	}

	/**
	 * Type 0 points left with its tip at x; any other type points right with its tip at x + w; the
	 * vertices are moved in by 1 px.
	 */
	private void paintTriangle(int type, int x, int y, int w, int h, Canvas g) {

		int x1, y1, x2, y2, x3, y3;
		if (type == 0) {
			x1 = x;
			y1 = y + h / 2;
			x2 = x + w;
			y2 = y;
			x3 = x2;
			y3 = y2 + h;

			BaseFuction.mPaint.setColor(0xff00ffff);
			BaseFuction.fillTriangle(x1 + 1, y1, x2, y2 + 1, x3, y3 - 1, g);
		} else {
			x2 = x;
			y2 = y;
			x3 = x2;
			y3 = y + h;
			x1 = x + w;
			y1 = y + h / 2;

			BaseFuction.mPaint.setColor(0xff00ffff);
			BaseFuction.fillTriangle(x1 - 1, y1, x2 + 1, y2 + 1, x3 + 1,
					y3 - 1, g);
		}
	}

	// align: 1 居中, 8 右对齐, 其他 左对齐
	private void paintCell(Canvas g, int columWidth, String text, int _x,
			int _y, int align, int color) {
		// The text sits (cellHeight − font size) / 2 below the row top, which centres it
		// vertically for the font size in Globe.
		if (text != null) {
			p1.setFakeBoldText(true);
			p1.setColor(color);
			int xx = _x;
			if (align == 1) {
				xx = _x + columWidth / 2;
				BaseFuction.drawStringWithP(text, xx, _y
						+ ((cellHeight - Globe.stockPondFontNormal) / 2),
						Align.CENTER, g, p1);
			} else if (align == 8) {
				xx = _x + columWidth;
				BaseFuction.drawStringWithP(text, xx, _y
						+ ((cellHeight - Globe.stockPondFontNormal) / 2),
						Align.RIGHT, g, p1);
			} else {
				BaseFuction.drawStringWithP(text, xx, _y
						+ ((cellHeight - Globe.stockPondFontNormal) / 2),
						Align.LEFT, g, p1);
			}
		}
	}

	/**
	 * Two-line cell: the name with p1 4 px below the row top and the code with the smaller p2 4 px
	 * above the row bottom, both centred in the column.
	 */
	private void paintItem(Canvas g, int columWidth, String text, String code,
			int _x, int _y, int align, int color1, int color2) {
		if (text != null && code != null) {
			p1.setFakeBoldText(false);
			p1.setColor(color1);
			p2.setColor(color2);
			int xx = _x + columWidth / 2;
			BaseFuction.drawStringWithP(text, xx, _y + 4, Align.CENTER, g, p1);
			BaseFuction.drawStringWithP(code, xx,  _y + cellHeight - 4 - Globe.subMenuFontWidth,
							Align.CENTER, g, p2);
		}
	}

	/**
	 * Each call clears setoff, redraws the icon rotated about its centre and copies it in place,
	 * with the label to its right; corners of the rotated icon that leave setoff are cut off.
	 */
	private void paintLoadItem(Canvas g, int x, int y) {
		g.save();

		String title = "载入中...";
		p1.setColor(0xffffffff);
		BaseFuction.drawStringWithP(title, bm_loading.getWidth() + x, y
				+ ((cellHeight - Globe.stockPondFontNormal) >> 1), Align.LEFT,
				g, p1);
		setoff.eraseColor(0);
		canvas.save();
		canvas.rotate(trancelate, setoff.getWidth() / 2, setoff.getHeight() / 2);
		trancelate = (trancelate + 30) % 360;
		canvas.drawBitmap(bm_loading, 0, 0, p3);
		canvas.restore();
		g.drawBitmap(setoff, x, y, p3);
		g.restore();

	}

	public final boolean isFinished() {
		return mFinished;
	}

	public final void forceFinished(boolean finished) {
		mFinished = finished;
	}

	public final int getDuration() {
		return mDuration;
	}

	public final int getCurrX() {
		return mCurrX;
	}

	public final int getCurrY() {
		return mCurrY;
	}

	/**
	 * Velocity falls linearly, v - a·t. timePassed is in ms, so the divisor is 1000.
	 */
	public float getCurrVelocity() {
		return mVelocity - mDeceleration * timePassed() / 1000.0f;
	}

	public final int getStartX() {
		return mStartX;
	}

	public final int getStartY() {
		return mStartY;
	}

	public final int getFinalX() {
		return mFinalX;
	}

	public final int getFinalY() {
		return mFinalY;
	}

	/**
	 * Call this when you want to know the new location. If it returns true, the
	 * animation is not yet finished.
	 */
	public boolean computeScrollOffset() {
		// In FLING_MODE a fling that starts at an edge in its own direction is stopped at once,
		// the offset snapped to that edge and a toast shown for vertical flings. Otherwise the
		// distance is v·t − a·t²/2, split by the direction coefficients and clamped. Example: v
		// 2000 px/s and a 2000 px/s² last 1000 ms, and at 0.5 s the distance is 1000 − 250 = 750
		// px. When time runs out the final point is copied and true is returned once more, so
		// computeScroll applies it.
		if (mFinished) {
			return false;
		}

		int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
		if (timePassed < mDuration) {
			switch (mMode) {
			case SCROLL_MODE:
				float sc = (float) timePassed * mDurationReciprocal;
				sc = viscousFluid(sc);
				mCurrX = mStartX + Math.round(sc * mDeltaX);
				mCurrY = mStartY + Math.round(sc * mDeltaY);
				break;
			case FLING_MODE:
				if (mScrollX >= mMaxX && mDir == DIR_RIGHT) {
					mScrollX = mMaxX;
					resetPosition();
					abortAnimation();
					return false;
				}
				if (mScrollX <= mMinX && mDir == DIR_LEFT) {
					mScrollX = mMinX;
					resetPosition();
					abortAnimation();
					return false;
				}
				if (mScrollY <= mMinY && mDir == DIR_UP) {
					mScrollY = mMinY;
					resetPosition();
					abortAnimation();
					showToast();
					return false;
				}
				if (mScrollY >= mMaxY && mDir == DIR_DOWN) {
					mScrollY = mMaxY;
					resetPosition();
					abortAnimation();
					showToast();
					return false;
				}

				final float t = timePassed / 1000.0f; // ms->s
				final float s = mVelocity * t - mDeceleration * t * t / 2.0f;
				mCurrX = mStartX + Math.round(mCoeffX * s);
				mCurrX = Math.min(mCurrX, mMaxX);
				mCurrX = Math.max(mCurrX, mMinX);

				mCurrY = mStartY + Math.round(mCoeffY * s);
				mCurrY = Math.min(mCurrY, mMaxY);
				mCurrY = Math.max(mCurrY, mMinY);
				break;
			}
		} else {
			if (mDir == DIR_UP || mDir == DIR_DOWN)
				showToast();
			mCurrX = mFinalX;
			mCurrY = mFinalY;
			mFinished = true;
		}
		return true;
	}

	private int mMode;

	/**
	 * Copies the scroller position into the scroll offsets and recomputes the visible rows only
	 * when it moved; postInvalidate keeps frames coming until computeScrollOffset returns false.
	 */
	public void computeScroll() {
		if (computeScrollOffset()) {
			int oldX = mScrollX;
			int oldY = mScrollY;
			final int x = getCurrX();
			final int y = getCurrY();

			if (x != oldX || y != oldY) {
				mScrollX = x;
				mScrollY = y;
				resetPosition();
			}
			postInvalidate(); // So we draw again
		}

	}

	/**
	 * The direction comes from the larger velocity axis; the duration is v / a seconds and the
	 * distance v² / 2a. Example: v 3000 px/s and a 1500 px/s² give 2000 ms and 3000 px, then the
	 * end point is clamped into the scroll bounds. onTouchEvent passes one axis as zero, so each
	 * coefficient is ±1 or 0.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY) {
		mMode = FLING_MODE;
		mFinished = false;
		final float velocity = (float) Math.hypot(velocityX, velocityY);
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX < 0) {
				mDir = DIR_LEFT;
			} else {
				mDir = DIR_RIGHT;
			}
		} else {
			if (velocityY < 0) {
				mDir = DIR_UP;
			} else {
				mDir = DIR_DOWN;
			}
		}
		mVelocity = velocity;
		mDuration = (int) (1000.0f * velocity / mDeceleration);
		mStartTime = AnimationUtils.currentAnimationTimeMillis();
		mStartX = startX;
		mStartY = startY;

		mCoeffX = velocity == 0 ? 1.0f : velocityX / velocity;
		mCoeffY = velocity == 0 ? 1.0f : velocityY / velocity;

		int totalDistance = (int) (velocity * velocity / (2 * mDeceleration));

		mFinalX = Math.round(totalDistance * mCoeffX) + startX;
		mFinalX = Math.min(mFinalX, mMaxX);
		mFinalX = Math.max(mFinalX, mMinX);

		mFinalY = Math.round(totalDistance * mCoeffY) + startY;
		mFinalY = Math.min(mFinalY, mMaxY);
		mFinalY = Math.max(mFinalY, mMinY);

	}

	private float viscousFluid(float x) {
		x *= mViscousFluidScale;
		if (x < 1.0f) {
			x -= (1.0f - (float) Math.exp(-x));
		} else {
			float start = 0.36787944117f; // 1/e == exp(-1)
			x = 1.0f - (float) Math.exp(1.0f - x);
			x = start + x * (1.0f - start);
		}
		x *= mViscousFluidNormalize;
		return x;
	}

	/**
	 * Jumps to the end point and sets mDir to 0, so a following resetPosition cannot start a page
	 * request.
	 */
	public void abortAnimation() {
		mCurrX = mFinalX;
		mCurrY = mFinalY;
		mFinished = true;

		mDir = 0;
	}

	/**
	 * Zeroes the offsets and end points before aborting, so abortAnimation copies 0 into the
	 * current position too; the revert methods below do the same for one axis.
	 */
	public void revertAllPosition() {
		mFinalX = 0;
		mFinalY = 0;
		mScrollX = 0;
		mScrollY = 0;
		abortAnimation();
		resetPosition();
	}

	public void revertXPosition() {
		mFinalX = 0;
		mScrollX = 0;
		abortAnimation();
		resetPosition();
	}

	public void revertYPosition() {
		mFinalY = 0;
		mScrollY = 0;
		abortAnimation();
		resetPosition();
	}

	/**
	 * Empties all four parallel vectors; the scroll bounds and dataHeight keep their old values
	 * until init runs again.
	 */
	public void removeData() {
		if (data != null) {
			data.removeAllElements();
			colors.removeAllElements();
			codes.removeAllElements();
			ids.removeAllElements();
			mDataLength = 0;
		}
	}

	/**
	 * Makes the run last extend ms beyond the time already passed and resets the reciprocal used
	 * by SCROLL_MODE.
	 */
	public void extendDuration(int extend) {
		final int passed = timePassed();
		mDuration = passed + extend;
		mDurationReciprocal = 1.0f / mDuration;
		mFinished = false;
	}

	public int timePassed() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
	}

	/**
	 * Moves the end point and recomputes the delta that SCROLL_MODE interpolates over.
	 */
	public void setFinalX(int newX) {
		mFinalX = newX;
		mDeltaX = mFinalX - mStartX;
		mFinished = false;
	}

	public void setFinalY(int newY) {
		mFinalY = newY;
		mDeltaY = mFinalY - mStartY;
		mFinished = false;
	}

	/**
	 * Does no clamping; onTouchEvent checks the bounds before it calls scrollBy.
	 */
	public void scrollTo(int x, int y) {
		if (mScrollX != x || mScrollY != y) {
			mMode = SCROLL_MODE;
			mScrollX = x;
			mScrollY = y;
			resetPosition();
		}
	}

	public void scrollBy(int x, int y) {
		// Vertical movement takes priority when both deltas are set; a call with both zero records
		// DIR_LEFT.
		if (y > 0)
			mDir = DIR_DOWN;
		else if (y < 0)
			mDir = DIR_UP;
		else if (x > 0)
			mDir = DIR_RIGHT;
		else
			mDir = DIR_LEFT;
		scrollTo(mScrollX + x, mScrollY + y);
	}

	/**
	 * Only updates and returns mIsBeingDragged. A move past the touch slop on its dominant axis
	 * starts a drag, horizontal only in NORMAL_KIND; a down during a running fling counts as
	 * dragging so the finger catches the motion.
	 */
	public boolean onInterceptTouch(MotionEvent ev) {
		/*
		 * This method JUST determines whether we want to intercept the motion.
		 */

		/*
		 * Shortcut the most recurring case: the user is in the dragging state
		 * and he is moving his finger. We want to intercept this motion.
		 */
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (mIsBeingDragged)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// 内容不足一屏时，数据区以下不拖动
			if (mMinY == mMaxY && y > rectContent.getY() + dataHeight) {
				mIsBeingDragged = false;
				break;
			}
			final int yDiff = (int) Math.abs(y - mLastMotionY);
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			if (xDiff > yDiff) {
				if (mKind == NORMAL_KIND) {
					if (xDiff > mTouchSlop) {
						// Scroll if the user moved far enough along the X axis
						mIsBeingDragged = true;
					}
				}
			} else if (xDiff <= yDiff) {
				if (yDiff > mTouchSlop) {
					mIsBeingDragged = true;
				}
			}
			break;

		case MotionEvent.ACTION_DOWN:
			// Remember where the motion event started
			mLastMotionX = x;

			mLastMotionY = y;
			mIsBeingDragged = !isFinished();

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			mIsBeingDragged = false;
			break;
		}

		return mIsBeingDragged;
	}

	/**
	 * mVelocityTracker gets every event, even outside rect, where the event is consumed without
	 * other handling. Down stops a running fling and enters DOWN_MODE, so an up without any drag
	 * is handled as a tap.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		// Don't handle edge touches immediately -- they may actually belong
		// to one of our descendants.
		if ((ev.getAction() == MotionEvent.ACTION_DOWN)
				&& (ev.getEdgeFlags() != 0)) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		if (!rect.contains((int) x, (int) y)) {
			return true;
		}

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			onInterceptTouch(ev);

			if (!isFinished())
				abortAnimation();

			mMode = DOWN_MODE;
			// Remember where the motion event started
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE:
			// Scroll to follow the motion event

			onInterceptTouch(ev);

			if (mIsBeingDragged) {
				final int deltaX = (int) (-mLastMotionX + x);
				final int deltaY = (int) (-mLastMotionY + y);
				mLastMotionX = x;
				mLastMotionY = y;

				// Moves only along the larger delta. At an edge the offset is snapped and mDir
				// reset to 0 so resetPosition sends nothing; inside the bounds scrollBy records
				// the direction that may trigger paging.
				if (Math.abs(deltaX) >= Math.abs(deltaY)) {
					if (mScrollX + deltaX >= mMaxX && deltaX >= 0) {
						mScrollX = mMaxX;
						resetPosition();
						mDir = 0;
					} else if (mScrollX + deltaX <= mMinX && deltaX < 0) {
						mScrollX = mMinX;
						resetPosition();
						mDir = 0;
					} else {
						scrollBy(deltaX, 0);
					}
				} else {
					if (mScrollY + deltaY >= mMaxY && deltaY >= 0) {
						mScrollY = mMaxY;
						resetPosition();
						mDir = 0;
					} else if (mScrollY + deltaY <= mMinY && deltaY < 0) {
						mScrollY = mMinY;
						resetPosition();
						mDir = 0;
					} else {
						scrollBy(0, deltaY);
					}
				}

				mSelection = 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity in px per second, capped at mMaximumVelocity; a fling starts only along
				// the faster axis and only above mMinimumVelocity.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

				int initialVelocityX = (int) velocityTracker.getXVelocity();
				int initialVelocityY = (int) velocityTracker.getYVelocity();

				if (Math.abs(initialVelocityX) > Math.abs(initialVelocityY)) {
					if (Math.abs(initialVelocityX) > mMinimumVelocity) {
						fling(mScrollX, mScrollY, initialVelocityX, 0);
					}
				} else {
					if (Math.abs(initialVelocityY) > mMinimumVelocity) {
						fling(mScrollX, mScrollY, 0, initialVelocityY);
					}
				}
				mIsBeingDragged = false;
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mSelection = 0;

				// Without a fling, a vertical drag still reports the shown row range.
				if (mMode != FLING_MODE) {
					if (mDir == DIR_DOWN || mDir == DIR_UP)
						showToast();
				}
			} else if (mMode == DOWN_MODE) {
				findMotionRow((int) x, (int) y);
			}
			mIsBeingDragged = false;
			break;
		}

		postInvalidate();
		return true;
	}

	/**
	 * Routes a tap by area. In NORMAL_KIND a header tap picks a sort column, a region tap opens
	 * the region view and a content tap selects a row and calls goToMinute. In the title kinds a
	 * tap on the frozen header cell toggles between HIDE and STRETCH, and rows can be picked only
	 * in STRETCH.
	 */
	public void findMotionRow(int x, int y) {
		if (mKind == NORMAL_KIND) {
			if (rectHead.contains(x, y)) {
				// Maps the tap to a column index with the measured column widths. A tap on a
				// boundary goes to the column on the left.
				if (x > mCellWidth[0][1])
					mHeadColum = findHeadColum(x - mScrollX);
				else
					mHeadColum = 0;
				selectHeadColum();
				isSelectOnRegion = false;
			} else if (rectRegion != null && rectRegion.contains(x, y)) {
				isSelectOnRegion = true;
				application.goToRegion();
			} else if (rectContent.contains(x, y)) {
				// mSelection is one-based. Example: 40 px rows, relY 50 and mScrollY −40 give 90 /
				// 40 = 2 remainder 10, so mSelection 3, the third row; a tap exactly on the
				// boundary at relY 80 gives 120 / 40 = 3 remainder 0, selecting the same row above
				// the line.
				int relY = y - rectContent.getY();
				int row = ((relY - mScrollY)) / cellHeight;
				int Hi = ((relY - mScrollY)) % cellHeight;

				if (Hi == 0) {
					mSelection = row;
				} else {
					mSelection = row + 1;
				}
				isSelectOnRegion = false;
				application.goToMinute();
			}
		} else {
			if (rectHead.contains(x, y)) {
				if (x <= mCellWidth[0][1]) {
					if (mKind == TITLE_KIND_HIDE) {
						mKind = TITLE_KIND_STRETCH;
					} else {
						mKind = TITLE_KIND_HIDE;
					}
				}
				isSelectOnRegion = false;
			} else if (mKind == TITLE_KIND_STRETCH
					&& rectContent.contains(x, y)) {
				int relY = y - rectContent.getY();
				int row = ((relY - mScrollY)) / cellHeight;
				int Hi = ((relY - mScrollY)) % cellHeight;

				if (Hi == 0) {
					mSelection = row;
				} else {
					mSelection = row + 1;
				}
				isSelectOnRegion = false;
				application.goToMinute();
			}
		}
	}

	/**
	 * Returns the first column from 1 whose right edge is at or beyond px, at most the second-last
	 * index. Example: columns 1 and 2 spanning 100–180 and 180–260: px 150 gives 1, px 200 gives
	 * 2, and px 180 gives 1.
	 */
	private int findHeadColum(int px) {
		int j = 1;
		while (j < mCellWidth.length - 1
				&& px > mCellWidth[j][0] + mCellWidth[j][1])
			j++;
		return j;
	}

	/**
	 * Position 0 and positions at or beyond ShownColumCount are ignored; the position is mapped
	 * through canShownId before checking canClick and asking the host to sort.
	 */
	public void selectHeadColum() {
		if (canClick != null && mHeadColum > 0 && mHeadColum < ShownColumCount) {
			int id = mHeadColum;
			if (canShownId != null)
				id = canShownId[mHeadColum];
			if (canClick[id]) {
				// 排序
				application.seqTable(id);
			}
		}
	}

	/**
	 * A positive mScrollY means the load row above is showing, so the first row is 0. Example for
	 * the last row: 560 px of content and mScrollY −100 give 660 px, which is not a multiple of
	 * 40, so mLastPosition is 660 / 40 = 16; at 640 px it would be 15.
	 */
	public void resetPosition() {
		if (mScrollY > 0) {
			mFirstPosition = 0;
		} else {
			mFirstPosition = Math.abs(mScrollY) / cellHeight;
		}
		mLastPosition = (rectContent.height - mScrollY) % cellHeight == 0 ? (rectContent.height - mScrollY)
				/ cellHeight - 1
				: (rectContent.height - mScrollY) / cellHeight + 1 - 1;

		// One request at a time: when the load row below is in view while moving up, it asks for
		// rows to append (type 3) and pins the view to the bottom; the row above while moving down
		// asks for rows to insert (type 2) and pins it to the top. isSend stays true until
		// forceSend clears it.
		if (!isSend) {
			if (hasLoadItem_down && mLastPosition >= mDataLength) {
				if (mDir == DIR_UP) {
					isSend = true;
					mSendType = 3;
					application.sendTable(mSendType);
					mScrollY = mMinY;
					abortAnimation();
					showToast();
				}

			} else if (hasLoadItem_up && mScrollY > 0 && mFirstPosition == 0) {
				if (mDir == DIR_DOWN) {
					isSend = true;
					mSendType = 2;
					application.sendTable(mSendType);
					mScrollY = mMaxY;
					abortAnimation();
					showToast();
				}
			}
		}

	}

	private Toast to;

	public void showToast() {
		to.cancel();

		// Shows one-based absolute indices. Example: mBeginId 50, rows 0 to 14 visible and 200 in
		// total show 51 ~ 65 of 200; the end is capped at the total.
		int bid = mBeginId + mFirstPosition + 1;
		int eid = mBeginId + mLastPosition + 1;
		if (eid > mAllLength)
			eid = mAllLength;

		to.setText("当前显示:" + bid + " ~ " + eid + " 总共: " + mAllLength);
		to.show();
	}

	/**
	 * Appends an empty row to all four vectors; the paint loops skip rows with no values.
	 */
	public void addOneItem() {
		data.addElement(new String[0]);
		colors.addElement(new int[0]);
		codes.addElement("");
		ids.add(0);
		init();
	}

	public void setThreeDimensionData(String[][][] _data, int[][][] _colors,
			int[] ids) {
		d3_data = _data;
		d3_color = _colors;
		d3_ids = ids;

	}

	public void setFields(String[] field_) {
		fields = field_;
	}

	/**
	 * Widens each column to fit its widest data cell and region cell plus 12 px padding and
	 * rebuilds each start from the previous column. Widths only grow. Example: a 70 px header
	 * start and an 82 px cell give 82. Every row must have at least as many values as headers.
	 */
	private void setColumWidth(String[][] data) {
		if (mCellWidth == null)
			return;
		for (int i = 0; i < headers.length; i++) {
			int str_dataWidth = 0;
			for (int j = 0; j < data.length; j++) {
				str_dataWidth = BaseFuction.stringWidthWithPaint(data[j][i], p1) + 12;
			
				mCellWidth[i][0] = i == 0 ? 0 : mCellWidth[i - 1][0]
						+ mCellWidth[i - 1][1];
				mCellWidth[i][1] = mCellWidth[i][1] > str_dataWidth ? mCellWidth[i][1]
						: str_dataWidth;
				if (region_data != null && i < region_data.length) {
					int str_regionWidth = BaseFuction.stringWidthWithPaint(region_data[i], p1) + 12;
										
					mCellWidth[i][0] = i == 0 ? 0 : mCellWidth[i - 1][0]
							+ mCellWidth[i - 1][1];
					mCellWidth[i][1] = mCellWidth[i][1] > str_regionWidth ? mCellWidth[i][1]
							: str_regionWidth;
				}
			}
			Log.w("tableCtrl", "mCellWidth[i] = " + mCellWidth[i][0] + ";"
					+ mCellWidth[i][1]);
		}
	}

	/**
	 * Needs setHeaders first for the width of the first column. The name is cut one character at a
	 * time until it fits or is four characters long; the caller's array is changed in place and
	 * kept, not copied.
	 */
	public void setRegionData(String[] _data, int[] _colors) {
		if (_data == null || _data.length == 0)
			return;

		region_code = _data[_data.length - 1];

		while ((BaseFuction.stringWidthWithSize(_data[0], Globe.stockPondFontNormal) > mCellWidth[0][1])) {
			if (_data[0].length() <= 4)
				break;
			_data[0] = _data[0].substring(0, _data[0].length() - 1);
		}
		if (_data[_data.length - 1].length() > 2) {
			_data[_data.length - 1] = Functions
					.getRealCode(_data[_data.length - 1]);
		}

		region_data = _data;
		region_colors = _colors;
	}

	/**
	 * Type 1 adds a page in paging mode at the end (mSendType 3) or the front (2); any other type
	 * overwrites existing rows from index 0. Values are converted for display in place before
	 * being stored, then widths, bounds, the held id range and the load rows are rebuilt in that
	 * order.
	 */
	public void setData(int type, String[][] _data, int[][] _colors) {
		if (_data == null || _data.length == 0)
			return;

		if (type == 1 && !isScroll) {
			mAddDataLength = _data.length;

			// Keeps at most 50 rows by dropping from the side opposite the new rows. Example: with
			// 50 held and 20 arriving at the end, the first 20 go; arriving at the front, rows 49
			// down to 30 go, leaving 30 + 20 = 50.
			if (mDataLength + mAddDataLength > 50) {

				if (mSendType == 3) {
					for (int i = 0; i < mAddDataLength && !data.isEmpty(); i++) {
						data.removeElementAt(0);
						colors.removeElementAt(0);
						codes.removeElementAt(0);
					}
				} else if (mSendType == 2) {
					int length = 0;
					if ((mDataLength - 1 - mAddDataLength) > 0) {
						length = mDataLength - 1 - mAddDataLength;
					} else {
						length = 0;
					}
					for (int i = mDataLength - 1; i > length; i--) {
						data.removeElementAt(data.size() - 1);
						colors.removeElementAt(colors.size() - 1);
						codes.removeElementAt(codes.size() - 1);
					}
				}
			}

		}

		for (int i = 0; i < _data.length; i++) {
			// The raw code is saved before getRealCode converts the displayed one, so codes holds
			// the value as received.
			String oldCode = _data[i][_data[0].length - 1];

			while ((BaseFuction.stringWidthWithSize(_data[i][0],
					Globe.stockPondFontNormal) > mCellWidth[0][1])) {
				if (_data[i][0].length() <= 4)
					break;
				_data[i][0] = _data[i][0].substring(0, _data[i][0].length() - 1);
			}
			// A colour of −1 in the first column marks the name with a star in two-row mode.
			if (_colors[i][0] == -1 && hasTwoRow) {
				_data[i][0] += "*";
			}
			if (_data[i][_data[0].length - 1].length() > 2) {
				_data[i][_data[0].length - 1] = Functions
						.getRealCode(_data[i][_data[0].length - 1]);
			}

			if (type == 1) {
				if (fields != null) {
					for (int j = 0; j < fields.length; j++) {
						if (fields[j].equals("1026"))
						{
							if (j < _data[i].length)
								_data[i][j] = TradeHelper
										.getEntrustType(_data[i][j]);
						} else if (fields[j].equals("1028"))
						{
							if (j < _data[i].length)
								_data[i][j] = TradeHelper
										.getCurrencyName(_data[i][j]);
						} else if (fields[j].equals("1214"))
						{
							if (j < _data[i].length)
								_data[i][j] = TradeHelper
										.getCancelCode(_data[i][j]);
						} else if (fields[j].equals("1193"))
						{
							if (j < _data[i].length)
								_data[i][j] = TradeHelper
										.getTransferName(_data[i][j]);
						} else if (fields[j].equals("1021"))
						{
							if (j < _data[i].length)
								_data[i][j] = com.android.dazhihui.ui.delegate.model.TradeHelper
										.getAccountTypeName(_data[i][j]);
						}
					}
				}
			}

			if (type == 1) {
				if (mSendType == 3) {
					data.add(_data[i]);
					colors.add(_colors[i]);
					codes.add(oldCode);
				} else if (mSendType == 2) {
					// Inserting at i keeps the incoming rows in their order at the front.
					data.add(i, _data[i]);
					colors.add(i, _colors[i]);
					codes.add(i, oldCode);
				}
			} else {
				data.set(i, _data[i]);
				colors.set(i, _colors[i]);
				codes.set(i, oldCode);
			}

		}
		setColumWidth(_data);
		init();
		if (type == 1) {
			if (mSendType == 3) {
				// Example: an append requested at mSendId 50 with 20 rows ends at 69; with 50 rows
				// held the first held index is 69 − 50 + 1 = 20. A front insert starts at mSendId
				// and ends 49 rows later.
				mEndId = mSendId + _data.length - 1;
				mBeginId = mDataLength > 0 ? (mEndId - mDataLength + 1) : 0;
			} else {
				mBeginId = mSendId;
				mEndId = mBeginId + mDataLength - 1;
			}
		}

		addLoadItem();

		postInvalidate();
	}

	/**
	 * Same flow as the other overload, also keeping ids parallel to the rows. Here the 50-row cap
	 * applies to type 1 even when isScroll is true, and codes stores the code after getRealCode
	 * conversion.
	 */
	public void setData(int type, String[][] _data, int[][] _colors, int[] _ids) {
		if (_data == null || _data.length == 0)
			return;

		if (type == 1) {
			mAddDataLength = _data.length;
			if (mDataLength + mAddDataLength > 50) {
				if (mSendType == 3) {
					for (int i = 0; i < mAddDataLength; i++) {
						data.removeElementAt(0);
						colors.removeElementAt(0);
						codes.removeElementAt(0);
						ids.removeElementAt(0);
					}
				} else if (mSendType == 2) {
					int length = 0;
					if ((mDataLength - 1 - mAddDataLength) > 0) {
						length = mDataLength - 1 - mAddDataLength;
					} else {
						length = 0;
					}
					for (int i = mDataLength - 1; i > length; i--) {
						data.removeElementAt(data.size() - 1);
						colors.removeElementAt(colors.size() - 1);
						codes.removeElementAt(codes.size() - 1);
						ids.removeElementAt(ids.size() - 1);
					}
				}
			}

		}

		for (int i = 0; i < _data.length; i++) {
			while ((BaseFuction.stringWidthWithSize(_data[i][0],
					Globe.stockPondFontNormal) > mCellWidth[0][1])) {
				if (_data[i][0].length() <= 4)
					break;

				_data[i][0] = _data[i][0].substring(0, _data[i][0].length() - 1);
			}
			if (_data[i][_data[0].length - 1].length() > 2) {
				_data[i][_data[0].length - 1] = Functions
						.getRealCode(_data[i][_data[0].length - 1]);
			}
			if (_colors[i][0] == -1 && hasTwoRow) {
				_data[i][0] += "*";
			}

			if (type == 1) {
				if (fields != null) {
					for (int j = 0; j < fields.length; j++) {
						if (fields[j].equals("1026"))
						{
							if (j < _data[i].length)
								_data[i][j] = TradeHelper
										.getEntrustType(_data[i][j]);
						} else if (fields[j].equals("1028"))
						{
							if (j < _data[i].length)
								_data[i][j] = TradeHelper
										.getCurrencyName(_data[i][j]);
						} else if (fields[j].equals("1214"))
						{
							if (j < _data[i].length)
								_data[i][j] = TradeHelper
										.getCancelCode(_data[i][j]);
						} else if (fields[j].equals("1193"))
						{
							if (j < _data[i].length)
								_data[i][j] = TradeHelper
										.getTransferName(_data[i][j]);
						} else if (fields[j].equals("1021"))
						{
							if (j < _data[i].length)
								_data[i][j] = com.android.dazhihui.ui.delegate.model.TradeHelper
										.getAccountTypeName(_data[i][j]);
						}
					}
				}
			}

			if (type == 1) {
				if (mSendType == 3) {
					data.add(_data[i]);
					colors.add(_colors[i]);
					codes.add(_data[i][_data[0].length - 1]);
					ids.add(_ids[i]);
				} else if (mSendType == 2) {
					data.add(i, _data[i]);
					colors.add(i, _colors[i]);
					codes.add(i, _data[i][_data[0].length - 1]);
					ids.add(i, _ids[i]);
				}
			} else {
				data.set(i, _data[i]);
				colors.set(i, _colors[i]);
				codes.set(i, _data[i][_data[0].length - 1]);
				ids.set(i, _ids[i]);
			}

		}
		setColumWidth(_data);
		init();
		if (type == 1) {
			if (mSendType == 3) {
				mEndId = mSendId + _data.length - 1;
				mBeginId = mDataLength > 0 ? (mEndId - mDataLength + 1) : 0;
			} else {
				mBeginId = mSendId;
				mEndId = mBeginId + mDataLength - 1;
			}
		}

		addLoadItem();

		postInvalidate();
	}

	/**
	 * Must come before setData, setRegionData and setStockName, which read mCellWidth. Each width
	 * is the header text plus the arrow bitmap plus 12 px, and starts accumulate; for example a 48
	 * px label and 10 px arrow give 70 px, so the next column starts at 70.
	 */
	public void setHeaders(String[] h) {
		headers = h;
		mCellWidth = new int[headers.length][2];

		for (int i = 0; i < headers.length; i++) {
			int str_headerWidth = BaseFuction.stringWidthWithPaint(headers[i],
					p1)
					+ bm_uparrow.getWidth() + 12;

			mCellWidth[i][0] = i == 0 ? 0 : mCellWidth[i - 1][0]
					+ mCellWidth[i - 1][1];
			mCellWidth[i][1] = str_headerWidth;
		}
	}
	
	public void setHasTwoRow(boolean h) {
		hasTwoRow = h;
	}

	public void setMoreInfo(boolean s) {

	}

	public void setScroll(boolean s) {
		isScroll = s;
	}

	/**
	 * The map holds data column indices by displayed position; num becomes ShownColumCount,
	 * bounding sort taps and the width sums in init.
	 */
	public void setCanShowItem(byte[] canShowId, int num) {
		canShownId = canShowId;
		ShownColumCount = num;
	}

	public void setCanClick(boolean[] can) {
		canClick = can;
	}

	/**
	 * Cut to fit the frozen column the same way as row names, stopping at four characters; needs
	 * setHeaders first.
	 */
	public void setStockName(String name) {
		while ((BaseFuction.stringWidthWithSize(name, Globe.stockPondFontNormal) > mCellWidth[0][1])) {
			if (name.length() <= 4)
				break;
			name = name.substring(0, name.length() - 1);
		}
		mTableName = name;
	}

	public void setAllLength(int l) {
		mAllLength = l;
	}

	public void setKind(int k) {
		mKind = k;
	}

	/**
	 * The host clears the pending flag with false once a requested page is handled, which allows
	 * resetPosition to send the next request.
	 */
	public void forceSend(boolean fs) {
		isSend = fs;
	}

	public String[][][] getD3Data() {
		return d3_data;
	}

	public int[][][] getD3Color() {
		return d3_color;
	}

	public int[] getD3Ids() {
		return d3_ids;
	}

	/**
	 * Zero-based selected row, −1 when nothing is selected.
	 */
	public int getSelection() {
		return mSelection - 1;
	}

	/**
	 * These getters return the live vectors, so changes by a caller affect what is drawn.
	 */
	public Vector<String[]> getData() {
		return data;
	}

	public Vector<int[]> getColors() {
		return colors;
	}

	public Vector<String> getCode() {
		return codes;
	}

	public Vector<Integer> getIds() {
		return ids;
	}

	public String[] getHeaders() {
		return headers;
	}

	public String getRegionCode() {
		return region_code;
	}

	public String[] getRegionData() {
		return region_data;
	}

	public int getDataLen() {
		return mDataLength;
	}

	public int getBeginId() {
		return mBeginId;
	}

	/**
	 * 当前请求Item
	 */
	public int getSendId() {
		return mSendId;
	}

	public int getEndId() {
		return mEndId;
	}

	/** *************向上添加Item对应的翻页问题******************* */
	public void moveUpOneItem() {
		// After rows are inserted at the front, a view showing rows near the end of the 50-row
		// window is moved down by the inserted rows' height, for example 20 rows × 40 px = 800 px,
		// so the same rows stay on screen.
		if (mFirstPosition >= 50 - this.rowsInPage) {
			mScrollY += mAddDataLength * cellHeight;
			resetPosition();
		}
	}

	public void moveDownOneItem() {
		// After rows are dropped from the front for an append, the view moves up by their height
		// so the rows on screen stay where they were.
		mScrollY -= mAddDataLength * cellHeight;
		resetPosition();
	}

	public boolean hasMoreInfo() {

		// True while rows exist past the last held absolute index.
		return mEndId < mAllLength - 1;
	}

	public void setSendId(int sid) {
		mSendId = sid;
	}

	public void setTurn(int t) {
		mTurn = t;
	}

	public void setHeadColum(int h) {
		mHeadColum = h;
	}

	public void setVisible(boolean b) {
	}

	/**
	 * 0 draws an up arrow on the sort column, any other value a down arrow.
	 */
	private int mTurn;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		setRect(new Rectangle(0, 0, r - l, b - t));
	}

}
