/*
 * Outgoing message addressed to a list of users, with defaults of ispublic 0, an empty session id
 * and vip 1.
 */
package com.welnonia.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class Conversation {

    private long generatedTime = System.currentTimeMillis();
    public String fromuser;
    public List<String> tousers = new ArrayList<>();
    public String msg;
    public String mid;
    public String msgtype;

    public String title;
    public int ispublic = 0;
    public int voicelt;
    public String sessionid = "";
    public int vip = 1;
    public String queMsgId;

    /**
     * A null or empty id is skipped, leaving tousers empty but never null.
     */
    public Conversation(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            tousers.add(userId);
        }
    }

    /**
     * A null list is ignored; entries are copied into the owned list, so later changes to the
     * argument list do not show here.
     */
    public Conversation(List<String> list) {
        if (list != null) {
            tousers.addAll(list);
        }
    }

    public Conversation() {
    }
}
