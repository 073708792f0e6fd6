/*
 * Shows a full-screen player for one on-demand video whose address arrives in the launching intent
 * under "VIDEO_URL". onCreate reads that address, wires the views and creates a TXVodPlayer. The
 * player preloads the address with autoplay off and starts itself once it reports it is prepared.
 * Listener events decide when the loading dialog shows or hides, when the replay icon appears,
 * which render mode fits the video, and which error toasts appear. The lifecycle callbacks pause
 * and resume the player, and onDestroy stops it and deletes the on-disk cache folder the player
 * was configured to use.
 */
package com.tencent.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.Arith;
import com.tencent.qcloud.xiaoshipin.common.utils.FileUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class PlayVideoActivity extends BaseActivity {
    public static final String TAG = "PlayVideoActivity";

    private ImageView mPlayIcon;
    private ImageView                   mPlayerBack;
    private TXCloudVideoView            mPlayerView;

    private TXVodPlayer mTXVodPlayer;

    /**
     * Set once in parseIntent from the "VIDEO_URL" extra; it is null if the extra is absent, and
     * it is passed to startPlay both at setup and on a tap before any duration is known.
     */
    private String videoUrl;
    /**
     * The player caches into this external-storage folder, and onDestroy deletes the whole folder
     * so cached video does not outlive the screen.
     */
    private final String cachePath = Environment.getExternalStorageDirectory().getPath()+ "/pyqcache";

    @Override
    protected void init(Bundle paramBundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // show loading
        getLoadingDialog().show();

        setContentView(R.layout.play_video_activity);

        // parseIntent must run first, because findViews ends by calling startPlay with videoUrl.
        parseIntent();
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null) {
            mPlayerView.onResume();
        }

        // The icon is hidden and resume is called whenever a player exists, even if playback had
        // not started or had ended before the pause.
        if (mTXVodPlayer != null) {
            mPlayIcon.setVisibility(View.INVISIBLE);
            mTXVodPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }

        // The player is paused and the replay icon shown only when it is actually playing, so a
        // video that already ended keeps its icon as it was.
        if (mTXVodPlayer != null && mTXVodPlayer.isPlaying()) {
            mPlayIcon.setVisibility(View.VISIBLE);
            mTXVodPlayer.pause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before its view is destroyed and before the cache folder it writes
        // to is deleted.
        mTXVodPlayer.stopPlay(true);
        mPlayerView.onDestroy();
        FileUtils.deleteFile(cachePath);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("VIDEO_URL");
    }

    private void findViews() {
        mPlayerView = (TXCloudVideoView) findViewById(R.id.player_cloud_view);
        mPlayIcon = ((ImageView) findViewById(R.id.video_replay));
        mPlayerBack = (ImageView) findViewById(R.id.player_back);
        mPlayerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPlayerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // A tap toggles playback: while playing it pauses and shows the icon; otherwise a
                // duration of zero or less means nothing has loaded yet, so the address is loaded
                // again, while a known duration means a plain resume.
                if (mTXVodPlayer != null){
                    if (mTXVodPlayer.isPlaying()){
                        mPlayIcon.setVisibility(View.VISIBLE);
                        mTXVodPlayer.pause();
                    } else {
                        mPlayIcon.setVisibility(View.INVISIBLE);
                        if (mTXVodPlayer.getDuration() <= 0){
                            mTXVodPlayer.startPlay(videoUrl);
                        }else {
                            mTXVodPlayer.resume();
                        }
                    }
                }
            }
        });

        mTXVodPlayer = new TXVodPlayer(this);
        mTXVodPlayer.setPlayerView(mPlayerView);
        // This is only the starting mode; the PLAY_EVT_PLAY_BEGIN handler chooses the final mode
        // from the video's shape.
        mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mTXVodPlayer.setVodListener(new ITXVodPlayListener() {
            /**
             * @param player 点播对象
             * @param event 事件id，Constants.EVT_XXX
             * @param param 参数集合，具体可见参数列表的解释
             */
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if(event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME){
                    // Most branches act only when the event comes from this screen's own player
                    // instance; the PLAY_BEGIN and PLAY_END branches skip that check.
                    if (mTXVodPlayer == player){
                        Log.i(TAG, "onPlayEvent,PLAY_EVT_RCV_FIRST_I_FRAME, player = " + player);
                        Log.d(TAG, "视频时长:"+player.getDuration());
                    }
                }else if(event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS){
                    if (mTXVodPlayer == player){
                        getLoadingDialog().hide();
                    }
                }else if(event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED){
                    // Autoplay is off, so nothing plays until this prepared event arrives and
                    // resume is called here.
                    if (mTXVodPlayer == player){
                        Log.i(TAG, "onPlayEvent, PLAY_EVT_VOD_PLAY_PREPARED, player = " + player);
                        //开始播放
                        mTXVodPlayer.resume();
                        getLoadingDialog().hide();
                    }
                }else if(event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN){
                    //切换横竖屏,防止变形
                    DisplayMetrics dm= new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;                    //屏幕宽度
                    int screenHeight = dm.heightPixels;                  //屏幕高度
                    Log.d(TAG,"PLAY_EVT_PLAY_BEGIN"+":screenWidth: "+screenWidth+"   screenHeight:"+screenHeight);

                    // Video dimensions are read when playback begins and compared with the
                    // screen's to pick a render mode.
                    int width = player.getWidth();
                    int height = player.getHeight();
                    Log.d(TAG,"PLAY_EVT_PLAY_BEGIN"+":width: "+width+"   height:"+height);

                    // Both ratios are height over width, requested to four places. If Arith.div
                    // throws, both stay 0, the test below fails, and the mode stays
                    // ADJUST_RESOLUTION.
                    double screenRatio = 0, playerRatio = 0;
                    try {
                        screenRatio = Arith.div(screenHeight,screenWidth,4);//屏幕比例
                        playerRatio = Arith.div(height,width,4);//视频播放比例
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG,"PLAY_EVT_PLAY_BEGIN"+":screenRatio: "+screenRatio+"   playerRatio:"+playerRatio);

                    player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                    // Only a portrait video taller than the screen fills it. On a 1080x1920 screen
                    // (1.7778), a 720x1440 video (2.0) fills the screen. A 720x1280 video gives an
                    // equal ratio of 1.7778, so it keeps ADJUST_RESOLUTION.
                    if (height > width && playerRatio > screenRatio){
                        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                    } else {
                        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                    }
                    getLoadingDialog().hide();
                }else if(event < 0){
                    // Negative event codes are errors, and each one is logged.
                    if (mTXVodPlayer == player){
                        Log.i(TAG, "onPlayEvent, play error, event = " + event);
                        String errorMessage = "";
                        switch (event) {
                            case TXLiveConstants.PLAY_ERR_GET_RTMP_ACC_URL_FAIL: {
                                errorMessage = "获取加速拉流地址失败";
                                break;
                            }
                            case TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND: {
                                errorMessage = "文件不存在";
                                break;
                            }
                            case TXLiveConstants.PLAY_ERR_HLS_KEY: {
                                errorMessage = "HLS解密key获取失败";
                                break;
                            }
                            case TXLiveConstants.PLAY_ERR_GET_PLAYINFO_FAIL: {
                                errorMessage = "获取视频失败";
                                break;
                            }
                            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT: {
                                errorMessage = "网络不给力";
                                break;
                            }
                            case TXLiveConstants.PLAY_ERR_H265_DECODE_FAIL: {
                                errorMessage = "h265解码失败";
                                break;
                            }
                        }
                        // Only the six mapped codes produce a toast; any other negative code
                        // leaves the message empty and is only logged.
                        if (!errorMessage.isEmpty()) {
                            CommonUtils.showShortToast(PlayVideoActivity.this, errorMessage);
                        }
                    }
                }else if(event == TXLiveConstants.PLAY_EVT_PLAY_END){
                    Log.i(TAG, "onPlayEvent,PLAY_EVT_PLAY_END, event = " + event);
                    // The icon shows on end, and a later tap sees a known duration and calls
                    // resume.
                    mPlayIcon.setVisibility(View.VISIBLE);
                }else if(event == TXLiveConstants.PLAY_EVT_PLAY_LOADING){
                    if (mTXVodPlayer == player){
                        // Buffering shows the loading dialog again; the next progress or prepared
                        // event hides it.
                        getLoadingDialog().show();
                        Log.i(TAG, "onPlayEvent, 加载中：PLAY_EVT_PLAY_LOADING = 2007");
                    }
                }

            }

            /**
             * @param player 点播对象
             *               * @param param  参数列表，参考TXLiveConstants的类NET_STATUS_XXX
             */
            @Override
            public void onNetStatus(TXVodPlayer player, Bundle param) {
                // Every network-status report dismisses the loading dialog, whether or not
                // playback has started.
                getLoadingDialog().dismiss();
            }
        });

        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setCacheFolderPath(cachePath);
        // One cached item at most, kept in cachePath.
        config.setMaxCacheItems(1);
        mTXVodPlayer.setConfig(config);
        // With autoplay off, startPlay only loads the address; playback begins from the
        // PLAY_EVT_VOD_PLAY_PREPARED branch.
        mTXVodPlayer.setAutoPlay(false);
        mTXVodPlayer.startPlay(videoUrl);
    }
}
