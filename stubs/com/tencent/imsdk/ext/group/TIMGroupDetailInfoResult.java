// Stands in for the Tencent IM SDK's group details as a query's answer: 0, or the error for
// that group (10010: no such group).
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {

    int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
