/*
 * Shows a titled prompt dialog whose button labels, listeners and window options are stored by
 * setters before showing and are applied once its view is built. onCreateView inflates the layout,
 * finds the views, attaches one shared click handler and then copies the stored values onto the
 * views, so values set later are not applied, except through setConfirmName, which writes to the
 * button directly. Confirm and cancel clicks run their listener and then dismiss, title taps act
 * only when enabled, and a cancel of the dialog itself goes through onCancel instead. Subclasses
 * can swap the layout through getView and add their own views through the addElseView and
 * dealElseView hooks.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import pl.droidsonroids.gif.GifImageView;

/**
 * 弹出信息提示框
 */
@TargetApi(11)
public class LookFaceInfoDialog extends DialogFragment {

	public static class LookFaceInfoDialogBuilder {

		private LookFaceInfoDialog dialog;

		public LookFaceInfoDialogBuilder() {
			this.dialog = new LookFaceInfoDialog();
		}

	}

	public static final int STYLE_HOR = 1;
	public static final int STYLE_VER = 2;
	public static final int STYLE_THREE = 3;

	public interface ButtonListener {
		void onAction();
	}

	private TextView titleName;
	private MaxHeightLinearLayout container;
	private Button confirm;
	private View cancel;
	private LinearLayout bottomLinear;
	
	private View divider;
	private int cancelColor = Color.WHITE;

	private String msg;
	private SpannableStringBuilder msgContent;

	private String confirmStr;
	private String cancelStr;
	private int confirmColor = Color.WHITE;
	private int mStyle = STYLE_HOR;
	private boolean mWarnFlag = false;
	private int contentGravity;
	private boolean isContentClickable;

	/**
	 * Protected so subclass click handling can set it before clickDetail reaches its dismiss step.
	 */
	protected boolean doNotDismissAfterClickFlag = false;

	private DialogInterface.OnDismissListener onDismissListener;
	private DialogInterface.OnKeyListener onKeyListener;
	protected ButtonListener mConfirmListener;
	private ButtonListener mConfirm2Listener;
	protected ButtonListener mCancelListener;
	private ButtonListener mDismissListener;
	
	private GifImageView gif_view;

	/**
	 * -1 marks "not set": onStart changes the window dim only for values from 0 to 1.
	 */
	private float dimAmount = -1;

	/**
	 * Stays false unless setCanceledOnTouchOutside(true) is called; initData pushes only the false
	 * value onto the dialog.
	 */
	private boolean canceledOnTouchOutside = false;

	public void setStyle(int style) {
		this.mStyle = style;
	}

	public void setContentGravity(int contentGravity) {
		this.contentGravity = contentGravity;
	}

	public void setContentClickable(boolean contentClickable) {
		this.isContentClickable = contentClickable;
	}

	public void setWarnFlag(boolean warnFlag) {
		this.mWarnFlag = warnFlag;
	}

	public void setCancel(String name, ButtonListener listener) {
		this.cancelStr = name;
		this.mCancelListener = listener;
	}
	public void setCancelTextColor(int color) {
		this.cancelColor = color;
	}
	public void setConfirm(String confirmStr, ButtonListener listener) {
		this.confirmStr = confirmStr;
		this.mConfirmListener = listener;
	}
	
	public void setConfirm(String confirmStr, ButtonListener listener, int color){
		this.confirmStr=confirmStr;
		this.mConfirmListener=listener;
		this.confirmColor = color;
	}
	
	/**
	 * Writes straight to the button, so it works only after onCreateView has run findViews; before
	 * that confirm is still null.
	 */
	public void setConfirmName(String confirmStr){
		this.confirmStr=confirmStr;
		this.confirm.setText(confirmStr);
	}
	
	/**
	 * The listener stored here runs from onCancel, that is when the dialog itself is cancelled,
	 * not on button clicks or a plain dismiss().
	 */
	public void setCancelListener(ButtonListener dismissListener) {
		this.mDismissListener = dismissListener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.onDismissListener = listener;
	}

	public Button getConfirm() {
		return confirm;
	}
	
	/**
	 * Order matters: the no-title feature must be requested before content is added, the views
	 * must be found before listeners and data touch them, and the transparent window background
	 * lets the layout's own background replace the default dialog frame.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View layout = getView(inflater);
		findViews(layout);
		registerListener();
		initData();

		return layout;
	}

	/**
	 * Inflated with no parent, so the root's layout params are dropped; a subclass layout must
	 * keep the ids that findViews looks up, since registerListener uses those views directly.
	 */
	protected View getView(LayoutInflater inflater){
		return inflater.inflate(R.layout.lookface_info_dialog_layout, null);
	}
	
