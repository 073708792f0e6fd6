/*
 * Replaces the system soft keyboard with a custom keyboard for this text field. The keyboard
 * layout comes from a required XML resource attribute and is shown in a full-width PopupWindow
 * anchored to the bottom of the activity's decor view. Gaining focus or a click hides the system
 * input method and shows the popup. Losing focus, the back key, the cancel key or detaching from
 * the window dismisses it. Key presses come back through onKey, which edits the text at the
 * cursor. The context is cast to Activity in several places, so any other context fails with
 * ClassCastException.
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
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.util.List;

public class CustomIdKeyboardEditText extends EditText implements KeyboardView.OnKeyboardActionListener,View.OnClickListener{
    private KeyboardView mKeyboardView;
    private Keyboard mKeyboard;
    /**
     * Holds the KeyboardView for its whole life; it is created once in initKeyboardView and shown
     * or dismissed rather than rebuilt.
     */
    private PopupWindow mKeyboardWindow;
    /**
     * Anchor for showing the popup; it is set in onAttachedToWindow and cleared in
     * onDetachedFromWindow, so showKeyboard relies on the view being attached.
     */
    private View mDecorView;

    public CustomIdKeyboardEditText(Context context) {
        this(context,null);
    }

    public CustomIdKeyboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here with null attributes and style 0, so every instance
     * goes through initKeyboardView.
     */
    public CustomIdKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeyboardView(context, attrs);
    }


    private void initKeyboardView(Context context,AttributeSet attrs) {
        // Index 0 of the styleable array must hold the keyboard layout resource; without it
        // construction fails with IllegalArgumentException.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Keyboard);
        // index 0: keyboard_xml attribute
        if(!typedArray.hasValue(0)){
            throw new IllegalArgumentException("you need add keyboard_xml argument!");
        }
        int keyboardId = typedArray.getResourceId(0, 0);
        mKeyboard = new Keyboard(context, keyboardId);
        // Inflated without a parent because its only container is the PopupWindow created below.
        mKeyboardView = (KeyboardView) LayoutInflater.from(context).inflate(R.layout.keyboard_view, null);
        mKeyboardView.setKeyboard(mKeyboard);
        // Turns off the magnified preview popup that KeyboardView shows above a pressed key.
        mKeyboardView.setPreviewEnabled(false);

        mKeyboardView.setOnKeyboardActionListener(this);

        mKeyboardWindow = new PopupWindow(mKeyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The TypedArray is recycled only after the resource id has been read from it.
        typedArray.recycle();
        setOnClickListener(this);
        // Runs during construction, before attachment, so it changes the activity window and the
        // field's own settings rather than using a window token.
        notSystemSoftInput();
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    /**
     * Edits at the selection start only, so with a range selected, insertions go before the range
     * and the range is kept. Example: with "123" and the cursor at 3, delete removes index 2 and
     * leaves "12"; a key with code 52 inserts "4" at 3.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        Editable editable = getText();
        int start = getSelectionStart();

        switch (primaryCode) {
            case 9994:
                if (start > 0) {
                    setSelection(start - 1);
                }
                break;
            case 9996:
                // Keeps the cursor within 0..length(), so moving left at 0 or right at the end
                // does nothing.
                if (start < length()) {
                    setSelection(start + 1);
                }
                break;
            case 9995:
                // Empties the whole text, whatever the cursor position.
                editable.clear();
                break;
            case Keyboard.KEYCODE_DELETE:
                if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
                break;
            case Keyboard.KEYCODE_CANCEL:
                hideKeyboard();
                break;
            default:
                // Any code not handled above is treated as a UTF-16 character value and inserted
                // as text.
                editable.insert(start, Character.toString((char) primaryCode));
                break;
        }

    }

    /**
     * Linear scan that returns the first key whose primary code, codes[0], equals value; later
     * codes of a key are not compared. Returns null when no keyboard is set or no key matches.
     */
    private Keyboard.Key getKeyByKeyCode(int value){
        if(mKeyboard!=null){
            List<Keyboard.Key> keys = mKeyboard.getKeys();
            for(int i=0,size = keys.size();i<size;i++){
                Keyboard.Key key = keys.get(i);
                if(key.codes[0]==value){
                    return key;
                }
            }
        }
        return null;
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

    /**
     * Back consumes the event only while the popup is showing and just dismisses it; otherwise
     * normal back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK && (mKeyboardWindow != null && mKeyboardWindow.isShowing())){
            mKeyboardWindow.dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * On gaining focus, the system input method is hidden before the custom popup is shown so the
     * two never show together.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(!focused){
            hideKeyboard();
        }else{
            hideSysInput();
            showKeyboard();
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The decor view is captured here because the popup needs a window to be anchored to.
        mDecorView = ((Activity)getContext()).getWindow().getDecorView();
        // The window token exists only from this point, so this is the earliest point where
        // hideSysInput has any effect.
        hideSysInput();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup is dismissed while the decor view reference still exists, then the reference
        // is dropped.
        hideKeyboard();
        mDecorView = null;
    }

    /**
     * Guarded by isShowing, so repeated calls from focus and click do not show the popup twice.
     */
    private void showKeyboard(){
        if(mKeyboardWindow!=null && !mKeyboardWindow.isShowing()){
            mKeyboardView.setKeyboard(mKeyboard);
            mKeyboardWindow.showAtLocation(mDecorView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * On API 10 and lower, input type TYPE_NULL is used; on newer versions, the window's soft
     * input is set to always hidden and setShowSoftInputOnFocus(false) is called by reflection.
     * Any reflection failure is printed and ignored.
     */
    private void notSystemSoftInput(){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.setInputType(EditorInfo.TYPE_NULL);
        } else {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void hideKeyboard(){
        if(mKeyboardWindow!=null && mKeyboardWindow.isShowing()){
            mKeyboardWindow.dismiss();
        }
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSysInput() {
        // Without a window token, for example before attachment, nothing is hidden.
        if(getWindowToken()!=null){
            InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focus is requested explicitly, but if the field already had focus no focus change fires, so
     * the system input is hidden and the popup shown here directly.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        requestFocus();
        requestFocusFromTouch();
        hideSysInput();
        showKeyboard();
    }
}
