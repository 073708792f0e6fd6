/*
 * Turns a news item's JSON into an HTML page inside the browser fragment and adds a comment bar
 * and a comment popup below it. refresh() loads a non-.json address straight into the web view,
 * and otherwise sends mDetailRequest; handleResponse builds the page from the reply's "data"
 * object, updates the comment count and passes the comments and stock names to NewsDetailInfo.
 * Posting a comment first asks TokenManager for a token, then posts a form to the same address;
 * its reply triggers refresh(), so the count and the comment page pick the new comment up.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.ui.widget.PopupMenu;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The article page of a news item: the article data at its "url" (a .json address) shown as a page
 * in the web view, titled "title". The comments and the stocks of the news go to the screen
 * (NewsDetailInfo.loadCommentData, loadStock), which hands them to the comment page; the comment
 * button under the article opens that page. 写评论 opens the comment popup over the article, whose
 * comment is sent to the article's address.
 */
public class NewsDetailFragment extends BrowserFragment {

    /**
     * Created in onCreateView and kept hidden until 写评论 opens it.
     */
    public PopupMenu commentPopupMenu;
    /**
     * The item's "url" argument; both the article fetch and the comment post go to it.
     */
    private String mDataUrl;
    /**
     * Replies are matched to this exact request object; each refresh replaces it, so a reply to an
     * older fetch is ignored.
     */
    private HttpRequest2 mDetailRequest;
    private TextView mCommentButton;
    private EditText mCommentEdit;
    /**
     * Replaced by every post, so only the reply to the latest post is treated as the comment
     * result.
     */
    private HttpRequest2 mCommentRequest;

