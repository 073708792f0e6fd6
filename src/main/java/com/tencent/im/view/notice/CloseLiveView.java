package com.tencent.im.view.notice;

/**
 * Receives the notice that the broadcaster has ended the live room.
 */
public interface CloseLiveView {

	/**
	 * 开播者下播，该消息发给房间所有成员
	 *
	 * @param room_title 房间名称
	 * @param group_from 群ID
	 */
	void ownerCloseLiveRoom(String room_title, String group_from);
}
