/*
 * A bound service that, on binding, adds an overlay window holding a video view and a close mark
 * and starts TRTCCloud rendering into it. The binding extras choose what it renders: the local
 * camera preview, the host's sub stream or the host's main stream, in that order of precedence.
 * Clients reach the service through MyBinder to set the close and tap listeners, which the window
 * calls back. The touch listener moves the window by editing the shared layoutParams. onDestroy
 * stops the same kind of rendering and removes the window.
 */
package com.tencent.im.live;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.im.util.ScreenUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

/**
 * Keeps a live show playing in a small window over other screens while the live screen is
 * left: the host's camera ("liveCameraFront" given) or the host's stream ("hostId", its sub
 * stream with "liveMemberSubMode"). The window can be dragged; a tap on it asks to go back to the
 * show, its close mark asks to leave it. Bound, not started: it ends with its last binding.
 */
public class FloatVideoWindowService extends Service {

    public interface OnCloseClickListener {
        void onCloseClick();
    }

    public interface OnFloatClickListener {
        void onFloatClick();
    }

    public class MyBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }

    private final MyBinder binder = new MyBinder();
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FrameLayout floatView;
    private TXCloudVideoView videoView;
    private OnCloseClickListener onCloseClickListener;
    private OnFloatClickListener onFloatClickListener;
    /**
     * The three mode fields are set in onBind and read again in onDestroy, so the stop call there
     * matches the start call.
     */
    private String hostId;
    private boolean subMode;
    private boolean localPreview;

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.onCloseClickListener = listener;
    }

    public void setOnFloatClickListener(OnFloatClickListener listener) {
        this.onFloatClickListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        hostId = intent.getStringExtra("hostId");
        subMode = intent.getBooleanExtra("liveMemberSubMode", false);
        // Local preview is chosen by whether the extra is present, not by its value. The value
        // only picks the front camera (true, also the default) or the back one.
        localPreview = intent.hasExtra("liveCameraFront");
        showFloatWindow(intent.getBooleanExtra("liveCameraFront", true));
        return binder;
    }

    private void showFloatWindow(boolean cameraFront) {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Android 8.0 and later need TYPE_APPLICATION_OVERLAY for an app's overlay window; older
        // versions use TYPE_PHONE. Both need the permission to draw over other apps.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input still goes to whatever screen is behind the window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // The window is a third of the screen width wide, with a 9:16 portrait ratio, placed at
        // the right edge a quarter of the way down. Example: screenWidth 1080 gives 360 x 640 at x
        // 720, and screenHeight 1920 gives y 480.
        layoutParams.width = ScreenUtil.screenWidth / 3;
        layoutParams.height = layoutParams.width * 16 / 9;
        layoutParams.x = ScreenUtil.screenWidth - layoutParams.width;
        layoutParams.y = ScreenUtil.screenHeight / 4;

        floatView = new FrameLayout(this);
        floatView.setBackgroundColor(Color.BLACK);
        videoView = new TXCloudVideoView(this);
        floatView.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(18);
        close.setPadding(ScreenUtil.dip2px(6), 0, ScreenUtil.dip2px(6), 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCloseClick();
                }
            }
        });
        floatView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        floatView.setOnTouchListener(new FloatingListener());
        windowManager.addView(floatView, layoutParams);

        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(this);
        if (localPreview) {
            trtcCloud.startLocalPreview(cameraFront, videoView);
        } else if (subMode) {
            trtcCloud.startRemoteSubStreamView(hostId, videoView);
        } else {
            trtcCloud.startRemoteView(hostId, videoView);
        }
    }

    /** Drags the window with the finger; a touch that hardly moves counts as a tap. */
    private class FloatingListener implements View.OnTouchListener {
        /**
         * startX and startY hold the last raw position, for moving the window step by step. downX
         * and downY hold the press point, for telling a tap from a drag.
         */
        private int startX;
        private int startY;
        private int downX;
        private int downY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = startX = (int) event.getRawX();
                    downY = startY = (int) event.getRawY();
                    moved = false;
                    // Claiming ACTION_DOWN is what makes the move and up events of the same touch
                    // arrive here.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // Raw screen coordinates are used because the view moves along with the
                    // window. The change since the last event is added to the shared layoutParams:
                    // a finger going from 300 to 320 moves the window 20 px.
                    layoutParams.x += x - startX;
                    layoutParams.y += y - startY;
                    startX = x;
                    startY = y;
                    // Once the finger has been more than 5 dp from the press point, the touch
                    // stays a drag even if it comes back, so ACTION_UP gives no tap.
                    if (Math.abs(x - downX) > ScreenUtil.dip2px(5) || Math.abs(y - downY) > ScreenUtil.dip2px(5)) {
                        moved = true;
                    }
                    windowManager.updateViewLayout(floatView, layoutParams);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!moved && onFloatClickListener != null) {
                        onFloatClickListener.onFloatClick();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    public void onDestroy() {
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(this);
        if (localPreview) {
            trtcCloud.stopLocalPreview();
        } else if (subMode) {
            trtcCloud.stopRemoteSubStreamView(hostId);
        } else {
            trtcCloud.stopRemoteView(hostId);
        }
        // Guarded so a destroy with no window shown does not call removeView; floatView is cleared
        // afterwards.
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }
}
