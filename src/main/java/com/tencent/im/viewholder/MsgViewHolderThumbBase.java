/*
 * Base view holder for image and video messages: it chooses a thumbnail to show, sizes the
 * thumbnail view, starts attachment downloads when needed, and shows sending progress or failure.
 * bindContentView gathers a source path, thumbnail path, extension, width and height from either a
 * FileAttachment or a CustomAttachment. It loads the best thumbnail available, then asks
 * MessageDownloader for a missing file unless a transfer is already running. When a download
 * reports code 200, updateImageAfterDownload reloads the thumbnail and asks the adapter to redraw
 * the row if the shown path changed. Subclasses supply the layout and thumbFromSourceFile, which
 * makes a thumbnail from the source file.
 */
package com.tencent.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.CustomAttachment;
import com.tencent.im.attachment.FileAttachment;
import com.tencent.im.attachment.GroupImageAttachment;
import com.tencent.im.attachment.GroupVideoAttachment;
import com.tencent.im.attachment.ImageAttachment;
import com.tencent.im.attachment.MsgAttachment;
import com.tencent.im.attachment.VideoAttachment;
import com.tencent.im.constant.AttachStatusEnum;
import com.tencent.im.helper.MessageDownloader;
import com.tencent.im.helper.RequestCallbackWrapper;
import com.tencent.im.util.BitmapDecoder;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.ImageUtil;
import com.tencent.im.utils.StringUtil;
import com.tencent.im.view.MsgThumbImageView;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.io.File;
import java.util.List;

/**
 * 图像消息（图片、视频）基类
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    protected MsgThumbImageView thumbnail;

    protected View progressCover;
    protected TextView progressLabel;

    /**
     * Only the three-argument loadThumbnailImage, used after downloads, updates currentPath and
     * lastPath; comparing the two tells whether a download changed the image on screen.
     */
    private String currentPath;
    private String lastPath;
