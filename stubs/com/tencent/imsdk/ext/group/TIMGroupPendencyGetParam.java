// Stands in for the Tencent IM SDK's query of group join requests: from which time, how many.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyGetParam {

    long timestamp;
    long numPerPage;

    /** Requests made before this time (seconds); 0 starts from the newest. */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }
}
