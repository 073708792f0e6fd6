/*
 * A singleton that drives one video editor through two phases: preprocessing with thumbnail
 * capture when initVideoEditer runs, then encoding an output file when startGenerateVideo runs.
 * The editor and the video info are shared through TCVideoEditerWrapper. SDK progress and
 * completion callbacks are relayed to the caller's listeners, together with one shared progress
 * dialog. The static fields mCurrentState, isGenerated and isPreviewed gate when generation may
 * start. After generation, createThumbFile writes a cover JPEG in the background and
 * startPreviewActivity hands the path, cover and result to the publish screen. destory cancels
 * work, deletes the output file and releases the editor.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.qcloud.xiaoshipin.common.widget.VideoWorkProgressFragment;
import com.tencent.qcloud.xiaoshipin.videoeditor.TCVideoEditerWrapper;
import com.tencent.qcloud.xiaoshipin.videopublish.TCVideoPublisherActivity;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TcVideoEditManager implements TXVideoEditer.TXVideoGenerateListener,
    TXVideoEditer.TXVideoProcessListener {
    private static final String TAG = TcVideoEditManager.class.getSimpleName();
    /**
     * When false, the progress dialog is still built and updated but never shown; destory resets
     * this to true.
     */
    private boolean progressStatus = true;
    /**
     * 状态值
     */
    public static int mCurrentState;
    /**
     * Only read in this class; while true, startGenerateVideo returns without doing anything.
     */
    public static boolean isPreviewed;
    /**
     * True from startGenerateVideo until onGenerateComplete or stopGenerate, so a second start
     * request during encoding is ignored.
     */
    public static boolean isGenerated;
    /**
     * Caller callbacks receive the shared dialog so they can write progress into it themselves.
     */
    public interface OnVideoGenerateListener {
        void onGenerateProgress(float progress, VideoWorkProgressFragment progressFragment);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface OnVideoProcessListener {
        void onProcessProgress(float progress, VideoWorkProgressFragment progressFragment);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private TXVideoEditer mTXVideoEditer;
    private String mVideoOutputPath;
    private VideoWorkProgressFragment mWorkLoadingProgress;
    private OnVideoProcessListener mVideoProcessListener;

    private OnVideoGenerateListener mVideoGenerateListener;

    private static TcVideoEditManager INSTANCE = null;

    /**
     * Lazily builds the single instance, checking again inside the lock so two first callers
     * racing here create only one.
     */
    public static TcVideoEditManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TCVideoEditerWrapper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TcVideoEditManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reuses the wrapper's editor unless it or the stored video info is missing, in which case a
     * new editor for videoPath replaces it. Returns false without preprocessing when the file info
     * cannot be read; otherwise it stores the info and starts processing.
     */
    public boolean initVideoEditer(Context context, String videoPath, OnVideoProcessListener onVideoProcessListener) {
        mVideoProcessListener = onVideoProcessListener;
        TCVideoEditerWrapper wrapper = TCVideoEditerWrapper.getInstance();
        mTXVideoEditer = wrapper.getEditer();
        if (mTXVideoEditer == null || wrapper.getTXVideoInfo() == null) {
            mTXVideoEditer = new TXVideoEditer(context);
            mTXVideoEditer.setVideoPath(videoPath);
            wrapper.setEditer(mTXVideoEditer);
        }

        TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader
            .getInstance().getVideoFileInfo(videoPath);
        if (videoInfo == null
            || TCVideoEditerWrapper.getInstance().getEditer() == null) {
            return false;
        }

        wrapper.setTXVideoInfo(videoInfo);
        startProcess(context);
        return true;
    }

    public void clear() {
        TCVideoEditerWrapper.getInstance().clear();
    }

    public void setWorkLoadingProgressStatus(boolean showLoading) {
        progressStatus = showLoading;
    }

    public void startGenerateVideo(FragmentActivity activity, long startTime, int resolution,
                                   int bitrateLevel, OnVideoGenerateListener onVideoGenerateListener) {
        if (isGenerated || isPreviewed) {
            return;
        }
        mVideoGenerateListener = onVideoGenerateListener;
        isGenerated = true;
        // Must run before the state becomes 8, because stopPlay only acts while the state is 1, 2
        // or 3.
        stopPlay();
        // 8: generating
        mCurrentState = 8;
        // Kept in a field because createThumbFile, startPreviewActivity and destory all work on
        // this same path.
        mVideoOutputPath = TCEditerUtil.generateVideoPath();
        // The dialog is built once and then reused, and shown again whenever it is not showing.
        // With progressStatus false it is built but never shown.
        if (null == mWorkLoadingProgress) {
            initWorkLoadingProgress();
        }
        if (progressStatus && !mWorkLoadingProgress.isAdded()) {
            mWorkLoadingProgress.setCancelable(false);
            mWorkLoadingProgress.show(activity.getSupportFragmentManager(), "progress_dialog");
        }
        // Overwrites the text set by initWorkLoadingProgress, also when the dialog is reused from
        // preprocessing.
        mWorkLoadingProgress.setProgress(0, "正在压缩");
        mTXVideoEditer.setVideoGenerateListener(this);
        // Mapping: -1 uses preset 3 and applies bitrateLevel unless it is 0, 0 uses 0, 1 uses 2, 2
        // uses 3. For any other value the state is still set to 8 and no generateVideo call is
        // made.
        if (resolution == -1) {
            if (bitrateLevel != 0)
                mTXVideoEditer.setVideoBitrate(bitrateLevel);
            mTXVideoEditer.generateVideo(3, mVideoOutputPath);
        } else if (resolution == 0) {
            mTXVideoEditer.generateVideo(0, mVideoOutputPath);
        } else if (resolution == 1) {
            mTXVideoEditer.generateVideo(2, mVideoOutputPath);
        } else if (resolution == 2) {
            mTXVideoEditer.generateVideo(3, mVideoOutputPath);
        }
    }

    /**
     * The dialog is shown only when it is first created here, so later calls reuse it without
     * showing it again. The context is cast to FragmentActivity in that case, and the wrapper's
     * video info must already be set, as initVideoEditer ensures.
     */
    public void startProcess(Context context) {
        if (null == mWorkLoadingProgress) {
            initWorkLoadingProgress();
            if (progressStatus) {
                mWorkLoadingProgress.setCancelable(false);
                mWorkLoadingProgress.show(((FragmentActivity)context).getSupportFragmentManager(), "progress_dialog");
            }

        }
        mWorkLoadingProgress.setProgress(0, "正在预处理");
        if (mTXVideoEditer != null) {
            mTXVideoEditer.setVideoProcessListener(this);
            // The cast binds before the division, so a duration of 12500 gives 12 thumbnails and
            // anything under 1000 gives 0.
            int index = (int) TCVideoEditerWrapper.getInstance().getTXVideoInfo().duration / 1000;
            TXVideoEditConstants.TXThumbnail initial = new TXVideoEditConstants.TXThumbnail();
            initial.count = index;
            initial.width = 100;
            initial.height = 100;
            mTXVideoEditer.setThumbnail(initial);
            mTXVideoEditer.setThumbnailListener(mThumbnailListener);
            // Failures are only printed, so initVideoEditer still returns true.
            try {
                mTXVideoEditer.processVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TXVideoEditer.TXThumbnailListener mThumbnailListener = new TXVideoEditer.TXThumbnailListener() {
        @Override
        public void onThumbnail(int i, long timestamp, Bitmap bitmap) {
            // Each captured frame goes into the wrapper, keyed by its timestamp.
            TCVideoEditerWrapper.getInstance().addThumbnailBitmap(timestamp, bitmap);
        }
    };

    private void initWorkLoadingProgress() {
        if (mWorkLoadingProgress == null) {
            mWorkLoadingProgress = new VideoWorkProgressFragment();
            mWorkLoadingProgress.setCanCancel(true);
            // Pressing stop in the dialog cancels an encode that is running and clears
            // isGenerated.
            mWorkLoadingProgress.setOnClickStopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopGenerate();
                    restartPlay();
                }
            });
        }
        mWorkLoadingProgress.setProgress(0, "正在处理");
    }

    /**
     * Only stops when the state is 1, 2 or 3 and an editor exists; it then sets 4.
     */
    private void stopPlay() {
        Log.d(TAG, "stopPlay");
        if ((mCurrentState == 2
            || mCurrentState == 1
            || mCurrentState == 3) && null != mTXVideoEditer) {
            Log.d(TAG, "stopPlay   mCurrentState = PlayState.STATE_STOP");
            mTXVideoEditer.stopPlay();
            mCurrentState = 4;
        }
    }

    /**
     * Dismisses and cancels only while the state is 8, but clears isGenerated in every case so a
     * new generation can start.
     */
    private void stopGenerate() {
        if (mCurrentState == 8) {
            mWorkLoadingProgress.dismiss();
            mWorkLoadingProgress.setProgress(0);
            mCurrentState = 0;
            if (null != mTXVideoEditer) {
                mTXVideoEditer.cancel();
            }
        }
        isGenerated = false;
    }

    public String getVideoOutputPath() {
        return mVideoOutputPath;
    }

    /**
     * Stops generation first, while the dialog and editor still exist. It then deletes the output
     * file, so getVideoOutputPath points at nothing afterwards. The dialog is dropped so the next
     * use builds a fresh one.
     */
    public void destory() {
        if (isGenerated) {
            stopGenerate();
        }
        progressStatus = true;
        TCVideoEditerWrapper.getInstance().clear();
        if (!TextUtils.isEmpty(mVideoOutputPath)) {
            File file = new File(mVideoOutputPath);
            if (file.exists()) {
                file.delete();
            }
        }
        mWorkLoadingProgress = null;
        if (mTXVideoEditer != null) {
            mTXVideoEditer.cancel();
            mTXVideoEditer.release();
            mTXVideoEditer.setVideoGenerateListener(null);
            mTXVideoEditer = null;
        }
    }

    private void restartPlay() {
        Log.d(TAG, "restartPlay");
    }

    /**
     * Hands null to the listener when the output file is missing, no frame at time 0 can be read,
     * or writing fails; otherwise it hands over the cover's absolute path.
     */
    public void createThumbFile(final TXVideoEditConstants.TXGenerateResult result, final OnCreateThumbFileListener onCreateThumbFileListener) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                File file = new File(mVideoOutputPath);
                if (!file.exists()) {
                    return null;
                }
                Bitmap image = TXVideoInfoReader.getInstance().getSampleImage(0, mVideoOutputPath);
                if (image == null) {
                    return null;
                }
                String dir = file.getAbsolutePath();
                int index = dir.lastIndexOf(".");
                if (index != -1) {
                    dir = dir.substring(0, index);
                }

                // The cover always goes to the same txrtmp/thumbnail.jpg under external storage,
                // and any earlier cover is deleted first.
                dir = Environment.getExternalStorageDirectory() +
                    File.separator + "txrtmp" +
                    File.separator;
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File coverFile = new File(dirFile, "thumbnail.jpg");
                if (coverFile.exists()) {
                    coverFile.delete();
                }

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(coverFile);
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return coverFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String cover) {
                if (onCreateThumbFileListener != null) {
                    onCreateThumbFileListener.created(cover);
                }
            }
        }.execute();



    }

    /**
     * Clears the recorder's recorded parts, then dismisses the shared dialog. This needs
     * startGenerateVideo or startProcess to have built it first, and destory must not have run.
     * The cover extra is added only for a non-empty path.
     */
    public void startPreviewActivity(Context context, TXVideoEditConstants.TXGenerateResult result, String coverPath, long duration) {
        TXUGCRecord.getInstance(context.getApplicationContext()).getPartsManager().deleteAllParts();
        mWorkLoadingProgress.dismiss();
        mCurrentState = 4;
        Intent intent = new Intent(context, TCVideoPublisherActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("result", result.retCode);
        intent.putExtra("descmsg", result.descMsg);
        intent.putExtra("path", mVideoOutputPath);
        if (!TextUtils.isEmpty(coverPath)) {
            intent.putExtra("coverpath", coverPath);
        }
        intent.putExtra("duration", duration);
        intent.putExtra("video_type", "from_horizontal");

        context.startActivity(intent);
    }

    public interface OnCreateThumbFileListener {
        void created(String path);
    }

    @Override
    public void onGenerateProgress(float progress) {
        Log.d(TAG, "onGenerateProgress + " + progress);
        if (mVideoGenerateListener != null) {
            mVideoGenerateListener.onGenerateProgress(progress, mWorkLoadingProgress);
        }
    }

    /**
     * The caller is notified before the flags reset, so inside its callback isGenerated is still
     * true and the state is still 8.
     */
    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        Log.d(TAG, "onGenerateComplete");
        if (mVideoGenerateListener != null) {
            mVideoGenerateListener.onGenerateComplete(result);
        }
        mCurrentState = 0;
        isGenerated = false;
    }

    @Override
    public void onProcessProgress(float progress) {
        Log.d(TAG, "onProcessProgress + " + progress);
        if (mVideoProcessListener != null) {
            mVideoProcessListener.onProcessProgress(progress, mWorkLoadingProgress);
        }
    }

    /**
     * Unlike generation, completion of preprocessing changes no state or flags.
     */
    @Override
    public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
        Log.d(TAG, "onProcessComplete ");
        if (mVideoProcessListener != null) {
            mVideoProcessListener.onProcessComplete(result);
        }
    }
}
