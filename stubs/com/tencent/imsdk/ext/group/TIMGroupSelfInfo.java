// Stands in for the Tencent IM SDK's signed-in user's membership of a group, with how the
// group's messages are received.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

public class TIMGroupSelfInfo extends TIMGroupMemberInfo {

    private final TIMGroupReceiveMessageOpt recvOpt;

    TIMGroupSelfInfo(String user, String nameCard, int role, long silenceSeconds, long joinTime,
            TIMGroupReceiveMessageOpt recvOpt) {
        super(user, nameCard, role, silenceSeconds, joinTime);
        this.recvOpt = recvOpt;
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }
}
