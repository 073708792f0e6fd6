/*
 * Shows a camera screen for a capture request passed in the launching intent. It reads a
 * KhDataBean, picks a picture or video fragment from its type, and places it in the fl_camera
 * frame once the matching permissions are held. The fragment reports back through the finish
 * listeners. On success, a response built from the bean's callback, the media size and its Base64
 * text is posted to the static MessageReceiver. Permission requests store their permissions,
 * reason and callback in fields that reqPermission and the EasyPermissions callbacks read later.
 */
package cn.com.solrinix.kaihu;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.solrinix.kaihu.listener.OnTakePictureFinishListener;
import cn.com.solrinix.kaihu.listener.OnTakeVideoFinishListener;
import cn.com.solrinix.kaihu.b.LogUtil2;
import cn.com.solrinix.kaihu.bean.KhDataBean;
import cn.com.solrinix.kaihu.c.PermissionConstants;
import cn.com.solrinix.kaihu.c.PermissionRequester;
import cn.com.solrinix.kaihu.d.ResponseBuilder;
import com.easypermissions.AfterPermissionGranted;
import cn.com.solrinix.kaihu.easypro.EasyPermissions;
import cn.com.solrinix.kaihu.fragment.WebViewTakePictureFragmet;
import cn.com.solrinix.kaihu.fragment.WebViewTakeVideoFragment;
import cn.com.solrinix.sdk.kaihu.R;

import java.util.List;

/**
 * 类描述:视频拍照的Activity类
 */
