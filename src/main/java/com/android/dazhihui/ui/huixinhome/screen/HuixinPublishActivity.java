/*
 * Publishing menu with a close button and three publish options. init keeps this activity as
 * mContext, sets the layout and wires every image to onClick. The first option opens
 * BrowserActivity on a web posting page, the second hands publishArticleUrl to LinkageJumpUtil,
 * and the third starts video recording. Each option logs a statistics action before navigating,
 * and only the close button finishes this screen.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity;

public class HuixinPublishActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set to this activity in init and used as the context for every launch in onClick.
     */
    private Context mContext = null;
    private ImageView imgClose;     //关闭
    private ImageView imgDynamic;   //发动态
    private ImageView imgArticle;   //发文章
    private ImageView imgVideo;   //发视频

    /**
     * 启动页面
     */
    public static void startActivity(Context context){
        Intent i = new Intent(context, HuixinPublishActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mContext = this;
        setContentView(R.layout.huixin_publish_activity);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        imgClose = (ImageView) findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);

        imgDynamic = (ImageView) findViewById(R.id.img_dynamic);
        imgDynamic.setOnClickListener(this);

        imgArticle = (ImageView) findViewById(R.id.img_article);
        imgArticle.setOnClickListener(this);

        imgVideo = (ImageView) findViewById(R.id.img_video);
        imgVideo.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Every publish option leaves this menu open underneath the screen it launches; only
        // img_close calls finish.
        switch (v.getId()){
            case R.id.img_close:    //关闭
                finish();
                break;
            case R.id.img_dynamic:    //发动态
                Functions.statisticsUserAction("", 21044);
                Intent i = new Intent(mContext, BrowserActivity.class);
                // The page URL is webHost plus a fixed path, passed in the "nexturl" extra that
                // BrowserActivity reads.
                i.putExtra("nexturl",NetworkConfig.webHost + "/message/postmsg?DZHSPECIAL=265");
                mContext.startActivity(i);
                break;
            case R.id.img_article:    //发文章
                Functions.statisticsUserAction("", 21045);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.publishArticleUrl , mContext , "" , null);
                break;
            case R.id.img_video:    //发视频
                //录制视频
                Functions.statisticsUserAction("", 21046);
                TCVideoRecordActivity.start(mContext);
                break;
        }
    }
}
