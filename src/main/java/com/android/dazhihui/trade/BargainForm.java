/*
 * Shows a date-range form whose start and end fields are prefilled from TradeHelper and then
 * locked. On a button press it checks the two dates and opens BargainTableH with them in a Bundle.
 * init wires the views and the click listener, and showToast reports the two ways the check can
 * fail. The remaining WindowsManager callbacks do nothing here.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.TradeHelper;

public class BargainForm extends WindowsManager {
	private EditText bf_sdate, bf_edate;
	private Button btn;

	public void init() {
		screenId = 3068;
		setContentView(R.layout.bargainform_layout);
		this.bf_sdate = ((EditText) findViewById(R.id.bf_tx1));
		this.bf_edate = ((EditText) findViewById(R.id.bf_tx2));

		this.bf_sdate.setText(TradeHelper.getBeginDate());
		this.bf_edate.setText(TradeHelper.getEndDate());
		// With both fields disabled, the button can only submit the prefilled dates, so the check
		// fails only when TradeHelper returns an empty value or one that is not 8 characters long.
		this.bf_sdate.setEnabled(false);
		this.bf_edate.setEnabled(false);

		this.btn = ((Button) findViewById(R.id.bf_btn));

		this.btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ((bf_sdate.getText().toString().length() == 0)
						|| (bf_edate.getText().toString().length() == 0)) {
					// Emptiness is tested first, so a blank field gets the type 0 message even
					// when the other field has the wrong length.
					showToast(0);
				} else if ((bf_sdate.getText().toString().length() != 8)
						|| (bf_edate.getText().toString().length() != 8)) {
					showToast(1);
				} else {
					Bundle bd = new Bundle();
					// Both dates are passed to BargainTableH under the keys sdate and edate
					// through changeTo.
					bd.putString("sdate", bf_sdate.getText().toString());
					bd.putString("edate", bf_edate.getText().toString());
					BargainForm.this.changeTo(BargainTableH.class, bd);
				}
			}

		});
	}

	public void showToast(int type) {
		// Type 0 shows the missing-date message and any other value shows the incomplete-date one;
		// both appear centred on screen.
		if (type == 0) {
			Toast to = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	public void onCreateOptionMenu(Menu menu) {
	}

	public void onOptionMenuSelect(int id) {
	}

	public void httpException(Exception e) {
	}

	public void httpCompleted(Response resp) {
	}

	public void update() {
	}

	public void clean() {
	}

	public void destroy() {
	}
}
