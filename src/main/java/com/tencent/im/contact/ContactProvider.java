/*
 * Queries about the current user's friends: a count, a list of strings, an alias per account and a
 * friendship test.
 */
package com.tencent.im.contact;

import java.util.List;

public interface ContactProvider {

	int getMyFriendsCount();

	List<String> getUserInfoOfMyFriends();

	String getAlias(String account);

	boolean isMyFriend(String account);
}
