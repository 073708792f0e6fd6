/*
 * Shows one stock's header quote (name, code, latest price, change and change rate) above either
 * an intraday minute chart or a K-line chart, and keeps both updated by polling the network.
 * setSotckInfo picks the code and clears everything, and show() starts two loops. The request
 * adapter repeats a 2955 quote request, while a Handler loop sends minute (2942) or K-line (2944)
 * requests, or 3014 packets for the self index. Every response arrives in handleResponse, which
 * picks a decoder by protocol id. The quote's previous close gates drawing and anchors the chart's
 * price range, and m2942CurrentPoint carries the minute request position from each response into
 * the next request.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.NetworkManager.MarketDispatchListener;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

/**
 * 分时界面
 */
public class StockMinuteWidget extends RelativeLayout implements ResponseListener2, IRequestAdapterListener {
    /**
     * Delay between minute polls once m2942CurrentPoint has reached m2942TotalPoint, against
     * REFRESH_2942_TIME while points are still arriving.
     */
    private static final long MSG_2942_PERIOD = 15000;
    private static final int REFRESH_2942_TIME = 5000;  //取分笔数据的时间间隔
    private static final int REFRESH_2955_TIME = 4000;  //取最新行情的时间间隔

    private static final int MSG_SELF_INDEX_MIN = 302;
    private static final int MSG_SELF_INDEX_KLINE = 303;
    private Context mContext;
    private View rootView;
    private LinearLayout header_ll;
    private MinutePriceWidgetView mMinutePrice;
    private KChartLineWidgetView mKLineView; //周期报价view
    private TextView mTitleName;
    private TextView mTitleCode;
    private TextView latestPriceView;
    private TextView changeView;
    private TextView changeRateView;
    /**
     * Stock type passed to the minute view and overwritten by each 2955 quote; a value of 0 makes
     * getMaxAndMinValue round the price range to half-percent steps of the previous close.
     */
    int type = 1;
    /**
     * Header strings built by updateValues; the leading sign of zde_value also picks the text
     * colors in changeLookFace.
     */
    private String zxj_value = "";
    private String zde_value = "";
    private String zdf_value = "";
    /**
     * Row index in m2942Data where the latest minute batch was copied, found by matching the
     * batch's first time against rows already held.
     */
    private int offset;//粘包重叠部分偏移量
    /**
     * Holds at most the one code set by setSotckInfo; send2955AutoRequest sends nothing unless the
     * size is exactly 1.
     */
    private Vector<String> mCodeVec = new Vector<>();
    private String mCode = null;
    /**
     * Current quote, replaced with an empty StockQuote by clearData and filled field by field from
     * 2955 responses.
     */
    private StockQuote struct = new StockQuote();
    private ProtocolPacket m2955Request;
    private ProtocolPacket m2942Request;
    /**
     * One row per chart point: for 2942 data the columns are time, latest price, average price,
     * volume, plus a fifth value when detailsTag is 1; self-index rows hold 2 or 3 columns.
     */
    private int[][] m2942Data;
    /**
     * Position written into each minute request and replaced by the nextPoint of each 2942
     * response, so every poll asks only for data from that point on.
     */
    private int m2942CurrentPoint;
    /**
     * Slots in the minute chart; 241 until a first-flagged 2942 response recomputes it from the
     * trading segments.
     */
    private int m2942TotalPoint = 241;
    /**
     * Count of leading rows of m2942Data that hold data; the rest of the array is unfilled.
     */
    private int m2942DataLength;
    /**
     * Cumulative volume per point; per-minute volume is the difference between neighbours.
     */
    private int[] mDataVolumes;
    private int[] mDataAveragePrice;//均价
    private int[] mDataZxj;//最新价
    private int[] mDataCj;
    private int[] mDataMinuteVolumes;//分钟成交量
    /**
     * Sentinels so the first scanned value always replaces them.
     */
    private int mPriceMax = Integer.MIN_VALUE;
    private int mPriceMin = Integer.MAX_VALUE;
    /**
     * -1 means no quote has arrived; updateView and getMaxAndMinValue return early until a 2955
     * response sets the previous close.
     */
    private int mClosePrice = -1;
    private int mDecLen = 2;
    /**
     * Chooses which branch sendAutoRequest runs: minute data when true, K-line data when false.
     */
    private boolean isMin = false;
    private int mKLinePeriod = KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue(); // K线周期
    private int[] mDataTimes;
    private ProtocolPacket m2944Request;
    private MarketDispatchListener mMarketDispatchListener;
    /**
     * Gate for the Handler loop; sendAutoRequest does nothing while it is false, so clearing it
     * ends the loop after any pending message.
     */
    private boolean mRequestStart;
    /**
     * Any message runs sendAutoRequest, which posts the next what=0 message itself, so one message
     * keeps the loop running until stopAutoRequest.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendAutoRequest();
        }
    };

    private boolean isHideHeader = false;
    private boolean isOnlyWhiteLookFace = false;

    private boolean needDrawShadow = false;

    /**
     * One tick of the polling loop: sends the request for the current mode, then removes any
     * queued message before queueing the next so only one tick is ever pending.
     */
    private void sendAutoRequest() {
        if (mRequestStart) {
            if (isMin) {
                if (isSelfIndex()) {
                    requestSelfIndexMinData();
                } else send2942Request();

                // Example: with 120 of 241 points received the next poll comes in 5000 ms; once
                // all 241 are in it drops to 15000 ms.
                if (m2942CurrentPoint < m2942TotalPoint) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, REFRESH_2942_TIME);
                } else {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, MSG_2942_PERIOD);
                }
            } else {
                if (isSelfIndex()) {
                    sendSelfIndexKlineData();
                } else {
                    send2944Request();
                }
                mHandler.removeMessages(0);
                // K-line polling uses the configured refresh time, read in seconds and converted
                // to milliseconds.
                mHandler.sendEmptyMessageDelayed(0, ConfigController.getInstance().getRefreshTime() * 1000);
            }
        }
    }

    private String selfIndexOwnerUserName;

    /**
     * Owner name written into both self-index request packets.
     */
    public void setSelfIndexOwnerUserName(String selfIndexOwnerUserName) {
        this.selfIndexOwnerUserName = selfIndexOwnerUserName;
    }

    public StockMinuteWidget(Context context) {
        super(context);
        init(context);
    }

    public StockMinuteWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public StockMinuteWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views must be looked up before initData, because clearData calls into the chart views.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.stock_minute_layout, this);
        initView();
        initData();
    }

    /**
     * True only for the fixed self-index name with no stock code; such a widget uses 3014 requests
     * instead of 2942, 2944 and 2955.
     */
    public boolean isSelfIndex() {
        return "自选指数".equals(struct.name) && TextUtils.isEmpty(mCode);
    }

    private void requestSelfIndexMinData() {
        // Always asks for the in-session variant of the self-index minute request.
        sendSelfIndexMinData(false);
    }

    //切换周期
    public void setCurrentMode(boolean _isMin, int kLineIndex) {
        isMin = _isMin;
        mKLinePeriod = kLineIndex;

        if (isMin) {
            mMinutePrice.setVisibility(View.VISIBLE);
            mKLineView.setVisibility(View.GONE);
        } else {
            mMinutePrice.setVisibility(View.GONE);
            mKLineView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Header text is left as it is until a previous close is known; the colors are then reapplied
     * because they depend on the sign of the new change.
     */
    private void updateView() {
        updateValues();
        if (mClosePrice == -1) return;
        latestPriceView.setText(zxj_value);
        changeView.setText(zde_value);
        changeRateView.setText(zdf_value);
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    /**
     * Rebuilds the three header strings from struct; with latest price and previous close both 0
     * each one becomes a fixed placeholder.
     */
    private void updateValues() {
        zxj_value = getNewPrice(struct);
        zde_value = getIndexUpDown(struct);
        zdf_value = getIndexGrowthRate(struct);
        int tempMaxMinute = 0;
        if (mDataMinuteVolumes != null && mDataMinuteVolumes.length >= 0) {
            tempMaxMinute = 0;
            for (int i = 0; i < mDataMinuteVolumes.length; i++) {
                if (mDataMinuteVolumes[i] > tempMaxMinute) {
                    tempMaxMinute = mDataMinuteVolumes[i];
                }
            }
        }
    }

    private void initView() {
        rootView = findViewById(R.id.rootView);
        header_ll = (LinearLayout) findViewById(R.id.header_ll);
        mMinutePrice = (MinutePriceWidgetView) findViewById(R.id.minute_price);
        mKLineView = (KChartLineWidgetView) findViewById(R.id.kline_view);
        mTitleName = (TextView) findViewById(R.id.name);
        mTitleCode = (TextView) findViewById(R.id.code);
        latestPriceView = (TextView) findViewById(R.id.zxj_tv);
        changeView = (TextView) findViewById(R.id.zde_tv);
        changeRateView = (TextView) findViewById(R.id.zdf_tv);

        // The flag is false on first inflation; setHideHeader applies it later.
        if (isHideHeader) {
            header_ll.setVisibility(View.GONE);
        }

        // At construction mClosePrice is still -1, so only the strings are rebuilt and the text
        // views stay empty.
        updateView();
    }

    /**
     * Resets all data and builds the listener added in resume and removed in stop and destory.
     */
    private void initData() {
        clearData();

        mMarketDispatchListener = new MarketDispatchListener() {

            // After a market dispatch, sends the quote request again and, if polling was running,
            // restarts it from empty data.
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
     * Stops all polling first so no request for the old code is re-sent; responses for the old
     * code are also rejected later because their tag no longer equals mCode.
     */
    public void setSotckInfo(String code, String name, int type) {

        stop();
        this.type = type;
        mCodeVec.clear();
        clearData();
        latestPriceView.setText("");
        changeView.setText("");
        changeRateView.setText("");

        mCode = code;
        mCodeVec.add(mCode);
        struct.name = name;
        if (null != mTitleName) {
            mTitleName.setText(struct.name);
            mTitleCode.setText(Functions.getRealCode(mCode));
        }
        mMinutePrice.setStockType(type);
    }

    /**
     * Resets the loops, then starts the repeating quote request and the Handler loop, which sends
     * its first request right away.
     */
    public void show() {
        stop();
        resume();
        send2955AutoRequest();
        startSendAutoRequest();
    }

    /**
     * Resumes the adapter's periodic requests and listens for market dispatch; it does not start
     * the Handler loop.
     */
    public void resume() {
        mRequestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
    }

    /**
     * Unhooks the dispatch listener, stops the adapter and ends the Handler loop; show() can start
     * everything again.
     */
    public void stop() {
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
        mRequestAdapter.stop();
        stopAutoRequest();
    }

    /**
     * Like stop, but calls the adapter's destory instead of stop.
     */
    public void destory() {
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
        mRequestAdapter.destory();
        stopAutoRequest();
    }

    /**
     * Sets the gate before the first send so sendAutoRequest both sends and queues the next tick.
     */
    private void startSendAutoRequest() {
        mRequestStart = true;
        mHandler.removeMessages(0);
        sendAutoRequest();
    }

    /**
     * Clears the gate and drops any queued tick.
     */
    private void stopAutoRequest() {
        mRequestStart = false;
        mHandler.removeMessages(0);
    }


    /**
     * Sends requests for this widget and forwards their responses, errors and timeouts to the
     * matching methods below.
     */
    protected RequestAdapter mRequestAdapter = new RequestAdapter() {

        @Override
        public void handleResponseEx(Request2 request, Response2 response) {
            StockMinuteWidget.this.handleResponse(request, response);
        }

        @Override
        public void netExceptionEx(Request2 request, Exception ex) {
            StockMinuteWidget.this.netException(request, ex);
        }

        @Override
        public void handleTimeoutEx(Request2 request) {
            StockMinuteWidget.this.handleTimeout(request);
        }

    };

    /**
     * Asks for minute data from m2942CurrentPoint on; the packet tag equals mCode so
     * handleResponse can drop answers for an older code.
     */
    private void send2942Request() {
        if (isSelfIndex()) return;
        if (TextUtils.isEmpty(mCode)) return;

        PacketWriter[] writers = new PacketWriter[1];
        writers[0] = new PacketWriter(2942);
        writers[0].addString(mCode);
        writers[0].writeShort(m2942CurrentPoint);
        writers[0].setTag("2942-跑马灯-StockMinuteWidget-" + mCode);
        m2942Request = new ProtocolPacket(writers);
        m2942Request.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        m2942Request.setListener(mRequestAdapter);
        m2942Request.setTag(mCode);
        sendRequest(m2942Request);
    }

    /**
     * Asks for K-line data for the current period, with a record count taken from the K-line view;
     * tagged with mCode like the minute request.
     */
    private void send2944Request() {
        if (isSelfIndex()) return;
        if (TextUtils.isEmpty(mCode)) return;

        //K线
        m2944Request = new ProtocolPacket();
        m2944Request.setLabel("m2944Request");
        PacketWriter socketRequest = new PacketWriter(2944);
        socketRequest.addString(mCode);
        socketRequest.writeByte(mKLinePeriod);
        socketRequest.writeInt(0);
        socketRequest.writeShort(mKLineView.getRequestKDataLen());
        socketRequest.writeByte(2);
        m2944Request.addMessage(socketRequest);
        registRequestListener(m2944Request);
        m2944Request.setTag(mCode);
        sendRequest(m2944Request);
    }

    /**
     * Registers the quote request as the adapter's auto request, sends it once now and sets the
     * repeat period to REFRESH_2955_TIME.
     */
    private void send2955AutoRequest() {
        if (isSelfIndex()) return;
        if (mCodeVec.size() != 1) return;
        PacketWriter socketRequest = new PacketWriter(2955);
        socketRequest.writeShort(106);
        socketRequest.writeShort(0);
        socketRequest.addStringVector(mCodeVec);
        socketRequest.setTag("2955_106-跑马灯-StockMinuteWidget-" + mCodeVec);
        m2955Request = new ProtocolPacket(socketRequest, ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        registRequestListener(m2955Request);
        setAutoRequest(m2955Request);
        sendRequest(m2955Request);
        mRequestAdapter.setAutoRequestPeriod(REFRESH_2955_TIME);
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
    public void setAutoRequestPeriod(long mills) {
        mRequestAdapter.setAutoRequestPeriod(mills);
    }

    public int getM2942CurrentPoint() {
        return m2942CurrentPoint;
    }

    public int getM2942TotalPoint() {
        return m2942TotalPoint;
    }

    /**
     * Decodes a response by its protocol id; any exception while decoding is printed and
     * swallowed, so one bad packet leaves the current data on screen.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (null == response) return;

        if (response instanceof ResponsePacket) {
            ResponsePacket responsePacket = (ResponsePacket) response;
            ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
            if (null != responseData) {
                try {
                    byte[] buffer = responseData.data;
                    if (null == buffer) return;
                    if (responseData.protocolId == 2955) {
                        if (buffer != null) {
                            PacketReader packetReader = new PacketReader(buffer);
                            // The 2955 body opens with four shorts: record count, record size, one
                            // skipped value and a flag that must be 1.
                            int num = packetReader.readShort();
                            int size = packetReader.readShort();
                            packetReader.readShort();
                            int flag = packetReader.readShort();
                            if (flag != 1) return;
                            // Only the response to the newest quote request is decoded; answers to
                            // replaced requests are skipped.
                            if (m2955Request == request) {
                                Stock2955Vo stock = new Stock2955Vo();
                                stock.decode(packetReader, num, size);
                                struct.code = stock.code;
                                struct.name = stock.name;
                                struct.decLen = stock.decLen;
                                mDecLen = struct.decLen;

                                struct.type = stock.type;
                                type = stock.type;

                                // Setting mClosePrice here lifts the -1 gate in updateView and
                                // getMaxAndMinValue.
                                struct.prevClose = stock.zshou;
                                mClosePrice = struct.prevClose;
                                struct.openPrice = stock.kp;
                                struct.latestPrice = stock.zx;
                                struct.highPrice = stock.zg;//最高
                                struct.lowPrice = stock.zd;//最低
                                struct.turnover = stock.cje;//总成交额

                                if (null != mTitleName) {
                                    mTitleName.setText(struct.name);
                                    mTitleCode.setText(Functions.getRealCode(struct.code));
                                }

                                mMinutePrice.setStockType(type);
                                updateView();

                            }
                            packetReader.close();
                        }
                    } else if (responseData.protocolId == 2942) {//分时数据
                        String tag = (String) request.getTag();
                        if (tag != null && tag.equals(mCode)) {
                            // The packet flag marks the first response of a series, which also
                            // carries the trading segments used to size the chart.
                            decodeMinutePriceData(m2942CurrentPoint, buffer, responsePacket.isFlagSet());
                        }
                    } else if (responseData.protocolId == 2944) {//k线图数据
                        String tag = (String) request.getTag();
                        if (tag != null && tag.equals(mCode)) {
                            parse2944Data(buffer);
                        }
                    } else if (responseData.protocolId == 3014) {
                        if (buffer == null || buffer.length == 0) return;
                        // 3014 data is used only while this widget shows the self index.
                        if (!isSelfIndex()) return;
                        parse3014Data(buffer);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * After a byte, a message type, a short, a length and an int, the message type picks minute or
     * K-line decoding; other types are ignored.
     */
    private void parse3014Data(byte[] buffer) {
        if (buffer == null) return;
        PacketReader reader = new PacketReader(buffer);
        reader.readByte();
        int id1 = reader.readShort(); // 消息类型
        reader.readShort();

        int dataLen = reader.readInt(); // 数据长度
        reader.readInt();
        if (id1 == 0x4002 || id1 == 0x5002) {
            // The range is computed after merging so the new points count toward the maximum and
            // minimum.
            parseSelfStockMinData(reader, dataLen);
            getMaxAndMinValue();

            mMinutePrice.setdecLen(mDecLen);
            mMinutePrice.setDataAverage(mDataAveragePrice);
            mMinutePrice.setData(mDataZxj);
            mMinutePrice.setLength(m2942DataLength);
            mMinutePrice.postInvalidate();
            updateView();
        } else if (id1 == 0x4003) {
            parseSelfStockKData(reader);
        }
        reader.close();
    }

    /**
     * The leading short is the record size in bytes: 6 means time plus price, 10 adds an average
     * price. Example: dataLen 62 with size 6 gives (62-2)/6 = 10 records; any other size returns
     * with nothing changed.
     */
    public void parseSelfStockMinData(@NonNull PacketReader reader, int dataLen) {
        int[][] _m2942Data = null;
        int code = reader.readShort();

        int len = (dataLen - 2) / code;
        _m2942Data = new int[len][code];

        if (code == 6 || code == 10) {
            if (code == 6) {
                _m2942Data = new int[len][2];
            } else if (code == 10) {
                _m2942Data = new int[len][3];
            }

            for (int i = 0; i < len; i++) {
                _m2942Data[i][0] = reader.readShort();//hhmm
                // Prices come in with one extra decimal digit and are rounded down to it, see
                // restDecimalLen.
                _m2942Data[i][1] = (int) restDecimalLen(reader.readInt());
                if (code >= 10) _m2942Data[i][2] = (int) restDecimalLen(reader.readInt());//avg
            }
        } else {
            return;
        }

        // Allocates every per-point array at the full chart size when none exists yet or the size
        // changed.
        if (m2942Data == null || m2942Data.length != m2942TotalPoint) {
            setDataLen(m2942TotalPoint);
        }

        int localLength = mMinutePrice.getLength();
        int[][] newData = m2942Data;

        //合并点数据
        if (newData == null) {
            newData = new int[241][len];
        }
        int newLength;
        if (len > 0) {
            // Overlapping merge: searching back from the end, the last held row whose time equals
            // the batch's first time becomes the start. Example: rows at 0930..0934 and a batch
            // starting 0934 give offset 4 and length 4 + len; with no match the batch is appended
            // at localLength.
            if (localLength != 0) {
                int firstHHMM = _m2942Data[0][0];
                offset = localLength;
                for (int local = localLength - 1; local >= 0; local--) {
                    if (newData[local][0] == firstHHMM) {
                        offset = local;
                        break;
                    }
                }

                System.arraycopy(_m2942Data, 0, newData, offset, len);
                newLength = len + offset;
            } else {
                System.arraycopy(_m2942Data, 0, newData, 0, len);
                newLength = len;
            }
        } else {
            // An empty batch keeps the length the minute view reports.
            newLength = localLength;
        }
        m2942Data = newData;
        m2942DataLength = newLength;
        checkPriceNull();
        resetSelfStockMinDataPrice();
    }

    /**
     * Copies time, price and, for 3-column rows, average price from the merged rows into the
     * arrays the view draws.
     */
    private void resetSelfStockMinDataPrice() {
        if (m2942Data == null) return;

        if (mDataZxj == null || mDataZxj.length != m2942Data.length) {
            mDataZxj = new int[m2942Data.length];
        }
        int len = m2942Data[0].length;
        if (len == 2 || len == 3) {
            if (len == 3) {
                if (mDataAveragePrice == null || mDataAveragePrice.length != m2942Data.length) {
                    mDataTimes = new int[m2942Data.length];
                    mDataAveragePrice = new int[m2942Data.length];
                    mDataZxj = new int[m2942Data.length];
                }
            }
            for (int i = 0; i < m2942DataLength; i++) {
                mDataTimes[i] = m2942Data[i][0];
                mDataZxj[i] = m2942Data[i][1];
                if (len > 2) {
                    mDataAveragePrice[i] = m2942Data[i][2];
                }
            }
        }
    }

    /**
     * Drops one decimal digit with half-up rounding for non-negative values: 12345 becomes (12345
     * + 5) / 10 = 1235.
     */
    public int restDecimalLen(int num) {
        return (int) ((num + 5) / 10);
    }

    public long restDecimalLen(long num) {
        return (long) ((num + 5) / 10);
    }

    /**
     * Each record is eight ints with the sixth skipped; prices lose one decimal digit, amount is
     * divided by 10000 and volume by 100, and decimals are fixed at 2.
     */
    public void parseSelfStockKData(@NonNull PacketReader reader) {
        mDecLen = 2;
        reader.readShort();
        int len = reader.readShort();
        int[][] kDatas = new int[len][8];
        for (int i = 0; i < len; i++) {
            int date = reader.readInt();
            int open = reader.readInt();
            int close = reader.readInt();
            int high = reader.readInt();
            int low = reader.readInt();
            reader.readInt();
            long amount = Drawer.parseLong(reader.readInt());
            long volume = Drawer.parseLong(reader.readInt());
            kDatas[i][0] = date;
            kDatas[i][1] = restDecimalLen(open);
            kDatas[i][2] = restDecimalLen(close);
            kDatas[i][3] = restDecimalLen(high);
            kDatas[i][4] = restDecimalLen(low);
            kDatas[i][5] = (int) (amount / 10000);
            kDatas[i][6] = (int) (volume / 100);
        }
        mKLineView.updateData(kDatas, mDecLen);


    }

    /**
     * Sets a chart range symmetric around the previous close that covers every price, every
     * average and the quote's high and low. Nothing is done until both data and a close exist.
     */
    private void getMaxAndMinValue() {
        if (m2942Data == null || mClosePrice == -1) return;
        mPriceMax = Integer.MIN_VALUE;
        mPriceMin = Integer.MAX_VALUE;
        for (int i = 0; i < m2942DataLength; i++) {
            if (m2942Data[i][1] > mPriceMax) mPriceMax = m2942Data[i][1];
            if (m2942Data[i][1] < mPriceMin) mPriceMin = m2942Data[i][1];
            if (m2942Data[i].length > 2) {
                if (m2942Data[i][2] > mPriceMax) mPriceMax = m2942Data[i][2];
                if (m2942Data[i][2] < mPriceMin) mPriceMin = m2942Data[i][2];
            }
        }
        // The quote's high and low start at their sentinels, so before a quote arrives they never
        // widen the range.
        if (struct != null) {
            mPriceMax = Math.max(mPriceMax, struct.highPrice);
            mPriceMin = Math.min(mPriceMin, struct.lowPrice);
        }
        if (type == 0) {
            // Example for type 0: close 1000, max 1030, min 980 gives a spread of 30, then
            // 30*100*2/1000 = 6 half-percent steps, then (6+1)*1000/200 = 35, so the range is 965
            // to 1035, always rounded out past the data.
            int richLimit = Math.max(Math.abs(mPriceMax - mClosePrice), Math.abs(mPriceMin - mClosePrice));
            if (richLimit == mClosePrice && (mPriceMax == 0 || mPriceMin == 0))
                richLimit = 28;
            // A zero close would make the division fail, so a fixed 0 to 2 range is used instead.
            if (mClosePrice == 0) {
                mPriceMax = 2;
                mPriceMin = 0;
            } else {
                richLimit = richLimit * 100 * 2 / mClosePrice;
                richLimit = (richLimit + 1) * mClosePrice / 200;
                mPriceMax = mClosePrice + richLimit;
                mPriceMin = mClosePrice - richLimit;
            }
        } else {
            int richLimit = Math.max(Math.abs(mPriceMax - mClosePrice), Math.abs(mPriceMin - mClosePrice));
            // Other types use the raw spread with a floor of 2, so a flat line still gets a
            // visible range.
            if (richLimit < 2) {
                richLimit = 2;
            } else if (richLimit == mClosePrice && (mPriceMax == 0 || mPriceMin == 0))
                richLimit = 28;
            mPriceMax = mClosePrice + richLimit;
            mPriceMin = mClosePrice - richLimit;
        }
        mMinutePrice.setClosePrice(mClosePrice);
        mMinutePrice.setMaxAndMin(mPriceMax, mPriceMin);
        updateValues();
    }

    /**
     * Fills gaps marked by a price of 0. The first point falls back to the previous close, then
     * each point takes the value forward from the one before it, then backward from the one after
     * it, and anything still 0 becomes the previous close. A null row ends the pass it is read in,
     * which the empty catch swallows.
     */
    private void checkPriceNull() {
        try {
            if (m2942Data[0][1] == 0) {
                m2942Data[0][1] = mClosePrice;
                if (m2942Data[0].length >= 3) m2942Data[0][2] = mClosePrice;
            }
            for (int i = 1; i < m2942Data.length - 1; i++) {
                if (null != m2942Data[i]) {
                    if (m2942Data[i][1] == 0)
                        m2942Data[i][1] = m2942Data[i - 1][1];

                    if (m2942Data[i].length >= 3) {
                        if (m2942Data[i][2] == 0)
                            m2942Data[i][2] = m2942Data[i - 1][2];
                    }
                    if (mDataVolumes[i] == 0)
                        mDataVolumes[i] = mDataVolumes[i - 1];
                }
            }
        } catch (Exception e) {
        }
        try {
            for (int i = m2942Data.length - 2; i >= 0; i--) {
                if (null != m2942Data[i]) {
                    if (m2942Data[i][1] == 0)
                        m2942Data[i][1] = m2942Data[i + 1][1];
                    if (m2942Data[i].length >= 3) {
                        if (m2942Data[i][2] == 0)
                            m2942Data[i][2] = m2942Data[i + 1][2];
                    }
                    if (mDataVolumes[i] == 0)
                        mDataVolumes[i] = mDataVolumes[i + 1];
                }
            }
        } catch (Exception e) {
        }
        // Unlike the first two passes, each row has its own try here, so a null row skips only
        // itself.
        for (int i = m2942Data.length - 1; i > 0; i--) {
            try {
                if (m2942Data[i][1] == 0)
                    m2942Data[i][1] = mClosePrice;
                if (m2942Data[i].length >= 3) {
                    if (m2942Data[i][2] == 0)
                        m2942Data[i][2] = mClosePrice;
                }
                if (m2942Data[i].length >= 4) {
                    // For 2942 rows, column 3 turns from a volume into that point's per-minute
                    // volume by differencing the cumulative volumes.
                    m2942Data[i][3] = (int) (mDataVolumes[i] - mDataVolumes[i - 1]);
                }
            } catch (Exception ex) {

            }
        }
        if (m2942Data[0].length >= 4) {
            m2942Data[0][3] = m2942Data[0][3];
        }
    }

    /**
     * Allocates all per-point arrays at the given length; rows of m2942Data stay null until data
     * is copied in, and the minute view is told the total.
     */
    private void setDataLen(int len) {
        m2942Data = new int[len][];
        mDataVolumes = new int[len];
        mDataAveragePrice = new int[len];
        mDataZxj = new int[len];
        mDataMinuteVolumes = new int[len];
        mDataTimes = new int[len];
        mDataCj = new int[len];
        if (null != mMinutePrice) mMinutePrice.set2942TotalPoint(len);
    }

    /**
     * Decodes one 2942 batch, merges it into the held rows by matching times, rebuilds the drawing
     * arrays and redraws the minute chart.
     */
    private void decodeMinutePriceData(int currentPoint, byte[] buffer,
                                       boolean isFirst) {
        try {
            PacketReader reader = new PacketReader(buffer);
            int detailsTag = reader.readByte();// 最新行情的标识位
            reader.readByte();
            reader.readByte();
            int nextPoint = reader.readShort();
            // If the server answers with point 0 or 1 while more is already held, all minute data
            // is cleared and this batch dropped, so the next poll starts again from point 0.
            if (nextPoint == 0 || nextPoint == 1) {
                if (m2942CurrentPoint > nextPoint) {
                    reader.close();
                    clearMinData();
                    return;
                }
            }
            m2942CurrentPoint = nextPoint;
            int len = reader.readShort();
            int[][] _m2942Data = null;
            // Only a first-flagged batch carries trading segments. Example: 0930-1130 and
            // 1300-1500 at interval 1 give 120 + 120 = 240, so 241 points; 2100-0230 crosses
            // midnight and gives 150 + 180 = 330 minutes.
            if (isFirst) {
                int interval = reader.readByte();
                int interateCount = reader.readShort();
                int totalTime = 0;
                for (int i = 0; i < interateCount; i++) {
                    int begin = reader.readShort();
                    int end = reader.readShort();
                    int beginHour = getHour(begin);
                    int endHour = getHour(end);
                    int beginMin = getMin(begin);
                    int endMin = getMin(end);
                    int segment;
                    if (beginHour <= endHour) { // 同一天内的时段
                        segment = (endHour - beginHour) * 60 + (endMin - beginMin);
                    } else { // 跨越零点的时段
                        segment = endHour * 60 + endMin
                                + (((23 - beginHour) * 60) + (60 - beginMin));
                    }
                    totalTime += segment / interval;
                }
                // With no usable segments the chart falls back to 240 intervals.
                totalTime = (totalTime <= 0) ? 240 : totalTime;
                m2942TotalPoint = totalTime + 1;
                // A batch longer than the chart is cut to the chart size.
                if (len > m2942TotalPoint) len = m2942TotalPoint;
                if (m2942Data == null || m2942Data.length != m2942TotalPoint) {
                    setDataLen(m2942TotalPoint);
                }
            }
            // A details tag of 1 adds a fifth int per record.
            if (detailsTag == 1) {
                _m2942Data = new int[len][5];
            } else {
                _m2942Data = new int[len][4];
            }
            for (int i = 0; i < _m2942Data.length; i++) {
                int time2 = reader.readInt();
                _m2942Data[i][0] = time2;
                // Wire order is time, latest price, volume, average price, stored into columns 0,
                // 1, 3, 2.
                _m2942Data[i][1] = reader.readInt();// 最新价
                _m2942Data[i][3] = reader.readInt();
                _m2942Data[i][2] = reader.readInt();// 均价
                if (detailsTag == 1) {
                    _m2942Data[i][4] = reader.readInt();
                }
                // Each cumulative volume goes at m2942DataLength - 1 + i, which assumes the batch
                // starts at the last held point; an out-of-range index is printed and that volume
                // skipped.
                try {
                    if (0 == m2942DataLength)
                        mDataVolumes[i] = _m2942Data[i][3];
                    else
                        mDataVolumes[m2942DataLength - 1 + i] = _m2942Data[i][3];
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            reader.close();

            int[][] newData = m2942Data;
            int newLength;

            // A batch arriving before any first-flagged batch has sized the arrays is read and
            // then discarded.
            if (newData == null) return;
            int len2 = _m2942Data.length;
            if (len2 > 0) {
                if (m2942DataLength != 0) {
                    int firstHHMM = _m2942Data[0][0];
                    offset = m2942DataLength;
                    for (int local = m2942DataLength - 1; local >= 0; local--) {
                        if (newData[local][0] == firstHHMM) {
                            offset = local;
                            break;
                        }
                    }

                    System.arraycopy(_m2942Data, 0, newData, offset, len2);
                    checkPriceNull();
                    newLength = offset + len2;
                } else {
                    System.arraycopy(_m2942Data, 0, newData, 0, len2);
                    m2942DataLength = len2;
                    newLength = len2;
                    checkPriceNull();
                }
            } else {
                newLength = m2942DataLength;
            }
            m2942Data = newData;
            m2942DataLength = newLength;
            // The first point's minute volume comes straight from column 3; every later one is the
            // difference of cumulative volumes.
            for (int i = 0; i < m2942DataLength; i++) {
                mDataTimes[i] = m2942Data[i][0];//hhmm
                mDataAveragePrice[i] = m2942Data[i][2];//均价
                mDataZxj[i] = m2942Data[i][1];//最新价
                if (i == 0)
                    mDataMinuteVolumes[i] = m2942Data[i][3];//分钟成交量
                else
                    mDataMinuteVolumes[i] = (int) (mDataVolumes[i] - mDataVolumes[i - 1]);//成交量
                if (detailsTag == 1) {
                    mDataCj[i] = m2942Data[i][4];
                }
            }
            // The range is computed before the view gets new data, so the redraw uses the current
            // bounds.
            getMaxAndMinValue();

            mMinutePrice.setdecLen(mDecLen);
            mMinutePrice.setDataAverage(mDataAveragePrice);
            mMinutePrice.setData(mDataZxj);
            mMinutePrice.setDataTimes(mDataTimes);
            mMinutePrice.setTradeData(mDataMinuteVolumes);
            mMinutePrice.setDataCj(mDataCj);
            mMinutePrice.setDetailstag(detailsTag);
            mMinutePrice.setLength(m2942DataLength);
            mMinutePrice.postInvalidate();
            updateView();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 接收2944（请求K线图数据）协议返回的数据
     */
    private void parse2944Data(byte[] buffer) {
        PacketReader reader = new PacketReader(buffer);
        int marketIndicator = reader.readByte();
        int len = reader.readShort();
        if (len > 0) {
            int[][] kDatas = new int[len][8];
            for (int i = 0; i < len; i++) {
                int date = reader.readInt();
                int open = reader.readInt();
                int close = reader.readInt();
                int high = reader.readInt();
                int low = reader.readInt();

                long amount = Drawer.parseLong(reader.readInt()) / 10000;
                long volume = Drawer.parseLong(reader.readInt()) / 100;
                kDatas[i][0] = date;
                kDatas[i][1] = open;
                kDatas[i][2] = close;
                kDatas[i][3] = high;
                kDatas[i][4] = low;
                kDatas[i][5] = (int) amount;
                kDatas[i][6] = (int) volume;
                if (marketIndicator == 1) {
                    kDatas[i][7] = reader.readInt();
                }
            }
            reader.close();
            mKLineView.updateData(kDatas, mDecLen);
        } else {
            reader.close();
        }
    }

    /**
     * 请求自选指数当日图数据
     */
    private void sendSelfIndexMinData(boolean ifOffMarket) {
        PacketWriter pw = new PacketWriter(3014);
        pw.writeByte(3);
        int id = ifOffMarket ? 12290 : 8194;
        PacketWriter pw2 = new PacketWriter(id);
        pw2.addString(selfIndexOwnerUserName);
        pw2.writeShort(m2942CurrentPoint);

        pw.addLargePacket(pw2);
        ProtocolPacket pp = new ProtocolPacket(pw);
        pp.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        pp.setListener(this);
        sendRequest(pp);
    }

    /**
     * 请求自选指数K线数据
     */
    private void sendSelfIndexKlineData() {
        PacketWriter pw = new PacketWriter(3014);
        pw.writeByte(3);
        PacketWriter pw2 = new PacketWriter(8195);
        pw2.addString(selfIndexOwnerUserName);
        pw2.writeShort(10000);
        pw2.writeShort(mKLineView.getRequestKDataLen());

        pw.addLargePacket(pw2);
        ProtocolPacket pp = new ProtocolPacket(pw);
        pp.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        pp.setListener(this);
        sendRequest(pp);
    }

    /**
     * 获取当前最新价格
     */
    private String getNewPrice(StockQuote struct) {
        if (struct.latestPrice == 0 && struct.prevClose == 0)
            return "0000.00";
        String s = Drawer.formatPrice(struct.latestPrice, struct.decLen);
        if (s.contains(".") && s.length() >= 8) {//大于5位，小数点后超过1位
            String[] strings = s.split("\\.");
            if (null != strings) {
                if (strings[1].length() > 1) {
                    return s.substring(0, s.length() - 1);
                }
            }
        } else {
            return s;
        }
        return s;
    }

    /**
     * 获取涨跌额
     */
    private String getIndexUpDown(StockQuote struct) {
        // 涨跌额
        if (struct.latestPrice == 0 && struct.prevClose == 0)
            return "00.00";
        if (struct.latestPrice > struct.prevClose) {
            return "+"
                    + Drawer.formatDelta(struct.latestPrice, struct.prevClose,
                    struct.decLen);
        }
        return Drawer.formatDelta(struct.latestPrice, struct.prevClose,
                struct.decLen);
    }

    /**
     * 获取涨跌幅
     */
    private String getIndexGrowthRate(StockQuote struct) {
        // 涨跌幅
        if (struct.latestPrice == 0 && struct.prevClose == 0)
            return "0.00%";
        return Drawer.formatRate(struct.latestPrice, struct.prevClose);
    }

    /**
     * Times are HHMM integers: 1130 gives hour 11 and, in getMin, minute 30.
     */
    private int getHour(int time) {
        return time / 100;
    }

    private int getMin(int time) {
        return time % 100;
    }

    /**
     * Resets the request position to 0 so the next minute request asks for the whole day; the
     * arrays are allocated again when the next batch arrives.
     */
    private void clearMinData() {
        m2942CurrentPoint = 0;
        m2942Data = null;
        mDataMinuteVolumes = null;
        offset = 0;
        m2942DataLength = 0;
        mPriceMax = Integer.MIN_VALUE;
        mPriceMin = Integer.MAX_VALUE;
        mMinutePrice.clearData();
        mMinutePrice.postInvalidate();
    }

    /**
     * Also resets the quote, so the header waits for a new 2955 response before showing text.
     */
    private void clearData() {
        mClosePrice = -1;
        struct = new StockQuote();
        clearMinData();
        clearKlineData();
    }

    private void clearKlineData() {
        mKLineView.clearData();
    }

    /**
     * Prices are integers scaled by decLen decimals; high and low start at sentinels so
     * getMaxAndMinValue ignores them until a quote fills them.
     */
    public class StockQuote {
        public String code;
        public String name;
        public int decLen;
        public int type;
        public int prevClose; // 昨收
        public int openPrice; // 开盘
        public int latestPrice; // 最新
        public int highPrice = Integer.MIN_VALUE;
        public int lowPrice = Integer.MAX_VALUE;
        public int turnover; // 成交金额
    }

    public StockQuote getStruct() {
        // Returns the live quote object that 2955 responses keep updating.
        return struct;
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception e) {

    }

    /**
     * Hides the header right away; once hidden, this method never shows it again.
     */
    public void setHideHeader(boolean hideHeader) {
        isHideHeader = hideHeader;
        if (isHideHeader) header_ll.setVisibility(View.GONE);
    }

    /**
     * The flag is stored and passed on to the minute view.
     */
    public void setNeedDrawShadow(boolean needDrawShadow) {
        this.needDrawShadow = needDrawShadow;
        if (mMinutePrice != null)
            mMinutePrice.setNeedDrawShadow(needDrawShadow);
    }

    /**
     * When the close changes, polls at once if the loop is running, resetting the loop's timer;
     * the same value does nothing.
     */
    public void setmClosePrice(int mClosePrice) {
        if (this.mClosePrice != mClosePrice) {
            this.mClosePrice = mClosePrice;
            sendAutoRequest();
        }
    }

    /**
     * Applies the white scheme now; while the flag is set every later scheme change is forced to
     * white.
     */
    public void setOnlyWhiteLookFace(boolean onlyWhiteLookFace) {
        isOnlyWhiteLookFace = onlyWhiteLookFace;
        changeLookFace(ColorScheme.WHITE);
    }

    /**
     * Sets background and title colors for the scheme, then colors all three figures by the sign
     * of the change: one color for '+', another for '-', a neutral color when there is no sign.
     * Both charts get the same scheme.
     */
    public void changeLookFace(ColorScheme lookFace) {
        if (isOnlyWhiteLookFace) {
            lookFace = ColorScheme.WHITE;
        }
        if (lookFace != null) {
            switch (lookFace) {
                case BLACK:
                    if (rootView != null)
                        rootView.setBackgroundResource(R.drawable.self_stock_minute_widget_black_bg);
                    mTitleName.setTextColor(0xffEDF2F6);
                    mTitleCode.setTextColor(0xff656B6E);
                    if (zde_value.startsWith("+")) {
                        latestPriceView.setTextColor(0xffEB1A28);
                        changeView.setTextColor(0xffEB1A28);
                        changeRateView.setTextColor(0xffEB1A28);
                    } else if (zde_value.startsWith("-")) {
                        latestPriceView.setTextColor(0xff3D8226);
                        changeView.setTextColor(0xff3D8226);
                        changeRateView.setTextColor(0xff3D8226);
                    } else {
                        latestPriceView.setTextColor(0xff656B6E);
                        changeView.setTextColor(0xff656B6E);
                        changeRateView.setTextColor(0xff656B6E);
                    }
                    break;
                case WHITE:
                    if (rootView != null)
                        rootView.setBackgroundResource(R.drawable.self_stock_minute_widget_white_bg);
                    mTitleName.setTextColor(0xff222222);
                    mTitleCode.setTextColor(0xff666666);
                    if (zde_value.startsWith("+")) {
                        latestPriceView.setTextColor(0xffEB1A28);
                        changeView.setTextColor(0xffEB1A28);
                        changeRateView.setTextColor(0xffEB1A28);
                    } else if (zde_value.startsWith("-")) {
                        latestPriceView.setTextColor(0xff3D8226);
                        changeView.setTextColor(0xff3D8226);
                        changeRateView.setTextColor(0xff3D8226);
                    } else {
                        latestPriceView.setTextColor(0xff666666);
                        changeView.setTextColor(0xff666666);
                        changeRateView.setTextColor(0xff666666);
                    }
                    break;
                default:
                    break;
            }

            if (mMinutePrice != null)
                mMinutePrice.changeLookFace(lookFace);
            if (mKLineView != null)
                mKLineView.changeLookFace(lookFace);
        }
    }
}
