/*
 * Turns accelerometer readings into a device angle and makes the activity's requested orientation
 * follow it, but only while the system auto-rotate setting is on. SensorListener posts each angle
 * to mHandler. mHandler maps the angle to portrait, landscape or reverse landscape and calls
 * setRequestedOrientation when that differs from the cached mOrientation. RotationObserver watches
 * the auto-rotate setting and registers or unregisters the sensor listener as the setting flips.
 * start and stop turn both registrations on and off together.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

public class SenserHelper {

	/**
	 * Orientation last requested by this helper, so setRequestedOrientation is called only when
	 * the target changes.
	 */
	private int mOrientation;

	private SensorManager sm;

	private Sensor sensor;

	private SensorListener listener;

	/**
	 * Message code that tags the angle messages sent from SensorListener to mHandler.
	 */
	public int CHANGEORIENTATION = 1000;
	private Activity mContext;
	private ContentResolver mResolver;
	private RotationObserver mObserver;

	/**
	 * The observer is registered once here through startObserver; start() does not register it
	 * again while it is still registered.
	 */
	public SenserHelper(Activity context) {
		this.mContext = context;
		sm = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new SensorListener(mHandler);
		mResolver = context.getContentResolver();
		mObserver = new RotationObserver(mHandler);
		// 注册uri，检测是否锁定。
		mObserver.startObserver();
		mOrientation = context.getResources().getConfiguration().orientation;
	}

	/**
	 * Returns the auto-rotate setting, where 1 means on. A missing setting is logged and read as
	 * 0, which keeps the sensor listener off.
	 */
	public int getRotationStatus(Context c) {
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
	public class SensorListener implements SensorEventListener {

		/**
		 * an unknown orientation.
		 */
		public static final int ORIENTATION_UNKNOWN = -1;
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		// 方向改变的Handler
		private Handler rotateHandler;

		public SensorListener(Handler handler) {
			rotateHandler = handler;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			int orientation = SensorListener.ORIENTATION_UNKNOWN;
			// The raw axes are negated before use. Held upright, the y reading is about +9.8, so Y
			// is -9.8 and X is 0; atan2(9.8, 0) is 90 degrees, and 90 - 90 gives 0. Turned so the
			// x reading is about +9.8, atan2(0, -9.8) is 180, which gives -90, wrapped to 270.
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			// When the device lies near flat, Z dominates and the check below fails, so the
			// message carries -1 and no branch in mHandler acts on it.
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the
			// z value
			if (magnitude * 4 >= Z * Z) {
				// 屏幕旋转时
				float OneEightyOverPi = 57.29577957855f;
				// 触屏方向传上来的degree 是与坐标原点的旋转方向值;因此需要加上90位了的是窗口的方向
				int fixedDegree = 90;
				// Multiplying by 180/π turns the atan2 result from radians to degrees. The loops
				// below wrap the difference into 0 to 359.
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
	 * Field initializers run before the constructor body, so the constructor can hand this handler
	 * to the listener and the observer even though it is declared below them.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CHANGEORIENTATION) {
				if (mContext != null) {
					// When the configuration string carries either of these markers, angle
					// messages are ignored and the orientation is left alone.
					boolean DEVICE_IS_HUAWEI_2310 = false;
					String confStr = mContext.getResources()
							.getConfiguration().toString();
					if (confStr.contains("hwMultiwindow-magic")
							|| confStr.contains("hw-magic-windows")) {
						DEVICE_IS_HUAWEI_2310 = true;
					}
					if (DEVICE_IS_HUAWEI_2310) {
						return;
					}
				}
				int orientation = msg.arg1;
				// Angles 46-134 request reverse landscape, 226-314 request landscape, and 316-359
				// and 1-44 request portrait. Angles 136-224 keep the current orientation. The
				// exact values 0, 45, 135, 225 and 315, and the unknown -1, match no branch and
				// change nothing.
				if (orientation > 45 && orientation < 135) {
					// 如果是反向横屏，则切换到反向横屏
					if (mOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						mOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						if (mContext!=null) {
							mContext.setRequestedOrientation(mOrientation);
						}
					}
				} else if (orientation > 135 && orientation < 225) {
					// 如果是反向竖屏，则不变
				} else if (orientation > 225 && orientation < 315) {
					// 如果是横屏，则切换
					if (mOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						if (null != mContext) {
							mContext.setRequestedOrientation(mOrientation);
						}
					}
				} else if ((orientation > 315 && orientation < 360)
						|| (orientation > 0 && orientation < 45)) {
					// 如果是竖屏，则切换回竖屏
					if (mOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						if (null != mContext) {
							mContext.setRequestedOrientation(mOrientation);
						}
					}
				}
			}

		}
	};

	/**
	 * Registers the observer again if stop had removed it, then registers the sensor listener only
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
	}

	public void stop() {
		mObserver.stopObserver();
		sm.unregisterListener(listener);
	}

	private class RotationObserver extends ContentObserver {

		private boolean mRegistered;

		public RotationObserver(Handler handler) {
			super(handler);
		}

		/**
		 * Runs on mHandler's thread whenever the auto-rotate setting changes, repeating start's
		 * decision so the sensor follows the setting while the observer is registered.
		 */
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (mContext!=null) {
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

		public void startObserver() {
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
		public void stopObserver() {
			mResolver.unregisterContentObserver(this);
			mRegistered = false;
		}
	}
}
