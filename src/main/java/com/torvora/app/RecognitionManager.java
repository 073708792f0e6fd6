/*
 * Runs ID-card and bank-card camera recognition through the exocr managers: it inflates a scan
 * overlay, wires its buttons, starts recognition and a timeout, and reports outcomes to one
 * OnRecognizeCallBack. For ID cards, scanIDCard builds the overlay and starts a once-per-second
 * counter on a main-looper Handler. onCardDetected stops that counter and passes the result to
 * showConfirm, whose listener either completes or switches side and counts again. Bank cards use
 * scanBankCard with a CountManager timeout instead. confirmDialog, takeMode and scannerAgain are
 * reassigned by whichever scan method ran last, and most handlers call the callback without a null
 * check, so setOnRecognizeCallBack must come first.
 */
package com.torvora.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvora.app.ocr.CountManager;
import com.torvora.app.ocr.OcrCameraConfirmActivity;
import com.torvora.app.ocr.OcrCameraManager;
import com.torvora.app.ocr.OcrConstant;
import com.torvora.app.ocr.R;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.uti.BitmapUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import exocr.bankcard.BankManager;
import exocr.bankcard.ViewEvent;
import exocr.engine.EngineManager;
import exocr.exocrengine.EXIDCardResult;
import exocr.idcard.IDCardManager;

import java.io.File;

/**
 * 识别管理类
 */
