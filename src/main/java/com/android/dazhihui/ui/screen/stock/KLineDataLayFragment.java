package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BrowserFragment;

/**
 * The page of an event marked on the K-line chart: its "url" with its "title" over it.
 */
public class KLineDataLayFragment extends BrowserFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getString(KEY_URL) == null) {
            args.putString(KEY_URL, args.getString("url"));
            args.putString(KEY_TITLE, args.getString("title"));
        }
        super.onCreate(savedInstanceState);
    }
}
