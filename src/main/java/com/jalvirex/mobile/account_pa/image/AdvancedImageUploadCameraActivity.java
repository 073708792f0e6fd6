/*
 * Shows a captured ID-card photo full screen for confirmation, uploads it, and reports the
 * server's answer to page JavaScript through the static web view. onCreate reads the image type,
 * user id, upload URL and cookie from the launching intent. It then decodes the photo on a worker
 * thread and posts the preview layout through picStateHandler. The upload button starts an
 * AdvancedUploadImage task whose result picStateHandler handles as message 3, and the delete
 * button can relaunch the plugin camera, whose result re-enters processCameraReturnedData. A
 * connectivity receiver, registered in onCreate and removed in onDestroy, closes the screen when
 * the network drops.
 */
package com.jalvirex.mobile.account_pa.image;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvator.app.sdk.R;
import com.pingan.paphone.GlobalConstants;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.mobile.account_pa.camera.CameraActivity;
import com.jalvirex.mobile.account_pa.camera.CameraCommonUtil;
import com.jalvirex.mobile.account_pa.tasks.AdvancedUploadImage;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.PLogger;
import com.pingan.core.happy.webview.BaseWebView;

import java.io.File;

import org.json.JSONObject;

public class AdvancedImageUploadCameraActivity extends DLBasePluginActivity implements View.OnClickListener {
	/** 上传按钮 */
	TextView tvbut_ok;
	/** 预览的图片 */
	ImageView img_preview;
	
	/** 删除按钮 */
	TextView tv_close;
	
	/** 预览图bitmap对象 */
	Bitmap optionBitmap;

	/** 进度虚拟框<br> */
	private ProgressDialog progressDialog;

	
	/**临时文件名称*/
	private String filename;
	
	/** 用于回调页面JS的WebView */
	public static BaseWebView mKhWebView;

	// 返回按钮的响应动作
	int action;
	/** 上传地址 */
	String cameraUrl;
	// 上传后的提示框
	private AlertDialog alertDialog;
	/**
	 * Cookie value taken from the "CK_Key" extra and passed unchanged to the upload task; onCreate
	 * replaces this empty default, with null if the extra is absent.
	 */
	private String coockie = "";
	
	/** 日志TAG */
	private static final String TAG = "ADUploadCameraActivity";

	/**
	 * Joins the cache dir, CameraCommonUtil.PATH and filename; for user "u1" and type "3" this
	 * ends in "/u1_3.jpg". detletPicture resolves the same location, and filename must already be
	 * set by onCreate.
	 */
	public String getImageFileName() {
		return new File(getCacheDir(), CameraCommonUtil.PATH) + "/" + filename;
	}

	// 图片类型
	String imgType;

	// 用户id
	String userId;
	/**
	 * Path of the uncompressed photo, written by the worker thread in processCameraReturnedData
	 * and read on the UI thread when the upload starts.
	 */
	private String imgOriginPath = "";

