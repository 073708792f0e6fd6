/*
 * Holds a prop card tip: the card id, its type, sender and receiver ids and names, a count kept as
 * a string, and a list of Tool entries. parseData fills every field from the JSON and rebuilds
 * toolList from the "toolList" array. packData writes the same keys back, so a packed object
 * parses to the same values. The setters let a sender build the tip before packing it.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * 道具卡使用的提示：谁对谁用了哪张卡、几张，及卡里的道具
 */
public class PropsTipsAttachment extends CustomAttachment {
    private String cardID;
    private String type;
    private String sender;
    private String receiver;
    private String senderName;
    private String receiverName;
    private String number;

    @Override
    protected void parseData(JSONObject data) {
        cardID = data.getString("cardID");
        type = data.getString("type");
        sender = data.getString("sender");
        receiver = data.getString("receiver");
        senderName = data.getString("senderName");
        receiverName = data.getString("receiverName");
        // number is kept as a string here, while each Tool carries its own int number.
        number = data.getString("number");
        // A new list is made on each parse, so entries from an earlier parse never pile up; a list
        // taken from getToolList() before this call no longer follows the attachment.
        toolList = new ArrayList<>();
        JSONArray array = data.getJSONArray("toolList");
        // A missing "toolList" key gives a null array; the null check in the loop condition leaves
        // the list empty instead.
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            Tool tool = new Tool();
            tool.redPacketId = object.getString("redPacketId");
            // getIntValue gives 0 for a missing number or personNum, e.g. {"toolName":"x"} gives a
            // Tool with number 0 and personNum 0.
            tool.number = object.getIntValue("number");
            tool.toolName = object.getString("toolName");
            tool.personNum = object.getIntValue("personNum");
            toolList.add(tool);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("cardID", cardID);
        data.put("type", type);
        data.put("sender", sender);
        data.put("receiver", receiver);
        data.put("senderName", senderName);
        data.put("receiverName", receiverName);
        data.put("number", number);
        JSONArray array = new JSONArray();
        for (Tool tool : toolList) {
            JSONObject object = new JSONObject();
            object.put("redPacketId", tool.redPacketId);
            object.put("number", tool.number);
            object.put("toolName", tool.toolName);
            object.put("personNum", tool.personNum);
            array.add(object);
        }
        data.put("toolList", array);
        return data;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Starts empty rather than null, so packData can loop over it on an attachment that was never
     * parsed or given a list.
     */
    private List<Tool> toolList = new ArrayList<>();

    public List<Tool> getToolList() {
        return toolList;
    }

    public void setToolList(List<Tool> toolList) {
        // A null argument is replaced by an empty list, keeping the field non-null for packData.
        this.toolList = toolList == null ? new ArrayList<Tool>() : toolList;
    }

    /**
     * One prop inside the card. Its fields are public and parseData writes them directly, while
     * the setters serve code that builds a tip.
     */
    public static class Tool implements java.io.Serializable {
        public String redPacketId;
        public int number;
        public String toolName;
        public int personNum;

        public int getNumber() {
            return number;
        }

        public void setRedPacketId(String redPacketId) {
            this.redPacketId = redPacketId;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setToolName(String toolName) {
            this.toolName = toolName;
        }

        public void setPersonNum(int personNum) {
            this.personNum = personNum;
        }
    }
}
