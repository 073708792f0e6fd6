// Stands in for the Tencent IM SDK's group join request (an application to a group or an
// invitation). Requests come from the server, which this stand-in has not; answering one
// works on the groups kept on this device: accepting puts the applicant, or for an
// invitation the signed-in user, into the group.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.Callbacks;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.io.Serializable;

public class TIMGroupPendencyItem implements Serializable {

    private final String groupId;
    private final String fromUser;
    private final long addTime;
    private final TIMGroupPendencyGetType pendencyType;
    private final String requestMsg;
    private String handledMsg = "";
    private TIMGroupPendencyOperationType operationType = TIMGroupPendencyOperationType.REFUSE;

    TIMGroupPendencyItem(String groupId, String fromUser, long addTime, TIMGroupPendencyGetType pendencyType,
            String requestMsg) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.addTime = addTime;
        this.pendencyType = pendencyType;
        this.requestMsg = requestMsg;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public long getAddTime() {
        return addTime;
    }

    public TIMGroupPendencyGetType getPendencyType() {
        return pendencyType;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public String getHandledMsg() {
        return handledMsg;
    }

    public TIMGroupPendencyOperationType getOperationType() {
        return operationType;
    }

    public void accept(String message, TIMCallBack callback) {
        String user = pendencyType == TIMGroupPendencyGetType.INVITED_BY_OTHER
                ? TIMManager.getInstance().getLoginUser() : fromUser;
        int code = LocalGroups.get().join(groupId, user);
        if (code == LocalGroups.OK || code == LocalGroups.ERR_ALREADY_GROUP_MEMBER) {
            handledMsg = message;
            operationType = TIMGroupPendencyOperationType.ACCEPT;
            code = LocalGroups.OK;
        }
        Callbacks.answer(callback, code);
    }

    public void refuse(String message, TIMCallBack callback) {
        handledMsg = message;
        operationType = TIMGroupPendencyOperationType.REFUSE;
        Callbacks.answer(callback, LocalGroups.OK);
    }
}
