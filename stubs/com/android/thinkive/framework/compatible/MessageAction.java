// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the action that a scheduled request runs under.
package com.android.thinkive.framework.compatible;

public class MessageAction {
}
