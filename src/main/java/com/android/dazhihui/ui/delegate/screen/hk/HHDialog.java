/*
 * An HKTipDialog preset with the delayed-quote notice as its text, so a caller passes only a
 * Context.
 */
package com.android.dazhihui.ui.delegate.screen.hk;

import android.content.Context;

/**
 * 第一次进入港股行情时的提示框：港股行情为延时行情的说明，用 HKTipDialog 的文字形式显示。
 */
public class HHDialog extends HKTipDialog {

    public HHDialog(Context context) {
        super(context, 0, "港股行情为延时行情，仅供参考。", null);
    }
}
