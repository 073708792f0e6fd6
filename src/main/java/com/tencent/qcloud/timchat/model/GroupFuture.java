/*
 * Pairs one group pendency item from the SDK with two values kept locally: a handled status that
 * starts as not handled, and an operation type that stays null until it is set. The item is fixed
 * at construction; the other two values change only through their setters.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;

/**
 * 群管理未决项（入群申请、邀请）及其本地处理状态
 */
public class GroupFuture {

    private final TIMGroupPendencyItem futureItem;

    private TIMGroupPendencyHandledStatus type = TIMGroupPendencyHandledStatus.NOT_HANDLED;

    /** 本地已做的处理，服务端状态更新前使用 */
    private TIMGroupPendencyOperationType localOperationType;

    public GroupFuture(TIMGroupPendencyItem item) {
        futureItem = item;
    }

    public TIMGroupPendencyItem getFutureItem() {
        return futureItem;
    }

    public TIMGroupPendencyHandledStatus getType() {
        return type;
    }

    public void setType(TIMGroupPendencyHandledStatus type) {
        this.type = type;
    }

    public TIMGroupPendencyOperationType getLocalOperationType() {
        return localOperationType;
    }

    public void setLocalOperationType(TIMGroupPendencyOperationType localOperationType) {
        this.localOperationType = localOperationType;
    }
}
