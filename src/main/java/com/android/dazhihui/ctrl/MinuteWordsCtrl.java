/*
 * Draws a text panel of labelled market figures and switches its content on the type and mode
 * fields: an index page, several stock pages (detail rows, a five-level book, a ten-level book
 * with per-level entry grids, a tick list, an order-flow block) and two futures pages. Callers
 * push formatted strings and ARGB colours through the setters. The futures arrays are built here
 * instead, by setFutureMoveData from integers, once setFutureStaticData has been called. setRect
 * must run before drawing, because it derives the header height and the row pitches that every
 * label painter and its matching value painter step through, which keeps labels and values on the
 * same rows. Drawing shares the static paints of BaseFuction, so each painter sets a colour right
 * before the text or line it affects.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

/**
 * Every dataset is held as a plain reference to the array the caller passed in. Nothing is copied,
 * and paintTheStockThree writes back into the tick array it was given.
 */
public class MinuteWordsCtrl extends Control {
    /**
     * Height of the tab strip at the top, set by setRect to the tab background bitmap height plus
     * one pixel. The stock detail and tick pages start their rows below it, and paintSign draws
     * its underline at this offset.
     */
    private int y0 = 0;
    /**
     * Row pitch (one gap plus one text height) for the stock detail pages. setRect replaces it, so
     * the initial value only matters if drawing happens before the first layout.
     */
    private int space = Drawer.NUMBER_HEIGHT + 2;
    /**
     * Row pitch for the index page and both futures pages, sized by setRect so that 13 rows fit
     * the full control height.
     */
    private int space3 = Drawer.NUMBER_HEIGHT + 2;
    /**
     * Row pitch for the order-flow page (mode 5), sized by setRect so that 12 rows fit the full
     * control height.
     */
    private int space2 = Drawer.NUMBER_HEIGHT + 2;
    /**
     * Chooses the onDraw branch: 0 paints the index page, 7, 8 and 17 paint the futures pages, and
     * any other value paints the stock pages.
     */
    private int type = 0;
    /**
     * Sub-page inside the chosen type. onDraw uses it to pick painters, and paintSign uses it to
     * pick which tab to highlight.
     */
    private int mode = 0;
    private int market = 0;
    /**
     * Formatted values for the index page and the stock detail pages, read at indexes 0 to 12
     * together with iOneColor. While it is null, onDraw skips both the index page and all stock
     * pages.
     */
    private String[] sOneDetail = null;
    private int[] iOneColor = null;
    /**
     * Values for the five-level book, two per row: entry 2t is drawn in iTwoColor[t] beside the
     * row caption, and entry 2t+1 is right-aligned in grey. It therefore needs twice as many
     * entries as iTwoColor.
     */
    private String[] sTwoDetail = null;
    private int[] iTwoColor = null;
    /**
     * Vertical gap between five-level book rows. setModeTwoData sets it, and paintTheStockDetail
     * recomputes it from the current height before every use.
     */
    private int iOffh = 0;
    /**
     * Tick rows of three strings each: a time-like first column, a second column coloured by
     * iThreeColor and a third column coloured by iThreeColor2, all at the same row index.
     */
    private String[][] sThreeDetail = null;
    private int[] iThreeColor = null;
    private int[] iThreeColor2 = null;
    private String[] sSixDetail = null;
    /**
     * Per-contract integers that setFutureMoveData reads at fixed indexes 1 and 3 to 7. Until this
     * is set, futures move data is dropped.
     */
    private int[] iFutureStaticData = null;
    /**
     * Fifteen formatted values built only by setFutureMoveData. The One arrays feed futures mode
     * 0, the Two arrays feed mode 1, and each colour array matches its string array index for
     * index.
     */
    public String[] sFutureOneDetail = null;
    public int[] iFutureOneColor = null;
    public String[] sFutureTwoDetail = null;
    public int[] iFutureTwoColor = null;
    /**
     * Buy-side levels as pairs: buy[2i] is drawn in colorBuy[i] and buy[2i+1] in grey. Row 0
     * carries the level label 1.
     */
    private String[] buy;
    /**
     * Summary for the first buy level in paintTradeList: entry 0 is drawn as-is, and entry 1 is
     * both shown and parsed with Integer.parseInt as a count.
     */
    private String[] buydata;
    /**
     * Entries queued at the first buy level, laid out in a grid under the midline by
     * paintTradeList.
     */
    private String[] buyList;
    /**
     * Sell-side pairs laid out like buy, but row i is labelled colorSell.length - i. With ten
     * rows, the last pair, sell[18] and sell[19], is therefore level 1.
     */
    private String[] sell;
    private String[] selldata;
    private String[] sellList;
    private int[] colorBuy;
    private int[] colorSell;
    /**
     * Extra gap between ten-level book rows. paintSellTen computes it and paintBuyTen reuses it,
     * so the sell side must be painted first in each frame, as onDraw does.
     */
    private int iBuySellh = 0;
    /**
     * Width of the ten-level book column (or of each half-column in the other orientation).
     * setRect derives it from a Globe factor, with a different factor per orientation.
     */
    private int cellWidth = 0;
    /**
     * Gap between trade-grid rows. paintTradeList recomputes it from 1 on every pass, so values
     * left from an earlier frame do not matter.
     */
    private int offTradeh = 1;
    /**
     * Vertical offset added to the level-two layout. setRect resets it to 0 and nothing shown here
     * changes it.
     */
    private int y1 = 0;
    /**
     * Three tab captions that paintSign centres in the three thirds of the width.
     */
    private String sign[] = { "\u76d8", "\u8be6", "\u660e" };
    /**
     * Five ordinal captions for the five-level book. paintTheStockDetail reads indexes 0 to 4,
     * reversed for the upper half.
     */
    private String number[] = { "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94" };
    /**
     * Text paint for drawStringWithP calls. Its size is fixed in the constructor, and each caller
     * sets its colour just before use.
     */
    private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MinuteWordsCtrl(Context context) {
        super(context);
        // A new panel starts on the stock branch (type 1) showing the first stock page (mode 0).
        this.mode = 0;
        this.type = 1;
        p.setTextSize(Globe.subMenuFontWidth);
    }

    public void setRect(Rectangle _rect) {
        super.setRect(_rect);
        // The tab strip height comes from the tab background bitmap, so everything positioned with
        // y0 follows that image's size.
        y0 = Globe.img_bxm_bg.getHeight() + 1;
        if (application.orientation == 0) {
            // Divides what remains below the tab strip, after 13 text rows, into 16 gaps, then
            // adds one text height to get the pitch. For example, height 400, y0 30 and text
            // height 13 give (400 - 30 - 169) / 16 = 12, so space = 25. Thirteen matches the 6 + 4
            // + 3 rows of paintTheStockTwo in this orientation.
            space = ((rect.height - y0) - Drawer.NUMBER_HEIGHT * 13) / 16;
            space += Drawer.NUMBER_HEIGHT;
            cellWidth = Globe.arg0 * 130 / 100;
        } else {
            // The other orientation shows two columns with 2 + 2 + 3 rows, so 7 rows share the
            // space with 10 gaps.
            space = ((rect.height - y0) - Drawer.NUMBER_HEIGHT * 7) / 10;
            space += Drawer.NUMBER_HEIGHT;
            cellWidth = Globe.arg2 * 105 / 100;
        }
        // The order-flow page has no tab strip, so its 12 rows (2 + 2 + 2 + 6) use the full
        // height. With height 400 and text height 13: (400 - 156) / 16 = 15, so space2 = 28.
        space2 = (rect.height - Drawer.NUMBER_HEIGHT * 12) / 16;
        space2 += Drawer.NUMBER_HEIGHT;
        // The index and futures pages also ignore the tab strip and fit 13 rows (6 + 4 + 3 and 4 +
        // 5 + 4). With height 400 and text height 13: (400 - 169) / 16 = 14, so space3 = 27.
        space3 = (rect.height - Drawer.NUMBER_HEIGHT * 13) / 16;
        space3 += Drawer.NUMBER_HEIGHT;
        y1 = 0;
    }

    public void setType(int _type) {
        this.type = _type;
    }

