package com.tencent.im.ait.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.tencent.im.activity.IMContactSelectActivity;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.mainui.list.IMContactSelectFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches the input box of a chat for @ mentions. In a group, typing "@" opens the member picker
 * and the chosen member's name is put after it; a mention whose "@name" is later deleted from the
 * text is dropped. getAitTeamMember gives the accounts still mentioned, for the message's push.
 */
public class AitManager implements TextWatcher {
    private static final int REQUEST_CODE_AIT_MEMBER = 0x10;

    private final Context context;
    private final String tid;
    private final boolean robot;
    private final Map<String, String> aitMembers = new LinkedHashMap<>();
    private AitTextChangeListener listener;
    private int curPos;
    private String text = "";

    /**
     * aitAll: the group lets this user mention everyone; the member picker has no "everyone"
     * entry, so it picks members either way.
     */
    public AitManager(Context context, String tid, boolean robot, boolean aitAll) {
        this.context = context;
        this.tid = tid;
        this.robot = robot;
    }

    public AitManager(Context context, String tid, boolean robot) {
        this(context, tid, robot, false);
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    public void reset() {
        aitMembers.clear();
        text = "";
    }

    /** The accounts whose "@name" is still in the text. */
    public List<String> getAitTeamMember() {
        List<String> accounts = new ArrayList<>();
        for (Map.Entry<String, String> entry : aitMembers.entrySet()) {
            if (text.contains("@" + entry.getValue())) {
                accounts.add(entry.getKey());
            }
        }
        return accounts;
    }

    /**
     * Mentions the account under the name; with needInsertAitInText, "@name " is put into the text
     * at start (after an "@" already typed there, only "name ").
     */
    public void addAitMember(String account, String name, int type, int start, boolean needInsertAitInText) {
        aitMembers.put(account, name);
        if (needInsertAitInText && listener != null) {
            String content = start > 0 && start <= text.length() && text.charAt(start - 1) == '@' ? name + " " : "@" + name + " ";
            listener.onTextAdd(content, start, content.length());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AIT_MEMBER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> accounts = data.getStringArrayListExtra(IMContactSelectFragment.RESULT_DATA);
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        String account = accounts.get(0);
        String name = UserInfo.getInstance().getMemberNameCard(account, tid);
        if (TextUtils.isEmpty(name)) {
            name = UserInfo.getInstance().getName(account);
        }
        addAitMember(account, name, 2, curPos, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (tid == null || count != 1 || start + count > s.length() || s.charAt(start) != '@') {
            return;
        }
        if (context instanceof Activity) {
            curPos = start + 1;
            IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
            option.type = IMContactSelectActivity.ContactSelectType.TEAM_MEMBER;
            option.teamId = tid;
            option.multi = false;
            option.robotsVisible = robot;
            option.title = "选择提醒的人";
            IMContactSelectActivity.startActivityForResult(context, option, REQUEST_CODE_AIT_MEMBER);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        text = s.toString();
    }
}
