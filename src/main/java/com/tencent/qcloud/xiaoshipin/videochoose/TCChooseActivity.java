/*
 * Lets the user switch between a video-picking fragment and a picture-picking fragment, and joins
 * chosen videos into one file before opening the cutter. The static startActivity launches this
 * screen only for a logged-in user with a phone number. Fragments call join, and startJoin then
 * runs a TXVideoJoiner over the chosen file paths. The joiner writes to a freshly generated path,
 * which is also stored in TCConstants.UGSV_VIDEO_CHOOSE_PATH. The joiner listener drives the
 * progress fragment, so initWorkLoadingProgress needs to run before join. On a return code of 0,
 * the listener opens TCVideoCutterActivity. The static isGenerated flag makes onPause cancel a
 * running join.
 */
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.util.CommonUtils;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.utils.TCConstants;
import com.tencent.qcloud.xiaoshipin.common.widget.VideoWorkProgressFragment;
import com.tencent.qcloud.xiaoshipin.videoeditor.TCVideoCutterActivity;
import com.tencent.qcloud.xiaoshipin.videoeditor.utils.TCEditerUtil;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

import java.util.ArrayList;

public class TCChooseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = TCChooseActivity.class.getSimpleName();
    /**
     * Paths handed to the joiner, rebuilt in list order on each startJoin.
     */
    private ArrayList<String> mVideoSourceList;
    private TXVideoJoiner mTXVideoJoiner;
    /**
     * Set by join; startJoin reads it, so it must be non-null and non-empty by then.
     */
    private ArrayList<TCVideoFileInfo> mTCVideoFileInfoList;
    /**
     * Join output path; the same value is copied to TCConstants and passed to the cutter.
     */
    private String mOutputPath;
    private VideoWorkProgressFragment mWorkProgressFragment;
    private String mVideoType;
    /**
     * Becomes true only after a join completes with return code 0, and is reset to false by
     * startJoin. While it is true, cancelJoin skips dismissing the dialog, showing the toast and
     * cancelling the joiner.
     */
    private boolean mGenerateSuccess;

    ImageView back;
    View videoLine;
    View picLine;
    TextView tvVideo;
    TextView tvPicture;
    private RelativeLayout rlPic;

    private Fragment mCurrentFragment;
    private Fragment mVideoFragment;
    private Fragment mPictureFragment;

    /**
     * Static, so it is shared across instances. onPause calls cancelJoin while it is true. It is
     * cleared in initView, onJoinComplete and cancelJoin.
     */
    public static boolean isGenerated = false;

    /**
     * The intent is built first but only launched through UgsvManager.realnameCheck. If the user
     * is not logged in, nothing happens. If the phone number is empty, the real-name dialog is
     * shown instead. "from_horizontal" additionally adds CHOOSE_TYPE 0.
     */
    public static void startActivity(Context context, String type) {
        Intent intent = new Intent(context, TCChooseActivity.class);
        if ("from_horizontal".equals(type)) {
            intent.putExtra("CHOOSE_TYPE", 0);
        }
        //增加字段 判断视频是小视频还是横屏视频
        intent.putExtra("video_type", type);

        if (!UgsvManager.isLogin(context)) {
            return;
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
            new BBSRealNameDialog(context).show();
        } else {
            UgsvManager.realnameCheck(context, intent);
        }

    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup happens here rather than in the empty init. video_type is read before initView
        // because initView hides the picture tab for "from_horizontal".
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugsv_layout_choose);
        mVideoType = getIntent().getStringExtra("video_type");
        initView();
    }

    private TXVideoJoiner.TXVideoJoinerListener mJoinerListener = new TXVideoJoiner.TXVideoJoinerListener() {
        @Override
        public void onJoinProgress(float progress) {
            // Progress from 0 to 1 is scaled to a whole percent by truncation, so 0.457 becomes
            // 45.
            int value = (int) (progress * 100);
            Log.d(TAG, "composer progress = " + value);
            mWorkProgressFragment.setProgress(value);
        }

        @Override
        public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
            switch (result.retCode) {
                case 0:
                case -5:
                    break;
            }
            // The progress dialog is dismissed whatever the result. Only code 0 opens the cutter;
            // any other code leaves the user on this page.
            mWorkProgressFragment.dismiss();
            if (result.retCode == 0) {
                startCutActivity();
                mGenerateSuccess = true;
            }
            isGenerated = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        tvVideo = (TextView) findViewById(R.id.tv_video);
        videoLine = findViewById(R.id.video_line);
        tvPicture = (TextView) findViewById(R.id.tv_pic);
        picLine = findViewById(R.id.pic_line);
        rlPic = (RelativeLayout) findViewById(R.id.rl_pic);
        if ("from_horizontal".equals(mVideoType)) {
            rlPic.setVisibility(View.GONE);
        }
        back.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        tvPicture.setOnClickListener(this);

        // Clears a value the static flag may still hold from an earlier instance.
        isGenerated = false;
        // The video tab is selected by default.
        showVideoFragment();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_video:
                showVideoFragment();
                break;
            case R.id.tv_pic:
                showPictureFragment();
                break;
        }
    }

    private void showVideoFragment() {
        tvVideo.setTextColor(getResources().getColor(R.color.ugsv_choose_blue_selected));
        tvPicture.setTextColor(getResources().getColor(R.color.ugsv_choose_blue_unselected));
        videoLine.setVisibility(View.VISIBLE);
        picLine.setVisibility(View.INVISIBLE);
        // Created once with the video_type argument and reused on later tab switches.
        if (mVideoFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("video_type", mVideoType);
            mVideoFragment = new TCVideoChooseFragment();
            mVideoFragment.setArguments(bundle);
        }
        showFragment(mVideoFragment, "video_fragment");
    }

    private void showPictureFragment() {
        tvVideo.setTextColor(getResources().getColor(R.color.ugsv_choose_blue_unselected));
        tvPicture.setTextColor(getResources().getColor(R.color.ugsv_choose_blue_selected));
        videoLine.setVisibility(View.INVISIBLE);
        picLine.setVisibility(View.VISIBLE);
        if (mPictureFragment == null) {
            mPictureFragment = new TCPictureChooseFragment();
        }
        showFragment(mPictureFragment, "video_fragment");
    }

    private void showFragment(Fragment fg, String tag) {
        // Returning early when the fragment is already current avoids an extra transaction.
        if (fg == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            // The previous fragment is hidden rather than removed, so each tab keeps its state. A
            // fragment is added on its first show and only shown afterwards.
            transaction.hide(mCurrentFragment);
        }
        if (!fg.isAdded()) {
            transaction.add(R.id.choose_container, fg, tag);
        } else {
            transaction.show(fg);
        }
        mCurrentFragment = fg;
        transaction.commit();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Glide image loading is paused while the page is hidden and resumed in onResume.
        Glide.with(this).pauseRequests();

        // Leaving the page while the flag is set cancels the join.
        if (isGenerated) {
            cancelJoin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    public void join(ArrayList<TCVideoFileInfo> list) {
        mTCVideoFileInfoList = list;
        // A null or empty selection finishes the activity; one or more videos start a join.
        if (mTCVideoFileInfoList == null || mTCVideoFileInfoList.size() == 0) {
            finish();
        } else if (mTCVideoFileInfoList.size() == 1) {
            startJoin();

        } else {
            startJoin();
        }
    }

    public void initWorkLoadingProgress() {
        // The dialog is created once and reused. Its stop button cancels the join, and progress is
        // reset to 0 on every show.
        if (mWorkProgressFragment == null) {
            mWorkProgressFragment = VideoWorkProgressFragment.newInstance(getResources().getString(R.string.video_joining));
            mWorkProgressFragment.setCanCancel(true);
            mWorkProgressFragment.setFullScreen(false);
            mWorkProgressFragment.setOnClickStopListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    cancelJoin();
                }
            });
        }
        mWorkProgressFragment.setProgress(0);
        mWorkProgressFragment.show(getSupportFragmentManager(), "work_progress");
    }

    private void cancelJoin() {
        // After a successful join nothing is dismissed or cancelled, so the pause caused by
        // opening the cutter does not abort anything. The flag is cleared in either case.
        if (!mGenerateSuccess) {
            if (mWorkProgressFragment != null) {
                mWorkProgressFragment.dismiss();
            }
            CommonUtils.showToastAtCenter(this, getString(R.string.cancel_joining));
            if (mTXVideoJoiner != null) {
                mTXVideoJoiner.cancel();
            }
        }
        isGenerated = false;
    }

    private void startJoin() {
        mGenerateSuccess = false;
        // A new joiner is created per call, replacing any previous one in the field, and success
        // is reset first.
        mTXVideoJoiner = new TXVideoJoiner(this);
        mVideoSourceList = new ArrayList<>();
        for (int i = 0; i < mTCVideoFileInfoList.size(); i++) {
            mVideoSourceList.add(mTCVideoFileInfoList.get(i).getFilePath());
        }
        mTXVideoJoiner.setVideoPathList(mVideoSourceList);
        mTXVideoJoiner.setVideoJoinerListener(mJoinerListener);
        // A fresh output path is generated for each join.
        mOutputPath = TCEditerUtil.generateVideoPath();
        TCConstants.UGSV_VIDEO_CHOOSE_PATH = mOutputPath;
        mTXVideoJoiner.joinVideo(2, mOutputPath);
    }

    private void startCutActivity() {
        Intent intent = new Intent(this, TCVideoCutterActivity.class);
        // The path reaches the cutter both through the "key_video_editer_path" extra and through
        // the shared constant. The transition uses the platform fade animations.
        TCConstants.UGSV_VIDEO_CHOOSE_PATH = mOutputPath;
        intent.putExtra("key_video_editer_path", mOutputPath);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
