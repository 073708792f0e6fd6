/*
 * Displays simulated-trade rows as a custom list: a header row of up to four labels, an
 * empty-state image and text, and a ListView fed by the inner adapter. Callers set the display
 * style and flags first, then call setData, which clears and refills three parallel lists (row
 * strings, row text colours, check states) that share one index per row. The adapter binds each
 * row by style and reattaches one click listener and one check listener per recycled view. Those
 * listeners change the shared check and quick-menu state, refresh the list and pass the row
 * position to the registered callbacks. Scrolling to the bottom can ask the owner for more rows,
 * depending on the total count or the more-data flag.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.SimulateDataHolder;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * @explain 自定义一个listview
 */
public class SimulationTradeListView extends LinearLayout{
	
	private final String TAG = SimulationTradeListView.class.getSimpleName();
	
	/**
	 * Style 1 maps eight row columns and eight header labels; style 2 maps five. Any other value,
	 * including style 3, makes setData clear the list and return without adding rows.
	 */
	public static final int SORT_STYLE_1 = 1;	//正常的8列
	public static final int SORT_STYLE_2 = 2;
	public static final int SORT_STYLE_3 = 3;

	/**
	 * Sentinel for mFestMenuIndex meaning no row has its quick menu open; it is -1 so it cannot
	 * equal any row position.
	 */
	private final int UNSELECT_FESTMENU = -1;		//表示未选择快捷菜单时显示快捷菜单的item
	/**
	 * These defaults are replaced from colour resources on every setData call, before any row is
	 * bound.
	 */
	private int COLOR_BLACK = Color.BLACK;
	private int COLOR_GRAY = Color.GRAY;
	
	private LayoutInflater mInflater;
	
	private RelativeLayout mRl;		//总的layout
	private ImageView mImgNothing;	//没有数据时显示的大图
	private TextView mTextNothing;	//没有数据时显示的提示信息
	private ImageView mImgHeaderBuyOrSell;	//表头买入/卖出的提示
	private CheckBox mCheckbox;		//表头复选框
	private ListView mListView;
	private MyAdapter mMyAdapter;
	private TextView mTvHeader1,mTvHeader2,mTvHeader3,mTvHeader4;	//最多四个header
	/**
	 * Index i here, in mDataColorList and in mDataList always refers to the same row; setData
	 * appends to all three together and clear empties them together.
	 */
	private ArrayList<Boolean> mDataCheckInfoList;					//保存每一条数据是否被勾选了
	private ArrayList<Integer> mDataColorList;						//存放每一行买卖的颜色，买红卖绿
	
	private int mSortStyle = SORT_STYLE_1;	//默认按照这种摆放
	private ArrayList<ArrayList<String>> mDataList;
	
	private OnListViewClickAndScrollEndListener mOnListViewClickAndScrollEndListener;
	//点击快捷菜单时的监听器
	private OnListViewFestMenuClickListener mOnListViewFestMenuClickListener;

	private OnListItemCheckChangeListener mOnListItemCheckChangeListener;
	
	/**
	 * -1 means the total is unknown, and the scroll-end check then relies on hasMoreData. A value
	 * of 0 or less shows the empty-state image and text.
	 */
	private int mTotalCount = -1;	//总条数通过setTotalCount方法设置
	
	private boolean mShowBuySellFlag = false;			//是否显示买卖标志，默认false
	private boolean mShowCancelButton = false;		//一般正常list才有这个button，持仓list完全不显示
	private OnButtonClickListener mOnButtonClick;
	private boolean mNeedChooseListItemFlag = false;    //是否需要list的每项可以被选择
	private boolean mShowFestMenuFlag = false;			//是否显示快捷菜单
	private boolean mIsHoldingStockListFlag = false;	//表示当前是持仓
	/**
	 * Position of the row whose quick menu is open, or UNSELECT_FESTMENU. Only MyClickListener
	 * changes it, and clear does not reset it.
	 */
	private int mFestMenuIndex = UNSELECT_FESTMENU;
	
