package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The footer ("load more") variant of the pull loading layout, whose text colour the list can
 * set to match its background.
 */
public class DzhRotateLoadingLayout extends DzhLoadingLayout {

    public DzhRotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                                  PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    public void setTextFooterColor(int color) {
        View text = findViewById(R.id.pull_to_refresh_text);
        if (text instanceof TextView) ((TextView) text).setTextColor(color);
        View sub = findViewById(R.id.pull_to_refresh_sub_text);
        if (sub instanceof TextView) ((TextView) sub).setTextColor(color);
    }
}
