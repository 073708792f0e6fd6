/*
 * Live-broadcast action for the input panel, whose label is chosen by conversation type. A click
 * logs a statistics event and defers to an OnClickListener, which can be replaced later.
 * checkToOpenLive decides whether to go on to the live-opening confirmation. A successful result
 * from the live screen comes back through onActivityResult, where its extras are packed into a
 * live-info attachment and sent as a custom message.
 */
package com.tencent.im.action;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.attachment.LiveInfoAttachment;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.LiveOpenManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.CustomMessage;

import org.json.JSONObject;

/**
 * 直播
 */
public class GroupLiveAction extends BaseAction {

    private String sessionId;
    private final TIMConversationType sessionType;
    private final boolean fromLive;
    private final String liveRoomId;
    /**
     * The activity passed in at construction is used for the LiveManager lookup and for the
     * no-permission toast.
     */
    private final Activity context;
    private OnClickListener listener;
    private GroupSetManager groupSetManager;

    public GroupLiveAction(Activity context, String sessionId, TIMConversationType sessionType, boolean fromLive, String liveRoomId, OnClickListener listener) {
        super(R.drawable.nim_message_plus_live_selector, sessionType == TIMConversationType.Group ? R.string.input_panel_group_live : R.string.input_panel_c2c_live);
        this.context = context;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromLive = fromLive;
        this.liveRoomId = liveRoomId;
        this.listener = listener;
    }

    @Override
    public void onClick() {
        Functions.statisticsUserAction("",20624);
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = context;
        // Only RESULT_OK is handled, and data is read without a null check, so this branch relies
        // on a non-null result intent.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Each field is copied from its string extra; a missing extra leaves that
                // attachment field null.
                String liveRoomTitle = data.getStringExtra("title");
                String liveRoomID = data.getStringExtra("roomId");
                String liveGroupId = data.getStringExtra("groupId");
                String live_host = data.getStringExtra("hostId");
                String liveHostName = data.getStringExtra("hostName");

                LiveInfoAttachment liveAttachment = new LiveInfoAttachment();
                liveAttachment.setLiveRoomTitle(liveRoomTitle);
                liveAttachment.setLiveRoomID(liveRoomID);
                liveAttachment.setLiveGroupID(liveGroupId);
                liveAttachment.setLiveHost(live_host);
                liveAttachment.setLiveHostName(liveHostName);
                // The sent attachment never asks to show the host's nickname.
                liveAttachment.setLiveNeedShowNick(false);
                CustomMessage liveMsg = new CustomMessage(CustomMessage.Type.CUSTOM_LIVE,liveAttachment);

                sendMessage(liveMsg);

                break;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }

    /**
     * 检查二次确认弹框
     */
    public void checkToOpenLive() {
        // One-to-one chats skip the room lookup and go straight to the confirmation check.
        if (sessionType == TIMConversationType.C2C) {
            LiveOpenManager.getInstance().checkToOpenLive(getActivity(), sessionType, sessionId);
        } else {
            // Group chats first look up the group's live room, and the confirmation check runs
            // only from inside the lookup callbacks.
            LiveManager.getInstance(context).getRoomId(sessionId, new LiveManager.OnGetLiveDataListener() {
                @Override
                public void onGetLiveDataSuccess(JSONObject jsData) {
                    // The payload sits under "Result"; if that object is absent, nothing further
                    // happens and no confirmation is shown.
                    jsData = jsData.optJSONObject("Result");
                    if (jsData != null) {
                        int second = jsData.optInt("second");
                        // A second value of -2 shows the no-permission toast and stops there; any
                        // other value proceeds, including a missing one, which optInt reads as 0.
                        if (second == -2) {
                            CommonUtils.showShortToast(context, context.getString(R.string.live_nopermission));
                            return;
                        } else {
                            LiveOpenManager.getInstance().checkToOpenLive(getActivity(), sessionType, sessionId);
                        }
                    }
                }

                @Override
                public void onGetLiveDataFailed(JSONObject jsData) {
                    // A failed lookup does not block the user; it still proceeds to the
                    // confirmation check.
                    LiveOpenManager.getInstance().checkToOpenLive(getActivity(), sessionType, sessionId);
                }
            });
        }
    }
}
