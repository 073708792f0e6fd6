/*
 * Shows the trade account login screen on top of WindowsManager. init inflates the layout and
 * binds the buttons and a spinner of account types. The add button switches to TradeOutsideScreen
 * with screen id 5500 in a Bundle, and the HTTP callbacks and lifecycle hooks take no action.
 */
package com.android.dazhihui.newtrade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;

public class Accountlogin extends WindowsManager {
	/**
	 * Static, so every instance of this screen shares it; it starts empty, so the spinner has no
	 * items unless the array is replaced before init runs.
	 */
	private static String[] accountlist = new String[] {};
	private EditText et_quanshang;
	private EditText et_yingyebu;
	private EditText et_zhanghaotype;
	private EditText et_password;
	private Button button_add;
	private Button button_del;
	private Button button_login ;
	private Spinner sp_zhanghaotype;
	private ArrayAdapter<String> adapter;

	public void init() {
		this.setContentView(R.layout.account_login_layout);
		button_add = (Button) this.findViewById(R.id.accountlogin_denglu_button);
		button_del = (Button) this.findViewById(R.id.accountlogin_shanchu_button);
		button_login = (Button) this.findViewById(R.id.accountlogin_button3);
		sp_zhanghaotype = (Spinner) this.findViewById(R.id.accountlogin_sp1);
		// The adapter takes accountlist at this moment, so a later reassignment of the static
		// field does not reach the spinner.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accountlist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_zhanghaotype.setAdapter(adapter);
		sp_zhanghaotype.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		button_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// The Bundle carries screenId 5500 along with the switch to TradeOutsideScreen.
				Bundle bd = new Bundle();
				bd.putInt("screenId", 5500);
				changeTo(TradeOutsideScreen.class,bd);
			}
		});
		button_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				
			}
		});
	}

	public void update() {
	}

	public void clean() {
	}

	public void destroy() {
	}

	public void onCreateOptionMenu(Menu menu) {
	}

	public void onOptionMenuSelect(int itemId) {
	}

	@Override
	public void httpCompleted(Response response) {
	}

	@Override
	public void httpException(Exception ex) {
	}
}
