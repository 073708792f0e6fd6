/*
 * Lets the user pick one of four publish modes for a group and sends each change to the server
 * through GroupSetManager. initData reads the group id, current mode and owner from the launching
 * intent. It fetches the current publisher list when the mode is member-only, and asks the IM SDK
 * for the owner when none was passed. initView then checks the radio button for that mode; the
 * isFirstLoad flag keeps this first check from being sent. Later taps and member picks call
 * reportPublishPerssionChange, and back or the header's tag-0 child returns the mode as
 * "publish_type".
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.model.ContactIdFilter;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：：设置发布权限
 */
public class SetPublishPermissionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, HuiXinHeader.TitleCreator {
    /**
     * Request code for the member picker, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_TEAM_MEMBER = 0;
    private HuiXinHeader mHuiXinHeader;
    private RadioGroup mRadioGroup;
    private RadioButton mOwnerCheck;
    private RadioButton mOwnerPublish;
    private RadioButton mMemberPublish;
    private RadioButton mAllMember;
    /**
     * Current mode, one of the four constants below; it falls back to OWNER_PUBLISH when the
     * intent has no "publish_permission", and onCheckedChanged keeps it in step with the radio
     * group.
     */
    private int publishType = OWNER_PUBLISH;
    /**
     * Accounts allowed to publish under MEMBER_PUBLISH: filled in the background from the server
     * list, passed to the picker as its preselection, then replaced by the picker result.
     */
    private ArrayList<String> memberList = new ArrayList<>();
    /**
     * Stays true through initData and initView so that checking the saved mode in code does not
     * send a report; init clears it only after initView has run.
     */
    private boolean isFirstLoad = true;
    private String groupId;
    /*审核后发布*/
    public static final int OWNER_CHECK = 0;
    /*仅群主可言*/
    public static final int OWNER_PUBLISH = 1;
    /*群成员可言*/
    public static final int MEMBER_PUBLISH = 2;
    /*不受限制*/
    public static final int ALL_MEMBER = 3;

