/*
 * A more-panel action that sends a picked video. onClick() creates the VideoMessageHelper on first
 * use and asks it to pick with a tagged request code. The result goes back to the helper, whose
 * listener wraps the file in a VideoMessage and sends it to the chat.
 */
package com.tencent.im.action;

import android.content.Intent;

import com.android.dazhihui.R;
import com.tencent.im.helper.VideoMessageHelper;
import com.tencent.qcloud.timchat.model.VideoMessage;

import java.io.File;

/**
 * Picks a video and sends it to the chat.
 */
public class VideoAction extends BaseAction {
    private static final int PICK_VIDEO_REQUEST = 5;

    protected VideoMessageHelper videoMessageHelper;

    public VideoAction() {
        super(R.drawable.nim_message_plus_video_selector, R.string.input_panel_video);
    }

    @Override
    public void onClick() {
        // Built lazily, at a point when getActivity() can reach the chat container the panel has
        // set.
        if (videoMessageHelper == null) {
            initVideoMessageHelper();
        }
        videoMessageHelper.pickVideo(makeRequestCode(PICK_VIDEO_REQUEST));
    }

    protected void initVideoMessageHelper() {
        videoMessageHelper = new VideoMessageHelper(getActivity(), new VideoMessageHelper.VideoMessageHelperListener() {
            @Override
            public void onVideoPicked(File file, String filePath) {
                sendMessage(new VideoMessage(file));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that reaches an instance that never clicked finds no helper and is dropped.
        if (requestCode == PICK_VIDEO_REQUEST && videoMessageHelper != null) {
            videoMessageHelper.onGetLocalVideoResult(resultCode, data);
        }
    }
}
