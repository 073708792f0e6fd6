/*
 * Trading-account management screen that works in two modes chosen by the intent extra "type". In
 * the default mode it offers a password change, logout and a row that opens a second instance of
 * this screen in mode 1. Mode 1 shows a session-validity section: the current duration is queried
 * from GoldAccountManager to preselect a radio button, and confirm sends the chosen duration back.
 * Server calls are asynchronous callbacks that show toasts and may finish the screen.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DealManageActivity extends BaseActivity implements View.OnClickListener,DzhHeader.HeaderCallback {

    private DzhHeader mDzhHeader;
    private LinearLayout mLlChangePwd;
    private LinearLayout mLlQuit;
    private LinearLayout mLlValidTime;
    private LinearLayout mLlValidTimeSet;
    private RadioGroup mRadioGroup;
    /**
     * 1 means the validity-setting mode; any other value, including the default 0 when the extra
     * is absent, hides that section.
     */
    private int mType;
    private TextView mTvConfirm;


    /**
     * Launches the default mode, since no "type" extra is added.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, DealManageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Layout first, then the views are looked up, then click listeners are attached; initListener
     * needs the rows that initView found.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deal_manage);
        initView();
        initListener();

    }

    private void initView() {
        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this,this);
        mLlChangePwd = (LinearLayout) findViewById(R.id.ll_change_pwd);
        mLlQuit = (LinearLayout) findViewById(R.id.ll_quit);
        mLlValidTime = (LinearLayout) findViewById(R.id.ll_pwd_valid_time);
        mLlValidTimeSet = (LinearLayout) findViewById(R.id.ll_valid_time_set);
        mType = getIntent().getIntExtra("type",0);
        if(mType==1){
            mLlValidTimeSet.setVisibility(View.VISIBLE);
            GoldAccountManager.getInstance().queryDuration(new GoldAccountManager.ResultCallback() {
                @Override
                public void onSuccess(Object result) {

                    // The result is parsed with Integer.valueOf, so it must be a decimal integer
                    // string. Only 480 and 1440 preselect rb_2 and rb_3; any other value leaves
                    // the group as the layout set it.
                    int validTime = Integer.valueOf((String) result);

                    if(480 == validTime){
                        mRadioGroup.check(R.id.rb_2);
                    }else if(1440 == validTime){
                        mRadioGroup.check(R.id.rb_3);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.d("DealManageActivity", "getValidTime.code = " + code + ",msg = " + msg);
                }
            });
        }else{
            mLlValidTimeSet.setVisibility(View.GONE);
        }

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_valid_time);
        // This listener only reports the selection to analytics; the chosen duration is read from
        // the group when confirm is pressed.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkedId);
            }
        });
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
    }

    private void initListener() {
        mLlChangePwd.setOnClickListener(this);
        mLlQuit.setOnClickListener(this);
        mLlValidTime.setOnClickListener(this);
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mDzhHeader.changeLookFace(scheme);
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "交易管理";
        final DealManageActivity activity = this;
        config.listener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Only a header child whose tag is 0 closes the screen.
                if ((int) (view.getTag()) == 0) {
                    activity.finish();
                }
                return false;
            }
        };
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.ll_change_pwd:
                Functions.statisticsUserAction("",21428);
                ChangePasswordAcivity.startActivity(this,GoldAccountManager.getInstance().getAccount(),"2");
                break;
            case R.id.ll_pwd_valid_time:
                // A new instance is started in mode 1 instead of switching this screen, so this
                // one stays on the back stack beneath it.
                Intent intent = new Intent(this,DealManageActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.ll_quit:
                Functions.statisticsUserAction("",21429);
                requestLogoutDeal();
                break;
            case R.id.tv_confirm:

                int validTime = 120;//default 2h
                // Maps the checked button to a duration: rb_2 gives 480, rb_3 gives 1440, and any
                // other state, including no selection, keeps 120. Example: with rb_3 checked,
                // resetDuration(1440, ...) is sent.
                if(mRadioGroup.getCheckedRadioButtonId() == R.id.rb_2){
                    validTime = 480;
                }else if(mRadioGroup.getCheckedRadioButtonId() == R.id.rb_3){
                    validTime = 1440;
                }

                GoldAccountManager.getInstance().resetDuration(validTime, new GoldAccountManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The success result is cast to String and shown as the toast before the
                        // mode-1 screen closes.
                        showShortToast((String) result);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShortToast("修改失败");
                        Log.d("DealManageActivity", "setValidTime.code = " + code + ",msg = " + msg);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Logs out with the manager's open id and the current account's organ id. The screen shows a
     * toast and finishes only when the result is integer 0; any other success value leaves it open
     * with no message.
     */
    private void requestLogoutDeal() {


        GoldAccountManager.getInstance().logout(GoldAccountManager.getInstance().getOpenId(),
                GoldAccountManager.getInstance().getAccount().getOrganId(), new GoldAccountManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        int value = (int) result;
                        if(value==0){
                            showShortToast("退出成功");
                            finish();
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShortToast("退出失败，请稍后重试");
                    }
                });

    }
}
