/*
 * Renders a stock's intraday price chart into a fixed 600x290 off-screen bitmap that callers fetch
 * with getCacheBitmap. Callers set the code, name, type, close price and decimal length first,
 * then pass a binary packet to setData_New. That method parses the packet with StructResponse,
 * merges the rows into data and volumes, fills zero prices and averages, then calls draw. draw
 * works out margins from font metrics, paints the header text and icon, the grid, the Y labels
 * from the computed price range, and a gradient-filled price line. draw does not clear the canvas;
 * paintBackground does that separately.
 */
package com.android.dazhihui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;

import java.io.InputStream;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.http.StructResponse;

/** 画分时图 */

public class DrawMinuteBitmap {

	/** 度量轴宽度,高度 */
	private int VIEW_WIDTH = 0, VIEW_HEIGHT = 0;
	/** 左边宽度,顶部股票名称高度 */
	private int leftWidth, stockNameHeight;
	/** 底部时间高度,右边宽度 */
	private int bottomTimeHeight, rightWidth;
	/** 分时图区域宽度,高度 */
	private int minuteWidth, minuteHeight;
	/** 总宽度,总高度 */
	private int TOTAL_WIDTH = 600, TOTAL_HEIGHT = 290;
	/** 画布 */
	private Bitmap cacheBitmap = null;
	/**
	 * Every paint method draws onto this canvas, so cacheBitmap keeps everything drawn so far.
	 */
	private Canvas cacheCanvas = null;
	/**
	 * Decoded once on the first paintStock call, then reused.
	 */
	private Bitmap iconBitmap = null;
	/** 股票名称,代码 */
	private String stockName = "", stockCode = "";
	/** 刻度 分时图 */
	private Rectangle mMinitRect, mDzRect, mDetailRect;
	/**
	 * max1 and min1 are the vertical price range used by getYY and paintY1; max is the highest
	 * price in column 1 and sets where the fill gradient starts.
	 */
	private int max = 0, max1 = 0, min1 = 0;
	/** 画笔 */
	private Paint mPaint, mDottedPaint;
	private Paint p1, p2, mTextPaint, mTextPaint2;
	/** 小数位数 */
	private byte decLen;
	/** 分时数据 */
	private int[] volumes;
	/**
	 * Row layout is 0 time, 1 price, 2 average, 3 volume (a per-row delta after checkPriceNull),
	 * plus 4 when detail_tag is 1; for stockType 2 rows have only 3 columns.
	 */
	private int[][] data;
	/**
	 * Number of horizontal slots; the x step per row is VIEW_WIDTH / totalPoint.
	 */
	public int totalPoint = 241;
	/**
	 * Count of filled rows in data, from index 0.
	 */
	private int length = 0;
	/**
	 * Index where the latest incremental packet was merged in.
	 */
	private int offset = 0;
	/** 最新价,对比价,收盘价 */
	private int lp, cp, closePrice;
	// 起始时间,终止时间
	private String openTime1, closeTime1, openTime2, closeTime2;
	// 最高,最低
	private int zg, zd;
	/**
	 * Read from each packet and mirrored into Globe.point; getPosition resets it to 0 when asked
	 * about a different code.
	 */
	private int position = 0;
	/** 股票类型 */
	private int stockType;
	private Path path, pathLine, pathLine2;
	/**
	 * Horizontal pixel distance between consecutive rows.
	 */
	private float _x;
	/** 水平刻度线 */
	private int mHlen;
	/**
	 * detail_tag picks 5 or 4 columns per row; realLen is the row count in the packet.
	 */
	private int detail_tag, realLen, mDataLen;

	public DrawMinuteBitmap() {
		// 创建一个Bitmap
		cacheBitmap = Bitmap.createBitmap(TOTAL_WIDTH, TOTAL_HEIGHT,
				Bitmap.Config.ARGB_8888);
		// With the defaults this gives a 540x215 chart area; the extra space holds the header and
		// time labels.
		VIEW_WIDTH = TOTAL_WIDTH - 60;
		VIEW_HEIGHT = TOTAL_HEIGHT - 75;
		// 获得Bitmap的画布
		cacheCanvas = new Canvas(cacheBitmap);
		// mLinePaint is declared lower in the class but is created here with the other paints,
		// before any drawing.
		mLinePaint = new Paint();
		mPaint = new Paint();
		mDottedPaint = new Paint();
		mDottedPaint.setColor(0xFF5A5A5A);
		mDottedPaint.setStyle(Paint.Style.STROKE);
		// Dashes of 2 px on and 2 px off, starting 2 px into the pattern.
		PathEffect effects = new DashPathEffect(new float[] { 2, 2, 2, 2 }, 2f);
		mDottedPaint.setPathEffect(effects);
		mTextPaint = new Paint();
		mTextPaint2 = new Paint();
	}

