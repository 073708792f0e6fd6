/*
 * Draws the theme's list divider between RecyclerView items. In a vertical list it is a horizontal
 * line under each item; in a horizontal list it is a vertical line to the right of each item. The
 * drawable is read once from android.R.attr.listDivider. getItemOffsets reserves its intrinsic
 * height or width after each item, and the draw methods paint it into that gap. needDrawDecoration
 * lets subclasses skip items, and the base version draws for all of them.
 */
package com.tencent.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-attribute array so obtainStyledAttributes returns the theme's listDivider at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The drawable is read before the TypedArray is recycled, because the array cannot be used
        // after recycle.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted; anything else throws, including
        // when passed to the constructor.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * ItemDecoration.onDraw paints beneath the item views.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {//来判断是否是垂直列表，如果是的，意味着我们需要在每个项公之后画水平分隔线，反之亦然。这个只是也的我们即将工作的方向。
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();//// 获取的RecyclerView的左、右边界位置和项的总数
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {//循环中，每个自绘制一个分隔符
            if(needDrawDecoration(parent,i)) {
                final View child = parent.getChildAt(i);
                new RecyclerView(parent.getContext());
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts below the child's bottom margin and spans the padded width, e.g.
                // bottom 200, margin 8 and a 2 px drawable give bounds from 208 to 210.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {//分隔线的位置应该改成从项以右的项和分隔线的左侧之间的被使用,类似的，顶和底的左侧和右侧和顶和项目的底部间隔(分隔线的上边缘，下边缘)。
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if(needDrawDecoration(parent,i)) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Mirrors the vertical case: the line starts right of the child's right margin and
                // spans the padded height.
                final int left = child.getRight() + params.rightMargin;
                // The width here comes from the drawable's intrinsic width, the same space that
                // getItemOffsets reserves.
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
    /* 该FV是否展示分割线 */
    protected boolean needDrawDecoration(RecyclerView parent, int pos) {
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Skipped items get no reserved gap, and outRect is left unchanged.
        if(!needDrawDecoration(parent,itemPosition))
            return ;
        // Space goes only on the bottom or the right, so the first item has no gap before it.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
