/*
 * Shows a live camera preview under a photo-frame overlay, takes one photo, shows it, and then
 * lets the user confirm it or go back and retake it. The flag isTakePicture switches the two
 * buttons between take mode and confirm mode: onClick and toBack read it, takePicture asks
 * CameraView to write a JPEG into the cache, and dispalyPicture receives the resulting bitmap to
 * show. The chosen bitmap and the file path are shared state that callers read afterwards through
 * getImageSize, getPicturePath and getImageToBase64. Results and failures go to the listener from
 * setOnTakePictureFinish, which must be set before a confirm or a failure is reported.
 */
package cn.com.solrinix.kaihu.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.solrinix.kaihu.listener.OnTakePictureFinishListener;
import cn.com.solrinix.kaihu.util.BitmapScaler;
import cn.com.solrinix.kaihu.view.CameraView;
import cn.com.solrinix.sdk.kaihu.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * WebView拍照Fragment类
 *
 */
public class WebViewTakePictureFragmet extends Fragment implements View.OnClickListener, CameraView.PictureDisplayCallback {
	/**
	 * CameraView 对象
	 */
	private CameraView cameraView;

	/**
	 * 拍照、取消按钮
	 */
	private Button btn_picture, btn_cancel;

	/**
	 * 照片背景布局,照片预览布局
	 */
	private FrameLayout flDispaly;
	private ImageView ivBackground;
	private View view;

	/**
	 * 是否使用后置摄像头,默认使用后置摄像头
	 */
	private boolean isBackCamera = true;

	/**
	 * 是否拍照回调,默认拍照
	 */
	private boolean isTakePicture = true;

	/**
	 * 照片存储位置
	 */
	private String mCameraFilePath;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 所选中的图片Bitmap
	 */
	private Bitmap chooseBitmap;

	/**
	 * 拍照完成监听器
	 */
	private OnTakePictureFinishListener finish;

	/**
	 * Bitmap 转 base64 时,所指定的最大图片压缩尺寸
	 */
	private int maxSize = 1024;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout_* attributes on the XML root are not applied against the
		// container.
		view = inflater.inflate(R.layout.ax_fragment_webview_takepicture, null);
		// takePicture later reads the cache directory through this context, so a shot can only be
		// taken after the view is created.
		mContext = getActivity();
		flDispaly = (FrameLayout) view.findViewById(R.id.flDispaly);
		ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_picture = (Button) view.findViewById(R.id.btn_picture);
		btn_picture.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// 设置背景布局图片
		if (isBackCamera) {
			ivBackground.setBackgroundResource(R.drawable.picture_background);
		} else {
			ivBackground.setBackgroundResource(R.drawable.facebg);
		}