	/** 数据已经到达 ,可以绘制图形 */
	public void draw() {
		// Must run first, because every later step reads the margins and paints it sets.
		initData();
		// 股票信息
		paintStock();
		// 坐标轴
		paintAxes();
		// 坐标轴刻度(左)
		getMaxMinData();
		// getMaxMinData has to come before paintY1 and paintMinitLine, since both scale prices by
		// max1 and min1.
		paintY1(cacheCanvas, max1, min1, decLen, true);
		// 分时线
		paintMinitLine();
	}

	/** 在数据到达后 初始化数据 */
	private void initData() {
		mHlen = 4;
		// Header and footer heights come from real font metrics at 36 and 18 px, so the layout
		// follows the device fonts.
		stockNameHeight = getFontHeight(36) + 10;
		bottomTimeHeight = getFontHeight(18) + 6;
		leftWidth = (int) getStandardMeasureText(24, "0000") + 5;
		rightWidth = 5;
		minuteHeight = VIEW_HEIGHT - stockNameHeight - bottomTimeHeight;
		minuteWidth = VIEW_WIDTH - leftWidth - rightWidth;
		// getYY maps prices into this rectangle's y and height, and paintMinitLine starts the line
		// at its x.
		mMinitRect = new Rectangle(leftWidth, stockNameHeight, VIEW_WIDTH, VIEW_HEIGHT);
		p1 = new Paint();
		p1.setStyle(Paint.Style.STROKE);
		p1.setColor(0xFFCA8E14);
		p1.setStrokeWidth(2);
		p2 = new Paint();
		p2.setStyle(Paint.Style.STROKE);
		p2.setColor(Color.YELLOW);
		p2.setStrokeWidth(1);
	}

	private Paint mLinePaint;

	/** 绘背景 */
	public void paintBackground() {
		// Fills the whole bitmap with opaque black.
		cacheCanvas.drawRGB(0, 0, 0);
	}

	/** 绘坐标轴 */
	public void paintAxes() {
		// 画分时坐标轴
		mLinePaint.setColor(0xFF666666);
		mLinePaint.setStrokeWidth(2);
		// The four drawLine calls that follow outline the chart frame, from leftWidth to
		// leftWidth+VIEW_WIDTH across and from stockNameHeight to stockNameHeight+VIEW_HEIGHT
		// down.
		cacheCanvas.drawLine(leftWidth, stockNameHeight, VIEW_WIDTH
				+ leftWidth, stockNameHeight, mLinePaint);
		cacheCanvas.drawLine(leftWidth, stockNameHeight, leftWidth,
				VIEW_HEIGHT + stockNameHeight, mLinePaint);
		cacheCanvas.drawLine(leftWidth, VIEW_HEIGHT + stockNameHeight,
				VIEW_WIDTH + leftWidth, VIEW_HEIGHT + stockNameHeight,
				mLinePaint);
		cacheCanvas.drawLine(VIEW_WIDTH + leftWidth, stockNameHeight,
				VIEW_WIDTH + leftWidth, VIEW_HEIGHT + stockNameHeight,
				mLinePaint);
		cacheCanvas.drawLine(leftWidth, VIEW_HEIGHT / 2 + stockNameHeight,
				VIEW_WIDTH + leftWidth, VIEW_HEIGHT / 2 + stockNameHeight,
				mLinePaint); // 中间划一条线
		cacheCanvas.drawLine(VIEW_WIDTH / 2 + leftWidth, stockNameHeight,
				VIEW_WIDTH / 2 + leftWidth, VIEW_HEIGHT + stockNameHeight,
				mLinePaint); // 中间划一条线
		// Line i sits i*(VIEW_HEIGHT/mHlen) above the bottom, using integer division; with 215 and
		// 4 the step is 53, so i=0 lies on the bottom border.
		for (int i = 0; i < mHlen; i++)// 划水平线
		{
			int startY = VIEW_HEIGHT + stockNameHeight - (VIEW_HEIGHT / mHlen)
					* i;
			cacheCanvas.drawLine(leftWidth, startY, leftWidth + VIEW_WIDTH,
					startY, mDottedPaint);
		}
		cacheCanvas.drawLine(VIEW_WIDTH / 4 + leftWidth, stockNameHeight,
				VIEW_WIDTH / 4 + leftWidth, VIEW_HEIGHT + stockNameHeight,
				mDottedPaint); // 四分之一处虚线
		cacheCanvas.drawLine(VIEW_WIDTH - VIEW_WIDTH / 4 + leftWidth,
				stockNameHeight, VIEW_WIDTH - VIEW_WIDTH / 4 + leftWidth,
				VIEW_HEIGHT + stockNameHeight, mDottedPaint); // 四分之三处虚线
	}

