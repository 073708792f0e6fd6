/*
 * Main-thread singleton that tracks one-to-one audio and video calls by integer call id. onCallEnd
 * marks an id as ended, removes it from the active set and cancels the notification posted under
 * that id; isEnd answers from the ended list. showNotification posts a notification keyed by TAG
 * and the call id, and tapping it opens the receive screen. DelayRunnable polls every 500 ms until
 * a MainScreen activity exists, then opens the receive screen, but only for a call that is still
 * in the active set.
 */
package com.tencent.im.control;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.Functions;
import com.torvora.app.sjkh.R;
import com.tencent.im.activity.IlvbChatActivity;
import com.android.dazhihui.util.ForegroundCallbacks;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IlvIncomingManager {
	
	/**
	 * Serves as both the notification tag and a label; together with the call id it forms the key
	 * that cancelNotification uses.
	 */
	public static final String TAG="一对一音视频通话";
	private Handler handler;
	/**
	 * Ids of calls still treated as active; DelayRunnable only goes ahead while its id is in this
	 * set, and onCallEnd removes it.
	 */
	private Set<Integer> callSet=new HashSet<Integer>();
	/**
	 * Ended call ids, stored as strings and only appended to here, so isEnd stays true for an id
	 * once its call has ended.
	 */
	private List<String> endRoomIds=new ArrayList<String>();
	private static IlvIncomingManager instance=new IlvIncomingManager();
	private IlvIncomingManager() {
		// Bound to the main looper, so posted runnables run on the UI thread whichever thread
		// schedules them.
		handler=new Handler(Looper.getMainLooper());
	}
	
	public static IlvIncomingManager getInstance() {
		return instance;
	}
	
	public void onCallEstablish(int callId){
	}
	
	private void showNotification(int callId,int callType,String identify){
		//启动会话界面
		DzhApplication context=DzhApplication.getAppInstance();
		// The last flag is true when the app is not in the foreground.
		Intent intent=IlvbChatActivity.getreceiveChatIntent(context,callId, callType, identify,false, !ForegroundCallbacks.get().isForeground());
		// SINGLE_TOP together with CLEAR_TOP reuses an existing chat activity and removes the
		// activities above it, instead of stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using callId as the request code keeps the PendingIntents of different calls apart, so
		// one call's extras do not replace another's.
		PendingIntent pendingIntent=PendingIntent.getActivity(context, callId, intent, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushNotificationHelper.CHANNEL_ID);
		builder.setContentTitle(UserInfo.getInstance().getName(identify)).
				setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon);

        Notification notification=builder.build();
		// Auto-cancel removes the notification once the user taps it.
		notification.flags|=notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(TAG, callId, notification);
	}
	
	public void onCallEnd(int callId,int callType,String identify){
		// Recorded first, so isEnd already reports the end: after onCallEnd(42), isEnd(42) returns
		// true.
		endRoomIds.add(String.valueOf(callId));
		callSet.remove(callId);
        Functions.Log("IMDebug", "onCallEnd:" + callId);
		cancelNotification(callId);
	}

	private void cancelNotification(int callId) {
		NotificationManager notificationManager = (NotificationManager) DzhApplication.getAppInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
		    // A failed cancel is only printed, so ending the call still completes.
		    try{notificationManager.cancel(TAG, callId);} catch(Exception e) {e.printStackTrace();}
		}
	}
	
	public boolean isEnd(int callId){
		// Compares string forms, matching how onCallEnd stored the id.
		return endRoomIds.contains(String.valueOf(callId));
	}
	
	public void onException(int callId,int callType,String identify){
	}
	
	private class DelayRunnable implements Runnable{
		final int callId;
		final String hostId;
		final int callType;
		final boolean foreground;
		DelayRunnable(int callId,int callType,String hostId,boolean foreground) {
			this.callId=callId;
			this.callType=callType;
			this.hostId=hostId;
			this.foreground=foreground;
		}
		@Override
		public void run() {
			Log.i("IMDebug", "delay");
			// Removes any queued copy of itself, so at most one instance stays pending on the
			// handler.
			handler.removeCallbacks(this);
			// A call that ended in the meantime has left callSet, so the retry chain stops here
			// without doing anything.
			if(callSet.contains(callId)){
				Log.i("IMDebug", "not cancel");
				List<Activity> activites=DzhApplication.getAppInstance().getActivityList();
				boolean exist=false;
				for(Activity activity:activites){
					if(activity instanceof MainScreen){
						exist=true;
						break;
					}
				}
				// If MainScreen is not yet in the activity list, this polls again after 500 ms;
				// otherwise it opens the call.
				if(exist){
					Log.i("IMDebug", "mainscreen  exist");
					IlvbChatActivity.receiveChat(DzhApplication.getAppInstance(),callId, callType, hostId,false,!foreground);
				}else{
					handler.postDelayed(this, 500);
				}
			}
		}
	}
}