	private boolean hasMoreData;
	
	public interface OnListViewClickAndScrollEndListener{
		void onListViewClickListener(int position);
		void onScrollEndListener();
	}
	
	private int mBeginId;
	/**
	 * getChoosenItemList reads this by the same index as mDataCheckInfoList; clear empties it.
	 */
	private Vector<Hashtable<String,String>> mDataDetailList = new Vector<Hashtable<String,String>>();
	
	public interface OnButtonClickListener{
		void onCancelClickListener(int position);
	}
	
	public interface OnListItemCheckChangeListener{
		void onListItemCheckChanged(boolean flag);
	}
	
	
	public interface OnListViewFestMenuClickListener{
		void onListViewFestMenuBuyClickListener(int position);
		void onListViewFestMenuSellClickListener(int position);
		void onListViewFestMenuHqClickListener(int position);
	}
	
	
	public SimulationTradeListView(Context context) {
		super(context);
		initData(context);
	}

	public SimulationTradeListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	/**
	 * Must run before any setter, because every setter touches views or lists created here.
	 * mInflater has to be assigned before new MyAdapter(), since the adapter's footView field
	 * initializer inflates with it.
	 */
	private void initData(Context context){
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.simulation_tradelistview_layout, this);
		mRl = (RelativeLayout)findViewById(R.id.rl);
		mImgNothing = (ImageView)findViewById(R.id.img_nothing);
		mTextNothing = (TextView)findViewById(R.id.tv_nothing);
		mImgHeaderBuyOrSell = (ImageView)findViewById(R.id.img_header_buyorsell);
		mCheckbox = (CheckBox)findViewById(R.id.checkbox);
		mListView = (ListView)findViewById(R.id.list);
		mTvHeader1 = (TextView)findViewById(R.id.tv_1);
		mTvHeader2 = (TextView)findViewById(R.id.tv_2);
		mTvHeader3 = (TextView)findViewById(R.id.tv_3);
		mTvHeader4 = (TextView)findViewById(R.id.tv_4);
		mDataList = new ArrayList<>();
		mDataColorList = new ArrayList<>();
		mDataCheckInfoList = new ArrayList<>();
		
