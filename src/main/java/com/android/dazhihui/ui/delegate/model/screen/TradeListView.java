/*
 * Shows pages of trade query results as a list under a four-cell header, with each row in one of
 * two layouts: eight columns or five. Callers first call setHeadersAndFields to fix the header
 * text and the field keys, then pass each page of QueryResult2 to setData with its starting index.
 * setData formats one string per field, picks a row colour through handleColors, and writes into
 * parallel text, colour and checked lists, plus a list of the raw row maps. The adapter reads
 * those lists, and each row's click and checkbox listeners are moved to the current position
 * whenever the row is bound. Scrolling to the last row while idle asks the listener for another
 * page when the total count or hasMoreData shows there is more; clear resets all state for a new
 * query.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TradeListView extends LinearLayout{
	//排序的样式
	public static final int SORT_STYLE_1 = 1;
	/**
	 * Style 1 fills eight columns from eight fields. Style 2 fills five and hides item columns 4,
	 * 6 and 8.
	 */
	public static final int SORT_STYLE_2 = 2;
	/**
	 * For this style, or any value other than 1 or 2, setData returns before adding rows and
	 * setHeadersAndFields leaves the header texts unchanged.
	 */
	public static final int SORT_STYLE_3 = 3;
	/**
	 * Sentinel meaning no row has its quick menu open; mFestMenuIndex starts at the same -1.
	 */
	private final int UNSELECT_FESTMENU = -1;//未选中快捷菜单

	private LayoutInflater mInflater ;
	private RelativeLayout mRl;
	private ImageView mImgNothing,mImgHeaderBuyOrSell;
	private CheckBox mCheckbox;
	private ListView mListView;
	private TextView mTvHeader1,mTvHeader2,mTvHeader3,mTvHeader4;//表头
	/**
	 * Kept parallel with mDataColorList and mDataCheckInfoList by row position. setData grows or
	 * overwrites all three at one index, and clear empties them together.
	 */
	private ArrayList<String[]> mDataList;
	private ArrayList<Integer> mDataColorList;//数据颜色控制
	private ArrayList<Boolean> mDataCheckInfoList;
	private MyAdapter mMyAdapter;
	/**
	 * Once setHeadersAndFields has run, this holds one key per column (8 or 5), padded with "0".
	 */
	private String[] mFields;//查询的字段
	private int mSortStyle = SORT_STYLE_1;//排序的样式（目前设定为样式1:8列；样式2:5列）
	private int mBeginId;//本次数据在列表中的起始下标
	/**
	 * -1 means the total is unknown, and scroll paging then depends on hasMoreData instead.
	 */
	private int mTotalCount = -1;//记录数据总的条数（如果只是查有多少条）

	private boolean mShowBuySellFlag = false;//显示买卖标志
	private boolean mNeedChooseListItemFlag = false;//是否需要勾选列表条目
	private boolean mShowFestMenuFlag = false;//显示快捷菜单
	private boolean mIsHoldingStockListFlag = false;//是否显示的是持仓股票列表标识。false表示不是，ture表示是

	private OnListItemCheckChangeListener mOnListItemCheckChangeListener;//全选勾选框的变化
	private OnListViewFestMenuClickListener mOnListViewFestMenuClickListener;//快捷菜单点击后触发的事件
	/**
	 * Raw row maps placed at the same indices as mDataList, so a checked position maps to its full
	 * record in getChoosenItemList.
	 */
	private Vector<Hashtable<String,String>> mDataDetailList = new Vector<Hashtable<String, String>>();//每行的完整数据，方便在供其他界面使用时的数据解析
	private int mFestMenuIndex = -1;//当前点击到的某行索引
	private OnListViewClickAndScrollEndListener mOnListViewClickAndScrollEndListener;//单击事件及滚动到最后一个元素事件的监听-->分页需要
	private boolean hasMoreData;//是否有更多的数据

	public TradeListView(Context context) {
		super(context);
		initData(context);
	}

	public TradeListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	/**
	 * Inflation must come before the findViewById calls below, because the views are children of
	 * this layout. mInflater must be set before MyAdapter is built, since its constructor inflates
	 * the footer.
	 */
	private void initData(Context context){
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.tradelistview_layout, this);
		mRl = (RelativeLayout) findViewById(R.id.rl);
		mImgNothing = (ImageView) findViewById(R.id.img_nothing);
		mImgHeaderBuyOrSell = (ImageView) findViewById(R.id.img_header_buyorsell);
		mCheckbox = (CheckBox) findViewById(R.id.checkbox);
		mListView = (ListView) findViewById(R.id.list);
		mTvHeader1 = (TextView) findViewById(R.id.tv_1);
		mTvHeader2 = (TextView) findViewById(R.id.tv_2);
		mTvHeader3 = (TextView) findViewById(R.id.tv_3);
		mTvHeader4 = (TextView) findViewById(R.id.tv_4);
		mDataList = new ArrayList<>();
		mDataColorList = new ArrayList<>();
		mDataCheckInfoList = new ArrayList<>();
		mMyAdapter = new MyAdapter();

		mListView.setAdapter(mMyAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state is checked, so paging fires once when a fling stops and not
				// on every scroll frame.
				if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState){
					// When a footer is attached, ListView's count includes it, so this comparison
					// then also counts the footer row.
					if(view.getLastVisiblePosition() == (view.getCount() - 1) ){
						//还有未加载的数据时通知加载下一页
						if ((mTotalCount > 0 && (view.getLastVisiblePosition() + 1) < mTotalCount)
								||(mTotalCount == -1 && hasMoreData)){
							// Example: mTotalCount=50 and the last visible position is 19, so
							// 20<50 and the next page is requested. With mTotalCount=20 and
							// position 19, 20 is not below 20, so nothing happens. With an unknown
							// total (-1), only hasMoreData decides.
							if (mOnListViewClickAndScrollEndListener != null){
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

	/**
	 * Reads the outer lists directly, so callers must call notifyDataSetChanged after changing
	 * them, as the outer methods do.
	 */
	class MyAdapter extends BaseAdapter{
		private View footView;
		public MyAdapter() {
			// Inflated once and kept, so addFooterView and removeFooterView always work on the
			// same view instance.
			footView = mInflater.inflate(R.layout.trade_list_footer, null);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder mItemViewHolder;
			MyClickListener mMyClickListener;
			MyCheckedChangeListener mMyCheckedChangeListener;
			// A fresh row gets its holder and listeners built once. Recycled rows take them back
			// from tags, so new listeners are not stacked.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.tradelistview_item_layout, null);
				mItemViewHolder = new ItemViewHolder();
				mItemViewHolder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
				mItemViewHolder.tvColumn1 = (TextView) convertView.findViewById(R.id.tv_1);
				mItemViewHolder.tvColumn2 = (TextView) convertView.findViewById(R.id.tv_2);
				mItemViewHolder.tvColumn3 = (TextView) convertView.findViewById(R.id.tv_3);
				mItemViewHolder.tvColumn4 = (TextView) convertView.findViewById(R.id.tv_4);
				mItemViewHolder.tvColumn5 = (TextView) convertView.findViewById(R.id.tv_5);
				mItemViewHolder.tvColumn6 = (TextView) convertView.findViewById(R.id.tv_6);
				mItemViewHolder.tvColumn7 = (TextView) convertView.findViewById(R.id.tv_7);
				mItemViewHolder.tvColumn8 = (TextView) convertView.findViewById(R.id.tv_8);
				mItemViewHolder.imgBuySell = (ImageView) convertView.findViewById(R.id.img_buyorsell);
				mItemViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				mItemViewHolder.llFestMenu = (LinearLayout) convertView.findViewById(R.id.ll_festmenu);
				mItemViewHolder.llFestBuy = (LinearLayout) convertView.findViewById(R.id.ll_festbuy);
				mItemViewHolder.llFestSell = (LinearLayout) convertView.findViewById(R.id.ll_festsell);
				mItemViewHolder.llFestHq = (LinearLayout) convertView.findViewById(R.id.ll_festhq);

				//注册监听
				mMyClickListener = new MyClickListener();
				mItemViewHolder.llContent.setOnClickListener(mMyClickListener);
				mItemViewHolder.llFestBuy.setOnClickListener(mMyClickListener);
				mItemViewHolder.llFestSell.setOnClickListener(mMyClickListener);
				mItemViewHolder.llFestHq.setOnClickListener(mMyClickListener);

				mMyCheckedChangeListener = new MyCheckedChangeListener();
				mItemViewHolder.checkBox.setOnCheckedChangeListener(mMyCheckedChangeListener);
				// setTag with a key needs an application resource id; the child view ids are used
				// as keys for the two listeners.
				convertView.setTag(mItemViewHolder.checkBox.getId(), mMyCheckedChangeListener);
				//复用时从tag中取回ViewHolder及各监听器
				convertView.setTag(mItemViewHolder);
				convertView.setTag(mItemViewHolder.llFestMenu.getId(), mMyClickListener);
			}else{
				mItemViewHolder = (ItemViewHolder) convertView.getTag();
				mMyClickListener = (MyClickListener) convertView.getTag(mItemViewHolder.llFestMenu.getId());
				mMyCheckedChangeListener = (MyCheckedChangeListener) convertView.getTag(mItemViewHolder.checkBox.getId());
			}
			// Positions are updated before setChecked below, because setChecked calls the checkbox
			// listener, which must write to this row's slot.
			mMyClickListener.setPosition(position);
			mMyCheckedChangeListener.setPosition(position);
			// Style 1 reads indices 0-7 of the row array. Style 2 reads 0-4 into columns 1, 2, 3,
			// 5 and 7, so each array must match the style used when setData built it.
			if (mSortStyle == SORT_STYLE_1){
				mItemViewHolder.tvColumn1.setText(mDataList.get(position)[0]);
				mItemViewHolder.tvColumn2.setText(mDataList.get(position)[1]);
				mItemViewHolder.tvColumn3.setText(mDataList.get(position)[2]);
				mItemViewHolder.tvColumn4.setText(mDataList.get(position)[3]);
				mItemViewHolder.tvColumn5.setText(mDataList.get(position)[4]);
				mItemViewHolder.tvColumn6.setText(mDataList.get(position)[5]);
				mItemViewHolder.tvColumn7.setText(mDataList.get(position)[6]);
				mItemViewHolder.tvColumn8.setText(mDataList.get(position)[7]);

				mItemViewHolder.tvColumn1.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn2.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn3.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn4.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn5.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn6.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn7.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn8.setTextColor(mDataColorList.get(position));

				// A recycled view may have had these columns hidden by style 2, so they are shown
				// again here.
				mItemViewHolder.tvColumn4.setVisibility(VISIBLE);
				mItemViewHolder.tvColumn6.setVisibility(VISIBLE);
				mItemViewHolder.tvColumn8.setVisibility(VISIBLE);
			}else if (mSortStyle == SORT_STYLE_2){
				mItemViewHolder.tvColumn1.setText(mDataList.get(position)[0]);
				mItemViewHolder.tvColumn2.setText(mDataList.get(position)[1]);
				mItemViewHolder.tvColumn3.setText(mDataList.get(position)[2]);
				mItemViewHolder.tvColumn5.setText(mDataList.get(position)[3]);
				mItemViewHolder.tvColumn7.setText(mDataList.get(position)[4]);

				mItemViewHolder.tvColumn1.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn2.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn3.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn5.setTextColor(mDataColorList.get(position));
				mItemViewHolder.tvColumn7.setTextColor(mDataColorList.get(position));

				mItemViewHolder.tvColumn4.setVisibility(GONE);
				mItemViewHolder.tvColumn6.setVisibility(GONE);
				mItemViewHolder.tvColumn8.setVisibility(GONE);
			}

			if (mShowBuySellFlag){//显示买卖标志
				// Compares against the exact colours handleColors assigns: red gives the buy icon,
				// bule_color gives the sell icon, and any other colour, such as the default black,
				// hides it.
				if (mDataColorList.get(position) == Color.RED){//红色代表买，蓝色代表卖
					mItemViewHolder.imgBuySell.setVisibility(VISIBLE);
					mItemViewHolder.imgBuySell.setBackgroundResource(R.drawable.wt_buy_small);
				}else if (mDataColorList.get(position) == getResources().getColor(R.color.bule_color)){
					mItemViewHolder.imgBuySell.setVisibility(VISIBLE);
					mItemViewHolder.imgBuySell.setBackgroundResource(R.drawable.wt_sell_small);
				}else{
					mItemViewHolder.imgBuySell.setVisibility(GONE);
				}
			}
			// Restoring the check from the list keeps a recycled view from showing another row's
			// state. setChecked also calls MyCheckedChangeListener, which writes the same value
			// back and reports the all-selected state.
			if (mNeedChooseListItemFlag){
				//显示勾选框并恢复勾选状态
				mItemViewHolder.checkBox.setVisibility(VISIBLE);
				mItemViewHolder.checkBox.setChecked(mDataCheckInfoList.get(position));
			}
			if (mShowFestMenuFlag){
				// At most one row shows its quick menu: the row whose index matches
				// mFestMenuIndex.
				if (mFestMenuIndex != -1 && position == mFestMenuIndex){
					mItemViewHolder.llFestMenu.setVisibility(VISIBLE);
				}else{
					mItemViewHolder.llFestMenu.setVisibility(GONE);
				}
			}
			return convertView;
		}

		private class ItemViewHolder{
			//行内容及各列
			LinearLayout llContent;
			TextView tvColumn1,tvColumn2,tvColumn3,tvColumn4,tvColumn5,tvColumn6,tvColumn7,tvColumn8;
			//买卖标识及勾选框
			ImageView imgBuySell;
			CheckBox checkBox;
			//快捷菜单
			LinearLayout llFestMenu;
			LinearLayout llFestBuy,llFestSell,llFestHq;
		}
	}

	//清空所有数据，初始化界面
	public void clear(){
		// hasMoreData is reset to true and mTotalCount to unknown, so scroll paging can request
		// pages again until the caller says otherwise.
		mDataColorList.clear();
		mDataList.clear();
		mDataCheckInfoList.clear();
		mTotalCount = -1;
		mMyAdapter.notifyDataSetChanged();
		mDataDetailList.clear();
		hasMoreData = true;
	}

	/**
	 * 调用该方法，表头及字段就确定了
	 *
	 * @param headers 表头
	 * @param fields  数据内容
	 * @param sortStyle 排序的样式
	 */
	public void setHeadersAndFields(String[] headers,String[] fields, int sortStyle){
		// Fields are stored before the style check, so for an unrecognised style they are kept as
		// given and not padded.
		this.mFields = fields;
		this.mSortStyle = sortStyle;
		if (mSortStyle == SORT_STYLE_1){
			//缺省设置备用
			if (headers == null || headers.length == 0){
				headers = new String[]{"","","","","","","",""};
			}
			// Padding example for style 1: headers {"Name","Code","Qty"} become
			// {"Name","Code","Qty","","","","",""}, and the header cells read "Name/Code", "Qty",
			// "" and "".
			if (headers.length < 8){
				String[] tempList = headers.clone();
				headers = new String[8];
				for (int i = 0; i < 8; i++){
					if (tempList.length > i){
						headers[i] = tempList[i];
					}else{
						headers[i] = "";
					}
				}
			}

			//设置行
			mTvHeader1.setText(getShowSingleHeader(headers[0],headers[1]));
			mTvHeader2.setText(getShowSingleHeader(headers[2],headers[3]));
			mTvHeader3.setText(getShowSingleHeader(headers[4],headers[5]));
			mTvHeader4.setText(getShowSingleHeader(headers[6],headers[7]));

			//给了字段后置默认值
			if (mFields == null || mFields.length == 0){
				mFields = new String[8];
				for (int i = 0; i < 8; i++){
					mFields[i] = "0";
				}
			}
			if (mFields.length < 8){
				String[] tempList = mFields.clone();
				mFields = new String[8];
				for (int i = 0; i < 8; i++){
					if (tempList.length > i){
						mFields[i] = tempList[i];
					}else{
						mFields[i] = "0";
					}
				}
			}
		}else if (sortStyle == SORT_STYLE_2){
			//缺省设置备用
			if (headers == null || headers.length == 0){
				headers = new String[]{"","","","",""};
			}
			if (headers.length < 5){
				String[] tempList = headers.clone();
				headers = new String[5];
				for (int i = 0; i < 5; i++){
					if (tempList.length > i){
						headers[i] = tempList[i];
					}else{
						headers[i] = "";
					}
				}
			}

			//设置行
			mTvHeader1.setText(getShowSingleHeader(headers[0],headers[1]));
			mTvHeader2.setText(Functions.nonNull(headers[2]));
			mTvHeader3.setText(Functions.nonNull(headers[3]));
			mTvHeader4.setText(Functions.nonNull(headers[4]));

			//给了字段后置默认值
			if (mFields == null || mFields.length == 0){
				mFields = new String[5];
				for (int i = 0; i < 5; i++){
					mFields[i] = "0";
				}
			}
			if (mFields.length < 5){
				String[] tempList = mFields.clone();
				mFields = new String[5];
				for (int i = 0; i < 5; i++){
					if (tempList.length > i){
						mFields[i] = tempList[i];
					}else{
						mFields[i] = "0";
					}
				}
			}
		}
	}

	/**
	 * 表头为两个时（如 成本/市价），将两个放一起，格式变成 成本/市价
	 */
	private String getShowSingleHeader(String str1,String str2){
		// Examples: ("Cost","Price") gives "Cost/Price", (null,"Price") gives "Price", and ("","")
		// gives "".
		if ((str1 == null || str1.length() == 0) && (str2 == null || str2.length() == 0)){
			return "";
		}
		if ((str1 == null || str1.length() == 0)){
			return str2;
		}
		if ((str2 == null || str2.length() == 0)){
			return str1;
		}
		return str1 + "/" + str2;
	}

	/**
	 * 加载本地查询后的数据，此时就形成了完整的数据信息
	 *
	 * @param result 查询到的数据信息
	 * @param beginId 请求的下标
	 */
	public void setData(QueryResult2 result, int beginId){
		// Removing the footer first means the loading footer disappears as soon as a page arrives;
		// the caller adds it back with addFooterView when it needs it.
		removeFooterView();
		int fieldLength = 0;//数据分别有多少个显示的字段长度
		if (mSortStyle == SORT_STYLE_1){
			fieldLength = 8;
		}else if (mSortStyle == SORT_STYLE_2){
			fieldLength = 5;
		}
		// Returning here leaves mBeginId and all lists untouched when the style is not 1 or 2.
		if (fieldLength == 0){
			return;
		}
		mBeginId = beginId;
		int rowLength = result.getRowCount();
		for (int i = 0; i < rowLength; i++){
			String[] rowDatas = new String[fieldLength];

			//获取行数据颜色
			int color = handleColors(result,i);

			//处理数据部分
			//取值赋值
			for (int j = 0; j < fieldLength; j++){
				// Each cell is looked up by its field key, made non-null, then formatted by
				// TradeHelper according to that key.
				rowDatas[j] = result.getString(i,mFields[j]);
				rowDatas[j] = Functions.nonNull(rowDatas[j]);
				//按字段规则格式化显示
				rowDatas[j] = TradeHelper.formatFieldValue(mFields[j],rowDatas[j]);
			}
			//按起始下标追加或覆盖行数据
			if (mDataList.size() == i + beginId){
				mDataList.add(rowDatas);
				mDataColorList.add(color);
				mDataCheckInfoList.add(false);
			}else if (mDataList.size() >= i + beginId){
				mDataList.set(i + beginId,rowDatas);
				mDataCheckInfoList.set(i + beginId,false);
				mDataColorList.set(i + beginId,color);
			}
		}
		mMyAdapter.notifyDataSetChanged();

		// Raw rows go to the same indices as the display rows. They are skipped when the detail
		// list is shorter than mBeginId, which would leave a gap.
		List<Hashtable<String,String>> listDetails = Arrays.asList(result.getRows());
		if (listDetails == null || mDataDetailList.size() < mBeginId){
			return;
		}
		for (int i = 0; i < listDetails.size(); i ++){
			if (mBeginId + i < mDataDetailList.size()){
				mDataDetailList.set(mBeginId + i,listDetails.get(i));
			}else{
				mDataDetailList.add(listDetails.get(i));
			}
		}
	}

	/**
	 * 获取列表中的数据条数
	 * @return 数据条数
	 */
	public int getDataLength(){
		return mDataList.size();
	}

	/**
	 * 获取所有选中的条目中的数据信息
	 *
	 * @return 已经选中的条目数据
	 */
	public ArrayList<Hashtable<String,String>> getChoosenItemList(){
		// Returns null, not an empty list, when there are no rows or the text and check lists
		// differ in size, so callers must handle null.
		if (mDataList == null || mDataList.size() == 0 || mDataCheckInfoList == null || mDataCheckInfoList.size() == 0 || mDataList.size() != mDataCheckInfoList.size()){
			return null;
		}
		ArrayList<Hashtable<String,String>> tmpTidList = new ArrayList<Hashtable<String, String>>();
		for (int i = 0; i < mDataDetailList.size(); i++){
			if (mDataCheckInfoList.get(i)){
				tmpTidList.add(mDataDetailList.get(i));
			}
		}
		return tmpTidList;
	}

	/**
	 * 设置数据总条数，没有数据时显示空提示
	 * @param totalCount 数据总条数
	 */
	public void setTotalCount(int totalCount){
		// Besides the empty image, this value controls scroll paging: a positive total enables
		// index-based paging, and zero or below shows the empty image.
		mTotalCount = totalCount;
		if (mTotalCount <= 0){
			mImgNothing.setVisibility(VISIBLE);
		}else{
			mImgNothing.setVisibility(GONE);
		}
	}

	//设置是否还有更多数据，没有更多数据且列表为空时显示空提示
	public void setHasMoreDataFlag(boolean hasMoreDataFlag){
		// The empty image appears only when no more data is expected and no rows are loaded.
		hasMoreData = hasMoreDataFlag;
		if (!hasMoreData && mDataList.size() == 0){
			mImgNothing.setVisibility(VISIBLE);
		}else{
			mImgNothing.setVisibility(GONE);
		}
	}

	/**
	 * 设置当前界面是否显示买卖标识
	 *
	 * @param showBuySellFlag 决定显示标识的控制变量
	 */
	public void setShowBuySellFlag(boolean showBuySellFlag){
		// INVISIBLE keeps the header icon's space, so the header stays aligned with the row icons.
		// Passing false does not show it again.
		mShowBuySellFlag = showBuySellFlag;
		if (mShowBuySellFlag){
			//隐藏表头的买卖标识
			mImgHeaderBuyOrSell.setVisibility(INVISIBLE);
		}
	}

	/**
	 * 设置当前界面是否需要多项单选
	 *
	 * @param flag 是否需要多项单选
	 * @param onItemCheckChangeListener 当条目选中条件改变时通知外界
	 */
	public void setNeedChooseListItemFlag(boolean flag, OnListItemCheckChangeListener onItemCheckChangeListener){
		// The header checkbox is made INVISIBLE only when the flag is true. The listener is stored
		// either way and receives all-selected changes from MyCheckedChangeListener.
		mNeedChooseListItemFlag = flag;
		if (mNeedChooseListItemFlag){
			mCheckbox.setVisibility(INVISIBLE);
		}
		mOnListItemCheckChangeListener = onItemCheckChangeListener;
	}

	public void setShowFestMenuFlag(boolean showFestMenuFlag){
		mShowFestMenuFlag = showFestMenuFlag;
	}

	public void setOnListViewFestMenuClickListener(OnListViewFestMenuClickListener onListViewFestMenuClickListener){
		mOnListViewFestMenuClickListener = onListViewFestMenuClickListener;
	}

	/**
	 * 设置是否持仓列表
	 *
	 * @param isHoldingStockFlag 是否持仓列表，false表示不是，true表示是
	 */
	public void setHoldingStockListFlag(boolean isHoldingStockFlag){
		// Read by handleColors when setData runs, so it must be set before rows are loaded;
		// colours already stored do not change.
		mIsHoldingStockListFlag = isHoldingStockFlag;
	}

	public void setOnListViewClickAndScrollEndListener(OnListViewClickAndScrollEndListener onListViewClickAndScrollEndListener){
		this.mOnListViewClickAndScrollEndListener = onListViewClickAndScrollEndListener;
	}

	//如果显示footView时要调该方法
	public void addFooterView() {
		// Adds the shared footer instance; removeFooterView and setData take the same instance off
		// again.
		if (mListView != null && mMyAdapter != null){
			mListView.addFooterView(mMyAdapter.getFooterView());
		}
	}

	//如果要隐藏footview时，需要调该方法
	public void removeFooterView() {
		if (mListView != null && mMyAdapter != null){
			mListView.removeFooterView(mMyAdapter.getFooterView());
		}
	}

	//给行内容的某行列表颜色控制
	private int handleColors(QueryResult2 result,int index){
		// Black is the default, so a missing field or an unmatched value leaves the row black, and
		// getView then hides the buy/sell icon.
		int color = Color.BLACK;
		if (mIsHoldingStockListFlag){//如果显示的是持仓股票列表
			// Example: "12.5" parses above zero and gives red, "-3" gives bule_color, and "0"
			// stays black.
			String income = result.getString(index,"1064");
			if (income != null && Functions.parseDouble(income) > 0){
				color = Color.RED;
			}else if (income != null && Functions.parseDouble(income) < 0){
				color = getResources().getColor(R.color.bule_color);
			}
		}else{
			String tranDir = result.getString(index,"1026");
			if (tranDir == null){
				return color;
			}
			// The direction text goes to TradeHelper: a buy direction gives red and a sell
			// direction gives bule_color. These are the two colours getView maps to the buy and
			// sell icons.
			if (TradeHelper.isBuyDirection(tranDir)){
				color = Color.RED;
			}else if (TradeHelper.isSellDirection(tranDir)){
				color = getResources().getColor(R.color.bule_color);
			}
		}
		return color;
	}

	//选中一页有数据的全部item，适用于列表有全选按钮的情况，如撤单界面
	public void chooseAll(){
		// Runs only in check mode and sets every entry in the check list, including rows loaded
		// from earlier pages.
		if (mNeedChooseListItemFlag){
			for (int i = 0; i < mDataCheckInfoList.size(); i++){
				mDataCheckInfoList.set(i,true);
			}
			if (mMyAdapter != null){
				mMyAdapter.notifyDataSetChanged();
			}
		}
	}

	//清空所有的选择条目，适用于列表有全选按钮的情况，如撤单界面
	public void clearChoice(){
		if (mNeedChooseListItemFlag){
			for (int i = 0; i < mDataCheckInfoList.size(); i++){
				mDataCheckInfoList.set(i,false);
			}
			if (mMyAdapter != null){
				mMyAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * One instance per row view, shared by the content area and the three quick-menu buttons.
	 * getView updates its position each time the row is bound.
	 */
	class MyClickListener implements View.OnClickListener{
		int position;
		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			switch (view.getId()) {
				case R.id.ll_festbuy://快捷买入
					if (mOnListViewFestMenuClickListener != null){
						mOnListViewFestMenuClickListener.onListViewFestMenuBuyClickListener(position);
					}
					break;
				case R.id.ll_festsell://快捷卖出
					if (mOnListViewFestMenuClickListener != null){
						mOnListViewFestMenuClickListener.onListViewFestMenuSellClickListener(position);
					}
					break;
				case R.id.ll_festhq://快捷行情
					if (mOnListViewFestMenuClickListener != null){
						mOnListViewFestMenuClickListener.onListViewFestMenuHqClickListener(position);
					}
					break;
				case R.id.ll_content:
					// Content clicks take the first applicable case: check mode toggles the row,
					// otherwise quick-menu mode opens or closes the menu, and otherwise the plain
					// click callback runs.
					if (mNeedChooseListItemFlag){
						//点击list集合某条目，但须控制好点击处CheckBox的checked状态
						if (mDataCheckInfoList != null && mDataCheckInfoList.size() > 0){
							if (mDataCheckInfoList.get(position)){
								mDataCheckInfoList.set(position, false);
							}else{
								mDataCheckInfoList.set(position, true);
							}
						}
						mMyAdapter.notifyDataSetChanged();
					}else if (mShowFestMenuFlag){
						//展开或收起该行的快捷菜单
						if (mFestMenuIndex != position){
							mFestMenuIndex = position;
						}else{
							mFestMenuIndex = UNSELECT_FESTMENU;
						}
					}else{
						if (mOnListViewClickAndScrollEndListener != null){
							mOnListViewClickAndScrollEndListener.onListViewClickListener(position);
						}
					}
					break;
			}
			// Redraws after every click so menu visibility and checkbox states match the updated
			// index and flags.
			mMyAdapter.notifyDataSetChanged();
			//快捷菜单展开在最后一行时，定位到该行使其可见
			if (mFestMenuIndex != UNSELECT_FESTMENU && mFestMenuIndex == mDataList.size() - 1){
				mListView.setSelection(mFestMenuIndex);
			}
			//未展开菜单且点到最后一项时，延迟刷新布局
			if (mFestMenuIndex == UNSELECT_FESTMENU && position == mDataList.size() - 1){
				updateHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
	}

	/**
	 * Runs both on user taps and when getView calls setChecked while binding, so its position must
	 * already be current.
	 */
	class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
			mDataCheckInfoList.set(position, b);
			if (mOnListItemCheckChangeListener != null){
				// Unchecking always reports "not all". Checking scans the whole list; for example,
				// [true,true,false] reports false and [true,true,true] reports true.
				if (!b){
					mOnListItemCheckChangeListener.onListItemCheckChangeListener(false);
				}else{
					for (int i = 0; i < mDataCheckInfoList.size(); i++){
						if (!mDataCheckInfoList.get(i)){
							mOnListItemCheckChangeListener.onListItemCheckChangeListener(false);
							return;
						}
					}
					mOnListItemCheckChangeListener.onListItemCheckChangeListener(true);
				}
			}
		}
	}

	/**
	 * 全选监听事件，有变化需通知外界
	 */
	public interface OnListItemCheckChangeListener{
		void onListItemCheckChangeListener(boolean isChooseAll);
	}

	/**
	 * 点击到快捷操作菜单时的业务分发
	 */
	public interface OnListViewFestMenuClickListener{
		void onListViewFestMenuBuyClickListener(int position);
		void onListViewFestMenuSellClickListener(int position);
		void onListViewFestMenuHqClickListener(int position);
	}

	public interface OnListViewClickAndScrollEndListener{
		void onListViewClickListener(int position);
		void onScrollEndListener();
	}

	/**
	 * A Handler made with the no-argument constructor is bound to the Looper of the thread that
	 * builds the view. The message content is ignored, and any message just redraws mRl.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mRl.invalidate();
		}
	};
}
