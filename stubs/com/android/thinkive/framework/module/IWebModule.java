// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: a page module that takes messages.
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface IWebModule {

	/** Hands a message on to the module's page. */
	void sendMessageByWebModule(AppMessage appMessage);

	/** Handles a message for the module and returns the answer, or null. */
	String onMessageReceive(AppMessage appMessage);
}
