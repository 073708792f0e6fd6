/*
 * Shows one stock's quote text inside an inflated layout and flashes a colored background when
 * that quote changes. A GroupsStockManger, set with setManger, supplies the label, the name and
 * the status, and setStockCode registers this view with it. setStock skips unchanged quotes and
 * renders the label. When animation is on, it picks a background by status and fades it out over
 * 800 ms, after which the listener clears it to transparent. setStockInfo and setStockTvInfo
 * cancel any fade and write the text directly.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.GroupsStockManger;
import com.android.dazhihui.ui.model.stock.SelfStock;

public class GroupStockView extends LinearLayout {
	private TextView mStockTv;
	private String mStockCode;
	private Context mContext;
	private View mBgView;
	private GroupsStockManger manger;
	/**
	 * Last quote given to setStock, used to skip redraws when nothing changed.
	 */
	private SelfStock preSelfStock;
	private TextView groupNameTv = null;
	private String groupName = null;
	private AlphaAnimation alphaAnimation;

	public GroupStockView(Context context) {
		this(context, null);
	}

	public GroupStockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupStockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public void setGroupNameView(TextView groupNameTv, String groupName) {
		this.groupNameTv = groupNameTv;
		this.groupName = groupName;
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_group_stock_view, this);
		mStockTv = (TextView) findViewById(R.id.stock_tv);
		mBgView = findViewById(R.id.bg_view);
		if (alphaAnimation == null) {
			alphaAnimation = new AlphaAnimation(1f, 0.0f);
			alphaAnimation.setRepeatCount(0);
			alphaAnimation.setDuration(800);// 闪动时间
			alphaAnimation.setInterpolator(new LinearInterpolator());
		}
		alphaAnimation.setAnimationListener(animationListener);
	}

	public void setStockInfo(String info) {
		// Any running fade is stopped so the flash for an old quote does not keep playing over the
		// new text.
		if (!alphaAnimation.hasEnded() || alphaAnimation.hasStarted()) {
			// 如果还没运行完，或者已经启动
			alphaAnimation.cancel();
		}
		mBgView.setBackgroundResource(android.R.color.transparent);
		mStockTv.setText(Html.fromHtml(info));
	}

	public void setStockTvInfo(SpannableStringBuilder info) {
		if (!alphaAnimation.hasEnded() || alphaAnimation.hasStarted()) {
			// 如果还没运行完，或者已经启动
			alphaAnimation.cancel();
		}
		mBgView.setBackgroundResource(android.R.color.transparent);
		mStockTv.setText(info);
	}

	public void setStockCode(String code) {
		// Requires setManger to have been called first; the previous code is passed before the
		// field is overwritten.
		manger.addStock(code, this, mStockCode);
		mStockCode = code;
	}

	public void setManger(GroupsStockManger manger) {
		this.manger = manger;
	}

	public void setStock(SelfStock curSelfStock, boolean isAnimation) {
		// Only these two fields are compared, and a match returns before everything below,
		// including the visibility and group name updates.
		if (preSelfStock != null && preSelfStock.getZx().equals(curSelfStock.getZx())
				&& preSelfStock.getZf().equals(curSelfStock.getZf())) {
			return;// 股票状态没有变化不清屏
		}

		String labelStr = manger.getStockInfo(curSelfStock);

		if(getVisibility() == View.GONE){
			setVisibility(VISIBLE);
		}
		
		if(groupNameTv != null && !TextUtils.isEmpty(groupName)) {
			try {
				String stockName = manger.getStockName(mStockCode);
				// Removes every occurrence of the stock name from the group title, so group "XYZ
				// Fans" with stock name "XYZ" shows " Fans"; otherwise the full group name is
				// shown.
				if(!TextUtils.isEmpty(stockName) && groupName.contains(stockName)) {
					String newGroupName = groupName.replace(stockName, "");
					groupNameTv.setText(newGroupName);
				} else {
					groupNameTv.setText(groupName);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		mStockTv.setText(Html.fromHtml(labelStr));

		int status = manger.getStockStatus(curSelfStock);

		// Status -1 and 1 select the two flash drawables; any other status gets 0xffffff, whose
		// alpha byte is zero, so the background is transparent.
		if (isAnimation) {
			if (status == -1) {
				mBgView.setBackgroundResource(R.drawable.chat_stock_bg_green);
			} else if (status == 1) {
				mBgView.setBackgroundResource(R.drawable.chat_stock_bg);
			} else {
				mBgView.setBackgroundColor(0xffffff);
			}
			// A new fade is queued only when none is in progress, so repeated updates do not
			// restart a running flash.
			if (alphaAnimation.hasEnded() || !alphaAnimation.hasStarted()) {
				// 如果运行完，或者没有启动
				mBgView.postDelayed(runAnimationRunnable, 100);
			}
		} else {
			mBgView.setBackgroundColor(0xffffff);
		}
		preSelfStock = curSelfStock;

	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		// Clears the flash drawable once the fade finishes, so the view goes back to a plain
		// background.
		@Override
		public void onAnimationEnd(Animation animation) {
			if(mBgView != null) {
				mBgView.setBackgroundResource(android.R.color.transparent);
			}
		}

	};

	private Runnable runAnimationRunnable = new Runnable() {

		@Override
		public void run() {
			if(mBgView != null && alphaAnimation != null) {
				mBgView.startAnimation(alphaAnimation);
			}
		}
	};
}
