/*
 * Carries a system notice text plus a list of user names. The constructor makes an empty list, and
 * parseData appends each entry of the "user" array to it. packData writes the text and the list
 * back.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统的提示性自定义消息(例如某某退出群等)
 */
public class SystemDialogAttachment extends CustomAttachment {

    private String text;
    private List<String> user;

    /**
     * Starting with an empty list lets parseData add to it without a null check.
     */
    public SystemDialogAttachment(){
        user = new ArrayList<>();
    }

    @Override
    protected void parseData(JSONObject data) {
        // Entries are appended to the existing list, so parsing twice into one object keeps the
        // names from the first parse as well.
        text = data.getString("text");
        JSONArray array = data.getJSONArray("user");
        // When "user" is absent no names are added.
        for (int i = 0 ; array != null && i < array.size(); i++){
            user.add(array.getString(i));
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("text", text);
        // The user list is serialized as an array.
        data.put("user", user);
        return data;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getUser() {
        return user;
    }

    public void setUser(List<String> user) {
        this.user = user;
    }

}
