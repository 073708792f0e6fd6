/*
 * Drives swipe gestures on the card stack: dragging to reorder is turned off, and swipes in any of
 * four directions are turned on. While a card moves, the top card tilts with its horizontal offset
 * and every card below it is kept upright. A finished swipe takes the item out of its position,
 * appends it to the end of the list and refreshes the adapter, so cards cycle rather than
 * disappear.
 */
package com.welnonia.recylerviewswper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.welnonia.bean.BirdResult1007;

import java.util.List;

public class SwipeCardCallBack extends ItemTouchHelper.SimpleCallback{
    private List<BirdResult1007.SelectTeacherItem> mDatas;
    private SelectTeacherAdapter adapter;
    private RecyclerView mRv;

    public void updateData(List<BirdResult1007.SelectTeacherItem> items){
        mDatas = items;
    }

    public SwipeCardCallBack(List<BirdResult1007.SelectTeacherItem> datas, SelectTeacherAdapter adapter,RecyclerView rv) {
        // Only this constructor sets the list and adapter that onSwiped uses.
        super(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.mDatas = datas;
        this.adapter = adapter;
        this.mRv = rv;
    }

    public SwipeCardCallBack(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    public SwipeCardCallBack() {
        super(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    /**
     * 此方法是否返回true表示是否支持列表项之间的拖动
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // This is the absolute horizontal offset, and fraction reaches 1 at half the list width.
        // For example, a width of 1080 with dX of -270 gives 270/540 = 0.5, so the rotation is -45
        // degrees.
        double swipValue = Math.sqrt(dX * dX);
        //最大为屏幕的一半
        double fraction = swipValue / (recyclerView.getWidth() * 0.5f);
        if (fraction > 1) {
            fraction = 1;
        }
        int childCount = recyclerView.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View itemView = recyclerView.getChildAt(j);
            // The last child is the top card because the layout manager adds the deepest card
            // first, so level 0 marks the card being swiped.
            int level = childCount - j - 1;
            if (level > 0) {
                //恢复
                itemView.setRotation(0);
            } else {
                // Tilt whenever there is horizontal movement; a purely vertical drag leaves the
                // top card upright.
                if (dX == 0) {
                    itemView.setRotation(0);
                } else {
                    //右正左负以90为最大倾斜角度
                    if (dX > 0) {
                        itemView.setRotation((float) (90 * fraction));
                    } else {
                        itemView.setRotation((float) (90 * (-fraction)));
                    }
                }
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Removing and re-adding turns [A,B,C] into [B,C,A] when A is swiped. This list must be
        // the one the adapter reads, or the new order won't appear.
        BirdResult1007.SelectTeacherItem data = mDatas.remove(viewHolder.getLayoutPosition());
        mDatas.add(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A card counts as swiped once it has moved a tenth of its size, so short flicks commit.
        return 0.1f;
    }
}
