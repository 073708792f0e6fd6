package com.android.dazhihui.ui.huixinhome.inter;

import android.view.View;

import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;

/**
 * 朋友圈相关接口
 */
public interface FriendCircleInter {
    /**
     * 点赞
     */
    void onPraise(View view, HotGroupResultVo data);
}