    public static NewsDetailFragment newInstance(Bundle pageArgs) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        // Copied, so adding KEY_TITLE does not change the caller's bundle; the "title" value is
        // also stored under KEY_TITLE.
        Bundle args = pageArgs != null ? new Bundle(pageArgs) : new Bundle();
        args.putString(KEY_TITLE, args.getString("title"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; without arguments or without "url", refresh() does nothing.
        mDataUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's page view is wrapped so that it takes the height left above the comment
        // bar.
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
                // Page 1 of the NewsDetailInfo screen is the comment page; outside that screen the
                // tap does nothing.
                if (getActivity() instanceof NewsDetailInfo) {
                    ((NewsDetailInfo) getActivity()).switchPage(1);
                }
            }
        });
        // the comment bar: 写评论 opens the comment popup, the count opens the comment page
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(0xFFF2F4F8);
        TextView write = new TextView(getActivity());
        write.setId(R.id.writeComment);
        write.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        write.setPadding(pad, pad, pad, pad);
        write.setTextColor(0xFF999999);
        write.setText("写评论...");
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-out user is sent to LoginMainScreen first; a signed-in user without a
                // phone number gets the real-name dialog; only a user who passes both checks gets
                // the popup.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                    startActivity(intent);
                    return;
                }
                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    new BBSRealNameDialog(getActivity()).show();
                    return;
                }
                commentPopupMenu.open();
            }
        });
        bar.addView(write, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mCommentButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A FrameLayout, so the popup, added last and filling the whole area, lies over the
        // article and the bar.
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(column);
        commentPopupMenu = new PopupMenu(getActivity());
        // The input sits at the bottom of the overlay, which stays hidden until it is opened.
        commentPopupMenu.setGravity(Gravity.BOTTOM);
        commentPopupMenu.setVisibility(View.GONE);
        LinearLayout input = new LinearLayout(getActivity());
        input.setOrientation(LinearLayout.VERTICAL);
        input.setBackgroundColor(0xFFFFFFFF);
        input.setPadding(pad, pad, pad, pad);
        mCommentEdit = new EditText(getActivity());
        mCommentEdit.setId(R.id.write_comment_edt);
        mCommentEdit.setGravity(Gravity.TOP);
        mCommentEdit.setMinLines(3);
        mCommentEdit.setHint("写评论...");
        mCommentEdit.setTextColor(0xFF333333);
        mCommentEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        input.addView(mCommentEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView send = new TextView(getActivity());
        send.setId(R.id.write_comment_btn);
        send.setGravity(Gravity.CENTER);
        send.setBackgroundColor(0xFF3366CC);
        send.setTextColor(0xFFFFFFFF);
        send.setPadding(pad, pad / 2, pad, pad / 2);
        send.setText("发表");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is refused with a toast; text made only of spaces is not empty and is
                // still sent.
                if (TextUtils.isEmpty(mCommentEdit.getText())) {
                    showShortToast("评论内容不能为空!");
                    return;
                }
                sendCommentRequest(mCommentEdit.getText().toString());
                // The popup closes at once while the post is still pending; the text stays in the
                // field until a reply to the post clears it.
                commentPopupMenu.close();
            }
        });
        LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        right.gravity = Gravity.RIGHT;
        input.addView(send, right);
        commentPopupMenu.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(commentPopupMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Sends the comment to the article's address, with the user's token and the device's id; the
     * article data, asked again once it is taken, brings it to the comment page.
     */
    private void sendCommentRequest(final String content) {
        // The request is built only when TokenManager reports a token, so nothing is sent before
        // then.
        TokenManager.getInstance().requestToken(new TokenManager.TokenListener() {
            @Override
            public void tokenChanged(String token) {
                try {
                    mCommentRequest = new HttpRequest2();
                    mCommentRequest.setHost(mDataUrl);
                    mCommentRequest.setContentType("application/x-www-form-urlencoded");
                    // Form body with each value URL-encoded as UTF-8 and an empty token sent as
                    // "0"; e.g. the content "a b" becomes content=a+b.
                    mCommentRequest.setBody(("content=" + URLEncoder.encode(content, "UTF-8") + "&token="
                            + URLEncoder.encode(TextUtils.isEmpty(token) ? "0" : token, "UTF-8") + "&deviceId="
                            + URLEncoder.encode(String.valueOf(AppSettings.getInstance().getDeviceId()), "UTF-8")).getBytes("UTF-8"));
                    // Registered so that its reply reaches handleResponse.
                    registRequestListener(mCommentRequest);
                    sendRequest(mCommentRequest);
                } catch (Exception e) {
                    // An encoding failure drops the comment, leaving only the printed trace.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the activity exists, because refresh() returns early without
        // getActivity().
        refresh();
    }

    /**
     * Asks for the article data again; an address that is not article data (.json) is the page
     * itself, loaded as it is (as the news lists open such an address in the browser).
     */
    @Override
    public void refresh() {
        if (TextUtils.isEmpty(mDataUrl) || getActivity() == null) {
            return;
        }
        // E.g. an address ending in .html goes straight to the web view and no request is sent.
        if (!mDataUrl.endsWith(".json")) {
            if (getWebView() != null) {
                getWebView().loadUrl(mDataUrl);
            }
            return;
        }
        mDetailRequest = new HttpRequest2();
        mDetailRequest.setHost(mDataUrl);
        registRequestListener(mDetailRequest);
        sendRequest(mDetailRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Any RawResponse to the post counts as success; its content is not read.
        if (request == mCommentRequest && response instanceof RawResponse) {
            showShortToast("发表评论成功");
            mCommentEdit.setText("");
            refresh();
            return;
        }
        // Replies to other or older requests, or replies without data, are ignored.
        if (request != mDetailRequest || !(response instanceof RawResponse) || ((RawResponse) response).getData() == null) {
            return;
        }
        try {
            // The reply must be UTF-8 JSON holding a "data" object; otherwise the exception is
            // printed and the page stays as it was.
            JSONObject news = new JSONObject(new String(((RawResponse) response).getData(), "UTF-8")).getJSONObject("data");
            // Each field is escaped before it goes into the markup; missing fields become empty
            // text.
            String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(news.optString("title")) + "</title></head><body><h3>"
                    + escape(news.optString("title")) + "</h3><p style=\"color:#999999\">" + escape(news.optString("source")) + " "
                    + escape(news.optString("otime")) + "</p><p>" + escape(news.optString("text")) + "</p></body></html>";
            if (getWebView() != null) {
                // The data address is the base URL, so relative links in the page resolve against
                // it.
                getWebView().loadDataWithBaseURL(mDataUrl, html, "text/html", "utf-8", null);
            }
            JSONArray comments = news.optJSONArray("comments");
            JSONArray stocks = news.optJSONArray("stock");
            StringBuilder names = new StringBuilder();
            for (int i = 0; stocks != null && i < stocks.length(); i++) {
                // Names are joined with two spaces, e.g. stocks A and B give "A  B"; an entry that
                // is not an object throws, which leaves the comment count and the comment page
                // unchanged.
                names.append(i > 0 ? "  " : "").append(stocks.getJSONObject(i).optString("name"));
            }
            // A missing comments array counts as 0.
            mCommentButton.setText("评论(" + (comments == null ? 0 : comments.length()) + ")");
            if (getActivity() instanceof NewsDetailInfo) {
                NewsDetailInfo screen = (NewsDetailInfo) getActivity();
                // Missing comments are handed over as "[]", which loadData reads as an empty
                // array.
                screen.loadCommentData(comments == null ? "[]" : comments.toString());
                screen.loadStock(names.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes only &, < and >, with & first so that the entities added after it are not escaped
     * again; quotes are left as they are.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
