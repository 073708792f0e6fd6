/*
 * Builds an on-screen keyboard from one or more sub-keyboards picked by a type code, shows it in
 * its own window at the bottom of the screen through WindowManager, and routes its key presses.
 * Every sub-keyboard reports presses to one shared listener. Non-negative codes are characters:
 * they go to an export listener when one is set, and otherwise into the bound EditText. Negative
 * codes are function keys that switch sub-keyboards, edit the text, insert quick-entry codes or
 * close the window. show and dismiss add and remove one root view, tracked by a flag, and the
 * static height and static instance follow whichever manager was constructed last.
 */
package com.android.thinkive.framework.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ScreenUtil;

import java.lang.reflect.Field;

/**
 * 键盘管理器
 */
public class KeyboardManager {

	/**键盘高度*/
	public static int KEYBOARD_HEIGHT = 250;

	/**个股数字键盘*/
	public static final short KEYBOARD_TYPE_DIGITAL = 3;

	/**极速数字键盘*/
	public static final short KEYBOARD_TYPE_RANDOM_DIGITAL = 4;

	/**个股普通键盘*/
	public static final short KEYBOARD_TYPE_COMMON = 7;

	/**个股普通随机键盘*/
	public static final short KEYBOARD_TYPE_RANDOM_COMMON = 5;

	/**行情键盘*/
	public static final short KEYBOARD_TYPE_STOCK = 2;

	/** 个股英文键盘 */
	public static final short KEYBOARD_TYPE_ENGLISH = 1;

	/** 股票键盘在市场切换处 商品键盘标示*/
	public static final short KEYBOARD_TYPE_MERCHANDISE = 6;

	/**数字随机键盘*/
	public static final short KEYBOARD_TYPE_IOS_DIGITAL_RANDOM = 11;
	/**数字键盘*/
	public static final short KEYBOARD_TYPE_IOS_DIGITAL = 10;
	/**字母键盘*/
	public static final short KEYBOARD_TYPE_IOS_ALPHABET = 12;
	/**数字符号键盘*/
	public static final short KEYBOARD_TYPE_IOS_SIGN_DIGITAL = 13;
	/**符号键盘*/
	public static final short KEYBOARD_TYPE_IOS_SIGN = 14;

	/**
	 * Which of these iOS-style fields get set depends on the type: initIOSAlphabetKeyboard sets
	 * the plain digital one, initIOSDigitalRandomKeyboard sets the random one, both set the other
	 * three, and all five stay null for the older types.
	 */
	private IOSDigitalKeyboard mIOSDigitalKeyboard;
	private IOSDigitalRandomKeyboard mIOSDigitalRandomKeyboard;
	private IOSAlphabetKeyboard mIOSAlphabetKeyboard;
	private IOSSignDigitalKeyboard mIOSSignDigitalKeyboard;
	private IOSSignKeyboard mIOSSignKeyboard;

	/**键盘类型*/
	private short mKeyboardType = KEYBOARD_TYPE_ENGLISH;
	/**输入对象*/
	private EditText mEditText;
	/**
	 * Taken once in init and used by both show and dismiss, so the view is always removed through
	 * the same manager that added it.
	 */
	private WindowManager mWindowManager;
	/**上下文*/
	private Context mContext;
	/**键盘根View*/
	private View mKeyboardView;
	/**随机数字键盘*/
	private DigitalKeyboard mRandomDigitalKeyboard;
	/**英文或混合键盘*/
	private EnglishKeyboard mEnglishKeyboard;
	/**普通键盘*/
	private CommonKeyboard mCommonKeyboard;
	/**市场切换处的键盘*/
	private MerchandiseKeyboard mMerchandiseKeyboard;
	/**英文和行情键盘*/
	private StockKeyboard mStockKeyboard;
	/**是否已经添加到Window*/
	private boolean mIsKeyboardAddedToWindow = false;
	/**
	 * 点击完成按钮的监听, 为了退出key盘和EditText需要传递的其他逻辑
	 */
	private OnInputCompleteListener mInputCompleteListener;
	/**
	 * 向外按键事件的监听
	 */
	private KeyboardEventListener mExportActionListener;
	/**
	 * Set at the end of each constructor, so getInstance returns the most recently built manager,
	 * or null if none has been built yet.
	 */
	private static KeyboardManager sInstance;

