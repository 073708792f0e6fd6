package com.tencent.qcloud.xiaoshipin.videojoiner.widget.swipemenu.touch;

/**
 * 列表项拖动与滑动删除的回调
 */
public interface OnItemMoveListener {

    /**
     * 项被拖到新位置
     *
     * @return 是否接受这次移动
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 项被横向滑出删除
     */
    void onItemDismiss(int position);
}
