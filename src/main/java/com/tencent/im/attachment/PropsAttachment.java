/*
 * Describes a prop use or gift with type, use type, from and to user names and ids, and a prop
 * name, but only cardID crosses JSON, under the key "toolsid". Every other field is lost on a pack
 * and parse round trip. getGiftId reads a cached gift list from the application's cache manager
 * and returns the first invite gift's id.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.DzhApplication;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.bean.GiftVo;

import java.util.List;

public class PropsAttachment extends CustomAttachment {

    /**
     * Candidate values for type; setType accepts any int, and a fresh object holds 0, which
     * matches neither.
     */
    public static final int TYPE_USE = 1;
    public static final int TYPE_GIVE = 2;


    /**
     * Candidate values for useType, self, other or group; a fresh object holds 0, which matches
     * none of them.
     */
    public static final int USE_TYPE_SELF = 1;
    public static final int USE_TYPE_OTHER = 2;
    public static final int USE_TYPE_GROUP = 3;

    public String cardID;

    private int type;

    private int useType;
    private String fromUser;
    private String toUser;
    private String propName;
    private String fromUserID;

    private String toUserID;

    @Override
    protected void parseData(JSONObject data) {
        // The field and the key differ in name: cardID is stored under "toolsid" in both
        // directions, so packData and parseData must change together.
        cardID = data.getString("toolsid");
    }

    @Override
    protected JSONObject packData() {

        JSONObject data = new JSONObject();
        data.put("toolsid", cardID);
        return data;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public String getFromUserID() {
        return fromUserID;
    }

    public void setFromUserID(String fromUserID) {
        this.fromUserID = fromUserID;
    }

    public String getToUserID() {
        return toUserID;
    }

    public void setToUserID(String toUserID) {
        this.toUserID = toUserID;
    }

    /**
     * Returns -1 when the cache has no "GiftVo" entry, its invite list is null or empty, or the
     * first gift is null; otherwise returns that gift's id. No field of this attachment is used.
     */
    public int getGiftId() {
        int giftID = -1;
        // The anonymous TypeToken subclass records GiftVo as the target type for the cache lookup.
        GiftVo vo = DzhApplication.getAppInstance().getInnerCacheMgr().getObject("GiftVo", new TypeToken<GiftVo>() {
        });
        List<GiftVo.Gift> invite = null;
        if (vo != null) {
            invite = vo.getInvite();
        }

        GiftVo.Gift gift = null;
        if (invite != null && invite.size() > 0) {
            gift = invite.get(0);
        }
        if (gift != null) {
            giftID = gift.getId();
        }
        return giftID;
    }
}