	/******************************** 绘面板以上 *********************************/

	/** 绘股票信息 */
	public void paintStock() {
		int x = 5;
		int y = 5;
		// Widths of sample digit strings serve as column widths for laying out the header fields.
		int w = (int) getStandardMeasureText(24, "00000");
		int w2 = (int) getStandardMeasureText(30, "000000");
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(36);
		// The icon is read from the classpath the first time only, and the stream is closed right
		// after decoding.
		if (iconBitmap == null) {
			InputStream is = this
					.getClass()
					.getClassLoader()
					.getResourceAsStream(
							"com/android/dazhihui/view/icon.png");
			iconBitmap = BitmapFactory.decodeStream(is);
			IOUtilities.closeStream(is);
		}
		Bitmap bm = iconBitmap;
		BaseFuction.drawBitmap(bm, x + 5, y, cacheCanvas);
		int mLeft = BaseFuction.stringWidthWithSize(stockName, 36);
		BaseFuction.mPaint2.setTextSize(30);

		BaseFuction.mPaint2.setColor(Color.WHITE);

		Drawer.paintWords5(cacheCanvas, stockName, w, 10, 4);
		// Drops the first two characters of the code, so stockCode needs at least two characters
		// or substring throws.
		Drawer.paintWords5(cacheCanvas, stockCode.substring(2), w * 3, 10, 4);
		int middleX = (VIEW_WIDTH - 10 - mLeft) / 2;

		// This local zd hides the field zd for the rest of the method.
		String zd = Drawer.formatDelta2(lp, cp, decLen);
		String zf = Drawer.formatRate4(lp, cp) + "%";
		// Up is red and down is green; when lp equals cp the white set above stays.
		if (lp > cp) {
			BaseFuction.mPaint2.setColor(Color.RED);
		} else if (lp < cp) {
			BaseFuction.mPaint2.setColor(Color.GREEN);
		}

		BaseFuction.mPaint2.setTextSize(28);
		// 最新价格
		String newprice = Drawer.formatPrice(lp, decLen);
		Drawer.paintWords5(cacheCanvas, newprice, w * 3 + w2, 10, 4);
		// 最新涨跌
		Drawer.paintWords5(cacheCanvas, zd, w * 3 + x + w2 * 2, 10, 4);
		// 最新涨幅
		Drawer.paintWords5(cacheCanvas, zf, w * 3 + x + w2 * 3, 10, 4);
		BaseFuction.mPaint2.setTextSize(24);
		BaseFuction.mPaint2.setColor(Color.WHITE);
		// 开始时间
		Drawer.paintWords5(cacheCanvas, openTime1, leftWidth, VIEW_HEIGHT
				+ stockNameHeight + 15, 36);

		// 中间间断段结束时间
		Drawer.paintWords5(cacheCanvas, closeTime1, leftWidth + VIEW_WIDTH / 2
				- (int) getStandardMeasureText(24, "00000"), VIEW_HEIGHT
				+ stockNameHeight + 15, 33);
		// 中间间断段开始时间
		Drawer.paintWords5(cacheCanvas, openTime2, leftWidth + VIEW_WIDTH / 2,
				VIEW_HEIGHT + stockNameHeight + 15, 33);

		// 结束时间
		Drawer.paintWords5(cacheCanvas, closeTime2, leftWidth + VIEW_WIDTH
				- rightWidth, VIEW_HEIGHT + stockNameHeight + 15,
				40);
		cacheCanvas.save();
	}

