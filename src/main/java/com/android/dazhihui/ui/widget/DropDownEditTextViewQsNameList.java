/*
 * Provides a broker-name text field with an arrow button that opens a centred popup list of names,
 * and keeps the chosen entry in the field. Callers fill the list with setDropDownListData, which
 * stores the list reference shared with the adapter, sets the selected index and text, and can
 * post a change callback through the handler. Tapping the arrow hides the keyboard and toggles the
 * popup, which dims the current activity while open. Tapping a row writes its text into the field
 * and reports the change. An optional row in the popup opens the add-broker screen.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 带下拉列表（PopupWindow）的券商名称输入控件
 */

public class DropDownEditTextViewQsNameList extends RelativeLayout {

	private Context mContext;
	private EditText mEditText;

	/** 选择按钮 */
	private ImageView mImageView;

	/** 下拉列表 */
	private MyListAdapter mMyListAdapter;
	/**
	 * Created once in init and reused; its content view holds the list, add row, divider and empty
	 * placeholder looked up there.
	 */
	private MyPopwindow mPopupWindow = null;
	private ListView listView;
	private View mPopupView;
	private ColorStateList mEditTextColor;
	
	private LinearLayout mLlAddQs;
	
	private LinearLayout mLlEmpty;
	
	private View mLine;

	/**
	 * Callbacks are sent as messages so they run on a later loop pass instead of inside the
	 * caller: what 0 reports the current selection, what 1 reports that the popup is opening.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Reads dataList and mCurrentPosition when the message is handled, so a later
				// setDropDownListData call before then changes what is reported.
				if (mOnItemChangeListener != null && dataList != null
						&& dataList.size() > 0 && mCurrentPosition != -1) {
					mOnItemChangeListener.onItemChanged(
							dataList.get(mCurrentPosition), mCurrentPosition);
				}
				break;
			case 1:
				if (mOnPopShowListener != null) {
					mOnPopShowListener.onPopShow();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * -1 means nothing is selected; it is also the index the adapter compares rows against to show
	 * the check mark.
	 */
	private int mCurrentPosition = -1;
	private ArrayList<String> dataList = null;

	/** 是否支持二级名称带图标之类 */
	boolean mShowQsIconFlag = false;

	/** 是否显示添加券商 */
	boolean mShowAddQsFlag = false;

	public DropDownEditTextViewQsNameList(Context context) {
		this(context, null);
	}

	public DropDownEditTextViewQsNameList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DropDownEditTextViewQsNameList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		
		
