package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**
 * A three-part version number (major.minor.micro) of the app, the OS or the ad SDK.
 */
public class Version {
    public int major;
    public int minor;
    public int micro;

    public Version() {
    }

    public Version(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro;
    }
}
