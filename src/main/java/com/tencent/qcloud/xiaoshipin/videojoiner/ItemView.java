package com.tencent.qcloud.xiaoshipin.videojoiner;

import com.tencent.qcloud.xiaoshipin.videochoose.TCVideoFileInfo;

/**
 * Holds only the listener interfaces for the joiner's clip items.
 */
public class ItemView {

    /**
     * Items can be deleted by object or by position.
     */
    public interface OnDeleteListener {
        /**
         * 删除指定的item
         *
         * @param info 指定item的对象
         */
        void onDelete(TCVideoFileInfo info);

        /**
         * 删除指定的item
         *
         * @param position 指定item的位置
         */
        void onDelete(int position);
    }

    public interface OnAddListener {
        /**
         * 添加item
         *
         * @param clipInfo item的对象
         */
        void onAdd(TCVideoFileInfo clipInfo);
    }
}