	/** 绘制分时线 */
	public void paintMinitLine() {
		// With nothing to plot, data is set to null and the bitmap keeps only the axes and text.
		if (data == null || data.length == 0 || data[0] == null
				|| mMinitRect == null || totalPoint <= 0) {
			data = null;
			return;
		}
		// For example, 540 px over 241 slots is about 2.24 px per row.
		_x = (float) VIEW_WIDTH / totalPoint;
		float xx = mMinitRect.x; // X
		float yy;
		initPath(); // 初始化数据路径
		// The fill path starts and ends on the bottom edge, so closing it shades the area under
		// the price line.
		path.moveTo(xx, VIEW_HEIGHT + stockNameHeight); // 从头开始
		path.lineTo(xx, getYY(data[0][1]));
		pathLine.moveTo(xx, getYY(data[0][1]));
		// Reads rows 0 to length-1, so those rows must be non-null and length must not exceed
		// data.length.
		for (int i = 1; i < length; i++) {
			xx += _x;
			yy = getYY(data[i][1]);
			path.lineTo(xx, yy);
			pathLine.lineTo(xx, yy);

		}
		path.lineTo(xx, VIEW_HEIGHT + stockNameHeight);
		path.close();
		// The gradient runs from the highest price's y down to the bottom and mirrors beyond that
		// span.
		mPaint.setShader(new LinearGradient(0, getYY(max), 0, VIEW_HEIGHT
				+ stockNameHeight, 0xFFC47D00, 0xFF211C26, Shader.TileMode.MIRROR));
		cacheCanvas.drawPath(path, mPaint);
		cacheCanvas.drawPath(pathLine, p1);
	}

	private float getYY(int price) {
		// Linear map of price into the rectangle. For example, with min1 1000, max1 1100 and
		// height 200, price 1050 gives h=100 and y = top+100. The division is floating-point, so
		// equal max1 and min1 does not throw.
		float h = (float) mMinitRect.height * (price - min1) / (max1 - min1);
		float y_ = mMinitRect.y + mMinitRect.height - h;

		// A price below min1 is pinned to the bottom edge, and one above max1 is pinned to the top
		// edge.
		if (h < 0) {
			y_ = mMinitRect.y + mMinitRect.height;
		}
		if (y_ < mMinitRect.y) {
			y_ = mMinitRect.y;
		}
		return y_;
	}

	/** 初始化所有 Path */
	public void initPath() {
		// Existing paths are reset rather than rebuilt, so repeated draws reuse the same objects.
		if (path == null) {
			path = new Path();
		} else {
			path.reset();
		}

		if (pathLine == null) {
			pathLine = new Path();
		} else {
			pathLine.reset();
		}
		if (pathLine2 == null) {
			pathLine2 = new Path();
		} else {
			pathLine2.reset();
		}
	}

	/**************************** ********** 绘面板以下 ****************************************/

	/** 格式化时间 */
	private String formatTime(int len) {
		// Turns an HHMM integer into zero-padded "HH:MM"; for example 930 becomes "09:30".
		String temp = "";
		int h = len / 100;
		if (h < 10) {
			temp += "0";
		}
		temp += h;
		temp += ":";
		h = len - h * 100;
		if (h < 10) {
			temp += "0";
		}
		temp += h;
		return temp;
	}

	/** 绘Y轴坐标点文字 */
	private void paintY1(Canvas g, int max, int min, int decLen, boolean colored) {
		int v;
		String vs;
		int yTmp;
		BaseFuction.mPaint2.setTextSize(24);
		for (int i = 0; i < mHlen + 1; i++) {
			// Five evenly spaced labels from max down to min; for example 1100 and 900 give 1100,
			// 1050, 1000, 950, 900.
			v = max - (max - min) * i / mHlen;
			// Negative label values are skipped.
			if (v >= 0) {
				vs = Drawer.format(v, decLen);

				if (stockType == 0) {
					// For stockType 0 the last decLen+1 characters of the formatted value are cut
					// off.
					vs = vs.substring(0, vs.length() - decLen - 1);
				}
				// Labels are spaced by a quarter of the chart height less one number height, so
				// the last label stays inside the chart.
				yTmp = (VIEW_HEIGHT - Drawer.NUMBER_HEIGHT) * i / 4;
				if (colored) {
					// Labels 0 and 1 (above the middle) are red, label 2 is white, and labels 3
					// and 4 are green.
					BaseFuction.mPaint2.setColor(i < 2 ? 0xFFF80202
							: i == 2 ? 0xFFFFFFFF : 0xFF13F802);
				} else {
					BaseFuction.mPaint2.setColor(0xFFFFFFFF);
				}
				Drawer.paintWords5(cacheCanvas, vs, 0, stockNameHeight + yTmp,
						24);
			}
		}
	}

	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Rounds up the ascent-to-descent span, so the height is never under the glyph box.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public float getStandardMeasureText(int fontSize, String content) {
		Paint paintStandard = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintStandard.setTextSize(fontSize);
		return paintStandard.measureText(content);
	}

