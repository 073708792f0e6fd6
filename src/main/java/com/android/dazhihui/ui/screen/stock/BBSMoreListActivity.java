package com.android.dazhihui.ui.screen.stock;

/**
 * All the comments of a news item ("code" of the intent is the news' comment id).
 */
public class BBSMoreListActivity extends GUHDetailBZTJ {

    @Override
    protected String getCommentId() {
        return getIntent().getStringExtra("code");
    }

    @Override
    protected String getScreenTitle() {
        return "\u5168\u90e8\u8bc4\u8bba";
    }
}
