/*
 * A bottom-sheet dialog fragment reads a share link's query parameters and offers share targets
 * and link actions for it. onCreateDialog builds the full-width bottom window, initView escapes
 * and parses url_ into title, text, url, stat, icon, newsID, showBottom and the kind bitmask and
 * sets which buttons show, and initListener routes every button to onClick. onClick passes the
 * parsed values to ShareUtil, the browser, the clipboard or the report flow, then dismisses. url_
 * is stored in the saved-instance bundle so an instance built with the no-arg constructor can
 * recover it. The annotated lifecycle overrides forward events to SensorsDataAutoTrackHelper.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.ShareUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.URLDecoder;

/**
 * Lint's ValidFragment check flags fragments with a non-default constructor, such as the
 * two-argument one below.
 */
@SuppressLint("ValidFragment")
public class ShareDialog extends DialogFragment implements View.OnClickListener {


    TextView shareWeixing;
    TextView sharePengyou;
    TextView shareWeiBo;
    View zhanwei;
    TextView cancelView;
    /**
     * Filled from url_ in initView and read by onClick; icon and newsID are not URL-decoded,
     * unlike the others.
     */
    String url, icon, text, title, newsID, stat;
    TextView refresh, open_browser, copy, report;
    TextView shareHuixin;
    TextView shareHuixinPYQ;
    LinearLayout bottomLayout;
    String TAG = ShareDialog.class.getSimpleName();

    /**
     * The host activity, used for sharing, starting activities and toasts; onCreateDialog falls
     * back to getActivity() when it is null.
     */
    Activity application;
    /**
     * The raw share link whose query parameters drive this dialog; kept in the saved-instance
     * bundle.
     */
    String url_;

    /**
     * Start as "" so that when decoding throws partway, the remaining fields stay empty instead of
     * null.
     */
    String oldTitle = "", oldText = "", oldUrl = "", oldstat = "", showBottomLayout = "";
    View zhanwei_bottom, line;

    /**
     * Used when the system recreates the fragment; application and url_ are then recovered in
     * onCreateDialog.
     */
    public ShareDialog() {
    }

    public ShareDialog(Activity app, String url) {
        this.application = app;
        this.url_ = url;
    }

    /**
     * Bitmask of share buttons to show; stays -1 until parsed, and initView replaces any value of
     * zero or less with 23.
     */
    int mKind = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (application == null) {
            application = getActivity();
        }
        // initView calls url_.toString(), so url_ must be set before initView runs; this restores
        // it after recreation.
        if (url_ == null && savedInstanceState != null) {
            url_ = savedInstanceState.getString("url_");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.ShareDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.share_layout_dialog);
        dialog.setCanceledOnTouchOutside(true); //外部点击取消

