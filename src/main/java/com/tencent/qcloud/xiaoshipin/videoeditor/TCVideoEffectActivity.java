/*
 * The video effect editing screen, with the state that child views such as the cover picker share
 * through it. It holds a VideoEffectController, a chosen time in milliseconds and a flag that
 * hides the edit layout. It previews frames through the shared editor in TCVideoEditerWrapper.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor;

import android.content.Context;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline.VideoEffectController;
import com.tencent.ugc.TXVideoEditer;

/**
 * 视频特效编辑页：选封面等子页面经此预览指定时间的画面
 */
public class TCVideoEffectActivity extends BaseActivity {

    private VideoEffectController videoEffectController;
    private long mTime;
    /**
     * Once set it stays true; no method here clears it.
     */
    private boolean editLayoutGone;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 10.2 dp at density 3 gives 30.6 + 0.5 = 31.1, which
        // becomes 31.
        return (int) (dpValue * scale + 0.5f);
    }

    public VideoEffectController getVideoEffectController() {
        return videoEffectController;
    }

    /**
     * 子页面占满编辑区时隐藏编辑栏
     */
    public void setEditLayoutGone() {
        editLayoutGone = true;
    }

    public boolean isEditLayoutGone() {
        return editLayoutGone;
    }

    /**
     * 选中的时间（毫秒）
     */
    public void setmTime(long time) {
        mTime = time;
    }

    public long getmTime() {
        return mTime;
    }

    /**
     * 预览 timeMs 处的画面
     */
    public void previewAtTime(long timeMs) {
        TXVideoEditer editer = TCVideoEditerWrapper.getInstance().getEditer();
        // Does nothing when no editor is stored in the wrapper, for example after clear.
        if (editer != null) {
            editer.previewAtTime(timeMs);
        }
    }
}
