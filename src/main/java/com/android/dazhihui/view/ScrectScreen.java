/*
 * Shows a settings screen: one field with Globe.serHangIP, a second with Globe.setTradeIP, and
 * three labels with Globe.qdh, Globe.limits and Globe.version. A button click stores the first
 * field's text under the key "SERIP" through RmsAdapter. In debug mode the click also copies the
 * second field into Globe.setTradeIP. The other lifecycle and HTTP callbacks are empty, except
 * httpException, which passes the error to the inherited no-argument httpException().
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;

public class ScrectScreen extends WindowsManager {

	@Override
	public void init() {
		screenId = 500;
		this.setContentView(R.layout.secret);

		final EditText et = (EditText) findViewById(R.id.sce_et);
		et.setText(Globe.serHangIP);
		
		final EditText et_trade = (EditText) findViewById(R.id.sce_et_trade);
		et_trade.setText(Globe.setTradeIP);
		
		// The trade field can take focus only in debug mode, matching the click handler, which
		// reads it back only when Globe.debug is true.
		if (Globe.debug == false) {
			et_trade.setFocusable(false);
		}else{
			et_trade.setFocusable(true);
		}

		TextView tv1 = (TextView) findViewById(R.id.sce_tx1);
		tv1.setText(Globe.qdh);

		TextView tv2 = (TextView) findViewById(R.id.sce_tx2);
		tv2.setText("" + Globe.limits);

		TextView tv3 = (TextView) findViewById(R.id.sce_tx3);
		tv3.setText(String.valueOf(Globe.version));

		Button btn = (Button) findViewById(R.id.sce_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Globe.debug) {
					Globe.setTradeIP = et_trade.getText().toString();
				}
				String ip = et.getText().toString();
				// A fresh RmsAdapter is opened on each click and closed right after the put, so
				// none is held between clicks.
				RmsAdapter rms = new RmsAdapter(ScrectScreen.this);
				rms.put("SERIP", ip);
				rms.close();
			}
		});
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
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void httpCompleted(Response resp) {

	}

	@Override
	public void httpException(Exception e) {
		httpException();
	}

}
