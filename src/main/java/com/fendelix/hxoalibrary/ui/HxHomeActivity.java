/*
 * Acts as a landing screen: on creation it sets its layout and immediately opens the home web
 * page, passing on the user info extra it was started with. If it later receives a new intent, it
 * stores that intent and finishes.
 */
package com.fendelix.hxoalibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fendelix.hxoalibrary.R;
import com.fendelix.hxoalibrary.base.OpenAccountBaseWebViewActivity;
import com.fendelix.hxoalibrary.bean.UserInfo;

/**
 * 主页入口，进入后直接跳转到主页webview
 */
public class HxHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局文件
        setContentView(R.layout.activity_hx_home);
        //进入webview
        UserInfo userInfo = getIntent().getParcelableExtra(OpenAccountBaseWebViewActivity.TAG_USER_INFO);
        // The user info may be null when the caller put none; it is passed through unchanged, and
        // HxWebViewActivity then uses an empty mobile number for video chat.
        HxWebViewActivity.startHxHomePage(this,userInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Finishing here removes this landing screen when another page routes back to it, for
        // example through exitHxPage.
        finish();
    }

    /**
     * 开启主页
     * @param context 上下文
     * @param userInfo 用户信息
     */
    public static void startHxHomePage(Context context,UserInfo userInfo){
        //组装跳转意图
        Intent intent = new Intent(context,HxHomeActivity.class);
        intent.putExtra(OpenAccountBaseWebViewActivity.TAG_USER_INFO,userInfo);
        //开启跳转
        context.startActivity(intent);
    }
}
