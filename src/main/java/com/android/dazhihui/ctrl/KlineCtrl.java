/*
 * Draws a candlestick chart of one security, with a price pane above an indicator pane, and
 * handles the taps, drags and keys that move a crosshair, zoom and page through it. setRect lays
 * out the panes. setData parses a binary batch of records into the parallel arrays data, volData,
 * days and exRightsId, can ex-rights adjust the prices, then replaces, prepends to or refreshes
 * the held series and recomputes the moving averages and indicators. The other setData methods add
 * further series and depend on the isAddData and isReset state that setData and reset leave
 * behind. onDraw reads all of this each frame: paintScale fixes the price and volume limits for
 * the visible window [offset, offset + size) before the candle, average and band painters map
 * values through getY1 and getY2. index is the crosshair slot counted from offset, with -1 and
 * -100 meaning none, and delayTime counts the frames the detail panel stays up.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.KlineScreen;

import java.util.Vector;

/**
 * Draws into the inherited x, y, width and height. The inherited application object is cast to
 * KlineScreen whenever more data, another stock or a submenu change is needed, so the host must be
 * that screen type.
 */
public class KlineCtrl extends Control {
    /**
     * Number of further frames the crosshair detail panel stays visible. paintDetailMsg and
     * paintMoveLine draw only while it is above 0, and paintDetailMsg lowers it by one per frame.
     * The key handlers set it to Integer.MAX_VALUE so the panel stays until the back key or an
     * outside tap clears it.
     */
    public int delayTime;


    public Rectangle recStockLeft;// 向左热区
    public Rectangle recStockRight;// 向右热区
    /**
     * Landscape-only button areas. setRect sets them to null in portrait, so their uses here check
     * for null first.
     */
    public Rectangle recBtn3;// 按钮3
    public Rectangle recBtn4;// 按钮4
    /**
     * When mode holds this value, onDraw paints only the title strip and onPointerPressed reacts
     * only to the two stock arrows. Values 0 to 13 select the lower-pane indicator instead.
     */
    public static final int MODE_TITLE = 100;
    /**
     * Covers both panes, from upperChartTop down to the bottom of the lower pane, so recVol lies
     * inside it. onPointerPressed tests recVol within a recKLine hit to tell an indicator-switch
     * tap from a crosshair tap.
     */
    private Rectangle recKLine;
    private Rectangle recVol;
    /**
     * Long-press areas read by onLongPress without a null check, so they need to be set before any
     * long press arrives.
     */
    public Rectangle recJia;
    public Rectangle recJian;


    /**
     * mode picks the lower-pane indicator. index is the crosshair slot counted from offset, where
     * -1 and -100 mean none. nowday is the last record date of the first load, offset is the first
     * visible record and size is how many slots fit in plotWidth. klineWidth is the pixel pitch of
     * one slot and candleCenter the wick's x inside it, so 12 gives 5.
     */
    private int mode, index = 149, nowday, offset, size, klineWidth = 12, candleCenter;
    /**
     * Price limits of the visible window in raw price units, recomputed by paintScale each frame.
     * BOLL values are stored ×10, so they are compared after dividing by 10.
     */
    private int max1 = 0, min1 = 0; // 左边标尺最大最小
    /**
     * Largest full-precision volume in the visible window. paintScale floors it at 2 so getY2
     * always has a nonzero divisor.
     */
    private long max2 = 0L; // 成交量标尺最大值
    /**
     * Session high and low and the previous close, set through setZgZd and setClose. They feed the
     * title text and its colors, and closePrice also colors the first record's volume bar.
     */
    private int lowPrice, //最低价
            highPrice, //最高价
            closePrice; // 收盘价
    /**
     * Current price shown in the title. It is compared with closePrice to pick the colors and the
     * up or down arrow.
     */
    private int price;
    /**
     * One string per record, kept parallel to data: the date number as text, or Functions.getDay
     * of it for minute data. paintDetailMsg reads it for minute records.
     */
    private String[] days = null;//日期
    private int msgBaseId = 0;
    private String stockCode, stockName;
    /**
     * Record count of the most recent setData batch, not the merged total. reset, reSize and
     * setDataSUPL size their work from it.
     */
    private int recordCount;
    private int kind;
    /**
     * Minute-chart flag. It skips ex-rights adjustment in setData and switches date text to
     * Functions.getDay; setRect clears it.
     */
    private boolean isMin;
    /**
     * Records oldest first, eight ints each: date, open, high, low, close, volume divided by
     * 10000, amount divided by 100, and open interest (0 unless cc_tag is 1). The indicator arrays
     * are indexed in step with it.
     */
    private int[][] data;//K线数据
    /**
     * Per record, the moving averages of volData for each period in avgs. Rows before a period's
     * first full window stay 0.
     */
    private long[][] avgVol;
    /**
     * Per record, the moving averages of the close for each period in avgs. Each is computed from
     * ten times the window mean and then passed through Drawer.format56; rows before a full window
     * stay 0.
     */
    private int[][] avgPrice;
    /**
     * Five values per record from setDataBS. paintBS shows entries 0 to 3 as price thresholds and
     * entry 4 as a level.
     */
    private int[][] bs = null; //bs点
    /**
     * Three 0/1 flags per record from setDataBS. When flag 0 turns on or off between neighbouring
     * records, paintKLine places a B or S marker.
     */
    private int[][] tag = null; //标志

    /**
     * Hint bitmap drawn in the centre of the pane in portrait while delayTime2 counts down and
     * Globe.isShownKlineTip is set.
     */
    private Bitmap tip = BaseFuction.createBitmap(application.getResources(), R.drawable.tip1, Globe.scale_h2,
            Globe.scale_h2);

    /**
     * Element 0 is overwritten with the first date of each batch that is prepended or that starts
     * an empty series. getPosition returns this vector, and setPosition replaces the whole vector.
     */
    private Vector<Integer> vec_position = new Vector<Integer>();

    // 指标数据;
    private int[][] boll, // BOLL布林线
            macd = null, // MACD指标
            kdj = null, // KDJ指标
            rsi = null, // RSI指标
            dma, wr;
    /**
     * Parallel ex-rights tables indexed together: date, multiplier and adder. setData walks them
     * in order, and its range tests pick a single entry per record only when exRightsTime ascends.
     */
    private int[] exRightsTime, exRightsMulti, exRightsAdd;
    private int exRightsType; // 除权类型, 1向前复权, 2向后复权, 其他为除权
    /**
     * Visible-window extremes recomputed by paintMacdLine each frame. Both start at 0, so the zero
     * axis lies inside the range.
     */
    private int maxMacd = 0, minMacd = 0; // MACD最大最小
    private int[][] bias = null;
    private int maxBias = 0, minBias = 0; // BIAS最大最小
    private int[] cci = null; // CCI指标
    private int maxCci = 0, minCci = 0; // CCI最大最小

    /**
     * Full-precision volume per record, parallel to data. data[i][5] is this value divided by
     * 10000; the volume scale, the volume averages and the detail panel use this full value.
     */
    private long[] volData;

    /**
     * DDX, DDY and DDZ rows, aligned with data by index. setDataDDX and setDataDDY fill row 0 of
     * four rows, setDataDDZ fills two rows, and the painters read row 0.
     */
    private int[][] ddx = null;
    private int[][] ddy = null;
    private int[][] ddz = null;
    /**
     * Extremes of the visible part, recomputed by the matching painter each frame.
     */
    private int ddxMax = 0, ddxMin = 0;
    private int ddyMax = 0, ddyMin = 0;
    private int ddzMin = 0, ddzMax = 0;
    /**
     * SUPL series: day_supl holds the dates, supl the values, suplH the per-step absolute changes
     * written by paintSUPL, and suplNum the count treated as valid.
     */
    private int[] day_supl = null;
    private int suplNum = 0;
    private int[] supl = null;
    private int[] suplH = null;
    /**
     * Working limits of paintSUPL. The visible min and max are shifted by 5000 and then widened by
     * suplHeight, which is the largest single step inside the window.
     */
    private int suplMin = 0, suplMax = 0, suplHeight = 0;

    /**
     * Pixels per SUPL unit scaled by 10000, set each frame by paintSUPL as (lowerChartHeight - 2)
     * * 10000 / range.
     */
    int pixelH;

    /**
     * True while setData parses, and after moveScreen asks the screen for older records.
     * moveScreen ignores input until setData clears it.
     */
    public boolean isReadData;
    /**
     * Set by reset. While it is true, setData and the other setData methods replace their series
     * instead of merging. This class does not clear it.
     */
    public boolean isReset;

    private int timeMark;

    private int stockType;//证券类型
    /**
     * Decimal places passed to the Drawer price formatting. paintY1 also uses it to strip decimals
     * when stockType is 0.
     */
    private int decLen;// 小数位数
    /**
     * First byte of the setData stream. When it is 1, each record carries an extra open-interest
     * int and the detail panel switches to labels2.
     */
    private int cc_tag;// 是否有主力持仓，增仓

    /**
     * Layout computed by setRect relative to the control's x and y. The axis-label column is
     * plotLeft wide, and the price pane and lower pane start at upperChartTop and lowerChartTop.
     */
    private int plotWidth, plotLeft, titleHeight, upperChartTop, upperChartHeight, lowerChartTop, lowerChartHeight;

    /**
     * Set by setData when the new batch starts before the held series. The other setData methods
     * read it to decide whether to prepend, so each must be called after setData for the same
     * batch.
     */
    private boolean isAddData;

    private int data_Index;
    private String name = "(Ｋ线图)";
    /**
     * Shared text paint. Each painter sets its size, color and typeface before drawing, because
     * earlier painters leave theirs behind.
     */
    Paint p_hugetxt = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KlineCtrl(Context w) {
        super(w);
    }

    /**
     * Lays out the panes from the new bounds. With NUMBER_WIDTH 8, width 480, height 600,
     * upperChartTop 60 and NUMBER_HEIGHT 16: plotLeft is 43 and plotWidth 436. upperChartHeight is
     * (600-60-16-5)*2/3 = 346, lowerChartTop is 407, and lowerChartHeight is 600-407-21 = 172.
     */
    @Override
    public void setRect(Rectangle _rect) {
        super.setRect(_rect);
        data_Index = 0;
        plotLeft = Drawer.NUMBER_WIDTH * 5 + 3;
        plotWidth = width - plotLeft - 1;
        titleHeight = Globe.MK_Height;
        // Orientation 0 leaves room for the title strip and the MA value row above the price pane.
        // In the other orientation the price pane starts at a fixed share of Globe.arg2.
        if (application.orientation == 0){
            upperChartTop = titleHeight  + 6 + Drawer.NUMBER_HEIGHT;
        }else{
            upperChartTop = Globe.arg2 * 36 / 100;
        }
        upperChartHeight = (height - upperChartTop - Drawer.NUMBER_HEIGHT - 5) * 2 / 3;
        lowerChartTop = upperChartTop + upperChartHeight + 1;
        lowerChartHeight = height - lowerChartTop - Drawer.NUMBER_HEIGHT - 5;
        // Its height runs to the bottom of the lower pane, so this rectangle covers both panes.
        recKLine = new Rectangle(x + plotLeft, y + upperChartTop, plotWidth, lowerChartTop + lowerChartHeight - upperChartTop);
        recVol = new Rectangle(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight);
        // Title column widths as percentages of Globe.arg0. paintTitle and the portrait drawable
        // bounds use them.
        ww1 = (Globe.arg0 * 120 / 100);
        ww2 = (Globe.arg0 * 200 / 100);
        if (application.orientation == 0){
            // In portrait the arrow areas lie in the title strip, on either side of the name
            // column that starts after ww1.
            recStockLeft = new Rectangle(x + ww1 + 4, y, Globe.img_leftArrow.getWidth(), titleHeight);
            recStockRight = new Rectangle(x + ww1 + ww2 - 4 - Globe.img_rightArrow.getWidth() + 150, y, Globe.img_rightArrow.getWidth(), titleHeight);
            recBtn3 = null;
            recBtn4 = null;
            Globe.drawable_gray.setBounds(x + 0, y + 1, x + ww1, y + titleHeight - 2);
            Globe.drawable_green.setBounds(x + 0, y + 1, x + ww1, y + titleHeight - 2);
            Globe.drawable_red.setBounds(x + 0, y + 1, x + ww1, y + titleHeight - 2);
            // In portrait the indicator values start at the left edge. In landscape they shift
            // right by the width of the longest period label plus 10, because paintDate draws that
            // label at the left.
            type_w = 0;
        }else{
            int www = Globe.arg0 * 230 / 100;
            ww3 = (Globe.arg0 * 45 / 100 );
            ww4 = (www >> 1) - 4 - (Globe.img_leftArrow.getWidth() << 1);
            ww5 = (www >> 1);
            recStockLeft = new Rectangle(x + 2, y, Globe.img_leftArrow.getWidth(), upperChartTop );
            recStockRight = new Rectangle(x + 2 + ww4 + Globe.img_leftArrow.getWidth() + 150 , y, Globe.img_rightArrow.getWidth(), upperChartTop);
            recBtn3 = new Rectangle(x + www, y, ww3, upperChartTop);
            recBtn4 = new Rectangle(x + www + ww3, y, ww3, upperChartTop);
            Globe.drawable_Titlebg.setBounds(x, y, x + Globe.fullScreenWidth, y + upperChartTop);
            type_w = BaseFuction.stringWidthWithSize("60分钟线", Drawer.NUMBER_HEIGHT) + 10;
        }
        // Each relayout returns to the volume pane and daily mode. A caller that needs another
        // mode or minute data must set it again afterwards.
        mode = 0;
        isMin = false;
    }

    public void setStockType(int _stockType) {
        stockType = _stockType;
    }

