/*
 * Forwards messages to a Callback only while the activity is still reachable and not finishing.
 * The activity is held through a WeakReference, so pending messages do not keep it alive.
 */
package com.tencent.im.activity;

import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.ui.screen.BaseActivity;

import java.lang.ref.WeakReference;

public class MyHandler extends Handler {
	private final WeakReference<BaseActivity> mActivity;
	private final  Callback mCallback;
	
	public MyHandler(BaseActivity activity, Callback callback) {
	    mActivity = new WeakReference<BaseActivity>(activity);
	    mCallback = callback;
	}
	 
	@Override
	public void handleMessage(Message msg) {
	    if(mCallback!=null){
	    	BaseActivity activity = mActivity.get();
	        if (activity != null) {
	            if(activity.isFinishing()){
	            	return;
	            }
	            mCallback.handleMessage(msg);
	        }
	    }
	    
	}

}
