/*
 * Lets the user set the trade-protection timeout in minutes. The field starts at
 * DelegateDataBase.TRADE_WAIT. The confirm button accepts only 1 to 255, stores the value and
 * persists it under flag 20, then closes the screen.
 */
package com.android.dazhihui.trade;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 交易保护设置：没有交易请求多少分钟后退出交易（DelegateDataBase.TRADE_WAIT，存储标识 20）
 */
public class ProtectorForm extends WindowsManager {
	private EditText etWait;

	@Override
	public void init() {
		screenId = 3080;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		tv.setText("交易保护时间（分钟）");
		etWait = new EditText(this);
		etWait.setInputType(InputType.TYPE_CLASS_NUMBER);
		etWait.setText(String.valueOf(DelegateDataBase.TRADE_WAIT));
		Button btn = new Button(this);
		btn.setText("确定");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		CustomTitle title = new CustomTitle(this);
		title.setTitle("交易保护");
		// The title bar is 48 dp, converted to pixels by screen density; at density 2.0 it is 96
		// pixels.
		layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density)));
		layout.addView(tv);
		layout.addView(etWait);
		layout.addView(btn);
		setContentView(layout);
		setTitle("交易保护");
	}

	private void save() {
		int wait;
		try {
			wait = Integer.parseInt(etWait.getText().toString().trim());
		} catch (NumberFormatException e) {
			// Blank text, non-numeric text and numbers beyond int range all become 0 here, so they
			// reach the range check and show the toast instead of throwing.
			wait = 0;
		}
		// 存储时按一个字节写入
		if (wait <= 0 || wait > 255) {
			Toast.makeText(this, "　　请输入 1 到 255 的分钟数。", Toast.LENGTH_SHORT).show();
			return;
		}
		// Protector compares against this same static field on each tick, so a running watchdog
		// uses the new timeout at once.
		DelegateDataBase.TRADE_WAIT = wait;
		DelegateDataBase db = DelegateDataBase.getInstance();
		db.save(20);
		db.close();
		finish();
	}
}
