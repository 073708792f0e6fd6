/*
 * Builds its whole layout in code: a row with the comment field and a face button, and under it a
 * panel that starts hidden. Tapping the face button creates a SelectFaceHelper on that panel the
 * first time, then opens or closes the panel, hiding the keyboard when it opens. Faces picked in
 * the helper are inserted into the field, and its backspace goes to SelectFaceHelper.deleteBack.
 * showSoftInput works from the other side: showing the keyboard first hides the panel, so these
 * methods never open the panel and the keyboard together.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 评论输入栏: a comment box with an emoji panel below it that opens in place of the keyboard.
 */
public class EmojiInputView extends LinearLayout {

    private EditText mCommentInput;
    private LinearLayout mFacePanel;
    private SelectFaceHelper mFaceHelper;

    public EmojiInputView(Context context) {
        super(context);
        init();
    }

    public EmojiInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mCommentInput = new EditText(getContext());
        mCommentInput.setHint("说点什么...");
        // Width 0 with weight 1 lets the field take all the width the face button leaves.
        bar.addView(mCommentInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        android.widget.TextView face = new android.widget.TextView(getContext());
        face.setText("\uD83D\uDE00");
        face.setTextSize(22);
        // 8dp in pixels; for example, a density of 2.0 gives 16 px of padding on each side.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        face.setPadding(pad, pad, pad, pad);
        face.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFacePanel();
            }
        });
        bar.addView(face, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFacePanel = new LinearLayout(getContext());
        mFacePanel.setVisibility(GONE);
        addView(mFacePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void toggleFacePanel() {
        // The helper and its listener are made on the first tap only; later taps just flip the
        // panel.
        if (mFaceHelper == null) {
            mFaceHelper = new SelectFaceHelper(getContext(), mFacePanel);
            mFaceHelper.setFaceOpreateListener(new SelectFaceHelper.FaceOperateListener() {
                @Override
                public void onFaceSelected(android.text.SpannableString emoji) {
                    // A null face is skipped; the others go in at the cursor rather than at the
                    // end of the text.
                    if (emoji != null) mCommentInput.getText().insert(mCommentInput.getSelectionStart(), emoji);
                }

                @Override
                public void onBackspace() {
                    SelectFaceHelper.deleteBack(mCommentInput);
                }
            });
        }
        // The panel opens whenever it is not VISIBLE, and the keyboard is hidden first so the
        // panel does not sit under it.
        boolean show = mFacePanel.getVisibility() != VISIBLE;
        if (show) showSoftInput(false, mCommentInput);
        mFacePanel.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getmCommentInput() {
        return mCommentInput;
    }

    /** Shows the keyboard for view (focusing it) or hides it. */
    public void showSoftInput(boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the input service or a view there is nothing to show or hide, so it returns
        // quietly.
        if (imm == null || view == null) return;
        if (show) {
            // The panel is hidden before the keyboard opens, mirroring what toggleFacePanel does
            // when it opens the panel.
            mFacePanel.setVisibility(GONE);
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding goes through the view's window token and leaves the panel as it is.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
