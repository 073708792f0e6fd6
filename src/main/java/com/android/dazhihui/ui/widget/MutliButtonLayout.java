/*
 * Floating publish menu whose centre button fans three item buttons out along an arc and folds
 * them back. Each run of startAnimation moves every item by a distance scaled by flag, so 1 pushes
 * them out and -1 pulls them back. The flag flips only after all three animators end, and
 * isAnimation blocks new runs meanwhile. Item clicks first fold an open menu and record a
 * statistics event that depends on type. They then start the video recorder or, for article and
 * dynamic, require login before calling the listener or opening PublishActivity.
 */
package com.android.dazhihui.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.screen.PublishActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity;

import java.util.ArrayList;
import java.util.List;

public class MutliButtonLayout extends RelativeLayout implements View.OnClickListener {
	public static final int FROM_HOMEPAGE = 0;
	public static final int FROM_HOME_CRICLE = 1;

	private Context context;
	private ImageView imgArticle;
	private ImageView imgVedio;
	private ImageView imgDynamic;
	private ImageView imgOper;

	/**
	 * Set when an item animation starts and cleared after the last one ends; guards onClick and
	 * closeAnimation against overlapping runs.
	 */
	private boolean isAnimation;
	/**
	 * Counts finished item animations in the current run; reaching the item count marks the run as
	 * complete.
	 */
	private int playIndex;
	private int type = FROM_HOMEPAGE;

	/**
	 * 1 means folded, so the next run moves items outward; -1 means open, so the next run moves
	 * them back.
	 */
	private int flag = 1;

	private List<ImageView> buttonItems = new ArrayList<>();
	private MultiButtonListener multiBtnInter;

	public MutliButtonLayout(Context context) {
		this(context, null);
	}

