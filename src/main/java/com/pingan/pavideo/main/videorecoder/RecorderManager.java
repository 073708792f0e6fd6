/*
 * Records local video: it opens a camera onto a SurfaceView, records camera and microphone into an
 * MP4 file with MediaRecorder, shows an elapsed-time counter, and controls the torch. The calls
 * run in the order initCamera or switchCamera, then startRecord, then stopRecording or
 * releaseMediaRecorder, and last releaseCamera. The camera is shared with MediaRecorder: recording
 * unlocks it, and each path that ends a recording locks it back. Status codes go out through
 * LDEngineDemo.outputAVCallStatus, and an accelerometer listener keeps the tilt reading that picks
 * the recording orientation hint.
 */
package com.pingan.pavideo.main.videorecoder;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.pingan.pavideo.crash.utils.DateUtils;
import com.pingan.pavideo.crash.utils.LogM;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.PAVideoSdkApiManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 本地录制管理类
 *
 */
public class RecorderManager {

	private final String TAG = "RecoderManager";
	private Context mContext;
	private MediaRecorder mMediaRecorder;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;


	private File myRecordingFile;

	// 文件路径
	private String recordPath = PAVideoSdkApiManager.getLogRootPath() + File.separator + "VideoRecord" + File.separator;
	private String fileName;

	private File dir;
	/**
	 * Static so MySurfaceHolderCallback can see which camera was last opened; initCamera sets it
	 * and recording reads it for the orientation hint.
	 */
	public static int index;
	private TextView tv_time;

	private Handler handler;
	private int minute = 0;
	private int second = 0;
	private String time = "";

	/** 视频比特率，默认是中等质量 */
	private int videoEncodingBitRate = MEDIUM_QUALITY;
	/**
	 * Rates are in bits per second: 1024 * 100 * 8 = 819,200 b/s, which is 102,400 bytes per
	 * second.
	 */
	public static final int LOW_QUALITY = 1024 * 100 * 8;// 100kb/s - 合适的手机录制的低质量视频
	public static final int MEDIUM_QUALITY = 1024 * 150 * 8;// 150kb/s - 质量还可以的视频比特率
	public static final int HIGH_QUALITY = 1024 * 250 * 8;// 高质量的视频比特率

	/** 视频分辨率的宽 */
	private int mVideoWidth = 640;
	/** 视频分辨率的高 */
	private int mVideoHeight = 480;

	/**
	 * Once setVideoSize is called, initCamera no longer replaces the size with the camera's 480P
	 * profile.
	 */
	private boolean boolSetVideoSize;
	private boolean boolSetPath;

	private Camera mCamera;

	private boolean beginRecord;

	MySurfaceHolderCallback mc; // need for change camera

	public RecorderManager(Context context, SurfaceView surfaceView) {
		this.mContext = context;
		this.mSurfaceView = surfaceView;
		this.mSurfaceHolder = mSurfaceView.getHolder();
		// Registers the accelerometer listener at once, so a reading can exist before the first
		// recording.
		getOrientation();
	}

	/**
	 * set record path
	 * 
	 * @param path
	 * @param name
	 */
	public void setRecordPath(String path, String name) {
		boolSetPath = true;
		this.recordPath = path;
		this.fileName = name;
	}

	public String getRecordPath() {
		return recordPath;
	}

	/**
	 * set video width and height
	 * 
	 * @param mVideoWidth
	 * @param mVideoHeight
	 */
	public void setVideoSize(int mVideoWidth, int mVideoHeight) {
		boolSetVideoSize = true;
		this.mVideoWidth = mVideoWidth;
		this.mVideoHeight = mVideoHeight;
	}