	public Bitmap getCacheBitmap() {
		return this.cacheBitmap;
	}

	public void setDecLen(byte decLen) {
		this.decLen = decLen;
	}

	public void setLp(int lp) {
		this.lp = lp;
	}

	public void setCp(int cp) {
		this.cp = cp;
	}

	public int getLp() {
		return lp;
	}

	public int getCp() {
		return cp;
	}

	/**
	 * Times are HHMM integers, so 1130 gives hour 11 and minute 30.
	 */
	public int getHour(int time) {
		return time / 100;
	}

	public int getMin(int time) {
		return time % 100;
	}

	/**
	 * 0.时间 1.成交价 2.均价 3.现量
	 */
	public void setData_New(int _pos, byte[] _data) {
		try {
			// 不是指数 ETF
			StructResponse in = new StructResponse(_data);
			// Every type except 2 uses the session-and-rows layout; type 2 uses the 3-column
			// layout in the else branch.
			if (stockType != 2) {
				// Header order: tag byte, two skipped bytes, position short, row-count short.
				detail_tag = in.readByte();
				in.readByte();
				in.readByte();
				position = in.readShort();
				realLen = in.readShort();
				Globe.point = position;
				// The session table is present, and totalPoint is recomputed, only when
				// Globe.zipSign is 2.
				if (Globe.zipSign == 2) {
					int minInterval = in.readByte();
					int timeNum = in.readShort();
					int sum = 0;
					int minSum = 0;
					for (int i = 0; i < timeNum; i++) {
						int open = in.readShort();
						int close = in.readShort();
						int openHour = getHour(open);
						int closeHour = getHour(close);
						int openMin = getMin(open);
						int closeMin = getMin(close);
						// Session length in minutes. For example, 930 to 1130 gives 2*60+0=120. An
						// overnight session from 2100 to 230 gives 2*60+60=180 plus 2*60+30=150,
						// for 330.
						if (openHour <= closeHour) {
							minSum = (closeHour - openHour) * 60
									+ (closeMin - openMin);
						} else {
							minSum = (24 - 1 - openHour) * 60 + (60 - openMin);
							minSum += (closeHour * 60 + closeMin);
						}
						// A minInterval of 0 throws ArithmeticException; the outer catch skips the
						// rest of parsing and draw still runs.
						sum += minSum / minInterval;
						// With several sessions, the first sets openTime1 and closeTime1 and the
						// last sets openTime2 and closeTime2; a single session fills openTime1 and
						// closeTime2 only.
						if (timeNum > 1) {// 开始时间 中间间断段结束时间 中间间断段开始时间 结束时间
							if (i == 0) {
								String cMin;
								if (openMin == 0) {
									cMin = "00";
								} else {
									cMin = "" + openMin;
								}
								openTime1 = "" + openHour + ":" + cMin;
								if (closeMin == 0) {
									cMin = "00";
								} else {
									cMin = "" + closeMin;
								}
								closeTime1 = "" + closeHour + ":" + cMin;
							} else if (i == timeNum - 1) {
								String cMin;
								if (openMin == 0) {
									cMin = "00";
								} else {
									cMin = "" + openMin;
								}
								openTime2 = "" + openHour + ":" + cMin;
								if (closeMin == 0) {
									cMin = "00";
								} else {
									cMin = "" + closeMin;
								}
								closeTime2 = "" + closeHour + ":" + cMin;
							}
						} else {
							String cMin;
							if (openMin == 0) {
								cMin = "00";
							} else {
								cMin = "" + openMin;
							}
							openTime1 = "" + openHour + ":" + cMin;
							closeTime1 = "";
							if (closeMin == 0) {
								cMin = "00";
							} else {
								cMin = "" + closeMin;
							}
							closeTime2 = "" + closeHour + ":" + cMin;
						}
					}
					// A negative total falls back to 241.
					if (sum < 0) {
						sum = 241;
					}
					// One more slot than intervals covers the opening point; two 120-minute
					// sessions at 1-minute interval give 241.
					totalPoint = sum + 1;
					// setDataLen discards all rows, so the arrays are rebuilt only when the slot
					// count changes.
					if (data == null || data.length != totalPoint) {
						setDataLen(totalPoint);
					}
				}
				if (realLen == 0) {
				}

				int[][] temp;
				// On the wire the third int is volume and the fourth is the average, so they are
				// stored swapped into columns 3 and 2.
				if (detail_tag == 1) { // 5列
					temp = new int[realLen][5];
				} else {
					temp = new int[realLen][4];
				}
				for (int i = 0; i < temp.length; i++) {
					temp[i][0] = in.readInt();
					temp[i][1] = in.readInt();
					temp[i][3] = in.readInt();
					temp[i][2] = in.readInt();
					if (detail_tag == 1) {
						temp[i][4] = in.readInt();
					}
					// On the first load volumes are filled by packet index, which needs volumes
					// allocated with room for realLen rows.
					if (length == 0) {
						volumes[i] = temp[i][3];
					}
				}
				int count = temp.length;
				if (count > 0) {
					// Merges a newer packet. It searches back for the row whose time equals the
					// first new row's time and overwrites from there; if none matches, it appends
					// at length. For example, length 100, match at 98 and count 5 give length 103.
					if (length != 0) { // 判断起点
						int time = temp[0][0];
						offset = length;
						for (int i = length - 1; i >= 0; i--) {
							if (data[i][0] == time) {
								offset = i;
								break;
							}
						}
						for (int i = 0; i < count; i++) {
							volumes[offset + i] = temp[i][3];
						}
						System.arraycopy(temp, 0, data, offset, count); // 增量
																		// 后面加数据
						length = offset + count;
						checkPriceNull();
					} else { // 一次发完
						System.arraycopy(temp, 0, data, 0, count);
						length = count;
						checkPriceNull();
					}
					mDataLen = length;
				}
			}
			// 指数 ETF
			else {
				// Type 2 packets hold a count and then three ints per row; data is reallocated
				// each time and volumes is left as it was.
				int num = in.readShort();
				length = num;
				data = new int[num][3];
				for (int i = 0; i < data.length; i++) {
					data[i][0] = in.readInt();
					data[i][1] = in.readInt();
					data[i][2] = in.readInt();
				}
				checkPriceNull();
				// At least three rows are needed; the last two rows supply lp and cp.
				if (length > 2) {// 通过净值个数更新数目
					// 开始时间 中间间段结束时间 中间间段开始时间 结束时间
					openTime1 = String.valueOf(data[0][0]);
					closeTime1 = "";
					closeTime2 = String.valueOf(data[data.length - 1][0]);
					setLp(data[data.length - 1][1]);
					setCp(data[data.length - 2][1]);
				} else {
					openTime1 = "";
					closeTime1 = "";
					closeTime2 = "";
				}
				totalPoint = length;
			}

		} catch (Exception e) {
			// Parse errors are only logged; draw below runs either way with whatever state is
			// left.
			e.printStackTrace();
		}
		draw();
	}

