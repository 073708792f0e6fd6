/*
 * Lets the user edit one name and save it through the IM SDK: a group's name (ModifyType 0), their
 * own name card in a group (1) or a friend's remark (2). initData fills in the type, ids and
 * original text from intent extras. It must run before findViews, because the type sets the length
 * limit. The edit box mirrors its content into temp, and the header's save control passes temp to
 * the method for the current type. Each save method finishes the activity from its SDK callback,
 * returning a result code and, on success, the new name in the result intent.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改群名称、群名片或好友备注
 */
public class ModifyNameActivity extends BaseActivity implements HuiXinHeader.TitleCreator {
    private static final String tag = "ModifyNameActivity";
    private HuiXinHeader mHuiXinHeader;
    private EditText name_et;
    private ImageView et_cancel;
    /**
     * Holds the latest text of the edit box, kept current by the TextWatcher and the clear button;
     * saving reads this rather than the EditText.
     */
    private CharSequence temp = "";

    /**
     * 0 is group name, 1 is group name card, 2 is friend remark. It stays 0 when the extra or the
     * whole bundle is missing.
     */
    private int modifyType;
    private static final int TEAM_NAME_MAX = 10;
    private static final int Nick_Name_MAX = 16;
    /**
     * Set in findViews from modifyType: 10 characters for a group name, 16 for a name card or
     * remark.
     */
    private int maxLength;

