/*
 * A more-panel action that opens the system content picker for images and turns each result into a
 * File for the subclass. onClick() starts the picker with a request code tagged by
 * makeRequestCode. onActivityResult() reads either the ClipData list or the single data Uri and
 * resolves each one to a path with FileUtil. pick() then passes each non-empty path to onPicked.
 */
package com.tencent.im.action;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.im.utils.FileUtil;

import java.io.File;

/**
 * Opens the gallery and hands each picked image file to onPicked (several at once when
 * multiSelect is set).
 */
public abstract class PickImageAction extends BaseAction {
    private static final int PICK_IMAGE_REQUEST = 4;

    private final boolean multiSelect;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect);
        // With index 2 the code sent is (3 << 8) + 4 = 772.
        getActivity().startActivityForResult(intent, makeRequestCode(PICK_IMAGE_REQUEST));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Compares against the plain code 4, so it acts only on a request code already reduced to
        // its low byte.
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                pick(FileUtil.getFilePath(getActivity(), clipData.getItemAt(i).getUri()));
            }
        } else {
            pick(FileUtil.getFilePath(getActivity(), data.getData()));
        }
    }

    private void pick(String path) {
        if (!TextUtils.isEmpty(path)) {
            onPicked(new File(path));
        }
    }
}
