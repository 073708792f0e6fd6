/*
 * Lets the user pick a network connection mode from a radio list and, for mode 1, an optional
 * proxy host and port, saving the choices through RmsAdapter. init reads the launch mode and last
 * choice from the intent extras, builds the views, restores any cached proxy and wires three
 * listeners that share the gprs and isChecked fields. The OK button saves the choice. When
 * launched with type 0 it also updates Globe.GprsChoice and starts dzh before closing.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;

/**
 *@function 网络连接选择界面，可同时设置wifi代理地址和端口
 */
public class NetSelectScreen extends WindowsManager {

	private Button okButton;
	
	private RadioGroup m_rg;
	//网络字符
	private String [] net = null;
	//是否设置代理
	private boolean isChecked;
	
	private CheckBox cb;
	/**状态  0 时确认后启动主界面*/
	private int type;
	private int gprs;
	private TextView text;
	private EditText etProxy,etPort;
	RmsAdapter rms;   
	
	String str_proxy="";
	int str_port=0;
	@Override
	public void init() {
		rms = new RmsAdapter(this);
		//取得连接方式名称列表
		net = getResources().getStringArray(R.array.entries_netlist_preference);
		//取得意图
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		if(bd != null)
		{
			//当前模式
			type = bd.getInt("type");
			//最后选择网络方式
			gprs = bd.getInt("gprs");
		}
		// With type 0 the global choice replaces any gprs extra, so the failure message below
		// names the mode currently held in Globe.GprsChoice.
		if(type == 0)
			gprs = Globe.GprsChoice;
		setContentView(R.layout.login);
		okButton = (Button) findViewById(R.id.Button01);
		
		m_rg = (RadioGroup) findViewById(R.id.RadioGroup01);
		cb = (CheckBox) findViewById(R.id.login_CheckBox);
		etProxy = (EditText) findViewById(R.id.login_editText1);
		etPort = (EditText) findViewById(R.id.login_editText2);
		text = (TextView) findViewById(R.id.TextView01);
		//设置单选时的事件响应
		m_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps radio ids to a 1-based mode, assuming the buttons have consecutive ids: the
				// third button gives checkedId - RadioButton01 + 1 = 3, which later indexes
				// net[2].
				gprs = checkedId - R.id.RadioButton01 + 1;
			}
		});
		
		
		//做初始显示
		if(Globe.GprsChoice != 0)
		{
			// Reverse of the listener's mapping: mode 2 checks RadioButton01 + 1.
			m_rg.check(gprs+R.id.RadioButton01-1);
		}
		else
		{
			m_rg.check(R.id.RadioButton01);
		}
		
		if(gprs > 0 && type == 0)
		{
			// gprs is 1-based, hence the -1 when indexing the names array.
			text.setText("连接失败，连接方式:"+net[gprs -1]);
		}
		else
			text.setText("请选择一种连接方式");
		//获取缓存中的wifi代理/端口号
		if (Globe.GprsChoice == 1) {
			// Proxy values are restored only while the global mode is 1, the only mode for which
			// the OK handler stores them.
			str_proxy = rms.getString("WIFI_PROXY");
			rms.close();
			str_port = rms.getInt("WIFI_PORT");
			rms.close();
		}
		
		//已缓存代理地址和端口时，勾选并显示代理设置
		if (str_port > 0 && str_proxy != null && str_proxy.length() > 0) {
			// Needs both a positive port and a non-empty host, so a saved port of 0 leaves the box
			// unchecked and the fields hidden.
			isChecked = true;
			cb.setChecked(true);
			etProxy.setText(str_proxy);
			etPort.setText(str_port + "");
		}

		if (isChecked) {
			etProxy.setVisibility(View.VISIBLE);
			etPort.setVisibility(View.VISIBLE);
		} else {
			etProxy.setVisibility(View.GONE);
			etPort.setVisibility(View.GONE);
		}
		

		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state lives in isChecked and is pushed back to the checkbox, and the proxy
				// fields are shown or hidden to match.
				isChecked = !isChecked;
				cb.setChecked(isChecked);
				if (isChecked) {
					etProxy.setVisibility(View.VISIBLE);
					etPort.setVisibility(View.VISIBLE);
				} else {
					etProxy.setVisibility(View.GONE);
					etPort.setVisibility(View.GONE);
				}

			}

		});
		//确定按钮监听
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode and success flag are written before the proxy is validated, so an early
				// return on an empty port still keeps them.
				rms.put("GPRS_CHOICE", gprs);
				rms.close();
				rms.put("CONNCET_SUCCESS",1);
				rms.close();
				/*将代理地址和端口号缓存起来*/
				String proxy = "";
				// If the proxy is not checked, port stays 0 and is saved, so the next init
				// will not treat the proxy as set.
				int port = 0;
				// Proxy settings are saved only for mode 1, and other modes leave the cached
				// values untouched.
				if (gprs == 1) {
					if (isChecked) {//当选择了设置代理

						proxy = etProxy.getText().toString();
						if (etPort.getText() != null
								&& etPort.getText().length() > 0) {
							port = Integer.parseInt(etPort.getText().toString());
						} else {
							Toast.makeText(NetSelectScreen.this,
									"请正确填入代理端口和地址", Toast.LENGTH_SHORT).show();
							return;
						}
					}
						//保存设置的wifi代理
					rms.put("WIFI_PROXY", proxy);
					rms.close();
					rms.put("WIFI_PORT", port);
					rms.close();
				}

				// Only type 0 updates the global choice and launches dzh, and the screen closes in
				// both cases.
				if(type == 0)
				{
					Globe.GprsChoice = gprs;
					Intent intent = new Intent();
					intent.setClass(NetSelectScreen.this, dzh.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}

	/**
	 * This and the remaining WindowsManager callbacks do nothing for this screen.
	 */
	@Override
	public void update() {

	}

	@Override
	public void clean() {

	}

	@Override
	public void httpCompleted(Response resp) {

	}
	@Override
	public void httpException(Exception e)
	{
		
	}
	@Override
	public void destroy() {
		
	}
	@Override
	public void onCreateOptionMenu(Menu menu) {
		
	}
	@Override
	public void onOptionMenuSelect(int item) {
		
	}

}
