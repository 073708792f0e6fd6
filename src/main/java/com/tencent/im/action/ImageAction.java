/*
 * Photo action that sends each picked image as an ImageMessage after checking the file on disk.
 * When the file is missing, empty or too large, it shows a short toast instead.
 */
package com.tencent.im.action;

import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.tencent.qcloud.timchat.model.ImageMessage;

import java.io.File;

public class ImageAction extends PickImageAction {

    public ImageAction() {
        super(R.drawable.nim_message_plus_photo_selector, R.string.input_panel_photo, true);
    }

    @Override
    protected void onPicked(File file) {
        // An existing but zero-byte file is treated the same as a missing one.
        if (file.exists() && file.length() > 0) {
            // The limit is 10*1024*1024 = 10,485,760 bytes; a file of exactly that size is still
            // sent.
            if (file.length() > 10*1024*1024) {
                Toast.makeText(DzhApplication.getAppInstance(), DzhApplication.getAppInstance().getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            } else {
                ImageMessage imageMessage = new ImageMessage(file.getPath(), false);
                this.sendMessage(imageMessage);
            }
        } else {
            Toast.makeText(DzhApplication.getAppInstance(), DzhApplication.getAppInstance().getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }


    }


}
