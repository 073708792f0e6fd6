// Plain stand-in for the AnyChat video-chat engine (com.soltetra.anychat), a video engine that no
// registry serves and that is not rebuilt: told of the connection, sign-in and room events.
package com.soltetra.anychat;

public interface AnyChatBaseEvent {

	void OnAnyChatConnectMessage(boolean bSuccess);

	void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode);

	void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode);

	void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId);

	void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter);

	void OnAnyChatLinkCloseMessage(int dwErrorCode);
}
