// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: handles one kind of message and returns the answer.
package com.android.thinkive.framework.message;

import android.content.Context;

public interface IMessageHandler {

	String handlerMessage(Context context, AppMessage appMessage);
}
