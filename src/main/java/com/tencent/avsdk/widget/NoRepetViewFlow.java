/*
 * A ViewFlow whose pages can survive being detached from the window; the constructors only pass
 * through, so setNoWindowDestroy() must be called to turn off destruction on detach.
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.dazhihui.ui.widget.flip.ViewFlow;

/**
 * 礼物面板的翻页：离开窗口（如弹窗暂时隐藏）后不销毁，再显示时保持原页
 */
public class NoRepetViewFlow extends ViewFlow {

    public NoRepetViewFlow(Context context) {
        super(context);
    }

    public NoRepetViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 离开窗口时不销毁
     */
    public void setNoWindowDestroy() {
        setDestoryWhenDetach(false);
    }
}
