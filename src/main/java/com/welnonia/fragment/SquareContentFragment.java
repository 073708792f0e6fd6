/*
 * Shows one square article in a web view inside a scroll view. It has a header, a bottom bar for
 * comment input, favourites and sharing, and a share popup. onCreate reads the article url, id and
 * title from the fragment arguments and rewrites the url for the current skin, and onCreateView
 * binds the views. onViewCreated installs the title listener, loads the url, creates the header
 * and sets this fragment as click listener. The header title starts from the title field and is
 * later replaced by the page's own title; onClick handles every bottom bar and popup tap by view
 * id.
 */
package com.welnonia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.EmojiInputView;
import android.widget.ScrollView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.control.MyFavoriteManager;

public class SquareContentFragment extends AdvertBaseFragment implements View.OnClickListener, DzhHeader.HeaderCallback {

    private DzhHeader header;
    private ScrollView scrollview;
    private DzhWebView webview;
    private NoScrollListView relativeListView;
    private NoScrollListView commentListView;
    private LinearLayout bottomLayout;
    private Button inputButton;
    private RelativeLayout commentLayout;
    private LinearLayout collectLayout;
    private LinearLayout shareLayout;
    private EmojiInputView emojiInputView;
    private int showBottomMenu = -1;
    private Animation bottomInAnimation;
    private Animation topOutAnimation;
    private PopupMenu sharePopupMenu;
    private LinearLayout shareView;
    private TextView shareWeixing;
    private TextView sharePengyou;
    private TextView shareWeiBo;
    private TextView shareFriend;
    private TextView cancelView;
    private String title;
    private String url;
    private String mid;
    private String contentTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, url, mid and contentTitle stay null; when arguments are present, each
        // missing key defaults to an empty string.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("nexturl", "");
            mid = bundle.getString("bundle_mid", "");
            contentTitle = bundle.getString("news_title", "");
        }
        // Only a non-empty url is rewritten. manageUrl returns an array whose second element is
        // taken as the page address, and manageSkinUrl then adjusts it to the current colour
        // scheme.
        if (!TextUtils.isEmpty(url)) {
            String[] urls = LinkageJumpUtil.manageUrl(url, "");
            url = urls[1];
            ColorScheme colorScheme = AppSettings2.getScreenInfo().getColorScheme();
            url = Functions.manageSkinUrl(url, colorScheme, true);
        }
        bottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_bottom_in);
        topOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_bottom_out);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_square_content, container, false);
        header = (DzhHeader) inflate.findViewById(com.ralviro.sdk.R.id.header);
        scrollview = (ScrollView) inflate.findViewById(R.id.scrollview);
        webview = (DzhWebView) inflate.findViewById(com.torvora.app.sjkh.R.id.webview);
        relativeListView = (NoScrollListView) inflate.findViewById(R.id.relativeListView);
        commentListView = (NoScrollListView) inflate.findViewById(R.id.commentListView);
        bottomLayout = (LinearLayout) inflate.findViewById(R.id.bottom_layout);
        inputButton = (Button) inflate.findViewById(R.id.inputbutton);
        commentLayout = (RelativeLayout) inflate.findViewById(R.id.comment_layout);
        collectLayout = (LinearLayout) inflate.findViewById(R.id.collect_layout);
        shareLayout = (LinearLayout) inflate.findViewById(R.id.share_layout);
        emojiInputView = (EmojiInputView) inflate.findViewById(R.id.inputview);
        sharePopupMenu = (PopupMenu) inflate.findViewById(R.id.sharepopupmenu);
        shareView = (LinearLayout) inflate.findViewById(R.id.shareView);
        shareWeixing = (TextView) inflate.findViewById(R.id.shareWeixing);
        sharePengyou = (TextView) inflate.findViewById(R.id.sharePengyou);
        shareWeiBo = (TextView) inflate.findViewById(R.id.shareWeiBo);
        shareFriend = (TextView) inflate.findViewById(R.id.share_friend);
        cancelView = (TextView) inflate.findViewById(R.id.cancelView);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set before loadUrl so the first title the page reports is not missed.
        webview.setWebViewLoadListener(new DzhWebView.WebViewListenerAdapter() {
            @Override
            public void onReceivedTitle(WebView arg0, String arg1) {
                // Null or empty titles are ignored, and the header keeps whatever title it already
                // shows.
                if (arg1 == null || arg1.equals("")) {
                    return;
                }
                // A title equal to the page address, once the protocol is stripped from both, is
                // skipped, since WebView may report the address itself when a page has no title of
                // its own.
                if (!Functions.getRemoveProtocolUrl(arg1).equals(Functions.getRemoveProtocolUrl(arg0.getUrl()))) {
                    title = arg1;
                    header.setTitle(title);
                }
            }
        });
        // The page loads through the analytics helper, which gets the web view and the
        // skin-adjusted url from onCreate.
        SensorsDataAutoTrackHelper.loadUrl(webview, url);
        // createTitleObj reads the title field, which is still null unless a page title has
        // already arrived; later titles reach the header through setTitle.
        header.create(getContext(), this);
        inputButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        sharePopupMenu.setClickOutClose(true);

        // Every view given this click listener must have a case in onClick, because the default
        // branch there throws.
        shareWeixing.setOnClickListener(this);
        sharePengyou.setOnClickListener(this);
        shareWeiBo.setOnClickListener(this);
        shareFriend.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.titleFlags = 40;
        // title holds the last accepted page title, or null before any has arrived.
        titleConfig.title = title;
        titleConfig.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View header) {
                // Only a header child tagged 0 finishes the host activity, and every click returns
                // true as handled.
                Integer id = (Integer) header.getTag();
                if (id.intValue() == 0) {
                    getActivity().finish();
                }
                return true;
            }
        };
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.inputbutton:
                // Shows the emoji input view; nothing in this class hides it again.
                emojiInputView.setVisibility(View.VISIBLE);
                break;
            case R.id.comment_layout:
                break;
            case R.id.collect_layout:
                // Saves the article to favourites under the title from the arguments and the
                // skin-adjusted url, not the raw nexturl argument.
                MyFavoriteManager.getInstance().addToMyFavorite(getActivity(), contentTitle, url, false);
                break;
            case R.id.share_layout:
                sharePopupMenu.open();
                break;
            // Each share target, like cancel, only closes the popup.
            case R.id.shareWeixing:
                sharePopupMenu.close();
                break;
            case R.id.sharePengyou:
                sharePopupMenu.close();
                break;
            case R.id.shareWeiBo:
                sharePopupMenu.close();
                break;
            case R.id.share_friend:
                sharePopupMenu.close();
                break;
            case R.id.cancelView:
                sharePopupMenu.close();
                break;
            default:
                // Any other view id reaching this listener crashes with a RuntimeException.
                throw new RuntimeException("not handle");
        }
    }

    @Override
    public void getTitle(DzhHeader header) {

    }
}
