/*
 * Draws an intraday line chart from a packed buffer of points, each holding a time value, a price
 * and, outside currency mode, an average price. setData decodes the buffer into data and fills
 * zero prices from neighbouring points. onDraw then draws the dotted frame, finds one shared
 * min/max, and draws the lines, the price scale, the first and last times and, when a point is
 * selected, a crosshair. Touches map to a point index through setIndex, which sends that point's
 * formatted values to the IndexChangeListener and schedules a handler message that clears the
 * selection after 2000 ms. setIsCurrency must come before setData, and setOnChangeListener before
 * any selection.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

import java.util.ArrayList;
import java.util.Arrays;

public class FundLineView extends View {

	private static final int MIN_HEIGHT = 200;
	/**
	 * This is the message code the handler checks, not a delay; the delay is set in setIndex.
	 */
	private static final int TIME_OUT = 1000;

	private int position = 0;
	private int amount;
	private byte decLen;
	private int mTextSize;

	/**
	 * One row per point: [0] is the time value, [1] the price and [2] the average price, which
	 * stays 0 in currency mode.
	 */
	private int[][] data = null;
	private String stockCode;
	private String stockName;
	private int mLineColor;
	private int xjColor;
	private int msgBaseId;
	private int length = 0;
	/**
	 * The selected point, or -1 when none is selected; it drives the crosshair and the detail
	 * texts.
	 */
	private int index = -1;
	private int max1 = 0, min1 = 0, max2 = 0, min2 = 0;
	private int offset = 0;
	private ArrayList<String> texts = new ArrayList<String>();
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	private long lastTime = 0;
	private boolean bAm = true;
	private int x = 0, y = 0; // 控件的 起始坐标
	private int width = 0, height = 0; // 控件的 宽和高
	private int x0, y1, w0, h1; // 股价线 起始点x值 、Y值、 价格线宽度、 高度
	private IndexChangeListener listener;
	private boolean mIsCurrency;
	private boolean hasInfo;

	private Paint mPaintShadowLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPathShadowLine = new Path();
	/**
	 * When the timeout message arrives, 2000 ms after the last selection, this clears the
	 * selection and redraws.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == TIME_OUT) {
				setIndex(-1);
				invalidate();
			}
		}
	};

	public FundLineView(final Context context) {
		this(context, null, 0);
	}

	public FundLineView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FundLineView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		mTextSize = context.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		changeLookface(AppSettings2.getInstance().getLookFace());
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// The frame is drawn even with no data, while everything after it needs at least one
		// point.
		paintFrame(canvas);
		if (length == 0)
			return;
		calMaxMin();
		paintMinute(canvas);
		paintScale(canvas);
		paintDate(canvas);
		paintMoveLine(canvas);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Only an exact height is honoured; any other measure mode falls back to MIN_HEIGHT.
		if (heightMode != MeasureSpec.EXACTLY) {
			h = MIN_HEIGHT;
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;

		x0 = 0;
		w0 = width - x0;

		y1 = 0;
		// Two text lines at the bottom are kept free for the time labels. For example, height 200
		// with text size 20 leaves a chart height of 160.
		h1 = (height - y1) - mTextSize * 2;
	}

	public void setName(final String code, final String name) {
		stockCode = code;
		stockName = name;
	}

	/**
	 * Reads an unsigned short count, then three ints per point, or two in currency mode, so the
	 * currency flag must already be set.
	 */
	public void setData(final byte[] buf, final byte decLen) {
		final PacketReader r = new PacketReader(buf);
		this.decLen = decLen;
		length = r.readUnsignedShort();
		data = new int[length][3];
		for (int i = 0; i < data.length; i++) {
			if(mIsCurrency) {
				data[i][0] = r.readInt();
				data[i][1] = r.readInt();
			}else {
				data[i][0] = r.readInt();
				data[i][1] = r.readInt();
				data[i][2] = r.readInt();
			}

		}
		r.close();
		checkPriceNull();
	}

	// 对均价线为0进行处理
	private void checkPriceNull() {
		// Zero prices and averages are filled from neighbouring points: the forward pass copies
		// from the previous point, the backward pass from the next. Leading zeros therefore take
		// the first non-zero value, so prices 0,0,5,0,7 become 0,0,5,5,7 and then 5,5,5,5,7.
		try {
			for (int i = 1; i < data.length - 1; i++) {
				if (data[i] != null) {
					if (data[i][1] == 0)
						data[i][1] = data[i - 1][1];
					if (data[i][2] == 0)
						data[i][2] = data[i - 1][2];
				}
			}
		} catch (final Exception e) {
		}

		try {
			for (int i = data.length - 2; i >= 0; i--) {
				if (data[i] != null) {
					if (data[i][1] == 0)
						data[i][1] = data[i + 1][1];
					if (data[i][2] == 0)
						data[i][2] = data[i + 1][2];
				}
			}
		} catch (final Exception e) {
		}
	}

	private void paintFrame(final Canvas canvas) {
		BaseFuction.mPaint.setColor(mLineColor); // 边框线 颜色
		BaseFuction.mPaint4.setColor(mLineColor);
		// Draws a border around the chart area, then dotted guide lines made of zero-length lines
		// every 3 px. There are three rows at quarters of the chart height and two columns at
		// thirds of its width.
		BaseFuction.drawRect(x + 1, y + y1 - 1, width - 2, h1, canvas);

		// y轴 区域线
		for (int i = 0; i < 3; i++) {
			for (int Xi = x + x0 + 1; Xi < (width - 1); Xi += 3) {
				BaseFuction.drawLine(Xi, y + y1 + (h1 / 4) * (i + 1), Xi, y + y1 + (h1 / 4) * (i + 1), canvas);
			}
		}

		// x轴 区域线
		for (int i = 0; i < 2; i++) {
			for (int Yi = y + y1 + 1; Yi < (height - mTextSize * 2 - 1); Yi += 3) {
				BaseFuction.drawLine(x + x0 + (w0 / 3) * (i + 1), Yi, x + x0 + (w0 / 3) * (i + 1), Yi, canvas);

			}
		}

	}

	// 获取最大和最小值
	private void calMaxMin() {
		// The range covers prices and, outside currency mode, average prices, so both lines share
		// one vertical scale.
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;

		for (int i = 0; i < length; i++) {
			if (data[i][1] > max1)
				max1 = data[i][1];
			if (data[i][1] < min1)
				min1 = data[i][1];
			if(!mIsCurrency){
				if(data[i][2] > max1)
					max1 = data[i][2];
				if(data[i][2] < min1)
					min1 = data[i][2];
			}
		}
	}

	private void paintScale(final Canvas canvas) {
		paintY1(canvas, max1, min1, decLen, true);
	}

	// 分时线绘制
	private void paintMinute(final Canvas canvas) {
		int lastX, lastY1, lastY2, x2, y21, avgY;
		// Point i sits at x0 + 2 + w0 * i / data.length. With w0 300 and 240 points, point 120
		// lands at x 152.
		lastX = x0 + 2;
		lastY1 = getY1(data[0][1] - min1, max1 - min1);
		lastY2 = getY1(data[0][2] - min1, max1 - min1);

		mPathShadowLine.reset();
		mPaintShadowLine.setShader(new LinearGradient(lastX, y1 + h1, lastX, y1,
				0x5F4314, 0xEE5F4314, Shader.TileMode.MIRROR));
		mPathShadowLine.moveTo(lastX, y1 + h1);
		mPathShadowLine.lineTo(x + lastX, y + lastY2);
		for (int i = 0; i < length; i++) {
			x2 = x0 + 2 + w0 * i / data.length;
			y21 = getY1(data[i][1] - min1, max1 - min1);
			avgY = getY1(data[i][2] - min1, max1 - min1);

			// In currency mode only the price line is drawn, since no average was read.
			if(!mIsCurrency){
				BaseFuction.mPaint4.setColor(xjColor);
				BaseFuction.drawLine(x + lastX, y + lastY2, x + x2, y + avgY, canvas);//均价线
			}
			BaseFuction.mPaint4.setColor(xjColor);
			BaseFuction.drawLine(x + lastX, y + lastY1, x + x2, y + y21, canvas);//现价线

			lastX = x2;
			lastY1 = y21;
			lastY2 = avgY;
		}
	}

	// 画时间轴
	private void paintDate(final Canvas canvas) {
		BaseFuction.mPaint2.setColor(0xFFDDDDDD);
		// Writes the time values of the point at offset and of the last point under the chart.
		Drawer.drawNumber(canvas, String.valueOf(data[offset][0]), x + x0, y + y1 + height - 5, 36,
				mTextSize);
		Drawer.drawNumber(canvas, String.valueOf(data[data.length - 1][0]), x + width - 2, y + y1 + height - 5,
				40, mTextSize);
	}

	private void calDetailMsg() {
		if (index != -1) {
			texts.clear();
			colors.clear();
			// A time value of 0 yields three dash placeholders, even in currency mode.
			if (data[index][0] == 0) {
				texts.addAll(Arrays.asList("-", "-", "-"));
				colors.addAll(Arrays.asList(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFF00));
			} else {
				texts.add(String.valueOf(data[index][0]));
				texts.add(Drawer.formatPrice(data[index][1], decLen));
				if(!mIsCurrency) {
					texts.add(Drawer.formatPrice(data[index][2], decLen));
				}
				colors.add(0xFFFFFFFF);
				colors.add(0xFFFFFFFF);
				if(!mIsCurrency) {
					colors.add(0xFFFFFF00);
				}
			}
		}
	}

	private void paintMoveLine(final Canvas canvas) {
		int x0;
		if (index != -1) {
			// Uses the same x mapping as the lines but without the +2 shift, and two adjacent 1 px
			// lines form the crosshair.
			x0 = this.x0 + w0 * index / data.length;
			BaseFuction.drawLine(x + x0, y + y1, x + x0, y + y1 + h1 - 2, 0xFF677E85, canvas);
			BaseFuction.drawLine(x + x0 + 1, y + y1, x + x0 + 1, y + y1 + h1 - 2, 0xFF17394F, canvas);
		}
	}

	private void paintY1(final Canvas canvas, final int max, final int min, final int decLen,
						 final boolean flag) {
		int value, y;
		String str;

		for (int i = 0; i < 5; i++) {
			// Five labels run from max down to min in equal steps, so max 1000 and min 600 give
			// 1000, 900, 800, 700, 600. Negative values get no label.
			value = max - (max - min) * i / (5 - 1);
			if (value < 0)
				continue;
			y = y1 + 2 + (h1 - mTextSize - 4) * i / 4;
			str = Drawer.format(value, decLen);

			BaseFuction.mPaint2.setColor(0xffff0000);
			Drawer.drawNumber(canvas, str, x + x0 + 3, y + this.y, 20, mTextSize);
		}

		BaseFuction.mPaint2.setColor(0xffffffff);
		// The latest point's price is drawn near the top in white.
		str = Drawer.format(data[length - 1][1], decLen);
		Drawer.drawNumber(canvas, str, x + x0, this.y + y1 - 3, 36, mTextSize);

	}

	private int getY1(final int value, final int space) {
		// Maps an offset above min to y, with min at y1 + h1 - 4 and max at y1. With y1 0 and h1
		// 160, offset 0 gives 156 and an offset equal to space gives 0. A zero range puts every
		// point at 0.
		return space == 0 ? 0 : y1 + h1 - 4 - value * (h1 - 4) / space;
	}

	public void setIndex(int index) {
		if (length == 0) {
			return;
		}
		// An index below -1 wraps to the last point, and one at or past the end clears the
		// selection.
		if (index < -1) {
			index = length - 1;
		} else if (index >= length) {
			index = -1;
		}
		this.index = index;

		// A selection publishes its texts and colours and restarts the 2000 ms timer, while
		// clearing sends nulls. In both cases the listener must already be set.
		if(this.index!=-1){
			calDetailMsg();
			listener.indexChanged(texts, colors);
			mHandler.removeMessages(TIME_OUT);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(TIME_OUT), 2000);
		}else{
			listener.indexChanged(null , null);
		}
	}

	public int getPosition() {
		return position;
	}

	public int getLastPositionAvgPrice(){
		int pri;
		// Falls back to 0 when there is no data array or it has no points.
		try{
			pri = data[length - 1][2];
		}catch(Exception e){
			pri = 0;
		}
		return pri;
	}

	public boolean getHasInfo() {
		return hasInfo;
	}

	public void setIsCurrency(final boolean isCurrency) {
		mIsCurrency = isCurrency;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int x = (int) event.getX();
		final int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && data != null) {
			// Scales touch x to a point index, so x 150 with w0 300 and 240 points gives 120.
			// Indexes past the end clear the selection through setIndex.
			x = x * data.length / w0;
			setIndex(x < 0 ? 0 : x);
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setOnChangeListener(final IndexChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the colour fields change here and the view is not invalidated, so the new colours show
	 * on the next draw. Any scheme other than BLACK gets the white-theme colours.
	 */
	public void changeLookface(ColorScheme type) {

        if (type == ColorScheme.BLACK) {
			mLineColor = getResources().getColor(R.color.minute_bg_line_color);
			xjColor = getResources().getColor(R.color.minute_default_xj_color);
		} else {
			xjColor = getResources().getColor(R.color.minute_white_xj_color);
			mLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
		}
	}

	/**
	 * Gets the detail texts and colours for the selected point, or two nulls when the selection
	 * clears.
	 */
	public interface IndexChangeListener {
		void indexChanged(ArrayList<String> texts, ArrayList<Integer> colors);
	}

}