	/**
	 * Sets the window width to 80 percent of the screen each time the dialog starts, e.g. 1080 px
	 * gives (int)(864.0) = 864 px, with the height wrapping the content.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			
			DisplayMetrics dm = new DisplayMetrics();  
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
			
			getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

			if (dimAmount >= 0 && dimAmount <= 1) {
				WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
				params.dimAmount = dimAmount;
				getDialog().getWindow().setAttributes(params);
			}
		}
	}

	/**
	 * Recomputes the 80 percent width for the new screen size, so a rotation does not keep the old
	 * width.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getDialog() != null) {
			DisplayMetrics dm = new DisplayMetrics();  
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
			
			getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Runs the setCancelListener callback before the framework cancel handling; a cancelled dialog
	 * is then dismissed, so onDismiss follows.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mDismissListener != null) {
			mDismissListener.onAction();
		}
		super.onCancel(dialog);
	}

	/**
	 * Stops the GIF view's animation first, then lets the fragment remove itself, and only then
	 * tells the outside listener, so that listener sees an already dismissed fragment.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if(gif_view != null){
			gif_view.clearAnimation();
		}
		super.onDismiss(dialog);
		if (onDismissListener != null) {
			onDismissListener.onDismiss(dialog);
		}
	}

	/**
	 * Confirm and the bottom bar are made visible only when a non-empty confirm label was set;
	 * otherwise they keep the visibility the layout gives them. Cancel text is applied only when
	 * the cancel view is a TextView, which includes Button.
	 */
	private void initData() {
		if (confirmStr != null && !confirmStr.equals("")) {
			confirm.setVisibility(View.VISIBLE);
			bottomLinear.setVisibility(View.VISIBLE);
			confirm.setText(confirmStr);
			// White is the unset default, so the layout's own colour stays unless one was given.
			if (confirmColor != Color.WHITE) {
				confirm.setTextColor(confirmColor);
			}
		}
		if (cancelStr != null && !cancelStr.equals("") && cancel instanceof TextView) {
			((TextView) cancel).setText(cancelStr);
		}
		// Only false is pushed, so true leaves the dialog's own default in place.
		if (!canceledOnTouchOutside) {
			getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
		if (onKeyListener != null) {
			getDialog().setOnKeyListener(onKeyListener);
		}
		// dealElseView runs last so a subclass sees the base views already filled.
		dealElseView();
	}

	/**
	 * One handler serves all three views and clickDetail routes by view id.
	 */
	private void registerListener() {
		onClickListener listener = new onClickListener();
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		titleName.setOnClickListener(listener);
	}
	
	/**
	 * Public switch read by clickDetail; false by default, so title taps do nothing.
	 */
	public boolean tagResponseClickTitle ;
	
	/**
	 * Title taps act as confirm only when tagResponseClickTitle is set and are ignored otherwise;
	 * any other tap on a registered view dismisses unless the one-shot flag below is set.
	 */
	public void clickDetail(View v){
		if (v.getId() == R.id.confirm) {
			if (mConfirmListener != null) {
				mConfirmListener.onAction();
			}
		} else if (v.getId() == R.id.cancel) {
				if (mCancelListener != null) {
					mCancelListener.onAction();
				}
		}else if(v.getId() == R.id.title){
			if(!tagResponseClickTitle){
				return;
			}
			if(tagResponseClickTitle){
				if(mConfirmListener != null){
					mConfirmListener.onAction();
				}
			}
		}

		// Because the flag is cleared here, a caller that wants the dialog to stay open must set
		// it again before each click.
		if (doNotDismissAfterClickFlag) {
			doNotDismissAfterClickFlag = false;
		} else {
			dismiss();
		}
	}
	
	/**
	 * Reports the click to the analytics helper before handing the view to clickDetail.
	 */
	private class onClickListener implements View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			clickDetail(v);
		}
	}

	/**
	 * addElseView gets the same inflated layout after the base views are looked up, so a subclass
	 * can find its own views there.
	 */
	private void findViews(View layout) {
		titleName = (TextView) layout.findViewById(R.id.title);
		confirm = (Button) layout.findViewById(R.id.confirm);
		cancel = (View) layout.findViewById(R.id.cancel);
		bottomLinear = (LinearLayout)layout.findViewById(R.id.bottom);
		gif_view = (GifImageView) layout.findViewById(R.id.gif_view);
		addElseView(layout);
	}

	public void addElseView(View layout) {
	}

	public void dealElseView() {
	}

	/**
	 * Does nothing for a null or finishing activity and otherwise shows with an empty tag through
	 * the overload below.
	 */
	public void show(Activity activity) {
		if (activity == null) {
			return;
		}
		if (!activity.isFinishing()) {
			show(activity.getFragmentManager(), "");
		}
	}

	/**
	 * super.show commits normally and throws IllegalStateException once the activity state is
	 * saved; the fallback adds the fragment again with commitAllowingStateLoss so the dialog still
	 * appears.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}


	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener l) {
		this.onKeyListener = l;
	}

	/**
	 * Each call makes a new builder, and with it a new dialog instance.
	 */
	public static LookFaceInfoDialogBuilder newBuilder() {
		return new LookFaceInfoDialogBuilder();
	}
	
	

	/**
	 * Each of the four analytics overrides calls super first and then reports the lifecycle change
	 * to the tracking helper.
	 */
	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	// Fragment or app 从后台进入前台的操作在此埋点
	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(LookFaceInfoDialog.this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(LookFaceInfoDialog.this,view,savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(LookFaceInfoDialog.this, isVisibleToUser);
	}
}
