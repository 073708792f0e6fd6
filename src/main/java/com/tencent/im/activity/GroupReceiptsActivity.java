/*
 * Screen for starting a group collection: it shows a titled header and a select button that opens
 * IMTeamListActivity with the value 131074. The header's back button, tag 0, closes the screen.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.view.HuiXinHeader;

/**
 * 发起群收款
 */

public class GroupReceiptsActivity extends BaseActivity implements HuiXinHeader.OnChildClickedListener,
        HuiXinHeader.TitleCreator {
    private static final int REQUEST_CODE_SELECT_CONTACTS = 1;
    /**
     * 选择群
     */
    public static final int REQUEST_CODE_TEAM = 1000;
    private HuiXinHeader mHuiXinHeader;
    @Override
    protected void init(Bundle savedInstanceState) {

        setContentView(R.layout.activity_group_receipts);

        mHuiXinHeader = (HuiXinHeader) findViewById(com.ralviro.sdk.R.id.header);
        // The header gets its style, title and click listener from createTitleObj.
        mHuiXinHeader.create(this, this);

        findViewById(R.id.bt_select).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // The value 131074 is passed to IMTeamListActivity as is.
                IMTeamListActivity.start(GroupReceiptsActivity.this, 131074);
            }
        });

    }


    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        obj.style = 296;
        obj.mListener = this;
        obj.mTitle = getResources().getString(R.string.group_receipts);
    }

    @Override
    public boolean OnChildClick(View view) {
        // Only tag 0 closes the screen; other header taps fall through and return false.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }
}
