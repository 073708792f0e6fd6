/*
 * Shows a switch image that toggles a boolean preference stored per user and, when the chart
 * containers are reachable through setHolder, registers or unregisters the 2915 request to match.
 * Construction inflates the layout and binds the child views. Each click reads the stored value,
 * switches the image and description texts to the opposite state, saves that state, and then
 * notifies the holder chain.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *
 * 10档控制 开关
 */
public class TenSpeedControlView extends RelativeLayout implements View.OnClickListener {
	private TextView open_des, close_des, title_tv;
	private ImageView switch_iv;
	private Context mContext;
	/**
	 * 分时页容器
	 */
	private MinChartContainer mHolder;
	private View head;

	/**
	 * Optional; without a holder, clicks still flip and save the preference but change no request
	 * registration.
	 */
	public void setHolder(MinChartContainer mHolder) {
		this.mHolder = mHolder;
	}

	public TenSpeedControlView(Context context) {
		this(context, null);
	}

	public TenSpeedControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TenSpeedControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The constructor calls init; until it runs the child views are null and a click on
	 * switch_iv cannot reach onClick.
	 */
	private void init(Context context) {
		// The layout is inflated with no parent, so its root layout attributes are ignored and the
		// params built here set full width and content height.
		mContext = context;
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.ten_speed_control_view, null);
		addView(view, layoutParams);
		// Must follow addView, because findViewById searches this view's children and the inflated
		// layout has to be attached first.
		initView();
		initData();
		initColor(AppSettings2.getScreenInfo().getColorScheme());
	}

	private void initView() {
		head = findViewById(R.id.head);
		title_tv = (TextView) findViewById(R.id.title_tv);
		close_des = (TextView) findViewById(R.id.close_des);
		open_des = (TextView) findViewById(R.id.open_des);
		switch_iv = (ImageView) findViewById(R.id.switch_iv);
		switch_iv.setOnClickListener(this);
	}

	private void initData() {

	}

	/**
	 * clearData and updateView only call initData, which has an empty body, so neither changes
	 * anything.
	 */
	public void clearData() {
		initData();
	}

	public void updateView() {
		initData();

	}



	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v.getId() == R.id.switch_iv) {
			//点击获取当前设置，有没有10档 是否是open  进行切换
			boolean checked = AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name",UserManager.getInstance().getUserName(),false);
			if (checked) {
				switch_iv.setImageResource(R.drawable.ten_speed_close);
				open_des.setVisibility(View.GONE);
				close_des.setVisibility(View.VISIBLE);

			} else {
				switch_iv.setImageResource(R.drawable.ten_speed_open);
				open_des.setVisibility(View.VISIBLE);
				close_des.setVisibility(View.GONE);
			}
			//保存切换后的状态
			AppPreferences.getInstance().putBoolean("keyboard_ten_speed_name",UserManager.getInstance().getUserName(),!checked);

			if(mHolder!=null && mHolder.getHolder()!=null && mHolder.getHolder().getHolder()!=null){
				// A false checked means the switch was just turned on, so the request is
				// registered; otherwise it is unregistered.
				if(!checked){
					mHolder.getHolder().getHolder().regist2915Request();
				} else {
					mHolder.getHolder().getHolder().unRegist2915Request();
				}

			}
		}
	}

	public void initColor(ColorScheme colorScheme) {

	}

}
