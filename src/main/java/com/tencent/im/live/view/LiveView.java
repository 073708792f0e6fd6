/*
 * Declares the view callbacks, on top of MvpView, through which callers report room entry and exit
 * results, member and host changes, text and business panel refreshes, forced quits, invites,
 * countdowns and red packets without depending on a concrete view class.
 */
package com.tencent.im.live.view;

import com.tencent.im.live.widget.MvpView;

import java.util.ArrayList;

public interface LiveView extends MvpView {


	void enterRoomComplete(int errorCode, boolean succ);

	void quiteRoomComplete(int errorCode, boolean succ);

	void addLiveDuration(int duration);

	void cancelMemberView(String userId);

	void cancelInviteView(String dialogId);

	void refreshText(String text, String userId, String type);

	void refreshBusinessView(int mPlatform, String title, String picUrl, String url);

	void memberJoin(String userId, String avatar);

	void memberExit(String userId, String avatar);

	void hostBack(String userId, String avatar);

	void hostLeave(String showName, String suspendTime);

	/**
	 * There are two forceQuitRoom overloads; the argument types decide which one a caller reaches.
	 */
	public void forceQuitRoom(String avatar, int state);

	public void forceQuitRoom(String hand_dialog_id);

	public void refreshCountDown();

	public void showAlert(String liveSenderID);

	public boolean showInviteView(String dialogId);

	public void changeCtrlView(boolean is_host);


	void refreshRedPacket(String senderName, String senderID, String blessing, int linkCount, String senderIcon, String redPacketId, String bgUrl, long sendTime, ArrayList<String> tinyIDArray, String msgAttach, String title, String message, boolean grabed);
}
