/*
 * Runs a screen for submitting, cancelling or querying declarations against a 5-character stock
 * code under a chosen shareholder account. init wires the views, fills the spinners and then
 * attaches listeners; typing a full code (or picking one in BehaviorInfo) sends a lookup request
 * whose reply fills the name and picks an account. The confirm button validates the form, shows a
 * summary dialog and only on confirmation sends the declaration request. Both outgoing requests
 * are kept in fields so handleResponse can tell the replies apart by identity, and the selected
 * positions of the three spinners index the parallel arrays below.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.LinkedList;
import java.util.List;

public class BehaviorDeclare extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{
	private Spinner mAccountSpinner;
	private EditText mCodeEt;
	private EditText mNameEt;
	private Button searchBt;	//查询按钮
	private LinearLayout declareNumLayout;
	private Spinner bussTypeSpinner;	//业务类型
	private Spinner declareTypeSpinner;	//申报类型
	private EditText behaviorCodeEt;	//公司行为代码
	private EditText declareNumEt;	//申报数量
	private Button okBt;	//确定按钮
	private Button clearBt;	//清除按钮
	
	/**
	 * Read from the "sh_sz_type" extra and left at 0 when the intent has no extras; sendHq
	 * compares it with 1 to pick the market value.
	 */
	private int type;	//沪A港A
	/**
	 * Each row is read as [0] account type, [1] account code and [2] status; row order matches the
	 * entries of mAccountSpinner, so the spinner position indexes this array.
	 */
	private String[][] targetAccounts;
	
	/*
	 * 业务类型说明：
	 * 	H63：公司收购；H64：公开招股；H65：供股行权；H66：红利现金选择权。
	 */
	private String[] bussTypes = new String[]{"H63-公司收购", "H64-公开招股", "H65-供股行权", "H66-红利现金选择权"};
	/**
	 * Parallel to declareTypesCode: the spinner position picks the label here and the code there,
	 * so both arrays must keep the same order and length.
	 */
	private String[] declareTypes = new String[]{"申报", "撤销", "查询"};
	
	/**
	 * bussTypesCode;	//业务类型代码
	 * declareTypesCode;	//申报类型代码
	 */
	private String[] bussTypesCode = {"H63", "H64", "H65", "H66"};
	/**
	 * Code "2" sits at the position of the query label and is the value tested to hide the
	 * quantity field and to leave the quantity out of the request.
	 */
	private String[] declareTypesCode = {"0", "1", "2"};
	
	/**
	 * Last code sent for lookup; set by the TextWatcher, the search button and onActivityResult.
	 */
	private String mCode = "";
	
	/**
	 * Held so handleResponse can match a reply to the request that produced it by reference.
	 */
	private RequestPacket request_12670;
	private RequestPacket request_12772;

	@Override
	public void createTitleObj(Context ctx, DzhHeader.TitleConfig config) {
		String title = getResources().getString (R.string.SH_AND_HK_BEHAVIOR_DECLARE);
		config.style = 40;
		config.title = title;
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader h) {
		this.mTitleView = h;
	}

	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		mTitleView.changeLookFace(colorScheme);
	}

	@Override
	public void onOptionMenuSelect(int item) {
	}

	@Override
	public boolean OnChildClick(View v) {
		// A header child with tag 0 closes the screen; every click returns false.
		int id = ((Integer) v.getTag()).intValue();
		if (id == 0) {
			finish();
		}
		return false;
	}
	
	/**
	 * 初始化资源
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		// Views must be found before initData fills them, and listeners are added last so the
		// initial clearing in initData does not fire the TextWatcher.
		super.init(savedInstanceState);
		setContentView(R.layout.hgt_behaviordeclare_layout);
		findViews();
		initData();
		registerListeners();
	}
	
	private void findViews(){
		mTitleView = (DzhHeader) findViewById(R.id.behaviordeclare_mainmenu_upbar);
		mTitleView.create(this, this);
		
		mAccountSpinner = (Spinner) findViewById(R.id.behavior_sp_account);
		mCodeEt = (EditText) findViewById(R.id.behavior_code);
		mNameEt = (EditText) findViewById(R.id.behavior_codeName);
		searchBt = (Button) findViewById(R.id.behavior_search);
		
		declareNumLayout = (LinearLayout) findViewById(R.id.behavior_declareNumLayout);
		bussTypeSpinner = (Spinner) findViewById(R.id.behavior_bussiness_type);
		declareTypeSpinner = (Spinner) findViewById(R.id.behavior_declare_type);
		behaviorCodeEt = (EditText) findViewById(R.id.behavior_behaviorCode);
		declareNumEt = (EditText) findViewById(R.id.behavior_declareNum);
		okBt = (Button) findViewById(R.id.behavior_ok);
		clearBt = (Button) findViewById(R.id.behavior_clear);
	}
	
	private void initData() {
		
		Bundle data = getIntent().getExtras();
		if(data!=null){
			type = data.getInt("sh_sz_type");
		}
		// May be null when the accounts have not been prepared yet; that case is retried once
		// below.
		targetAccounts = typeWithArr(type);
		
		// Clearing the code here does not trigger a lookup because registerListeners has not run
		// yet.
		clearData();
		clearDataWithoutCode();
		//若账号为空，重新处理账号后再取
		if (targetAccounts == null) {
			GgtTradeMenu.dealShAandHkAccount();
			targetAccounts = typeWithArr(type);
		}
		//下拉列表，账号选择
		if (targetAccounts != null) {
			String[] account =  new String[targetAccounts.length];
			for (int i = 0; i < account.length; i++) {
				// Each entry is the readable type name, a space, then the account code.
				account[i] = TradeHelper.getAccountTypeName(targetAccounts[i][0]) + " " + targetAccounts[i][1];
			}
			ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, account);
			accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mAccountSpinner.setAdapter(accountAdapter);
			mAccountSpinner.setSelection(0);
		} else {
			// With no accounts the spinner is disabled, and confirmEntrust and sendDeclare then
			// stop early.
			mAccountSpinner.setEnabled(false);
		}
		
		
		//业务类型
		ArrayAdapter<String> bussTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bussTypes);
		bussTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bussTypeSpinner.setAdapter(bussTypeAdapter);
		bussTypeSpinner.setSelection(0);
		
		//申报类型
		ArrayAdapter<String> declareTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, declareTypes);
		declareTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		declareTypeSpinner.setAdapter(declareTypeAdapter);
		declareTypeSpinner.setSelection(0);
		declareTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			@SensorsDataInstrumented
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// The quantity row is hidden only for the query type; for any other type it is
				// shown again.
				if(declareTypesCode[position].equals("2")){	//若为查询时
					declareNumLayout.setVisibility(View.GONE);
				}else{
					declareNumLayout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}
	
	/**
	 * 注册监听，并响应
	 */
	private void registerListeners() {
		// Caps the code at 5 characters, so onTextChanged sees a length of 5 only when the code is
		// complete.
		mCodeEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		//注册TextWatcher监听，当输入内容满足规则后，执行查询
		mCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A lookup is sent each time the text reaches exactly 5 characters; any other
				// length, including clearing to empty, wipes the name, behavior code and quantity.
				if (s.length() == 5) {
					mCode = s.toString();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( mCodeEt.getWindowToken(), 0);
					sendHq(false);
				} else {
					//当mCodeEt对应的代码内容不是5位时，清空名称、行为代码和申报数量
					clearDataWithoutCode();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});

		searchBt.setOnClickListener(new Button.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				 // BehaviorInfo gets the typed code and, when accounts exist, the selected
				 // account; its reply is handled in onActivityResult.
				 Intent i = new Intent(BehaviorDeclare.this, com.android.dazhihui.ui.delegate.screen.ggt.BehaviorInfo.class);
	                Bundle bundle = new Bundle();
	                mCode = mCodeEt.getText().toString();
	                bundle.putString("code", mCode);
	                if(targetAccounts!=null && targetAccounts.length>0){
	                	bundle.putString("AccountType", targetAccounts[mAccountSpinner.getSelectedItemPosition()][0]);
	                    bundle.putString("AccountCode", targetAccounts[mAccountSpinner.getSelectedItemPosition()][1]);
	                }
	                i.putExtras(bundle);
	                startActivityForResult(i, 100);
			}
		});
		
		// 点击确定
		okBt.setOnClickListener(new Button.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				confirmEntrust();
			}

		});
		// 点击清除
		clearBt.setOnClickListener(new Button.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				clearData();
			}
		});
	}
	
	/**
	 * 发送证券信息查询请求
	 */
	private void sendHq(Boolean isAuto) {

		String market = "21";
		// Only a null code stops the lookup; any other value, even a short one, is sent as is.
		if (mCode == null)
			return;

		if (type != 1) {

			market = "17";
		}

		QueryResult2 queryResult = TradeHelper.createRequest("12670").put("1036", mCode).put("1021", market).put("2315", "3");

		// The builder is passed with the screen type before build, so any fields that call adds
		// are included in the packet.
		checkSgtData(type, queryResult);

		DelegatePacket dp = new DelegatePacket(queryResult.build());
		request_12670 = new RequestPacket(new DelegatePacket[] { dp });
		registRequestListener(request_12670);
		sendRequest(request_12670);
	}
	
	/**
     * 确认委托
     */
    private void confirmEntrust(){
		// A code shorter than 5 stops here, so the empty-code tests that follow only repeat this
		// check.
		if(mCodeEt.getText().length() < 5){
			showShortToast("请输入5位股票代码。");
    		return;
		}
		// For the query type the quantity is not required; for the other two it is.
		if(declareTypesCode[declareTypeSpinner.getSelectedItemPosition()].equals("2")){	//为查询时
			if(mCodeEt.getText().toString().equals("")
					|| behaviorCodeEt.getText().toString().equals("")){
				showShortToast("请输入股票代码、行为代码。");
	    		return;
			}
		}else{	//非查询时
			if(mCodeEt.getText().toString().equals("")
					|| behaviorCodeEt.getText().toString().equals("")
					|| declareNumEt.getText().toString().equals("")){
				showShortToast("请输入股票代码、行为代码、申报数量。");
	    		return;
			}
		}
		if(targetAccounts==null||targetAccounts.length==0){
			showShortToast("没有股东账号，无法完成委托。");
    		return;
		}else{
			// Each row is a label and value pair shown as a table in the confirmation dialog.
			List<String[]> buyList = new LinkedList<String[]>();
			if(targetAccounts!=null){
				buyList.add(new String[]{"股东账号",targetAccounts[mAccountSpinner.getSelectedItemPosition()][1]});	//股东账号
			}
			buyList.add(new String[]{"证券代码",mCodeEt.getText().toString()});	//证券代码
            buyList.add(new String[]{"证券名称",mNameEt.getText().toString()});	//证券名称
            buyList.add(new String[]{"业务类型",bussTypes[bussTypeSpinner.getSelectedItemPosition()]});	//业务类型
            buyList.add(new String[]{"申报类型",declareTypes[declareTypeSpinner.getSelectedItemPosition()]});	//申报类型
            buyList.add(new String[]{"公司行为代码",behaviorCodeEt.getText().toString()});	//公司行为代码
            if(!declareTypesCode[declareTypeSpinner.getSelectedItemPosition()].equals("2")){	//非查询时
            	buyList.add(new String[]{"申报数量",declareNumEt.getText().toString()});	//申报数量;
            }
            
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("委托确认");
            dialog.setTableContent(buyList);
            dialog.setContent("是否确认申报？");
            dialog.setConfirm("确认", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                	// sendDeclare reads the form fields, so it has to run before clearData;
                	// emptying the code fires the TextWatcher, which also clears the name,
                	// behavior code and quantity.
                	sendDeclare();
                    clearData();
                }
            });
            dialog.setCancel("取消", null);
            dialog.show(this);
		}
    }
    
    /**
     * 清除界面数据
     */
    private void clearData() {
    	// Only the code is cleared directly; the other fields are emptied through the TextWatcher
    	// reacting to the shorter text.
    	mCodeEt.setText("");
    }
    /**
     * 清空名称、行为代码和申报数量
     */
    private void clearDataWithoutCode(){
    	mNameEt.setText("");
    	behaviorCodeEt.setText("");
        declareNumEt.setText("");
    }
	
    /**
	 * 发送交易委托請求
	 */
    private void sendDeclare() {
	// Returns without sending when no account exists, in line with the check in confirmEntrust.
	if (targetAccounts == null||targetAccounts.length == 0) {
			          return;
			 }

			// Stays empty for the query type, so the quantity field is sent as an empty value.
			String rightsNum = "";
			if(!declareTypesCode[declareTypeSpinner.getSelectedItemPosition()].equals("2")){	//非查询时
            	rightsNum = declareNumEt.getText().toString();
            }

			String stockCode = mCodeEt.getText().toString();

			// Account type and code come from the selected row of targetAccounts; the business and
			// declare codes come from the parallel code arrays at the spinners' positions.
			QueryResult2 queryResult = TradeHelper.createRequest("12772").put("1021", targetAccounts[mAccountSpinner.getSelectedItemPosition()][0])
					.put("1019", targetAccounts[mAccountSpinner.getSelectedItemPosition()][1])
					.put("1036", stockCode).put("6034", behaviorCodeEt.getText().toString())
					.put("1738", bussTypesCode[bussTypeSpinner.getSelectedItemPosition()])
					.put("6035", declareTypesCode[declareTypeSpinner.getSelectedItemPosition()])
					.put("6036", rightsNum)
					.put("2315", "3");
			DelegatePacket dp = new DelegatePacket(queryResult.build());
			request_12772 = new RequestPacket(new DelegatePacket[] { dp });
			registRequestListener(request_12772);
			sendRequest(request_12772);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == 100)
		{
			// The code comes from the returned extras and a lookup is sent for it before it is
			// shown in the field.
			mCode = data.getExtras().getString("code");
			sendHq(false);
			mCodeEt.setText(mCode);

			// The behavior code is set after the code text, so if the TextWatcher clears fields
			// for a code that is not 5 characters long, it cannot wipe this value.
			behaviorCodeEt.setText(data.getExtras().getString("behaviorCode"));
			
			String bussType = data.getExtras().getString("bussType");
			int bussTypePosition = -1;
			// The loop keeps the last match; for example "H65" gives position 2, and a value not
			// in bussTypesCode leaves the spinner unchanged.
			for	(int i = 0; i< bussTypesCode.length; i++){
				if(bussTypesCode[i].equals(bussType)){
					bussTypePosition = i;
				}
			}
			if(bussTypePosition != -1){
				bussTypeSpinner.setSelection(bussTypePosition);
			}
		}
	}
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse (request, response);

		DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();

		// Returns with nothing updated when checkConnected reports a failure.
		if (!DelegatePacket.checkConnected(dp, this)) {
			return;
		}
		if(request == request_12670){
			QueryResult2 qr = QueryResult2.parse (dp.getBody());
			if (!qr.isSuccess()) {
				return;
			}
			// The first loop moves the selection over every row with this account type and stops
			// at the first one whose status is "1". If none has that status, the second loop
			// resets the selection to the first matching row. For types [A, A] with statuses [0,
			// 0], the first loop ends on row 1 and the second selects row 0. A type that matches
			// no row leaves the selection unchanged.
			String accountType = qr.getString(0,"1021");
			boolean checkAccountFlag = true;
			if(accountType!=null && targetAccounts!=null){
				for(int i = 0,len = targetAccounts.length;i<len;i++){
					if(targetAccounts[i][0].equals(accountType)){
						String status = targetAccounts[i][2];
						if(status!=null && status.equals("1")){
							mAccountSpinner.setSelection(i);
							checkAccountFlag = false;
							break;
						}else{
							mAccountSpinner.setSelection(i);
						}
					}
				}
				if(checkAccountFlag){
					for(int i = 0,len = targetAccounts.length;i<len;i++){
						if(targetAccounts[i][0].equals(accountType)){
							mAccountSpinner.setSelection(i);
							break;
						}
					}
				}
			}
			// The name is filled from the reply whether or not an account was matched.
			mNameEt.setText(qr.getString(0, "1037"));
		}else if(request == request_12772){
			QueryResult2 qr = QueryResult2.parse (dp.getBody());
			if (!qr.isSuccess()) {
				// On failure the server's message is shown and the form is kept so the user can
				// correct it.
				promptTrade(qr.getMessage());
				return;
			}else{
				String data = qr.getString(0, "1208");
				if(data!=null) {
					// The form is cleared only when the reply carries this field; without it
					// nothing is shown and the fields are kept.
					promptTrade(data+""); 
					clearData();
				}
			}
		}
	}
	
}
