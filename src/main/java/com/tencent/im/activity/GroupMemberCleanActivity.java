/*
 * Lets the user pick one of two time windows and asks GroupSetManager to clean the group's members
 * for that window, reporting the outcome with a toast. The selected index starts at 0 and the week
 * view is preselected in init, so the two agree before any tap. Each option tap records a
 * statistics event and flips the selected state of both views. The confirm button sends 7 for the
 * week choice and 30 for the month choice, and the screen stays open afterwards.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.view.HuiXinHeader;

public class GroupMemberCleanActivity extends BaseActivity implements View.OnClickListener, HuiXinHeader.TitleCreator {
    private final static String TAG = "GroupMemberClean";
    private TextView tv_one_week;
    private TextView tv_one_month;
    private String groupId;
    /**
     * 0 for the week option, 1 for the month option; only these two values are ever assigned.
     */
    int select_index;
    private Button btn_clean_confirm;
    private GroupSetManager mGroupSetManager;
    private HuiXinHeader mHuiXinHeader;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clean_member);
        if (getIntent() != null) {
            // groupId is read once here and reused by every confirm tap.
            groupId = getIntent().getStringExtra("GroupId");
        }
        mGroupSetManager = new GroupSetManager(this);
        LayoutInflater.from(this);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        tv_one_week = (TextView) findViewById(R.id.tv_clean_one_week);
        tv_one_week.setOnClickListener(this);
        // Week is the default selection, matching the initial select_index of 0.
        tv_one_week.setSelected(true);
        tv_one_month = (TextView) findViewById(R.id.tv_clean_one_month);
        tv_one_month.setOnClickListener(this);
        btn_clean_confirm = (Button) findViewById(R.id.btn_clean_confirm);
        btn_clean_confirm.setOnClickListener(this);
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titles) {
        titles.style = 296;
        titles.mTitle = getResources().getString(R.string.chat_setting_group_clean_member);
        titles.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View child) {
                // A header child tagged 0 closes the screen; unlike the live setting screen, this
                // listener returns true.
                switch ((Integer) child.getTag()) {
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_clean_one_month:
                Functions.statisticsUserAction("",21331);
                select_index = 1;
                // Setting both views on each tap keeps exactly one option shown as selected.
                tv_one_week.setSelected(false);
                tv_one_month.setSelected(true);
                break;
            case R.id.tv_clean_one_week:
                Functions.statisticsUserAction("",21330);
                select_index = 0;
                tv_one_week.setSelected(true);
                tv_one_month.setSelected(false);
                break;
            case R.id.btn_clean_confirm:
                Functions.statisticsUserAction("",21332);
                // The button stays enabled, so each tap issues a new request and each callback
                // shows its own toast.
                if (select_index == 0) {
                    mGroupSetManager.requestTeamMemberClean(groupId, 7, new GroupSetManager.TeamMemberCleanCallBack() {
                        @Override
                        public void handleSuccess() {
                            showShortToast("清理成功");
                        }

                        @Override
                        public void handleFailure() {
                            showShortToast("清理失败");
                        }
                    });
                } else {
                    mGroupSetManager.requestTeamMemberClean(groupId, 30, new GroupSetManager.TeamMemberCleanCallBack() {
                        @Override
                        public void handleSuccess() {
                            showShortToast("清理成功");
                        }

                        @Override
                        public void handleFailure() {
                            showShortToast("清理失败");
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mHuiXinHeader.changeLookFace(colorScheme);
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {

    }
}
