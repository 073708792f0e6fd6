/*
 * Interface through which the chat module asks its host to send or save messages, open pop-ups,
 * dialogs and the input panel, handle red packets and prop cards, and manage live state. Only the
 * signatures are declared, so behaviour depends on the implementer.
 */
package com.tencent.im.model;

import com.tencent.im.bean.PropInfo;
import com.tencent.im.viewholder.MsgViewHolderRedPacket;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.Message;

/**
 * ChatModule模块代理接口
 */

public interface ModuleProxy {
    /**
     * 发送消息。
     *
     * @param message 待发送的消息
     * @return 发送是否成功
     * @attention 如果发送文件类消息，调用之前需先完善文件路径信息, 否则发送失败.
     * 收到文件消息，如果没有自动下载，调用意义不大。
     */
    boolean sendMessage(Message message);

    boolean sendOnlineMessage(Message message);

    void saveMessage(Message message, String sessionId);

    void onItemFooterClick(Message message);

    void showChatPopupWindow();

    /**
     * Receives the red packet's index, request and order numbers, sender, receiver and message,
     * along with a MsgViewHolderRedPacket listener to notify.
     */
    void showRedpacketGrab(int mLuckyIndex, String mReq_no, String mOrderNo, String sender, String receiver, Message message, MsgViewHolderRedPacket.OnItemClickListener mOnCloseRedPacketListener);

    void showReportWindow(Message message);

    void showLinkCard(String link);

    void showInputPanel(boolean resetInput, String replyId, String replyContent);

    void memberCloseLive(String sid);

    void frozenGroup(String mGroupID);

    void showChatLimitDialog(String title);

    void hideTips();

    void clearLiveList();

    void refreshProps();

    void sendSelectedPropInfo(PropInfo propInfo);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    void shouldShowMutiSelectMenu();

    boolean isLongClickEnabled();

    void buyProps(TIMConversationType Type, boolean isRenew);

    void propsUseOrOther(PropInfo propInfo, boolean isUseCard, boolean neesShowPopDialog);
}
