package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.text.TextUtils;

import com.android.dazhihui.R;

/**
 * The text that the pull loading layouts show once a pull is far enough to refresh on release;
 * it is read once the app's configuration is loaded.
 */
public class ReleaseLabelProvider {

    private static final ReleaseLabelProvider INSTANCE = new ReleaseLabelProvider();

    private String mReleaseLabel;

    private ReleaseLabelProvider() {
    }

    public static ReleaseLabelProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mReleaseLabel = context.getApplicationContext().getString(R.string.pull_to_refresh_release_label);
    }

    /** The label, or an empty text before init. */
    public String getReleaseLabel() {
        return TextUtils.isEmpty(mReleaseLabel) ? "" : mReleaseLabel;
    }
}
