/*
 * Drives an in-app keyboard with a digit/symbol layout and a letter layout for typing a stock code
 * into one EditText. Both constructors build the two layouts, bind the KeyboardView with id
 * keyboard_view and start on the symbol layout; onKey then edits the field, switches layouts,
 * moves the cursor or hands over to the system input method. symbolMode and shiftOn hold the
 * shared state: shift changes the letter keys' labels and codes in place, and resetState returns
 * to lower case on the symbol layout.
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

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import java.util.List;

public class StockKeyboard {

	private Activity activity;

	private Keyboard qwertyKeyboard;
	private Keyboard symbolKeyboard;
	private KeyboardView keyboardView;
	/**
	 * True while the digit/symbol layout is shown; being public, outside code can change it
	 * without the view switching.
	 */
	public boolean symbolMode = true;
	public boolean shiftOn = false;
	private Context context;
	private EditText inputField;
	/**
	 * quickCodes and quickTexts pair by index: a key whose code is at position i writes the text
	 * at position i, so 99300 writes "300".
	 */
	private int quickCodes[] = { 99003, 99004, 99060, 99000, 99300 };
	private String quickTexts[] = { "03", "04", "600", "000", "300" };
	private InputMethodManager inputMethodManager;

	public StockKeyboard(Activity activity, Context context, EditText inputField) {

		this.activity = activity;
		this.context = context;
		this.inputField = inputField;

		// Create the Keyboard objects
		qwertyKeyboard = new Keyboard(this.context, R.xml.qwerty);
		symbolKeyboard = new Keyboard(context, R.xml.symbols);

		keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(symbolKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(keyListener);
	}

	/**
	 * Same setup, but the KeyboardView is found in the given view rather than the activity, which
	 * is still used to reach the input method service.
	 */
	public StockKeyboard(Activity activity, Context context,
			EditText inputField, View view) {

		this.activity = activity;
		this.context = context;
		this.inputField = inputField;

		// Create the Keyboard objects
		qwertyKeyboard = new Keyboard(this.context, R.xml.qwerty);
		symbolKeyboard = new Keyboard(context, R.xml.symbols);

		keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(symbolKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(keyListener);
	}

	/** Show the system input method. */
	private void showSystemInput() {
		// Hides the custom keypad, then asks the input method manager to show the soft keyboard
		// for the field.
		hideKeyboard();
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(inputField, 0);
	}

	public void hideSystemInput() {
		// 隐藏系统键盘
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		this.inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		this.inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** Called from onKey when the keystroke is a case toggle (SHIFT). */
	private void toggleCase() {
		// Rewrites the letter layout's Key objects in place; onKey sets that layout right after,
		// which redraws it.
		List<Keyboard.Key> keys = qwertyKeyboard.getKeys();

		if (shiftOn) {
			shiftOn = false;

			for (Keyboard.Key key : keys) {
				if (key.label != null && isLetter(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					// Case changes by 32 because ASCII lower-case letters sit 32 above upper case,
					// as 'A' 65 and 'a' 97; label and code change together so the typed letter
					// matches the label.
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

	/** Show the KeyboardView */
	public void showKeyboard() {
		// 隐藏系统键盘
		hideSystemInput();

		int visibility = keyboardView.getVisibility();

		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
			// The field is made focusable and focused so keys edit it; a null field skips this
			// step.
			if (inputField != null) {
				inputField.setFocusable(true);
				inputField.setFocusableInTouchMode(true);
				inputField.requestFocus();
				inputField.findFocus();
			}
		}
	}

	/** Hide the KeyboardView */
	public void hideKeyboard() {

		if (keyboardView.getVisibility() == View.VISIBLE) {
			// GONE removes the keypad from the layout rather than only hiding it.
			keyboardView.setVisibility(View.GONE);
		}
	}

	public boolean isKeyboardShowing() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	// ---- Names the screens use for the calls above ----

	public void show() {
		showKeyboard();
	}

	public void hide() {
		hideKeyboard();
	}

	public boolean isShowing() {
		return isKeyboardShowing();
	}

	public boolean isKeyboardShown() {
		return isKeyboardShowing();
	}

	public void hideSystemKeyboard() {
		hideSystemInput();
	}

	/** Hides the keyboard when the screen goes away; it holds nothing else to free. */
	public void destroy() {
		hideKeyboard();
	}

	public void release() {
		hideKeyboard();
	}

	/** Back to the starting state: the digit/symbol layout, lower case. */
	public void resetState() {
		// Shift is undone only if on, since toggleCase flips the case rather than setting it.
		if (shiftOn) {
			toggleCase();
		}
		symbolMode = true;
		keyboardView.setKeyboard(symbolKeyboard);
	}

	/** Prepares the keyboard for a new input: the starting layout, and the system keyboard hidden. */
	public void init() {
		// The layout is reset before the system keyboard is hidden; neither step shows the custom
		// keypad.
		resetState();
		hideSystemInput();
	}

	/**
	 * StockKeyboard's key listener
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
				hideKeyboard();
			}
			// Perform backspace
			else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && editable.length() > 0 && start > 0) {
					editable.delete(start - 1, start);
				}
			}
			// Toggle shift case
			else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				// Each shift press flips the case and selects the letter layout, so from the
				// symbol layout one press both switches layouts and changes case.
				toggleCase();
				keyboardView.setKeyboard(qwertyKeyboard);
				symbolMode = false;
			}
			// Toggle shift symbol
			else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {

				// Return 'ABC' to change to 'ABC' panel as input method
				// Return '#+=' to change to 'symbol' panel as input method
				if (symbolMode) {
					symbolMode = false;
					keyboardView.setKeyboard(qwertyKeyboard);
					// The statistics call runs only when switching to letters.
					Functions.statisticsUserAction("", 1069);
				} else {
					symbolMode = true;
					keyboardView.setKeyboard(symbolKeyboard);
				}
			}
			// Move to left
			else if (primaryCode == 57419) {
				// Cursor moves are bounded by the text, so a press at either end does nothing.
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
				showSystemInput();
			}
			// Insert character
			else {
				// Quick codes are checked before plain insertion; a match writes its text at the
				// end of the field and returns, skipping the insert below.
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

	private boolean isLetter(String string) {
		// True when the lower-cased label occurs in the alphabet string, so single letters of
		// either case match and digits or symbols do not.
		return "abcdefghijklmnopqrstuvwxyz".indexOf(string.toLowerCase()) > -1;
	}
}
