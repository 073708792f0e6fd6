/*
 * Shows a password dialog for a bank password, a fund password or both, as chosen by the "type"
 * extra of the launching intent, and hands the typed text back through setResult. init loads the
 * layout, reads the type and then wires the listeners, so the type is known when the fields are
 * set up. A CustomKeyboard replaces the system soft keyboard for both fields. All touch and focus
 * listeners read the shared mKeyboard field when they fire, so they always act on its latest
 * instance.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CustomKeyboard;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;

public class CheckBalanceActivity extends DelegateBaseActivity {
	private EditText et_bankpwd;
	private EditText et_moneypwd;
	private Button btn_confim;
	private Button btn_cancel;
	private String type;
	private CustomKeyboard mKeyboard;
	private ScrollView mScrollView;
	private RelativeLayout mRealPwd;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.pwdverify_dialog);
		findViews();
		// Must run before registerListener, which reads type to decide which field to show and
		// focus.
		dealBundle();
		registerListener();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mKeyboard.release();
		mKeyboard.hide();
		// The rebuilt keyboard is bound to et_moneypwd, as in registerListener; the listeners pick
		// it up because they read the field at event time.
		mKeyboard = new CustomKeyboard(this, this, et_moneypwd, mScrollView);
	}

	@Override
	protected void onDestroy() {
		mKeyboard.release();
		super.onDestroy();
	}
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			switch (v.getId()) {
			case R.id.confirm:
				// With a null or empty type, or any value other than "1", "2" or "3", confirm does
				// nothing and the dialog stays open.
				if(!TextUtils.isEmpty(type)){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Every branch uses result code 0; only the "type" extra and the keys mbankpwd
					// and mmoneypwd tell the caller which passwords came back, and "3" returns
					// both.
					if(type.equals("1")){
						bundle.putString("type", "1");
						bundle.putString("mbankpwd", et_bankpwd.getText().toString());
						intent.putExtras(bundle);
						CheckBalanceActivity.this.setResult(0, intent);
						finish();
					}else if(type.equals("2")){
						bundle.putString("type", "2");
						bundle.putString("mmoneypwd", et_moneypwd.getText().toString());
						intent.putExtras(bundle);
						CheckBalanceActivity.this.setResult(0, intent);
						finish();
					}else if(type.equals("3")){
						bundle.putString("type", "3");
						bundle.putString("mbankpwd", et_bankpwd.getText().toString());
						bundle.putString("mmoneypwd", et_moneypwd.getText().toString());
						intent.putExtras(bundle);
						CheckBalanceActivity.this.setResult(0, intent);
						finish();
					}
				}
				break;
			case R.id.cancel:
				finish();
				break;

			// Tapping the real_pwd layout closes the dialog without setting a result, the same as
			// cancel.
			case R.id.real_pwd:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void dealBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the intent has no extras, type stays null, so no field is revealed and confirm is
			// ignored.
			type = bundle.getString("type");
		}
	}

	private void findViews() {
		et_bankpwd = (EditText) findViewById(R.id.et_bankpwd);
		et_moneypwd = (EditText) findViewById(R.id.et_moneypwd);
		btn_confim = (Button) findViewById(R.id.confirm);
		btn_cancel = (Button) findViewById(R.id.cancel);
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		mRealPwd = (RelativeLayout) findViewById(R.id.real_pwd);
	}

	private void registerListener() {
		mRealPwd.setOnClickListener(listener);
		btn_confim.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
		// 判断一下版本 ,为了配置功能好用
		// ---------------软键盘弹起START---------------
		setInputType(et_bankpwd);
		mKeyboard = new CustomKeyboard(this, this, et_bankpwd, mScrollView);
		mKeyboard.hide();
		// Returning true consumes the touch, so the field's own touch handling is skipped; focus
		// is requested by hand and the custom keyboard is shown at the touch's x position.
		et_bankpwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mKeyboard.prepare(); // 准备键盘
				mKeyboard.attach(et_bankpwd); // 绑定edittext
				et_bankpwd.requestFocus(); // 设置焦点会调用系统键盘
				mKeyboard.showAt(event.getX());// 显示自定义键盘
				return true;
			}
		});
		et_bankpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mKeyboard.attach(et_bankpwd);
					mKeyboard.prepare();
					// The dismiss listener is installed again on every focus gain, so closing the
					// keyboard hides it through the current instance.
					mKeyboard.setKeyboardListener(new CustomKeyboard.KeyboardListener() {
						@Override
						public void onDismiss() {
							mKeyboard.hide();
						}
					});
				} else {
					mKeyboard.hide();
				}
			}
		});
		// ---------------软键盘弹起END---------------
		setInputType(et_moneypwd);
		// Frees the keyboard built for et_bankpwd; from here on the single instance bound to
		// et_moneypwd serves both fields, and attach() rebinds it to whichever field is touched or
		// focused.
		mKeyboard.release();
		mKeyboard = new CustomKeyboard(this, this, et_moneypwd, mScrollView);
		mKeyboard.hide();
		et_moneypwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mKeyboard.prepare(); // 准备键盘
				mKeyboard.attach(et_moneypwd); // 绑定edittext
				et_moneypwd.requestFocus(); // 设置焦点会调用系统键盘
				mKeyboard.showAt(event.getX());// 显示自定义键盘
				return true;
			}
		});
		et_moneypwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mKeyboard.attach(et_moneypwd);
					mKeyboard.prepare();
					mKeyboard.setKeyboardListener(new CustomKeyboard.KeyboardListener() {
						@Override
						public void onDismiss() {
							mKeyboard.hide();
						}
					});
				} else {
					mKeyboard.hide();
				}
			}
		});
		// ---------------软键盘弹起END---------------
		if(TextUtils.isEmpty(type)){
			return;
		}
		// Type "3" makes only et_bankpwd visible and focused here, although confirm also reads
		// et_moneypwd for that type.
		if(type.equals("1")){
			et_bankpwd.setVisibility(View.VISIBLE);
			et_bankpwd.setFocusable(true);
			et_bankpwd.setFocusableInTouchMode(true);
			et_bankpwd.requestFocus();
		}else if(type.equals("2")){
			et_moneypwd.setVisibility(View.VISIBLE);
			et_moneypwd.setFocusable(true);
			et_moneypwd.setFocusableInTouchMode(true);
			et_moneypwd.requestFocus();
		}else if(type.equals("3")){
			et_bankpwd.setVisibility(View.VISIBLE);
			et_bankpwd.setFocusable(true);
			et_bankpwd.setFocusableInTouchMode(true);
			et_bankpwd.requestFocus();
		}
		
	}
	private void setInputType(EditText edTest) {
		// On API 10 and older, TYPE_NULL keeps the system keyboard away. Newer versions hide soft
		// input for the whole window and call setSoftInputShownOnFocus(false) by reflection. If
		// that call fails, the stack trace is printed and the dialog carries on.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			edTest.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(edTest, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
