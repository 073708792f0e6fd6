// Stands in for the LiteAV on-demand video player, an engine that is not rebuilt: there is no
// decoder or renderer here, so a started play reports to the listener that no stream could be
// had (PLAY_ERR_NET_DISCONNECT), and the player never plays, has no duration and no size.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private TXVodPlayConfig config;
    private boolean autoPlay = true;
    private int renderMode;
    private int renderRotation;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    /** Starts nothing: reports the failure to the listener and returns -1. */
    public int startPlay(String url) {
        handler.post(() -> {
            if (listener != null) {
                Bundle param = new Bundle();
                param.putString("EVT_MSG", "no video engine on this device");
                listener.onPlayEvent(TXVodPlayer.this, TXLiveConstants.PLAY_ERR_NET_DISCONNECT, param);
            }
        });
        return -1;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seek(float time) {
    }

    public boolean isPlaying() {
        return false;
    }

    public float getDuration() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