	public int getPosition(String code) {
		if (!stockCode.equals(code)) {
			position = 0;
		}
		return position;
	}

	/**
	 * 是否需要刷新
	 * 
	 * @return
	 */
	public boolean needRefresh() {
		// True while fewer rows are filled than there are slots.
		if (totalPoint > length) {
			return true;
		}
		return false;
	}

	public boolean needSend() {
		// True only when no stock code has been set.
		if ("".equals(stockCode)) {
			return true;
		}
		return false;
	}

	/**
	 * The forward pass fills zero prices and averages from the previous row, and the backward pass
	 * fills leading zeros from the next row. For types other than 2, a remaining zero becomes
	 * closePrice and column 3 becomes the volume delta. Each pass catches its own exceptions, so a
	 * null row stops only that pass.
	 */
	private void checkPriceNull() {
		try {
			// 正向遍历
			for (int i = 1; i < data.length - 1; i++) {
				if (data[i] == null) {
					continue;
				}
				if (data[i][1] == 0) { // 最新价格
					data[i][1] = data[i - 1][1];
				}
				if (data[i][2] == 0) { // 均线
					data[i][2] = data[i - 1][2];
				}
				// volumes is touched only for types other than 2, because type 2 parsing never
				// sizes it.
				if (stockType != 2 && volumes[i] == 0) { // 成交量
					volumes[i] = volumes[i - 1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 反向遍历
			for (int i = data.length - 2; i >= 0; i--) {
				if (data[i] == null || data[i + 1] == null) {
					continue;
				}
				if (data[i][1] == 0) {
					data[i][1] = data[i + 1][1];
				}
				if (data[i][2] == 0) {
					data[i][2] = data[i + 1][2];
				}
				if (stockType != 2 && volumes[i] == 0) {
					volumes[i] = volumes[i + 1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 处理首位
		if (stockType != 2) {
			if (data[0][1] == 0) {
				data[0][1] = closePrice;
				data[0][2] = closePrice;
			}

			for (int i = data.length - 1; i > 0; i--) {
				try {
					if (data[i][1] == 0) {
						data[i][1] = closePrice;
					}
					if (data[i][2] == 0) {
						data[i][2] = closePrice;
					}
					// Cumulative volumes become per-row volume; for example 500 then 800 gives
					// 300.
					data[i][3] = volumes[i] - volumes[i - 1];
				} catch (Exception ex1) {

					ex1.printStackTrace();
				}

			}
			data[0][3] = data[0][3];
		}
	}

	/** 清空数据 */
	public void clearData() {
		// totalPoint and volumes are not reset here.
		stockName = "";
		stockCode = "";
		this.data = null;
		this.length = 0;
		this.max1 = 0;
		this.min1 = 0;
		this.lp = 0;
		this.cp = 0;
		openTime1 = "";
		closeTime2 = "";
	}

	public void setMaxMin(int zg, int zd) {
		this.zg = zg;
		this.zd = zd;
	}

	/** 设置收盘价 */
	public void setClosePrice(int closePrice) {
		this.closePrice = closePrice;
	}

	public void setName(String _stockCode, String _stockName) {
		Functions.Log("============" + _stockCode);
		// Switching to a different code clears the old chart data before storing the new name.
		if (!stockCode.equals(_stockCode)) {
			clearData();
		}
		this.stockCode = _stockCode;
		this.stockName = _stockName;
	}

	/**
	 * Scans price and average over the filled rows; for type 2 the raw extremes are the final
	 * range.
	 */
	private void getMaxMinData() {
		if (this.data == null || this.data.length == 0) {
			return;
		}
		this.max1 = Integer.MIN_VALUE;
		this.min1 = Integer.MAX_VALUE;
		max = Integer.MIN_VALUE;
		for (int i = 0; i < this.length; i++) {
			if (this.data[i] == null)
				continue;
			if (this.data[i][1] > this.max1) {
				this.max1 = this.data[i][1];
			}

			if (this.data[i][1] > this.max) {
				this.max = this.data[i][1];
			}

			if (this.data[i][1] < this.min1) {
				this.min1 = this.data[i][1];
			}

			if (this.data[i][2] > this.max1) {
				this.max1 = this.data[i][2];
			}
			if (this.data[i][2] < this.min1) {
				this.min1 = this.data[i][2];
			}
		}
		if (stockType != 2) { // 股票
			// Type 0 sets a range symmetric around closePrice, rounded up to whole percent. For
			// example, close 1000, max1 1030 and min1 980 give delta 30 and a=4, so the range is
			// 960..1040.
			if (stockType == 0) {
				int delta = Math.max(Math.abs(max1 - closePrice),
						Math.abs(min1 - closePrice));
				int sb = closePrice;
				// A zero close price gives a fixed range of 0..2 and avoids dividing by zero.
				if (sb == 0) {
					max1 = 2;
					min1 = 0;
				} else {
					int a = ((delta * 100) / sb + 1);
					max1 = (sb + sb * a / 100);
					min1 = (sb - sb * a / 100);
				}
			} else {
				// Other types use the high and low from setMaxMin, with delta at least 2. For
				// example, close 500, zg 510 and zd 495 give 490..510.
				this.max1 = zg;
				this.min1 = zd;

				int delta = Math.max(Math.abs(max1 - closePrice),
						Math.abs(min1 - closePrice));
				// 考虑涨幅为0的极端
				if (delta < 2) {
					delta = 2;
				}
				max1 = closePrice + delta;
				min1 = closePrice - delta;
			}
		}
	}

	public void setDataLen(int len) {
		// Rows stay null until a packet fills them; data and volumes always share the same length.
		this.data = new int[len][];
		this.volumes = new int[len];
	}

	public void setStockType(int type) {
		this.stockType = type;
	}
}
