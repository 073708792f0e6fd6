/*
 * An EditText for gold prices that types through its own popup keyboard instead of the system soft
 * keyboard. The keys come from an XML keyboard resource named by a layout attribute. The popup
 * also carries quick-action buttons across the top and on the right. Gaining focus or a tap hides
 * the system input and opens the popup, attached to the bottom of the Activity's decor view.
 * Losing focus, Back, the cancel key, the close image or detaching from the window closes it. Key
 * presses edit the text at the cursor. The quick-action buttons are passed to an
 * OnKeyboardButtonClickListener set through setButtonOnClickListener.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.util.List;

public class CustomGoldPriceKeyboardEditText extends EditText implements KeyboardView.OnKeyboardActionListener,
        View.OnClickListener {

    private LinearLayout mKeyboardLl, mKeyboardLl2;
    private Button mKeyboardRightButton1, mKeyboardRightButton2;
    private Button mKeyboardTopButton1, mKeyboardTopButton2, mKeyboardTopButton3;
    private ImageView mKeyboardTopButton4;
    /**
     * Root of the inflated popup layout holding the keyboard view and the extra buttons.
     */
    private View view;

    private KeyboardView mKeyboardView;
    private Keyboard mKeyboard;
    private PopupWindow mKeyboardWindow;
    private OnKeyboardButtonClickListener mButtonOnClickListener = null;

    /**
     * Anchor for the popup. It is set only while the view is attached, so the keyboard can be
     * placed only after attach.
     */
    private View mDecorView;

    /**
     * The other two constructors chain to this one, so keyboard setup always runs.
     */
    public CustomGoldPriceKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeyboardView(context, attrs);
    }

    public CustomGoldPriceKeyboardEditText(Context context) {
        this(context, null);
    }

    public CustomGoldPriceKeyboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initKeyboardView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Keyboard);
        // Index 0 of R.styleable.Keyboard must hold the keyboard XML resource, or construction
        // fails.
        if (!a.hasValue(0)) {
            throw new IllegalArgumentException("you need add keyboard_xml argument!");
        }
        int keyXmlId = a.getResourceId(0, 0);
        mKeyboard = new Keyboard(context, keyXmlId);
        view = LayoutInflater.from(context).inflate(R.layout.gold_keybord_price_layout, null);
        mKeyboardLl = (LinearLayout) view.findViewById(R.id.keyboard_ll);
        mKeyboardTopButton1 = (Button) view.findViewById(R.id.keyboard_top_button_1);
        mKeyboardTopButton2 = (Button) view.findViewById(R.id.keyboard_top_button_2);
        mKeyboardTopButton3 = (Button) view.findViewById(R.id.keyboard_top_button_3);
        mKeyboardTopButton4 = (ImageView) view.findViewById(R.id.keyboard_top_button_4);

        mKeyboardLl2 = (LinearLayout) view.findViewById(R.id.keyboard_ll_2);
        mKeyboardView = (KeyboardView) view.findViewById(R.id.keyboard_quantity_view);
        mKeyboardRightButton1 = (Button) view.findViewById(R.id.keyboard_right_button_1);
        mKeyboardRightButton2 = (Button) view.findViewById(R.id.keyboard_right_button_2);

        mKeyboardView.setKeyboard(mKeyboard);
        // Key preview popups are turned off, so pressing a key shows no enlarged balloon.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(this);
        // The popup fills the screen width and is as tall as its content.
        mKeyboardWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        a.recycle();

        setOnClickListener(this);
        // Blocks the system keyboard at construction; hideSysInput repeats the hiding later, once
        // a window token exists.
        notSystemSoftInput();

        mKeyboardTopButton1.setOnClickListener(onListener);
        mKeyboardTopButton2.setOnClickListener(onListener);
        mKeyboardTopButton3.setOnClickListener(onListener);
        mKeyboardTopButton4.setOnClickListener(onListener);
        mKeyboardRightButton1.setOnClickListener(onListener);
        mKeyboardRightButton2.setOnClickListener(onListener);
    }

    public void setButtonOnClickListener(OnKeyboardButtonClickListener
                                                 mButtonOnClickListener) {
        this.mButtonOnClickListener = mButtonOnClickListener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Every edit works at the selection start, which is treated as the cursor.
        Editable editable = getText();
        int start = getSelectionStart();
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // Removes one character before the cursor. For example, "12.5" with the cursor at
                // 4 becomes "12."; at position 0 nothing happens.
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
                break;
            case Keyboard.KEYCODE_CANCEL:
                hideKeyboard();
                break;
            // 9995: clear the text
            case 9995:
                editable.clear();
                break;
            // 9994: move the cursor left
            case 9994:
                if (start > 0) {
                    start -= 1;
                    setSelection(start);
                }
                break;
            // 9996: move the cursor right
            case 9996:
                // The cursor moves right only while it is before the end, so it never passes
                // length().
                if (start <length()) {
                    start += 1;
                    setSelection(start);
                }
                break;
            default:
                // Any other key code is inserted as one character, so a code of 49 inserts "1".
                editable.insert(start, Character.toString((char) primaryCode));
                break;
        }
    }


    /**
     * Linear search by each key's first code. It returns null when no key matches or no keyboard
     * is loaded.
     */
    private Keyboard.Key getKeyByKeyCode(int keyCode) {
        if (mKeyboard != null) {
            List<Keyboard.Key> keys = mKeyboard.getKeys();
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                Keyboard.Key key = keys.get(i);
                if (key.codes[0] == keyCode) {
                    return key;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //捕获Back按键，用来隐藏我们的键盘
        if (keyCode == KeyEvent.KEYCODE_BACK && mKeyboardWindow != null && mKeyboardWindow.isShowing()) {
            mKeyboardWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // The popup follows focus: losing it closes the keyboard, and gaining it swaps the system
        // input for the custom keyboard.
        if (!gainFocus) {
            hideKeyboard();
        } else {
            hideSysInput();
            showKeyboard();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /*
     *  屏蔽掉Android原有的软键盘
     * */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Throws ClassCastException unless the view's context is an Activity.
        mDecorView = ((Activity) getContext()).getWindow().getDecorView();
        hideSysInput();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup before the anchor is cleared, so no popup stays open for a detached
        // view.
        hideKeyboard();
        mDecorView = null;
    }

    private void showKeyboard() {
        // Skipped when the popup is already open, so repeated focus or clicks never open it twice.
        // The keyboard is re-set each time the popup opens.
        if (mKeyboardWindow != null && !mKeyboardWindow.isShowing()) {
            mKeyboardView.setKeyboard(mKeyboard);
            mKeyboardWindow.showAtLocation(mDecorView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void notSystemSoftInput() {
        // Older versions block the keyboard by dropping the input type. Newer ones hide it for the
        // window and call setShowSoftInputOnFocus(false) through reflection.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            setInputType(InputType.TYPE_NULL);
        } else {
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(CustomGoldPriceKeyboardEditText.this, false);
            } catch (Exception e) {
                // If the reflective call fails, only the window-level hidden mode remains in
                // effect.
                e.printStackTrace();
            }
        }
    }

    private void hideKeyboard() {
        if (mKeyboardWindow != null && mKeyboardWindow.isShowing()) {
            mKeyboardWindow.dismiss();
        }
    }

    private void hideSysInput() {
        // With no window token, before attach, there is nothing to hide, so the call is skipped.
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Requesting focus first means a tap on an unfocused field goes through onFocusChanged. A
        // tap on an already focused field still reopens a popup that Back or the close image
        // dismissed.
        this.requestFocus();
        this.requestFocusFromTouch();
        hideSysInput();
        showKeyboard();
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

    private OnClickListener onListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.keyboard_right_button_1:
                    // Each quick-action button is ignored when no listener has been set.
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onRightButton1Clicked();
                    }
                    break;
                case R.id.keyboard_right_button_2:
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onRightButton2Clicked();
                    }
                    break;
                case R.id.keyboard_top_button_1:
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onTopButton1Clicked();
                    }
                    break;
                case R.id.keyboard_top_button_2:
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onTopButton2Clicked();
                    }
                    break;
                case R.id.keyboard_top_button_3:
                    if (mButtonOnClickListener != null) {
                        mButtonOnClickListener.onTopButton3Clicked();
                    }
                    break;
                case R.id.keyboard_top_button_4:
                    // The fourth top control closes the popup here and is not passed to the
                    // listener.
                    hideKeyboard();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives taps from the popup's quick-action buttons: two on the right and the first three on
     * top.
     */
    public interface OnKeyboardButtonClickListener {
        /**
         * 键盘右部第一个按钮的点击监听
         */
        void onRightButton1Clicked();

        /**
         * 键盘右部第二个按钮的点击监听
         */
        void onRightButton2Clicked();

        /**
         * 顶部快捷键按钮
         */
        void onTopButton1Clicked();

        /**
         * Called for the second top button when a listener is set.
         */
        void onTopButton2Clicked();

        /**
         * Called for the third top button when a listener is set.
         */
        void onTopButton3Clicked();

    }


}
