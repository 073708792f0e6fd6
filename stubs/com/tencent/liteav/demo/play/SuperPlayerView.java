// Stands in for the LiteAV super-player demo component, a player view over a video engine that
// is not rebuilt: the view is an empty frame and a started play reports a play error to its
// callback. Switching between window and full-screen mode works, and tells the callback.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedList;

/**
 * Player view with no video engine behind it. getPlayState gives PLAYSTATE_END whatever has
 * happened, whereas the LiteAV component reports playing or paused while a video runs. The play
 * error is posted to the main looper, so a resetPlayer or release called before it runs drops it
 * and the callback hears nothing.
 */
public class SuperPlayerView extends FrameLayout {

    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;

    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_PAUSE = 2;
    public static final int PLAYSTATE_END = 3;

    /** The parents that full-screen views were taken from, for the callbacks to put them back. */
    public static final LinkedList<ViewGroup> CONTAINER_LIST = new LinkedList<>();

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onPlayError();

        void onPlayEnd();

        void onReplay();

        void onStartPlayBegin();

        void onStartPlay();

        void onPausePlay();
    }

    public interface ControllerCallback {
        void onSwitchPlayMode(int playMode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSuperPlayerViewCallback playerViewCallback;
    private SuperPlayerModel model;
    private int playMode = PLAYMODE_WINDOW;
    private float playTime;
    private int renderMode;
    private int videoType;
    private boolean mute;

    public final ControllerCallback mControllerCallback = new ControllerCallback() {
        @Override
        public void onSwitchPlayMode(int mode) {
            if (mode == playMode) {
                return;
            }
            playMode = mode;
            if (playerViewCallback != null) {
                if (mode == PLAYMODE_FULLSCREEN) {
                    playerViewCallback.onStartFullScreenPlay();
                } else {
                    playerViewCallback.onStopFullScreenPlay();
                }
            }
        }
    };

    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        playerViewCallback = callback;
    }

    /** No engine plays the model's address: the callback hears a play error. */
    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        handler.post(() -> {
            if (playerViewCallback != null) {
                playerViewCallback.onPlayError();
            }
        });
    }

    public void resetPlayer() {
        handler.removeCallbacksAndMessages(null);
        model = null;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * These pause and resume hooks do nothing, whereas in the LiteAV component they pause and
     * resume the video being played.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onPause(boolean pause) {
    }

    public void backToNormal() {
        mControllerCallback.onSwitchPlayMode(PLAYMODE_WINDOW);
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayState() {
        return PLAYSTATE_END;
    }

    public float getPlayTime() {
        return playTime;
    }

    public void setPlayTime(float time) {
        playTime = time;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setVideoType(int type) {
        videoType = type;
    }

    public void muteLive(boolean mute) {
        this.mute = mute;
    }

    public void setFullScreenVisible(int visibility) {
    }

    public void setBackVisible() {
    }

    public void setGeustureEnable(boolean enable) {
    }

    public void setWindowLayoutBottomMargin(int margin) {
    }
}