	public MutliButtonLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MutliButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.layout_multi_button, this);
		imgArticle = (ImageView) findViewById(R.id.img_article);
		imgVedio = (ImageView) findViewById(R.id.img_vedio);
		imgDynamic = (ImageView) findViewById(R.id.img_dynamic);
		imgOper = (ImageView) findViewById(R.id.img_oper);

		imgArticle.setOnClickListener(this);
		imgVedio.setOnClickListener(this);
		imgDynamic.setOnClickListener(this);
		imgOper.setOnClickListener(this);

		// List order sets each item's angle: with three items getAngle gives 90, 135 and 180
		// degrees, so video rises straight up, article goes up-left and dynamic goes left.
		buttonItems.add(imgVedio);
		buttonItems.add(imgArticle);
		buttonItems.add(imgDynamic);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
			case R.id.img_article:
				closeAnimation();
				if (type == FROM_HOME_CRICLE) {
					Functions.statisticsUserAction("", 21094);
				} else {
					Functions.statisticsUserAction("", 21027);
				}
				// Without login the intended jump is stored in LoginMainScreen.afterLoginRun and
				// the login screen opens instead of the publish page.
				if (!UserManager.getInstance().isLogin()) {
					LoginMainScreen.afterLoginRun = new Runnable() {
						@Override
						public void run() {
							LinkageJumpUtil.gotoPageAdv(NetworkConfig.loginJumpUrl, context, "", null);
						}
					};
					Intent intent = new Intent(context, LoginMainScreen.class);
					context.startActivity(intent);
				} else {
					// A registered listener replaces the default PublishActivity launch.
					if (multiBtnInter != null) {
						multiBtnInter.onArticleClick();
					} else {
						PublishActivity.start(context, 2);
					}
				}
				break;
			case R.id.img_vedio:
				closeAnimation();
				if (type == FROM_HOME_CRICLE) {
					Functions.statisticsUserAction("", 21095);
				} else {
					Functions.statisticsUserAction("", 21028);
				}
				TCVideoRecordActivity.start(context);
				break;
			case R.id.img_dynamic:
				closeAnimation();
				if (type == FROM_HOME_CRICLE) {
					Functions.statisticsUserAction("", 21093);
				} else {
					Functions.statisticsUserAction("", 21026);
				}
				if (!UserManager.getInstance().isLogin()) {
					LoginMainScreen.afterLoginRun = new Runnable() {
						@Override
						public void run() {
							LinkageJumpUtil.gotoPageAdv(NetworkConfig.loginJumpUrl, context, "", null);
						}
					};
					Intent intent = new Intent(context, LoginMainScreen.class);
					context.startActivity(intent);
				} else {
					if (multiBtnInter != null) {
						multiBtnInter.onDynamicClick();
					} else {
						PublishActivity.start(context, 1);
					}
				}
				break;
			case R.id.img_oper:
				// Taps during a run are ignored so flag and playIndex stay in step with the
				// animators.
				if (isAnimation) {
					return;
				}
				if (type == FROM_HOME_CRICLE) {
					Functions.statisticsUserAction("", 21092);
				}
				// The icon shows what the tap does next: the close icon while opening, the publish
				// icon while folding.
				if (flag == -1) {
					imgOper.setImageResource(R.drawable.icon_personal_main_publish);
				} else {
					imgOper.setImageResource(R.drawable.icon_personal_main_close);
				}
				startAnimation();
				break;

			default:
				break;
		}
	}

	/**
	 * Forces the menu to fold back; calling it while the menu is closed does nothing.
	 */
	private void closeAnimation() {
		if (isAnimation || flag != -1) {
			return;
		}
		flag = -1;
		startAnimation();
	}

	private void startAnimation() {
		for (int i = 0; i < buttonItems.size(); i++) {
			buttonItems.get(i).setVisibility(View.VISIBLE);
			// Travel distance is twice the item width less 24dp; for example 120px wide at 3x
			// density gives 240 - 72 = 168px.
			int length = buttonItems.get(i).getWidth() * 2 - ScreenUtil.dip2px(24);
			// Start values come from the item's current x and y, so the return run begins where
			// the outward run ended and undoes it once flag changes sign.
			PropertyValuesHolder xValuesHolder =
					PropertyValuesHolder.ofFloat("x", buttonItems.get(i).getX(),
							buttonItems.get(i).getX()
									+ (float) (length
											* flag
											* Math.cos(getAngle(buttonItems.size(), i))));
			PropertyValuesHolder yValuesHolder =
					PropertyValuesHolder.ofFloat("y", buttonItems.get(i).getY(),
							buttonItems.get(i).getY()
									- (float) (length
											* flag
											* Math.sin(getAngle(buttonItems.size(), i))));
			ObjectAnimator objectAnimator =
					ObjectAnimator.ofPropertyValuesHolder(buttonItems.get(i), xValuesHolder,
							yValuesHolder);
			objectAnimator.setDuration(150);
			// Items start 0, 50 and 100 ms apart, giving a staggered fan.
			objectAnimator.setStartDelay(i * 50);

			objectAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					isAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					playIndex++;
					// After the last item finishes the flag flips; a menu that is now folded hides
					// its items and restores the publish icon.
					if (playIndex == buttonItems.size()) {
						flag = -flag;
						if (flag == 1) {
							for (int j = 0; j < buttonItems.size(); j++) {
								buttonItems.get(j).setVisibility(View.INVISIBLE);
							}
							imgOper.setImageResource(R.drawable.icon_personal_main_publish);
						}
						playIndex = 0;
						isAnimation = false;
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			objectAnimator.start();
		}
	}

	public double getAngle(int index, int currentIndex) {
		// 90/(index-1) is integer division, so with three items the step is 45 degrees and the
		// angle is 90 + 45*currentIndex.
		return Math.toRadians(90 / (index - 1) * currentIndex + 90);
	}

	public boolean isOpen() {
		// Open only when the items are out and no run is in progress.
		return !isAnimation && flag == -1;
	}

	public void closeMenu() {
		// Restores the publish icon even when the menu is already folded, in which case
		// closeAnimation does nothing.
		imgOper.setImageResource(R.drawable.icon_personal_main_publish);
		closeAnimation();
	}

	public void setMultiBtnInter(MultiButtonListener multiBtnInter) {
		this.multiBtnInter = multiBtnInter;
	}

	public interface MultiButtonListener {
		void onDynamicClick();

		void onArticleClick();
	}
}
