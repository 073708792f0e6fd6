/*
 * Reports to an OnOrientationListener whether the device is held in portrait or landscape, judged
 * from the accelerometer, while the system auto-rotate setting is on. SensorListener turns each
 * reading into an angle of 0 to 359, or -1 when the device lies flat, and posts it to
 * OrientationHandler. OrientationHandler maps the angle to a Configuration orientation and calls
 * the listener. Unlike SenserHelper, this class never changes the activity's orientation itself.
 * RotationObserver switches the sensor on and off as the setting changes, and start and stop
 * manage both registrations.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import java.lang.ref.WeakReference;

/**
 * 传感器方向监听。
 * 
 */
public class SenserHelper2 {
	private static final String TAG = "SenserHelper";
	private static final int CHANGEORIENTATION = 1000;

	private Handler mHandler;
	private SensorManager sm;
	private Sensor sensor;
	private SensorListener listener;
	private ContentResolver mResolver;
	private RotationObserver mObserver;
	private Activity mContext;
	/**
	 * Set by start and cleared by stop. It reflects these calls, not the auto-rotate setting, so
	 * it is true after start even when the sensor stays off.
	 */
	private boolean running;

	public SenserHelper2(Activity context, OnOrientationListener l) {
		this.mContext = context;
		mHandler = new OrientationHandler(l);
		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new SensorListener(mHandler);
		mResolver = context.getContentResolver();
		mObserver = new RotationObserver(mHandler);
		// As in SenserHelper, the observer is registered once, through startObserver.
		// 注册uri，检测是否锁定。
		mObserver.startObserver();
	}

	/**
	 * 1 means auto-rotate is on; a missing setting is logged and treated as 0.
	 */
	private int getRotationStatus(Context c) {
		int select = 0;
		try {
			select = Settings.System.getInt(c.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return select;

	}

	/**
	 * 方向传感器listener
	 * 
	 */
	private static class SensorListener implements SensorEventListener {

		/**
		 * an unknown orientation.
		 */
		public static final int ORIENTATION_UNKNOWN = -1;
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;
		private Handler rotateHandler;

		private SensorListener(Handler handler) {
			this.rotateHandler = handler;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			// Same angle math as SenserHelper: upright gives X 0 and Y -9.8, atan2(9.8, 0) is 90,
			// and 90 - 90 is 0. Being a static class, it keeps no reference to the outer helper.
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the
			// z value
			if (magnitude * 4 >= Z * Z) {
				// 屏幕旋转时
				float OneEightyOverPi = 57.29577957855f;
				// 触屏方向传上来的degree 是与坐标原点的旋转方向值;因此需要加上90位了的是窗口的方向
				int fixedDegree = 90;
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				// 这个90是纵向情况下的位置修改
				orientation = fixedDegree - Math.round(angle);
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			if (rotateHandler != null) {
				rotateHandler.obtainMessage(CHANGEORIENTATION, orientation, 0)
						.sendToTarget();
			}
		}
	}

	/**
	 * Static, so queued messages hold no reference to the helper or its activity.
	 */
	private static class OrientationHandler extends Handler {
		/**
		 * The callback is held only weakly; once it has been reclaimed, messages are dropped.
		 */
		private WeakReference<OnOrientationListener> reference;

		OrientationHandler(OnOrientationListener l) {
			this.reference = new WeakReference<>(l);
		}

		@Override
		public void handleMessage(Message msg) {
			OnOrientationListener l = reference.get();
			if (msg.what == CHANGEORIENTATION && l != null) {
				int orientation = msg.arg1;
				Functions.Log(TAG, "orientation=" + orientation);
				// Angles 0-44, 136-224 and 316-359 all count as portrait, upside down included;
				// 46-134 and 226-314 count as landscape. The exact values 45, 135, 225 and 315,
				// and the unknown -1, send nothing. Every other reading calls the listener, so it
				// may get the same value many times in a row.
				if (orientation >= 0 && orientation < 45
						|| orientation > 135 && orientation < 225
						|| orientation > 315 && orientation < 360) {
					l.onChange(Configuration.ORIENTATION_PORTRAIT);
				} else if (orientation > 45 && orientation < 135
						|| orientation > 225 && orientation < 315) {
					l.onChange(Configuration.ORIENTATION_LANDSCAPE);
				}
			}
		}
	}

	/**
	 * Also registers the setting observer again after stop. The sensor listener is registered only
	 * when auto-rotate reads 1.
	 */
	public void start() {
		mObserver.startObserver();
		int rotationStatus = getRotationStatus(mContext);
		if (rotationStatus == 1) {
			// 开启监听
			sm.registerListener(listener, sensor,
					SensorManager.SENSOR_DELAY_UI);
		} else {
			sm.unregisterListener(listener);
		}
		Functions.Log(TAG, "start: getRotationStatus()=" + rotationStatus);
		running = true;
	}

	public void stop() {
		running = false;
		mObserver.stopObserver();
		sm.unregisterListener(listener);
		Functions.Log(TAG, "stop");
	}

	private class RotationObserver extends ContentObserver {

		private boolean mRegistered;

		private RotationObserver(Handler handler) {
			super(handler);
		}

		/**
		 * Runs on mHandler's thread when the auto-rotate setting changes and turns the sensor
		 * listener on or off to match.
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (mContext != null) {
				int rotationStatus = getRotationStatus(mContext);
				if (rotationStatus == 1) {
					// 开启监听
					sm.registerListener(listener, sensor,
							SensorManager.SENSOR_DELAY_UI);
				} else {
					sm.unregisterListener(listener);
				}
			}
		}

		private void startObserver() {
			if (mRegistered) {
				return;
			}
			mResolver.registerContentObserver(Settings.System
					.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
					this);
			mRegistered = true;
		}

		/**
		 * Clearing the flag lets a later start register the observer again.
		 */
		private void stopObserver() {
			mResolver.unregisterContentObserver(this);
			mRegistered = false;
		}
	}

	public interface OnOrientationListener {

		void onChange(int orientation);
	}

	public boolean isAutoOrientation() {
		return running;
	}
}
