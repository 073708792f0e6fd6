/*
 * Carries a list of strings that parseData reads from the JSON array "atUsers" and packData writes
 * back under the same key. The list starts empty, so an attachment with no parsed data packs as an
 * empty array.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AitAttachment extends CustomAttachment {


    private List<String> atUsers = new ArrayList<String>();


    @Override
    protected void parseData(JSONObject data) {
        JSONArray parray = data.getJSONArray("atUsers");
        if (parray != null && parray.size() > 0) {
            for (int i = 0; i < parray.size(); i++) {
                // Appends to the current list rather than replacing it, so a second parse on the
                // same object adds duplicate entries.
                atUsers.add(parray.getString(i));
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("atUsers", atUsers);
        return object;
    }

    public List<String> getAtUsers() {
        return atUsers;
    }

    /**
     * Replaces the list reference; any later parseData appends into the list passed here.
     */
    public void setAitUsers(List<String> atUsers) {
        this.atUsers = atUsers;
    }
}
