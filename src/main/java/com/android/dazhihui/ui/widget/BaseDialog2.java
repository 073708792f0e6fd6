/*
 * A configurable dialog fragment that holds a title, a message, up to three buttons, a two-column
 * table or a caller's list adapter, and its sizing, padding and dimming, all set through setters
 * before it is shown. None of these values reach the screen until onCreateView inflates the
 * layout, looks up the views, attaches one shared click listener and then runs initData, which
 * turns the stored fields into visibility, text and layout changes. onStart then sizes the window
 * to a fraction of the screen width. Every button click goes to its callback and then dismisses
 * the dialog, unless the one-shot no-dismiss flag is set.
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
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@TargetApi(11)
public class BaseDialog2 extends DialogFragment {
	private TextView titleName;
	private TextView content;
	private MaxHeightLinearLayout container;
	private LinearLayout linearContentView;
	private NoScrollListView tableContentLayout;
	private Button confirm;
	private Button confirm1_style2;
	private Button confirm2_style2;
	private TextView confirmStyle3;
	private Button cancel_style2;
	private Button cancel;
	private ImageView cancelStyle3;

	private String title;
	private String msg;
	private String cancelStr;
	private String confirmStr;
	private String confirmStr2;
	private String[][] tableContent;
	private LayoutInflater mInflater;
	private BaseAdapter adapter;
	/**
	 * The -1 value means the button keeps the color from the layout, so a color whose int value is
	 * -1 cannot be applied through these two fields.
	 */
	private int cancelColor = -1;
	private int confirmColor = -1;

	private View divider;
	private View divider2;
	private View divider3;
	private View bottomDivider;
	private LinearLayout bottomLinear;
	private LinearLayout bottomLinear_style2;
	public static final int STYLE_HOR = 1;
	public static final int STYLE_VER = 2;
	public static final int STYLE_THREE = 3;
	/**
	 * Selects which button bar initData fills: STYLE_HOR uses cancel/confirm in bottomLinear,
	 * STYLE_VER uses the three *_style2 buttons, and STYLE_THREE shows the style-3 panels; any
	 * other value leaves every bar as the layout defines it.
	 */
	private int mStyle = STYLE_HOR;

	private ButtonCallback mConfirmListener;
	private ButtonCallback mConfirm2Listener;
	private ButtonCallback mCancelListener;

	private boolean mWarnFlag = false;
	/**
	 * A one-shot flag: the click listener clears it after the first click it suppresses, so the
	 * next click dismisses again.
	 */
	private boolean doNotDismissAfterClickFlag = false;

	/**
	 * Any value above 0 switches onCreateView to the max-height layout and lets initData cap the
	 * container's height at this ratio.
	 */
	private float maxHeightPercent = 0;

	private AdapterView.OnItemClickListener onItemClickListener;
	private ButtonCallback mDismissListener;
	private SpannableStringBuilder msgContent;
	private int contentGravity;
	private int contentTextSize = 0;
	private boolean isContentClickable;
	public static interface ButtonCallback {
		public void onPressed();
	}

	private View viewContent;
	/**
	 * -1 keeps the window's default dim; onStart applies only values from 0 to 1.
	 */
	private float dimAmount = -1;
	/**
	 * 0 means use the default width fraction, which is 0.9 in onStart and 0.8 after a
	 * configuration change.
	 */
	private float widthPercent = 0;
	private LinearLayout bottomStyle3;
	private LinearLayout bottomStyle3Cancel;
	private boolean hideDivider = false;
	/**
	 * -1 marks each padding as unset; when padding is set, initData uses it and ignores the four
	 * per-side values.
	 */
	private int padding = -1;
	private int paddingLeft = -1;
	private int paddingTop = -1;
	private int paddingRight = -1;
	private int paddingBottom = -1;
	private boolean canceledOnTouchOutside = true;
	private DialogInterface.OnKeyListener onKeyListener;
	/**
	 * When false, a click on the title returns early and neither calls the confirm callback nor
	 * dismisses.
	 */
	public boolean tagResponseClickTitle = false;

	public void setStyle(int style) {
		this.mStyle = style;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.msg = content;
	}

	public void setContentGravity(int contentGravity){
		this.contentGravity = contentGravity;
	}

	public void setContent(SpannableStringBuilder msgContent){
		this.msgContent = msgContent;
	}

	public void setContentClickable(boolean isContentClickable){
		this.isContentClickable = isContentClickable;
	}

	/**
	 * initData removes every child of the ll_content container and puts this view in their place.
	 */
	public void setContentView(View viewContent) {
		this.viewContent = viewContent;
	}

	public void setWarnFlag(boolean flag) {
		this.mWarnFlag = flag;
	}

	/**
	 * The cancel button is shown only for a non-empty label, but the listener also serves the
	 * style-3 cancel icon and the STYLE_VER cancel button.
	 */
	public void setCancel(String cancel, ButtonCallback listener) {
		this.cancelStr = cancel;
		this.mCancelListener = listener;
	}

	public void setCancelTextColor(int color) {
		this.cancelColor = color;
	}

	private int confirmBackgroundRes;

	public void setConfirmBackgroundRes(int confirmBackgroundRes) {
		this.confirmBackgroundRes = confirmBackgroundRes;
	}

	public void setConfirm(String confirm, ButtonCallback listener) {
		this.confirmStr = confirm;
		this.mConfirmListener = listener;
	}

	public void setConfirm(String confirm, ButtonCallback listener, int color) {
		this.confirmStr = confirm;
		this.mConfirmListener = listener;
		this.confirmColor = color;
	}

	// Changes the confirm button text of an already shown dialog
	public void setConfirmName(String confirm) {
		this.confirmStr = confirm;
		this.confirm.setText(confirm);
	}

	/**
	 * Writes straight to the button, so the view must already have been created.
	 */
	public void setConfirmNameColor(int color) {
		confirm.setTextColor(color);
	}

	public void setConfirm2(String confirm, ButtonCallback listener) {
		this.confirmStr2 = confirm;
		this.mConfirm2Listener = listener;
	}

	public void setDoNotDismissAfterClickFlag(boolean flag) {
		this.doNotDismissAfterClickFlag = flag;
	}

	/**
	 * Called from onCancel, which runs on back press or touch outside, not when the cancel button
	 * is clicked, because button clicks call dismiss.
	 */
	public void setCancelListener(ButtonCallback listener) {
		this.mDismissListener = listener;
	}

	private DialogInterface.OnDismissListener onDismissListener;
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.onDismissListener = listener;
	}

	public Button getCancel() {
		return this.cancel;
	}

	public Button getConfirm() {
		return this.confirm;
	}

	public void setTableContent(String[][] content) {
		this.tableContent = content;
	}

	/**
	 * Copies the row references into an array; MyAdapter reads index 0 and 1 of each row, so each
	 * row needs at least two entries, and an empty list gives an empty table that initData treats
	 * as no table.
	 */
	public void setTableContent(List<String[]> content) {
		tableContent = new String[content.size()][];
		String[] strs;
		for (int i = 0; i < content.size(); i++) {
			strs = content.get(i);
			tableContent[i] = strs;
		}
	}

	/**
	 * Before the view exists this only stores the adapter and listener, and initData attaches them
	 * later if the adapter then has items; once the dialog is built, they are attached at once.
	 */
	public void initListView(BaseAdapter adapter,
							 AdapterView.OnItemClickListener listener) {
		this.adapter = adapter;
		this.onItemClickListener = listener;
		if (tableContentLayout == null || getDialog() == null) {
			return;
		}
		tableContentLayout.setAdapter(adapter);
		tableContentLayout.setOnItemClickListener(listener);
	}

	/**
	 * Does nothing unless the view exists and an adapter was given through initListView.
	 */
	public void updateListView() {
		if (tableContentLayout == null || getDialog() == null
				|| adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	public void setMaxHeightPercent(float maxHeightPercent) {
		this.maxHeightPercent = maxHeightPercent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// The max-height layout is the only one from which findViews takes the container.
		View v = inflater.inflate(maxHeightPercent > 0 ? R.layout.basedialog_layout_maxheight : R.layout.basedialog_layout, null);
		// These three calls must stay in this order: the other two dereference the view fields
		// that findViews fills.
		findViews(v);
		registerListener();
		initData();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() == null) {
			return;
		}
		// Example: a 1080-pixel-wide screen with widthPercent 0 gives a 972-pixel window, and
		// widthPercent 0.5 gives 540.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		getDialog()
				.getWindow()
				.setLayout((int) (metric.widthPixels * (widthPercent == 0 ? 0.9 : widthPercent)),
						WindowManager.LayoutParams.WRAP_CONTENT);
		// Values outside 0 to 1, including the -1 default, leave the window's dim untouched.
		if (dimAmount >= 0 && dimAmount <= 1) {
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.dimAmount = dimAmount;
			getDialog().getWindow().setAttributes(params);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getDialog() == null) {
			return;
		}
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Runs again on rotation with a 0.8 default; a 1920-pixel width then gives 1536 pixels.
		getDialog()
				.getWindow()
				.setLayout((int) (metric.widthPixels * (widthPercent == 0 ? 0.8 : widthPercent)),
						WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/*
	 * dialog 直接取消
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.mDismissListener != null) {
			this.mDismissListener.onPressed();
		}
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (null != onDismissListener) {
			onDismissListener.onDismiss(dialog);
		}
	}

	/**
	 * 初始化控件数据
	 */
	private void initData() {
		// An empty or null title leaves the title view as the layout defines it.
		if (title != null && !title.equals("")) {
			titleName.setVisibility(View.VISIBLE);
			titleName.setText(title);
		}
		if (mStyle == STYLE_HOR) {
			if (cancelStr != null && !cancelStr.equals("")) {
				cancel.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
				bottomLinear.setVisibility(View.VISIBLE);
				cancel.setText(cancelStr);
			}
			if (confirmStr != null && !confirmStr.equals("")) {
				confirm.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
				bottomLinear.setVisibility(View.VISIBLE);
				confirm.setText(confirmStr);
			}
			// The divider between the two buttons appears only when both have labels.
			if (cancel.getVisibility() == View.VISIBLE
					&& confirm.getVisibility() == View.VISIBLE) {
				divider.setVisibility(View.VISIBLE);
			}
			// Applied after the visibility steps above, so hiding wins even when both buttons are
			// shown.
			if (hideDivider) {
				divider.setVisibility(View.INVISIBLE);
				bottomDivider.setVisibility(View.INVISIBLE);
			}
			// The single padding sets left and right, keeps the current top and sets bottom to 0.
			if (padding != -1) {
				content.setPadding(padding, content.getPaddingTop(), padding, 0);
			} else {
				// Each side left at -1 keeps the padding the layout already gives it.
				content.setPadding(paddingLeft == -1 ? content.getPaddingLeft() : paddingLeft,
						paddingTop == -1 ? content.getPaddingTop() : paddingTop,
						paddingRight == -1 ? content.getPaddingRight() : paddingRight,
						paddingBottom == -1 ? content.getPaddingBottom() : paddingBottom);
			}
		} else if (mStyle == STYLE_VER) {
			if (confirmStr != null && !confirmStr.equals("")) {
				confirm1_style2.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
				bottomLinear_style2.setVisibility(View.VISIBLE);
				confirm1_style2.setText(confirmStr);
			}
			// divider2 shows when the second confirm or the cancel button is present, and divider3
			// only with cancel.
			if (confirmStr2 != null && !confirmStr2.equals("")) {
				confirm2_style2.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
				bottomLinear_style2.setVisibility(View.VISIBLE);
				confirm2_style2.setText(confirmStr2);
				divider2.setVisibility(View.VISIBLE);
			}
			if (cancelStr != null && !cancelStr.equals("")) {
				cancel_style2.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
				bottomLinear_style2.setVisibility(View.VISIBLE);
				cancel_style2.setText(cancelStr);
				divider2.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
			}
		} else if (mStyle == STYLE_THREE) {
			bottomDivider.setVisibility(View.GONE);
			bottomStyle3.setVisibility(View.VISIBLE);
			bottomStyle3Cancel.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(confirmStr)) {
				confirmStyle3.setText(confirmStr);
			}
		}

		// These colors go to the STYLE_HOR buttons whatever style is active.
		if (cancelColor != -1) {
			cancel.setTextColor(cancelColor);
		}
		if (confirmColor != -1) {
			confirm.setTextColor(confirmColor);
		}

		// A plain string message wins over the spannable one; with neither, the message view is
		// hidden.
		if (msg != null && !msg.equals("")) {
			content.setText(msg);
		} else if (msgContent != null && !msgContent.toString().equals("")) {
			content.setText(msgContent);
		} else {
			content.setVisibility(View.GONE);
		}
		// LinkMovementMethod makes clickable spans inside the message respond to touches.
		if (isContentClickable) {
			content.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (contentGravity != 0) {
			content.setGravity(contentGravity);
		}

		// The warning color applies only when a message is actually shown.
		if (this.mWarnFlag && content.getVisibility() == View.VISIBLE) {
			content.setTextColor(getResources().getColor(R.color.dialog_warn));
		}

		// The table path is taken when either the string table or the adapter has rows; without
		// one, a visible message gets a 17sp default size.
		if ((tableContent != null && tableContent.length != 0)
				|| (adapter != null && adapter.getCount() != 0)) {
			mInflater = LayoutInflater.from(getActivity());
			initTableContentLayout();
		} else {
			tableContentLayout.setVisibility(View.GONE);
			if (content.getVisibility() == View.VISIBLE) {
				content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}
		}

		// update content text size
		if (this.contentTextSize != 0) {
			// Runs after the 17sp default, so a size requested before the view existed wins over
			// it.
			this.setContentTextSize(this.contentTextSize);
		}

		if (viewContent != null) {
			linearContentView.removeAllViews();
			linearContentView.addView(viewContent);
		}
		// Only a false value is pushed; true leaves the dialog's own default in place.
		if (!this.canceledOnTouchOutside) {
			getDialog().setCanceledOnTouchOutside(this.canceledOnTouchOutside);
		}
		if (onKeyListener != null) {
			getDialog().setOnKeyListener(onKeyListener);
		}
		if (container != null && maxHeightPercent > 0) {
			container.setMaxRatio(maxHeightPercent);
			
			// 间距调整
			if (adapter != null && adapter.getCount() > 0) {
				View confirm_linear = getConfirmButton(BaseDialog2.STYLE_THREE);
				if (confirm_linear != null && confirmBackgroundRes!=0) {
					confirm_linear.setBackgroundResource(confirmBackgroundRes);
				}
				LinearLayout.LayoutParams lp = confirm_linear != null ? (LinearLayout.LayoutParams)confirm_linear.getLayoutParams() : null;
				if (lp != null) {
					lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
					if (adapter.getCount() == 1) {
						lp.bottomMargin = Functions.dip2px(getActivity(), 20);
					} else if (adapter.getCount() > 1) {
						lp.bottomMargin = Functions.dip2px(getActivity(), 10);
					}
					confirm_linear.setLayoutParams(lp);
				}
			}
		}
	}

	private void registerListener() {
		// One listener instance serves all buttons and the title and tells them apart by view id.
		onClickListener listener = new onClickListener();
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(listener);

		confirm1_style2.setOnClickListener(listener);
		confirm2_style2.setOnClickListener(listener);
		// The style-3 views may be absent from the inflated layout, so they are checked for null
		// before use.
		if (confirmStyle3 != null) {
			confirmStyle3.setOnClickListener(listener);
		}
		cancel_style2.setOnClickListener(listener);

		titleName.setOnClickListener(listener);
		if (cancelStyle3!=null) {
			cancelStyle3.setOnClickListener(listener);
		}
	}

	/**
	 * 查询控件
	 */
	private void findViews(View v) {
		this.titleName = (TextView) v.findViewById(R.id.title);
		this.linearContentView = (LinearLayout) v.findViewById(R.id.ll_content);
		this.tableContentLayout = (NoScrollListView) v
				.findViewById(R.id.table_content);
		this.content = (TextView) v.findViewById(R.id.content);

		this.confirm = (Button) v.findViewById(R.id.confirm);
		this.cancel = (Button) v.findViewById(R.id.cancel);
		this.divider = v.findViewById(R.id.divider);

		this.confirm1_style2 = (Button) v.findViewById(R.id.confirm1_style2);
		this.confirm2_style2 = (Button) v.findViewById(R.id.confirm2_style2);
		this.cancel_style2 = (Button) v.findViewById(R.id.cancel_style2);
		this.divider2 = v.findViewById(R.id.divider1_style2);
		this.divider3 = v.findViewById(R.id.divider2_style2);

		this.bottomDivider = v.findViewById(R.id.bottomDivider);
		this.bottomLinear = (LinearLayout) v.findViewById(R.id.bottom);
		this.bottomLinear_style2 = (LinearLayout) v
				.findViewById(R.id.bottom_style2);

		if (maxHeightPercent > 0) {
			this.container = (MaxHeightLinearLayout) v.findViewById(R.id.container);
		}

		this.bottomStyle3 = (LinearLayout) v.findViewById(R.id.bottom_style3);
		this.confirmStyle3 = (TextView) v.findViewById(R.id.confirm_style3);
		this.cancelStyle3 = (ImageView) v.findViewById(R.id.cancel_style3);
		this.bottomStyle3Cancel = (LinearLayout) v
				.findViewById(R.id.bottom_style3_cancel);
	}

	/**
	 * 初始化表格布局的数据
	 */
	private void initTableContentLayout() {
		// A string table takes precedence over an adapter, and the item click listener is attached
		// only in the adapter branch.
		if (tableContent != null && tableContent.length > 0) {
			MyAdapter myadpater = new MyAdapter();
			tableContentLayout.setAdapter(myadpater);
		} else if (adapter != null && adapter.getCount() > 0) {
			tableContentLayout.setOnItemClickListener(onItemClickListener);
			tableContentLayout.setAdapter(adapter);
		}
	}

	/**
	 * Shows each table row as a name and value pair taken from columns 0 and 1.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tableContent.length;
		}

		@Override
		public Object getItem(int position) {
			return tableContent[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowHolder holder;
			// Recycled rows reuse the RowHolder stored as their tag, so the inner views are looked
			// up once per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.base_dialog_adapter,
						null);

				holder = new RowHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.valueView = (TextView) convertView
						.findViewById(R.id.tv_value);
				convertView.setTag(holder);
			} else {
				holder = (RowHolder) convertView.getTag();
			}
			holder.nameView.setText(tableContent[position][0]); // 表格第一列对应的内容
			holder.valueView.setText(tableContent[position][1]);// 表格第二列对应的内容

			return convertView;
		}

	}

	class RowHolder {
		TextView nameView;
		TextView valueView;
	}

	private class onClickListener implements View.OnClickListener {

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			// Each branch calls the matching callback if set; after any branch, control falls
			// through to the dismiss step below.
			if (v.getId() == R.id.confirm || v.getId() == R.id.confirm1_style2 || v.getId() == R.id.confirm_style3) {
				if (mConfirmListener != null) {
					mConfirmListener.onPressed();
				}
			} else if (v.getId() == R.id.cancel || v.getId() == R.id.cancel_style2 || v.getId()==R.id.cancel_style3) {
				if (mCancelListener != null) {
					mCancelListener.onPressed();
				}
			} else if (v.getId() == R.id.confirm2_style2) {
				if (mConfirm2Listener != null) {
					mConfirm2Listener.onPressed();
				}
			} else if (v.getId() == R.id.title || v.getId() == R.id.confirm1_style2) {
				// The early return also skips the dismiss step and leaves the one-shot flag
				// unchanged.
				if (!tagResponseClickTitle) {
					return;
				}
				if (tagResponseClickTitle && mConfirmListener != null) {
					mConfirmListener.onPressed();
				}
			}
			// The flag suppresses a single dismissal and is then reset.
			if (doNotDismissAfterClickFlag) {
				doNotDismissAfterClickFlag = false;
			} else {
				dismiss();
			}
		}
	}

	/**
	 * show 提供activity，然后利用FragmentManager来响应
	 *
	 * @param activity
	 */
	public void show(Activity activity) {
		// A null or finishing activity gets no dialog, which avoids adding a fragment to a dying
		// host.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Shows with an empty tag, so the fragment cannot be told apart by tag.
		show(activity.getFragmentManager(), "");
	}

	@Override
	public void show(FragmentManager fm, String tag) {
		// If the host's state is already saved, super.show throws IllegalStateException; the
		// fallback adds the fragment with commitAllowingStateLoss, so it may not survive a state
		// restore.
		try {
			super.show(fm, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Before the view exists the size is stored for initData; afterwards it is applied at once, in
	 * sp, as TextView.setTextSize(float) uses.
	 */
	public void setContentTextSize(int textSize) {
		if (content == null) {
			this.contentTextSize = textSize;
		} else {
			content.setTextSize(textSize);
		}
	}

	public void setHideDivider(boolean flag) {
		this.hideDivider = flag;
	}

	public void setContextPadding(int padding) {
		this.padding = padding;
	}

	public void setContextPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
		this.paddingLeft = leftPadding;
		this.paddingTop = topPadding;
		this.paddingRight = rightPadding;
		this.paddingBottom = bottomPadding;
	}

	/**
	 * Takes effect only when initData runs, so it must be set before the dialog is shown.
	 */
	public void setCanceledOnTouchOutside(boolean touchOutsideCancelable) {
		this.canceledOnTouchOutside = touchOutsideCancelable;
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		this.onKeyListener = onKeyListener;
	}

	public void enableResponseClickTitle() {
		this.tagResponseClickTitle = true;
	}

	public void setDimAmount(float dimAmount) {
		this.dimAmount = dimAmount;
	}

	public void setWidthPercent(float widthPercent) {
		this.widthPercent = widthPercent;
	}

	/**
	 * Returns the style-3 confirm view only when asked for STYLE_THREE, and null for every other
	 * value.
	 */
	public View getConfirmButton(int buttonStyle3) {
		if (buttonStyle3 == BaseDialog2.STYLE_THREE) {
			return confirmStyle3;
		}
		return null;
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		// Each lifecycle override below calls super first and then reports the event to the
		// Sensors Data tracking helper.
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
