/*
 * Builds the bank-securities transfer screen in code and requests the transfer records when it is
 * created. The confirm button checks the inputs and sends a transfer with a waiting dialog.
 * handleResponse tells the two requests apart by identity against the last packet of each kind. A
 * successful transfer clears the inputs, shows the server message and queries the records again.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 银证转账：银行转证券、证券转银行（功能 11118：1193 方向 1 转入/2 转出，1192 金额，1031 密码），
 * 以及近 30 天的转账记录（功能 11150：1022/1023 起止日期）。
 */
public class TransferMenuNew extends DelegateBaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {

	private RadioGroup mDirection;
	private EditText mAmount;
	private EditText mPassword;
	private ArrayAdapter<String> mRecordAdapter;
	private final List<String> mRecords = new ArrayList<String>();
	/**
	 * Only the latest packet of each kind is kept. Because responses are matched by reference, a
	 * response to an earlier packet of the same kind falls into neither branch.
	 */
	private RequestPacket mTransferRequest;
	private RequestPacket mRecordRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("银证转账");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		DzhHeader header = new DzhHeader(this);
		root.addView(header);
		header.create(this, this);

		mDirection = new RadioGroup(this);
		mDirection.setOrientation(RadioGroup.HORIZONTAL);
		RadioButton in = new RadioButton(this);
		// Generated ids are needed because RadioGroup.check and getCheckedRadioButtonId work by
		// view id.
		in.setId(View.generateViewId());
		in.setText("银行转证券");
		RadioButton out = new RadioButton(this);
		out.setId(View.generateViewId());
		out.setText("证券转银行");
		mDirection.addView(in);
		mDirection.addView(out);
		// Bank to securities is the default direction.
		mDirection.check(in.getId());
		root.addView(mDirection);

		mAmount = new EditText(this);
		mAmount.setHint("转账金额");
		mAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		root.addView(mAmount);

		mPassword = new EditText(this);
		mPassword.setHint("密码");
		mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(mPassword);

		Button confirm = new Button(this);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTransfer();
			}
		});
		root.addView(confirm);

		ListView records = new ListView(this);
		mRecordAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRecords);
		records.setAdapter(mRecordAdapter);
		// Zero height with weight 1 lets the record list fill the space left below the form.
		root.addView(records, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// The first record query is sent when the screen is created.
		sendRecordQuery();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.headerStyle = DzhHeader.LEFT_BACK | DzhHeader.TITLE_STRING;
		// Reuses the title set by setTitle above.
		config.title = getTitle().toString();
		config.childClickListener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
	}

	@Override
	public boolean OnChildClick(View v) {
		// Only the back button finishes the screen; the method returns false in every case.
		if (Integer.valueOf(DzhHeader.LEFT_ID).equals(v.getTag())) {
			finish();
		}
		return false;
	}

	private boolean isTransferIn() {
		// Relies on child 0 being the bank-to-securities button, as added above.
		return mDirection.getCheckedRadioButtonId() == mDirection.getChildAt(0).getId();
	}

	private void sendTransfer() {
		String amount = mAmount.getText().toString().trim();
		// Only emptiness is checked here, and the trimmed text is what gets sent as 1192.
		if (TextUtils.isEmpty(amount)) {
			promptTrade("请输入转账金额。");
			return;
		}
		if (mPassword.getText().length() == 0) {
			promptTrade("请输入密码。");
			return;
		}
		// When not logged in, the confirm press does nothing and shows no message.
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 request = TradeHelper.createRequest("11118")
				.put("1193", isTransferIn() ? "1" : "2")
				.put("1192", amount)
				.put("1031", mPassword.getText().toString());
		mTransferRequest = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(mTransferRequest);
		// The transfer is registered before sending and shows the waiting dialog until it ends.
		sendRequest(mTransferRequest, true);
	}

	private void sendRecordQuery() {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 request = TradeHelper.createRequest("11150")
				.put("1022", TradeHelper.getDate(-30))
				.put("1023", TradeHelper.getCurrentDate());
		mRecordRequest = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(mRecordRequest);
		// The record query runs without a waiting dialog.
		sendRequest(mRecordRequest, false);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// The base handler runs first, so the waiting dialog is already closed before any prompt
		// below.
		super.handleResponse(request, response);
		DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
		if (!DelegatePacket.checkConnected(packet, this)) {
			return;
		}
		QueryResult2 result = QueryResult2.parse(packet.getBody());
		// A failure message is shown for either request, and nothing else is updated.
		if (!result.isSuccess()) {
			promptTrade(result.getMessage());
			return;
		}
		if (request == mTransferRequest) {
			mAmount.setText("");
			mPassword.setText("");
			// The message comes from field 1208 of row 0; when it is empty a default text is
			// shown.
			String tip = result.getString(0, "1208");
			promptTrade(TextUtils.isEmpty(tip) ? "转账申请已提交。" : tip);
			// After a successful transfer the records are queried again so that the new entry
			// shows up.
			sendRecordQuery();
		} else if (request == mRecordRequest) {
			mRecords.clear();
			for (int i = 0; i < result.getRowCount(); i++) {
				// Each line shows the formatted date, then the direction, then the amount. Any
				// 1193 value other than "1" is shown as securities to bank.
				mRecords.add(TradeHelper.formatFieldValue("1022", result.getString(i, "1022")) + "  "
						+ ("1".equals(result.getString(i, "1193")) ? "银行转证券" : "证券转银行") + "  "
						+ TradeHelper.formatCurrency(result.getString(i, "1192")));
			}
			mRecordAdapter.notifyDataSetChanged();
		}
	}
}
