/*
 * Describes a red packet being opened. It holds the sender, the receiver, the packet id, type and
 * request number, and the money, all as strings. parseData copies ten keys into fields and
 * packData writes the same ten back. belongTo checks whether a user name matches either party.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 红包被打开的自定义消息
 */

public class RedPacketOpenedAttachment extends CustomAttachment {
    private static final String KEY_SENDER = "sender";
    private static final String KEY_SENDERNAME = "senderName";
    private static final String KEY_SENDERIMAGE = "senderImage";
    private static final String KEY_RECEIVER = "receiver";
    private static final String KEY_RECEIVERIMAGE = "receiverImage";
    private static final String KEY_RECEIVERNAME = "receiverName";
    private static final String KEY_REDPACKETID = "redPacketId";
    /**
     * redPacketType is kept as a string here, unlike the int type in RedPacketAttachment.
     */
    private static final String KEY_REDPACKETTYPE = "redPacketType";
    private static final String KEY_REQNO = "reqNo";
    private static final String KEY_MONEY = "money";
    private static final String KEY_DONE = "isGetDone";//这个用来标识领取是否完成

    private String sender;
    private String senderName;
    private String senderImage;
    private String receiver;
    private String receiverName;
    private String receiverImage;
    private String redPacketId;
    private String redPacketType;
    private String reqNo;
    private String money;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public String getReceiverImage() {
        return receiverImage;
    }

    public void setReceiverImage(String receiverImage) {
        this.receiverImage = receiverImage;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(String redPacketType) {
        this.redPacketType = redPacketType;
    }

    public String getReqNo() {
        return reqNo;
    }

    public void setReqNo(String reqNo) {
        this.reqNo = reqNo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Returns true only when username equals the receiver or the sender. If any of the three is
     * null it returns false instead of throwing. For example, with sender "a" and receiver "b",
     * belongTo("b") is true and belongTo("c") is false.
     */
    public boolean belongTo(String username) {
        if(receiver == null || sender == null || username == null)
            return false;
        return receiver.equals(username) || sender.equals(username);
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString returns null for an absent key, so a partial payload leaves the matching
        // fields null rather than empty.
        sender = data.getString(KEY_SENDER);
        senderName = data.getString(KEY_SENDERNAME);
        senderImage = data.getString(KEY_SENDERIMAGE);
        receiverImage = data.getString(KEY_RECEIVERIMAGE);
        receiver = data.getString(KEY_RECEIVER);
        receiverName = data.getString(KEY_RECEIVERNAME);
        redPacketId = data.getString(KEY_REDPACKETID);
        redPacketType = data.getString(KEY_REDPACKETTYPE);
        reqNo = data.getString(KEY_REQNO);
        money = data.getString(KEY_MONEY);
    }

    @Override
    protected JSONObject packData() {
        // Null fields are put as null values, and parseData reads them back as null, so a
        // pack-then-parse round trip keeps them null.
        JSONObject data = new JSONObject();
        data.put(KEY_SENDER, sender);
        data.put(KEY_SENDERNAME, senderName);
        data.put(KEY_SENDERIMAGE, senderImage);
        data.put(KEY_RECEIVERIMAGE, receiverImage);
        data.put(KEY_RECEIVER, receiver);
        data.put(KEY_RECEIVERNAME, receiverName);
        data.put(KEY_REDPACKETID, redPacketId);
        data.put(KEY_REDPACKETTYPE, redPacketType);
        data.put(KEY_REQNO, reqNo);
        data.put(KEY_MONEY, money);
        return data;
    }

    /**
     * Always returns false; no field or parsed key feeds it.
     */
    public boolean isRpGetDone() {
        return false;
    }
}
