/*
 * Shows and edits a set of on/off switches backed by the ShortThreadSettings singleton: one master
 * switch and sixteen per-item switches. init binds every view, routes all clicks to this
 * activity's onClick, draws the master switch, then calls updateView to draw the rest from the
 * stored settings. Each click flips one stored flag and then redraws through updateView, so the
 * images always follow the settings rather than holding state of their own. Settings are pushed
 * through UserDataStorageManager when the master switch changes and again in onPause.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShortThreadSettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout header;
	private TextView activity_title;
	private WriteableImageView mFinishActicity;
	private View about;

	/**
	 * The master switch; updateView never redraws it, so its image is set only in init, the
	 * turn-on branch of onClick and the dialog's confirm handler.
	 */
	ImageView setting_sw;
	/**
	 * Six of these switches (dbmr, dbmc, ydmp_buy, ydmp_sell, mdfd_buy, mdfd_sell) can be toggled
	 * only when logged in with the short-thread right; the other ten toggle for anyone.
	 */
	ImageView dbmr_sw;
	ImageView dbmc_sw;
	ImageView ydmp_buy_sw;
	ImageView ydmp_sell_sw;
	ImageView hjfs_sw;
	ImageView jsxd_sw;
	ImageView jgch_sw;
	ImageView jgth_sw;
	ImageView jgch_chart_sw;
	ImageView jgth_chart_sw;
	ImageView fzdtb_sw;
	ImageView dkzdtb_sw;
	ImageView mdfd_buy_sw;
	ImageView mdfd_sell_sw;
	ImageView lszs_sw;
	ImageView dyzs_sw;
	/**
	 * Refreshed from ShortThreadSettings.getInstance() on every updateView call; onClick does not
	 * read it and calls getInstance directly.
	 */
	ShortThreadSettings mShortThreadManager;
	/**
	 * Created on the first turn-off attempt and reused afterwards, so its listeners are attached
	 * only once.
	 */
	private BaseDialog mDingDialog;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.short_thread_setting_activity);
		header = (RelativeLayout) findViewById(R.id.header);
		activity_title = (TextView) findViewById(R.id.activity_title);
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		mFinishActicity.setOnClickListener(this);
		about = findViewById(R.id.about);
		about.setOnClickListener(this);

		setting_sw = (ImageView) findViewById(R.id.setting_sw);
		setting_sw.setOnClickListener(this);
		dbmr_sw = (ImageView) findViewById(R.id.dbmr_sw);
		dbmc_sw = (ImageView) findViewById(R.id.dbmc_sw);
		ydmp_buy_sw = (ImageView) findViewById(R.id.ydmp_buy_sw);
		ydmp_sell_sw = (ImageView) findViewById(R.id.ydmp_sell_sw);
		hjfs_sw = (ImageView) findViewById(R.id.hjfs_sw);
		jsxd_sw = (ImageView) findViewById(R.id.jsxd_sw);
		jgch_sw = (ImageView) findViewById(R.id.jgch_sw);
		jgth_sw = (ImageView) findViewById(R.id.jgth_sw);
		jgch_chart_sw = (ImageView) findViewById(R.id.jgch_chart_sw);
		jgth_chart_sw = (ImageView) findViewById(R.id.jgth_chart_sw);
		fzdtb_sw = (ImageView) findViewById(R.id.fzdtb_sw);
		dkzdtb_sw = (ImageView) findViewById(R.id.dkzdtb_sw);
		mdfd_buy_sw = (ImageView) findViewById(R.id.mdfd_buy_sw);
		mdfd_sell_sw = (ImageView) findViewById(R.id.mdfd_sell_sw);

		lszs_sw = (ImageView) findViewById(R.id.lszs_sw);
		dyzs_sw = (ImageView) findViewById(R.id.dyzs_sw);

		dbmr_sw.setOnClickListener(this);
		dbmc_sw.setOnClickListener(this);

		ydmp_buy_sw.setOnClickListener(this);
		ydmp_sell_sw.setOnClickListener(this);

		hjfs_sw.setOnClickListener(this);
		jsxd_sw.setOnClickListener(this);
		jgch_sw.setOnClickListener(this);
		jgth_sw.setOnClickListener(this);
		jgch_chart_sw.setOnClickListener(this);
		jgth_chart_sw.setOnClickListener(this);
		fzdtb_sw.setOnClickListener(this);
		dkzdtb_sw.setOnClickListener(this);
		mdfd_buy_sw.setOnClickListener(this);
		mdfd_sell_sw.setOnClickListener(this);

		lszs_sw.setOnClickListener(this);
		dyzs_sw.setOnClickListener(this);

		// The master switch is drawn here rather than in updateView, so later updateView calls
		// leave it as it is.
		if (ShortThreadSettings.getInstance().isEnabled()) {
			setting_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			setting_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		updateView();
		// Applies the current colour scheme to the header once the views exist; changeLookFace
		// dereferences header, activity_title and mFinishActicity.
		changeLookFace(mLookFace);
	}

	/**
	 * Maps each per-item flag to the on or off drawable, one if/else per switch, with no other
	 * side effects. It is safe to call after any toggle because it rewrites all sixteen images
	 * from the settings, not only the one that changed.
	 */
	private void updateView() {
		mShortThreadManager = ShortThreadSettings.getInstance();
		if (mShortThreadManager.isDbmrEnabled()) {
			dbmr_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			dbmr_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isDbmcEnabled()) {
			dbmc_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			dbmc_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isYdmpBuyEnabled()) {
			ydmp_buy_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			ydmp_buy_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isYdmpSellEnabled()) {
			ydmp_sell_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			ydmp_sell_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isHjfsEnabled()) {
			hjfs_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			hjfs_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isJsxdEnabled()) {
			jsxd_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jsxd_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isJgchEnabled()) {
			jgch_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jgch_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isJgthEnabled()) {
			jgth_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jgth_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isJgchChartEnabled()) {
			jgch_chart_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jgch_chart_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isJgthChartEnabled()) {
			jgth_chart_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			jgth_chart_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isFzdtbEnabled()) {
			fzdtb_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			fzdtb_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isDkzdtbEnabled()) {
			dkzdtb_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			dkzdtb_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isMdfdBuyEnabled()) {
			mdfd_buy_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			mdfd_buy_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isMdfdSellEnabled()) {
			mdfd_sell_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			mdfd_sell_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}

		if (mShortThreadManager.isLszsEnabled()) {
			lszs_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			lszs_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}
		if (mShortThreadManager.isDyzsEnabled()) {
			dyzs_sw.setImageResource(R.drawable.dzh_setting_switch_on);
		} else {
			dyzs_sw.setImageResource(R.drawable.dzh_setting_switch_off);
		}

	}

	@Override
	protected void onPause() {
		// Pushes the stored user data before the superclass pause runs, so toggles made on this
		// screen are handed to storage even though the per-item click branches do not push.
		UserDataStorageManager.getInstance().dataStoragePush();
		super.onPause();
	}

	/**
	 * Asks for confirmation before the master switch is turned off; turning it on needs no dialog.
	 */
	private void showDingDialog() {
		if (mDingDialog == null) {
			mDingDialog = new BaseDialog();
			mDingDialog.setTitle("提示");
			mDingDialog.setContent("您可以在个人中心-设置-选股宝盯盘打开，也可以在个股分时下方-盯盘-设置里面打开");
			mDingDialog.setConfirm("确定", new BaseDialog.ActionListener() {

				@Override
				public void onListener() {
					setting_sw.setImageResource(R.drawable.dzh_setting_switch_off);
					Functions.statisticsUserAction("", 20374);
					ShortThreadSettings.getInstance().setEnabled(false);
					UserDataStorageManager.getInstance().dataStoragePush();
					mDingDialog.dismiss();
				}
			});
			mDingDialog.setCancel("取消", new BaseDialog.ActionListener() {

				@Override
				public void onListener() {
					mDingDialog.dismiss();
				}
			});
		}
		mDingDialog.show(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Reports the click to the Sensors Data SDK before the view id is dispatched.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		switch (id) {
		// The about entry reports a statistics action and opens the page at
		// NetworkConfig.shortThreadPageUrl, the same page shown to users who lack access.
		case R.id.about:
			Functions.statisticsUserAction("", 20377);
			LinkageJumpUtil.gotoPageAdv(NetworkConfig.shortThreadPageUrl, ShortThreadSettingActivity.this, "", null);

			break;
		case R.id.head_menu_left:
			finish();
			break;
		case R.id.setting_sw:
			// Despite its name, anim is the requested new state: true means the master switch is
			// currently off and should go on.
			boolean anim = !ShortThreadSettings.getInstance().isEnabled();
			// Turning on writes and pushes immediately; turning off is deferred to showDingDialog,
			// so a cancelled dialog leaves everything unchanged.
			if (anim) {
				setting_sw.setImageResource(R.drawable.dzh_setting_switch_on);
				Functions.statisticsUserAction("", 20378);
				ShortThreadSettings.getInstance().setEnabled(anim);
				UserDataStorageManager.getInstance().dataStoragePush();
			} else {
				showDingDialog();
			}
			break;
		case R.id.dbmr_sw:
			// Gated toggle: both login and ShortThreadSettings.hasShortThreadRight() must hold;
			// otherwise nothing is toggled and the user is sent to the short-thread page instead,
			// so the switch image stays the same.
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {

				// Flips the stored flag by reading it and writing its negation, then updateView
				// redraws from that stored value; for example, on becomes off, and updateView then
				// shows the off drawable.
				ShortThreadSettings.getInstance().setDbmrEnabled(!ShortThreadSettings.getInstance().isDbmrEnabled());
				updateView();
			} else {
				LinkageJumpUtil.gotoPageAdv(NetworkConfig.shortThreadPageUrl, ShortThreadSettingActivity.this, "", null);
			}
			break;
		case R.id.dbmc_sw:
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {

				ShortThreadSettings.getInstance().setDbmcEnabled(!ShortThreadSettings.getInstance().isDbmcEnabled());
				updateView();
			} else {
				LinkageJumpUtil.gotoPageAdv(NetworkConfig.shortThreadPageUrl, ShortThreadSettingActivity.this, "", null);
			}
			break;
		case R.id.ydmp_buy_sw:
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {

				ShortThreadSettings.getInstance()
						.setYdmpBuyEnabled(!ShortThreadSettings.getInstance().isYdmpBuyEnabled());
				updateView();
			} else {
				LinkageJumpUtil.gotoPageAdv(NetworkConfig.shortThreadPageUrl, ShortThreadSettingActivity.this, "", null);
			}
			break;
		case R.id.ydmp_sell_sw:
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {

				ShortThreadSettings.getInstance()
						.setYdmpSellEnabled(!ShortThreadSettings.getInstance().isYdmpSellEnabled());
				updateView();
			} else {
				LinkageJumpUtil.gotoPageAdv(NetworkConfig.shortThreadPageUrl, ShortThreadSettingActivity.this, "", null);
			}
			break;
		case R.id.hjfs_sw:

			ShortThreadSettings.getInstance().setHjfsEnabled(!ShortThreadSettings.getInstance().isHjfsEnabled());
			updateView();

			break;
		case R.id.jsxd_sw:

			ShortThreadSettings.getInstance().setJsxdEnabled(!ShortThreadSettings.getInstance().isJsxdEnabled());
			updateView();
			break;
		case R.id.jgch_sw:

			ShortThreadSettings.getInstance().setJgchEnabled(!ShortThreadSettings.getInstance().isJgchEnabled());
			updateView();
			break;
		case R.id.jgth_sw:

			ShortThreadSettings.getInstance().setJgthEnabled(!ShortThreadSettings.getInstance().isJgthEnabled());
			updateView();
			break;
		case R.id.jgch_chart_sw:

			ShortThreadSettings.getInstance()
					.setJgchChartEnabled(!ShortThreadSettings.getInstance().isJgchChartEnabled());
			updateView();
			break;
		case R.id.jgth_chart_sw:

			ShortThreadSettings.getInstance()
					.setJgthChartEnabled(!ShortThreadSettings.getInstance().isJgthChartEnabled());
			updateView();
			break;
		case R.id.fzdtb_sw:

			ShortThreadSettings.getInstance().setFzdtbEnabled(!ShortThreadSettings.getInstance().isFzdtbEnabled());
			updateView();
			break;
		case R.id.dkzdtb_sw:

			ShortThreadSettings.getInstance().setDkzdtbEnabled(!ShortThreadSettings.getInstance().isDkzdtbEnabled());
			updateView();
			break;
		case R.id.mdfd_buy_sw:
			// The buy and sell switches in this group are gated again, using the same login and
			// right check and the same fallback page as dbmr_sw.
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {

				ShortThreadSettings.getInstance()
						.setMdfdBuyEnabled(!ShortThreadSettings.getInstance().isMdfdBuyEnabled());
				updateView();
			} else {
				LinkageJumpUtil.gotoPageAdv(NetworkConfig.shortThreadPageUrl, ShortThreadSettingActivity.this, "", null);
			}
			break;
		case R.id.mdfd_sell_sw:
			if (UserManager.getInstance().isLogin() && ShortThreadSettings.hasShortThreadRight()) {

				ShortThreadSettings.getInstance()
						.setMdfdSellEnabled(!ShortThreadSettings.getInstance().isMdfdSellEnabled());
				updateView();
			} else {
				LinkageJumpUtil.gotoPageAdv(NetworkConfig.shortThreadPageUrl, ShortThreadSettingActivity.this, "", null);
			}
			break;
		// These last two toggles are ungated, like the hjfs to dkzdtb group; their state reaches
		// storage through the push in onPause.
		case R.id.lszs_sw:
			ShortThreadSettings.getInstance().setLszsEnabled(!ShortThreadSettings.getInstance().isLszsEnabled());
			updateView();
			break;
		case R.id.dyzs_sw:
			ShortThreadSettings.getInstance().setDyzsEnabled(!ShortThreadSettings.getInstance().isDyzsEnabled());
			updateView();
			break;
		}
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		if (scheme != null)
			switch (scheme) {
			// The BLACK scheme uses the menu item background colour, white title text and the dark
			// back arrow drawable.
			case BLACK:
				header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
				activity_title.setTextColor(getResources().getColor(R.color.white));
				mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
				break;
			// The WHITE scheme uses the white header background, black title text and the standard
			// back arrow drawable.
			case WHITE:
				header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
				activity_title.setTextColor(getResources().getColor(R.color.black));
				mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
				break;
			default:
				break;
			}
	}

}
