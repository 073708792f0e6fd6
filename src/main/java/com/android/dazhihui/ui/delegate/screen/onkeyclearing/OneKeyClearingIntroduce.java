/*
 * Displays the one-key clearing agreement and, on a first reading, lets the user accept it. init
 * inflates the layout, binds the views, then reads the launch flag to decide whether the checkbox
 * and the cancel/confirm buttons appear, so the views must be bound before initData touches them.
 * Accepting requires the checkbox to be ticked. The current account is then appended to the shared
 * DelegateDataBase white-list string and saved, OneKeyClearingStock is opened and this screen
 * closes.
 */
package com.android.dazhihui.ui.delegate.screen.onkeyclearing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.config.TradeAccountInfo;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OneKeyClearingIntroduce extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {


    /**
     * Set only from the "first_read_one_key_clearing_protocol_flag" extra; a missing Bundle or
     * missing extra leaves it false, which hides the checkbox and both buttons and leaves the page
     * read-only.
     */
    private boolean mIsFirstReadFlag;
    private LinearLayout mLlCheckBox, mLlBtns;
    private Button mBtnCancel, mBtnConfirm;
    private CheckBox mCheckBox;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.onkeyclearingintroduce_layout);
        findViews();
        initData();
        registerListener();
    }

    private void findViews(){
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mLlCheckBox = (LinearLayout) findViewById(R.id.ll_checkbox);
        mLlBtns = (LinearLayout) findViewById(R.id.ll_btn);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        if(bundle !=  null ){
            mIsFirstReadFlag = bundle.getBoolean("first_read_one_key_clearing_protocol_flag",false);
        }
        if(mIsFirstReadFlag){
            mLlBtns.setVisibility(View.VISIBLE);
            mLlCheckBox.setVisibility(View.VISIBLE);
        }else{
            mLlBtns.setVisibility(View.GONE);
            mLlCheckBox.setVisibility(View.GONE);
        }
        mTitleView.create(this,this);

    }

    private void registerListener() {
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                if(!mCheckBox.isChecked()){
                    showShortToast("请认真阅读以上协议，并同意！");
                }else {
                    // Without this guard, string concatenation would turn a null list into the
                    // text "null,...". Starting from an empty list, one acceptance yields a comma
                    // followed by the account id, broker code and account type joined by colons.
                    // Accepting again appends the same entry a second time because nothing checks
                    // for duplicates.
                    if(DelegateDataBase.ONEKEY_CLEARING_WHITE_LIST == null){
                        DelegateDataBase.ONEKEY_CLEARING_WHITE_LIST = new String();
                    }
                    DelegateDataBase.ONEKEY_CLEARING_WHITE_LIST= DelegateDataBase.ONEKEY_CLEARING_WHITE_LIST + "," + TradeHelper.getAccountId()+ ":" + TradeAccountInfo.brokerCode + ":" + TradeHelper.accountType;
                    DelegateDataBase.getInstance().save(58);
                    // Finishing right after the launch removes the agreement from the back stack,
                    // so going back from the clearing screen does not return here.
                    startActivity(OneKeyClearingStock.class);
                    finish();
                }
                break;
        }
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {

    }

    @Override
    public boolean OnChildClick(View v) {
        // The header reports the tapped child through its tag; tag 0 closes the screen and every
        // other tag is ignored.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
        }
        return false;
    }
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "一键清仓功能说明协议";
        config.listener = this;
    }

    @Override
    protected void changeLookFace(ColorScheme colorManager) {
        super.changeLookFace(colorManager);
        mTitleView.changeLookFace(colorManager);
    }
}