		// 实例化CameraView
		CameraView.isBackCamera = isBackCamera;
		cameraView = new CameraView(getActivity());
		cameraView.setDisplayPicture(this);
		flDispaly.addView(cameraView);
		return view;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// In take mode the picture button starts a shot. In confirm mode it hands the previewed
		// bitmap to the listener. Cancel goes through toBack in both modes, and toBack decides
		// between leaving and retaking.
		if (isTakePicture) {
			int id = v.getId();
			if (id == R.id.btn_cancel) {
				toBack();
			} else if (id == R.id.btn_picture) {
				chooseBitmap = null;
				takePicture();
				// Cleared right after requesting the shot, before the preview callback arrives, so
				// a second press in that gap takes the confirm branch with chooseBitmap still
				// null, which then does nothing.
				isTakePicture = false;
			}
		} else {
			int id = v.getId();
			if (id == R.id.btn_cancel) {
				toBack();
			} else if (id == R.id.btn_picture) {
				if (chooseBitmap != null) {
					finish.onTakePictureFinish(chooseBitmap, true);
					Toast.makeText(mContext, "已选择照片", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 返回上一级或直接退出返回true,退出拍照;返回false
	 * 
	 * @return
	 */
	public boolean toBack() {
		// 如果拍照前 isTakePicture为true,拍照后修改为false,"返回、取消"直接退出
		if (isTakePicture) {
			// After the path is reset to "", getImageToBase64 finds no readable file and returns
			// "".
			clear();
			// 拍照回调
			if (finish != null) {
				finish.onTakePictureFinish(null, true);
			}
			return true;
		} else {
			// 修改为true,恢复到拍照
			if (isBackCamera) {
				ivBackground.setBackgroundResource(R.drawable.picture_background);
			} else {
				ivBackground.setBackgroundResource(R.drawable.facebg);
			}
			isTakePicture = true;
			btn_picture.setText("拍照");
			// Removing the preview image uncovers the live camera view in flDispaly again.
			ivBackground.setImageBitmap(null);
			return false;
		}
	}

	/**
	 * 清除图片存储路径、图片
	 */
	private void clear() {
		mCameraFilePath = "";
		chooseBitmap = null;
	}

	/**
	 * 设置是否使用后置摄像头,在创建视图前调用有效
	 * 
	 * @param isBackCamera
	 *            true,使用后置摄像头; false,使用前置
	 */
	public void setIsBackCamera(boolean isBackCamera) {
		this.isBackCamera = isBackCamera;
	}

	/**
	 * 执行拍照操作,并创建本次拍照图片的存储位置
	 */
	private void takePicture() {
		File mediaStorageDir = mContext.getCacheDir();
		// mkdirs returns false when the folder already exists, and the result is not checked.
		File mediaStorageDirectory = new File(mediaStorageDir.getAbsolutePath() + File.separator + "browser-photos");
		mediaStorageDirectory.mkdirs();
		// The file name is the current time in milliseconds, so every shot gets a new file and
		// earlier shots stay in the app's cache directory under browser-photos.
		mCameraFilePath = mediaStorageDirectory.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		cameraView.takePicture(mCameraFilePath);
	}

	@Override
	public void dispalyPicture(Bitmap bitmap, boolean isConfirmOk) {

		// bitmap不为null且为true,表示拍照预览;bitmap为null且为false,表示拍照失败
		if (bitmap != null && isConfirmOk) {
			chooseBitmap = bitmap;
			ivBackground.setVisibility(View.VISIBLE);
			ivBackground.setBackgroundColor(Color.BLACK);
			ivBackground.setImageBitmap(bitmap);
			btn_picture.setText("确定");
		} else if (bitmap == null && !isConfirmOk) {
			finish.onTakePictureFinish(null, false);
		}
	}

	/**
	 * 返回拍照后的图片路径,在 {@link #takePicture()} 后调用,返回拍照后的图片路径;未拍照前调用,返回 null 或空字符串;
	 * 
	 * @return 返回图片保存路径
	 */
	public String getPicturePath() {
		return mCameraFilePath;
	}

	/**
	 * 获取图片尺寸,单位为 字节
	 * 
	 * @return
	 */
	public long getImageSize() {
		if (chooseBitmap != null) {
			// This is the in-memory size of the decoded pixels, not the JPEG file size. For
			// example, a 1920×1080 bitmap at 4 bytes per pixel gives 8,294,400.
			return chooseBitmap.getByteCount();
		}
		return -1;
	}

	/**
	 * 获取 图片的 base64 数据(编码标识(NO_WRAP)),按指定的最大尺寸 maxSize 压缩;
	 * 
	 * @return
	 */
	public String getImageToBase64(int maxSize) {
		// The value is kept in the field, so later calls to the no-argument overload also use it.
		this.maxSize = maxSize;
		return getImageToBase64();
	}

	/**
	 * 获取 图片的 base64 数据,按当前的最大尺寸压缩,默认 1024;
	 * 
	 * @return
	 */
	public String getImageToBase64() {
		// The image is reloaded from the saved file rather than taken from chooseBitmap, so it is
		// scaled fresh to maxSize on each call.
		Bitmap bm = mCameraFilePath != null ? getCompressImage(mCameraFilePath, maxSize) : null;
		String result = "";
		if (mCameraFilePath != null && bm != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encodes at JPEG quality 90. NO_WRAP then yields a single base64 line with no
				// line breaks.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取 按照最大尺寸 进行了压缩的 Bitmap数据,详情参考
	 * {@link BitmapScaler#scale(Bitmap, int)} 方法;压缩失败时返回未压缩的图片或 null
	 * 
	 * @param mCameraFilePath
	 * @param maxSize
	 * @return
	 */
	public Bitmap getCompressImage(String mCameraFilePath, int maxSize) {
		// 载入图片
		File file = new File(mCameraFilePath);
		FileInputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				throw new IOException("Unexpected file not found! " + file.getPath());
			}
			// A non-positive maxSize falls back to 1024. For example, passing 0 scales with 1024.
			return BitmapScaler.scale(bitmap, (maxSize > 0) ? maxSize : 1024);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception. It returns null if opening or decoding failed, or the
		// unscaled bitmap if BitmapScaler.scale threw.
		return bitmap;
	}

	/**
	 * 设置拍照完成监听器
	 */
	public void setOnTakePictureFinish(OnTakePictureFinishListener finish) {
		this.finish = finish;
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
