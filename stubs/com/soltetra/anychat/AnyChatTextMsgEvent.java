// Plain stand-in for the AnyChat video-chat engine (com.soltetra.anychat), a video engine that no
// registry serves and that is not rebuilt: told of a text message from another user.
package com.soltetra.anychat;

public interface AnyChatTextMsgEvent {

	void OnAnyChatTextMessage(int dwFromUserId, int dwToUserId, boolean bSecret, String message);
}