        //设置宽度为屏宽, 靠近屏幕底部。
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;   //靠近底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度撑满全屏
        lp.windowAnimations = R.style.BottomSheetAnimation; // 底部弹入弹出
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparent);// 去除dialog 白色背景
        // initView must run first because initListener sets listeners on the views it looks up.
        initView(dialog);
        initListener();
        return dialog;
    }

    public void initView(Dialog v) {
        shareHuixin = (TextView) v.findViewById(R.id.shareHuixin);
        shareHuixinPYQ = (TextView) v.findViewById(R.id.shareHuixinPYQ);
        shareWeixing = (TextView) v.findViewById(R.id.shareWeixing);
        sharePengyou = (TextView) v.findViewById(R.id.sharePengyou);
        shareWeiBo = (TextView) v.findViewById(R.id.shareWeiBo);
        zhanwei = v.findViewById(R.id.zhanwei);
        cancelView = (TextView) v.findViewById(R.id.cancelView);
        refresh = (TextView) v.findViewById(R.id.refresh);
        open_browser = (TextView) v.findViewById(R.id.open_browser);
        copy = (TextView) v.findViewById(R.id.copy);
        report = (TextView) v.findViewById(R.id.report);
        zhanwei_bottom = v.findViewById(R.id.zhanwei_bottom);
        bottomLayout = (LinearLayout) v.findViewById(R.id.bottom_layout);
        line = v.findViewById(R.id.bottom_line);

        // Turns each '%' not followed by two hex digits into "%25", and each '+' into "%2B", so
        // URLDecoder.decode neither throws on a stray '%' nor turns '+' into a space. Example:
        // "a%zz+b" becomes "a%25zz%2Bb", which decodes back to "a%zz+b".
        url_ = url_.toString().replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");

        // A failure at any step leaves that field and the later ones at their defaults; for
        // example, a non-numeric kind keeps mKind at -1, which becomes 23 below.
        try {
            oldTitle = URLDecoder.decode(LinkageJumpUtil.getValue("title", url_, ""), "utf-8");
            oldText = URLDecoder.decode(LinkageJumpUtil.getValue("text", url_, ""), "utf-8");
            oldUrl = URLDecoder.decode(LinkageJumpUtil.getValue("url", url_, ""), "utf-8");
            oldstat = URLDecoder.decode(LinkageJumpUtil.getValue("stat", url_, ""), "utf-8");
            showBottomLayout = URLDecoder.decode(LinkageJumpUtil.getValue("showBottom", url_, ""), "utf-8");
            mKind = Integer.parseInt(LinkageJumpUtil.getValue("kind", url_, "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        title = oldTitle;
        url = oldUrl;
        icon = LinkageJumpUtil.getValue("icon", url_, "");
        newsID = LinkageJumpUtil.getValue("newsID", url_, "");
        text = oldText;
        stat = oldstat;

        // 23 is 1+2+4+16, so shareWeixing, sharePengyou, shareWeiBo and shareHuixin show and
        // shareHuixinPYQ stays hidden. Bit 8 is not checked by any button.
        if (mKind <= 0) {
            mKind = 23;
        }
        // With showBottom "1", refresh is removed and zhanwei_bottom gets weight 2 to take up its
        // space. Any other value makes bottomLayout visible.
        if (!TextUtils.isEmpty(showBottomLayout) && showBottomLayout.equals("1")) {
            refresh.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 10, 2.0f);
            zhanwei_bottom.setLayoutParams(lp);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Counts the visible share buttons so the spacer can fill the rest of a five-slot row.
        int bCount = 0;
        if ((mKind & 1) == 1) {
            shareWeixing.setVisibility(View.VISIBLE);
            bCount++;
        }
        if ((mKind & 2) == 2) {
            sharePengyou.setVisibility(View.VISIBLE);
            bCount++;
        }
        if ((mKind & 4) == 4) {
            shareWeiBo.setVisibility(View.VISIBLE);
            bCount++;
        }
        if ((mKind & 16) == 16) {
            shareHuixin.setVisibility(View.VISIBLE);
            bCount++;
        }
        if ((mKind & 32) == 32) {
            shareHuixinPYQ.setVisibility(View.VISIBLE);
            bCount++;
        }
        // The spacer gets weight 5 minus the buttons shown. Example: kind 23 shows four buttons,
        // so zhanwei gets weight 1. With all five shown, count is 0 and the spacer keeps its
        // layout settings.
        int count = 5 - bCount;
        if (count > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 10, count);
            zhanwei.setLayoutParams(lp);
            zhanwei.setVisibility(View.VISIBLE);
        }
    }

    public void initListener() {
        shareHuixin.setOnClickListener(this);
        shareHuixinPYQ.setOnClickListener(this);
        shareWeixing.setOnClickListener(this);
        sharePengyou.setOnClickListener(this);
        shareWeiBo.setOnClickListener(this);
        refresh.setOnClickListener(this);
        open_browser.setOnClickListener(this);
        copy.setOnClickListener(this);
        report.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Records the click for analytics before dispatching on the view id. Each handled id
        // except the default dismisses the dialog.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.shareHuixin:
                ShareUtil.getInstance(application).shareNewsToHuixin(title, icon, text, url);
                dismissDialog();
                break;
            case R.id.shareHuixinPYQ:
                ShareUtil.getInstance(application).shareNewsToHuixinPengyouquan(title, icon, text, url);
                dismissDialog();
                break;
            case R.id.shareWeixing:
                // Records a user action for newsID with a code that differs for each share button.
                Functions.statisticsUserAction(newsID, 1331);
                // A non-null statistics string from stat picks the sendWebPage overload that takes
                // it; null uses the shorter one.
                String site_weixin = LinkageJumpUtil.getStatisticsString(stat, 2);
                if (site_weixin == null) {
                    ShareUtil.getInstance(application).sendWebPage(title, icon, text, url, false);
                } else {
                    ShareUtil.getInstance(application).sendWebPage(title, icon, text, url, false, site_weixin);
                }
                dismissDialog();
                break;
            case R.id.sharePengyou:
                Functions.statisticsUserAction(newsID, 1332);
                String site_pengyou = LinkageJumpUtil.getStatisticsString(stat, 2);
                if (site_pengyou == null) {
                    // The true flag is the only difference from the shareWeixing branch, which
                    // passes false.
                    ShareUtil.getInstance(application).sendWebPage(title, icon, text, url, true);
                } else {
                    ShareUtil.getInstance(application).sendWebPage(title, icon, text, url, true, site_pengyou);
                }
                dismissDialog();
                break;
            case R.id.shareWeiBo:
                Functions.statisticsUserAction(newsID, 1333);
                // Shares one text message of the title and url joined by a newline, with no icon.
                ShareUtil.getInstance(application).shareMessage(title + "\n" + url, null);
                dismissDialog();
                break;
            case R.id.refresh:
                // Only a BrowserActivity host is refreshed; any other host just gets the dismiss.
                if (application instanceof BrowserActivity) {
                    ((BrowserActivity) application).refresh();
                }
                dismissDialog();
                break;
            case R.id.open_browser:
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Catches the case where no app handles ACTION_VIEW for the URI, so the dialog
                // still dismisses.
                try {
                    application.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dismissDialog();
                break;
            case R.id.copy:
                ClipboardManager clipboardManager = (ClipboardManager) application.getSystemService(Activity.CLIPBOARD_SERVICE);
                // Copies the trimmed url, then confirms with a short toast.
                clipboardManager.setText(url.trim());
                Toast.makeText(application, "复制链接成功", Toast.LENGTH_SHORT).show();
                dismissDialog();
                break;
            case R.id.report:
                // When no user is logged in, a Runnable that opens the report window is stored in
                // LoginMainScreen's static afterLoginRun field, and the login screen is started.
                if (!UserManager.getInstance().isLogin()) {
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            LinkageJumpUtil.showReportWindow(application, null);
                        }
                    };
                    Intent intent1 = new Intent(application, LoginMainScreen.class);
                    application.startActivity(intent1);
                } else {
                    LinkageJumpUtil.showReportWindow(application, null);
                }
                dismissDialog();
                break;
            case R.id.cancelView:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Calls dismiss only while the fragment is attached to an activity, so repeated taps or late
     * calls do nothing.
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Runs the framework's handling first, then reports the new hidden state to the tracker.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in onCreateDialog; the key "url_" must match on both sides.
        super.onSaveInstanceState(outState);
        outState.putString("url_", url_);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Forwards the resume to the tracker after the framework's own handling.
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Lets the tracker see the created view after the superclass has processed it.
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports visibility changes to the tracker after the superclass records them.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
