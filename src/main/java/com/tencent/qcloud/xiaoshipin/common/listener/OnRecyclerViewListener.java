/*
 * Click and long-click callbacks for expandable lists, split into group-row and child-row
 * variants. The child variants also pass childPosition inside the group.
 */
package com.tencent.qcloud.xiaoshipin.common.listener;

import android.view.View;

public interface OnRecyclerViewListener {
    public interface OnItemClickListener {
        public void onGroupItemClick(int groupPosition, int position , View view);
        public void onChildItemClick(int groupPosition, int childPosition, int position , View view);
    }

    public interface OnItemLongClickListener{
            public void onGroupItemLongClick(int groupPosition, int position , View view);
            public void onChildItemLongClick(int groupPosition, int childPosition, int position, View view);
    }
}
