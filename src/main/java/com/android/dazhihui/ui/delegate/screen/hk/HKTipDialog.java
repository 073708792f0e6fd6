/*
 * A modal tip dialog shows either plain text in a scroll view or a web page loaded from a URL,
 * depending on a type flag. The four-argument constructor stores its arguments and then builds the
 * content. The exit button saves whether the tip should keep appearing to the default shared
 * preferences, passes the click on to the caller's listener, and closes the dialog. show() then
 * sizes the window as a fraction of the screen, so the context has to be an Activity.
 */
package com.android.dazhihui.ui.delegate.screen.hk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HKTipDialog extends Dialog{

    //0:文字 1:链接
    private int mType = 0;

    /**
     * Holds the tip text when mType is 0, and the URL to load when mType is 1.
     */
    private String mText = "";
    private View.OnClickListener mClickListener = null;

    private Context mContext = null;

    /**
     * This constructor only applies the theme; it leaves mContext null and builds no content.
     */
    public HKTipDialog(Context context, int theme) {
        super(context, theme);
    }

    public HKTipDialog(Context context,int type,String text,View.OnClickListener listener) {
        this(context,R.style.HHDialogStyle);
        // mContext must be set before initView(), because inflation, the preferences and show()
        // all read it.
        mContext = context;
        mType = type;
        mText = text;
        mClickListener = listener;
        initView();
    }

    private void initView(){

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.hh_tip_dialog, null);
        setContentView(layout);
        setCanceledOnTouchOutside(false);

        TextView tvTip = (TextView) layout.findViewById(R.id.tvTip);
        WebView wvTip = (WebView) layout.findViewById(R.id.wvTip);
        final CheckBox cbTip = (CheckBox) layout.findViewById(R.id.cbTip);
        ScrollView svTip = (ScrollView)layout.findViewById(R.id.svTip);

        // Any type other than 0 or 1 leaves both the web view and the scroll view visible with no
        // content set.
        switch (mType){
            case 0:
                tvTip.setText(mText);
                wvTip.setVisibility(View.GONE);
                break;
            case 1:
                showWeb(wvTip);
                svTip.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        Button exitBtn = (Button) layout.findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                SharedPreferences settings = PreferenceManager
                        .getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor edit = settings.edit();
                // Saves the inverse of the checkbox, so a checked box stores false: the tip should
                // not be shown again.
                edit.putBoolean("HK_SETTING_SHOW_TIP", !cbTip.isChecked());
                edit.commit();
                // The listener runs after commit(), so it already sees the saved value.
                if(mClickListener != null){
                    mClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    private void showWeb(WebView wvTip){

        // With an empty URL the web view stays blank but visible, because the scroll view is
        // hidden either way.
        if (!TextUtils.isEmpty(mText))
        {
            SensorsDataAutoTrackHelper.loadUrl(wvTip, mText);

            // Returning true keeps every followed link inside this WebView.
            wvTip.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    SensorsDataAutoTrackHelper.loadUrl(view, url);
                    return true;
                }
            });

            wvTip.getSettings().setJavaScriptEnabled(true);
            wvTip.getSettings().setUseWideViewPort(true);
            wvTip.getSettings().setLoadWithOverviewMode(true);
            wvTip.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            wvTip.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wvTip.getSettings().setDomStorageEnabled(true);
        }
    }

    @Override
    public void show() {
        // Sizing happens after super.show(); the attributes are changed and then written back with
        // setAttributes().
        super.show();

        Window window = getWindow(); // 得到对话框窗口
        WindowManager.LayoutParams params = window.getAttributes();

        //此处可以设置dialog显示的位置
        window.setGravity(Gravity.CENTER);

        //  获取屏幕的高度和宽度
        Activity activity = (Activity)mContext;
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 设置高度为屏幕高度的75%
        params.height = (int) (display.getHeight()*0.75);

        // 设置宽度为屏幕宽度的90%,特别注意：这个宽度占比不能大于1，
        params.width=(int) (display.getWidth()*0.9);
        // Clearing the decor padding keeps the default window insets from shrinking the sized
        // content.
        window.getDecorView().setPadding(0,0,0,0);

        window.setAttributes(params);

    }
}
