/*
 * A confirmation dialog that makes the user tick an agreement box before confirming. setProtocol
 * can add a vertical list of underlined protocol entries, one per name. Tapping an entry marks it
 * read, greys it and opens it in BrowserActivity, in a nested dialog, or as a text tip. When
 * reading is required and protocols are listed, the box can be ticked only once every entry has
 * been opened. Pressing confirm without a tick shows a tip and keeps the dialog open. Call
 * setHint, setTip and setProtocol before addElseView runs, because it reads hint, tip and
 * isOneProtocol only once.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 对话框
 */
public class ProtocolBaseDialog extends BaseDialog {

    protected ImageView imgCheck;
    protected TextView tvHint, tvTip;
    protected String hint;
    private String tip;
    /**
     * Protocol entry views in list order. Each view's id equals its index here, and tvClick relies
     * on that.
     */
    private List<TextView> tvs = new ArrayList<>();
    /**
     * Maps each entry index to whether the user has opened it. It starts all false in setProtocol
     * and entries are set true in tvClick.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Stays true unless setProtocol accepts a list. It decides whether the tip view is shown and
     * whether read checks apply.
     */
    private boolean isOneProtocol = true;

    /**
     * Set only to true in this class, so once ticked the box stays ticked. confirm checks it.
     */
    protected boolean isCheck;
    private boolean isNeedRead = true;
    private boolean isShowUrlDialog = false;

    public ProtocolBaseDialog() {
    }

