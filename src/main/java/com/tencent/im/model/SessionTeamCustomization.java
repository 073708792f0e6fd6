package com.tencent.im.model;

import android.content.Context;
import android.view.View;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The customization of a group chat, with the answers to its member choice and its menu.
 */
public class SessionTeamCustomization extends SessionCustomization {

    public interface SessionTeamCustomListener extends Serializable {
        void onSelectedAccountsResult(ArrayList<String> data);

        void onSelectedAccountFail();

        void initPopupWindow(Context context, View anchor, String teamId, TIMConversationType type);
    }

    private final SessionTeamCustomListener listener;

    public SessionTeamCustomization(SessionTeamCustomListener listener) {
        this.listener = listener;
    }
}
