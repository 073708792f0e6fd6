/*
 * Draws the trading-session time labels under the chart. For each open/close pair from mHolder,
 * the open time is left-aligned at the start of its segment and the close time right-aligned at
 * its end, with a "/" centred on each boundary between sessions. A segment's width is its share of
 * get2942TotalPoint, counted by getCount from HHMM times, so the labels line up with the price
 * chart's x scale.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.util.Drawer;

public class HistoryTimeView extends HistoryBaseView {
    private Paint paint;
    private int textSize;

    public HistoryTimeView(Context context) {
        super(context);
    }

    public HistoryTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HistoryTimeView(Context context, AttributeSet attrs, int defStyle, int res) {
        super(context, attrs, defStyle, res);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHolder == null) {
            return;
        }
        int[] closeTimes = mHolder.getCloseTimes();
        int[] openTimes  = mHolder.getOpenTimes();
        // Open and close arrays must pair up one to one, or nothing is drawn.
        if (closeTimes == null || openTimes == null || closeTimes.length != openTimes.length) {
            return;
        }
        // Text size and paint are resolved once and reused on every later draw.
        if (textSize <= 0) {
            textSize = getResources().getDimensionPixelSize(R.dimen.dip10);
        }
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(0.f);
            FontManager.getInstance().applyMediumFont(paint);
        }

        int length = openTimes.length;
        int minInterval = mHolder.getMinInterval();
        int totalPoints = mHolder.get2942TotalPoint();
        // The value is the view width; every x below is scaled across it.
        int height = getWidth();
        paint.setColor(mHolder.getTimeTextColor());
        int widthSlash = (int)paint.measureText("/");
        int sum = 0;
        for (int i = 0;i < length;i++) {
        	int openTime = openTimes[i];
        	int closeTime = closeTimes[i];
        	String strOpen = Drawer.formatTime(openTime);
        	String strClose = Drawer.formatTime(closeTime);
        	// With width 243, totalPoints 240 and two 120-point sessions, the first segment spans
        	// 1 to 121 and the second 121 to 241.
        	float left = (height-2-1)*1.0f*sum/totalPoints +1; 
        	sum += getCount(openTime, closeTime, minInterval);
        	float right = (height-2-1)*1.0f*sum/totalPoints +1;
        	
            if (i > 0) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("/", left, -paint.ascent(), paint);
            }
            
        	paint.setTextAlign(Paint.Align.LEFT);
            // After the first session, the open time is shifted right by one slash width to clear
            // the "/".
            canvas.drawText(strOpen, i > 0 ? left+widthSlash : left, -paint.ascent(), paint);
            // Every close time except the last is pulled left by one slash width for the same
            // reason.
            right = i < length -1 ? right -widthSlash : right;
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(strClose, right, -paint.ascent(), paint);
            
        }
    }

	/**
	 * Counts points as minutes divided by minInterval; for example, 2100 to 230 gives 150 + 180 =
	 * 330 minutes.
	 */
	private int getCount(int open, int close, int minInterval) {
        int startHour = getHour(open);
        int endHour = getHour(close);

        int startMin = getMin(open);
        int endMin = getMin(close);

        int deltaMin = 0;
        if (startHour <= endHour) {
        	deltaMin = (endHour - startHour) * 60 + (endMin - startMin);
        } else{
        	// Session runs past midnight
        	deltaMin = (endHour*60+endMin) + ((23-startHour)*60+(60-startMin));
        }
        // Integer division drops any remainder shorter than one interval.
        return deltaMin / minInterval;
    }

    private int getHour(int time) {
        return (time / 100);
    }

    private int getMin(int time) {
        return time % 100;
    }
}
