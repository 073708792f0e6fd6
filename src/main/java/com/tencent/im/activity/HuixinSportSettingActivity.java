/*
 * Shows a settings screen for one group whose id arrives in the "GroupId" extra, with a pin-chat
 * switch and a row that opens the group's home page. init reads the id and builds the header and
 * switch. initData then sets the switch from the stored pin flag before initListener attaches the
 * change listener, so restoring the state does not fire a save. Toggling the switch stores the
 * flag, broadcasts "ChatSetTop" with the group id, and sends the full pinned-group list through
 * the GroupSetManager created in initData.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.ModifyGroupSet;

public class HuixinSportSettingActivity extends BaseActivity implements View.OnClickListener,DzhHeader.HeaderCallback {


    private DzhHeader mDzhHeader;
    private String sessionId;
    private CheckBox mSwitchTopChat;
    private GroupSetManager groupSetManager;
    /**
     * Launches the screen with the group id under the "GroupId" key that init reads back into
     * sessionId.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, HuixinSportSettingActivity.class);
        intent.putExtra("GroupId", groupId);
        context.startActivity(intent);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_huixin_sport_setting);
        Bundle data = getIntent().getExtras();
        // With no extras at all sessionId stays null; with extras that lack the key it becomes the
        // empty string.
        if (data != null) {
            sessionId = data.getString("GroupId", "");
        }


        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);
        mSwitchTopChat = (CheckBox) findViewById(R.id.switch_top_chat);
        // initData must run before initListener: the listener uses groupSetManager, and setting
        // the switch while no listener is attached avoids a spurious save and broadcast.
        initData();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.rl_huixin_sport).setOnClickListener(this);
        mSwitchTopChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                // The flag is stored before the pinned-group list is read back below, so the list
                // sent to the server is built after this change is saved.
                ModifyGroupSet.saveChatSetTop(sessionId, isChecked);
                Intent intent = new Intent();
                intent.setAction("ChatSetTop");
                intent.putExtra("groupId", sessionId);
                sendBroadcast(intent);
                String groupIds = ModifyGroupSet.getChatTopGroupAll();
                // The callback ignores code and info, so the switch and stored flag stay as set
                // whatever the server answers.
                groupSetManager.groupTopSetRequest(groupIds, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String code, String info) {
                    }});
            }
        });
    }

    private void initData() {
        // Built here rather than in the listener so one manager, tied to this group id, serves
        // every toggle.
        groupSetManager = new GroupSetManager(this, sessionId);
        boolean chatSetTopFlag = ModifyGroupSet.getChatSetTopFlag(sessionId);
        if (chatSetTopFlag){
            mSwitchTopChat.setChecked(true);
        }else {
            mSwitchTopChat.setChecked(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the home-page row is registered with this listener; it opens the page for this
        // group id with the boolean argument true.
        if (v.getId() == R.id.rl_huixin_sport){
            HuixinPersonalHomePageActivity.startActivity(this, sessionId, true);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 4392;
        titleConfig.title = "设置";
        titleConfig.listener = new DzhHeader.OnChildClickListener() {

            @Override
            public boolean OnChildClick(View view) {
                // A header child tagged 0 closes the screen; every click is reported as handled by
                // returning true.
                Integer index = (Integer) view.getTag();
                if (index == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (scheme != null) {
            // Both schemes only restyle the header, which may still be null if this runs before
            // init; a null scheme changes nothing here.
            switch (scheme) {
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(scheme);
                    }
                    break;

                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(scheme);
                    }
                    break;
            }
        }
    }

    @Override
    public void getTitle(DzhHeader header) {

    }
}
