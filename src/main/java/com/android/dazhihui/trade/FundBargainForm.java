/*
 * Collects a start date and an end date, filled in at first from TradeHelper, and opens
 * FundBargainTable with them. The button checks that both fields are non-empty and exactly 8
 * characters long, then passes the text in a Bundle under "sdate" and "edate". The menu and
 * network callbacks are left empty.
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

/**成交查询 
 *
 */
public class FundBargainForm extends WindowsManager {

	//输入开始日期 
	private EditText bf_sdate;
	//输入结束日期 
	private EditText bf_edate;
	private Button btn;
	@Override
	public void init() {
		screenId = 3070;
		setContentView(R.layout.fundbargainform_layout);
		bf_sdate = (EditText) this.findViewById(R.id.bf_tx1);
		bf_edate = (EditText) this.findViewById(R.id.bf_tx2);
		bf_sdate.setText(TradeHelper.getBeginDate());
		bf_edate.setText(TradeHelper.getEndDate());
		btn = (Button) this.findViewById(R.id.tl_btn);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Emptiness is checked first; only when both are filled does the length rule
				// apply, so "1234567" in either field gives the incomplete toast. Only length is
				// checked, not digits.
				if(bf_sdate.getText().toString().length() == 0 || bf_edate.getText().toString().length() == 0){
					showToast(0);
				}
				else{
					if(bf_sdate.getText().toString().length() != 8 || bf_edate.getText().toString().length() != 8){
						showToast(1);
					}
					else{
						//讲起始日期 和结束日期传给下一布所需参数 再跳转下一布
						Bundle bd = new Bundle();
						bd.putString("sdate",bf_sdate.getText().toString());
						bd.putString("edate",bf_edate.getText().toString());
						changeTo(FundBargainTable.class, bd);
					}	
				}
			}
		});
	}
	
	/**
	 * toast 提示：
	 * flag 为 0 时提示起始日期和结束日期必须填写，
	 * 否则提示起始日期和结束日期未填写完整
	 */
	public void showToast(int flag) {
		// Any flag other than 0 shows the incomplete-input message.
		if (flag == 0) {
			Toast to = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		else {
			Toast to = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int featureId) {
	}

	@Override
	public void update() {

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void httpCompleted(Response resp) {

	}

}
