/*
 * Carries the settings of a modal dialog with defaults filled in, so a request sets only what
 * differs. The cancel button is shown by default with label 取消, the confirm label is 确定, and both
 * colours are hex RGB strings.
 */
package com.ralviro.sdk.core.entity;

public class ShowModalReq extends BaseEntity<ShowModalReq> {

    /**
     * Title and content have no defaults and stay null until set.
     */
    private String title;
    private String content;
    private boolean showCancel = true;
    private String cancelText = "取消";
    private String cancelColor = "#000000";
    private String confirmText = "确定";
    private String confirmColor = "#576B95";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getShowCancel() {
        return showCancel;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getCancelColor() {
        return cancelColor;
    }

    public void setCancelColor(String cancelColor) {
        this.cancelColor = cancelColor;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getConfirmColor() {
        return confirmColor;
    }

    public void setConfirmColor(String confirmColor) {
        this.confirmColor = confirmColor;
    }
}
