/*
 * Shows, clears and checks the app's push notifications. Each instance method gets the
 * NotificationManager through the application instance and does nothing when it is missing.
 * showNotification first makes sure the channel exists on Android O and later, then posts under
 * one fixed id. Static helpers report whether notifications are enabled and open the matching
 * system settings page.
 */
package com.android.dazhihui.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/**
 * 通知栏：推送消息的通知渠道、显示与清除，通知权限检查
 */
public class PushNotificationHelper {

	public static final String CHANNEL_ID = "dzh_push";

	/**
	 * Same value as CHANNEL_ID.
	 */
	public static final String channelId = CHANNEL_ID;

	/**
	 * One fixed id means each new notification replaces the one before, and clearNotification
	 * removes exactly that one.
	 */
	private static final int NOTIFICATION_ID = 1001;

	private static PushNotificationHelper instance;

	public static synchronized PushNotificationHelper getInstance() {
		if (instance == null) {
			instance = new PushNotificationHelper();
		}
		return instance;
	}

	private Context context() {
		return DzhApplication.getAppInstance();
	}

	private NotificationManager manager() {
		Context c = context();
		return c == null ? null : (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void ensureChannel(NotificationManager nm) {
		// Channels exist only from Android O on; the lookup avoids creating the channel again when
		// it already exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context().getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/** 显示一条文字通知，点击打开程序 */
	public void showNotification(CharSequence content) {
		NotificationManager nm = manager();
		if (nm == null) {
			return;
		}
		ensureChannel(nm);
		Context c = context();
		// This is null when the package has no launcher activity; the notification is then shown
		// without a tap action.
		Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(c, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(c.getString(R.string.app_name))
				.setContentText(content)
				.setAutoCancel(true);
		if (launch != null) {
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent;
			// FLAG_IMMUTABLE is added only from Android M on.
			builder.setContentIntent(PendingIntent.getActivity(c, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT
					| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)));
		}
		nm.notify(NOTIFICATION_ID, builder.build());
	}

	/** 清除showNotification显示的通知 */
	public void clearNotification() {
		NotificationManager nm = manager();
		if (nm != null) {
			nm.cancel(NOTIFICATION_ID);
		}
	}

	/** 清除程序的全部通知 */
	public void clearNotifications() {
		NotificationManager nm = manager();
		if (nm != null) {
			nm.cancelAll();
		}
	}

	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/** 打开本程序的通知设置页 */
	public static void openNotificationSettings(Context context) {
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		// NEW_TASK lets a non-activity context, such as the application, start the settings page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
