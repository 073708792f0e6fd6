/*
 * Shows a confirm/cancel alert whose message and button handling go to a DialogActor, keyed by an
 * int id kept in the arguments Bundle. getInstance stores the id; setActor must be called before
 * the dialog is created, or the message is empty and the clicks do nothing. The lifecycle
 * overrides call super and then forward to the SensorsData tracking helper, and onDestroy drops
 * the actor.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.UIDisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AlertFragmentDialog extends DialogFragment {

	/**
	 * Null until setActor is called; every use checks for null.
	 */
	private DialogActor mActor = null;

	public void setActor(DialogActor actor) {
		mActor = actor;
	}

	public static AlertFragmentDialog getInstance(int id) {
		AlertFragmentDialog dlg = new AlertFragmentDialog();
		Bundle bundle = new Bundle();
		// The id lives in the arguments, so it survives fragment recreation; the actor does not,
		// so after recreation mActor is null.
		bundle.putInt("id", id);
		dlg.setArguments(bundle);
		return dlg;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Relies on the Bundle set by getInstance.
		final int dlgId = getArguments().getInt("id");
		return UIDisplayUtil.createAlertDialog(getActivity(), getActivity()
				.getString(R.string.confirm_tips),
				mActor != null ? mActor.getMessage(dlgId) : "", 
				getActivity().getString(R.string.confirm), 
				getActivity().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						// The click is tracked before the actor callback runs.
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						if (mActor != null) {
							mActor.onConfirm(dlgId);
						}
					}

				}, new DialogInterface.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						if (mActor != null) {
							mActor.onCancel(dlgId);
						}
					}

				});
	}
	
	@Override
	public void onDestroy() {
		if (mActor!=null) {
			// Clearing the field means the fragment no longer holds the actor after destruction.
			mActor = null;
		}
		super.onDestroy();
	}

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

	/**
	 * 提供对话框提示文字并处理确认、取消操作
	 */
	public interface DialogActor {
		/**
		 * Each method receives the id that was passed to getInstance.
		 */
		String getMessage(int id);

		void onConfirm(int id);

		void onCancel(int id);
	}

}
