package com.tencent.qcloud.xiaoshipin.videojoiner;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;

import java.util.ArrayList;

/**
 * 图片合成视频：所选图片在 pic_list 中。合成要由视频编辑 SDK 完成，这里的 SDK 替身不能生成视频，
 * 提示后返回选择页
 */
public class TCPictureJoinActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        ArrayList<String> pictures = getIntent().getStringArrayListExtra("pic_list");
        CommonUtils.showToastAtCenter(this, pictures == null || pictures.size() < 2
                ? "请选择多个图片" : "暂不支持图片合成视频");
        setResult(RESULT_CANCELED);
        finish();
    }
}
