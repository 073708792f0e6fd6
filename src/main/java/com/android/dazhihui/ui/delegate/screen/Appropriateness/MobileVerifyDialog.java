/*
 * A DialogFragment for a phone verification step that shows a title, tip text, a phone number, a
 * code field and a send-code control, with optional confirm and cancel buttons. Callers set it up
 * through the setters before show(), because onCreateView reads the stored fields once, in
 * findViews and initData. The send-button styling setters instead change the view directly, so
 * they need the view to exist. Typed text is copied into mCode for getCode(), and each click is
 * passed to the matching VerifyAction without the dialog closing itself.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MobileVerifyDialog extends DialogFragment {

	private TextView titleName;
	private TextView mContent;
	private String title;
	private String content;
	private Button confirm;
	private Button cancel;
	private String right;
	private String left;
	private TextView tv_phone_num;

	private boolean cancelVisible;
	private boolean confirmVisible;
	private boolean titleVisible;
	/**
	 * -1 means keep the layout's cancel text color; initData applies any other value.
	 */
	private int cancelColor = -1;

	private VerifyAction mConfirmListener;
	private VerifyAction mCancelListener;
	private VerifyAction mSendListener;

	private EditText et_password;
	private String mCode;
	private TextView send_passbtn;
	private String mPhoneNum;

	/**
	 * Run on a button click with no arguments, so callers read state such as getCode() themselves.
	 */
	public interface VerifyAction {
		void onAction();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {
		// Removes the system dialog title; the layout's own title TextView is used instead.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.mobileverify_dialog, null);
		// Order matters: views must be found before listeners and data can be applied to them.
		findViews(view);
		registerListener();
		initData();
		return view;
	}

	private void findViews(View view) {
		titleName = (TextView) view.findViewById(R.id.title);
		confirm = (Button) view.findViewById(R.id.btn_confirm);
		cancel = (Button) view.findViewById(R.id.btn_cancel);
		mContent = (TextView) view.findViewById(R.id.tv_tip);
		et_password = (EditText) view.findViewById(R.id.et_passwords);
		send_passbtn = (TextView) view.findViewById(R.id.tv_get_yzm);
		tv_phone_num = (TextView) view.findViewById(R.id.tv_phone_num);

		// Views are only ever switched to visible here; one whose setter was never called keeps
		// the layout's setting.
		if (titleVisible)
			titleName.setVisibility(View.VISIBLE);
		if (cancelVisible && confirmVisible) {
			confirm.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
		} else if (cancelVisible) {
			cancel.setVisibility(View.VISIBLE);
		} else if (confirmVisible) {
			confirm.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		titleName.setText(title);
		confirm.setText(right);
		cancel.setText(left);
		mContent.setText(content);
		// The phone number goes through Functions.nonNull before it is displayed.
		tv_phone_num.setText(Functions.nonNull(mPhoneNum));
		if (cancelColor != -1)
			cancel.setTextColor(cancelColor);
	}

	private void registerListener() {
		confirm.setOnClickListener(new onClickListener());
		cancel.setOnClickListener(new onClickListener());
		send_passbtn.setOnClickListener(new onClickListener());
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// getCode() returns what the field holds now; a cleared field gives an empty code.
				if (s.length() != 0) {
					mCode = s.toString();
				} else {
					mCode = "";
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Needs the view created, since send_passbtn is assigned in findViews; text is a color value
	 * passed to setTextColor.
	 */
	public void setSendButton(int back, int text, boolean anable,
			String content) {
		send_passbtn.setBackgroundResource(back);
		send_passbtn.setTextColor(text);
		send_passbtn.setEnabled(anable);
		send_passbtn.setText(content);
	}

	/**
	 * Same as the four-argument form, but the background is left unchanged.
	 */
	public void setSendButton(int text, boolean anable,
			String content) {
		send_passbtn.setTextColor(text);
		send_passbtn.setEnabled(anable);
		send_passbtn.setText(content);
	}

	/**
	 * Stores the label and action for cancel and marks it to be shown; this only takes effect if
	 * called before the view is created.
	 */
	public void setCancel(String mCancel, VerifyAction cancelListener) {
		this.left = mCancel;
		cancelVisible = true;
		this.mCancelListener = cancelListener;
	}

	private class onClickListener implements View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			// Each click goes to the matching VerifyAction; a null action makes the click do
			// nothing, and the dialog never dismisses itself here.
			if (v.getId() == R.id.btn_confirm) {
				if (mConfirmListener != null)
					mConfirmListener.onAction();
			} else if (v.getId() == R.id.btn_cancel) {
				if (mCancelListener != null)
					mCancelListener.onAction();
			} else if (v.getId() == R.id.tv_get_yzm) {
				if (mSendListener != null)
					mSendListener.onAction();
			}
		}
	}

	/**
	 * Null until the user first types; after that, the current text of the field.
	 */
	public String getCode() {
		return mCode;

	}

	/**
	 * Like setCancel: stores the label and action and marks confirm to be shown before the view is
	 * built.
	 */
	public void setConfirm(String confirm, VerifyAction confirmListener) {
		this.right = confirm;
		confirmVisible = true;
		this.mConfirmListener = confirmListener;
	}

	/**
	 * Only stores the send action; visibility and styling come from the layout and the other
	 * setSendButton forms.
	 */
	public void setSendButton(VerifyAction sendListener) {
		this.mSendListener = sendListener;
	}

	/**
	 * Setting a title, even a null one, makes the title view visible.
	 */
	public void setTitle(String title) {
		this.title = title;
		titleVisible = true;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPhoneNum(String phoneNum) {
		this.mPhoneNum = phoneNum;
	}

	/**
	 * Shows nothing when the activity is null or finishing; the fragment tag is empty.
	 */
	public void show(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			super.show(activity.getFragmentManager(), "");
		}
	}

	/**
	 * These lifecycle overrides call super first, then report the event to the Sensors helper.
	 */
	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

}
