package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.widget.PopupMenu;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The article page of a news item: the article data at its "url" (a .json address) shown as a page
 * in the web view, titled "title". The comments and the stocks of the news go to the screen
 * (NewsDetailInfo.loadCommentData, loadStock), which hands them to the comment page; the comment
 * button under the article opens that page. The comment menu opens over the article.
 */
public class NewsDetailFragment extends BrowserFragment {

    public PopupMenu commentPopupMenu;
    private String mDataUrl;
    private HttpRequest2 mDetailRequest;
    private TextView mCommentButton;

    public static NewsDetailFragment newInstance(Bundle pageArgs) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = pageArgs != null ? new Bundle(pageArgs) : new Bundle();
        args.putString(KEY_TITLE, args.getString("title"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mCommentButton = new TextView(getActivity());
        mCommentButton.setGravity(Gravity.CENTER);
        mCommentButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mCommentButton.setPadding(pad, pad, pad, pad);
        mCommentButton.setBackgroundColor(0xFFF2F4F8);
        mCommentButton.setTextColor(0xFF3F6FB5);
        mCommentButton.setText("评论");
        mCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof NewsDetailInfo) {
                    ((NewsDetailInfo) getActivity()).switchPage(1);
                }
            }
        });
        column.addView(mCommentButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(column);
        commentPopupMenu = new PopupMenu(getActivity());
        commentPopupMenu.setVisibility(View.GONE);
        root.addView(commentPopupMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    /**
     * Asks for the article data again.
     */
    @Override
    public void refresh() {
        if (TextUtils.isEmpty(mDataUrl) || getActivity() == null) {
            return;
        }
        mDetailRequest = new HttpRequest2();
        mDetailRequest.setHost(mDataUrl);
        registRequestListener(mDetailRequest);
        sendRequest(mDetailRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (request != mDetailRequest || !(response instanceof RawResponse) || ((RawResponse) response).getData() == null) {
            return;
        }
        try {
            JSONObject news = new JSONObject(new String(((RawResponse) response).getData(), "UTF-8")).getJSONObject("data");
            String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(news.optString("title")) + "</title></head><body><h3>"
                    + escape(news.optString("title")) + "</h3><p style=\"color:#999999\">" + escape(news.optString("source")) + " "
                    + escape(news.optString("otime")) + "</p><p>" + escape(news.optString("text")) + "</p></body></html>";
            if (getWebView() != null) {
                getWebView().loadDataWithBaseURL(mDataUrl, html, "text/html", "utf-8", null);
            }
            JSONArray comments = news.optJSONArray("comments");
            JSONArray stocks = news.optJSONArray("stock");
            StringBuilder names = new StringBuilder();
            for (int i = 0; stocks != null && i < stocks.length(); i++) {
                names.append(i > 0 ? "  " : "").append(stocks.getJSONObject(i).optString("name"));
            }
            mCommentButton.setText("评论(" + (comments == null ? 0 : comments.length()) + ")");
            if (getActivity() instanceof NewsDetailInfo) {
                NewsDetailInfo screen = (NewsDetailInfo) getActivity();
                screen.loadCommentData(comments == null ? "[]" : comments.toString());
                screen.loadStock(names.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