    public void setClose(int closePrice) { //上一个收盘价
        this.closePrice = closePrice;
    }
    public void setPrice(int price){
        this.price = price;
    }
    public void setZgZd(int zg, int zd) {
        highPrice = zg;
        lowPrice = zd;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setMode(int _mode) {
        mode = _mode;
    }

    public void setIsMin(boolean _isMin) {
        isMin = _isMin;
    }

    public void setPosition(Vector<Integer> p) {
        vec_position = p;
    }

    public int getMode() {
        return mode;
    }

    public Vector<Integer> getPosition() {
        return vec_position;
    }

    public int getNowPosition() {
        return nowday;
    }

    /**
     * size = plotWidth / klineWidth, for example 436 / 12 = 36 slots. offset = count - size makes
     * the window end at record count. With the full record total the window ends at the newest
     * record. The prepend branch of setData passes only the new record count, so the window ends
     * where the older block meets the held data. Without data, offset is left alone.
     */
    private void init(int count) {
        size = plotWidth / klineWidth;
        candleCenter = klineWidth / 2 - 1;
        if (data != null) {
            offset = Math.max(0, count - size);
        }
    }

    /**
     * Returns to the default slot width and marks the next setData and setData* calls to replace
     * rather than merge.
     */
    public void reset() {
        klineWidth = 12;
        init(recordCount);
        isReset = true;
    }

    /**
     * Returns to the default slot width and recomputes the window, without changing the merge
     * behaviour.
     */
    public void reSize() {
        klineWidth = 12;
        init(recordCount);
    }


    public void setName(String stockCode, String stockName) {
        this.stockCode = stockCode;
        this.stockName = stockName;
    }

    /**
     * Stored as given. For non-minute data setData reads exRightsTime.length on every record, so
     * these must be set before setData is called with daily data.
     */
    public void setExrights(int[] exrTime, int[] exrMulti, int[] exrAdd) {
        this.exRightsTime = exrTime;
        this.exRightsMulti = exrMulti;
        this.exRightsAdd = exrAdd;
    }

    /**
     * Parses one batch: a byte cc_tag, a short record count, then per record int date, open, high,
     * low, close, volume and amount, plus open interest when cc_tag is 1. Prices may be ex-rights
     * adjusted. The batch then replaces, is prepended to, or refreshes the tail of the held
     * series, after which the moving averages and indicators are recomputed over the whole series.
     */
    public void setData(byte[] _data, int _decLen, int _exRights) {
        // 数据除权
        this.exRightsType = _exRights;
        // A null or empty buffer changes nothing except clearing isReadData, which releases
        // moveScreen after a request for older data.
        if (_data != null && _data.length > 0) {
            Functions.Log("set data begin");
            isReadData = true;
            StructResponse in = new StructResponse(_data);
            this.decLen = _decLen;
            cc_tag = in.readByte();
            int _recordCount = in.readShort(); //记录的数目
            recordCount = _recordCount;
            int[][] temp = null;
            long[] temp2 = null;
            String[] daysTmp = null;// 日期
            int[] ids = null; //除权id
            isAddData = false; //是否增加数据
            // A count of 0 skips parsing and merging. The held series stays, and only the later
            // indicator pass runs on it.
            if (_recordCount > 0) {
                temp = new int[_recordCount][8]; //一条记录八个数据：日期、开、高、低、收、量、额、持仓量
                temp2 = new long[_recordCount];
                daysTmp = new String[_recordCount];
                ids = new int[_recordCount];
                for (int i = 0; i < _recordCount; i++) {
                    temp[i][0] = in.readInt(); //日期
                    // The first new date decides the merge. If it is older than the held first
                    // date, the batch is prepended; otherwise it overlaps or follows the held
                    // data. For example, a held series starting at 300 and a batch starting at 200
                    // give isAddData true.
                    if(i==0 && data!=null){
                        Functions.Log(temp[i][0]+"------"+data[0][0]);
                        if(temp[i][0] >= data[0][0]){
                            Functions.Log("all ready have this data");
                            isAddData = false;
                        }else{
                            Functions.Log("add data on head");
                            isAddData = true;
                        }
                    }
                    // Records the batch's first date in element 0 of vec_position when the batch
                    // extends the head or starts a new series.
                    if(i==0 && (isAddData||data==null)){
                        if(vec_position.size()<1){
                            vec_position.add(new Integer(temp[i][0]));
                        }else{
                            vec_position.set(0, new Integer(temp[i][0]));
                        }
                    }else if(data==null && i==_recordCount-1){
                        nowday = temp[i][0];
                    }
                    daysTmp[i] = Integer.toString(temp[i][0]);
                    Functions.Log("day["+i+"]="+daysTmp[i]);
                    if (isMin) {
                        daysTmp[i] = Functions.getDay(temp[i][0]);
                    }
                    temp[i][1] = in.readInt(); //开盘价
                    temp[i][2] = in.readInt(); //最高价
                    temp[i][3] = in.readInt(); //最低价
                    temp[i][4] = in.readInt(); //收盘价
                    // Raw volume goes through Drawer.parseLong. The full value is kept in temp2
                    // for scales and averages, and a copy divided by 10000 goes into column 5.
                    temp2[i] = Drawer.parseLong(in.readInt());
                    temp[i][5] = (int) (temp2[i] / 10000); //成交量
                    temp[i][6] = (int) (Drawer.parseLong(in.readInt()) / 100); //成交金额
                    if (cc_tag == 1) {
                        temp[i][7] = in.readInt(); //持仓量
                    }
                    // Adjustment applies only to non-minute data. Each branch also sets ids[i] = 1
                    // where a record date equals an ex-rights date, and sets the btn3_name label.
                    if (!isMin) {
                        // Forward adjustment uses price = (price * multi + add * 100) / 10000 with
                        // integer truncation. For example, price 1000, multi 5000 and add 10 give
                        // (5000000 + 1000) / 10000 = 500.
                        if (_exRights == 1) {
                            btn3_name = "向前复权";
                            int t = temp[i][0];

                            // Records dated nowday keep their prices.
                            if (t != nowday) {
                                for (int j = 0; j < exRightsTime.length; j++) {
                                    if (t == exRightsTime[j]) { //当除权日期和K线周期的日期相等的时候，该周期除权。
                                        ids[i] = 1;
                                        Functions.Log("t=" + t);
                                    }
                                    // Records before the first ex-rights date use entry 0, and
                                    // records strictly between dates j-1 and j use entry j.
                                    // Records on an ex-rights date or after the last one keep
                                    // their prices.
                                    if (j == 0 && t < exRightsTime[j]) { //开头的数据除权
                                        temp[i][1] = (temp[i][1] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                        temp[i][2] = (temp[i][2] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                        temp[i][3] = (temp[i][3] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                        temp[i][4] = (temp[i][4] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                    } else if (j > 0 && t > exRightsTime[j - 1] && t < exRightsTime[j]) {//中间的数据除权
                                        temp[i][1] = (temp[i][1] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                        temp[i][2] = (temp[i][2] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                        temp[i][3] = (temp[i][3] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                        temp[i][4] = (temp[i][4] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                    }
                                }
                            }
                        } else if (_exRights == 2) {
                            btn3_name = "向后复权";
                            int t = temp[i][0];
                            for (int j = 0; j < exRightsTime.length; j++) { //结尾的数据除权
                                if (t == exRightsTime[j]) {
                                    ids[i] = 1;
                                    Functions.Log("t=" + t);
                                }
                                if (j == exRightsTime.length - 1 && t >= exRightsTime[j]) {
                                    temp[i][1] = (temp[i][1] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                    temp[i][2] = (temp[i][2] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                    temp[i][3] = (temp[i][3] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                    temp[i][4] = (temp[i][4] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                } else if (j < exRightsTime.length - 1 && t >= exRightsTime[j] && t < exRightsTime[j + 1]) {
                                    temp[i][1] = (temp[i][1] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                    temp[i][2] = (temp[i][2] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                    temp[i][3] = (temp[i][3] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                    temp[i][4] = (temp[i][4] * exRightsMulti[j] + exRightsAdd[j] * 100) / 10000;
                                }
                            }
                        } else {
                            for (int j = 0; j < exRightsTime.length; j++) {
                                int t = temp[i][0];
                                if (t == exRightsTime[j]) { //未除权，只要改除权id
                                    ids[i] = 1;
                                    Functions.Log("t=" + t);
                                }
                            }
                            btn3_name = "除权";
                        }
                    }
                }
                // With a held series and no pending reset the batch is merged; otherwise it
                // replaces everything.
                if (data != null && !isReset) {
                    // Prepend: the new records go in front of all four parallel arrays, which grow
                    // by the batch size. exRightsId must be non-null here, as it is after any
                    // earlier setData call that parsed records.
                    if (data != null && isAddData) {
                        Functions.Log("isAddData");
                        int len1 = data.length;
                        int[][] d = new int[_recordCount + len1][];
                        System.arraycopy(temp, 0, d, 0, _recordCount);
                        System.arraycopy(data, 0, d, _recordCount, len1);
                        long[] vol = new long[_recordCount + len1];
                        System.arraycopy(temp2, 0, vol, 0, _recordCount);
                        System.arraycopy(volData, 0, vol, _recordCount, len1);
                        String[] ds = new String[_recordCount + len1];
                        System.arraycopy(daysTmp, 0, ds, 0, _recordCount);
                        System.arraycopy(days, 0, ds, _recordCount, len1);
                        int[] ids_ = new int[_recordCount + len1];
                        System.arraycopy(ids, 0, ids_, 0, _recordCount);
                        System.arraycopy(exRightsId, 0, ids_, _recordCount, len1);
                        data = d;
                        volData = vol;
                        days = ds;
                        exRightsId = ids_;
                        // Recomputes size and moves the window to end just before the held block,
                        // so the older records appear where the view was.
                        init(_recordCount);
                        // Exceptions from these three calculations are swallowed. Each allocates
                        // its array before filling it, so a failure leaves a partly filled array.
                        // With fewer than 26 records doBOLL stops this way, and boll keeps rows of
                        // zeros.
                        try {
                            doBOLL();
                        } catch (Exception e) {
                        }

                        try {
                            doWR();
                        } catch (Exception e) {
                        }
                        try {
                            doDMA();
                        } catch (Exception e) {
                        }
                    }else {
                        // 刷新：从与新数据首个日期相同的位置起替换旧数据
                        Functions.Log("refresh");
                        // Searches back from the newest held record for the batch's first date.
                        // For held dates 1, 2, 3, 4 and batch 3, 4, 5, the match at index 2 gives
                        // len1 = 2, and the result is 1, 2, 3, 4, 5 with 3 and 4 replaced. With no
                        // match len1 stays data.length and the whole batch is appended. offset is
                        // not recomputed here, so the view stays put.
                        int date = temp[0][0];
                        int len1 = data.length;
                        for (int i = data.length - 1; i >= 0; i--) {
                            if (data[i][0] == date) {
                                len1 = i;
                                break;
                            }
                        }
                        // data, volData, days and exRightsId are rebuilt here, and BOLL, WR and
                        // DMA are recomputed in this branch.
                        int[][] d = new int[len1 + _recordCount][];
                        System.arraycopy(data, 0, d, 0, len1);
                        System.arraycopy(temp, 0, d, len1, _recordCount);
                        long[] vol = new long[len1 + _recordCount];
                        System.arraycopy(volData, 0, vol, 0, len1);
                        System.arraycopy(temp2, 0, vol, len1, _recordCount);
                        String[] ds = new String[len1 + _recordCount];
                        System.arraycopy(days, 0, ds, 0, len1);
                        System.arraycopy(daysTmp, 0, ds, len1, _recordCount);
                        int[] ids_ = new int[len1 + _recordCount];
                        System.arraycopy(exRightsId, 0, ids_, 0, len1);
                        System.arraycopy(ids, 0, ids_, len1, _recordCount);
                        data = d;
                        volData = vol;
                        days = ds;
                        exRightsId = ids_;
                        try {
                            doBOLL();
                        } catch (Exception e) {
                        }
                        try {
                            doWR();
                        } catch (Exception e) {
                        }
                        try {
                            doDMA();
                        } catch (Exception e) {
                        }
                    }
                }else {
                    Functions.Log("isReset");
                    data = temp;
                    volData = temp2; //成交量总数
                    days = daysTmp;
                    exRightsId = ids;
                    init(_recordCount); //初始化，可以一屏显示的数据数目,candleCenter
                    try {
                        doBOLL();
                    } catch (Exception e) {
                    }
                    try {
                        doWR();
                    } catch (Exception e) {
                    }
                    try {
                        doDMA();
                    } catch (Exception e) {
                    }
                }

                // Sliding-window sum over the closes. For period 5, the sum holds records 0 to 4
                // at i = 4, and record 0 is subtracted at i = 5. Rows before i = period - 1 stay
                // 0, and wherever a row is stored, Math.min(i + 1, period) equals the period.
                avgPrice = new int[data.length][avgs.length];
                for (int m = 0; m < avgs.length; m++) {
                    int sum = 0;
                    for (int i = 0; i < data.length; i++) {
                        if (i >= avgs[m]) {
                            sum -= data[i - avgs[m]][4];
                        }
                        sum += data[i][4]; //收盘价
                        if (i >= avgs[m] - 1){
                            // Ten times the window mean goes through Drawer.format56 and is stored
                            // as the average.
                            avgPrice[i][m] = (int) Drawer.format56((sum * 10) / Math.min(i + 1, avgs[m]));
                        }
                    }
                }

                // Same sliding window over the full-precision volumes, summed in a long, with no
                // ×10 scaling.
                avgVol = new long[data.length][avgs.length];//5，10，20，30
                for (int m = 0; m < avgs.length; m++) {
                    long sum = 0;
                    for (int i = 0; i < data.length; i++) {
                        if (i >= avgs[m]) {
                            sum -= volData[i - avgs[m]];
                        }
                        sum += volData[i];
                        if (i >= (avgs[m] - 1))
                            avgVol[i][m] = sum / Math.min(i + 1, avgs[m]);
                    }
                }

            }
            // These indicators are recomputed on every successful parse. They read data[0], so
            // they run only when a series is held.
            if (data != null) {
                doMACD();
                doKDJ();
                doRSI();
                doBIAS();
                doCCI();
            }
            // Refreshes the static kname label from kind.
            setType();
            // Releases moveScreen now that the batch is stored.
            isReadData = false;
            Functions.Log("set data end");
        } else {
            isReadData = false;
        }
    }

    /**
     * Maps kind 1–5 and 7–9 to period labels; other values leave kname unchanged. kname is static,
     * so every instance shares the label.
     */
    public void setType(){
        switch(kind){
            case 1:kname="1分钟线";break;
            case 2:kname="5分钟线";break;
            case 3:kname="15分钟线";break;
            case 4:kname="30分钟线";break;
            case 5:kname="60分钟线";break;
            case 7:kname="日K线";break;
            case 8:kname="周K线";break;
            case 9:kname="月K线";break;
            default:break;
        }
    }

    private int totalVol = 0;

    /**
     * Base value for the turnover row of the detail panel. While it is 0 that row shows "-".
     */
    public void setTotalVol(int totalVol) { //成交量
        this.totalVol = totalVol;
    }

    /**
     * Parses a short count, then per record an int date and a signed short value into row 0; the
     * date is read to advance the stream and is logged. It reads data.length, so setData must have
     * stored a series first. A held series is prepended to only when isAddData is set; otherwise a
     * held series is left unchanged.
     */
    public void setDataDDX(byte[] _data, int _decLen) {
        if (_data != null) {
            StructResponse in = new StructResponse(_data);
            int _recordCount = in.readShort();
            if (_recordCount > 0) {
                int[] time = new int[_recordCount];
                int[][] temp = new int[4][_recordCount];
                for (int i = 0; i < _recordCount; i++) {
                    time[i] = in.readInt();
                    Functions.Log("ddx day[" + i + "] = " + time[i]);
                    temp[0][i] = (int) in.readShortWithSign();
                }/* end for loop */
                if (ddx != null && !isReset) {
                    if (ddx != null && isAddData) {
                        int[][] d = new int[4][_recordCount + ddx[0].length];
                        for (int i = 0; i < d.length; i++) {
                            System.arraycopy(temp[i], 0, d[i], 0, _recordCount);
                            System.arraycopy(ddx[i], 0, d[i], _recordCount, ddx[0].length);
                        }
                        ddx = d;
                    }
                } else {
                    // Right-aligns the batch to data so that ddx[0][i] pairs with data[i]. For
                    // example, 150 records and a 100-value batch give 50 leading zeros followed by
                    // the values. The all-zero d only supplies that padding.
                    if (data.length > _recordCount) {
                        int[][] _temp = new int[4][data.length];
                        int[][] d = new int[4][data.length - _recordCount];
                        for (int i = 0; i < _temp.length; i++) {
                            System.arraycopy(d[i], 0, _temp[i], 0, data.length - _recordCount);
                            System.arraycopy(temp[i], 0, _temp[i], data.length - _recordCount, _recordCount);
                        }
                        ddx = _temp;
                    } else {
                        ddx = temp;
                    }
                }
            }
        }
    }

    /**
     * Same stream format and merge rules as setDataDDX, filling ddy.
     */
    public void setDataDDY(byte[] _data, int _decLen) {
        if (_data != null) {
            StructResponse in = new StructResponse(_data);
            int _recordCount = in.readShort();
            if (_recordCount > 0) {
                int[] time = new int[_recordCount];
                int[][] temp = new int[4][_recordCount];
                for (int i = 0; i < _recordCount; i++) {
                    time[i] = in.readInt();
                    temp[0][i] = (int) in.readShortWithSign();
                }/* end for loop */
                if (ddy != null && !isReset) {
                    if (ddy != null && isAddData) {
                        int[][] d = new int[4][_recordCount + ddy[0].length];
                        for (int i = 0; i < d.length; i++) {
                            System.arraycopy(temp[i], 0, d[i], 0, _recordCount);
                            System.arraycopy(ddy[i], 0, d[i], _recordCount, ddy[0].length);
                        }
                        ddy = d;
                    }
                } else {
                    if (data.length > _recordCount) {
                        int[][] _temp = new int[4][data.length];
                        int[][] d = new int[4][data.length - _recordCount];
                        for (int i = 0; i < _temp.length; i++) {
                            System.arraycopy(d[i], 0, _temp[i], 0, data.length - _recordCount);
                            System.arraycopy(temp[i], 0, _temp[i], data.length - _recordCount, _recordCount);
                        }
                        ddy = _temp;
                    } else {
                        ddy = temp;
                    }
                }
            }
        }
    }

    /**
     * Like setDataDDX, but each record carries a value read by readSpecialSignInt and a byte, kept
     * in rows 0 and 1. The painter uses row 0.
     */
    public void setDataDDZ(byte[] _data, int _decLen) {
        if (_data != null) {
            StructResponse in = new StructResponse(_data);
            int _recordCount = in.readShort();
            if (_recordCount > 0) {
                int[] time = new int[_recordCount];
                int[][] temp = new int[2][_recordCount];
                for (int i = 0; i < _recordCount; i++) {
                    time[i] = in.readInt();
                    Functions.Log("ddz day[" + i + "] = " + time[i]);
                    temp[0][i] = (int) in.readSpecialSignInt();
                    temp[1][i] = (int) in.readByte();
                }/* end for loop */

                if (ddz != null && !isReset) {
                    if (ddz != null && isAddData) {
                        int[][] d = new int[2][_recordCount + ddz[0].length];
                        for (int i = 0; i < d.length; i++) {
                            System.arraycopy(temp[i], 0, d[i], 0, _recordCount);
                            System.arraycopy(ddz[i], 0, d[i], _recordCount, ddz[0].length);
                        }
                        ddz = d;
                    }
                } else {
                    if (data.length > _recordCount) {
                        int[][] _temp = new int[2][data.length];
                        int[][] d = new int[2][data.length - _recordCount];
                        for (int i = 0; i < _temp.length; i++) {
                            System.arraycopy(d[i], 0, _temp[i], 0, data.length - _recordCount);
                            System.arraycopy(temp[i], 0, _temp[i], data.length - _recordCount, _recordCount);
                        }
                        ddz = _temp;
                    } else {
                        ddz = temp;
                    }
                }
            }
        }
    }

    /**
     * Parses a short count, then per record an int date and a signed short value. The work arrays
     * are sized by recordCount from the last setData, not by this batch, so slots past the batch
     * count stay 0. For example, recordCount 120 and a 100-value batch leave 20 trailing zeros.
     */
    public void setDataSUPL(byte[] _data, int _decLen) {
        if (_data == null) {
            return;
        }
        StructResponse in = new StructResponse(_data);
        int _recordCount = in.readShort();
        if (_recordCount > 0) {
            int[] time = new int[recordCount];
            int[] temp = new int[recordCount];
            suplMax = 0;
            suplMin = 0;
            suplHeight = 0;
            int[] tempH;
            // suplH gets one slot per step between consecutive records, with at least 1 slot.
            // paintSUPL fills it each frame.
            if (_recordCount > 1) {
                tempH = new int[recordCount - 1];
            } else {
                tempH = new int[1];
            }
            for (int i = 0; i < recordCount; i++) {
                if (i < _recordCount) {
                    time[i] = in.readInt();
                    Functions.Log("supl day[" + i + "] = " + time[i]);
                    temp[i] = (int) in.readShortWithSign();
                } else {
                    temp[i] = 0;
                }
            }
            // Prepends as the other series methods do, also growing suplH and adding the batch
            // count to suplNum.
            if (supl != null && !isReset) {
                if (supl != null && isAddData) {
                    int[] d0 = new int[time.length + day_supl.length];
                    int[] d1 = new int[temp.length + supl.length];
                    int[] d2 = new int[tempH.length + suplH.length];
                    System.arraycopy(temp, 0, d1, 0, temp.length);
                    System.arraycopy(supl, 0, d1, temp.length, supl.length);
                    System.arraycopy(time, 0, d0, 0, temp.length);
                    System.arraycopy(day_supl, 0, d0, temp.length, day_supl.length);
                    System.arraycopy(tempH, 0, d2, 0, tempH.length);
                    System.arraycopy(suplH, 0, d2, tempH.length, suplH.length);
                    day_supl = d0;
                    supl = d1;
                    suplH = d2;
                    suplNum += _recordCount;
                }
            } else {
                // Right-aligns the first _recordCount dates and values to data.length with zeros
                // in front, and counts every slot as valid.
                if (data.length > _recordCount) {
                    int[] _temp = new int[data.length];
                    int[] d = new int[data.length - _recordCount];
                    System.arraycopy(d, 0, _temp, 0, data.length - _recordCount);
                    System.arraycopy(time, 0, _temp, data.length - _recordCount, _recordCount);
                    day_supl = _temp;
                    _temp = new int[data.length];
                    System.arraycopy(d, 0, _temp, 0, data.length - _recordCount);
                    System.arraycopy(temp, 0, _temp, data.length - _recordCount, _recordCount);
                    supl = _temp;
                    suplNum = data.length;
                } else {
                    day_supl = time;
                    supl = temp;
                    suplNum = _recordCount;
                }
                // suplH is replaced by the fresh array only on this path.
                suplH = tempH;
            }
        }
    }


    /**
     * Parses a short count, then per record a flag byte, four ints and a signed short. Bits 0, 1
     * and 2 of the flag byte become the tag columns, and the rest goes to bs. These rows are not
     * aligned to data: they are used as given, or prepended when isAddData is set, and a held pair
     * is otherwise left unchanged. A count of 0 yields empty arrays.
     */
    public void setDataBS(byte[] _data, int _decLen) {
        if (_data != null) {
            StructResponse in = new StructResponse(_data);
            int count = in.readShort();
            int[][] temp = new int[count][3];
            int[][] temp2 = new int[count][5];
            Functions.Log("count = " + count);
            for (int i = 0; i < count; i++) {
                int t = in.readByte();
                // For example, a flag byte of 5 sets columns 0 and 2 and clears column 1.
                temp[i][0] = (t & 0x01) != 0 ? 1 : 0;
                temp[i][1] = (t & 0x02) != 0 ? 1 : 0;
                temp[i][2] = (t & 0x04) != 0 ? 1 : 0;
                temp2[i][0] = in.readInt();
                temp2[i][1] = in.readInt();
                temp2[i][2] = in.readInt();
                temp2[i][3] = in.readInt();
                temp2[i][4] = (int) in.readShortWithSign();
            }/* end for loop */

            if (tag != null && !isReset) {
                if (tag != null && isAddData) {
                    int[][] d = new int[tag.length + temp.length][3];
                    System.arraycopy(temp, 0, d, 0, temp.length);
                    System.arraycopy(tag, 0, d, temp.length, tag.length);
                    int[][] d2 = new int[bs.length + temp2.length][5];
                    System.arraycopy(temp2, 0, d2, 0, temp2.length);
                    System.arraycopy(bs, 0, d2, temp2.length, bs.length);
                    tag = d;
                    bs = d2;
                }
            } else {
                tag = temp;
                bs = temp2;
            }
        }
    }

    /**
     * A 1 marks a record whose date equals an ex-rights date; paintKLine draws a triangle under
     * that record.
     */
    private int[] exRightsId;

    /**
     * 计算DMA指标参数
     */
    private void doDMA() {
        int SHORT = 10;
        int LONG = 50;
        int M = 10;

        dma = new int[data.length][2];
        for (int i = 0; i < data.length; i++) {
            int mas = 0;
            if (i >= LONG) {
                int sum = 0;
                for (int j = i - SHORT + 1; j <= i; j++) {
                    sum += data[j][4];
                }
                mas = sum / SHORT;
            }
            int mal = 0;
            if (i >= LONG) {
                int sum = 0;
                for (int j = i - LONG + 1; j <= i; j++) {
                    sum += data[j][4];
                }
                mal = sum / LONG;
            }
            int DDD = mas - mal;
            dma[i][0] = DDD;
            if (i >= 60) {
                int sum = 0;
                for (int j = i - M + 1; j <= i; j++) {
                    sum += dma[j][0];
                }
                dma[i][1] = sum / M;
            } else {
                dma[i][1] = 0;
            }
        }
    }

    /**
     * 计算WR指标参数
     */
    private void doWR() {
        // WR = (highest high - close) * 10000 / (highest high - lowest low) over the N records
        // ending at i, from i = N on. For example, high 120, low 100 and close 105 give 7500. LIV
        // starts at 100000 as a ceiling for the lows. An equal high and low make the division
        // throw, and setData's try block catches it.
        int N = 14; // 第一个计算参数
        int N1 = 28; // 第二个计算参数
        wr = new int[data.length][2];
        for (int i = 0; i < data.length; i++) {
            if (i >= N) {
                int HIV = 0; // 最高价
                int LIV = 100000; // 最低价
                for (int j = i - N + 1; j <= i; j++) {
                    if (HIV < data[j][2]) {
                        HIV = data[j][2];
                    }
                    if (LIV > data[j][3]) {
                        LIV = data[j][3];
                    }
                }
                wr[i][0] = (HIV - data[i][4]) * 10000 / (HIV - LIV);
            } else {
                wr[i][0] = 0;
            }
            if (i >= N1) {
                int HIV1 = 0; // 最高价
                int LIV1 = 100000; // 最低价
                for (int j = i - N1 + 1; j <= i; j++) {
                    if (HIV1 < data[j][2]) {
                        HIV1 = data[j][2];
                    }
                    if (LIV1 > data[j][3]) {
                        LIV1 = data[j][3];
                    }
                }
                wr[i][1] = (HIV1 - data[i][4]) * 10000 / (HIV1 - LIV1);
            } else {
                wr[i][1] = 0;
            }
        }
    }

    /**
     * 计算BOLL指标参数
     */

    private void doBOLL() {
        // Rows 0 to 25 stay 0. From i = 26, MID is ten times the mean of the 26 closes ending at
        // i, and the deviations are taken in the same ×10 units.
        int N = 26; // WD:周期数
        int P = 2; // UBWIDTH:上轨宽度
        boll = new int[data.length][3];
        for (int i = 0; i < N; i++) {
            boll[i][0] = 0;
            boll[i][1] = 0;
            boll[i][2] = 0;
        }
        for (int i = N; i < data.length; i++) {
            long sum = 0;
            for (int j = i - N + 1; j <= i; j++) {
                sum += data[j][4];
            }
            int MID = (int) (10L * sum / N); // 收盘价N天的平均值（放大10倍）
            sum = 0;
            for (int j = i - N + 1; j <= i; j++) {// 收盘价N天的离差平方和
                sum += ((data[j][4] * 10 - MID) * (data[j][4] * 10 - MID));
            }
            boolean num = (sum > 0) ? true : false;
            sum = Math.abs(sum);
            // sqrt(100 * sum / N) is ten times the standard deviation of the ×10 closes, so P *
            // STD / 10 adds two deviations in ×10 units. If every close is equal, sum is 0, num is
            // false, STD stays 0 and the bands collapse onto MID.
            int STD = (int) Math.sqrt(100 * sum / N); // 标准差
            if (!num) {
                STD *= -1;
            }
            int UPPER = MID + (P * STD) / 10; // 计算BOLL的上轨
            int LOWER = MID - (P * STD) / 10; // 计算BOLL的下轨
            boll[i][0] = MID;
            boll[i][1] = UPPER;
            boll[i][2] = LOWER;
        }
    }

    /**
     * 计算MACD指标参数
     */

    private void doMACD() {
        // Row 0 seeds both EMAs with ten times the first close, so DIFF, DEA and the bar start at
        // 0. From row 1 the EMAs use weights 11/13 with 2/13 and 25/27 with 2/27, and DEA uses
        // 8/10 with 2/10. For example, a previous EMA of 1000 and a close of 110 give (11000 +
        // 2200) / 13 = 1015. Column 4 stores twice DIFF - DEA.
        macd = new int[data.length][5];
        macd[0][0] = data[0][4] * 10;
        macd[0][1] = data[0][4] * 10;
        macd[0][2] = macd[0][0] - macd[0][1];
        macd[0][3] = macd[0][2] * 10;
        macd[0][4] = macd[0][2] - macd[0][3];
        for (int i = 1; i < data.length; i++) {
            int EMA = (macd[i - 1][0] * 11 + data[i][4] * 10 * 2) / 13;
            int EMA2 = (macd[i - 1][1] * 25 + data[i][4] * 10 * 2) / 27;
            int DIFF = EMA - EMA2;
            int DEA = (macd[i - 1][3] * 8 + DIFF * 2) / 10;
            int OFF = DIFF - DEA;
            macd[i][0] = EMA;
            macd[i][1] = EMA2;
            macd[i][2] = DIFF;
            macd[i][3] = DEA;
            macd[i][4] = OFF * 2;
        }
    }

    /**
     * K, D and J start at 5000 on a 0–10000 scale. RSV = (close - lowest low) * 10000 / (highest
     * high - lowest low) over up to 9 records ending at i. Then K = 2/3 of the previous K + RSV/3,
     * D = 2/3 of the previous D + K/3, and J = 3K - 2D. From row 0 with low 100, high 120 and
     * close 115, this gives RSV 7500, K 5833, D 5277 and J 6945.
     */
    private void doKDJ() {
        kdj = new int[data.length][3];
        int NL = 0, NH = 0;
        kdj[0][0] = 5000;
        kdj[0][1] = 5000;
        kdj[0][2] = 5000;
        for (int i = 1; i < data.length; i++) {
            for (int j = 0; j < 9; j++) {
                if (j == 0) {
                    NL = data[i - j][3];
                    NH = data[i - j][2];
                }
                // Near the start, the window shrinks to the records that exist.
                if (i - j < 0) {
                    continue;
                }
                if (NL > data[i - j][3]) {
                    NL = data[i - j][3];
                }
                if (NH < data[i - j][2]) {
                    NH = data[i - j][2];
                }
            }
            int AX = data[i][4] - NL;
            int BX = NH - NL;
            // A flat window, where high equals low, divides by 1 instead.
            if (BX == 0) {
                BX = 1;
            }
            int RSV = AX * 10000 / BX;
            int K = (kdj[i - 1][0] * 2) / 3 + RSV / 3;
            int D = (kdj[i - 1][1] * 2) / 3 + K / 3;
            int J = 3 * K - 2 * D;
            kdj[i][0] = K;
            kdj[i][1] = D;
            kdj[i][2] = J;
        }
    }

    /**
     * 计算RSI指标参数
     */

    private void doRSI() {
        // Walks back over up to 24 close-to-close changes, summing gains in A and losses in B. The
        // totals after 6, 12 and 24 changes become RSI = gains * 1000 / (gains + losses) on a
        // 0–1000 scale. For example, changes +2, +1, -1, +3, -1, 0 give 6 * 1000 / 8 = 750. With
        // fewer changes available, each period uses the changes that exist, and a flat run gives
        // 0.
        rsi = new int[data.length][3];
        int A1 = 0, A2 = 0, A3 = 0, B1 = 0, B2 = 0, B3 = 0;
        rsi[0][0] = 0;
        rsi[0][1] = 0;
        rsi[0][2] = 0;
        for (int i = 1; i < data.length; i++) {
            int A = 0;
            int B = 0;
            for (int j = 0; j < 24; j++) {
                if (i - j <= 0) {
                    break;
                }
                int tmp = data[i - j][4] - data[i - j - 1][4];
                if (tmp > 0) {
                    A += tmp;
                } else {
                    B += tmp;
                }

                if (j < 6) {
                    A1 = A;
                    B1 = Math.abs(B);
                }
                if (j < 12) {
                    A2 = A;
                    B2 = Math.abs(B);
                }
                if (j < 24) {
                    A3 = A;
                    B3 = Math.abs(B);
                }
            }
            if ((A1 + B1) == 0) {
                rsi[i][0] = 0;
            } else {
                rsi[i][0] = (A1 * 1000/ (A1 + B1));
            }

            if ((A2 + B2) == 0) {
                rsi[i][1] = 0;
            } else {
                rsi[i][1] = (A2 * 1000 / (A2 + B2));
            }

            if ((A3 + B3) == 0) {
                rsi[i][2] = 0;
            } else {
                rsi[i][2] = (A3 * 1000 / (A3 + B3));
            }
        }
    }

    /**
     * 计算BIAS指标参数
     */
    private void doBIAS() {
        // Takes the mean close over up to 6, 12 and 24 records ending at i, with fewer near the
        // start. Then BIAS = (close - mean) * 1000 / mean; for example, close 110 and mean 100
        // give 100. Row 0 stays 0.
        bias = new int[data.length][3];
        int B1 = 0, B2 = 0, B3 = 0;
        bias[0][0] = 0;
        bias[0][1] = 0;
        bias[0][2] = 0;
        for (int i = 1; i < data.length; i++) {
            int A = data[i][4];
            int B = 0;
            for (int j = 0; j < 24; j++) {
                if (i - j <= 0) {
                    break;
                }
                B += data[i - j][4];
                if (j < 6) {
                    B1 = B / (j + 1);
                }

                if (j < 12) {
                    B2 = B / (j + 1);
                }

                if (j < 24) {
                    B3 = B / (j + 1);
                }
            }
            bias[i][0] = (A - B1) * 1000 / B1;
            bias[i][1] = (A - B2) * 1000 / B2;
            bias[i][2] = (A - B3) * 1000 / B3;
        }
    }

    /**
     * 计算CCI指标参数
     */

    private void doCCI() {
        // MA is the mean close over up to 14 records, and MD is the mean absolute deviation of
        // those closes from MA. TP = (high + low + close) / 3, and CCI = (TP - MA) * 2000 / 3 /
        // MD, which is ten times (TP - MA) / (0.015 * MD). A zero MD leaves the row at 0.
        cci = new int[data.length];
        int MA = 0, MD = 0;
        for (int i = 0; i < data.length; i++) {
            int MDT = 0;
            int MAT = 0;
            for (int j = 0; j < 14; j++) {
                if (i - j < 0) {
                    break;
                }
                MAT += data[i - j][4];
                MA = MAT / (j + 1);
            }
            for (int j = 0; j < 14; j++) {
                if (i - j < 0) {
                    break;
                }
                MDT += Math.abs(MA - data[i - j][4]);
                MD = MDT / (j + 1);
            }
            int TP = (data[i][2] + data[i][3] + data[i][4]) / 3;
            cci[i] = 0;
            if (MD != 0) {
                cci[i] = ((TP - MA) * 2000 / 3 / MD);
            }
        }
    }

    /**
     * True before the first parsed batch and after cleanData.
     */
    public boolean isEmpty() {
        return data == null;
    }

    /**
     * Each frame draws the frame and grid first. With data it then draws the scales, candles, MA
     * lines, dates and title, followed by the lower-pane indicator chosen by mode, the crosshair,
     * the detail panel, the BS text in mode 13, and the tip. paintScale must come before the other
     * painters because it sets max1, min1 and max2, which they map through.
     */
    @Override
    public void onDraw(Canvas g) {
        g.save();
        BaseFuction.setClip(x, y, width, height, g);
        BaseFuction.fillRect(x, y, width, height, 0xff000000, g);
        // Title mode paints only the strip. paintTitle itself returns at once outside orientation
        // 0.
        if (mode == MODE_TITLE) {
            paintTitle(g);
            g.restore();
        }else{
            paintFrame(g);
            // Without data only the frame is painted, and this restore pairs with the save at the
            // top.
            if (data == null) {
                g.restore();
                return;
            }
            paintScale(g);
            paintKLine(g);
            paintStockAvgLine(g);
            paintDate(g);
            paintTitle(g);
            // Modes 0 and 7 also get volume bars from paintKLine, and mode 7 adds BOLL over the
            // price pane. Modes 9 to 13 show the series loaded by the other setData methods.
            if (mode == 0) {
                paintVolAvgLine(g);
            } else if (mode == 1) {
                paintMacdLine(g);
            } else if (mode == 2) {
                paintKdjLine(g);
            } else if (mode == 3) {
                paintRsiLine(g);
            } else if (mode == 4) {
                paintBiasLine(g);
            } else if (mode == 5) {
                paintCciLine(g);
            } else if (mode == 9) {
                paintDDXLine(g);
            } else if (mode == 10) {
                paintDDYLine(g);
            } else if (mode == 11) {
                paintDDZLine(g);
            } else if (mode == 12) {
                paintSUPL(g);
            } else if (mode == 6) {
                paintWR(g);
            } else if (mode == 8) {
                paintDMA(g);
            } else if (mode == 7) {
                paintVolAvgLine(g);
                paintBoll(g);
            }
            paintMoveLine(g);
            paintDetailMsg(g);
            if (mode == 13) {
                paintBS(g);
            }
            paintSign(g);
            // The tip shows for delayTime2 frames, 30 at the start, and then clears the global
            // flag so it does not return.
            if(application.orientation == 0 && delayTime2 > 0 && Globe.isShownKlineTip){
                int tw = tip.getWidth();
                int th = tip.getHeight();
                int x_ = (Globe.fullScreenWidth - tw) >> 1;
                int y_ = y + ((height - th) >> 1);
                g.save();
                BaseFuction.setClip(x_, y_, tw, th, g);
                BaseFuction.drawBitmap(tip, x_, y_, g);
                // This restore pairs with the save just before the tip clip, and the second
                // restore below pairs with the save at the top. Keep the pairing as it is if the
                // tip block moves.
                g.restore();

                delayTime2--;
                if(delayTime2 <= 0){
                    Globe.isShownKlineTip = false;
                }
            }
            g.restore();
            // Called after the final restore, so the parent draws without this control's clip.
            super.onDraw(g);
        }
    }

    /**
     * Draws the outer box around both panes, the divider above the lower pane and the axis line
     * left of the plot. It also draws dotted guides at a quarter, a half and three quarters of the
     * price pane and at half of the lower pane.
     */
    private void paintFrame(Canvas g) {
        // 填充背景
        BaseFuction.fillRect(x, y, width, height, 0xff000000, g);
        // 外框
        BaseFuction.drawRect(x, y + upperChartTop - 1, width - 1, upperChartHeight + 2 + lowerChartHeight, -10000537, g);
        // 分隔线
        BaseFuction.mPaint4.setColor(-10000537);
        BaseFuction.drawLine(x, y + lowerChartTop - 1, x + width - 1, y + lowerChartTop - 1, g);
        BaseFuction.drawLine(x + plotLeft - 1, y + upperChartTop, x + plotLeft - 1, y + lowerChartTop + lowerChartHeight, g);
        // 画虚线
        int[] ys = new int[]{y + upperChartTop + upperChartHeight / 4, y + upperChartTop + upperChartHeight / 2, y + upperChartTop
                + upperChartHeight * 3 / 4, y + lowerChartTop + lowerChartHeight / 2};
        for (int i = 0; i < ys.length; i++) {
            int yTmp = ys[i];
            // A zero-length line draws one pixel, so this loop makes a dot every 3 pixels.
            for (int xTmp = x + plotLeft + 1; xTmp < x + width - 1; xTmp += 3) {
                BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
            }
        }
    }

    private void paintSign(Canvas g) {
    }

    private void paintName(Canvas g) {
    }

    /**
     * Draws a vertical line at the crosshair slot and a horizontal line at that record's close,
     * only while the detail panel is active. For example, index 3, klineWidth 12, plotLeft 43 and
     * candleCenter 5 give x = 84.
     */
    private void paintMoveLine(Canvas g) {
        if (delayTime > 0 && avgPrice != null && index != -1 && index != -100) {
            int xx = plotLeft + index * klineWidth + candleCenter;
            BaseFuction.drawLine(x + xx, y + upperChartTop + 1, x + xx, y + lowerChartTop + lowerChartHeight - 1, -4625664, g);
            // Turns the slot into a record index and clamps it, so a slot past the end of the
            // averages uses the newest record for the horizontal line.
            int index = this.index + offset;
            if (index > avgPrice.length - 1) {
                index = avgPrice.length - 1;
            }
            if (index < 0 || index >= data.length) {
                return;
            }
            int yy = getY1(data[index][4] - min1, max1 - min1);
            BaseFuction.drawLine(x + 1, y + yy, x + width - 3, y + yy, -4625664, g);
        }
    }

    /**
     * 绘制刻度
     *
     * @param g
     */
    private void paintScale(Canvas g) {
        // Starts from the opposite extremes so the first visible record sets both limits.
        max1 = Integer.MIN_VALUE;
        min1 = Integer.MAX_VALUE;
        max2 = 0;
        // Only the visible records are scanned. For example, offset 100, size 36 and 120 records
        // give len 120, so 20 records are scanned.
        final int len = size + offset > data.length ? data.length : size + offset;
        for (int i = offset; i < len; i++) {
            if (data[i][2] > max1){
                max1 = data[i][2]; // 最高价
            }
            if (data[i][3] < min1){
                min1 = data[i][3]; // 最低价
            }
            // A zero high is replaced by the close in data itself, after the max has been checked.
            if (data[i][2] == 0){
                data[i][2] = data[i][4];
            }
            if (volData[i] > max2){
                max2 = volData[i]; // 成交量


            }
            // In mode 7 the bands (stored ×10) widen the price range. Zero band values, which are
            // written before BOLL has a full window, are kept out of the minimum.
            if (mode == 7 && boll != null && i < boll.length) {// 布林线也参与刻度计算
                for (int k = 0; k < 3; k++) {
                    if (max1 < boll[i][k] / 10){
                        max1 = boll[i][k] / 10;
                    }
                    if (min1 > boll[i][k] / 10 && boll[i][k] != 0){
                        min1 = boll[i][k] / 10;
                    }

                }
            }
        }
        // For example, max 100 and min 98 become max 100 and min 96. This gives getY1 a divisor of
        // at least 4, and flat data still spreads over the pane.
        if (max1 - min1 < 4) {
            min1 = max1 - 4; // 最大最小值至少相差4
        }
        if (max2 < 2){
            max2 = 2; // 成交量刻度的最小值
        }
        paintY1(g, max1, min1, decLen, false);
        paintY2(g, max2, -65536); // 默认成交量
        paintShowAvgPrice(g); // 显示MA所有数据
    }

    /**
     * Draws five labels from max down to min in quarter steps, right-aligned at the axis; negative
     * values are skipped. When stockType is 0 the last decLen + 1 characters are cut, so "12.34"
     * with decLen 2 becomes "12".
     */
    private void paintY1(Canvas g, int max, int min, int decLen, boolean colored) {
        for (int i = 0; i < 5; i++) { // 共5个刻度
            int v = max - (max - min) * i / 4;
            if (v < 0){
                continue;
            }
            // The label rows spread over the pane height minus one label height and a 4-pixel
            // margin.
            int yTmp = upperChartTop + 2 + (upperChartHeight - Drawer.NUMBER_HEIGHT - 4) * i / 4;
            String vs = Drawer.format(v, decLen); // decLen为小数位数
            if (stockType == 0) {
                vs = vs.substring(0, vs.length() - decLen - 1);
            }
            int color;
            if (colored) {
                if (i < 2){
                    color = 0xff0000;
                }else if (i == 2){
                    color = 0xffffffff;
                }else{
                    color = 0xff00ff00;
                }

            } else {
                color = 0xffff0000;
            }
            Drawer.paintWords(g, vs, x + plotLeft - 3, y + yTmp, color, 0x18);
        }
    }

    /**
     * Draws two labels: max at the top and max / 2 in the middle. When stockType is 0, a value of
     * 7 to 9 digits is shortened by StringToBill and given 万, and one of 10 or more digits is
     * given 亿. For example, 12345678 becomes "1234" followed by 万.
     */
    private void paintY2(Canvas g, long max, int color) {
        for (int i = 0; i < 2; i++) {
            int yTmp = lowerChartTop + 2 + (lowerChartHeight - Drawer.NUMBER_HEIGHT) * i / 2;
            long v = max * (2 - i) / 2;
            String vs = String.valueOf(v);
            if (stockType == 0 && vs.length() >= 7) {
                if (vs.length() < 10) {
                    vs = StringToBill(vs);
                    vs = vs + "万";
                } else {
                    vs = StringToBill(vs);
                    vs = vs + "亿";
                }
            }
            Drawer.paintWords(g, vs, x + plotLeft - 3, y + yTmp, color, 0x18);
        }
    }

    /**
     * Shows the four MA values for the crosshair record, or for the newest record when no
     * crosshair is set. Portrait draws them on a bar below the title. Landscape first draws the
     * whole title inside the pane top: name, code, price, change rate and change.
     */
    private void paintShowAvgPrice(Canvas g) { // 显示均线数值
        if (avgPrice == null){
            return;
        }
        int index = avgPrice.length - 1;
        String  ppp,zf,zd;
        if (this.index == -1 || this.index == -100) {
            index = avgPrice.length - 1;
        } else {
            index = this.index + offset;
            if (index > avgPrice.length - 1) {
                index = avgPrice.length - 1;
            }
        }
        int count = 4;
        StringBuffer sb;
        int y_, x_, wsb;
        if(application.orientation == 0){
            wsb = width / count;
            y_ = y + titleHeight + 5;
            x_ = x + 2;
            Globe.drawable_Titlebg.setBounds(x, y + titleHeight, x + width, y + upperChartTop - 2);
            Globe.drawable_Titlebg.draw(g);
        }else{
            y_ = y + upperChartTop + 2;
            x_ = plotLeft + 2;
            wsb = plotWidth / count;
            String code,name;
            int color,
                    tmpx;
            Globe.drawable_Titlebg.draw(g);
            color = Drawer.getColor3(price,closePrice);

            p_hugetxt.setColor(0xffffffff);
            p_hugetxt.setFakeBoldText(true);
            p_hugetxt.setTypeface(Typeface.DEFAULT_BOLD);


            code = Functions.getRealCode(Globe.stockCode);
            name = Globe.stockName;
            boolean isHk = false;
            // HK codes keep the full name and hide the code. Other names are cut to 7 characters,
            // and any name that then ends in "(" is cut to 6.
            if(Globe.stockCode.startsWith("HK")){
                isHk = true;
            }else if(name.length()>7){
                name = name.substring(0, 7);
            }

            if(name.endsWith("(")){
                name = name.substring(0, 6);
            }
            ppp = Drawer.formatPrice(price,decLen);
            zf = Drawer.formatRate(price,closePrice);
            zd = Drawer.formatDelta(price,closePrice,decLen);
            int sw1, sw2, sw3, sw4, sw5;
            sw1 = BaseFuction.stringWidthWithSize(zf,Globe.stockPondFontSmall);
            sw2 = BaseFuction.stringWidthWithSize(zd, Globe.stockPondFontSmall);
            sw4 = BaseFuction.stringWidthWithSize(code,Globe.subMenuFontWidth);
            sw5 = BaseFuction.stringWidthWithSize(name,Globe.subMenuFontWidth);
            if(isHk){
                sw4 = 0;
            }
            int itemnum = 4, itemnum_ = 3;
            if(isHk){
                itemnum_ = 2;
            }

            int offy = (upperChartTop - Globe.img_leftArrow.getHeight() >> 1);
            if (mKeyFouse) {
            }
            // The up and down arrows at recStockRight are hidden only while keyboard focus sits on
            // item 1.
            if (!mKeyFouse || mKeyIndex != 1) {

                 BaseFuction.drawBitmap(Globe.img_up, recStockRight.x, (y_ + offy) / 2 - Globe.img_up.getHeight(), g);
                 BaseFuction.drawBitmap(Globe.img_down, recStockRight.x, (y_ + offy) / 2 - 10, g);
            }
            BaseFuction.mPaint4.setColor(0xff888888);
            sw3 = BaseFuction.stringWidthWithSize(ppp, Globe.gameFontHeight);
            // The free width in each half is split evenly between its items, so they spread across
            // ww5 and ww4.
            int space = (ww5 - sw1 - sw2 - sw3) / itemnum;
            int space2 = (ww4 - sw4 - sw5) / itemnum_;
            tmpx = recStockLeft.x + recStockLeft.width + space2;

            p_hugetxt.setColor(0xffffffff);
            p_hugetxt.setTextSize(Globe.gameFontHeight - 6);
            BaseFuction.drawStringWithP(name, tmpx - 20, y + ((upperChartTop - Globe.gameFontHeight) >> 1), Paint.Align.LEFT, g,
                    p_hugetxt);
            if(!isHk){
                BaseFuction.drawStringWithP(code, tmpx + sw5 + space2 + 80, y + ((upperChartTop - Globe.gameFontHeight) >> 1), Paint.Align.LEFT, g,
                        p_hugetxt);
            }

            //现价、涨幅、涨跌
            tmpx = recStockRight.x + recStockRight.width + space;

            p_hugetxt.setTextSize(Globe.gameFontHeight);
            p_hugetxt.setColor(color);
            BaseFuction.drawStringWithP(ppp, tmpx, y + ((upperChartTop - Globe.gameFontHeight) >> 1), Paint.Align.LEFT, g,
                    p_hugetxt);
            p_hugetxt.setTextSize(Globe.stockPondFontSmall);
            tmpx += sw3 + space;
            BaseFuction.drawStringWithP(zf, tmpx, y + ((upperChartTop - Globe.stockPondFontSmall) >> 1), Paint.Align.LEFT, g,
                    p_hugetxt);
            tmpx += sw1 + space;
            BaseFuction.drawStringWithP(zd, tmpx, y + ((upperChartTop - Globe.stockPondFontSmall) >> 1), Paint.Align.LEFT, g,
                    p_hugetxt); 
            
            p_hugetxt.setTextSize(Globe.stockPondFontSmall);
            p_hugetxt.setColor(0xffffffff);
            if ((recBtn3 != null)) {

                if (mKeyFouse && mKeyIndex == 2) {
                    p_hugetxt.setColor(0xffffff00);
                } else {
                    p_hugetxt.setColor(0xffffffff);
                }
            }

            if (mKeyFouse && mKeyIndex == 3) {
                p_hugetxt.setColor(0xffffff00);
            } else {
                p_hugetxt.setColor(0xffffffff);
            }
        }

        StringBuffer sb1 = new StringBuffer();
        sb = new StringBuffer();
        // Measures one MA entry. If it is at least as wide as a column, all four columns use the
        // smaller font.
        sb.append(avgs[1] + ":").append(Drawer.format(avgPrice[index][1], decLen));
        p_hugetxt.setTypeface(Typeface.DEFAULT);
        p_hugetxt.setFakeBoldText(false);
        p_hugetxt.setTextSize(Drawer.NUMBER_WIDTH);
        int sw = BaseFuction.stringWidthWithSize(sb.toString(), Drawer.NUMBER_WIDTH);
        if (sw >= wsb) {
            p_hugetxt.setTextSize(Globe.subMenuFontWidth);
        }

        // Each column is a grey "period:" label followed by the value in that period's line color.
        for (int i = 0; i < count; i++) {

            sb1 = new StringBuffer();
            sb1.append(avgs[i] + ":");
            p_hugetxt.setColor(0xffadadad);
            BaseFuction.drawStringWithP(sb1.toString(), x_ + wsb * i, y_, Paint.Align.LEFT, g, p_hugetxt);
            int offx = BaseFuction.stringWidthWithPaint(sb1.toString(), p_hugetxt);

            sb1 = new StringBuffer();
            sb1.append(Drawer.format(avgPrice[index][i], decLen));
            p_hugetxt.setColor(colors[i]);
            BaseFuction.drawStringWithP(sb1.toString(), wsb * i + x_ + offx, y_, Paint.Align.LEFT, g, p_hugetxt);
        }
    }

    /**
     * Draws each visible record's candle and, in modes 0 and 7, its volume bar; ex-rights records
     * get a triangle on the pane divider. Drawing is clipped to start at upperChartTop.
     */
    private void paintKLine(Canvas g) {
        g.save();
        int sy = y + upperChartTop;
        BaseFuction.setClip(x, sy, width, height, g);
        int xTMp, y1[] = new int[4], y2, ww, xxx, yyy;
        final int len = size + offset > data.length ? data.length : size
                + offset;
        for (int i = offset; i < len; i++) {
            xTMp = plotLeft + (i - offset) * klineWidth;
            boolean dayRise;// 开盘-收盘
            boolean iRise;// 当前-昨收
            // A candle rises when its close is above its open. When the two are equal, the change
            // from the previous close decides.
            if (data[i][1] < data[i][4]) {
                dayRise = true;
            } else {
                dayRise = false;
            }

            if (i > 0 && data[i][1] == data[i][4]) {
                if (data[i][4] < data[i - 1][4]) {
                    dayRise = false;
                } else {
                    dayRise = true;
                }
            }
            int color;
            int color2;
            if (dayRise) {
                color = -65536;
            } else {
                color = -16711681;
            }

            // 当日收盘比前一日收盘
            if (i > 0 && data[i][4] < data[i - 1][4]) {
                iRise = false;
                color2 = -16711681;
            } else if (i == 0 && data[i][4] < closePrice) {
                iRise = false;
                color2 = -16711681;
            } else {
                iRise = true;
                color2 = -65536;
            }

            BaseFuction.mPaint.setColor(color);

            BaseFuction.mPaint4.setColor(color);
            // 开高低收
            for (int n = 0; n < 4; n++) {
                y1[n] = getY1(data[i][n + 1] - min1, max1 - min1);
            }

            y2 = getY2(volData[i], max2);

            // The open-to-low and high-to-close segments together span high to low whichever way
            // the body points. A zero open skips the record entirely, including its volume bar and
            // ex-rights mark.
            if (data[i][1] != 0) {
                BaseFuction.drawLine(x + xTMp + candleCenter, y + y1[0], x + xTMp + candleCenter, y + y1[2], g);
                BaseFuction.drawLine(x + xTMp + candleCenter, y + y1[1], x + xTMp + candleCenter, y + y1[3], g);
            }

            if (dayRise) {
                // 空心
                if (data[i][1] == 0) {
                    continue;
                }
                // The hollow body is two pixels narrower than the slot, with a minimum of 1.
                ww = klineWidth - 2;
                if (ww <= 0){
                    ww = 1;
                }
                BaseFuction.drawRect(x + xTMp, y + y1[3], ww, y1[0] - y1[3], color, g);
                // In BS mode a B marker goes below the body when flag 0 turns on from the previous
                // record, and an S marker goes above it when the flag turns off. The first record
                // has no previous flag and gets no marker. A missing tag row skips the rest of the
                // record.
                if (mode == 13) {
                    if (tag == null || i >= tag.length) {
                        continue;
                    }
                    int p1;
                    if (i > 0){
                        p1 = tag[i - 1][0];
                    }
                    else{
                        p1 = -1;
                    }
                    if (tag[i][0] == 1 && p1 == 0) {
                        BaseFuction.drawBitmap(Globe.img_bPoint, x + xTMp + (ww >> 1), y + y1[3] + y1[0] - y1[3], 0x11, g);
                    } else if (tag[i][0] == 0 && p1 == 1) {
                        BaseFuction.drawBitmap(Globe.img_sPoint, x + xTMp + (ww >> 1), y + y1[3], 0x21, g);
                    }
                }
            } else {
                // 填实
                if (data[i][1] == 0) {
                    continue;
                }
                // The filled body is one pixel narrower than the slot; the +1 keeps a flat body
                // visible.
                BaseFuction.fillRect(x + xTMp, y + y1[0], klineWidth - 1, y1[3] - y1[0] + 1, color, g);
                if (mode == 13) {
                    if (tag == null || i >= tag.length) {
                        continue;
                    }
                    int p1;
                    if (i > 0){
                        p1 = tag[i - 1][0];
                    }
                    else{
                        p1 = -1;
                    }
                    if (tag[i][0] == 1 && p1 == 0) {
                        BaseFuction.drawBitmap(Globe.img_bPoint, x + xTMp + ((klineWidth - 1) >> 1), y + y1[0] + y1[3] - y1[0] + 1,
                                0x11, g);
                    } else if (tag[i][0] == 0 && p1 == 1) {
                        BaseFuction.drawBitmap(Globe.img_sPoint, x + xTMp + ((klineWidth - 1) >> 1), y + y1[0], 0x21, g);
                    }
                }
            }

            if (iRise) {
                ww = klineWidth - 2;
                if (ww <= 0) {
                    ww = 1;
                }
                if (mode == 0 || mode == 7) {
                    BaseFuction.drawRect(x + xTMp, y + y2, ww, (lowerChartTop + lowerChartHeight - 1) - y2, color2, g);
                }
            } else {
                if (mode == 0 || mode == 7) {
                    BaseFuction.fillRect(x + xTMp, y + y2, klineWidth - 1, (lowerChartTop + lowerChartHeight - 1) - y2 + 1, color2, g);
                }
            }

            // The triangle's size follows the slot width plus 2, and its direction shows the
            // adjustment type: type 0 points up, type 1 points left and any other type points
            // right.
            if (exRightsId != null && i < exRightsId.length && exRightsId[i] == 1) {
                ww = klineWidth + 2;
                xxx = x + xTMp + (ww >> 1);
                yyy = y + lowerChartTop;
                if (exRightsType == 0) {
                    BaseFuction.mPaint.setColor(0xff777777);
                    BaseFuction.fillTriangle(xxx, yyy - ww, xxx - (ww >> 1), yyy, xxx + (ww >> 1), yyy, g);
                } else if (exRightsType == 1) {
                    BaseFuction.mPaint.setColor(0xffff00ff);
                    BaseFuction.fillTriangle(xxx - (ww >> 1), yyy - (ww >> 1), xxx + (ww >> 1), yyy - ww, xxx + (ww >> 1), yyy, g);
                } else {
                    BaseFuction.mPaint.setColor(0xffff00ff);
                    BaseFuction.fillTriangle(xxx + (ww >> 1), yyy - (ww >> 1), xxx - (ww >> 1), yyy - ww, xxx - (ww >> 1), yyy, g);
                }
            }
        }
        g.restore();
    }

    /**
     * 绘制均线
     *
     * @param g
     */

    private void paintStockAvgLine(Canvas g) {
        // There are no MA lines in BS or BOLL mode. Each period's line starts at its first full
        // window or at the window start, whichever is later, and runs to the newest record, with
        // the clip hiding points past the pane. Points with no positive average are not joined.
        if (mode == 13 || mode == 7 || avgPrice == null) {
            return;
        }
        g.save();
        int x00, y00, x11, y11;
        BaseFuction.setClip(x, y + upperChartTop, width, upperChartHeight, g);

        int offset1;
        for (int n = 0; n < colors.length; n++) {
            if (data.length < avgs[n]){
                continue;
            }
            BaseFuction.mPaint4.setColor(colors[n]);
            offset1 = Math.max(offset, avgs[n] - 1);
            x00 = plotLeft + (offset1 - offset) * klineWidth + candleCenter;
            y00 = getY1(avgPrice[offset1][n] - min1, max1 - min1);
            for (int i = offset1; i < data.length; i++) {
                x11 = plotLeft + (i - offset) * klineWidth + candleCenter;
                y11 = getY1(avgPrice[i][n] - min1, max1 - min1);
                if (avgPrice[i][n] > 0) {
                    BaseFuction.drawLine(x + x00, y + y00, x + x11, y + y11, g);
                }
                x00 = x11;
                y00 = y11;
            }
        }
        g.restore();
    }

    /**
     * Same walk as paintStockAvgLine, over avgVol mapped through getY2 and clipped to the lower
     * pane.
     */
    private void paintVolAvgLine(Canvas g) {
        g.save();
        int x00, y00, x11, y11;
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);

        int offset1;
        for (int n = 0; n < colors.length; n++) {
            if (data.length < avgs[n])
                continue;
            BaseFuction.mPaint4.setColor(colors[n]);
            offset1 = Math.max(offset, avgs[n] - 1);
            x00 = plotLeft + (offset1 - offset) * klineWidth + candleCenter;
            y00 = getY2(avgVol[offset1][n], max2);
            for (int i = offset1; i < data.length; i++) {
                x11 = plotLeft + (i - offset) * klineWidth + candleCenter;
                y11 = getY2(avgVol[i][n], max2);
                if (avgVol[i][n] > 0) {
                    BaseFuction.drawLine(x + x00, y + y00, x + x11, y + y11, g);
                }
                x00 = x11;
                y00 = y11;
            }
        }
        g.restore();
    }

    /**
     * The range covers DIFF, DEA and half the stored bar, from the visible start to the
     * second-to-last record. The zero axis sits at lowerChartHeight - lowerChartHeight * |min| /
     * range. For example, max 300, min -100 and height 172 give a range of 400 and an axis at 129,
     * and 300 maps to the pane top.
     */
    private void paintMacdLine(Canvas g) {
        g.save();
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);
        int xTmp, xTmp2, yTmp, yTmp2, tmp, yzb;
        maxMacd = 0;
        minMacd = 0;
        for (int i = offset; i < macd.length - 1; i++) {
            tmp = Math.max(macd[i][2], macd[i][3]);
            // Column 4 holds twice the bar, so halving it compares the bar itself with the lines.
            tmp = Math.max(tmp, macd[i][4] / 2);
            maxMacd = Math.max(tmp, maxMacd);
            tmp = Math.min(macd[i][2], macd[i][3]);
            tmp = Math.min(tmp, macd[i][4] / 2);
            minMacd = Math.min(tmp, minMacd);
        }
        int lenth = Math.abs(maxMacd) + Math.abs(minMacd);
        // A zero range draws nothing and only restores the canvas.
        if (lenth != 0) {
            // 零轴
            if (minMacd < 0) {
                yzb = lowerChartHeight - (lowerChartHeight * Math.abs(minMacd) / lenth);
            } else {
                yzb = 0;
            }
            // 指标
            for (int i = offset; i < macd.length; i++) {
                xTmp = plotLeft + (i - offset) * klineWidth + candleCenter;
                xTmp2 = plotLeft + (i + 1 - offset) * klineWidth + candleCenter;
                if (i < macd.length - 1) {
                    // DIFF
                    BaseFuction.mPaint4.setColor(0xffffffff);
                    yTmp = y + lowerChartTop + yzb - (lowerChartHeight * macd[i][2] / lenth);
                    yTmp2 = y + lowerChartTop + yzb - (lowerChartHeight * macd[i + 1][2] / lenth);
                    BaseFuction.drawLine(x + xTmp, yTmp, x + xTmp2, yTmp2, g);
                    // DEA
                    BaseFuction.mPaint4.setColor(0xffffff00);
                    yTmp = y + lowerChartTop + yzb - (lowerChartHeight * macd[i][3] / lenth);
                    yTmp2 = y + lowerChartTop + yzb - (lowerChartHeight * macd[i + 1][3] / lenth);

                    BaseFuction.drawLine(x + xTmp, yTmp, x + xTmp2, yTmp2, g);
                }

                // OFF
                yTmp = y + lowerChartTop + yzb;
                if (macd[i][4] > 0) {
                    BaseFuction.mPaint4.setColor(0xffff5252);
                } else {
                    BaseFuction.mPaint4.setColor(0xff52ffff);
                }
                // Bars grow from the zero axis, with one color for positive bars and another for
                // the rest.
                BaseFuction.drawLine(x + xTmp, yTmp, x + xTmp, yTmp - (lowerChartHeight * macd[i][4] / lenth), g);

            }

            // The axis labels use a second clip over the label column, which is cleared first.
            // Values are shown divided by 1000 with 2 decimals.
            g.restore();
            g.save();
            BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
            BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, 0xff000000, g);
            BaseFuction.mPaint.setColor(0xffffff00);
            yTmp = y + lowerChartTop + 2;
            Drawer.drawNumber(g, Drawer.formatNumberWithDecimal(maxMacd / (float) 1000, 2), x + plotLeft - 3, yTmp, 0x18);
            yTmp = y + lowerChartTop + lowerChartHeight - 2;
            Drawer.drawNumber(g, Drawer.formatNumberWithDecimal(minMacd / (float) 1000, 2), x + plotLeft - 3, yTmp, 0x28);
            yTmp = y + lowerChartTop + lowerChartHeight / 2 - 2;
            Drawer.drawNumber(g, Drawer.formatNumberWithDecimal((maxMacd + minMacd) / 2 / (float) 1000, 2), x + plotLeft - 3, yTmp, 0x18);
            g.restore();
            // ---------------------
            if (index == -1 || index == -100) {
                return;
            }
            // The values below the pane are for the crosshair record at index + offset.
            int index = this.index + offset;
            yTmp = (y + lowerChartTop + lowerChartHeight) + 5;
            xTmp = x + type_w;
            BaseFuction.fillRect(xTmp, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
            // Diff
            BaseFuction.mPaint.setColor(0xffffff00);
            Drawer.paintWords(g, "DIFF: ", xTmp, yTmp, 20);
            xTmp += (BaseFuction.stringWidth2("DIFF:: "));
            if (macd != null && macd.length >= index) {
                Drawer.drawNumber(g, Drawer.formatNumberWithDecimal(macd[index][2] / (float) 1000, 2), xTmp, yTmp, 20);
                xTmp += Drawer.NUMBER_WIDTH * 5;
                Drawer.paintWords(g, "DEA: ", xTmp, yTmp, 20);
                xTmp += (BaseFuction.stringWidth2("DEA:: "));
                Drawer.drawNumber(g, Drawer.formatNumberWithDecimal(macd[index][3] / (float) 1000, 2), xTmp, yTmp, 20);

            } // end if
        } // end if
        else {
            g.restore();
        } // end else
    }

    /**
     * Uses a fixed 0–10000 scale, so there is no range scan. J can leave that range and is clamped
     * one pixel inside the pane edges; K and D are drawn as computed.
     */
    private void paintKdjLine(Canvas g) {
        g.save();
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);
        int xTmp, xTmp2, yTmp, yTmp2 = 0, lenth;
        lenth = 10000;

        for (int i = offset; i < kdj.length - 1; i++) {
            xTmp = x + plotLeft + (i - offset) * klineWidth + candleCenter;
            xTmp2 = x + plotLeft + (i + 1 - offset) * klineWidth + candleCenter;
            // K
            yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * kdj[i][0] / lenth);
            yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * kdj[i + 1][0] / lenth);
            BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffffff, g);
            // D
            yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * kdj[i][1] / lenth);
            yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * kdj[i + 1][1] / lenth);
            BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffff00, g);
            // J
            yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * kdj[i][2] / lenth);
            if (kdj[i][2] > lenth) {
                yTmp = y + lowerChartTop + 1;
            } else if (kdj[i][2] < 0) {
                yTmp = y + lowerChartTop + lowerChartHeight - 1;
            }
            yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * kdj[i + 1][2] / lenth);
            if (kdj[i + 1][2] > lenth) {
                yTmp2 = y + lowerChartTop + 1;
            } else if (kdj[i + 1][2] < 0) {
                yTmp2 = y + lowerChartTop + lowerChartHeight - 1;
            }
            BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffff00ff, g);
        }
        g.restore();
        g.save();
        // y轴
        BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
        BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, 0xff000000, g);
        BaseFuction.mPaint.setColor(0xffffff52);
        yTmp = y + lowerChartTop + 2;
        Drawer.drawNumber(g, Drawer.formatPrice(1000, 1), x + plotLeft - 3, yTmp, 0x18);
        yTmp = y + lowerChartTop + lowerChartHeight - 2;
        Drawer.drawNumber(g, Drawer.format(0, 1), x + plotLeft - 3, yTmp, 0x28);
        yTmp = y + lowerChartTop + lowerChartHeight / 2 - 2;
        Drawer.drawNumber(g, Drawer.formatPrice(500, 1), x + plotLeft - 3, yTmp, 0x18);

        g.restore();
        // ---------------------
        if (index == -1 || index == -100) {
            return;
        }
        int index = this.index + offset;
        yTmp = (y + lowerChartTop + lowerChartHeight) + 5;
        xTmp = x + type_w;
        BaseFuction.fillRect(xTmp, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
        // K
        BaseFuction.mPaint.setColor(0xffcccc41);
        Drawer.paintWords(g, "K: ", xTmp, yTmp, 20);
        xTmp += (BaseFuction.stringWidth2("K:: "));
        System.out.println("===: " + index);
        if (kdj != null && kdj.length >= index) {
            // Values are shown divided by 100 with one decimal, so 5833 appears as 58.3.
            Drawer.drawNumber(g, Drawer.formatNumberWithDecimal(kdj[index][0] / (float) 100, 1), xTmp, yTmp, 20);
            xTmp += Drawer.NUMBER_WIDTH * 4;
            // D
            Drawer.paintWords(g, "D: ", xTmp, yTmp, 20);
            xTmp += (BaseFuction.stringWidth2("D:: "));
            Drawer.drawNumber(g, Drawer.formatNumberWithDecimal(kdj[index][1] / (float) 100, 1), xTmp, yTmp, 20);
            xTmp += Drawer.NUMBER_WIDTH * 4;
            // J
            Drawer.paintWords(g, "J: ", xTmp, yTmp, 20);
            xTmp += (BaseFuction.stringWidth2("J: "));
            Drawer.drawNumber(g, Drawer.formatNumberWithDecimal(kdj[index][2] / (float) 100, 1), xTmp, yTmp, 20);
        }
    }

    /**
     * Uses a fixed 0–1000 scale. The third line is clamped to the pane edges, as J is in KDJ.
     */
    private void paintRsiLine(Canvas g) {
        g.save();
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);
        int xTmp, xTmp2, yTmp, yTmp2 = 0, lenth;
        lenth = 1000;

        for (int i = offset; i < rsi.length - 1; i++) {
            xTmp = x + plotLeft + (i - offset) * klineWidth + candleCenter;
            xTmp2 = x + plotLeft + (i + 1 - offset) * klineWidth + candleCenter;
            // RSI1
            yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * rsi[i][0] / lenth);
            yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * rsi[i + 1][0] / lenth);

            BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffffff, g);
            // RSI2
            yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * rsi[i][1] / lenth);
            yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * rsi[i + 1][1] / lenth);
            BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffff00, g);
            // RSI3
            yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * rsi[i][2] / lenth);
            if (rsi[i][2] > 1000) {
                yTmp = y + lowerChartTop + 1;
            } else if (rsi[i][2] < 0) {
                yTmp = y + lowerChartTop + lowerChartHeight - 1;
            }
            yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * rsi[i + 1][2] / lenth);
            if (rsi[i + 1][2] > 1000) {
                yTmp2 = y + lowerChartTop + 1;
            } else if (rsi[i + 1][2] < 0) {
                yTmp2 = y + lowerChartTop + lowerChartHeight - 1;
            }
            BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffff00ff, g);
        }
        g.restore();
        g.save();
        // y轴
        BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
        BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, 0xff000000, g);
        BaseFuction.mPaint.setColor(0xffffff52);
        yTmp = y + lowerChartTop + 2;
        Drawer.drawNumber(g, Drawer.formatPrice(1000, 1), x + plotLeft - 3, yTmp, 0x18);
        yTmp = y + lowerChartTop + lowerChartHeight - 2;
        Drawer.drawNumber(g, Drawer.format(0, 1), x + plotLeft - 3, yTmp, 0x28);
        yTmp = y + lowerChartTop + lowerChartHeight / 2 - 2;
        Drawer.drawNumber(g, Drawer.formatPrice(500, 1), x + plotLeft - 3, yTmp, 0x18);

        g.restore();
        // ---------------
        if (index == -1 || index == -100) {
            return;
        }
        int index = this.index + offset;
        yTmp = (y + lowerChartTop + lowerChartHeight) + 5;
        xTmp = x + type_w;
        BaseFuction.fillRect(xTmp, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
        BaseFuction.mPaint.setColor(0xffcccc41);
        Drawer.paintWords(g, "RSI1: ", xTmp, yTmp, 20);
        xTmp += (BaseFuction.stringWidth2("RSI1:: "));
        if (rsi != null && rsi.length >= index) {
            Drawer.drawNumber(g, Drawer.formatPrice(rsi[index][0], 1), xTmp, yTmp, 20);
            xTmp += Drawer.NUMBER_WIDTH * 3;
            Drawer.paintWords(g, "RSI2: ", xTmp, yTmp, 20);
            xTmp += (BaseFuction.stringWidth2("RSI2:: "));
            Drawer.drawNumber(g, Drawer.formatPrice(rsi[index][1], 1), xTmp, yTmp, 20);
            xTmp += Drawer.NUMBER_WIDTH * 3;
            Drawer.paintWords(g, "RSI3: ", xTmp, yTmp, 20);
            xTmp += (BaseFuction.stringWidth2("RSI3: "));
            Drawer.drawNumber(g, Drawer.formatPrice(rsi[index][2], 1), xTmp, yTmp, 20);
        }
    }

    /**
     * Scaled like MACD: the range comes from the visible extremes with 0 included, and the zero
     * axis sits at the share of the negative part.
     */
    private void paintBiasLine(Canvas g) {
        g.save();
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);
        int xTmp, xTmp2, yTmp, yTmp2, tmp, yzb;
        maxBias = 0;
        minBias = 0;
        for (int i = offset; i < bias.length - 1; i++) {
            tmp = Math.max(bias[i][0], bias[i][1]);
            tmp = Math.max(tmp, bias[i][2]);
            maxBias = Math.max(tmp, maxBias);
            tmp = Math.min(bias[i][0], bias[i][1]);
            tmp = Math.min(tmp, bias[i][2]);
            minBias = Math.min(tmp, minBias);
        }
        int lenth = Math.abs(maxBias) + Math.abs(minBias);
        if (lenth != 0) {
            // 零轴
            if (minBias < 0) {
                yzb = lowerChartHeight - (lowerChartHeight * Math.abs(minBias) / lenth);
            } else {
                yzb = 0;
            }
            // 指标
            for (int i = offset; i < bias.length - 1; i++) {
                xTmp = x + plotLeft + (i - offset) * klineWidth + candleCenter;
                xTmp2 = x + plotLeft + (i + 1 - offset) * klineWidth + candleCenter;
                // bias1
                yTmp = y + lowerChartTop + yzb - (lowerChartHeight * bias[i][0] / lenth);
                yTmp2 = y + lowerChartTop + yzb - (lowerChartHeight * bias[i + 1][0] / lenth);
                BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffffff, g);
                // bias2
                yTmp = y + lowerChartTop + yzb - (lowerChartHeight * bias[i][1] / lenth);
                yTmp2 = y + lowerChartTop + yzb - (lowerChartHeight * bias[i + 1][1] / lenth);
                BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffff00, g);
                // bias3
                yTmp = y + lowerChartTop + yzb - (lowerChartHeight * bias[i][2] / lenth);
                yTmp2 = y + lowerChartTop + yzb - (lowerChartHeight * bias[i + 1][2] / lenth);
                BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffff00ff, g);
            }
            g.restore();
            g.save();
            // y轴
            BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
            BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, 0xff000000, g);
            BaseFuction.mPaint.setColor(0xffffff52);
            yTmp = y + lowerChartTop + 2;
            Drawer.drawNumber(g, Drawer.formatPrice(maxBias, 1), x + plotLeft - 3, yTmp, 0x18);
            yTmp = y + lowerChartTop + lowerChartHeight - 2;
            Drawer.drawNumber(g, Drawer.formatPrice(minBias, 1), x + plotLeft - 3, yTmp, 0x28);
            yTmp = y + lowerChartTop + lowerChartHeight / 2 - 2;
            Drawer.drawNumber(g, Drawer.formatPrice((maxBias + minBias) / 2, 1), x + plotLeft - 3, yTmp, 0x18);

            g.restore();
            if (index == -1 || index == -100) {
                return;
            }
            int index = this.index + offset;
            // ---------------
            yTmp = (y + lowerChartTop + lowerChartHeight) + 5;
            xTmp = x + type_w;
            BaseFuction.fillRect(xTmp, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
            BaseFuction.mPaint.setColor(0xffcccc41);
            Drawer.paintWords(g, "BIAS1: ", xTmp, yTmp, 20);
            xTmp += (BaseFuction.stringWidth2("BIAS1:: "));
            if (bias != null && bias.length >= index) {
                Drawer.drawNumber(g, Drawer.formatPrice(bias[index][0], 1), xTmp, yTmp, 20);
                xTmp += Drawer.NUMBER_WIDTH * 3;
                Drawer.paintWords(g, "BIAS2: ", xTmp, yTmp, 20);
                xTmp += (BaseFuction.stringWidth2("BIAS2:: "));
                Drawer.drawNumber(g, Drawer.formatPrice(bias[index][1], 1), xTmp, yTmp, 20);
                xTmp += Drawer.NUMBER_WIDTH * 3;
                Drawer.paintWords(g, "BIAS3: ", xTmp, yTmp, 20);
                xTmp += (BaseFuction.stringWidth2("BIAS3:: "));
                Drawer.drawNumber(g, Drawer.formatPrice(bias[index][2], 1), xTmp, yTmp, 20);

            } // end if
        } else {
            g.restore();
        }
    }

    /**
     * Same range and axis scheme as BIAS, for a single CCI line.
     */
    private void paintCciLine(Canvas g) {
        g.save();
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);
        int xTmp, xTmp2, yTmp, yTmp2, yzb;
        maxCci = 0;
        minCci = 0;
        for (int i = offset; i < cci.length - 1; i++) {
            maxCci = Math.max(cci[i], maxCci);
            minCci = Math.min(cci[i], minCci);
        }
        int lenth = Math.abs(maxCci) + Math.abs(minCci);
        if (lenth != 0) {
            // 零轴
            if (minCci < 0) {
                yzb = lowerChartHeight - (lowerChartHeight * Math.abs(minCci) / lenth);
            } else {
                yzb = 0;
            }
            // 指标
            for (int i = offset; i < cci.length - 1; i++) {
                xTmp = x + plotLeft + (i - offset) * klineWidth + candleCenter;
                xTmp2 = x + plotLeft + (i + 1 - offset) * klineWidth + candleCenter;
                // cci
                yTmp = y + lowerChartTop + yzb - (lowerChartHeight * cci[i] / lenth);
                yTmp2 = y + lowerChartTop + yzb - (lowerChartHeight * cci[i + 1] / lenth);
                BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xffffffff, g);
            }
            g.restore();
            g.save();
            // Y轴
            BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
            BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, 0xff000000, g);
            BaseFuction.mPaint.setColor(0xffffff52);
            yTmp = y + lowerChartTop + 2;
            Drawer.drawNumber(g, Drawer.formatPrice(maxCci, 1), x + plotLeft - 3, yTmp, 0x18);
            yTmp = y + lowerChartTop + lowerChartHeight - 2;
            Drawer.drawNumber(g, Drawer.formatPrice(minCci, 1), x + plotLeft - 3, yTmp, 0x28);
            yTmp = y + lowerChartTop + lowerChartHeight / 2 - 2;
            Drawer.drawNumber(g, Drawer.formatPrice((maxCci + minCci) / 2, 1), x + plotLeft - 3, yTmp, 0x18);

            g.restore();
            if (index == -1 || index == -100) {
                return;
            }
            int index = this.index + offset;
            // ---------------
            yTmp = (y + lowerChartTop + lowerChartHeight) + 5;
            xTmp = x + type_w;
            BaseFuction.fillRect(xTmp, yTmp, width, Globe.gameFontHeight, 0xff000000, g);
            BaseFuction.mPaint.setColor(0xffcccc41);
            Drawer.paintWords(g, "CCI: ", xTmp, yTmp, 20);
            xTmp += (BaseFuction.stringWidth2("CCI:: "));
            if (cci != null && cci.length >= index) {
                Drawer.drawNumber(g, Drawer.formatPrice(cci[index], 1), xTmp, yTmp, 20);
            } // end if
        } else {
            g.restore();
        }
    }

    /**
     * Draws bars from a zero line at ht1 = max * ht / (max + |min|), placed at least 12 pixels
     * down. For example, max 300, min -100 and ht 170 give ht1 = 127, and a value of 150 draws 63
     * pixels up. Negative bars hang down at the same scale, and each bar is at least 1 pixel.
     */
    private void paintDDXLine(Canvas g) {
        if (ddx == null) {
            return;
        }

        ddxMin = 0;
        ddxMax = 0;
        for (int i = offset; i < ddx[0].length; i++) {
            ddxMax = Math.max(ddx[0][i], ddxMax);
            ddxMin = Math.min(ddx[0][i], ddxMin);
        }

        // 绘制DDX
        int xt, yt, wt, ht, ht1, ht2;
        xt = x + plotLeft;
        yt = y + lowerChartTop + 2;
        wt = plotWidth;
        ht = lowerChartHeight - 2;
        int maxmin = ddxMax + Math.abs(ddxMin);
        if (maxmin == 0){
            maxmin = 1;
        }
        ht1 = ddxMax * ht / maxmin;
        if (ht1 < 12){
            ht1 = 12;
        }
        ht2 = ht - ht1;

        g.save();
        BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
        BaseFuction.mPaint.setColor(0xff000000);
        BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, g);
        BaseFuction.mPaint2.setColor(Color.RED);
        Drawer.drawNumber(g, "0.00", x + plotLeft - 3, yt + ht1, 0x18);
        g.restore();

        g.save();
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);
        BaseFuction.mPaint.setColor(0xff000000);
        BaseFuction.fillRect(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);

        if (ddx == null || ddx.length == 0) {
            g.restore();
            return;
        }

        for (int i = offset; i < ddx[0].length; i++) {
            int xTMp;
            xTMp = (i - offset) * klineWidth;

            int it = 0;
            if (ddxMax != 0) {
                it = Math.abs(ddx[0][i]) * ht1 / ddxMax;
            }
            if (it <= 0){
                it = 1;
            }
            if (ddx[0][i] >= 0) {
                BaseFuction.mPaint.setColor(Color.RED);
                BaseFuction.drawRect(xt + xTMp, yt + ht1 - it, klineWidth - 2, it, g);
                BaseFuction.fillRect(xt + xTMp, yt + ht1 - it, klineWidth - 2, it, g);
            } else {
                BaseFuction.mPaint.setColor(-11337729);
                BaseFuction.drawRect(xt + xTMp, yt + ht1, klineWidth - 2, it, g);
                BaseFuction.fillRect(xt + xTMp, yt + ht1, klineWidth - 2, it, g);
            }

        }


        // 绘制图形头字符串
        int index;
        // The label shows the crosshair record, or the newest record when there is no crosshair.
        // An index outside ddx is caught, and the number is skipped.
        if (this.index < 0) {
            index = data.length - 1;
        } else {
            index = this.index + offset;
        }
        g.restore();

        int yTmp = y + lowerChartTop + lowerChartHeight + 5;
        int xTmp = x + plotLeft + plotWidth / 2 - 10;
        Drawer.paintWords(g,"DDX:",xTmp,yTmp,0x18);
        xTmp += Drawer.NUMBER_WIDTH*3 + 7;
        try {
            Drawer.drawNumber(g, Drawer.formatLeve2Price(ddx[0][index], 3), xTmp, yTmp, 0x18);
        } catch (Exception e) {
        }
    }

    /**
     * Same drawing as paintDDXLine, for ddy.
     */
    private void paintDDYLine(Canvas g) {
        if (ddy == null) {
            return;
        }

        ddyMin = 0;
        ddyMax = 0;
        for (int i = offset; i < ddy[0].length; i++) {
            ddyMax = Math.max(ddy[0][i], ddyMax);
            ddyMin = Math.min(ddy[0][i], ddyMin);
        }

        // 绘制DDY
        int xt, yt, wt, ht, ht1, ht2;
        xt = x + plotLeft;
        yt = y + lowerChartTop + 2;
        wt = plotWidth;
        ht = lowerChartHeight - 2;
        int maxmin = ddyMax + Math.abs(ddyMin);
        if (maxmin == 0){
            maxmin = 1;
        }
        ht1 = ddyMax * ht / maxmin;
        if (ht1 < 12){
            ht1 = 12;
        }
        ht2 = ht - ht1;

        g.save();
        BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
        BaseFuction.mPaint.setColor(0xff000000);
        BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, g);
        BaseFuction.mPaint2.setColor(Color.RED);
        Drawer.drawNumber(g, "0.00", x + plotLeft - 3, yt + ht1, 0x18);
        g.restore();

        g.save();
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);
        BaseFuction.mPaint.setColor(0xff000000);
        BaseFuction.fillRect(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);

        if (ddy == null || ddy.length == 0) {
            g.restore();
            return;
        }

        for (int i = offset; i < ddy[0].length; i++) {
            int xTMp;
            xTMp = (i - offset) * klineWidth;

            int it = 0;
            if (ddyMax != 0) {
                it = Math.abs(ddy[0][i]) * ht1 / ddyMax;
            }
            if (it <= 0){
                it = 1;
            }
            if (ddy[0][i] >= 0) {
                BaseFuction.mPaint.setColor(Color.RED);
                BaseFuction.drawRect(xt + xTMp, yt + ht1 - it, klineWidth - 2, it, g);
                BaseFuction.fillRect(xt + xTMp, yt + ht1 - it, klineWidth - 2, it, g);
            } else {
                BaseFuction.mPaint.setColor(-11337729);
                BaseFuction.drawRect(xt + xTMp, yt + ht1, klineWidth - 2, it, g);
                BaseFuction.fillRect(xt + xTMp, yt + ht1, klineWidth - 2, it, g);
            }

        }
        g.restore();

        // 绘制图形头字符串
        int index;
        if (this.index < 0) {
            index = data.length - 1;
        } else {
            index = this.index + offset;
        }

        int yTmp = y + lowerChartTop + lowerChartHeight + 5;
        int xTmp = x + plotLeft + plotWidth / 2 - 10;
        Drawer.paintWords(g,"DDY:",xTmp,yTmp,0x18);
        xTmp += Drawer.NUMBER_WIDTH*3 + 7;
        try {
            Drawer.drawNumber(g, Drawer.formatLeve2Price(ddy[0][index], 3), xTmp, yTmp, 0x18);
        } catch (Exception e) {
        }

    }


    /**
     * Draws a line chart around a red zero line at ht1. Positive values map into the ht1 pixels
     * above it by v / max, and other values into the ht2 pixels below it by |v| / |min|. A
     * negative max is raised to 0, and an all-zero window uses a max of 1.
     */
    private void paintDDZLine(Canvas g) {
        if (ddz == null) {
            return;
        }
        if (ddz.length == 0) {
            return;
        }

        ddzMin = 0;
        ddzMax = 0;
        for (int i = offset; i < ddz[0].length; i++) {
            ddzMax = Math.max(ddz[0][i], ddzMax);
            ddzMin = Math.min(ddz[0][i], ddzMin);
        }
        ddzMax = ddzMax < 0 ? 0 : ddzMax;

        g.save();
        int xt, yt, wt, ht, ht1, ht2;
        xt = x + plotLeft;
        yt = y + lowerChartTop + 2;
        wt = plotWidth;
        ht = lowerChartHeight - 2;

        if (ddzMax == 0 && ddzMin == 0) {
            ddzMax = 1;
        }
        ht1 = ddzMax * ht / (ddzMax + Math.abs(ddzMin));
        ht2 = ht - ht1;

        int yyy = yt + ht1;
        if (yyy > lowerChartTop + lowerChartHeight - Drawer.NUMBER_HEIGHT) {
            yyy = lowerChartTop + lowerChartHeight - Drawer.NUMBER_HEIGHT;
        }

        BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
        BaseFuction.mPaint.setColor(0xff000000);
        BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, g);
        BaseFuction.mPaint2.setColor(Color.RED);
        Drawer.drawNumber(g, "0.00", x + plotLeft - 3, yyy, 0x18);
        g.restore();

        g.save();
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);
        BaseFuction.mPaint.setColor(0xff000000);
        BaseFuction.fillRect(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);

        int xTmp, xTmp2, yTmp, yTmp2, it, it2;

        BaseFuction.mPaint4.setColor(0xffc00000);
        BaseFuction.drawLine(xt, yt + ht1, xt + wt, yt + ht1, g);

        for (int i = offset; i < ddz[0].length - 1; i++) {
            xTmp = xt + (i - offset) * klineWidth;
            it = 0;
            if (ddz[0][i] > 0) {
                try {
                    // A division by zero in either branch is caught, and the offset stays at 0.
                    it = ht1 - ddz[0][i] * ht1 / ddzMax;
                } catch (Exception ie) {
                }
            } else {
                try {
                    it = Math.abs(ddz[0][i]) * ht2 / Math.abs(ddzMin) + ht1;
                } catch (Exception ie2) {
                }
            }
            yTmp = yt + it;

            xTmp2 = xt + (i + 1 - offset) * klineWidth;
            it2 = 0;
            if (ddz[0][i + 1] > 0) {
                try {
                    it2 = ht1 - ddz[0][i + 1] * ht1 / ddzMax;
                } catch (Exception ie) {
                }
            } else {
                try {
                    it2 = Math.abs(ddz[0][i + 1]) * ht2 / Math.abs(ddzMin) + ht1;
                } catch (Exception ie2) {
                }
            }
            yTmp2 = yt + it2;
            BaseFuction.mPaint4.setColor(Color.WHITE);
            BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, g);
        }
        g.restore();
        int index;
        if (this.index < 0) {
            index = data.length - 1;
        } else {
            index = this.index + offset;
        }
        yTmp = y + lowerChartTop + lowerChartHeight + 5;
        xTmp = x + plotLeft + plotWidth / 2 - 10;
        Drawer.paintWords(g,"DDZ: ",xTmp,yTmp,0x18);
        xTmp += Drawer.NUMBER_WIDTH * 3 + 7;
        try {
            Drawer.drawNumber(g, Drawer.formatLeve2Price(ddz[0][index], 3), xTmp, yTmp, 0x18);
        } catch (Exception e) {
        }
    }

    /**
     * Draws SUPL over the lower pane: a line of the values plus, per record, a bar of the step
     * from the previous value, red for up and cyan for down. The whole method runs in one try
     * block, so any exception ends the drawing for that frame.
     */
    private void paintSUPL(Canvas g) {
        if (supl == null){
            return;
        }

        try {
            final int len = size + offset > supl.length ? supl.length : size + offset;
            int xt, yt, ht;

            suplMin = 0;
            suplMax = 0;
            for (int i = offset; i < len; i++) {
                suplMax = Math.max(supl[i], suplMax);
                suplMin = Math.min(supl[i], suplMin);
                if (i > 0) {
                    // Fills suplH with the absolute steps and keeps the largest step inside the
                    // window, excluding the last record, as suplHeight.
                    suplH[i - 1] = Math.abs(supl[i] - supl[i - 1]);
                    if (i >= offset && i < len - 1) {
                        suplHeight = Math.max(suplH[i - 1], suplHeight);
                    }
                } else {
                    suplH[0] = 0;
                    suplHeight = 0;
                }
            }

            // The limits are shifted by 5000 and padded by suplHeight so the step bars fit. pixelH
            // then holds pixels per unit ×10000.
            suplMin = suplMin + 5000;// 统一加5000点
            suplMax = suplMax + 5000;

            suplMin = suplMin - suplHeight;
            suplMax = suplMax + suplHeight;
            int ch;
            if (suplMax - suplMin == 0) {
                ch = 1;
            } else {
                ch = suplMax - suplMin;
            }
            pixelH = (lowerChartHeight - 2) * 10000 / ch;

            xt = x + plotLeft + 2;
            yt = y + lowerChartTop + 2;
            ht = lowerChartHeight - 2;

            g.save();
            BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
            BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, 0xff000000, g);
            BaseFuction.mPaint2.setColor(Color.RED);
            Drawer.drawNumber(g, "" + Drawer.formatLeve2Price(suplMax, 2), x + plotLeft - 3, yt, 0x18);
            Drawer.drawNumber(g, "" + Drawer.formatLeve2Price((suplMax + suplMin) / 2, 2), x + plotLeft - 3, ht / 2 + yt, 0x0a);
            Drawer.drawNumber(g, "" + Drawer.formatLeve2Price(suplMin, 2), x + plotLeft - 3, yt + ht, 0x28);

            g.restore();

            int xTmp, xTmp2, yTmp, yTmp2, eye, mathEye, rWidth, ww, yBottom, yTop, rHeight;

            if (suplMax == 5000 && suplMin == 5000) {
                suplMin = 0;
            }

            int by = y + lowerChartTop + ht;

            g.save();

            BaseFuction.setClip(x, y + lowerChartTop, width, lowerChartHeight, g);

            for (int i = offset; i < len; i++) {
                xTmp = xt + (i - offset) * klineWidth;
                xTmp2 = xt + (i - offset + 1) * klineWidth;
                if (i < len - 1) {
                    // Values map as by - (value - suplMin + 5000) * pixelH / 10000, matching the
                    // shift applied to the limits.
                    yTmp = by - (supl[i] - suplMin + 5000) * pixelH / 10000;
                    yTmp2 = by - (supl[i + 1] - suplMin + 5000) * pixelH / 10000;
                    BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, 0xfff59300, g);
                }

                eye = 0;
                if (i == 0) {
                    eye = 0;
                } else {
                    if (suplNum > 1) {
                        eye = supl[i] - supl[i - 1];
                    }
                }
                mathEye = Math.abs(eye);

                // Bar width grows with the step size: below 50 it is half of candleCenter, below
                // 100 it is candleCenter, below 200 one and a half times that, and otherwise
                // double, with a minimum of 1. For example, candleCenter 5 and a step of 120 give
                // 7.
                rWidth = 0;
                ww = candleCenter;
                if (mathEye >= 0 && mathEye < 50) {
                    rWidth = ww / 2;
                }
                if (mathEye >= 50 && mathEye < 100) {
                    rWidth = ww;
                }
                if (mathEye >= 100 && mathEye < 200) {
                    rWidth = ww * 3 / 2;
                }
                if (mathEye >= 200) {
                    rWidth = ww * 2;
                }
                if (rWidth < 1) {
                    rWidth = 1;
                }

                // yTop is the current value plus the step, and yBottom is the current value. For a
                // fall, yTop lies below yBottom, so the bar is filled downward from yBottom.
                yTop = by - ((supl[i] + eye + (-suplMin) + 5000) * pixelH / 10000);
                yBottom = by - ((supl[i] + 0 + (-suplMin) + 5000) * pixelH / 10000);

                rHeight = Math.abs(yBottom - yTop);

                if (rHeight == 0) {
                    rHeight = 1;
                }

                if (eye <= 0) {
                    if (rWidth > 1) {
                        BaseFuction.fillRect(xTmp - (rWidth / 2), yBottom, rWidth, rHeight, 0xff00ffff, g);
                    } else {
                        BaseFuction.drawLine(xTmp, yBottom, xTmp, yTop, 0xff00ffff, g);
                    }
                } else {
                    if (rWidth > 1) {
                        BaseFuction.fillRect(xTmp - (rWidth / 2), yTop, rWidth, rHeight, 0xffFF0000, g);
                    } else {
                        BaseFuction.drawLine(xTmp, yTop, xTmp, yBottom, 0xffff0000, g);
                    }
                }
            }// end for loop
            g.restore();

            // ---------------------------------------
            int index;
            if (this.index < 0) {
                index = data.length - 1;
            } else {
                index = this.index + offset;
            }

            int yTmp3 = y + lowerChartTop + lowerChartHeight + 5;
            int xTmp3 = x + plotLeft + plotWidth / 2 - 10;
            BaseFuction.mPaint.setColor(0xff000000);
            Drawer.paintWords(g, "SUPL: ", xTmp3, yTmp3, 0x18);
            xTmp3 += BaseFuction.stringWidth2("SUPL: ");
            BaseFuction.mPaint2.setColor(Color.WHITE);
            int i = day_supl[index];
            // The shown value adds the 5000 shift back.
            int val = (int) (supl[index] + 5000);
            Drawer.drawNumber(g, Drawer.formatLeve2Price(val, 2), xTmp3, yTmp3, 0x18);
        } catch (Exception e) {
        }

    }

    /**
     * Draws three text rows for the crosshair record or the newest record: the B/S state with its
     * next-day threshold, the short-term direction with its threshold, and the energy level. tag
     * and bs are indexed by the chart index. Any exception, such as a missing row, is caught, and
     * the rows already drawn stay.
     */
    private void paintBS(Canvas g) {
        int index;
        if (this.index < 0) {
            index = data.length - 1;
        } else {
            index = this.index + offset;
        }
        int yTmp, xTmp;
        g.save();
        BaseFuction.setClip(x, y + lowerChartTop, width, lowerChartHeight, g);
        BaseFuction.mPaint.setColor(0xff000000);
        BaseFuction.fillRect(x, y + lowerChartTop, width, lowerChartHeight, g);
        BaseFuction.mPaint5.setTextSize(30);
        xTmp = x + 2;
        yTmp = y + lowerChartTop;
        int p1;
        try {
            yTmp += 2;
            Drawer.paintWords4(g, "BS点: ", xTmp, yTmp, 20);
            xTmp += BaseFuction.stringWidth3("BS点: ");
            // Flag 0 switching on after being off reads as a B point, and staying on reads as
            // holding shares. Switching off after being on reads as an S point, and staying off
            // reads as holding cash. The first record has no predecessor and takes the holding
            // wording.
            if (tag[index][0] == 1) {
                if (index > 0){
                    p1 = tag[index - 1][0];
                }
                else{
                    p1 = -1;
                }
                if (p1 == 0) {
                    Drawer.paintWords4(g, "B点", xTmp, yTmp, 20);
                    xTmp += BaseFuction.stringWidth3("B点");
                } else {
                    Drawer.paintWords4(g, "持股", xTmp, yTmp, 20);
                    xTmp += BaseFuction.stringWidth3("持股");
                }
                Drawer.paintWords4(g, ",明日收盘价<", xTmp, yTmp, 20);
                xTmp += BaseFuction.stringWidth3(",明日收盘价<");
                BaseFuction.mPaint2.setColor(Color.YELLOW);
                Drawer.paintWords4(g, Drawer.formatLeve2Price(bs[index][0], decLen), xTmp, yTmp, 20);
                // Advances by the width of a fixed sample string, not of the price actually drawn.
                xTmp += BaseFuction.stringWidth3("100.00");
                Drawer.paintWords4(g, "出现S点", xTmp, yTmp, 20);
            } else {
                if (index > 0){
                    p1 = tag[index - 1][0];
                }
                else{
                    p1 = -1;
                }
                if (p1 == 1) {
                    Drawer.paintWords4(g, "S点", xTmp, yTmp, 20);
                    xTmp += BaseFuction.stringWidth3("S点");
                } else {
                    Drawer.paintWords4(g, "持币", xTmp, yTmp, 20);
                    xTmp += BaseFuction.stringWidth3("持币");
                }
                Drawer.paintWords4(g, ",若明日收盘价>", xTmp, yTmp, 20);
                xTmp += BaseFuction.stringWidth3(",若明日收盘价>");
                BaseFuction.mPaint2.setColor(Color.YELLOW);
                Drawer.paintWords4(g, Drawer.formatLeve2Price(bs[index][1], decLen), xTmp, yTmp, 20);
                xTmp += BaseFuction.stringWidth3("100.00");
                Drawer.paintWords4(g, "出现B点", xTmp, yTmp, 20);
            }
            xTmp = x + 2;
            yTmp += Drawer.NUMBER_HEIGHT + 5;
            Drawer.paintWords4(g, "短线: ", xTmp, yTmp, 20);
            xTmp += BaseFuction.stringWidth3("短线: ");
            // 短线
            if (tag[index][1] == 1) {
                Drawer.paintWords4(g, "向上", xTmp, yTmp, 20);
                xTmp += BaseFuction.stringWidth3("向上");
                Drawer.paintWords4(g, ",明日收盘价<", xTmp, yTmp, 20);
                xTmp += BaseFuction.stringWidth3(",明日收盘价<");
                BaseFuction.mPaint2.setColor(Color.YELLOW);
                Drawer.paintWords4(g, Drawer.formatLeve2Price(bs[index][2], decLen), xTmp, yTmp, 20);
                xTmp += BaseFuction.stringWidth3("100.00");
                Drawer.paintWords4(g, "出现卖出机会", xTmp, yTmp, 20);
            } else {
                Drawer.paintWords4(g, "向下", xTmp, yTmp, 20);
                xTmp += BaseFuction.stringWidth3("向下");
                Drawer.paintWords4(g, ",若明日收盘价>", xTmp, yTmp, 20);
                xTmp += BaseFuction.stringWidth3(",若明日收盘价>");
                BaseFuction.mPaint2.setColor(Color.YELLOW);
                Drawer.paintWords4(g, Drawer.formatLeve2Price(bs[index][3], decLen), xTmp, yTmp, 20);
                xTmp += BaseFuction.stringWidth3("100.00");
                Drawer.paintWords4(g, "出现买入机会", xTmp, yTmp, 20);
            }
            xTmp = x + 2;
            yTmp += Drawer.NUMBER_HEIGHT + 5;
            Drawer.paintWords4(g, "能量级别: " + Drawer.formatLeve2Price(bs[index][4], 2) + "级", xTmp, yTmp, 20);
        } catch (Exception e) {
        }
        g.restore();
    }

    /**
     * 绘制多空指标线
     *
     * @param g
     */

    private void paintDMA(Canvas g) {
        // The range covers DDD and AMA from the visible start to the second-to-last record,
        // including the zero rows before record 50 or 60. DDD is drawn from record 50 and AMA from
        // record 60, where doDMA starts filling them.
        g.save();
        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (int i = offset; i < dma.length - 1; i++) {
            if (max < dma[i][0]){
                max = dma[i][0];
            }
            if (max < dma[i][1]){
                max = dma[i][1];
            }
            if (min > dma[i][0]){
                min = dma[i][0];
            }
            if (min > dma[i][1]){
                min = dma[i][1];
            }
        }
        // A range of 0, for example when every value is 0, is drawn with a range of 1 so the
        // loop below does not divide by zero.
        int lenth = max - min;
        if (lenth == 0) {
            lenth = 1;
        }
        {
            int xTmp, xTmp2, yTmp, yTmp2;
            // 指标
            for (int i = offset; i < dma.length - 1; i++) {
                xTmp = x + plotLeft + (i - offset) * klineWidth + candleCenter;
                xTmp2 = x + plotLeft + (i + 1 - offset) * klineWidth + candleCenter;
                if (i < 50) {
                    continue;
                }

                BaseFuction.mPaint4.setColor(0xffffffff);
                yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * (dma[i][0] - min) / lenth);
                yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * (dma[i + 1][0] - min) / lenth);
                BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, g);

                if (i < 60) {
                    continue;
                }

                BaseFuction.mPaint4.setColor(0xffffff00);
                yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * (dma[i][1] - min) / lenth);
                yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * (dma[i + 1][1] - min) / lenth);
                BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, g);

            }
        }

        g.restore();
        g.save();

        // Y轴
        BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
        BaseFuction.mPaint.setColor(0xff000000);
        BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, g);
        BaseFuction.mPaint2.setARGB(255, 255, 255, 82);

        // Axis labels for max, min and their midpoint, with 2 decimals.
        int yTmp = y + lowerChartTop + 2;
        Drawer.paintWords2(g, Drawer.formatPrice(max, 2), x + plotLeft - 3, yTmp, 0x18);
        yTmp = y + lowerChartTop + lowerChartHeight - 2;
        Drawer.paintWords2(g, Drawer.format(min, 2), x + plotLeft - 3, yTmp, 0x28);
        yTmp = y + lowerChartTop + lowerChartHeight / 2 - 2;
        Drawer.paintWords2(g, Drawer.formatPrice((max + min) / 2, 2), x + plotLeft - 3, yTmp, 0x0a);

        g.restore();

        if (index == -1 || index == -100) {
            return;
        }
        int index = this.index + offset;

        // ///////////////////////////实时数据
        yTmp = y + lowerChartTop + lowerChartHeight + 2;
        int xTmp = x + type_w;
        // The value row appears only when the crosshair record exists in dma.
        if (index < dma.length) {
            BaseFuction.mPaint.setColor(0xff000000);
            BaseFuction.fillRect(xTmp, yTmp, width, Globe.gameFontHeight, g);
            // DDD
            Drawer.paintWords(g, "DDD: ", xTmp, yTmp + Globe.gameFontHeight / 2, 0x06);
            xTmp += BaseFuction.stringWidth2("DDD: ");
            if (dma != null && dma.length >= index) {
                Drawer.drawNumber(g, Drawer.formatPrice(dma[index][0], 2), xTmp, yTmp + Globe.gameFontHeight / 2, 0x06);
            }

            // AMA
            xTmp += Drawer.NUMBER_WIDTH * 7;
            Drawer.paintWords(g, "AMA: ", xTmp, yTmp + Globe.gameFontHeight / 2, 0xffcccc41, 0x06);
            xTmp += BaseFuction.stringWidth2("AMA: ");
            if (dma != null && dma.length >= index) {
                Drawer.paintWords(g, Drawer.formatPrice(dma[index][1], 2), xTmp, yTmp + Globe.gameFontHeight / 2, 0xffcccc41, 0x06);
            }

        } // end if
    }

    /**
     * The range covers both WR lines from the visible start to the second-to-last record. A flat
     * range draws nothing, not even the axis labels.
     */
    private void paintWR(Canvas g) {
        g.save();

        BaseFuction.setClip(x + plotLeft, y + lowerChartTop, plotWidth, lowerChartHeight, g);

        int max = 0;
        int min = Integer.MAX_VALUE;
        for (int i = offset; i < wr.length - 1; i++) {
            if (max < wr[i][0]){
                max = wr[i][0];
            }
            if (max < wr[i][1]){
                max = wr[i][1];
            }
            if (min > wr[i][0]){
                min = wr[i][0];
            }
            if (min > wr[i][1]){
                min = wr[i][1];
            }
        }
        int lenth = max - min;
        if (lenth == 0) {
            g.restore();
        } else {
            int xTmp, xTmp2, yTmp, yTmp2;
            // 指标
            for (int i = offset; i < wr.length - 1; i++) {
                xTmp = x + plotLeft + (i - offset) * klineWidth + candleCenter;
                xTmp2 = x + plotLeft + (i + 1 - offset) * klineWidth + candleCenter;
                BaseFuction.mPaint4.setColor(0xffffffff);
                yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * (wr[i][0] - min) / lenth);
                yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * (wr[i + 1][0] - min) / lenth);
                BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, g);
                // 第二条
                BaseFuction.mPaint4.setColor(0xffffff00);
                yTmp = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * (wr[i][1] - min) / lenth);
                yTmp2 = y + lowerChartTop + lowerChartHeight - (lowerChartHeight * (wr[i + 1][1] - min) / lenth);
                BaseFuction.drawLine(xTmp, yTmp, xTmp2, yTmp2, g);
            }
            g.restore();
            g.save();

            // Y轴
            BaseFuction.setClip(x, y + lowerChartTop, width - plotWidth - 2, lowerChartHeight, g);
            BaseFuction.mPaint.setColor(0xff000000);
            BaseFuction.fillRect(x + 1, y + lowerChartTop, width - plotWidth - 1, lowerChartHeight, g);
            BaseFuction.mPaint2.setARGB(255, 255, 255, 82);
            yTmp = y + lowerChartTop + 2;
            Drawer.paintWords2(g, Drawer.formatPrice(max, 2), x + plotLeft - 3, yTmp, 0x18);
            yTmp = y + lowerChartTop + lowerChartHeight - 2;
            Drawer.paintWords2(g, Drawer.format(min, 2), x + plotLeft - 3, yTmp, 0x28);
            yTmp = y + lowerChartTop + lowerChartHeight / 2 - 2;
            Drawer.paintWords2(g, Drawer.formatPrice((max + min) / 2, 2), x + plotLeft - 3, yTmp, 0x0a);

            g.restore();

            if (index == -1 || index == -100) {
                return;
            }
            int index = this.index + offset;

            // ///////////////////////////实时数据
            yTmp = y + lowerChartTop + lowerChartHeight + 5;
            xTmp = x + type_w;
            if (index < wr.length) {
                BaseFuction.mPaint.setColor(0xff000000);
                BaseFuction.fillRect(xTmp, yTmp, width, Globe.gameFontHeight, g);
                // WR1
                Drawer.paintWords(g, "WR1: ", xTmp, yTmp + Globe.gameFontHeight / 2 - 5, 0x06);
                xTmp += BaseFuction.stringWidth2("WR1: ");
                if (wr != null && wr.length >= index) {
                    Drawer.drawNumber(g, Drawer.formatPrice(wr[index][0], 2), xTmp, yTmp - 5 + Globe.gameFontHeight / 2, 0x06);
                }

                // WR2
                xTmp += Drawer.NUMBER_WIDTH * 7;
                BaseFuction.mPaint2.setARGB(255, 204, 204, 65);
                Drawer.paintWords2(g, "WR2: ", xTmp, yTmp + Globe.gameFontHeight / 2 - 5, 0x06);
                xTmp += BaseFuction.stringWidth2("WR2: ");
                if (wr != null && wr.length >= index) {
                    Drawer.paintWords2(g, Drawer.formatPrice(wr[index][1], 2), xTmp, yTmp + Globe.gameFontHeight / 2 - 5, 0x06);
                }

            } // end if
        } // end else
    }

    /**
     * 绘制布林指标线条
     *
     * @param g
     */
    private void paintBoll(Canvas g) {
        // Draws BOLL over the price pane. Band values are ×10, so max1 and min1 are scaled by 10
        // before getY1. The lines start at record 26 or at the window start and skip zero values.
        // A value row below shows MID, UPP and LOW for the crosshair record.
        g.save();

        // These local colors shadow the MA color field for the three band lines.
        int[] colors = {0xffffffff, 0xffffff00, 0xffff00ff};
        BaseFuction.setClip(x + plotLeft, y + upperChartTop, plotWidth, upperChartHeight, g);
        int x00, y00, x11, y11;
        int offset1;
        for (int n = 0; n < colors.length; n++) {
            if (data.length < 26) {
                continue;
            }
            BaseFuction.mPaint4.setColor(colors[n]);
            offset1 = Math.max(offset, 26);
            if(offset1 > boll.length || offset1 < 0){
                continue;
            }
            x00 = plotLeft + (offset1 - offset) * klineWidth + candleCenter;
            y00 = getY1(boll[offset1][n] - min1 * 10, max1 * 10 - min1 * 10);
            for (int i = offset1; i < boll.length; i++) {
                x11 = plotLeft + (i - offset) * klineWidth + candleCenter;
                y11 = getY1(boll[i][n] - min1 * 10, max1 * 10 - min1 * 10);
                if (boll[i][n] > 0) {
                    BaseFuction.drawLine(x + x00, y + y00, x + x11, y + y11, g);
                }
                x00 = x11;
                y00 = y11;
            }
        }
        g.restore();
        if (index == -1 || index == -100) {
            return;
        }
        // 画文字.
        int xTmp, yTmp;
        xTmp = x + type_w;
        yTmp = y + lowerChartTop + lowerChartHeight + 5;
        BaseFuction.mPaint.setColor(0xff000000);
        BaseFuction.fillRect(xTmp, yTmp, width, height - (lowerChartTop + lowerChartHeight), g);
        String[] str = new String[3];
        str[0] = "MID: ";
        str[1] = "UPP: ";
        str[2] = "LOW: ";

        StringBuffer sb = new StringBuffer();
        sb.append(str[0]);
        if (boll != null && boll.length >= index + offset) {
            sb.append(Drawer.formatPrice(boll[index + offset][0], 3));
        }

        p_hugetxt.setTypeface(Typeface.DEFAULT);
        p_hugetxt.setFakeBoldText(false);
        p_hugetxt.setTextSize(Drawer.NUMBER_WIDTH);

        int sw = BaseFuction.stringWidthWithSize(sb.toString(),
                Drawer.NUMBER_WIDTH);
        // Each of the three entries gets a third of the plot width minus 15. If the first entry is
        // wider than that, all three switch to the smaller font.
        int wsb = plotWidth / 3 - 15;
        if (sw >= wsb) {
            p_hugetxt.setTextSize(Globe.subMenuFontWidth);
        }
        StringBuffer sb1;

        for (int i = 0; i < 3; i++) {
            sb1 = new StringBuffer();
            p_hugetxt.setColor(colors[i]);
            sb1.append(str[i]);

            if (boll != null && boll.length >= index + offset) {
                sb1.append(Drawer.formatPrice(boll[index + offset][i], 3));
            }
            BaseFuction.drawStringWithP(sb1.toString(), xTmp, yTmp - 5 + (Globe.gameFontHeight - 2 - Drawer.NUMBER_HEIGHT >> 1), Paint.Align.LEFT, g,
                    p_hugetxt);

            xTmp += (BaseFuction.stringWidthWithSize(sb1.toString(), (int) p_hugetxt.getTextSize()) + 10);

        }

    }

    //时间
    private void paintDate(Canvas g) {
        // In portrait, with the volume pane or no crosshair, the first visible date goes at the
        // left and the newest record's date at the right. The date skips its first four digits and
        // puts a slash after the next two, so 12345678 becomes "56/78"; minute data uses
        // Functions.getDay instead. Landscape draws only the period label.
        g.save();
        BaseFuction.setClip(x, y, width, height, g);
        if (application.orientation == 0){
            if (mode == 0 || index < 0) {
                BaseFuction.mPaint2.setColor(0xffdddddd);
                String date1 = String.valueOf(data[offset][0]).substring(4);
                date1 = date1.substring(0, 2) + "/" + date1.substring(2);
                if (isMin) {
                    date1 = Functions.getDay(data[offset][0]);
                }
                Drawer.drawNumber(g, date1, x + plotLeft, y + lowerChartTop +
                        lowerChartHeight + 5, 0x11);
                String date2 =
                        String.valueOf(data[data.length - 1][0]).substring(4);
                date2 = date2.substring(0, 2) + "/" + date2.substring(2);
                if (isMin) {
                    date2 = Functions.getDay(data[data.length - 1][0]);
                }
                Drawer.drawNumber(g, date2, x + width - 2, y + lowerChartTop +
                        lowerChartHeight + 5, 0x18);
            }
        }else {
        	
        	 Drawer.paintWords(g, kname, x+ 1, y + lowerChartTop+ lowerChartHeight + 5, 0xfff39105, 0x14);
        }
        g.restore();
    }

    /**
     * Periods for the price and volume averages. Index 1 also pads getSize, and colors holds one
     * line color per entry.
     */
    private int[] avgs = {5, 10, 20, 30};

    /**
     * Draws the portrait title strip: the price with an up or down arrow on a background matching
     * its color, with the change rate and change below it. The name and code sit between the stock
     * arrows, with the session high and low under them.
     */
    private void paintTitle(Canvas g) {
          if (application.orientation != 0) {
              return;
          }
    	  String code;// 股票代码
          String name;// 股票名称
          String zf,ppp;
          boolean isHk = false;// 判断股票类型
          String szg, szdj;
          int color,color2,color3;
          if (Globe.stockCode.startsWith("HK")) {
              isHk = true;
          }
          color = Drawer.getColor3(price,closePrice);
          int y_ = y;
        	  g.save();
              BaseFuction.setClip(x, y, Globe.fullScreenWidth, titleHeight, g);

              Globe.drawable_Titlebg.setBounds(x, y, x + Globe.fullScreenWidth, y
                      + titleHeight);
              Globe.drawable_Titlebg.draw(g);

              p_hugetxt.setColor(0xffffffff);
              p_hugetxt.setFakeBoldText(true);
              p_hugetxt.setTypeface(Typeface.DEFAULT_BOLD);

              p_hugetxt.setTextSize(Globe.gameFontHeight);
              ppp = Drawer.formatPrice(price, decLen);
              zf = Drawer.formatRate2(price, closePrice);
              String zd = Drawer.formatDelta3(price, closePrice, decLen);
              int sw1, sw2, sw3;
              sw1 = BaseFuction.stringWidthWithSize(zf, Globe.stockPondFontSmall);
              sw2 = BaseFuction.stringWidthWithSize(zd,
                      Globe.stockPondFontSmall);
              // The background follows the color that Drawer.getColor3 returns for price against
              // close: one value picks gray, another picks red, and any other picks green.
              if (color == -6776680) {
                  Globe.drawable_gray.draw(g);
              } else if (color == -2293760) {
                  Globe.drawable_red.draw(g);
              } else {
                  Globe.drawable_green.draw(g);
              }
              

              int itemnum = 3;
              // Centres the arrow and price in the ww1 column. No arrow is drawn when the price
              // equals the close.
              int space = (ww1 - Globe.img_upArrow.getWidth() - 6 - BaseFuction.stringWidthWithPaint(ppp, p_hugetxt)) / 2;
              if (price > closePrice){
                  BaseFuction.drawBitmap(Globe.img_upArrow, x + 3 + space, y_ + 4 - ((Globe.img_upArrow.getHeight() - Globe.gameFontHeight) >> 1), g);
              }
              else if (price != closePrice){
                  BaseFuction.drawBitmap(Globe.img_downArrow, x + 3 + space, y_ + 4 - ((Globe.img_upArrow.getHeight() - Globe.gameFontHeight) >> 1), g);
              }
              BaseFuction.drawStringWithP(ppp, x + space + 6 + Globe.img_downArrow.getWidth(), y_ + 4, Paint.Align.LEFT, g, p_hugetxt);

              p_hugetxt.setTextSize(Globe.stockPondFontSmall);
              p_hugetxt.setColor(0xffffffff);
              itemnum = 3;
              space = (ww1 - sw1 - sw2) / itemnum; 
              int tmpx = x + 3 + space, tmpy = y_ + 4
                      + Globe.gameFontHeight + 8;
              BaseFuction.drawStringWithP(zf, tmpx, tmpy, Paint.Align.LEFT, g, p_hugetxt);
              tmpx = tmpx + sw1 + space;
              BaseFuction.drawStringWithP(zd, tmpx, tmpy, Paint.Align.LEFT, g, p_hugetxt);
              p_hugetxt.setFakeBoldText(false);
              p_hugetxt.setTypeface(Typeface.DEFAULT);
              int offy = (titleHeight - Globe.img_leftArrow.getHeight() >> 1);
              
              	//code :代码
                code = Functions.getRealCode(Globe.stockCode);
                name = Globe.stockName;
                // Non-HK names over 5 characters are cut to 5, and any name ending in "(" is cut
                // to 4. Non-HK names then get the code in parentheses.
                if (!isHk && name.length() > 5) {
                    name = name.substring(0, 5);
                }
                if (name.endsWith("(")){
                    name = name.substring(0, 4);
                }
                if (!isHk){
                    name += "(" + code + ")";
                }
                sw3 = BaseFuction.stringWidthWithPaint(name, p_hugetxt);
                int www = ww2 - (Globe.img_leftArrow.getWidth() << 1);
                space = (www - 8 - sw3) / 2;
                tmpx = x + ww1 + 4 + Globe.img_leftArrow.getWidth() + space;
                
                BaseFuction.drawStringWithP(name, tmpx, y_ + offy - (Globe.stockPondFontSmall >> 1), Paint.Align.LEFT, g, p_hugetxt);
                szg = Drawer.formatPrice(highPrice, decLen);// 最高
                szdj = Drawer.formatPrice(lowPrice, decLen);
                color2 = Drawer.getColor3(highPrice, closePrice);
                color3 = Drawer.getColor3(lowPrice, closePrice);
                int sw_tmp_m = BaseFuction.stringWidthWithSize("最高:" + szg,
                        Globe.subMenuFontWidth);

                // If the high label would take half the name column or more, a smaller font is
                // used for both the high and the low.
                if (sw_tmp_m >= (www - 16 >> 1)) {
                    p_hugetxt.setTextSize(Globe.stockPondFontMini);
                } else {
                    p_hugetxt.setTextSize(Globe.subMenuFontWidth);
                }
                tmpy = y_ + offy + Globe.img_leftArrow.getHeight()
                        - ((int) p_hugetxt.getTextSize()>>1);
                // 最高价
                tmpx = tmpx - space + 2;
                p_hugetxt.setColor(0xffffffff);
                BaseFuction.drawStringWithP("最高:", tmpx, tmpy, Paint.Align.LEFT, g, p_hugetxt);
                tmpx = tmpx + BaseFuction.stringWidthWithPaint("最高:", p_hugetxt) + 2;
                p_hugetxt.setColor(color2);
                BaseFuction.drawStringWithP(szg, tmpx, tmpy, Paint.Align.LEFT, g, p_hugetxt);
                
                // 最低价
                tmpx = recStockRight.x - 2;
                p_hugetxt.setColor(color3);
                BaseFuction.drawStringWithP(szdj, tmpx, tmpy, Paint.Align.RIGHT, g, p_hugetxt);
                tmpx = tmpx - (BaseFuction.stringWidthWithPaint(szdj, p_hugetxt) + 4);
                p_hugetxt.setColor(0xffffffff);
                BaseFuction.drawStringWithP("最低:", tmpx, tmpy, Paint.Align.RIGHT, g, p_hugetxt);
                // The save at the top of the strip is restored only here. setRect assigns both
                // rectangles, so this runs once layout has happened.
                if (recStockLeft != null && recStockRight != null) {
                    if (mKeyFouse) {
                    }
                    g.restore();
                }
           
    }

    private void paintAvgIndex(Canvas g) {
        int len = BaseFuction.stringWidth(stockName + name) + 2;
        int xTmp = len + 6;
        int price = data[data.length - 1][4];
        int color = 0xffffffff;
        if (data.length > 1) {
            int price0 = data[data.length - 2][4];
            if (price != price0) {
                if (price > price0){
                    color = 0xffff0000;
                } else{
                    color = 0xff00ff00;
                }
            }
        }
        BaseFuction.mPaint.setColor(color);
        Drawer.drawNumber(g, Drawer.formatPrice(price, decLen), x + xTmp, y + upperChartTop - 3, 0x24);
    }

    /**
     * Row labels for the detail panel. labels2 is used when cc_tag is 1 and has one more row.
     */
    String[] labels = {"时", "开", "高", "低", "收", "量", "额", "幅", "换"};
    String[] labels2 = {"时", "开", "高", "低", "收", "量", "幅", "持", "增", "增量"};
    /**
     * Line color for each avgs entry.
     */
    private int[] colors = {0xffffffff, 0xffffff00, 0xffff00ff, 0xff00ff00};
    /**
     * Left offset of the indicator value row, set by setRect.
     */
    public int type_w = 0;
    private int ww1, ww2, ww3, ww4, ww5;

    /**
     * Draws the left-column panel for the crosshair record: date, prices and volume, then either
     * amount, change rate and turnover (cc_tag 0) or change, open interest, its change and the
     * volume change (cc_tag 1). It clears delayTime when there is no crosshair and otherwise
     * lowers it by one per frame.
     */
    private void paintDetailMsg(Canvas g) {
        if (delayTime > 0 && avgPrice != null) {
            int row = labels.length;
            String[] lab = labels;
            if (cc_tag == 1) {
                row = labels2.length;
                lab = labels2;
            }
            String[] texts = new String[row];
            int[] colorDetail = new int[row];

            if (index == -1 || index == -100) {
                delayTime = 0;
                return;
            }
            int index = this.index + offset;

            if (index > avgPrice.length - 1) {
                index = avgPrice.length - 1;
            }
            if (index < 0 || index >= data.length) {
                return;
            }

            // The date text drops its first two digits. Minute data shows days[index] from
            // character 5 onward.
            texts[0] = String.valueOf(data[index][0]);
            texts[0] = texts[0].substring(2, texts[0].length());
            if (isMin) {
                texts[0] = days[index];
                texts[0] = texts[0].substring(5, texts[0].length());
            }
            texts[1] = Drawer.formatPrice(data[index][1], decLen);
            texts[2] = Drawer.formatPrice(data[index][2], decLen);
            texts[3] = Drawer.formatPrice(data[index][3], decLen);
            texts[4] = Drawer.formatPrice(data[index][4], decLen);
            texts[5] = String.valueOf(volData[index]);
            colorDetail[0] = -1;
            // Price colors compare against the previous close, or against the open for the first
            // record, as getColor does.
            colorDetail[1] = getColor(index, 1);
            colorDetail[2] = getColor(index, 2);
            colorDetail[3] = getColor(index, 3);
            colorDetail[4] = getColor(index, 4);
            colorDetail[5] = -256;

            if (cc_tag == 0) {
            	//金额
                if (data[index][6] == 0){
                    texts[6] = "-";
                }else{

                    // Column 6 holds the amount divided by 100, and the text appends six zeros to
                    // it.
                    texts[6] = data[index][6] + "000000";
                }
                colorDetail[6] = -16711681;
                //幅
                if (index > 0) {
                    texts[7] = Drawer.formatRate(data[index][4],
                            data[index - 1][4]);
                    colorDetail[7] = Drawer.getColor(data[index][4],
                            data[index - 1][4]);
                } else {
                    texts[7] = "";
                    colorDetail[7] = 0;
                }
                //换
                if (totalVol != 0){
                    // The turnover text is Drawer.formatRate of volume plus totalVol against
                    // totalVol.
                    texts[8] = Drawer.formatRate((int) volData[index] + totalVol, totalVol);
                    colorDetail[8] = -1;
                }
                else{
                    texts[8] = "-";
                    colorDetail[8] = -1;
                }
            } else {
                //幅
                if (index > 0) {
                    texts[6] = Drawer.formatDelta(data[index][4],
                            data[index - 1][4], decLen);
                    colorDetail[6] = Drawer.getColor(data[index][4],
                            data[index - 1][4]);
                } else {
                    texts[6] = "";
                    colorDetail[6] = 0;
                }
                //持
                texts[7] = String.valueOf(data[index][7]);
                colorDetail[7] = -1;

                // Open-interest change from the previous record, 0 for the first record.
                int zc;
                if (index == 0) {
                    zc = 0;
                } else {
                    zc = (data[index][7] - data[index - 1][7]);
                }

                //增仓
                texts[8] = String.valueOf(zc);
                colorDetail[8] = Drawer.getColor(zc);
                //增量
                long l;
                if (index == 0) {
                    l = 0;
                } else {
                    l = (volData[index] - volData[index - 1]);
                }
                texts[9] = String.valueOf(l);
                colorDetail[9] = Drawer.getColor((int) l);
            }

            // Rows are spaced evenly over the panel height. For example, hh 500, NUMBER_HEIGHT 16
            // and 9 rows give space = (500 - 144) / 10 = 35.
            int hh = height - upperChartTop - 2 - Drawer.NUMBER_HEIGHT - 5, space = (hh - Drawer.NUMBER_HEIGHT * texts.length)
                    / (texts.length + 1);
            BaseFuction.fillRect(x + 1, y + upperChartTop + 1, plotLeft - 2, hh, 0xff000000, g);

            int offy = y + upperChartTop + 1 + space;
            for (int i = 0; i < texts.length; i++) {
                // Volume (row 5) and, when cc_tag is 0, amount (row 6) can be long. Values of 7 to
                // 9 digits switch to 万 and values of 10 or more to 亿, both shortened by
                // StringToBill.
                if (!(i == 5 || (i == 6 && cc_tag == 0))) {

                    paint.setColor(0xffffffff);
                    paintWords(g, lab[i], x + 1, offy + 1, 0x14);

                    paint.setColor(colorDetail[i]);
                    paintWords(g, texts[i], x + plotLeft - 2, offy + 1, 0x18);
                    offy += Drawer.NUMBER_HEIGHT + space;
                } else {

                	//量金额
                    paint.setColor(0xffffffff);
                    paintWords(g, lab[i], x + 1, offy + 1, 0x14);

                    if (texts[i].length() < 7) {

                        paint.setColor(colorDetail[i]);
                        paintWords(g, texts[i], x + plotLeft - 1, offy + 1,
                                0x18);
                    } else {
                        if (texts[i].length() < 10) {
                            paint.setColor(0xffffffff);
                            paintWords(g, "万", plotLeft - 2 - Drawer.NUMBER_HEIGHT
                                            - x, offy + 1 - 2,
                                    0x14);
                            paint.setColor(colorDetail[i]);
                            paintWords(g, StringToBill(texts[i]), plotLeft - 2
                                    - Drawer.NUMBER_HEIGHT - x, offy + 1, 0x18);
                        } else {
                            paint.setColor(0xffffffff);
                            paintWords(g, "亿", plotLeft - 2 - Drawer.NUMBER_HEIGHT
                                            - x, offy + 1 - 2,
                                    0x14);
                            paint.setColor(colorDetail[i]);
                            paintWords(g, StringToBill(texts[i]), plotLeft - 2
                                    - Drawer.NUMBER_HEIGHT - x, offy + 1, 0x18);
                        }
                    }
                    offy += Drawer.NUMBER_HEIGHT + space;
                }
            } // end for
            // Starting from Integer.MAX_VALUE, the panel stays until a key or tap sets delayTime
            // to 0.
            delayTime--;
            if (delayTime < 0) {
                delayTime = 0;
            }
        }
    }

    /**
     * Static paint shared by paintWords across instances; paintDetailMsg sets its color before
     * each call.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static String kname="日K线";

    /**
     * Draws n against an anchor. Bit 0x8 right-aligns, otherwise bit 0x1 centres horizontally; bit
     * 0x20 lifts the text by one NUMBER_HEIGHT, otherwise bit 0x2 lifts it by half. Other bits
     * have no effect, so 0x18 is right-aligned and 0x14 left-aligned. The text baseline sits 12
     * pixels below y.
     */
    public static void paintWords(Canvas g, String n, int x, int y, int anchor) {
        int w = BaseFuction.stringWidth2(n);
        if ((anchor & 0x8) != 0) {// right
            x -= w;
        } else if ((anchor & 0x1) != 0) {// hcenter
            x -= w / 2;
        }
        if ((anchor & 0x20) != 0) {// bottom
            y -= Drawer.NUMBER_HEIGHT;
        } else if ((anchor & 0x2) != 0) {// vcenter
            y -= Drawer.NUMBER_HEIGHT / 2;
        }
        String s = n == null ? "--" : n;
        paint.setTextSize(Drawer.NUMBER_WIDTH);
        paint.setTextAlign(Paint.Align.LEFT);
        g.drawText(s, x, y + 12, paint);
    }

    /**
     * Keeps about four significant characters. Under 10 digits a point goes before the last 4
     * digits, otherwise before the last 8; then the first 5 characters are kept, dropping a
     * trailing point. For example, "12345678" gives "1234", "1234567" gives "123.4" and
     * "1234567890" gives "12.34". It needs at least 4 characters, and the callers here pass 7 or
     * more.
     */
    private String StringToBill(String data) {

        String s, s1, s2, s3;

        s = data.trim();
        int length = s.length();
        if (length < 10) {
            StringBuffer sb = new StringBuffer();
            sb.append(s.substring(0, length - 4)).append(".").append(
                    s.substring(length - 4, length));
            s2 = sb.toString();
            StringBuffer sb1 = new StringBuffer();
            sb1.append(s2.substring(0, 5));
            s3 = sb1.toString();
            if (s3.charAt(4) == '.') {
                sb1 = new StringBuffer();
                sb1.append(s3.substring(0, 4));
            }
            s1 = sb1.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(s.substring(0, length - 8)).append(".").append(
                    s.substring(length - 8, length));
            s2 = sb.toString();
            StringBuffer sb1 = new StringBuffer();
            sb1.append(s2.substring(0, 5));
            s3 = sb1.toString();
            if (s3.charAt(4) == '.') {
                sb1 = new StringBuffer();
                sb1.append(s3.substring(0, 4));
            }
            s1 = sb1.toString();
        }
        return s1;
    }

    /**
     * Color of column c of record i against the previous close, or against the record's own open
     * for the first record.
     */
    private int getColor(int i, int c) {
        if (0 == i){
            return Drawer.getColor(data[i][c], data[i][1]);
        }
        else{
            return Drawer.getColor(data[i][c], data[i - 1][4]);
        }

    }

    /**
     * Maps v in 0..m onto the price pane, with 0 at the bottom row and m at the top. For example,
     * upperChartTop 60, upperChartHeight 346, v 2 and m 4 give 60 + 345 - 172 = 233. Rows above
     * the pane are clamped to one below its top; rows below it are not clamped.
     */
    private int getY1(int v, int m) {
        int yy = upperChartTop + upperChartHeight - 1 - (upperChartHeight - 1) * v / m;
        if (yy < upperChartTop + 1) {
            yy = upperChartTop + 1;
        }
        return yy;
    }

    /**
     * Same mapping for the lower pane, without clamping. m comes from max2, which paintScale keeps
     * at 2 or more.
     */
    private int getY2(long v, long m) {
        int yy = lowerChartTop + lowerChartHeight - 1 - (int) ((lowerChartHeight - 1) * v / m);
        return yy;
    }

    /**
     * Visible slot count plus avgs[1] - 1 extra slots, so the default width gives 36 + 9 = 45.
     */
    public int getSize() {
        return plotWidth / klineWidth + avgs[1] - 1;
    }

    public int getMaxSize() {
        return 150;
    }

    /**
     * Direction 5 moves one record toward newer data when the window is not at the end. Direction
     * 6 moves one record toward older data; at the start it asks the screen for older records
     * instead and blocks further moves until setData clears isReadData.
     */
    public void moveScreen(int direct) {
        if (!isReadData) {
            if (direct == 5) {
                if (offset + size < data.length){
                    offset++;
                }
            } else if (direct == 6) {
                if (offset > 0){
                    offset--;
                }
                else{
                    isReadData = true;
                    ((KlineScreen) application).goToNextKline(5);
                }
            }
        }
    }

    /**
     * Clamps a slot index into the window. eid is the last usable slot, min(size, records) - 1, so
     * 120 records and size 36 give eid 35. A slot past eid clamps to it and scrolls one record
     * newer if possible, and a slot below 0 clamps to 0 and scrolls one record older. -100 hides
     * the panel but is still stored.
     */
    private void setIndex(int _index) {
        if (data == null || data.length == 0) {
            return;
        }
        // This local offset is where the window would start if it ended at the newest record; it
        // is used only to compute eid.
        int offset = Math.max(0, data.length - size);
        final int eid = data.length - offset - 1;
        if (_index == -100) {
            delayTime = 0;
        } else if (_index > eid) {
            _index = eid;
            if (this.offset + size < data.length){
                this.offset++;
            }
        } else if (_index < 0) {
            _index = 0;
            if (this.offset > 0){
                this.offset--;
            }
        }
        index = _index;
    }

    public void setDelayTime(int t) {
        delayTime = t;
    }

    public int getDelayTime() {
        return delayTime;
    }

    /**
     * onDraw then paints only the frame, and the next setData starts a new series.
     */
    public void cleanData() {
        data = null;
        index = -1;
    }

    /**
     * Widens the slots by 2, up to 14, and shifts offset by the drop in size so the window keeps
     * its right end. For example, plotWidth 436 goes from 36 slots at width 12 to 31 at width 14,
     * so offset grows by 5. setIndex(149) then puts the crosshair on the last slot. Because 149 is
     * above eid, it also scrolls one record newer when the window is not at the end.
     */
    public void CtrlFlingUp() {
        int oldsize, oldoffset, tmp, d;
        oldsize = size;
        oldoffset = offset;
        index = -1;
        if (klineWidth < 14){
            klineWidth = klineWidth + 2;
        }

        size = plotWidth / klineWidth;
        candleCenter = klineWidth / 2 - 1;
        tmp = oldsize - size;
        offset = oldoffset + tmp;
        d = Math.max(0, data.length - size);
        if (offset < 0){
            offset = 0;
        }
        else if (offset > d){
            offset = d;
        }
        setIndex(149);
    }

    /**
     * Narrows the slots by 2 while the width is above 3, so from 12 it goes down to 2. offset
     * moves back by the gain in size to keep the right end, is then clamped, and the crosshair is
     * put on the last slot as in CtrlFlingUp.
     */
    public void CtrlFlingDown() {
        int oldsize, oldoffset, tmp, d;
        oldsize = size;
        oldoffset = offset;
        index = -1;
        if (klineWidth > 3){
            klineWidth = klineWidth - 2;
        }

        size = plotWidth / klineWidth;
        candleCenter = klineWidth / 2 - 1;
        tmp = oldsize - size;
        offset = oldoffset + tmp;
        d = Math.max(0, data.length - size);
        if (offset < 0){
            offset = 0;
        }
        else if (offset > d){
            offset = d;
        }
        setIndex(149);
    }

    /**
     * Pages one screen toward newer records, stopping when the window reaches the newest record.
     */
    public void CtrlFlingLeft(){
        int eid = Math.max(0, data.length - size);
        offset = offset + size;
        if (offset >= eid){
            offset = eid;
        }
    }

    /**
     * Pages one screen toward older records. If the window is already at the start, it asks the
     * screen for older data instead.
     */
    public void CtrlFlingRight(){
        if (offset == 0){
            ((KlineScreen) application).goToNextKline(5);
        }
        else{
            offset = offset - size;
            if (offset < 0){
                offset = 0;
            }
        }
    }

    /**
     * The crosshair hint toast shows once, and shows again after the back key clears the
     * crosshair.
     */
    private boolean showToast = true;

    /**
     * The left and right D-pad keys move the crosshair by one slot through setIndex.
     */
    @Override
    public void onPressed(int keyCode) {
        if (data == null){
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            setIndex(index - 1);
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            setIndex(index + 1);
        }
    }

    /**
     * In title mode only the stock arrows react. Otherwise the landscape buttons swallow taps, the
     * arrows switch stock, a tap in the lower pane cycles its indicator, a tap in the price pane
     * sets the crosshair slot, and any other tap hides the crosshair.
     */
    @Override
    public void onPointerPressed(int x, int y) {
        if (mode == MODE_TITLE) {
            if (recStockLeft != null && recStockLeft.contains(x, y)) {
                ((KlineScreen) application).goToNextStock(1);
            } else if (recStockRight != null && recStockRight.contains(x, y)) {
                ((KlineScreen) application).goToNextStock(0);
            }
            return;
        }
        if ((recBtn3 != null && recBtn3.contains(x, y)) || (recBtn4 != null && recBtn4.contains(x, y))) {
            return;
        }
        if (recStockLeft != null && recStockLeft.contains(x, y)) {
            ((KlineScreen) application).goToNextStock(1);
        } else if (recStockRight != null && recStockRight.contains(x, y)) {
            ((KlineScreen) application).goToNextStock(0);
        } else if (recKLine.contains(x, y)) {
            //画K线的范围
            if (recVol.contains(x, y)) {
                // 点击副图区域时循环切换副图指标（0~8为常规指标，9~13为DDX、DDY、DDZ、SUPL、BS点）
                if (mode <= 8) {
                    // Cycles through 0 to 8, so 8 becomes 0, and tells the screen the new mode
                    // plus 5. The submenu index is synced only when submenu 3 is open.
                    mode = (++mode) % 9;
                    if (((KlineScreen) application).getSubMenuId() == 3) {
                        ((KlineScreen) application).setSubMenuIndex(mode);
                    }
                    ((KlineScreen) application).setDDE(mode + 5);
                } else if (mode >= 9) {
                    // Cycles through 9 to 13 and back to 9, reporting the result as 0 to 4. The
                    // submenu index is synced only when submenu 2 is open.
                    int tmp = mode + 1;
                    if (tmp > 13) {
                        tmp = 9;
                    }
                    if (((KlineScreen) application).getSubMenuId() == 2) {
                        ((KlineScreen) application).setSubMenuIndex(tmp - 9);
                    }
                    ((KlineScreen) application).setDDE(tmp - 9);
                    mode = tmp;
                }
            } else {
                // The slot is the tap's distance from plotLeft divided by the slot width; for
                // example, 100 - 43 = 57 divided by 12 gives 4.
                setIndex((x - plotLeft) / klineWidth);
            }
           
        } // end else if
        else {
            delayTime = 0;
            index = -1;
        }
    }

    @Override
    public void onPointerReleased(int x, int y) {
    }

    /**
     * Dragging inside the chart panes moves the crosshair. Dragging elsewhere inside the control
     * hides the panel but keeps index.
     */
    @Override
    public void onPointerDragged(int x, int y) {
        if (mode == MODE_TITLE) {
            return;
        }
        if (rect.contains(x, y)) {
            if (recKLine.contains(x, y)) {
                setIndex((x - plotLeft) / klineWidth);
            } else {
                delayTime = 0;
            }
        }
    }

    /**
     * A long press on one area scrolls one record older, and on the other one record newer.
     */
    @Override
    public void onLongPress(int x, int y) {
        if (recJia.contains(x, y)) {
            moveScreen(6);
        } else if (recJian.contains(x, y)) {
            moveScreen(5);
        }
    }

    /**
     * Returns the held array itself, so changes made by a caller show up on the next draw.
     */
    public int[][] getDDX() {
        return ddx;
    }

    public int[][] getDDY() {
        return ddy;
    }

    public int[][] getDDZ() {
        return ddz;
    }

    public int[] getSUPL() {
        return supl;
    }

    public int[][] getBS() {
        return bs;
    }

    /**
     * Drops the reference to the tip bitmap.
     */
    @Override
    public void cleanUp() {
        tip = null;
    }


    //////////////////////////////////////////////

    /**
     * 控件激活焦点；<br>
     * 当KEY事件触发的时候影响画面；<br>
     * 焦点默认未激活；<br>
     */
    private boolean mKeyFouse = false;
    /**
     * 焦点控件的位置；<br>
     * 默认是0；<br>
     */
    private int mKeyIndex = 0;
	/**
	 * Frames left for the tip; onDraw lowers it by one each time it draws the tip.
	 */
	private int delayTime2 = 30;
	/**
	 * Adjustment label chosen by setData for non-minute data.
	 */
	private String btn3_name; // 复权字符串

	/**
	 * 设置激活焦点；<br>
	 * 当画面里面有KEY焦点的时候调用该方法；<br>
	 * 会设置焦点状态，并将位置置于0。<br>
	 * 
	 * @param fouse 是否激活焦点
	 */
	public void setmKeyFouse(boolean fouse) {
		mKeyFouse = fouse;
		mKeyIndex = 0;
	}

	/**
	 * KEY事件；
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case 4:
		case 27:
			if (delayTime != 0) {
				delayTime = 0;
				showToast = true;
				return true;
			}
			return false;
		case 13:
		case 66:
			// Enter is consumed for focus items 0, 2, 3, 5 and 6. Item 1 and any other item go to
			// the parent handler.
			switch (mKeyIndex) {
			case 0:
				return true;
			case 1:
				return super.onKeyDown(keyCode, event);
			case 2:
				return true;
			case 3:
				return true;
			case 5:
				return true;
			case 6:
				return true;
			default:
				return super.onKeyDown(keyCode, event);
			}
		case 19:
		case 38: {
			if (!Globe.isPopup){
                if (delayTime != 0) {
                    timeMark = delayTime;
                    CtrlFlingUp();
                }
                else{
                    ((KlineScreen) application).goToNextStock(1);
                }
            }
            return true;
		}
		case 20:
		case 40: {
			if (!Globe.isPopup){
                if (delayTime != 0) {
                    timeMark = delayTime;
                    CtrlFlingDown();
                }
                else{
                    ((KlineScreen) application).goToNextStock(0);
                }
            }
            return true;
		}
		case 21:
		case 37: {
			// At slot 0 the left key scrolls older instead of moving. Otherwise the first press
			// shows the hint toast, the crosshair moves, and delayTime is set to Integer.MAX_VALUE
			// so the panel stays.
			if (index == 0) {
				moveScreen(6);
			} else {
                if (showToast) {
                    ((KlineScreen) application).initToast("提示：方向上键放大，下键缩小，返回键关闭十字光标");
                    showToast = false;
                }
				setIndex(index - 1);
				delayTime = Integer.MAX_VALUE;
			}
		}
			return true;
		case 22:
		case 39: {
			// With no crosshair (index -1) or at index 150, the right key scrolls one record newer
			// instead of moving the crosshair.
			if (index == -1 || index == 150) {
				moveScreen(5);
			} else {
                if (showToast) {
                    ((KlineScreen) application).initToast("提示：方向上键放大，下键缩小，返回键关闭十字光标");
                    showToast = false;
                }
				setIndex(index + 1);
				delayTime = Integer.MAX_VALUE;
			}
		}
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
