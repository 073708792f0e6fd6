/*
 * Video action that replaces the inherited VideoMessageHelper with one whose listener does not
 * send anything. Instead, the listener forwards each picked video, as a file and its path, to a
 * PickVideoView given at construction.
 */
package com.tencent.im.action;

import com.tencent.im.helper.VideoMessageHelper;

import java.io.File;

public class GroupVideoAction extends VideoAction {

    public interface PickVideoView {
        void onVideoPicked(File file, String filePath);
    }

    private GroupVideoAction.PickVideoView view;

    public GroupVideoAction(GroupVideoAction.PickVideoView videoView) {
        super();
        this.view = videoView;
    }

    @Override
    protected void initVideoMessageHelper() {
        // The helper is built from getActivity at the moment this hook runs; when the view is
        // null, a picked video is dropped.
        videoMessageHelper = new VideoMessageHelper(
                getActivity(),
                new VideoMessageHelper.VideoMessageHelperListener() {
                    @Override
                    public void onVideoPicked(File file, String filePath) {
                        if (view != null) {
                            view.onVideoPicked(file, filePath);
                        }
                    }
                });

    }

}
