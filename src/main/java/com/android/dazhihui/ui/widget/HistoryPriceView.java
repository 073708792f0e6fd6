/*
 * Draws a historical intraday price chart from the data in mHolder. onDraw runs the base drawing
 * first. It then draws the latest-price and average-price lines with a gradient fill under the
 * price line, the price and percent labels, and the first and second markers taken from the
 * stock's shuangtuMessage. mPaint is created lazily in onDraw and is shared by paintBackground,
 * paintNumberWords and drawShuangtuSign, while the lines and the fill use the static
 * BaseFuction.mPaint4. Each drawing step returns early when mHolder, a price array or its key
 * price is missing.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ZhiBiao;

public class HistoryPriceView extends HistoryBaseView {
    private static final boolean drawShadow = true;
    /**
     * Cleared on every marker pass and set only when the stock's shuangtuMessage matches the day
     * being shown, so a marker from an earlier day is never drawn.
     */
    private StockVo.ApiDoubleVol apiDoubleVol;
    /**
     * The three paths are kept between draws and emptied by initPath instead of being reallocated
     * each frame.
     */
    private Path mDataAvaragePath;
    private Path mDataZxjPath;
    private Paint mPaint;
    /**
     * Closed outline under the price line, filled with the gradient shader.
     */
    private Path mPathShadowLine;
    /**
     * Built on the first draw from that draw's height and the holder's colors, then reused on
     * later draws.
     */
    private Shader shader;
    /**
     * Decoded on first use; the variants ending in 2 are drawn above the point when the normal
     * marker would cross the bottom padding.
     */
    private Bitmap oneTuDrawable, oneTuDrawable2;
    private Bitmap twoTuDrawable, twoTuDrawable2;
    /**
     * -1 means the dip10 offset has not been read from resources yet.
     */
    private int topPadding = -1;

    public HistoryPriceView(Context context) {
        super(context);
    }

    public HistoryPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HistoryPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    public HistoryPriceView(Context context, AttributeSet attrs, int defStyle, int res) {
        super(context, attrs, defStyle, res);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is created here before any step runs, since paintBackground, paintNumberWords
        // and drawShuangtuSign all draw with mPaint and none of them creates it.
        if ( mPaint == null) {
            int textSize = getResources().getDimensionPixelSize(R.dimen.font12);
            mPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextSize(textSize);
        }

        // Order sets the layering: lines and fill, then labels, then markers, each drawn over the
        // one before.
        super.onDraw(canvas);
        paintPriceGragph(canvas);
        paintNumberWords(canvas);

        drawShuangtuSign(canvas);
    }
    private void paintPriceGragph(Canvas canvas) {
        if (mHolder == null) {
            return;
        }
        int[] priceData = mHolder.getDataZxj();
        int[] avaragePriceData = mHolder.getDataAvarage();
        int priceMax = mHolder.getPriceMax();
        // A zero priceMax counts as no data, which also keeps heightTotal from being built on an
        // empty range.
        if (avaragePriceData == null || priceData == null || priceMax == 0) {
            return;
        }

        int height = getHeight() ;
        initPath();

        float yOffset = 0;
        int priceMin = mHolder.getPriceMin();
        int tradeVolDataLength = mHolder.getTradeVolDataLength();

        // The outline rises from the bottom-left corner to the first price's y, so the fill starts
        // flush with the price line.
        int heightVol = priceData[0] - priceMin;
        int heightTotal = priceMax - priceMin;
        float startY_NewPrice = getPriceHeight(heightVol, heightTotal)+ yOffset;
        
        int color2 = mHolder.getPriceEndColor();
        int color = mHolder.getPriceBeginColor();
        
        mPathShadowLine.moveTo(1, height - 1);
        mPathShadowLine.lineTo(1, startY_NewPrice);
        
        // The first point only moves the line paths; each later point extends both lines and the
        // fill outline, so the fill follows the price line exactly.
        for (int i = 0; i < tradeVolDataLength; i++) {
            float sx = getXPosition(i);

            float stopY_NewPrice = getPriceHeight(priceData[i] - priceMin, heightTotal)+ yOffset;
            float stopY_AvaragePrice = getPriceHeight(avaragePriceData[i] - priceMin,heightTotal)+ yOffset;
            if (i == 0) {
                mDataZxjPath.moveTo(sx, stopY_NewPrice);
                mDataAvaragePath.moveTo(sx, stopY_AvaragePrice);
            } else {
                mDataZxjPath.lineTo(sx, stopY_NewPrice + 2);
                mDataAvaragePath.lineTo(sx, stopY_AvaragePrice + 2);
                mPathShadowLine.lineTo(sx, stopY_NewPrice + 2);
            }
        }
        

        // The outline closes at the x of the last drawn point.
        mPathShadowLine.lineTo(getXPosition(tradeVolDataLength - 1), height - 1);
        // Closing joins the bottom of the last x back to the bottom-left corner where the outline
        // began.
        mPathShadowLine.close();

        // mPaint4 is a static paint used elsewhere, so every attribute this method relies on is
        // set here before drawing.
        BaseFuction.mPaint4.setAntiAlias(true);

        BaseFuction.mPaint4.setStyle(Style.STROKE);

        int dataZxjColor = mHolder.getDataZxjColor();
        BaseFuction.mPaint4.setColor(dataZxjColor);
        BaseFuction.mPaint4.setStrokeWidth(2.0f);
        canvas.drawPath(mDataZxjPath, BaseFuction.mPaint4);

        int dataAvarangeColor = mHolder.getDataAvarageColor();
        BaseFuction.mPaint4.setColor(dataAvarangeColor);
        canvas.drawPath(mDataAvaragePath, BaseFuction.mPaint4);

        if (shader == null) {
            // The gradient runs vertically, with the end color at the bottom edge and the begin
            // color at the top.
            shader = new LinearGradient(1, height - 1, 1, 1, color2, color, Shader.TileMode.MIRROR);
        }
        BaseFuction.mPaint4.setStyle(Style.FILL_AND_STROKE);
        BaseFuction.mPaint4.setShader(shader);
        canvas.drawPath(mPathShadowLine, BaseFuction.mPaint4);
        // The shader is cleared so that later users of the shared paint do not fill with this
        // gradient.
        BaseFuction.mPaint4.setShader(null);
    }
   private void paintNumberWords(Canvas canvas) {
        if (mHolder == null) {
            return;
        }
        int[] priceData = mHolder.getDataZxj();
        int[] avaragePriceData = mHolder.getDataAvarage();
        int closePrice = mHolder.getClosePrice();
        if (avaragePriceData == null || priceData == null || closePrice == 0) {
            return;
        }
        // The current typeface is saved so it can be restored after the medium font is applied for
        // the labels.
        Typeface typeface = mPaint.getTypeface();
        FontManager.getInstance().applyMediumFont(mPaint);
        int priceMin = mHolder.getPriceMin();
        int priceMax = mHolder.getPriceMax();
        int decLen = mHolder.getDecLen();
        
        int stockType = mHolder.getStockType();
        int middleColor = mHolder.getMiddleColor();
        
       // Rows are top, middle and bottom: with priceMax 1100 and priceMin 900 the values are 1100,
       // 1000 and 900.
       for (int i = 0; i < 3; i++) {
            int value = priceMax - (priceMax - priceMin) * i / 2;
            
            // A negative label value is skipped entirely, so neither its price nor its percent is
            // drawn.
            if (value<0) {
            	continue;
            }
            int width = getWidth();
            int height = getHeight();
            
            // With height 200 and text size 30, rows sit at y 2, 84 and 167, so the bottom text
            // ends inside the view.
            int y = (int) ((height - mPaint.getTextSize() - 5) * i / 2 + 2);
            String strPrice = Drawer.format(value, decLen);
            int abs = Math.abs(value - closePrice);
            // With closePrice 1000 and value 1100, rate is 10.0 and strRate becomes "10.0%".
            float rate = abs*100f/closePrice;
            String strRate = String.format("%.1f", rate) + "%";
            // The bottom row always gets a minus sign because it holds the lowest price; the rate
            // itself is an absolute value.
            if (i==2) {
            	strRate = "-" +strRate;
            }
            if (stockType == 0) {
				// For stockType 0 the decimal point and digits are removed: "10.50" with decLen 2
				// becomes "10".
				strPrice = strPrice.substring(0, strPrice.length() - decLen - 1);
			}
            
            // The top and bottom rows use fixed ARGB ints, and the middle row uses the holder's
            // middle color.
            if (i < 1) {
                mPaint.setColor( -1099463);
            } else if (i == 1) {
                mPaint.setColor(middleColor);
            } else {
                mPaint.setColor( -11753177);
            }
            
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setStyle(Paint.Style.FILL);
            // Subtracting ascent, which is negative, places the top of the text at y instead of
            // its baseline.
            canvas.drawText(strPrice, 2f, (float) y - mPaint.ascent(), mPaint);
            // The middle row shows only its price and no percent.
            if (i ==1) {
            	continue;
			}
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(strRate, width  - 2, (float) y - mPaint.ascent(), mPaint);
        }
    	mPaint.setTypeface(typeface);
    }

    /**
     * Empties the three chart paths, creating each on first use, so every draw rebuilds them from
     * scratch.
     */
    public void initPath() {
        if (mDataZxjPath == null) {
            mDataZxjPath = new Path();
        } else {
            mDataZxjPath.reset();
        }

        if (mDataAvaragePath == null) {
            mDataAvaragePath = new Path();
        } else {
            mDataAvaragePath.reset();
        }

        if (mPathShadowLine == null) {
            mPathShadowLine = new Path();
        } else {
            mPathShadowLine.reset();
        }
    }
    private void drawShuangtuSign(Canvas canvas){
    	if (mHolder == null) {
            return;
        }
        int[] priceData = mHolder.getDataZxj();
        int[] avaragePriceData = mHolder.getDataAvarage();
        int maxPrice = mHolder.getPriceMax();
        if (avaragePriceData == null || priceData == null || maxPrice == 0) {
            return;
        }
        // Earlier marker state is cleared before any check, so nothing stale remains when this
        // pass draws no marker.
        mHolder.clearLastPosition();
        apiDoubleVol = null;
        StockVo stockVo = mHolder.getStockVo();
        int position = mHolder.getPosition();
		int stockType = mHolder.getStockType();
		// Markers need a stock, price data, a nonzero position and the global setting enabled;
		// position 0 never shows them.
		if(stockVo != null && priceData != null && priceData.length > 0 && position != 0 && !AppSettings.getInstance().isShuangtuDisabled()){
			if (AppSettings.getInstance().canShowShuangtu(stockVo)
					&& Functions.isHsAStock(stockType, stockVo.getMarketType())
					&& !"SH601519".equals(stockVo.getCode())) {
				int[][] kData = stockVo.getKData();
				if (kData != null && position < kData.length ) {
					// position counts back from the last kData row; the marker data is used only
					// when that row's time equals the message time and the message is not for
					// today.
					if (stockVo.shuangtuMessage.time == kData[kData.length - 1- position][0] && !stockVo.shuangtuMessage.today)
						apiDoubleVol = stockVo.shuangtuMessage.vol;
				}
				if (apiDoubleVol == null) {
					return;
				}

				// windowData is filled here and read by the indicator window opened at the end of
				// this method.
				WindowData windowData = mHolder.getWindowData();
				windowData.type = ZhiBiao.SHUANGTU.getValue();
				int totalPoints = mHolder.get2942TotalPoint();
				int width = getWidth();
				int priceMin = mHolder.getPriceMin();
				if (topPadding < 0) {
					topPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
				}
					
				// The position is both an index into priceData and a point count, so it must lie
				// strictly between 0 and totalPoints.
				if (apiDoubleVol.firstTpPosition > 0 && apiDoubleVol.firstTpPosition < totalPoints) {
					// x maps the point index across the width inside a 1 px margin: with width
					// 303, totalPoints 240 and position 60, x is 300*60/240+1 = 76.
					float x = (width-2-1)*1.0f*apiDoubleVol.firstTpPosition/totalPoints +1; 

					int heightTotal = maxPrice - priceMin;
					float y = getPriceHeight(priceData[apiDoubleVol.firstTpPosition]- priceMin, heightTotal);
					mPaint.setColor(getResources().getColor(R.color.stock_min_one_tu));
					mPaint.setStyle(Style.FILL);
					// A filled circle of radius 6 marks the price at that point.
					canvas.drawCircle(x, y, 6, mPaint);
					if (oneTuDrawable == null) {
						oneTuDrawable = BitmapFactory.decodeResource(getResources(),R.drawable.minute_one_tu_img);
					}
					// margin centres the bitmap horizontally on x.
					int margin = (int) (x - (oneTuDrawable.getWidth()) / 2);
					// By default the marker hangs half a topPadding below the point.
					int y3 = (int) (y + topPadding / 2);
					// Flip the marker above the point when it would run past the bottom
					if (y3+oneTuDrawable.getHeight() > getHeight()-getPaddingBottom()) {
						windowData.y2 = y3;
						if (oneTuDrawable2 == null) {
							oneTuDrawable2 = BitmapFactory.decodeResource(getResources(), R.drawable.minute_one_tu_img2);
						}
						int y2 = (int) (y - topPadding / 2 -oneTuDrawable2.getHeight());
						canvas.drawBitmap(oneTuDrawable2, margin, y2, mPaint);
						// When the marker is flipped above the point, windowData.y is the marker's
						// top and y2 lies just below the point.
						windowData.y = y2;
					} else {
						canvas.drawBitmap(oneTuDrawable, margin, y3, mPaint);
						// When the marker sits below, windowData.y is the marker's bottom and y2
						// works out to about the point's own y.
						windowData.y = y3+oneTuDrawable.getHeight();
						windowData.y2 = windowData.y - oneTuDrawable.getHeight()-topPadding/2;
					}
					// Position 1 tells the window this is the first marker.
					windowData.position = 1f;
					windowData.x = x;

				}

				// When both markers are in range, the second one overwrites the window data set by
				// the first.
				if (apiDoubleVol.secondTpPosition > 0 && apiDoubleVol.secondTpPosition < totalPoints) {
					if (twoTuDrawable == null) {
						twoTuDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.minute_two_tu_img);
					}

					float x = (width-2-1)*1.0f*apiDoubleVol.secondTpPosition/totalPoints +1; ;
					int heightTotal = maxPrice - priceMin;
					float y = getPriceHeight(priceData[apiDoubleVol.secondTpPosition]- priceMin, heightTotal);
					mPaint.setColor(getResources().getColor(R.color.stock_min_two_tu));
					mPaint.setStyle(Style.FILL);
					canvas.drawCircle(x, y, 6, mPaint);

					int margin = (int) (x - (twoTuDrawable.getWidth()) / 2);
					int y3 = (int) (y + topPadding / 2);
					if (y3 + twoTuDrawable.getHeight() > getHeight()
							- getPaddingBottom()) {
						windowData.y2 = y3;
						if (twoTuDrawable2 == null) {
							twoTuDrawable2 = BitmapFactory.decodeResource(
									getResources(),
									R.drawable.minute_two_tu_img2);
						}
						int y2 = (int) (y - topPadding / 2
								- twoTuDrawable2.getHeight());
						canvas.drawBitmap(twoTuDrawable2, margin, y2, mPaint);
						windowData.y = y2;
					} else {
						canvas.drawBitmap(twoTuDrawable, margin, y3, mPaint);
						windowData.y = y3 + twoTuDrawable.getHeight();
						windowData.y2 = windowData.y - twoTuDrawable.getHeight()
								- topPadding / 2;
					}
					windowData.position = 2f;
					windowData.x = x;

				}
				// The window opens whenever either position is nonzero, and it reads the
				// windowData set above.
				if (apiDoubleVol.firstTpPosition != 0|| apiDoubleVol.secondTpPosition != 0) {
					mHolder.getHistoryView().getHolder()
							.showZhibiaoWindow(this);
				}
			}
        }
	}

    @Override
    protected void paintBackground(Canvas canvas) {
        if ( mHolder == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        mPaint.setColor( mHolder.getBackgroundLineColor());
        mPaint.setStyle(Style.STROKE);
        float defaultStrokeWidth = mPaint.getStrokeWidth();
        float dip1 = getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width);
        mPaint.setStrokeWidth(dip1);

        paintBackgroudOutline(canvas, mPaint);

        // The inner height is split into quarters: with height 200 and no padding, dashed lines
        // fall at y 50, 100 and 150.
        int xDivisions = (height - paddingTop - paddingBottom) / 4;
        if (bgPathEffect == null)
            bgPathEffect = new DashPathEffect(new float[]{2, 4}, 0);
        mPaint.setPathEffect(bgPathEffect);
        

        // Horizontal lines start 6 px right of the left padding.
        for (int var = 1; var <= 3; ++var) {
            float x = (float)paddingLeft + 6;
            float y = paddingTop + xDivisions * var;
            float stopX = (float)(width - paddingRight);
            canvas.drawLine(x, y, stopX, y, mPaint);
        }

        // Vertical lines fall at each quarter of the inner width, and the fourth one lies at about
        // the right padding edge.
        int yDivisions = (width - paddingRight - paddingLeft) / 4;
        for (int var = 1; var <= 4; ++var) {
            float x = yDivisions * var +paddingLeft;
            float y =  paddingTop;
            float stopY =  height - paddingBottom;
            canvas.drawLine(x, y, x, stopY, mPaint);
        }

        // Stroke width and dash are reset so that labels drawn later with mPaint are neither thick
        // nor dashed.
        mPaint.setStrokeWidth(defaultStrokeWidth);
        mPaint.setPathEffect(null);
    }

}
