/*
 * Sets a light status bar with dark icons, then hands each trimmed scan result to
 * LinkageJumpUtil.gotoPageAdv for navigation and closes with a right-slide transition.
 */
package com.android.dazhihui.richscan;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.statusbar.core.ImmersionBarBuilder;

public class DzhRichScanActivity extends RichScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBarBuilder.with(this).statusBarColor(0xFFFAFBFD).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void handleResult(String result) {
        // A null result is passed on untrimmed.
        result = result == null ? result : result.trim();
        LinkageJumpUtil.gotoPageAdv(result, this, null, null);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void openPhotoAlbum(){
        super.openPhotoAlbum();
    }
}
