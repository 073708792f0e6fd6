/*
 * Provides one fund order form with three modes chosen by the mark_id argument: 0 purchase, 1
 * redemption, 2 subscription. Typing a six-character code sends query 11102. Its reply selects the
 * matching shareholder account and the name, then queries available cash (11104) in mode 0 or the
 * limit or share (12124 or 11146) in mode 1. Confirming validates the form, shows a summary
 * dialog, then sends order 12342 directly or after an appropriateness check whose callbacks finish
 * the flow. handleResponse matches each reply to the stored request fields by reference.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TianfuFundEntrust extends DelegateBaseFragment implements ApproriatenessManager.ApproriatenessListener{
	

	/**
	 * Each field is replaced on every send, so handleResponse, which compares by identity, only
	 * acts on the reply to the latest request of each kind.
	 */
	private RequestPacket request_11102;    // 代码输入，询价
	private RequestPacket request_12124;  // 限额查询
	private RequestPacket request_12342;    //基金委托提交
	
	private RequestPacket request_11146;    //获取投资者份额
	private RequestPacket request_11104;    //获取可用资金资产查询
	
	/**
	 * Mode from mark_id; it stays 0 (purchase) when there are no arguments.
	 */
	private int mCategory;
	private View mRootView;
	private String mTitleString;
	private TextView mTvName, tvMoneyName,mTvCount;
	private DropDownEditTextView mSpinnerAccount;
	private EditText mEtCode, mEtAvaMoney, mEtCount;
	
	private Button mBtnConfirm;
	
	/**是否需要权限判断**/
	private boolean isShowFe;
	/**
	 * stockCode is an optional code passed in as "codes"; fundType is sent as 1945 with the order.
	 */
	private String stockCode,fundType;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.trade_tianfufund_entrust, container, false);
		findViews();
		// The watcher must be registered before initData, so a code pre-filled there already
		// triggers the name query.
		registerListener();
		initData();
		// Runs after initData has read mCategory; both redemption and subscription get "1".
		if(mCategory == 0){
			fundType = "0";
		}else{
			fundType = "1";
		}
		return mRootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Picks up an interrupted appropriateness check when this page is the manager's current
		// listener and the flow had navigated away.
		if(TradeHelper.isAppropriatenessEnabled() && ApproriatenessManager.getInstance().isCurrentListener(this)
				&& ApproriatenessManager.getInstance().isNavigated()){
			ApproriatenessManager.getInstance().continueFlow();
		}
	}
	
	private void findViews() {
		
		mSpinnerAccount = (DropDownEditTextView) mRootView.findViewById(R.id.spinner_account);
		mSpinnerAccount.setEditable(false);
		
		mEtCode = (EditText) mRootView.findViewById(R.id.et_code);
		mTvName = (TextView) mRootView.findViewById(R.id.tv_name);
		tvMoneyName = (TextView) mRootView.findViewById(R.id.tv_money_name);
		
		mEtAvaMoney = (EditText) mRootView.findViewById(R.id.et_money);
		mTvCount = (TextView) mRootView.findViewById(R.id.tv_count);
		mEtCount = (EditText) mRootView.findViewById(R.id.et_count);
		mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
	}
	
	private void initData() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// getInt returns 0 when mark_id is missing, which selects purchase.
			mCategory = arguments.getInt("mark_id");
			mTitleString = arguments.getString("mark_name");
			stockCode = arguments.getString("codes");
			
		}
		// 设置默认股东账号为第一个
		setSpinnerPosition(0);

		// 传入代码时填充
		if (!TextUtils.isEmpty(stockCode)) {
			// setText fires the TextWatcher, so a six-character code passed in is queried at once.
			mEtCode.setText(stockCode);
		}
		
		if (mCategory == 0) {
			setupPurchase();
		} else if (mCategory == 1) {
			setupRansom();
		}else if (mCategory == 2) {
			setupSubscription();
		}
	}

	private void registerListener() {
		mEtCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Only exactly six characters sends a query; any other length clears name, amount
				// and available value. The appropriateness state is reset on every change so no
				// earlier result carries over to a new code.
				if (s.length() == 6) {// 查询代码名称
					sendQueryPrice();
				} else {
					clearDataWithInputCode();
				}
				ApproriatenessManager.getInstance().reset();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBtnConfirm.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

				// 检查是否存在股东账号，不存在就不允许交易
				if (TradeHelper.shareholderAccounts.length == 0) {
					showShortToast("　　没有匹配的股东账号，无法交易。");
					return;
				}
				// 检查代码是否有效
				if (mEtCode.getText().toString().length() < 6) {
					promptTrade("请输入完整代码");
					return;
				}
				// 检查数量是否有效
				if (mEtCount.getText().toString().equals("") || mEtCount.getText().length() == 0||mEtCount.getText().toString().equals(".")) {
					if (mCategory == 0) {
						promptTrade("请输入申购金额");
					} else if (mCategory == 1) {
						promptTrade("请输入赎回份额");
					}else if (mCategory == 2) {
						promptTrade("请输入认购份额");
					}
					return;
				}
				isConfirm();
			}
		});
	}
	
	private void setupPurchase() {
		//申购
		tvMoneyName.setText("可用资金");
		mTvCount.setText("申购金额");
		mEtCount.setHint("输入金额");
		mBtnConfirm.setText("申购");
		mBtnConfirm.setTextColor(getResources()
				.getColorStateList(R.drawable.wt_fund_button_buy_text_color2));
		mBtnConfirm.setBackgroundResource(R.drawable.wt_button_buy);

	}
	
	private void setupRansom() {
		//赎回
		tvMoneyName.setText("可赎回份额");
		mTvCount.setText("赎回份额");
		mEtCount.setHint("输入份额");
		mBtnConfirm.setText("赎回");
		mBtnConfirm.setTextColor(getResources()
				.getColorStateList(R.drawable.wt_funde_button_sell_text_color2));
		mBtnConfirm.setBackgroundResource(R.drawable.wt_button_sell);

	}
	
	/**
	 * Subscription only relabels; the hint and button styling keep their layout defaults.
	 */
	private void setupSubscription() {
		//认购
		tvMoneyName.setText("可认购份额");
		mTvCount.setText("认购份额");
		mBtnConfirm.setText("认购");
	}

	private void clearDataWithInputCode() {

		mTvName.setText("\t\t\t\t");
		mEtCount.setText("");
		mEtAvaMoney.setText("");
	}

	/**
	 * Clearing the code also fires the TextWatcher, which clears name and amount and resets the
	 * appropriateness state.
	 */
	private void clearData() {

		mEtCode.setText("");
		mEtAvaMoney.setText("");
	}

	private void isConfirm() {

		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(mTitleString);
		dialog.setTableContent(handlerPromptText());
		dialog.setConfirm(getString(R.string.confirm),
				new BaseDialog.ActionListener() {

					@Override
					public void onListener() {
						//赎回不需要
						if (TradeHelper.isAppropriatenessEnabled() && mCategory != 1) {
							ApproriatenessManager.getInstance().startCheck(getActivity(), TianfuFundEntrust.this,
									mEtCode.getText().toString(), //基金代码
									getStockAccount()[0],
									getStockAccount()[1],
									"20",
									mCategory == MoneyFragmentMain.COMMON_MFSG_SCREEN ? "3" : "4",
									"0");
						} else {
							// sendEntrust reads the fields before clearData empties them, so the
							// cleared form does not affect the order sent.
							sendEntrust(null);
							clearData();
						}
					}
				});
		dialog.setCancel(getString(R.string.cancel), null);
		dialog.show(getActivity());
	}

	private List<String[]> handlerPromptText() {

		// Builds the dialog rows: a blank available value shows as "0", mode 2 gets no available
		// row, and the last row uses the current amount label and input.
		String accountCode = mSpinnerAccount.getCurrentItem();
		String codeName = mEtCode.getText().toString();
		String stockName = mTvName.getText().toString();
		String count = mEtAvaMoney.getText().toString();
		if (count == null || count.equals("")) {
			count = "0";
		}
		
		List<String[]> list = new LinkedList<String[]>();
		list.add(new String[] { "股东账号", accountCode });
		list.add(new String[] { "基金代码", codeName });
		list.add(new String[] { "代码名称", stockName });
		if (mCategory == 0) {
			list.add(new String[] { "可用资金", count});
		} else if (mCategory == 1) {
			list.add(new String[] { "可赎回份额", count });
		}
		list.add(new String[] { mTvCount.getText().toString(),  mEtCount.getText().toString()});
		
		return list;
	}
	
	/*
	 * 调用接口的发包函数:发包查询名称等
	 */
	private void sendQueryPrice() {
		// Sent from onTextChanged, when the code has exactly six characters.
		String codes = mEtCode.getText().toString();
		QueryResult2 request = TradeHelper.createRequest("11102");
		request.put("1003", "0").put("1036", codes);
		request_11102 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(request_11102);
		sendRequest(request_11102,true);
	}
	
	/**
	 * 查询限额
	 */
	private void sendQueryLimit() {
		// Called only for redemption after the name reply: 12124 when isShowFe is true, otherwise
		// 11146.
		if (isShowFe) {
			// 发送查询操作权限
			sendQueryOperation();
		} else {
			// 赎回查询可赎回份额
			if (mCategory == MoneyFragmentMain.COMMON_MFSH_SCREEN) {
				sendQueryShare();
			}
		}
	}
	
	/**
	 * 发送查询操作权限
	 */
	private void sendQueryOperation() {

		String[] acc = getStockAccount();
		String codes = mEtCode.getText().toString();
		String opt = "";
		// Each mode maps to its own 1026 value; any other mode sends an empty string.
		if(mCategory == MoneyFragmentMain.COMMON_MFSG_SCREEN){
			opt = "34";		
		}else if (mCategory == MoneyFragmentMain.COMMON_MFSH_SCREEN) {
			opt = "35";
		}else if (mCategory == 2) {
			opt = "41";
		}
		
		QueryResult2 request = TradeHelper.createRequest("12124");
		request.put("1026", opt);
		request.put("1021", acc[0]).put("1019", acc[1]);
		request.put("1036", codes);
		request.put("1041", "");
		request.put("1221", "");
		request.put("1028", "0");
		request.put("1906", "");
		
		request_12124 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(request_12124);
		sendRequest(request_12124,true);
	}
	
	/**
	 * 获取可用资金
	 */
	private void sendQueryCapital() {
		QueryResult2 request = TradeHelper.createRequest("11104");
		request.put("1028", "0");
		request.put("1234", "1");
		request_11104 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(request_11104);
		sendRequest(request_11104,true);
	}
	
	/**
	 * 投资者份额查询
	 */
	private void sendQueryShare() {

		String codes = mEtCode.getText().toString();
		// Nothing is sent for an empty code.
		if (codes == null || codes.length() == 0) {
			return;
		}

		String[] acc = getStockAccount();
		QueryResult2 request = TradeHelper.createRequest("11146");
		request.put("1019", acc[1]).put("1036", codes);
		request.put("1206", "0");
		request.put("1277", "1");
		request_11146 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(request_11146);
		sendRequest(request_11146,true);
	}
	
	/**
	 * 委托提交
	 */
	private void sendEntrust(String macthId) {

		final String[] acc = getStockAccount();
		String codes = mEtCode.getText().toString();
		// 1026 carries the mode number as text, for example "1" for redemption.
		String entrustBs = Functions.nonNull(String.valueOf(mCategory));
		String entrustAmount = mEtCount.getText().toString();
		QueryResult2 request = TradeHelper.createRequest("12342");
		request.put("1906", "1");
		request.put("1026", entrustBs);
		request.put("1021", acc[0]).put("1019", acc[1]);
		request.put("1036", codes);
		request.put("1040", entrustAmount);
		request.put("1945", fundType);
		//适当性匹配后返回码
		if(macthId != null){
			request.put("6225", macthId);
		}
		request_12342 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(request_12342);
		sendRequest(request_12342,true);
	}
	
	private String[] getStockAccount() {
	    // Assumes the spinner position indexes TradeHelper.shareholderAccounts; setSpinnerPosition
	    // builds the list in the same order.
	    int pos = mSpinnerAccount.getSelectedItemPosition();
	    // With no accounts, three empty strings keep indexes [0] and [1] valid for the callers.
	    if (TradeHelper.shareholderAccounts.length == 0) {
	      return new String[]{"", "", ""};
	    } else {
	      return TradeHelper.shareholderAccounts[pos];
	    }
	}

	@Override
	public void handleResponse(Request2 request2, Response2 response) {
		super.handleResponse(request2, response);
		DelegatePacket delegatePacket = ((ResponsePacket2) response).getDelegatePacket();
		// Replies without a delegate packet are ignored.
		if (delegatePacket == null) {
			return;
		}
		QueryResult2 result = QueryResult2.parse(delegatePacket.getBody());
		if (request2 == request_11102) {
			if (result.isSuccess() && result.getRowCount() > 0) {
				String tempAcc = result.getString(0, "1021");
				// Walks backwards; each account whose column 0 matches is selected, and one whose
				// column 2 is "1" also stops the loop. Example: matches at 1 and 3 with none
				// flagged end on 1; if row 3 is flagged, 3 is kept.
				for (int i = TradeHelper.shareholderAccounts.length - 1; i >= 0; i--) {
					if (TradeHelper.shareholderAccounts[i][0].equals(tempAcc)) {
						String bz = TradeHelper.shareholderAccounts[i][2];
						if (bz != null && bz.equals("1")) {
							setSpinnerPosition(i);
							break;
						}
						setSpinnerPosition(i);
					}
				}
				mTvName.setText(result.getString(0, "1037"));
				// Follow-up queries are chained by mode; subscription sends none.
				if (mCategory == 0) {
					sendQueryCapital();
				} else if (mCategory == 1) {
					sendQueryLimit();
				}
			}
		} else if (request2 == request_12124) {
			if (result.isSuccess() && result.getRowCount() > 0) {
				mEtAvaMoney.setText(Functions.nonNull(result.getString(0, "1078")));
			}
		}
		else if (request2 == request_12342) {
			if (result.isSuccess()) {
				// On success the contract number from 1042 is shown; on failure the server
				// message.
				promptTrade("　　委托请求提交成功。合同号为：" + result.getString(0, "1042"), true);
			} else {
				promptTrade(result.getMessage());
			}
		}
		else if (request2 == request_11104) {
			if (result.isSuccess() && result.getRowCount() > 0) {
				// Uses the first row whose 1415 is "1", falling back to row 0.
				int currentPosition = 0;
				for(int i = 0; i < result.getRowCount(); i++) {
					String temp = result.getString(i, "1415");
					if (temp != null && temp.equals("1")) {
						currentPosition = i;
						break;
					}
				}
				mEtAvaMoney.setText(result.getString(currentPosition, "1078"));
			}
		}
		else if (request2 == request_11146) {
			if (result.isSuccess() && result.getRowCount() > 0) {
				mEtAvaMoney.setText(result.getString(0, "1061"));
			}
		}
	}
	
	private void setSpinnerPosition(int pos) {
		// The list is rebuilt from column 1 in shareholderAccounts order, so spinner positions
		// index that array in getStockAccount.
		String[] acc = new String[TradeHelper.shareholderAccounts.length];
		for (int i = 0; i < acc.length; i++) {
			acc[i] = TradeHelper.shareholderAccounts[i][1];
		}
		mSpinnerAccount.setDropDownListData(new ArrayList<String>(Arrays.asList(acc)), pos, true);
	}

	/**
	 * 适当性检查失败
	 */
	@Override
	public void approriatenessFailByError(String msg) {
		if(msg != null){
			promptTrade(msg);
		}
		// The form is cleared after any appropriateness error, even when there is no message.
		clearData();
		
	}

	/**
	 * 网络异常
	 */
	@Override
	public void approriatenessFailByNetwork() {
		// Unlike an error, a network failure leaves the form filled in.
		promptTrade("网络或接口异常，适当性检查中断");
	}

	/**
	 * 委托接口
	 */
	@Override
	public void approriatenessSuccess(String matchId) {
		// The match id from the check is attached to the order before the form is cleared.
		sendEntrust(matchId);
		clearData();
	}

	@Override
	public void approriatenessDismissRequestDialog() {
		// Both dialog callbacks use the fragment's shared loading dialog.
		getLoadingDialog().dismiss();
	}

	@Override
	public void approriatenessShowRequestDialog() {
		getLoadingDialog().show();
	}
}
