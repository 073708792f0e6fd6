// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the callbacks of the framework's older interface.
package com.android.thinkive.framework.compatible;

public class CallBack {

	/** A request that the scheduler runs. */
	public interface SchedulerCallBack {
		void handler(MessageAction messageAction);
	}
}
