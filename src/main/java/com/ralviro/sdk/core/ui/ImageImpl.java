package com.ralviro.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.widget.Toast;

import com.ralviro.sdk.core.BoxCore;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.activity.GalleryActivity;
import com.ralviro.sdk.core.activity.ShowPhotoActivity;
import com.ralviro.sdk.core.activity.VideoListActivity;
import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.image.ChooseImageReq;
import com.ralviro.sdk.core.entity.image.ChooseImageResp;
import com.ralviro.sdk.core.entity.image.ChooseVideoReq;
import com.ralviro.sdk.core.entity.image.ChooseVideoResp;
import com.ralviro.sdk.core.entity.image.CompressImageReq;
import com.ralviro.sdk.core.entity.image.CompressImageResp;
import com.ralviro.sdk.core.entity.image.GetImageInfoReq;
import com.ralviro.sdk.core.entity.image.GetImageInfoResp;
import com.ralviro.sdk.core.entity.image.PreviewImageReq;
import com.ralviro.sdk.core.entity.image.SaveImageToPhotosAlbumReq;
import com.ralviro.sdk.core.entity.image.SaveVideoToPhotosAlbumReq;
import com.ralviro.sdk.core.entity.weiget.ShowLoadingReq;
import com.ralviro.sdk.core.jsbriage.RespGroup;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.core.task.TaskManager;
import com.ralviro.sdk.core.taskn.DownloadImage;
import com.ralviro.sdk.core.ui.interf.IImage;
import com.ralviro.sdk.core.utils.BoxUtils;
import com.ralviro.sdk.core.utils.FileTypeUtil;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.utils.ImageUtils;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageImpl implements IImage {
    /**
     * Supplies the context, activity, program appid, JS bridge and UI widgets used by every
     * method.
     */
    private BoxCore box;

    public ImageImpl(BoxCore box) {
        this.box = box;
    }

    private String dirAppid() {
        return dir(Storage.Type.MP, Storage.Type.APPID);
    }

    private String dir(Storage.Type... types) {
        return Storage.dir(box.getContext(), box.getProgram().getAppid(), types);
    }

    /**
     * Both paths are made canonical first, so ".." segments and symlinks are resolved before the
     * check. The target must then lie strictly below the base: comparing against the base plus a
     * separator rejects the base itself, and rejects a sibling such as /data/app10 when the base
     * is /data/app1. For example, "../other/x.png" resolves outside the base and throws
     * IOException.
     */
    private File localFileInDir(String baseDir, String relativePath) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File file = new File(Storage.getLocalFilePath(baseDir, relativePath)).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("invalid file path: " + relativePath);
        }
        return file;
    }

    @Override
    public void saveImageToPhotosAlbum(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        SaveImageToPhotosAlbumReq imageReq = (SaveImageToPhotosAlbumReq) new SaveImageToPhotosAlbumReq().getParams(req.getParams());
        String filePath = BoxUtils.getResourcesValue(box, imageReq.getFilePath());
        String imagePath = filePath;

        try {
            if (imageReq.getFilePath().startsWith("wxfile://")) {
                File file = localFileInDir(dirAppid(), Utils.delSchema(imageReq.getFilePath()));
                imagePath = file.getAbsolutePath();
            }
            ImageUtils.saveBmp2GalleryPPP(box.getContext(), imagePath);
            box.getJSBridge().callback(req, jsPrompt);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridge().callback(req, e, jsPrompt);
        }
    }

    @Override
    public void saveVideoToPhotosAlbum(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        SaveVideoToPhotosAlbumReq videoReq = (SaveVideoToPhotosAlbumReq) new SaveVideoToPhotosAlbumReq().getParams(req.getParams());
        String filePath = BoxUtils.getResourcesValue(box, videoReq.getFilePath());
        String videoPath = filePath;
        try {
            if (videoReq.getFilePath().startsWith("wxfile://")) {
                File file = localFileInDir(dirAppid(), Utils.delSchema(videoReq.getFilePath()));
                videoPath = file.getAbsolutePath();
            }
            ImageUtils.saveVideo2GalleryPPP(box.getContext(), videoPath);
            // The toast appears only after the save returned without throwing, and before the
            // success callback.
            Toast.makeText(box.getContext(), "视频已成功保存到相册", Toast.LENGTH_SHORT).show();
            box.getJSBridge().callback(req, jsPrompt);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridge().callback(req, e, jsPrompt);
        }
    }

    @Override
    public void previewImage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        PreviewImageReq previewImageReq = (PreviewImageReq) new PreviewImageReq().getParams(req.getParams());
        // Hands the parsed request, the box action and the appid to ShowPhotoActivity as extras;
        // no bridge callback is made here, so the JS side gets neither a success nor an error
        // reply from this method.
        Intent intent = new Intent(box.getContext(), ShowPhotoActivity.class);
        intent.putExtra("PREVIEW_IMAGE_KEY", previewImageReq);
        intent.putExtra("BOX_KEY", box.getAction());
        intent.putExtra("APPID_KEY", box.getProgram().getAppid());
        box.getContext().startActivity(intent);
    }

    /**
     * 是否是网络图片
     * @param getImageInfoReq
     * @return
     */
    private boolean isNetPic(GetImageInfoReq getImageInfoReq) {
        return getImageInfoReq.getSrc().startsWith("http://")
                || getImageInfoReq.getSrc().startsWith("https://");
    }

    /**
     * Shared by both paths of getImageInfo: when isDownloaded is true, filePath is the downloaded
     * temporary file; otherwise src is resolved through Storage.getAbsolutePath and filePath is
     * ignored.
     */
    private void getImageInfo(GlobalMethodReq req, IYTWJsPromptResult jsPrompt, boolean isDownloaded, String filePath) {
        GetImageInfoReq getImageInfoReq = (GetImageInfoReq) new GetImageInfoReq().getParams(req.getParams());
        String appChildDirPath = filePath;
        if(!isDownloaded){
            appChildDirPath = Storage.getAbsolutePath(box, getImageInfoReq.getSrc());
        }
        // If resolution yields nothing, the raw src is used as the path.
        if(Utils.isEmpty(appChildDirPath)){
            appChildDirPath = getImageInfoReq.getSrc();
        }
        GetImageInfoResp getImageInfoResp = new GetImageInfoResp();
        // The orientation reflects the current display rotation of the box activity, not data read
        // from the image: ROTATION_90 gives "right", ROTATION_270 gives "left", and any other
        // value leaves it unset.
        Display display = box.getActivity().getWindowManager().getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                getImageInfoResp.setOrientation("up");
                break;
            case Surface.ROTATION_90:
                getImageInfoResp.setOrientation("right");
                break;
            case Surface.ROTATION_180:
                getImageInfoResp.setOrientation("down");
                break;
            case Surface.ROTATION_270:
                getImageInfoResp.setOrientation("left");
                break;
            default:
                break;
        }
        // Entered only when even the raw src is empty; a null path becomes an "invalid src" error,
        // and the method returns after this block.
        if(Utils.isEmpty(appChildDirPath)){
            if (appChildDirPath == null) {
                box.getJSBridge().callback(req, new Exception("invalid src : " + getImageInfoReq.getSrc()), jsPrompt);
            } else if (appChildDirPath.startsWith("http://")
                    && appChildDirPath.startsWith("https://")) {
                TaskManager.newInstance().downloadImage(appChildDirPath, box, new DownloadImage.DownloadImageListener() {
                    @Override
                    public void onSuccess(String imageTmpPath) {
                        getImageParam(imageTmpPath, getImageInfoResp);
                        box.getJSBridge().callback(req, getImageInfoResp, jsPrompt);
                    }

                    @Override
                    public void onFail(Exception e) {
                        box.getJSBridge().callback(req, e, jsPrompt);
                    }
                });
            }else if (appChildDirPath.startsWith("wxfile://")) {
                String absolutePath = Storage.getAppIdChildDirPath(box, Utils.delSchema(appChildDirPath));
                getImageParam(absolutePath, getImageInfoResp);
                box.getJSBridge().callback(req, getImageInfoResp, jsPrompt);
            } else {
                box.getJSBridge().callback(req, new Exception("invalid src : " + getImageInfoReq.getSrc()), jsPrompt);
            }
            return;
        }

        // Decodes the file for its width and height, replies, and only then removes the file if it
        // was a temporary download.
        getImageParam(appChildDirPath, getImageInfoResp);
        box.getJSBridge().callback(req, getImageInfoResp, jsPrompt);
        deleteTmpPic(appChildDirPath, isDownloaded);

    }

    //删除临时路径
    private void deleteTmpPic(String absolutePath, boolean isDownloaded) {
        // Only temporary downloads are removed, so a local source file is never deleted; the
        // result of File.delete is not checked.
        if(!isDownloaded){
            return;
        }
        File file = new File(absolutePath);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * 获取图片信息
     * 如果是网络图片 会先下载
     */
    @Override
    public void getImageInfo(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        GetImageInfoReq getImageInfoReq = (GetImageInfoReq) new GetImageInfoReq().getParams(req.getParams());
        // Network sources are fetched first, and the private overload runs in the download
        // listener with isDownloaded set to true; local sources go straight to it with a null
        // path.
        boolean netPic = isNetPic(getImageInfoReq);
        if (netPic) {
            TaskManager.newInstance().downloadImage(getImageInfoReq.getSrc(), box, new DownloadImage.DownloadImageListener() {
                @Override
                public void onSuccess(String filePath) {
                    getImageInfo(req, jsPrompt, true, filePath);
                }

                @Override
                public void onFail(Exception e) {
                    // A failed download becomes the error reply, and nothing is decoded.
                    box.getJSBridge().callback(req, e, jsPrompt);
                }
            });
            return;
        }
        getImageInfo(req, jsPrompt, false, null);
    }

    /**
     * 填充宽、高、路径和类型
     *
     * @param path
     * @param getImageInfoResp
     */
    private void getImageParam(String path, GetImageInfoResp getImageInfoResp) {
        Bitmap bitmap = Utils.getLoacalBitmap(path);
        int width1 = bitmap.getWidth();
        getImageInfoResp.setWidth(bitmap.getWidth());
        getImageInfoResp.setHeight(bitmap.getHeight());
        // The reported path is the one passed in, which for a download is the temporary file path.
        getImageInfoResp.setPath(path);
        // The type is the text after the last dot of the file name: "a.b.png" gives "png", while
        // "photo" has no dot and gives an empty string.
        String[] array = new File(path).getName().split("\\.");
        getImageInfoResp.setType(array.length > 1 ? array[array.length - 1] : "");
    }

    /**
     * 此接口不能压缩http 网络图片
     */
    @Override
    public void compressImage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        CompressImageReq compressImageReq = (CompressImageReq) new CompressImageReq().getParams(req.getParams());
        // Only local sources work here: src is resolved inside app storage and must exist,
        // otherwise the reply is a "file not exists" error.
        String appChildDirPath = Storage.getAbsolutePath(box, compressImageReq.getSrc());
        if (!new File(appChildDirPath).exists()) {
            box.getJSBridge().callback(req, new Exception("file not exists : " + compressImageReq.getSrc()), jsPrompt);
            return;
        }
        String fileName = UUID.randomUUID().toString() + ".jpg";
        String localFilePath = Storage.getLocalFilePath(Storage.getTmpPath(box), fileName);
        String tmpFilePath = "wxfile://tmp/" + fileName;
        Utils.compressComplexNew(compressImageReq.getQuality(), appChildDirPath, localFilePath);
        CompressImageResp compressImageResp = new CompressImageResp();
        compressImageResp.setTempFilePath(tmpFilePath);
        box.getJSBridge().callback(req, compressImageResp, jsPrompt);
    }

    /**
     * 视频相册
     * 主线程
     */
    private Intent getChooseVideoIntent(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        ChooseVideoReq chooseImageReq = (ChooseVideoReq) new ChooseVideoReq().getParams(req.getParams());
        // setDefaultData runs before any getter, so the extras below are built from the request
        // after defaults have been applied.
        chooseImageReq.setDefaultData();
        Intent intent = new Intent(box.getContext(), VideoListActivity.class);
        // Each flag comes from an indexOf check on sourceType: finding "album" shows the video
        // list and finding "camera" shows the camera icon, so both can be on or both off.
        if (chooseImageReq.getSourceType().indexOf("album") == -1) {
            intent.putExtra("IS_SHOW_VIDEO_LIST_KEY", false);
        } else {
            intent.putExtra("IS_SHOW_VIDEO_LIST_KEY", true);
        }

        if (chooseImageReq.getSourceType().indexOf("camera") == -1) {
            intent.putExtra("IS_SHOW_CAMERA_ICON_KEY", false);
        } else {
            intent.putExtra("IS_SHOW_CAMERA_ICON_KEY", true);
        }
        intent.putExtra("COMPRESSED_KEY", chooseImageReq.isCompressed());

        intent.putExtra("MAX_DURATION_KEY", chooseImageReq.getMaxDuration());
        intent.putExtra("CAMERA_KEY", chooseImageReq.getCamera());
        return intent;
    }

    /**
     * 主线程
     */
    private Intent getChooseImageIntent(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        ChooseImageReq chooseImageReq = (ChooseImageReq) new ChooseImageReq().getParams(req.getParams());
        Intent intent = new Intent(box.getContext(), GalleryActivity.class);
        // ONLY_CAMERA is set when "camera" is found in sourceType but "album" is not; the file
        // provider name comes from the CTM_MethodCMC runner.
        boolean needAlbum = chooseImageReq.getSourceType().indexOf("album") != -1;
        boolean needCamera = chooseImageReq.getSourceType().indexOf("camera") != -1;
        intent.putExtra("NEED_CAMERA", needCamera);
        intent.putExtra("ONLY_CAMERA", !needAlbum && needCamera);
        intent.putExtra("FILE_PROVIDER_KEY", box.getCMRunner().getCMC(CTM_MethodCMC.class).getFileProviderName());
        int count = chooseImageReq.getCount();
        // A count of zero or less falls back to 9: count 0 gives MAX_PIC_KEY 9, and count 3 gives
        // 3.
        int maxPic = count <= 0 ? 9 : count;
        intent.putExtra("MAX_PIC_KEY", maxPic);
        intent.putExtra(GalleryActivity.APPID_KEY, box.getProgram().getAppid());
        return intent;
    }

    @Override
    public void chooseImage(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        // The RespGroup is stored under code 100 before the activity starts, and the same code
        // starts the activity, so chooseImageCallback can find the request and prompt by
        // requestCode when the result arrives.
        box.getJSBridge().addRespGroup(100, new RespGroup(req, jsPrompt));
        Intent intent = getChooseImageIntent(req, jsPrompt);
        box.getActivity().startActivityForResult(intent, 100);
    }

    @Override
    public void chooseVideo(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        // Same pattern with code 101, which chooseVideoCallback uses to look the request up.
        box.getJSBridge().addRespGroup(101, new RespGroup(req, jsPrompt));
        Intent chooseVideoIntent = getChooseVideoIntent(req, jsPrompt);
        box.getActivity().startActivityForResult(chooseVideoIntent, 101);
    }

    /**
     * 视频callback
     *
     * @param requestCode
     * @param compressedVideoResultCode
     * @param resultCode
     * @param data
     */
    @Override
    public void chooseVideoCallback(int requestCode, int compressedVideoResultCode, int resultCode, Intent data) {
        // Only RESULT_OK yields a video; any other result code falls through to a success callback
        // with no data at the end.
        if (resultCode == Activity.RESULT_OK) {
            // An OK result without extras is answered with a "no choose photo" error.
            if (data == null || data.getExtras() == null) {
                RespGroup respGroup = box.getJSBridge().getRespGroup(requestCode);
                box.getJSBridge().callback(respGroup.getReq(), new Exception("no choose photo"), respGroup.getJsPrompt());
                return;
            }
            RespGroup respGroup = box.getJSBridge().getRespGroup(requestCode);

            ChooseVideoResp chooseVideoResp = new ChooseVideoResp();
            String file1 = data.getStringExtra("TEMP_FILE_PATH_KEY");
            File file = new File(file1);
            String tmpPath = Storage.getTmpPath(box);
            File tmpPathFile = new File(tmpPath);
            tmpPathFile.mkdirs();
            // The picked file is copied, not moved, into the tmp directory under a random UUID
            // name whose extension comes from FileTypeUtil's check of the source file; mkdirs
            // ensures the directory exists first.
            File tmpFile = new File(tmpPathFile, UUID.randomUUID().toString() + "." + FileTypeUtil.getFileType(file));
            try {
                FileUtils.copyFile(file, tmpFile);
            } catch (Exception e) {
                e.printStackTrace();
                box.getJSBridge().callback(respGroup.getReq(), e, respGroup.getJsPrompt());
                return;
            }
            // The reply carries the wxfile tmp path of the copy rather than its local path.
            String netFilePath = Storage.getNetFilePath("wxfile://", "tmp", tmpFile.getName());
            chooseVideoResp.setTempFilePath(netFilePath);
            // Metadata missing from the intent is reported as 0.
            int duration = data.getIntExtra("DURATION_KEY", 0);
            long size = data.getLongExtra("SIZE_KEY", 0);
            int height = data.getIntExtra("HEIGHT_KEY", 0);
            int width = data.getIntExtra("WIDTH_KEY", 0);

            chooseVideoResp.setDuration(duration);
            chooseVideoResp.setSize(size);
            chooseVideoResp.setHeight(height);
            chooseVideoResp.setWidth(width);
            box.getJSBridge().callback(respGroup.getReq(), chooseVideoResp, respGroup.getJsPrompt());
            return;
        }

        // A cancelled or failed pick still resolves the JS call as success, only without a result
        // object.
        RespGroup respGroup = box.getJSBridge().getRespGroup(requestCode);
        box.getJSBridge().callback(respGroup.getReq(), respGroup.getJsPrompt());

    }

    /**
     * Created when ImageImpl is constructed, on that thread's Looper; the worker in
     * chooseImageCallback posts its replies and hideLoading through it, so they run on that
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * 图片callback
     *
     * @param requestCode
     * @param isCompressedSourceResultCode
     * @param resultCode
     * @param data
     */
    @Override
    public void chooseImageCallback(int requestCode, int isCompressedSourceResultCode, int resultCode, Intent data) {
        // resultCode is not consulted; a missing intent or missing extras alone trigger the "no
        // choose image" error, which is posted through the handler together with hideLoading.
        if (data == null || data.getExtras() == null) {
            RespGroup respGroup = box.getJSBridge().getRespGroup(requestCode);
            handler.post(() -> {
                box.getJSBridge().callback(respGroup.getReq(), new Exception("no choose image"), respGroup.getJsPrompt());
                box.getBoxUIWeiget().hideLoading();
            });
            return;
        }
        List<String> resultData = data.getStringArrayListExtra("CHOOSE_IMAGE");
        final RespGroup respGroup = box.getJSBridge().getRespGroup(requestCode);
        // An absent or empty CHOOSE_IMAGE list is answered at once on the current thread, before
        // any loading mask is shown, so no hideLoading is needed.
        if (resultData == null || resultData.size() == 0) {
            box.getJSBridge().callback(respGroup.getReq(), new Exception("no choose image"), respGroup.getJsPrompt());
            return;
        }
        final List<String> f = new ArrayList<>();
        // Paths arrive URL-encoded and are decoded as UTF-8; an UnsupportedEncodingException drops
        // only that entry.
        for (String item : resultData) {
            try {
                f.add(URLDecoder.decode(item, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        ShowLoadingReq loadingReq = new ShowLoadingReq();
        loadingReq.setMask(true);
        loadingReq.setTitle("转换中，请稍后...");
        // The mask is shown before the work is handed to MethodExecutor; both the normal end of
        // the worker and its copy-failure exit post hideLoading.
        box.getBoxUIWeiget().showLoading(loadingReq);
        MethodExecutor.execute(() -> {
            ChooseImageResp chooseImageResp = new ChooseImageResp();
            for (String path : f) {
                // Paths already in wxfile form are passed through unchanged, with the size read
                // from the resolved file; File.length() gives 0 if that file does not exist.
                if (path.startsWith("wxfile://")) {
                    chooseImageResp.getTempFilePaths().add(path);
                    ChooseImageResp.TempFiles tempFiles1 = new ChooseImageResp.TempFiles();
                    tempFiles1.setPath(path);
                    String absolutePath = Storage.getAbsolutePath(box, path);
                    File resultFile = new File(absolutePath);
                    tempFiles1.setSize(resultFile.length());
                    chooseImageResp.getTempFiles().add(tempFiles1);
                    continue;
                }

                if (Utils.isEmpty(path)) {
                    continue;
                }
                String p = null;
                long size = 0L;
                // IS_ORIGINAL_KEY is read from the same intent for every path, so it has the same
                // value for all of them: true copies each file as is, and false re-encodes it as
                // JPEG.
                boolean isOriginal = data.getBooleanExtra("IS_ORIGINAL_KEY", false);
                File file1;
                String filePath = Utils.delSchema(path);
                file1 = new File(filePath);
                if (isOriginal) {
                    try {
                        String[] array = file1.getName().split("\\.");
                        // The copy keeps the source extension, so "IMG_1.png" becomes
                        // "<uuid>.png", and a name without a dot such as "photo" becomes
                        // "<uuid>.photo"; the size is read from the source file.
                        String fileName = UUID.randomUUID().toString() + "." + array[array.length - 1];
                        String tmpFilePath = Storage.getLocalFilePath(Storage.getAppIdPath(box), "tmp", fileName);
                        p = "wxfile://tmp/" + fileName;
                        FileUtils.copyFile(file1.getAbsolutePath(), tmpFilePath);
                        size = file1.length();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed copy stops the whole batch: the error is posted with
                        // hideLoading, the remaining paths are not processed, and copies made
                        // before it stay in tmp.
                        handler.post(() -> {
                            box.getJSBridge().callback(respGroup.getReq(), e, respGroup.getJsPrompt());
                            box.getBoxUIWeiget().hideLoading();
                        });
                        return;
                    }
                } else {
                    String fileName = UUID.randomUUID().toString() + ".jpg";
                    String tmpFilePath = Storage.getLocalFilePath(Storage.getAppIdPath(box), "tmp", fileName);
                    p = "wxfile://tmp/" + fileName;
                    // Re-encoded output is always .jpg, and its size is measured from the written
                    // file, so it can differ from the source size.
                    Utils.compressComplex1440(box.getContext(), 100, Bitmap.CompressFormat.JPEG, file1.getAbsolutePath(), tmpFilePath);
                    size = new File(tmpFilePath).length();
                }

                chooseImageResp.getTempFilePaths().add(p);
                ChooseImageResp.TempFiles tempFiles = new ChooseImageResp.TempFiles();
                tempFiles.setPath(p);
                tempFiles.setSize(size);
                chooseImageResp.getTempFiles().add(tempFiles);
            }
            // The reply lists each image twice, as a path in tempFilePaths and as a path-and-size
            // pair in tempFiles, in the order the paths were picked and with empty ones skipped.
            handler.post(() -> {
                box.getJSBridge().callback(respGroup.getReq(), chooseImageResp, respGroup.getJsPrompt());
                box.getBoxUIWeiget().hideLoading();
            });
        });
    }
}
