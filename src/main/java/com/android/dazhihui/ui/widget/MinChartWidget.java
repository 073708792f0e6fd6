/*
 * Shows an intraday minute chart and a price summary for one stock code inside a notice container,
 * and keeps both refreshed over the network. A code arrives through setCode (or onShow/onUpdate),
 * and startAutoRequest then drives a Handler loop. Each tick either asks for 2939 static data,
 * while mClosePrice still holds the cleared value -1, or sends one packet that asks for 2940 quote
 * and 2942 minute data, then reschedules itself after the configured refresh interval.
 * handleResponse routes each reply by protocol id. parse2939Data sets the close price, decimal
 * places and stock type and then fires the first minute request. parse2942Data merges minute rows
 * into shared parallel arrays, fills gaps, computes the price range and hands the arrays to the
 * price and volume views. parse2940Data refreshes the quote fields and the text column, and a
 * market-dispatch listener clears everything and restarts the cycle from 2939.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.model.GroupAttach;
import com.tencent.im.view.notice.NoticeContainerView;
import com.tencent.im.view.notice.NoticeItemView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ResponseListener2 so network replies land in handleResponse, and NoticeItemView so
 * the container drives it through onShow, onUpdate, onChange, onResume, onPause and onDestory.
 */
public class MinChartWidget extends RelativeLayout implements ResponseListener2, NoticeItemView {

    /**
     * Single message id for both the immediate and the delayed refresh; removing messages with
     * this id cancels whatever refresh is pending.
     */
    private static final int REQUEST_MIN = 0;

    private Context mContext;
    private LinearLayout mContentCenterLayout;
    private LinearLayout mContentCenterRightLayout;
    private RelativeLayout mContentCenterLeftLayout;
    private LinearLayout mContentLayout;
    private LinearLayout mAddMoreLayout;
    private TextView mAddMoreView;

    private MinutePriceView mMinutePrice;
    private MinuteTradeVolumeView mMinuteDeals;

    private TextView mCenterRightNewView;
    private TextView mCenterRightDetalView;
    private TextView mCenterRightUpView;
    private TextView mCenterRightDownView;
    private TextView mCenterRightOpenView;
    private TextView mCenterRightCloseView;
    private TextView liangbiView;// 量比
    private TextView huanshouView;// 换手

    /**
     * Holds only the most recently sent minute packet; handleResponse compares by identity, so
     * replies to packets that have since been replaced are ignored.
     */
    private ProtocolPacket mMinRequest;

    //分时最新价
    private int mNewPrice;
    //分时今开价
    private int mOpenPrice;
    //分时的收盘价
    private int mClosePrice;
    //最高
    private int highPrice;
    //最低
    private int lowPrice;
    //个股的名字
    private String name;
    //总量
    private long totalVolume;
    /**
     * Index in m2942Data where the latest 2942 segment was copied.
     */
    private int offset;
    /**
     * Count of valid rows in m2942Data; 0 makes the next 2942 reply be treated as the first
     * segment.
     */
    private int m2942DataLength;
    /**
     * Decimal places read from 2939, used by every formatPrice and formatDelta call and passed to
     * the price view.
     */
    private int mDecLen;
    /**
     * Rows of time, latest price, average price, volume and, when the reply has the long column, a
     * fifth value; sized to m2942TotalPoint by setDataLen.
     */
    private int[][] m2942Data;
    /**
     * The eight fields read from 2939; null until that reply arrives, and the turnover line shows
     * "--" while it is null.
     */
    private int[] data2939;

    /**
     * Cumulative volume per point as received; per-minute volume is the difference between
     * neighbours.
     */
    private long[] mDataVolumes;//累计成交量
    /**
     * Point count from the last 2942 reply, written back into the next 2942 request; 0 after
     * clearMinData.
     */
    private int m2942CurrentPoint;
    /**
     * Default of 241 points, replaced by the summed session bars plus one whenever a 2942 reply
     * carries time segments.
     */
    private int m2942TotalPoint = 241;
    private int volumeRatio;
    private int[] mDataAveragePrice;
    private int[] mDataZxj;

