package com.android.dazhihui.ui.widget.stockchart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.DataContent;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

/**
 * K线图上各类指标线的View
 */
public class KChartLineView extends StockChartBaseView
{
	private KChartContainer mHolder;
	private StockVo mStockVo;
	private long mMaxValue = Integer.MIN_VALUE;
	private long mMinValue = Integer.MAX_VALUE;

	// 虚线效果
	private PathEffect ma3PathEffect;
	private PathEffect enePathEffect;

	// 金盈宝线下跌颜色
	private int mKJYBGreen = 0xFF54FF99;
	private int mMA3Color = 0xFFDD3BD5;

	private float mDip1;
	private float mDip6;
	
	
	
	
	private void paintDSignal(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
	{
		mStockVo = mHolder.getDataModel();
		int dsignal[][] = mHolder.getDSignal();
		// D signals are only drawn for period value 7; for any other period the title shows the
		// day-only notice instead.
		if (mHolder.getKLinePeriodValue() != 7)
		{
			// 日线才返回D信号 其他时候显示仅日线提供
			String drawData[][] =
			{
					{ "", getResources().getString(R.string.only_for_day_period) } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(drawData, new int[]
			{ mHolder.getAvgsColors()[0] });
			return;
		}
		if (dsignal == null || mStockVo.getKDDX() == null)
		{
			// 没数据直接返回
			String drawData[][] =
			{{ "", "" } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(drawData, mHolder.getAvgsColors());
			return;
		}

		int kcontainer[][] = mStockVo.getKData();

		// More signal rows than K-lines cannot be aligned to the K-line index, so nothing is drawn
		// in that case.
		if (kcontainer == null || dsignal.length > kcontainer.length)
		{
			// 没数据或信号数据多于K线数据时直接返回
			String drawData[][] =
			{{ "", "" } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(drawData, mHolder.getAvgsColors());
			return;
		}

		if (dsignal.length < kcontainer.length)
		{
			// 信号数据不足时在左侧补齐
			dsignal = Functions.fillKlineDataLeft(dsignal, kcontainer.length);
		}

		canvas.save();
		// k线图显示区域
		canvas.clipRect(screenLeft, screenTop - mDip1, getWidth() - screenRight, getHeight() - screenBottom + mDip1);

		int startOffset = mStockVo.getKLineOffset();
		int kLineWidth = mHolder.getKLineWidth();
		int height = getHeight() - screenTop - screenBottom;

		int beginOffset = Math.max(startOffset, 19);

		// beginOffset is at least 19, so offset - 1 and offset - 2 used below are always valid
		// indices into dsignal.
		if (beginOffset <= dsignal.length && beginOffset >= 0)
		{
			mDsignalDPath.reset();
			mDsignalSPath.reset();
			for (int offset = beginOffset; offset < dsignal.length; offset++)
			{
				// A row with both flags 0 has no signal and adds no point to either path.
				if (dsignal[offset][0] == 0 && dsignal[offset][1] == 0)
				{
					continue;
				}

				int textSize = (int) mDip6;// 原始6dp

				// The icon size grows with K-line width. With a default width of 10: width 10
				// gives 6dp+4, 11 to 14 gives +8, 15 to 22 gives +14, and wider gives +16. A width
				// of 7 or less keeps 6dp.
				if (kLineWidth > mHolder.getDefaultKLineWidth() - 3)
				{
					if (kLineWidth == mHolder.getDefaultKLineWidth())
					{
						textSize = textSize + 4;
					}
					else if (kLineWidth <= mHolder.getDefaultKLineWidth() + 4)
					{
						textSize = textSize + 8;
					}
					else if (kLineWidth <= mHolder.getDefaultKLineWidth() + 12)
					{
						textSize = textSize + 14;
					}
					else
					{
						textSize = textSize + 16;
					}
				}

				mPaint.setTextSize(textSize);
				mPaint.setTextAlign(Paint.Align.CENTER);
				mPaint.setStrokeWidth(2 * mDip1);
				mPaint.setStyle(Paint.Style.FILL);
				int left = screenLeft + (offset - startOffset) * kLineWidth;// k线左端

				int alfa = (kLineWidth - 1) / 2;

				int x = left + alfa;

				// 突破点
				if (dsignal[offset][0] == 1 && dsignal[offset - 1][0] == 0)
				{
					// 需要画出小标签
					int lineX = left + kLineWidth / 2;
					int y = getTopDistance(dsignal[offset][2] - mMinValue, mMaxValue - mMinValue, screenTop, height);
					mDsignalDPath.moveTo(lineX, y);

					int kds[] = new int[4];
					for (int i = 0; i < 4; i++)
					{
						kds[i] = getTopDistance(kcontainer[offset][i + 1] - mMinValue, mMaxValue - mMinValue, screenTop, height);
					}

					// 突破点画图标
					Rect circleRange = new Rect(x - textSize / 2, kds[2] + (int) mDip1, x + textSize / 2, kds[2] + (int) mDip1 + textSize);
					canvas.drawBitmap(mDsignalDBitmap, (Rect) null, circleRange, mPaint);

					mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					mPaint.setColor(mDSignalDColor);
					canvas.drawText("D", x, kds[2] - mPaint.getFontMetrics().ascent + textSize + mDip1, mPaint);
					mPaint.setTypeface(Typeface.DEFAULT);
				}
				else
				{
					if (dsignal[offset][1] == 1 && dsignal[offset - 1][1] == 0)
					{
						int kds[] = new int[4];
						for (int i = 0; i < 4; i++)
						{
							kds[i] = getTopDistance(kcontainer[offset][i + 1] - mMinValue, mMaxValue - mMinValue, screenTop, height);
						}

						// The stop icon sits just above the value in kcontainer column 2.
						Rect cirecleRange = new Rect(x - textSize / 2, kds[1] - textSize - (int) mDip1, x + textSize / 2, kds[1] - (int) mDip1);
						canvas.drawBitmap(mDsignalSBitmap, (Rect) null, cirecleRange, mPaint);
					}

					int lineX = left + kLineWidth / 2;
					int y = getTopDistance(dsignal[offset][2] - mMinValue, mMaxValue - mMinValue, screenTop, height);

					int y2 = getTopDistance(dsignal[offset][3] - mMinValue, mMaxValue - mMinValue, screenTop, height);

					if (dsignal[offset][2] > 0)
					{
						// The first visible bar has no earlier point on screen, so the path has to
						// start there with moveTo.
						if ((offset - startOffset) == 0)
						{
							mDsignalDPath.moveTo(lineX, y);
						}
						else
						{
							mDsignalDPath.lineTo(lineX, y);
						}
					}

					// 止损点
					if (dsignal[offset][3] > 0)
					{
						// The stop line starts one bar after a breakthrough and is only extended
						// while column 0 was 1 two bars back.
						if (dsignal[offset - 2][0] == 0 && dsignal[offset - 1][0] == 1)
						{
							mDsignalSPath.moveTo(lineX, y2);
						}
						else if (dsignal[offset - 2][0] == 1)
						{
							if ((offset - startOffset) == 0)
							{
								mDsignalSPath.moveTo(lineX, y2);
							}
							else
							{
								mDsignalSPath.lineTo(lineX, y2);
							}
						}
					}
				}
			}

			mPaint.setAntiAlias(true);

			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mDSignalColor[0]);
			canvas.drawPath(mDsignalDPath, mPaint);

			mPaint.setColor(mDSignalColor[1]);
			canvas.drawPath(mDsignalSPath, mPaint);
		}

		canvas.restore();

		int index = mHolder.getScreenIndex();

		// A screen index of -1 means no bar is selected, so the title shows the latest signal.
		// Otherwise the index is relative to the first visible bar.
		if (index == -1)
		{
			index = dsignal.length - 1;
		}
		else
		{
			index = startOffset + index;
		}

		if (index > dsignal.length - 1)
		{
			index = dsignal.length - 1;
		}

		int[] titleAvgs =
		{
				mHolder.getAvgsColors()[0], mDSignalColor[0], mDSignalColor[1] };

		if (dsignal[index][0] == 1 || dsignal[index][1] == 1)
		{

			String maItem[][] =
			{
					{ "D信号", "" },
															    { "突破价:", PriceFormatter.formatPrice(dsignal[index][2], mStockVo.getmDecimalLen()) },
															    { "止损价:", PriceFormatter.formatPrice(dsignal[index][3], mStockVo.getmDecimalLen()) } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(maItem, titleAvgs);
		}
		else
		{
			String maItem[][] =
			{
					{ "D信号", "" },
																{ "突破价:", "--" },
																{ "止损价:", "--" } };

			mHolder.displayTopLayoutIndexDetailByScreenIndex(maItem, titleAvgs);
		}

	}

	/**
	 * 画MA均线 <br>
	 * <br>
	 * 使用画参数，ma个数  <br>
	 * 一天取得MA指标数值数组   <br>
	 * <br>
	 */
	private void paintMALine(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
	{
		if (!AppSettings.getInstance().isShowMaLine())
		{
			// 隐藏均线
			mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
			return;
		}

		mHolder.getIndexModel();
		mStockVo = mHolder.getDataModel();
		int visibleNum = mHolder.getKLineSize();
		final int startOffset = mStockVo.getKLineOffset();
		int kLineWidth = mHolder.getKLineWidth();
		int[][] dataList = mStockVo.getKData();
		int[] mas = mHolder.getMAs();
		long[][] maPrice = mHolder.getAvgPrice();
		int[] avgs = mHolder.getAvgsColors();// MA指标每线的均线

		int screenTotalHeight = getHeight() - screenTop - screenBottom;
		if (maPrice == null)
		{
			mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
			return;
		}

		// k线图显示区域
		canvas.save();
		canvas.clipRect(screenLeft, screenTop - mDip1, getWidth() - screenRight, getHeight() - screenBottom + mDip1);

		mPaint.setStrokeWidth(mDip1);
		mPaint.setStyle(Paint.Style.FILL);

		for (int i = 0; i < mas.length; i++)
		{
			int maValue = mas[i];

			// 实际数据不能满足当前ma的绘制
			if (dataList.length < maValue)
			{
				continue;
			}

			// 此处判定是否已经绘制
			if (checkIgnorePaintLine(mas, i))
			{
				continue;
			}

			mPaint.setColor(avgs[i]);

			// 这个地方是解决如果展示的的K线没有N日平均收盘价（例如第一支ma是5，不够五天，然后拿第一以展示的第一天的数据计算）的线的路径原点
			int offsetTemp = Math.max(startOffset, maValue - 1);

			if (offsetTemp >= maPrice.length)
			{
				break;
			}
			int kLineHalfWidth = kLineWidth / 2;

			long startValue = maPrice[offsetTemp][i];
			// Points are placed at the horizontal center of each bar.
			int startX = screenLeft + kLineHalfWidth + (offsetTemp - startOffset) * kLineWidth;// 内容部分x距离，线起点
			// maPrice holds ten times the price units, so min and max are scaled by 10 to match.
			// Example: min 1000, max 2000 and value 15000 give 5000 of a 10000 range, which is
			// mid-height.
			int startY = getTopDistance(startValue - mMinValue * 10, (mMaxValue - mMinValue) * 10, screenTop, screenTotalHeight);

			// The end is clamped so a partly filled last screen does not read past the data.
			int endOffset = startOffset + visibleNum;
			if (endOffset > dataList.length)
			{
				endOffset = dataList.length;
			}

			// 左边会有偏移多画一天
			while (offsetTemp < endOffset && offsetTemp < maPrice.length)
			{
				long endVlaue = maPrice[offsetTemp][i];
				int endX = screenLeft + kLineHalfWidth + (offsetTemp - startOffset) * kLineWidth;// 内容部分x距离，线结束点
				int endY = getTopDistance(endVlaue - mMinValue * 10, (mMaxValue - mMinValue) * 10, screenTop, screenTotalHeight);
				// 横线部分
				canvas.drawLine(startX, startY, endX, endY, mPaint);
				startX = endX;
				startY = endY;
				offsetTemp++;
			}
		}

		canvas.restore();
		mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
	}

	/**
	 * 判定当前MA再上一个界面显示被忽略
	 * 即：是否前面有重复的周期
	 *
	 * @param mas	所有MA集合
	 * @param index	正在绘制的MA
	 * @return 前面有相同周期时返回true
	 */
	private boolean checkIgnorePaintLine(int[] mas, int index)
	{
		// Index 0 has no earlier entries, so it is never ignored.
		if (index <= 0)
		{
			return false;
		}

		for (int i = 0; i < index; i++)
		{
			if (mas[i] == mas[index])
			{
				return true;
			}
		}

		return false;
	}

	// 绘制金盈宝指标线
	private void paintJYBLine(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
	{
		int topContainerHeight = getHeight() - screenTop - screenBottom;
		int visibleNum = mHolder.getKLineSize();
		final int startOffset = mStockVo.getKLineOffset();
		int[][] dataList = mStockVo.getKData();
		if (mStockVo.getKlineShuJuList() == null)
		{
			return;
		}

		// k线图显示区域
		canvas.save();
		int kLineWidth = mHolder.getKLineWidth();

		float kWidth = kLineWidth - mDip1;
		kWidth = kWidth < mDip1 ? mDip1 : kWidth;

		canvas.clipRect(screenLeft, screenTop, getWidth() - screenRight, getHeight() - screenBottom);

		int endOffset = startOffset + visibleNum;
		if (endOffset > dataList.length)
		{
			endOffset = dataList.length;
		}

		// 这四个值，表示上一个点的坐标以及前一天的4=1 的坐标
		int p0y = 0;
		int p1y = 0;
		int p0x = 0;
		int p1x = 0;

		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(mDip1);
		mPaint.setStyle(Paint.Style.FILL);

		for (int i = startOffset; i < endOffset; i++)
		{
			DataContent.ShuJuData shuJuData = mStockVo.getShuJuDataFromList(dataList[i][0]);

			int currentX = (int) (screenLeft + (i - startOffset) * kLineWidth + kWidth / 2);
			int y0 = 0;
			if (shuJuData != null)
			{
				// Rows whose result list is not exactly 25 entries long are skipped without
				// updating the previous point. The next valid bar then joins directly to the last
				// valid one.
				if (shuJuData.JieGuo == null || shuJuData.JieGuo.size() != 25)
				{
					continue;
				}
				// Float results are turned into the integer price units of the K data. Example:
				// with 2 decimals, 12.34 becomes 1234.
				y0 = getTopDistance((int) (Math.abs(shuJuData.JieGuo.get(0)) * (int) Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue, mMaxValue - mMinValue,
						screenTop, topContainerHeight);

			}
			else
			{
				continue;
			}

			int y1 = getTopDistance((int) (Math.abs(shuJuData.JieGuo.get(3)) * (int) Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue, mMaxValue - mMinValue,
					screenTop, topContainerHeight);

			boolean y1_4 = false;

			// A nonzero column 4 selects the up color for the segment ending at this bar; zero
			// selects mKJYBGreen.
			if (shuJuData.JieGuo.get(4) != 0)
			{
				y1_4 = true;
			}

			// A value of 0 marks that there is no previous point yet, so the first drawn bar only
			// records its coordinates.
			if (p0y != 0)
			{

				if (ma3PathEffect == null)
				{

					// The dash pattern is created once and reused; it is cleared right after use
					// so that later lines stay solid.
					ma3PathEffect = new DashPathEffect(new float[]
					{ 8, 16 }, 0);
				}

				mPaint.setPathEffect(ma3PathEffect);
				mPaint.setColor(mMA3Color);
				canvas.drawLine(p0x, p0y, currentX, y0, mPaint);
				mPaint.setPathEffect(null);
			}

			if (p1y != 0)
			{
				// 画4=1
				if (y1_4)
				{
					mPaint.setColor(mHolder.getUpColor());
				}
				else
				{
					mPaint.setColor(mKJYBGreen);
				}

				canvas.drawLine(p1x, p1y, currentX, y1, mPaint);

			}

			p0x = currentX;
			p0y = y0;
			p1x = currentX;
			p1y = y1;

		}

		int[] avgsTitle =
		{
				mHolder.getAvgsColors()[0], mMA3Color };

		String[][] maItem =
		{
				{ "金盈宝", "" },
                { "MA3:", "" },
			 };

		int index = mHolder.getScreenIndex();

		if (index == -1)
		{
			// Without a selection, the title shows the last visible bar rather than the last data
			// row.
			index = endOffset - 1;
		}
		else
		{
			index = startOffset + index;
		}

		if (index > endOffset - 1)
		{
			index = endOffset - 1;
		}

		mStockVo.getmDecimalLen();
		float shuJu = 0;

		DataContent.ShuJuData shuJuData = mStockVo.getShuJuDataFromList(dataList[index][0]);
		if (shuJuData != null && shuJuData.JieGuo != null && shuJuData.JieGuo.size() == 25)
		{
			shuJu = shuJuData.JieGuo.get(0);
		}

		// The MA3 value is shown with two decimals, and as 0 when the row is missing or malformed.
		String strShuJu = PriceFormatter.formatFloat(shuJu, 2);

		maItem[1][1] = strShuJu + "";
		mHolder.displayTopLayoutIndexDetailByScreenIndex(maItem, avgsTitle);

	}
	
	
	private String[][] eneNameArray;
	
	// ENE画线
		private void paintENELine(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
		{
			long[][] enePrice = mHolder.getEnePrice();
			if (enePrice == null)
			{
				mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
				return;
			}

			// ENE values exist only from bar getEne()-1 onward, so drawing starts at that bar or
			// at the first visible bar, whichever is later.
			int enePointStart = mHolder.getEne() - 1;
			final int startOffset = mStockVo.getKLineOffset();
			enePointStart = Math.max(startOffset, enePointStart);
			if (enePointStart >= enePrice.length)
			{
				mHolder.displayTopLayoutIndexDetailByScreenIndex((String[][]) null, null);
				return;
			}

			mStockVo = mHolder.getDataModel();
			int kLineSize = mHolder.getKLineSize();
			int kLineWidth = mHolder.getKLineWidth();
			int[][] dataList = mStockVo.getKData();
			int[] eneColors = mHolder.getEneColors();

			int height = getHeight() - screenTop - screenBottom;
			canvas.save();
			canvas.clipRect(screenLeft, screenTop - mDip1, getWidth() - screenRight, getHeight() - screenBottom + mDip1);

			int enLineWidth = (int) mDip1;
			mPaint.setStrokeWidth(enLineWidth);
			mPaint.setStyle(Paint.Style.FILL);

			int endOffset = startOffset + kLineSize;
			if (endOffset > dataList.length)
			{
				endOffset = dataList.length;
			}

			if (enePathEffect == null)
			{
				enePathEffect = new DashPathEffect(new float[]
				{ 2 * mDip1, 2 * mDip1 }, 1);
			}

			for (int i = 0; i < 5; i++)
			{
				// eneColors[0] belongs to the title, so line i uses color i+1.
				mPaint.setColor(eneColors[i + 1]);
				// Only the middle line, ENE, is dashed.
				mPaint.setPathEffect(i == 2 ? enePathEffect : null);
				// 内容部分x距离，线起点
				int kLineHalfWidth = kLineWidth / 2;
				int offsetIndex = enePointStart;
				long startEneValue = enePrice[enePointStart][i];
				int startX = screenLeft + kLineHalfWidth + (offsetIndex - startOffset) * kLineWidth;
				// The top and height are inset by the stroke width so that lines at the extremes
				// are not clipped.
				int startY = getTopDistance(startEneValue - mMinValue * 10, (mMaxValue - mMinValue) * 10, screenTop + enLineWidth, height - enLineWidth);

				for (offsetIndex = enePointStart; offsetIndex < endOffset && offsetIndex < enePrice.length; offsetIndex++)
				{
					long endEneValue = enePrice[offsetIndex][i];
					// 内容部分x距离，线结束点
					int endX = screenLeft + kLineHalfWidth + (offsetIndex - startOffset) * kLineWidth;
					int endY = getTopDistance(endEneValue - mMinValue * 10, (mMaxValue - mMinValue) * 10, screenTop + enLineWidth, height - enLineWidth);
					// 横线部分
					canvas.drawLine(startX, startY, endX, endY, mPaint);
					startX = endX;
					startY = endY;
				}
			}

			canvas.restore();

			int index = mHolder.getScreenIndex();
			if (index == -1)
			{
				index = enePrice.length - 1;
			}
			else
			{
				index = startOffset + index;
			}
			if (index > enePrice.length - 1)
			{
				index = enePrice.length - 1;
			}

			if (eneNameArray == null)
			{
				// The name array is created once and reused; its values are overwritten on every
				// draw.
				eneNameArray = new String[][]
				{ { "黄金通道", "" }, 
				{ "U2:", "--" }, 
				{ "U1:", "--" }, 
				{ "ENE:", "--" }, 
				{ "L1:", "--" }, 
				{ "L2:", "--" } };
			}

			// A first value of 0 or less means there is no ENE for this bar, so "--" is shown.
			if (enePrice[index][0] > 0)
			{
				for (int i = 0; i < 5; i++)
				{
					// Dividing by 10 brings the ENE value back to the price units expected by
					// formatPrice.
					int value = (int) (enePrice[index][i] / 10);
					String temp = PriceFormatter.formatPrice(value, mStockVo.getmDecimalLen());

					eneNameArray[i + 1][1] = temp;
				}
			}
			else
			{
				for (int i = 0; i < 5; i++)
				{
					eneNameArray[i + 1][1] = "--";
				}
			}

			mHolder.displayTopLayoutIndexDetailByScreenIndex(eneNameArray, eneColors);

		}
		
		private int mDSignalDColor;
		private Bitmap mDsignalDBitmap;
		private Bitmap mDsignalSBitmap;
		private int[] mDSignalColor =
			{ 0xFFF9C201, 0xFFF357EC };

		// 以下为dsignal所用path
		private Path mDsignalDPath = new Path();
		private Path mDsignalSPath = new Path();
		
		
		private int mQKColor;
		/**
		 * 绘制QK区间，从对应K线向右填充到内容右边界
		 *
		 * @param screenLeft         内容距离左边距离
		 * @param screenTop          容器距离上边距离
		 * @param screenRight        内容距离右边距离
		 * @param screenBottom       容器距离底下距离
		 * @param canvas
		 */
		private void paintQK(int screenLeft, int screenTop, int screenRight, int screenBottom, Canvas canvas)
		{
			mStockVo = mHolder.getDataModel();

			if (!AppSettings.getInstance().isShowQK())
			{
				return;
			}

			// No QK ranges are drawn when the ex-rights mode is 2.
			if (StockVo.getExRights() == 2)
			{
				return;
			}

			final int startOffset = mStockVo.getKLineOffset();

			int kLineWidth = mHolder.getKLineWidth();

			int[][] qkdata = mStockVo.getQK();

			if (qkdata == null)
			{
				return;
			}

			int height = getHeight() - screenTop - screenBottom;
			// k线图显示区域
			canvas.save();
			canvas.clipRect(screenLeft, screenTop - mDip1, getWidth() - screenRight, getHeight() - screenBottom + mDip1);

			for (int i = 0; i < qkdata.length; i++)
			{
				int num = i - startOffset;

				int left = screenLeft;

				// Bars left of the visible window are clamped to the left edge, so a range that
				// started off screen still fills from the border.
				if (num > 0)
				{
					left = left + num * kLineWidth;
				}

				if (qkdata[i][0] == 0)
				{
					continue;
				}

				// 中间的需要剔除掉
				int index = i + 1;

				if (index < qkdata.length)
				{
					if (qkdata[index][0] != 0 && qkdata[index][0] == qkdata[i][0])
					{
						continue;
					}
				}

				mPaint.setColor(mQKColor);
				mPaint.setStyle(Paint.Style.FILL);
				// The filled band spans from column 1 to column 1 plus column 2 in price, and
				// reaches to the right edge of the content.
				canvas.drawRect(left, getTopDistance(qkdata[i][1] + qkdata[i][2] - mMinValue, mMaxValue - mMinValue, screenTop, height), getWidth() - screenRight,
						getTopDistance(qkdata[i][1] - mMinValue, mMaxValue - mMinValue, screenTop, height), mPaint);

			}
			canvas.restore();
		}
		
		
}
