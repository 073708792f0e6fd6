// Stands in for the Tencent IM SDK's listener of conversation refreshes: all of them after
// signing in, and the changed ones after a message is stored.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {

    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
