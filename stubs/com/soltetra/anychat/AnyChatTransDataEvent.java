// Plain stand-in for the AnyChat video-chat engine (com.soltetra.anychat), a video engine that no
// registry serves and that is not rebuilt: told of files and data sent by another user.
package com.soltetra.anychat;

public interface AnyChatTransDataEvent {

	void OnAnyChatTransFile(int dwUserId, String fileName, String tempFilePath, int dwFileLength,
			int wParam, int lParam, int dwTaskId);

	void OnAnyChatTransBuffer(int dwUserId, byte[] buf, int len);

	void OnAnyChatTransBufferEx(int dwUserId, byte[] buf, int len, int wParam, int lParam, int dwTaskId);

	void OnAnyChatSDKFilterData(byte[] buf, int len);
}
