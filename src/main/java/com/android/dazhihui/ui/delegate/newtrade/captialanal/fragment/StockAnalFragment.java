/*
 * Shows each stock's profit-and-loss or fee ranking for a chosen period, fetched from the trade
 * server. On creation the views are bound, listeners are set and updateData runs. updateData works
 * out the start and end dates from mDataType, updates the activity title, clears the list and
 * calls sendStockRank. handleResponse fills mStockRank from the matching reply, adds up the profit
 * column for the total, and MyAdapter draws the rows. Switching the tab with selectMode, changing
 * the period, calling show, a configuration change or a reconnect all repeat this
 * clear-and-request cycle.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.CaptialAnalMainScreen;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.StockRankItem;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.CaptialPeriodSelector;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个股分析的视图
 */

public class StockAnalFragment extends NewTradeBaseFragment implements View.OnClickListener, CaptialPeriodSelector.PeriodSelectorListener {

    /**
     * Stays null until onCreateView has run, so show() can skip the refresh before any view
     * exists.
     */
    private View mRootView = null;

    private LinearLayout mLlZyk;
    private LinearLayout mLlSxyk;
    private TextView mTvTip;
    private TextView mTvZyk;
    private TextView mTvSxyk;
    private TextView mTvYkzj;  //盈亏总计
    private CaptialPeriodSelector mCaptialPeriodSelector;
    private ListView mListView;


	public static final String GPFX_TITLE_HZ = "";  
	/**
	 * Period index from the selector, from 0 to 4; updateData uses it to pick how many months back
	 * the start date goes, and it is also passed to the detail screen.
	 */
	private int mDataType = 0; //查询类型
    private String mStartData;  //起始时间
    private String mEndData; //结束时间
    
    /**
     * Set in initData; MyAdapter.getView inflates rows with it, so rows cannot be drawn before
     * initData runs.
     */
    private LayoutInflater mInflater;
    private MyAdapter myAdapter;
    /**
     * Backing list for MyAdapter: clearData empties it, handleResponse appends to it, and item
     * clicks index into it.
     */
    private  List<StockRankItem> mStockRank = new ArrayList<StockRankItem>();
    /**
     * Sent as the last field of the request and passed to the detail screen on item click.
     */
    private int mModeType = 0;//排行模式，0 盈亏金额排行， 1 费用金额排行
    
