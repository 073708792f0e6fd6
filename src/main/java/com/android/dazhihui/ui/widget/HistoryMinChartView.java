/*
 * Shows the minute chart of one trading day, picked by a date position, for a stock, inside a
 * stock chart fragment, and loads its points over protocol 2985. send2985Request(position,
 * stockVo, type) resets state, keeps the code, decimal length and type, and sends a packet whose
 * reply reaches handleResponse through mRequestAdapter. decode2985Data merges the new rows after
 * those already held, fills gaps, derives per-minute volume, computes a price range symmetric
 * around the close and pushes every array into the HistoryGroup. While position 0 is shown and the
 * day is not full, a Handler runnable asks again every 15 seconds.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Functions;

public class HistoryMinChartView extends RelativeLayout implements View.OnClickListener, ResponseListener2, IRequestAdapterListener {
    private View bottom_menu_bt_close_layout;
    private ImageView bottom_menu_bt_close_image;
    private StockChartFragment mHolder;
    private HistoryGroup mHistoryGroup;
    private HistoryDetailView historyDetailView;
    private View mRootView;
    private TextView login_tv;
    private TextView null_data_textview;
    private TextView mBottomMenuButton1;
    private TextView mBottomMenuButton2;
    private TextView mBottomMenuButton3;
    private View mBottomDivider;
    private View mTabDivider1;
    private View mTabDivider2;
    private int mBottomButtonTextColor;
    private int mDividerColor;
    /**
     * Row capacity of a full day. decode2985Data sets it to the session minutes plus one, and to
     * 241 (240 + 1) when no session table arrives. Auto-refresh stops once m2985DataLength reaches
     * it.
     */
    private int m2985TotalPoint = 241;
    // 请求包
    private ProtocolPacket m2985Request;
    // 数据包
    private int[][] m2985Data;
    private int m2985CurrentPoint;
    // 数据包中数据类，0 时间，1 分时成交数据，2 均价，3 成交量
    private int m2985DataLength;
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between auto-refresh requests, so 15 seconds.
     */
    private static final long MSG_2985_PERIOD = 15000;
    /**
     * Date position of the last request sent. It is -1 after clearData, and only the value 0 lets
     * auto-refresh run.
     */
    private int requestPosition = -1;
    /**
     * The sentinels let any loaded price replace them on the first call to getMaxAndMinValue.
     */
    private int mPriceMax = Integer.MIN_VALUE;
    private int mPriceMin = Integer.MAX_VALUE;
    private int[] mDataAveragePrice;
    private int[] mDataMinuteVolumes;
    private int[] mDataZxj;
    /**
     * Volume column as each reply sends it, indexed by row. Per-minute volume is taken as the
     * difference of neighbouring entries, so these act as cumulative values.
     */
    private int[] mDataVolumes;
    private int[] mDataTimes;
    private int[] mDataCj;
    private int mDecLen = 2;
    private int mStockType = 1;
    /**
     * Set to -1 by clearData and read again from the trailer of each reply, after the rows.
     */
    private int mClosePrice;
    private String mCode;

    private Context mContext;
    private View mMinutePriceViewLayout;
    private ColorScheme mLookFace = ColorScheme.BLACK;
    private StockVo mStockVo;

    public HistoryMinChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HistoryMinChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryMinChartView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout, wires the click listeners, and links the HistoryGroup and the detail
     * view to this view and to each other. It then clears state and applies the saved color
     * scheme. changeLookFace reads several of the views found here without null checks, so it has
     * to stay after the lookups.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.history_minchart_layout, this, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        getResources().getDimensionPixelOffset(R.dimen.dip4);
        addView(view, params);

        mContext = context;
        mRootView = view.findViewById(R.id.history_root_layout);

        historyDetailView = (HistoryDetailView) view.findViewById(R.id.history_detail_view);
        mBottomMenuButton1 = (TextView) mRootView.findViewById(R.id.bottom_menu_bt_1);
        mBottomMenuButton1.setOnClickListener(this);
        mBottomMenuButton2 = (TextView) mRootView.findViewById(R.id.bottom_menu_bt_2);
        mBottomMenuButton2.setOnClickListener(this);
        mBottomMenuButton3 = (TextView) mRootView.findViewById(R.id.bottom_menu_bt_3);
        bottom_menu_bt_close_layout = mRootView.findViewById(R.id.bottom_menu_bt_close_layout);
        bottom_menu_bt_close_layout.setOnClickListener(this);
        bottom_menu_bt_close_image = (ImageView) mRootView.findViewById(R.id.bottom_menu_bt_close_image);
        null_data_textview = (TextView) mRootView.findViewById(R.id.null_data_textview);
        login_tv = (TextView) mRootView.findViewById(R.id.login_tv);
        mTabDivider1 = mRootView.findViewById(R.id.tab_divider_1);
        mTabDivider2 = mRootView.findViewById(R.id.tab_divider_2);
        mBottomDivider = mRootView.findViewById(R.id.bottom_divider);
        mHistoryGroup = (HistoryGroup) mRootView.findViewById(R.id.history_container);
        mHistoryGroup.setHistoryView(this);
        historyDetailView.setHolder(mHistoryGroup);
        mMinutePriceViewLayout = mRootView.findViewById(R.id.bottom_minute_price_view_layout);
        // Opens the login screen only when a holder fragment is set and still attached to an
        // activity; otherwise the tap does nothing.
        login_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHolder == null) {
                    return;
                }
                if (mHolder.getActivity() != null) {
                    Intent intent = new Intent(mHolder.getActivity(),
                            LoginMainScreen.class);
                    intent.putExtra("REGISTER_FROM_TYPE",
                            "FROM_STOCK");
                    intent.putExtra("CAN_showSyncSettingDialog",
                            true);
                    mHolder.getActivity().startActivity(intent);
                }
            }
        });
        clearData();
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    public void setHolder(StockChartFragment holder) {
        mHolder = holder;
    }

    /**
     * 更新分时线画布高度
     *
     * @param height 高度
     */
    public void updateMinChartViewHeight(int height) {
        ViewGroup.LayoutParams params = mMinutePriceViewLayout.getLayoutParams();
        params.height = height;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE (0) drops all loaded data and hides both notices.
        // Auto-refresh is cancelled in every case, even when the view is made visible, so
        // startAutoRequestIfNeeded must be called to resume it.
        if (visibility != 0) {
            clearData();
            null_data_textview.setVisibility(GONE);
            login_tv.setVisibility(GONE);
        }
        cancelAutoRequest();
        super.setVisibility(visibility);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the pending runnable so the Handler stops firing requests for a view that is no
        // longer attached.
        cancelAutoRequest();
        super.onDetachedFromWindow();
    }

    /**
     * Entry point for a new stock or date. type is what gets sent as the date position, and it is
     * also passed to the HistoryGroup along with stockVo.
     */
    public void send2985Request(int position, StockVo stockVo, int type) {
        // Cleared before anything else, so a null stockVo leaves no stock set. setShuangtuData
        // below is still called, with null.
        mStockVo = null;
        if (stockVo != null) {
            clearData();
            // When getExRights returns 1, no request is sent and the notice is shown at once.
            // mCode stays null from clearData, so later calls to send2985Request(int) also return
            // early.
            if (StockVo.getExRights() != 1) {
                // The text is set in advance, so it is ready if send2985Request shows the notice
                // for a position above 255.
                null_data_textview.setText("无当前日期历史走势，试试最近日期吧！");
                mStockVo = stockVo;
                String code = stockVo.getCode();
                int decLen = stockVo.getmDecimalLen();
                mCode = code;
                mDecLen = decLen;
                mStockType = stockVo.getType();
                send2985Request(type);
            } else {
                null_data_textview.setText("请在前复权和除权状态下查看。");
                null_data_textview.setVisibility(VISIBLE);
            }
        }
        mHistoryGroup.setShuangtuData(stockVo, type, this);
    }

    /**
     * Runs only if the last request was for position 0. It cancels first so that at most one
     * runnable chain is pending, then posts for immediate execution.
     */
    public void startAutoRequestIfNeeded() {
        if (requestPosition == 0) {
            cancelAutoRequest();
            mHandler.post(m2985RequestAutoRunnable);
        }
    }

    public void cancelAutoRequest() {
        if (mHandler != null) {
            mHandler.removeCallbacks(m2985RequestAutoRunnable);
        }
    }

    /**
     * Each run sends from the current length and schedules the next run at once, so the cycle goes
     * on even when a reply fails. It ends when requestPosition is no longer 0 or the day reaches
     * m2985TotalPoint rows.
     */
    private Runnable m2985RequestAutoRunnable = new Runnable() {

        @Override
        public void run() {
            if (requestPosition == 0 && m2985DataLength < m2985TotalPoint) {
                send2985Request(0);
                cancelAutoRequest();
                mHandler.postDelayed(this, MSG_2985_PERIOD);
            }
        }
    };

    /**
     * 发送2985历史分时请求
     *
     * @param position 请求的日期位置
     */
    public void send2985Request(int position) {
        if (mCode == null) {
            return;
        }
        if (position < 0) {
            position = 0;
        }
        login_tv.setVisibility(GONE);
        if (position > 255) {
            null_data_textview.setVisibility(View.VISIBLE);
            mHistoryGroup.setVisibility(View.GONE);
        } else {
            mHistoryGroup.setVisibility(View.VISIBLE);
            // Set before sending, so the runnable and getRequestPosition see the new position even
            // before the reply arrives.
            requestPosition = position;

            PacketWriter writer = new PacketWriter(2985);
            writer.addString(mCode);
            writer.writeByte(position);
            writer.writeByte(0);
            writer.writeByte(7);
            // Start row of the request. For example, with 100 rows held it asks from row 99; with
            // none it asks from 0. The repeated row is matched by time during the merge.
            writer.writeShort(m2985DataLength - 1 < 0 ? 0 : m2985DataLength - 1);
            writer.writeShort(0);
            writer.setDescription("2985历史分时-" + mCode + ";position=" + position);
            m2985Request = new ProtocolPacket(writer);
            m2985Request.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
            m2985Request.setListener(mRequestAdapter);
            // The position is stored on the packet so handleResponse can tell whether the reply
            // may re-arm auto-refresh.
            m2985Request.setTag(Integer.valueOf(position));
            sendRequest(m2985Request);
        }
    }

    /**
     * Adapter that owns the network plumbing for this view and routes its callbacks back to the
     * three handlers below.
     */
    protected RequestAdapter mRequestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request2 request, Response2 response) {
            handleResponse(request, response);
        }

        @Override
        public void netExceptionEx(Request2 request, Exception error) {
            netException(request, error);
        }

        @Override
        public void handleTimeoutEx(Request2 request) {
            handleTimeout(request);
        }
    };

    /**
     * These interface methods all delegate to mRequestAdapter, so requests from this view share
     * its listener.
     */
    @Override
    public void registRequestListener(Request2 req) {
        mRequestAdapter.registRequestListener(req);
    }

    @Override
    public void sendRequest(Request2 req) {
        mRequestAdapter.sendRequest(req);
    }

    @Override
    public void removeRequest(Request2 req) {
        mRequestAdapter.removeRequest(req);
    }

    @Override
    public void setAutoRequest(Request2 req) {
        mRequestAdapter.setAutoRequest(req);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        mRequestAdapter.setAutoRequestPeriod(period);
    }

    @Override
    public void handleTimeout(Request2 request) {
    }

    @Override
    public void netException(Request2 request, Exception e) {
    }


    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // A null response, a non-packet response or missing response data is ignored. An exception
        // while decoding is printed and does not reach the caller.
        if (response == null) {
            return;
        }
        if (response instanceof ResponsePacket) {
            ResponsePacket dataPacket = (ResponsePacket) response;
            ResponsePacket.ResponseData data = dataPacket.getResponseData();
            if (data == null) {
                return;
            }
            try {
                byte[] bytes = data.data;
                if (data.protocolId == 2985) {//历史分时
                    // An empty body shows the no-data notice only when no rows are held yet. With
                    // rows already held, the body still goes to decode2985Data.
                    if ((bytes == null || bytes.length <= 0) && m2985DataLength < 1) {
                        null_data_textview.setVisibility(VISIBLE);
                    } else {
                        null_data_textview.setVisibility(GONE);
                        login_tv.setVisibility(GONE);
                        decode2985Data(bytes, dataPacket.isFlagSet());
                        // Auto-refresh is re-armed only for the newest request, and only when its
                        // tag is 0. This comes after decoding because decode2985Data may call
                        // setVisibility, which cancels pending runs.
                        if (request == m2985Request && ((Integer) request.getTag()).intValue() == 0) {
                            cancelAutoRequest();
                            mHandler.postDelayed(m2985RequestAutoRunnable, MSG_2985_PERIOD);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works out the vertical range so it is symmetric around mClosePrice. It covers the max and
     * min of price (column 1) and average price (column 2) over all loaded rows. For type 0 it is
     * rounded from the loaded rows alone; otherwise the range only ever widens until clearData.
     */
    private void getMaxAndMinValue() {
        if (this.m2985Data == null) {
            return;
        }
        // Extremes of the rows loaded now. Both price and average price count toward max and min.
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        // 计算最大值最小值
        for (int i = 0; i < m2985DataLength; i++) {
            if (this.m2985Data[i][1] > max) {
                max = this.m2985Data[i][1];
            }
            if (this.m2985Data[i][1] < min) {
                min = this.m2985Data[i][1];
            }
            if (this.m2985Data[i][2] > max) {
                max = this.m2985Data[i][2];
            }
            if (this.m2985Data[i][2] < min) {
                min = this.m2985Data[i][2];
            }
        }
        // Kept in the fields so that, in the non-type-0 branch, earlier bounds still count on
        // later calls.
        mPriceMax = Math.max(mPriceMax, max);
        mPriceMin = Math.min(min, mPriceMin);

        if (this.mStockType == 0) {
            int d = Math.max(Math.abs(max - this.mClosePrice), Math.abs(min - this.mClosePrice));
            if (d == this.mClosePrice) {
                d = 28;
            }
            if (mClosePrice == 0) {
                // A close of 0 would divide by zero in the formula below, so a fixed range of 0..2
                // is used instead.
                mPriceMax = 2;
                mPriceMin = 0;
            } else {
                // This rounds the half-range up to the next step of 0.5% of the close. Close 1000,
                // max 1030, min 985: d = 30, p = 6000 / 1000 + 1 = 7, d = 1000 * 7 / 200 = 35,
                // giving 965..1035. An exact step such as d = 25 still goes up, to 30.
                int p = (100 * 2 * d / this.mClosePrice) + 1;
                d = this.mClosePrice * p / 200;
                mPriceMax = this.mClosePrice + d;
                mPriceMin = this.mClosePrice - d;
            }
        } else {
            // Uses the stored bounds, so the range can widen but never shrink between calls. Close
            // 1000 with stored 1012 and 990 gives d = 12 and a range of 988..1012. The floor of 2
            // keeps a flat line from getting a zero-height range.
            int d = Math.max(Math.abs(this.mPriceMax - mClosePrice), Math.abs(this.mPriceMin - mClosePrice));
            if (d < 2) {
                d = 2;
            } else {
                if (d == mClosePrice && (mPriceMax == 0 || mPriceMin == 0)) {
                    d = 28;
                }
            }

            int d1 = d;

            mPriceMax = mClosePrice + d1;
            mPriceMin = mClosePrice - d1;
        }
        // The group gets the close, the type and the range before any of the data arrays, all
        // ahead of refresh.
        mHistoryGroup.setClosePrice(mClosePrice);
        mHistoryGroup.setStockType(mStockType);
        mHistoryGroup.setMaxAndMin(mPriceMax, mPriceMin);
    }

    /**
     * Fills zero prices and volumes with the neighbour before them, then with the one after.
     * Whatever is still zero gets the close. Column 3 is then rebuilt as the per-minute volume,
     * taken as the difference of cumulative volumes. The try blocks end each pass at the first
     * null row it reads.
     */
    private void checkPriceNull() {
        // 某一个价格是0，则用最近一个有效数据代替
        int i = 0;
        try {
            // Only row 0 is checked here. A zero price sets both price and average to the close,
            // whatever the average held.
            if (this.m2985Data[i][1] == 0) {
                this.m2985Data[i][1] = mClosePrice;
                this.m2985Data[i][2] = mClosePrice;
            }
            // Forward pass that copies the previous row into zero fields. Null rows are skipped,
            // but reading a null previous row throws and ends the pass.
            for (i = 1; i < this.m2985Data.length - 1; i++) {
                if (this.m2985Data[i] != null) {
                    if (this.m2985Data[i][1] == 0) {
                        this.m2985Data[i][1] = this.m2985Data[i - 1][1];
                    }
                    if (this.m2985Data[i][2] == 0) {
                        this.m2985Data[i][2] = this.m2985Data[i - 1][2];
                    }

                    // Filling a zero volume with the previous value makes the later difference 0
                    // instead of a large negative. For example, [100, 0, 130] becomes [100, 100,
                    // 130], so the per-minute volumes are 0 and 30.
                    if (this.mDataVolumes[i] == 0) {
                        this.mDataVolumes[i] = this.mDataVolumes[i - 1];
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            // Starts one before the last index, so the read of the next row stays in range.
            for (i = this.m2985Data.length - 2; i >= 0; i--) {
                if (this.m2985Data[i] != null) {
                    if (this.m2985Data[i][1] == 0) {
                        this.m2985Data[i][1] = this.m2985Data[i + 1][1];
                    }
                    if (this.m2985Data[i][2] == 0) {
                        this.m2985Data[i][2] = this.m2985Data[i + 1][2];
                    }

                    if (this.mDataVolumes[i] == 0) {
                        this.mDataVolumes[i] = this.mDataVolumes[i + 1];
                    }
                }
            }
        } catch (Exception e) {
        }
        // Last pass, from the end down to row 1. Each row has its own try, so a null row is
        // skipped without stopping the rest. Row 0 keeps the column 3 value it came with.
        for (i = this.m2985Data.length - 1; i > 0; i--) {
            try {
                if (this.m2985Data[i][1] == 0) {
                    this.m2985Data[i][1] = mClosePrice;
                }

                if (this.m2985Data[i][2] == 0) {
                    this.m2985Data[i][2] = mClosePrice;
                }

                // Per-minute volume taken from the filled volumes. With 100 then 130, this row
                // gets 30.
                this.m2985Data[i][3] = this.mDataVolumes[i] - this.mDataVolumes[i - 1];
            } catch (Exception e) {
            }
        }
        this.m2985Data[0][3] = this.m2985Data[0][3];
    }

    /**
     * Allocates every per-row array at one capacity and tells the group how many points a day has.
     * It is only called when m2985Data is null, so the capacity stays fixed until clearData.
     */
    private void setDataLen(int len) {
        this.m2985Data = new int[len][];

        this.mDataVolumes = new int[len];
        this.mDataAveragePrice = new int[len];
        this.mDataZxj = new int[len];
        this.mDataMinuteVolumes = new int[len];
        this.mDataTimes = new int[len];
        this.mDataCj = new int[len];
        if (mHistoryGroup != null)
            mHistoryGroup.set2942TotalPoint(len);
    }

    // 历史分时请求 data
    private void decode2985Data(byte[] result, boolean isPostData) {
        try {
            PacketReader reader = new PacketReader(result);
            // Header fields: interval in minutes, a mode bit set, a pointer and the row count.
            // When the packet flag is not set, decoding stops after the header and nothing
            // changes.
            int timeInterval = reader.readByte();//曲线周期
            int mode = reader.readByte();//数据格式
            m2985CurrentPoint = reader.readShort();//数据指针
            int pointCount = reader.readShort();//数据点数
            boolean ifExistTimeArray = (mode & 1) != 0;//是否存在时间数组
            if (!isPostData) {
                return;
            }
            int[] starts = null, ends = null;
            int newPointCount = 0;//新的点数
            if (ifExistTimeArray) {
                // Session table given as pairs of HHMM times. For example, 930–1130 and 1300–1500
                // give 120 + 120 = 240 minutes; with interval 1, the day holds 240 points and
                // capacity is 241. An interval of 0 throws here, and the outer catch drops the
                // whole reply.
                int count = reader.readShort();
                starts = new int[count];
                ends = new int[count];

                for (int i = 0; i < count; i++) {
                    int timeStart = reader.readShort();
                    int timeEnd = reader.readShort();
                    int hourStart = getHour(timeStart);
                    int hourEnd = getHour(timeEnd);
                    int minStart = getMin(timeStart);
                    int minEnd = getMin(timeEnd);
                    int time = 0;
                    if (hourStart <= hourEnd) {
                        time = (hourEnd - hourStart) * 60 + (minEnd - minStart);
                    } else {
                        // Session that crosses midnight. For 2100–0230: 2 * 60 + 30 + (23 - 21) *
                        // 60 + (60 - 0) = 330 minutes.
                        time = hourEnd * 60 + minEnd + (23 - hourStart) * 60 + (60 - minStart);
                    }
                    int len = time / timeInterval;
                    newPointCount += len;
                    starts[i] = timeStart;
                    ends[i] = timeEnd;
                }
            }

            // 0:时间，1:价格，2:均价，3:成交量，4:现量
            if (newPointCount <= 0)
                newPointCount = 240;
            m2985TotalPoint = newPointCount + 1;
            // Never reads more rows than the day can hold.
            if (pointCount > m2985TotalPoint)
                pointCount = m2985TotalPoint;
            // 数组赋值
            if (this.m2985Data == null) {// 无历史数据
                setDataLen(m2985TotalPoint);
            }

            // Columns are 0 time, 1 price, 2 average price, 3 volume and 4 amount. Each field is
            // read only if its mode bit is set: bit 0 time, bit 1 volume, bit 2 average, bit 3
            // amount. Fields that are absent stay 0, to be filled by checkPriceNull.
            int[][] tempResult = new int[pointCount][5];
            for (int i = 0; i < tempResult.length; i++) {
                if (ifExistTimeArray) {
                    tempResult[i][0] = reader.readInt();
                }
                int price = reader.readInt();
                int volume, avPrice, totalAmount;
                if ((mode & (1 << 1)) != 0) {
                    volume = reader.readInt();
                } else {
                    volume = 0;
                }
                if ((mode & (1 << 2)) != 0) {
                    avPrice = reader.readInt();
                } else {
                    avPrice = 0;
                }
                if ((mode & (1 << 3)) != 0) {
                    totalAmount = reader.readInt();
                } else {
                    totalAmount = 0;
                }

                tempResult[i][1] = price;
                tempResult[i][2] = avPrice;
                tempResult[i][3] = volume;
                tempResult[i][4] = totalAmount;

                try {
                    // Volumes land from the last held row onward, matching the start row of the
                    // request. An index past capacity is caught and printed for that row alone.
                    if (this.m2985DataLength == 0) {
                        this.mDataVolumes[i] = tempResult[i][3];
                    } else {
                        this.mDataVolumes[this.m2985DataLength - 1 + i] = tempResult[i][3];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Trailer after the rows. Only the close price is kept; the int, byte and string
            // around it are read to move past them.
            reader.readInt();
            mClosePrice = reader.readInt();
            reader.readByte();
            reader.readString();

            int len = tempResult.length;
            if (this.m2985Data == null)
                return;
            // 更新数据
            if (len > 0) {
                if (this.m2985DataLength != 0) {
                    // === 新旧数据时间接点
                    int startI = tempResult[0][0];
                    // The merge point defaults to appending. Otherwise it is the last held row
                    // whose time equals the first new row. For example, with 100 rows whose last
                    // time matches the reply's first row, insertIndex is 99; 5 new rows end at 104
                    // rows.
                    int insertIndex = this.m2985DataLength;
                    for (int k = this.m2985DataLength - 1; k >= 0; k--) {
                        if (this.m2985Data[k][0] == startI) {
                            insertIndex = k;
                            break;
                        }
                    }

                    int totalLen = insertIndex + len;
                    // A reply that would end before the current length is not copied. The flat
                    // arrays below are still rebuilt from the rows held.
                    if (totalLen >= this.m2985DataLength) {
                        System.arraycopy(tempResult, 0, this.m2985Data, insertIndex, len);
                        checkPriceNull();
                        this.m2985DataLength = totalLen;
                    }
                } else {
                    System.arraycopy(tempResult, 0, this.m2985Data, 0, len);
                    this.m2985DataLength = len;
                    checkPriceNull();
                }
            }

            // Rebuilds the flat arrays the group draws from. Per-minute volume for row i is the
            // difference of volumes i and i - 1, and row 0 uses its own column 3.
            for (int i = 0; i < this.m2985DataLength; i++) {
                this.mDataTimes[i] = this.m2985Data[i][0];
                this.mDataAveragePrice[i] = this.m2985Data[i][2];
                this.mDataZxj[i] = this.m2985Data[i][1];
                if (i == 0) {
                    this.mDataMinuteVolumes[i] = this.m2985Data[i][3];
                } else {
                    this.mDataMinuteVolumes[i] = this.mDataVolumes[i] - this.mDataVolumes[i - 1];
                }
                this.mDataCj[i] = this.m2985Data[i][4];
            }

            // Runs after the rows are merged and the close is read, since both feed the range.
            getMaxAndMinValue();
            // 设置画布数据源
            mHistoryGroup.setDecLen(mDecLen);
            mHistoryGroup.setDataAverage(mDataAveragePrice);
            mHistoryGroup.setData(mDataZxj);
            mHistoryGroup.setDataTimes(mDataTimes);
            // starts and ends are null when the reply had no session table.
            mHistoryGroup.setTime(starts, ends, timeInterval);
            mHistoryGroup.setTradeData(mDataMinuteVolumes);
            mHistoryGroup.setDataCj(mDataCj);
            mHistoryGroup.setDetailstag(1);
            mHistoryGroup.setLength(this.m2985DataLength);


            // Goes through the overridden setVisibility, which cancels pending auto-refresh.
            // handleResponse re-arms it after this method returns.
            if (this.getVisibility() == View.GONE) {
                this.setVisibility(View.VISIBLE);
            }
            mHistoryGroup.refresh();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Times are HHMM integers, so 1130 gives hour 11.
     */
    private int getHour(int timeStart) {
        return timeStart / 100;
    }

    /**
     * 1130 gives minute 30.
     */
    private int getMin(int timeEnd) {
        return timeEnd % 100;
    }

    /**
     * Resets to the state of no stock. mCode becomes null, which makes send2985Request(int) do
     * nothing. requestPosition becomes -1, which stops the runnable at its next run. With
     * m2985Data null, the next reply allocates fresh arrays.
     */
    private void clearData() {
        requestPosition = -1;
        m2985CurrentPoint = 0;

        m2985Data = null;

        mDataMinuteVolumes = null;

        mClosePrice = -1;

        m2985DataLength = 0; // 当前的数据长度

        mPriceMax = Integer.MIN_VALUE;// 最大值
        mPriceMin = Integer.MAX_VALUE;// 最小值

        mCode = null;
        mDecLen = 2;
        mStockType = 1;
    }

    @Override
    public void onClick(View view) {
        if (view == bottom_menu_bt_close_layout) {
            if (this.mHolder != null) {
                this.mHolder.setKchartMoveViewVisibility(View.GONE);
            }
            Functions.statisticsUserAction(mCode, 22342);
        }
        if (view == this.mBottomMenuButton1) {
            if (this.mHolder != null) {
                this.mHolder.moveKchartPrevious();
            }
            Functions.statisticsUserAction(mCode, 22340);
        }
        if (view == this.mBottomMenuButton2) {
            if (this.mHolder != null) {
                this.mHolder.moveKchartNext();
            }
            Functions.statisticsUserAction(mCode, 22341);
        }
    }


    /**
     * Only BLACK and WHITE set colors. For any other scheme the switch does nothing, so the text
     * and divider colors keep their previous values (0 before any scheme), while the detail view
     * and group still get lookFace. A null lookFace changes nothing.
     */
    public void changeLookFace(ColorScheme lookFace) {
        if (lookFace != null) {
            mLookFace = lookFace;

            switch (lookFace) {
                case BLACK:
                    if (mRootView != null) {
                        mRootView.setBackgroundColor(0xff171c28);
                    }
                    mBottomButtonTextColor = 0xffb1bbcd;
                    mMinutePriceViewLayout.setBackgroundResource(R.color.black_style_black2);
                    mDividerColor = 0xff2d374f;
                    if (null_data_textview != null) {
                        null_data_textview.setTextColor(0xffffffff);
                        null_data_textview.setBackgroundColor(0xff4b596f);
                    }
                    if (login_tv != null) {
                        login_tv.setTextColor(0xfff9c201);
                        login_tv.setBackgroundResource(R.drawable.history_minichart_login_bg_black);
                    }
                    mBottomMenuButton1.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_black);
                    mBottomMenuButton2.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_black);
                    mBottomMenuButton3.setTextColor(getResources().getColor(R.color.black_style_blue));
                    bottom_menu_bt_close_layout.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_black);
                    bottom_menu_bt_close_image.setImageResource(R.drawable.ic_close_history_min_black);
                    break;
                case WHITE:
                    if (mRootView != null) {
                        mRootView.setBackgroundColor(0xfff0f0f5);
                    }
                    mBottomButtonTextColor = 0xff666666;
                    mMinutePriceViewLayout.setBackgroundColor(0xffffffff);
                    mDividerColor = 0xffe5e5e5;
                    if (null_data_textview != null) {
                        null_data_textview.setTextColor(0xff3e6ac5);
                        null_data_textview.setBackgroundColor(0xffd6d6d6);
                    }
                    if (login_tv != null) {
                        login_tv.setTextColor(0xff3e6ac5);
                        login_tv.setBackgroundResource(R.drawable.history_minichart_login_bg_white);
                    }
                    mBottomMenuButton1.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_white);
                    mBottomMenuButton2.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_white);
                    mBottomMenuButton3.setTextColor(getResources().getColor(R.color.white_style_blue));
                    bottom_menu_bt_close_layout.setBackgroundResource(R.drawable.history_minchart_bottom_bt_bg_white);
                    bottom_menu_bt_close_image.setImageResource(R.drawable.ic_close_history_min_white);
                    break;
            }
            if (null != historyDetailView) {
                historyDetailView.changeLookFace(lookFace);
            }
            if (null != mHistoryGroup) {
                mHistoryGroup.changeLookFace(lookFace);
            }
            if (mBottomMenuButton1 != null) {
                mBottomMenuButton1.setTextColor(mBottomButtonTextColor);
            }
            if (mBottomMenuButton2 != null) {
                mBottomMenuButton2.setTextColor(mBottomButtonTextColor);
            }
            if (mTabDivider1 != null) {
                mTabDivider1.setBackgroundColor(mDividerColor);
            }
            if (mTabDivider2 != null) {
                mTabDivider2.setBackgroundColor(mDividerColor);
            }
            if (mBottomDivider != null) {
                mBottomDivider.setBackgroundColor(mDividerColor);
            }
        }

    }

    public StockChartFragment getHolder() {
        return mHolder;
    }

    public HistoryGroup getHistoryContainer() {
        return mHistoryGroup;
    }

    /**
     * -1 after clearData; otherwise the last position sent, from 0 to 255.
     */
    public int getRequestPosition() {
        return requestPosition;
    }

    public HistoryDetailView getHistoryDetailView() {
        return historyDetailView;
    }
}
