/*
 * Callback receiving a card's clicked delete view and its bound item.
 */
package com.android.dazhihui.ui.huixinhome.inter;

import android.view.View;

import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;

public interface HotGroupItemInter {
    void onDelOper(View view, HotGroupResultVo data);
}
