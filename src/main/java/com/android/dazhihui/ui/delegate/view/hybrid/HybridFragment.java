package com.android.dazhihui.ui.delegate.view.hybrid;

import com.android.dazhihui.ui.screen.BrowserFragment;

/**
 * 交易里的网页页面：与 BrowserFragment 相同，按传入的参数打开网页。
 */
public class HybridFragment extends BrowserFragment {
}