public class RecognitionManager implements CustomBankcardView.OnBankcardRecognizeListener, ViewEvent,
		exocr.engine.ViewEvent {

	/**
	 * Replaced on every getInstance call; used to inflate overlays, read strings and show toasts,
	 * so views built later belong to the newest Activity.
	 */
	private Activity      context;
	ImageView             iv_take_pic;
	LinearLayout          cancel;

	private OnRecognizeCallBack            onRecognizeCallBack;
	private static final String            PACKAGE_NAME = "com.torvora.app.ocr";
	private static RecognitionManager      instance     = null;
	/** 相机扫描提示界面 */
	private View                           customBankcardView;
	/** 相机预览界面 */
	private View                           customView;
	private ImageView                      scnnerLine;
	ImageView                              scanLine;
	private LinearLayout back;
	private TextView                       name;

	private TextView                       takeMode;
	private TextView                       scannerAgain;
	View                                   confirmDialog;

	View                                   infoDialog;
	private TextView                       closeInfoDialog;
	private ImageView                      info;

	ImageView                              btn_photo_id;
	private ImageView                      mIvIconSlide;
	private TextView                       mTvIconSlide;

	private ImageView                      maskIDFront;
	private ImageView                      maskIDBack;

	private CustomBankcardView             customBankcardViewID;

	/**
	 * Read only by recoErrorWithWrongSide to decide whether to show the wrong-side toast; onResume
	 * sets it back to false.
	 */
	private boolean                        isSuccess    = false;

	TextView                               textView;

	/**
	 * Ticks counted by MSG_COUNT since the last MSG_CLEAR; compared against MAX_TIMEOUT.
	 */
	private int                            currentTime  = 0;
	CheckBox                               cb_flash_id;

	/**
	 * Null until the first scanBankCard, so startBankCardCount and endBankCardCount do nothing
	 * before then; each bank scan replaces it.
	 */
	private CountManager                   mCountManager;
	/**
	 * Kept so the no-argument scanIDCard can restart the same scan; empty means no ID scan has
	 * been set up yet.
	 */
	private String                         mOcrType;
	private final static int               MSG_COUNT    = 0x0001;
	private final static int               MSG_CLEAR    = 0x0002;
	/**
	 * Either "front" or "back", as set by scanIDCard and changeSide; passed to onTakePhoto and
	 * used to pick the timeout prompt.
	 */
	private String                         mCurrentPicNo;
	/**
	 * For the ID counter the check is strictly greater: ticks move currentTime from 0 up to 31,
	 * and the tick that sees 31 fires the timeout, about 31 seconds after start.
	 */
	private final static int               MAX_TIMEOUT  = 30;

	/** 定时器, 扫描超时 */
	private Handler                        mHandler     = new Handler(Looper
			.getMainLooper())
	{
		// MSG_COUNT reschedules itself every 1000 ms, forming a chain; MSG_CLEAR only zeroes the
		// count and does not stop a pending MSG_COUNT, which is why endCounter removes those
		// first.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_COUNT:
					// When OcrCameraManager already reports success the timeout is skipped and the
					// chain keeps counting.
					if (currentTime > MAX_TIMEOUT
							&& !OcrCameraManager.getInstance().isSuccess())
					{
						// Returning here also ends the chain; endCounter removes any other queued
						// tick and zeroes the count so a later startCounter begins at 0.
						endCounter();
						// 显示超时提示层
						showTimeDialog();
						return;
					}
					currentTime++;
					mHandler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
					break;
				case MSG_CLEAR:
					currentTime = 0;
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	/**
	 * Chooses icon and two-line caption by the side in mCurrentPicNo, using views found by
	 * scanIDCard(String, boolean); it shows whichever confirmDialog was assigned last.
	 */
	private void showTimeDialog() {
		if (OcrConstant.isOCRTypeFront(mCurrentPicNo)) {// 人像面
			mIvIconSlide.setImageResource(R.drawable.ocr_crh_ic_slide_id);
			mTvIconSlide.setText("拍摄人像面" + '\n' + "边框完整");
		}
		else {// 国徽面
			mIvIconSlide.setImageResource(R.drawable.ocr_crh_icon_slide_back);
			mTvIconSlide.setText("拍摄国徽面" + '\n' + "边框完整");
		}
		confirmDialog.setVisibility(View.VISIBLE);
	}

	public void setOnRecognizeCallBack(
			OnRecognizeCallBack onRecognizeCallBack)
	{
		this.onRecognizeCallBack = onRecognizeCallBack;
	}

	/**
	 * A lazy singleton that is not synchronized. Each call replaces the held Activity with the one
	 * passed in.
	 */
	public static RecognitionManager getInstance(Activity context) {
		if (instance == null) {
			instance = new RecognitionManager(context);
		}
		instance.context = context;
		return instance;
	}

	private RecognitionManager(Activity co) {
		context = co;
	}

	/**
	 * Sets the same package name on both managers, ID scan mode 2 and a red error tip, run through
	 * CRHAppCore.runUIThread with 3000 as its second argument.
	 */
	public static void initIDCardEngine(final Activity activity) {
		CRHAppCore.runUIThread(new Runnable() {
			@Override
			public void run() {
				EngineManager.getInstance().initEngine(activity);
				BankManager.setPackageName(PACKAGE_NAME);
				IDCardManager.setPackageName(PACKAGE_NAME);
				IDCardManager.getInstance().setScanMode(2);
				IDCardManager.getInstance().setTipErrorColor(Color.RED);
				IDCardManager.getInstance().setTipFrontErrorText("识别错误");
			}
		}, 3000);
	}

	/**
	 * Cancels pending ID-counter ticks and zeroes the count, then registers this object as the
	 * static CustomBankcardView listener so onBankCardDetected and onBack below receive bank-card
	 * events.
	 */
	public void initBankCardEngine() {
		mHandler.removeMessages(MSG_COUNT);
		mHandler.sendEmptyMessage(MSG_CLEAR);
		CustomBankcardView.setOnBankcardRecognizeListener(RecognitionManager.this);
		BankManager.getInstance().showLogo(false); // 隐藏logo
	}

	public void stopIDCardEngine() {
		IDCardManager.getInstance().stopRecognize();
	}

	public void stopBankCardEngine() {
		BankManager.getInstance().stopRecognize();
	}

	private void setIDCardFlash(boolean flash) {
		IDCardManager.getInstance().setFlash(flash);
	}

	private void setBankCardFlash(boolean flash) {
		BankManager.getInstance().setFlash(flash);
	}

	/**
	 * A null view keeps whatever view IDCardManager already holds; the counter starts only after
	 * recognition is requested.
	 */
	private void scanIDCard(View view, Activity activity, exocr.engine.ViewEvent viewEvent) {
		if (view != null) {
			IDCardManager.getInstance().setView(view);
		}
		IDCardManager.getInstance().recognize(viewEvent, activity);
		startCounter();
	}

	/**
	 * Does not cancel a running chain, so calling it twice makes two chains that each increment
	 * currentTime; callers such as the takeMode handler call endCounter first.
	 */
	private void startCounter() {
		mHandler.sendEmptyMessage(MSG_COUNT);
	}

	private void endCounter() {
		mHandler.removeMessages(MSG_COUNT);
		mHandler.sendEmptyMessage(MSG_CLEAR);
	}

	public static void finishEngine() {
		EngineManager.getInstance().finishEngine();
	}

	private void openPhoto() {
		IDCardManager.getInstance().openPhoto();
	}

	/**
	 * Rotates the scan-line image 270 degrees (filtered) into a new bitmap before attaching the
	 * translate animation to the view.
	 */
	private void startScanLine(Context context, ImageView scanLine) {
		Matrix matrix = new Matrix();
		// 加载图片资源
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ocr_crh_ic_scan);
		// 设置旋转270度
		matrix.setRotate(270);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		scanLine.setImageBitmap(newbm);
		Animation translateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.crh_scan_line);
		scanLine.setAnimation(translateAnimation);
	}

	/**
	 * The timeout shows confirmDialog, which is the overlay assigned most recently by either scan
	 * method.
	 */
	public void startBankCardCount() {
		if (mCountManager == null) {
			return;
		}

		mCountManager.startCount(new CountManager.TimeOutListener() {
			@Override
			public void onTimeOut() {
				confirmDialog.setVisibility(View.VISIBLE);
			}
		});
	}

	public void endBankCardCount() {
		if (mCountManager == null) {
			return;
		}

		mCountManager.endCount();
	}

	/**
	 * Inflates a fresh bank-card overlay with no parent, hands it to BankManager with this as
	 * listener, and fills the tip by formatting scanerStr into the string resource.
	 */
	public void scanBankCard(String scanerStr, Activity activity) {
		customBankcardView = LayoutInflater.from(context).inflate(
				R.layout.ocr_custom_scanner_bankcard_view, null);
		BankManager.getInstance().setView(customBankcardView, this);
		scnnerLine = (ImageView) customBankcardView
				.findViewById(R.id.ocr_scan_line);
		info = (ImageView) customBankcardView.findViewById(R.id.iv_i);
		name = (TextView) customBankcardView.findViewById(R.id.tv_name);
		String strFormat = activity.getString(R.string.string_recognize_bankcard_tip);
		name.setText(String.format(strFormat, scanerStr));

		confirmDialog = customBankcardView
				.findViewById(R.id.layout_confirm_dialog);
		back = (LinearLayout) customBankcardView.findViewById(R.id.tv_back);
		takeMode = (TextView) customBankcardView.findViewById(R.id.tv_take_mode);
		scannerAgain = (TextView) customBankcardView.findViewById(R.id.tv_scanner_again);

		infoDialog = customBankcardView.findViewById(R.id.layout_info_diialog);
		closeInfoDialog = (TextView) customBankcardView.findViewById(R.id.tv_close);
		customBankcardViewID = (CustomBankcardView) customBankcardView
				.findViewById(R.id.custom_bankcard_view);

		infoDialog.setVisibility(View.GONE);
		// Created before startBankCardCount below, which would otherwise return early on the first
		// bank scan.
		mCountManager = new CountManager(MAX_TIMEOUT);

		confirmDialog.setVisibility(View.GONE);

		BankManager.getInstance().recognize(customBankcardViewID, activity);
		startScanLine(context, scnnerLine);

		startBankCardCount();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				stopBankCardEngine();
				endBankCardCount();
				// The callback is used without a null check here, so it must be set before the
				// overlay is shown.
				onRecognizeCallBack.onCancel();
			}
		});

		takeMode.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				confirmDialog.setVisibility(View.GONE);
				endBankCardCount();
				stopBankCardEngine();
				onRecognizeCallBack.onCancel();
			}
		});

		// Only restarts the timeout; the bank engine was not stopped by the timeout, so
		// recognition is still running.
		scannerAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				confirmDialog.setVisibility(View.GONE);
				startBankCardCount();
			}
		});
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				infoDialog.setVisibility(View.VISIBLE);
			}
		});
		closeInfoDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				infoDialog.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Restarts with the remembered type and the side now in mCurrentPicNo, which changeSide may
	 * have flipped; does nothing if no scan type was ever set.
	 */
	public void scanIDCard() {
		if (TextUtils.isEmpty(mOcrType)) {
			return;
		}
		scanIDCard(mOcrType, OcrConstant.isOCRTypeFront(mCurrentPicNo));
	}

	public void scanIDCard(String ocrType, boolean isFront) {
		mOcrType = ocrType;
		// Side is stored before the overlay is built so showTimeDialog and onTakePhoto see it.
		mCurrentPicNo = isFront ? "front" : "back";
		IDCardManager.getInstance().setFront(isFront);
		OcrCameraManager.getInstance().setOcrType(mOcrType);

		// A new overlay is inflated on every call and all view fields are repointed to it, so
		// earlier overlays keep stale listeners.
		customView = LayoutInflater.from(context).inflate(R.layout.ocr_custom_view, null);
		scanLine = (ImageView) customView.findViewById(R.id.ocr_scan_line);
		cb_flash_id = (CheckBox) customView.findViewById(R.id.cb_flash_id);
		btn_photo_id = (ImageView) customView.findViewById(R.id.btn_photo_id);
		iv_take_pic = (ImageView) customView.findViewById(R.id.iv_take_pic);
		cancel = (LinearLayout) customView.findViewById(R.id.cancel);
		TextView tv_back = (TextView) customView.findViewById(R.id.tv_back);
		textView = (TextView) customView.findViewById(R.id.textView);
		confirmDialog = customView.findViewById(R.id.layout_confirm_dialog);
		// These two are looked up inside confirmDialog rather than the whole overlay.
		takeMode = (TextView) confirmDialog.findViewById(R.id.tv_take_mode);
		scannerAgain = (TextView) confirmDialog.findViewById(R.id.tv_scanner_again);
		mIvIconSlide = (ImageView) confirmDialog.findViewById(R.id.iv_icon_slide);
		mTvIconSlide = (TextView) confirmDialog.findViewById(R.id.tv_icon_slide);

		confirmDialog.setVisibility(View.GONE);
		String strFormat = context.getString(R.string.tip_recognize_front);
		String fullStr, toStr;
		maskIDBack = (ImageView) customView.findViewById(R.id.iv_id_back);
		maskIDFront = (ImageView) customView.findViewById(R.id.iv_id_front);
		if (isFront) {
			toStr = "人像面";
			maskIDBack.setVisibility(View.GONE);
			maskIDFront.setVisibility(View.VISIBLE);
			fullStr = String.format(strFormat, toStr);
		}
		else {
			toStr = "国徽面";
			maskIDFront.setVisibility(View.GONE);
			maskIDBack.setVisibility(View.VISIBLE);
			fullStr = String.format(strFormat, toStr);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(fullStr);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.YELLOW);
		// Colours indices 5 to 8 of the formatted tip yellow; if the formatted text is shorter
		// than 9 characters setSpan throws IndexOutOfBoundsException.
		builder.setSpan(blueSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(builder);

		startScanLine(context, scanLine);

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				stopIDCardEngine();
				endCounter();
				onRecognizeCallBack.onCancel();
			}
		});

		// Stops scanning and reports onSave with OcrConstant.isOCRTypeAll(mOcrType) as isAll.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				stopIDCardEngine();
				endCounter();
				onRecognizeCallBack.onSave(OcrConstant.isOCRTypeAll(mOcrType));
			}
		});

		// Counter and engine are stopped before the caller takes over, so no timeout or detection
		// fires during the photo step.
		iv_take_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				endCounter();
				stopIDCardEngine();
				onRecognizeCallBack.onTakePhoto(OcrConstant.isOCRTypeAll(mOcrType),
						mCurrentPicNo);
			}
		});

		// Ends the counter but leaves the ID engine running before opening the photo picker.
		btn_photo_id.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				endCounter();
				openPhoto();
			}
		});

		cb_flash_id
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked)
					{
						SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
						setIDCardFlash(isChecked);
					}
				});

		// Hides the prompt and stops the counter without restarting it, then opens the photo
		// picker.
		scannerAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				confirmDialog.setVisibility(View.GONE);
				endCounter();
				IDCardManager.getInstance().openPhoto();
			}
		});

		// Ends then starts the counter, so the timeout restarts from zero with one chain; the
		// engine is left running.
		takeMode.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				confirmDialog.setVisibility(View.GONE);
				endCounter();
				startCounter();
			}
		});

		// Runs last so every listener and view is in place before recognition and the counter
		// begin.
		scanIDCard(customView, context, this);
	}

	public void onBankCardDetected(boolean isDetected) {
	}

	/**
	 * False reports are ignored. On true the counter stops before the result is read; a null
	 * result leaves it stopped and shows nothing.
	 */
	@Override
	public void onCardDetected(boolean isDetected) {
		if (!isDetected) {
			return;
		}
		endCounter();
		EXIDCardResult res = IDCardManager.getInstance().getResult();
		if (res != null) {
			RecognizeResult result = new RecognizeResult(res);
			showConfirm(result, false);
		}
	}

	/**
	 * If the front is already stored the next side is back. Example: hasFront true gives
	 * mCurrentPicNo "back" and recoContinueWithSwitchSide(false).
	 */
	public void changeSide() {
		boolean front = OcrCameraManager.getInstance().hasFront();
		mCurrentPicNo = front ? "back" : "front";
		IDCardManager.getInstance().recoContinueWithSwitchSide(!front);
	}

	/**
	 * Notifies the callback, then opens the confirm screen. onConfirm stores the result and
	 * completes once OcrCameraManager reports success, otherwise counts again and switches side.
	 * isNeedStart decides whether a new scan is also started; onCardDetected passes false and
	 * relies on the engine's side switch.
	 */
	public void showConfirm(final RecognizeResult result,
							final boolean isNeedStart)
	{
		onRecognizeCallBack.onCardDetected(result);
		OcrCameraConfirmActivity.start(context, result, mOcrType,
				new OcrCameraConfirmActivity.OnButtonClickListener()
		{

			@Override
			public void onConfirm(RecognizeResult info) {
				OcrCameraManager.getInstance().setResult(info);
				if (OcrCameraManager.getInstance().isSuccess()) {
					endCounter();
					stopIDCardEngine();
					onRecognizeCallBack.onComplete();
				}
				else {
					startCounter();
					changeSide();
					if (isNeedStart) {
						scanIDCard();
					}
				}
			}

			@Override
			public void onBack() {
				endCounter();
				stopIDCardEngine();
				// The only null check on the callback among these listeners.
				if (onRecognizeCallBack != null) {
					onRecognizeCallBack.onCancel();
				}
			}

			@Override
			public void onCancel() {
				startCounter();
				changeSide();
				if (isNeedStart) {
					scanIDCard();
				}
			}
		});
	}

	public void setView(View view) {

	}

	@Override
	public void invalideView(int orientation) {

	}

	@Override
	public void onCameraDenied() {
		Log.d("tag", ">>>>>onCameraDenied");
		Toast.makeText(context, "请检查相机权限是否开启！", Toast.LENGTH_SHORT).show();
		if (onRecognizeCallBack != null) {
			onRecognizeCallBack.onCancel();
		}
	}

	/**
	 * Always returns null; no rectangle is supplied to the engine.
	 */
	@Override
	public Rect getRectByOrientation(int deviceRotation) {
		return null;
	}

	// 切换识别面后刷新扫描界面提示
	public void refreshScanViewByRecoContnueWithSwitchSide(boolean isFront) {
		String strFormat = context.getString(R.string.tip_recognize_front);
		String fullStr, toStr;
		if (isFront) {
			toStr = "人像面";
			maskIDBack.setVisibility(View.GONE);
			maskIDFront.setVisibility(View.VISIBLE);
			fullStr = String.format(strFormat, toStr);
		}
		else {
			toStr = "国徽面";
			maskIDBack.setVisibility(View.VISIBLE);
			maskIDFront.setVisibility(View.GONE);
			fullStr = String.format(strFormat, toStr);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(fullStr);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.YELLOW);
		builder.setSpan(blueSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(builder);
		customView.invalidate();
	}

	public void onResume() {
		isSuccess = false;
	}

	/**
	 * Forwards the result first, then stops the bank engine; the bank timeout is not ended here.
	 */
	@Override
	public void onBankCardDetected(RecognizeResult result) {
		onRecognizeCallBack.onBankCardDetected(result);
		stopBankCardEngine();
	}

	@Override
	public void onBack() {
		onRecognizeCallBack.onCancel();
	}

	/**
	 * 正反面识别失败
	 * */
	public void recoErrorWithWrongSide() {
		// Shown only while isSuccess is false.
		if (!isSuccess)
			Toast.makeText(context,
					R.string.crh_tip_id_reversed_turn_over_to_try,
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns null for an empty path, a missing or empty file, an undecodable bitmap, or a result
	 * whose name and office are both empty (with a toast); on success the decoded bitmap, loaded
	 * via BitmapUtil with 720 and 1280, is attached as stdCardIm.
	 */
	public static EXIDCardResult recPhoto(Context context, String picPath) {
		if (TextUtils.isEmpty(picPath)) {
			return null;
		}
		File file = new File(picPath);
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		Bitmap bitmap = BitmapUtil.getBitmapFromFile(file,
				720, 1280);
		if (bitmap == null) {
			return null;
		}

		EXIDCardResult res = IDCardManager.getInstance().recPhoto(bitmap);
		if (res == null
				|| (TextUtils.isEmpty(res.name) && TextUtils
						.isEmpty(res.office)))
		{
			Toast.makeText(context, "未识别，请重新选择！", Toast.LENGTH_SHORT).show();
			return null;
		}
		res.stdCardIm = bitmap;
		return res;
	}

	/**
	 * Implemented by the caller and registered through setOnRecognizeCallBack; onCancel is reached
	 * from back buttons, timeout prompts, camera denial and the confirm screen.
	 */
	public interface OnRecognizeCallBack {
		/**
		 * 身份证面检测
		 * 
		 * @param result
		 * */
		void onCardDetected(RecognizeResult result);

		/**
		 * 保存当前识别结果
		 * 
		 * @param isAll
		 * */
		void onSave(boolean isAll);

		/**
		 * 拍照
		 * 
		 * @param isAll
		 * @param picNo
		 * */
		void onTakePhoto(boolean isAll, String picNo);

		/**
		 * 识别取消
		 * */
		void onCancel();

		/**
		 * 完成识别
		 * */
		void onComplete();

		/**
		 * 识别到银行卡
		 * 
		 * @param result
		 * */
		void onBankCardDetected(RecognizeResult result);
	}
}