	/**键盘按键点击事件监听*/
	private KeyboardEventListener mKeyboardActionListener = new KeyboardEventListener() {
		@Override
		public void onKeyEvent(int keyCode) {
			// Function keys take several routes below, and one code can take more than one of
			// them. For example, -3 with both listeners set first dismisses the window and calls
			// onInputComplete, is then forwarded to the export listener, and finally reaches
			// onFunctionCode, where dismiss does nothing because the flag is already false.
			if(keyCode < 0){//功能键或特别处理的key
				if(mInputCompleteListener != null && (-3 == keyCode || -4 == keyCode)){
					dismiss();
					mInputCompleteListener.onInputComplete();
				}

				// A clear key (-2) pressed with no bound EditText reaches outside code only
				// through this branch. onFunctionCode then returns early for it.
				if(mEditText == null && -2 == keyCode && mExportActionListener != null){
					mExportActionListener.onKeyEvent(keyCode);
				}

				//完成、删除及快捷输入键同时转发给外部监听
				if(mExportActionListener != null && (-3 == keyCode || -5 == keyCode || -4 == keyCode || keyCode <= -21)){
					if(mExportActionListener != null){
						mExportActionListener.onKeyEvent(keyCode);
					}
				}
				// When an export listener is set, -11 to -14 go only to that listener and skip
				// onFunctionCode, so mKeyCodeListener does not hear them. All other negative codes
				// still reach onFunctionCode.
				if(mExportActionListener != null && (-14 == keyCode || -13 == keyCode || -11 == keyCode || -12 == keyCode) ){
					if (mExportActionListener != null) {
						mExportActionListener.onKeyEvent(keyCode);
					}
				}else{
					onFunctionCode(keyCode);
				}
			}else{
				// An export listener takes every character key, and the bound EditText then gets
				// none.
				if (mExportActionListener != null) {//向外部的传递键盘事件
					mExportActionListener.onKeyEvent(keyCode);
				}else{
					if(mEditText != null){//向输入对象处理键盘事件
						String text = mEditText.getText().toString();

						int maxLength = getMaxLength();

						Log.d("exittext maxlength = "+maxLength);

						// A maxLength of 0 means no LengthFilter was found, so there is no limit.
						// With a limit of 6 and text "600519", the key is dropped. Only character
						// keys pass this check; the quick-entry strings in onFunctionCode are
						// inserted without it.
						if(maxLength != 0 && text.length() >= maxLength){
							return;
						}

						// For password fields the character is always appended at the end and the
						// cursor moves to the end, whatever the current selection. Other fields
						// get it inserted at the start of the selection.
						if(isPasswordType()){
							// The key code is the character's code point, cast to a single char.
							text = text + (char) keyCode;
							mEditText.setText(text);
							mEditText.setSelection(text.length());
						}else{
							int cursorPosition = mEditText.getSelectionStart();
							mEditText.getText().insert(cursorPosition, (char) keyCode + "");
						}
					}
				}
			}
		}
	};
	private KeyCodeListener mKeyCodeListener;

	/**
	 * 构建键盘
	 * @param context
	 * @param keyboardType 键盘类型
	 */
	public KeyboardManager(Context context, short keyboardType) {
		this.mContext = context;
		this.mKeyboardType = keyboardType;
		init();
		sInstance = this;
	}

	public KeyboardManager(Context context, EditText editText, short type ) {
		this.mContext = context;
		this.mEditText = editText;
		this.mKeyboardType = type;
		init();
		sInstance = this;
	}

	/**
	 * Masks the input type down to its class and variation bits, so flags such as no-suggestions
	 * do not affect the match. Text password, web password and numeric password count as password
	 * types; visible-password and everything else do not.
	 */
	private boolean isPasswordType() {
		int varition = mEditText.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);

		// 密码
		if (varition == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
				|| varition == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
			return true;
		}

