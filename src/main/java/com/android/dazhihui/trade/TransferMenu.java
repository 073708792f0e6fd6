/*
 * Bank-securities transfer form. Confirm builds request 11118 on top of the current session
 * fields, wraps it in one TradePack and sends it with request id 2. httpCompleted ignores replies
 * with any other id and reports a missing reply as a network problem. On success it clears both
 * inputs and shows the server's text.
 */
package com.android.dazhihui.trade;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 老版交易菜单的银证转账：银行转证券、证券转银行（功能 11118：1193 方向 1 转入/2 转出，1192 金额，1031 银行密码），
 * 经老版的交易会话发出。
 */
public class TransferMenu extends WindowsManager {
	private RadioGroup direction;
	private EditText amount;
	private EditText password;

	@Override
	public void init() {
		screenId = 3071;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		CustomTitle title = new CustomTitle(this);
		title.setTitle("银证转账");
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density)));
		direction = new RadioGroup(this);
		direction.setOrientation(RadioGroup.HORIZONTAL);
		String[] names = {"银行转证券", "证券转银行"};
		for (int i = 0; i < names.length; i++) {
			RadioButton button = new RadioButton(this);
			// The ids 1 and 2 are the direction codes sent as field 1193, so the order of names
			// fixes which code each direction sends; check(1) makes bank to securities the
			// default.
			button.setId(i + 1);
			button.setText(names[i]);
			direction.addView(button);
		}
		direction.check(1);
		root.addView(direction);
		amount = new EditText(this);
		amount.setHint("转账金额");
		amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		root.addView(amount);
		password = new EditText(this);
		password.setHint("银行密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(password);
		Button confirm = new Button(this);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTransfer();
			}
		});
		root.addView(confirm);
		setContentView(root);
	}

	private void sendTransfer() {
		// Only emptiness is checked; the amount's format and size are left to the server.
		if (amount.getText().length() == 0 || password.getText().length() == 0) {
			showToast("　　转账金额和银行密码都必须填写。");
			return;
		}
		DataHolder dh = TradeHelper.getDataHolder("11118")
				.setString("1193", String.valueOf(direction.getCheckedRadioButtonId()))
				.setString("1192", amount.getText().toString())
				.setString("1031", password.getText().toString());
		TradePack[] packs = {new TradePack(dh.getData())};
		// The trailing 2 is the request id that httpCompleted checks.
		sendRequest(true, new Request(packs, 21000, screenId), 2);
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() != 2) {
			return;
		}
		if (packs == null) {
			// A null pack array means no usable reply, yet the transfer may still have gone
			// through, hence the advice to check records rather than resend.
			showToast("　　网络连接异常，请查询转账记录，检查本次转账是否完成。");
			return;
		}
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (dh.isOK()) {
			// Inputs are cleared only on success, so a failed request can be corrected without
			// retyping; the shown text is field 1208 of the first record.
			amount.setText("");
			password.setText("");
			showToast(dh.getString(0, "1208"));
		} else {
			showToast(dh.getMessage());
		}
	}

	private void showToast(String text) {
		Toast to = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}
}
