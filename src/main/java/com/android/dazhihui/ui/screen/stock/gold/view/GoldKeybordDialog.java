/*
 * Shows a bottom-anchored dialog with a custom price keypad that edits an EditText supplied by the
 * caller. The constructor sets up the dialog window, then initView inflates the layout, loads the
 * keypad from XML and attaches both listeners. Key presses change the EditText's text at its
 * cursor. Five extra buttons pass their clicks to an optional OnButtonClickListener; the fourth
 * top button and the cancel key close the dialog instead. showKeyboard and hideKeyboard only show
 * or dismiss the dialog.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoldKeybordDialog extends Dialog {
    private Context mContext;
    private Keyboard keyboard;
    private KeyboardView keyboardView;
    private LinearLayout keyboardLinearLayout;
    private LinearLayout keyboardLinearLayout2;
    /**
     * Target field, owned by the caller; every key press reads and edits its text and selection.
     */
    private EditText mEditText;
    private Button mKeyboardTopButton1;
    private Button mKeyboardTopButton2;
    private Button mKeyboardTopButton3;
    private Button mKeyboardRightButton1;
    private Button mKeyboardRightButton2;
    private ImageView mKeyboardTopButton4;
    /**
     * Assigned only inside hideSystemInputMethod.
     */
    private InputMethodManager imm;

    public void showKeyboard() {
        show();
    }

    public void hideKeyboard() {
        dismiss();
    }

    /**
     * Stays null until setButtonOnClickListener is called; every forwarding branch checks for
     * null, so earlier clicks do nothing beyond tracking.
     */
    private OnButtonClickListener mButtonOnClickListener = null;

    /**
     * One callback for each forwarding button; the image-based fourth top button has none because
     * it closes the dialog itself.
     */
    public interface OnButtonClickListener {
        void onTopButton1Click();

        void onTopButton2Click();

        void onTopButton3Click();

        void onRightButton1Click();

        void onRightButton2Click();
    }

    /**
     * Hides the system soft keyboard tied to the EditText's window so it does not sit over this
     * keypad, and keeps the manager in imm.
     */
    public void hideSystemInputMethod() {
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setButtonOnClickListener(OnButtonClickListener listener) {
        mButtonOnClickListener = listener;
    }

    public GoldKeybordDialog(Context context, EditText editText) {
        // Outside touches cancel the dialog; the changed window attributes only take effect once
        // passed back through setAttributes.
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.mEditText = editText;
        this.setCanceledOnTouchOutside(true);
        Window window = GoldKeybordDialog.this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.windowAnimations = R.style.BottomSheetAnimation;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(R.color.transparent);
        // Runs last, after mContext and mEditText are set, which the keypad and listeners depend
        // on. The two listener fields are instance initializers, so they already exist when this
        // runs inside the constructor.
        initView();
    }

    private void initView() {
        setContentView(R.layout.gold_keybord_price_layout);
        // The key codes that reach onKey come from this XML keyboard definition.
        keyboard = new Keyboard(mContext, R.xml.keyboard_gold_price);
        keyboardLinearLayout = (LinearLayout) findViewById(R.id.keyboard_ll);
        keyboardLinearLayout2 = (LinearLayout) findViewById(R.id.keyboard_ll_2);
        mKeyboardTopButton1 = (Button) findViewById(R.id.keyboard_top_button_1);
        mKeyboardTopButton2 = (Button) findViewById(R.id.keyboard_top_button_2);
        mKeyboardTopButton3 = (Button) findViewById(R.id.keyboard_top_button_3);
        mKeyboardTopButton4 = (ImageView) findViewById(R.id.keyboard_top_button_4);
        keyboardView = (KeyboardView) findViewById(R.id.keyboard_quantity_view);
        mKeyboardRightButton1 = (Button) findViewById(R.id.keyboard_right_button_1);
        mKeyboardRightButton2 = (Button) findViewById(R.id.keyboard_right_button_2);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        // Turns off the popup preview bubble shown above a pressed key.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
        mKeyboardTopButton1.setOnClickListener(onListener);
        mKeyboardTopButton2.setOnClickListener(onListener);
        mKeyboardTopButton3.setOnClickListener(onListener);
        mKeyboardTopButton4.setOnClickListener(onListener);
        mKeyboardRightButton1.setOnClickListener(onListener);
        mKeyboardRightButton2.setOnClickListener(onListener);
        initData();
    }

    private void initData() {

    }

    private View.OnClickListener onListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Logs the click for analytics before dispatch, so every button press is recorded,
            // including the close button.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.keyboard_top_button_1:
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onTopButton1Click();
                    }
                    break;
                case R.id.keyboard_top_button_2:
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onTopButton2Click();
                    }
                    break;
                case R.id.keyboard_top_button_3:
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onTopButton3Click();
                    }
                    break;
                case R.id.keyboard_top_button_4:
                    // Closes the dialog without notifying the listener.
                    hideKeyboard();
                    break;
                case R.id.keyboard_right_button_1:
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onRightButton1Click();
                    }
                    break;
                case R.id.keyboard_right_button_2:
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onRightButton2Click();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Reads the current text and cursor position on every press, so edits follow wherever
            // the user has placed the cursor.
            Editable editable = mEditText.getText();
            int start = mEditText.getSelectionStart();

            // 取消键
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
            }
            // 回退键
            else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        // Removes the one character before the cursor; for "12.5" with the cursor
                        // at 4 it deletes index 3 and leaves "12.". Nothing is removed when the
                        // cursor is at the start.
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == 99000) {
                if (mEditText.getText() != null && !mEditText.getText().equals("")) {
                    mEditText.append("000");
                } else {
                    mEditText.setText("000");
                }
            }
            // 插入字符
            else {
                // Any other code is treated as a character code; code 46, for example, inserts "."
                // at the cursor.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining callbacks are empty; only onKey acts on input.
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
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


}