    private GroupSetManager manager;
    /**
     * Filled from the intent or later by the IM group-info callback; because that lookup is
     * asynchronous, the owner can still be empty if the user acts before it returns.
     */
    private String groupOwner = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_publish_permission);
        // initData must come first because the switch at the end of initView reads the publishType
        // it sets.
        initData();
        initView();
        isFirstLoad = false;
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    /**
     * 初始化View
     */
    private void initView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_publish_permission);
        // The listener is set before the switch below calls check, so that call fires
        // onCheckedChanged and sets publishType to the value it already holds; isFirstLoad stops
        // the report.
        mRadioGroup.setOnCheckedChangeListener(this);
        mOwnerCheck = (RadioButton) findViewById(R.id.rb_owner_check);
        mOwnerPublish = (RadioButton) findViewById(R.id.rb_owner_publish);
        mMemberPublish = (RadioButton) findViewById(R.id.rb_member_publish);
        mAllMember = (RadioButton) findViewById(R.id.rb_all_member);
        // A click opens the picker each time, even when this button is already checked; on a fresh
        // check the radio-group listener also fires and reports.
        mMemberPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
                option.type = IMContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                option.searchViewVisible = true; //开启搜索框
                option.minSelectNum = 1;
                option.minSelectedTip = "至少选择一个人";
                option.teamId = groupId;
                option.title = "选择群成员";
                option.allowSelectEmpty = false;
                List<String> notice = new ArrayList<>();
                // The owner is passed to ContactIdFilter so the picker does not let it be chosen.
                notice.add(groupOwner);
                //设置群主不可选中
                option.itemFilter = new ContactIdFilter(notice, true);
                // The owner is taken out of the preselection; requestpublishset receives the owner
                // as its own argument.
                memberList.remove(groupOwner);
                option.alreadySelectedAccounts = memberList;
                IMContactSelectActivity.startActivityForResult(SetPublishPermissionActivity.this, option, REQUEST_CODE_ADD_TEAM_MEMBER);
            }
        });
        // Maps the saved mode to its button; for any other value no button is checked from here.
        switch (publishType) {
            case OWNER_CHECK:
                mRadioGroup.check(R.id.rb_owner_check);
                break;
            case OWNER_PUBLISH:
                mRadioGroup.check(R.id.rb_owner_publish);
                break;
            case MEMBER_PUBLISH:
                mRadioGroup.check(R.id.rb_member_publish);
                break;
            case ALL_MEMBER:
                mRadioGroup.check(R.id.rb_all_member);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        manager = new GroupSetManager(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // These extra keys must match the ones the launching screen puts in.
                groupId = bundle.getString("GroupId");
                /**拿到权限传入的权限id*/
                publishType = bundle.getInt("publish_permission", OWNER_PUBLISH);
                groupOwner = bundle.getString("group_owner", "");

                // The publisher list is fetched only for member-only mode, since only that mode
                // uses memberList.
                if (publishType == MEMBER_PUBLISH) {
                    manager.requestpublishlist(groupId, new GroupSetManager.PublishListCallBackListener() {
                        @Override
                        public void handleResult(String result, int perssionjobs, List<String> publishlist) {
                            // Entries are added only when result is "0", the list is non-null and
                            // perssionjobs is 2, the value of MEMBER_PUBLISH; any other reply
                            // leaves memberList empty.
                            if ("0".equals(result)) {
                                if (publishlist != null) {
                                    if (2 == perssionjobs) {
                                        for (int i = 0; i < publishlist.size(); i++) {
                                            memberList.add(publishlist.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    });
                }


            }
        }
        // If no owner came with the intent, it is looked up so the picker can block it.
        if (TextUtils.isEmpty(groupOwner)) {
            getGroupOwner();
        }
    }


    private void getGroupOwner() {
        // getGroupInfo takes a list, so the one group id is wrapped; only the first result is read
        // back.
        final ArrayList<String> groupIds = new ArrayList<>();

        TIMValueCallBack callBack = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                Log.d("", "code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> result) { //获取群信息成功
                if (result != null && result.size() > 0) {
                    groupOwner = result.get(0).getGroupOwner();

                }
            }
        };
        groupIds.add(groupId);

        TIMGroupManager.getInstance().getGroupInfo(groupIds, callBack);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, no data or no "RESULT_DATA" list leaves the members and server state
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_ADD_TEAM_MEMBER:
                    if (data.getStringArrayListExtra("RESULT_DATA") == null)
                        return;
                    memberList.clear();
                    // The picked accounts replace the old list, and the whole setting is reported
                    // again with the current publishType.
                    memberList = data.getStringArrayListExtra("RESULT_DATA");
                    reportPublishPerssionChange();
                    break;
            }
        }

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjs) {
        titleObjs.style = 4392;
        titleObjs.mTitle = "设置发布权限";

        titleObjs.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Tag 0 returns the mode to the caller and closes, the same as onBackPressed.
                int tag = (int) v.getTag();
                if (tag == 0) {
                    setResultData();
                    finish();
                }

                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    private void setResultData() {
        Intent resultIntent = new Intent();
        Bundle resultBundle = new Bundle();
        // Only the mode goes back to the caller; the member list is sent straight to the server in
        // reportPublishPerssionChange.
        resultBundle.putInt("publish_type", publishType);
        resultIntent.putExtras(resultBundle);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    private void reportPublishPerssionChange() {
        // Sends group id, mode, owner and whatever memberList holds at that moment, which may be
        // the server list, the picker result or empty.
        manager.requestpublishset(groupId, publishType, groupOwner, memberList, new GroupSetManager.PublishSetCallBackListener() {
            @Override
            public void handleResult(String result) {
                result.equals("0");
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResultData();
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        // An id not listed here keeps the previous publishType but is still reported below.
        switch (checkedId) {
            case R.id.rb_owner_check:
                publishType = OWNER_CHECK;
                break;
            case R.id.rb_owner_publish:
                publishType = OWNER_PUBLISH;
                break;
            case R.id.rb_member_publish:
                publishType = MEMBER_PUBLISH;
                break;
            case R.id.rb_all_member:
                publishType = ALL_MEMBER;
                break;
        }
        if (!isFirstLoad) {
            reportPublishPerssionChange();
        }
    }
}
