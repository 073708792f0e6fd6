/*
 * Runs the gold trading main menu screen and keeps its account balance panel up to date.
 * onCreateView inflates the layout, binds views and builds the menu groups from
 * TradeHelper.getMenuItems. It then wires the trade buttons, sends capital query "30022" and
 * refreshes GoldQuoteManager. handleResponse fills five balance fields from the reply, or shows
 * "****" when the "ishidegoldaccount" preference is set. show(), doRefresh() and
 * onHideAccountClick() query again, and isFirstInit together with mIsHidden stops onResume from
 * repeating the account refresh done at creation. Button taps open GoldTradeCommon with a
 * screenId, or open GoldTransferAccounts.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.ListItem;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.TradeMainFragment;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldQuoteManager;
import com.android.dazhihui.ui.delegate.view.TradeAccountSwitchView;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 黄金交易主菜单
 */

public class GoldMainMenu extends DelegateBaseFragment implements TradeAccountSwitchView.AccountSwitchItemListener, DzhMainHeader.DoRefreshListener{

	/**
	 * Container that initData fills with divider views, the menu lists and the exit button.
	 */
	private LinearLayout mLlListview;
	/**
	 * One inner array per menu group; a group with no items gets no views.
	 */
	private ListItem[][] mListNames;
	/**
	 * Indexed in step with mListNames; the slot for an empty group stays null, and so does its
	 * slot in mAdapters.
	 */
	private NoScrollListView[] mListViews;
	private MyAdapter[] mAdapters;
	private LayoutInflater mInflater;
	private TextView tvZzc, tvZqsz, tvZyk, tvKyzj, tvKqzj;
	private LinearLayout llKd, llKk, llCd, llCc, llCx;
	private Button btnZz;
	/**
	 * The most recent capital request. handleResponse matches on identity, so a reply to an
	 * earlier request no longer matches after sendCapital replaces this field.
	 */
	private RequestPacket request_Capital;
	private TradeAccountSwitchView mTradeAccountSwitchView;
	private ScrollView mScroll;
	private View mRootView;
	/**
	 * Set at the end of onCreateView and cleared by the first onResume, so that onResume skips the
	 * account refresh that initData has just done.
	 */
	private boolean isFirstInit = false;
	private boolean mIsHidden = false; // 当前fragment是否已经隐藏
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.trade_gold_menu_main_gp, container, false);
		// findViews must run first, because initData and registerListener use the fields it
		// assigns.
		findViews();
		initData();
		registerListener();
		sendCapital();// 获取资金信息
		GoldQuoteManager.getInstance().refresh();
		isFirstInit = true;
		return mRootView;
	}


	/**
	 * 绑定事件
	 */
	private void registerListener() {
        MyOnClickListener listener = new MyOnClickListener();
        llKd.setOnClickListener(listener);
        llKk.setOnClickListener(listener);
        llCd.setOnClickListener(listener);
        llCc.setOnClickListener(listener);
        llCx.setOnClickListener(listener);
        btnZz.setOnClickListener(listener);
    }

	private void initData() {
		mTradeAccountSwitchView.setMode(3, mRootView);
		mTradeAccountSwitchView.refreshLoginedAccount();// 更新下拉框数据
		mTradeAccountSwitchView.setAccountSwitchItemClick(this);// 切换账号监听
		mInflater = LayoutInflater.from(getActivity());
		// show() calls initData again, so old groups and the exit button are removed first to
		// avoid adding them twice.
		mLlListview.removeAllViews();
		//初始化菜单按钮数据
		mListNames = TradeHelper.getMenuItems("");// 获取当前交易区域的名字集合
		// When there are no menu items, no list is built and only the exit button is added below.
		if (mListNames != null) {
			int len = mListNames.length;
			mListViews = new NoScrollListView[len];// listview集合初始化
			mAdapters = new MyAdapter[mListNames.length];
			LayoutParams[] groupParams = new LayoutParams[len];
			NoScrollListView listView;
			MyAdapter adapter;
			MyOnItemClickedListener listener = new MyOnItemClickedListener();
			for (int i = 0; i < len; i++) {
				// Empty groups are skipped, so the i != 0 test below still gives a top margin to a
				// group that follows skipped ones.
				if (mListNames[i].length == 0) {
					continue;
				}
				adapter = new MyAdapter();// adapter数组初始化
				adapter.setListName(mListNames[i]);
				mAdapters[i] = adapter;
				listView = new NoScrollListView(getActivity());// listview初始化
				mListViews[i] = listView;
				listView.setAdapter(adapter);
				listView.setBackgroundColor(Color.WHITE);// 白色背景
				listView.setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
				listView.setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
				listView.setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);// 设置左边距为15dp
				groupParams[i] = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				View top = new View(getActivity());// 在每个组顶部添加一条分隔线
				top.setBackgroundResource(R.color.margin_main_menu_divider);
				LayoutParams topParams = new LayoutParams(LayoutParams.FILL_PARENT, (int) getResources().getDimension(
						R.dimen.dip1));
				// The first group sits flush; each later group gets a dip10 gap above its top
				// divider. With three groups, gaps appear before the second and the third.
				if (i != 0) {
					topParams.setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
				}
				View bottom = new View(getActivity());// 在每个组底部添加一条分隔线
				bottom.setBackgroundResource(R.color.margin_main_menu_divider);
				LayoutParams bottomParams = new LayoutParams(LayoutParams.FILL_PARENT, (int) getResources()
						.getDimension(R.dimen.dip1));
				//添加分隔线和listview
				mLlListview.addView(top, topParams);
				// Each group is added as top divider, list, bottom divider, in that order.
				mLlListview.addView(listView, groupParams[i]);
				mLlListview.addView(bottom, bottomParams);
				listView.setOnItemClickListener(listener);
			}
		}
		//退出
		LayoutParams btnParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Inflated without a parent, so btnParams alone sets its size in mLlListview.
		View exit = mInflater.inflate(R.layout.wt_mainscreen_exitbtn, null);
		Button btnExit = (Button) exit.findViewById(R.id.btn_exit);
		mLlListview.addView(exit, btnParams);// 添加退出按钮
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				((TradeMainFragment)(getParentFragment())).exitwt();
			}
		});
    }

    /**
     * 获取资金信息
     */
    public void sendCapital() {
        // Field codes 1087, 1064, 1142, 1078 and 1079 are read from the reply to this request in
        // handleResponse.
        QueryResult2 capital = TradeHelper.createRequest("30022");
        DelegatePacket requestRefresh = new DelegatePacket(capital.build());
        request_Capital = new RequestPacket(new DelegatePacket[]{requestRefresh});

        // Registered before sending, so the reply is routed to handleResponse.
        registRequestListener(request_Capital);
        sendRequest(request_Capital, true);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) { // 返回值
        super.handleResponse(request, response);
		// Stops if the response is missing or the activity is gone or closing, before any view is
		// touched.
		if (response == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (request == request_Capital){ // 资金的返回值
			DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
			// When checkConnected fails, nothing on screen changes.
			if(DelegatePacket.checkConnected(dp, getActivity())){
				QueryResult2 result = QueryResult2.parse(dp.getBody());
				// On failure the message is shown and the fields keep their previous text.
				if(!result.isSuccess()){
					promptTrade(result.getMessage());
					return;
				}
				// The same preference is read by onHideAccountClick, so the mask stays the same
				// across refreshes.
				SharedPreferences preferences = getContext ().getSharedPreferences("ishideaccount", getContext ().MODE_PRIVATE);
				boolean isHide = preferences.getBoolean("ishidegoldaccount", false);
				if(isHide){
					tvZzc.setText("****");
                    tvZqsz.setText("****");
                    tvZyk.setText("****");
                    tvKyzj.setText("****");
                    tvKqzj.setText("****");
				}else{
					// Reads row 0 of the result; a missing field shows "--" instead of null.
					tvZzc.setText(result.getString(0, "1087")==null?"--":result.getString(0, "1087"));// 总资产
                    tvZqsz.setText(result.getString(0, "1064")==null?"--":result.getString(0, "1064"));// 总市值
                    tvZyk.setText(result.getString(0, "1142")==null?"--":result.getString(0, "1142"));// 盈亏
                    tvKyzj.setText(result.getString(0, "1078")==null?"--":result.getString(0, "1078"));// 可用资金
                    tvKqzj.setText(result.getString(0, "1079")==null?"--":result.getString(0, "1079"));// 可取资金
                }
            }
        }
    }


    /**
     * Resets the balance fields so that old values are not shown while a new query is pending.
     */
    public void clearData(){
        tvZzc.setText("--");
        tvZqsz.setText("--");
        tvZyk.setText("--");
        tvKyzj.setText("--");
        tvKqzj.setText("--");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored for onResume, which checks it together with isHidden().
        mIsHidden = hidden;
    }

    //显示ui显示刷新
    @Override
    public void show() {
        super.show();
        // show() can arrive before onCreateView; with no views yet there is nothing to refresh.
        if (mRootView == null) {
            return;
        }
        // initData already sets the mode and refreshes the accounts, so the next two calls repeat
        // that work.
        initData();
        mTradeAccountSwitchView.setMode(3, mRootView);
        mTradeAccountSwitchView.refreshLoginedAccount();// 更新下拉框数据
        // Returns to the top of the list, then blanks the fields before the new capital query.
        mScroll.scrollTo(0, 0);
        clearData();
        sendCapital();// 获取资金信息
        GoldQuoteManager.getInstance().refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only on a resume after the first, while visible and logged in.
        if (!isFirstInit && !mIsHidden && !isHidden()) {
            if (TradeHelper.isLoggedIn()) {
                mTradeAccountSwitchView.setMode(3, mRootView);
                mTradeAccountSwitchView.refreshLoginedAccount();
            }
        }
        // Cleared every time, so only the first resume after creation is skipped.
        isFirstInit = false;
    }

    /**
     * setListName must be called before the adapter is attached, because getCount reads tradeFunc
     * directly.
     */
    class MyAdapter extends BaseAdapter {
		private ListItem[] tradeFunc;

		public void setListName(ListItem[] tradeFunc) {
			this.tradeFunc = tradeFunc;
		}
		public int getCount() {
			return tradeFunc.length;
		}
		public Object getItem(int position) {
			return tradeFunc[position];
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder;

			// Recycles convertView through the ItemViewHolder kept in its tag, so each row is
			// inflated once.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.margin_main_listitem_layout, null);
				viewHolder = new ItemViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.tv);
				viewHolder.redDot = (ImageView) convertView.findViewById(R.id.img_red);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			viewHolder.textView.setText(tradeFunc[position].label);
			// The ListItem is stored on the text view, and MyOnItemClickedListener reads it from
			// there.
			viewHolder.textView.setTag(tradeFunc[position]);
			// The red dot is hidden on every row, including recycled ones.
			viewHolder.redDot.setVisibility(View.GONE);
			return convertView;

		}
	}
	class ItemViewHolder {
		TextView textView;
		ImageView redDot;
	}
	class MyOnItemClickedListener implements AdapterView.OnItemClickListener{

		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			ListItem item = (ListItem) ((TextView) view.findViewById(R.id.tv)).getTag();
			// Only item value "36500" opens a screen (password change); taps on other items do
			// nothing.
			if ("36500".equals(item.value)){
				startActivity(GoldChangePswActivity.class);
			}
		}
	}
	class MyOnClickListener implements View.OnClickListener {

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			Bundle bundle = new Bundle();
			// The screenId passed to GoldTradeCommon is kd=0, kk=1, cc=2, cd=3, cx=4. The cc and
			// cd numbers are not in the order their fields are declared.
			switch (v.getId()){
				case R.id.ll_kd:
					bundle.putInt("screenId", 0);
					((BaseActivity) getActivity()).startActivity(GoldTradeCommon.class, bundle);
					break;
				case R.id.ll_kk:
					bundle.putInt("screenId", 1);
					((BaseActivity) getActivity()).startActivity(GoldTradeCommon.class, bundle);
					break;
				case R.id.ll_cc:
					bundle.putInt("screenId", 2);
					((BaseActivity) getActivity()).startActivity(GoldTradeCommon.class, bundle);
					break;
				case R.id.ll_cd:
					bundle.putInt("screenId", 3);
					((BaseActivity) getActivity()).startActivity(GoldTradeCommon.class, bundle);
					break;
				case R.id.ll_cx:
					bundle.putInt("screenId", 4);
					((BaseActivity) getActivity()).startActivity(GoldTradeCommon.class, bundle);
					break;
				case R.id.btn_zz:
					((BaseActivity) getActivity()).startActivity(GoldTransferAccounts.class);
					break;
			}

		}
	}
    /**
     * 查找组件
     */
	private void findViews() {
        // Every view is looked up in mRootView, so this must run after inflation.
        mTradeAccountSwitchView = (TradeAccountSwitchView) mRootView.findViewById(R.id.rasv);
        tvZzc = (TextView) mRootView.findViewById(R.id.tv_zzc);
        tvZqsz = (TextView) mRootView.findViewById(R.id.tv_zqsz);
        tvZyk = (TextView) mRootView.findViewById(R.id.tv_zyk);
        tvKyzj = (TextView) mRootView.findViewById(R.id.tv_kyzj);
        tvKqzj = (TextView) mRootView.findViewById(R.id.tv_kqzj);
		btnZz = (Button) mRootView.findViewById(R.id.btn_zz);
		llKd = (LinearLayout)mRootView.findViewById(R.id.ll_kd);
		llKk = (LinearLayout)mRootView.findViewById(R.id.ll_kk);
		llCd = (LinearLayout)mRootView.findViewById(R.id.ll_cd);
		llCc = (LinearLayout)mRootView.findViewById(R.id.ll_cc);
		llCx = (LinearLayout)mRootView.findViewById(R.id.ll_cx);

        mLlListview = (LinearLayout) mRootView.findViewById(R.id.ll_listview);
        mScroll = (ScrollView) mRootView.findViewById(R.id.scroll);

    }

    // 切换账号监听
    @Override
    public void onAccountSwitchItemClick(String accountCode, String accountName, String accountType) {
        ((TradeMainFragment) getParentFragment()).changeGoldAccount(accountCode, accountName, accountType);
    }

    @Override
    public void onHideAccountClick() {
        // Unhiding sends a new capital query instead of restoring earlier values, because those
        // values are not kept.
        SharedPreferences preferences = getContext().getSharedPreferences("ishideaccount", getContext().MODE_PRIVATE);
        boolean isHide = preferences.getBoolean("ishidegoldaccount", false);
        if(isHide){
            tvZzc.setText("****");
            tvZqsz.setText("****");
            tvZyk.setText("****");
            tvKyzj.setText("****");
            tvKqzj.setText("****");
        }else{
            sendCapital();
        }
    }

    @Override
    public void doRefresh() {
        // Does nothing until onCreateView has run, since sendCapital's reply writes to views bound
        // there.
        if (mRootView != null) {
            sendCapital();
        }
    }
}
