/*
 * Keeps, in one process-wide instance, the state of a group's notice setting while it is edited:
 * the group id, the member type, the saved setting and stock list parsed from the group's custom
 * fields, and the user's current choice. getGroupDetailInfo(callback) requests info for the stored
 * group id, and setGroupDetailInfo takes a detail object, resets the parsed fields and reparses
 * them. setData, setSelect and setNoData record the edit, and getData turns it into a GroupAttach
 * with a type code. sendNoticeChangeMessage tells the group's conversation that its info changed.
 * Each setter overwrites whatever an earlier caller left here.
 */
package com.tencent.im.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.attachment.GroupInfoUpdateAttachment;
import com.tencent.im.model.GroupAttach;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群通知管理
 * 1. 获取保存的通知配置
 * 2. 保存修改后的通知配置
 * 3. 获取保存的code
 */
public class GroupNoticeManager {
    /**
     * Created eagerly; every chained setter returns this same object.
     */
    private static final GroupNoticeManager ourInstance = new GroupNoticeManager();
    private String            groupId;
    /**
     * Value parsed from the "GroupAttach" custom entry by the latest setGroupDetailInfo; null when
     * that entry was missing, empty or malformed.
     */
    private GroupAttach       lastData;
    private GroupAttach       data;
    private List<StockItem>   list;
    private StockItem         select;
    /**
     * Starts true, so getData yields type 0 until setData or setSelect runs.
     */
    private boolean           noData = true;
    private TIMGroupDetailInfo currentGroupDetailInfo;

    private int memberType;

    public static GroupNoticeManager getInstance() {
        return ourInstance;
    }

    private GroupNoticeManager() {
    }

    public GroupNoticeManager setMemberType(int memberType) {
        this.memberType = memberType;
        return ourInstance;
    }

    public GroupNoticeManager setGroupId(String groupId) {
        this.groupId = groupId;
        return ourInstance;
    }

    /**
     * The checks run in a fixed order. noData gives type 0. Then a selected stock gives type 2,
     * built from its code and name. Then data with non-empty text gives type 1, set on the same
     * object passed to setData. Anything else gives type 0. setData does not clear select, so
     * after setSelect(item) and then setData(x) the result is still type 2 from item.
     */
    public GroupAttach getData() {
        if (noData) {
            data = new GroupAttach();
            data.type = 0;
        } else {
            if (select != null) {
                data = new GroupAttach();
                data.code = select.code;
                data.text = select.name;
                data.type = 2;
            } else if (data != null && !TextUtils.isEmpty(data.text)) {
                data.type = 1;
            } else {
                data = new GroupAttach();
                data.type = 0;
            }
        }
        return data;
    }

    @NonNull
    public GroupAttach getLastData() {
        return lastData;
    }

    public GroupNoticeManager setNoData() {
        noData = true;
        return ourInstance;
    }

    public GroupNoticeManager setData(GroupAttach data) {
        noData = false;
        this.data = data;
        return ourInstance;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Clearing list and lastData before parsing keeps values from an earlier group when the new
     * info lacks those entries.
     */
    public GroupNoticeManager setGroupDetailInfo(TIMGroupDetailInfo current){
        list = new ArrayList<StockItem>();
        lastData = null;
        currentGroupDetailInfo = current;
        parseData();
        return ourInstance;
    }

    public TIMGroupDetailInfo getGroupDetailInfo(){
        return currentGroupDetailInfo;
    }

    /**
     * Needs groupId set first. The result goes only to callback and is not stored here; it is
     * parsed only when given to setGroupDetailInfo. The local list holds the one id sent, while
     * the field is reset to empty.
     */
    public void getGroupDetailInfo(TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback){
        list = new ArrayList<StockItem>();
        ArrayList<String> list = new ArrayList<>();
        list.add(groupId);
        if (memberType == 0) {
            TIMGroupManager.getInstance().getGroupInfo(list, callback);
        }else{
            TIMGroupManager.getInstance().getGroupInfo(list, callback);
        }
    }

    @Nullable
    public List<StockItem> getStockItem() {
        return list;
    }

    /**
     * Also marks data as present; a non-null select outranks setData in getData.
     */
    public GroupNoticeManager setSelect(StockItem select) {
        noData = false;
        this.select = select;
        return ourInstance;
    }

    /**
     * Reads two custom entries. "Stock" is a JSON array of name/code objects and "GroupAttach" is
     * one JSON object. Bytes are decoded with the platform default charset. A JsonSyntaxException
     * is printed and leaves that field as setGroupDetailInfo reset it: an empty list or null.
     */
    private void parseData(){
        if (currentGroupDetailInfo != null){
            Map<String, byte[]> map = currentGroupDetailInfo.getCustom();
            if (map != null){
                byte[] buffer = map.get("Stock");
                if (buffer != null){
                    String json = new String(buffer);
                    if (!TextUtils.isEmpty(json)){
                        Gson gson = new Gson();
                        try{
                            list = gson.fromJson(json, new TypeToken<ArrayList<StockItem>>(){}.getType());
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }
                    }
                }
                buffer = map.get("GroupAttach");
                if (buffer != null){
                    String json = new String(buffer);
                    if (!TextUtils.isEmpty(json)){
                        Gson gson = new Gson();
                        try {
                            lastData = gson.fromJson(json, GroupAttach.class);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the groupId argument, not the stored field. The GROUP_INFO_UPDATE custom message
     * carries the group id, and both callback results are ignored.
     */
    public void sendNoticeChangeMessage(String groupId) {
        GroupInfoUpdateAttachment attachment = new GroupInfoUpdateAttachment();
        attachment.setTeamId(groupId);
        CustomMessage customMessage = new CustomMessage(CustomMessage.Type.GROUP_INFO_UPDATE, attachment);
        //发送自定义消息，表示群信息有修改
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        conversation.sendOnlineMessage(customMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    /**
     * One entry of the "Stock" JSON. In getData, name becomes the attach text and code becomes its
     * code.
     */
    public static class StockItem {
        @SerializedName("name")
        public String name;
        @SerializedName("code")
        public String code;
    }
}
