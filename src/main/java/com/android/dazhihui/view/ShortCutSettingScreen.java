/*
 * Builds a scrollable checkbox list of shortcut names in code, prechecking each index found in
 * Globe.ShortCutChoice. The confirm button counts checked boxes through getCheckedItemSum, which
 * also collects their indices into ids, and exactly four must be checked. With four checked, those
 * indices overwrite the first four entries of Globe.ShortCutChoice, are stored under
 * "SHORTCUT_CHOICE", and the screen finishes. Otherwise one of two alert dialogs from
 * onCreateDialog is shown.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;

public class ShortCutSettingScreen extends WindowsManager {
	private String[] mShortCutNames = null;
	private CheckBox[] cb = null;
	/**
	 * Indices of the checked boxes in ascending order, reallocated by each getCheckedItemSum call.
	 * Only the first entries, up to the count it returns, are meaningful.
	 */
	private byte[] ids = null;

	@Override
	public void init() {
		mShortCutNames = getResources().getStringArray(R.array.shotcut_array);
		
		RelativeLayout relative = new RelativeLayout(this);
		relative.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		ScrollView scrollView = new ScrollView(this);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.RIGHT_OF, 3);
		scrollView.setLayoutParams(rl);
		LinearLayout linear = new LinearLayout(this);
		FrameLayout.LayoutParams sl = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(sl);
		linear.setOrientation(LinearLayout.VERTICAL);
		relative.addView(scrollView);
		scrollView.removeAllViews();
		scrollView.addView(linear);
		

		cb = new CheckBox[mShortCutNames.length];

		for (int i = 0; i < mShortCutNames.length; i++) {
			cb[i] = new CheckBox(this);
			cb[i].setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			cb[i].setText(mShortCutNames[i]);
			cb[i].setChecked(false);
			cb[i].setTextSize(25);
			cb[i].setId(i + 1);

			// A box is checked when its index appears anywhere in Globe.ShortCutChoice. Duplicates
			// there check a box only once, and values outside 0..length-1 check nothing.
			for (int j = 0; j < Globe.ShortCutChoice.length; j++) {
				if (i == Globe.ShortCutChoice[j]) {
					cb[i].setChecked(true);
				}
			}
			linear.addView(cb[i]);
		}
		Button btn = new Button(this);
		btn.setText(getString(R.string.confirm));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCheckedItemSum must run before ids is read, because it refills ids from the
				// current checkbox states.
				int num = getCheckedItemSum();
				// More than four selections shows dialog 0 and fewer shows dialog 1. Neither
				// branch saves anything, and the screen stays open.
				if (num > 4) {
					showDialog(0);
				} else if (num < 4) {
					showDialog(1);
				} else {
					// Copies exactly four indices into positions 0–3. For example, boxes 1, 3, 4
					// and 7 checked make ShortCutChoice start 1, 3, 4, 7. Globe.ShortCutChoice
					// needs a length of at least four.
					for (int i = 0; i < num; i++) {
						Globe.ShortCutChoice[i] = ids[i];
					}
					RmsAdapter rms = new RmsAdapter(ShortCutSettingScreen.this);
					rms.put("SHORTCUT_CHOICE", Globe.ShortCutChoice);
					rms.close();

					finish();
				}
			}
		});
		linear.addView(btn);
		setContentView(relative);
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

	}

	/**
	 * Scans the boxes in order, writing each checked index into the next free slot of a fresh ids
	 * array. The result is ascending whatever order the user clicked in.
	 */
	public int getCheckedItemSum() {
		int num = 0;
		ids = new byte[cb.length];
		for (int i = 0; i < cb.length; i++) {
			if (cb[i].isChecked()) {
				ids[num] = (byte) i;
				num++;
			}
		}
		return num;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		String title;
		if (id == 0) {
			title = getString(R.string.toomuchshortcut);
		} else {
			title = getString(R.string.tooshortpassword);
		}
		return new AlertDialog.Builder(this).setIcon(
				R.drawable.alert_dialog_icon).setTitle(title).setPositiveButton(
				R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
	}
}
