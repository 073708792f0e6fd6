package com.android.dazhihui.ui.delegate.view.hybrid;

import android.os.Bundle;

public class HybridFragmentFactory {
    /**
     * The whole bundle becomes the fragment's arguments; the "hybrid_type" value read here is not
     * used to choose anything.
     */
    public static HybridFragment createHybridFragment(Bundle bundle) {
        bundle.getInt("hybrid_type");
        HybridFragment hybridFragment = new HybridFragment();
        hybridFragment.setArguments(bundle);
        return hybridFragment;
    }
}