	/**
	 * 初始化摄像头
	 * 
	 * @param index
	 *            摄像头的引用
	 * @return Camera或null，后者为失败
	 */
	public Camera initCamera(int index) {
		if (!PAVideoSdkApiManager.getAuthFlag()) {
			LDEngineDemo.outputAVCallStatus(401, "没有使用权限，请认证成功后重新调用。");
			return null;
		}
		// 首先释放摄像头可能占有的资源
		if (mc != null) {
			// Drops the old callback and frees the old camera before another is opened, since the
			// old callback still holds the old Camera.
			mSurfaceHolder.removeCallback(mc);
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		LogM.i(TAG, "initCamera--camera为空，进入打开摄像头操作");
		if (Camera.getNumberOfCameras() == 0) {
			// device no camera
			LDEngineDemo.outputAVCallStatus(1001, null);
			return null;
		}
		RecorderManager.index = index;
		// Unless the caller fixed a size, this camera's 480P camcorder profile sets width and
		// height; 640x480 is the fallback when the camera has no such profile.
		if (!boolSetVideoSize) {
			if (CamcorderProfile.hasProfile(index, CamcorderProfile.QUALITY_480P)) {
				CamcorderProfile mCamcorderProfile = CamcorderProfile.get(index, CamcorderProfile.QUALITY_480P);
				mVideoWidth = mCamcorderProfile.videoFrameWidth;
				mVideoHeight = mCamcorderProfile.videoFrameHeight;
			} else {
				mVideoWidth = 640;
				mVideoHeight = 480;
			}
		}
		LogM.d(TAG, "initCamera--当前摄像头index=" + index + ".." + "共有" + Camera.getNumberOfCameras() + "个摄像头。");
		LogM.d(TAG, "initCamera--mVideoWidth=" + mVideoWidth + ",," + "mVideoHeight" + mVideoHeight);
		// 打开摄像头，需要捕获异常处理
		try {
			// Camera.open throws RuntimeException when the camera is busy or unavailable, which
			// the catch turns into status 1002 and a null result.
			mCamera = Camera.open(RecorderManager.index);
			mc = new MySurfaceHolderCallback(mCamera, mVideoWidth, mVideoHeight);
			mSurfaceHolder.addCallback(mc);
			// releaseCamera clears the sensor listener, so a camera reopened after it needs the
			// listener registered again.
			if (mSensorListener == null) {
				getOrientation();
			}
		} catch (RuntimeException e) {
			LogM.e(TAG, "initCamera--摄像头启动失败");
			LDEngineDemo.outputAVCallStatus(1002, null);
			e.printStackTrace();
			return null;
		}
		return mCamera;
	}

	/**
	 * switch camera
	 */
	public void switchCamera(int cameraindex) {
		if (initCamera(cameraindex) == null) {
			return;
		}
		LogM.d(TAG, "switchCamera");
		try {
			// Applies the same settings as surfaceCreated and starts the preview directly on the
			// current holder rather than through the surface callbacks.
			Camera.Parameters parameters = mCamera.getParameters();
			if (cameraindex != 1) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			parameters.setPreviewSize(mVideoWidth, mVideoHeight);
			mCamera.setParameters(parameters);
			// 将相机显示的页面，旋转90度，使其正常
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void restartPreview() {
		// Re-adds the callback that removed itself in surfaceDestroyed, so the next created
		// surface configures and previews the camera again.
		mSurfaceHolder.addCallback(mc);
	}

	/**
	 * start record to local file; this can be show on surfaceview
	 */
	@SuppressWarnings("deprecation")
	public String startRecord() {
		LogM.d(TAG, "startRecord in--recordPath=" + recordPath);
		// A repeated call while recording returns the current file path instead of building a
		// second recorder.
		if (beginRecord) {
			LogM.d(TAG, "startRecord--录制已开启，无需重新启动");
			if (myRecordingFile != null)
				return myRecordingFile.getAbsolutePath();
			else
				return null;
		}

		dir = new File(recordPath);
        if (! dir.exists()){
			dir.mkdirs();
		}
		if(!boolSetPath){
			fileName = DateUtils.getNowStr4FileName() + ".mp4";
		}

		myRecordingFile = new File(dir, fileName);

		// The first attempt asks for 30 fps. If it throws a RuntimeException, the recorder is
		// released and the camera locked back, and a second attempt runs without the frame-rate
		// request.
		try {
			recording(true);
			beginRecord = true;
		} catch (IOException e) {
			// IOException comes from recording when no camera is open; it gets no retry.
			LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			LogM.e(TAG, "startRecord 第一次失败");
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
				mCamera.lock();
			}
			try {
				recording(false);
				beginRecord = true;
			} catch (IOException e1) {
				e1.printStackTrace();
				LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
				return null;
			} catch (RuntimeException e1) {
				e1.printStackTrace();
				LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
				return null;
			}
		}

		return myRecordingFile.getAbsolutePath();
	}

	/**
	 * 打开定时器
	 * 
	 * @param time
	 *            在surfaceview展示的时间
	 */
	public void openTimer(TextView time) {
		tv_time = time;
		// The Handler binds to the calling thread's looper, which must exist; timeRun then updates
		// tv_time on that thread.
		handler = new Handler();
	}

	/**
	 * stop record local video stream
	 */
	public void stopRecording() {
		LogM.i(TAG, "stopRecording");
		if (!beginRecord) {
			LogM.d(TAG, "stopRecord--录制已停止");
			return;
		}
		if (mMediaRecorder != null) {
			// stop throws RuntimeException when no valid data was captured, for example right
			// after start; catching it lets release still run.
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			beginRecord = false;
			mMediaRecorder = null;
			LDEngineDemo.outputAVCallStatus(1004, "VideoPath:" + myRecordingFile);
		}
		if (mCamera != null)
			mCamera.lock();

		// Removing the pending tick and zeroing the counters makes the next recording count from
		// 00:00.
		if (handler != null) {
			second = 0;
			minute = 0;
			handler.removeCallbacks(timeRun);
		}
	}

	/**
	 * stop preview
	 */
	public void releaseCamera() {
		LogM.i(TAG, "releaseCamera");
		// Recording is stopped first so MediaRecorder no longer holds the camera when it is
		// released below.
		stopRecording();
		if (mSensorListener != null) {
			((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mSensorListener);
			mSensorListener = null;
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void setVideoEncodingBitRate(int bitPerSecond) {
		this.videoEncodingBitRate = bitPerSecond;
	}

	/**
	 * 摄像开始开始工作
	 * 
	 * @throws IOException
	 * @throws RuntimeException
	 */
	@SuppressWarnings("deprecation")
	private void recording(boolean errorFlag) throws IOException, RuntimeException {
		if (mCamera == null) {
			LogM.i(TAG, "recording--摄像头对象为空，视频录制启动失败。");
			throw new IOException("camera is null");
		}
		LogM.i("cx", "initRecord start--errorFlag=" + errorFlag);
		mMediaRecorder = new MediaRecorder();
		// MediaRecorder.setCamera needs an unlocked camera; stopRecording, releaseMediaRecorder
		// and the retry in startRecord lock it again.
		mCamera.unlock();
		// step 1:
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

		// 2.1 set oritention for parameters
		if (index == 0) {
			if (orientation >= 0 && orientation <= 5) {
				mMediaRecorder.setOrientationHint(90);
			} else {
				mMediaRecorder.setOrientationHint(0);
			}
		} else {
			mMediaRecorder.setOrientationHint(270);
		}
		// step 2: set sources
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		// step 3: 设置输出格式和编码格式
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // MPEG_4
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264); // H264
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		// step 4:设置录制的视频编码宽、高
		mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);

		mMediaRecorder.setVideoEncodingBitRate(videoEncodingBitRate);

		// 设置输出文件地址
		mMediaRecorder.setOutputFile(myRecordingFile.getAbsolutePath());
		mMediaRecorder.setMaxDuration(30000); // 最大录制时间，单位毫秒：30s
		// Only startRecord's first attempt sets 30 fps; the retry leaves the rate to the device.
		if (errorFlag) {
			mMediaRecorder.setVideoFrameRate(30);
		}

		// 准备、开始
		try {
			// An exception from prepare is only printed, so the following start throws a
			// RuntimeException, which startRecord handles with its retry or a 1003 status.
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mMediaRecorder.start();
		// Ticks run only after openTimer supplied a TextView and a Handler; the first update comes
		// one second after start.
		if (tv_time != null) {
			handler.postDelayed(timeRun, 1000);
		}
	}

	/**
	 * Absolute x-axis acceleration from the latest accelerometer event; it starts at 0, which
	 * selects the 90-degree hint.
	 */
	private float orientation;

	private SensorEventListener mSensorListener;

	private void getOrientation() {
		SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// Accelerometer
		SensorEventListener lsn1 = new SensorEventListener() {
			public void onSensorChanged(SensorEvent e) {
				if (Sensor.TYPE_ACCELEROMETER != e.sensor.getType()) {
					return;
				}
				float x = e.values[0];
				orientation = Math.abs(x);
			}

			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};
		sm.registerListener(lsn1, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		mSensorListener = lsn1;
	}

	/**
	 * Unlike stopRecording, this acts only when a recorder exists, lets a RuntimeException from
	 * stop propagate, calls reset before release and sends no 1004 status.
	 */
	public void releaseMediaRecorder(){
		if (mMediaRecorder != null) {
			mMediaRecorder.stop();
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			beginRecord = false;
			if (mCamera != null)
				mCamera.lock();
			if (handler != null) {
				second = 0;
				minute = 0;
				handler.removeCallbacks(timeRun);
			}
		}
	}
	
	// 定时器
	private Runnable timeRun = new Runnable() {
		// Runs once a second and reposts itself until removed. After 59 ticks it shows 00:59, and
		// the 60th tick rolls over to 01:00.
		public void run() {
			second++;
			if (second == 60) {
				minute++;
				second = 0;
			}
			time = String.format("%02d:%02d", minute, second);
			tv_time.setText(time);
			handler.postDelayed(timeRun, 1000);
		}
	};

	
	/**
	 * Toggles the torch: when it is not on and torch is supported, turns it on; when it is on,
	 * switches flash off if supported and logs otherwise.
	 */
	public void switchLight(){
		if (null == mCamera) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (null == parameters) {
			return;
		}
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null) {
			return;
		}
		String flashMode = parameters.getFlashMode();
		if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
			// Turn on the flash
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameters);
			}
		} else {
			if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
				// Turn off the flash
				if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(parameters);
				} else {
					Log.e(TAG, "FLASH_MODE_OFF not supported");
				}
			}
		}
	}
	
	/**
	 * Only turns the torch on; it does nothing when the torch is already on or torch mode is
	 * unsupported.
	 */
	public void turnLightOn(){
		if (null == mCamera) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (null == parameters) {
			return;
		}
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null) {
			return;
		}
		String flashMode = parameters.getFlashMode();
		if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
			// Turn on the flash
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameters);
			}
		}
	}
	
	/**
	 * Sets the flash off unless it already is, and logs when the camera offers no off mode.
	 */
	public void turnLightOff(){
		if (null == mCamera) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (null == parameters) {
			return;
		}
		List<String> flashModes = parameters.getSupportedFlashModes();
		String flashMode = parameters.getFlashMode();
		// Check if camera flash exists
		if (null == flashModes) {
			return;
		}
		if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
			// Turn off the flash
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters);
			} else {
				Log.e(TAG, "FLASH_MODE_OFF not supported");
			}
		}
	
	}
}
