/*
 * Drives a KeyboardView as an in-app keyboard: key events edit the EditText. After each edit, the
 * text is copied into a page element through the shared web view. The window state and the target
 * selector live in static fields of SoftKeyBoardPluginImpl, which this class reads and resets when
 * hiding.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalvirex.mobile.account_pa.js.impl.SoftKeyBoardPluginImpl;
import com.solvator.app.sdk.R;
import org.json.JSONObject;

/**
 * 安全键盘：字母键盘和符号键盘（切换键互换），输入写进 EditText 并同步到页面上 selector 指定的密码框；
 * 完成或取消键把键盘从窗口移除
 */
public class KeyboardUtil {

	private final WindowManager mWinManager;
	private final View mInputLayout;
	private final KeyboardView mKeyboardView;
	private final EditText mText;
	private final Keyboard mQwerty;
	private final Keyboard mSymbols;
	private boolean mShifted;

	public KeyboardUtil(Context context, WindowManager winManager, View inputLayout, KeyboardView keyboardView, EditText text) {
		mWinManager = winManager;
		mInputLayout = inputLayout;
		mKeyboardView = keyboardView;
		mText = text;
		mQwerty = new Keyboard(context, R.xml.qwerty);
		mSymbols = new Keyboard(context, R.xml.symbols);
		mKeyboardView.setPreviewEnabled(false);
		// Field initializers run before the constructor body, so mListener is already set here.
		mKeyboardView.setOnKeyboardActionListener(mListener);
	}

	public void showKeyboard() {
		// Always opens on the letters layout; the shift state carries over from earlier use.
		mKeyboardView.setKeyboard(mQwerty);
		mKeyboardView.setVisibility(View.VISIBLE);
	}

	private void hideKeyboard() {
		// The flag prevents removing a view that isn't in the window.
		if (SoftKeyBoardPluginImpl.isViewAdded) {
			mWinManager.removeView(mInputLayout);
			SoftKeyBoardPluginImpl.isViewAdded = false;
		}
	}

	/** 把当前输入写进页面的密码框 */
	private void syncToPage() {
		if (SoftKeyBoardPluginImpl.sWebview != null && SoftKeyBoardPluginImpl.selector != null) {
			// JSONObject.quote escapes quotes and backslashes, so the selector and the text each
			// become a single JavaScript string literal.
			SoftKeyBoardPluginImpl.sWebview.callJSDirectly("(function(){var e=document.querySelector("
					+ JSONObject.quote(SoftKeyBoardPluginImpl.selector) + ");if(e){e.value="
					+ JSONObject.quote(mText.getText().toString()) + ";}})()");
		}
	}

	private final KeyboardView.OnKeyboardActionListener mListener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = mText.getText();
			switch (primaryCode) {
				case Keyboard.KEYCODE_DELETE:
					// Delete on empty text changes nothing, but the text is still synced to the
					// page.
					if (editable.length() > 0) {
						editable.delete(editable.length() - 1, editable.length());
					}
					break;
				case Keyboard.KEYCODE_SHIFT:
					mShifted = !mShifted;
					mQwerty.setShifted(mShifted);
					mKeyboardView.invalidateAllKeys();
					// Shift, layout switch, cancel and done return without syncing, since they
					// leave the text unchanged.
					return;
				case Keyboard.KEYCODE_MODE_CHANGE:
					mKeyboardView.setKeyboard(mKeyboardView.getKeyboard() == mQwerty ? mSymbols : mQwerty);
					return;
				case Keyboard.KEYCODE_CANCEL:
				case Keyboard.KEYCODE_DONE:
					hideKeyboard();
					return;
				default:
					char c = (char) primaryCode;
					// Shift uppercases any typed character, including on the symbols layout.
					editable.append(mShifted ? Character.toUpperCase(c) : c);
					break;
			}
			syncToPage();
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
			mText.getText().append(text);
			syncToPage();
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}
