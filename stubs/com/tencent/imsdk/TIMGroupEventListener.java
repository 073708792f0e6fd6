// Stands in for the Tencent IM SDK's listener of group tips (joins, quits, changes).
package com.tencent.imsdk;

public interface TIMGroupEventListener {

    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
