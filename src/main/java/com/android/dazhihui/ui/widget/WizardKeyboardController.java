/*
 * Controls a panel that shows a digit layout, a letter layout or the system soft keyboard for one
 * EditText, and remembers the choice in AppPreferences under keyboard_show_type. showType (0, 1 or
 * 2) is the shared state: the constructor loads it, and setShowType stores it, switches the views
 * and reports it to the WizardKeyboardListener. The mode-change and system keys in onKey go
 * through setShowType, while shift sets showType directly. dismissKeyboard reports -1 and hides
 * both keyboards, whereas the close key only notifies the listener.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;

import java.util.List;

public class WizardKeyboardController {

	private Activity activity;
	private MyKeyboardView keyboardView;
	private Keyboard qwertyKeyboard;
	private Keyboard symbolKeyboard;
	public int showType = 0;// 0 数字键盘 1 字符键盘 2 系统键盘
	public boolean shiftOn = false;

	private Context context;
	private EditText inputField;
	// 快捷键部分
	private int quickCodes[] = { 99600, 99300, 99002, 99000, 99900 };
	/**
	 * Paired by index with quickCodes: the code at position i writes the text at position i, so
	 * 99900 writes "00".
	 */
	private String quickTexts[] = { "600", "300", "002", "000", "00" };

	private WizardKeyboardListener keyboardListener;

	public WizardKeyboardController(Activity activity, Context context,
			EditText inputField, View view) {

		this.activity = activity;
		this.context = context;
		this.inputField = inputField;

		// Create the Keyboard objects
		qwertyKeyboard = new Keyboard(this.context, R.xml.qwerty_wizard);
		symbolKeyboard = new Keyboard(context, R.xml.symbols_wizard);

		keyboardView = (MyKeyboardView) view.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(symbolKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(keyListener);

		// Only the saved value is loaded; the view still starts on the digit layout until
		// setShowType switches it.
		showType = AppPreferences.getInstance().getInt(
				"keyboard_show_type", "keyboard_show_type",
				0);
	}

	/** 隐藏自定义键盘并显示系统input */
	private void showKeyboardAndInput() {

		hideKeyboardView();
		setSystemInputVisible(true, inputField);
	}

	private void hideSystemInput() {
		setSystemInputVisible(false, inputField);
	}

	// 方法:显示隐藏系统键盘
	public void setSystemInputVisible(Boolean visible, View edtView) {
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			// Focus is requested first so the soft keyboard opens for this field.
			edtView.requestFocus();
			inputManager.showSoftInput(edtView,
					InputMethodManager.SHOW_FORCED);
		} else {
			inputManager.hideSoftInputFromWindow(edtView.getWindowToken(), 0);
		}
	}

	/** Called from onKey when the keystroke is a case toggle (SHIFT). */
	private void toggleCase() {
		// Letter labels and codes flip together by the ASCII case gap of 32, so 'a' 97 becomes 'A'
		// 65, editing the letter layout's keys in place.
		List<Keyboard.Key> keys = qwertyKeyboard.getKeys();

		if (shiftOn) {
			shiftOn = false;

			for (Keyboard.Key key : keys) {
				if (key.label != null && isLetter(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					key.codes[0] = key.codes[0] + 32;
				}
			}
		} else {
			shiftOn = true;

			for (Keyboard.Key key : keys) {
				if (key.label != null && isLetter(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
	}

	/**
	 * 设置键盘显示类型。
	 * 
	 * @param index
	 *            0 数字键盘 1 字符键盘 2 系统键盘
	 */
	public void setShowType(int index) {

		// Only 0 to 2 are saved; any other index sets showType to 0 without saving and matches
		// none of the branches below, so setShowType(5) changes no view but still reports 0.
		if (index > -1 && index < 3) {
			AppPreferences.getInstance().putInt2(
					"keyboard_show_type",
					"keyboard_show_type", index);
			this.showType = index;
		} else {
			this.showType = 0;
		}

		// 设置键盘显示类型
		if (index == 0) {
			// 隐藏系统键盘
			hideSystemInput();
			// 设置键盘显示
			int visibility = keyboardView.getVisibility();

			if (visibility == View.GONE || visibility == View.INVISIBLE) {
				keyboardView.setVisibility(View.VISIBLE);
			}
			// The layout is set even when the keypad was already visible, so this also switches
			// from letters back to digits.
			keyboardView.setKeyboard(symbolKeyboard);
		} else if (index == 1) {
			// 隐藏系统键盘
			hideSystemInput();
			// 设置键盘显示
			int visibility = keyboardView.getVisibility();
			if (visibility == View.GONE || visibility == View.INVISIBLE) {
				keyboardView.setVisibility(View.VISIBLE);
			}
			keyboardView.setKeyboard(qwertyKeyboard);
			Functions.statisticsUserAction("", 1069);
		} else if (index == 2) {
			// Type 2 hides the custom keypad and shows the system soft keyboard.
			showKeyboardAndInput();
		}

		// The listener hears every call, a rejected index included, with the stored showType.
		if (keyboardListener != null) {
			keyboardListener.onShowTypeChanged(this.showType);
		}
	}

	/** Hide the KeyboardView */
	private void hideKeyboardView() {

		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.GONE);
		}
	}

	/** 隐藏键盘 */
	public void dismissKeyboard() {
		if (keyboardListener != null) {
			// The listener is told -1 before both keyboards are hidden.
			keyboardListener.onShowTypeChanged(-1);
		}
		hideKeyboardView();
		hideSystemInput();
	}

	public boolean isKeyboardShowing() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * WizardKeyboardController's key listener
	 */
	private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = inputField.getText();
			int start = inputField.getSelectionStart();

			// Hide this custom KeyboardView
			if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				dismissKeyboard();
			}
			// Perform backspace
			else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && editable.length() > 0 && start > 0) {
					editable.delete(start - 1, start);
				}
			}
			// Toggle shift case
			else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				toggleCase();
				keyboardView.setKeyboard(qwertyKeyboard);
				// Shift sets showType to 1 directly, without saving it or telling the listener,
				// unlike a setShowType call.
				showType = 1;
			}
			// Toggle shift symbol
			else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {

				// Return 'ABC' to change to 'ABC' panel as input method
				// Return '#+=' to change to 'symbol' panel as input method
				if (showType == 0) {
					// From the digit layout the mode key goes to letters; from letters or after
					// the system keyboard it returns to digits, each switch saved through
					// setShowType.
					Functions.statisticsUserAction("", 20365);
					setShowType(1);
				} else {
					Functions.statisticsUserAction("", 20364);
					setShowType(0);
				}

			}
			// Move to left
			else if (primaryCode == 57419) {
				if (start > 0) {
					inputField.setSelection(start - 1);
				}
			}
			// Move to right
			else if (primaryCode == 57421) {
				if (start < inputField.length()) {
					inputField.setSelection(start + 1);
				}
			}
			// Show system input method
			else if (primaryCode == 10000) {
				Functions.statisticsUserAction("", 20366);
				// The system key goes through setShowType, so type 2 is saved and reported.
				setShowType(2);
			}

			// 清空输入框
			else if (primaryCode == 10002) {
				// Clears the whole text, not just the part up to the cursor.
				if (editable != null && editable.length() > 0) {
					editable.clear();// 清空
				}
			}
			// 关闭键盘
			else if (primaryCode == 10001) {
				// The close key only tells the listener; unlike cancel, it hides nothing here.
				if (keyboardListener != null) {
					keyboardListener.onKeyboardDismiss();
				}
			}
			// Insert character
			else {
				// Quick codes are checked before plain insertion; a match writes its text at the
				// end of the field and returns.
				for (int i = 0; i < quickCodes.length; ++i) {
					if (primaryCode == quickCodes[i]) {
						if (inputField.getText() == null
								|| inputField.getText().equals("")) {
							inputField.setText(quickTexts[i]);
						} else {
							inputField.append(quickTexts[i]);
						}
						return;
					}
				}
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onText(CharSequence text) {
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

	/**
	 * A label counts as a letter when its lower-cased form occurs in the alphabet string.
	 */
	private boolean isLetter(String string) {
		return "abcdefghijklmnopqrstuvwxyz".indexOf(string.toLowerCase()) > -1;
	}

	/**
	 * 执行关于键盘的样式.
	 */
	public void applyLookFace(ColorScheme cs) {
		// Nothing happens without a colour scheme or a bound keyboard view; otherwise the scheme
		// is handed to the view's changeLookFace.
		if (cs == null || keyboardView == null) {
			return;
		}

		keyboardView.changeLookFace(cs);
	}

	public void setListener(WizardKeyboardListener kbdListener) {
		this.keyboardListener = kbdListener;
	}

	/**
	 * Implemented by the screen hosting the keyboard; onShowTypeChanged gets 0, 1 or 2 from
	 * setShowType and -1 from dismissKeyboard.
	 */
	public interface WizardKeyboardListener {

		/**
		 * 键盘切换类型的响应回调(数字键盘,系统键盘,隐藏键盘利用一个接口来管理).<br>
		 * 0 数字键盘 1 字符键盘 2 系统键盘
		 * 
		 * @param index
		 *            0 数字键盘 1 字符键盘 2 系统键盘
		 */
		void onShowTypeChanged(int index);

		/**
		 * 隐藏输入键盘所有的键盘,包括商品加入的部分
		 */
		void onKeyboardDismiss();
	}
}