    @Override
    protected View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.basedialog_layout2, null);
        return view;
    }

    @Override
    public void addElseView(View view) {
        imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
        tvHint = (TextView) view.findViewById(R.id.tvHint);
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        // The tip line is shown only when a protocol list was set up.
        if (!isOneProtocol) {
            tvTip.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(hint))
            tvHint.setText(hint);
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setText(tip);
        }
        imgCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // With reading required and a protocol list, every map entry must be true. One
                // unread entry blocks the tick and shows a prompt to read the protocols in order.
                // With a single protocol, or when reading is not required, the tick is always
                // allowed.
                if (isNeedRead) {
                    if (!isOneProtocol) {
                        Iterator iter = map.entrySet().iterator();
                        boolean fig = true;
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            Boolean val = (Boolean) entry.getValue();
                            if (!val) {
                                fig = false;
                                break;
                            }
                        }
                        if (fig) {
                            isCheck = true;
                            imgCheck.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                        } else {
                            showTip("提示", "经检测您还未阅读完以上协议,请按顺序依次阅读");
                        }
                    } else {
                        isCheck = true;
                        imgCheck.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                    }
                } else {
                    isCheck = true;
                    imgCheck.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                }
            }
        });
    }

    /**
     * 设置同意条款前是否需要先阅读
     */
    public void setNeedRead(boolean isNeedRead) {
        this.isNeedRead = isNeedRead;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * 设置是否弹框显示协议
     *
     * @param isShowUrlDialog
     */
    public void setShowUrlDialog(boolean isShowUrlDialog) {
        this.isShowUrlDialog = isShowUrlDialog;
    }

    @Override
    public void clickDetail(View v) {
        if (v.getId() == R.id.confirm) {
            if (mConfirmListener != null) {
                if (!isCheck) {
                    // Raising the flag keeps the dialog open after the tip; it is cleared just
                    // below, so the next click dismisses again by default.
                    doNotDismissAfterClickFlag = true;
                    showTip("提示", "阅读完以上协议,请打钩“" + tvHint.getText().toString() + "”");
                } else {
                    mConfirmListener.onListener();
                }
            }
        } else if (v.getId() == R.id.cancel) {
            // Cancel runs its listener if set and always dismisses. Confirm with no listener just
            // dismisses, and no check is made.
            if (mCancelListener != null) {
                mCancelListener.onListener();
            }
        }
        if (doNotDismissAfterClickFlag) {
            doNotDismissAfterClickFlag = false;
        } else
            dismiss();
    }

    /**
     * Shared by every protocol entry. The id indexes tvs and map, and tags hold the name, the URL
     * or text, and whether the entry is a link.
     */
    private View.OnClickListener tvClick = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            int pos = v.getId();
            tvs.get(pos).setTextColor(getResources().getColor(R.color.text_gray));
            // Recorded as read before anything opens, so opening an entry counts even if the user
            // backs out at once.
            map.put(pos, true);
            boolean fig = (Boolean) v.getTag(R.id.tag_third);
            if (fig) {
                // Link entries open in a nested dialog when setShowUrlDialog(true) was set, and in
                // BrowserActivity otherwise. Non-link entries show their text in a tip.
                if (isShowUrlDialog) {
                    showProtocolsDialog(v.getTag(R.id.tag_first).toString(), v.getTag(R.id.tag_second).toString());
                } else {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    Bundle d = new Bundle();
                    d.putString("names", v.getTag(R.id.tag_first).toString());
                    d.putString("nexturl", v.getTag(R.id.tag_second).toString());
                    intent.putExtras(d);
                    getActivity().startActivity(intent);
                }
            } else {
                showTip(v.getTag(R.id.tag_first).toString(), v.getTag(R.id.tag_second).toString());
            }

        }
    };


    /**
     * 多个协议，命名，链接地址，是否为链接
     *
     * @param context
     * @param names
     * @param urls
     * @param isUrls
     */
    public void setProtocol(Context context, String[] names, String[] urls, boolean[] isUrls) {
        // An empty names array, or urls of a different length, returns quietly and leaves the
        // single-protocol mode unchanged. isUrls is read at the same indices, so it needs at least
        // names.length entries.
        if (names.length <= 0) {
            return;
        }
        if (names.length != urls.length) {
            return;
        }
        isOneProtocol = false;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < names.length; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // The id is the list index, which lets tvClick find this view in tvs and its read flag
            // in map.
            tv.setId(i);
            tv.setTag(R.id.tag_first, names[i]);
            tv.setTag(R.id.tag_second, urls[i]);
            tv.setTag(R.id.tag_third, isUrls[i]);
            tv.setOnClickListener(tvClick);
            tv.setTextColor(context.getResources().getColor(R.color.contract_color));
            tv.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dip20), context.getResources().getDimensionPixelOffset(R.dimen.dip10), context.getResources().getDimensionPixelOffset(R.dimen.dip20),
                    context.getResources().getDimensionPixelOffset(R.dimen.dip10));
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.getPaint().setAntiAlias(true);
            tv.setClickable(true);
            tv.setText(names[i]);
            tvs.add(tv);
            linearLayout.addView(tv);
            map.put(i, false);
        }
        this.setContentView(linearLayout);
    }

    /**
     * A URL beginning with "http" (this also matches "https") is loaded in a web view. Any other
     * non-empty string is shown as plain content, and an empty one leaves just the title. The
     * dialog cannot be cancelled, so the user must press confirm.
     */
    private void showProtocolsDialog(String names, String urls) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(names);
        if (!TextUtils.isEmpty(urls)) {
            if (urls.startsWith("https") || urls.startsWith("http")) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_webview, null);
                DzhWebView dzhWebView = (DzhWebView) linearLayout.findViewById(R.id.webview);
                SensorsDataAutoTrackHelper.loadUrl(dzhWebView, urls);//加载协议地址
                dialog.setContentView(linearLayout);
            } else {
                dialog.setContent(urls);
            }
        }
        dialog.setConfirm(getResources().getString(R.string.confirm), null);

        dialog.setCancelable(false);
        dialog.show(getActivity());
    }


    /**
     * A plain message dialog whose confirm button does nothing more than close it.
     */
    protected void showTip(String title, String content) {
        BaseDialog dialog = new BaseDialog();

        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setConfirm("确认", null);

        dialog.show(getActivity());
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean getChecked() {
        return isCheck;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            // The window is 90% of screen width and wraps its content height; a 1080-pixel-wide
            // screen gives a 972-pixel dialog.
            window.setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
