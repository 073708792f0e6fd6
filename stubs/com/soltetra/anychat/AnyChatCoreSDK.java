// Plain stand-in for the AnyChat video-chat engine (com.soltetra.anychat), a video engine that no
// registry serves and that is not rebuilt: keeps the options that are set, and answers a connect with "not connected", since
// there is no video server or camera engine here; every other call does nothing and reports no
// users and no video.
package com.soltetra.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {

	private static final Map<Integer, Object> sOptions = new HashMap<>();
	private static AnyChatCoreSDK sInstance;

	public static final CameraHelper mCameraHelper = new CameraHelper();
	public static final AudioHelper mAudioHelper = new AudioHelper();
	public final VideoHelper mVideoHelper = new VideoHelper();
	public final SensorHelper mSensorHelper = new SensorHelper();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AnyChatBaseEvent mBaseEvent;

	private AnyChatCoreSDK() {
	}

	public static synchronized AnyChatCoreSDK getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AnyChatCoreSDK();
		}
		return sInstance;
	}

	public static synchronized int SetSDKOptionInt(int optName, int optValue) {
		sOptions.put(optName, optValue);
		return 0;
	}

	public static synchronized int SetSDKOptionString(int optName, String optValue) {
		sOptions.put(optName, optValue);
		return 0;
	}

	/** The value last set for the option, or 0. */
	public static synchronized int GetSDKOptionInt(int optName) {
		Object value = sOptions.get(optName);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public void InitSDK(int osVersion, int flags) {
	}

	public void SetBaseEvent(AnyChatBaseEvent event) {
		mBaseEvent = event;
	}

	public void SetTextMessageEvent(AnyChatTextMsgEvent event) {
	}

	public void SetTransDataEvent(AnyChatTransDataEvent event) {
	}

	/** No server can be reached: the base event hears at once, on the main thread, that the connect failed. */
	public int Connect(String serverAddr, int port) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AnyChatBaseEvent event = mBaseEvent;
				if (event != null) {
					event.OnAnyChatConnectMessage(false);
				}
			}
		});
		return 0;
	}

	public int Login(String userName, String password) {
		return 0;
	}

	public int EnterRoom(int roomId, String password) {
		return 0;
	}

	public int EnterRoomEx(String roomName, String password) {
		return 0;
	}

	public int LeaveRoom(int roomId) {
		return 0;
	}

	public int Logout() {
		return 0;
	}

	public void Release() {
		mBaseEvent = null;
	}

	public int[] GetOnlineUser() {
		return new int[0];
	}

	public String GetUserName(int userId) {
		return "";
	}

	public int UserCameraControl(int userId, int open) {
		return 0;
	}

	public int UserSpeakControl(int userId, int open) {
		return 0;
	}

	public int UserInfoControl(int userId, int infoType, int param1, int param2, String strParam) {
		return 0;
	}

	public int GetCameraState(int userId) {
		return 0;
	}

	public int GetUserVideoWidth(int userId) {
		return 0;
	}

	public int GetUserVideoHeight(int userId) {
		return 0;
	}

	public int QueryUserStateInt(int userId, int infoName) {
		return 0;
	}

	public void SetVideoPos(int userId, Surface surface, int left, int top, int right, int bottom) {
	}

	public String[] EnumVideoCapture() {
		return new String[0];
	}

	public void SelectVideoCapture(String captureName) {
	}

	public int TransBuffer(int userId, byte[] buf, int len) {
		return 0;
	}

	public int GetSDKMainVersion() {
		return 0;
	}

	public int GetSDKSubVersion() {
		return 0;
	}

	public String GetSDKBuildTime() {
		return "";
	}

	/** The engine's camera choice and preview surface: there is no camera here. */
	public static class CameraHelper implements SurfaceHolder.Callback {

		public static final int CAMERA_FACING_FRONT = 1;

		public void SetContext(Context context) {
		}

		public int GetCameraNumber() {
			return 0;
		}

		public void SelectVideoCapture(int facing) {
		}

		public void setCameraDisplayOrientation() {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	/** The engine's audio output. */
	public static class AudioHelper {

		public void SetContext(Context context) {
		}
	}

	/** The engine's video surfaces: each bound surface gets the next index. */
	public static class VideoHelper {

		private int mNextIndex;

		public synchronized int bindVideo(SurfaceHolder holder) {
			return mNextIndex++;
		}

		public void SetVideoUser(int index, int userId) {
		}
	}

	/** The engine's orientation sensor. */
	public static class SensorHelper {

		public void InitSensor(Context context) {
		}

		public void DestroySensor() {
		}
	}
}
