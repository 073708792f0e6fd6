/*
 * Handles a message that asks to open a web page. It reads the page settings from the message
 * content and rejects the call when moduleName or url is empty. Otherwise it posts a task to the
 * framework handler, and that task starts WebViewActivity with every setting passed as an intent
 * extra. The reply is built right after posting, before the posted task runs.
 */
package com.jalvirex.android.message.handler;

import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.android.ui.WebViewActivity;

import org.json.JSONObject;

public class Message50115 implements IMessageHandler {

    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {
        //获取入参
        JSONObject jsonObject = appMessage.getContent();
        // These locals are final so the anonymous Runnable below can capture them.
        final String moduleName = jsonObject.optString("moduleName");
        final String url = jsonObject.optString("url");
        final String statusColor = jsonObject.optString("statusColor");
        final String title = jsonObject.optString("title");
        final String titleColor = jsonObject.optString("titleColor");
        // isShowBackBtn defaults to 1 when absent, while isShowCloseBtn falls back to 0, the
        // default of optInt.
        final int isShowBackBtn = jsonObject.optInt("isShowBackBtn", 1);
        final int isShowCloseBtn = jsonObject.optInt("isShowCloseBtn");

        // optString returns an empty string for a missing key, so an absent value fails here as
        // well as an empty one. The title and colour fields may stay empty.
        if (moduleName.isEmpty() || url.isEmpty()) {
            return MessageManager.getInstance(context).buildMessageReturn(-5011501, "链接地址不能为空", null);
        }

        // 在主线程中打开 WebView 页面
        ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("statusColor", statusColor);
                intent.putExtra("moduleName", moduleName);
                intent.putExtra("titleColor", titleColor);
                intent.putExtra("isShowBackBtn", isShowBackBtn);
                intent.putExtra("isShowCloseBtn", isShowCloseBtn);
                context.startActivity(intent);

            }
        });

        // Code 1 only means the start was posted. It does not show that the page actually opened.
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);

    }
}