		// 数字密码
		if (varition == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取输入框的最大长度
	 * @return
	 */
	public int getMaxLength() {
		// Reads the limit from the private field of the platform's LengthFilter by reflection, and
		// stays 0 when no such filter exists. The break leaves only the field loop, so if there
		// are several LengthFilters the last one wins. Any failure, including a null mEditText, is
		// caught and printed, and 0 is returned.
		int length=0;
		try {
			InputFilter[] filters=mEditText.getFilters();
			for (InputFilter filter : filters) {
				 Class<?> clazz=filter.getClass();
				 if(clazz.getName().equals("android.text.InputFilter$LengthFilter")){
					 Field[] fields=clazz.getDeclaredFields();
					 for (Field field : fields) {
						 if(field.getName().equals("mMax")){
							 field.setAccessible(true);
							 length=(Integer) field.get(filter);
							 break;
						 }
					 }
				 }
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return length;
	}
	/**
	 * 初始化控件
	 */
	private void init() {

		// KEYBOARD_HEIGHT is static. Building an iOS-type keyboard sets it to 220 and building any
		// other type sets it to 250; getEditTextScrollHeight uses the value last set.
		if( mKeyboardType == KEYBOARD_TYPE_IOS_DIGITAL || mKeyboardType == KEYBOARD_TYPE_IOS_DIGITAL_RANDOM
				|| mKeyboardType == KEYBOARD_TYPE_IOS_ALPHABET || mKeyboardType == KEYBOARD_TYPE_IOS_SIGN_DIGITAL
				|| mKeyboardType == KEYBOARD_TYPE_IOS_SIGN){
			KEYBOARD_HEIGHT = 220;
		}else{
			KEYBOARD_HEIGHT = 250;
		}

		//系统服务
		if(mContext instanceof Activity){//如果是Activity类型，则使用下面的获取方式，否则使用service获取
			mWindowManager = (WindowManager) ((Activity) mContext).getSystemService(Context.WINDOW_SERVICE);
		}else{
			mWindowManager =  (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		}

		// Each branch sets mKeyboardView to the root view that show later adds to the window.
		// English and stock share one two-part layout, and all iOS types except the random one
		// share another. An unknown type leaves mKeyboardView unset.
		switch (mKeyboardType) {
		case KEYBOARD_TYPE_ENGLISH:
		case KEYBOARD_TYPE_STOCK:
			initStockKeyboard();
			break;
		case KEYBOARD_TYPE_DIGITAL:
			initDigitalKeyboard(false);
			break;
		case KEYBOARD_TYPE_RANDOM_DIGITAL:
			initDigitalKeyboard(true);
			break;
		case KEYBOARD_TYPE_COMMON:
			initCommonKeyboard(false);
			break;
		case KEYBOARD_TYPE_RANDOM_COMMON:
			initCommonKeyboard(true);
			break;
			case KEYBOARD_TYPE_MERCHANDISE:
				initMerchandiseKeyboard();
				break;
		case KEYBOARD_TYPE_IOS_ALPHABET:
		case KEYBOARD_TYPE_IOS_DIGITAL:
		case KEYBOARD_TYPE_IOS_SIGN_DIGITAL:
		case KEYBOARD_TYPE_IOS_SIGN:
			initIOSAlphabetKeyboard();
			break;
		case KEYBOARD_TYPE_IOS_DIGITAL_RANDOM:
			initIOSDigitalRandomKeyboard();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数字键盘
	 * @param isRandom true为随机 false为非随机
	 */
	private void initDigitalKeyboard(boolean isRandom) {
		// One view serves both the plain and the random digital types; only the flag passed to the
		// constructor differs.
		mRandomDigitalKeyboard = new DigitalKeyboard(mContext, isRandom);
		mRandomDigitalKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		mKeyboardView = mRandomDigitalKeyboard.getView();
	}

	/**
	 * 初始化普通键盘
	 * @param isRandom 是否随机 true：随机
	 */
	private void initCommonKeyboard(boolean isRandom) {
		// The parent is sized to KEYBOARD_HEIGHT in dp, matching the window height used in show.
		LinearLayout layout = new LinearLayout(mContext);//英文键盘和普通键盘的父容器
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtil.dpToPx(mContext, KEYBOARD_HEIGHT)));
		layout.setOrientation(LinearLayout.HORIZONTAL);

		mEnglishKeyboard = new EnglishKeyboard(mContext);
		mCommonKeyboard = new CommonKeyboard(mContext, isRandom);
		
		mEnglishKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		mCommonKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);

		// Both parts are always added, and the type decides the order. Key codes -7 and -1 in
		// onFunctionCode later show one part and hide the other.
		switch(mKeyboardType){
		case KEYBOARD_TYPE_COMMON:
			layout.addView(mCommonKeyboard.getView());
			layout.addView(mEnglishKeyboard.getView());
			break ;
		case KEYBOARD_TYPE_RANDOM_COMMON:
			layout.addView(mCommonKeyboard.getView());
			layout.addView(mEnglishKeyboard.getView());
			break ;
		case KEYBOARD_TYPE_ENGLISH:
			layout.addView(mEnglishKeyboard.getView());
			layout.addView(mCommonKeyboard.getView());
			break;
		default:
			break ;
		}
		
		mKeyboardView = layout;//将布局作为键盘view
	}

	/**
	 * 初始化股票键盘
	 */
	private void initStockKeyboard() {
		// Same two-part layout as initCommonKeyboard, with the stock keyboard in place of the
		// common one.
		LinearLayout layout = new LinearLayout(mContext);//英文键盘和行情键盘的父容器
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtil.dpToPx(mContext, KEYBOARD_HEIGHT)));
		layout.setOrientation(LinearLayout.HORIZONTAL);

		mEnglishKeyboard = new EnglishKeyboard(mContext);
		mStockKeyboard = new StockKeyboard(mContext);

		mEnglishKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		mStockKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		
		// Both parts are added, and -7 and -1 in onFunctionCode toggle between them.
		switch(mKeyboardType){
		case KEYBOARD_TYPE_ENGLISH:
			layout.addView(mEnglishKeyboard.getView());
			layout.addView(mStockKeyboard.getView());
			break;
		case KEYBOARD_TYPE_STOCK:
			layout.addView(mStockKeyboard.getView());
			layout.addView(mEnglishKeyboard.getView());
			break;
		default:
			break ;
		}

		mKeyboardView = layout;
	}

	private void initMerchandiseKeyboard(){
		mMerchandiseKeyboard = new MerchandiseKeyboard(mContext);

		mMerchandiseKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);

		// A single view with no wrapper layout, so the switch codes in onFunctionCode do not apply
		// to this type.
		mKeyboardView = mMerchandiseKeyboard.getView();//将布局作为键盘view
	}
	/**
	 * Builds all four iOS-style parts in one layout so that codes -15 to -19 can swap between them
	 * without rebuilding. All four are hidden first, then only the one matching the type is shown.
	 */
	private void initIOSAlphabetKeyboard(){
		LinearLayout layout = new LinearLayout(mContext);//iOS风格键盘的父容器
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtil.dpToPx(mContext, KEYBOARD_HEIGHT)));
		layout.setOrientation(LinearLayout.HORIZONTAL);

		mIOSDigitalKeyboard = new IOSDigitalKeyboard(mContext);
		mIOSDigitalKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		mIOSAlphabetKeyboard = new IOSAlphabetKeyboard(mContext);
		mIOSAlphabetKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		mIOSSignDigitalKeyboard = new IOSSignDigitalKeyboard(mContext);
		mIOSSignDigitalKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		mIOSSignKeyboard = new IOSSignKeyboard(mContext);
		mIOSSignKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);

		layout.addView(mIOSDigitalKeyboard.getView());
		layout.addView(mIOSAlphabetKeyboard.getView());
		layout.addView(mIOSSignDigitalKeyboard.getView());
		layout.addView(mIOSSignKeyboard.getView());

		mIOSDigitalKeyboard.hide();
		mIOSAlphabetKeyboard.hide();
		mIOSSignDigitalKeyboard.hide();
		mIOSSignKeyboard.hide();

		switch(mKeyboardType){
			case KEYBOARD_TYPE_IOS_DIGITAL:
				mIOSDigitalKeyboard.show();
				break;
			case KEYBOARD_TYPE_IOS_SIGN_DIGITAL:
				mIOSSignDigitalKeyboard.show();
				break;
			case KEYBOARD_TYPE_IOS_SIGN:
				mIOSSignKeyboard.show();
				break;
			case KEYBOARD_TYPE_IOS_ALPHABET:
				mIOSAlphabetKeyboard.show();
				break;
			default:
				break ;
		}
		mKeyboardView = layout;
	}
	/**
	 * Same layout as initIOSAlphabetKeyboard, but the random digital part takes the digital slot
	 * and starts visible. mIOSDigitalKeyboard stays null, which is why the -19 and -15 cases in
	 * onFunctionCode test for this type.
	 */
	private void initIOSDigitalRandomKeyboard(){
		LinearLayout layout = new LinearLayout(mContext);//iOS风格键盘的父容器
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtil.dpToPx(mContext, KEYBOARD_HEIGHT)));
		layout.setOrientation(LinearLayout.HORIZONTAL);

		mIOSDigitalRandomKeyboard = new IOSDigitalRandomKeyboard(mContext);
		mIOSDigitalRandomKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		mIOSAlphabetKeyboard = new IOSAlphabetKeyboard(mContext);
		mIOSAlphabetKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		mIOSSignKeyboard = new IOSSignKeyboard(mContext);
		mIOSSignKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		mIOSSignDigitalKeyboard = new IOSSignDigitalKeyboard(mContext);
		mIOSSignDigitalKeyboard.setOnKeyboardActionListener(mKeyboardActionListener);
		layout.addView(mIOSDigitalRandomKeyboard.getView());
		layout.addView(mIOSAlphabetKeyboard.getView());
		layout.addView(mIOSSignKeyboard.getView());
		layout.addView(mIOSSignDigitalKeyboard.getView());

		mIOSDigitalRandomKeyboard.show();
		mIOSAlphabetKeyboard.hide();
		mIOSSignKeyboard.hide();
		mIOSSignDigitalKeyboard.hide();

		mKeyboardView = layout;
	}

	/**
	 * 显示或打开键盘
	 */
	public void show() {
		// The flag makes repeated calls add the view only once, because adding a view that is
		// already attached fails in WindowManager.
		if (!mIsKeyboardAddedToWindow) {
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			//如果宿主是service，弹出框则需要设置权限
			if(!(mContext instanceof Activity)){
				// A window type that is not tied to an Activity; the platform requires the overlay
				// permission for it.
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
			// Not focusable, so the keyboard window never takes input focus from the window behind
			// it. No-limits lets it extend beyond the screen's decor bounds.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// Uses the same dp height as the root layout. With 250 dp at a density of 3, this is
			// 750 px.
			layoutParams.height = (int) ScreenUtil.dpToPx(mContext, KEYBOARD_HEIGHT);
			layoutParams.gravity = Gravity.BOTTOM;
			mWindowManager.addView(mKeyboardView, layoutParams);

			mIsKeyboardAddedToWindow = true;
		}
	}
	
	/**
	 * 关闭键盘
	 */
	public void dismiss() {
		// The flag is cleared so that a later show can add the same view again.
		if (mIsKeyboardAddedToWindow) {
			mWindowManager.removeView(mKeyboardView);
			mIsKeyboardAddedToWindow = false;
		}
	}
	/**
	 * 是否显示键盘
	 * @return true 已显示 false未显示
	 */
	public boolean isShowing() {
		return mIsKeyboardAddedToWindow;
	}

	/**
	 * 处理功能按钮
	 * @param keyCode
	 */
	private void onFunctionCode(int keyCode) {
		// Stays 0 when there is no bound EditText; every editing case below returns before using
		// it in that situation.
		int cursorPos = 0;
		if (mEditText != null) {
			cursorPos = mEditText.getSelectionStart();
		}
		switch (keyCode) {
		// -7 and -1 switch between the two halves of the common and stock layouts. The other types
		// do not change here.
		case -7://切换字母键盘
			mEnglishKeyboard.show();
			if(mKeyboardType == KEYBOARD_TYPE_COMMON || mKeyboardType == KEYBOARD_TYPE_RANDOM_COMMON){
				mCommonKeyboard.hide();
			}else if(mKeyboardType == KEYBOARD_TYPE_STOCK || mKeyboardType == KEYBOARD_TYPE_ENGLISH){
				mStockKeyboard.hide();
			}
			break;
		case -1://切换数字键盘
			if(mKeyboardType == KEYBOARD_TYPE_RANDOM_COMMON || mKeyboardType == KEYBOARD_TYPE_COMMON){
				mCommonKeyboard.show();
				mEnglishKeyboard.hide();
			}else if(mKeyboardType == KEYBOARD_TYPE_STOCK || mKeyboardType == KEYBOARD_TYPE_ENGLISH){
				mStockKeyboard.show();
				mEnglishKeyboard.hide();
			}
			break;
			// -15 to -19 switch which iOS-style part is visible, each showing one and hiding the
			// rest.
			case -19://由数字键盘切换到字母键盘
				if(mKeyboardType == KEYBOARD_TYPE_IOS_DIGITAL_RANDOM){
					mIOSDigitalRandomKeyboard.hide();
				}else{
					mIOSDigitalKeyboard.hide();
				}
				mIOSAlphabetKeyboard.show();
				mIOSSignKeyboard.hide();
				mIOSSignDigitalKeyboard.hide();
				break;
			case -16://由符号键盘切换到字母键盘
				mIOSAlphabetKeyboard.show();
				mIOSSignKeyboard.hide();
				mIOSSignDigitalKeyboard.hide();
				break;
			case -15://切换数字键盘
				if(mKeyboardType == KEYBOARD_TYPE_IOS_DIGITAL_RANDOM){
					mIOSDigitalRandomKeyboard.show();
				}else{
					mIOSDigitalKeyboard.show();
				}
				mIOSAlphabetKeyboard.hide();
				mIOSSignKeyboard.hide();
				mIOSSignDigitalKeyboard.hide();
				break;
			case -17://切换符号键盘
				mIOSSignKeyboard.show();
				mIOSSignDigitalKeyboard.hide();
				mIOSAlphabetKeyboard.hide();
				break;
			case -18://切换符号和数字键盘
				mIOSSignDigitalKeyboard.show();
				mIOSSignKeyboard.hide();
				mIOSAlphabetKeyboard.hide();
				break;

		// Codes -11 to -14 reach this switch only when no export listener is set, and are passed
		// on unchanged to mKeyCodeListener if one exists.
		case -14:
			if (mKeyCodeListener != null) {
				mKeyCodeListener.onKeyCode(-14);
			}
			break;
		case -13:
			if (mKeyCodeListener != null) {
				mKeyCodeListener.onKeyCode(-13);
			}
			break;
		case -12:
			if (mKeyCodeListener != null) {
				mKeyCodeListener.onKeyCode(-12);
			}
			break;
		case -11:
			if (mKeyCodeListener != null) {
				mKeyCodeListener.onKeyCode(-11);
			}
			break;

		case -3://完成事件
		case -4://完成事件
			dismiss();
			break;
		// Deletes the character just before the cursor. With "6005" and the cursor at 4, delete(3,
		// 4) leaves "600". At cursor 0 nothing happens.
		case -5://编辑框逐字删除操作
			if (mEditText == null) {
				return;
			}
			if(mEditText.getText().length()>0 &&  cursorPos> 0){
				mEditText.getText().delete(cursorPos-1, cursorPos);
			}
			break;
		case -2://清空输入框
			if (mEditText == null) {
				return;
			}
			mEditText.getText().clear();
			break;

		// -21 to -27 insert a fixed string at the cursor, for example "600" for -21, without
		// moving focus or checking the length limit.
		case -27://     00
			if (mEditText == null) {
				return;
			}
			mEditText.getText().insert(cursorPos, "00");
			break;
		case -26://    .
			if (mEditText == null) {
				return;
			}
			mEditText.getText().insert(cursorPos, ".");
			break;
		case -22://切换到上海代码_60X股票代码
			if (mEditText == null) {
				return;
			}
			mEditText.getText().insert(cursorPos, "601");
			break;
		case -21://切换到上海代码_600股票代码
			if (mEditText == null) {
				return;
			}
			mEditText.getText().insert(cursorPos, "600");
			break;
		case -24://    切换到深圳代码_002股票代码
			if (mEditText == null) {
				return;
			}
			mEditText.getText().insert(cursorPos, "002");
			break;
		case -23://    切换到深圳代码_000股票代码
			if (mEditText == null) {
				return;
			}
			mEditText.getText().insert(cursorPos, "000");
			break;
		case -25://    切换至创业板_300股票代码
			if (mEditText == null) {
				return;
			}
			mEditText.getText().insert(cursorPos, "300");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置转发的键盘按键事件监听
	 * @param exportActionListener
	 */
	public void setExportActionListener(KeyboardEventListener exportActionListener) {
		// A null is ignored, so once an export listener is set this method cannot clear it.
		if(exportActionListener == null){
			return ;
		}
		mExportActionListener = exportActionListener;
	}

	/**
	 * 设置完成事件的监听
	 * @param listener
	 */
	public void setInputCompleteListener(OnInputCompleteListener listener){
		// Called from the key listener right after dismiss when -3 or -4 is pressed.
		mInputCompleteListener = listener;
	}
	
	/**
	 * 计算输入框被键盘遮住的高度
	 * @param activity 所在的Activity
	 * @param editText 输入框
	 * @return 输入框底部超出键盘顶部的高度，未被遮住时不大于0
	 */
	public static int getEditTextScrollHeight(Activity activity, EditText editText){
		// Returns how many pixels of the EditText's bottom edge fall below the keyboard's top
		// edge. For example, a field at y 1500 with height 100 has its bottom at 1600. On a 1920
		// px screen with 750 px of keyboard, the keyboard top is at 1170, so the result is 430. A
		// zero or negative result means the field is not covered.
		if(editText == null || activity == null){
			return 0;
		}
		int []location = new int[2];
		editText.getLocationOnScreen(location);
		//输入框在屏幕中bottom的坐标
		int bottom = location[1] + editText.getHeight();
		//屏幕高度
		int screenHeight = ScreenUtil.getScreenHeight(activity);
		
		return (int) (bottom - (screenHeight - ScreenUtil.dpToPx(activity, KEYBOARD_HEIGHT)));
	}

	/**
	 * 点击完成后触发的监听器
	 *
	 */
	public interface OnInputCompleteListener{

		/**
		 * Runs after the keyboard window has already been removed.
		 */
		public void onInputComplete();
	}
	
	public static KeyboardManager getInstance(){
		return sInstance;
	}
	
	/**
	 * Returns the sub-keyboard for the current type. For English and stock that is only the stock
	 * part. Any other type, including every iOS-style one, falls through to mCommonKeyboard, which
	 * only initCommonKeyboard assigns.
	 */
	public BaseKeyboard getKeyBoard() {
		switch (mKeyboardType) {
		case KEYBOARD_TYPE_ENGLISH:
		case KEYBOARD_TYPE_STOCK:
			return mStockKeyboard;
		case KEYBOARD_TYPE_DIGITAL:
			return mRandomDigitalKeyboard;
		case KEYBOARD_TYPE_RANDOM_DIGITAL:
			return mRandomDigitalKeyboard;	
		case KEYBOARD_TYPE_COMMON:
			return mCommonKeyboard;
		case KEYBOARD_TYPE_RANDOM_COMMON:
			return mCommonKeyboard;
			case KEYBOARD_TYPE_MERCHANDISE:
				return mMerchandiseKeyboard;
		}
		return mCommonKeyboard;
	}

    /**
     * Passes the theme on to the sub-keyboards that init created for the current type and skips
     * the fields left null.
     */
    public void setTheme(short theme) {

    	if(mCommonKeyboard != null){
    		mCommonKeyboard.setTheme(theme);
    	}
    	if(mEnglishKeyboard != null){
    		mEnglishKeyboard.setTheme(theme);
    	}
    	if(mStockKeyboard != null){
    		mStockKeyboard.setTheme(theme);
    	}
    	if(mRandomDigitalKeyboard != null){
    		mRandomDigitalKeyboard.setTheme(theme);
    	}
    	if(mMerchandiseKeyboard != null){
    		mMerchandiseKeyboard.setTheme(theme);
    	}
    	if(mIOSAlphabetKeyboard != null){
    		mIOSAlphabetKeyboard.setTheme(theme);
    	}
    	if(mIOSDigitalKeyboard != null){
    		mIOSDigitalKeyboard.setTheme(theme);
    	}
    	if(mIOSSignKeyboard != null){
    		mIOSSignKeyboard.setTheme(theme);
    	}
    	if(mIOSSignKeyboard != null){
    		mIOSSignDigitalKeyboard.setTheme(theme);
    	}
    }

	/**
	 * 设置键盘按钮监听
	 * @param keyCodeListener
	 */
	public void setKeyCodeListener(KeyCodeListener keyCodeListener){
		// This listener receives -11 to -14 only while no export listener is set.
		mKeyCodeListener = keyCodeListener;
	}

	/**
	 * 键盘按钮监听
	 */
	public interface KeyCodeListener{
		void onKeyCode(int keyCode);
	}

}
