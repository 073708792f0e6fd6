/*
 * Lets the user pick a cover image for the video being edited, either a frame sampled from the
 * video at a chosen time or a picture from a picture list, and sends it to ClipImageActivity,
 * passing any RESULT_OK back to the caller. Editing state is shared through the
 * TCVideoEditerWrapper singleton (editer, cut range, cached thumbnails, preview listeners) and the
 * static TcVideoEditManager.mCurrentState, which pausePlay, stopPlay, previewAtTime and the
 * preview callbacks all read or write. init must find an editer and video info before initView
 * runs, and initView then starts the preview and builds the timeline. Seeks on the progress bar
 * become previewAtTime calls, and editer progress callbacks move both timeline controllers.
 */
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.IOUtilities;
import com.android.statusbar.widget.StatusRelativeLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.utils.Arith;
import com.tencent.qcloud.xiaoshipin.videoeditor.SelectCoverFragment;
import com.tencent.qcloud.xiaoshipin.videoeditor.TCVideoEditerWrapper;
import com.tencent.qcloud.xiaoshipin.videoeditor.TCVideoEffectActivity;
import com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline.VideoEffectController;
import com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline.VideoProgressController;
import com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline.VideoProgressView;
import com.tencent.qcloud.xiaoshipin.videoeditor.cutter.TCVideoEditView;
import com.tencent.qcloud.xiaoshipin.videoeditor.utils.Edit;
import com.tencent.qcloud.xiaoshipin.videoeditor.utils.TcVideoEditManager;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for its own views and as the preview listener registered with
 * TCVideoEditerWrapper in init and removed in onDestroy.
 */
