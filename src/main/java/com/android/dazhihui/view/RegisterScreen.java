/*
 * An Android screen for phone registration, SMS code checking, account login and a list of the
 * user's rights. init reads screenId from the launch extras and picks a layout through one of the
 * goto methods, and each goto method wires its own buttons. The button handlers build
 * StructRequest messages (2903 register, 2904 code check, 2910 user info, and 2936 login together
 * with 2949) and hand them to sendRequest. httpCompleted then reads each reply section by its id,
 * updates the shared Globe state and saves values through rms. screenId and sendType decide what
 * happens once a code check or login reply arrives.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.StockPondElement;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;

import java.security.SecureRandom;

public class RegisterScreen extends WindowsManager{
	/**
	 * Store for persisted settings, created in init; every put below is followed by close before
	 * the next put.
	 */
	private RmsAdapter rms;
	/**
	 * The six-character code typed on the SMS screen, kept for sendCheck.
	 */
	private String checkNumber = "";
	private TextView tx_zjjg,tx_yj,tx_jdtj,tx_zb,tx_ggsc,tx_whsc,tx_wmzs,tx_lv2_sz,tx_lv2_sh,tx_hm,tx_jf,tx_lv,tx_bs,tx_hjnc,tx_yhm,tx_gpc,tx_dde,tx_fxj;
	private Button btnleft_rga,btnright_rga;
	private Button btnleft_word,btnright_word;
	private EditText et_sms;
	private Button btn_sms_left,btn_sms_right;
	private EditText et_name,et_password;
	/**
	 * Filled from the login fields by ClickListener7, written into the 2936 request, and saved as
	 * Globe.userName/userPassWord only when the login reply succeeds.
	 */
	private String account = "";
	private String password = "";
	private EditText etaccount_rga,etpassword_rga;
	private int type;
	/**
	 * Who started the current login: 0 is the login button, 1 is the code check (set in
	 * sendCheck), 2 is the silent login for screenId 505. sendLogin and the 2936 reply handling
	 * both branch on it.
	 */
	private int sendType = 0;
	
	/**
	 * Shows the phone-entry screen, which is the entry point for screenIds 501 and 503 and the
	 * screen the other flows go back to.
	 */
	public void gotoOneKeyRegister(){
		type = 6;
		setContentView(R.layout.registeronekey_layout);
		CustomTitle title = (CustomTitle) findViewById(R.id.regok_upbar);
		final Button btn1 = (Button)findViewById(R.id.regok_btn1);
		final Button btn2 = (Button)findViewById(R.id.regok_btn2);
		final EditText et1 = (EditText)findViewById(R.id.regok_et1);
		btn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Compares against the time of the last SMS sent from gotoWord2, so the SMS screen
				// cannot be reopened within 300000 ms of a send; in that case a WarnActivity of
				// type 18 is shown instead.
				long time = System.currentTimeMillis();
            	if(time-Globe.oldTime_send < 300000){
                    WarnActivity.setInstance(RegisterScreen.this);
                    Bundle bd = new Bundle();
                    bd.putInt("type", 18);
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                	intent.setClass(RegisterScreen.this, WarnActivity.class);
                	startActivity(intent);
            	}else{
            		InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            		mImm.hideSoftInputFromWindow(et1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    				gotoWord2();
            	}
			} 
		});
		btn1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String phone = et1.getText().toString();
				// Only an exact length of 11 characters is accepted; the digits are not checked.
				// The number goes into Globe before sendRegister so the 2903 request and the later
				// 2904 check both carry it.
				if(phone.length() == 11){
					Globe.phoneNumber = phone;
					sendRegister();
					gotoSms();
				}
			} 
		});
		ImageView btn3 = (ImageView) findViewById(R.id.regok_btn8);
		btn3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String phonenumber = getString(R.string.phonenumber);
				// ACTION_CALL dials the hotline number from resources directly, without the
				// dialer; the same handler is repeated on the other screens.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phonenumber));
				startActivity(intent);
			} 
		});
		BottomButton button = (BottomButton) findViewById(R.id.regok_button);
	}
	
	/**
	 * Code-entry screen shown after sendRegister; the left button submits the code and the right
	 * button returns to phone entry.
	 */
	private void gotoSms(){
		type = 2;
		setContentView(R.layout.sms_layout);
		CustomTitle title = (CustomTitle) findViewById(R.id.sms_upbar);
		btn_sms_left  = (Button)findViewById(R.id.sms_btn1);
		btn_sms_right = (Button)findViewById(R.id.sms_btn2);
		et_sms = (EditText) findViewById(R.id.sms_et1);
		ImageView btn3 = (ImageView) findViewById(R.id.sms_btn3);
		btn3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String phonenumber = getString(R.string.phonenumber);
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phonenumber));
				startActivity(intent);
			} 
		});
		BottomButton button = (BottomButton) findViewById(R.id.sms_button);
		btn_sms_left.setOnClickListener(new ClickListener3());
		btn_sms_right.setOnClickListener(new ClickListener4());
	}
	
	/**
	 * Rights list screen; the tx_ fields bound here are the ones the 2910 reply fills in, so
	 * sendUserInfo must follow this call.
	 */
	private void gotoList(){
		type = 3;
		setContentView(R.layout.registerlist_layout);
		CustomTitle title = (CustomTitle) findViewById(R.id.registerlist_upbar);
		tx_zjjg = (TextView) findViewById(R.id.rl_tx_zjjg);
		tx_yj = (TextView) findViewById(R.id.rl_tx_yj);
		tx_jdtj = (TextView) findViewById(R.id.rl_tx_jdtj);
		tx_zb = (TextView) findViewById(R.id.rl_tx_zb);
		tx_ggsc= (TextView) findViewById(R.id.rl_tx_ggsc);
		tx_whsc= (TextView) findViewById(R.id.rl_tx_whsc);
		tx_wmzs= (TextView) findViewById(R.id.rl_tx_wmzs);
		tx_lv2_sz= (TextView) findViewById(R.id.rl_tx_lv2);
		tx_lv2_sh= (TextView) findViewById(R.id.rl_tx_lv2_sh);
		tx_hm= (TextView) findViewById(R.id.rl_tx_hm);
		tx_jf= (TextView) findViewById(R.id.rl_tx_jf);
		tx_lv= (TextView) findViewById(R.id.rl_tx_lv);
		tx_bs= (TextView) findViewById(R.id.rl_tx_bs);
		tx_hjnc= (TextView) findViewById(R.id.rl_tx_hjnc);
		tx_yhm= (TextView) findViewById(R.id.rl_tx_yhm);
		tx_gpc= (TextView) findViewById(R.id.rl_tx_gpc);
		tx_dde= (TextView) findViewById(R.id.rl_tx_dde);
		tx_fxj= (TextView) findViewById(R.id.rl_tx_fxj);
		

		TableRow tr = (TableRow) findViewById(R.id.rl_row_gpc);
		// The stock-pool row stays in the layout but is hidden when the last 2949 reply held fewer
		// than three pools.
		if (Globe.canShowStockPond) {
			tr.setVisibility(View.VISIBLE);
		} else {
			tr.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Confirmation screen showing the bound phone number in bold; reached from init for screenId
	 * 503 and after a silent login with screenId 503.
	 */
	public void gotoWord3(){
		type = 4;
		setContentView(R.layout.register_word2_layout);
		LinearLayout layout = (LinearLayout)findViewById(R.id.rgww_upbar);
		Button btn1 = (Button)findViewById(R.id.rgww_btn1);
		TextView tv = (TextView)findViewById(R.id.rgww_tv2);
		TextPaint tp = tv.getPaint();
		tp.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setTextSize(Globe.gameFontHeight);
		tv.setText(Globe.phoneNumber);
		tv.setTextColor(0xffc4860f);
		btn1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				gotoOneKeyRegister();
			} 
			});
		ImageView btn3 = (ImageView) findViewById(R.id.rgww_btn2);
		btn3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String phonenumber = getString(R.string.phonenumber);
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phonenumber));
				startActivity(intent);
			} 
		});
		BottomButton button = (BottomButton) findViewById(R.id.rgww_button);
	}
	
	/**
	 * SMS registration screen: the left button sends an id string by SMS and the right button
	 * either goes back to phone entry or closes the screen.
	 */
	public void gotoWord2(){
		type = 4;
		setContentView(R.layout.registerword_layout);
		btnleft_word = (Button)findViewById(R.id.registerword_btn1);
		btnright_word = (Button)findViewById(R.id.registerword_btn2);
		TextView tv = (TextView)findViewById(R.id.register_dialog1);
		tv.setText(Functions.getTextView(8));
		btnleft_word.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					int simState = mTelephonyManager.getSimState();
					// Any SIM state other than ready stops here with a toast, before an id is
					// created or saved.
					if(simState!=TelephonyManager.SIM_STATE_READY){
		                Toast to = Toast.makeText(RegisterScreen.this, getString(R.string.checksimcard), Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show(); 
						return;
					}
					PendingIntent mPI = PendingIntent.getBroadcast(RegisterScreen.this, 0, new Intent(), 0);
					SmsManager smsManager = SmsManager.getDefault();
					String msg = "";
					// A 33-character id from randomString is reused, so repeated sends carry the
					// same text; any other length (including empty) gets a new id, which is saved
					// under USER_RANID.
					if(Globe.userRanId.length() != 33){
						msg = randomString();
						Globe.userRanId = msg;
						rms.put("USER_RANID", Globe.userRanId);
						rms.close();
					}else{
						msg = Globe.userRanId;
					}
					// The send time is recorded after the send. gotoOneKeyRegister reads it to
					// hold back a new send for 300000 ms (5 minutes), only if sendTextMessage did
					// not throw.
					String dstNumber = Functions.getTextView(10);
					smsManager.sendTextMessage(dstNumber, null, msg, mPI, null);
					Globe.oldTime_send = System.currentTimeMillis();    
				} catch (Exception e) {
					Toast to = Toast.makeText(RegisterScreen.this, getString(R.string.checksimcard), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
                WarnActivity.setInstance(RegisterScreen.this);
                Bundle bd = new Bundle();
                bd.putInt("type", 17);
                Intent intent = new Intent();
                intent.putExtras(bd);
            	intent.setClass(RegisterScreen.this, WarnActivity.class);
            	startActivity(intent);
			} 
			});
		btnleft_word.setText(getString(R.string.register));
		btnright_word.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The four registration screenIds fall back to phone entry; any other caller
				// closes the screen.
				if(screenId == 500 || screenId == 502 || screenId == 501 || screenId == 503){
					gotoOneKeyRegister();
				}else{
					finish();
				}
			} 
			});
		btnright_word.setText(getString(R.string.quit));
	}
	
	/**
	 * Account login screen, reached for screenIds 502, 505, the fallback case in init and 504
	 * without stored credentials.
	 */
	public void gotoLogin(){
		type = 5;
		setContentView(R.layout.register_accountlogin);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.register_login_layout);
		// With orientation 1 each side gets a quarter of the screen width, e.g. a width of 800
		// pads 200 on each side and leaves 400 for the form.
		if(orientation == 1){
			int pad =  Globe.fullScreenWidth/4;
			layout.setPadding(pad, 0, pad, 0);
		}
		etaccount_rga = (EditText)findViewById(R.id.regaccunt_et1);
		etpassword_rga = (EditText)findViewById(R.id.regaccunt_et2);
		btnleft_rga = (Button)findViewById(R.id.regaccunt_btn1);
		btnright_rga = (Button)findViewById(R.id.regaccunt_btn2);
		TextView tv5 = (TextView)findViewById(R.id.regaccunt_txt5);
		tv5.setText(R.string.dinggou_summary_1);
		ImageView btn8 = (ImageView) findViewById(R.id.regaccunt_btn8);
		btn8.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String phonenumber = getString(R.string.phonenumber);
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phonenumber));
				startActivity(intent);
			} 
		});
		final CheckBox cb = (CheckBox)findViewById(R.id.regaccunt_cb2);
		// Globe.isMarkName is 1 when the name should not be remembered and 0 when it should; the
		// check box shows the reverse of 1.
		if(Globe.isMarkName == 1){
			cb.setChecked(false);
		}else{
			cb.setChecked(true);
		}
		final CheckBox cb2 = (CheckBox)findViewById(R.id.regaccunt_cb);
		// Turning on auto-login also forces remember-name on, so auto-login is never on without
		// the saved name and password.
		if(Globe.isLoginAuto == 1){
			cb2.setChecked(false);
		}else{
			cb2.setChecked(true);
			cb.setChecked(true);
			Globe.isMarkName = 0;
		}
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While auto-login is checked, unchecking remember-name is undone at once and
				// isMarkName stays 0.
				if(cb2.isChecked()){
					cb.setChecked(true);
				}else{
					if(isChecked){
						Globe.isMarkName = 0;
			    	}else{
			    		Globe.isMarkName = 1;
			    	}
				}
			}});
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Globe.isLoginAuto = 0;
		    		Globe.isMarkName = 0;
					cb.setChecked(true);
		    	}else{
		    		Globe.isLoginAuto = 1;
		    	}
			}});
		// These look up the same views as etaccount_rga and etpassword_rga; ClickListener7 and
		// ClickListener8 use both names.
		et_name = (EditText) findViewById(R.id.regaccunt_et1);
		et_password = (EditText) findViewById(R.id.regaccunt_et2);
		// The saved name and password are filled in only when remember-name is on.
		if(Globe.isMarkName == 0){
			et_name.setText(Globe.userName);
			et_password.setText(Globe.userPassWord);
		}
		btnleft_rga.setOnClickListener(new ClickListener7());
		btnright_rga.setOnClickListener(new ClickListener8());
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.ifwantquit)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Functions.removeAllScreen();
					finish();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();
	}
	class ClickListener3 implements OnClickListener {
		@Override
		public void onClick(View v) {
			String number = et_sms.getText().toString();
			// Only a six-character code is sent; shorter or longer input is ignored without a
			// message.
			if(number.length() == 6){
				checkNumber = number;
				sendCheck();
			}
		} 
		}
	class ClickListener4 implements OnClickListener {
		@Override
		public void onClick(View v) {
			gotoOneKeyRegister();
		} 
		}
	class ClickListener5 implements OnClickListener {
		@Override
		public void onClick(View v) {
			gotoLogin();
		} 
		}
	class ClickListener7 implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Both check box states are saved before validation, so they persist even if the input
			// is rejected.
			account = etaccount_rga.getText().toString().trim();
			password = etpassword_rga.getText().toString().trim();
			rms.put("MARK_NAME", Globe.isMarkName);
			rms.close();
			rms.put("AUTO_LOGIN", Globe.isLoginAuto);
			rms.close();
			// Limits are 4 to 50 characters for the account and 4 to 20 for the password, checked
			// after trimming; e.g. an account of "abc" fails the second check, and in both cases
			// both fields are cleared.
			if(account.length() > 50 || password.length() > 20){
				Toast.makeText(RegisterScreen.this,  getString(R.string.toolongpassword), Toast.LENGTH_SHORT).show();
				etaccount_rga.setText("");
				etpassword_rga.setText("");
				return;
			}
			if(account.length() < 4 || password.length() <4){
				Toast.makeText(RegisterScreen.this,  getString(R.string.tooshortpassword), Toast.LENGTH_SHORT).show();
				etaccount_rga.setText("");
				etpassword_rga.setText("");
				return;
			}
			InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mImm.hideSoftInputFromWindow(et_password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        mImm.hideSoftInputFromWindow(et_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			sendType = 0;
			sendLogin();
		} 
	}
	class ClickListener8 implements OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mImm.hideSoftInputFromWindow(et_password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        mImm.hideSoftInputFromWindow(et_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String url = "http://portal.example/market/register";
			// The channel value is appended as a "/from/<qdh>/" path segment only when it is set
			// and not empty.
			if(Globe.qdh != null && Globe.qdh.length() > 0){
				url +="/from/"+Globe.qdh+"/";
			}
            Functions.goNextUrl(RegisterScreen.this, null, url, null);
			finish();
		} 
	}

	/**
	 * Item handler with an empty body.
	 */
	class itemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
		}
	}
	
	/**
	 * Builds a 33-character id: "D", the three decimal digits that append(int) writes for 0xd4, 16
	 * random digits from SecureRandom, and 13 digits of the current time in milliseconds.
	 * gotoWord2 relies on that length to tell a stored id from a missing one.
	 */
	public String randomString(){
		StringBuffer b = new StringBuffer();
		b.append("D");
		b.append(0xd4);
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 16; i++) {
			int v = random.nextInt(10);
			b.append(v);
		}
		String t = Long.toString(System.currentTimeMillis());
		// A time string longer than 13 digits is cut to its first 13, and a shorter one is
		// left-padded with zeros, so this part is always exactly 13 characters.
		if(t.length() >= 13){
			t = t.substring(0, 13);
		}else{
			int len = 13 - t.length();
			for(int i = 0; i < len; i++){
				t = "0" + t;
			}
		}
		b.append(t);
		return b.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Leaving from screenId 503 asks the previous screen to reload its page if it is a
			// browser or main menu screen.
			if(screenId == 503 ){
				WindowsManager wm = this.lastView;
				if(wm != null){
					if( wm instanceof BrowserScreen ){
						((BrowserScreen)wm).refreshBrowserWithSUrl();
					}
					else if( wm instanceof MainMenuScreen ){
						((MainMenuScreen)wm).refreshBrowserWithSUrl();
					}
				}
			}
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
	@Override
	public void onOptionMenuSelect(int item) {
	}
	
	
	/**
	 * Sends the phone number as request 2903; the reply's sign is only logged in httpCompleted.
	 */
	private void sendRegister(){
		StructRequest output = new StructRequest(2903);
		output.writeString(Globe.phoneNumber);
		Request request = new Request(output,screenId);
		sendRequest(request,true);
		output.cloese();
	}
	
	/**
	 * Marks the login that may follow as non-interactive and sends the code as an int plus the
	 * phone number; parseInt turns "012345" into 12345, so leading zeros are not sent.
	 */
	private void sendCheck(){
		sendType = 1;
		StructRequest output = new StructRequest(2904);
		output.writeInt(Integer.parseInt(checkNumber));
		output.writeString(Globe.phoneNumber);
		Request request = new Request(output,screenId);
		sendRequest(request,true);
		output.cloese();
	}
	
	private void sendUserInfo(){
		StructRequest output = new StructRequest(2910);
		Request request = new Request(output,screenId);
		sendRequest(request,true);
		output.cloese();
	}
	
	/**
	 * Sends a login (2936) and a stock-pool request (2949) in one Request tagged 500, whatever the
	 * current screenId.
	 */
	private void sendLogin(){
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2936);
		// A user id shorter than two characters is replaced by 100000, and a phone number shorter
		// than 11 characters is sent as empty text.
		if(Globe.userId.length() < 2){
			output[0].writeInt(100000);
		}else{
			output[0].writeInt(Integer.parseInt(Globe.userId));
		}
		if(Globe.phoneNumber.length() < 11){
			output[0].writeString("");
		}else{
			output[0].writeString(Globe.phoneNumber);
		}
		// Both branches write the same text when the field is empty; the field order is user id,
		// phone, account, password.
		if(account.length() == 0){
			output[0].writeString("");
		}else{
			output[0].writeString(account);
		}
		if(password.length() == 0){
			output[0].writeString("");
		}else{
			output[0].writeString(password);
		}
		output[1] = new StructRequest(2949);
		Request request = new Request(output,500);
		// Only a login from the button (sendType 0) passes true to sendRequest; code-check and 505
		// logins pass false.
		if(sendType == 0){
			sendRequest(request,true);
		}else{
			sendRequest(request,false);
		}
	}
	@Override
	public void clean() {
	}
	

	@Override
	public void destroy() {
		
	}

	@Override
	public void init() {
		rms = new RmsAdapter(this);
		Intent intent = getIntent();
		Bundle bd = intent.getExtras(); 
		if (bd != null) { 
			screenId = bd.getInt("screenId");
		}
		// Chooses the first screen from screenId: 502 and unknown ids show login, 505 shows login
		// and logs in silently with a zeroed httpKey, 501 shows phone entry, 503 shows phone entry
		// or the confirmation depending on saved data, 504 shows the rights list or login, and 500
		// leaves the content unchanged here.
		if(screenId != 500){
			if(screenId == 502){
				gotoLogin();
			}else if(screenId == 505){
				gotoLogin();
				Globe.httpKey = 0;
				sendType = 2;
				sendLogin();
			}else if(screenId == 501){
				gotoOneKeyRegister();
			}else if(screenId == 503){
				if(Globe.phoneNumber.length() == 0 || Globe.userId.length() == 0){
					gotoOneKeyRegister();
				}else{
					gotoWord3();
				}
			}else if(screenId == 504){ 
				if(Globe.phoneNumber.length() == 0 || Globe.userId.length() == 0){
					// Without a bound phone and user id, the rights list is used only when
					// auto-login is on and a name and password are stored; otherwise the user must
					// log in first.
					if(Globe.isLoginAuto == 1 || Globe.userName.length() == 0 || Globe.userPassWord.length() == 0){
						gotoLogin();
					}else{
						gotoList();
						sendUserInfo();
					}
				}else{
					gotoList();
					sendUserInfo();
				}
			}else{
				gotoLogin();
			}
		}
	}

	@Override
	 public void httpException(Exception e) {
		 httpException();
	}
	

	@Override
	public void httpCompleted(Response resp_) {
			byte[] tmp = resp_.getData(2903);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				int sign = in.readByte();
				Functions.Log("register sign = " + sign);
			}
			tmp = resp_.getData(2904);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				int sign = in.readByte();
				// On success the phone, the new user id and the system id with "A" appended are
				// saved. The limits long and int array are always read, but they are stored only
				// outside screenId 503, where the sendLogin that follows fetches them again.
				if (sign == 0) {
					// 0：验证成功
					rms.put("PHONE_NUMBER", Globe.phoneNumber);
					rms.close();
					Globe.userId = ""+in.readInt();
					rms.put("USER_ID", Globe.userId);
					rms.close();
					rms.put("SYSTEM_ID", Globe.systemId+"A");
					rms.close();
					long lg = in.readLong();
		 			int[] lt = in.readInts();
		 			if(screenId != 503){
		 				Globe.limits = lg;
		 				Globe.limitsTime = lt;
		 				rms.put("LIMITS", Globe.limits);
		 				rms.close();
		 			}
					if(screenId == 503){
						sendLogin();
					}
				} else {
					// Every failure clears the phone number; signs 2 and 4 show warning type 8 and
					// any other sign shows type 9.
					switch (sign) {
					case 2:
						Globe.phoneNumber = "";
						Bundle bd = new Bundle();
						bd.putInt("type", 8);
						Intent intent = new Intent();
						intent.putExtras(bd);
						intent.setClass(RegisterScreen.this, WarnActivity.class);
						startActivity(intent);	
						break;
					case 4:
						Globe.phoneNumber = "";
						bd = new Bundle();
						bd.putInt("type", 8);
						intent = new Intent();
						intent.putExtras(bd);
						intent.setClass(RegisterScreen.this, WarnActivity.class);
						startActivity(intent);	
						break;
					default:
						Globe.phoneNumber = "";
						bd = new Bundle();
						bd.putInt("type", 9);
						intent = new Intent();
						intent.putExtras(bd);
						intent.setClass(RegisterScreen.this, WarnActivity.class);
						startActivity(intent);	
					}
				}
				Functions.Log("CHECK sign = " + sign);
			}
			tmp = resp_.getData(2910);
			if(tmp != null){
				StructResponse in = new StructResponse(tmp);
				int count = in.readInt();
				int level = in.readInt();
				Functions.Log("积分 = "+count);
				Functions.Log("等级 = "+level);
				tx_lv.setText(String.valueOf(level));
				tx_jf.setText(String.valueOf(count));
				if(Globe.phoneNumber.length() > 0){
					tx_hm.setText(Globe.phoneNumber);
				}else{
					tx_hm.setText(getString(R.string.notbind));
				}
				// Rights rows are filled only once Globe.limitsTime holds at least one entry.
				if(Globe.limitsTime != null && Globe.limitsTime.length != 0){
				// Bits 0 to 6 of Globe.limits only switch a row between open and not open; bits 7
				// to 13 also show an expiry from getLimitTime, formatted as bits 16-22 plus 2000,
				// then bits 23-26, then bits 27-31, joined by "/".
				if((int)((Globe.limits >>> 7 ) & 1 )== 1){
					int it = getLimitTime(7);
					tx_lv2_sz.setText(String.valueOf(((it >>> 16)&0x7f)+2000)+"/"+String.valueOf((it >>> 23)&0x0f)+"/"+String.valueOf((it >>> 27)&0x1f));
				}else{
					tx_lv2_sz.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 8 ) & 1 )== 1){
					int it = getLimitTime(8);
					tx_lv2_sh.setText(String.valueOf(((it >>> 16)&0x7f)+2000)+"/"+String.valueOf((it >>> 23)&0x0f)+"/"+String.valueOf((it >>> 27)&0x1f));
				}else{
					tx_lv2_sh.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 0 ) & 1 )== 1){
					tx_wmzs.setText(getString(R.string.rightopen));
				}else{
					tx_wmzs.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 1 ) & 1 )== 1){
					tx_whsc.setText(getString(R.string.rightopen));
				}else{
					tx_whsc.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 2 ) & 1 )== 1){
					tx_ggsc.setText(getString(R.string.rightopen));
				}else{
					tx_ggsc.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 3 ) & 1 )== 1){
					tx_zb.setText(getString(R.string.rightopen));
				}else{
					tx_zb.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 4 ) & 1 )== 1){
					tx_jdtj.setText(getString(R.string.rightopen));
				}else{
					tx_jdtj.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 6 ) & 1 )== 1){
					tx_yj.setText(getString(R.string.rightopen));
				}else{
					tx_yj.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 5 ) & 1 )== 1){
					tx_zjjg.setText(getString(R.string.rightopen));
				}else{
					tx_zjjg.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 9 ) & 1 )== 1){
					int it = getLimitTime(9);
					tx_bs.setText(String.valueOf(((it >>> 16)&0x7f)+2000)+"/"+String.valueOf((it >>> 23)&0x0f)+"/"+String.valueOf((it >>> 27)&0x1f));
				}else{
					tx_bs.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 10 ) & 1 )== 1){
					int it = getLimitTime(10);
					tx_hjnc.setText(String.valueOf(((it >>> 16)&0x7f)+2000)+"/"+String.valueOf((it >>> 23)&0x0f)+"/"+String.valueOf((it >>> 27)&0x1f));
				}else{
					tx_hjnc.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 11 ) & 1 )== 1){
					int it = getLimitTime(11);
					tx_gpc.setText(String.valueOf(((it >>> 16)&0x7f)+2000)+"/"+String.valueOf((it >>> 23)&0x0f)+"/"+String.valueOf((it >>> 27)&0x1f));
				}else{
					tx_gpc.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 12 ) & 1 )== 1){
					int it = getLimitTime(12);
					tx_dde.setText(String.valueOf(((it >>> 16)&0x7f)+2000)+"/"+String.valueOf((it >>> 23)&0x0f)+"/"+String.valueOf((it >>> 27)&0x1f));
				}else{
					tx_dde.setText(getString(R.string.rightnotopen));
				}
				if((int)((Globe.limits >>> 13 ) & 1 )== 1){
					int it = getLimitTime(13);
					tx_fxj.setText(String.valueOf(((it >>> 16)&0x7f)+2000)+"/"+String.valueOf((it >>> 23)&0x0f)+"/"+String.valueOf((it >>> 27)&0x1f));
				}else{
					tx_fxj.setText(getString(R.string.rightnotopen));
				}
				if(Globe.userName.length() > 0){
					tx_yhm.setText(Globe.userName);
				}else{
					tx_yhm.setText("");
				}
				}
			}
			tmp = resp_.getData(2936);
			if(tmp != null){
				StructResponse in = new StructResponse(tmp);
				int sign = in.readByte();
				Functions.Log("LOGIN sign = " + sign);
				// Warning 13 is the default for any sign not listed below. Signs 0, 7, 10, 6 and 9
				// carry a session key first, which must be read before the limits; sign 8 carries
				// none.
				int warnId = 13;
				// Only signs 0, 7 and 10 save the typed account and password as the stored
				// credentials.
				if(sign == 0 || sign == 7 || sign == 10){
		 			long key = in.readLong();
		 			Globe.httpKey = key;
					Functions.Log("key received");
		 			warnId = 7;
		 			Globe.userName = account;
		 			Globe.userPassWord = password;
		 			rms.put("USER_NAME", Globe.userName);
					rms.close();
		 			rms.put("USER_PASSWORD", Globe.userPassWord);
					rms.close();
					Globe.isLoginAuto = 0;
		 		} else if(sign == 6){
		 			long key = in.readLong();
		 			Globe.httpKey = key;
					Functions.Log("key received");
		 			warnId = 15;
		 		} else if(sign == 9){
		 			long key = in.readLong();
		 			Globe.httpKey = key;
		 			warnId = 26;
		 			Globe.isLoginAuto = 0;
		 		} else if(sign == 8){
		 			warnId = 26;
		 		}
				// VIP is set only for signs 0 and 7 and cleared for every other sign, and is saved
				// either way.
				if(sign == 0 || sign == 7){
					Globe.isVIP = 1;
		 			rms.put("IS_VIP", Globe.isVIP);
					rms.close();
				}else{
		 			Globe.isVIP = 0;
		 			rms.put("IS_VIP", Globe.isVIP);
					rms.close();
				}
	 			long lg = in.readLong();
	 			Globe.limits = lg;
	 			Functions.Log("Globe.limits = " + Globe.limits);
	 			Globe.limitsTime = in.readInts();
	 			int len  = in.readShort();
	 			for(int i = 0; i < len; i++){
	 				int index  = in.readByte();
	 				String str = in.readString();
	 				// Right names whose index falls outside Globe.limitsString are read and
	 				// dropped so the stream stays aligned.
	 				if(index < Globe.limitsString.length){
	 					Globe.limitsString[index] = str;
	 				}
	 			}
	 			// A button login shows the result warning; code-check and silent logins show
	 			// nothing, and with screenId 503 they move on to the confirmation screen.
	 			if(sendType == 0){
	 				WarnActivity.setInstance(this);
	 				Bundle bd = new Bundle();
	 				bd.putInt("type", warnId);
	 				Intent intent = new Intent();
	 				intent.putExtras(bd);
	 				intent.setClass(this, WarnActivity.class);
	 				startActivity(intent);
	 			}else{
	 				if(screenId == 503){
	 					gotoWord3();
	 				}
	 			}
			}
		tmp = resp_.getData(2949);
		if(tmp != null){
			if(tmp.length == 0){
				Globe.canShowStockPond=false;
			}
			int  f_len;
			int son_id= 5;
			int[] m_name = new int[5];
			StructResponse in = new StructResponse(tmp);
			
			// The array is sized by the full count, but at most three pools are parsed; stock
			// pools show only when the count is at least 3.
			int len = in.readShort();
			String[] s_name = null;
			Globe.a_stockPond_f = new StockPondElement[len];
			if (len >= 3) {	// 最多只取前3项
				len = 3;
				Globe.canShowStockPond = true;
			} else {
				Globe.canShowStockPond = false;
			}
			for(int i = 0; i < len; i++){
				String f_pond_name = in.readString();
				String f_pond_name_short = in.readString(); 
				int f_id = in.readShort();
				
				Globe.a_stockPond_f[i] = new StockPondElement(f_pond_name, f_pond_name_short, f_id, -1);
				
				// Pool ids 1 to 4 map to menu entries 2 to 5 at the same position in m_name; other
				// ids leave the default 0.
				if (f_id == 1) {
					m_name[i]=2;
				} else if (f_id == 2) {
					m_name[i]=3;
				} else if (f_id == 3) {
					m_name[i]=4;
				} else if (f_id == 4) {
					m_name[i]=5;
				}
				
				// Child pools are stored on the parent, and their short names are collected into
				// s_name for the submenu.
				f_len  = in.readShort();
				if (f_len > 0) {
					Globe.a_stockPond_f[i].setStockPondSon(f_len, son_id);
					s_name = new String[f_len];
				}
				for(int j = 0; j < f_len; j++){
					String s_pond_name = in.readString();
					String s_pond_name_short = in.readString(); 
					int  s_id = in.readShort();
					int  s_type = in.readByte();
					int  s_time = in.readInt();
					s_name[j] = s_pond_name_short;
					Globe.a_stockPond_f[i].sonElement[j]= new StockPondElement(s_pond_name, s_pond_name_short, s_id, s_type);
				}
				if (f_len > 0) {
					// Submenu names start at index 5 and move up by one for each pool that has
					// children; if the list is shorter than that index the names are appended at
					// its end, otherwise they replace that slot.
					if (Globe.SubMenuName.size() <= son_id) {
						Globe.SubMenuName.add(s_name);
					}else{
						Globe.SubMenuName.set(son_id,s_name);	// 设置二级菜单名称
					}
					son_id++;
				}
			}
			// Positions 3 and 4 are fixed to 0 and 1 after the loop, overwriting anything the
			// pools put there.
			m_name[3]=0;
			m_name[4]=1;
			// The pool menu takes slot 8 of MainMenuIndex when it exists; otherwise it is
			// appended.
			if(Globe.MainMenuIndex.size() >= 9){
				Globe.MainMenuIndex.set(8, m_name);
			}else{
				Globe.MainMenuIndex.add(m_name);
			}
		}
	}
	
	
	 
	 /**
	  * Maps a rights bit to its entry in Globe.limitsTime by counting the set bits below it, since
	  * only opened rights have a time entry. E.g. with bits 0, 2 and 7 set, getLimitTime(7) counts
	  * two bits and returns limitsTime[2]. A count past the end of the array gives 0.
	  */
	 public int getLimitTime(int id){
		 int count = 0;
		 for(int i = 0 ; i < id ; i++){
			 if(((Globe.limits >>> i) & 1) == 1){
				 count++;
			 }
		 }
		 if(count >= Globe.limitsTime.length){
			 return 0;
		 }
		 return Globe.limitsTime[count];
	 }
}