	/** 网络变化接收广播，防止在上传过程中断网，应动画停止，然后返回主界面 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		// Runs on every connectivity broadcast, so an open progress dialog is closed even while
		// the network is still up; only when there is no connected active network is the user told
		// and the screen finished.
		public void onReceive(Context context, Intent intent) {
			closeImageProcessDialog();
			NetworkInfo activeNetwork = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null
					&& activeNetwork.isConnected();
			if (!isConnected) {
				Toast.makeText(that, "网络已经断开", Toast.LENGTH_LONG).show();
				finish();
			}
		}

	};

	/**
	 * 方法描述：onCreate方法
	 * 
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		PLogger.d(TAG,"action - onCreate");


		/* 写在onCreate()中 --> 全屏 */
		that.requestWindowFeature(Window.FEATURE_NO_TITLE);// 关掉多余的title
		that.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The default equals the value doAction checks, so a launch without CAMERA_TYPE still lets
		// the delete button reopen the camera.
		action = getIntent().getIntExtra("CAMERA_TYPE", 8437760);
		imgType = getIntent().getStringExtra("img_type");
		userId = getIntent().getStringExtra("user_id");
		cameraUrl = getIntent().getStringExtra("url");
		// The name depends on both extras, e.g. "u1" and "3" give "u1_3.jpg"; a missing extra
		// becomes the text "null" in the name.
		filename = getFileName(userId+"_"+imgType);
		coockie = getIntent().getStringExtra("CK_Key");
		int lastOrientation = getIntent().getIntExtra("lastOrientation", 0);
		String filePath = getIntent().getStringExtra("filePath");
		// imgType must parse as an int, otherwise parseInt throws here, before the receiver below
		// is registered.
		processCameraReturnedData(Integer.parseInt(imgType),lastOrientation,filePath);
		regNetStateReceiver();// 注册广播
	}

	/***
	 * 方法描述：注册网络广播
	 */
	protected void regNetStateReceiver() {
		// 通过广播的形式判断网络是否中断
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		that.registerReceiver(myReceiver, mFilter);
	}

	/**
	 * 方法描述：装载相机拍摄界面
	 */
	protected void startCamra(String imageTypes) {
		// The preview is cleared before the old bitmap is recycled, so the view no longer
		// references it. Type "3" adds camerasensortype 2, and request code 1 is the code
		// onActivityResult matches.
		if (img_preview != null) {
			img_preview.setImageBitmap(null);
		}
		if(optionBitmap != null){
			if(!optionBitmap.isRecycled()){
				optionBitmap.recycle();
			}
		}
		DLIntent intent = new DLIntent(GlobalConstants.pluginPackage, CameraActivity.class.getName());
		if(imageTypes.equals("3")){
			intent.putExtra("camerasensortype", 2);
		}
		intent.putExtra("imageType", imageTypes);
		DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, 1);
	}

	/**
	 * 方法描述：埋点统计
	 * 
	 * @param eventId
	 *            : String
	 * @param msg
	 *            : String
	 */
	private void TDOnEvent(String eventId, String msg) {
		CommonUtil.TDOnEvent(that, eventId, msg);
	}

	/**
	 * 方法描述：处理上传结果
	 * 
	 * @param obj
	 *            : 上传结果
	 */
	private void dealUploadResut(JSONObject obj) {
		// Codes -119, -1 and 5 only show an error dialog and keep the screen open for another try.
		// Every other code, including the empty string optString returns when the key is absent,
		// goes to the page's imgState(type, json) and finishes the screen. Codes 0 to 4 also
		// delete the cached compressed file. The finally block dismisses the progress dialog on
		// every path.
		try {
			// 处理返回结果
			String responseCode = obj.optString("responseCode");// "0"代表上传成功
			
			if (null != responseCode && "-119".equals(responseCode)) {
				showAlertDialog("网络异常，请检查网络连接");
			} else if ("-1".equals(responseCode)) {
				showAlertDialog("身份证信息解析异常，需重新上传");
			} else if ("5".equals(responseCode)) {
				showAlertDialog("身份证资料上传未成功，需重新上传");
			} else {
				if (!responseCode.equals("0")) {
					if (responseCode.equals("1")
							|| responseCode.equals("2")
							|| responseCode.equals("3")
							|| responseCode.equals("4")) {
						detletPicture();
					}
				} else if (responseCode.equals("0")) {// 上传成功
					PLogger.d(TAG,"上传成功");
					detletPicture();
				}
				String str = obj.toString();
				// Both arguments become JS string literals, e.g. type "3" and {"responseCode":"0"}
				// give imgState("3","{\"responseCode\":\"0\"}").
				String script = "imgState(" + toJsString(imgType) + "," + toJsString(str) + ")";
				mKhWebView.callJSDirectly(script);
				PLogger.d(TAG,script);
				finish();
				// The static reference is shared by all instances and is dropped once a result has
				// been reported.
				if (mKhWebView != null) {
					mKhWebView =null;
				}
			}
		} catch (Exception e) {
			// On any exception the raw result is still forwarded when the web view is set, and the
			// screen closes.
			PLogger.w(TAG,"unexpected for dealUploadResut", e);
			String str = obj.toString();
			if(!TextUtils.isEmpty(str)) {
				if(mKhWebView!=null) {
					mKhWebView.callJSDirectly("imgState(" + toJsString(imgType) + "," + toJsString(str) + ")");
				}
			}
			finish();
		} finally {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}

	/**
	 * 方法描述：弹出对话框，用于提示错误信息
	 * 
	 * @param str
	 *            : 错误信息
	 */
	private void showAlertDialog(String str) {
		// The upload progress dialog is dismissed first so that the error dialog is the only one
		// showing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		alertDialog = new AlertDialog.Builder(that)
				.setCancelable(true)
				.setTitle("错误").setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog,
                                        int which) {
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						// Clearing the field after dismissal lets the next showAlertDialog build a
						// fresh dialog.
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
							alertDialog = null;
						}
					}
				}).create();
		alertDialog.show();

	}

	/**
	 * 方法描述：onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		PLogger.d(TAG, "action - onResume");
	}

	/**
	 * 方法描述：onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		PLogger.d(TAG, "action - onPause");
	}

	/**
	 * 方法描述：onDestroy
	 */
	public void onDestroy() {
		super.onDestroy();
		PLogger.d(TAG, "action - onDestroy");
		// Pairs with the registration made by regNetStateReceiver in onCreate.
		that.unregisterReceiver(myReceiver);
		if(optionBitmap != null){
			if(!optionBitmap.isRecycled()){//当图片没有被释放才做销毁处理
			optionBitmap.recycle();
			}
		}
	}

	public void finish() {
		super.finish();
	}

	/**
	 * 
	 * 方法描述：规划界面
	 * @param bitmap 预览图片
	 * @param typeValue 图片类型 面 背面
	 * @param orientationNum 转向
	 */
	private void builderRootPanel(Bitmap bitmap, int typeValue, int orientationNum) {
		// Runs on the handler's thread through buildView. A null bitmap leaves the preview empty,
		// and the listeners are attached again each time the layout is rebuilt.
		LayoutInflater inflater = LayoutInflater.from(that);
		
		View view;
		// 横屏
			view = inflater
					.inflate(R.layout.uploadcard_land, null);

			setContentView(view);
			tvbut_ok = (TextView) view.findViewById(R.id.tv_upload);
			img_preview = (ImageView) view.findViewById(R.id.image_photo);
			tv_close = (TextView) view.findViewById(R.id.image_delete);
			if (bitmap != null) {
				img_preview.setImageBitmap(bitmap);
			}
		 
		// 设置事件监听

		tvbut_ok.setOnClickListener(this);
		tv_close.setOnClickListener(this);
	}

	/**
	 * 方法描述：onClick方法
	 * 
	 * @param view
	 *            : View
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		if (R.id.tv_upload == view.getId()) {
			// An existing dialog is reused; closeImageProcessDialog, dealUploadResut and
			// showAlertDialog set the field to null after dismissing it.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(that);
			}
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("正在上传您的身份证信息，请您稍等！");
			progressDialog.show();

			// 埋点
			if (imgType.equals("3")) {
				TDOnEvent("07-上传影像页面", "0718-点击使用照片按钮");
			} else if (imgType.equals("4")) {
				TDOnEvent("07-上传影像页面", "0708-点击使用照片按钮");
			} else {
				TDOnEvent("07-上传影像页面", "0713-点击使用照片按钮");
			}
			
			// 调用上传接口
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			PLogger.i(TAG, "imgOriginPath:"+imgOriginPath+", imageFileName:"+getImageFileName());
			// The task gets both the original and the compressed path, 512 by 512 size arguments,
			// the type and picStateHandler, which treats message 3 as the upload result
			// JSONObject.
			new AdvancedUploadImage(that, cameraUrl, userId, imgOriginPath,
					getImageFileName(), 512, 512, imgType, picStateHandler,
					coockie).start();
		} else if (R.id.image_delete == view.getId()) {
			doAction();
		}
	}

	/**
	 * 
	 * @param requestCode
	 *            调用相机(1）后的返回标识
	 * @param resultCode
	 *            结果码 -1 确定 0 取消
	 * @param data
	 *            返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PLogger.i(TAG, "onActivityResult - url:" + cameraUrl);
		
		// -1 and 0 are RESULT_OK and RESULT_CANCELED; any result other than OK closes the screen.
		if (resultCode == -1) { // 调用相机返回
			
			if (img_preview != null) {
				img_preview.setImageBitmap(null);
			}
			if(optionBitmap != null){
				if(!optionBitmap.isRecycled()){
					optionBitmap.recycle();
				}
			}
			if (requestCode == 1) {//相机返回
				/*1。记录图片类型 2.记录压缩后排列状态 3.压缩之前的文件的地址*/
				int imageType = data.getIntExtra("imageType", 4);
				int lastOrientation = data.getIntExtra("lastOrientation", 0);
				String filePath = data.getStringExtra("filePath");
				PLogger.d(TAG,"imageType:"+imageType+", lastOrientation:"+lastOrientation+", originPath:"+filePath);
				processCameraReturnedData(imageType,lastOrientation,filePath);
			}
		}else if(resultCode == 0){ // 调用相机界面取消返回
			finish();
		}else {//其它情况返回
			finish();
		}
		
	}
	

	/***
	 * 处理相机
	 * @param imageType 图片类型
	 * @param lastOrientation 记录图片压缩后排列状态
	 * @param filePath 压缩之前的文件的地址
	 */
	protected void processCameraReturnedData(final int imageType,final int lastOrientation,final String filePath) {
		// Decodes off the UI thread. A missing file or any decoding error sends message 2, which
		// shows a toast and finishes. On success the image is scaled against the screen's pixel
		// size and handed to buildView. The fields imgOriginPath and optionBitmap are written from
		// this worker thread.
		new Thread() {
			public void run() {
				imgOriginPath = filePath;
				optionBitmap = null;//初始
				try {
					File imgfile = new File(imgOriginPath);
					if(!imgfile.exists()){
						Message msg = new Message();
						msg.what = 2;// 获取图片失败
						picStateHandler.sendEmptyMessage(msg.what); 
						return;
					}
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					optionBitmap = PictureUtils.getSmallBitmap(
							imgOriginPath,
							metrics.widthPixels,
							metrics.heightPixels, false);

					buildView(optionBitmap,imageType,lastOrientation);
					closeImageProcessDialog();// 关闭进度框
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 2;// 获取图片失败
					picStateHandler.sendEmptyMessage(msg.what);
				}
			}
		}.start();
	}

	/**
	 * Callable from the worker thread or the receiver, because the dismissal is posted to the UI
	 * thread.
	 */
	protected void closeImageProcessDialog() {
		that.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	/***
	 * 生成视图
	 * 
	 * @param toSave
	 * @param imageType
	 * @param lastOrientation
	 */
	protected void buildView(final Bitmap toSave, final int imageType,final int lastOrientation) {
		// Posting to picStateHandler's looper builds the view on the thread that created the
		// handler rather than on the decoding thread.
		picStateHandler.post(new Runnable() {
			@Override
			public void run() {
				builderRootPanel(toSave,imageType,lastOrientation);
			}
		});
	}

	/**
	 * 处理删除按钮的事件：若由相机启动，则重新打开相机拍摄
	 */
	private void doAction() {
		// Only when CAMERA_TYPE equals this default does delete reopen the camera; otherwise the
		// button does nothing.
		if (action == 8437760) {
			startCamra(imgType);
		}
		
	}

	/**
	 * 处理返回的拍摄结果
	 */
	private Handler picStateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取图片失败
			case 2:
				// Finishing after the toast ends the flow when no image can be loaded; any
				// exception here is only logged.
				try {
					Toast.makeText(that, "获取图片失败，请重新调用系统相机进行拍摄", Toast.LENGTH_LONG).show();
					finish();
				} catch (Exception e) {
					PLogger.w(TAG,"unexpected for handler:"+e.getMessage());
				}
				break;
			// 上传结果
			case 3:
				JSONObject obj = (JSONObject) msg.obj;
				dealUploadResut(obj);
				break;
			}
		}
	};

	
	/**
	 * Removes the compressed upload file named by filename in the camera cache dir; a failed
	 * delete is ignored. It runs for result codes 0 to 4.
	 */
	public void detletPicture() {
		String filename = this.filename;
        File file = new File(
        		new File(getCacheDir(), CameraCommonUtil.PATH),
                filename);
        if (file.isFile()) {
            if (file.exists()) {
                file.delete();
            }
        }
	}
	/** 根据type 获取图像保存名称 */
	private String getFileName(String type) {
		// For example "u1_3" becomes "u1_3.jpg".
		return type + ".jpg";
	}

	/** 将文本转换为JS字符串字面量 */
	private static String toJsString(String value) {
		// JSONObject.quote escapes quotes, backslashes and control characters. U+2028 and U+2029
		// are escaped as well because JavaScript source treats them as line ends, which would
		// break the imgState call.
		return JSONObject.quote(value)
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs the new orientation; the layout is not rebuilt here.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			PLogger.d(TAG,"竖屏");
		} else {
			PLogger.d(TAG,"横屏");
		}
	}

}
