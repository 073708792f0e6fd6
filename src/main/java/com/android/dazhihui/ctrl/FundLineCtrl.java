/*
 * Parses a binary list of rows, each holding a label number and two price values, and draws the
 * two prices as white and yellow lines on one shared vertical scale inside a dotted grid. setRect
 * must run before drawing, because init derives all chart geometry from the control's size.
 * setData must run before any series is painted. onDraw then chains the paint methods: paintScale
 * fills max1/min1, which getY1 reads while paintMinute plots the points. A cursor row, index (-1
 * for none), is moved by arrow keys, taps and drags through setIndex, and paintMoveLine and
 * paintDetailMsg draw a vertical line and a value box for it.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

import java.lang.reflect.Array;

public class FundLineCtrl extends Control {
    private int amount;
    private int chartHeight;
    private int chartLeft;
    private int chartTop;
    private int chartWidth;
    private byte decLen;
    /**
     * Rows of three ints: column 0 is printed as the bottom axis and detail text, column 1 is
     * drawn white and column 2 yellow.
     */
    private int[][] data = null;
    private boolean hasInfo;
    /**
     * Selected row for the cursor and the detail box; -1 means nothing is selected.
     */
    private int index = -1;
    private String[] labels = null;
    private int length = 0;
    /**
     * max1/min1 are recomputed on every draw by paintScale over both price columns.
     */
    private int max1 = 0;
    private int max2 = 0;
    private int min1 = 0;
    private int min2 = 0;
    private int msgBaseId;
    private int offset = 0;
    private int position = 0;
    private Rectangle recMinute;
    private Rectangle recStar;
    private String stockCode;
    private String stockName;
    /**
     * Detail box values and colours, matched by position to labels; paintDetailMsg fills slots 0
     * to 2.
     */
    private String[] texts = new String[]{"", "", "", "", ""};
    private int[] colors = new int[5];
    private long lastTime = 0L;
    private boolean bAm = true;

    public FundLineCtrl(Context c) {
        super(c);
        this.labels = this.application.getResources().getStringArray(R.array.fundline_laber);
    }

    public void setRect(Rectangle r) {
        super.setRect(r);
        init();
    }

    /**
     * Example with width 300, height 200, NUMBER_WIDTH 8 and NUMBER_HEIGHT 12: chartLeft 32,
     * chartWidth 267, chartTop 20, chartHeight 200-20-12-5 = 163. recStar is a 50x50 square at the
     * chart's top-left corner, where a pointer release is ignored while hasInfo is set.
     */
    private void init() {
        this.chartLeft = Drawer.NUMBER_WIDTH * 4;
        this.chartWidth = (this.width - this.chartLeft) - 1;
        this.chartTop = Drawer.NUMBER_HEIGHT + 8;
        this.chartHeight = (this.height - this.chartTop) - Drawer.NUMBER_HEIGHT;
        this.chartHeight -= 5;
        this.recMinute = new Rectangle(this.x + this.chartLeft, this.y + this.chartTop, this.chartWidth, this.chartHeight);
        this.recStar = new Rectangle(this.x + this.chartLeft, this.y + this.chartTop, 50, 50);
    }

    public void setName(String stockCode, String stockName) {
        this.stockCode = stockCode;
        this.stockName = stockName;
    }

    /**
     * Reads a short row count (negative is treated as 0), then three ints per row in column order,
     * and finally fills gaps in the price columns.
     */
    public void setData(byte[] _data, byte _decLen) {
        int i;
        StructResponse response = new StructResponse(_data);
        this.decLen = _decLen;
        this.length = response.readShort();
        if (this.length < 0) {
            this.length = 0;
        }
        this.data = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.length, 3});
        for (i = 0; i < this.data.length; i++) {
            this.data[i][0] = response.readInt();
            this.data[i][1] = response.readInt();
            this.data[i][2] = response.readInt();
        }
        checkPriceNull();
    }

    // Fills zero prices from the previous entry, then from the following one.
    private void checkPriceNull() {
        int i;
        // The forward pass carries a value right into runs of zeros, and the backward pass fills
        // leading zeros. Example: [0,0,5,0] becomes [0,0,5,5] and then [5,5,5,5]. An exception
        // ends that pass early without being reported.
        try {
            for (i = 1; i < this.data.length; i++) {
                if (this.data[i] != null) {
                    if (this.data[i][1] == 0) {
                        this.data[i][1] = this.data[i - 1][1];
                    }
                    if (this.data[i][2] == 0) {
                        this.data[i][2] = this.data[i - 1][2];
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            for (i = this.data.length - 2; i >= 0; i--) {
                if (this.data[i] != null) {
                    if (this.data[i][1] == 0) {
                        this.data[i][1] = this.data[i + 1][1];
                    }
                    if (this.data[i][2] == 0) {
                        this.data[i][2] = this.data[i + 1][2];
                    }
                }
            }
        } catch (Exception e2) {
        }
    }

    /**
     * The frame is always drawn. The other parts need rows, and paintScale must run before
     * paintMinute so that getY1 uses this frame's max1/min1.
     */
    public void onDraw(Canvas g) {
        BaseFuction.setClip(this.x, this.y, this.width, this.height, g);
        paintFrame(g);
        if (this.length != 0) {
            paintScale(g);
            paintMinute(g);
            paintDate(g);
            paintMoveLine(g);
            paintDetailMsg(g);
        }
    }

    /**
     * The outer rectangle spans the full width, including the scale column, and the inner one
     * covers the plot area. The three dotted lines split chartHeight into quarters; with
     * chartHeight 163 they sit 40, 80 and 120 px below chartTop.
     */
    private void paintFrame(Canvas g) {
        int i;
        BaseFuction.mPaint.setColor(-4194304);
        BaseFuction.drawRect(this.x + 1, (this.y + this.chartTop) - 1, this.width - 2, this.chartHeight, g);
        int tmpw = this.chartWidth;
        BaseFuction.drawRect((this.x + this.chartLeft) + 1, (this.y + this.chartTop) - 1, tmpw - 1, this.chartHeight, g);
        BaseFuction.mPaint4.setColor(-6291456);
        for (i = 0; i < 3; i++) {
            // Draws dotted lines in steps of 3 px. The bound is the absolute right edge of the
            // control.
            for (int ii = this.x + this.chartLeft + 1; ii < this.x + this.width - 1; ii += 3) {
                // Start and end points are equal, so each call draws a single dot.
                BaseFuction.drawLine(ii, (this.y + this.chartTop) + ((this.chartHeight / 4) * (i + 1)), ii, (this.y + this.chartTop) + ((this.chartHeight / 4) * (i + 1)), g);
            }
        }
    }

    private void paintName(Canvas g) {
    }

    /**
     * Uses the same index-to-x mapping as paintMinute. Example with chartLeft 32, chartWidth 267,
     * 10 rows and index 4: xx = 33 + 1068/10 = 139.
     */
    private void paintMoveLine(Canvas g) {
        if (this.index != -1) {
            int xx = (this.chartLeft + 1) + ((this.chartWidth * this.index) / this.data.length);
            BaseFuction.mPaint4.setColor(-6250336);
            BaseFuction.drawLine(this.x + xx, this.y + this.chartTop, this.x + xx, (this.y + this.chartTop) + (this.chartHeight - 2), g);
        }
    }

    /**
     * One min/max covers both price columns, so the two lines share a scale and can be compared
     * directly.
     */
    private void paintScale(Canvas g) {
        this.max1 = Integer.MIN_VALUE;
        this.min1 = Integer.MAX_VALUE;
        for (int i = 0; i < this.length; i++) {
            if (this.data[i][1] > this.max1) {
                this.max1 = this.data[i][1];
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
        paintY1(g, this.max1, this.min1, this.decLen, true);
    }

    /**
     * Draws five labels from max down to min in quarter steps, skipping negative values. Example:
     * max 1200 and min 1000 give 1200, 1150, 1100, 1050, 1000.
     */
    private void paintY1(Canvas g, int max, int min, int decLen, boolean colored) {
        for (int i = 0; i < 5; i++) {
            int v = max - (((max - min) * i) / 4);
            if (v >= 0) {
                int yTmp = this.chartTop + 2 + (((this.chartHeight - Drawer.NUMBER_HEIGHT) - 4) * i / 4);
                String vs = Drawer.format(v, decLen);
                BaseFuction.mPaint2.setColor(Color.RED);
                Drawer.drawNumber(g, vs, (this.x + this.chartLeft) - 3, this.y + yTmp, 24);
            }
        }
        BaseFuction.mPaint2.setColor(Color.WHITE);
        // The last row's white-series value is printed above the chart.
        Drawer.drawNumber(g, Drawer.format(this.data[this.length - 1][1], decLen), this.x + this.chartLeft, (this.y + this.chartTop) - 3, 36);
    }

    /**
     * The x step divides by data.length, so the last point lands one step short of the right edge.
     * The yellow series is drawn first in each step, so the white line lies on top where they
     * overlap.
     */
    private void paintMinute(Canvas g) {
        int px = this.chartLeft + 1;
        // Seeds the previous point with entry 0, so the first segment has zero length. If all
        // prices are equal, max1 - min1 is 0 and getY1 places them at the bottom.
        int py = getY1(this.data[0][1] - this.min1, this.max1 - this.min1);
        int pya = getY1(this.data[0][2] - this.min1, this.max1 - this.min1);
        for (int i = 0; i < this.length; i++) {
            int xTmp = this.chartLeft + 1 + (this.chartWidth * i) / this.data.length;
            int y1 = getY1(this.data[i][1] - this.min1, this.max1 - this.min1);
            int y1a = getY1(this.data[i][2] - this.min1, this.max1 - this.min1);
            BaseFuction.mPaint4.setColor(Color.YELLOW);
            BaseFuction.drawLine(this.x + px, this.y + pya, this.x + xTmp, this.y + y1a, g);
            BaseFuction.mPaint4.setColor(Color.WHITE);
            BaseFuction.drawLine(this.x + px, this.y + py, this.x + xTmp, this.y + y1, g);
            px = xTmp;
            py = y1;
            pya = y1a;
        }
    }

    /**
     * The left label comes from row offset and the right one from the last row, placed at the
     * control's right edge.
     */
    private void paintDate(Canvas g) {
        BaseFuction.mPaint2.setColor(-2236963);
        Drawer.drawNumber(g, String.valueOf(this.data[this.offset][0]), this.x + this.chartLeft, (this.y + this.chartTop) + (this.chartHeight + 2), 17);
        Drawer.drawNumber(g, String.valueOf(this.data[this.data.length - 1][0]), (this.x + this.width) - 2, (this.y + this.chartTop) + (this.chartHeight + 2), 24);
    }

    /**
     * A row whose label column is 0 is shown as dashes. When the cursor is in the right half of
     * the chart, the box is placed at the chart's left edge; otherwise it is placed near the right
     * edge, so it does not cover the cursor. Each label takes two text rows plus 2 px, so with 3
     * labels and NUMBER_HEIGHT 12 the box height is 26*3+4 = 82.
     */
    private void paintDetailMsg(Canvas g) {
        if (this.index != -1) {
            if (this.data[this.index][0] == 0) {
                this.texts[0] = "-";
                this.texts[1] = "-";
                this.texts[2] = "-";
                this.colors[0] = -1;
                this.colors[1] = -1;
                this.colors[2] = -256;
            } else {
                this.texts[0] = String.valueOf(this.data[this.index][0]);
                this.texts[1] = Drawer.formatPrice(this.data[this.index][1], this.decLen);
                this.texts[2] = Drawer.formatPrice(this.data[this.index][2], this.decLen);
                this.colors[0] = -1;
                this.colors[1] = -1;
                this.colors[2] = -256;
            }
            int tmpx = ((this.chartWidth * this.index) / this.data.length) + 1;
            if (tmpx > this.chartWidth / 2) {
                tmpx = this.x + this.chartLeft;
            } else {
                tmpx = this.x + this.width - (Drawer.NUMBER_WIDTH * 5);
            }
            int yy = this.y + this.chartTop;
            int i = this.labels.length;
            int hh = (((Drawer.NUMBER_HEIGHT + Drawer.NUMBER_HEIGHT) + 2) * i) + 4;
            BaseFuction.mPaint.setColor(-12566464);
            BaseFuction.fillRect(tmpx, yy, (this.chartLeft - 1) + (Drawer.NUMBER_WIDTH * 2), hh + 1, g);
            BaseFuction.mPaint.setColor(-6250336);
            BaseFuction.drawRect(tmpx, yy - 1, (this.chartLeft - 1) + (Drawer.NUMBER_WIDTH * 2), hh + 2, g);
            yy += 2;
            for (i = 0; i < this.labels.length; i++) {
                Drawer.paintWords(g, this.labels[i], tmpx + 2, yy, 20);
                yy += Drawer.NUMBER_HEIGHT;
                BaseFuction.mPaint2.setColor(this.colors[i]);
                Drawer.drawNumber(g, this.texts[i], tmpx + 2, yy, 20);
                yy += Drawer.NUMBER_HEIGHT + 2;
            }
        }
    }

    /**
     * 21 and 22 equal KeyEvent's DPAD left and right codes. With no selection the index is first
     * set to the last row, so left selects the second-to-last row, and right goes past the end and
     * clears the selection again. Example with 10 rows: left selects 8.
     */
    public void onPressed(int keyCode) {
        switch (keyCode) {
            case 21:
            case 37:
                if (this.index == -1) {
                    this.index = this.length - 1;
                }
                setIndex(this.index - 1);
                return;
            case 22:
            case 39:
                if (this.index == -1) {
                    this.index = this.length - 1;
                }
                setIndex(this.index + 1);
                return;
            default:
                return;
        }
    }

    public void onReleased(int keyCode) {
    }

    public void onPointerPressed(int x, int y) {
    }

    /**
     * A release inside recStar is ignored while hasInfo is set. Otherwise a release in the plot
     * area selects a row and one outside it clears the selection. Example with this.x 0, chartLeft
     * 32, chartWidth 267 and 10 rows: a release at x 140 gives (107*10)/267 = 4.
     */
    public void onPointerReleased(int x, int y) {
        if (this.recStar != null && this.recMinute != null && this.data != null && (!this.recStar.contains(x, y) || !this.hasInfo)) {
            if (this.recMinute.contains(x, y)) {
                // Inverse of the index-to-x mapping. x here is the raw pointer coordinate, so
                // this.x and the 1 px the mapping adds are subtracted.
                setIndex((((x - this.x - this.chartLeft) - 1) * this.data.length) / this.chartWidth);
            } else {
                setIndex(-1);
            }
        }
    }

    /**
     * Unlike a release, a drag never clears the selection, and it is ignored inside recStar
     * whatever hasInfo holds.
     */
    public void onPointerDragged(int x, int y) {
        if (this.recStar != null && this.recMinute != null && !this.recStar.contains(x, y) && this.recMinute.contains(x, y) && this.data != null) {
            setIndex((((x - this.x - this.chartLeft) - 1) * this.data.length) / this.chartWidth);
        }
    }

    public void onLongPress(int x, int y) {
    }

    /**
     * Maps v in [0, m] from the plot's bottom pixel up to its top. Example with chartTop 20,
     * chartHeight 163, v 100 and m 200: 182 - 162*100/200 = 101.
     */
    private int getY1(int v, int m) {
        if (m == 0) {
            return (this.chartTop + this.chartHeight) - 1;
        }
        return ((this.chartTop + this.chartHeight) - 1) - (((this.chartHeight - 1) * v) / m);
    }

    /**
     * Values below -1 wrap to the last row, and values past the end become -1. Stepping therefore
     * cycles through the rows and "no selection". Calls are ignored while there are no rows.
     */
    public void setIndex(int index) {
        if (this.length != 0) {
            if (index < -1) {
                index = this.length - 1;
            } else if (index >= this.length) {
                index = -1;
            }
            this.index = index;
        }
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * With no rows or no data, the array access throws and 0 is returned.
     */
    public int getLastPositionAvgPrice() {
        int i = 0;
        try {
            i = this.data[this.length - 1][2];
        } catch (Exception e) {
        }
        return i;
    }

    public boolean getHasInfo() {
        return this.hasInfo;
    }

    public void cleanUp() {
    }

    /**
     * Same stepping as onPressed, but these keys report consumed; all other keys go to the parent.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean consumed = true;
        switch (keyCode) {
            case 21:
            case 37:
                if (this.index == -1) {
                    this.index = this.length - 1;
                }
                setIndex(this.index - 1);
                break;
            case 22:
            case 39:
                if (this.index == -1) {
                    this.index = this.length - 1;
                }
                setIndex(this.index + 1);
                break;
            default:
                consumed = super.onKeyDown(keyCode, msg);
                break;
        }
        return consumed;
    }
}
