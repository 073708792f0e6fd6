/*
 * Fragment for a margin collateral transfer, in or out depending on the "type" argument, entered
 * by security code, quantity and accounts. Typing a full six-character code sends a quote query
 * whose reply fills in the name and preselects matching credit and ordinary accounts. The button
 * checks the inputs, shows a confirmation dialog and then sends the transfer. Both requests go out
 * through sendRequest and return in handleResponse, which tells them apart by comparing against
 * the stored request_hq and request_entrust. Account lists come from the shared
 * TradeHelper.shareholderAccounts and MarginSession.records, so dropdown positions must be mapped
 * back to those arrays.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class MarginColEntrustInGuoshengzq extends DelegateBaseFragment {

	/**
	 * 委托类型
	 */
	public static int COL_IN = 0;
	public static int COL_OUT = 1;
	/**
	 * Set from the "type" argument in initCategory; any value other than COL_IN or COL_OUT leaves
	 * the transfer type empty in sendEntrust.
	 */
	private int type = COL_IN;
	
	private View mRootView;
	
	private LinearLayout mllPtAccount,mllXwNumber;
	
		
	private DropDownEditTextView mSpXyAccount;
	private DropDownEditTextView mSpPtAccount;
	private DropDownEditTextView mSpXwNumber;
	
	private TextView mTvName;
	private TextView mTvAvaCount;
	
	private EditText mEtCode;
	private EditText mEtCount;
	
	private Button mBtn;
	
	
	private String mPrice;
	private String mAccountType;
	/**
	 * Non-null only while the code field holds exactly six characters; the button and both send
	 * methods rely on this.
	 */
	private String mCode;
	private String avacount;

	/**
	 * Kept so handleResponse can tell the two replies apart by identity.
	 */
	RequestPacket request_hq;
	RequestPacket request_entrust;

	@Override
	public void initCategory() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findViews must run before initData and registerListener, since both dereference the
		// views it looks up.
		mRootView = inflater.inflate(R.layout.margin_col_entrust, container, false);
		findViews(mRootView);
		initData();
		registerListener();
		return mRootView;
	}

	@Override
	public void show() {
		super.show();
		// Each time the fragment is shown, the code field is emptied, which through the text
		// watcher also clears the name, quantity and cached values.
		clearAllData();
	}
	
	private void findViews(View root) {

		if (root == null) {
			return;
		}
		mllPtAccount = (LinearLayout) root.findViewById(R.id.ll_ptaccount);
		mllXwNumber = (LinearLayout) root.findViewById(R.id.ll_xiwei);
		
		
		
		mSpPtAccount = (DropDownEditTextView) root.findViewById(R.id.sp_ptgd);
		mSpXyAccount = (DropDownEditTextView) root.findViewById(R.id.sp_xygd);
		mSpXwNumber = (DropDownEditTextView) root.findViewById(R.id.sp_xwh);


		mEtCode = (EditText) root.findViewById(R.id.et_code);
		mTvName = (TextView) root.findViewById(R.id.tv_name);
		mEtCount = (EditText) root.findViewById(R.id.et_count);
		mTvAvaCount = (TextView) root.findViewById(R.id.tv_ava_count);
		
		mBtn = (Button) root.findViewById(R.id.btn);

	}

	private void initData() {
		
		mSpXyAccount.setEditable(false);
		ArrayList<String> accountList = new ArrayList<String>();
		if(TradeHelper.shareholderAccounts != null){
			for(int i=0 ; i<TradeHelper.shareholderAccounts.length; i++){
				// Entries are added in shareholderAccounts order, so the selected position is
				// later used directly as an index into that array in sendEntrust.
				accountList.add(TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[i][0]) + " " +TradeHelper.shareholderAccounts[i][1]);
			}
		}
		mSpXyAccount.setDropDownListData(accountList,0,true);
		mllXwNumber.setVisibility(View.GONE);
		if(MarginSession.records != null){
			ArrayList<String> dataList = new ArrayList<String>();
			int len = MarginSession.records.size();
			String quantity = "";
			String price = "";
			for(int i = 0 ; i<len ;i++){
				MarginSession.MarginRecord item = MarginSession.records.get(i);
				quantity = (item.quantity!=null)?item.quantity:"";
				price = (item.price!=null)?item.price:"";
				// Records whose price is "17" or "21" are left out, so dropdown positions no
				// longer equal record indices; toRecordIndex and toDropDownPosition convert
				// between the two.
				if (price.equals("17")||price.equals("21")){
					continue;
				}
				dataList.add(TradeHelper.getAccountTypeName(price)+" "+quantity);
			}
			mSpPtAccount.setDropDownListData(dataList,0,true);
		}
		if(!MarginSession.isActivated()){
			mllPtAccount.setVisibility(View.GONE);
		}
		mTvAvaCount.setText("可划转-股");
		mTvAvaCount.setVisibility(View.INVISIBLE);
	}

	private void registerListener(){
		mEtCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any length other than six clears the derived fields, so mCode never holds a
				// partial code.
				if(s.length() == 6) {
					mCode = s.toString();
					sendHq();
				} else {
					clearDataWithoutCode();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// mCode is null but text exists only when fewer or more than six characters were
				// typed, so this case reports an incomplete code before the generic missing-field
				// message.
				if(mCode == null && mEtCode.getText().toString().length() > 0){
					showShortToast("  请输入完整的6位证券代码。");
				}else if(mCode == null || mEtCount.getText().toString().equals("")){
					showShortToast("  证券代码、划转数量都必须填写。");
				}else if(mEtCount.getText().toString().contains(".")){
					showShortToast(" 划转数量必须为100的整数倍。 ");
				}else{
					// The warning appears only when avacount is non-empty and the entered count is
					// larger, for example 500 against 300; otherwise the dialog carries no extra
					// text.
					String msg = (avacount!=null && !avacount.equals(""))?( Integer.parseInt(mEtCount.getText().toString())>Integer.parseInt(avacount)&&Integer.parseInt(mEtCount.getText().toString())>Integer.parseInt(avacount)?"划转数量大于最大可划转数量，划转可能不成功。":""):"";
					String title = (type == COL_IN)?"担保品转入":"担保品转出";
					// The ordinary account row is shown only when MarginSession is activated,
					// matching the visibility of mllPtAccount set in initData.
					String[][] content = MarginSession.isActivated()?
							new String[][]{
							{"信用账号",mSpXyAccount.getCurrentItem()},
							{"普通账号",mSpPtAccount.getCurrentItem()},
							{"证券代码",mCode},
							{"委托数量",mEtCount.getText().toString()}
							}:
							new String[][]{
							{"信用账号",mSpXyAccount.getCurrentItem()},
							{"证券代码",mCode},
							{"委托数量",mEtCount.getText().toString()}
							};
							
					BaseDialog dialog = new BaseDialog();
					dialog.setTitle(title);
					dialog.setTableContent(content);
					dialog.setContent(msg);
					dialog.setWarnFlag(true);
					dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
						
						@Override
						public void onListener() {
							sendEntrust();
							// Clearing the code runs the text watcher, which resets quantity and
							// cached values after sending.
							mEtCode.setText("");
						}
					});
					dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
						
						@Override
						public void onListener() {
						}
					});
					dialog.show(getActivity());
				}
			}
		});
	}
	
	/**
	 * Clears the quantity field, not the code field, so calling this from the watcher does not
	 * trigger it again.
	 */
	private void clearDataWithoutCode() {
		mTvName.setText("");
		mEtCount.setText("");
		mTvAvaCount.setText("可划转-股");
		mAccountType = "3";
		mCode = null;
		avacount = null;
		mPrice = null;
	}

	public void clearAllData() {
		// Guards calls made before onCreateView has inflated the views.
		if(mRootView == null)
			return;
		mEtCode.setText("");
	}

	private void sendHq() {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		if(mCode != null && mCode.length()>=6){
			QueryResult2 queryResult2 = TradeHelper.createRequest("11102").put("1003", "0")
					.put("1036", mCode);
			DelegatePacket out = new DelegatePacket(queryResult2.build());
			request_hq = new RequestPacket(new DelegatePacket[]{out});

			registRequestListener(request_hq);
			sendRequest(request_hq, true);
		}
	}
	
	private void sendEntrust(){
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		// The credit account selection indexes shareholderAccounts directly, so the array must be
		// non-empty.
		if(mCode != null && mCode.length()>=6 && TradeHelper.shareholderAccounts != null && TradeHelper.shareholderAccounts.length != 0){
			String tranType = "";// 担保证券转入或转出
			if (type == COL_IN) {
				tranType = "1";
			} else if (type == COL_OUT) {
				tranType = "2";
			}
			
			String serial = "";
			String id = "";
			if(MarginSession.records != null){

				// Maps the dropdown position to a record index because hidden records were skipped
				// when the list was built; with no match, serial and id stay empty.
				int index = toRecordIndex(mSpPtAccount.getSelectedItemPosition());
				if (index >= 0) {
					serial = MarginSession.records.get(index).quantity;
					id = MarginSession.records.get(index).type;
				}
			}
			
			QueryResult2 queryResult = TradeHelper.createRequest("12150")
					.put("1026", tranType)
					.put("1019", TradeHelper.shareholderAccounts[mSpXyAccount.getSelectedItemPosition()][1])
					.put("1021", TradeHelper.shareholderAccounts[mSpXyAccount.getSelectedItemPosition()][0])
					.put("1003","")
					.put("1036",mCode)
					.put("1040",mEtCount.getText().toString())
					.put("1661", serial)
					.put("1715", id);
			DelegatePacket out = new DelegatePacket(queryResult.build());
			request_entrust = new RequestPacket(new DelegatePacket[]{out});

			registRequestListener(request_entrust);
			sendRequest(request_entrust, true);
		}
	}
	
	@Override
	public void handleResponse(Request2 request, Response2 response) {

		super.handleResponse(request, response);

		DelegatePacket aHead = ((ResponsePacket2) response).getDelegatePacket();
		// Stops here when the connection check fails, so neither reply is parsed.
		if (!DelegatePacket.checkConnected(aHead, getActivity())) {
			return;
		}
		if (request == request_hq) {
			QueryResult2 queryResult2 = QueryResult2.parse(aHead.getBody());
			if(!queryResult2.isSuccess()){
				Toast mt = Toast.makeText(getActivity(), queryResult2.getMessage(),
						Toast.LENGTH_SHORT);
				mt.setGravity(Gravity.CENTER, 0, 0);
				mt.show();
				return;
			}
			if (queryResult2.getRowCount() > 0) {
				mAccountType = queryResult2.getString(0, "1021");
				String name = queryResult2.getString(0, "1037");
				mTvName.setText(name == null ? "" : name);
				// The price is formatted to two decimals and then normalized.
				mPrice = TradeHelper.normalizePrice(TradeHelper.formatDecimal(queryResult2.getString(
						0, "1181"), 2));
				if(TradeHelper.shareholderAccounts != null){
					// Scanning from the end, the first matching account with state "1" is chosen
					// and stops the loop; otherwise each match overwrites the selection, so the
					// lowest-index match wins. Matches at 1 and 3 with no state "1" end on 1.
					for(int i=TradeHelper.shareholderAccounts.length-1;i >= 0  ;i--){
						if(TradeHelper.shareholderAccounts[i][0].equals(mAccountType)){
							String state = TradeHelper.shareholderAccounts[i][2];
							if(state != null && state.equals("1")){
								mSpXyAccount.setDropDownListData(mSpXyAccount.getDataList(),i,true);
								break;
							}else{
								mSpXyAccount.setDropDownListData(mSpXyAccount.getDataList(),i,true);
							}
						}
					}
				}
				if(MarginSession.records != null){
					for(int i=MarginSession.records.size()-1;i >= 0 ; i--){
						MarginSession.MarginRecord item = MarginSession.records.get(i);
						// Hidden records are skipped because they have no dropdown entry; the
						// record index is converted before selecting.
						if(item.price != null && item.price.equals(mAccountType) && !isHiddenRecord(item)){
							if(item.amount != null && item.amount.equals("1")){
								mSpPtAccount.setDropDownListData(mSpPtAccount.getDataList(),toDropDownPosition(i),true);
								break;
							}else{
								mSpPtAccount.setDropDownListData(mSpPtAccount.getDataList(),toDropDownPosition(i),true);
							}
						}
					}
				}
			}
		} else if (request == request_entrust){
			QueryResult2 queryResult = QueryResult2.parse(aHead.getBody());
			if(!queryResult.isSuccess()){
				promptTrade(queryResult.getMessage());
				return;
			}
			if (queryResult.getRowCount() > 0) {
				promptTrade("划转成功，委托编号："+queryResult.getString(0, "1042"));
			}
		}
	}
	private boolean isHiddenRecord(MarginSession.MarginRecord item) {
		return "17".equals(item.price) || "21".equals(item.price);
	}

	/**
	 * Counts the visible records before recordIndex. For prices ["1","17","2"], index 2 gives
	 * position 1.
	 */
	private int toDropDownPosition(int recordIndex) {
		int pos = 0;
		for (int i = 0; i < recordIndex; i++) {
			if (!isHiddenRecord(MarginSession.records.get(i))) {
				pos++;
			}
		}
		return pos;
	}

	private int toRecordIndex(int position) {
		for (int i = 0; i < MarginSession.records.size(); i++) {
			// Because of short-circuit evaluation, position is decremented only for visible
			// records. For prices ["1","17","2"] and position 1, index 0 decrements to 0, index 1
			// is skipped, and index 2 is returned; -1 means no match.
			if (!isHiddenRecord(MarginSession.records.get(i)) && position-- == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Unlike initData, no records are skipped here, so positions in both dropdowns line up with
	 * record indices; the second list holds each record's type value.
	 */
	private void setPutong(){
		if(MarginSession.records != null){
			ArrayList<String> dataList = new ArrayList<String>();
			ArrayList<String> dataList2 = new ArrayList<String>();
			int len = MarginSession.records.size();
			String quantity = "";
			String price = "";
			for(int i = 0 ; i<len ;i++){
				MarginSession.MarginRecord item = MarginSession.records.get(i);
				quantity = (item.quantity!=null)?item.quantity:"";
				price = (item.price!=null)?item.price:"";
				dataList.add(TradeHelper.getAccountTypeName(price)+" "+quantity);
				dataList2.add((item.type!=null)?item.type:"");
			}
			mSpPtAccount.setDropDownListData(dataList,0,true);
			mSpXwNumber.setDropDownListData(dataList2,0,true);
		}
	}
	

}
