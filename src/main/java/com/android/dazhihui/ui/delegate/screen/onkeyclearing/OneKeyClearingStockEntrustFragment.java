package com.android.dazhihui.ui.delegate.screen.onkeyclearing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeListView;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeEntrust;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class OneKeyClearingStockEntrustFragment extends DelegateBaseFragment implements View.OnClickListener,
TradeListView.OnListItemCheckChangeListener{
	
	private DropDownEditTextView mDpWay, mDpPirceSh, mDpPriceSz;
	private Button mBtn100Percent, mBtn50Percent, mBtn33Percent, mBtn25Percent, mBtnOneKeyClearing;
	private TradeListView mTradeListView;
	private LinearLayout mLlAllChoose;
	private ImageView mImgAllChoose;
	
	private final int WT_COUNT_TYPE_100PERCENT = 0;
	private final int WT_COUNT_TYPE_50PERCENT = 1;
	private final int WT_COUNT_TYPE_33PERCENT = 2;
	private final int WT_COUNT_TYPE_25PERCENT = 3;
	
	private int mWtCountType;
	
	private View mRootView;
	private final String [] HEADERS = {"名称","市值","盈亏","收益率","持仓","可用","成本","现价"};
	private final String [] FIELDS = {"1037","1065","1064","1320","1060","1061","1062","1181"};
	
	private boolean mIsChooseAll = false;

	private ArrayList<String> mEntrustWayList;
	
	public OneKeyClearingStockEntrustFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.onekeyclearingentrust, container, false);
		findViews();
		initData();
		registerListener();
		sendHoldingStock();
		return mRootView;
	}
	
	private void findViews() {
		mDpWay = (DropDownEditTextView) mRootView.findViewById(R.id.sp_way);
		mDpPirceSh = (DropDownEditTextView) mRootView.findViewById(R.id.sp_price_sh);
		mDpPriceSz = (DropDownEditTextView) mRootView.findViewById(R.id.sp_price_sz);
		mBtn100Percent = (Button) mRootView.findViewById(R.id.btn_100percent);
		mBtn50Percent = (Button) mRootView.findViewById(R.id.btn_50percent);
		mBtn33Percent = (Button) mRootView.findViewById(R.id.btn_33percent);
		mBtn25Percent = (Button) mRootView.findViewById(R.id.btn_25percent);
		mBtnOneKeyClearing = (Button) mRootView.findViewById(R.id.btn_entrust);
		mTradeListView = (TradeListView) mRootView.findViewById(R.id.tradelistview);
		mLlAllChoose = (LinearLayout) mRootView.findViewById(R.id.ll_all_choose);
		mImgAllChoose = (ImageView) mRootView.findViewById(R.id.img_all_choose);
	}
	
	private void initData() {
		mEntrustWayList = new ArrayList<>();
		mEntrustWayList.add("市价委托");
		mDpWay.setDropDownListData(mEntrustWayList, 0, false);
		mDpWay.setEditable(false);
		String[] arr = TradeHelper.getPriceWayNames(0);
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < arr.length; i++) {
			list.add(arr[i]);
		}
		mDpPirceSh.setDropDownListData(list, 0, false);
		mDpPirceSh.setEditable(false);
		
		arr = TradeHelper.getPriceWayNames(1);
		list = new ArrayList<>();
		for (int i = 0; i < arr.length; i++) {
			list.add(arr[i]);
		}
		mDpPriceSz.setDropDownListData(list, 2, false);
		mDpPriceSz.setEditable(false);
		
		mTradeListView.setHeadersAndFields(HEADERS, FIELDS, 1);
		mTradeListView.setNeedChooseListItemFlag(true, this);
	}
	
	private void registerListener(){
		mBtn100Percent.setOnClickListener(this);
		mBtn50Percent.setOnClickListener(this);
		mBtn33Percent.setOnClickListener(this);
		mBtn25Percent.setOnClickListener(this);
		mBtnOneKeyClearing.setOnClickListener(this);
		mLlAllChoose.setOnClickListener(this);
	}
	
	private void setWtCountType() {
		if(mWtCountType == WT_COUNT_TYPE_100PERCENT){
			mBtn100Percent.setTextColor(getResources().getColor(R.color.white_color));
			mBtn100Percent.setBackgroundResource(R.drawable.btn_pos_choosen);
			
			mBtn50Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn50Percent.setBackgroundResource(R.drawable.btn_pos_choose);
			mBtn33Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn33Percent.setBackgroundResource(R.drawable.btn_pos_choose);
			mBtn25Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn25Percent.setBackgroundResource(R.drawable.btn_pos_choose);
		}else if(mWtCountType == WT_COUNT_TYPE_50PERCENT){
			mBtn100Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn100Percent.setBackgroundResource(R.drawable.btn_pos_choose);
			
			mBtn50Percent.setTextColor(getResources().getColor(R.color.white_color));
			mBtn50Percent.setBackgroundResource(R.drawable.btn_pos_choosen);
			
			mBtn33Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn33Percent.setBackgroundResource(R.drawable.btn_pos_choose);
			mBtn25Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn25Percent.setBackgroundResource(R.drawable.btn_pos_choose);
		}else if(mWtCountType == WT_COUNT_TYPE_33PERCENT){
			mBtn100Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn100Percent.setBackgroundResource(R.drawable.btn_pos_choose);
			mBtn50Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn50Percent.setBackgroundResource(R.drawable.btn_pos_choose);
			
			mBtn33Percent.setTextColor(getResources().getColor(R.color.white_color));
			mBtn33Percent.setBackgroundResource(R.drawable.btn_pos_choosen);
			
			mBtn25Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn25Percent.setBackgroundResource(R.drawable.btn_pos_choose);
		}else if(mWtCountType == WT_COUNT_TYPE_25PERCENT){
			mBtn100Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn100Percent.setBackgroundResource(R.drawable.btn_pos_choose);
			mBtn50Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn50Percent.setBackgroundResource(R.drawable.btn_pos_choose);
			mBtn33Percent.setTextColor(getResources().getColor(R.color.color_666666));
			mBtn33Percent.setBackgroundResource(R.drawable.btn_pos_choose);
			
			mBtn25Percent.setTextColor(getResources().getColor(R.color.white_color));
			mBtn25Percent.setBackgroundResource(R.drawable.btn_pos_choosen);
		}
	}
	
	@Override
	public void show() {
		if (!isAdded() || mRootView == null) {
			return;
		}
		refreshScreen();
		sendHoldingStock();
	}
	
	private void refreshScreen() {
		mTradeListView.clear();
		mWtCountType = WT_COUNT_TYPE_100PERCENT;
		setWtCountType();
		mImgAllChoose.setImageResource(R.drawable.checkbox_empty);
		mIsChooseAll = false;
	}
	
	private void showDetailResult(QueryResult2 result,ArrayList<Hashtable<String,String>> choosedItems){
		int c= result.getRowCount();
		if(c <= 0 || choosedItems == null || choosedItems.size() != c){
			return;
		}
		
		String cm = result.getString(0, "1273");
		String output = cm+"\n";
		
		SpannableStringBuilder builder = new SpannableStringBuilder(output);
		cm = output;
		
		for (int i = 0; i < c; i++) {
			String result_num = result.getString(i, "6146");
			String wtbh = result.getString(i, "6147");
			
			if(result_num.equals("0")){
				String need_output = choosedItems.get(i).get("1037") + "("+ choosedItems.get(i).get("1036")+ ")委托失败\n原因：" + wtbh+"\n";
				builder.append(need_output);
				builder.setSpan(new ForegroundColorSpan(0xffff0000), cm.length(), cm.length() + need_output.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				cm = cm + need_output;
				
			}else if(result_num.equals("1")){
				String need_output = choosedItems.get(i).get("1037") + "("
						+ choosedItems.get(i).get("1036")+")委托成功\n"
						+ (Functions.nonNull(wtbh).length() == 0?"":"委托编号："+wtbh+"\n");
				builder.append(need_output);
				builder.setSpan(new ForegroundColorSpan(0xff4691ee), cm.length(), cm.length() + need_output.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				cm = cm + need_output;
			}
		}
		
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("批量卖出结果");
		dialog.setContent(builder);
		dialog.setCancelable(false);
		dialog.setConfirm("确定", null);
		dialog.show(getActivity());
	}
	
	private void confirm(){
		final ArrayList<Hashtable<String,String>> choosedItems = mTradeListView.getChoosenItemList();
		if(choosedItems == null || choosedItems.size() == 0){
			showShortToast("无有效选择！");
			return;
		}
		
		List<String[]> list = new ArrayList<>();
		list.add(new String[]{"股票名称", "委托数量"});
		
		for (int i = 0; i < choosedItems.size(); i++) {
			String stockName = choosedItems.get(i).get("1037");
			String count = choosedItems.get(i).get("1061");
			String need = "";
			if(!TextUtils.isEmpty(count) && Util.getSafeInteger(count) > 100
					&& mWtCountType != WT_COUNT_TYPE_100PERCENT){//数量大于100,并且不是全仓
				if(mWtCountType == WT_COUNT_TYPE_50PERCENT){
					need = ""+Util.getSafeInteger(count)/200*100;
				}else if(mWtCountType == WT_COUNT_TYPE_33PERCENT){
					need = ""+Util.getSafeInteger(count)/300*100;
				}else if(mWtCountType == WT_COUNT_TYPE_25PERCENT){
					need = ""+Util.getSafeInteger(count)/400*100;
				}
			}else{
				need = ""+Util.getSafeInteger(count);
			}
			String[] s = {stockName,need};
			list.add(s);
		}
		
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("委托确认");
		dialog.setTableContent(list);
		dialog.setConfirm("确定", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				sendEntrust(choosedItems);
			}
		});
		dialog.setCancel("取消", null);
		dialog.show(getActivity());
	}

	private QueryResult2 dealHoldingStock(QueryResult2 result) {
		List<Hashtable<String, String>> list_ = Arrays.asList(result.getRows());
		// 必须使用new ArrayList<Hashtable<String, String>>(list_)
		// 因为asList返回的列表不支持remove操作
		ArrayList<Hashtable<String, String>> list = new ArrayList<>(list_);
		if (list.size() > 0) {
			Hashtable<String, String> hs = null;
			String gddm = null;
			String stockCode = null;
			for (int i = list.size() - 1; i >= 0; i--) {
				hs = list.get(i);
				gddm = hs.get("1021");
				stockCode = hs.get("1036");
				if (gddm != null && !gddm.equals("2") && !gddm.equals("3")
						&& !gddm.equals("8")) {
					list.remove(i);
					continue;
				}
				if (!(stockCode.startsWith("60") || stockCode.startsWith("30") || stockCode.startsWith("00"))) {// 移除非深圳 非上海股票
					list.remove(i);
					continue;
				}
			}
			Hashtable[] needArray = new Hashtable[list.size()];
			for (int i = 0; i < list.size(); i++) {
				needArray[i] = list.get(i);
			}
			result.setRows(needArray);
		}
		return result;
	}

	// 查询持仓
	private RequestPacket request_holding = null;

	private void sendHoldingStock() {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 result = null;
		if (TradeHelper.accountType == TradeHelper.TYPE_HK) {
			result = TradeHelper.createRequest("12130");
		} else {
			result = TradeHelper.createRequest("11146");
		}
		result.put("1019", "").put("1036", "").put("1206", "").put("1277", "");
		DelegatePacket dp = new DelegatePacket(result.build());
		request_holding = new RequestPacket(new DelegatePacket[]{dp});
		registRequestListener(request_holding);
		sendRequest(request_holding, true);
	}

	// 批量卖出委托
	private RequestPacket request_entrust = null;

	private void sendEntrust(ArrayList<Hashtable<String,String>> choosedItems) {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		String num = "18422";
		if (TradeHelper.accountType == TradeHelper.TYPE_HK) {
			num = "18424";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("21000");
		buffer.append("=");
		buffer.append("" + choosedItems.size());
		buffer.append("\u0001");
		String[] sh_array = TradeHelper.getPriceWayCodes(0);
		String[] sz_array = TradeHelper.getPriceWayCodes(1);
		String sh_way = sh_array[mDpPirceSh.getSelectedItemPosition()];
		String sz_way = sz_array[mDpPriceSz.getSelectedItemPosition()];
		for (int i = 0; i < choosedItems.size(); i++) {
			buffer.append("21002");
			buffer.append("=");
			buffer.append("" + i);
			buffer.append("\u0001");

			buffer.append("1026");
			buffer.append("=");
			buffer.append("1");
			buffer.append("\u0001");

			String stockHolderCode = choosedItems.get(i).get("1021");
			buffer.append("1021");
			buffer.append("=");
			buffer.append(stockHolderCode);
			buffer.append("\u0001");

			buffer.append("1019");
			buffer.append("=");
			buffer.append(choosedItems.get(i).get("1019"));
			buffer.append("\u0001");

			// 股票代码
			buffer.append("1036");
			buffer.append("=");
			buffer.append(choosedItems.get(i).get("1036"));
			buffer.append("\u0001");

			// 委托方式
			String way = sz_way;
			if (TradeHelper.getMarketType(stockHolderCode) == 0) {
				way = sh_way;
			}
			buffer.append("1213");
			buffer.append("=");
			buffer.append(way);
			buffer.append("\u0001");

			// 委托数量
			String count = choosedItems.get(i).get("1061");
			String need = "";
			if(!TextUtils.isEmpty(count) && Util.getSafeInteger(count) > 100
					&& mWtCountType != WT_COUNT_TYPE_100PERCENT){//数量大于100,并且不是全仓
				if(mWtCountType == WT_COUNT_TYPE_50PERCENT){
					need = ""+Util.getSafeInteger(count)/200*100;
				}else if(mWtCountType == WT_COUNT_TYPE_33PERCENT){
					need = ""+Util.getSafeInteger(count)/300*100;
				}else if(mWtCountType == WT_COUNT_TYPE_25PERCENT){
					need = ""+Util.getSafeInteger(count)/400*100;
				}
			}else{
				need = ""+Util.getSafeInteger(count);
			}
			buffer.append("1040");
			buffer.append("=");
			buffer.append(need);
			buffer.append("\u0001");

			buffer.append("1552");
			buffer.append("=");
			buffer.append(
					TradeHelper.accountType == TradeHelper.TYPE_HK ? "1"
							: "0");
			buffer.append("\u0001");

			buffer.append("21003");
			buffer.append("=");
			buffer.append("" + i);
			buffer.append("\u0001");

		}
		QueryResult2 result = TradeHelper.createRequest(num);
		if (buffer.toString().length() != 0) {
			result.setRawData(buffer.toString());
		}
		DelegatePacket dp = new DelegatePacket(result.build());
		request_entrust = new RequestPacket(new DelegatePacket[]{dp});
		registRequestListener(request_entrust);
		request_entrust.setTag(choosedItems);
		sendRequest(request_entrust, true);
	}
	
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		super.handleResponse(request, response);
		if(!isAdded() || response == null){
			return;
		}
		if(request == request_holding){
			DelegatePacket pack = ((ResponsePacket2)response).getDelegatePacket();
			if (!DelegatePacket.checkConnected(pack, getActivity())) {
				return;
			}
			QueryResult2 result = QueryResult2.parse(pack.getBody());
			if (!result.isSuccess()) {
				Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			
			result = dealHoldingStock(result);
			
			int c = result.getRowCount();
			mTradeListView.setTotalCount(c);
			if (c > 0) {
				List<Hashtable<String, String>> list_ = Arrays.asList(result.getRows());
				Collections.sort(list_, TradeEntrust.VECTOR_COMPARATOR);
				mTradeListView.setData(result, 0);
				refreshDataHolder(result, 0);
			}
		}else if(request_entrust == request){
			DelegatePacket pack = ((ResponsePacket2)response).getDelegatePacket();
			if (!DelegatePacket.checkConnected(pack, getActivity())) {
				return;
			}
			QueryResult2 result = QueryResult2.parse(pack.getBody());
			if (result.getContent() == null) { // 没有返回参数
				return;
			}
			if (!result.isSuccess()) {// 委托失败
				promptTrade(result.getMessage());
			} else {// 委托成功
				String cm = result.getString(0, "1273");
				ArrayList<Hashtable<String, String>> choosed = (ArrayList<Hashtable<String, String>>) request.getTag();
				if(choosed == null || choosed.size() != result.getRowCount()){
					promptTrade(cm);
				}else{//详细显示
					showDetailResult(result, choosed);
				}
			}
			
			refreshScreen();
			sendHoldingStock();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_100percent:
			if(mWtCountType != WT_COUNT_TYPE_100PERCENT){
				mWtCountType = WT_COUNT_TYPE_100PERCENT;
				setWtCountType();
			}
			break;
		case R.id.btn_50percent:
			if(mWtCountType != WT_COUNT_TYPE_50PERCENT){
				mWtCountType = WT_COUNT_TYPE_50PERCENT;
				setWtCountType();
			}
			break;
		case R.id.btn_33percent:
			if(mWtCountType != WT_COUNT_TYPE_33PERCENT){
				mWtCountType = WT_COUNT_TYPE_33PERCENT;
				setWtCountType();
			}
			break;
		case R.id.btn_25percent:
			if(mWtCountType != WT_COUNT_TYPE_25PERCENT){
				mWtCountType = WT_COUNT_TYPE_25PERCENT;
				setWtCountType();
			}
			break;
		case R.id.btn_entrust:
			confirm();
			break;
		case R.id.ll_all_choose:
			if(mIsChooseAll){
				mImgAllChoose.setImageResource(R.drawable.checkbox_empty);
				mTradeListView.clearChoice();
			}else{
				mImgAllChoose.setImageResource(R.drawable.checkbox_ok);
				mTradeListView.chooseAll();
			}
			mIsChooseAll = !mIsChooseAll;
			break;
		}
	}

	@Override
	public void onListItemCheckChangeListener(boolean allChecked) {
		if(allChecked){
			if(!mIsChooseAll){
				mImgAllChoose.setImageResource(R.drawable.checkbox_ok);
				mIsChooseAll = true;
			}
		}else{
			if(mIsChooseAll ){
				mImgAllChoose.setImageResource(R.drawable.checkbox_empty);
				mIsChooseAll = false;
			}
		}
	}
}
