/*
 * Plain holder for one push notice in the push list; type stays -1 unless it is set, and time
 * feeds the row's clock.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.view.View;

public class PushMessage {
    public int type = -1;
    public String title;
    public String content;
    public long time;
    public long id;
    public View.OnClickListener clickListener;

    public PushMessage() {}

    public PushMessage(String title, String content, long id) {
        this.title = title;
        this.content = content;
        this.id = id;
    }
}
