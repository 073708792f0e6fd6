// Stands in for the Tencent IM SDK's offline push settings of one message.
package com.tencent.imsdk;

/**
 * Stores each setting as given, with push enabled at first; no setter here reads anything back.
 */
public class TIMMessageOfflinePushSettings {

    private boolean enabled = true;
    private String descr;
    private byte[] ext;

    private AndroidSettings androidSettings;
    private IOSSettings iosSettings;

    public static class AndroidSettings {
        private String title;

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class IOSSettings {
        private String sound;
        private boolean badgeEnabled;

        public void setSound(String sound) {
            this.sound = sound;
        }

        public void setBadgeEnabled(boolean enabled) {
            badgeEnabled = enabled;
        }
    }

    public void setAndroidSettings(AndroidSettings settings) {
        androidSettings = settings;
    }

    public void setIosSettings(IOSSettings settings) {
        iosSettings = settings;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }
}
