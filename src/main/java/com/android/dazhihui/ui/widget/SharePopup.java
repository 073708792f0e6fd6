/*
 * Shows a bottom share sheet over an activity and sends stored content to the chosen target:
 * WeChat chat or timeline, a plain text share, Huixin, or the clipboard. The constructor inflates
 * the sheet once and wires all five entries to one listener. show2 stores the title, link, image,
 * thumbnail, text and tracking ids in fields, then opens the sheet. A click closes the sheet and
 * onShareClick reads those fields, so show2 must run before any entry can be tapped. WeChat shares
 * also carry a signed JSON statistics record built from the same fields.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.util.ShareUtil;
import com.welnonia.bean.StatisticsVo;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SharePopup {
    private Activity activity;
    private PopupWindow popupWindow;
    String title;
    String url;
    String imageUrl;
    Bitmap thumbnail;
    String content;
    int bizId;
    String msgId;

    public SharePopup(Activity activity) {
        initPopup(activity);
    }

    private void initPopup(Activity activity) {
        this.activity = activity;
        // Inflated with no parent and attachToRoot false, because the popup window becomes the
        // view's container.
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.share_base_popupwindow_share, null,
                false);
        TextView tvWxSession = (TextView) contentView.findViewById(R.id.shareWeixing);
        TextView tvWxTimelines = (TextView) contentView.findViewById(R.id.sharePengyou);
        TextView tvWeiBO = (TextView) contentView.findViewById(R.id.shareWeiBo);
        if ("app_dzh".equals("app_sb")) {
            tvWeiBO.setVisibility(View.GONE);
        }
        TextView tvHuiXin = (TextView) contentView.findViewById(R.id.share_huixin);
        TextView tvCopyUrl = (TextView) contentView.findViewById(R.id.share_friend);
        tvWxSession.setOnClickListener(clickListener);
        tvWxTimelines.setOnClickListener(clickListener);
        tvWeiBO.setOnClickListener(clickListener);
        tvCopyUrl.setOnClickListener(clickListener);
        tvHuiXin.setOnClickListener(clickListener);

        // Full width and content height; the transparent background, focusable and
        // outside-touchable settings let a tap outside the sheet or the back key dismiss it.
        popupWindow = new FixedPopupWindow();
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // The sheet is dismissed before dispatch, so it is closed even when a branch returns
            // early, such as when WeChat is missing.
            popupWindow.dismiss();
            onShareClick(v.getId());
        }
    };

    public void show2(String title, String url, String imageUrl, Bitmap thumbnail, String content, int bizId,
                      String msgId) {
        //分享相关参数
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.content = content;
        this.bizId = bizId;
        this.msgId = msgId;

        // Anchored to the activity's decor view at the bottom centre with no offset; show2
        // therefore needs an activity whose window is attached.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.update();
    }

    private void onShareClick(int id) {
        switch (id) {
            case R.id.sharePengyou://微信朋友圈
                // When the WeChat package is not installed, a toast is shown and no statistics
                // record is built.
                if (!ShareUtil.checkApp(activity, "com.tencent.mm")) {
                    Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A missing or recycled Bitmap cannot be sent, so the overload that takes the
                // image URL is used instead. The true flag with method 1 marks the timeline, and
                // false with method 2 marks a chat.
                if (thumbnail == null || thumbnail.isRecycled()) {//缩略图不可用，则通过链接获取缩略图
                    ShareUtil.getInstance(activity).sendWebPage(title, imageUrl, url, content, true, buildStatisticsJson(1));
                } else {
                    ShareUtil.getInstance(activity).sendWebPage(title, thumbnail, url, content, true, buildStatisticsJson(1));
                }
                break;
            case R.id.shareWeixing://微信好友
                if (!ShareUtil.checkApp(activity, "com.tencent.mm")) {
                    Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (thumbnail == null || thumbnail.isRecycled()) {//缩略图不可用，则通过链接获取缩略图
                    ShareUtil.getInstance(activity).sendWebPage(title, imageUrl, url, content, false, buildStatisticsJson(2));
                } else {
                    ShareUtil.getInstance(activity).sendWebPage(title, thumbnail, url, content, false, buildStatisticsJson(2));
                }
                break;
            case R.id.shareWeiBo:
                // Title and content are joined on a newline; a null field becomes the text "null"
                // through string concatenation.
                String message = title + "\n" + content;
                ShareUtil.getInstance(activity).shareMessage(message, null);
                break;
            case R.id.share_huixin:
                ShareUtil.getInstance(activity).shareNewsToHuixin(title, imageUrl, url, content);
                break;
            case R.id.share_friend:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                // The title is the clip's label and the url is its text.
                clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
                Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Fills a StatisticsVo from the stored bizId and msgId, the device id, uid, user name and the
     * method code. sign is set from getMD5 only after those fields, and then the whole object is
     * serialized with Gson.
     */
    private String buildStatisticsJson(int method) {
        StatisticsVo statisticsVo = new StatisticsVo();
        statisticsVo.biz_id = bizId;
        statisticsVo.from_deviceid = AppSettings2.getInstance().getDeviceId();
        statisticsVo.from_uid = AppSettings2.getInstance().getUid();
        statisticsVo.from_user = UserManager.getInstance().getUserName();
        statisticsVo.method = method;
        statisticsVo.msg_id = msgId;
        statisticsVo.sign = statisticsVo.getMD5();
        Gson gson = new Gson();
        return gson.toJson(statisticsVo);
    }
}
