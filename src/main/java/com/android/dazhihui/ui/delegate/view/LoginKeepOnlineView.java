/*
 * Shows and edits how long a trading account stays logged in, held in mCurrentWaitValue as
 * minutes. The on/off button clears the time when one is shown, or else opens the picker at 180
 * minutes. Tapping the shown time reopens the picker at the current value. The picker popup
 * switches between a minutes scale (5 to 180) and a days scale (1 to 365), and its confirm button
 * turns the chosen figure into minutes. changeOnLineTimeState writes any changed value into the
 * matching row of DelegateDataBase.ENTRUST_ACCOUNTS and redraws the state; updateViews must run
 * first to set the account key, otherwise nothing is stored.
 */
package com.android.dazhihui.ui.delegate.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 保持在线控件（显示与设置）
 */
public class LoginKeepOnlineView extends LinearLayout {
	private View mOnLineTimeBt;
	private View mOnLineTimeTextLayout;
	private ImageView mOnlineStateCircle;
	private TextView mOnLineTimeText;
	private ImageView mImgAbout;
	private TextView mTimeText;
	private SeekBar mOnLineTimeSeekBar;
	private PopupWindow mPopupWindow;
	private Button mConfirmBT;
	private LinearLayout mLlToday, mLlDays;
	private ImageView mImgToday, mImgDays;
	private TextView mTitleToday, mTitleDays, mTvDw, mTvMin, mTvMax;
	private String mAccount;
	/**
	 * Minutes scale bounds: the seek bar runs from 0 to mMaxValue - mMinValue (175), and each
	 * progress adds mMinValue back, so progress 0 means 5 minutes.
	 */
	private final int mMaxValue = 180, mMinValue = 5;
	/**
	 * Days scale bounds, with the same mapping: progress 0 to 364 stands for 1 to 365 days.
	 */
	private int mMaxDaysValue = 365, mMinDaysValue = 1;
	/**
	 * Seek bar progress remembered for each scale when the user switches away, and restored on
	 * switching back; 175 is 180 minutes and 2 is 3 days.
	 */
	private int mBeforeValue = 175, mBeforeValueDays = 2;
	/**
	 * True while the picker is on the minutes scale; it decides how the text is offset and how the
	 * confirm button converts it.
	 */
	private boolean isToday;
	/**
	 * Chosen keep-online time in minutes, with 0 meaning off; values of 1440 or more are whole
	 * days.
	 */
	private int mCurrentWaitValue = 0;