public class TCChooseCoverActivity extends BaseActivity
        implements View.OnClickListener,
        TCVideoEditerWrapper.TXVideoPreviewListenerWrapper {
    private static final String TAG = "TCChooseCoverActivity";
    private StatusRelativeLayout mRlContainer;
    private RelativeLayout mRlTitle;
    private ImageView mBtnBack;
    private TextView mTvTitle;
    private LinearLayout mLlSelect;
    private RelativeLayout mRlVideo;
    private View mVideoLine;
    private RelativeLayout mRlPic;
    private TextView mTvVideo;
    private TextView mTvPic;
    private View mPicLine;
    private TextView mTvComplete;
    private FrameLayout mVideoPlayerLayout;
    private TCVideoEditView mTCVideoEditView;
    private VideoProgressView mVideoProgressView;
    private TXVideoEditer mTXVideoEditer;
    private long cutterStartTime;
    private long cutterEndTime;
    /**
     * Length of the cut range when start and end differ, otherwise the whole video's duration; it
     * sizes both controllers and the thumbnail sampling.
     */
    private long mVideoDuration;
    private Fragment mCurrentFragment;
    private Fragment mPictureFragment;
    private SelectCoverFragment mSelectCoverFragment;
    /**
     * Starts at 0, so pressing Complete before any seek samples the frame at time 0.
     */
    private long mTime; // 选择的封面时间
    private String mVideoPath;
    public boolean isPreviewFinish;  //预览是否结束
    private boolean isPreviewed; //是否预览过
    /**
     * First ten thumbnails from the wrapper, replaced by an empty list when null so the loop in
     * initVideoProgressLayout can run without a check.
     */
    public List<Bitmap> bitmaps;
    private long mPreviewAtTime;
    private Bitmap firstBitmap;
    public VideoProgressController mVideoProgressController;  //视频进度条Controller
    public VideoEffectController mVideoEffectController; //视频拖动控件Controller
    /**
     * Read by the background sampling thread in initBitmap on each iteration so it stops after
     * onDestroy sets it.
     */
    private boolean isDestory = false; //相当于 对应页面的 onDestory() 方法调用
    private Thread newThread;
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * While dragging, each position is previewed without being kept; only the finishing seek
     * stores the position in mTime, which getImageUri later samples.
     */
    private VideoProgressController.VideoProgressSeekListener mVideoProgressSeekListener = new VideoProgressController.VideoProgressSeekListener() {
        @Override
        public void onVideoProgressSeek(long currentTimeMs) {
            Log.i(TAG, "onVideoProgressSeek, currentTimeMs = " + currentTimeMs);
            previewAtTime(currentTimeMs);
        }

        @Override
        public void onVideoProgressSeekFinish(long currentTimeMs) {
            Log.i(TAG, "onVideoProgressSeekFinish, currentTimeMs = " + currentTimeMs);
            mTime = currentTimeMs;
            previewAtTime(currentTimeMs);
        }
    };
    /**
     * Only key-up does work, moving the effect controller to the cursor time; key-down and move
     * just log.
     */
    private Edit.OnCutChangeListener mCutChangeListener = new Edit.OnCutChangeListener() {
        @Override
        public void onCutChangeKeyDown() {
            Log.i(TAG, "mCutChangeListener, onCutChangeKeyDown, stopPlay()");
        }

        @Override
        public void onCutChangeKeyUp(long startTimeMs, long endTimeMs, long cursorTimeMs, int type) {
            mVideoEffectController.setCurrentTimeMs(cursorTimeMs);
        }

        @Override
        public void onCutChangeKeyMove(long startTimeMs, long endTimeMs, long cursorTimeMs, int type) {
            // The catch is needed because Arith.div declares the checked IllegalAccessException.
            try {
                Log.i(TAG, "onCutChangeKeyMove, cursorTime:" + cursorTimeMs + "从" + Arith.div(startTimeMs, 1000, 1) + "播放到" + Arith.div(endTimeMs, 1000, 1));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCutClick() {

        }
    };

    /**
     * The path is stored under the same key that init reads back; CHOOSE_TYPE is not read in this
     * class.
     */
    public static void startActivityForResult(final Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, TCChooseCoverActivity.class);
        intent.putExtra("fragment_video_path", path);
        intent.putExtra("CHOOSE_TYPE", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tcchoose_cover);
        mVideoPath = getIntent().getStringExtra("fragment_video_path");
        TCVideoEditerWrapper instance = TCVideoEditerWrapper.getInstance();
        isPreviewed = true;
        mTXVideoEditer = instance.getEditer();
        if (mTXVideoEditer != null && instance.getTXVideoInfo() != null) {
            instance.addTXVideoPreviewListenerWrapper(this);
            //剪切开始时间
            cutterStartTime = instance.getCutterStartTime();
            //剪切结束时间
            cutterEndTime = instance.getCutterEndTime();
            // Example: a cut from 2000 to 7000 ms gives 5000 ms; equal start and end fall back to
            // the full video duration.
            if (cutterEndTime - cutterStartTime != 0) {
                mVideoDuration = cutterEndTime - cutterStartTime;
            } else {
                mVideoDuration = instance.getTXVideoInfo().duration; //总视频时间轴时长
            }

            bitmaps = instance.getTenFirstBitmap(this);
            if (bitmaps == null) {
                bitmaps = new ArrayList<>();
            }
            initView();
        } else {
            CommonUtils.showToastAtCenter(this, "状态异常，结束编辑");
            finish();
        }
    }

    /**
     * Binds views, shows the video-frame tab first, attaches the editer preview to
     * mVideoPlayerLayout and starts playback, then builds the timeline through previewVideo.
     */
    private void initView() {
        mRlContainer = findViewById(R.id.rl_container);
        mRlTitle = findViewById(R.id.rl_title);
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = findViewById(com.torvora.app.ocr.R.id.tv_title);
        mLlSelect = findViewById(R.id.ll_select);
        mTvVideo = findViewById(R.id.tv_video);
        mVideoLine = findViewById(R.id.video_line);
        mRlVideo = findViewById(R.id.rl_video);
        mRlPic = findViewById(R.id.rl_pic);
        mTvPic = findViewById(R.id.tv_pic);
        mPicLine = findViewById(R.id.pic_line);
        mTvComplete = findViewById(R.id.tv_complete);
        mVideoPlayerLayout = findViewById(R.id.editer_fl_video);
        mVideoPlayerLayout.setOnClickListener(this);
        mTCVideoEditView = findViewById(R.id.video_edit_view);
        Drawable drawable = getResources().getDrawable(R.drawable.ugsv_effect_cursor);
        mTCVideoEditView.setCursorDrawable(drawable);
        mTCVideoEditView.setCutChangeListener(mCutChangeListener);
        mRlPic.setOnClickListener(this);
        mRlVideo.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        // Showing this tab first makes mCurrentFragment a SelectCoverFragment, so Complete takes
        // the frame path until the picture tab is chosen.
        showVideoFragment();
        isDestory = false;
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.renderMode = 2;

        if (TCVideoEditerWrapper.getInstance().getTXVideoInfo() != null) {
            int width = TCVideoEditerWrapper.getInstance().getTXVideoInfo().width;
            int height = TCVideoEditerWrapper.getInstance().getTXVideoInfo().height;
            // Fits the video's aspect ratio to the container: for 1280x720 in a 1080-wide layout,
            // viewHeight = 1080*720/1280 = 607 after integer division.
            if (width >= height) {
                viewWidth = mVideoPlayerLayout.getWidth();
                viewHeight = viewWidth * height / width;
                Log.d(TAG, "loadVideoSuccess hp  viewWidth=" + viewWidth + "  viewHeight=" + viewHeight);
            } else {
                viewHeight = mVideoPlayerLayout.getHeight();
                viewWidth = viewHeight * width / height;
                Log.d(TAG, "loadVideoSuccess sp viewWidth=" + viewWidth + "  viewHeight=" + viewHeight);
            }
            param.videoView = mVideoPlayerLayout;
            // The preview must be initialised with its view before startPlayFromTime can render
            // into it.
            mTXVideoEditer.initWithPreview(param);
            mTXVideoEditer.startPlayFromTime(0, mVideoDuration);
            // State 1 is one of the values pausePlay, stopPlay and onPreviewProgressWrapper act
            // on.
            TcVideoEditManager.mCurrentState = 1;
        }
        previewVideo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
        stopPlay();
        TCVideoEditerWrapper.getInstance().removeTXVideoPreviewListenerWrapper(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode = " + requestCode + "  resultCode = " + resultCode);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Builds the timeline views and controllers before initBitmap starts replacing their
     * thumbnails.
     */
    private void previewVideo() {
        initVideoProgressLayout();
        initBitmap();
    }

    //初始化播放进度条图标
    private void initVideoProgressLayout() {

        mTCVideoEditView.setShowBorder(false);
        mTCVideoEditView.setShowCursor(false);
        // Ten slots, matching the ten frames initBitmap samples or reuses.
        mTCVideoEditView.setCount(10);
        mTCVideoEditView.setVideoDuration(mVideoDuration);
        for (int i = 0; i < bitmaps.size(); i++) {
            mTCVideoEditView.addBitmap(i, bitmaps.get(i));
        }
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Progress bar width is the screen width less a converted dip15 margin; the same value is
        // given to the view and its controller so positions map consistently.
        int progressWidth = point.x - TCVideoEffectActivity.dip2px(this, getResources().getDimension(R.dimen.dip15));
        // xml文件中已经生成,在此使用findViewById找到控件并用controller进行管理
        mVideoProgressView = findViewById(R.id.editer_video_progress_view);
        mVideoProgressView.setViewWidth(progressWidth);
        //设置缩略图列表
        List<Bitmap> allThumbnails = TCVideoEditerWrapper.getInstance().getAllThumbnails();
        mVideoProgressView.setThumbnailData(allThumbnails);
        //这是2个view的控制器
        mVideoEffectController = new VideoEffectController(mVideoDuration);
        mVideoEffectController.setVideoProgressView(mTCVideoEditView);
        mVideoEffectController.setVideoProgressDisplayWidth(mTCVideoEditView.getmAllThumbnailWidth());

        mVideoProgressController = new VideoProgressController(mVideoDuration);
        mVideoProgressController.setVideoProgressView(mVideoProgressView);
        mVideoProgressController.setVideoProgressSeekListener(mVideoProgressSeekListener);
        mVideoProgressController.setVideoProgressDisplayWidth(progressWidth);

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        //选择封面
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.rl_pic) {
            showPictureFragment();
        } else if (id == R.id.rl_video) {
            showVideoFragment();
        } else if (id == R.id.tv_complete) {
            if (mCurrentFragment instanceof SelectCoverFragment) {
                Log.d(TAG, "开始取封面");
                Uri imageUri = getImageUri();
                if (imageUri != null) {
                    ClipImageActivity.goToClipActivity(this, imageUri);
                }

            } else if (mCurrentFragment instanceof TCPictureChooseFragment) {
                List<TCVideoFileInfo> pictureList = ((TCPictureChooseFragment) mCurrentFragment).getPictureList();
                if (pictureList != null && pictureList.size() > 0) {
                    ClipImageActivity.goToClipActivity(this, Uri.parse(pictureList.get(0).getFilePath()));
                }
            }
        }
    }

    private Uri getImageUri() {
        // Samples a frame at mTime from the manager's output path rather than mVideoPath, writes
        // it as JPEG under txrtmp on external storage and returns a file Uri, or null on any
        // failure.
        try {
            Bitmap bitmap = TXVideoInfoReader.getInstance().getSampleImage(mTime, TcVideoEditManager.getInstance().getVideoOutputPath());
            if (bitmap != null) {
                String sdcardPath = Environment.getExternalStorageDirectory() + File.separator + "txrtmp" + File.separator;
                File testDirs = new File(sdcardPath);
                if (!testDirs.exists()) {
                    testDirs.mkdirs();
                }
                // The file is always thumbnail.jpg, so each pick replaces the last one. The Uri is
                // returned only if writing succeeded.
                File file = new File(testDirs, "thumbnail.jpg");
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // A false result from compress is turned into an IOException so it takes the
                    // same null return as write errors.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IOException("compress failed");
                    }
                    out.flush();
                    out.close();
                    // Clearing out after a successful close leaves the finally block only a stream
                    // that a failure left open.
                    out = null;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    IOUtilities.closeStream(out);
                }
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示视频缩略图Fragment
     */
    private void showVideoFragment() {
        mTvVideo.setTextColor(getResources().getColor(R.color.ugsv_choose_blue_selected));
        mTvPic.setTextColor(getResources().getColor(R.color.ugsv_choose_blue_unselected));
        mVideoLine.setVisibility(View.VISIBLE);
        mPicLine.setVisibility(View.INVISIBLE);
        mTCVideoEditView.setVisibility(View.VISIBLE);
        if (mSelectCoverFragment == null) {
            mSelectCoverFragment = new SelectCoverFragment();
        }
        showFragment(mSelectCoverFragment, "cover_select_fragment");

    }

    /**
     * 显示图片缩略图Fragment
     */
    private void showPictureFragment() {
        mTvVideo.setTextColor(getResources().getColor(R.color.ugsv_choose_blue_unselected));
        mTvPic.setTextColor(getResources().getColor(R.color.ugsv_choose_blue_selected));
        mTCVideoEditView.setVisibility(View.GONE);
        mVideoLine.setVisibility(View.INVISIBLE);
        mPicLine.setVisibility(View.VISIBLE);
        if (mPictureFragment == null) {
            mPictureFragment = new TCPictureChooseFragment();
        }
        showFragment(mPictureFragment, "video_fragment");
    }

    /**
     * 显示Fragment
     */
    private void showFragment(Fragment fragment, String tag) {
        if (fragment == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.choose_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        mCurrentFragment = fragment;
        transaction.commit();
    }

    /**
     * Lets other code set the time that getImageUri will sample.
     */
    public void setmTime(long mTime) {
        this.mTime = mTime;
    }

    /**
     * Reuses the wrapper's cached frames when exactly ten exist; any other count clears the cache
     * and resamples on a background thread.
     */
    public void initBitmap() {
        final List<Bitmap> allBitmap = TCVideoEditerWrapper.getInstance().getAllBitmap();

        if (allBitmap != null && allBitmap.size() == 10) {
            //上面高亮预览图
            for (int i = 0; i < 10; i++) {
                if (isDestory) break;
                mTCVideoEditView.changeBitmap(i, allBitmap.get(i));
            }
        } else {
            TCVideoEditerWrapper.getInstance().clearBitmaps();
            newThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 10; i++) {
                        if (isDestory) break;
                        // Frames are evenly spaced from the cut start: with cutterStartTime 2000
                        // and mVideoDuration 5000, i = 3 gives 2000 + 15000/10 = 3500 ms.
                        final long time = cutterStartTime + (mVideoDuration * i / 10);
                        // Samples from the intent's mVideoPath, unlike getImageUri which reads the
                        // manager's output path.
                        final Bitmap bitmap = TXVideoInfoReader.getInstance().getSampleImage(time, mVideoPath);
                        if (i == 0 && bitmap != null) {
                            firstBitmap = bitmap;

                        }
                        Log.d(TAG, "initBitmap bitmap=" + bitmap);
                        final int finalI = i;

                        // Cache and view updates are posted to the UI thread; a null frame is
                        // skipped, leaving the cache short of ten so the next call resamples.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (bitmap != null) {
                                    TCVideoEditerWrapper.getInstance().addBitmap(bitmap);
                                    mTCVideoEditView.changeBitmap(finalI, bitmap);
                                    Log.d(TAG, "initBitmap  getSampleImage=" + finalI + " time=" + time + " cutterStartTime=" + cutterStartTime);
                                }
                            }
                        });
                    }
                }
            });
            newThread.start();

        }
    }

    /**
     * Pauses playback first, then shows the single frame and sets state 6, which makes
     * onPreviewProgressWrapper ignore progress so the timeline stays where the user dragged it.
     */
    public void previewAtTime(long time) {

        pausePlay();
        isPreviewFinish = false;
        mTXVideoEditer.previewAtTime(time);
        mPreviewAtTime = time;
        TcVideoEditManager.mCurrentState = 6;
    }

    /**
     * Only states 1 and 2 cause an editer pause, after which the state becomes 3; other states
     * leave the editer untouched.
     */
    public void pausePlay() {
        Log.d(TAG, "pausePlay");
        if (TcVideoEditManager.mCurrentState == 2 || TcVideoEditManager.mCurrentState == 1) {
            mTXVideoEditer.pausePlay();
            TcVideoEditManager.mCurrentState = 3;
        }
    }

    /**
     * Acts on states 1, 2, 3 and 6 and sets 4, so once it has run a repeated call does nothing
     * until another state is set.
     */
    public void stopPlay() {
        Log.d(TAG, "stopPlay  mCurrentState = " + TcVideoEditManager.mCurrentState);
        if (TcVideoEditManager.mCurrentState == 2 || TcVideoEditManager.mCurrentState == 1 ||
                TcVideoEditManager.mCurrentState == 6 || TcVideoEditManager.mCurrentState == 3) {
            Log.d(TAG, "stopPlay  mCurrentState = PlayState.STATE_STOP;");
            mTXVideoEditer.stopPlay();
            TcVideoEditManager.mCurrentState = 4;
        }
    }


    public VideoProgressController getVideoProgressViewController() {
        return mVideoProgressController;
    }

    public VideoEffectController getVideoEffectController() {
        return mVideoEffectController;
    }

    /**
     * Shows the tv_cover_select view and hides layout_control.
     */
    public void setEditLayoutGone() {
        findViewById(R.id.tv_cover_select).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_control).setVisibility(View.GONE);

    }

    @Override
    public void onPreviewProgressWrapper(final int timeMs) {
        if (TcVideoEditManager.mCurrentState == 2 || TcVideoEditManager.mCurrentState == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoProgressController.setCurrentTimeMs(timeMs);
                    mVideoEffectController.setCurrentTimeMs(timeMs);
                    if (mTCVideoEditView != null) {
                        mTCVideoEditView.updatePlay(timeMs);
                    }
                }
            });
        }

    }

    @Override
    public void onPreviewFinishedWrapper() {
        Log.d(TAG, "---------------onPreviewFinished-----------------");
        isPreviewFinish = true;
        stopPlay();
        TcVideoEditManager.mCurrentState = 6;
    }

}
