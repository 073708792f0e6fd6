/*
 * Fluent builder that prepares and starts the photo pager screen. withPaths writes the list
 * straight into the activity's static field as soon as it is called. The current item goes into a
 * Bundle that buildIntent copies into the intent. withPaths must therefore come before the start
 * call for the list to reach the screen.
 */
package com.prinoza.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class PhotoPagerLauncher {

    public static Builder builder() {
        return new PhotoPagerLauncher.Builder();
    }

    public static class Builder {
        private Bundle extras;
        private Intent intent;

        public Builder() {
            extras = new Bundle();
            intent = new Intent();
        }

        public void startForResult(@NonNull Activity activity, int requestCode) {
            Intent intent = buildIntent(activity);
            activity.startActivityForResult(intent, requestCode);
        }

        public void start(@NonNull Activity activity) {
            // start still launches for a result, using the fixed request code 666.
            startForResult(activity, 666);
        }

        public Intent buildIntent(@NonNull Context context) {
            // The same Intent object is reused by every call on one Builder; the class is set and
            // the extras are merged in again each time.
            intent.setClass(context, PhotoPagerActivity.class);
            intent.putExtras(extras);
            return intent;
        }

        public Builder withPaths(ArrayList<String> paths) {
            // The list is stored on the activity class, not in the intent, so it stays shared
            // global state until PhotoPagerActivity.onCreate reads and clears it.
            PhotoPagerActivity.extra_paths = paths;
            return this;
        }

        public Builder withCurrentItem(int currentItem) {
            extras.putInt("current_item", currentItem);
            return this;
        }
    }
}
