/*
 * Provides a Fragment base for the video editor's panels, with empty playback and undo hooks that
 * subclasses may override. It also passes four lifecycle and visibility callbacks to the Sensors
 * Data auto-tracking helper after the normal Fragment handling.
 */
package com.tencent.qcloud.xiaoshipin.videoeditor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BaseEditFragment extends Fragment {

    /**
     * The four notify hooks do nothing here, so a subclass that needs no playback or undo reaction
     * can leave them alone.
     */
    public void notifyStartPlay() {

    }

    public void notifyPausePlay() {

    }

    public void notifyResumePlay() {

    }

    public void notifyUndo() {

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each override calls super before reporting, so normal Fragment handling is never skipped
        // by the tracking calls.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
