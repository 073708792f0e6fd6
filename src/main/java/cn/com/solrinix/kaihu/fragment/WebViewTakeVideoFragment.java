/*
 * Hosts a recording screen and a preview screen and swaps them in the R.id.takevideo container,
 * with isRecordPage tracking which one is shown. A finished recording moves to the preview screen.
 * A confirmed preview stores its path and reports it to the outer listener, while a rejected
 * preview returns to the recorder. goBack either leaves from the recorder or returns from the
 * preview to the recorder. The stored path then serves getVideoToBase64, getVideoSize and
 * getVideoPath.
 */
package cn.com.solrinix.kaihu.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solrinix.kaihu.listener.OnPreviewVideoFinishListener;
import cn.com.solrinix.kaihu.listener.OnRecordVideoFinishListener;
import cn.com.solrinix.kaihu.listener.OnTakeVideoFinishListener;
import cn.com.solrinix.sdk.kaihu.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * webview拍摄小视频主界面
 * 
 *
 */
public class WebViewTakeVideoFragment extends Fragment implements OnRecordVideoFinishListener, OnPreviewVideoFinishListener{
	/**
	 * 日志标签
	 */
	private static String TAG = "WebViewTakeVideoFragment";
	/**
	 * 视频录制界面
	 */
	private WebViewRecordVideoFragment recordVideoFragment = new WebViewRecordVideoFragment();
	/**
	 * 预览播放界面
	 */
	private WebViewPreviewVideoFragment previewVideoFragment = new WebViewPreviewVideoFragment();
	/**
	 * 是否为录制页
	 */
	private boolean isRecordPage = true;
	/**
	 * 根视图View
	 */
	private View view;
	/**
	 * 录制完成回调事件
	 */
	private OnTakeVideoFinishListener onTakeVideoFinish;
	/**
	 * 传输视频的路径
	 */
	private String videoAbsolutePath = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ax_fragment_webview_takevideo, null);
		// 设置视频录制完成之后回调接口
		recordVideoFragment.setOnRecordVideoFinish(this);
		// 设置预览完成后回调接口
		previewVideoFragment.setOnPreviewVideoFinish(this);
		
		// The recorder is always shown first, and the listeners above are wired before either
		// child can report.
		getFragmentManager().beginTransaction().replace(R.id.takevideo, recordVideoFragment).commit();
		// 标记为录制页 true
		isRecordPage = true;
		return view;
	}
	
	/**
	 * 设置录制视频最大时间,单位为秒
	 */
	public void setRecordTime(int recordTime) {
		// Converts seconds to milliseconds in long arithmetic, so 15 becomes 15000.
		// setRecordTime(30) is read as seconds, but setRecordTime(30L) selects the millisecond
		// overload.
		recordVideoFragment.setRecordTime(recordTime*1000L);
	}
	
	/**
	 * 设置录制视频最大时间,单位为毫秒
	 */
	public void setRecordTime(long recordTime) {
		recordVideoFragment.setRecordTime(recordTime);
	}
	
	/**
	 * 是否使用后置摄像头
	 * @param isBackCamera	true,使用
	 */
	public void setBackCamera(boolean isBackCamera) {
		recordVideoFragment.setBackCamera(isBackCamera);
	}
	
	/**
	 * 定制存储路径
	 */
	public void setVideoPath(String videoFilePath) {
		recordVideoFragment.setVideoPath(videoFilePath);
	}
	
	/**
	 * 视频录制完成,从录制界面改变为预览界面
	 * @param path	录制文件完整路径
	 * @param isRecord	true：进入预览界面；否则返回主页面
	 * @param recordTime	小视频时长,单位为毫秒
	 */
	@Override
	public void onRecordVideoFinish(String path, boolean isRecord, long recordTime) {
		// Only a successful recording with a path opens the preview. A cancel arrives as (null,
		// false) and is passed to the outer listener, which must be set. Any other combination is
		// ignored.
		if (isRecord && path != null) {
			previewVideoFragment.setVideoAbsolutePath(path);
			// 设置视频时长
			previewVideoFragment.setRecordTime(recordTime);
			
			getFragmentManager().beginTransaction().replace(R.id.takevideo, previewVideoFragment).commit();
			// 标记为预览页 false
			isRecordPage = false;
			
		} else if(!isRecord && path == null){
			
			onTakeVideoFinish.onTakeVideoFinish(path, isRecord);
		}
	}
	/**
	 * 视频预览播放完成,设置为是否确定返回,重新录制
	 * @param path 录制文件路径
	 * @param isConfirm 是否确认
	 */
	@Override
	public void onPreviewVideoFinish(String path, boolean isConfirm) {
		// A confirm with no outer listener set takes the else branch and goes back to the recorder
		// without storing the path.
		if (isConfirm && onTakeVideoFinish != null) {
			videoAbsolutePath = path;
			onTakeVideoFinish.onTakeVideoFinish(path, isConfirm);
		} else {
			getFragmentManager().beginTransaction().replace(R.id.takevideo, recordVideoFragment).commit();
			// 标记为录制页 true
			isRecordPage = true;
		}
	}
	
	/**
	 * 是否为录制页,不是的话就重新设置为录制页,退出当前界面,可设置为退出录制。
	 * @return true，退出当前界面；false,返回前置界面
	 */
	public boolean goBack() {
		// On the record page the recorder is removed and true tells the caller to leave.
		if(isRecordPage) {
			getFragmentManager().beginTransaction().remove(recordVideoFragment).commit();
			return true;
		} else {
			// While recording is still in progress on the preview side, back does nothing. Both
			// preview cases return false.
			if(!recordVideoFragment.isRecording()){
				getFragmentManager().beginTransaction().replace(R.id.takevideo, recordVideoFragment).commit();
				// 标记为录制页 true
				isRecordPage = true;
			}
		}
		return false;
	}
	
	/**
	 * 设置返回信息接口
	 */
	public void setOnTakeVideoFinish(OnTakeVideoFinishListener onTakeVideoFinish) {
		this.onTakeVideoFinish= onTakeVideoFinish;
	}
	/**
	 * 传输视频的base64数据
	 * @return base64 数据
	 */
	public String getVideoToBase64() {
		int len = 0; 
		byte[] bb = new byte[1024];
		ByteArrayOutputStream baos = null;
		try {
			// Reads the whole file into memory in 1024-byte chunks before encoding.
			FileInputStream fis=new FileInputStream(videoAbsolutePath);
			baos = new ByteArrayOutputStream();
			while ((len = fis.read(bb)) != -1) {
				baos.write(bb, 0, len);
			}
			baos.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException mid-read drops any partial data, so the result is "", the same as
			// when the file cannot be opened.
			baos = null;
		}
		// 文件无法打开时没有数据
		if (baos == null) {
			return "";
		}
		//将字节数组转化为base64字符
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

	}
	
	/**
	 * 传输视频的大小
	 * @return 返回大小字节数
	 */
	public long getVideoSize() {
		// 0 is returned until a preview has been confirmed. File.length also gives 0 for a missing
		// file.
		if (videoAbsolutePath == null) {
			return 0;
		}
		File videoFile = new File(videoAbsolutePath);
		return videoFile.length();
	}
	/**
	 * 传输视频文件路径
	 */
	public String getVideoPath() {
		return videoAbsolutePath;
	}

	/**
	 * Each lifecycle override below calls super first and then reports the event to the Sensors
	 * analytics helper.
	 */
	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
	
}
