/*
 * Click, avatar-click and long-press callbacks for a contact entry, each passed a Context and the
 * account string.
 */
package com.tencent.im.contact;

import android.content.Context;

public interface ContactEventListener {

	void onItemClick(Context context, String account);
	
	void onAvatarClick(Context context, String account);
	
	void onItemLongClick(Context context, String account);

}
