/*
 * Keeps a rolling list of sample values and draws them as vertical bars on a WaveSurfaceView, at
 * most one redraw per draw_time milliseconds. start throttles by time and then calls draw. draw
 * appends the value, drops the oldest samples so the bars fit the width, scales values to the
 * height left after the surface's line offset, and paints the background, a horizontal center line
 * and one bar per sample. stop empties the list, so the next drawing begins again from the left
 * edge.
 */
package com.tencent.im.view.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tencent.im.view.WaveSurfaceView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WaveDelegate {

    /**
     * Sample value that spans the drawable height. With 8000 and a wave height of 400, rateY
     * becomes 20, so a value of 2000 maps to y = 100.
     */
    private int maxValue = 8000;
    private Paint mainWavePaint;
    private Paint centerLinePaint;

    //纵向速率
    private int rateY = 1;
    //左右margin
    private int marginRight = 30;
    private int marginLeft = 20;
    //间距
    private float splitWidth = 20;
    //绘制时间
    private int draw_time = 5;
    //上次绘制时间
    private long c_time;

    //横线位移
    private int line_off;

    /**
     * Samples, oldest first; draw caps its size at (width - marginRight) / splitWidth.
     */
    private List<Integer> buf;

    public WaveDelegate() {
        init();
    }

    private void init(){
        buf = new ArrayList<Integer>();
        centerLinePaint = new Paint();
        centerLinePaint.setColor(Color.rgb(143, 176, 240));
        centerLinePaint.setStrokeWidth(1);
        centerLinePaint.setAntiAlias(true);
        centerLinePaint.setFilterBitmap(true);
        centerLinePaint.setStyle(Paint.Style.FILL);

        mainWavePaint = new Paint();
        mainWavePaint.setColor(Color.rgb(255, 255, 255));
        mainWavePaint.setStrokeWidth(1);
        mainWavePaint.setAntiAlias(true);
        mainWavePaint.setFilterBitmap(true);
        mainWavePaint.setStyle(Paint.Style.FILL);
    }

    public WaveDelegate setDivider(float divider) {
        this.splitWidth = divider;
        return this;
    }
    public WaveDelegate setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }
    public void stop(){
        buf.clear();
    }

    public void start(WaveSurfaceView surfaceView ,int value,int off) {
        // A call that arrives within draw_time ms of the last draw is dropped, and its value never
        // reaches the buffer.
        if (new Date().getTime() - this.c_time >= draw_time) {
            this.draw(surfaceView ,value,off);
            c_time = new Date().getTime();
        }
    }
    private void draw(WaveSurfaceView surfaceView ,int value,int off) {

        this.buf.add(value);
        // Example: width 630, marginRight 30 and splitWidth 20 allow 30 samples, so the 31st add
        // removes the oldest.
        while (!buf.isEmpty() && buf.size()> ((surfaceView.getWidth() - marginRight)/ splitWidth) ) {
            this.buf.remove(0);
        }

        line_off = surfaceView.getLine_off();

        int waveHeight = surfaceView.getHeight() - line_off;
        rateY = waveHeight == 0 ? 1 : maxValue / waveHeight;
        if(rateY == 0) rateY = 1;

        Canvas canvas = surfaceView.getHolder().lockCanvas(new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight()));// 关键:获取画布 

        // lockCanvas can return null when the surface is not ready. The new sample is still kept,
        // and nothing is posted.
        if(null == canvas)
            return;

        canvas.drawARGB(255, 62, 114, 218);
        int startx = (int) (buf.size() * splitWidth);
        if (surfaceView.getWidth() - startx <= marginRight) {
            // 如果到右边 了
            startx = surfaceView.getWidth() - marginRight;
        }

        final float centerY = (surfaceView.getHeight() - line_off)* 0.5f;
        // Sits at the vertical middle of the line_off band plus the wave area.
        canvas.drawLine(0, centerY + line_off/2, surfaceView.getWidth(),  centerY + line_off/2, this.centerLinePaint);
        for (int index = 0; index < buf.size(); index++) {

            // Integer division scales the sample before off is added. starty mirrors y about the
            // view height, so height 400 and y 150 give a bar from 150 to 250.
            float y = buf.get(index) / rateY + off;
            float x = index * splitWidth;

            if (surfaceView.getWidth() - (index - 1) * splitWidth <= marginRight) {
                x = surfaceView.getWidth() - marginRight;
            }

            float starty = surfaceView.getHeight() - y;
            // Both ends are clamped to the range [line_off/2, height - line_off/2 - 1], keeping
            // each bar inside the view.
            if (y < line_off / 2) {
                y = line_off / 2;
            }
            if (y > surfaceView.getHeight() - line_off / 2 - 1) {
                y = surfaceView.getHeight() - line_off / 2 - 1;
            }
            if (starty < line_off / 2) {
                starty = line_off / 2;
            }
            if (starty > surfaceView.getHeight() - line_off / 2 - 1) {
                starty = surfaceView.getHeight() - line_off / 2 - 1;
            }

            canvas.drawLine(x ,y, x, starty ,this.mainWavePaint);
        }
        // Posts the frame and releases the lock taken above. Every successful lockCanvas needs
        // this call.
        surfaceView.getHolder().unlockCanvasAndPost(canvas);//解锁画布，提交画好的图像
    }
}