    /**
     * Holds the most recent request so handleResponse can match a reply by identity; each send
     * replaces it.
     */
    private TradeRequest request_stockrank = null;
    
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // findViews, registerListener and initData must run in this order, because initData ends
        // in updateData, which uses the bound views and sends the first request.
        mRootView = inflater.inflate(R.layout.stock_analsis_layout, container, false);
        findViews();
        registerListener();
        initData();
        return mRootView;
    }
    
    private void findViews() {
        mLlZyk = (LinearLayout)mRootView.findViewById(R.id.ll_zyk) ;
        mLlSxyk = (LinearLayout)mRootView.findViewById(R.id.ll_sxyk) ;
        mTvTip = (TextView)mRootView.findViewById(R.id.tv_tip);
        mTvZyk = (TextView)mRootView.findViewById(R.id.tv_zyk);
        mTvSxyk = (TextView)mRootView.findViewById(R.id.tv_sxyk);

        mTvYkzj = (TextView)mRootView.findViewById(R.id.tv_ykzj) ;
        mCaptialPeriodSelector = (CaptialPeriodSelector)mRootView.findViewById(R.id.period_selector);
        mListView = (ListView)mRootView.findViewById(R.id.listview);
    }

    private void registerListener() {
        mLlZyk.setOnClickListener(this);
        mLlSxyk.setOnClickListener(this);
        mCaptialPeriodSelector.setCaptialPeriodSelectorListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            	// Skips clicks whose position is no longer in the list, for example after
            	// clearData has emptied it while a refresh is pending.
            	if(!(mStockRank != null && position < mStockRank.size())){
            		return;
            	}
                ((CaptialAnalMainFragment)getParentFragment()).gotoStockTradeDetailsScreen(mStockRank.get(position), mModeType, mDataType);
            }
        });

    }

    private void initData() {
        mInflater = LayoutInflater.from(getContext());
        // The adapter is attached before updateData so that the notify in clearData has a list to
        // refresh.
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
    	updateData();
    }

    /**
     * Resets the list, its background and the total; red is the colour the total uses when it is
     * not negative.
     */
    private void clearData(){
        if (mListView != null) {
            mListView.setBackgroundResource(R.color.captial_analysis_bg);
        }
    	mStockRank.clear();
        if(myAdapter!=null){
        	myAdapter.notifyDataSetChanged();
        }
        mTvYkzj.setText("");
        mTvYkzj.setTextColor(getResources().getColor(R.color.captial_stock_red));
    }
    
    /**
     * Highlights the chosen tab and sets its tip, then re-queries with the new mode while keeping
     * the current dates.
     */
    private void selectMode(int type){
    	mModeType = type;
    	switch (mModeType) {
		case 0:
			mTvZyk.setTextColor(getResources().getColor(R.color.captial_stock_blue));
			mTvZyk.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
			
			mTvSxyk.setTextColor(getResources().getColor(R.color.captial_stock_gray));
			mTvSxyk.setBackgroundResource(R.color.captial_analysis_bg);
			
			mTvTip.setText(getResources().getString(R.string.stock_analysis_zyk_tip));
			break;
		case 1:
			mTvZyk.setTextColor(getResources().getColor(R.color.captial_stock_gray));
			mTvZyk.setBackgroundResource(R.color.captial_analysis_bg);
			
			mTvSxyk.setTextColor(getResources().getColor(R.color.captial_stock_blue));
			mTvSxyk.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
			
			mTvTip.setText(getResources().getString(R.string.stock_analysis_sxyk_tip));
			break;
		default:
			break;
		}
    	clearData();
		sendStockRank();
    }

    @Override
    public void show() {
        super.show();
        // Recomputes the dates on each show, so the period follows the current date.
        if (mRootView != null) {
        	updateData();
        }
    }

	/**
	 * Builds one packet holding the start date, end date and mode, registers for the reply and
	 * sends it; mStartData and mEndData must already be set by updateData.
	 */
	public void sendStockRank(){
	
		QueryResult2 qr2 = TradeRequestBuilder.create("");
		qr2.put("", mStartData)
				.put("", mEndData)
				.put("", "")
				.put("", "")
				.put("", mModeType);
		TradePacketCodec[] packets = new TradePacketCodec[1];
		packets[0] = new TradePacketCodec(qr2.build());
		request_stockrank = new TradeRequest(packets);
		registRequestListener(request_stockrank);
		sendRequest(request_stockrank, true);
	}
	
    
    @Override
    public void handleResponse(Request2 request, Response2 response) {
    	super.handleResponse(request, response);
    	TradePacketCodec qpacket = ((TradeResponse)response).getTradePacket();
    	// The body runs only when this returns true; otherwise nothing in the view changes.
    	if (TradePacketCodec.toastIfNull(qpacket, getActivity())) {
    		int count;
    		DataBuffer.decodeGbk(qpacket.getData());
    		QueryResult2 qr = QueryResult2.parse(qpacket.getData());
    		// Replies to any other request are ignored here.
    		if (request == request_stockrank) {
    			if (!qr.isSuccess()) {
    				showShortToast(qr.getMessage());
    				return;
    			}
    			count = qr.getRowCount();
    			// An empty result shows the no-record background in place of rows.
    			if(count == 0){
    				mListView.setBackgroundResource(R.drawable.norecord);
    			}else{
    				mListView.setBackgroundResource(R.color.captial_analysis_bg);
    			}
    			// Starts empty, and each row's profit is combined into it with Functions.add; the
    			// final string is shown as the total.
    			String sumYkje = "";
    			for (int i = 0; i < count; i++) {
    				StockRankItem mStockRankItem = new StockRankItem();
    				mStockRankItem.stockCode = qr.getString(i, ""); //证券代码
    				// A null name is replaced with an empty string so the row never holds null.
    				mStockRankItem.stockName = (qr.getString(i, "") == null ? "" : qr.getString(i, "")); //证券名称
    				mStockRankItem.profitAmount = qr.getString(i, ""); //盈亏金额
    				mStockRankItem.tradeFee = qr.getString(i, ""); //交易费用
    				mStockRankItem.holdDays = qr.getString(i, ""); //持仓天数
    				mStockRankItem.profitRatio = Functions.nonNull(qr.getString(i, "")); //盈亏比率
    				mStockRank.add(mStockRankItem);
					sumYkje = Functions.add(mStockRankItem.profitAmount, sumYkje).toString();
    			}
    			// Rows go onto the list that clearData emptied before the request was sent.
    			myAdapter.notifyDataSetChanged();
    			mTvYkzj.setText("" + sumYkje);
    			// A non-negative total is red and a negative one blue, the same rule MyAdapter
    			// uses for rows; for example, a total of -30 is shown in blue.
    			if(Functions.parseFloat(sumYkje) >= 0){
    				mTvYkzj.setTextColor(getResources().getColor(R.color.captial_stock_red));
    			}else{
    				mTvYkzj.setTextColor(getResources().getColor(R.color.captial_stock_blue));
    			}
    		}
    	}
    }
    

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change re-runs the whole date calculation and query.
		updateData();
	}


	/**
	 * 更新数据，刷新列表
	 * 
	 */
	private void updateData() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("");
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		// The current date is read as eight digits: year from positions 0–4, month from 4–6, day
		// from 6–8; Calendar months are zero-based, hence the -1.
		String date = TradeHelper
				.getCurrentDate();
		startCalendar.set(Calendar.YEAR,Integer.parseInt(date.substring(0, 4)));
		startCalendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
		startCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));
		endCalendar.set(Calendar.YEAR,Integer.parseInt(date.substring(0, 4)));
		endCalendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
		endCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));

		// The start moves back 0, 1, 2, 5 or 11 months and then to day 1, so the period covers 1,
		// 2, 3, 6 or 12 calendar months including the current one; for example, in the sixth month
		// type 3 starts on day 1 of the first month. Any other type leaves mStartData unchanged.
		switch (mDataType) {
		case 0:
			startCalendar.add(Calendar.MONTH, 0);
			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = dateFormat.format(startCalendar.getTime());
			break;
		case 1:
			startCalendar.add(Calendar.MONTH, -1);
			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = dateFormat.format(startCalendar.getTime());
			break;
		case 2:
			startCalendar.add(Calendar.MONTH, -2);
			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = dateFormat.format(startCalendar.getTime());
			break;
		case 3:
			startCalendar.add(Calendar.MONTH, -5);
			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = dateFormat.format(startCalendar.getTime());
			break;
		case 4:
			startCalendar.add(Calendar.MONTH, -11);
			startCalendar.set(Calendar.DAY_OF_MONTH, 1);
			mStartData = dateFormat.format(startCalendar.getTime());
			break;
		}
		// The end is the last day of the current month; getActualMaximum gives 28 to 31 days as
		// the month requires.
		endCalendar.set(Calendar.DAY_OF_MONTH,
				endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		mEndData = dateFormat.format(endCalendar.getTime());
		
		String nowDate = TradeHelper
				.getCurrentDate();
		// The title uses the month and day of the start and of today, not of mEndData.
		String changeTitleData = mStartData.substring(4, 6)+""+mStartData.substring(6)+""+nowDate.substring(4, 6)+""+nowDate.substring(6)+"";
		((CaptialAnalMainScreen) getActivity()).changeTitle("", changeTitleData);
		// The list is cleared before sending so that the reply is appended to an empty list.
		clearData();
		sendStockRank();
	}

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId() ;
        switch (id) {
            case R.id.ll_zyk:
            	// Tapping the active tab returns without a new query.
            	if(mModeType == 0){
            		return;
            	}
                selectMode(0);
                break ;

            case R.id.ll_sxyk:
            	if(mModeType == 1){
            		return;
            	}
                selectMode(1);
                break ;

        }
    }

    @Override
    public void periodSelectorListener(int type) {
    	mDataType = type;
    	updateData();
    }

	@Override
	public void connect0SucessedListener() {
		// After a reconnect, data is fetched again only when nothing is loaded, so rows already
		// shown are not reloaded.
		if(mStockRank == null || mStockRank.size() == 0){
			updateData();
		}
	}

    /**
     * Reads mStockRank directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStockRank.size();
        }

        @Override
        public Object getItem(int i) {
            return mStockRank.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            ItemViewHolder holder;
            // A new row view is inflated and its holder stored in the tag; recycled views reuse
            // the holder, which avoids repeated lookups.
            if(view == null) {
                view = mInflater.inflate(R.layout.stock_analysis_item, null);
                holder = new ItemViewHolder();
                holder.nameText = (TextView)view.findViewById(R.id.tv_stock_name);
                holder.codeText = (TextView)view.findViewById(R.id.tv_stock_code);
                holder.profitText = (TextView)view.findViewById(R.id.tv_ykje);
                holder.feeText = (TextView)view.findViewById(R.id.tv_jyfy);
                holder.holdText = (TextView)view.findViewById(R.id.tv_cgts);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder)view.getTag();
            }
            holder.nameText.setText(mStockRank.get(index).stockName);
            holder.codeText.setText(mStockRank.get(index).stockCode);

            String profit = mStockRank.get(index).profitAmount;
            holder.profitText.setText(profit);
            holder.feeText.setText(mStockRank.get(index).tradeFee);
            holder.holdText.setText(mStockRank.get(index).holdDays);

            int color = 0;
            // Profit and fee share one colour chosen by the parsed profit: red when it is zero or
            // more, blue when it is less.
            if(Functions.parseFloat(profit) >= 0){
                color = getResources().getColor(R.color.captial_stock_red);
            }else{
                color = getResources().getColor(R.color.captial_stock_blue);
            }

            holder.profitText.setTextColor(color);
            holder.feeText.setTextColor(color);
            return view;
        }
    }

    /**
     * Caches the five text views of one row for reuse by getView.
     */
    class ItemViewHolder {
        TextView nameText;
        TextView codeText;
        TextView profitText;
        TextView feeText;
        TextView holdText;
    }
}
