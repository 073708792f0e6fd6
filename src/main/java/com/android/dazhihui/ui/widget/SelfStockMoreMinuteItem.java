/*
 * Shows one stock as a clickable row: a quote header plus an intraday minute price chart and
 * volume chart, all fed by three protocol requests sent through a RequestAdapter. Callers set the
 * code with setSotckInfo and then call show(), which sends 2965 once, makes 2955 the adapter's
 * repeating request and starts a Handler loop that resends 2942. handleResponse routes replies by
 * protocol id: 2955 fills StockState and the previous close, and 2942 merges minute rows into
 * m2942Data, rebuilds the per-minute arrays, pushes them into both chart widgets and then sends
 * 2965, whose per-minute bytes are merged into mHsZdNum. stop() and destory() cancel both
 * repeating paths and unregister the market dispatch listener. When a market dispatch finishes,
 * 2955 is resent, and if the loop is running the minute data is cleared and reloaded from point 0.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Vector;

/**
 * Implements both listener interfaces so that adapter callbacks land in handleResponse, while the
 * request methods at the end only delegate to mRequestAdapter.
 */
public class SelfStockMoreMinuteItem extends RelativeLayout implements ResponseListener2,IRequestAdapterListener {

    /**
     * Sends, repeats and dispatches every request made here; the anonymous subclass built in the
     * constructor forwards its three callbacks back to this view.
     */
    protected RequestAdapter mRequestAdapter;
    private Context mContext;
    private LinearLayout mRootView;
    private LinearLayout mRightContainer;
    private SelfStockMoreMinuteTradeVolumeView mMinuteDeals;
    private SelfStockMoreMinutePriceWidget mMinutePrice;
    private TextView mTvStockName;
    private DzhNewTffTextView mTvStockPrice;
    private DzhNewTffTextView mTvStockZfMoney;
    private DzhNewTffTextView mTvStockZfPer;
    private DzhNewTffTextView mTvStockzg;
    private DzhNewTffTextView mTvStockzd;
    private DzhNewTffTextView mTvStockjk;
    private DzhNewTffTextView mTvStockzs;
    private TextView mTvStockzgName;
    private TextView mTvStockzdName;
    private TextView mTvStockjkName;
    private TextView mTvStockzsName;

    /**
     * Previous close from the last 2955 reply; clearData sets it to -1, which getMaxAndMinValue
     * reads as "no quote yet" and then skips scaling.
     */
    private int mClosePrice;
    /**
     * Copy of struct.latestPrice; only getColorForIndex reads it.
     */
    private int latestPrice;
    /**
     * HHMM start of the first trading segment, taken from the first flagged 2942 reply and passed
     * to the price widget.
     */
    private int firstOpen;
    /**
     * HHMM end of the last trading segment, from the same reply as firstOpen.
     */
    private int latestClose;

    //2955返回的行情数据
    private StockState struct = new StockState();

    /**
     * Latest 2955 quote fields; every price here is passed with decLen to Drawer.formatPrice for
     * display.
     */
    public class StockState {
        //股票代码
        public String code;
        public String name; // 股票名称
        public int type; // 股票类型
        public int prevClose; // 昨收
        public int open; // 开盘
        public int latestPrice; // 最新价
        /**
         * Starts at the int extremes so Math.max and Math.min in getMaxAndMinValue leave the chart
         * range unchanged until a real high and low arrive.
         */
        public int high = Integer.MIN_VALUE; // 最高价
        public int low = Integer.MAX_VALUE; // 最低价
        public int turnover; // 成交额
        public int decLen; // 价格小数位
    }

    //分时相关
    private Vector<String> mCodeVec = new Vector<String>();
    private String mCode = null;
    /**
     * Handler delay in milliseconds between 2942 sends while fewer than m2942TotalPoint points
     * have arrived.
     */
    private static final int REFRESH_2942_TIME = 5000;// 默认请求间隔时间
    /**
     * Period handed to the adapter for repeating the 2955 request.
     */
    private static final int REFRESH_2955_TIME = 4000;
    /**
     * Gate for the 2942 loop: sendAutoRequest does nothing while it is false, and the market
     * dispatch listener restarts minute data only while it is true.
     */
    private boolean mRequestStart;
    /**
     * Slower 2942 delay used once the point count has reached m2942TotalPoint.
     */
    private static final long MSG_2942_PERIOD = 15000L;
    /**
     * Slot count of the minute series; 241 until a flagged 2942 reply computes it from the trading
     * segments.
     */
    private int m2942TotalPoint = 241;
    private int mDecLen = 2;
    /**
     * Sentinel start values (int min for the max, int max for the min), so the first compared
     * price always replaces them.
     */
    private int mPriceMax = 0x80000000;
    private int mPriceMin = 0x7FFFFFFF;
    /**
     * Point count last reported by the server; written into each 2942 and 2965 request and used as
     * the 2965 tag, where 0 marks a first reply.
     */
    private int m2942CurrentPoint;
    private int[] mDataAveragePrice;
    private int[] mDataZxj;
    private long[] mDataMinuteVolumes;
    private int[] mDataTimes;
    private long[] mDataVolumes;
    /**
     * Merged minute rows: [0] time, [1] price, [2] average, [3] volume, and [4] only when the
     * reply type is 1; rows stay null until filled.
     */
    private int[][] m2942Data;
    /**
     * Number of leading rows of m2942Data that hold data; the derived arrays are rebuilt up to
     * this length.
     */
    private int m2942DataLength;
    /**
     * Row where the last 2942 batch was merged; parse2965Data reuses it as the position for
     * non-first 2965 data.
     */
    private int offset;
    private ColorScheme mLookface;
    private int[] mDataCj;
    /**
     * Per-minute byte values from 2965 replies, created and grown by getHsZdNum and handed to the
     * price widget.
     */
    private int[] mHsZdNum;
    /**
     * Latest 2955 request; handleResponse compares by identity, so replies to older 2955 requests
     * are ignored.
     */
    private ProtocolPacket m2955Request;
    private ProtocolPacket m2942Request;
    private ProtocolPacket m2965Request;

