/*
 * Carries a red-packet message as a custom attachment. parseData copies twelve payload keys into
 * fields, the getters and setters expose those fields, and packData writes the same twelve keys
 * back. Both directions use the same KEY_ constants, so each field's wire name is defined in one
 * place. After parsing, text fields are never null. Missing numeric and boolean keys fall back to
 * fastjson's 0 and false.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 红包的自定义消息
 */

public class RedPacketAttachment extends CustomAttachment {
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ID = "redPacketId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TYPE = "redPacketType";
    private static final String KEY_REQ_NO = "redPacketReqNo";
    private static final String KEY_USERS = "redPacketUsers";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_GIFT_ID = "giftId";
    private static final String KEY_LUCKY_GIFT_MODE = "luckyGiftMode";
    private static final String KEY_GROUP_ID = "receipts_group_id";
    private static final String KEY_RECEIPTS_PER_CAPITA = "receipts_per_capita";
    private static final String KEY_GATHERING_NO = "gatheringNo";

    private String content;
    private String redPacketId;
    private String title;
    private int type;
    private String req_no;
    private List<String> users;
    private String amount;
    private String giftId;
    private Boolean luckyGiftMode;
    private boolean perCapita;
    private String groupId;
    private String gatheringNo;

    @Override
    protected void parseData(JSONObject data) {
        // A null payload leaves every field at its current value instead of clearing it.
        if (data != null) {
            content = getStringValue(data, KEY_CONTENT);
            redPacketId = getStringValue(data, KEY_ID);
            title = getStringValue(data, KEY_TITLE);
            // getIntValue yields 0 for a missing or null key, so an absent redPacketType reads as
            // type 0.
            type = data.getIntValue(KEY_TYPE);
            req_no = getStringValue(data, KEY_REQ_NO);
            // The value is taken as stored in the payload, not copied, and is null when the key is
            // missing. A JSON array parses as a fastjson JSONArray, which is a List.
            users = (List<String>) data.get(KEY_USERS);
            amount = getStringValue(data, KEY_AMOUNT);
            giftId = getStringValue(data, KEY_GIFT_ID);
            // getBooleanValue returns false for a missing key, so both flags are false after
            // parsing a payload that lacks them.
            luckyGiftMode = data.getBooleanValue(KEY_LUCKY_GIFT_MODE);
            perCapita = data.getBooleanValue(KEY_RECEIPTS_PER_CAPITA);
            groupId = getStringValue(data, KEY_GROUP_ID);
            gatheringNo = getStringValue(data, KEY_GATHERING_NO);
        }
    }

    /**
     * Returns the string under key, or "" when the key is missing or its value is null. For
     * example, a payload without "title" leaves title as "" rather than null.
     */
    private String getStringValue(JSONObject data, String key) {
        if (data.getString(key) == null) {
            return "";
        } else {
            return data.getString(key);
        }
    }

    @Override
    protected JSONObject packData() {
        // Fields set only through setters and never parsed may still be null here, and they are
        // put as null.
        JSONObject data = new JSONObject();
        data.put(KEY_CONTENT, content);
        data.put(KEY_ID, redPacketId);
        data.put(KEY_TITLE, title);
        data.put(KEY_TYPE, type);
        data.put(KEY_REQ_NO, req_no);
        // The users list is put by reference, so later changes to it also show in this data
        // object.
        data.put(KEY_USERS, users);
        data.put(KEY_AMOUNT, amount);
        data.put(KEY_GIFT_ID, giftId);
        data.put(KEY_LUCKY_GIFT_MODE, luckyGiftMode);
        data.put(KEY_RECEIPTS_PER_CAPITA, perCapita);
        data.put(KEY_GROUP_ID, groupId);
        data.put(KEY_GATHERING_NO, gatheringNo);
        return data;
    }

    public String getRpContent() {
        return content;
    }

    public String getRpId() {
        return redPacketId;
    }

    public String getRpTitle() {
        return title;
    }

    public int getRpType() {
        return type;
    }

    public String getRpReqNo() {
        return req_no;
    }

    public List<String> getRpUsers() {
        return users;
    }

    public void setRpContent(String content) {
        this.content = content;
    }

    public void setRpId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setRpTitle(String title) {
        this.title = title;
    }

    public void setRpType(int type) {
        this.type = type;
    }

    public void setRpReqNo(String req_no) {
        this.req_no = req_no;
    }

    public void setRpUsers(List<String> users) {
        this.users = users;
    }

    public String getRpAmount() {
        return amount;
    }

    public void setRpAmount(String amount) {
        this.amount = amount;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setLuckyGiftMode(boolean luckyGiftMode) {
        this.luckyGiftMode = luckyGiftMode;
    }

    /**
     * Reads the boxed Boolean, so parseData or setLuckyGiftMode must have set it first; a null
     * value would throw on unboxing.
     */
    public boolean isLuckyGiftMode() {
        return luckyGiftMode;
    }

    public boolean isPerCapita() {
        return perCapita;
    }

    public void setPerCapita(boolean perCapita) {
        this.perCapita = perCapita;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGatheringNo() {
        return gatheringNo;
    }

    public void setGatheringNo(String gatheringNo) {
        this.gatheringNo = gatheringNo;
    }
}