    public void setMode(int _mode) {
        this.mode = _mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMarket(int _market) {
        this.market = _market;
    }

    /**
     * Both arrays are stored as given. The index and stock detail painters read 13 entries from
     * each, and a non-null value here is what enables every stock page in onDraw.
     */
    public void setModeOneData(String[] _data, int[] _color) {
        this.sOneDetail = _data;
        this.iOneColor = _color;
    }

    public void setModeTwoData(String[] _data, int[] _color) {
        // A null colour array ignores the whole call, so the previous five-level data stays on
        // screen.
        if (_color != null) {
            this.sTwoDetail = _data;
            this.iTwoColor = _color;
            // Spreads half the colour count worth of rows evenly over the full height. For
            // example, height 300, ten colours and text height 13 give (300 - 65) / 6 = 39.
            iOffh = (height - (_color.length / 2) * Drawer.NUMBER_HEIGHT) / (_color.length / 2 + 1);
        }
    }

    /**
     * Touch input is not handled by this panel; all three pointer callbacks are empty.
     */
    public void onPointerPressed(int x, int y) {

    }

    public void onPointerReleased(int x, int y) {

    }

    public void onPointerDragged(int x, int y) {

    }

    /**
     * The colour arrays fix the row count per side. Each string array needs two entries per
     * colour, and paintSellTen also reads colorBuy.length, so both sides must be set together.
     */
    public void setBuySellTenItem(String[] buy, int[] colorBuy, String[] sell, int[] colorSell) {
        this.buy = buy;
        this.colorBuy = colorBuy;
        this.sell = sell;
        this.colorSell = colorSell;
    }

    /**
     * Data for the first-level summaries and entry grids of the level-two page. The grids are
     * drawn only when the matching data array is non-null as well.
     */
    public void setTradeList(String[] selldata, String[] sellList, String[] buydata, String[] buyList) {
        this.selldata = selldata;
        this.sellList = sellList;
        this.buydata = buydata;
        this.buyList = buyList;
    }

    /**
     * Both colour arrays must be at least as long as _data, because every visible row is coloured
     * by its own index.
     */
    public void setModeThreeData(String[][] _data, int[] _color, int[] _color2) {
        this.sThreeDetail = _data;
        this.iThreeColor = _color;
        this.iThreeColor2 = _color2;
    }

    /**
     * The order-flow page reads entries 0 to 11, so a non-null array must hold at least twelve
     * strings.
     */
    public void setModeSixData(String[] _data) {
        this.sSixDetail = _data;
    }

    public void setFutureStaticData(int[] _data) {
        // Must be called before setFutureMoveData; without it the move data is ignored.
        this.iFutureStaticData = _data;
    }

    public void setFutureMoveData(int[] _data, int _data2[]) {
        // Without static data nothing is built, and the arrays from the previous call, if any,
        // stay in place.
        if (iFutureStaticData != null) {
            // New arrays are allocated on each call instead of overwriting the old ones.
            sFutureOneDetail = new String[15];
            sFutureTwoDetail = new String[15];
            iFutureOneColor = new int[15];
            iFutureTwoColor = new int[15];
            int lp = _data[0];
            // Reference price for colours and changes: iFutureStaticData[7], or
            // iFutureStaticData[3] when index 7 is zero.
            int closePrice = iFutureStaticData[7] == 0 ? iFutureStaticData[3] : iFutureStaticData[7];
            // Slots 4 and 5 (the value of _data[0] and its rate against closePrice) are shared by
            // both pages. iFutureStaticData[1] is the second argument to every Drawer.format of a
            // price-like value.
            sFutureOneDetail[4] = sFutureTwoDetail[4] = Drawer.format(lp, iFutureStaticData[1]);
            iFutureOneColor[4] = iFutureTwoColor[4] = Drawer.getColor(lp, closePrice);
            sFutureOneDetail[5] = sFutureTwoDetail[5] = Drawer.formatRate(lp, closePrice);
            iFutureOneColor[5] = iFutureTwoColor[5] = iFutureOneColor[4];
            // Slot 6 differs between the pages: page one shows the change of _data[0] from
            // closePrice, and page two shows _data[2].
            sFutureOneDetail[6] = Drawer.formatDelta(lp, closePrice, iFutureStaticData[1]);
            iFutureOneColor[6] = iFutureOneColor[5];
            sFutureTwoDetail[6] = Drawer.format(_data[2], iFutureStaticData[1]);
            iFutureTwoColor[6] = Drawer.getColor(_data[2], closePrice);
            sFutureTwoDetail[7] = Drawer.format(_data[3], iFutureStaticData[1]);
            iFutureTwoColor[7] = Drawer.getColor(_data[3], closePrice);
            sFutureTwoDetail[8] = Drawer.format(iFutureStaticData[3], iFutureStaticData[1]);
            iFutureTwoColor[8] = 0xFFFFFFFF;
            // Slot 9 of page two formats the spread between _data[2] and _data[3] (slots 6 and 7
            // of that page) against closePrice, in white.
            sFutureTwoDetail[9] = Drawer.formatPercent(_data[2] - _data[3], closePrice);
            iFutureTwoColor[9] = 0xFFFFFFFF;
            sFutureOneDetail[8] = String.valueOf(_data[4]);
            iFutureOneColor[8] = 0xFFFFFF52;
            sFutureTwoDetail[11] = String.valueOf(_data[6]);
            iFutureTwoColor[11] = 0xFF00FF00;
            // Difference between _data[4], shown in slot 8 of page one, and _data[6], shown in
            // slot 11 of page two. It fills slot 12 of page two.
            int wp = _data[4] - _data[6];
            sFutureTwoDetail[12] = String.valueOf(wp);
            iFutureTwoColor[12] = 0xFFFF0000;
            sFutureOneDetail[9] = String.valueOf(_data[7]);
            iFutureOneColor[9] = 0xFFFFFF52;
            sFutureOneDetail[7] = Drawer.format(_data[8], iFutureStaticData[1]);
            iFutureOneColor[7] = 0xFFFFFFFF;
            int js = _data[9];
            int cc = _data[10];
            int zc = _data[11];
            sFutureOneDetail[13] = Drawer.format(js, iFutureStaticData[1]);
            iFutureOneColor[13] = 0xFFFFFFFF;
            sFutureOneDetail[10] = Drawer.formatVolumn(cc);
            iFutureOneColor[10] = 0xFFFFFFFF;
            sFutureOneDetail[11] = Drawer.formatVolumn(zc);
            iFutureOneColor[11] = 0xFFFFFFFF;
            // Slot 12 of page one is the difference between cc (slot 10) and iFutureStaticData[6],
            // formatted with 0 as the third argument.
            sFutureOneDetail[12] = Drawer.formatDelta(cc, iFutureStaticData[6], 0);
            iFutureOneColor[12] = 0xFFFFFFFF;
            sFutureTwoDetail[10] = Drawer.format(_data[12], 2);
            iFutureTwoColor[10] = 0xFFFFFFFF;
            // _data2 is read as pairs: the even element goes through Drawer.format and getColor,
            // and the odd one is shown with String.valueOf. i1 is a quarter of the length, which
            // is half the pair count, so pairs i2 and i1 are the two middle pairs. With 20 ints
            // (10 pairs), i1 = 5 and i2 = 4, so slots 0 and 1 take elements 8 and 9, and slots 2
            // and 3 take elements 10 and 11. Fewer than four ints make i2 equal -1, and the read
            // throws ArrayIndexOutOfBoundsException.
            int i1 = _data2.length >> 2;
            int i2 = i1 - 1;
            sFutureOneDetail[0] = sFutureTwoDetail[0] = Drawer.format(_data2[i2 * 2], iFutureStaticData[1]);
            iFutureOneColor[0] = iFutureTwoColor[0] = Drawer.getColor(_data2[i2 * 2], closePrice);
            sFutureOneDetail[1] = sFutureTwoDetail[1] = String.valueOf(_data2[i2 * 2 + 1]);
            iFutureOneColor[1] = iFutureTwoColor[1] = 0xFFFFFF00;
            sFutureOneDetail[2] = sFutureTwoDetail[2] = Drawer.format(_data2[i1 * 2], iFutureStaticData[1]);
            iFutureOneColor[2] = iFutureTwoColor[2] = Drawer.getColor(_data2[i1 * 2], closePrice);
            sFutureOneDetail[3] = sFutureTwoDetail[3] = String.valueOf(_data2[i1 * 2 + 1]);
            iFutureOneColor[3] = iFutureTwoColor[3] = 0xFFFFFF00;
            // The last slots come only from the static data: index 7 on page one, and indexes 4
            // and 5 on page two in fixed red and green.
            sFutureOneDetail[14] = Drawer.format(iFutureStaticData[7], iFutureStaticData[1]);
            iFutureOneColor[14] = 0xFFFFFFFF;
            sFutureTwoDetail[13] = Drawer.format(iFutureStaticData[4], iFutureStaticData[1]);
            iFutureTwoColor[13] = 0xFFFF0000;
            sFutureTwoDetail[14] = Drawer.format(iFutureStaticData[5], iFutureStaticData[1]);
            iFutureTwoColor[14] = 0xFF00FF00;
        }

    }

    public void onDraw(Canvas g) {
        super.onDraw(g);
        // Sets the text size on the shared BaseFuction paint before any painter in this frame
        // draws with it.
        BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);
        // The frame is drawn first so that every later label and value lies on top of it.
        paintFrame(g);
        // The index page draws only in mode 0 and only once sOneDetail is set; otherwise the frame
        // is all that appears.
        if (type == 0) {// 大盘
            if (sOneDetail != null && mode == 0) {
                paintTheIndex(g);
                paintTheIndexDetail(g);
            }
        } else if (type == 7 || type == 8 || type == 17) {
            switch (mode) {
                case 0:
                    paintFutureModeOne(g);
                    paintFutrueOneModeDetail(g);
                    break;
                case 1:
                    paintFutureModeTwo(g);
                    paintFutrueTwoModeDetail(g);
                    break;
            }
        } else {
            // Every stock page waits for sOneDetail, even the level-two, tick and order-flow pages
            // that read other arrays. Modes 4 and above 5 draw no page body.
            if (sOneDetail != null) {
                switch (mode) {
                    case 0:
                        paintTheStock(g);
                        paintTheStockDetail(g);
                        break;
                    case 1:
                        paintLevel2Frame(g);
                        paintSellTen(g);
                        paintBuyTen(g);
                        paintTradeList(g);
                        break;
                    case 2:
                        paintTheStockTwo(g);
                        paintTheStockTwoDetail(g);
                        break;
                    case 3:
                        paintTheStockThree(g);
                        break;
                    case 5:
                        paintTheStockDDE(g);
                        break;
                }
                // The tab strip is drawn after the page body so its highlight and underline sit on
                // top.
                paintSign(g);
            }
        }
    }

    private void paintSign(Canvas g) {
        // Modes 1 and 5 lay their content out from the top edge, so they get no tab strip.
        if (mode == 1 || mode == 5)
            return;
        for (int i = 0; i < sign.length; i++) {
            int color = 0xFFFFFFFF;
            // The tabs correspond to modes 0, 2 and 3: tab 0 lights for mode 0, and tab i > 0
            // lights when mode equals i + 1. For example, mode 3 highlights tab 2, and mode 4
            // highlights none but still draws the captions.
            if ((i == 0 && mode == 0) || (i > 0 && i == mode - 1)) {
                int tmpx = x + width / 3 * i + 1;
                if (tmpx < x)
                    tmpx = x;
                BaseFuction.drawBitmap(Globe.img_bxm_bg, tmpx, y + 1, g);
            }
            String s = sign[i];
            // Each caption is centred in its third at width / 3 * i + width / 6, on the baseline
            // just above the underline at y0.
            Drawer.paintWords(g, s, x + width / 3 * i + width / 6, y + y0 - 1, color, 33);
        }
        BaseFuction.drawLine(x, y + y0, x + width - 2, y + y0, 0xFF676767, g);
        return;
    }

    private void paintFrame(Canvas g) {
        // The outline starts y1 below the top and shrinks by the same amount, so the bottom edge
        // stays fixed.
        BaseFuction.drawRect(x, y + y1, width - 2, height - 1 - y1, 0xFF676767, g);
        return;
    }

