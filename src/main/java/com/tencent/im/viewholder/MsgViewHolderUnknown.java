package com.tencent.im.viewholder;

import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A message of a kind this version cannot show: a notice saying so.
 */
public class MsgViewHolderUnknown extends MsgViewHolderNotification {

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        notificationTextView.setText("暂不支持该类型的消息，请升级后查看");
    }
}