public static final String TAG="MsgViewHolderThumbBase";
    protected abstract String thumbFromSourceFile(String path);

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) findViewById(R.id.message_item_thumb_thumbnail);
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = (TextView) findViewById(R.id.message_item_thumb_progress_text);
        progressLabel.setVisibility(View.GONE);
    }

    @Override
    protected void bindContentView() {
        Functions.tint(contentContainer,-1);
        String path = null;
        String thumbPath = null;
        String ext = null;
        int w = 0;
        int h = 0;
        boolean isFile = false;
        boolean isImg = false;
        MsgAttachment attachment=message.getAttachment();

        // For a FileAttachment, the source path is read with the isImg flag and the thumbnail path
        // with true. Only image and video file attachments supply dimensions; other file types
        // keep w and h at 0.
        if (attachment instanceof FileAttachment) {
            FileAttachment a = ((FileAttachment) attachment);

            isImg = attachment instanceof ImageAttachment;
            path = a.getPath(isImg);
            ext = a.getExtension();
            thumbPath = a.getThumbPath(true);
            isFile = true;
            if(isImg){
                ImageAttachment a1 = ((ImageAttachment) attachment);
                w = a1.getWidth();
                h = a1.getHeight();
            }else if(attachment instanceof VideoAttachment){
                VideoAttachment a1 = ((VideoAttachment) attachment);
                w = a1.getWidth();
                h = a1.getHeight();
            }
        } else if (attachment instanceof CustomAttachment) {
            CustomAttachment ga = ((CustomAttachment) attachment);
            thumbPath = ga.getThumbPath();
            path = ga.getPath();
            if(attachment instanceof GroupVideoAttachment){
                GroupVideoAttachment a = ((GroupVideoAttachment) attachment);
                ext = a.ext;
                w = a.w;
                h = a.h;
            }else if(attachment instanceof GroupImageAttachment){
                GroupImageAttachment a = ((GroupImageAttachment) attachment);
                ext = a.ext;
                w = a.w;
                h = a.h;
            }
        }
        // Priority order: an existing thumbnail is shown as it is; otherwise a thumbnail is made
        // from the source file; otherwise the default drawable is shown. The stored width and
        // height are the fallback size when the file's bounds cannot be read.
        if (!TextUtils.isEmpty(thumbPath)) {
            loadThumbnailImage(thumbPath, false,"",w,h);
        } else if (!TextUtils.isEmpty(path)) {
            loadThumbnailImage(thumbFromSourceFile(path), true,ext,w,h);
        }  else {
            loadThumbnailImage(null, false,ext,w,h);
        }
        // A file attachment with no thumbnail fetches the thumbnail (true). Otherwise, an empty
        // source path fetches the source (false). So a custom attachment that has a source but no
        // thumbnail fetches nothing. The transferring check keeps a second download from starting
        // while one is running.
        if (TextUtils.isEmpty(thumbPath) && isFile) {
            if (message.getAttachStatus(true) != AttachStatusEnum.transferring) {
                MessageDownloader.getInstance().downloadAttachment(message, true).setCallback(new RequestCallbackWrapper() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        updateImageAfterDownload(code);
                    }
                });
            }
        } else if (TextUtils.isEmpty(path)) {
            if (message.getAttachStatus(false) != AttachStatusEnum.transferring) {
                MessageDownloader.getInstance().downloadAttachment(message,false).setCallback(new RequestCallbackWrapper() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        updateImageAfterDownload(code);
                    }
                });
            }
        }
        // Status is refreshed last, so each bind resets the alert and progress views left over
        // from whatever message this holder showed before.
        refreshStatus();
    }

    /**
     * Only code 200 is handled; any other result keeps the current thumbnail. The paths are read
     * again from the attachment so the thumbnail reflects what the finished download left there.
     */
    private void updateImageAfterDownload(int code) {
        if(code == 200) {
            String sourcePath = null;
            String thumbPath = null;
            MsgAttachment attachment = message.getAttachment();
            if(attachment instanceof FileAttachment){
                FileAttachment a = ((FileAttachment) attachment);
                sourcePath = a.getPath(attachment instanceof ImageAttachment);
                thumbPath = a.getThumbPath(true);
            }else if(attachment instanceof CustomAttachment) {
                CustomAttachment ga = ((CustomAttachment) attachment);
                thumbPath = ga.getThumbPath();
                sourcePath = ga.getPath();
            }

            if(!TextUtils.isEmpty(thumbPath)){
                // This overload records the path in currentPath and lastPath but does not get the
                // stored width and height. Sizing then depends on reading the file's bounds, and
                // if they cannot be read the view keeps its size.
                loadThumbnailImage(thumbPath, false,"");
            }else if(!TextUtils.isEmpty(sourcePath)){
                if(attachment instanceof GroupImageAttachment){
                    GroupImageAttachment attachment1 = (GroupImageAttachment)attachment ;
                    loadThumbnailImage(thumbFromSourceFile(sourcePath), true,attachment1.ext);
                }else {
                    loadThumbnailImage(thumbFromSourceFile(sourcePath), true, "");
                }
            }
            // The row is found by searching the adapter's data for this message. The header count
            // is added because adapter positions include header views. An exception from indexOf
            // is printed and leaves position at -1, so no redraw happens.
            List mItems= adapter.getData();
            int position=-1;
            if(mItems!=null){
                try {
                    position=mItems.indexOf(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(position>=0){
                // A redraw happens only when the new path is non-null and differs from the
                // previous one. For example, the first download after binding has lastPath null
                // and a non-null currentPath, so it redraws; loading the same path again does not.
                if(currentPath != null && !currentPath.equals(lastPath)) {//显示另一张图
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }

            }
        }
    }

    /**
     * The alert button is visible only on SendFail. The progress cover and bar are visible only
     * while Sending, and the label text is then set from the adapter's progress for this message.
     */
    private void refreshStatus() {
        final TIMMessage msg = message.getMessage();
        if (msg.status() == TIMMessageStatus.SendFail) {
            alertButton.setVisibility(View.VISIBLE);
        } else {
            alertButton.setVisibility(View.GONE);
        }

        if(msg.status() == TIMMessageStatus.Sending) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressLabel.setText(StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
        } else {
            progressCover.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressLabel.setVisibility(View.GONE);
        }
    }

    private void loadThumbnailImage(String path, boolean fromSource,String ext) {
        setImageSize(path);
        if (path != null) {
            thumbnail.loadAsPath(path, getImageMaxEdge(), getImageMaxEdge(), maskBg(),ext);
        } else {
            thumbnail.loadAsResource(R.drawable.nim_image_default, maskBg());
        }
        lastPath = currentPath;
        currentPath = path;
    }
    private void loadThumbnailImage(String path, boolean fromSource,String ext,int w,int h) {
        setImageSize(path,w,h);
        if (path != null) {
            thumbnail.loadAsPath(path, getImageMaxEdge(), getImageMaxEdge(), maskBg(),ext);
        } else {
            thumbnail.loadAsResource(R.drawable.nim_image_default, maskBg());
        }
    }

    private void setImageSize(String path) {
        // decodeBound reads the width and height of the file on disk. When it returns null,
        // because the path is null or the file cannot be read, the view size stays as it was.
        int[] bounds = path != null ? BitmapDecoder.decodeBound(new File(path)) : null;
        if (bounds != null) {
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1],
                    getImageMaxEdge(), getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, thumbnail);
        }
    }
    private void setImageSize(String path,int w,int h) {
        int[] bounds = path != null ? BitmapDecoder.decodeBound(new File(path)) : null;
        if(bounds == null){
            // Falls back to the attachment's stored width and height, so the null check below
            // never fails here, even when both values are 0.
            bounds = new int[]{w,h};
        }
        if (bounds != null) {
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1],
                    getImageMaxEdge(), getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, thumbnail);
        }
    }


    // 最大边
    public static int getImageMaxEdge() {
        // Both edges scale with screen width: on a 1080-pixel screen the maximum is
        // (int)(165/320.0 × 1080) = 556 pixels and the minimum is (int)(76/320.0 × 1080) = 256
        // pixels.
        return (int) (165 / 320.0 * ScreenUtil.screenWidth);
    }
    public static int getImageMinEdge() {
        return (int) (76 / 320.0 * ScreenUtil.screenWidth);
    }

    /**
     * Subclasses can override this to use a different rounded mask drawable for the thumbnail.
     */
    public int maskBg() {
        return R.drawable.nim_message_item_round_bg;
    }
}