    // 大盘数据
    private void paintTheIndex(Canvas g) {
        // Draws the 13 index labels in three groups of 6, 4 and 3 at pitch space3, with dotted
        // separators. The offsets follow exactly the steps that paintTheIndexDetail uses for the
        // values.
        p.setColor(0xFFFFFFFF);
        int tmp = space3 - Drawer.NUMBER_HEIGHT;
        BaseFuction.drawStringWithP("\u4eca\u5f00", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        BaseFuction.drawStringWithP("\u6da8\u8dcc", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        BaseFuction.drawStringWithP("\u6da8\u5e45", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        BaseFuction.drawStringWithP("\u6210\u4ea4\u989d", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        BaseFuction.drawStringWithP("\u6700\u9ad8", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        BaseFuction.drawStringWithP("\u6700\u4f4e", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        // tmp is an offset from y, so these checks stop drawing once a row would begin below the
        // control's height.
        if (tmp > height)
            return;
        BaseFuction.mPaint.setColor(0xFF676767);
        BaseFuction.mPaint4.setColor(0xFF676767);
        // A dotted separator made of one-pixel segments every 3 pixels across the inner width.
        for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
        }

        // After each separator the next group starts with only a gap step (space3 minus one text
        // height). The value painter adds the same extra step, so the rows still line up.
        tmp += space3 - Drawer.NUMBER_HEIGHT;
        if (tmp > height)
            return;
        BaseFuction.drawStringWithP("\u603b\u5e02\u503c", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        if (tmp > height)
            return;
        BaseFuction.drawStringWithP("\u6d41\u901a\u5e02", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        if (tmp > height)
            return;
        BaseFuction.drawStringWithP("\u5747\u4ef7", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        if (tmp > height)
            return;
        BaseFuction.drawStringWithP("\u52a0\u6743\u5747\u4ef7", x + 1, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        if (tmp > height)
            return;

        BaseFuction.mPaint.setColor(0xFF676767);
        for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
        }

        tmp += space3 - Drawer.NUMBER_HEIGHT;
        if (tmp > height)
            return;
        BaseFuction.drawStringWithP("\u4e0a\u6da8", x + 1, y + tmp, Align.LEFT, g, p);
        // A unit caption sits at the right edge of each row of the last group. This is why
        // paintTheIndexDetail right-aligns those values one text height further left.
        BaseFuction.drawStringWithP("\u5bb6", x + width - Drawer.NUMBER_HEIGHT - 2, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        if (tmp > height)
            return;
        BaseFuction.drawStringWithP("\u5e73\u76d8", x + 1, y + tmp, Align.LEFT, g, p);
        BaseFuction.drawStringWithP("\u5bb6", x + width - Drawer.NUMBER_HEIGHT - 2, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        if (tmp > height)
            return;
        BaseFuction.drawStringWithP("\u4e0b\u8dcc", x + 1, y + tmp, Align.LEFT, g, p);
        BaseFuction.drawStringWithP("\u5bb6", x + width - Drawer.NUMBER_HEIGHT - 2, y + tmp, Align.LEFT, g, p);
        tmp += space3;
        if (tmp > height)
            return;
    }

    // 分时详情标签文本
    private void paintTheStockTwo(Canvas g) {
        // In the first orientation the labels run in one column, in groups of 6, 4 and 3 at pitch
        // space. In the other, two columns split at the middle hold groups of 2, 2 and 3 rows,
        // matching the two layouts in paintTheStockTwoDetail.
        if (application.orientation == 0) {
            int tmp = space - Drawer.NUMBER_HEIGHT;
            // The local y shadows the field so that all rows start below the tab strip.
            int y = this.y + y0;
            BaseFuction.drawStringWithP("\u4eca\u5f00", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            BaseFuction.drawStringWithP("\u5747\u4ef7", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            BaseFuction.drawStringWithP("\u6da8\u8dcc", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            BaseFuction.drawStringWithP("\u6da8\u5e45", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            BaseFuction.drawStringWithP("\u603b\u624b", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            BaseFuction.drawStringWithP("\u73b0\u624b", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            // Rows that would start past the control height are not drawn, which truncates the
            // page on short areas.
            if (tmp > height)
                return;
            BaseFuction.mPaint4.setColor(0xFF676767);
            for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
                BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            }

            tmp += space - Drawer.NUMBER_HEIGHT;
            if (tmp > height)
                return;
            BaseFuction.drawStringWithP("\u6362\u624b", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            if (tmp > height)
                return;
            BaseFuction.drawStringWithP("\u91cf\u6bd4", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            if (tmp > height)
                return;
            BaseFuction.drawStringWithP("\u5185\u76d8", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            if (tmp > height)
                return;
            BaseFuction.drawStringWithP("\u5916\u76d8", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            if (tmp > height)
                return;
            BaseFuction.mPaint.setColor(0xFF676767);
            for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
                BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            }

            tmp += space - Drawer.NUMBER_HEIGHT;
            if (tmp > height)
                return;
            BaseFuction.drawStringWithP("\u6700\u9ad8", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            if (tmp > height)
                return;
            BaseFuction.drawStringWithP("\u6700\u4f4e", x + 1, y + tmp, Align.LEFT, g, p);
            tmp += space;
            if (tmp > height)
                return;
            BaseFuction.drawStringWithP("\u6628\u6536", x + 1, y + tmp, Align.LEFT, g, p);
        } else {
            BaseFuction.mPaint4.setColor(0xFF676767);
            // A vertical dotted line at mid-width, from just under the tab strip to the bottom,
            // separates the two label columns.
            for (int yTmp = this.y + y0 + 1; yTmp < this.y + height - 2; yTmp += 3) {
                BaseFuction.drawLine(x + (width >> 1), yTmp, x + (width >> 1), yTmp, g);
            }
            int tmp = space - Drawer.NUMBER_HEIGHT;
            int y = this.y + y0;
            // The left column label sits at x + 1 and the right one at the middle + 1; each row
            // steps by space just like the values.
            Drawer.paintWords(g, "\u6700\u65b0", x + 1, y + tmp, 20);
            Drawer.paintWords(g, "\u6da8\u8dcc", x + (width >> 1) + 1, y + tmp, 20);
            tmp += space;
            Drawer.paintWords(g, "\u5747\u4ef7", x + 1, y + tmp, 20);
            Drawer.paintWords(g, "\u6da8\u5e45", x + (width >> 1) + 1, y + tmp, 20);
            tmp += space;
            if (tmp > height)
                return;
            BaseFuction.mPaint4.setColor(0xFF676767);
            for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
                BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            }
            tmp += space - Drawer.NUMBER_HEIGHT;
            if (tmp > height)
                return;
            Drawer.paintWords(g, "\u603b\u624b", x + 1, y + tmp, 20);
            Drawer.paintWords(g, "\u6362\u624b", x + (width >> 1) + 1, y + tmp, 20);
            tmp += space;
            Drawer.paintWords(g, "\u73b0\u624b", x + 1, y + tmp, 20);
            Drawer.paintWords(g, "\u91cf\u6bd4", x + (width >> 1) + 1, y + tmp, 20);
            tmp += space;
            if (tmp > height)
                return;
            BaseFuction.mPaint4.setColor(0xFF676767);
            for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
                BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            }
            tmp += space - Drawer.NUMBER_HEIGHT;
            if (tmp > height)
                return;
            Drawer.paintWords(g, "\u5185\u76d8", x + 1, y + tmp, 20);
            Drawer.paintWords(g, "\u6700\u9ad8", x + (width >> 1) + 1, y + tmp, 20);
            tmp += space;
            Drawer.paintWords(g, "\u5916\u76d8", x + 1, y + tmp, 20);
            Drawer.paintWords(g, "\u6700\u4f4e", x + (width >> 1) + 1, y + tmp, 20);
            tmp += space;
            Drawer.paintWords(g, "\u6628\u6536", x + 1, y + tmp, 20);
        }
    }

    // 指数分时数据
    private void paintTheIndexDetail(Canvas g) {
        // Values are right-aligned 4 pixels inside the right edge, one per label row, using the
        // same three-group steps as paintTheIndex. iOneColor needs 13 entries.
        if (sOneDetail == null)
            return;
        int tmp = space3 - Drawer.NUMBER_HEIGHT;
        for (int i = 0; i < 6; i++) {
            p.setColor(iOneColor[i]);
            // Row 3 gets a unit suffix. Strings of seven or more characters are first shortened by
            // StringToBill and given one suffix; shorter strings keep their text and get the other
            // suffix.
            if (i == 3) {
                if (sOneDetail[i].length() >= 7) {
                    BaseFuction.drawStringWithP(StringToBill(sOneDetail[i]) + "\u4ebf", x + width - 4, y + tmp,
                            Align.RIGHT, g, p);
                } else {
                    BaseFuction.drawStringWithP(sOneDetail[i] + "\u4e07", x + width - 4, y + tmp, Align.RIGHT, g, p);
                }
            } else {
                BaseFuction.drawStringWithP(sOneDetail[i], x + width - 4, y + tmp, Align.RIGHT, g, p);
            }
            tmp += space3;
        }

        // The gap-only step keeps the values aligned with the label rows after the separator drawn
        // by paintTheIndex.
        tmp += space3 - Drawer.NUMBER_HEIGHT;
        for (int i = 6; i < 10; i++) {
            p.setColor(iOneColor[i]);
            BaseFuction.drawStringWithP(sOneDetail[i], x + width - 4, y + tmp, Align.RIGHT, g, p);
            tmp += space3;
        }

        tmp += space3 - Drawer.NUMBER_HEIGHT;
        for (int i = 10; i < 13; i++) {
            p.setColor(iOneColor[i]);
            // Shifted left by one text height to leave room for the unit caption that
            // paintTheIndex draws at the right edge of these rows.
            BaseFuction.drawStringWithP(sOneDetail[i], x + width - Drawer.NUMBER_HEIGHT - 4, y + tmp, Align.RIGHT, g, p);
            tmp += space3;
        }
    }

    private void paintTheStock(Canvas g) {
        // A single horizontal line across the middle of the area below the tab strip, separating
        // the two halves that paintTheStockDetail fills.
        g.drawLine(x + 1, y + y0 + (height - y0) / 2, x + width - 2, y + y0 + (height - y0) / 2, BaseFuction.mPaint);
    }

    // 买卖五档
    private void paintTheStockDetail(Canvas g) {
        // A null iTwoColor means no five-level data has been set, so nothing is drawn.
        if (iTwoColor != null) {
            g.save();
            // Drawing is clipped to the control and the canvas state is restored afterwards, so
            // the clip does not leak to later painters.
            BaseFuction.setClip(x, y, width, height, g);
            int tmp = x + 4;
            // Each half below the tab strip holds five rows. iOffh shares the spare height between
            // them, and `it` centres the block. For example, height 300, y0 20 and text height 13
            // give a half of 140 and 75 spare pixels, so iOffh = 15 and it = (75 - 60) / 2 = 7; a
            // non-positive result is raised to 1.
            iOffh = ((height - y0) / 2 - Drawer.NUMBER_HEIGHT * 5) / (5);
            int it = (((height - y0) / 2 - Drawer.NUMBER_HEIGHT * 5) - iOffh * (5 - 1)) / 2;
            if (it <= 0)
                it = 1;
            int i = 0;
            // Upper half: rows t = 0 to n/2 - 1 use the number captions in reverse, so the first
            // row gets the last caption. Each row shows sTwoDetail[2t] in its colour and
            // sTwoDetail[2t + 1] right-aligned.
            for (int t = 0; t < iTwoColor.length / 2; t++) {
                p.setColor(0xFFC0C0C0);
                BaseFuction.drawStringWithP("\u5356" + number[(iTwoColor.length / 2) - t - 1], tmp, (y + y0)
                        + (t * (iOffh + Drawer.NUMBER_HEIGHT)) + it, Align.LEFT, g, p);
                BaseFuction.drawStringWithP("" + sTwoDetail[2 * t + 1], x + width - 4, (y + y0)
                        + (t * (iOffh + Drawer.NUMBER_HEIGHT)) + it, Align.RIGHT, g, p);
                p.setColor(iTwoColor[t]);
                BaseFuction.drawStringWithP(sTwoDetail[t * 2], tmp + Drawer.NUMBER_WIDTH * 2 + 2, (y + y0)
                        + (t * (iOffh + Drawer.NUMBER_HEIGHT)) + it, Align.LEFT, g, p);
                i++;
            }

            // Lower half: rows continue from n/2 with captions counting up from number[0]. Their
            // position is measured from the middle using t - 5 and raised by 8 pixels, which
            // places them correctly when there are ten colours.
            for (int t = i; t < iTwoColor.length; t++) {
                p.setColor(0xFFC0C0C0);
                BaseFuction.drawStringWithP("\u4e70" + number[t + 1 - (iTwoColor.length / 2) - 1], tmp,
                        ((y + y0 + height / 2 + (t - 5) * (iOffh + Drawer.NUMBER_HEIGHT)) + it)
                                - 8, Align.LEFT, g, p);
                BaseFuction.drawStringWithP("" + sTwoDetail[2 * t + 1], x + width - 4, ((y + y0 + height / 2 + (t - 5)
                        * (iOffh + Drawer.NUMBER_HEIGHT)) + it)
                        - 8, Align.RIGHT, g, p);
                p.setColor(iTwoColor[t]);
                BaseFuction.drawStringWithP(sTwoDetail[t * 2], tmp + Drawer.NUMBER_WIDTH * 2 + 2, ((y + y0 + height / 2 + (t - 5)
                        * (iOffh + Drawer.NUMBER_HEIGHT))
                        + it)
                        - 8, Align.LEFT, g, p);
            }
            g.restore();
        }
    }

    private void paintLevel2Frame(Canvas g) {
        g.save();
        BaseFuction.setClip(x, y, width, height, g);
        BaseFuction.mPaint4.setColor(0xFF676767);
        if (application.orientation == 0) {
            // First orientation: two vertical lines bound the book column at the right (cellWidth
            // wide) and its caption gutter. A horizontal line at mid-height splits the sell and
            // buy halves.
            BaseFuction.drawLine(x + width - cellWidth + 2 + Drawer.NUMBER_HEIGHT, y + y1, x + width - cellWidth + 2
                    + Drawer.NUMBER_HEIGHT, y + height - 1, g);
            BaseFuction.drawLine(x + width - cellWidth, y + y1, x + width - cellWidth, y + height - 1, g);

            // The two short lines just above and below the midline, across the trade area only,
            // frame the first-level summary rows that paintTradeList draws there.
            BaseFuction.drawLine(x + 1, y + (height / 2) + y1, x + width - 2, y + (height / 2) + y1, g);
            BaseFuction.drawLine(x + 1, y + (height / 2) - Drawer.NUMBER_HEIGHT - 2 + y1, x + width - cellWidth, y
                    + (height / 2) - Drawer.NUMBER_HEIGHT - 2 + y1, g);
            BaseFuction.drawLine(x + 1, y + (height / 2) + Drawer.NUMBER_HEIGHT + 3 + y1, x + width - cellWidth, y
                    + (height / 2) + Drawer.NUMBER_HEIGHT + 3 + y1, g);
        } else {
            // Other orientation: a centre line, with book columns of cellWidth on each side below
            // a header row. The header line and the second-row lines outside the book columns
            // frame the trade summaries.
            BaseFuction.drawLine(x + width / 2, y + y1, x + width / 2, y + height - 1, g);
            BaseFuction.drawLine(x + width / 2 - cellWidth, y + y1 + 2 + Drawer.NUMBER_HEIGHT, x + width / 2
                    - cellWidth, y + height - 1, g);
            BaseFuction.drawLine(x + width / 2 + cellWidth, y + y1 + 2 + Drawer.NUMBER_HEIGHT, x + width / 2
                    + cellWidth, y + height - 1, g);

            BaseFuction.drawLine(x + 1, y + y1 + 2 + Drawer.NUMBER_HEIGHT, x + width - 2, y + y1 + 2
                    + Drawer.NUMBER_HEIGHT, g);
            BaseFuction.drawLine(x + 1, y + y1 + (Drawer.NUMBER_HEIGHT + 2) * 2, x + width / 2 - cellWidth, y + y1
                    + (Drawer.NUMBER_HEIGHT + 2) * 2, g);
            BaseFuction.drawLine(x + width / 2 + cellWidth, y + y1 + (Drawer.NUMBER_HEIGHT + 2) * 2, x + width - 2, y
                    + y1 + (Drawer.NUMBER_HEIGHT + 2) * 2, g);
        }
        g.restore();
    }

    private void paintSellTen(Canvas g) {
        // Needs colorBuy as well, because the row gap is computed from colorBuy.length.
        if (colorSell == null)
            return;
        g.save();
        BaseFuction.setClip(x, y, width, height, g);
        if (application.orientation == 0) {
            // These locals shadow the fields, restricting drawing to the top half of the
            // right-hand book column.
            int x = this.x + width - cellWidth;
            int y = this.y + 2 + y1;
            int width = cellWidth;
            int height = (this.height - 2) / 2;
            // Spreads the spare height of the half over the rows. For example, a control height of
            // 400 gives a half of 199; with ten rows and text height 13 that is (199 - 130 - 4) /
            // 10 = 6. Row i then sits at y + 3 + 19 * i.
            iBuySellh = (height - colorBuy.length * Drawer.NUMBER_HEIGHT - 4) / colorBuy.length;
            BaseFuction.mPaint.setColor(0xFF676767);
            BaseFuction.mPaint4.setColor(0xFF676767);
            BaseFuction.drawLine(x + 2 + Drawer.NUMBER_WIDTH, y, x + 2 + Drawer.NUMBER_WIDTH, y + height - 1, g);
            // Places the two stacked gutter characters about a third and two thirds down the half,
            // using offy as a fifth of the space left after four text heights.
            int offy = (height - Drawer.NUMBER_HEIGHT * 4) / 5;
            int tmp = offy + Drawer.NUMBER_HEIGHT * 2;
            Drawer.paintWords(g, "\u5356", x + 1, y + tmp, 20);
            tmp += offy * 2 + Drawer.NUMBER_HEIGHT;
            Drawer.paintWords(g, "\u76d8", x + 1, y + tmp, 20);
            // tmp now holds the x of the level-number column.
            tmp = x + 4 + Drawer.NUMBER_WIDTH * 2;
            for (int i = 0; i < colorSell.length; i++) {
                p.setColor(0xFFC0C0C0);
                // The level number counts down (10 to 1 with ten rows), so the level nearest the
                // midline is labelled 1.
                BaseFuction.drawStringWithP("" + (colorSell.length - i), tmp, iBuySellh * i + y + iBuySellh / 2
                        + Drawer.NUMBER_HEIGHT * i, Align.RIGHT, g, p);
                BaseFuction.drawStringWithP("" + sell[i * 2 + 1], x + width - 4, iBuySellh * i + y + iBuySellh / 2
                        + Drawer.NUMBER_HEIGHT * i, Align.RIGHT, g, p);
                p.setColor(colorSell[i]);
                BaseFuction.drawStringWithP(sell[i * 2], tmp + Drawer.NUMBER_WIDTH - 6, iBuySellh * i + y + iBuySellh
                        / 2 + Drawer.NUMBER_HEIGHT * i, Align.LEFT, g, p);
            }
        } else {
            // Other orientation: the sell column sits just left of centre and spans the full
            // height below a centred header. The colour goes on mPaint2 right before each
            // drawNumber call.
            int x = this.x + width / 2 - cellWidth;
            int y = this.y + 3 + y1;
            int width = cellWidth;
            int height = this.height - 2;
            // One row's worth of height is reserved for the header, hence the extra text height in
            // the subtraction.
            iBuySellh = (height - (colorBuy.length + 1) * Drawer.NUMBER_HEIGHT - 4) / colorBuy.length;
            int offy = (height - Drawer.NUMBER_HEIGHT * 4) / 5;
            int tmp = offy + Drawer.NUMBER_HEIGHT * 2;
            Drawer.paintWords(g, "\u5356\u76d8", this.width >> 2, y, 17);
            y += Drawer.NUMBER_HEIGHT + 2;
            tmp = x + 1 + Drawer.NUMBER_WIDTH;
            for (int i = 0; i < colorSell.length; i++) {
                BaseFuction.mPaint2.setColor(0xFFC0C0C0);
                Drawer.drawNumber(g, "" + (colorSell.length - i), tmp, iBuySellh * i + y + Drawer.NUMBER_HEIGHT * i,
                        24);
                Drawer.drawNumber(g, "" + sell[i * 2 + 1], x + width - 4, iBuySellh * i + y + Drawer.NUMBER_HEIGHT * i,
                        24);
                BaseFuction.mPaint2.setColor(colorSell[i]);
                Drawer.drawNumber(g, sell[i * 2], tmp + Drawer.NUMBER_WIDTH - 6, iBuySellh * i + y + Drawer.NUMBER_HEIGHT
                        * i, 20);
            }
        }
        g.restore();
    }

    private void paintBuyTen(Canvas g) {
        // Returns without drawing while no buy colours are set. iBuySellh must already have been
        // computed by paintSellTen in this frame.
        if (colorBuy == null)
            return;
        g.save();
        BaseFuction.setClip(x, y, width, height, g);
        if (application.orientation == 0) {
            int height = (this.height - 2) / 2;
            int x = this.x + width - cellWidth;
            // The buy half starts just below the midline of the same right-hand column and reuses
            // the row gap from the sell side.
            int y = this.y + height + 3 + y1;
            int width = cellWidth;
            int offy = (height - Drawer.NUMBER_HEIGHT * 4) / 5;
            int tmp = offy + Drawer.NUMBER_HEIGHT * 2;
            Drawer.paintWords(g, "\u4e70", x + 1, y + tmp, 20);
            tmp += offy * 2 + Drawer.NUMBER_HEIGHT;
            Drawer.paintWords(g, "\u76d8", x + 1, y + tmp, 20);
            tmp = x + 4 + Drawer.NUMBER_HEIGHT * 2;
            for (int i = 0; i < colorBuy.length; i++) {
                p.setColor(0xFFC0C0C0);
                // Level numbers count up from 1, so level 1 sits right under the midline, next to
                // the sell side's level 1.
                BaseFuction.drawStringWithP("" + (i + 1), tmp, iBuySellh * i + y + iBuySellh / 2 + Drawer.NUMBER_HEIGHT
                        * i, Align.RIGHT, g, p);
                BaseFuction.drawStringWithP("" + buy[i * 2 + 1], x + width - 4, iBuySellh * i + y + iBuySellh / 2
                        + Drawer.NUMBER_HEIGHT * i, Align.RIGHT, g, p);
                p.setColor(colorBuy[i]);
                BaseFuction.drawStringWithP(buy[i * 2], tmp + Drawer.NUMBER_WIDTH - 6, iBuySellh * i + y + iBuySellh
                        / 2 + Drawer.NUMBER_HEIGHT * i, Align.LEFT, g, p);
            }
        } else {
            // Other orientation: the buy column starts at the centre line, to the right of the
            // sell column.
            int height = this.height - 2;
            int x = this.x + width / 2;
            int y = this.y + 3 + y1;
            int width = cellWidth;
            int offy = (height - Drawer.NUMBER_HEIGHT * 4) / 5;
            int tmp = offy + Drawer.NUMBER_HEIGHT * 2;
            Drawer.paintWords(g, "\u4e70\u76d8", (this.width >> 2) * 3, y, 17);
            y += Drawer.NUMBER_HEIGHT + 2;
            tmp = x + 1 + Drawer.NUMBER_HEIGHT;
            for (int i = 0; i < colorBuy.length; i++) {
                BaseFuction.mPaint2.setColor(0xFFC0C0C0);
                Drawer.drawNumber(g, "" + (i + 1), tmp, iBuySellh * i + y + Drawer.NUMBER_HEIGHT * i, 24);
                Drawer.drawNumber(g, "" + buy[i * 2 + 1], x + width - 4, iBuySellh * i + y + Drawer.NUMBER_HEIGHT * i,
                        24);
                BaseFuction.mPaint2.setColor(colorBuy[i]);
                Drawer.drawNumber(g, buy[i * 2], tmp + Drawer.NUMBER_WIDTH - 6, iBuySellh * i + y + Drawer.NUMBER_HEIGHT
                        * i, 20);
            }
        }
        g.restore();
    }

    private void paintTradeList(Canvas g) {
        // The local y includes the y1 offset, and every position below uses it instead of the
        // field.
        int y = this.y + y1;
        g.save();
        BaseFuction.setClip(x, y, width, height, g);
        BaseFuction.mPaint.setColor(0xFF262626);
        if (application.orientation == 0) {
            int width = this.width - cellWidth;
            int height = this.height - 2;
            int xt = x + width / 2;
            // A large faint caption centred in each half is drawn first, so the trade data lies
            // over it. A fresh bold Paint is created on every draw.
            int yt = y + (((height / 2) - Globe.gameFontHuge) >> 1);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(Globe.gameFontHuge);
            p.setColor(0xFF292929);
            p.setFakeBoldText(true);
            BaseFuction.drawStringWithP("\u5356 \u4e00", xt, yt, Align.CENTER, g, p);

            xt = x + width / 2;
            yt = height / 2 + y + (((height / 2) - Globe.gameFontHuge) >> 1);
            BaseFuction.drawStringWithP("\u4e70 \u4e00", xt, yt, Align.CENTER, g, p);

            BaseFuction.mPaint4.setColor(0xFF676767);
            // Midline between the sell half above and the buy half below; the trade area is the
            // width left of the book column.
            BaseFuction.drawLine(x, height / 2 + y, x + width - 2, height / 2 + y, g);
            int line;
            if (selldata != null) {
                // Finds the largest row gap that still fits line rows plus line + 1 gaps in the
                // half. For example, a half of 150 and text height 13 give line = 150 / 14 = 10.
                // Gap 1 leaves 150 - 11 - 130 = 9, gap 2 would leave -2, so after the decrement
                // offTradeh = 1. offy is then 9 / 2 = 4, and the row step tmp is 14.
                offTradeh = 1;
                line = height / 2 / (offTradeh + Drawer.NUMBER_HEIGHT);
                while ((height / 2 - offTradeh * (line + 1)) - Drawer.NUMBER_HEIGHT * line >= 0) {
                    offTradeh++;
                }
                offTradeh--;
                int offy = (height / 2 - offTradeh * (line + 1)) - Drawer.NUMBER_HEIGHT * line;
                offy = offy / 2;
                int tmp = offTradeh + Drawer.NUMBER_HEIGHT;
                {
                    // 第一档卖
                    BaseFuction.mPaint2.setColor(colorSell[9]);
                    // The first sell level uses colorSell[9] and sell[19], the tenth row, which
                    // paintSellTen labels as level 1; this assumes ten sell rows. It sits one row
                    // step above the midline, with the number inside a filled circle.
                    Drawer.drawNumber(g, "1", x + 6, height / 2 + y - tmp + 2, 20);
                    BaseFuction.mPaint.setColor(colorSell[9]);
                    BaseFuction.drawArc(x + 3, height / 2 + y - tmp + Drawer.NUMBER_HEIGHT / 2 - 7, Drawer.NUMBER_HEIGHT + 1, Drawer.NUMBER_HEIGHT + 1,
                            0, 360, g);
                    Drawer.drawNumber(g, selldata[0], x + Drawer.NUMBER_WIDTH + 4, height / 2 + y - tmp + 2, 20);

                    BaseFuction.mPaint2.setColor(0xFFFFFF52);
                    // Centres the level-1 value in the trade area by subtracting half its width,
                    // estimated as character count times digit width.
                    int itx = x + (width - Drawer.NUMBER_WIDTH * 6 - Drawer.NUMBER_HEIGHT) / 2 + Drawer.NUMBER_WIDTH * 5;
                    Drawer.drawNumber(g, sell[19], itx - sell[19].length() * Drawer.NUMBER_WIDTH / 2, height / 2 + y - tmp + 2,
                            20);

                    BaseFuction.mPaint2.setColor(0xFF8A8A8A);
                    Drawer.drawNumber(g, selldata[1], x + width - 6 - Drawer.NUMBER_HEIGHT, height / 2 + y - tmp + 2, 24);
                    Drawer.paintWords(g, "\u7b14", x + width - 3 - Drawer.NUMBER_HEIGHT, height / 2 + y - tmp + 2, 20);
                    // The per-entry average from getAverage, with its unit captions, goes at the
                    // top row of the sell half, line steps above the midline minus offy.
                    Drawer.drawNumber(g, getAverage(sell[19], selldata[1]), x + width - Drawer.NUMBER_HEIGHT * 2 - 4 - Drawer.NUMBER_WIDTH, height
                            / 2
                            + y
                            - line * tmp - offy + 2, 24);
                    Drawer.paintWords(g, "\u624b", x + width - Drawer.NUMBER_HEIGHT * 2 - 2 - Drawer.NUMBER_WIDTH, height / 2 + y - line * tmp - offy, 20);
                    Drawer.drawNumber(g, "/", x + width - Drawer.NUMBER_HEIGHT - 3, height / 2 + y - line * tmp - offy + 2, 24);
                    Drawer.paintWords(g, "\u7b14", x + width - Drawer.NUMBER_HEIGHT - 2, height / 2 + y - line * tmp - offy, 20);
                }

                if (sellList != null) {
                    int count = width / (Drawer.NUMBER_WIDTH * 3);
                    for (int i = 0; i < (line - 1) * count; i++) {
                        // When the list runs out before the grid is full but selldata[1] reports
                        // more entries than were drawn, an ellipsis marks the gap, and the loop
                        // stops either way. A non-numeric selldata[1] makes Integer.parseInt throw
                        // NumberFormatException.
                        if (i >= sellList.length) {
                            if (Integer.parseInt(selldata[1]) > i) {
                                Drawer.drawNumber(g, "...", x - 5 + (i % count + 1) * (width / count),
                                        y - offy + height / 2 + 2 - ((i / count) % line + 2) * tmp, 24);
                            }
                            break;
                        }
                        BaseFuction.mPaint2.setColor(0xFF00FF00);
                        // A list that fills the grid, within one cell, is cut at capacity minus 3:
                        // earlier cells show entries, that cell shows an ellipsis, and later cells
                        // are skipped.
                        if (sellList.length >= (line - 1) * count - 1) {
                            if (i < (line - 1) * count - 3) {
                                // Sell cells fill upward from the midline: cell i goes into column
                                // i % count and into row (i / count) + 2 above the midline, since
                                // row 1 holds the level-1 summary.
                                Drawer.drawNumber(g, sellList[i], x - 5 + (i % count + 1) * (width / count),
                                        y - offy + height / 2 + 2 - ((i / count) % line + 2) * tmp, 24);
                            } else if (i == (line - 1) * count - 3) {
                                Drawer.drawNumber(g, "...", x - 5 + (i % count + 1) * (width / count),
                                        y - offy + height / 2 + 2 - ((i / count) % line + 2) * tmp, 24);
                            }
                        } else {
                            Drawer.drawNumber(g, sellList[i], x - 5 + (i % count + 1) * (width / count),
                                    y - offy + height / 2 + 2 - ((i / count) % line + 2) * tmp, 24);
                        }
                    }
                }

            }
            // The buy half repeats the same gap search and grid, mirrored below the midline. Its
            // level-1 data comes from colorBuy[0] and buy[1].
            if (buydata != null) {

                offTradeh = 1;
                line = height / 2 / (offTradeh + Drawer.NUMBER_HEIGHT);
                while ((height / 2 - offTradeh * (line + 1)) - Drawer.NUMBER_HEIGHT * line >= 0) {
                    offTradeh++;
                }
                offTradeh--;
                int offy = (height / 2 - offTradeh * (line + 1)) - Drawer.NUMBER_HEIGHT * line;
                offy = offy / 2;
                int tmp = offTradeh + Drawer.NUMBER_HEIGHT;
                {
                    // 第一档买
                    BaseFuction.mPaint2.setColor(colorBuy[0]);
                    // The level-1 row sits just below the midline, offTradeh down, mirroring the
                    // sell row above it.
                    Drawer.drawNumber(g, "1", x + 6, height / 2 + y + offTradeh + 2, 20);
                    BaseFuction.mPaint.setColor(colorBuy[0]);
                    BaseFuction.drawArc(x + 3, height / 2 + y - 7 + offTradeh + Drawer.NUMBER_HEIGHT / 2, Drawer.NUMBER_HEIGHT + 1, Drawer.NUMBER_HEIGHT + 1, 0, 360, g);
                    Drawer.drawNumber(g, buydata[0], x + Drawer.NUMBER_WIDTH + 4, height / 2 + y + offTradeh + 2, 20);

                    BaseFuction.mPaint2.setColor(0xFFFFFF52);
                    int itx = x + (width - Drawer.NUMBER_WIDTH * 6 - Drawer.NUMBER_HEIGHT) / 2 + Drawer.NUMBER_WIDTH * 5;
                    Drawer.drawNumber(g, buy[1], itx - buy[1].length() * Drawer.NUMBER_WIDTH / 2, height / 2 + y + offTradeh + 2,
                            20);
                    BaseFuction.mPaint2.setColor(0xFF8A8A8A);
                    Drawer.drawNumber(g, buydata[1], x + width - 6 - Drawer.NUMBER_HEIGHT, height / 2 + y + offTradeh + 2, 24);
                    Drawer.paintWords(g, "\u7b14", x + width - 3 - Drawer.NUMBER_HEIGHT, height / 2 + y + offTradeh + 2, 20);
                    // The buy average goes at the bottom row of the buy half, line - 1 steps below
                    // the midline plus offy.
                    Drawer.drawNumber(g, getAverage(buy[1], buydata[1]), x + width - Drawer.NUMBER_HEIGHT * 2 - 4 - Drawer.NUMBER_WIDTH, height / 2
                            + y
                            + (line - 1)
                            * tmp + offy + 5, 24);
                    Drawer.paintWords(g, "\u624b", x + width - Drawer.NUMBER_HEIGHT * 2 - 2 - Drawer.NUMBER_WIDTH, height / 2 + y + (line - 1) * tmp
                            + offy + 3, 20);
                    Drawer.drawNumber(g, "/", x + width - Drawer.NUMBER_HEIGHT - 3, height / 2 + y + (line - 1) * tmp + offy + 5, 24);
                    Drawer.paintWords(g, "\u7b14", x + width - Drawer.NUMBER_HEIGHT - 2, height / 2 + y + (line - 1) * tmp + offy + 3, 20);
                }

                if (buyList != null) {
                    int count = width / (Drawer.NUMBER_WIDTH * 3);
                    for (int i = 0; i < (line - 1) * count; i++) {
                        // Same rules as the sell grid: an ellipsis when buydata[1] reports more
                        // entries than the list holds, and truncation when the list fills the
                        // grid.
                        if (i >= buyList.length) {
                            if (Integer.parseInt(buydata[1]) > i) {
                                Drawer.drawNumber(g, "...", x - 5 + (i % count + 1) * (width / count),
                                        y + offy + height / 2 + 2 + ((i / count) % line + 1) * tmp + 3, 24);
                            }
                            break;
                        }
                        BaseFuction.mPaint2.setColor(0xFFFF5252);
                        if (buyList.length >= (line - 1) * count - 1) {
                            if (i < (line - 1) * count - 3) {
                                // Buy cells fill downward from the midline: row (i / count) + 1
                                // below it, plus a 3-pixel offset.
                                Drawer.drawNumber(g, buyList[i], x - 5 + (i % count + 1) * (width / count),
                                        y + offy + height / 2 + 2 + ((i / count) % line + 1) * tmp + 3, 24);
                            } else if (i == (line - 1) * count - 3) {
                                Drawer.drawNumber(g, "...", x - 5 + (i % count + 1) * (width / count),
                                        y + offy + height / 2 + 2 + ((i / count) % line + 1) * tmp + 3, 24);
                            }
                        } else {
                            Drawer.drawNumber(g, buyList[i], x - 5 + (i % count + 1) * (width / count),
                                    y + offy + height / 2 + 2 + ((i / count) % line + 1) * tmp + 3, 24);
                        }
                    }
                }
            }
        } else {
            // Other orientation: the sell trades use the area left of the sell book column, the
            // buy trades use the area right of the buy column, and the height leaves one text row
            // for the header.
            int width = this.width / 2 - cellWidth;
            int height = this.height - 2 - Drawer.NUMBER_HEIGHT;
            int xt = x + width / 2;
            int yt = y + ((height - Globe.gameFontHuge) >> 1);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(Globe.gameFontHuge);
            p.setColor(0xFF292929);
            p.setFakeBoldText(true);
            BaseFuction.drawStringWithP("\u5356 \u4e00", xt, yt, Align.CENTER, g, p);

            // Moves the watermark to the centre of the right-hand area, which starts at x + width
            // + 2 * cellWidth.
            xt = 2 * cellWidth + xt + width;
            BaseFuction.drawStringWithP("\u4e70 \u4e00", xt, yt, Align.CENTER, g, p);

            int line;
            if (selldata != null) {
                offTradeh = 1;
                line = height / (offTradeh + Drawer.NUMBER_HEIGHT);
                // Rows start below the header row. The gap search uses the full height, and level
                // 1 is the first row at the top instead of beside a midline.
                y = this.y + y1 + Drawer.NUMBER_HEIGHT + 2;
                while ((height - offTradeh * (line + 1)) - Drawer.NUMBER_HEIGHT * line >= 0) {
                    offTradeh++;
                }
                offTradeh--;
                int offy = (height - offTradeh * (line + 1)) - Drawer.NUMBER_HEIGHT * line;
                offy = offy / 2;
                int tmp = offTradeh + Drawer.NUMBER_HEIGHT;
                {
                    // 第一档卖
                    BaseFuction.mPaint2.setColor(colorSell[9]);
                    // Level 1 and its average sit in the first and last rows, and the grid fills
                    // the rows downward in between.
                    Drawer.drawNumber(g, "1", x + 6, offTradeh + y + 2, 20);
                    BaseFuction.mPaint.setColor(colorSell[9]);
                    BaseFuction.drawArc(x + 3, y - 7 + offTradeh + Drawer.NUMBER_HEIGHT / 2, Drawer.NUMBER_HEIGHT + 1, Drawer.NUMBER_HEIGHT + 1, 0, 360, g);
                    Drawer.drawNumber(g, selldata[0], x + Drawer.NUMBER_WIDTH + 5, offTradeh + y + 2, 20);

                    BaseFuction.mPaint2.setColor(0xFFFFFF52);
                    int itx = x + Drawer.NUMBER_WIDTH + 5 + Drawer.NUMBER_WIDTH * 2 + Drawer.NUMBER_WIDTH / 2;
                    Drawer.drawNumber(g, sell[19], itx, offTradeh + y + 2, 20);

                    BaseFuction.mPaint2.setColor(0xFF8A8A8A);
                    Drawer.drawNumber(g, selldata[1], x + width - 6 - Drawer.NUMBER_HEIGHT, offTradeh + y + 2, 24);
                    Drawer.paintWords(g, "\u7b14", x + width - 3 - Drawer.NUMBER_HEIGHT, offTradeh + y + 2, 20);
                    Drawer.drawNumber(g, getAverage(sell[19], selldata[1]), x + width - Drawer.NUMBER_HEIGHT * 2 - 4 - Drawer.NUMBER_WIDTH, (line - 1)
                            * tmp + y
                            + offy + 2, 24);
                    Drawer.paintWords(g, "\u624b", x + width - Drawer.NUMBER_HEIGHT * 2 - 2 - Drawer.NUMBER_WIDTH, (line - 1) * tmp + y + offy, 20);
                    Drawer.drawNumber(g, "/", x + width - Drawer.NUMBER_HEIGHT - 3, (line - 1) * tmp + y + offy + 2, 24);
                    Drawer.paintWords(g, "\u7b14", x + width - Drawer.NUMBER_HEIGHT - 2, (line - 1) * tmp + y + offy, 20);
                }

                if (sellList != null) {
                    int count = width / (Drawer.NUMBER_WIDTH * 3);
                    for (int i = 0; i < (line - 1) * count; i++) {
                        if (i >= sellList.length) {
                            if (Integer.parseInt(selldata[1]) > i) {
                                Drawer.drawNumber(g, "...", x - 5 + (i % count + 1) * (width / count),
                                        y + offy + 2 + ((i / count) % line + 1) * tmp, 24);
                            }
                            break;
                        }
                        BaseFuction.mPaint2.setColor(0xFF00FF00);
                        if (sellList.length >= (line - 1) * count - 1) {
                            if (i < (line - 1) * count - 3) {
                                Drawer.drawNumber(g, sellList[i], x - 5 + (i % count + 1) * (width / count),
                                        y + offy + 2 + ((i / count) % line + 1) * tmp, 24);
                            } else if (i == (line - 1) * count - 3) {
                                Drawer.drawNumber(g, "...", x - 5 + (i % count + 1) * (width / count),
                                        y + offy + 2 + ((i / count) % line + 1) * tmp, 24);
                            }
                        } else {
                            Drawer.drawNumber(g, sellList[i], x - 5 + (i % count + 1) * (width / count),
                                    y + offy + 2 + ((i / count) % line + 1) * tmp, 24);
                        }
                    }
                }
            }
            if (buydata != null) {
                // The buy block shadows x to start just right of the buy book column. The gap,
                // summary and grid logic is the same as on the sell side.
                int x = this.x + this.width / 2 + cellWidth;
                offTradeh = 1;
                line = height / (offTradeh + Drawer.NUMBER_HEIGHT);
                y = this.y + y1 + Drawer.NUMBER_HEIGHT + 2;
                while ((height - offTradeh * (line + 1)) - Drawer.NUMBER_HEIGHT * line >= 0) {
                    offTradeh++;
                }
                offTradeh--;
                int offy = (height - offTradeh * (line + 1)) - Drawer.NUMBER_HEIGHT * line;
                offy = offy / 2;
                int tmp = offTradeh + Drawer.NUMBER_HEIGHT;
                {
                    // 第一档买
                    BaseFuction.mPaint2.setColor(colorBuy[0]);
                    // The buy level-1 row uses colorBuy[0] and buy[1], mirroring the sell side's
                    // colorSell[9] and sell[19].
                    Drawer.drawNumber(g, "1", x + 6, offTradeh + y + 2, 20);

                    BaseFuction.mPaint.setColor(colorBuy[0]);
                    BaseFuction.drawArc(x + 3, y - 7 + offTradeh + Drawer.NUMBER_HEIGHT / 2, Drawer.NUMBER_HEIGHT + 1, Drawer.NUMBER_HEIGHT + 1, 0, 360, g);
                    Drawer.drawNumber(g, buydata[0], x + Drawer.NUMBER_WIDTH + 5, offTradeh + y + 2, 20);

                    BaseFuction.mPaint2.setColor(0xFFFFFF52);
                    int itx = x + Drawer.NUMBER_WIDTH + 5 + Drawer.NUMBER_WIDTH * 2 + Drawer.NUMBER_WIDTH / 2;
                    Drawer.drawNumber(g, buy[1], itx, offTradeh + y + 2, 20);

                    BaseFuction.mPaint2.setColor(0xFF8A8A8A);
                    Drawer.drawNumber(g, buydata[1], x + width - 6 - Drawer.NUMBER_HEIGHT, offTradeh + y + 2, 24);
                    Drawer.paintWords(g, "\u7b14", x + width - 3 - Drawer.NUMBER_HEIGHT, offTradeh + y + 2, 20);
                    Drawer.drawNumber(g, getAverage(buy[1], buydata[1]), x + width - Drawer.NUMBER_HEIGHT * 2 - 4 - Drawer.NUMBER_WIDTH, (line - 1) * tmp
                            + y
                            + offy + 2, 24);
                    Drawer.paintWords(g, "\u624b", x + width - Drawer.NUMBER_HEIGHT * 2 - 2 - Drawer.NUMBER_WIDTH, (line - 1) * tmp + y + offy, 20);
                    Drawer.drawNumber(g, "/", x + width - Drawer.NUMBER_HEIGHT - 3, (line - 1) * tmp + y + offy + 2, 24);
                    Drawer.paintWords(g, "\u7b14", x + width - Drawer.NUMBER_HEIGHT - 2, (line - 1) * tmp + y + offy, 20);
                }

                if (buyList != null) {
                    int count = width / (Drawer.NUMBER_WIDTH * 3);
                    for (int i = 0; i < (line - 1) * count; i++) {
                        if (i >= buyList.length) {
                            if (Integer.parseInt(buydata[1]) > i) {
                                Drawer.drawNumber(g, "...", x - 5 + (i % count + 1) * (width / count),
                                        y + offy + 2 + ((i / count) % line + 1) * tmp, 24);
                            }
                            break;
                        }
                        BaseFuction.mPaint2.setColor(0xFFFF5252);
                        if (buyList.length >= (line - 1) * count - 1) {
                            if (i < (line - 1) * count - 3) {
                                Drawer.drawNumber(g, buyList[i], x - 5 + (i % count + 1) * (width / count),
                                        y + offy + 2 + ((i / count) % line + 1) * tmp, 24);
                            } else if (i == (line - 1) * count - 3) {
                                Drawer.drawNumber(g, "...", x - 5 + (i % count + 1) * (width / count),
                                        y + offy + 2 + ((i / count) % line + 1) * tmp, 24);
                            }
                        } else {
                            Drawer.drawNumber(g, buyList[i], x - 5 + (i % count + 1) * (width / count),
                                    y + offy + 2 + ((i / count) % line + 1) * tmp, 24);
                        }
                    }
                }
            }
        }
        g.restore();
    }

    /**
     * @return 均手成交
     */
    private String getAverage(String a, String b) {
        // Returns "-" when either input is "-" or the divisor is "0". Otherwise it divides a by b
        // with one implied decimal, by scaling a by 10 before integer division.
        String s;
        if (a.equals("-") || b.equals("-") || b.equals("0")) {
            s = "-";
        } else {
            // For example, a 55 and b 10 give it = 55, shown as "5.5". a 3 and b 10 give 3, shown
            // as "0.3". a 12345 and b 100 give 1234, which is over 999, so the decimal is dropped
            // and "123" is shown. Non-numeric text throws NumberFormatException.
            int it = (Integer.parseInt(a) * 10) / Integer.parseInt(b);
            if (it > 999) {
                s = String.valueOf(it / 10);
            } else if (it > 9) {
                StringBuffer sb = new StringBuffer();
                sb.append(it / 10).append(".").append(it % 10);
                s = sb.toString();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("0.").append(it);
                s = sb.toString();
            }
        }
        return s;
    }

    // 分时详情数据
    private void paintTheStockTwoDetail(Canvas g) {
        // Reads the same 13 entries of sOneDetail and iOneColor in both orientations, arranged to
        // match the labels of paintTheStockTwo.
        if (sOneDetail == null)
            return;
        // First orientation: one value per row, right-aligned, in groups of 6, 4 and 3, with the
        // gap-only step after each separator.
        if (application.orientation == 0) {
            int y = this.y + y0;
            int tmp = space - Drawer.NUMBER_HEIGHT;
            for (int i = 0; i < 6; i++) {
                p.setColor(iOneColor[i]);
                BaseFuction.drawStringWithP(sOneDetail[i], x + width - 4, y + tmp, Align.RIGHT, g, p);
                tmp += space;
            }
            tmp += space - Drawer.NUMBER_HEIGHT;

            for (int i = 6; i < 10; i++) {
                p.setColor(iOneColor[i]);
                BaseFuction.drawStringWithP(sOneDetail[i], x + width - 4, y + tmp, Align.RIGHT, g, p);
                tmp += space;
            }

            tmp += space - Drawer.NUMBER_HEIGHT;
            for (int i = 10; i < 13; i++) {
                p.setColor(iOneColor[i]);
                BaseFuction.drawStringWithP(sOneDetail[i], x + width - 4, y + tmp, Align.RIGHT, g, p);
                tmp += space;
            }
        } else {
            // Other orientation: value i is paired with value i + 2 on one row. The left value is
            // right-aligned at the middle, the right one at the right edge. Rows pair (0, 2), (1,
            // 3), (4, 6), (5, 7), (8, 10) and (9, 11), and entry 12 sits alone on the last row.
            int y = this.y + y0;
            int tmp = space - Drawer.NUMBER_HEIGHT;
            for (int i = 0; i < 2; i++) {
                BaseFuction.mPaint2.setColor(iOneColor[i]);
                Drawer.drawNumber(g, sOneDetail[i], x + (width >> 1) - 2, y + tmp, 24);
                BaseFuction.mPaint2.setColor(iOneColor[i + 2]);
                Drawer.drawNumber(g, sOneDetail[i + 2], x + width - 2, y + tmp, 24);
                tmp += space;
            }
            tmp += space - Drawer.NUMBER_HEIGHT;
            for (int i = 4; i < 6; i++) {
                BaseFuction.mPaint2.setColor(iOneColor[i]);
                Drawer.drawNumber(g, sOneDetail[i], x + (width >> 1) - 2, y + tmp, 24);
                BaseFuction.mPaint2.setColor(iOneColor[i + 2]);
                Drawer.drawNumber(g, sOneDetail[i + 2], x + width - 2, y + tmp, 24);
                tmp += space;
            }

            tmp += space - Drawer.NUMBER_HEIGHT;
            for (int i = 8; i < 10; i++) {
                BaseFuction.mPaint2.setColor(iOneColor[i]);
                Drawer.drawNumber(g, sOneDetail[i], x + (width >> 1) - 2, y + tmp, 24);
                BaseFuction.mPaint2.setColor(iOneColor[i + 2]);
                Drawer.drawNumber(g, sOneDetail[i + 2], x + width - 2, y + tmp, 24);
                tmp += space;
            }
            // Entry 12 goes in the left column of the row after the last pair, under the last left
            // label.
            BaseFuction.mPaint2.setColor(iOneColor[12]);
            Drawer.drawNumber(g, sOneDetail[12], x + (width >> 1) - 2, y + tmp, 24);
        }
    }

    // 时间 价格 量
    private void paintTheStockThree(Canvas g) {
        // The header captions are drawn below the tab strip even with no data; the tick rows
        // follow after the header line.
        int y = this.y + y0;
        int tmp = 2;

        BaseFuction.mPaint.setColor(0xFF676767);
        Drawer.paintWords(g, "\u65f6", x + 1 + Drawer.NUMBER_HEIGHT, y + tmp, 20);
        Drawer.paintWords(g, "\u4ef7", x + 1 + width / 2, y + tmp, 17);
        Drawer.paintWords(g, "\u91cf", x + width - 1, y + tmp, 24);

        tmp += Drawer.NUMBER_HEIGHT + 2;

        g.drawLine(x + 1, y + tmp, x + width - 2, y + tmp, BaseFuction.mPaint);
        tmp += 3;
        // Nothing more is drawn for a null or empty tick array.
        if (sThreeDetail == null || sThreeDetail.length == 0)
            return;
        // The room left for tick rows, measured from the header line to the bottom, minus the tab
        // strip height.
        int heightThere = height - tmp - y0;// 绘制自由空间
        // cellListNum is how many rows fit with a gap of 7. The loop then widens the gap until the
        // rows overflow and backs off by one. For example, a room of 200 and text height 13 give
        // 10 rows; gap 8 gives 200 - 72 - 130 < 0, so the final gap is 7.
        int cellHeight = 7;
        int cellListNum = heightThere / (Drawer.NUMBER_HEIGHT + cellHeight);
        int allIndex = sThreeDetail.length;

        while (true) {
            if ((heightThere - ((cellListNum - 1) * cellHeight) - Drawer.NUMBER_HEIGHT * cellListNum) < 0) {
                break;
            } else {
                cellHeight++;
            }
        }
        cellHeight--;
        // Shows the newest rows: the first visible index is the length minus the visible row
        // count, or 0 when everything fits.
        if (allIndex - cellListNum > 0) {
            allIndex = allIndex - cellListNum;
        } else {
            allIndex = 0;
        }
        // Walks back from the first visible row to the nearest row whose first column has four or
        // more characters. If that string is longer than four, it is copied into the first visible
        // row, so the top row shows the full form instead of a short one. This writes into the
        // caller's array, and a walk past index 0 leaves the row unchanged.
        int tmpIndex = allIndex;
        while (sThreeDetail[tmpIndex][0].length() < 4) {
            if (--tmpIndex < 0) {
                break;
            }
        }
        if (tmpIndex >= 0 && sThreeDetail[tmpIndex][0].length() > 4) {
            sThreeDetail[allIndex][0] = sThreeDetail[tmpIndex][0];
        }
        for (int i = allIndex; i < cellListNum + allIndex; i++) {

            if (i < sThreeDetail.length) {
                // First-column strings shorter than four characters are drawn indented by one
                // digit width and in a different colour from full-length ones.
                if (sThreeDetail[i][0].length() < 4) {

                    p.setColor(0xffffff00);
                    BaseFuction.drawStringWithP(sThreeDetail[i][0], x + 2 + Drawer.NUMBER_WIDTH * 1, y + tmp, Align.LEFT, g, p);
                } else {
                    p.setColor(0xFFC0C0C0);
                    BaseFuction.drawStringWithP(sThreeDetail[i][0], x + 2, y + tmp, Align.LEFT, g, p);
                }
                p.setColor(iThreeColor[i]);
                BaseFuction.drawStringWithP(sThreeDetail[i][1], x + 2 + Globe.subMenuFontWidth * 3, y + tmp, Align.LEFT, g, p);
                p.setColor(iThreeColor2[i]);
                BaseFuction.drawStringWithP(sThreeDetail[i][2], x + width - 4, y + tmp, Align.RIGHT, g, p);
                tmp += Drawer.NUMBER_HEIGHT + cellHeight;
            }
        }
    }

    private void paintTheStockDDE(Canvas g) {
        // Drawn from the top edge without a tab strip, in groups of 2, 2, 2 and 6 rows at pitch
        // space2, with dotted separators between the first three groups.
        int tmp = space2 - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "\u603b\u5356", x + 1, y + tmp, 20);
        tmp += space2;
        Drawer.paintWords(g, "\u5747\u4ef7", x + 1, y + tmp, 20);
        tmp += space2;
        BaseFuction.mPaint.setColor(0xFFFF0000);
        BaseFuction.mPaint4.setColor(0xFF676767);
        for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
        }
        tmp += space2 - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "\u603b\u4e70", x + 1, y + tmp, 20);
        tmp += space2;
        Drawer.paintWords(g, "\u5747\u4ef7", x + 1, y + tmp, 20);
        tmp += space2;
        for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
        }
        tmp += space2 - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "ddx", x + 1, y + tmp, 20);
        tmp += space2;
        Drawer.paintWords(g, "\u5355\u6570\u5dee", x + 1, y + tmp, 20);
        tmp += space2;

        for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
        }

        // Only half a text height is subtracted before the last group, giving it a slightly larger
        // lead than the other groups; the values below use the same step.
        tmp += space2 - (Drawer.NUMBER_HEIGHT >> 1);
        Drawer.paintWords(g, "\u7279\u5927\u4e70\u5355", x + 1, y + tmp, 0xFFFF0000, 20);
        tmp += space2;
        Drawer.paintWords(g, "\u7279\u5927\u5356\u5355", x + 1, y + tmp, 0xFF00FF00, 20);
        tmp += space2;
        Drawer.paintWords(g, "\u5927\u4e70\u5355", x + 1, y + tmp, 0xFFFE4644, 20);
        tmp += space2;
        Drawer.paintWords(g, "\u5927\u5356\u5355", x + 1, y + tmp, 0xFF42FF46, 20);
        tmp += space2;
        Drawer.paintWords(g, "\u4e2d\u4e70\u5355", x + 1, y + tmp, 0xFFFE8789, 20);
        tmp += space2;
        Drawer.paintWords(g, "\u4e2d\u5356\u5355", x + 1, y + tmp, 0xFF89FE89, 20);

        // The labels stay even without data; the values are drawn only once setModeSixData has
        // provided them.
        if (sSixDetail == null)
            return;
        // The value pass restarts at the first row and repeats the label steps, including the
        // skipped separator rows, so each value lands on its label row.
        tmp = space2 - Drawer.NUMBER_HEIGHT;
        BaseFuction.mPaint2.setColor(0xFFFFFF00);
        Drawer.drawNumber(g, sSixDetail[0], x + width - 4, y + tmp, 24);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xFF52FF52);
        Drawer.drawNumber(g, sSixDetail[1], x + width - 4, y + tmp, 24);
        tmp += space2;

        tmp += space2 - Drawer.NUMBER_HEIGHT;
        BaseFuction.mPaint2.setColor(0xFFFFFF00);
        Drawer.drawNumber(g, sSixDetail[2], x + width - 4, y + tmp, 24);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xFFFF5254);
        Drawer.drawNumber(g, sSixDetail[3], x + width - 4, y + tmp, 24);
        tmp += space2;

        tmp += space2 - Drawer.NUMBER_HEIGHT;
        BaseFuction.mPaint2.setColor(0xFFFFFFFF);
        Drawer.drawNumber(g, sSixDetail[4], x + width - 4, y + tmp, 24);
        tmp += space2;
        Drawer.drawNumber(g, sSixDetail[5], x + width - 4, y + tmp, 24);
        tmp += space2;

        tmp += space2 - (Drawer.NUMBER_HEIGHT >> 1);
        BaseFuction.mPaint2.setColor(0xFFFF0000);
        // The last six values are shifted left by one text height to make room for a unit caption
        // beside each. The caption's vertical adjustment evaluates to zero.
        Drawer.drawNumber(g, sSixDetail[6], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "\u7b14", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xFF00FF00);
        Drawer.drawNumber(g, sSixDetail[7], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "\u7b14", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xFFFE4644);
        Drawer.drawNumber(g, sSixDetail[8], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "\u7b14", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xFF42FF46);
        Drawer.drawNumber(g, sSixDetail[9], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "\u7b14", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xFFFE8789);
        Drawer.drawNumber(g, sSixDetail[10], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "\u7b14", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xFF89FE89);
        Drawer.drawNumber(g, sSixDetail[11], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "\u7b14", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);

    }

    private void paintFutureModeOne(Canvas g) {
        // Futures page one labels, in groups of 4, 5 and 4 at pitch space3. The value rows in
        // paintFutrueOneModeDetail follow the same steps.
        int tmp = space3 - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "\u5356\u51fa", x + 1, y + tmp, 20);
        tmp += space3;
        Drawer.paintWords(g, "\u4e70\u5165", x + 1, y + tmp, 20);
        tmp += space3;
        Drawer.paintWords(g, "\u6700\u65b0", x + 1, y + tmp, 20);
        tmp += space3;
        Drawer.paintWords(g, "\u6da8\u5e45", x + 1, y + tmp, 20);
        tmp += space3;
        // Rows starting past the control height are skipped, which truncates the page when the
        // height is small.
        if (tmp > height)
            return;
        BaseFuction.mPaint.setColor(0xFF676767);
        BaseFuction.mPaint4.setColor(0xFF676767);
        for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
        }

        tmp += space3 - Drawer.NUMBER_HEIGHT;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u6da8\u8dcc", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u5747\u4ef7", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u603b\u624b", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u73b0\u624b", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u6301\u4ed3", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;

        BaseFuction.mPaint.setColor(0xFF676767);
        for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
        }

        tmp += space3 - Drawer.NUMBER_HEIGHT;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u589e\u4ed3", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u65e5\u589e", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u7ed3\u7b97", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u524d\u7ed3", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;

    }

    private void paintFutrueOneModeDetail(Canvas g) {
        // Returns until setFutureMoveData has built the arrays.
        if (sFutureOneDetail == null) {
            return;
        }
        int tmp = space3 - Drawer.NUMBER_HEIGHT;
        // The first two rows each show a pair of slots, (0, 1) and (2, 3), with the first slot
        // pushed left by two digit widths. Iterations 2 and 3 draw nothing, and slots 4 and 5 fill
        // the next two rows, giving the four rows of the first label group.
        for (int i = 0; i < 6; i++) {
            if (i < 2) {
                BaseFuction.mPaint2.setColor(iFutureOneColor[i * 2]);
                Drawer.drawNumber(g, sFutureOneDetail[i * 2], x + width - 4 - Drawer.NUMBER_WIDTH * 2, y + tmp, 24);
                BaseFuction.mPaint2.setColor(iFutureOneColor[i * 2 + 1]);
                Drawer.drawNumber(g, sFutureOneDetail[i * 2 + 1], x + width - 4, y + tmp, 24);
                tmp += space3;
            } else if (i >= 4) {
                BaseFuction.mPaint2.setColor(iFutureOneColor[i]);
                Drawer.drawNumber(g, sFutureOneDetail[i], x + width - 4, y + tmp, 24);
                tmp += space3;
            }
        }
        // Slots 6 to 10 and then 11 to 14 fill the second and third groups, each after the
        // gap-only step that matches the label separators.
        tmp += space3 - Drawer.NUMBER_HEIGHT;
        for (int i = 6; i < 11; i++) {
            BaseFuction.mPaint2.setColor(iFutureOneColor[i]);
            Drawer.drawNumber(g, sFutureOneDetail[i], x + width - 4, y + tmp, 24);
            tmp += space3;
        }
        tmp += space3 - Drawer.NUMBER_HEIGHT;
        for (int i = 11; i < 15; i++) {
            BaseFuction.mPaint2.setColor(iFutureOneColor[i]);
            Drawer.drawNumber(g, sFutureOneDetail[i], x + width - 4, y + tmp, 24);
            tmp += space3;

        }
    }

    private void paintFutureModeTwo(Canvas g) {
        // Futures page two labels, in the same 4, 5 and 4 grouping, shown in mode 1.
        int tmp = space3 - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "\u5356\u51fa", x + 1, y + tmp, 20);
        tmp += space3;
        Drawer.paintWords(g, "\u4e70\u5165", x + 1, y + tmp, 20);
        tmp += space3;
        Drawer.paintWords(g, "\u6700\u65b0", x + 1, y + tmp, 20);
        tmp += space3;
        Drawer.paintWords(g, "\u6da8\u5e45", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        BaseFuction.mPaint.setColor(0xFF676767);
        BaseFuction.mPaint4.setColor(0xFF676767);
        for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
        }

        tmp += space3 - Drawer.NUMBER_HEIGHT;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u6700\u9ad8", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u6700\u4f4e", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u6628\u6536", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u632f\u5e45", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u91cf\u6bd4", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;

        BaseFuction.mPaint.setColor(0xFF676767);
        for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
        }

        tmp += space3 - Drawer.NUMBER_HEIGHT;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u5185\u76d8", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u5916\u76d8", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u6da8\u505c", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;
        Drawer.paintWords(g, "\u8dcc\u505c", x + 1, y + tmp, 20);
        tmp += space3;
        if (tmp > height)
            return;

    }

    private void paintFutrueTwoModeDetail(Canvas g) {
        // Returns until setFutureMoveData has built the arrays, then uses the same slot-to-row
        // layout as page one.
        if (sFutureTwoDetail == null) {
            return;
        }
        int tmp = space3 - Drawer.NUMBER_HEIGHT;
        for (int i = 0; i < 6; i++) {
            if (i < 2) {
                BaseFuction.mPaint2.setColor(iFutureTwoColor[i * 2]);
                Drawer.drawNumber(g, sFutureTwoDetail[i * 2], x + width - 4 - Drawer.NUMBER_WIDTH * 2, y + tmp, 24);
                BaseFuction.mPaint2.setColor(iFutureTwoColor[i * 2 + 1]);
                Drawer.drawNumber(g, sFutureTwoDetail[i * 2 + 1], x + width - 4, y + tmp, 24);
                tmp += space3;
            } else if (i >= 4) {
                BaseFuction.mPaint2.setColor(iFutureTwoColor[i]);
                Drawer.drawNumber(g, sFutureTwoDetail[i], x + width - 4, y + tmp, 24);
                tmp += space3;
            }
        }
        tmp += space3 - Drawer.NUMBER_HEIGHT;
        for (int i = 6; i < 11; i++) {
            BaseFuction.mPaint2.setColor(iFutureTwoColor[i]);
            Drawer.drawNumber(g, sFutureTwoDetail[i], x + width - 4, y + tmp, 24);
            tmp += space3;
        }
        tmp += space3 - Drawer.NUMBER_HEIGHT;
        for (int i = 11; i < 15; i++) {
            BaseFuction.mPaint2.setColor(iFutureTwoColor[i]);
            Drawer.drawNumber(g, sFutureTwoDetail[i], x + width - 4, y + tmp, 24);
            tmp += space3;
        }
    }

    /**
     * 字符串转换为亿
     */
    private String StringToBill(String _num) {
        // Drops the last four characters, then, if fewer than six remain, appends a point and the
        // characters from that position up to index 6 of the input. For example, "1234567" becomes
        // "123.456" and "12345678" becomes "1234.56", while "1234567890" becomes "123456" with no
        // point. The only caller passes strings of at least seven characters, so the deletion
        // never goes below zero.
        int index = _num.length();
        StringBuffer sb = new StringBuffer(_num);
        sb.delete(index - 4, index);
        index = sb.length();
        // The point and digits are added only for short results. Six or more remaining characters
        // are returned without a fraction.
        if (index < 6) {
            sb.append(".").append(_num.substring(index, 6));
        }
        return sb.toString();
    }

    public void cleanUp() {
    }
}
