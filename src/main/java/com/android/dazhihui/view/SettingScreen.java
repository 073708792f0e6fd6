/*
 * Shows four setting entries whose labels come from string arrays. Tapping an entry either opens a
 * dialog built in code or launches WarnActivity with a "type" extra. The type 1 dialog offers
 * three spinners of refresh intervals, and the other types offer a two-choice radio group. On
 * confirm, the chosen values are written into Globe static fields and each is stored through
 * RmsAdapter, with close called after every put. getSelection and getTime convert between interval
 * values and spinner positions using the times table.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;

public class SettingScreen extends WindowsManager {

	private RmsAdapter rms;
	private ClickListener mClickListener;
	private LinearLayout[] mRightContent;
	private TextView[] mTvIntro, mTvNames;
	private Spinner[] mSpinner;
	private int mType;// 1--参数设置 2--表格F10显示设置 3--热点信息

	/**
	 * Refresh intervals indexed by spinner position. getTime reads this array and getSelection
	 * mirrors it by hand, so both must change together, and the spinner strings in
	 * mainmenu_sub_setting_array_5 must list items in the same order.
	 */
	private int[] times = { 5, 15, 20, 30, 60 };

	@Override
	public void init() {
		setContentView(R.layout.layout_setting);
		rms = new RmsAdapter(this);
		// Four clickable rows. Each row's layout id is matched in ClickListener.onClick, so array
		// order matters only for the loop that attaches the listener.
		mRightContent = new LinearLayout[4];
		mRightContent[0] = (LinearLayout) super
				.findViewById(R.id.content_hx_1);
		mRightContent[1] = (LinearLayout) super
				.findViewById(R.id.content_hx_2);
		mRightContent[2] = (LinearLayout) super
				.findViewById(R.id.content_hx_3);
		mRightContent[3] = (LinearLayout) super
				.findViewById(R.id.content_hx_4);
		mTvIntro = new TextView[4];
		mTvNames = new TextView[4];
		mTvIntro[0] = (TextView) super
				.findViewById(R.id.tv_content_intro1);
		mTvIntro[1] = (TextView) super
				.findViewById(R.id.tv_content_intro2);
		mTvIntro[2] = (TextView) super
				.findViewById(R.id.tv_content_intro3);
		mTvIntro[3] = (TextView) super
				.findViewById(R.id.tv_content_intro4);
		mTvNames[0] = (TextView) super
				.findViewById(R.id.tv_content_name1);
		mTvNames[1] = (TextView) super
				.findViewById(R.id.tv_content_name2);
		mTvNames[2] = (TextView) super
				.findViewById(R.id.tv_content_name3);
		mTvNames[3] = (TextView) super
				.findViewById(R.id.tv_content_name4);
		String[] mIntro = getResources().getStringArray(
				R.array.mainmenu_setting_summary_1);
		String[] mNames = getResources().getStringArray(
				R.array.mainmenu_setting_array_1);
		// Both string arrays must hold at least four items, or the indexing here throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < mTvIntro.length; i++) {
			mTvIntro[i].setText(mIntro[i]);
			mTvNames[i].setText(mNames[i]);
		}

		mClickListener = new ClickListener();
		// One shared listener serves all four rows and tells them apart by view id.
		for (int i = 0; i < mRightContent.length; i++) {
			mRightContent[i].setClickable(true);
			mRightContent[i].setOnClickListener(mClickListener);
		}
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

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Rows 1 and 2 open dialogs of type 1 and 3. Rows 3 and 4 start WarnActivity with type
			// 36 or 34 in the extras bundle.
			switch (v.getId()) {
			case R.id.content_hx_1:
				showSettingDialog(1, getString(R.string.mainmenu_setting_title_1));
				break;
			case R.id.content_hx_2:
				showSettingDialog(3,
						getString(R.string.mainmenu_setting_title_4));
				break;
			case R.id.content_hx_3:
				Bundle bd = new Bundle();
				bd.putInt("type", 36);
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(SettingScreen.this, WarnActivity.class);
				startActivity(intent);
				break;
			case R.id.content_hx_4:
				Bundle bd1 = new Bundle();
				bd1.putInt("type", 34);
				Intent intent1 = new Intent();
				intent1.putExtras(bd1);
				intent1.setClass(SettingScreen.this, WarnActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Id of the checked radio button, which is its index plus one, so it is 1 or 2 for two
	 * options. The confirm handler subtracts one to get a 0/1 flag. It is -1 until a radio dialog
	 * first opens.
	 */
	private int rg_Selection = -1;

	/**
	 * 参数设置主窗体，
	 * 
	 * @param type
	 *            --1--参数设置 2--表格F10显示设置 3--热点信息
	 * @param title
	 *            --参数设置标题
	 */
	private void showSettingDialog(int type, String title) {
		// Callers must pass type 1, 2 or 3; for any other value name stays null and name.length
		// below fails.
		String[] name = null;
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		if (type == 1) {
			TextView tx;
			name = getResources().getStringArray(
					R.array.mainmenu_sub_setting_array_6);
			// mSpinner is rebuilt for each dialog and read later by the confirm handler, so it
			// always holds the spinners of the dialog shown most recently.
			mSpinner = new Spinner[name.length];
			String[] timeStr = getResources().getStringArray(
					R.array.mainmenu_sub_setting_array_5);
			// A single adapter backs every spinner, so all spinners list the same interval
			// strings.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, timeStr);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < name.length; i++) {
				tx = new TextView(this);
				tx.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				tx.setText(name[i]);
				mSpinner[i] = new Spinner(this);
				mSpinner[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				mSpinner[i].setAdapter(adapter);
				mSpinner[i].setId(i + 1);
				ll.addView(tx);
				ll.addView(mSpinner[i]);
			}
			// Preselects each spinner from the current Globe value, so name must hold at least
			// three items. A stored value outside the times table, such as 45, maps to position 0,
			// which shows 5.
			mSpinner[0].setSelection(getSelection(Globe.TIME_RANK));
			mSpinner[1].setSelection(getSelection(Globe.TIME_MINUTE));
			mSpinner[2].setSelection(getSelection(Globe.TIME_KLINE));
		} else {
			RadioGroup rg = new RadioGroup(this);
			rg.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			if (type == 2) {
				name = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_3);
			}
			if (type == 3) {
				name = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_2);
			}
			RadioButton[] rb_array = new RadioButton[name.length];
			for (int i = 0; i < name.length; i++) {
				rb_array[i] = new RadioButton(this);
				rb_array[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				rb_array[i].setText(name[i]);
				rb_array[i].setTextSize(25);
				rb_array[i].setId(i + 1);
				rg.addView(rb_array[i]);
			}
			ll.addView(rg);
			// The setChecked calls below run before the change listener is attached, so
			// rg_Selection is set by hand to mirror the preselected button. If the user confirms
			// without touching the group, this preset is the value saved.
			rg_Selection = 0;
			if (type == 2) {
				// A flag of 0 checks the first button (id 1) and any other value checks the second
				// (id 2), so the name array needs at least two items.
				if (Globe.isTableF10 == 0) {
					rg_Selection = 1;
					rb_array[0].setChecked(true);
				} else {
					rg_Selection = 2;
					rb_array[1].setChecked(true);
				}
			} else if (type == 3) {
				if (Globe.infoAutoShow == 0) {
					rg_Selection = 1;
					rb_array[0].setChecked(true);
				} else {
					rg_Selection = 2;
					rb_array[1].setChecked(true);
				}
			}
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// checkedId is the id assigned above, i.e. the index plus one, which keeps the
					// minus-one conversion on confirm valid.
					rg_Selection = checkedId;

				}
			});
		}

		sv.addView(ll);

		menuDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(sv)
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Case 1 maps each spinner position back to minutes through
								// getTime, so position 3 gives 30, then stores all three values
								// under their keys.
								switch (type) {
								// 参数设置
								case 1:
									Globe.TIME_RANK = getTime(mSpinner[0]
											.getSelectedItemPosition());
									Globe.TIME_MINUTE = getTime(mSpinner[1]
											.getSelectedItemPosition());
									Globe.TIME_KLINE = getTime(mSpinner[2]
											.getSelectedItemPosition());
									rms.put("TIME_RANK", Globe.TIME_RANK);
									rms.close();
									rms.put("TIME_MINUTE", Globe.TIME_MINUTE);
									rms.close();
									rms.put("TIME_KLINE", Globe.TIME_KLINE);
									rms.close();
									break;
								// 表格F10显示设置
								case 2:
									// With the second button checked, rg_Selection is 2, so
									// isTableF10 becomes 1. With the first checked it becomes 0.
									Globe.isTableF10 = rg_Selection - 1;
									rms.put("TABLE_F10", Globe.isTableF10);
									rms.close();
									break;
								// 热点信息自动弹出设置
								case 3:
									Globe.infoAutoShow = rg_Selection - 1;
									rms.put("INFO_AUTO_SHOW",
											Globe.infoAutoShow);
									rms.close();
									break;
								default:
									break;
								}
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							// Cancel and dismiss change nothing; only the confirm handler writes
							// to Globe and storage.
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {

					}
				}).show();
	}

	/**
	 * Maps an interval to its spinner position: 5→0, 15→1, 20→2, 30→3, 60→4. Any other value,
	 * including 0 or a negative number, falls back to position 0.
	 */
	public int getSelection(int time) {
		int id = 0;
		if (time == 5) {
			id = 0;
		} else if (time == 15) {
			id = 1;
		} else if (time == 20) {
			id = 2;
		} else if (time == 30) {
			id = 3;
		} else if (time == 60) {
			id = 4;
		}
		return id;
	}

	/**
	 * Inverse of getSelection with a bounds check. Positions outside 0..4, such as -1, which
	 * Spinner reports when nothing is selected, return 15.
	 */
	public int getTime(int id) {
		if (id >= 0 && id < times.length) {
			return times[id];
		} else {
			return 15;
		}
	}
}
