/*
 * Shows a market index as a minute chart (price and volume views on the left) beside a quote
 * column (name, latest, change, high, low, open, previous close), and keeps both current by
 * polling two protocols. setMarketType picks the index code. resume then registers a
 * market-dispatch listener, starts the 2955 quote request on the request adapter's 4-second auto
 * cycle, and schedules a Handler loop that sends a 2942 minute-data request every 5 seconds.
 * handleResponse routes 2955 bodies into IndexQuote entries and the right column, and routes 2942
 * bodies into an incremental merge of minute rows that feeds the chart views. The 2942 path waits
 * for a 2955 answer, because it takes the previous close and the high/low bounds from the quote
 * data.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click target and response listener, and as a request facade whose
 * IRequestAdapterListener methods simply forward to mRequestAdapter.
 */
public class KCIndexMinWidget extends RelativeLayout implements View.OnClickListener,
        ResponseListener2, IRequestAdapterListener {
	
	private Context mContext;
	private RelativeLayout mContentLayout;
	
	private LinearLayout mContentCenterLayout;
	/**
	 * Pixel height of the title row in the quote column, read once from resources in init.
	 */
	private int dip30;
	
	//中部左侧显示
	private RelativeLayout mContentCenterLeftLayout;
	private MinutePriceView mMinutePrice;
	private MinuteTradeVolumeView mMinuteDeals;
	
	//中部右侧显示
	private LinearLayout mContentCenterRightLayout;
	private ChangeTextViewSpace mCenterRightTitleView;
	private TextView mCenterRightNewView;
	private TextView mCenterRightDetalView;
	private TextView mCenterRightUpView;
	private TextView mCenterRightDownView;
	private TextView mCenterRightOpenView;
	private TextView mCenterRightCloseView;	
	
	/**
	 * Code of the index whose minute data is polled. It is null until setMarketType runs, and it
	 * is attached as user data to each 2942 request so that replies for another code can be told
	 * apart.
	 */
	private String stockCode = null;
	/**
	 * Indexes both mIndexList and mClosePriceArray, so the two must be in the same order. Within
	 * this class it stays 0.
	 */
	private int mSelectedPosition = 0;//当前显示指数位置
	
	/**
	 * Codes sent in every 2955 request; setMarketType resets it to the single chosen code.
	 */
	private Vector<String> mCodeVec = new Vector<String>();
	
	/**
	 * One quote per code, in first-seen order; createIndexStruct appends only missing codes, so no
	 * code appears twice.
	 */
	private List<IndexQuote> mIndexList = new ArrayList<IndexQuote>();
	
	private MarketDispatchListener mMarketDispatchListener;
	/**
	 * Milliseconds between 2942 polls driven by mHandler; the 2955 period below is handed to the
	 * request adapter instead.
	 */
	private static final int REFRESH_2942_TIME = 5000;
	private static final int REFRESH_2955_TIME = 4000;
	
	/**
	 * Number of minute slots in the session plus one; replaced when a flagged 2942 reply lists the
	 * session spans.
	 */
	private int m2942TotalPoint = 241;
	/**
	 * Merged minute rows, each holding time, latest, average and volume, plus a fifth value when
	 * the detail tag is 1. Rows past m2942DataLength stay null.
	 */
	private int[][] m2942Data;
	/**
	 * Count of filled rows in m2942Data; 0 means the next reply is copied in from the start.
	 */
	private int m2942DataLength;
	private int mClosePrice;//收盘价
	/**
	 * Row at which the latest 2942 batch was written: either the row with a matching time or the
	 * end of the existing data.
	 */
	private int offset;
	/**
	 * Previous closes from the latest 2955 reply, in reply order. It is null until the first reply
	 * arrives, and 2942 handling waits for it.
	 */
	private int[] mClosePriceArray;//指数收盘价列表
	
	/**
	 * Written into the next 2942 request and updated from each reply; clearMinData resets it to 0
	 * for a full reload.
	 */
	private int m2942CurrentPoint; // 2942请求返回数据的最后一点下标
	
	// 数据 2942
	private long[] mDataVolumes;
	private int[] mDataAveragePrice;// 均价 分时用
	private int[] mDataZxj;// 最新价 分时用
	private long[] mDataMinuteVolumes;// 分量 分时用
	private int[] mDataTimes;// 时间坐标 分时用
	private int[] mDataCj;// 成交
	/**
	 * Chart bounds start at the opposite extremes so that any real price replaces them;
	 * getMaxAndMinValue then widens them symmetrically around the close.
	 */
	private int mPriceMax = Integer.MIN_VALUE;// 最高价
	private int mPriceMin = Integer.MAX_VALUE;// 最低价
	private int mDecLen;//小数位
	
	/**
	 * Created on the constructing thread's looper; it runs the 2942 polling loop.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * True while 2942 polling is active; the runnable checks it, so a tick that was already queued
	 * does nothing after stop.
	 */
	private boolean m2942RequestStart;
	private ColorScheme mLookFace = ColorScheme.BLACK;

	/**
	 * Latest 2942 packet. Replies are matched by their user-data code, not by this reference.
	 */
	private ProtocolPacket m2942Request;
	
	/**
	 * Latest 2955 packet. handleResponse compares by identity and ignores replies to older
	 * packets.
	 */
	private ProtocolPacket m2955Request;
	
	/**
	 * Sends one 2942 request and reschedules itself every REFRESH_2942_TIME. Removing pending
	 * callbacks first keeps exactly one copy queued.
	 */
	private Runnable m2942RequestAutoRunnable = new Runnable() {
		@Override
		public void run() {
			if (m2942RequestStart) {
				send2942Request();
				mHandler.removeCallbacks(m2942RequestAutoRunnable);
				mHandler.postDelayed(this, REFRESH_2942_TIME);
			}
		}
	};
	
	/**
	 * Starts at -1 so that the first setMarketType call always builds the code list.
	 */
	private int marketType = -1;
	/**
	 * Routes network callbacks back into this widget's listener methods.
	 */
	protected RequestAdapter mRequestAdapter = new RequestAdapter() {
		@Override
		public void netExceptionEx(Request2 request, Exception e) {
			KCIndexMinWidget.this.netException(request, e);
		}
		@Override
		public void handleTimeoutEx(Request2 request) {
			KCIndexMinWidget.this.handleTimeout(request);
		}
		@Override
		public void handleResponseEx(Request2 request, Response2 response) {
			KCIndexMinWidget.this.handleResponse(request, response);
		}
	};

	public KCIndexMinWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public KCIndexMinWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public KCIndexMinWidget(Context context) {
		super(context);
		init(context);
	}
	/**
	 * Builds the view tree once: a 200dip content block at the bottom whose horizontal row is
	 * split 2:1 between the chart and the quote column. It ends by clearing the chart and creating
	 * the dispatch listener that resume registers.
	 */
	private void init(Context context) {
		mContext = context;
		dip30 = mContext.getResources().getDimensionPixelSize(R.dimen.dip30);
        // 背景div布局
        mContentLayout = new RelativeLayout(mContext);
        mContentLayout.setId(mContentLayout.hashCode());
        mContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.theme_black_main_screen_tab_bg));
        
        mContentCenterLayout = new LinearLayout(mContext);
        mContentCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContentCenterLayout.setOnClickListener(this);
        
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mContentLayout.addView(mContentCenterLayout, params);
        
        
        mContentCenterLeftLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams mContentCenterLeftLayoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        // A weight of 2 here against 1 on the right column gives the chart two thirds of the
        // width.
        mContentCenterLeftLayoutParams.weight = 2;
        
        MinuteControlView minute = new MinuteControlView(getContext());
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int stockmargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
        params1.setMargins(stockmargin, 0, 0, stockmargin);
        mContentCenterLeftLayout.addView(minute, params1);
        // The widget draws through the price and volume views owned by MinuteControlView; every
        // chart update goes through these two references.
        mMinutePrice = minute.mMinutePrice;
        mMinuteDeals = minute.mMinuteDeals;
        mMinutePrice.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mMinuteDeals.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        
        mContentCenterLayout.addView(mContentCenterLeftLayout,mContentCenterLeftLayoutParams);
        
        mContentCenterRightLayout = new LinearLayout(mContext);
        mContentCenterRightLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        mContentCenterLayout.addView(mContentCenterRightLayout,layoutParams);
        //标题
        mCenterRightTitleView = new ChangeTextViewSpace(mContext);
        mCenterRightTitleView.setTextSize(15);
        mCenterRightTitleView.setSpacing(10f);
        mCenterRightTitleView.setText("--");
        mCenterRightTitleView.setGravity(Gravity.CENTER);
        mCenterRightTitleView.setBackgroundColor(getResources().getColor(R.color.theme_black_market_kc_plate_min_title));
        mContentCenterRightLayout.addView(mCenterRightTitleView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dip30));
        
        //最新值
        mCenterRightNewView = new DzhNewTffTextView(mContext);
        mCenterRightNewView.getPaint().setFakeBoldText(true);
        mCenterRightNewView.setTextSize(22);
        mCenterRightNewView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams mCenterRightNewViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,0);
        // The latest-price row gets weight 1.5 against 1 for each of the five other rows, so it
        // takes 1.5/6.5 of the height below the title.
        mCenterRightNewViewParams.weight = 1.5f;
        mCenterRightNewView.setPadding(getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
        mContentCenterRightLayout.addView(mCenterRightNewView,mCenterRightNewViewParams);
        //涨跌幅
        mCenterRightDetalView = new DzhNewTffTextView(mContext);
        mCenterRightDetalView.getPaint().setFakeBoldText(true);
        mCenterRightDetalView.setTextSize(13);
        mCenterRightDetalView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams mCenterRightDetalViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,0);
        mCenterRightDetalViewParams.weight = 1;
        mCenterRightDetalView.setPadding(getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
        mContentCenterRightLayout.addView(mCenterRightDetalView,mCenterRightDetalViewParams);
        //最高
        mCenterRightUpView = new DzhNewTffTextView(mContext);
        mCenterRightUpView.getPaint().setFakeBoldText(true);
        mCenterRightUpView.setTextSize(14);
        mCenterRightUpView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams mCenterRightUpViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,0);
        mCenterRightUpViewParams.weight = 1;
        mCenterRightUpView.setPadding(getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
        mContentCenterRightLayout.addView(mCenterRightUpView,mCenterRightUpViewParams);
        //最低
        mCenterRightDownView = new DzhNewTffTextView(mContext);
        mCenterRightDownView.getPaint().setFakeBoldText(true);
        mCenterRightDownView.setTextSize(14);
        mCenterRightDownView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams mCenterRightDownViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,0);
        mCenterRightDownViewParams.weight = 1;
        mCenterRightDownView.setPadding(getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
        mContentCenterRightLayout.addView(mCenterRightDownView,mCenterRightDownViewParams);
        //开盘
        mCenterRightOpenView = new DzhNewTffTextView(mContext);
        mCenterRightOpenView.getPaint().setFakeBoldText(true);
        mCenterRightOpenView.setTextSize(14);
        mCenterRightOpenView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams mCenterRightOpenViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,0);
        mCenterRightOpenViewParams.weight = 1;
        mCenterRightOpenView.setPadding(getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
        mContentCenterRightLayout.addView(mCenterRightOpenView,mCenterRightOpenViewParams);
        //昨收
        mCenterRightCloseView = new DzhNewTffTextView(mContext);
        mCenterRightCloseView.getPaint().setFakeBoldText(true);
        mCenterRightCloseView.setTextSize(14);
        mCenterRightCloseView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams mCenterRightCloseViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,0);
        mCenterRightCloseViewParams.weight = 1;
        mCenterRightCloseView.setPadding(getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
        mContentCenterRightLayout.addView(mCenterRightCloseView,mCenterRightCloseViewParams);
        
        // The content block is fixed at 200dip high and pinned to the bottom of the widget.
        RelativeLayout.LayoutParams contentCenterLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dip200));
        contentCenterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(mContentLayout, contentCenterLayoutParams);
		
		// Clears the chart before any data arrives. updateLayout shows nothing yet because
		// mIndexList is still empty.
		clearMinData();
		updateLayout();
		// After the network layer finishes a market dispatch, the quote is requested again. If
		// polling is on, minute data is also wiped and reloaded from point 0.
		mMarketDispatchListener = new MarketDispatchListener() {

			@Override
			public void finishMarketDispatch() {
				send2955AutoRequest();
				if (m2942RequestStart) {
					clearMinData();
					send2942AutoRequest();
				}
			}
		};
	}
	
	/** 
	 * 跑马灯 指数设置 
	 * marketType = 16 科创板 22 创业板 
	 * **/
	public void setMarketType(int type){
		if (this.marketType != type) {
			mCodeVec.clear();
			mIndexList.clear();
			stockCode = null;
			List<String> codes = null;
			this.marketType = type;
			if (type == 16) {
				codes = LeftMenuConfigManager.getInstace().getKcIndexMarkMenu();
			} else if (type == 22) {
				codes = LeftMenuConfigManager.getInstace().getCybIndexMarkMenu();
			}
			if (codes != null && codes.size() >= 1) {
				stockCode = codes.get(0);
			}

			if (TextUtils.isEmpty(stockCode)) {
				stockCode = "SH000001";
			}
			mCodeVec.add(stockCode);
			// Adds an empty quote entry, so position 0 of mIndexList matches the code that is
			// sent.
			createIndexStruct(stockCode);
		}
	}
	
    /**
     * The auto period and the listener are set before the first 2955 send; the 2942 loop begins
     * one second later.
     */
    public void resume() {
		mRequestAdapter.startAutoRequestPeriod();
		NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
		send2955AutoRequest();
		send2942AutoRequest();
	}

	/**
	 * Pauses updates. destory differs only in calling destory on the adapter instead of stop.
	 */
	public void stop() {
		NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
		mRequestAdapter.stop();
		stop2942AutoRequest();
	}

	public void destory() {
		NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
		mRequestAdapter.destory();
		stop2942AutoRequest();
	}
	
	/**
	 * Marks polling active and requeues the runnable with a 1-second first delay; repeated calls
	 * never stack ticks.
	 */
	private void send2942AutoRequest() {
			m2942RequestStart = true;
			mHandler.removeCallbacks(m2942RequestAutoRunnable);
			mHandler.postDelayed(m2942RequestAutoRunnable, 1000);
	}

	private void stop2942AutoRequest() {
		this.m2942RequestStart = false;
		mHandler.removeCallbacks(m2942RequestAutoRunnable);
	}
	
	/**
	 * Builds a 2942 request for stockCode starting at m2942CurrentPoint. The code is also stored
	 * as user data, which handleResponse checks before decoding.
	 */
	private void send2942Request() {
		PacketWriter[] writers = new PacketWriter[1];
		writers[0] = new PacketWriter(2942);
		writers[0].addString(stockCode);
		writers[0].writeShort(m2942CurrentPoint);
		writers[0].setTag("KC-跑马灯-IndexBottomWidget-" + stockCode);
		m2942Request = new ProtocolPacket(writers);
		m2942Request.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
		m2942Request.setListener(mRequestAdapter);
		m2942Request.setUserData(stockCode);
		sendRequest(m2942Request);
	}
	
	
    /**
     * Each call builds a new 2955 packet for all codes in mCodeVec and makes it the auto request,
     * so only replies to this latest packet pass the identity check in handleResponse.
     */
    private void send2955AutoRequest() {
    	PacketWriter writers = new PacketWriter(2955);
		writers.writeShort(106);
		writers.writeShort(0);
		writers.addStringVector(mCodeVec);
		writers.setTag("2955_106-跑马灯-KC-IndexBottomWidget-" + mCodeVec);
		m2955Request = new ProtocolPacket(writers,ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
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
    public void setAutoRequestPeriod(long delayPeriod) {
        mRequestAdapter.setAutoRequestPeriod(delayPeriod);
    }
    
    /**
     * Latest quote for one code. Prices are raw integers that Drawer formats together with decLen,
     * and 0 marks a value not yet received.
     */
    private class IndexQuote {
		public String code;
		public String name;
		public int type;
		public int decLen;
		public int latestPrice;// 最新价
		public int prevClosePrice;// 昨收
		public int openPrice;// 今开
		public int highPrice;// 最高
		public int lowPrice;// 最低
		public int amount;// 成交额
    }
    
    @Override
	public void handleResponse(Request2 request, Response2 response2) {
    	if(response2 == null){
    		return;
    	}
    	if(response2 instanceof ResponsePacket){
    		ResponsePacket response = ((ResponsePacket) response2);
    		ResponsePacket.ResponseData data = response.getResponseData();
    		if(data == null){
    			return;
    		}
			try {
				byte[] body = data.data;
				if (body == null) {
					return;
				}
				PacketReader in = new PacketReader(body);
				if(data.protocolId == 2955) {
					if(body == null){
						return;
					}
					// Reply header: two type shorts handed to the decoder, one short that is
					// skipped, then the number of stock records.
					int requestType = in.readShort();
					int requestType1 = in.readShort();
					in.readShort();
					int toStockNum = in.readShort();
					// Only the current 2955 packet is applied; a reply to a replaced packet is
					// read no further.
					if(m2955Request == request){
						// Rebuilt on each reply so that position i holds the close of the i-th
						// record. mSelectedPosition picks the same index here and in mIndexList
						// only while the reply order matches the list order.
						mClosePriceArray = new int[toStockNum];
						// One decoder object is reused; each decode overwrites its fields before
						// they are copied out.
						Stock2955Vo vo = new Stock2955Vo();
						for (int i = 0; i < toStockNum; i++) {
							vo.decode(in, requestType, requestType1);
							IndexQuote index = createIndexStruct(vo.code);
							index.name = vo.name;
							index.decLen = vo.decLen;
							// The widget-wide decimal length ends up as that of the last record.
							mDecLen = index.decLen;
							index.type = vo.type;
							index.prevClosePrice = vo.zshou;
							mClosePriceArray[i] = index.prevClosePrice;
							index.openPrice = vo.kp;
							index.latestPrice = vo.zx;
							index.highPrice = vo.zg;
							index.lowPrice = vo.zd;
							index.amount = vo.cje;
						}
						updateLayout();
					}
				} else if (data.protocolId == 2942) {
					// The code comes from the request's user data, so a reply for an earlier
					// stockCode, from before setMarketType, is dropped.
					String code = request instanceof com.android.dazhihui.network.packet.BaseRequest ? (String) ((com.android.dazhihui.network.packet.BaseRequest) request).getUserData() : null;
					// Also waits for a 2955 reply, since the close price and the initial bounds
					// come from it.
					if (code != null && code.equals(stockCode) && mClosePriceArray != null 
							&& mSelectedPosition >= 0 && mSelectedPosition < mClosePriceArray.length) {
						mClosePrice = mClosePriceArray[mSelectedPosition];
						for (IndexQuote index : mIndexList) {
							if (index.code.equals(code)) {
								// Seeds the chart bounds with the quote's high and low;
								// getMaxAndMinValue then widens them to cover the minute rows.
								mPriceMax = index.highPrice;
								mPriceMin = index.lowPrice;
								break;
							}
						}
						
						// The response flag tells the decoder whether the body includes the
						// session-span block that sizes the arrays.
						decodeMinutePriceData(m2942CurrentPoint, body, response.isFlagSet());
					}
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	}

	/**
	 * Finds the extreme latest and average prices over the filled rows and merges them with the
	 * quote bounds. It then makes the range symmetric around the close and rounds its half-width
	 * up to the next multiple of 0.5% of the close. Example: close 300000 and widest move 4500
	 * give 100*4500*2/300000 = 3, plus 1 is 4, and 4*300000/200 = 6000, so the bounds become
	 * 294000 and 306000.
	 */
	private void getMaxAndMinValue() {
		if (m2942Data == null) {
			return;
		}
		int maxValueTemp = Integer.MIN_VALUE;// 为了比较大小
		int minValueTemp = Integer.MAX_VALUE;// 为了比较大小
		for (int i = 0; i < m2942DataLength; i++) {
			// zxj
			if (m2942Data[i][1] > maxValueTemp) {
				maxValueTemp = m2942Data[i][1];
			}
			if (m2942Data[i][1] < minValueTemp) {
				minValueTemp = m2942Data[i][1];

			}
			// jj
			if (m2942Data[i][2] > maxValueTemp) {
				maxValueTemp = m2942Data[i][2];
			}
			if (m2942Data[i][2] < minValueTemp) {
				minValueTemp = m2942Data[i][2];

			}
		}
		mPriceMax = Math.max(mPriceMax, maxValueTemp);
		mPriceMin = Math.min(minValueTemp, mPriceMin);
		int diffClose = Math.max(Math.abs(mPriceMax - mClosePrice), Math.abs(mPriceMin - mClosePrice));
		// When the widest move equals the close itself, it is replaced by a fixed 28 before the
		// rounding below.
		if (diffClose == mClosePrice) {
			diffClose = 28;
		}
		int c = mClosePrice;
		// A zero close gives no percentage scale, so fixed bounds of 0 and 2 are used.
		if (c == 0) {
			mPriceMax = 2;
			mPriceMin = 0;
		} else {
			diffClose = ((100 * diffClose * 2 / c) + 1) * c / 200;
			mPriceMax = c + diffClose;
			mPriceMin = c - diffClose;
		}
		// The close goes to both views; the bounds go only to the price view.
		mMinuteDeals.setClosePrice(mClosePrice);
		mMinutePrice.setClosePrice(mClosePrice);
		mMinutePrice.setMaxAndMin(mPriceMax, mPriceMin);
	}

	/**
	 * Fills gaps in the merged rows in three passes. Zero prices and volumes are first copied
	 * forward from the previous row, then backward from the next row, and any price still zero
	 * takes the close. The last pass also turns column 3 into the difference between neighbouring
	 * cumulative volumes. Exceptions are caught: in the first two passes a caught one ends that
	 * pass, while in the third it skips only that row.
	 */
	private void checkPriceNull() {
		try {
			// Row 0 has no predecessor, so a zero latest price sets both of its prices to the
			// close.
			if (m2942Data[0][1] == 0) {
				m2942Data[0][1] = mClosePrice;
				m2942Data[0][2] = mClosePrice;
			}
			// Stops before the last slot; null rows beyond m2942DataLength are skipped.
			for (int i = 1; i < m2942Data.length - 1; i++) {
				if (m2942Data[i] == null) {
					continue;
				}
				if (m2942Data[i][1] == 0) {
					m2942Data[i][1] = m2942Data[i - 1][1];
				}
				if (m2942Data[i][2] == 0) {
					m2942Data[i][2] = m2942Data[i - 1][2];
				}
				if (mDataVolumes[i] == 0) {
					mDataVolumes[i] = mDataVolumes[i - 1];
				}
			}
		} catch (Exception e) {
		}
		try {
			// The backward pass starts at the second-to-last slot so that i + 1 stays in bounds.
			for (int i = m2942Data.length - 2; i >= 0; i--) {
				if (m2942Data[i] == null) {
					continue;
				}
				if (m2942Data[i][1] == 0) {
					m2942Data[i][1] = m2942Data[i + 1][1];
				}
				if (m2942Data[i][2] == 0) {
					m2942Data[i][2] = m2942Data[i + 1][2];
				}
				if (mDataVolumes[i] == 0) {
					mDataVolumes[i] = mDataVolumes[i + 1];
				}
			}
		} catch (Exception e) {
		}
		// Stops at 1 because row 0 has no earlier cumulative volume to subtract.
		for (int i = m2942Data.length - 1; i > 0; i--) {
			try {
				if (m2942Data[i][1] == 0) {
					m2942Data[i][1] = mClosePrice;
				}
				if (m2942Data[i][2] == 0) {
					m2942Data[i][2] = mClosePrice;
				}
				m2942Data[i][3] = (int) (mDataVolumes[i] - mDataVolumes[i - 1]);
			} catch (Exception e) {
			}
		}
		m2942Data[0][3] = m2942Data[0][3];
	}
    
	/**
	 * Reallocates every per-point array at the new length, discarding the rows held so far, and
	 * passes the length to both chart views as their total number of points.
	 */
	private void setDataLen(int length) {
		m2942Data = new int[length][];
		mDataVolumes = new long[length];
		mDataAveragePrice = new int[length];// 均价 分时用
		mDataZxj = new int[length];// 最新价 分时用
		mDataMinuteVolumes = new long[length];// 分量 分时用
		mDataTimes = new int[length];// 时间坐标 分时用
		mDataCj = new int[length];// 成交

		if (mMinutePrice != null) {
			mMinutePrice.set2942TotalPoint(length);
			mMinuteDeals.set2942TotalPoint(length);
		}
		if (mMinuteDeals != null) {
			mMinuteDeals.set2942TotalPoint(length);
		}
	}
	
    /**
     * Parses one 2942 body, merges its rows into m2942Data, then rebuilds the per-point arrays and
     * hands them to the chart views. Only a flagged reply sizes the arrays; until one arrives,
     * rows are read but dropped at the null check.
     */
    private void decodeMinutePriceData(int mRequestPoint, byte[] body, boolean isClosePriceRequest) {
		try {
			PacketReader in = new PacketReader(body);
			int detailstag = in.readByte();
			int starttime = in.readByte();// 开取时间
			int endtime = in.readByte();// 结束时间
			// The reply reports where its data ends; this value is sent back in the next request.
			m2942CurrentPoint = in.readShort();
			int count = in.readShort();// 返回总数
			// The session block lists HHMM spans, and each span adds its minutes divided by
			// period. Example: 0930-1130 and 1300-1500 with period 1 give 120 + 120 = 240 points,
			// so the total becomes 241.
			if(isClosePriceRequest){
				int period = in.readByte();
				int span = in.readShort();
				int totalPoint = 0;
				for(int i=0;i < span;i++ ){
					int beginTime = in.readShort();
					int endTime = in.readShort();
					
					int h = getHour(beginTime); 
					int h1=getHour(endTime);
					int m = getMin(beginTime); 
					int m1=getMin(endTime);
					if(h <=h1){
						totalPoint+=((h1-h)*60+m1-m)/period;
					}else{
						totalPoint+=(h1*60+m1+(23-h)*60+(60-m))/period;
					}
				}
				// A zero or negative sum falls back to 240, and one is added for the opening
				// point. count is then clamped so the rows fit.
				m2942TotalPoint=(totalPoint<=0?240:totalPoint)+1;
				if(count > m2942TotalPoint){
					count = m2942TotalPoint;
				}
				// The arrays are replaced only when the size changes; otherwise existing rows are
				// kept.
				if(m2942Data == null || m2942Data.length != m2942TotalPoint){
					setDataLen(m2942TotalPoint);
				}
			}
			int[][] model = null;
			if (detailstag == 1) {
				model = new int[count][5];
			} else {
				model = new int[count][4];
			}
			// Each row arrives as time, latest, volume, average and an optional detail value;
			// volume goes to column 3 and average to column 2.
			for (int i = 0; i < model.length; i++) {
				model[i][0] = in.readInt();// 时间
				model[i][1] = in.readInt();// zxj
				model[i][3] = in.readInt();// 量
				model[i][2] = in.readInt();// jj
				if (detailstag == 1) {
					model[i][4] = in.readInt();
				}

				// Volumes are cumulative. On a full load, row i goes to slot i. On an incremental
				// load, the first returned row is placed at the last stored slot, m2942DataLength
				// - 1.
				try {// 记录累积量
					if (m2942DataLength == 0) {
						mDataVolumes[i] = Drawer.parseLong(model[i][3]);
					} else {
						mDataVolumes[m2942DataLength - 1 + i] = Drawer.parseLong(model[i][3]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			in.close();

			int count2 = model.length;
			if (m2942Data == null) {
				return;
			}
			if (count2 > 0) {
				// Incremental merge: searches from the end for a stored row with the batch's first
				// time and overwrites from there; if none matches, the batch is appended after the
				// filled rows. Example: with 100 rows stored and a batch of 3 starting at row 99's
				// time, the offset is 99 and the new length is 102.
				if (m2942DataLength != 0) {
					int time = model[0][0];
					offset = m2942DataLength;
					for (int i = m2942DataLength - 1; i >= 0; i--) {
						if (m2942Data[i][0] == time) {
							offset = i;
							break;
						}
					}
					System.arraycopy(model, 0, m2942Data, offset, count2);
					checkPriceNull();
					m2942DataLength = offset + count2;
				} else {
					System.arraycopy(model, 0, m2942Data, 0, count2);
					m2942DataLength = count2;
					checkPriceNull();
				}
			}
			// Copies the merged rows into the separate arrays the views take. Per-minute volume is
			// the cumulative value minus the previous one, except row 0, which uses its own column
			// 3.
			for (int i = 0; i < m2942DataLength; i++) {
				mDataTimes[i] = m2942Data[i][0];
				mDataAveragePrice[i] = m2942Data[i][2];
				mDataZxj[i] = m2942Data[i][1];
				if (i == 0) {
					mDataMinuteVolumes[i] = Drawer.parseLong(m2942Data[i][3]);
				} else {
					mDataMinuteVolumes[i] = mDataVolumes[i] - mDataVolumes[i - 1];// 量用现量－前量
				}
				if (detailstag == 1) {
					mDataCj[i] = m2942Data[i][4];
				}
			}
			// The bounds are computed before the views receive the new data and are redrawn.
			this.getMaxAndMinValue();// 最大最小值
			mMinutePrice.setdecLen(mDecLen);
			mMinutePrice.setDataAverage(mDataAveragePrice);
			mMinutePrice.setData(mDataZxj);
			mMinutePrice.setDataTimes(mDataTimes);
			mMinutePrice.setTradeData(mDataMinuteVolumes);
			mMinutePrice.setDataCj(mDataCj);
			mMinutePrice.setDetailstag(detailstag);
			mMinutePrice.setLength(m2942DataLength);
			mMinuteDeals.setData(mDataZxj);
			mMinuteDeals.setTradeData(mDataMinuteVolumes);
			mMinuteDeals.setLength(m2942DataLength);
			// postInvalidate allows the redraw to be requested from any thread.
			mMinutePrice.postInvalidate();
			mMinuteDeals.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Returns a placeholder when neither price has arrived. A formatted string of 8 or more
	 * characters with at least two decimals loses its last digit; for example, 3215.678 becomes
	 * 3215.67.
	 */
	private String getNewPrice(IndexQuote index) {
		if (index.latestPrice == 0 && index.prevClosePrice == 0) {// 都为0
			return "0000.00";
		}
		String priceStr = Drawer.formatPrice(index.latestPrice, index.decLen);
		int length = priceStr.length();
		if (priceStr.contains(".") && length >= 8) {
			String[] arr = priceStr.split("\\.");
			if (arr[1].length() > 1) {
				priceStr = priceStr.substring(0, length - 1);
			}
		}
		return priceStr;
	}
	
	/**
	 * As in the other single-field formatters below, a 0 field shows the placeholder instead of a
	 * formatted price.
	 */
	private String getUpPrice(IndexQuote index) {
		if (index.highPrice == 0) {
			return "0000.00";
		}
		return Drawer.formatPrice(index.highPrice, index.decLen);
	}

	private String getDownPrice(IndexQuote index) {
		if (index.lowPrice == 0) {
			return "0000.00";
		}
		return Drawer.formatPrice(index.lowPrice, index.decLen);
	}

	private String getOpenPrice(IndexQuote index) {
		if (index.openPrice == 0) {
			return "0000.00";
		}
		return Drawer.formatPrice(index.openPrice, index.decLen);
	}

	private String getClosePrice(IndexQuote index) {
		if (index.prevClosePrice == 0) {
			return "0000.00";
		}
		return Drawer.formatPrice(index.prevClosePrice, index.decLen);
	}
	
	/**
	 * Chooses one of three fixed colours by comparing the chosen field with the previous close:
	 * equal, above or below. A missing value on either side counts as equal.
	 */
	private int getColor(IndexQuote index, PriceField field) {
		int price = 0;
		switch (field) {
		case NEW:// 最新价
			price = index.latestPrice;
			break;
		case UP:// 最高
			price = index.highPrice;
			break;
		case DOWN:// 最低
			price = index.lowPrice;
			break;
		case OPEN:// 开盘
			price = index.openPrice;
			break;
		default:
			break;
		}

		int delta = 0;
		if (price != 0 && index.prevClosePrice != 0) {
			delta = price - index.prevClosePrice;
		}

		return delta == 0 ? -8616044 : (delta > 0 ? -1689801 : -11753174);
	}
	
	/**
	 * A '+' is added only when the latest price is above the previous close; in every other case
	 * Drawer's text is used as it is.
	 */
	private String getIndexUpDown(IndexQuote index) {
		if (index.latestPrice == 0 && index.prevClosePrice == 0) {
			return "--";
		}

		if (index.latestPrice > index.prevClosePrice) {
			return "+" + Drawer.formatDelta(index.latestPrice, index.prevClosePrice, index.decLen);
		} else {
			return Drawer.formatDelta(index.latestPrice, index.prevClosePrice, index.decLen);
		}
	}

	/**
	 * Uses the same sign rule as getIndexUpDown, applied to the percentage change.
	 */
	private String getIndexGrowthRate(IndexQuote index) {
		if (index.latestPrice == 0 && index.prevClosePrice == 0) {
			return "--";
		}
		if (index.latestPrice > index.prevClosePrice) {
			return "+" + Drawer.formatRate(index.latestPrice, index.prevClosePrice);
		} else {
			return Drawer.formatRate(index.latestPrice, index.prevClosePrice);
		}
	}
	
	private enum PriceField {
		NEW, UP, DOWN, OPEN
	}
	
	
	/**
	 * Times are HHMM integers, so 1130 gives hour 11, and getMin gives 30.
	 */
	private int getHour(int time) {
		return time / 100;
	}

	private int getMin(int time) {
		return time % 100;
	}
    
	/**
	 * Resets the merge state so that the next 2942 request starts from point 0 and the next
	 * flagged reply resizes the arrays, then clears the views and redraws them empty. The close
	 * stays at -1 until the next 2942 reply reads it from the quote data.
	 */
	private void clearMinData() {
		m2942CurrentPoint = 0;
		m2942Data = null;
		mDataMinuteVolumes = null;
		mClosePrice = -1;
		offset = 0;
		m2942DataLength = 0;
		mPriceMax = Integer.MIN_VALUE;
		mPriceMin = Integer.MAX_VALUE;
		mMinutePrice.clearData();
		mMinuteDeals.clearData();
		mMinutePrice.postInvalidate();// 无数据刷新背景
		mMinuteDeals.postInvalidate(); // 分价无数据刷新背景
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if(v == mContentCenterLayout){
			Vector<StockVo> stocks = new Vector<StockVo>();
			for(int i=0;i<mIndexList.size();i++){
				IndexQuote index = mIndexList.get(i);
				stocks.add(new StockVo(index.name, index.code, index.type, false));
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("stock_vo", stocks.get(mSelectedPosition));
			LinkageJumpUtil.gotoStockChart(mContext, stocks, mSelectedPosition, bundle);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void updateLayout() {
		updateRightLayout();
	}
	//右侧数据更新
	private void updateRightLayout() {
		// Shows nothing until the quote list has an entry at the selected position.
		if (mIndexList.size() > mSelectedPosition) {
			IndexQuote index = mIndexList.get(mSelectedPosition);
			mCenterRightTitleView.setText(index.name);
			// 按索引显示
			int newTextColor = getColor(index,PriceField.NEW);
			mCenterRightNewView.setTextColor(newTextColor);
			mCenterRightNewView.setText(getNewPrice(index));
			
			mCenterRightDetalView.setTextColor(newTextColor);
			mCenterRightDetalView.setText(getIndexUpDown(index) + "  " + getIndexGrowthRate(index));
			
			int upTextColor = getColor(index,PriceField.UP);

			SpannableStringBuilder foreStyle = formatText("最高   " + getUpPrice(index), "最高", upTextColor, Color.GRAY);
			mCenterRightUpView.setText(foreStyle);
			
			int downTextColor = getColor(index,PriceField.DOWN);
			SpannableStringBuilder downStyle = formatText("最低   " + getDownPrice(index), "最低", downTextColor, Color.GRAY);
			mCenterRightDownView.setText(downStyle);
			
			int openTextColor = getColor(index,PriceField.OPEN);
			SpannableStringBuilder openStyle = formatText("今开   " + getOpenPrice(index), "今开", openTextColor, Color.GRAY);
			mCenterRightOpenView.setText(openStyle);
			
			// The previous close is not compared with anything, so its colour depends only on the
			// theme.
			int closeDefaultColor = mLookFace == ColorScheme.WHITE?-10066330:-7829368;
			SpannableStringBuilder closeStyle = formatText("昨收   " + getClosePrice(index), "昨收", closeDefaultColor, Color.GRAY);
			mCenterRightCloseView.setText(closeStyle);
			
		}
	}
	
    /**
     * Colours the whole string with srcColor, then recolours the first match of word with
     * wordColor. The word is compiled as a regular expression; the labels passed here contain no
     * pattern metacharacters.
     */
    private SpannableStringBuilder formatText(String src, String word, int srcColor, int wordColor) {
		SpannableStringBuilder style = new SpannableStringBuilder(src);
		style.setSpan(new ForegroundColorSpan(srcColor), 0, src.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		Pattern p = null;
		p = Pattern.compile(word);
		Matcher m = p.matcher(style);
		/** 查找第一处符合正则表达式的数据 */
		if (m.find()) {
			/** 获取字符串开始位置 */
			int start = m.start();
			/** 获取字符串结束位置 */
			int end = m.end();
			/** 给相应的字符串添加颜色 **/
			style.setSpan(new ForegroundColorSpan(wordColor), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}
	
	 /**
	  * Returns the existing entry for the code or appends a new one, so repeated 2955 replies
	  * update entries in place and the list order follows first appearance.
	  */
	 private IndexQuote createIndexStruct(String code) {
		 for (IndexQuote index : mIndexList) {
			 if (!TextUtils.isEmpty(index.code) && index.code.equals(code)) {
				 return index;
			 }
		 }
		 IndexQuote newIndex = new IndexQuote();
		 newIndex.code = code;
		 mIndexList.add(newIndex);
		 return newIndex;
	 }
	 
    /**
     * Null is ignored. Each theme sets the background and title colours, re-renders the quote
     * column (the previous-close colour reads mLookFace) and passes the theme to both chart views.
     */
    public void changeLookFace(ColorScheme lookFace) {
		if(lookFace != null){
			mLookFace = lookFace;
			switch (mLookFace) {
			case BLACK:
				if (mContentLayout != null) {
					mContentLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_market_bg_color));
					mCenterRightTitleView.setTextColor(0xFFA8C3D4);
					mCenterRightTitleView.setBackgroundColor(0xFF1B1F2A);
					updateLayout();
				}
				if(mMinutePrice != null){
					mMinutePrice.changeLookFace(lookFace);
				}
				if(mMinuteDeals != null){
					mMinuteDeals.changeLookFace(lookFace);
				}
				break;
			case WHITE:
				if (mContentLayout != null) {
					mContentLayout.setBackgroundColor(0xffffffff);
					mCenterRightTitleView.setTextColor(0xff333333);
					mCenterRightTitleView.setBackgroundColor(getResources().getColor(R.color.theme_black_market_kc_plate_min_title));
					updateLayout();
				}
				if(mMinutePrice != null){
					mMinutePrice.changeLookFace(lookFace);
				}
				if(mMinuteDeals != null){
					mMinuteDeals.changeLookFace(lookFace);
				}
				break;

			default:
				break;
			}
			
		}
    }

	/**
	 * Failures are not shown; the 2942 loop sends again on its next tick regardless.
	 */
	@Override
	public void netException(Request2 request, Exception ex) {
		
		
	}

	/**
	 * Timeouts are ignored in the same way.
	 */
	@Override
	public void handleTimeout(Request2 request) {
		
		
	}

}
