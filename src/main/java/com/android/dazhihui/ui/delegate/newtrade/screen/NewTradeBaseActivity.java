package com.android.dazhihui.ui.delegate.newtrade.screen;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;

/**
 * 新版交易（资金分析、账户诊断等）界面的基类。
 */
public class NewTradeBaseActivity extends DelegateBaseActivity {
}
