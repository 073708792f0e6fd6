/*
 * Screen that collects a start and end date, checks both fields, and opens LuckyTable with them.
 * init loads the layout, fills both fields from TradeHelper and wires the button, whose handler
 * either calls changeTo or calls showToast. The menu, update, cleanup and network callbacks do
 * nothing.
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

public class LuckyForm extends WindowsManager{
	private EditText lf_sdate;
	private EditText lf_edate;
	private Button btn;
	
	@Override
	public void init() {
		this.screenId=3069;
		setContentView(R.layout.luckyform_layout);
		lf_sdate=(EditText)findViewById(R.id.lf_tx1);
		lf_edate=(EditText)findViewById(R.id.lf_tx2);
		lf_sdate.setText(TradeHelper.getBeginDate());
		lf_edate.setText(TradeHelper.getEndDate());
		btn=(Button)findViewById(R.id.lf_btn);
		btn.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The empty check comes first, so an empty field gets message 0. Otherwise both
				// entries must be exactly 8 characters, so a 7-character entry gets message 1.
				// Only the length is checked, not the content.
				if(lf_sdate.getText().toString().length()==0 || lf_edate.getText().toString().length()==0){
					showToast(0);
				}else{
					if(lf_sdate.getText().toString().length()==8 && lf_edate.getText().toString().length()==8){
						Bundle bd=new Bundle();
						// Both dates go to the next screen as strings under the keys sdate and
						// edate.
						bd.putString("sdate", lf_sdate.getText().toString());
						bd.putString("edate", lf_edate.getText().toString());
						changeTo(LuckyTable.class, bd);
					}else{
						showToast(1);
					}
				}
			}
			
		});
	}


	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}

	@Override
	public void onOptionMenuSelect(int loc) {
		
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
	public void httpCompleted(Response hr) {
		
	}

	@Override
	public void httpException(Exception he) {
		
	}
	
	/**
	 * Flag 0 shows the empty-field message and any other value shows the incomplete-entry message,
	 * both centred on screen.
	 */
	public void showToast(int flag){
		if(flag==0){
			Toast to=Toast.makeText(this, "\u3000\u3000起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}else{
			Toast to=Toast.makeText(this, "\u3000\u3000起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

}
