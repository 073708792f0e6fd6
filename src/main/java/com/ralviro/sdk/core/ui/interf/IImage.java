/*
 * Declares image and video operations driven by JS requests, each answered through
 * IYTWJsPromptResult: choosing, inspecting, saving to the album, previewing and compressing. Two
 * further methods pair with chooseImage and chooseVideo. They take requestCode, resultCode, an
 * extra requestType and the result Intent.
 */
package com.ralviro.sdk.core.ui.interf;

import android.content.Intent;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IImage {
    //图片视频部分
    void chooseVideo(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    void chooseImage(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    void getImageInfo(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    void saveVideoToPhotosAlbum(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    void saveImageToPhotosAlbum(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    void previewImage(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);
    void compressImage(GlobalMethodReq globalMethodReq, IYTWJsPromptResult jsPromptResult);


    /**onActivityResult回调部分*/
    void chooseImageCallback(int requestCode, int resultCode, int requestType, Intent data);
    void chooseVideoCallback(int requestCode, int resultCode, int requestType, Intent data);


}