		((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.trade_edit_selecter, this);
		mEditText = (EditText) this.findViewById(R.id.edittext);
		
		mEditTextColor = mEditText.getTextColors();
		
		mImageView = (ImageView) findViewById(R.id.btn_select);
		mImageView.setImageResource(R.drawable.trade_dropdown);
		// The popup opens only when the adapter has rows, so after clearData or an empty list the
		// arrow does nothing.
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				InputMethodManager imm = ((InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				// 隐藏键盘窗口
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
				if (mMyListAdapter.getCount() > 0) {
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					} else {
						if(null != mOnPopShowListener){
							// Sent before the popup opens, so the listener runs only after this
							// click handler returns.
							mHandler.sendEmptyMessage(1);
						}
						openPopupWindow();
					}
				}
			}
		});

		mPopupWindow = new MyPopwindow(mContext);
		mMyListAdapter = new MyListAdapter();
		listView = (ListView) mPopupWindow.getView().findViewById(R.id.dropdown_listview);
		listView.setAdapter(mMyListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				String item = dataList.get(position);
				mEditText.setText(item);

				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}

				if (mOnItemChangeListener != null) {
					// Reselecting the same row still closes the popup and rewrites the text but
					// fires no callback.
					if (position != mCurrentPosition) {
						mOnItemChangeListener.onItemChanged(item, position);
					}
				}
				// Updated after the callback, so a listener calling getSelectedItemPosition still
				// sees the previous index.
				mCurrentPosition = position;
			}
		});
		
		mLlAddQs = (LinearLayout) mPopupWindow.getView().findViewById(R.id.ll_tjqs);
		
		mLlAddQs.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				
				if(mPopupWindow != null){
					mPopupWindow.dismiss();
				}
				
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putBoolean("isaddqs", true);
				intent.putExtras(bundle);
				// Launches from whatever activity PushManager reports as current, with the isaddqs
				// flag set so the target screen knows it is adding a broker.
				intent.setClass(PushManager.getInstance().getCurrentActivity(), TradeOutsideScreen.class);
				PushManager.getInstance().getCurrentActivity().startActivity(intent);
				
				TradeController.getInstance().setAddingQs(true);
				
			}
		});
		
		mLine = mPopupWindow.getView().findViewById(R.id.line);
		
		
		mLlEmpty = (LinearLayout) mPopupWindow.getView().findViewById(R.id.ll_empty);
		
	}

	/**
	 * Sizes the list for at most five rows of dip50 each: 3 items give 3 × dip50, 8 items give 5 ×
	 * dip50 and the rest scroll.
	 */
	private void adaptListViewHeight() {
		if(null == mMyListAdapter ||null == listView)
			return;
		int count;
		if(mMyListAdapter.getCount() <5){
			count = mMyListAdapter.getCount() ;
		}else{
			count = 5;
		}
		int height = (int) (getResources().getDimension(R.dimen.dip50)*count);
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.height = height;
		listView.setLayoutParams(lp);
	}

	public void setNoFrame() {
		this.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.dropdown_editview_bg2));
	}

	/**
	 * 是否可以下拉
	 * */
	private void setCanDropDown(boolean value) {
		if (value) {
			mImageView.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted so the visibility check runs after the view is attached and laid out.
		post(new Runnable() {
			@Override
			public void run() {
				if (mEditText.getVisibility() != View.VISIBLE) {
					mEditText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Receives the selected text and its index, either from a row tap or from setDropDownListData
	 * with callBackFlag set.
	 */
	public static interface OnItemChangeListener {
		public void onItemChanged(String value, int position);
	}

	public static interface OnListItemImageClickListener{
		
	}
	
	OnItemChangeListener mOnItemChangeListener;
	
	OnListItemImageClickListener mOnListItemImageClickListener;

	OnPopShowListener mOnPopShowListener;

	/**
	 * 打开PopWindow
	 */
	private void openPopupWindow() {
		// Guards against showing an empty popup when called while the list has no rows.
		if (mMyListAdapter.getCount() != 0) {
			mPopupWindow.showPopupWindow(this);
		}
	}

	/**
	 * 取消PopWindow
	 */
	public void dismissPopWin() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 设置PopWindow中的数据
	 * 
	 * @param dataList
	 * @param position
	 * @param callBackFlag
	 *            是否触发回调
	 */
	public void setDropDownListData(ArrayList<String> dataList, int position,
			boolean callBackFlag) {
		// Keeps the caller's list object itself, so later changes to that list show up in the
		// adapter and getDataList.
		this.dataList = dataList;
		if (mEditText.getVisibility() != View.VISIBLE) {
			mEditText.setVisibility(View.VISIBLE);
		}
		// A null or empty list clears the text and selection but fires no callback.
		if (dataList == null || dataList.size() == 0) {
			mEditText.setText("");
			mCurrentPosition = -1;
		} else {
			// For example data of three names and position -1 selects index 0 and shows the first
			// name.
			if (position == -1) { // 没有默认的选中项，则设为第一条记录
				position = 0;
			}
			setCanDropDown(true);
			mCurrentPosition = position;
			// A position outside the list range makes get throw here.
			String currentItem = dataList.get(position);
			mEditText.setText(currentItem);
			if (mOnItemChangeListener != null && callBackFlag) {
				mHandler.sendEmptyMessage(0);
			}
		}

		// 调整超过5个的时候让listview高度变成5个item的时候
		adaptListViewHeight();

		postInvalidate();

		// Closes an open popup so it does not keep showing rows from before the update.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

	}

	/**
	 * Sets the index only; the field text and the check mark shown in the list are not refreshed
	 * here.
	 */
	public void setCurrentPositon(int index) {
		mCurrentPosition = index;
	}

	public void setShowQsIconFlag(boolean showQsIconFlag) {
		this.mShowQsIconFlag = showQsIconFlag;
	}

	/**
	 * The add row with its divider and the empty placeholder are shown as alternatives, never
	 * together.
	 */
	public void setShowAddQsFlag(boolean addQsFlag) {
		this.mShowAddQsFlag = addQsFlag;
		
		if(mShowAddQsFlag){
			mLlAddQs.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
			mLlEmpty.setVisibility(View.GONE);
			
		}else{
			mLlAddQs.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
			mLlEmpty.setVisibility(View.VISIBLE);
			
		}
		
	}

	public void setTransformationMethod(TransformationMethod passwordMethod) {
		if (mEditText != null) {
			mEditText.setTransformationMethod(passwordMethod);
		}
	}

	public void clearData() {
		dataList = null;
		mEditText.setText("");
		setCanDropDown(false);
		mCurrentPosition = -1;
	}

	/**
	 * Enabled restores the original colour state list; disabled applies only its default colour as
	 * a single colour, so the text keeps that colour instead of switching to a disabled state
	 * colour.
	 */
	public void setEditable(boolean value) {
		if (value) {
			mEditText.setTextColor(mEditTextColor);
		}else{
			mEditText.setTextColor(mEditTextColor.getDefaultColor());
		}
		mEditText.setEnabled(value);
	}

	/**
	 * Text set here does not come from the list, and the arrow is hidden; dataList and the
	 * selected index stay unchanged.
	 */
	public void setText(String value) {
		if (mEditText.getVisibility() != View.VISIBLE) {
			mEditText.setVisibility(View.VISIBLE);
		}
		mEditText.setText(value);
		setCanDropDown(false);
	}

	/**
	 * Unlike clearData, the list and arrow are kept, so the popup can still open with no row
	 * checked.
	 */
	public void clearCurrentText() {
		mEditText.setText("");
		mCurrentPosition = -1;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.mOnItemChangeListener = listener;
	}

	public void setOnListItemImageClickListener(OnListItemImageClickListener listener) {
		this.mOnListItemImageClickListener = listener;
	}
	
	public void setOnPopShowListener(OnPopShowListener listener) {
		this.mOnPopShowListener = listener;
	}

	public interface OnPopShowListener {
		public void onPopShow();
	}
	
	/**
	 * Returns the field text, which can come from setText rather than from the list.
	 */
	public String getCurrentItem() {
		return mEditText.getText().toString();
	}

	public ArrayList<String> getDataList() {
		return dataList;
	}

	public int getSelectedItemPosition() {
		return mCurrentPosition;
	}

	public class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null and empty lists both count as zero rows, which the arrow click and
			// openPopupWindow rely on.
			if (dataList == null || dataList.size() < 1) {
				return 0;
			}
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			if (dataList == null || dataList.size() < 1) {
				return null;
			}
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through a ViewHolder stored as the view tag, so lookups run only once
		 * per inflated row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dropdown_list_item_qsname, null);
				holder = new ViewHolder();
				holder.qsIconView = (ImageView) convertView
						.findViewById(R.id.img_qs);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(dataList.get(position));

			// The icon is looked up from the row's name through TradeHelper each time the row is
			// bound.
			if (mShowQsIconFlag) {
				holder.qsIconView.setVisibility(View.VISIBLE);
				holder.qsIconView.setImageDrawable(TradeHelper.getBrokerIcon(
						dataList.get(position), mContext));

			} else {
				holder.qsIconView.setVisibility(View.GONE);
			}
			// The check mark marks only the row equal to mCurrentPosition, so -1 shows none.
			if (mCurrentPosition == position) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView qsIconView;
			TextView textView;
			ImageView imageView;
		}
	}

	class MyPopwindow extends PopupWindow {
		private Context mContext;
		private View contentView;

		public MyPopwindow(Context context) {
			super(context, null);
			mContext = context;
			init();
		}

		public MyPopwindow(Context context, AttributeSet attrs) {
			super(context, attrs, 0);
			mContext = context;
			init();
		}

		public MyPopwindow(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			mContext = context;
			init();
		}

		private void init() {
			// The popup content is inflated once per window and reached later through getView.
			this.contentView = LayoutInflater.from(mContext).inflate(
					R.layout.dropdown_edittext_popup_qsname, null);
			AppSettings2.getInstance().getScreenHeight();
			// Width is three quarters of the screen width: for a 1080 px screen, 1080 * 3 / 4 =
			// 810.
			int width = AppSettings2.getInstance().getScreenWidth();
			setContentView(contentView);
			// 宽度为屏幕宽度的3/4
			this.setWidth(width * 3 / 4);
			// 高度自适应
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 透明背景
			this.setBackgroundDrawable(new ColorDrawable(0x00000000));
			this.setOutsideTouchable(true);
			this.setTouchable(true);
			// Focusable so the popup receives key events such as Back, handled by the key listener
			// below.
			this.setFocusable(true);
			this.setInputMethodMode(MyPopwindow.INPUT_METHOD_NEEDED);
			this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			this.getContentView().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
						return true;
					}
					return false;
				}

			});
			// Undoes the dimming done in showPopupWindow by restoring the current activity's
			// window alpha to 1.0 on every dismiss.
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = PushManager.getInstance()
							.getCurrentActivity().getWindow().getAttributes();
					params.alpha = 1.0f;
					PushManager.getInstance().getCurrentActivity().getWindow().setAttributes(params);
				}
			});
		}

		/**
		 * 显示popupWindow
		 * 
		 * @param parent
		 */
		public void showPopupWindow(View parent) {
			WindowManager.LayoutParams params = PushManager.getInstance().getCurrentActivity()
					.getWindow().getAttributes();
			// 当弹出Popupwindow时，背景变半透明
			params.alpha = 0.6f;
			// Dims the current activity to 0.6 alpha before showing; when already showing, the
			// window is dismissed instead and the dismiss listener sets alpha back to 1.0.
			PushManager.getInstance().getCurrentActivity().getWindow().setAttributes(params);
			if (!this.isShowing()) {
				// 居中显示popupwindow
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
			}
		}

		public View getView() {
			return contentView;
		}
	}
}
