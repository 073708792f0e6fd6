package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.widget.PopupMenu;

/**
 * The article page of a news item: its "url" in a web view, titled "title". The article's script
 * hands the comments and stocks of the news to the screen (NewsDetailInfo), which passes them to
 * the comment page. The comment menu opens over the article.
 */
public class NewsDetailFragment extends BrowserFragment {

    public PopupMenu commentPopupMenu;

    public static NewsDetailFragment newInstance(Bundle pageArgs) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = pageArgs != null ? new Bundle(pageArgs) : new Bundle();
        args.putString(KEY_URL, args.getString("url"));
        args.putString(KEY_TITLE, args.getString("title"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(page);
        commentPopupMenu = new PopupMenu(getActivity());
        root.addView(commentPopupMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        return root;
    }
}
