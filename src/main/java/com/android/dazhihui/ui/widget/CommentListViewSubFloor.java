/*
 * Builds one TextView per stored reply. Each line shows the reply's getIp value and a full-width
 * colon in a name colour, then the reply content. When setHideViewVisible is on, it also inserts a
 * line that shows the hidden replies. The setters only store state, so drawChildView must run
 * after them to show any change; it removes every child and rebuilds them. The colours depend on
 * the look face: one pair when it is ColorScheme.WHITE, another pair otherwise.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.JsonPLItem;
import com.android.dazhihui.ui.screen.ColorScheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies ("sub floors") under a comment: one line per reply, "name: content". When some
 * replies were folded away by the server, a "show hidden replies" line sits after the first
 * {@link CommentListAdapter#HIDE_FLOOR_START} replies; tapping it asks the listener to fetch them
 * ({@code onFloorLikeClick(commentId, comment)}, the comment being this view's tag). Tapping a reply
 * asks to answer it ({@code onSubReplyClick}). Call {@link #drawChildView()} after setting the data.
 */
public class CommentListViewSubFloor extends LinearLayout {
    /**
     * Keeps its own list of the replies, so later adds or removals on the caller's list have no
     * effect here.
     */
    private final List<JsonPLItem.UtilsItem> mSubComments = new ArrayList<>();
    private CommentListAdapter.SubfloorClickListener mListener;
    private String mCommentId;
    private boolean mHideViewVisible;
    /**
     * Starts as BLACK; a null passed to changeLookFace keeps the current scheme.
     */
    private ColorScheme mLookFace = ColorScheme.BLACK;

    public CommentListViewSubFloor(Context context) {
        this(context, null);
    }

    public CommentListViewSubFloor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Padding of 8 dp at the left and right and 4 dp at the top and bottom.
        int pad = dp(8);
        setPadding(pad, dp(4), pad, dp(4));
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void changeLookFace(ColorScheme lookFace) {
        if (lookFace != null) {
            mLookFace = lookFace;
        }
    }

    public void setHideViewVisible(boolean visible) {
        mHideViewVisible = visible;
    }

    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }

    public void setSubFloorClickListener(CommentListAdapter.SubfloorClickListener listener) {
        mListener = listener;
    }

    public void setSubComments(List<JsonPLItem.UtilsItem> subComments) {
        mSubComments.clear();
        if (subComments != null) {
            mSubComments.addAll(subComments);
        }
    }

    /** Rebuilds the reply lines from the data set before. */
    public void drawChildView() {
        removeAllViews();
        boolean white = mLookFace == ColorScheme.WHITE;
        int nameColor = white ? 0xff5c7fb4 : 0xff7b9fd4;
        int textColor = white ? 0xff333333 : 0xffcccccc;
        // A snapshot given to every reply's click listener, so the list passed on a tap matches
        // what was drawn even if setSubComments runs again first.
        final List<JsonPLItem.UtilsItem> all = new ArrayList<>(mSubComments);
        for (int i = 0; i < all.size(); i++) {
            // The toggle goes just before the reply at 0-based index HIDE_FLOOR_START, which
            // places it after the first HIDE_FLOOR_START replies.
            if (mHideViewVisible && i == CommentListAdapter.HIDE_FLOOR_START) {
                addView(createHideView(nameColor));
            }
            final JsonPLItem.UtilsItem item = all.get(i);
            TextView line = new TextView(getContext());
            line.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            line.setTextColor(textColor);
            line.setPadding(0, dp(3), 0, dp(3));
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // A null or empty getIp value gives a line that starts with the colon.
            String name = TextUtils.isEmpty(item.getIp()) ? "" : item.getIp();
            sb.append(name).append("：");
            // The span covers only the name and the colon, so the content appended after it keeps
            // the line's text colour.
            sb.setSpan(new ForegroundColorSpan(nameColor), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(item.getContent() == null ? "" : item.getContent());
            line.setText(sb);
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSubReplyClick(item, all);
                    }
                }
            });
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // When there are too few replies, the loop never reaches HIDE_FLOOR_START, so the toggle
        // is added at the end instead. Either way exactly one toggle is added while
        // mHideViewVisible is set.
        if (mHideViewVisible && all.size() <= CommentListAdapter.HIDE_FLOOR_START) {
            addView(createHideView(nameColor));
        }
    }

    private View createHideView(int color) {
        TextView hide = new TextView(getContext());
        hide.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        hide.setTextColor(color);
        hide.setPadding(0, dp(4), 0, dp(4));
        hide.setText("展开隐藏楼层");
        hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at tap time, not at build time, so a reused row reports its
                // current comment. A tag that is not a JsonPLItem is passed as null.
                Object tag = getTag();
                if (mListener != null) {
                    mListener.onFloorLikeClick(mCommentId, tag instanceof JsonPLItem ? (JsonPLItem) tag : null);
                }
            }
        });
        return hide;
    }
}
