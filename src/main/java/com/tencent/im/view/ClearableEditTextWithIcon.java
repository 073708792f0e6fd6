/*
 * Adds a clear mark to a text box. A text watcher keeps the mark in the right compound drawable
 * slot only while there is text, and a touch handler empties the box when a finger lifts over the
 * mark. The mark stays hidden until setDeleteImage supplies a drawable. The optional listener
 * hears every change after the mark has been updated.
 */
package com.tencent.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text box with a delete mark at its right end while it holds text; a tap on the mark empties
 * it.
 */
public class ClearableEditTextWithIcon extends EditText {

    public interface TextChangedListener {
        void onTextChanged();
    }

    private Drawable deleteImage;
    private TextChangedListener textChangedListener;

    public ClearableEditTextWithIcon(Context context) {
        this(context, null);
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher is added after super, so text set from XML attributes during construction
        // shows no mark until the next change or setDeleteImage.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDeleteImage();
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged();
                }
            }
        });
    }

    public void setDeleteImage(int resId) {
        deleteImage = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set here from the
        // intrinsic size.
        deleteImage.setBounds(0, 0, deleteImage.getIntrinsicWidth(), deleteImage.getIntrinsicHeight());
        showDeleteImage();
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    private void showDeleteImage() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes, and the left, top and bottom drawables are kept as they
        // are.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? deleteImage : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is an icon-wide strip just inside the right padding: with width 300,
        // padding 10 and a 40 px icon, any x above 250 counts. Clearing fires the watcher, which
        // removes the mark.
        if (event.getAction() == MotionEvent.ACTION_UP && deleteImage != null && length() > 0
                && event.getX() > getWidth() - getPaddingRight() - deleteImage.getIntrinsicWidth()) {
            setText("");
            // The lift is consumed, so it is not also handled as an ordinary tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
