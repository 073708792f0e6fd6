/*
 * Opens a file browser and sends the chosen path as a file message through the container's proxy.
 * The browser is started with makeRequestCode(3), while onActivityResult accepts only request code
 * 3.
 */
package com.tencent.im.action;

import android.content.Intent;

import com.android.dazhihui.R;
import com.tencent.im.activity.FileBrowserActivity;
import com.tencent.qcloud.timchat.model.FileMessage;

public class FileAction extends BaseAction {

    public FileAction() {
        super(R.drawable.message_plus_file_selector, R.string.input_panel_file);
    }


    private void chooseFile() {
        FileBrowserActivity.startActivityForResult(getActivity(),makeRequestCode(3));
    }


    @Override
    public void onClick() {
        chooseFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; data is checked for null, since a cancelled browser hands
        // over a null intent.
        if (requestCode == 3 && data != null) {
            // The path is read from the EXTRA_DATA_PATH extra and passed to FileMessage unchanged.
            String filePath = data.getStringExtra("EXTRA_DATA_PATH");
            FileMessage fileMessage = new FileMessage(filePath);
            getContainer().proxy.sendMessage(fileMessage);
        }

    }



}
