// Stands in for the Tencent IM SDK's query of friend requests: which list, from where, how many.
package com.tencent.imsdk.friendship;

public class TIMFriendPendencyRequest {

    private TIMPendencyType type = TIMPendencyType.TIM_PENDENCY_COME_IN;
    private long seq;
    private long timestamp;
    private long numPerPage;

    public TIMPendencyType getTimPendencyGetType() {
        return type;
    }

    public void setTimPendencyGetType(TIMPendencyType type) {
        this.type = type;
    }

    /** How many requests earlier pages took; 0 starts from the newest. */
    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }
}
