/*
 * Builds a pad of 12 Buttons in a three-column GridLayout inside a non-focusable PopupWindow. It
 * holds nine shuffled digits, a confirm key, the tenth digit and a delete key. Key taps edit the
 * attached EditText at its current selection, and both the confirm key and the popup's dismissal
 * are reported to the KeyboardListener. show opens the popup at the bottom of the anchor's window
 * and scrolls the given view up by the amount the field would sit under the pad; dismissal scrolls
 * that view back to the top. The constructor runs prepare, which creates the popup that show
 * needs.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 安全键盘: a digit pad, its keys in a random order, that types into the attached password or
 * code field instead of the system keyboard. It opens at the bottom of the screen and scrolls the
 * given view so that the field stays in sight.
 */
public class CustomKeyboard {

    public interface KeyboardListener {
        /**
         * Both callbacks are optional, and the defaults do nothing.
         */
        default void onConfirm() {
        }

        default void onDismiss() {
        }
    }

    private final View mAnchor;
    private final Context mContext;
    private final View mScrollView;
    /**
     * Any of the attach methods replaces it. While it is null, the digit and delete keys do
     * nothing.
     */
    private EditText mEditText;
    private KeyboardListener mListener;
    private PopupWindow mPopup;
    private GridLayout mKeys;

    /** The keyboard opens over the activity's window. */
    public CustomKeyboard(Activity host, Context context, EditText editText, View scrollView) {
        this(host.getWindow().getDecorView(), context, editText, scrollView);
    }

    /** The keyboard opens over the window of the given view. */
    public CustomKeyboard(View anchor, Context context, EditText editText, View scrollView) {
        mAnchor = anchor;
        mContext = context;
        mScrollView = scrollView;
        // attach uses mContext, so it runs only after the fields are set; prepare then creates
        // mPopup for show.
        attach(editText);
        prepare();
    }

    /** Builds the pad, with the digits shuffled again. */
    public void prepare() {
        // The popup and grid are made only once and later calls only rebuild the keys, so the
        // dismiss listener is registered a single time.
        if (mKeys == null) {
            mKeys = new GridLayout(mContext);
            mKeys.setColumnCount(3);
            mKeys.setBackgroundColor(0xffd1d5db);
            mPopup = new PopupWindow(mKeys, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the scroll that show applied.
                    if (mScrollView != null) mScrollView.scrollTo(0, 0);
                    if (mListener != null) mListener.onDismiss();
                }
            });
        }
        mKeys.removeAllViews();
        List<String> digits = new ArrayList<>();
        for (int i = 0; i <= 9; i++) digits.add(String.valueOf(i));
        Collections.shuffle(digits);
        // Three equal columns span the full screen width, and each key is 48 dp tall.
        int width = mContext.getResources().getDisplayMetrics().widthPixels / 3;
        int height = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        // The twelve cells fill three columns row by row. Indices 0–8 take the first nine shuffled
        // digits, 9 is confirm, 10 is the last digit and 11 is delete, so the bottom row reads
        // confirm, digit, delete.
        for (int i = 0; i < 12; i++) {
            final String label;
            if (i < 9) {
                label = digits.get(i);
            } else if (i == 9) {
                label = "完成";
            } else if (i == 10) {
                label = digits.get(9);
            } else {
                label = "删除";
            }
            Button key = new Button(mContext);
            key.setText(label);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(label);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = width;
            lp.height = height;
            mKeys.addView(key, lp);
        }
    }

    private void onKey(String label) {
        // Confirm is reported even when no field is attached, and it does not close the pad.
        if ("完成".equals(label)) {
            if (mListener != null) mListener.onConfirm();
            return;
        }
        if (mEditText == null) return;
        Editable text = mEditText.getText();
        // A negative selection, meaning no cursor yet, is treated as 0, and end is kept at or
        // after start.
        int start = Math.max(0, mEditText.getSelectionStart());
        int end = Math.max(start, mEditText.getSelectionEnd());
        if ("删除".equals(label)) {
            // Delete removes the selection if there is one, otherwise the character before the
            // cursor; at position 0 it does nothing.
            if (end > start) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            // A digit replaces the selection, or is inserted at the cursor when start equals end.
            text.replace(start, end, label);
        }
    }

    /** The field that the keys type into; the system keyboard stays away from it. */
    public void attach(EditText editText) {
        mEditText = editText;
        if (editText == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stops the system keyboard from opening when the field takes focus. This call is
            // available only from Lollipop on.
            editText.setShowSoftInputOnFocus(false);
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes a system keyboard that is already open for the field.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void attachTo(EditText editText) {
        attach(editText);
    }

    public void attachEditText(EditText editText) {
        attach(editText);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        mListener = listener;
    }

    public void setListener(KeyboardListener listener) {
        mListener = listener;
    }

    public void show() {
        // Returns when the popup is already open, or when the anchor is not attached to a window
        // and so has no token to show the popup on.
        if (mPopup.isShowing() || mAnchor.getWindowToken() == null) return;
        mPopup.showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
        if (mScrollView != null && mEditText != null) {
            int[] loc = new int[2];
            mEditText.getLocationOnScreen(loc);
            int screen = mContext.getResources().getDisplayMetrics().heightPixels;
            // Estimates the pad's height as four 48 dp rows. At density 3 that is 576 px, so a
            // field whose bottom is at 1800 px on a 1920 px screen overlaps by 456 px and is
            // scrolled up by that amount.
            int keyboard = 4 * (int) (48 * mContext.getResources().getDisplayMetrics().density);
            int overlap = loc[1] + mEditText.getHeight() - (screen - keyboard);
            if (overlap > 0) mScrollView.scrollBy(0, overlap);
        }
    }

    /** Shows the pad with the cursor put where the field was touched. */
    public void showAt(float x) {
        show();
        setTouchX(x);
    }

    public void onTouchAt(float x) {
        setTouchX(x);
    }

    public void setTouchX(float x) {
        if (mEditText == null) return;
        // Maps x, in the field's own coordinates, at the field's mid-height to a text offset and
        // moves the cursor there. Offsets outside the text are ignored.
        int offset = mEditText.getOffsetForPosition(x, mEditText.getHeight() / 2f);
        if (offset >= 0 && offset <= mEditText.length()) mEditText.setSelection(offset);
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    public void hide() {
        if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
    }

    /** Clears the attached field and shuffles the keys. */
    public void reset() {
        // Empties the field, then rebuilds the keys in a new order, whether or not the popup is
        // open.
        if (mEditText != null) mEditText.setText("");
        prepare();
    }

    public void release() {
        // Closes the pad and drops the listener and the field. A later show still opens the pad,
        // but its keys edit nothing and confirm reports to no one.
        hide();
        mListener = null;
        mEditText = null;
    }
}