		mMyAdapter = new MyAdapter();
		mListView.setAdapter(mMyAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for more rows only once scrolling stops with the last item visible.
				// getCount includes any footer, so with the footer attached the last position is
				// the footer.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// setData sets mTotalCount to the loaded row count, so this fires only
						// when setTotalCount later raises the total. Example: total 50 with 20
						// rows loaded gives a last position of 19, and 20 < 50 fires. With no
						// footer it could also fire if the total goes back to -1 while hasMoreData
						// is true.
						if ((mTotalCount > 0 && view.getLastVisiblePosition() + 1 < mTotalCount)|| (mTotalCount == -1 && hasMoreData)) {
							if (mOnListViewClickAndScrollEndListener != null) {
								mOnListViewClickAndScrollEndListener.onScrollEndListener();
							}
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/*
	 * @param 无
	 * @return 无
	 * @explain 清空所有设置
	 */
	public void clear(){
		// Resets the total to unknown and hasMoreData to true, so paging relies on the flag until
		// a count is set again. The empty-state views, headers and open quick menu are left as
		// they are.
		mDataColorList.clear();
		mDataList.clear();
		mDataCheckInfoList.clear();
		mTotalCount = -1;
		mMyAdapter.notifyDataSetChanged();
		mDataDetailList.clear();
		hasMoreData = true;
	}
	
	/**
	 * Joins two labels with a slash and treats null like empty. For example ("a","b") gives "a/b",
	 * ("a","") gives "a", ("",  "b") gives "b", and two empties give "".
	 */
	private String getShowSingleHeader(String str0,String str1){
		String result = "";
		if((str0 == null || str0.length() == 0) && (str1 == null || str1.length() == 0)){
			return result;
		} 
		else if(str0 != null && str0.length() != 0){
			if(str1 == null || str1.length() == 0){
				return str0;
			}
			return str0+"/"+str1;
		}
		else{
			return str1;
		} 
	}
	
	/*
	 * @param header 表格的表头
	 * @param sortStyle 显示样式，共1，2
	 * @return 无
	 * @explain 设置header
	 */
	public void setHeaders(String[] header,int sortStyle) {
		// Call setShowCannelButton before this, because the fourth header reads that flag here.
		// Styles other than 1 and 2 are stored but leave the header texts unchanged.
		mSortStyle = sortStyle;
		if (mSortStyle == SORT_STYLE_1) {
			if (header == null || header.length == 0) {
				header = new String[] { "", "", "", "", "", "", "", "" };
			}
			else if(header.length < 8){
				String[] tmp = header.clone();
				header = new String[8];
				for(int i=0; i<8; ++i){
					if(tmp.length > i)
						header[i] = tmp[i];
					else
						header[i] = "";
				}
			}
			mTvHeader1.setText(getShowSingleHeader(header[0], header[1]));
			mTvHeader2.setText(getShowSingleHeader(header[2], header[3]));
			mTvHeader3.setText(getShowSingleHeader(header[4], header[5]));
			// With the cancel button shown, the last header labels the button column and labels 6
			// and 7 are ignored.
			if(mShowCancelButton)
				mTvHeader4.setText(getShowSingleHeader("操作", ""));
			else
				mTvHeader4.setText(getShowSingleHeader(header[6], header[7]));
		} else if (mSortStyle == SORT_STYLE_2) {
			if (header == null || header.length == 0) {
				header = new String[] { "", "", "", "", "" };
			}
			else if(header.length < 5){
				String[] tmp = header.clone();
				header = new String[5];
				for(int i=0; i<5; ++i){
					if(tmp.length > i)
						header[i] = tmp[i];
					else
						header[i] = "";
				}
			}
			// In style 2 only the first header pairs two labels; labels 2 to 4 each fill one
			// header.
			mTvHeader1.setText(getShowSingleHeader(header[0], header[1]));
			mTvHeader2.setText(Functions.nonNull(header[2]));
			mTvHeader3.setText(Functions.nonNull(header[3]));
			mTvHeader4.setText(Functions.nonNull(header[4]));
		}
	}
	
	/*
	 * @param text 没有数据时显示的文字
	 * @return 无
	 * @explain 设置空数据
	 */
	public void setNoData(String text){
		// Only switches on the empty-state view with the given text. Rows already loaded stay in
		// the list.
		setTotalCount(0, text);
	}
	
	public void setData(SimulateDataHolder dataHolder){
		setData(dataHolder, null);
	}

	/*
	 * @param dataList setData只管显示dataList中的数据
	 * @param ordernoList 每一行的买卖标志，非持仓时用于决定颜色
	 * @return 无
	 * @explain 设置数据
	 */
	public void setData(SimulateDataHolder dataList, ArrayList<String> ordernoList) {
		// Clearing first means each call replaces the rows rather than appending. Removing the
		// footer also resets the scroll-end check, which counts footer rows.
		clear();
		removeFooterView();
		COLOR_BLACK = getResources().getColor(R.color.simulation_black);
		COLOR_GRAY = getResources().getColor(R.color.simulation_gray);
		// maxColumn only decides whether the current style is supported. Rows are not trimmed to
		// this width.
		int maxColumn = mSortStyle==SORT_STYLE_1
				?8
				:mSortStyle == SORT_STYLE_2
				?5
				:0;
		if (maxColumn == 0) {
			return;
		}

		int size = dataList.getList().size();
		// A size of 0 shows the empty-state image with blank text, because no empty text is
		// passed.
		setTotalCount(size, null);
		for (int i=0; i<size; i++) {
			// The holder's own row lists are stored, not copies. A missing or short ordernoList
			// gives "", which handleColors turns into black in the non-holding mode.
			ArrayList<String> col = dataList.getList().get(i);
			String tempOrderno = "";
			if(ordernoList != null && ordernoList.size() > i){
				tempOrderno = ordernoList.get(i);
			}
			int color = handleColors(col,tempOrderno);
			mDataList.add(col);
			mDataColorList.add(color);
			mDataCheckInfoList.add(false);
		}
		mMyAdapter.notifyDataSetChanged();
	}

	/*
	 * @param
	 * @return 无
	 * @explain 获取datalist的长度
	 */
	public int getDataLength(){
		return mDataList.size();
	}
	
	/*
	 * @param 无
	 * @return 被选中的数据
	 * @explain 如果设置了勾选，获取当前所有被选中的数据
	 */
	public ArrayList<Hashtable<String,String>> getChoosenItemList(){
		// Returns null for an empty list or when the check list no longer matches the rows.
		// Otherwise it returns the detail entries whose same-index check flag is true, in row
		// order.
		if(mDataList == null || mDataList.size() == 0 || mDataCheckInfoList == null || mDataCheckInfoList.size() == 0 || (mDataList.size() != mDataCheckInfoList.size())){
			return null;
		}
		ArrayList<Hashtable<String,String>> temp = new ArrayList<>();
		for(int i=0; i<mDataDetailList.size(); ++i){
			if(mDataCheckInfoList.get(i)){
				//如果被勾选，把这个数据添加到结果中
				temp.add(mDataDetailList.get(i));
			}
		}
		return temp;
	}
	
	/*
	 * @param totalCount 设置总条数
	 * @param emptyStr 设置没数据时显示的文字
	 * @return 无
	 * @explain 设置总条数
	 */
	public void setTotalCount(int totalCount,String emptyStr){
		mTotalCount = totalCount;
		// Zero or negative counts show the empty state; a null emptyStr shows blank text.
		if(mTotalCount <= 0){
			mImgNothing.setVisibility(View.VISIBLE);
			mTextNothing.setVisibility(View.VISIBLE);
			mTextNothing.setText(emptyStr==null?"":emptyStr);
		} else {
			mImgNothing.setVisibility(View.GONE);
			mTextNothing.setVisibility(View.GONE);
		}
	}
	
	public void setHasMoreDataFlag(boolean hasMore){
		hasMoreData = hasMore;
	}
	
	/*
	 * @param show 表示是否显示买卖标志
	 * @return 无
	 * @explain 设置是否显示买卖标志，显示时隐藏表头的买卖提示
	 */
	public void setShowBuySellFlag(boolean show){
		mShowBuySellFlag = show;
		// Only true has an effect: it hides the header buy/sell icon as INVISIBLE, which keeps its
		// space. Passing false does not show it again.
		if(mShowBuySellFlag){
			mImgHeaderBuyOrSell.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Read by setHeaders for the last header and by getView to show the cancel button, so set it
	 * before both.
	 */
	public void setShowCannelButton(boolean flag){
		mShowCancelButton = flag;
	}
	
	public void setNeedChooseListItemFlag(boolean flag,OnListItemCheckChangeListener listener){
		mNeedChooseListItemFlag = flag;
		if(mNeedChooseListItemFlag){
			// Hides the header checkbox while keeping its layout space. The listener is stored
			// whatever the flag is.
			mCheckbox.setVisibility(INVISIBLE);
		}
		mOnListItemCheckChangeListener = listener;
	}
	
	
	public void setShowFestMenuFlag(boolean flag){
		mShowFestMenuFlag = flag;
	}
	
	public void setOnListViewFestMenuClickListener(OnListViewFestMenuClickListener listener){
		mOnListViewFestMenuClickListener = listener;
	}
	
	public void setHoldingStockListFlag(boolean flag){
		mIsHoldingStockListFlag = flag;
	}
	
	public void setOnButtonClick(OnButtonClickListener listener){
		mOnButtonClick = listener;
	}
	
	public void setOnListViewClickAndScrollEndListener(OnListViewClickAndScrollEndListener listener){
		mOnListViewClickAndScrollEndListener = listener;
	}
	
	public void addFooterView(){
		if(mListView != null && mMyAdapter != null){
			// Uses the adapter's single footer instance, so this pairs with removeFooterView and
			// with the removal inside setData.
			mListView.addFooterView(mMyAdapter.getFooterView());
		}
	}
	
	public void removeFooterView(){
		if(mListView != null && mMyAdapter != null){
			mListView.removeFooterView(mMyAdapter.getFooterView());
		}
	}
	
	
	
	class MyAdapter extends BaseAdapter{

		/**
		 * Inflated once per adapter without a parent; the same view is added and removed as the
		 * footer each time.
		 */
		private View footView = mInflater.inflate(R.layout.trade_list_footer, null);
		
		private class ViewHolder{
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
			TextView tv5;
			TextView tv6;
			TextView tv7;
			TextView tv8;
			Button btnCancel;
			LinearLayout llContent;
			ImageView imgBuyOrSell;
			CheckBox checkBox;
			LinearLayout llFestMenu;
			LinearLayout llFestBuy;
			LinearLayout llFestSell;
			LinearLayout llFestHq;
		}
		
		
		public MyAdapter() {
		}
		
		public View getFooterView(){
			return footView;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			MyClickListener listener;
			MyCheckedChangeListener checkedListener;
			if (convertView == null) {
				if(mIsHoldingStockListFlag){
				convertView = mInflater.inflate(R.layout.simulation_tradelistview_item_cc_layout, null);
				} else {
				convertView = mInflater.inflate(R.layout.simulation_tradelistview_item_layout, null);
				}
				viewHolder = new ViewHolder();
				viewHolder.llContent = (LinearLayout)convertView.findViewById(R.id.ll_content);
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
				viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
				viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv_4);
				viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tv_5);
				viewHolder.tv6 = (TextView) convertView.findViewById(R.id.tv_6);
				viewHolder.tv7 = (TextView) convertView.findViewById(R.id.tv_7);
				viewHolder.tv8 = (TextView) convertView.findViewById(R.id.tv_8);
				viewHolder.btnCancel = (Button)convertView.findViewById(R.id.btn_7);
				viewHolder.imgBuyOrSell = (ImageView)convertView.findViewById(R.id.img_buyorsell);
				viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
				viewHolder.llFestMenu = (LinearLayout)convertView.findViewById(R.id.ll_festmenu);
				viewHolder.llFestBuy = (LinearLayout)convertView.findViewById(R.id.ll_festbuy);
				viewHolder.llFestSell = (LinearLayout)convertView.findViewById(R.id.ll_festsell);
				viewHolder.llFestHq = (LinearLayout)convertView.findViewById(R.id.ll_festhq);
				
				listener = new MyClickListener();
				viewHolder.btnCancel.setOnClickListener(listener);
				viewHolder.llContent.setOnClickListener(listener);
				viewHolder.llFestBuy.setOnClickListener(listener);
				viewHolder.llFestSell.setOnClickListener(listener);
				viewHolder.llFestHq.setOnClickListener(listener);
				
				checkedListener = new MyCheckedChangeListener();
				viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
				
				// The holder sits under the default tag, and the two listeners sit under keys
				// taken from view ids. Reusing the view restores all three without a new
				// findViewById or new listener objects.
				convertView.setTag(viewHolder.checkBox.getId(), checkedListener);
				convertView.setTag(viewHolder);
				convertView.setTag(viewHolder.llFestMenu.getId(), listener);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				listener = (MyClickListener)convertView.getTag(viewHolder.llFestMenu.getId());
				checkedListener = (MyCheckedChangeListener)convertView.getTag(viewHolder.checkBox.getId());
			}
			// Listeners are shared by a recycled view, so they must receive the current position
			// on every bind. Otherwise clicks would report the row that last used this view.
			listener.setPosition(position);
			checkedListener.setPosition(position);
			
			final ArrayList<String> list = mDataList.get(position);
			Log.i(TAG, "list: "+list.toString());
			if (mSortStyle == SORT_STYLE_1 && list.size() >= 8) {
				viewHolder.tv1.setText(list.get(0));
				viewHolder.tv2.setText(list.get(1));
				
				viewHolder.tv3.setText(list.get(2));
				
				viewHolder.tv5.setText(list.get(4));
				viewHolder.tv6.setText(list.get(5));
				viewHolder.tv7.setText(list.get(6));
				try {
					// Column 6 decides the fourth cell. An absolute value of 1 or less shows "--".
					// Otherwise a positive column 2 strips every minus sign from column 3.
					// Example: "300", "12.5", "-3.20" shows "3.20".
					if (Math.abs(Double.parseDouble(list.get(6))) <= 1) {
						viewHolder.tv4.setText("--");
					} else {
						if(Functions.parseDouble(list.get(2)) > 0){
							viewHolder.tv4.setText(list.get(3).replace("-", ""));
						} else {
							viewHolder.tv4.setText(list.get(3));
						}
					}
				} catch (Exception e) {
					Log.d(TAG, "exception:" + e.getMessage());
					viewHolder.tv4.setText(list.get(3));
				}
				viewHolder.tv8.setText(list.get(7));

				// 字体颜色
				viewHolder.tv1.setTextColor(mDataColorList.get(position));
				viewHolder.tv2.setTextColor(COLOR_GRAY);
				viewHolder.tv3.setTextColor(COLOR_BLACK);
				viewHolder.tv4.setTextColor(COLOR_GRAY);
				viewHolder.tv5.setTextColor(COLOR_BLACK);
				viewHolder.tv6.setTextColor(COLOR_GRAY);
				viewHolder.tv7.setTextColor(COLOR_GRAY);
				viewHolder.tv8.setTextColor(COLOR_GRAY);
				
				//持仓的特殊设置
				Log.i(TAG, "getView: setText mIsHoldingStockListFlag"+mIsHoldingStockListFlag);
				// Holding rows move the row colour from the first cell to cells 3 and 4, making
				// the rest black. Other lists replace the last two cells with the cancel button,
				// or hide only the eighth.
				if(mIsHoldingStockListFlag){
					Log.i(TAG, "getView: setTextSize mIsHoldingStockListFlag"+mIsHoldingStockListFlag);
					viewHolder.tv1.setTextColor(COLOR_BLACK);
					viewHolder.tv2.setTextColor(COLOR_BLACK);
					viewHolder.tv3.setTextColor(mDataColorList.get(position));
					viewHolder.tv4.setTextColor(mDataColorList.get(position));
					viewHolder.tv7.setTextColor(COLOR_BLACK);
				} else if(mShowCancelButton){
					//如果不是持仓
					viewHolder.btnCancel.setVisibility(View.VISIBLE);
					viewHolder.tv7.setVisibility(View.GONE);
					viewHolder.tv8.setVisibility(View.GONE);
				} else {
					viewHolder.tv8.setVisibility(View.GONE);
				}
				
				// Runs after the colour branches so "--" is always black, even in a holding list.
				if(viewHolder.tv4.getText().equals("--")){
					viewHolder.tv4.setTextColor(COLOR_BLACK);
				}
			} else if (mSortStyle == SORT_STYLE_2 && list.size() >= 5) {
				// Style 2 puts columns 0 to 4 into cells 1, 2, 3, 5 and 7 and hides cells 4, 6 and
				// 8.
				viewHolder.tv1.setText(list.get(0).toString());
				viewHolder.tv2.setText(list.get(1).toString());
				viewHolder.tv3.setText(list.get(2).toString());
				viewHolder.tv5.setText(list.get(3).toString());
				viewHolder.tv7.setText(list.get(4).toString());
				// 字体颜色
				viewHolder.tv1.setTextColor(mDataColorList.get(position));
				viewHolder.tv2.setTextColor(COLOR_BLACK);
				viewHolder.tv3.setTextColor(COLOR_BLACK);
				viewHolder.tv5.setTextColor(COLOR_BLACK);
				viewHolder.tv7.setTextColor(COLOR_BLACK);
				
				viewHolder.tv4.setVisibility(GONE);
				viewHolder.tv6.setVisibility(GONE);
				viewHolder.tv8.setVisibility(GONE);
			}

			boolean showBuySell = mShowBuySellFlag;
			boolean needChoose = mNeedChooseListItemFlag;
			// The listener is detached while the stored state is restored. Otherwise setChecked on
			// a recycled checkbox would fire onCheckedChanged and write this row's value through a
			// stale position.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			viewHolder.checkBox.setChecked(mDataCheckInfoList.get(position));
			viewHolder.checkBox.setOnCheckedChangeListener(checkedListener);
			// When the quick menu is off, the menu's visibility is not touched here, so it keeps
			// whatever the item layout sets.
			if(mShowFestMenuFlag){
				//如果显示快捷点击菜单
				if(mFestMenuIndex != UNSELECT_FESTMENU  && position == mFestMenuIndex){
					viewHolder.llFestMenu.setVisibility(View.VISIBLE);
				} else{
					viewHolder.llFestMenu.setVisibility(View.GONE);
				}
				
			}
			return convertView;
		}
		
		
		
	}

	/**
	 * A row click runs one of three modes, in order of precedence: toggle the check, report the
	 * click, or open or close the quick menu.
	 */
	class MyClickListener implements OnClickListener{
		int position;
		public void setPosition(int pos){
			position = pos;
		}
		
		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			switch (v.getId()) {
			case R.id.btn_7:
				if(mOnButtonClick != null){
					mOnButtonClick.onCancelClickListener(position);
				}
				break;
			case R.id.ll_content:
				// Toggling by row click only updates the check list. The rebind sets the checkbox
				// with its listener detached, so mOnListItemCheckChangeListener is not called on
				// this path.
				if(mNeedChooseListItemFlag){
					//更新该项的勾选情况
					if(mDataCheckInfoList != null && mDataCheckInfoList.size() > 0){
						if(mDataCheckInfoList.get(position)){
							mDataCheckInfoList.set(position, false);
						} else {
							mDataCheckInfoList.set(position, true);
						}
					}
					mMyAdapter.notifyDataSetChanged();
				} else if(!mShowFestMenuFlag){
					if(mOnListViewClickAndScrollEndListener != null){
						mOnListViewClickAndScrollEndListener.onListViewClickListener(position);
					}
				} else {
					//如果显示快捷菜单，再次点击同一项则收起
					if(mFestMenuIndex != position){
						mFestMenuIndex = position;
					} else {
						mFestMenuIndex = UNSELECT_FESTMENU;
					}
				}
				break;
			case R.id.ll_festbuy:
				//点击买入
				if(mOnListViewFestMenuClickListener != null){
					mOnListViewFestMenuClickListener.onListViewFestMenuBuyClickListener(position);
				}
				break;
			case R.id.ll_festhq:
				//点击行情
				if(mOnListViewFestMenuClickListener != null){
					mOnListViewFestMenuClickListener.onListViewFestMenuHqClickListener(position);
				}
				break;
			case R.id.ll_festsell:
				//点击卖出
				if(mOnListViewFestMenuClickListener != null){
					mOnListViewFestMenuClickListener.onListViewFestMenuSellClickListener(position);
				}
				break;
			default:
				break;
			}
			// Runs after every click so rows are rebound with the new check or menu state.
			mMyAdapter.notifyDataSetChanged();
			//把最后一项的快捷菜单的情况
			if(mFestMenuIndex != UNSELECT_FESTMENU && mFestMenuIndex == mDataList.size()-1){
				mListView.setSelection(mFestMenuIndex);
			}
			if (mFestMenuIndex == UNSELECT_FESTMENU && position == mDataList.size() - 1) {
				//如果没选择快捷菜单且点击的是最后一项，100毫秒后刷新布局
				updateHandler.sendEmptyMessageDelayed(0,100);
			}
		}
		
	}
	
	/**
	 * Created without an explicit looper, so it posts to the looper of the thread that constructs
	 * the view. It redraws the root layout 100 ms after the last row's menu closes.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			mRl.invalidate();
		};
	};
	
	class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		int position;
		public void setPosition(int pos){
			position = pos;
		}
		
		@SensorsDataInstrumented
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			// Stores the state before any callback, so the all-checked scan below sees this
			// change.
			mDataCheckInfoList.set(position, isChecked);
			if(mOnListItemCheckChangeListener == null){
				return;
			}
			if(!isChecked){
				mOnListItemCheckChangeListener.onListItemCheckChanged(false);
			} else {
				//如果勾选了，看看是不是列表中每条都勾选了
				for(int i=0; i<mDataCheckInfoList.size(); ++i){
					if(!mDataCheckInfoList.get(i)){
						//有一项是false
						mOnListItemCheckChangeListener.onListItemCheckChanged(false);
						return;
					}
				}
				mOnListItemCheckChangeListener.onListItemCheckChanged(true);
			}
			
		}
	}
	
	
	/**
	 * In a holding list the row colour follows the sign of column 2: positive is red, negative is
	 * green, and zero is black. A row with fewer than 3 columns gets opaque black 0xff000000
	 * rather than the resource colour.
	 */
	private int handleColors(ArrayList<String> list, String orderno){
		int color = 0xff000000;
		if(mIsHoldingStockListFlag){
			if(list.size() < 3)
				return color;
			String currentPrise = list.get(2);
			if(currentPrise != null && Functions.parseDouble(currentPrise) > 0){
				//持仓称为红色，盈亏为正号
				color = getResources().getColor(R.color.simulation_red);
			} else if(currentPrise != null && Functions.parseDouble(currentPrise) < 0){
				color = getResources().getColor(R.color.simulation_green);
			} else {
				color = getResources().getColor(R.color.simulation_black);
			}
			return color;
		}
		// Outside a holding list the order flag picks the colour: "B" is red, "S" is green, and
		// anything else, including "", is black.
		if(orderno.equals("B")){
			color = getResources().getColor(R.color.simulation_red);
		} else if(orderno.equals("S")){
			color = getResources().getColor(R.color.simulation_green);
		} else {
			color = getResources().getColor(R.color.simulation_black);
		}
		return color;
	}
	
	/*
	 * @param
	 * @return 
	 * @explain 全选
	 */
	public void chooseAll(){
		// Does nothing unless the list is in choose mode. The header-state listener is not
		// notified, so the caller updates any select-all control itself.
		if(!mNeedChooseListItemFlag){
			return;
		}
		for(int i=0; i<mDataCheckInfoList.size(); ++i){
			mDataCheckInfoList.set(i, true);
		}
		if(!(mMyAdapter==null))
			mMyAdapter.notifyDataSetChanged();
	}
	
	/*
	 * @param
	 * @return 
	 * @explain 全不选
	 */
	public void clearChoice(){
		// Same guard and refresh as chooseAll, setting every row to unchecked without notifying
		// the check listener.
		if(!mNeedChooseListItemFlag){
			return;
		}
		for(int i=0; i<mDataCheckInfoList.size(); ++i){
			mDataCheckInfoList.set(i, false);
		}
		if(!(mMyAdapter==null))
			mMyAdapter.notifyDataSetChanged();
	}
	
}
