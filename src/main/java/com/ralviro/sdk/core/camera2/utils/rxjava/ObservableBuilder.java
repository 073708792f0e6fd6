package com.ralviro.sdk.core.camera2.utils.rxjava;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.Image;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.camera2.camera2.operate.VideoRecordOperator;
import com.ralviro.sdk.core.camera2.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ObservableBuilder {
    /**
     * Emits the given group as its single item on subscription without touching disk.
     */
    public static Observable<VideoRecordOperator.PathGroup> createVideo(VideoRecordOperator.PathGroup pathGroup){
        return Observable.just(pathGroup);
    }

    public static Observable<PicPathGroup> createWriteCaptureImage(final String path, final Image stillImage){
        // Nothing happens until subscription; the file write then runs on whatever scheduler the
        // subscriber chose.
        return Observable.create((ObservableOnSubscribe<PicPathGroup>) emitter -> {
                String fileName = FileUtils.createBitmapFileName();
                File file = new File(path, fileName);
                // A failed mkdirs is not checked here; it surfaces as an IOException from the
                // FileOutputStream constructor and is routed to onError.
                file.getParentFile().mkdirs();

                // Only plane 0 is read, and the array is sized to the bytes remaining so the
                // buffer is copied from its position to its limit in one get.
                ByteBuffer buff = stillImage.getPlanes()[0].getBuffer();
                byte[] image = new byte[buff.remaining()];
                buff.get(image);
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(file);
                    output.write(image);
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                    return;
                } finally {
                    // The Image is closed on success and on failure alike, so it must not be read
                    // after this block.
                    stillImage.close();
                    if (null != output) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                String netFilePath = Storage.getNetFilePath("wxfile://","tmp",fileName);
                PicPathGroup pathGroup = new PicPathGroup();
                pathGroup.setSdkPath(netFilePath);
                pathGroup.setRealPath(file.getAbsolutePath());
                // A path group is emitted only after the write succeeded; a write error goes to
                // onError instead.
                emitter.onNext(pathGroup);
        });
    }

    /**
     * Writes raw picture bytes to a new file from FileUtils and emits its absolute path; as above,
     * write errors are passed to onError.
     */
    public static Observable<String> createWriteCaptureImage(final Context context, final byte[] data){
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
                // FileUtils picks both the directory and the name, so unlike the Image variant no
                // parent directories are created here.
                File file = FileUtils.createPictureDiskFile(context,FileUtils.createBitmapFileName());
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(file);
                    output.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                    return;
                } finally {
                    // output is null only when opening the stream threw, and then there is nothing
                    // to close.
                    if (null != output) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                emitter.onNext(file.getAbsolutePath());
        });
    }

    public static class PicPathGroup{
        private String realPath;
        private String sdkPath;

        public String getRealPath() {
            return realPath;
        }

        public void setRealPath(String realPath) {
            this.realPath = realPath;
        }

        public String getSdkPath() {
            return sdkPath;
        }

        public void setSdkPath(String sdkPath) {
            this.sdkPath = sdkPath;
        }
    }
}