    /**
     * The text shown at first. It is also reported as the old value in analytics after a name card
     * or remark change.
     */
    private String originalName;
    private String user;
    private String friendUser;
    private String groupId;
    private GroupSetManager mGroupSetManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_member_card_activity);
        // Order matters: initData sets modifyType and originalName, which findViews and initViews
        // read.
        initData();
        findViews();
        initViews();

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("GroupId");
            user = bundle.getString("User");
            // friendUser falls back to an empty string; the other string extras are null when
            // missing.
            friendUser = bundle.getString("friendUser","");
            modifyType = bundle.getInt("ModifyType");
            originalName = bundle.getString("OriginalName");
        }

        mGroupSetManager = new GroupSetManager(this);
    }

    /**
     * Setup is done in onCreate, so this base hook is left empty.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        name_et = (EditText)findViewById(R.id.name_et);
        if (modifyType == 0) {  //群名称
            maxLength = TEAM_NAME_MAX;
        } else if (modifyType == 1) {  //群名片
            maxLength = Nick_Name_MAX;
        } else if (modifyType == 2) { //好友备注
            maxLength = Nick_Name_MAX;
        }
        // LengthFilter cuts typed, pasted or programmatically set text to maxLength characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        name_et.setFilters(filters);
        et_cancel = (ImageView) findViewById(R.id.et_cancel);

    }

    private void initViews() {

        name_et.setText(originalName);
        if(!TextUtils.isEmpty(originalName)) {

            // setText already passed through the length filter, so the cursor is capped at
            // maxLength to stay within the text. Example: a 12-character group name with a limit
            // of 10 is shown as 10 characters, with the cursor at 10.
            if (originalName.length() <= maxLength) {
                name_et.setSelection(originalName.length());
            } else {
                name_et.setSelection(maxLength);
            }
            temp = name_et.getText();
        }
        // Pointing temp at the current text lets Save work even if the user never edits it.
        temp = name_et.getText();

        name_et.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps temp current and shows the clear icon only while there is text.
                temp = s;
                if (TextUtils.isEmpty(s)) {
                    et_cancel.setVisibility(View.GONE);
                } else {
                    et_cancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


                if (temp.length() > 0) {
                    et_cancel.setVisibility(View.VISIBLE);
                }else{
                    et_cancel.setVisibility(View.GONE);
                }

            }

        });
        // The clear icon starts visible whatever the initial text; the watcher hides it only after
        // a change.
        et_cancel.setVisibility(View.VISIBLE);
        et_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reports the click to the analytics SDK before the handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Resets temp. setText then fires the watcher, which hides the icon.
                temp = "";
                name_et.setText("");
            }
        });
    }

    /**
     * An empty name shows a toast and leaves the page open. Otherwise the new group name is sent
     * to the IM SDK, and the page closes on either outcome with result code 0, with "newGroupName"
     * added only on success.
     */
    private void modifyGroupName(final String newGroupName) {
        if (TextUtils.isEmpty(newGroupName)) {
            showShortToast("群名不能为空");
            return;
        }

        TIMCallBack callBack = new TIMCallBack() {//回调接口
            @Override
            public void onSuccess() {
                showShortToast("修改成功");
                reportModifyGroupName(newGroupName);
                Intent intent = new Intent();
                intent.putExtra("newGroupName", newGroupName);
                setResult(0, intent);
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "code = " + code + ", desc = " + desc);
                showShortToast("修改失败");
                setResult(0);
                finish();
            }
        };

        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
        param.setGroupName(newGroupName);
        // After the IM change succeeds, the name is also reported through reportModifyGroupName
        // before the page closes.
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tag, "modify group info failed, code:" + code + "|desc:" + desc);
                showShortToast("修改失败");
                setResult(0);
                finish();
            }

            @Override
            public void onSuccess() {
                Log.e(tag, "modify group info succ");
                showShortToast("修改成功");
                reportModifyGroupName(newGroupName);
                Intent intent = new Intent();
                intent.putExtra("newGroupName", newGroupName);
                setResult(0, intent);
                finish();
            }
        });
    }

    /**
     * A response of "0" counts as success; anything else, including null, is logged as a failure.
     * The outcome is only logged and does not affect the page.
     */
    private void reportModifyGroupName(String teamName) {
        mGroupSetManager.reportTeamNameUpdate(groupId, teamName, 0,
                new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String response) {
                        if ("0".equals(response)) {
                            Log.d(tag, "上报群名称成功");
                        } else {
                            Log.d(tag, "上报群名称失败");
                        }
                    }
                });

    }


    /**
     * Sets the name card of member user in group groupId to newName.
     */
    private void modifyGroupMemberInfoSetNameCard(final String newName) {

        TIMGroupManagerExt.ModifyMemberInfoParam param =
                new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, user);
        param.setNameCard(newName);
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tag, "set name card failed, code: " + code + "|descr: " + desc);
                showShortToast("群名片修改失败");
                setResult(0);
                finish();
            }

            @Override
            public void onSuccess() {
                // Builds an analytics record with the group id, member id, old nick and new nick.
                // A JSONException only skips the remaining fields, and the record is still sent.
                JSONObject data = new JSONObject();
                try
                {
                    data.put("groupid",groupId);
                    JSONObject groupMemberInfo = new JSONObject();//群成员
                    groupMemberInfo.put("member_dzh_id",user);
                    groupMemberInfo.put("member_old_nick",originalName);
                    groupMemberInfo.put("member_new_nick",newName);
                    data.put("group_member",groupMemberInfo);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                Functions.statisticsNameModify(data,"20975");
                showShortToast("群名片修改成功");
                //缓存中更新
                UserInfo.getInstance().getProfile(user);

                //发送群资料变更广播
                Intent intent = new Intent("GroupSetChange");
                // Broadcasts "GroupSetChange" so that listening screens can reload the group data.
                // The page then returns result code 4 with "newnamecard".
                sendBroadcast(intent);

                Intent intent1 = new Intent();
                intent1.putExtra("newnamecard", newName);
                setResult(4, intent1);
                finish();
            }
        });

    }

    //好友修改备注
    private void setFriendRemark(final String newName){
        HashMap<String, Object> param = new HashMap<>();
        param.put("Tag_SNS_IM_Remark", newName);       // 修改备注
        // Changes the remark through the SDK's friend field key; friendUser is an empty string
        // when it was not passed in.
        TIMFriendshipManager.getInstance().modifyFriend(friendUser, param, new TIMCallBack() {
            @Override
            public void onSuccess() {
                JSONObject data = new JSONObject();
                try
                {
                    JSONObject friendInfo = new JSONObject();//好友
                    friendInfo.put("friend_dzh_id",friendUser);
                    friendInfo.put("friend_old_remark",originalName);
                    friendInfo.put("friend_new_remark",newName);
                    data.put("hx_friend",friendInfo);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                Functions.statisticsNameModify(data,"20976");
                showShortToast("修改成功");
                Intent intent = new Intent();
                intent.putExtra("newnamecard", newName);
                // Result code 1 marks a remark change, while a name card change returns 4.
                // Failures return 0 with no extras.
                setResult(1, intent);
                finish();
            }

            @Override
            public void onError(int i, String s) {
                showShortToast("修改失败");
                setResult(0);
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard after finishing, so every exit that goes through finish also
        // closes it.
        showKeyboard(false);
    }

    @Override
    public void getTitle(HuiXinHeader title) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects object) {
        object.style = 16424;

        // A title is set only for types 0 and 1; the "保存" (save) label is always set.
        switch (modifyType){
            case 0:     //群名称
                object.mTitle = "群名称";
                break;
            case 1:     //群名片
                object.mTitle = "我的群名片";
                break;
        }
        object.mRightStr = "保存";

        object.mListener = new HuiXinHeader.OnChildClickedListener() {

            @Override
            public boolean OnChildClick(View child) {
                // Tag 0 closes the page without saving. Tag 3 saves, dispatching on modifyType.
                int tag = (Integer) child.getTag();
                switch (tag) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        switch (modifyType){
                            case 0:     //群名称
                                // Passes the current text as a String; only the group-name path
                                // rejects empty input.
                                modifyGroupName(temp.toString());  //修改群名成
                                break;
                            case 1:     //群名片
                                modifyGroupMemberInfoSetNameCard(temp.toString());
                                break;
                            case 2:     //好友备注
                                setFriendRemark(temp.toString());
                                break;
                        }

                        break;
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
}
