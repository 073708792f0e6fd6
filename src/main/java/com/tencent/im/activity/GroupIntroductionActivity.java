/*
 * Shows a group's introduction and, for members of type 400, lets it be edited and saved to the IM
 * group profile. onCreate reads the extras, finds the views, then fills in the text. For type 400,
 * isEdit starts true, so the field opens editable with the keyboard shown. The header's right
 * button toggles isEdit: entering edit mode enables the field, and leaving it submits the text
 * through the IM SDK. A successful change sets result code 2, reports the new text to the server
 * and finishes.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 群简介
 */

public class GroupIntroductionActivity extends BaseActivity implements HuiXinHeader.TitleCreator{

    private EditText edit_et;
    private TextView tip_tv;

    private HuiXinHeader mHuiXinHeader;

    private static final String tag = "IntroductionActivity";
    // 群id
    private String groupId;
    // 群简介
    private String introduction;
    // 群成员类型
    private int memberType;
    // 编辑简介最大字数
    private final int editMaxLen = 50;
    /**
     * Whether the field is editable. The right header button flips it, and the flip to false is
     * what triggers the save.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_introduction_activity);
        // initData must run before initViews, because the text and the edit state come from the
        // extras.
        initData();
        findViews();
        initViews();
    }

    /**
     * All setup is done in onCreate, so this base-class hook stays empty.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("GroupId");
            memberType = bundle.getInt("MemberType");
            introduction = bundle.getString("Introduce");
        }
        // Type 400 is the only value that grants edit rights here. A missing bundle leaves
        // memberType at 0, which gives a read-only view.
        if (memberType == 400) {
            isEdit = true;
        } else {
            isEdit = false;
        }
    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        edit_et = (EditText) findViewById(R.id.edit_et);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
    }

    private void initViews() {
        edit_et.setText(introduction);

        edit_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enforces the 50-character cap by trimming the excess. The delete calls this
                // watcher again, but the length is then 50, so it stops. Pasting 60 characters
                // keeps the first 50.
                if (s != null && s.length() > editMaxLen){
                    s.delete(editMaxLen, s.length());
                    showShortToast("简介字数超限");
                }
            }
        });

        if (isEdit) {
            edit_et.setEnabled(true);
            edit_et.requestFocus();
            edit_et.setFocusable(true);
            edit_et.setFocusableInTouchMode(true);
            // A one-shot 200 ms timer gives the view time to be laid out before the keyboard is
            // shown, and it cancels itself after firing.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edit_et, 0);
                    timer.cancel();
                }
            }, 200);
        } else {
            edit_et.setEnabled(false);
        }

        // The tip is hidden for editors and shown to everyone else.
        if (memberType == 400) {
            tip_tv.setVisibility(View.GONE);
        } else {
            tip_tv.setVisibility(View.VISIBLE);
        }
    }

    private void modifyGroupIntroduction()
    {
        // Read once, so the IM update and the server report use the same text.
        final String intro = edit_et.getText().toString();
        TIMCallBack cb = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tag, "Modify group info failed: " + code + " desc" + desc);
                showShortToast("修改失败");
                // On failure the activity still finishes without setting a result, so the caller
                // sees a cancelled result.
                finish();
            }
            @Override
            public void onSuccess() {
                Log.e(tag, "Modify group info succ");
                showShortToast("修改成功");
                // Result code 2 tells the caller that the introduction changed. It is set before
                // finish so that it is delivered.
                setResult(2);
                GroupSetManager groupSetManager=new GroupSetManager(GroupIntroductionActivity.this,groupId);
                // The outcome of this report is only logged, and finish runs without waiting for
                // it.
                groupSetManager.reportTeamIntroUpdate(groupId, intro, 0, new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String errno) {
                        if ("0".equals(errno)){
                            Log.i(tag, "上报群简介成功");
                        }else {
                            Log.i(tag, "上报群简介失败");
                        }
                    }
                });
                finish();
            }
        };

        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
        param.setIntroduction(intro);
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, cb);
    }

    @Override
    public void getTitle(HuiXinHeader title) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects ret) {
        ret.mTitle = "群简介";

        ret.style = 40;
        // Only type 400 gets the right button. Because initData has already run, isEdit is true
        // for that type here, so the label starts as the save text.
        if (memberType == 400) {
            // adds the right text button
            ret.style |= 16384;
            if (isEdit) {
                ret.mRightStr = "保存";
            } else {
                ret.mRightStr = "编辑";
            }
        }

        ret.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // tag 0: back, tag 3: right text
                switch ((Integer) view.getTag()) {
                    case 0:
                        finish();
                        break;
                    case 3: {
                        // A tap while editing flips isEdit to false and saves. The label is not
                        // switched back, because the save path finishes the activity.
                        isEdit = !isEdit;
                        if (!isEdit) {
                            modifyGroupIntroduction();
                        } else {
                            mHuiXinHeader.setRightText("保存");
                            edit_et.setEnabled(true);
                            edit_et.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                        }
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