    /**
     * Sentinels so the first comparison in getMaxAndMinValue always replaces them; clearMinData
     * resets both.
     */
    private int mPriceMax = Integer.MIN_VALUE;
    private int mPriceMin = Integer.MAX_VALUE;
    /**
     * 0 selects the rounded half-step range in getMaxAndMinValue; any other value uses the plain
     * symmetric range.
     */
    private int mStockType = 1;
    private long[] mDataMinuteVolumes;//分时成交量
    private int[] mDataTimes;
    private int[] mDataCj;
    private ProtocolPacket mReq2939;
    private String lastCode;
    String mCode;
    private NetworkManager.MarketDispatchListener mMarketDispatchListener;
    private Path mPathShadowLine = new Path();
    // 始终使用白色主题
    private boolean alwaysWhiteTheme = false;
    /**
     * When true, updateRightLayout pushes a compact label to the container instead of filling the
     * text column.
     */
    private boolean hideMinChart = false;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so sendAutoRequest and
     * its parsing-independent rescheduling run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_MIN:
                    sendAutoRequest();
                    break;
            }
        }
    };


    /**
     * Every constructor ends in init, so the view tree and the cleared state exist before any
     * caller can set a code.
     */
    public MinChartWidget(Context context) {
        super(context);
        init(context);
    }

    public MinChartWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MinChartWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds the layout in code: a vertical column holding a 120dp row, where the chart takes
     * weight 2 and the text column weight 1, above a 60dp add-more row. The chart views are taken
     * from MinuteControlView before initData runs, because clearMinData calls into both of them.
     */
    private void init(Context context) {
        this.mContext = context;
        mContentLayout = new LinearLayout(mContext);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mContentLayout, params);

        mContentCenterLayout = new LinearLayout(mContext);
        mContentCenterLayout.setBackgroundColor(Color.WHITE);
        mContentCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams contentCenterLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()));
        mContentCenterLayout.setLayoutParams(contentCenterLayoutParams);

        mContentCenterLeftLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams contentRightLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        contentRightLayoutParams.weight = 2f;
        MinuteControlView controlview = new MinuteControlView(getContext());
        LayoutParams controlviewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int param2 = getResources().getDimensionPixelOffset(
                R.dimen.dip5);
        controlviewParams.setMargins(param2, param2, 0, param2);
        mContentCenterLeftLayout.addView(controlview, controlviewParams);
        // These two references must be set before initData, or clearMinData would dereference null
        // views.
        mMinutePrice = controlview.mMinutePrice;
        mMinuteDeals = controlview.mMinuteDeals;
        mContentCenterLayout.addView(mContentCenterLeftLayout, contentRightLayoutParams);


        mContentCenterRightLayout = new LinearLayout(mContext);
        mContentCenterRightLayout.setOrientation(LinearLayout.VERTICAL);
        mContentCenterRightLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
        LinearLayout.LayoutParams contentCenterRightLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        contentCenterRightLayoutParams.weight = 1.0f;
        mContentCenterLayout.addView(mContentCenterRightLayout, contentCenterRightLayoutParams);

        mCenterRightNewView = new TextView(mContext);
        mCenterRightNewView.setTextSize(22);
        mCenterRightNewView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams CenterRightNewViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        CenterRightNewViewParams.weight = 1.5f;
        mContentCenterRightLayout.addView(mCenterRightNewView, CenterRightNewViewParams);

        mCenterRightDetalView = new TextView(mContext);
        mCenterRightDetalView.setTextSize(13);
        mCenterRightDetalView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams CenterRightDetalViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        CenterRightDetalViewParams.weight = 1.0f;
        mContentCenterRightLayout.addView(mCenterRightDetalView, CenterRightDetalViewParams);

        mCenterRightUpView = new TextView(mContext);
        mCenterRightUpView.setTextSize(14);
        mCenterRightUpView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams CenterRightUpViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        CenterRightUpViewParams.weight = 1.0f;
        mContentCenterRightLayout.addView(mCenterRightUpView, CenterRightUpViewParams);

        mCenterRightDownView = new TextView(mContext);
        mCenterRightDownView.setTextSize(14);
        mCenterRightDownView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams CenterRightDownViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        CenterRightDownViewParams.weight = 1.0f;
        mContentCenterRightLayout.addView(mCenterRightDownView, CenterRightDownViewParams);

        mCenterRightOpenView = new TextView(mContext);
        mCenterRightOpenView.setTextSize(14);
        mCenterRightOpenView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams CenterRightOpenViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        CenterRightOpenViewParams.weight = 1.0f;
        mContentCenterRightLayout.addView(mCenterRightOpenView, CenterRightOpenViewParams);

        mCenterRightCloseView = new TextView(mContext);
        mCenterRightCloseView.setTextSize(14);
        mCenterRightCloseView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams CenterRightCloseViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        CenterRightCloseViewParams.weight = 1.0f;
        mContentCenterRightLayout.addView(mCenterRightCloseView, CenterRightCloseViewParams);

        huanshouView = new TextView(mContext);
        huanshouView.setTextSize(14);
        huanshouView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams huanshouViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        huanshouViewParams.weight = 1.0f;
        mContentCenterRightLayout.addView(huanshouView, huanshouViewParams);

        liangbiView = new TextView(mContext);
        liangbiView.setTextSize(14);
        liangbiView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams liangbiViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        liangbiViewParams.weight = 1.0f;
        mContentCenterRightLayout.addView(liangbiView, liangbiViewParams);

        // By default only the latest price, change, turnover and volume ratio are visible; the
        // high, low, open and close views and the volume chart stay hidden, though
        // updateRightLayout still fills their text.
        mMinutePrice.setDrawShadow(true);
        mMinuteDeals.setVisibility(GONE);
        mCenterRightUpView.setVisibility(GONE);
        mCenterRightDownView.setVisibility(GONE);
        mCenterRightCloseView.setVisibility(GONE);
        mCenterRightOpenView.setVisibility(GONE);

        mContentLayout.addView(mContentCenterLayout);

        LinearLayout.LayoutParams addMorelayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        mAddMoreLayout = new LinearLayout(mContext);
        mAddMoreLayout.setLayoutParams(addMorelayoutParams);
        mAddMoreLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mAddMoreLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams addMoreTextViewParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 196, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
        mAddMoreView = new TextView(mContext);
        mAddMoreView.setLayoutParams(addMoreTextViewParams);
        mAddMoreView.setBackgroundDrawable(getResources().getDrawable(R.drawable.open_setting));
        mAddMoreView.setTextSize(14);
        mAddMoreView.setGravity(Gravity.CENTER);
        mAddMoreView.setTextColor(Color.parseColor("#3E6AC5"));
        mAddMoreView.setText("+ 添加更多个股机器人");

        mAddMoreLayout.addView(mAddMoreView);
        mContentLayout.addView(mAddMoreLayout);

        // Must stay last, since clearMinData needs mMinutePrice and mMinuteDeals to be created.
        initData();
    }

    /**
     * The listener is only created here; it is registered in startAutoRequest and removed in
     * stopAutoRequest. When it fires, clearing sets mClosePrice to -1, so the posted tick restarts
     * with a 2939 request.
     */
    private void initData() {
        clearMinData();
        mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                clearMinData();
                mHandler.sendEmptyMessage(REQUEST_MIN);
            }
        };
    }

    /**
     * 设置代码
     *
     * @param code 代码
     */
    public void setCode(String code) {
        // The first code does not clear anything, because lastCode is still null and init has
        // already cleared. Setting the same code again keeps the data but restarts the refresh
        // cycle while the widget is visible.
        lastCode = mCode;
        this.mCode = code;
        if (lastCode != null && !lastCode.equals(mCode)) {
            clearMinData();
        }
        if (getVisibility() == VISIBLE) {
            startAutoRequest(); // 自动刷新请求组件个股走势数据
        }
        postInvalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Ties the refresh loop to visibility, so hidden widgets send no requests.
        super.setVisibility(visibility);
        if (VISIBLE == visibility) { // 自动刷新请求个股走势数据
            startAutoRequest();
        } else { // 停止走势数据的自动刷新请求
            stopAutoRequest();
        }
    }

    @Override
    public boolean haveContent() {
        // Always false, whatever data has loaded.
        return false;
    }

    private NoticeContainerView noticeContainerView;

    @Override
    public void setLabel(CharSequence label, String timeString) {
    }

    /**
     * Stores the container that updateStockSimpleLayout writes to and wires the clicks. The chart
     * row opens the stock chart for mCode, with name possibly still null if 2939 has not arrived,
     * and the add-more row opens the link last set by onShow or onUpdate.
     */
    @Override
    public void setNoticeContainerView(NoticeContainerView view) {
        noticeContainerView = view;
        mContentCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Bundle bundle = new Bundle();
                StockVo stockVo = new StockVo(name, mCode,
                        1, false);
                bundle.putParcelable("stock_vo", stockVo);
                LinkageJumpUtil.gotoStockChart(getContext(), stockVo, bundle);
                Functions.statisticsUserAction(mCode, 20699);
            }
        });
        if (mAddMoreLayout != null) {
            mAddMoreLayout.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    LinkageJumpUtil.gotoPageAdv(link, mContext, null, null);
                }
            });
        }
        // 缺省白色背景
        alwaysWhiteTheme = true;
        mMinutePrice.setAlwaysWhiteTheme(true);
        changeLookFace(ColorScheme.WHITE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the Handler loop and the listener so a detached widget does not keep sending
        // requests.
        stopAutoRequest();
    }

    /**
     * Removing pending messages first keeps repeated calls from stacking several refresh loops;
     * the empty message then triggers a tick right away.
     */
    public void startAutoRequest() {
        mHandler.removeMessages(REQUEST_MIN);
        mHandler.sendEmptyMessage(REQUEST_MIN);
        NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
    }

    /**
     * Unregisters the listener before dropping pending ticks; a tick already running can still
     * schedule the next one.
     */
    public void stopAutoRequest() {
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
        mHandler.removeMessages(REQUEST_MIN); // 取出移除未执行的消息
    }

    /**
     * Chooses the request by the -1 sentinel. For example, after a new code clears the data, the
     * first tick sends 2939; parse2939Data then sets mClosePrice and sends 2942 itself, and every
     * later tick sends 2940 plus 2942. Both branches reschedule, so a 2939 that never answers is
     * retried every interval, which is given in seconds and multiplied by 1000 for milliseconds.
     */
    private void sendAutoRequest() {
        if (mClosePrice != -1) {
            sendMinRequest();
            mHandler.removeMessages(REQUEST_MIN); // 取出移除未执行的消息
            mHandler.sendEmptyMessageDelayed(REQUEST_MIN, ConfigController.getInstance().getRefreshInterval() * 1000);
        } else { // 第一次个股，发送个股静态数据请求
            request2939Data();
            mHandler.removeMessages(REQUEST_MIN);
            mHandler.sendEmptyMessageDelayed(REQUEST_MIN, ConfigController.getInstance().getRefreshInterval() * 1000);
        }
    }

    /**
     * 发送分时走势数据的请求
     */
    private void sendMinRequest() {
        // With an empty code nothing is sent, but sendAutoRequest still reschedules, so the loop
        // keeps ticking.
        if (!TextUtils.isEmpty(this.mCode)) {
            mMinRequest = new ProtocolPacket();
            mMinRequest.setLabel("分时控件2942分时数据");
            // 2940 and 2942 travel in one packet; handleResponse tells the replies apart by
            // protocolId, not by request.
            PacketWriter writer = new PacketWriter(0x0B7C); // 2940 实时行情
            writer.addString(this.mCode);
            mMinRequest.addMessage(writer);
            writer = new PacketWriter(0x0B7E); // 2942 走势
            writer.addString(this.mCode); // 个股代码
            // 0 right after clearMinData, otherwise the point count the previous 2942 reply
            // reported.
            writer.writeShort(m2942CurrentPoint); // 点数
            mMinRequest.addMessage(writer);
            mMinRequest.setListener(this);
            NetworkManager.getInstance().sendRequest(mMinRequest);
        }
    }

    /**
     * 发送个股静态数据请求
     */
    private void request2939Data() {
        if (!TextUtils.isEmpty(this.mCode)) {
            mReq2939 = new ProtocolPacket();
            mReq2939.setLabel("分时控件2939静态数据");
            PacketWriter writer = new PacketWriter(0x0B7B); // 2939
            writer.addString(this.mCode);
            mReq2939.addMessage(writer);
            mReq2939.setListener(this);
            NetworkManager.getInstance().sendRequest(mReq2939);
        }
    }

    /**
     * 清除分时控件的数据
     */
    private void clearMinData() {
        // Resets the widget to its no-data state: -1 close price, zero prices and totals, and zero
        // valid length, so the next 2942 reply is treated as a first segment. m2942TotalPoint and
        // the derived display arrays keep their values until setDataLen reallocates them.
        m2942CurrentPoint = 0;
        m2942Data = null;
        mDataMinuteVolumes = null; // 分时成交量
        mClosePrice = -1;
        offset = 0;
        m2942DataLength = 0; // 有效数据长度
        mPriceMax = Integer.MIN_VALUE;
        mPriceMin = Integer.MAX_VALUE;
        mMinutePrice.clearData();
        mMinuteDeals.clearData();
        mMinutePrice.postInvalidate();
        mMinuteDeals.postInvalidate();
        highPrice = 0;
        lowPrice = 0;
        mNewPrice = 0;
        mOpenPrice = 0;
        data2939 = null;
        volumeRatio = 0;
        totalVolume = 0;
    }

    /**
     * A zero on either side means no data and gives delta 0. For example, a current price of 1050
     * against a close of 1000 gives delta 50 and the rising color of the active scheme; a lower
     * price gives the falling color, and equal prices give the neutral grey shared by both
     * schemes.
     */
    private int getColor(int curPrice, int closePirce) {
        int delta = 0;
        if (curPrice != 0 && closePirce != 0) {
            delta = curPrice - closePirce;
        }
        if (getLookFace() == ColorScheme.BLACK) {
            if (delta != 0) {
                return delta > 0 ? 0xFFE42C34 : 0xFF3BAB59;
            } else {
                return 0xFF7C8794;
            }
        } else {
            if (delta != 0) {
                return delta > 0 ? 0xFFEF3939 : 0xFF01AA3B;
            } else {
                return 0xFF7C8794;
            }
        }

    }

    /**
     * Only rises get an explicit "+"; equal or lower prices are passed to Drawer.formatDelta
     * unchanged, with mDecLen decimal places.
     */
    private String getIndexUpDown() {
        // Shows "--" when either price is 0, matching getColor's no-data rule.
        if (mNewPrice == 0 || mClosePrice == 0) {
            return "--";
        } else if (mNewPrice > mClosePrice) {
            return "+" + Drawer.formatDelta(mNewPrice, mClosePrice, mDecLen);
        } else {
            return Drawer.formatDelta(mNewPrice, mClosePrice, mDecLen);
        }

    }

    /**
     * Same "--" and "+" rules as getIndexUpDown, with the rate computed by Drawer.formatRate from
     * the same two prices.
     */
    private String getIndexGrowthRate() {
        if (mNewPrice == 0 || mClosePrice == 0) {
            return "--";
        } else if (mNewPrice > mClosePrice) {
            return "+" + Drawer.formatRate(mNewPrice, mClosePrice);
        } else {
            return Drawer.formatRate(mNewPrice, mClosePrice);
        }
    }

    /**
     * In compact mode only the container label is updated. Otherwise every price line is colored
     * by comparing it with the close price, and each label word is then recolored grey by
     * formatText.
     */
    private void updateRightLayout() {
        if (hideMinChart) {
            updateStockSimpleLayout();
        } else {
            int color;
            color = getColor(mNewPrice, mClosePrice);
            mCenterRightNewView.setTextColor(color);
            mCenterRightNewView.setText(Drawer.formatPrice(mNewPrice, mDecLen));
            mCenterRightDetalView.setTextColor(color);
            mCenterRightDetalView.setText(getIndexUpDown() + "  " + getIndexGrowthRate());

            color = getColor(highPrice, mClosePrice);
            SpannableStringBuilder ssb = formatText("最高" + "   " + Drawer.formatPrice(highPrice, mDecLen), "最高", color,
                    0xFF888888);
            mCenterRightUpView.setText(ssb);
            color = getColor(lowPrice, mClosePrice);
            ssb = formatText("最低" + "   " + Drawer.formatPrice(lowPrice, mDecLen), "最低", color, 0xFF888888);
            mCenterRightDownView.setText(ssb);

            color = getColor(mOpenPrice, mClosePrice);
            ssb = formatText("今开" + "   " + Drawer.formatPrice(mOpenPrice, mDecLen), "今开", color, 0xFF888888);
            mCenterRightOpenView.setText(ssb);
            // The close line has no comparison, so its color depends only on the active scheme.
            color = getLookFace() == ColorScheme.WHITE ? 0xFF666666 : 0xFFFFFFFF;
            ssb = formatText("昨收" + "   " + Drawer.formatPrice(mClosePrice, mDecLen), "昨收", color, 0xFF888888);
            mCenterRightCloseView.setText(ssb);

            // Turnover is formatted by Drawer.formatRate from totalVolume plus the sixth 2939
            // field against that field alone; it shows "--" until 2939 has been parsed.
            ssb = formatText("换手" + "   " + (data2939 != null ?
                            Drawer.formatRate((totalVolume + Drawer.parseLong(data2939[6])), Drawer.parseLong(data2939[6])) : "--"), "换手",
                    0xFF666666, 0xFF888888);
            huanshouView.setText(ssb);
            // The volume ratio is the raw 2940 short, formatted with two decimal places.
            ssb = formatText("量比" + "   " + Drawer.formatPrice(volumeRatio, 2), "量比", 0xFF666666, 0xFF888888);
            liangbiView.setText(ssb);
        }
    }

    /**
     * 隐藏详细信息时调用的
     */
    private void updateStockSimpleLayout() {
        // 股票名称
        if (TextUtils.isEmpty(name)) {
            // Writes "--" back into the field, so a later click also passes "--" as the stock
            // name.
            name = "--";
        }
        // The compact label joins the latest price, the change and the rate, colored like the
        // latest price in the full layout.
        String dataString = Drawer.formatPrice(mNewPrice, mDecLen) + "  "
                + getIndexUpDown() + "  " + getIndexGrowthRate();
        int color = getColor(mNewPrice, mClosePrice);
        if (noticeContainerView != null) {
            // Slot 2 of the container label gets the name in a fixed dark color and the data
            // string in the price color.
            noticeContainerView.updateLable(2, new String[]{
                    name, dataString
            }, new int[]{
                    0xFF333333, color
            });
        }

    }

    /**
     * 用来设置一段文字中指定词汇的颜色
     *
     * @param text   文字
     * @param key    指定的词汇
     * @param color1 文字颜色
     * @param color2 指定的词汇颜色
     */
    private SpannableStringBuilder formatText(String text, String key, int color1,
                                              int color2) {
        // The whole text is colored with color1 first, then the first match of key is overlaid
        // with color2.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // 设置文字颜色
        ssb.setSpan(new ForegroundColorSpan(color1), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 将指定词汇变色
        int start;
        int end;
        // key is compiled as a regular expression; the keys passed here are plain words without
        // regex metacharacters.
        Pattern pattern = Pattern.compile(key);
        Matcher matcher = pattern.matcher(ssb);
        if (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            ssb.setSpan(new ForegroundColorSpan(color2), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Times are HHMM integers, so 930 gives hour 9.
     */
    private int getHour(int time) {
        return time / 100;
    }

    /**
     * For HHMM time 930 this gives minute 30.
     */
    private int getMin(int time) {
        return time % 100;
    }

    /**
     * Reallocates every parallel array at the new length, discarding earlier rows, and tells the
     * views the total point count so their x scale matches.
     */
    private void setDataLen(int dataLen) {
        m2942Data = new int[dataLen][];
        mDataVolumes = new long[dataLen];
        mDataAveragePrice = new int[dataLen];
        mDataZxj = new int[dataLen];
        mDataMinuteVolumes = new long[dataLen];
        mDataTimes = new int[dataLen];
        mDataCj = new int[dataLen];
        if (mMinutePrice != null) {
            mMinutePrice.set2942TotalPoint(dataLen);
            mMinuteDeals.set2942TotalPoint(dataLen);
        }
        if (mMinuteDeals != null) {
            mMinuteDeals.set2942TotalPoint(dataLen);
        }
    }

    // 如果2942有空的数据，就将前一个数据赋给它
    private void checkPriceNull() {
        // Fills gaps in three passes: forward from the previous point, backward from the next
        // point, then with the close price. For example, with a close of 1000 and prices 0, 1010,
        // 0, 1020, row 0 becomes 1000 and row 2 becomes 1010. A null row 0 throws at once, and
        // this catch skips the whole forward pass.
        try {
            // 第一个空的
            if (m2942Data[0][1] == 0) {
                m2942Data[0][1] = mClosePrice;
                m2942Data[0][2] = mClosePrice;
            }
            // Rows past the received data are null and are skipped by the null check; the loop
            // stops before the final index.
            for (int i = 1; i < m2942Data.length - 1; i++) {
                if (m2942Data[i] != null) {
                    if (m2942Data[i][1] == 0)
                        m2942Data[i][1] = m2942Data[i - 1][1];
                    if (m2942Data[i][2] == 0)
                        m2942Data[i][2] = m2942Data[i - 1][2];
                    if (mDataVolumes[i] == 0)
                        mDataVolumes[i] = mDataVolumes[i - 1];
                }
            }
        } catch (Exception e1) {
        }
        // Backward pass fills remaining zeros from the next point, starting one before the last
        // index so i+1 stays in range.
        try {
            for (int i = m2942Data.length - 2; i >= 0; i--) {
                if (m2942Data[i] != null) {
                    if (m2942Data[i][1] == 0)
                        m2942Data[i][1] = m2942Data[i + 1][1];
                    if (m2942Data[i][2] == 0)
                        m2942Data[i][2] = m2942Data[i + 1][2];
                    if (mDataVolumes[i] == 0)
                        mDataVolumes[i] = mDataVolumes[i + 1];
                }
            }
        } catch (Exception e) {
        }
        // Each row has its own try, so the null tail rows throw and are skipped one by one; the
        // loop stops at 1, so row 0 keeps the volume it was received with.
        for (int i = m2942Data.length - 1; i > 0; i--) {
            // 仍为空的用昨收价补齐
            try {
                if (m2942Data[i][1] == 0) {
                    m2942Data[i][1] = mClosePrice;
                }
                if (m2942Data[i][2] == 0)
                    m2942Data[i][2] = mClosePrice;
                // Turns column 3 into per-point volume from the cumulative array, narrowed to int.
                m2942Data[i][3] = (int) (mDataVolumes[i] - mDataVolumes[i - 1]);
            } catch (Exception e) {
            }
        }
        m2942Data[0][3] = m2942Data[0][3];

    }

    /**
     * Reads the header, sizes the arrays from the session segments when present, reads the rows,
     * merges them with the rows already held, fills gaps, rebuilds the display arrays and pushes
     * them to both views. Any exception is only logged, which can leave part of the state updated.
     */
    private void parse2942Data(byte dat[], boolean hasTimes) {
        int[][] r;
        int[] rs;
        try {
            PacketReader reader = new PacketReader(dat);
            // 1 means every row carries a fifth int, stored in column 4 and later in mDataCj.
            int longColumn = reader.readByte();

            reader.readByte();
            reader.readByte();
            m2942CurrentPoint = reader.readShort();// 点数
            int size = reader.readShort();// 有数量
            // The caller passes the packet flag here. Without segments, the sizes from earlier
            // replies stay; if arrays were never allocated, the rows are read and then dropped.
            if (hasTimes) {// 有时间段
                int tip = reader.readByte();
                int n = reader.readShort();
                int totalSize = 0;
                for (int i = 0; i < n; i++) {
                    int st = reader.readShort();
                    int end = reader.readShort();
                    int stH = getHour(st);
                    int enH = getHour(end);
                    int stM = getMin(st);
                    int edM = getMin(end);
                    int s;
                    // Minutes in one segment. For example, 930 to 1130 gives 2*60 + 0 = 120. A
                    // segment that crosses midnight, such as 2100 to 230, takes the else branch:
                    // 2*60 + 30 + ((23-21)*60 + 60) = 330.
                    if (stH <= enH)
                        s = (enH - stH) * 60 + (edM - stM);
                    else
                        s = enH * 60 + edM + ((23 - stH) * 60 + (60 - stM));
                    // Integer division by the bar width tip. Two segments of 120 minutes with tip
                    // 1 give 240 bars.
                    totalSize += s / tip;// 总根数
                }
                if (totalSize <= 0) {
                    // Falls back to 240 bars when the segments add up to nothing.
                    totalSize = 240;
                }
                // One more than the bar count, so 240 bars give 241, the same as the field's
                // default.
                m2942TotalPoint = totalSize + 1;

                // Caps the row count at the total points so the copy into m2942Data stays in
                // bounds.
                if (size > m2942TotalPoint) {
                    // 下面有数组越界风险，加个防护逻辑-、-非正常数据（正常是服务器返回的size就是正确的最大值）
                    size = m2942TotalPoint;
                }
                // Reallocates only when the point count changes, so a steady session keeps merging
                // into the same arrays.
                if (m2942Data == null || m2942Data.length != m2942TotalPoint) {
                    setDataLen(m2942TotalPoint);
                }
            }

            // 时间，最新，均价，成交量

            if (longColumn == 1) {
                r = new int[size][5];
            } else {
                r = new int[size][4];
            }

            // Each row arrives as time, latest, volume, average; it is stored with volume in
            // column 3 and average in column 2, the layout the rest of the class reads.
            for (int i = 0; i < r.length; i++) {
                rs = r[i];
                rs[0] = reader.readInt();// 时间
                rs[1] = reader.readInt();// 最新 zx
                rs[3] = reader.readInt();// 成交量
                rs[2] = reader.readInt();// 均价
                if (longColumn == 1) {
                    rs[4] = reader.readInt();
                }
                try {
                    // 分段请求，会有部分原始成交量会重复，这样就变成负数了
                    if (m2942DataLength == 0) {//首段
                        mDataVolumes[i] = Drawer.parseLong(r[i][3]);
                    } else {
                        mDataVolumes[m2942DataLength - 1 + i] = Drawer.parseLong(r[i][3]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            reader.close();
            // 时间，最新，均价，成交量
            int len = r.length;
            // With no allocated arrays, which happens when no segment header has ever arrived, the
            // parsed rows are dropped here.
            if (m2942Data == null) {
                return;
            }
            if (len > 0) {
                // Finds the last stored row whose time equals the new segment's first time and
                // writes from there; if there is none, it appends at m2942DataLength. For example,
                // with 100 rows held and the new first time matching row 99, 5 new rows land at 99
                // to 103 and the length becomes 104.
                if (m2942DataLength != 0) {// 新的一组和之前的数据时间对应
                    int tempStartTime = r[0][0];// 新的一组数据的起始时间
                    offset = m2942DataLength;
                    for (int i = m2942DataLength - 1; i >= 0; i--) {
                        if (m2942Data[i][0] == tempStartTime) {
                            offset = i;
                            break;
                        }
                    }
                    // Copies row references; an offset + len past the array end throws, and the
                    // outer catch logs it.
                    System.arraycopy(r, 0, m2942Data, offset, len);// 长数组接短数组
                    // checkPriceNull scans the whole array, not the valid length, so calling it
                    // before or after the length update gives the same result.
                    checkPriceNull();
                    m2942DataLength = offset + len;// 长数组的真实数据长度
                } else {
                    System.arraycopy(r, 0, m2942Data, 0, len);
                    m2942DataLength = len;
                    checkPriceNull();
                }
            }

            // Rebuilds the display arrays up to the valid length. Point 0 takes its minute volume
            // from its own column 3; every later point uses the difference of the cumulative
            // volumes.
            for (int i = 0; i < m2942DataLength; i++) {
                mDataTimes[i] = m2942Data[i][0];
                mDataAveragePrice[i] = m2942Data[i][2];
                mDataZxj[i] = m2942Data[i][1];

                if (i == 0) {
                    mDataMinuteVolumes[i] = Drawer.parseLong(m2942Data[i][3]);
                } else {
                    mDataMinuteVolumes[i] = mDataVolumes[i] - mDataVolumes[i - 1];
                }
                // mDataCj is written only for long-column replies; otherwise it keeps its earlier
                // contents.
                if (longColumn == 1) {
                    mDataCj[i] = m2942Data[i][4];
                }
            }
            // The range and close price must reach the views before the new data is drawn.
            getMaxAndMinValue();
            mMinutePrice.setdecLen(mDecLen);
            mMinutePrice.setDataAverage(mDataAveragePrice);
            mMinutePrice.setData(mDataZxj);
            mMinutePrice.setDataTimes(mDataTimes);
            mMinutePrice.setTradeData(mDataMinuteVolumes);
            mMinutePrice.setDataCj(mDataCj);
            mMinutePrice.setDetailstag(longColumn);

            mMinutePrice.setLength(m2942DataLength);
            mMinuteDeals.setData(mDataZxj);
            mMinuteDeals.setTradeData(mDataMinuteVolumes);
            mMinuteDeals.setLength(m2942DataLength);
            mMinutePrice.postInvalidate();
            mMinuteDeals.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the latest and average columns of the valid rows and widens the running max and min,
     * which only grow until clearMinData. It also includes the 2940 high and low, then makes the
     * range symmetric around the close price so the close sits at the vertical middle.
     */
    private void getMaxAndMinValue() {
        if (m2942Data == null) {
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < m2942DataLength; i++) {
            if (m2942Data[i][1] > max) {
                max = m2942Data[i][1];
            }
            if (m2942Data[i][1] < min) {
                min = m2942Data[i][1];
            }
            if (m2942Data[i][2] > max) {
                max = m2942Data[i][2];
            }
            if (m2942Data[i][2] < min) {
                min = m2942Data[i][2];
            }
        }
        mPriceMax = Math.max(mPriceMax, max);
        mPriceMin = Math.min(min, mPriceMin);
        mPriceMax = Math.max(mPriceMax, highPrice);
        mPriceMin = Math.min(mPriceMin, lowPrice);

        if (mStockType == 0) {
            // For type 0, the larger deviation is rounded up to the next half-percent step of the
            // close. For example, a close of 1000 with deviation 30 gives 30*200/1000 = 6, plus 1
            // is 7, and 7*1000/200 = 35, so the range is 965 to 1035. Because of the +1, a
            // deviation of exactly 35 goes on to 40.
            max = Math.max(Math.abs(mPriceMax - mClosePrice),
                    Math.abs(mPriceMin - mClosePrice));
            // When the deviation equals the close price, as happens when a zero price is compared
            // with it, the deviation is replaced by 28.
            if (max == mClosePrice) {
                //中间规则
                max = 28;
            }
            // A zero close would divide by zero in the step formula, so the range is fixed at 0 to
            // 2.
            if (mClosePrice == 0) {
                mPriceMax = 2;
                mPriceMin = 0;
            } else {
                max = (max * 100 * 2 / mClosePrice + 1) * mClosePrice / 200;
                mPriceMax = mClosePrice + max;
                mPriceMin = mClosePrice - max;
            }
        } else {
            // Other types use the raw larger deviation. For example, a close of 1000 with a max of
            // 1030 and a min of 985 gives deviation 30 and a range of 970 to 1030.
            max = Math.max(Math.abs(mPriceMax - mClosePrice),
                    Math.abs(mPriceMin - mClosePrice));
            // max取值需要限制max>=2
            if (max < 2) {
                // A minimum deviation of 2 keeps a flat line from collapsing the range; a close of
                // 1000 with no movement gives 998 to 1002.
                max = 2;
            } else if (max == mClosePrice)
                if (mPriceMax == 0 || mPriceMin == 0) {
                    //中间规则
                    max = 28;
                }
            mPriceMax = mClosePrice + max;
            mPriceMin = mClosePrice - max;
        }
        mMinuteDeals.setClosePrice(mClosePrice);
        mMinutePrice.setClosePrice(mClosePrice);
        mMinutePrice.setMaxAndMin(mPriceMax, mPriceMin);
    }

    /**
     * 2939静态数据的解析
     */
    private void parse2939Data(byte dat[]) {
        if (dat != null) {
            if (dat.length == 0) {
                return;
            }
        } else {
            return;
        }

        PacketReader reader = new PacketReader(dat);
        reader.readString();
        name = reader.readString();
        data2939 = new int[8];
        data2939[0] = reader.readByte();// 股票类型
        data2939[1] = reader.readByte();// 小数位数
        data2939[2] = reader.readShort();
        data2939[3] = reader.readInt();// 昨收
        data2939[4] = reader.readInt();
        data2939[5] = reader.readInt();
        data2939[6] = reader.readInt();
        data2939[7] = reader.readInt();// 收盘价
        int deLen = data2939[1];
        mDecLen = deLen;
        reader.readByte();
        reader.readInt();
        reader.readByte();
        reader.readShort();
        Drawer.formatPrice(data2939[4], deLen);
        Drawer.formatPrice(data2939[5], deLen);
        int type = data2939[0];
        // For stock types 7, 8, 17 and 5, the eighth field is used as the close price when it is
        // non-zero; every other type, and a zero value, falls back to the fourth field.
        if (type == 7 || type == 8 || type == 17 || type == 5) {
            if (data2939[7] != 0) {
                mClosePrice = data2939[7];
            } else {
                mClosePrice = data2939[3];
            }
        } else {
            mClosePrice = data2939[3];
        }
        // 个股类型
        mStockType = data2939[0];
        mMinutePrice.setStockType(mStockType);
        mMinutePrice.setdecLen(mDecLen);
        reader.readInt();
        reader.readString();
        reader.readShort();
        reader.readByte();
        reader.close();
        // Requests minute data right away instead of waiting a full interval, then restarts the
        // timer so the next tick does not arrive early.
        sendMinRequest(); // 发送分时走势数据的请求
        mHandler.removeMessages(REQUEST_MIN);
        mHandler.sendEmptyMessageDelayed(REQUEST_MIN, ConfigController.getInstance().getRefreshInterval() * 1000); // 自动刷新请求组件个股走势数据
    }

    /**
     * 解析2940的数据
     */
    private void parse2940Data(byte dat[]) {
        if (dat != null) {
            if (dat.length == 0) {
                return;
            }
        } else {
            return;
        }
        PacketReader reader = new PacketReader(dat);
        int longCol = reader.readByte();
        /**
         * 2940数据解析，前几个字段为： 最新 今开 最高 最低 总手
         */
        mNewPrice = reader.readInt(); // 最新
        mOpenPrice = reader.readInt();// 今开
        highPrice = reader.readInt(); // 最高
        lowPrice = reader.readInt(); // 最低
        // totalVolume feeds the turnover line in updateRightLayout.
        totalVolume = Drawer.parseLong(reader.readInt()); // 总手
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        if (longCol == 1) {
            reader.readInt();
            reader.readInt();
            reader.readInt();
        }
        volumeRatio = reader.readShort();// 量比
        // len pairs of ints follow and are read in pairs, so the reader ends at the end of this
        // block.
        int len = reader.readShort();
        int prices[] = new int[len * 2];
        int d[][] = new int[len][3];
        for (int i = 0; i < prices.length; ) {
            prices[i++] = reader.readInt();
            prices[i++] = reader.readInt();
        }
        for (int i = 0; i < len; i++) {
            d[i][0] = prices[i * 2];
            d[i][1] = prices[i * 2 + 1];
            d[i][2] = Drawer.getColor(d[i][0], mClosePrice);
        }
        reader.close();
        // Redraws the text column, or the compact label, from the fields just parsed.
        updateRightLayout();
    }

    /**
     * Request回调方法
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only replies to the current minute or 2939 packet are handled; within them, the protocol
        // id picks the parser and unknown ids are ignored.
        if (request == mMinRequest || request == mReq2939) {
            // 请求回调包内容解析并刷新
            ResponsePacket responsePacket = (ResponsePacket) response;
            ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
            byte data[] = responseData.data;
            if (responseData.protocolId == 0x0B7E) { // 分时
                // The packet flag tells parse2942Data whether the reply begins with trading time
                // segments.
                parse2942Data(data, responsePacket.isFlagSet());
            } else if (responseData.protocolId == 0x0B7B) { // 2939
                parse2939Data(data);
            } else if (responseData.protocolId == 0x0B7C) { // 2940
                parse2940Data(data);
            }
        }
    }

    /**
     * Failures are ignored here; the refresh loop continues because sendAutoRequest already
     * scheduled the next tick before sending.
     */
    @Override
    public void netException(Request2 request,
                             Exception e) {
    }

    /**
     * Timeouts are ignored for the same reason: the next scheduled tick retries.
     */
    @Override
    public void handleTimeout(Request2 request) {
    }

    /**
     * 设置界面背景及走势图的配色方案
     */
    public void changeLookFace(ColorScheme scheme) {
        if (scheme != null) {
            if (alwaysWhiteTheme) {
                setBackgroundColor(0xFFFBFBFB);
                if (mMinutePrice != null) {
                    mMinutePrice.changeLookFace(ColorScheme.WHITE);
                }
                if (mMinuteDeals != null) {
                    mMinuteDeals.changeLookFace(ColorScheme.WHITE);
                }
            } else {
                if (scheme == ColorScheme.BLACK) {
                    setBackgroundColor(0xFF080A10);
                } else {
                    setBackgroundColor(0xFFFBFBFB);
                }
                if (mMinutePrice != null) {
                    mMinutePrice.changeLookFace(scheme);
                }
                if (mMinuteDeals != null) {
                    mMinuteDeals.changeLookFace(scheme);
                }
            }
            updateRightLayout();
        }
    }

    /**
     * 获取界面配色方案
     */
    private ColorScheme getLookFace() {
        // Container-hosted widgets always report WHITE; others follow the app-wide setting.
        return alwaysWhiteTheme ? ColorScheme.WHITE : AppSettings2.getInstance().getLookFace();
    }

    @Override
    public void onChange(boolean hide) {
        hideMinChart = !hide;
        if (hide) {
            mContentLayout.setVisibility(VISIBLE);
            updateRightLayout();
        } else {
            mContentLayout.setVisibility(GONE);
            updateStockSimpleLayout();
        }
    }

    @Override
    public void onResume() {
        // Restarts the refresh loop and the market listener when the container resumes.
        startAutoRequest();
    }

    @Override
    public void onPause() {
        // Pausing stops both the loop and the listener until onResume.
        stopAutoRequest();
    }

    @Override
    public void onDestory() {
        // Destruction stops the same loop and listener as pausing.
        stopAutoRequest();
    }

    private String link;

    @Override
    public void onShow(@NonNull GroupAttach groupAttach) {
        // setCode runs before the link is stored, so a click during setCode would still see the
        // previous link. An empty link hides the add-more row.
        setCode(groupAttach.code);
        link = groupAttach.link;
        if (mAddMoreLayout != null) {
            if (TextUtils.isEmpty(link)) {
                mAddMoreLayout.setVisibility(View.GONE);
            } else {
                mAddMoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUpdate(@NonNull GroupAttach groupAttach) {
        // Same steps as onShow, so an update with a new code clears the old data and restarts from
        // 2939.
        setCode(groupAttach.code);
        link = groupAttach.link;
        if (mAddMoreLayout != null) {
            if (TextUtils.isEmpty(link)) {
                mAddMoreLayout.setVisibility(View.GONE);
            } else {
                mAddMoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public View getView() {
        // The widget is its own container view.
        return this;
    }
}
