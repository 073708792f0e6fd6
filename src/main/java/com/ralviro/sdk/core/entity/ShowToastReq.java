/*
 * Carries toast settings with defaults: the success icon, a duration of 1500 and no mask. Title
 * and image stay null until set.
 */
package com.ralviro.sdk.core.entity;

public class ShowToastReq extends BaseEntity<ShowToastReq> {

    private String title;
    private String icon = "success";
    private String image;
    private int duration = 1500;
    private boolean mask;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isMask() {
        return mask;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }
}
