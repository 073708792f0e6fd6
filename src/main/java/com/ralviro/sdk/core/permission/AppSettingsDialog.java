/*
 * Builds and shows an alert whose positive button opens the system's details settings page for the
 * host activity's own package; the negative button only dismisses it. The Builder collects the
 * activity, the texts and an optional theme. build hands that same Builder to the dialog, so show
 * reads the Builder's fields at the moment it runs.
 */
package com.ralviro.sdk.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user that a permission was denied for good and offers to open the app's system
 * settings page.
 */
public class AppSettingsDialog {

    /**
     * Shared with the Builder, not copied: setters called after build still change what a later
     * show displays.
     */
    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Activity activity = builder.activity;
        // A theme id of zero or less, which is the default when it is never set, falls back to the
        // activity's default dialog theme.
        AlertDialog.Builder dialog = builder.themeResId > 0
                ? new AlertDialog.Builder(activity, builder.themeResId)
                : new AlertDialog.Builder(activity);
        // Not cancelable, so back presses and outside taps do nothing; the user must pick one of
        // the two buttons.
        dialog.setCancelable(false)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setPositiveButton(builder.positiveButton, (d, which) -> {
                    // A package: URI naming this app selects its own details screen, where the
                    // user can grant a permission that was denied for good.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(builder.negativeButton, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String rationale;
        private String title;
        private int themeResId;
        private String negativeButton;
        private String positiveButton;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
