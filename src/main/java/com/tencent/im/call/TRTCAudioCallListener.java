/*
 * Callbacks that the audio call engine delivers to listeners: invitations and invitee changes;
 * users entering, leaving, rejecting, not answering or busy; cancellation, timeout and end;
 * errors; and each user's audio availability and volume.
 */
package com.tencent.im.call;

import java.util.List;
import java.util.Map;

public interface TRTCAudioCallListener {
    void onError(int errCode, String errMsg);

    void onInvited(String sponsor,
                   List<String> userIdList,
                   boolean isFromGroup,
                   int callType);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    void onNoResp(String userId);

    void onLineBusy(String userId);

    void onCallingCancel();

    void onCallingTimeout();

    void onCallEnd();

    void onUserAudioAvailable(String userId, boolean isVideoAvailable);

    void onUserVoiceVolume(Map<String, Integer> volumeMap);


}
