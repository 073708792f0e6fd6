/*
 * Shows a cover-picking slider over the video timeline and keeps the picked time in sync with the
 * playback preview. When its view is created, the fragment hides the host's edit layout and takes
 * the VideoEffectController from whichever of two host activities is present. It then builds or
 * repositions the slider. Dragging the slider pushes the new time to the controller, records it in
 * mCurrentEffectStartMs, and asks the host to store it and preview that frame.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.xiaoshipin.videochoose.TCChooseCoverActivity;
import com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline.CoverViewContainer;
import com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline.VideoEffectController;

public class SelectCoverFragment extends BaseEditFragment {
    private static final String TAG = "SelectCoverFragment";

    private CoverViewContainer mCoverSlider;
    private VideoEffectController mVideoEffectController;
    /**
     * Last time in milliseconds picked on the slider or taken from playback; it is updated on
     * every slider change and each time the slider is reset.
     */
    private long mCurrentEffectStartMs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() instanceof TCVideoEffectActivity) {
            ((TCVideoEffectActivity) getActivity()).setEditLayoutGone();
            mVideoEffectController = ((TCVideoEffectActivity) getActivity()).getVideoEffectController();
        }
        if (getActivity() instanceof TCChooseCoverActivity){
            ((TCChooseCoverActivity) getActivity()).setEditLayoutGone();
            mVideoEffectController = ((TCChooseCoverActivity) getActivity()).getVideoEffectController();
        }

        // Needs mVideoEffectController to have been set by one of the branches above, since the
        // slider setup reads the current time from it.
        setRepeatSliderView();

        // The base Fragment returns null here, so this fragment has no view of its own; the slider
        // is handed to the controller instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Creates the cover slider on first use, otherwise moves it back to the current playback time
    private void setRepeatSliderView() {
        if (mCoverSlider == null) {
            // A new slider starts at the current playback time, e.g. 3200 ms if playback sits
            // there, and that value also seeds mCurrentEffectStartMs.
            long startMs = mVideoEffectController.getCurrentTimeMs();
            mCoverSlider = new CoverViewContainer(getContext());
            mCoverSlider.setStartTimeMs(startMs);
            mCurrentEffectStartMs = startMs;
            mCoverSlider.setOnStartTimeChangedListener(new CoverViewContainer.OnStartTimeChangedListener() {
                @Override
                public void onStartTimeMsChanged(long startTimeMs) {
                    // Controller first, then the field, then the host, so the host stores and
                    // previews the same time the timeline now shows.
                    mVideoEffectController.updateTimeMs(startTimeMs);

                    mCurrentEffectStartMs = startTimeMs;
                    if (getActivity() instanceof TCVideoEffectActivity) {                      //视频时间轴缩略图
                        ((TCVideoEffectActivity) getActivity()).setmTime(mCurrentEffectStartMs);
                        ((TCVideoEffectActivity) getActivity()).previewAtTime(mCurrentEffectStartMs);

                    } else if (getActivity() instanceof TCChooseCoverActivity){             //视频封面缩略图
                        ((TCChooseCoverActivity) getActivity()).setmTime(mCurrentEffectStartMs);
                        ((TCChooseCoverActivity) getActivity()).previewAtTime(mCurrentEffectStartMs);

                    }
                }

                // Only the change callback drives preview; releasing the slider adds nothing.
                @Override
                public void onStartTimeMsComplete(long startTimeMs) {
                }
            });

            mVideoEffectController.addCoverView(mCoverSlider);
            mCoverSlider.setVisibility(View.VISIBLE);
        } else {
            // On later view creation the existing slider is reused, so preview, slider and field
            // are all moved to wherever playback now is rather than the last picked time.
            long startMs = mVideoEffectController.getCurrentTimeMs();
            if (getActivity() instanceof TCVideoEffectActivity) {
                ((TCVideoEffectActivity) getActivity()).previewAtTime(startMs);
            } else if (getActivity() instanceof TCChooseCoverActivity) {
                ((TCChooseCoverActivity) getActivity()).previewAtTime(startMs);
            }
            mCoverSlider.setStartTimeMs(startMs);
            mCurrentEffectStartMs = startMs;
        }

    }


    /**
     * Wraps the bitmap with the context's resources so the drawable uses the display density;
     * context must be non-null.
     */
    public static Drawable BitmapToDrawable(Bitmap bitmap, Context context){
        Drawable drawable = new BitmapDrawable(context.getResources(),bitmap);
        return drawable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