public class EssenceKhActivity extends Activity implements OnTakePictureFinishListener, OnTakeVideoFinishListener,
		PermissionRequester, EasyPermissions.PermissionCallbacks {
	private FrameLayout mFrameLayout;
	private static final int RC_PERMISSION = 0x89;
	private KhDataBean mKhDataBean;
	private String TAG = getClass().getSimpleName();
	private WebViewTakePictureFragmet webViewTakePictureFragmet;//拍照Fragment
	private WebViewTakeVideoFragment webViewTakeVideoFragment;//录视频Fragment
	private FragmentManager mFragmentManager;
	private long videoSize;
	private long imageSize;
	private String videoPath;
	private String videoBase64;
	private String imagePath;
	private String imageBase64;
	private boolean isTakePicture = false;
	private boolean isTakeVideo = false;
	private String[] mReqPermissions;
	private String requestPermissionReason;
	/**
	 * Static, so one receiver set through setLoadUrl is shared by every instance and stays set
	 * after the activity finishes; results are sent only while it is non-null.
	 */
	private static MessageReceiver mLoadUrl;//用来加载给web端返回的消息的Receiver
	/**
	 * Bound to the main looper, so sendMessage delivers to the receiver on the UI thread whichever
	 * thread reports the capture.
	 */
	final Handler mhandler = new Handler(Looper.getMainLooper());
	/**
	 * Callback from the latest requestPermission call; reqPermission and onPermissionsDenied both
	 * read it, so a new request replaces it.
	 */
	private PermissionRequester.PermissionCallback onTIFACheckPermission;

	/**
	 * Receives the response string built after a successful capture.
	 */
	public interface MessageReceiver {
		void receive(String toastMessage);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essence_kh);
		Bundle extras = getIntent().getExtras();
		initData(extras);
		// initView must run before replaceFragment: when permissions are already held, the grant
		// callback runs at once and uses mFragmentManager.
		initView();
		replaceFragment();
	}

	private void replaceFragment() {
		// Only "picture" and "video" are handled; any other type leaves the frame empty and starts
		// no permission request.
		if (mKhDataBean.getType().equals("picture")) {
			isTakePicture = true;
			webViewTakePictureFragmet = new WebViewTakePictureFragmet();
			// A direction other than "front" or "behind" leaves the fragment's camera setting
			// unchanged.
			if (mKhDataBean.getDirection().equals("front")) {
				webViewTakePictureFragmet.setIsBackCamera(false);
			} else if (mKhDataBean.getDirection().equals("behind")) {
				webViewTakePictureFragmet.setIsBackCamera(true);
			}
			webViewTakePictureFragmet.setOnTakePictureFinish(this);

			requestPermission(PermissionConstants.ec_camera,getString(R.string.rationale_im_camera),new PermissionRequester.PermissionCallback() {
				@Override
				public void onPermissionGranted(String[] permissions) {
					//Fragment 替换
					mFragmentManager.beginTransaction().replace(R.id.fl_camera, webViewTakePictureFragmet).commit();
					LogUtil2.info(TAG,"打开拍照");
				}

				@Override
				public void onPermissionDenied() {
					finish();
				}
			});
		} else if (mKhDataBean.getType().equals("video")) {
			isTakeVideo = true;
			webViewTakeVideoFragment = new WebViewTakeVideoFragment();
			webViewTakeVideoFragment.setRecordTime(mKhDataBean.getMaxLongTime());
			// Video always uses the front camera here; the bean's direction is not read on this
			// path.
			webViewTakeVideoFragment.setBackCamera(false);
			webViewTakeVideoFragment.setOnTakeVideoFinish(this);

			requestPermission(PermissionConstants.ec_video, getString(R.string.rationale_im_video), new PermissionRequester.PermissionCallback() {
				@Override
				public void onPermissionGranted(String[] permissions) {
					mFragmentManager.beginTransaction().replace(R.id.fl_camera, webViewTakeVideoFragment)
							.commit();
				}

				@Override
				public void onPermissionDenied() {
					finish();
				}
			});
		}

	}

	private void initData(Bundle extras) {
		if (extras != null) {
			mKhDataBean = extras.getParcelable("data");
		}
	}

	private void initView() {
		mFragmentManager = getFragmentManager();
		mFrameLayout = (FrameLayout) findViewById(R.id.fl_camera);
	}

	/**
	 * 拍照完成
	 *
	 * @param bitmap    图片
	 * @param isSuccess 是否成功
	 */
	@Override
	public void onTakePictureFinish(Bitmap bitmap, boolean isSuccess) {
		// Success needs both a bitmap and isSuccess true, and the failure branch needs both
		// absent; a mixed pair skips both branches and only finishes.
		if (bitmap != null && isSuccess == true) {
			imageBase64 = webViewTakePictureFragmet.getImageToBase64();
			imageSize = webViewTakePictureFragmet.getImageSize();
			imagePath = webViewTakePictureFragmet.getPicturePath();
			if(mLoadUrl!=null) {
				// The response carries status "1", the size as decimal text and the Base64 image;
				// the stored path is not sent.
				sendMessage(ResponseBuilder.build(mKhDataBean.getCallback(), "1", imageSize + "", imageBase64));
			}
		} else if (bitmap == null && isSuccess == false) {
			Toast.makeText(this, "请检查是否有开启拍照权限", Toast.LENGTH_LONG).show();
			mFragmentManager.beginTransaction().remove(webViewTakePictureFragmet).commit();
		}
		finish();
	}

	/**
	 * 摄像完成
	 *
	 * @param strFileName 视频文件
	 * @param isSuccess   是否成功
	 */
	@Override
	public void onTakeVideoFinish(String strFileName, boolean isSuccess) {
		isTakeVideo = false;
		try {
			// Uses the same pairing rule as onTakePictureFinish, here between the file name and
			// isSuccess.
			if (isSuccess == true && strFileName != null) {
				videoBase64 = webViewTakeVideoFragment.getVideoToBase64();
				videoSize = webViewTakeVideoFragment.getVideoSize();
				videoPath = webViewTakeVideoFragment.getVideoPath();
				if(mLoadUrl!=null) {
					LogUtil2.error(TAG, "videoSize==" + videoSize + "  videoPath==" + strFileName + "  videoBase64==" + videoBase64);
					sendMessage(ResponseBuilder.build(mKhDataBean.getCallback(), "1", videoSize + "", videoBase64));
				}
			} else if (isSuccess == false && strFileName == null) {
				Toast.makeText(this, "请检查是否有开启拍照权限", Toast.LENGTH_LONG).show();
				mFragmentManager.beginTransaction().remove(webViewTakeVideoFragment).commit();
			}
			// finish() is inside the try; the catch below also finishes the activity if reading
			// the video throws.
			finish();
			LogUtil2.info(TAG, "onTakeVideoFinish");
		} catch (Exception e) {
			LogUtil2.error(TAG, "出问题了" + e.toString());
			finish();
		}

	}

	private void sendMessage(final String toastMessage) {
		// The post defers the call to the main thread; mLoadUrl is read when the runnable runs,
		// not when it is posted.
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				mLoadUrl.receive(toastMessage);
			}
		});
	}

	public static void setLoadUrl(MessageReceiver listener) {
		mLoadUrl = listener;
	}

	/**
	 * The request is kept in fields so that reqPermission, which takes no arguments, can be run
	 * again for RC_PERMISSION and still know what to check.
	 */
	public void requestPermission(String[] reqPermission, String requestPermissionReason, PermissionRequester.PermissionCallback onTIFACheckPermission) {
		this.mReqPermissions = reqPermission;
		this.requestPermissionReason = requestPermissionReason;
		this.onTIFACheckPermission = onTIFACheckPermission;
		reqPermission();
	}


	//已有权限时直接回调，否则发起权限请求
	@AfterPermissionGranted(value = RC_PERMISSION)
	private void reqPermission() {
		// When every permission is already held, the grant callback runs synchronously inside this
		// call; otherwise the outcome arrives later through onRequestPermissionsResult.
		if (EasyPermissions.hasPermissions(this, mReqPermissions)) {
			if (null != onTIFACheckPermission) {
				onTIFACheckPermission.onPermissionGranted(mReqPermissions);
			}
		} else {
			EasyPermissions.requestPermissions(this, this.requestPermissionReason, RC_PERMISSION, mReqPermissions);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Passes the denial to the stored callback; both callbacks set in replaceFragment finish
		// the activity.
		onTIFACheckPermission.onPermissionDenied();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the system result to EasyPermissions with this activity as the callbacks, which
		// leads to onPermissionsGranted or onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}


	/**
	 * The fragment is shown only from the stored callback's onPermissionGranted, which
	 * reqPermission calls, so nothing is done here.
	 */
	@Override
	public void onPermissionsGranted(int reqCode, List<String> permissions) {

	}
}
