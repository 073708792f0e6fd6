/*
 * Tracks usage sessions for three playback features (horizontal video, one-to-one audio and
 * one-to-one video), each in its own StatisticsAppPageUseInfo created with a fixed id string. Each
 * start method attaches an id pair and calls enterPage with the current time from
 * BehaviorStatisticsManager. The matching end method calls exitPage with the current time and then
 * enterPage(0). Start should precede end, because end does nothing while the record's ST is 0.
 */
package com.android.dazhihui.util;

public class ModuleFunctionStatisticsManager {
    /**
     * Public and set lazily by getInstace. The constructor is public too, so separate instances
     * with their own records can exist.
     */
    public static ModuleFunctionStatisticsManager s_Instance = null;
    private BehaviorStatisticsManager.StatisticsAppPageUseInfo mStatisticsHorizontalVideoUseInfo = new BehaviorStatisticsManager.StatisticsAppPageUseInfo("42");
    private BehaviorStatisticsManager.StatisticsAppPageUseInfo mStatisticsOneToOneAudioUseInfo = new BehaviorStatisticsManager.StatisticsAppPageUseInfo("48");
    private BehaviorStatisticsManager.StatisticsAppPageUseInfo mStatisticsOneToOneVideoUseInfo = new BehaviorStatisticsManager.StatisticsAppPageUseInfo("49");

    public static ModuleFunctionStatisticsManager getInstace() {
        if (s_Instance == null) {
            s_Instance = new ModuleFunctionStatisticsManager();
        }
        return s_Instance;
    }

    public ModuleFunctionStatisticsManager() {
    }

    public void startHorizontalVideoPlay(String videoID) {
        // The id pair is attached before enterPage, so it is in place when the session is entered.
        this.mStatisticsHorizontalVideoUseInfo.addExtendKeyValuePair("videoID", videoID);
        this.mStatisticsHorizontalVideoUseInfo.enterPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
    }

    public void endHorizontalVideoPlay() {
        // The exit is recorded only when ST is nonzero. enterPage(0) then follows exitPage on the
        // same record.
        if (this.mStatisticsHorizontalVideoUseInfo.ST != 0) {
            this.mStatisticsHorizontalVideoUseInfo.exitPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
            this.mStatisticsHorizontalVideoUseInfo.enterPage(0);
        }
    }

    public void startOneToOneAudioPlay(String userID) {
        // Same order as the video start: attach the userID, then enter with the current time.
        this.mStatisticsOneToOneAudioUseInfo.addExtendKeyValuePair("userID", userID);
        this.mStatisticsOneToOneAudioUseInfo.enterPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
    }

    public void endOneToOneAudioPlay() {
        // Same ST guard and exit-then-enterPage(0) sequence as the horizontal video end.
        if (this.mStatisticsOneToOneAudioUseInfo.ST != 0) {
            this.mStatisticsOneToOneAudioUseInfo.exitPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
            this.mStatisticsOneToOneAudioUseInfo.enterPage(0);
        }
    }

    public void startOneToOneVideoPlay(String userID) {
        // Records the userID against the one-to-one video record.
        this.mStatisticsOneToOneVideoUseInfo.addExtendKeyValuePair("userID", userID);
        this.mStatisticsOneToOneVideoUseInfo.enterPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
    }

    public void endOneToOneVideoPlay() {
        // Same guard as the other two end methods, applied to the one-to-one video record.
        if (this.mStatisticsOneToOneVideoUseInfo.ST != 0) {
            this.mStatisticsOneToOneVideoUseInfo.exitPage(BehaviorStatisticsManager.getInstace().getCurrentTime());
            this.mStatisticsOneToOneVideoUseInfo.enterPage(0);
        }
    }
}
