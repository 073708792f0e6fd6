package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshWebView;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A web page as a fragment. Its arguments: "nexturl" the page to load, "names" the title,
 * "post_data" a body to POST instead of a GET, "ISSHOWTITLE" whether the title line shows (it does
 * unless false), "BACK_GROUND_COLOR" a colour behind the page (0 for none). The page reloads when
 * pulled down, unless setNeedPullRefesh(false).
 */
public class BrowserFragment extends AdvertBaseFragment {

    public static final String KEY_URL = "nexturl";
    public static final String KEY_TITLE = "names";
    public static final String KEY_POST_DATA = "post_data";
    public static final String KEY_SHOW_TITLE = "ISSHOWTITLE";
    public static final String KEY_BACKGROUND = "BACK_GROUND_COLOR";

    /**
     * Set by the holder before the page shows: the web view then draws in software, for pages
     * that draw wrongly with the GPU.
     */
    public boolean closeHardAceewareAccelerate = false;
    public boolean isHuiTouGu = false;

    private String mUrl;
    private String mTitle;
    private byte[] mPostData;
    private boolean mShowTitle = true;
    private int mBackgroundColor;
    private int mWhiteBackgroundRes;
    private int mBlackBackgroundRes;
    private boolean mNeedPullRefresh = true;
    private boolean mNeedRefresh = false;

    private LinearLayout mRoot;
    private TextView mTitleView;
    private DzhRefreshWebView mRefreshWebView;
    private DzhWebView mWebView;

    public static BrowserFragment newInstance(Bundle args) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BrowserFragment newInstance(String url, String title, byte[] postData, int backgroundColor, boolean showTitle) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putByteArray(KEY_POST_DATA, postData);
        args.putInt(KEY_BACKGROUND, backgroundColor);
        args.putBoolean(KEY_SHOW_TITLE, showTitle);
        return newInstance(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString(KEY_URL);
            mTitle = args.getString(KEY_TITLE);
            mPostData = args.getByteArray(KEY_POST_DATA);
            mShowTitle = args.getBoolean(KEY_SHOW_TITLE, true);
            mBackgroundColor = args.getInt(KEY_BACKGROUND, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = new LinearLayout(getActivity());
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(getActivity());
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mTitleView.setPadding(pad, pad, pad, pad);
        mTitleView.setText(mTitle);
        mTitleView.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        mRoot.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRefreshWebView = new DzhRefreshWebView(getActivity());
        mRefreshWebView.setMode(mNeedPullRefresh ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        mWebView = mRefreshWebView.getRefreshableView();
        mWebView.getWebViewParams().setActivity(getActivity());
        // The page's DzhAppJs.setPageTitle writes into the title line.
        mWebView.setTitleView(mTitleView);
        mWebView.addOnReceiveTitleListener(new DzhWebView.OnReceiveTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title given by the opener wins over the page's own.
                if (TextUtils.isEmpty(mTitle) && mTitleView != null) {
                    mTitleView.setText(title);
                }
            }
        });
        mRoot.addView(mRefreshWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (mBackgroundColor != 0) {
            mRoot.setBackgroundColor(mBackgroundColor);
        }
        if (closeHardAceewareAccelerate) {
            closeHardAceewareAccelerate();
        }
        loadPage();
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        changeLookFace(getLookFace());
    }

    private void loadPage() {
        if (mWebView == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mPostData != null) {
            mWebView.postUrl(mUrl, mPostData);
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void show() {
        super.show();
        if (mNeedRefresh) {
            mNeedRefresh = false;
            refresh();
        }
    }

    /**
     * Loads the page again.
     */
    @Override
    public void refresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Marks the page to be loaded again the next time it shows.
     */
    public void setNeedRefesh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    public void setNeedPullRefesh(boolean needPullRefresh) {
        mNeedPullRefresh = needPullRefresh;
        if (mRefreshWebView != null) {
            mRefreshWebView.setMode(needPullRefresh ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Draws the page in software, for a page that is not in front.
     */
    public void closeHardAceewareAccelerate() {
        if (mWebView != null) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Draws the page on the GPU again, unless the holder asked for software drawing.
     */
    public void openHardAceewareAccelerate() {
        if (mWebView != null && !closeHardAceewareAccelerate) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Colour resources behind the page, for the white and for the black scheme.
     */
    public void setBackgroundColor(int whiteColorRes, int blackColorRes) {
        mWhiteBackgroundRes = whiteColorRes;
        mBlackBackgroundRes = blackColorRes;
        if (mRoot != null) {
            changeLookFace(getLookFace());
        }
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (mRoot == null) {
            return;
        }
        int res = scheme == ColorScheme.WHITE ? mWhiteBackgroundRes : mBlackBackgroundRes;
        if (res != 0) {
            mRoot.setBackgroundColor(getResources().getColor(res));
        }
        if (mTitleView != null) {
            mTitleView.setTextColor(scheme == ColorScheme.WHITE ? 0xFF333333 : 0xFFEEEEEE);
            mTitleView.setBackgroundColor(scheme == ColorScheme.WHITE ? 0xFFFFFFFF : 0xFF1B1F2A);
        }
    }

    /**
     * Goes back one page in the web view's history; true when it could.
     */
    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public View getScroolView() {
        return mWebView;
    }

    /** The page's web view; null before the view is made and after it is destroyed. */
    protected DzhWebView getWebView() {
        return mWebView;
    }
}
