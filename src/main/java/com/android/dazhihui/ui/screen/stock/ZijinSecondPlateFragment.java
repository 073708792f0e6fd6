package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

/**
 * The money flow tabs of the sectors on the self stock money page.
 */
public class ZijinSecondPlateFragment extends ZiJinSecondFragment {

    public static ZijinSecondPlateFragment newInstance(Bundle bundle) {
        return withBundle(new ZijinSecondPlateFragment(), bundle);
    }
}
