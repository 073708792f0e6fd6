package com.android.dazhihui.ui.delegate.view.hybrid;

import android.os.Bundle;
import com.android.dazhihui.ui.screen.BrowserFragment;

public class HybridFragmentFactory {
    /**
     * The whole bundle becomes the fragment's arguments; the "hybrid_type" value read here is not
     * used to choose anything.
     */
    public static BrowserFragment createHybridFragment(Bundle bundle) {
        bundle.getInt("hybrid_type");
        BrowserFragment hybridFragment = new BrowserFragment();
        hybridFragment.setArguments(bundle);
        return hybridFragment;
    }
}