	public LoginKeepOnlineView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.login_keep_online_layout, this);
		findViews();
		registerListener();
	}

	private void findViews() {
		this.mOnLineTimeBt = findViewById(R.id.online_time_bt);
		this.mOnLineTimeTextLayout = findViewById(R.id.online_time_text_layout);
		this.mOnlineStateCircle = (ImageView) findViewById(R.id.online_time_circle);
		this.mOnLineTimeText = (TextView) findViewById(R.id.online_time_text);
		this.mImgAbout = (ImageView) findViewById(R.id.online_time_about);
	}

	private void registerListener() {
		this.mOnLineTimeBt.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				onLineTimeClick();
			}
		});
		this.mOnLineTimeTextLayout.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				openOnLineTimeProgressDialog(mCurrentWaitValue);
			}
		});
		this.mImgAbout.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				String about = getResources().getString(R.string.keep_online_about);
				BaseDialog dialog = new BaseDialog();
				dialog.setTitle("提示信息");
				dialog.setContent(about);
				dialog.setConfirm("确定", null);
				dialog.show(PushManager.getInstance().getCurrentActivity());
			}
		});
	}

	/**
	 * A visible time text means the feature is on, so the button switches it off and stores 0;
	 * otherwise the picker opens at the 180-minute maximum.
	 */
	protected void onLineTimeClick() {
		if (this.mOnLineTimeTextLayout.getVisibility() == View.VISIBLE) {
			mCurrentWaitValue = 0;
			changeOnLineTimeState();
		} else {
			openOnLineTimeProgressDialog(mMaxValue);
		}
	}

	/** 显示时间选择进度条Dialog */
	@SuppressLint("InflateParams")
	private void openOnLineTimeProgressDialog(int waitValue) {
		final View view = PushManager.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.online_time_set_layout, null);
		// Any value below one day (1440 minutes) opens on the minutes scale, e.g. 180, while 4320
		// opens on the days scale.
		this.isToday = waitValue < 24 * 60;
		// The popup and its child views are built and wired only on the first call and reused
		// afterward, so the remembered progress of each scale carries over between openings.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			this.mLlToday = (LinearLayout) (view.findViewById(R.id.ll_today));
			this.mTitleToday = (TextView) (view.findViewById(R.id.tv_today));
			this.mImgToday = (ImageView) (view.findViewById(R.id.img_today));
			this.mLlDays = (LinearLayout) (view.findViewById(R.id.ll_days));
			this.mTitleDays = (TextView) (view.findViewById(R.id.tv_days));
			this.mImgDays = (ImageView) (view.findViewById(R.id.img_days));
			this.mTvDw = (TextView) (view.findViewById(R.id.tv_dw));
			this.mTvMin = (TextView) (view.findViewById(R.id.mintext));
			this.mTvMax = (TextView) (view.findViewById(R.id.maxtext));
			this.mOnLineTimeSeekBar = (SeekBar) view.findViewById(R.id.online_set_Seekbar);
			this.mTimeText = (TextView) view.findViewById(R.id.timetext);
			this.mConfirmBT = (Button) view.findViewById(R.id.online_confirm_bt);
			mConfirmBT.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					// The text holds minutes on the minutes scale and days on the other; days are
					// stored as minutes, so 3 becomes 3 * 24 * 60 = 4320.
					if (isToday) {
						mCurrentWaitValue = Integer.parseInt(mTimeText.getText().toString());
					} else {
						mCurrentWaitValue = Integer.parseInt(mTimeText.getText().toString()) * 24 * 60;
					}
					// Stores and shows the new value before the popup closes.
					changeOnLineTimeState();
					mPopupWindow.dismiss();
				}
			});
			mPopupWindow.setFocusable(true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb2000000));
			mOnLineTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Adds back the lower bound of the active scale, e.g. progress 175 on minutes
					// shows 180, and progress 2 on days shows 3.
					int currentTime = progress + (isToday ? mMinValue : mMinDaysValue);
					mTimeText.setText(String.valueOf(currentTime));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				@SensorsDataInstrumented
				public void onStopTrackingTouch(SeekBar seekBar) {
					SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
				}
			});
			mLlToday.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					// Acts only when switching scales: it keeps the days progress so it can be
					// restored, and sets isToday before setProgress so the change callback offsets
					// the text by the minutes bound.
					if (!isToday) {
						isToday = true;
						mBeforeValueDays = mOnLineTimeSeekBar.getProgress();
						mTvDw.setText("分钟");
						mTvMin.setText("5");
						mTvMax.setText("180");
						mTitleToday.setTextColor(0xff000000);
						mImgToday.setImageResource(R.drawable.keeplogining_selected);
						mTitleDays.setTextColor(getResources().getColor(R.color.keeplogining_textcolor_unselected));
						mImgDays.setImageResource(R.drawable.keeplogining_unselected);
						mOnLineTimeSeekBar.setMax(mMaxValue - mMinValue);
						mOnLineTimeSeekBar.setProgress(mBeforeValue);
					}
				}
			});
			mLlDays.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					// Mirror of the minutes switch: it keeps the minutes progress and sets isToday
					// before changing the range so the text uses the days bound.
					if (isToday) {
						isToday = false;
						mBeforeValue = mOnLineTimeSeekBar.getProgress();
						mTvDw.setText("天");
						mTvMin.setText(mMinDaysValue + "");
						mTvMax.setText(mMaxDaysValue + "");
						mTitleDays.setTextColor(0xff000000);
						mImgDays.setImageResource(R.drawable.keeplogining_selected);
						mTitleToday.setTextColor(getResources().getColor(R.color.keeplogining_textcolor_unselected));
						mImgToday.setImageResource(R.drawable.keeplogining_unselected);
						mOnLineTimeSeekBar.setMax(mMaxDaysValue - mMinDaysValue);
						mOnLineTimeSeekBar.setProgress(mBeforeValueDays);
					}
				}
			});
		}
			// Sets labels and range for the scale implied by waitValue, whatever scale the user
			// left open last time.
			if (isToday) {
				mTvDw.setText("分钟");
				mTvMin.setText("5");
				mTvMax.setText("180");
				mTitleToday.setTextColor(0xff000000);
				mImgToday.setImageResource(R.drawable.keeplogining_selected);
				mTitleDays.setTextColor(getResources().getColor(R.color.keeplogining_textcolor_unselected));
				mImgDays.setImageResource(R.drawable.keeplogining_unselected);
				mOnLineTimeSeekBar.setMax(mMaxValue - mMinValue);
				// waitValue 180 gives progress 175.
				mOnLineTimeSeekBar.setProgress(waitValue - mMinValue);
			} else {
				mTvDw.setText("天");
				mTvMin.setText(mMinDaysValue + "");
				mTvMax.setText(mMaxDaysValue + "");
				mTitleDays.setTextColor(0xff000000);
				mImgDays.setImageResource(R.drawable.keeplogining_selected);
				mTitleToday.setTextColor(getResources().getColor(R.color.keeplogining_textcolor_unselected));
				mImgToday.setImageResource(R.drawable.keeplogining_unselected);
				mOnLineTimeSeekBar.setMax(mMaxDaysValue - mMinDaysValue);
				// Integer division drops any part of a day, e.g. 4320 minutes gives 3 days and
				// progress 2.
				mOnLineTimeSeekBar.setProgress(waitValue / 24 / 60 - mMinDaysValue);
			}
		// Sets the figure directly because the seek bar reports no change when its progress is
		// already at the requested value.
		mTimeText.setText(String.valueOf(mOnLineTimeSeekBar.getProgress() + (isToday ? mMinValue : mMinDaysValue)));
		// Shown over the decor view of the activity that PushManager reports as current.
		mPopupWindow.showAtLocation(PushManager.getInstance().getCurrentActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Builds the account key in the same comma-joined form that the lookup builds from each stored
	 * row, then loads that account's saved time and shows it.
	 */
	public void updateViews(String zqzh, String name, String JYS) {
		this.mAccount = zqzh + "," + name + "," + JYS;
		mCurrentWaitValue = getAccountKeeponlinetime();
		changeOnLineTimeState();
	}

	/**
	 * With no account key the stored lookup returns 0 and nothing is written, so the view shows
	 * the off state.
	 */
	public void resetUnCheckState() {
		this.mAccount = null;
		mCurrentWaitValue = 0;
		changeOnLineTimeState();
	}

	private void changeOnLineTimeState() {
		// Writes only when the value differs from what is stored for the account, so a plain
		// redraw after updateViews causes no save.
		if (mCurrentWaitValue != getAccountKeeponlinetime()) {
			setAccountKeeponlinetime();
		}
		if (mCurrentWaitValue != 0) {
			mOnlineStateCircle.setImageResource(R.drawable.trade_online_selected);
			// Values of a day or more show in whole days, e.g. 4320 as 3天; smaller ones show in
			// minutes, e.g. 180 as 180分钟.
			if (mCurrentWaitValue >= 24 * 60) {
				mOnLineTimeText.setText(String.valueOf(mCurrentWaitValue / 24 / 60) + "天");
			} else {
				mOnLineTimeText.setText(String.valueOf(mCurrentWaitValue) + "分钟");
			}
			mOnLineTimeTextLayout.setVisibility(View.VISIBLE);
		} else {
			mOnlineStateCircle.setImageResource(R.drawable.trade_online_not_selected);
			mOnLineTimeTextLayout.setVisibility(View.GONE);
		}
	}

	/** 获取账户的保持在线时间 */
	private int getAccountKeeponlinetime() {
		// No account selected counts as off.
		if (mAccount == null) {
			return 0;
		} else {
			// A row matches on its formatted column 0, column 2, and column 6 (or "0" when the row
			// has fewer than 7 columns). The time is read from column 10, and a shorter row or no
			// match yields 0.
			for (int i = 0; i < DelegateDataBase.ENTRUST_ACCOUNTS.length; i++) {
				String recordZqzh = TradeHelper.formatAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])
						+ "," + DelegateDataBase.ENTRUST_ACCOUNTS[i][2]
						+ "," + (DelegateDataBase.ENTRUST_ACCOUNTS[i].length >= 7 ? DelegateDataBase.ENTRUST_ACCOUNTS[i][6] : "0");
				if (mAccount.equals(recordZqzh)) {
					return Functions.parseInt(DelegateDataBase.ENTRUST_ACCOUNTS[i].length >= 11 ? DelegateDataBase.ENTRUST_ACCOUNTS[i][10] : "0");
				}
			}
			return 0;
		}
	}

	/** 设置保持在线时间 */
	private void setAccountKeeponlinetime() {
		if (mAccount == null) {
			return;
		} else {
			// Every row whose key matches is updated and saved, not only the first.
			for (int i = 0; i < DelegateDataBase.ENTRUST_ACCOUNTS.length; i++) {
				String zqzh = TradeHelper.formatAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]);
				String recordZqzh = zqzh
						+ "," + DelegateDataBase.ENTRUST_ACCOUNTS[i][2]
						+ "," + (DelegateDataBase.ENTRUST_ACCOUNTS[i].length >= 7 ? DelegateDataBase.ENTRUST_ACCOUNTS[i][6] : "0");
				if (mAccount.equals(recordZqzh)) {
					// Rows shorter than 11 columns are rebuilt at 11: existing entries are kept,
					// column 6 is filled with "0", columns 7 to 9 get empty strings, and the time
					// goes in column 10.
					if (DelegateDataBase.ENTRUST_ACCOUNTS[i].length < 11) { // 旧数据兼容
						String[] value = DelegateDataBase.ENTRUST_ACCOUNTS[i].clone();
						DelegateDataBase.ENTRUST_ACCOUNTS[i] = new String[11];
						for (int j = 0; j < DelegateDataBase.ENTRUST_ACCOUNTS[i].length; j++) {
							if (j <= value.length - 1) {
								DelegateDataBase.ENTRUST_ACCOUNTS[i][j] = value[j];
							} else if (j == 6) {
								DelegateDataBase.ENTRUST_ACCOUNTS[i][j] = "0";
							} else if (j == 7) {
								DelegateDataBase.ENTRUST_ACCOUNTS[i][j] = "";
							} else if (j == 8) {
								DelegateDataBase.ENTRUST_ACCOUNTS[i][j] = "";
							} else if (j == 9) {
								DelegateDataBase.ENTRUST_ACCOUNTS[i][j] = "";
							} else if (j == 10) {
								DelegateDataBase.ENTRUST_ACCOUNTS[i][j] = mCurrentWaitValue + "";
							}
						}
					} else {
						DelegateDataBase.ENTRUST_ACCOUNTS[i][10] = mCurrentWaitValue + "";
					}
					// Persists the account table after each matching row is changed.
					DelegateDataBase.getInstance().save(39);
				}
			}
		}
	}

	/**
	 * Minutes as a string, "0" when off.
	 */
	public String getCurrentKeepOnlineTime() {
		return mCurrentWaitValue + "";
	}
}