    public SelfStockMoreMinuteItem(Context context) {
        this(context, null);
    }

    public SelfStockMoreMinuteItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The adapter must exist before init, since later calls such as show() and stop() rely on it;
     * init inflates the layout and binds views.
     */
    public SelfStockMoreMinuteItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mLookface = AppSettings2.getInstance().getLookFace();
        mRequestAdapter = new RequestAdapter() {
            @Override
            public void handleResponseEx(Request2 request, Response2 response) {
                SelfStockMoreMinuteItem.this.handleResponse(request, response);
            }

            @Override
            public void netExceptionEx(Request2 request, Exception exception) {
                SelfStockMoreMinuteItem.this.netException(request, exception);
            }

            @Override
            public void handleTimeoutEx(Request2 request) {
                SelfStockMoreMinuteItem.this.handleTimeout(request);
            }
        };
        init();
    }


    /**
     * Inflation must come before initView, and initView before initData, because clearData calls
     * into the chart widgets that findViewById returns.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.item_selfstock_more_layout, this);
        initView();
        initData();
        initListener();
        changeLookFace(mLookface);
    }

    /**
     * Builds a StockVo from the current struct; before any 2955 reply arrives, its name and code
     * are still null.
     */
    private void initListener() {
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (struct != null) {
                    StockVo stock = new StockVo(struct.name, struct.code, struct.type, false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", stock);
                    LinkageJumpUtil.gotoStockChart(mContext, stock,bundle);
                }
            }
        });
    }

    private void initView() {
        mRootView = (LinearLayout)findViewById(R.id.rootView);
        mRightContainer = (LinearLayout) findViewById(R.id.right_container);
        mTvStockName = (TextView) findViewById(R.id.stock_name);
        mTvStockPrice = (DzhNewTffTextView) findViewById(R.id.stock_price);
        mTvStockZfMoney = (DzhNewTffTextView) findViewById(R.id.stock_zf_money);
        mTvStockZfPer = (DzhNewTffTextView) findViewById(R.id.stock_zf_per);
        mTvStockzg = (DzhNewTffTextView) findViewById(R.id.stock_zg);
        mTvStockzd = (DzhNewTffTextView) findViewById(R.id.stock_zd);
        mTvStockjk = (DzhNewTffTextView) findViewById(R.id.stock_jk);
        mTvStockzs = (DzhNewTffTextView) findViewById(R.id.stock_zs);
        mTvStockzgName = (TextView) findViewById(R.id.stock_zg_name);
        mTvStockzdName = (TextView) findViewById(R.id.stock_zd_name);
        mTvStockjkName = (TextView) findViewById(R.id.stock_jk_name);
        mTvStockzsName = (TextView) findViewById(R.id.stock_zs_name);
        mMinutePrice = (SelfStockMoreMinutePriceWidget) findViewById(R.id.minute_price);
        mMinuteDeals = (SelfStockMoreMinuteTradeVolumeView) findViewById(R.id.minute_deals);
    }

    /**
     * The listener resends 2955 as a new request object; it clears data before restarting the
     * loop, so minute points are requested again from 0.
     */
    private void initData() {
        clearData();
        mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                send2955AutoRequest();
                if (mRequestStart) {
                    clearData();
                    startSendAutoRequest();
                }
            }
        };
    }

    /**
     * Stops first so the listener is not added twice and no stale Handler message remains. After
     * setSotckInfo the point count is 0, so the 2965 sent here is tagged as a first request.
     */
    public void show() {
        stop();
        resume();
        send2965Request();
        send2955AutoRequest();
        startSendAutoRequest();
    }

    /**
     * Restarts only the adapter's repeat period and the listener registration; the 2942 loop is
     * restarted by show() or by the listener.
     */
    public void resume() {
        mRequestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
    }

    /**
     * Differs from destory only in calling adapter.stop instead of adapter.destory; both clear the
     * loop flag and pending messages.
     */
    public void stop() {
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
        mRequestAdapter.stop();
        stopAutoRequest();
    }

    public void destory() {
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
        mRequestAdapter.destory();
        stopAutoRequest();
    }

    /**
     * The flag must be set before sendAutoRequest, which checks it; removing message 0 first keeps
     * a single pending tick.
     */
    private void startSendAutoRequest() {
        mRequestStart = true;
        mHandler.removeMessages(0);
        sendAutoRequest();
    }

    private void stopAutoRequest() {
        mRequestStart = false;
        mHandler.removeMessages(0);
    }

    /**
     * Sends 2942 and then schedules the next tick. The branch reads m2942CurrentPoint before this
     * request's reply arrives, so it reflects the previous reply: for example, 120 of 241 points
     * gives a 5 s delay, and 241 of 241 gives 15 s.
     */
    private void sendAutoRequest() {
        if (mRequestStart) {
            send2942Request();
            if (m2942CurrentPoint < m2942TotalPoint) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, REFRESH_2942_TIME);
            } else {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, MSG_2942_PERIOD);
            }
        }

    }

    /**
     * Fills the header from struct. The name is set before the -1 check, so it still shows when
     * the quote is not ready.
     */
    private void updateView() {
        mTvStockName.setText(struct.name);
        //昨收为-1时不更新行情
        if(struct.prevClose==-1){
            return;
        }
        //最新价与昨收均为0时显示0
        if (struct.latestPrice == 0 && struct.prevClose == 0) {
            mTvStockPrice.setText("0000.00");
        } else {
            // Trims one trailing digit from long decimal results; for example, "12345.678" (length
            // 9, three decimals) becomes "12345.67", while "12.34" is left alone.
            String stockPrice = Drawer.formatPrice(struct.latestPrice, struct.decLen);
            if(stockPrice.contains(".") && stockPrice.length() >= 8 &&
                    stockPrice.split("\\.")[1].length() > 1){
                stockPrice = stockPrice.substring(0, stockPrice.length() - 1);
            }
            mTvStockPrice.setText(stockPrice);
        }

        //根据价格长度设置大小，解决溢出问题----start
        int textSize = getResources().getDimensionPixelSize(R.dimen.font24);
        // An UNSPECIFIED spec measures the text at its natural width. The loop then lowers the
        // size by one each pass until it fits the current width of mRightContainer.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mTvStockPrice.measure(spec, spec);
        int width = mTvStockPrice.getMeasuredWidth();
        int realWidth = mRightContainer.getWidth();
        while (width > realWidth) {
            mTvStockPrice.setTextSize(--textSize);
            mTvStockPrice.measure(spec, spec);
            width = mTvStockPrice.getMeasuredWidth();
        }
        //根据价格长度设置大小，解决溢出问题----end


        //涨跌额
        String upAndDown = "";
        // "+" is added only when the price is above the previous close; for equal or lower prices
        // the formatter output is used unchanged.
        if (struct.latestPrice == 0 && struct.prevClose == 0) {
            upAndDown = "00.00";
        } else {
            if (struct.latestPrice > struct.prevClose) {
                upAndDown = "+" + Drawer.formatDelta(struct.latestPrice, struct.prevClose, struct.decLen);
            } else {
                upAndDown = Drawer.formatDelta(struct.latestPrice, struct.prevClose, struct.decLen);
            }
        }
        mTvStockZfMoney.setText(upAndDown);
        //涨跌幅
        String qoqBeforeRate = "";
        if (struct.latestPrice == 0 && struct.prevClose == 0) {
            qoqBeforeRate = "0.00%";
        } else {
            if (struct.latestPrice > struct.prevClose) {
                qoqBeforeRate = "+" + Drawer.formatRate(struct.latestPrice, struct.prevClose);
            } else {
                qoqBeforeRate = Drawer.formatRate(struct.latestPrice, struct.prevClose);
            }
        }
        mTvStockZfPer.setText(qoqBeforeRate);


        //根据价格长度设置大小，解决溢出问题----start
        int textSize2 = getResources().getDimensionPixelSize(R.dimen.font13);
        mTvStockZfMoney.measure(spec, spec);
        mTvStockZfPer.measure(spec, spec);
        int width2 = mTvStockZfMoney.getMeasuredWidth() + mTvStockZfPer.getMeasuredWidth();
        while (width2 > realWidth) {
            mTvStockZfMoney.setTextSize(--textSize2);
            mTvStockZfPer.setTextSize(textSize2);
            mTvStockZfMoney.measure(spec, spec);
            mTvStockZfPer.measure(spec, spec);
            width2 = mTvStockZfMoney.getMeasuredWidth() + mTvStockZfPer.getMeasuredWidth();
        }
        //根据价格长度设置大小，解决溢出问题----end

        //显示最高
        mTvStockzgName.setVisibility(View.VISIBLE);
        String zgStr = Drawer.formatPrice(struct.high, struct.decLen);
        mTvStockzg.setText(zgStr);

        //显示最低
        mTvStockzdName.setVisibility(View.VISIBLE);
        String zdStr = Drawer.formatPrice(struct.low, struct.decLen);
        mTvStockzd.setText(zdStr);

        //显示今开
        String jkStr = Drawer.formatPrice(struct.open, struct.decLen);
        mTvStockjkName.setVisibility(View.VISIBLE);
        mTvStockjk.setText(jkStr);

        //显示昨收
        String prevClose = Drawer.formatPrice(struct.prevClose, struct.decLen);
        mTvStockzsName.setVisibility(View.VISIBLE);
        mTvStockzs.setText(prevClose);
        // Recolors the header because the price colour depends on the latestPrice just copied from
        // struct.
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }


    /**
     * Stops the loops before resetting, and clearData sets the point count back to 0. Late 2942
     * replies for the old code are then dropped by the tag check in handleResponse.
     */
    public void setSotckInfo(String mCode) {
        stop();
        mCodeVec.clear();
        clearData();
        clearView();
        this.mCode = mCode;
        mCodeVec.add(this.mCode);
    }

    private void clearView() {
        mTvStockName.setText("");
        mTvStockPrice.setText("");
        mTvStockZfMoney.setText("");
        mTvStockZfPer.setText("");
        mTvStockzg.setText("");
        mTvStockzd.setText("");
        mTvStockjk.setText("");
        mTvStockzs.setText("");
        mTvStockzgName.setVisibility(GONE);
        mTvStockzdName.setVisibility(GONE);
        mTvStockjkName.setVisibility(GONE);
        mTvStockzsName.setVisibility(GONE);
    }

    /**
     * Builds a fresh request on every call and registers it as the adapter's auto request, so the
     * adapter repeats it; replacing m2955Request makes replies to earlier copies fail the identity
     * check.
     */
    private void send2955AutoRequest() {
        PacketWriter packetWriter = new PacketWriter(2955);
        packetWriter.writeShort(106);
        packetWriter.writeShort(0);
        packetWriter.addStringVector(mCodeVec);
        packetWriter.setTag("2955_106-自选-更多-SelfStockMoreMinuteItem-"+mCodeVec);
        m2955Request = new ProtocolPacket(packetWriter,
                ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        registRequestListener(m2955Request);
        setAutoRequest(m2955Request);
        sendRequest(m2955Request);
        mRequestAdapter.setAutoRequestPeriod(REFRESH_2955_TIME);
    }

    /**
     * Sent once per call, from show() and after each decoded 2942 reply. The tag records the point
     * count at send time, and handleResponse maps 0 to a first parse.
     */
    private void send2965Request() {
        PacketWriter[] rpws = new PacketWriter[1];
        rpws[0] = new PacketWriter(2965);
        rpws[0].addString(mCode);
        rpws[0].writeShort(m2942CurrentPoint);
        rpws[0].setTag("2965-自选-更多-SelfStockMoreMinuteItem-"+mCode);
        m2965Request = new ProtocolPacket(rpws);
        m2965Request.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        m2965Request.setListener(mRequestAdapter);
        m2965Request.setTag(m2942CurrentPoint);
        sendRequest(m2965Request);
    }

    /**
     * Tagged with the code, so a reply that arrives after setSotckInfo has changed mCode is
     * ignored.
     */
    private void send2942Request() {
        PacketWriter[] rpws = new PacketWriter[1];
        rpws[0] = new PacketWriter(2942);
        rpws[0].addString(mCode);
        rpws[0].writeShort(m2942CurrentPoint);
        rpws[0].setTag("2942-自选-更多-SelfStockMoreMinuteItem-"+mCode);
        m2942Request = new ProtocolPacket(rpws);
        m2942Request.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        m2942Request.setListener(mRequestAdapter);
        m2942Request.setTag(mCode);
        sendRequest(m2942Request);
    }

    /**
     * Reads a short count and then that many bytes. On a first reply the array is replaced whole,
     * so its length is the reply count, not the slot count; otherwise the values are copied into
     * getHsZdNum() starting at offset.
     */
    private void parse2965Data(byte[] data, boolean isFirst) {
        PacketReader packetReader = new PacketReader(data);
        int zdFlag = packetReader.readShort();
        int zdNumberArray[] = new int[zdFlag];
        for (int i = 0; i < zdNumberArray.length; i++) {
            zdNumberArray[i] = packetReader.readByte();
        }
        int[] tempData = getHsZdNum();
        if (zdFlag > 0) {
            if (!isFirst) {
                // For example, with length 241, offset 238 and 5 values, 241 <= 243, so 241-238-1
                // = 2 values go to slots 238 and 239. With offset 100 and 3 values, all 3 go to
                // slots 100 to 102. If offset is length-1 or more, nothing is copied.
                if ((tempData.length - 1) > offset) {
                    if (tempData.length <= offset + zdNumberArray.length) {
                        System.arraycopy(zdNumberArray, 0, tempData, offset, tempData.length - offset - 1);
                    } else {
                        System.arraycopy(zdNumberArray, 0, tempData, offset, zdNumberArray.length);
                    }

                }
            } else {
                tempData = zdNumberArray;
            }
            mHsZdNum = tempData;
        }
        // When the count is 0 the array is left unchanged, but it is still pushed; getHsZdNum
        // above has already ensured it is not null.
        mMinutePrice.setHsZdNum(mHsZdNum);
        packetReader.close();
    }

    /**
     * Creates the array lazily at m2942TotalPoint (241 if that is 0). It grows the array when the
     * slot count rises and keeps the old prefix, but never shrinks it.
     */
    public int[] getHsZdNum() {
        if (mHsZdNum == null) {
            if (m2942TotalPoint == 0) {
                mHsZdNum = new int[241];
            } else {
                mHsZdNum = new int[m2942TotalPoint];
            }
        } else {
            if (m2942TotalPoint > mHsZdNum.length) {
                int[] tempData = new int[m2942TotalPoint];
                System.arraycopy(mHsZdNum, 0, tempData, 0, mHsZdNum.length);
                mHsZdNum = tempData;
            }
        }
        return mHsZdNum;
    }

    /**
     * Decodes one 2942 reply. isFirst comes from the response flag, and only then are the trading
     * segments present and the arrays sized. Any exception is caught and the rest of the update is
     * skipped.
     */
    private void decodeMinutePriceData(int preCount, byte[] data, boolean isFirst) {
        try {
            PacketReader packetReader = new PacketReader(data);
            int type = packetReader.readByte();
            packetReader.readByte();
            packetReader.readByte();
            int afterCount = packetReader.readShort();

            // A reply reporting 0 or 1 points while more are held is treated as a fresh series:
            // minute data is cleared and the next tick requests again from point 0.
            if (afterCount == 0 || afterCount == 1) {
                if (m2942CurrentPoint > afterCount) {
                    packetReader.close();
                    clearMinData();
                    return;
                }
            }
            m2942CurrentPoint = afterCount;
            int posNumber = packetReader.readShort();
            if (isFirst) {
                int timeGap = packetReader.readByte();
                int num = packetReader.readShort();
                int interval = 0;
                for (int i = 0; i < num; i++) {
                    int startTime = packetReader.readShort();
                    int enaTime = packetReader.readShort();

                    int startHour = getHour(startTime);
                    int endHour = getHour(enaTime);
                    int startMin = getMin(startTime);
                    int endMin = getMin(enaTime);
                    if (startHour <= endHour) {
                        // Segment length in timeGap steps. For example, 0930-1130 and 1300-1500
                        // with gap 1 give 120 + 120 = 240, so the slot count becomes 241.
                        interval += ((endHour - startHour) * 60 + (endMin - startMin)) / timeGap;
                    } else {
                        // A segment that crosses midnight, such as 2100-0230, counts (2*60+30) +
                        // ((23-21)*60 + 60) = 150 + 180 = 330 minutes.
                        interval += ((endHour * 60 + endMin) + ((23 - startHour) * 60 + (60 - startMin))) / timeGap;
                    }
                    if (i == 0) {
                        firstOpen = startTime;
                    }
                    if (i == num - 1) {
                        latestClose = enaTime;
                    }
                }
                m2942TotalPoint = interval > 0 ? interval + 1 : 240 + 1;

                // Clamps the row count so the rows fit the slot count just computed.
                if (posNumber > m2942TotalPoint) {
                    posNumber = m2942TotalPoint;
                }
                // Reallocates only when the size changes, so a repeated first reply for the same
                // session keeps the existing arrays.
                if (m2942Data == null || (m2942Data.length != m2942TotalPoint)) {
                    setDataLen(m2942TotalPoint);
                }
            }

            int[][] stockData = null;
            if (type == 1) {
                stockData = new int[posNumber][5];
            } else {
                stockData = new int[posNumber][4];
            }


            for (int m = 0; m < stockData.length; m++) {
                // The third and fourth wire ints are stored swapped, into [3] and [2], so [3] ends
                // up as the value treated as cumulative volume below.
                stockData[m][0] = packetReader.readInt();
                stockData[m][1] = packetReader.readInt();
                stockData[m][3] = packetReader.readInt();
                stockData[m][2] = packetReader.readInt();
                if (type == 1) {
                    stockData[m][4] = packetReader.readInt();
                }
                try {
                    // The first batch fills from slot 0. Later batches start at m2942DataLength-1,
                    // overlapping the last held row by one. A per-row exception, such as a null
                    // array before any flagged reply, is caught so the remaining rows are still
                    // read.
                    if (m2942DataLength == 0) {
                        mDataVolumes[m] = Drawer.parseLong(stockData[m][3]);
                    } else {
                        mDataVolumes[m2942DataLength - 1 + m] = Drawer.parseLong(stockData[m][3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            packetReader.close();
            int dataLen = stockData.length;
            // Without a flagged reply there is no storage yet, so the parsed rows are discarded.
            if (m2942Data == null) {
                return;
            }
            if (dataLen > 0) {
                if (m2942DataLength != 0) {
                    // Searches backward for the held row whose time equals the batch's first time,
                    // and overwrites from there; with no match the batch is appended. For example,
                    // 100 held rows with the last at 1110 and a batch of 3 starting at 1110 give
                    // offset 99 and length 102.
                    int compareTime = stockData[0][0];
                    offset = m2942DataLength;
                    for (int m = m2942DataLength - 1; m >= 0; m--) {

                        if (m2942Data[m][0] == compareTime) {
                            offset = m;
                            break;
                        }
                    }
                    System.arraycopy(stockData, 0, m2942Data, offset, dataLen);
                    checkPriceNull();
                    m2942DataLength = offset + dataLen;
                } else {
                    System.arraycopy(stockData, 0, m2942Data, 0, dataLen);
                    m2942DataLength = dataLen;
                    checkPriceNull();
                }
            }

            for (int c = 0; c < m2942DataLength; c++) {
                mDataTimes[c] = m2942Data[c][0];
                mDataAveragePrice[c] = m2942Data[c][2];
                mDataZxj[c] = m2942Data[c][1];
                if (c == 0) {
                    mDataMinuteVolumes[c] = m2942Data[c][3];
                } else {
                    // Minute volume is the difference of cumulative volumes, for example 800 - 500
                    // = 300. The first row uses its own column 3.
                    mDataMinuteVolumes[c] = mDataVolumes[c] - mDataVolumes[c - 1];
                }
                if (type == 1) {
                    mDataCj[c] = m2942Data[c][4];
                }
            }
            getMaxAndMinValue();
            mMinutePrice.setdecLen(mDecLen);
            mMinutePrice.setDataAverage(mDataAveragePrice);
            mMinutePrice.setData(mDataZxj);
            mMinutePrice.setDataTimes(mDataTimes);
            mMinutePrice.setTradeData(mDataMinuteVolumes);
            mMinutePrice.setDataCj(mDataCj);
            mMinutePrice.setDetailstag(type);
            mMinutePrice.setLength(m2942DataLength);
            mMinutePrice.setFirstOpen(firstOpen);
            mMinutePrice.setLatestClose(latestClose);
            mMinutePrice.postInvalidate();

            mMinuteDeals.setData(mDataZxj);
            mMinuteDeals.setTradeData(mDataMinuteVolumes);
            mMinuteDeals.setLength(m2942DataLength);
            mMinuteDeals.postInvalidate();

            // After the charts are fed, the header is refreshed and a 2965 request is sent with
            // the new point count.
            updateView();
            send2965Request();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time is HHMM, so 1305 gives hour 13 and getMin gives 5.
     */
    private int getHour(int time) {
        return time / 100;
    }

    private int getMin(int time) {
        return time % 100;
    }

    /**
     * Resets the quote and minute state, setting close and price to -1, the point count to 0, and
     * replacing struct with a fresh StockState. It also empties both chart widgets.
     */
    private void clearData() {
        mClosePrice = -1;
        latestPrice = -1;
        firstOpen = 0;
        latestClose = 0;
        m2942CurrentPoint = 0;
        mHsZdNum = null;
        struct = new StockState();
        clearMinData();
        mMinuteDeals.clearData();
        mMinuteDeals.postInvalidate();
    }

    /**
     * Setting m2942Data to null makes the next flagged 2942 reply call setDataLen, which
     * reallocates every per-minute array.
     */
    private void clearMinData() {
        m2942CurrentPoint = 0;
        m2942Data = null;
        mDataMinuteVolumes = null;
        offset = 0;
        m2942DataLength = 0;
        mPriceMax = 0x80000000;
        mPriceMin = 0x7FFFFFFF;
        mMinutePrice.clearData();
        mMinutePrice.postInvalidate();
    }

    /**
     * Fills zero prices, averages and volumes in three passes. First, a zero in row 0 takes the
     * close price. Second, inner rows copy forward from the previous row and then rows copy
     * backward from the next row, with null rows skipped and any exception ending that pass
     * silently. Third, remaining zeros take the close price and column 3 becomes the difference of
     * cumulative volumes.
     */
    private void checkPriceNull() {
        try {
            if (m2942Data[0][1] == 0) {
                m2942Data[0][1] = mClosePrice;
                if (m2942Data[0].length >= 3) {
                    m2942Data[0][2] = mClosePrice;
                }
            }
            for (int m = 1; m < m2942Data.length - 1; m++) {
                if (m2942Data[m] == null) {
                    continue;
                }
                if (m2942Data[m][1] == 0) {
                    m2942Data[m][1] = m2942Data[m - 1][1];
                }
                if (m2942Data[m].length >= 3) {
                    if (m2942Data[m][2] == 0) {
                        m2942Data[m][2] = m2942Data[m - 1][2];
                    }
                }
                if (mDataVolumes[m] == 0) {
                    mDataVolumes[m] = mDataVolumes[m - 1];
                }
            }
        } catch (Exception e) {
        }
        try {
            for (int m = m2942Data.length - 1; m >= 0; m--) {
                if (m2942Data[m] == null) {
                    continue;
                }
                if (m2942Data[m][1] == 0) {
                    m2942Data[m][1] = m2942Data[m + 1][1];
                }
                if (m2942Data[m].length >= 3) {
                    if (m2942Data[m][2] == 0) {
                        m2942Data[m][2] = m2942Data[m + 1][2];
                    }
                }
                if (mDataVolumes[m] == 0) {
                    mDataVolumes[m] = mDataVolumes[m + 1];
                }
            }
        } catch (Exception e) {

        }

        // Each row has its own try, so a null row is skipped without ending the pass.
        for (int m = m2942Data.length - 1; m > 0; m--) {
            try {
                if (m2942Data[m][1] == 0) {
                    m2942Data[m][1] = mClosePrice;
                }
                if (m2942Data[m].length >= 3) {
                    if (m2942Data[m][2] == 0) {
                        m2942Data[m][2] = mClosePrice;
                    }
                }
                if (m2942Data[m].length >= 4) {
                    m2942Data[m][3] = (int) (mDataVolumes[m] - mDataVolumes[m - 1]);
                }
            } catch (Exception e) {

            }
        }
        if (m2942Data[0].length >= 4) {
            m2942Data[0][3] = m2942Data[0][3];
        }
    }

    /**
     * Allocates every per-minute array at dataLen with null rows, and tells both widgets the slot
     * count.
     */
    private void setDataLen(int dataLen) {
        m2942Data = new int[dataLen][];
        mDataVolumes = new long[dataLen];
        mDataAveragePrice = new int[dataLen];
        mDataZxj = new int[dataLen];
        mDataMinuteVolumes = new long[dataLen];
        mDataTimes = new int[dataLen];
        mDataCj = new int[dataLen];
        if (mMinutePrice != null)
            mMinutePrice.set2942TotalPoint(dataLen);
        if (mMinuteDeals != null)
            mMinuteDeals.set2942TotalPoint(dataLen);
    }

    /**
     * Builds a price range centred on the previous close. It returns early until both minute rows
     * and a close from 2955 exist.
     */
    private void getMaxAndMinValue() {
        if (m2942Data == null || mClosePrice == -1) {
            return;
        }
        mPriceMax = 0x80000000;
        mPriceMin = 0x7FFFFFFF;
        for (int i = 0; i < m2942DataLength; i++) {
            if (m2942Data[i][1] > mPriceMax) {
                mPriceMax = m2942Data[i][1];
            }
            if (m2942Data[i][1] < mPriceMin) {
                mPriceMin = m2942Data[i][1];
            }
            if (m2942Data[i][2] > mPriceMax) {
                mPriceMax = m2942Data[i][2];
            }
            if (m2942Data[i][2] < mPriceMin) {
                mPriceMin = m2942Data[i][2];
            }
        }
        // Widens the range with the quote's high and low; the int-extreme defaults of StockState
        // have no effect here.
        if (struct != null) {
            mPriceMax = Math.max(mPriceMax, struct.high);
            mPriceMin = Math.min(mPriceMin, struct.low);
        }
        int difference = Math.max(Math.abs(mPriceMax - mClosePrice), Math.abs(mPriceMin - mClosePrice));
        // A fixed difference replaces the computed one when it equals the close and one of the
        // extremes is 0.
        if (difference == mClosePrice && (mPriceMax == 0 || mPriceMin == 0)) {
            difference = 28;
        }
        if (mClosePrice == 0) {
            mPriceMax = 2;
            mPriceMin = 0;
        } else {
            // Rounds the spread up to whole half-percent steps of the close. For example, close
            // 1000 with extremes 1030 and 980 gives difference 30, then 6000/1000+1 = 7 steps,
            // then 7000/200 = 35, so the range is 965 to 1035.
            int spreadRate = difference * 100;
            spreadRate *= 2;
            spreadRate = spreadRate / mClosePrice + 1;
            spreadRate *= mClosePrice;
            spreadRate /= 200;
            mPriceMax = mClosePrice + spreadRate;
            mPriceMin = mClosePrice - spreadRate;
        }

        mMinuteDeals.setClosePrice(mClosePrice);

        mMinutePrice.setClosePrice(mClosePrice);
        mMinutePrice.setMaxAndMin(mPriceMax, mPriceMin);
    }

    /**
     * Assigned in initData; added in resume and removed in stop and destory.
     */
    private NetworkManager.MarketDispatchListener mMarketDispatchListener;

    /**
     * Errors have no effect on the display, and both repeating paths keep running.
     */
    @Override
    public void netException(Request2 request, Exception ex) {
    }

    /**
     * Handles only ResponsePacket replies with a non-null body, and routes them by protocol id.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (response instanceof ResponsePacket) {
            ResponsePacket rp = (ResponsePacket) response;
            ResponsePacket.ResponseData data = rp.getResponseData();
            if (data == null) {
                return;
            }
            try {
                byte[] body = data.data;
                if (body == null) {
                    return;
                }
                PacketReader packetReader = new PacketReader(body);
                if (data.protocolId == 2955) {
                    if (body != null) {
                        // The 2955 header is read field by field before the count check; replies
                        // with more or fewer than one stock are ignored.
                        int market = packetReader.readShort();
                        int localCount = packetReader.readShort();
                        packetReader.readShort();

                        //只处理返回一条的情况
                        int responseCount = packetReader.readShort();
                        if (responseCount != 1) {
                            return;
                        }

                        if (m2955Request == request) {
                            Stock2955Vo stockVo = new Stock2955Vo();
                            stockVo.decode(packetReader, market, localCount);

                            struct.code = stockVo.code;
                            struct.name = stockVo.name;
                            struct.decLen = stockVo.decLen;
                            mDecLen = struct.decLen;
                            struct.type = stockVo.type;
                            struct.prevClose = stockVo.zshou;
                            mClosePrice = struct.prevClose;
                            struct.open = stockVo.kp;
                            struct.latestPrice = stockVo.zx;
                            latestPrice = struct.latestPrice;
                            struct.high = stockVo.zg;
                            struct.low = stockVo.zd;
                            struct.turnover = stockVo.cje;
                            updateView();
                        }
                    }
                } else if (data.protocolId == 2942) {
                    String code = (String) request.getTag();
                    if (code != null && code.equals(mCode)) {
                        // The response flag is passed as isFirst, and decoding sizes its arrays
                        // only when that flag is set.
                        decodeMinutePriceData(m2942CurrentPoint, body, rp.isFlagSet());
                    }
                } else if (data.protocolId == 2965) {
                    // The tag is the Integer point count that send2965Request stored when it sent
                    // the request.
                    int first = (Integer) request.getTag();
                    if (first == 0) {
                        parse2965Data(body, true);
                    } else {
                        parse2965Data(body, false);
                    }
                }
                packetReader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void registRequestListener(Request2 request) {
        mRequestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(Request2 request) {
        mRequestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(Request2 request) {
        mRequestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(Request2 request) {
        mRequestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long periodInSecond) {
        mRequestAdapter.setAutoRequestPeriod(periodInSecond);
    }

    /**
     * Every message runs sendAutoRequest, which posts the next one, so the loop continues until
     * stopAutoRequest clears the flag and the queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendAutoRequest();
        }
    };

    /**
     * 切换不同的主题
     *
     * @param style 皮肤
     */
    public void changeLookFace(ColorScheme style) {
        mLookface = style;
        if (mMinutePrice != null) {
            mMinutePrice.changeLookFace(mLookface);
        }
        if (mMinuteDeals != null) {
            mMinuteDeals.changeLookFace(mLookface);
        }
        int gray22;
        if (mLookface == ColorScheme.BLACK) {
            if(mRootView!=null){
                mRootView.setBackgroundColor(getResources().getColor(R.color.theme_black_self_stock_more_bg));
            }
            gray22 = getResources().getColor(R.color.theme_black_white_2);
            if (mTvStockName != null) {
                mTvStockName.setTextColor(getResources().getColor(R.color.theme_black_index_top_text));
            }
        } else {
            if(mRootView!=null){
                mRootView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            gray22 = getResources().getColor(R.color.gray22);//textcolor
            if (mTvStockName != null) {
                mTvStockName.setTextColor(gray22);
            }
        }

        if (mTvStockPrice != null) {
            mTvStockPrice.setTextColor(getColorForIndex());
        }
        if (mTvStockZfMoney != null) {
            mTvStockZfMoney.setTextColor(getColorForIndex());
        }

        if (mTvStockZfPer != null) {
            mTvStockZfPer.setTextColor(getColorForIndex());
        }
        if (mTvStockzg != null) {
            mTvStockzg.setTextColor(gray22);
        }
        if (mTvStockzd != null) {
            mTvStockzd.setTextColor(gray22);
        }
        if (mTvStockjk != null) {
            mTvStockjk.setTextColor(gray22);
        }
        if (mTvStockzs != null) {
            mTvStockzs.setTextColor(gray22);
        }

        if (mTvStockzgName != null) {
            mTvStockzgName.setTextColor(gray22);
        }
        if (mTvStockzdName != null) {
            mTvStockzdName.setTextColor(gray22);
        }
        if (mTvStockjkName != null) {
            mTvStockjkName.setTextColor(gray22);
        }
        if (mTvStockzsName != null) {
            mTvStockzsName.setTextColor(gray22);
        }
    }


    //根据涨跌返回价格颜色
    public int getColorForIndex() {
        int color = 0;
        if (latestPrice == 0 && mClosePrice == 0) {
            color = Color.GRAY;
        } else {
            if (latestPrice > mClosePrice) {
                if ((AppSettings2.getInstance().getLookFace()) == ColorScheme.WHITE) {
                    color = getResources().getColor(R.color.theme_white_red_3);
                } else {
                    color = getResources().getColor(R.color.theme_black_red_3);
                }
            } else if (latestPrice < mClosePrice) {
                if ((AppSettings2.getInstance().getLookFace()) == ColorScheme.WHITE) {
                    color = getResources().getColor(R.color.theme_white_green_4);
                } else {
                    color = getResources().getColor(R.color.theme_black_green_6);
                }
            } else
            {
                if (mLookface == ColorScheme.BLACK) {
                    color = getResources().getColor(R.color.theme_black_blue_1);
                } else {
                    color = getResources().getColor(R.color.theme_white_blue_1);
                }
            }

        }
        return color;
    }
}
