/*
 * Shows a per-stock ladder of many price levels, with upper rows labeled 卖 and lower rows labeled
 * 买, refreshed every three seconds over the network. A static-data request (send2939Request)
 * supplies the price decimals and the color reference price, and its response then starts the
 * repeating ladder and dynamic-data requests. Each ladder response is decoded by
 * TradeDetailParser, stored unfiltered in mBuyList and mSellList, filtered by the minimum-volume
 * setting and pushed into TradeQueueAdapter. Tapping a row opens one of two popups: a grid of
 * individual order sizes at that price, or, when the two boundary rows share one price, a list of
 * levels around that price. The selection is kept in mCurrentSelectItem, price, mark and
 * positionType, so each refresh can keep the highlight and popups on the same price as rows shift,
 * and every repeating request is scheduled through mRequestHandler and cancelled by message id.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.jni.DzhNative;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Depends on a ProAnalysisScreen host for the stock code and for the buy and sell buttons; under
 * any other host mStockCode stays unset and no request is ever sent.
 */
public class ThousandsTradeQueueFragment extends AdvertBaseFragment implements View.OnClickListener {
	private StockVo dataModel;
	/**
	 * -1 means no row is selected. Both popups' dismiss listeners reset it to -1, and the main
	 * adapter compares it with each row position to draw the highlight.
	 */
	private int mCurrentSelectItem = -1;
	private ImageView mBackBtn;
	private ImageView mResetImage;
	/**
	 * Unfiltered rows from the latest ladder response, each laid out as {price, volume, volume
	 * change, amount, level}. mSellList is the upper block shown first and mBuyList the lower
	 * block; both are null until the first response and become empty arrays after an empty one.
	 */
	private int[][] mBuyList;
	private int[][] mSellList;
	/**
	 * Must run after rootView is inflated. It builds both popups before any request is sent, so
	 * responses can refresh them. On a first creation mStockCode is still unset here, because
	 * onActivityCreated assigns it later, so the first static request normally comes from the
	 * refresh call there.
	 */
	private void initView() {
		this.menu_buy = rootView.findViewById(R.id.menu_buy);
		this.menu_sell = rootView.findViewById(R.id.menu_sell);
		this.menu_set = rootView.findViewById(R.id.menu_set);
		this.filter_nomal_ll = rootView.findViewById(R.id.filter_nomal_ll);
		this.filter_status_ll = rootView.findViewById(R.id.filter_status_ll);
		this.filter_status_tv = (TextView) rootView.findViewById(R.id.filter_status_tv);
		this.reset_filter = rootView.findViewById(R.id.reset_filter);
		this.menu_buy.setOnClickListener(this);
		this.menu_sell.setOnClickListener(this);
		this.menu_set.setOnClickListener(this);
		this.reset_filter.setOnClickListener(this);
		// Pixel sizes used for popup padding and for the 1-dip overlap between a popup and its
		// anchor row.
		this.mDip5 = getResources().getDimensionPixelOffset(R.dimen.dip5);
		this.mDip1 = getResources().getDimensionPixelOffset(R.dimen.dip1);
		mTradeQueueListView = (ListView) rootView.findViewById(R.id.trade_queue_listview);
		mListViewHeader = rootView.findViewById(R.id.listview_header);
		mResetImage = (ImageView) rootView.findViewById(R.id.reset_image);
		mResetImage.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				scrollMiddle();
			}
		});
		mTradeQueueAdapter = new TradeQueueAdapter(getContext());

		mTradeQueueListView.setAdapter(mTradeQueueAdapter);
		mTradeQueueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
				// Boundary rows that share a price open the aggregate popup instead of the detail
				// grid. positionType 1 marks the upper boundary row and 2 the lower one, so
				// getSelectIndex can find the row again by position rather than by price.
				boolean needShowJiHeJingJia = ThousandsTradeQueueFragment.this.needShowJiHeJingJia(position);
				if (needShowJiHeJingJia) {
					int sellNum = mTradeQueueAdapter.getSellNum();
					int type = 1;
					if (position >= sellNum)
						type = 2;
					positionType = type;
					send3012List1000Request();
					mCurrentSelectItem = position;
					// The tapped row's [3] value is passed as the line count.
					// showJiHeJingJiaPopupWindow caps it at 5 rows and turns 0 into 5.
					int volCount = ((int[]) mTradeQueueAdapter.getAdapterListData().get(position))[3];
					showJiHeJingJiaPopupWindow(view, volCount);
					
				} else {
					
					
					// A tap on the row just beyond the boundary pair that repeats the same price
					// is ignored: no popup opens and no request is sent.
					if(ThousandsTradeQueueFragment.this.isAggregateAuctionNotMatched(position)){

						return;
					}
					// price and mark are kept in fields, so the repeating 1001 request,
					// getSelectIndex and getHeaderString all work from the tapped price and side
					// even after the rows move.
					positionType = TYPE_NORMAL;
					ArrayList<int[]> data = mTradeQueueAdapter.getAdapterListData();
					boolean dataAvailable = data != null && position < data.size();
					if (dataAvailable) {
						int sellNum = mTradeQueueAdapter.getSellNum();
						mark = position < sellNum ? 0 : 1;
						price = data.get(position)[0];
						send3012TradeDetailRequest(price, mark);
						mCurrentSelectItem = position;
						String title = getHeaderString(position, mark);
						// Grid row count is [3] divided by four, rounded up. For example, 9
						// entries gives 9/4 = 2 plus 1 for the remainder, so 3 rows;
						// showDetailPopupWindow then caps this at 4.
						int count = data.get(position)[3];
						// four entries per grid row
						count = count % 4 == 0 ? count / 4 : count / 4 + 1;
						showDetailPopupWindow(view, title, count);
					}
				}
			}
		});
		initPopupWindow();
		initJiHeJingJiaPopupWindow();
		if (!TextUtils.isEmpty(this.mStockCode)) {
			send2939Request();
		}
	}
	
	/**
	 * Builds the popup title from the side and the 1-based level counted outward from the
	 * boundary. With sellNum 10, position 9 and mark 0 give 卖1, and position 10 and mark 1 give
	 * 买1. The price part comes from the price field, not from the row; the count part comes from
	 * the row's [3] value, so position must be a valid index into the adapter list.
	 */
	private String getHeaderString(int position, int mark) {
		if (position < 0)
			return "";
		int sellNum = mTradeQueueAdapter.getSellNum();
		ArrayList<int[]> list = mTradeQueueAdapter.getAdapterListData();
		StringBuilder builder = new StringBuilder();
		StringBuilder append;
		if (mark == 0) {
			append = new StringBuilder();
			append.append("卖");
			append.append(sellNum - position);

		} else {
			append = new StringBuilder();
			append.append("买");
			append.append(position - sellNum + 1);
		}
		return builder.append(append.toString()).append("(").append(Drawer.formatPrice(price, decimalLen))
				.append(")队列明细 ")
				.append(Drawer.formatVolumn(((int[]) list.get(position))[3]))
				.append("笔").toString();
	}


	/**
	 * Shows a one-time hint below the list header and records it in preferences under
	 * showDetailTip. It returns false only when that flag was already set. A thrown exception
	 * still returns true, which makes updateListByShaiXuanNum skip its direct popup update for
	 * that pass.
	 */
	public boolean showTheTipsPop() {
		try {
			SharedPreferences sp = getActivity().getSharedPreferences("ThousandsTradeQueueTips", Context.MODE_PRIVATE);
			boolean isFirst = sp.getBoolean("showDetailTip", false);
			if (isFirst) {
				return false;
			}
			FixedPopupWindow mTipsPopupWindow = new FixedPopupWindow();
			mTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			mTipsPopupWindow.setFocusable(true);
			mTipsPopupWindow.setOutsideTouchable(true);
			RelativeLayout tipsPopLayout = new RelativeLayout(getActivity());
			ImageView img = new ImageView(getActivity());
			img.setId(img.hashCode());
			img.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_up));
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19), getResources().getDimensionPixelOffset(R.dimen.dip9));
			imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tipsPopLayout.addView(img, imgParams);
			int margin_LR = getResources().getDimensionPixelOffset(R.dimen.dip10);
			int margin_TB = getResources().getDimensionPixelOffset(R.dimen.dip8);
			TextView tips = new TextView(getActivity());
			tips.setId(tips.hashCode());
			tips.setTextColor(Color.WHITE);
			tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			tips.setText("点击每一条都有明细哦!");
			tips.setGravity(Gravity.CENTER);
			tips.setPadding(margin_LR, margin_TB, margin_LR, margin_TB);
			tips.setBackgroundResource(R.drawable.tip_popuwindow_bg);
			RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tipsParams.addRule(RelativeLayout.BELOW, img.getId());
			tipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tipsParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
			tipsPopLayout.addView(tips, tipsParams);
			tipsPopLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Measuring comes before the window size is set, because the popup takes its width and
			// height from the measured layout.
			tipsPopLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mTipsPopupWindow.setHeight(tipsPopLayout.getMeasuredHeight());
			mTipsPopupWindow.setWidth(tipsPopLayout.getMeasuredWidth());
			mTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			mTipsPopupWindow.setContentView(tipsPopLayout);
			// The x offset centers the hint under the header, using the header width minus the
			// measured hint width, halved.
			mTipsPopupWindow.showAsDropDown(mListViewHeader, (mListViewHeader.getWidth() - tipsPopLayout.getMeasuredWidth()) / 2, getResources().getDimensionPixelOffset(R.dimen.dip25));
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("showDetailTip", true).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * decimalLen is the value prices are formatted with. The static response sets both fields, and
	 * every 1001 detail response overwrites decimalLen alone.
	 */
	private int mDecimalLen = 2;
	private int decimalLen = 2;

	/**
	 * With show true, view must be non-null because it is focused first. With show false and a
	 * null view, the keyboard is toggled instead of hidden through a window token.
	 */
	public void showSoftInput(Boolean show, View view) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} else {
			if (view == null)
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			else
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Switches between the plain filter entry and the active-filter banner. For mShaiXuanNum N,
	 * the banner reads "more than N hands".
	 */
	private void upupdateFilterUI() {
		if (mShaiXuanNum > 0) {
			this.filter_nomal_ll.setVisibility(View.GONE);
			this.filter_status_ll.setVisibility(View.VISIBLE);
			this.filter_status_tv.setText("大于" + mShaiXuanNum + "手");
		} else {
			this.filter_nomal_ll.setVisibility(View.VISIBLE);
			this.filter_status_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the displayed list from the stored arrays under the current filter. A row is kept
	 * when its volume exceeds mShaiXuanNum or its level is below 4, so levels 1 to 3 on each side
	 * always stay. For example, with filter 50, a level-6 row of volume 40 is dropped and a
	 * level-2 row of volume 40 stays. The adapter's sellNum becomes the filtered upper count,
	 * which the headers, selection lookup and scrolling all depend on.
	 */
	private void updateListByShaiXuanNum(boolean moveToMiddle) {
		upupdateFilterUI();
		if (mBuyList == null && mSellList == null)
			return;
		ArrayList<int[]> showBuyList = new ArrayList<>();
		ArrayList<int[]> showSellList = new ArrayList<>();
		if (mBuyList != null && mBuyList.length > 0) {
			for (int[] buy : mBuyList) {
				if (mShaiXuanNum > 0) {
					if (buy[1] > mShaiXuanNum || buy[4] < 4) {
						showBuyList.add(buy);
					}
				} else {
					showBuyList.add(buy);
				}
			}
		}
		if (mSellList != null && mSellList.length > 0) {
			for (int[] sell : mSellList) {
				if (mShaiXuanNum > 0) {
					if (sell[1] > mShaiXuanNum || sell[4] < 4) {
						showSellList.add(sell);
					}
				} else {
					showSellList.add(sell);
				}

			}
		}
		// Upper rows are added first, so sellNum is the index where the lower block starts.
		ArrayList<int[]> data = new ArrayList<>();
		data.addAll(showSellList);
		data.addAll(showBuyList);
		mTradeQueueAdapter.refreshList(data, showSellList.size());
		if (moveToMiddle) {
			// The scroll is posted instead of run inline, so it happens after the current message,
			// once refreshList's data change has been taken in. The popup is then re-anchored to
			// the row's new position.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ThousandsTradeQueueFragment.this.scrollMiddle();
					updatePopupWindow();
				}
			}, 0);
		}
		// showTheTipsPop returns false only when the hint was shown before. Only in that case, and
		// only when no scroll was posted, is the popup re-anchored directly here.
		if (!showTheTipsPop()) {
			if (!moveToMiddle) {
				updatePopupWindow();
			}
		}
	}

	/**
	 * The first argument is stored as mBuyList and the second as mSellList. Centering is requested
	 * only when nothing was stored yet, or both stored arrays were empty, and the list is still
	 * scrolled to its top. If both arguments are null, the stored data stays untouched.
	 */
	private void updateList(int[][] mBuyList, int[][] mSellList) {
		if (mBuyList == null && mSellList == null)
			return;
		boolean moveToMiddle = false;
		if (this.mBuyList == null && this.mSellList == null || this.mBuyList != null && this.mBuyList.length == 0
				&& this.mSellList != null && this.mSellList.length == 0) {
			if (mTradeQueueListView.getFirstVisiblePosition() <= 0) {
				moveToMiddle = true;
			}
		}
		this.mBuyList = mBuyList;
		this.mSellList = mSellList;
		updateListByShaiXuanNum(moveToMiddle);

	}

	/**
	 * Fills the aggregate popup from a 1000 response. jhjjPrice is the price of the last upper
	 * row, or 0 when there are no upper rows. An upper selection keeps the second argument's rows
	 * priced at or below jhjjPrice; a lower selection keeps the first argument's rows priced at or
	 * above it. For example, jhjjPrice 1000 with second-argument prices 1002, 1001 and 1000 keeps
	 * only the 1000 row.
	 */
	private void updatePopupWindow(int[][] mBuyList, int[][] mSellList) {
		if (mBuyList == null && mSellList == null) {
			return;
		}
		boolean isSellList = mCurrentSelectItem < mTradeQueueAdapter.sellNum;
		int jhjjPrice = 0;
		int[] jhjjPriceInfo = mTradeQueueAdapter.sellNum > 0 ? mTradeQueueAdapter.getItem(mTradeQueueAdapter.sellNum - 1) : null;
		if (jhjjPriceInfo != null) {
			jhjjPrice = jhjjPriceInfo[0];
		}
		ArrayList<int[]> popShowList = new ArrayList<>();
		if (isSellList) {
			ArrayList<int[]> buyShowList = new ArrayList<>();
			if (mSellList != null && mSellList.length > 0) {
				for (int[] buy : mSellList) {
					if (buy[0] <= jhjjPrice) {
						buyShowList.add(buy);
					}
				}
			}
			popShowList.addAll(buyShowList);
		} else {
			ArrayList<int[]> sellShowList = new ArrayList<>();
			if (mBuyList != null && mBuyList.length > 0) {
				for (int[] sell : mBuyList) {
					if (sell[0] >= jhjjPrice) {
						sellShowList.add(sell);
					}
				}
			}
			popShowList.addAll(sellShowList);
		}
		jhjjAdapter.refreshList(popShowList);
	}


	@Override
	public void show() {
		// Each show restarts the chain at the static request, whose response starts the repeating
		// ones again.
		super.show();
		refresh();
	}

	@Override
	public void beforeHidden() {
		// Cancels only the pending 1003 repeat. The 1000 and 1001 loops stop when their popups are
		// dismissed.
		stopRequest();
		super.beforeHidden();
	}

	@Override
	public void onFragmentChanged(boolean visibleToUser) {
		super.onFragmentChanged(visibleToUser);

		if (!visibleToUser) {
			refresh();
		} else {
			stopRequest();
		}
	}

	private TradeQueueAdapter mTradeQueueAdapter;
	private ListView mListView;
	private TextView mDetailHeader;
	private GridView mDetailView;
	private TextView mDetailFooter;
	RelativeLayout mPopupView;
	private RelativeLayout mPopLayout;
	private RelativeLayout mJiHeJingJiaPopLayout;
	private FixedPopupWindow mDetailPopupWindow;
	private FixedPopupWindow mJiHeJingJiaPopupWindow;

	private View mListViewHeader;
	private int mDip1;
	private int mDip5;

	private View rootView;
	private Dialog dialog;
	private PopListAdapter mPopListAdapter;
	/**
	 * Price of the last normal tap. Together with mark it locates the selected row again after
	 * every refresh.
	 */
	private int price;
	/**
	 * Row cap, and the default row count, for the aggregate popup list.
	 */
	private final int maxShowLines = 5;
	/**
	 * 0 for a normal selection; 1 or 2 for the upper or lower boundary row of an aggregate
	 * selection.
	 */
	private int positionType;
	private static final int TYPE_JHJJ_UPPER_SELL = 1;
	private static final int TYPE_JHJJ_LOWER_BUY = 2;
	private static final int TYPE_NORMAL = 0;
	/**
	 * Delay in milliseconds between repeats of each periodic request.
	 */
	private final static long MSG_LEVEL2_PERIOD = 3000;
	/**
	 * The message ids equal the sub-request numbers the server echoes in its responses, so the
	 * parsers and the 1001 branch compare the response number with these constants directly.
	 */
	private static final int MSG_REQUEST_TEADE_QUEUE_1000 = 1000;
	private static final int MSG_REQUEST_TEADE_QUEUE_1001 = 1001;
	private static final int MSG_REQUEST_TEADE_QUEUE_1003 = 1003;
	private EditText mShaiXuanEditText;
	/**
	 * Minimum-volume filter in hands; 0 turns it off.
	 */
	private int mShaiXuanNum = 0;
	private TextView mShaiXuanConfirm, mShaiXuanReset;

	private String mStockCode;
	private int mCurrentPrice;
	private TradeQueueAdapter jhjjAdapter;
	/**
	 * Reference price for coloring; it is passed to Drawer.getColor together with each row's
	 * price.
	 */
	private int mCp;
	private ListView mTradeQueueListView;

	/**
	 * Side of the last normal tap: 0 for the upper block, 1 for the lower block.
	 */
	private int mark;
	private TradeDetailParser parser1003;
	private TradeDetailParser parser1000;

	private View menu_buy,menu_sell, menu_set;

	private View filter_nomal_ll, filter_status_ll;
	private View reset_filter;
	private TextView filter_status_tv;
	/**
	 * Entry count above which a parser's price-to-volume map is rebuilt from the current levels
	 * only.
	 */
	private int mChangeMapMaxSize = 1000;


	/**
	 * Refreshes after a market dispatch finishes, but only while the fragment is visible. It is
	 * registered in onActivityCreated and removed in onDestroy.
	 */
	private NetworkManager.MarketDispatchListener mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
		@Override
		public void finishMarketDispatch() {
			if (isVisible()) {
				refresh();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.thousands_trade_queue_fragment, container, false);
		this.rootView = rootView;
		initView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The stock code comes from the hosting ProAnalysisScreen. refresh sends nothing while it
		// is empty.
		if (getActivity() != null && (getActivity()) instanceof ProAnalysisScreen) {
			this.dataModel = ((ProAnalysisScreen) getActivity()).getDataModel();
		}
		if (this.dataModel != null) {
			this.mStockCode = dataModel.getCode();
		}

		refresh();
		NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
	}

	@Override
	public void onDestroy() {
		NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
		if (mDetailPopupWindow != null && mDetailPopupWindow.isShowing()) {
			mDetailPopupWindow.dismiss();
		}
		if (mJiHeJingJiaPopupWindow != null && mJiHeJingJiaPopupWindow.isShowing()) {
			mJiHeJingJiaPopupWindow.dismiss();
		}
		// Removing every handler message ends all three repeat loops, so nothing is re-sent after
		// destruction.
		mRequestHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	@Override
	public void refresh() {
		super.refresh();
		// Each refresh restarts at the static request; without a stock code nothing is requested.
		if (!TextUtils.isEmpty(mStockCode)) {
			send2939Request();
		}
	}

	/**
	 * Re-syncs the popups after new data. It dismisses both when the selection no longer maps to a
	 * row. Otherwise it refreshes the title and, if the selected row's on-screen y differs from
	 * windowTop recorded at show time, re-shows whichever popup is open, anchored to that row. If
	 * the selected row is not among the visible children, nothing is moved.
	 */
	private void updatePopupWindow() {
		if (mCurrentSelectItem < 0)
			return;
		int selectIndex = getSelectIndex();
		if (selectIndex < 0) {
			if (mDetailPopupWindow != null && mDetailPopupWindow.isShowing()) {
				mDetailPopupWindow.dismiss();
			}
			if (mJiHeJingJiaPopupWindow != null && mJiHeJingJiaPopupWindow.isShowing()) {
				mJiHeJingJiaPopupWindow.dismiss();
			}
			return;
		}
		String popHeader = getHeaderString(selectIndex, mark);
		mDetailFooter.setText(popHeader);
		mDetailHeader.setText(popHeader);
		// Only visible children are scanned. holder.position tells which adapter row each recycled
		// view is currently showing.
		int count = mTradeQueueListView.getChildCount();
		for (int i = 0; i < count; i++) {
			View item = mTradeQueueListView.getChildAt(i);
			Object tag = item.getTag();
			if (tag instanceof TradeQueueAdapter.TradeQueueViewHolder) {
				TradeQueueAdapter.TradeQueueViewHolder holder = (TradeQueueAdapter.TradeQueueViewHolder) tag;
				if (holder.position == mCurrentSelectItem) {
					int[] locationOfReferenceWindow = new int[2];
					item.getLocationOnScreen(locationOfReferenceWindow);
					if (locationOfReferenceWindow[1] != windowTop) {
						if (mDetailPopupWindow != null && mDetailPopupWindow.isShowing()) {
							mDetailPopupWindow.dismiss();
							ArrayList<int[]> data = mTradeQueueAdapter.getAdapterListData();
							// The row count is recomputed as [3] divided by four, rounded up, as
							// in the click handler.
							if (data != null && selectIndex < data.size())
								showDetailPopupWindow(item, popHeader, (data.get(selectIndex)[3]) % 4 == 0 ? data.get(selectIndex)[3] / 4 : data.get(selectIndex)[3] / 4 + 1);
						}
						if (mJiHeJingJiaPopupWindow != null && mJiHeJingJiaPopupWindow.isShowing()) {
							mJiHeJingJiaPopupWindow.dismiss();
							ArrayList<int[]> data = mTradeQueueAdapter.getAdapterListData();
							if (data != null && selectIndex < data.size()) {
								showJiHeJingJiaPopupWindow(item, data.get(selectIndex)[3] % 4 == 0 ? data.get(selectIndex)[3] / 4 : data.get(selectIndex)[3] / 4 + 1);
							}
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns true when three conditions hold: clicked is the row just above the upper boundary
	 * row or just below the lower one, the two boundary rows share a price, and the clicked row
	 * has that same price. For example, sellNum 10 with rows 8, 9 and 10 all at 1234 makes a tap
	 * on row 8 return true. Having no upper rows, no lower rows or a missing row gives false.
	 */
	private boolean isAggregateAuctionNotMatched(int clicked) {
		int sellNum = mTradeQueueAdapter.getSellNum();
		if (sellNum == 0 || mTradeQueueAdapter.getCount() == sellNum) {
			return false;
		}
		if ((clicked == sellNum - 2) || (clicked == sellNum + 1)) {
			int[] lastSell = mTradeQueueAdapter.getItem(sellNum - 1);
			if(lastSell==null){
				return false;
			}
			int sellPrice = lastSell[0];
			int[] fistBuy = mTradeQueueAdapter.getItem(sellNum);
			if(fistBuy==null){
				return false;
			}
			int buyPrice = fistBuy[0];
			if (sellPrice != buyPrice) {
				return false;
			}
			if (clicked < sellNum) {
				int[] previous = mTradeQueueAdapter.getItem(sellNum - 2);
				if(previous==null){
					return false;
				}
				return sellPrice == previous[0];
			} else {
				int[] next = mTradeQueueAdapter.getItem(sellNum + 1);
				if(next==null){
					return false;
				}
				return buyPrice == next[0];
			}

		} else {
			return false;
		}
	}

	/**
	 * True only for the two boundary rows (sellNum-1 and sellNum), only when upper rows exist, and
	 * only when both carry the same price. For example, sellNum 10 with rows 9 and 10 both at 1500
	 * makes positions 9 and 10 qualify.
	 */
	private boolean needShowJiHeJingJia(int position) {
		if (!((mTradeQueueAdapter.sellNum == position || position == mTradeQueueAdapter.sellNum - 1) && mTradeQueueAdapter.sellNum > 0)) {
			return false;
		}
		int[] lastSell = mTradeQueueAdapter.getItem(mTradeQueueAdapter.sellNum - 1);
		int[] firstBuy = mTradeQueueAdapter.getItem(mTradeQueueAdapter.sellNum);
		return lastSell != null && firstBuy != null && lastSell[0] == firstBuy[0];
	}

	/**
	 * Maps the saved selection to a current row index, or -1. Aggregate selections return a
	 * boundary row by position. Otherwise only the side named by mark is scanned (rows 0 to
	 * sellNum-1 for 0, sellNum to the end for 1), and the first row with the saved price wins. A
	 * price that has left the ladder or was filtered out gives -1, which closes the popups. An
	 * aggregate type whose block is empty falls through to the price scan.
	 */
	private int getSelectIndex() {
		if (mCurrentSelectItem < 0) {
			return -1;
		}
		int sellNum = mTradeQueueAdapter.getSellNum();
		if (positionType == TYPE_JHJJ_UPPER_SELL && sellNum > 0) {
			return sellNum - 1;
		} else if (positionType == TYPE_JHJJ_LOWER_BUY && mTradeQueueAdapter.getCount() > sellNum) {
			return sellNum;
		}
		int selectPrice = price;
		int selectMark = mark;
		ArrayList<int[]> data = mTradeQueueAdapter.getAdapterListData();
		if (data != null) {
			int start = 0, end = sellNum;
			if (selectMark == 1) {
				start = sellNum;
				end = data.size();
			}
			for (int i = start; i < end; i++) {
				if (selectPrice == data.get(i)[0]) {
					return i;
				}
			}
		}
		return -1;
	}

	public void stopRequest() {
		// Only the 1003 ladder loop is cancelled here.
		mRequestHandler.removeMessages(MSG_REQUEST_TEADE_QUEUE_1003);
	}

	/**
	 * Builds the detail popup once: a header strip and a footer strip around a four-column grid of
	 * order sizes. showDetailPopupWindow decides which strip is visible, and only one is shown at
	 * a time.
	 */
	private void initPopupWindow() {
		mDetailPopupWindow = new FixedPopupWindow();
		mDetailPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mDetailPopupWindow.setFocusable(true);
		mDetailPopupWindow.setOutsideTouchable(true);
		mDetailPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mDetailPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		mDetailHeader = new TextView(getActivity());
		mDetailHeader.setId(mDetailHeader.hashCode());
		mDetailHeader.setGravity(Gravity.CENTER);
		mDetailHeader.setTextColor(0xFF666666);
		mDetailHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		mDetailHeader.setBackgroundColor(0xFFF0F0F5);

		mPopupView = new RelativeLayout(getActivity());
		mPopupView.setPadding(mDip5, 0, mDip5, 0);

		mPopLayout = new RelativeLayout(getActivity());
		mPopLayout.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
		mPopLayout.setPadding(mDip1, mDip1, mDip1, mDip1);
		LayoutParams popLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupView.addView(mPopLayout, popLayoutParams);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dip25));
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mPopLayout.addView(mDetailHeader, headerParams);

		mDetailFooter = new TextView(getActivity());
		mDetailFooter.setId(mDetailFooter.hashCode());
		mDetailFooter.setGravity(Gravity.CENTER);
		mDetailFooter.setTextColor(0xFF666666);
		mDetailFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		mDetailFooter.setBackgroundColor(0xFFF0F0F5);
		mDetailFooter.setVisibility(View.GONE);
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dip25));
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mPopLayout.addView(mDetailFooter, footerParams);

		mDetailView = new GridView(getActivity());
		mDetailView.setGravity(Gravity.CENTER);
		mDetailView.setHorizontalSpacing(0);
		mDetailView.setVerticalSpacing(0);
		mDetailView.setNumColumns(4);
		mDetailView.setSelector(android.R.color.transparent);
		mDetailView.setScrollbarFadingEnabled(false);
		LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gridParams.addRule(RelativeLayout.ABOVE, mDetailFooter.getId());
		gridParams.addRule(RelativeLayout.BELOW, mDetailHeader.getId());
		mPopLayout.addView(mDetailView, gridParams);

		mPopListAdapter = new PopListAdapter(getActivity());
		mDetailView.setAdapter(mPopListAdapter);
		mDetailPopupWindow.setContentView(mPopupView);
		mDetailPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissal clears the selection, redraws the rows to drop the highlight and stops
				// the 1001 repeat.
				mCurrentSelectItem = -1;
				mTradeQueueAdapter.notifyDataSetChanged();
				mRequestHandler.removeMessages(MSG_REQUEST_TEADE_QUEUE_1001);
			}
		});
	}

	/**
	 * Screen y of the anchor row when a popup was last shown. updatePopupWindow re-anchors the
	 * popup once the row has moved away from it.
	 */
	int windowTop;

	/**
	 * Does nothing when no row is selected. The grid is emptied until the next 1001 response
	 * arrives. Height is the header strip plus min(lines, 4) grid rows plus two 1-dip borders; for
	 * example, 7 lines gives dip25 + 4×dip30 + 2×dip1.
	 */
	private void showDetailPopupWindow(View referenceWindow, String focusTitle, int defaultLines) {
		if (mDetailPopupWindow != null) {
			if (mCurrentSelectItem == -1)
				return;
			mTradeQueueAdapter.notifyDataSetChanged();
			mPopListAdapter.refreshData(null);
			int[] locationOfReferenceWindow = new int[2];
			referenceWindow.getLocationOnScreen(locationOfReferenceWindow);
			windowTop = locationOfReferenceWindow[1];
			int maxlines = defaultLines > 4 ? 4 : defaultLines;
			int popHeight = getResources().getDimensionPixelOffset(R.dimen.dip25) + maxlines * getResources().getDimensionPixelOffset(R.dimen.dip30) + mDip1 * 2;

			// near the bottom of the list the popup opens upwards
			if (locationOfReferenceWindow[1] > mTradeQueueListView.getHeight() / 5 * 4) {
				// Opening upward offsets by the popup height plus the row height, so the popup
				// ends at the row's top with a 1-dip overlap. The title moves to the footer.
				mDetailFooter.setText(focusTitle);
				mDetailFooter.setVisibility(View.VISIBLE);
				mDetailHeader.setVisibility(View.GONE);
				mPopLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, popHeight));
				mDetailPopupWindow.showAsDropDown(referenceWindow, 0, -popHeight - referenceWindow.getHeight() + mDip1);
			} else {
				mDetailHeader.setText(focusTitle);
				mDetailHeader.setVisibility(View.VISIBLE);
				mDetailFooter.setVisibility(View.GONE);
				mPopLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, popHeight));
				// Opening downward overlaps the row by 1 dip, and the title sits in the header.
				mDetailPopupWindow.showAsDropDown(referenceWindow, 0, -mDip1);
			}
		}
	}

	/**
	 * Builds the aggregate popup once. It is a fixed-height list of five dip30 rows driven by its
	 * own TradeQueueAdapter in popup mode, which hides side labels and skips row highlighting.
	 */
	private void initJiHeJingJiaPopupWindow() {
		mJiHeJingJiaPopupWindow = new FixedPopupWindow();
		mJiHeJingJiaPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mJiHeJingJiaPopupWindow.setFocusable(true);
		mJiHeJingJiaPopupWindow.setOutsideTouchable(true);
		mJiHeJingJiaPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mJiHeJingJiaPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mJiHeJingJiaPopLayout = new RelativeLayout(getActivity());
		mJiHeJingJiaPopLayout.setBackgroundResource(R.color.transparent);
		mListView = new ListView(getActivity());
		mListView.setSelector(android.R.color.transparent);
		mListView.setScrollbarFadingEnabled(false);
		mListView.setDividerHeight(0);
		mListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		int height = getResources().getDimensionPixelOffset(R.dimen.dip30) * maxShowLines;
		LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		mJiHeJingJiaPopLayout.addView(mListView, listParams);
		jhjjAdapter = new TradeQueueAdapter(getActivity(), true);
		mListView.setAdapter(jhjjAdapter);
		mJiHeJingJiaPopupWindow.setContentView(mJiHeJingJiaPopLayout);
		mJiHeJingJiaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissal clears the selection and stops the 1000 repeat.
				mCurrentSelectItem = -1;
				jhjjAdapter.notifyDataSetChanged();
				mRequestHandler.removeMessages(MSG_REQUEST_TEADE_QUEUE_1000);
			}
		});
	}

	/**
	 * Empties the list until the 1000 response fills it. A line count of 0, or above 5, becomes 5;
	 * a count of 3 gives a height of 3×dip30. The placement rule matches the detail popup, and the
	 * background color follows the side of the tapped row.
	 */
	private void showJiHeJingJiaPopupWindow(View referenceWindow, int defaultLines) {
		if (mJiHeJingJiaPopupWindow != null) {
			if (mCurrentSelectItem == -1)
				return;
			mTradeQueueAdapter.notifyDataSetChanged();
			ArrayList<int[]> data = new ArrayList<>();
			jhjjAdapter.refreshList(data);
			mListView.setAdapter(jhjjAdapter);
			int[] locationOfReferenceWindow = new int[2];
			referenceWindow.getLocationOnScreen(locationOfReferenceWindow);
			windowTop = locationOfReferenceWindow[1];
			int maxlines = defaultLines > maxShowLines || defaultLines == 0 ? maxShowLines : defaultLines;
			int popHeight = maxlines * getResources().getDimensionPixelOffset(R.dimen.dip30);

			if (locationOfReferenceWindow[1] > mTradeQueueListView.getHeight() / 5 * 4) {
				mJiHeJingJiaPopLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, popHeight));
				mJiHeJingJiaPopupWindow.showAsDropDown(referenceWindow, 0, -popHeight - referenceWindow.getHeight() + mDip1);
			} else {
				mJiHeJingJiaPopLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, popHeight));
				mJiHeJingJiaPopupWindow.showAsDropDown(referenceWindow, 0, -mDip1);
			}
			if (mCurrentSelectItem < mTradeQueueAdapter.sellNum) {
				mJiHeJingJiaPopLayout.setBackgroundResource(R.color.thousands_trade_queue_sell_open);
			} else {
				mJiHeJingJiaPopLayout.setBackgroundResource(R.color.thousands_trade_queue_buy_open);
			}
		}
	}

	private void scrollMiddle() {
		// For example, rows 0 to 10 visible gives visibleCount 10 and odd 0, so with sellNum 20
		// the selection is 20 - 5 = 15. With visibleCount 11 it is 20 - 5 - 1 = 14.
		int firstVisiblePosition = mTradeQueueListView.getFirstVisiblePosition();
		int visibleCount = mTradeQueueListView.getLastVisiblePosition() - firstVisiblePosition;
		int odd = visibleCount % 2 == 0 ? 0 : 1;
		// put the border between the two sides in the middle of the visible rows
		int selection = mTradeQueueAdapter.getSellNum() - visibleCount / 2 - odd;
		// A negative result, meaning fewer upper rows than half the visible rows, clamps to the
		// top.
		mTradeQueueListView.setSelection(selection < 0 ? 0 : selection);
	}

	/**
	 * One instance per ladder request type (1003 for the main list, 1000 for the aggregate popup).
	 * Each instance therefore keeps its own previous volumes for computing per-level changes
	 * between successive responses.
	 */
	private class TradeDetailParser {
		/**
		 * Previous volume keyed by price, for levels beyond the first on each side; it is the
		 * baseline for their change values.
		 */
		private HashMap<Integer, Integer> sellLevelVolumes = new HashMap<Integer, Integer>();
		private HashMap<Integer, Integer> buyLevelVolumes = new HashMap<Integer, Integer>();
		/**
		 * Price and volume of level -1 and level 1 from the previous response. A volume of 0 means
		 * there is no baseline yet, which makes the change 0.
		 */
		private int lastSellPrice, lastSellVolume;
		private int lastBuyPrice, lastBuyVolume;
		private int sessionType;
		private int requestType;
		TradeDetailParser(int type) {
			requestType = type;
		}
		private boolean isLevelCountValid(int sellNum, int buyNum, int dataLength) {
			// 12 bytes skipped, 1 byte, two int counts; then four ints per level
			long available = (long) dataLength - 21;
			// For example, 101 bytes of data leave 80, enough for up to 5 levels. Negative counts,
			// or a sum needing more bytes than that, reject the response.
			return sellNum >= 0 && buyNum >= 0 && ((long) sellNum + buyNum) * 16 <= available;
		}
		@SuppressWarnings("unused")
		private void parseResponse(byte[] body) {
			PacketReader reader = new PacketReader(body);
			reader.readByte();
			int num = reader.readShort();
			reader.readShort();
			reader.readShort();
			reader.readInt();
			if (num == requestType) {
				int bodySize = reader.readInt();
				if (bodySize > 0) {
					String code1000 = reader.readString();
					sessionType = reader.readByte();
					byte[] stockBytes;
					try {
						stockBytes = reader.readBytes(13);
					} catch (java.io.IOException e) {
						return; // a body shorter than the 13-byte key
					}
					System.arraycopy(code1000.getBytes(), 0, stockBytes, 0, code1000.getBytes().length);
					// The session byte is written after the code bytes, so index 12 holds it.
					stockBytes[12] = (byte) sessionType;
					reader.close();
					byte[] data = DzhNative.getInstance().qxpkBuySell(stockBytes);
					if (data != null) {
						PacketReader readers = new PacketReader(data);
						try {
							readers.skip(12);
						} catch (Exception e) {
						}
						readers.readByte();
						int sellNum = readers.readInt();
						int buyNum = readers.readInt();
						if (!isLevelCountValid(sellNum, buyNum, data.length)) {
							readers.close();
							return;
						}
						int[][] mSellList = new int[sellNum][5];
						int[][] mBuyList = new int[buyNum][5];
						int problemCount = sellNum + buyNum;
						if (sellLevelVolumes == null)
							sellLevelVolumes = new HashMap<Integer, Integer>();
						if (buyLevelVolumes == null)
							buyLevelVolumes = new HashMap<Integer, Integer>();
						// The sign of the level picks the array. Negative levels -1 to -sellNum
						// fill the first array at index |level|-1. Positive levels 1 to buyNum
						// fill the second array in reverse, so level 1 lands last. Each array row
						// starts as zeros.
						for (int i = 0; i < problemCount; i++) {
							int level = readers.readInt();
							int price = readers.readInt();
							int vt = readers.readInt();
							int amount = readers.readInt();
							Functions.Log("ThousandsTrade", String.format(requestType + " position:%d,price:%d,vol:%d,amount:%d", level, price, vt, amount));
							// Level 0 and levels outside the declared counts are skipped, and
							// their slot stays an all-zero row.
							if (level < 0 ? (level < -sellNum) : (level < 1 || level > buyNum)) {
								continue;
							}
							if (level < 0) {
								int varVolume = 0;
								if (level == -1) {
									// For example, a previous level -1 volume of 300 and a current
									// one of 500 gives +200. The first response gives 0.
									varVolume = (lastSellVolume == 0) ? 0 : vt - lastSellVolume;
									lastSellPrice = price;
									lastSellVolume = vt;
								} else {
									// Deeper levels are matched by price, so a price that changes
									// level keeps its baseline. For example, price 1050 stored
									// with 800 and now showing 650 gives -150.
									Integer previousSellVolume = sellLevelVolumes.get(price);
									varVolume = (previousSellVolume == null) ? 0 : vt - previousSellVolume;
									sellLevelVolumes.put(price, vt);
									// When level -2 has a price other than the remembered level -1
									// price, the remembered level -1 pair is also stored under its
									// own price, giving that price a baseline in the map.
									if (level == -2 && price != lastSellPrice) {
										sellLevelVolumes.put(lastSellPrice, lastSellVolume);
									}
								}
								mSellList[Math.abs(level) - 1][0] = price;
								mSellList[Math.abs(level) - 1][1] = vt;
								mSellList[Math.abs(level) - 1][2] = varVolume;
								mSellList[Math.abs(level) - 1][3] = amount;
								mSellList[Math.abs(level) - 1][4] = Math.abs(level);
							} else {
								int varVolume = 0;
								if (level == 1) {
									varVolume = (lastBuyVolume == 0) ? 0 : vt - lastBuyVolume;
									lastBuyPrice = price;
									lastBuyVolume = vt;
								} else {
									Integer previousBuyVolume = buyLevelVolumes.get(price);
									varVolume = (previousBuyVolume == null) ? 0 : vt - previousBuyVolume;
									buyLevelVolumes.put(price, vt);
									if (level == 2 && price != lastBuyPrice) {
										buyLevelVolumes.put(lastBuyPrice, lastBuyVolume);
									}
								}
								// With buyNum 5, level 5 goes to index 0 and level 1 to index 4.
								mBuyList[buyNum - level][0] = price;
								mBuyList[buyNum - level][1] = vt;
								mBuyList[buyNum - level][2] = varVolume;
								mBuyList[buyNum - level][3] = amount;
								mBuyList[buyNum - level][4] = level;
							}
						}
						// Limits map growth: past mChangeMapMaxSize entries, the map is replaced
						// with only the prices of the current levels.
						if (sellLevelVolumes.size() > mChangeMapMaxSize) {
							sellLevelVolumes = new HashMap<Integer, Integer>();
							if (mSellList.length > 0) {
								for (int i = 0; i < mSellList.length; i++) {
									sellLevelVolumes.put(mSellList[i][0], mSellList[i][1]);
								}
							}
						}
						if (buyLevelVolumes.size() > mChangeMapMaxSize) {
							buyLevelVolumes = new HashMap<Integer, Integer>();
							if (mBuyList.length > 0) {
								for (int i = 0; i < mBuyList.length; i++) {
									// When the last two rows share a price, the last row (level 1)
									// is not stored, so the map keeps the level-2 volume for that
									// price.
									if (i == mBuyList.length - 1 && mBuyList.length > 1 && mBuyList[i][0] == mBuyList[mBuyList.length - 2][0]) {
										continue;
									}
									buyLevelVolumes.put(mBuyList[i][0], mBuyList[i][1]);
								}
							}
						}
						// The negative-level array is passed first. updateList stores it as
						// mBuyList, the lower block, and the positive-level array as mSellList,
						// the upper block; updatePopupWindow takes them in the same order.
						if (num == MSG_REQUEST_TEADE_QUEUE_1003) {
							updateList(mSellList, mBuyList);
						} else if (num == MSG_REQUEST_TEADE_QUEUE_1000) {
							updatePopupWindow(mSellList, mBuyList);
						}
						readers.close();
					}
				} else {
					// An empty body clears the main ladder to empty arrays; an empty 1000 body
					// leaves the popup list as it was.
					if (num == MSG_REQUEST_TEADE_QUEUE_1003) {
						int[][] mSellList = new int[0][5];
						int[][] mBuyList = new int[0][5];
						updateList(mSellList, mBuyList);
					}
				}
			}
		}
	}
	/**
	 * Serves both the main ladder and, with isPopWindowAdapter set, the aggregate popup list.
	 * sellNum splits the rows into the upper block (0 to sellNum-1) and the lower block.
	 * isJHJJTime records whether the two boundary rows share a price.
	 */
	public class TradeQueueAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private ArrayList<int[]> list;

		private int sellNum;

		private boolean isPopWindowAdapter = false;

		private boolean isJHJJTime = false;

		public TradeQueueAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public TradeQueueAdapter(Context context, boolean isPopWindowAdapter) {
			inflater = LayoutInflater.from(context);
			this.isPopWindowAdapter = isPopWindowAdapter;
		}

		/**
		 * Besides swapping the data, it resolves the selection again for the new rows, which moves
		 * the highlight with the selected price, and it dismisses the detail popup when that price
		 * is gone. getSelectIndex reads mTradeQueueAdapter, so this form relies on being called on
		 * the main adapter.
		 */
		public void refreshList(ArrayList<int[]> list, int sellNum) {
			this.list = list;
			this.sellNum = sellNum;
			if (sellNum != 0) {
				int[] firstBuyValue = getItem(sellNum);
				int[] lastSellValue = getItem(sellNum - 1);
				isJHJJTime = firstBuyValue != null && lastSellValue != null && firstBuyValue[0] == lastSellValue[0];
			} else {
				isJHJJTime = false;
			}
			mCurrentSelectItem = getSelectIndex();
			if ((mCurrentSelectItem < 0) && mDetailPopupWindow != null && mDetailPopupWindow.isShowing()) {
				mDetailPopupWindow.dismiss();
			}
			notifyDataSetChanged();
		}
		/**
		 * Replaces the data only; sellNum, isJHJJTime and the selection are left as they were.
		 */
		public void refreshList(ArrayList<int[]> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public ArrayList<int[]> getAdapterListData() {
			return list;
		}

		public int getSellNum() {
			return sellNum;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public int[] getItem(int position) {
			// Returns null past the end; negative positions are not checked.
			if (list == null || position >= list.size()) {
				return null;
			}
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TradeQueueViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.thousands_trade_queue_list_item, null);
				holder = new TradeQueueViewHolder();
				holder.dividerTop = convertView.findViewById(R.id.divider_top);
				holder.dividerBottom = convertView.findViewById(R.id.divider_top_2);
				holder.contentView = convertView.findViewById(R.id.content);
				holder.sideLabel = (TextView) convertView.findViewById(R.id.text1);
				holder.priceText = (TextView) convertView.findViewById(R.id.text2);
				holder.volumeText = (TextView) convertView.findViewById(R.id.text3);
				holder.changeText = (TextView) convertView.findViewById(R.id.text4);
				holder.amountText = (TextView) convertView.findViewById(R.id.text5);

				convertView.setTag(holder);
				if (isPopWindowAdapter) {
					holder.sideLabel.setVisibility(View.INVISIBLE);
				}
			} else {
				holder = (TradeQueueViewHolder) convertView.getTag();
			}
			holder.position = position;
			// In the main list the selected row is highlighted. While the boundary rows share a
			// price they are never highlighted, since tapping them opens the aggregate popup.
			if (!isPopWindowAdapter) {
				if (isJHJJTime) {
					if (mCurrentSelectItem == position && position != sellNum && position != (sellNum - 1)) {
						holder.contentView.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
					} else {
						holder.contentView.setBackgroundDrawable(new ColorDrawable(0));
					}
				} else {
					if (mCurrentSelectItem == position) {
						holder.contentView.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
					} else {
						holder.contentView.setBackgroundDrawable(new ColorDrawable(0));
					}
				}
			}
			// The label is the side plus the stored level [4]; for example, an upper row with
			// level 3 shows 卖3.
			if (position < sellNum) {
				holder.sideLabel.setText("卖" + (list.get(position)[4]));
			} else {
				holder.sideLabel.setText("买" + (list.get(position)[4]));
			}
			// Boundary rows that share a price get their side's color.
			if (position == sellNum - 1 && isJHJJTime) {
				convertView.setBackgroundResource(R.color.thousands_trade_queue_sell_close);
			} else if (position == sellNum && isJHJJTime) {
				convertView.setBackgroundResource(R.color.thousands_trade_queue_buy_close);
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}
			// The divider sits on the first lower row. Its lower variant is used while the
			// boundary rows share a price.
			if (position == sellNum && sellNum !=0) {
				if (isJHJJTime) {
					holder.dividerTop.setVisibility(View.GONE);
					holder.dividerBottom.setVisibility(View.VISIBLE);
				}else {
					holder.dividerTop.setVisibility(View.VISIBLE);
					holder.dividerBottom.setVisibility(View.GONE);
				}
			} else {
				holder.dividerTop.setVisibility(View.GONE);
				holder.dividerBottom.setVisibility(View.GONE);
			}
			holder.priceText.setText(Drawer.formatPrice(list.get(position)[0], decimalLen));
			holder.priceText.setTextColor(Drawer.getColor(list.get(position)[0], mCp));
			holder.volumeText.setText(Drawer.formatVolumn(list.get(position)[1]));
			// A positive change gets an explicit plus sign, a negative one keeps its minus, and an
			// unchanged level shows blank.
			if (list.get(position)[2] != 0) {
				if (list.get(position)[2] > 0) {
					holder.changeText.setText("+" + Drawer.formatVolumn(list.get(position)[2]));
				} else {
					holder.changeText.setText(Drawer.formatVolumn(list.get(position)[2]));
				}
				holder.changeText.setTextColor(Drawer.getColor(list.get(position)[2]));
			} else {
				holder.changeText.setText("");
			}
			holder.amountText.setText(Drawer.formatVolumn(list.get(position)[3]));
			return convertView;
		}

		class TradeQueueViewHolder {
			View dividerTop;
			View dividerBottom;
			View contentView;
			TextView sideLabel;
			TextView priceText;
			TextView volumeText;
			TextView changeText;
			TextView amountText;
			int position;
		}
	}

	/**
	 * Grid adapter over the order sizes from the latest 1001 response; null data means an empty
	 * grid.
	 */
	public class PopListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int[] list;

		public PopListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void refreshData(int[] list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.length;
		}

		@Override
		public Object getItem(int position) {

			if (list == null || position >= list.length) {
				return null;
			}
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PopItemViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.thousands_trade_queue_pop_item, null);
				holder = new PopItemViewHolder();
				holder.valueText = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (PopItemViewHolder) convertView.getTag();
			}
			// Sizes are shown divided by 100 with integer division; for example, 12345 shows 123.
			int hand = list[position] / 100;
			holder.valueText.setText(String.valueOf(hand));
			return convertView;
		}

		class PopItemViewHolder {
			TextView valueText;
		}
	}

	ProtocolPacket mReq3012_1000;

	/**
	 * Sub-request 0x03e8 is 1000, the number the 1000 parser checks. Each send replaces any
	 * pending repeat with a new one three seconds later, so the loop runs until the popup's
	 * dismiss listener removes the message.
	 */
	private void send3012List1000Request() {
		mReq3012_1000 = new ProtocolPacket();
		mReq3012_1000.setLabel("千档买卖队列——3012 1000买卖队列");
		PacketWriter writer = new PacketWriter(3012);
		writer.writeByte(2);
		PacketWriter nestedWriter = new PacketWriter(0x03e8);
		nestedWriter.addString(mStockCode);
		writer.wrapPacket(nestedWriter, 0, 0);
		mReq3012_1000.addMessage(writer);
		registRequestListener(mReq3012_1000);
		sendRequest(mReq3012_1000);
		mRequestHandler.removeMessages(MSG_REQUEST_TEADE_QUEUE_1000);
		mRequestHandler.sendEmptyMessageDelayed(MSG_REQUEST_TEADE_QUEUE_1000, MSG_LEVEL2_PERIOD);
	}
	ProtocolPacket mReq3012_1001;

	/**
	 * Sends the tapped price and a side byte (0 upper, 1 lower). The repeat it schedules re-sends
	 * only while a row stays selected.
	 */
	private void send3012TradeDetailRequest(int price, int listType) {
		mReq3012_1001 = new ProtocolPacket();
		mReq3012_1001.setLabel("千档买卖队列——3012 1001委托明细");
		PacketWriter writer = new PacketWriter(3012);
		writer.writeByte(2);   //type
		PacketWriter nestedWriter = new PacketWriter(0x03e9);
		nestedWriter.addString(mStockCode);
		nestedWriter.writeInt(price);
		nestedWriter.writeByte(listType);
		writer.wrapPacket(nestedWriter, 0, 0);
		mReq3012_1001.addMessage(writer);
		registRequestListener(mReq3012_1001);
		sendRequest(mReq3012_1001);
		mRequestHandler.removeMessages(MSG_REQUEST_TEADE_QUEUE_1001);
		mRequestHandler.sendEmptyMessageDelayed(MSG_REQUEST_TEADE_QUEUE_1001, MSG_LEVEL2_PERIOD);
	}
	ProtocolPacket mReq3012_1003;
	ProtocolPacket mReq2939;
	
	/**
	 * Sub-request 0x03eb is 1003, the main ladder. Its repeat goes through the handler, which also
	 * re-sends the dynamic request.
	 */
	private void send3012List1003Request() {
		mReq3012_1003 = new ProtocolPacket();
		mReq3012_1003.setLabel("千档买卖队列——3012 1003");
		PacketWriter writer = new PacketWriter(3012);
		writer.writeByte(2);   //type
		PacketWriter nestedWriter = new PacketWriter(0x03eb);
		nestedWriter.addString(mStockCode);
		writer.wrapPacket(nestedWriter, 0, 0);
		mReq3012_1003.addMessage(writer);
		registRequestListener(mReq3012_1003);
		sendRequest(mReq3012_1003);
		mRequestHandler.removeMessages(MSG_REQUEST_TEADE_QUEUE_1003);
		mRequestHandler.sendEmptyMessageDelayed(MSG_REQUEST_TEADE_QUEUE_1003, MSG_LEVEL2_PERIOD);
	}
	ProtocolPacket mReq2940;
	
	/**
	 * One-off request with no repeat. Its response sets the decimals and mCp and then starts the
	 * dynamic and 1003 requests; network errors and timeouts re-send it.
	 */
	private void send2939Request() {
		this.mReq2939 = new ProtocolPacket();
		this.mReq2939.setLabel("千档买卖队列——2939静态数据");
		PacketWriter writer = new PacketWriter(0xb7b);
		writer.addString(mStockCode);
		this.mReq2939.addMessage(writer);
		this.registRequestListener(this.mReq2939);
		this.sendRequest(this.mReq2939);
	}
	private void send2940Request() {
		this.mReq2940 = new ProtocolPacket();
		this.mReq2940.setLabel("千档买卖队列——2940动态数据");
		PacketWriter writer = new PacketWriter(0xb7c);
		writer.addString(mStockCode);
		this.mReq2940.addMessage(writer);
		this.registRequestListener(this.mReq2940);
		this.setAutoRequest(this.mReq2940);
		this.sendRequest(this.mReq2940);
	}
	@Override
	@SuppressWarnings("unused")
	public void handleResponse(Request2 paramRequest, Response2 paramResponse) {
		if (paramResponse instanceof ResponsePacket) {
			ResponsePacket packet = (ResponsePacket) paramResponse;
			if (packet == null) return;
			ResponsePacket.ResponseData data = packet.getResponseData();
			if ((data == null) || (data.data == null))
				return;
			byte[] buffer = data.data;
			if ((buffer == null) || (buffer.length <= 0))
				return;
			// Layout: two strings, then a byte (values[0]), the decimal count (values[1]), a short
			// and five ints, followed by fields that are read past.
			if (paramRequest == this.mReq2939){
				PacketReader reader = new PacketReader(buffer);
				reader.readString();
				reader.readString();
				int[] values = {
						reader.readByte(),
						reader.readByte(),//decimalLen
						reader.readShort(),
						reader.readInt(),
						reader.readInt(),
						reader.readInt(),
						reader.readInt(),
						reader.readInt()

				};

				mDecimalLen = values[1];
				decimalLen = values[1];
				reader.readByte();
				reader.readInt();
				reader.readByte();
				reader.readShort();
				mCp = values[3];
				// For the listed values of the first byte, a nonzero last int replaces values[3]
				// as the color reference.
				if ((values[0] == 7 || values[0] == 8 || values[0] == 17 || values[0] == 5) && values[7] != 0) {
					mCp = values[7];
				}
				reader.close();
				send2940Request();
				send3012List1003Request();
			} else if ((paramRequest == this.mReq2940)){
				// Layout: a status byte, the current price and eight more ints, three extra ints
				// only when the status is 1, a short, and then a count of int pairs. Of these,
				// only the current price is stored.
				PacketReader reader = new PacketReader(buffer);
				int marketStatus = reader.readByte();
				mCurrentPrice = reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				if (marketStatus == 1) {
					reader.readInt();
					reader.readInt();
					reader.readInt();
				}
				reader.readShort();
				int buysales = reader.readShort();
                if (buysales > 0) {
                    int[] tempSellPrice = new int[buysales * 2];
                    for (int i = 0; i < buysales; i++) {
                        tempSellPrice[i * 2] = reader.readInt();
                        tempSellPrice[i * 2 + 1] = reader.readInt();
                    }   
                }
				reader.close();
			} else if (paramRequest == this.mReq3012_1003) {
				// Parsers are created on first use and then kept, so each type's change values
				// compare against that type's previous response.
				if (parser1003 == null) parser1003 = new TradeDetailParser(MSG_REQUEST_TEADE_QUEUE_1003);
				parser1003.parseResponse(buffer);
			} else if (paramRequest == this.mReq3012_1000) {
				if (parser1000 == null) parser1000 = new TradeDetailParser(MSG_REQUEST_TEADE_QUEUE_1000);
				parser1000.parseResponse(buffer);
			}else if (paramRequest == this.mReq3012_1001) {
				// The header matches the ladder responses. It is followed by the code, decimals,
				// an int, a byte, the entry count, an encoding type and length-prefixed data.
				PacketReader reader = new PacketReader(buffer);
				reader.readByte();//type
				int num = reader.readShort();
				reader.readShort();
				reader.readShort();
				reader.readInt();
				if (num == MSG_REQUEST_TEADE_QUEUE_1001) {
					int bodySize = reader.readInt();
					if(bodySize>0){
						reader.readString();//code
						decimalLen = reader.readByte();
						reader.readInt();
						reader.readByte();
						int count = reader.readInt();
						int type = reader.readShort();
						byte[] dataBuffer = reader.readLengthBytes();
						// One fewer than count is used, matching the leading value dropped by
						// either decoding. For types other than 1, the data's first int is skipped
						// and the rest is capped by the buffer length: count 6 with a 20-byte
						// buffer gives min(5, 4) = 4 sizes.
						int realCount = Math.max(count - 1, 0);
						if (type != 1) {
							int available = dataBuffer == null ? 0 : Math.max((dataBuffer.length - 4) / 4, 0);
							realCount = Math.min(realCount, available);
						}
						int[] val = new int[realCount];
						if (type == 1) {
							// Type 1 data goes through the native decoder. Its first element is
							// skipped and at most realCount values are copied, leaving zeros when
							// fewer come back.
							int[] l2Data = DzhNative.getInstance().qxpkWtDetail(dataBuffer);
							if (l2Data != null && l2Data.length > 1) {
								System.arraycopy(l2Data, 1, val, 0, Math.min(l2Data.length - 1, realCount));
							}
						} else {
							PacketReader nestReader = new PacketReader(dataBuffer);
							nestReader.readInt();
							for (int i = 0; i < realCount; i++) {
								val[i] = nestReader.readInt();
							}
							nestReader.close();
						}
						mPopListAdapter.refreshData(val);
						// Re-anchors the popup and refreshes its title after the grid changes.
						updatePopupWindow();
					}
				}
			}
		}
	}

	@Override
	public void netException(Request2 paramRequest, Exception paramException) {
		// Only the static request is re-sent here. The periodic requests already had their next
		// repeat scheduled when they were sent.
		if (mReq2939 == paramRequest) {
			send2939Request();
		}
	}

	@Override
	public void handleTimeout(Request2 paramRequest) {
		if (mReq2939 == paramRequest) {
			send2939Request();
		}
	}
	
	    /**
	     * Message ids select which request to repeat; each send method schedules its own next
	     * message.
	     */
	    private Handler mRequestHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	                case MSG_REQUEST_TEADE_QUEUE_1000: {
	                    send3012List1000Request();
	                }
	                break;
	                case MSG_REQUEST_TEADE_QUEUE_1001: {
	                    // The detail repeat is skipped when no row is selected, which ends that
	                    // loop.
	                    if (mCurrentSelectItem >= 0) {
	                        send3012TradeDetailRequest(price, mark);
	                    }
	                }
	                break;
	                // The ladder repeat also re-sends the dynamic request.
	                case MSG_REQUEST_TEADE_QUEUE_1003: {
	                    send2940Request();
	                    send3012List1003Request();
	                }
	                break;
	                default:
	                    break;
	            }
	        }
	    };
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.menu_buy:
			if (getActivity() instanceof ProAnalysisScreen) {
				((ProAnalysisScreen) getActivity()).tradeBuy();
			}
			break;
		case R.id.menu_sell:
			if (getActivity() instanceof ProAnalysisScreen) {
				((ProAnalysisScreen) getActivity()).tradeSell();
			}
			break;
		case R.id.menu_set:
			// Toggles the filter dialog. Its dismiss override always hides the keyboard first.
			if (dialog != null && dialog.isShowing()) {
				showSoftInput(false, mShaiXuanEditText);
				dialog.dismiss();
				dialog = null;
			} else {
				Functions.statisticsUserAction(mStockCode,21181);
				dialog = new Dialog(getActivity()) {

					@Override
					public void dismiss() {
						showSoftInput(false, mShaiXuanEditText);
						super.dismiss();
					}
				};
				dialog.setContentView(R.layout.dialog_qiandang_filter);
				mShaiXuanEditText = (EditText) dialog.findViewById(R.id.shaixuan_edittext);
				mShaiXuanReset = (TextView) dialog.findViewById(R.id.shaixuan_reset);
				mShaiXuanConfirm = (TextView) dialog.findViewById(R.id.shaixuan_confirm);

				mShaiXuanReset.setOnClickListener(this);
				mShaiXuanConfirm.setOnClickListener(this);
				if (mShaiXuanNum > 0) {
					mShaiXuanEditText.setText(String.valueOf(mShaiXuanNum));
					mShaiXuanEditText.setSelection(mShaiXuanEditText.getText().length());
				} else {
					mShaiXuanEditText.setText("");
				}
				dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				dialog.show();

				// The keyboard is raised 200 ms later, after the dialog has been shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showSoftInput(true, mShaiXuanEditText);
					}
				}, 200);
			}
			break;
		case R.id.shaixuan_reset:
			// The dialog's reset clears the filter and re-centers the list but leaves the dialog
			// open.
			mShaiXuanNum = 0;
			mShaiXuanEditText.setText("");
			updateListByShaiXuanNum(true);
			break;
		case R.id.shaixuan_confirm:
			Functions.statisticsUserAction(mStockCode, 21182);
			showSoftInput(false, mShaiXuanEditText);
			try {
				// Empty or non-numeric input falls back to 0, which turns the filter off. A
				// negative number does too, since only values above 0 filter rows.
				mShaiXuanNum = Integer.valueOf(mShaiXuanEditText.getText().toString());
			} catch (Exception e) {
				mShaiXuanNum = 0;
			}
			updateListByShaiXuanNum(true);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;

		case R.id.reset_filter:
			// The banner's reset clears the filter without opening the dialog.
			mShaiXuanNum = 0;
			updateListByShaiXuanNum(true);
			break;
		}
	}
	
	@Override
	public void changeLookFace(ColorScheme colorScheme) {
	}
}
