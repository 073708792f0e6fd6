/*
 * Photo action that does not send a message itself; it forwards each picked image file to a
 * PickImageView callback given at construction. It passes false as the third argument to
 * PickImageAction.
 */
package com.tencent.im.action;

import com.android.dazhihui.R;

import java.io.File;

public class GroupImageAction extends PickImageAction {

    private PickImageView pickImageView;
    public GroupImageAction(PickImageView imageView) {
        super(R.drawable.nim_message_plus_photo_selector, R.string.input_panel_photo, false);
        this.pickImageView = imageView;
    }

    @Override
    protected void onPicked(File file) {
        // With a null callback, a picked image is dropped silently.
        if (pickImageView != null) {
            pickImageView.onImagePicked(file);
        }
    }

    public interface PickImageView {
        void onImagePicked(File file);
    }

}
