/*
 * Downloads the attachments of chat messages and reports the outcome to registered observers and
 * to an optional per-request callback. Each request becomes a runnable that waits 100 ms on a
 * main-looper Handler. It then picks a path by message class: SDK element downloads for video,
 * file, image and voice messages, and an HTTP FileDownloader for most custom messages. Each
 * started path marks the attachment transferring, later marks it transferred or fail, and notifies
 * Message observers. Only the FileDownloader path also feeds progress observers, keyed by the
 * message's unique id. Both observer lists are plain ArrayLists held by the single shared
 * instance.
 */
package com.tencent.im.helper;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.util.download.FileDownVo;
import com.android.dazhihui.util.download.FileDownloader;
import com.tencent.im.attachment.CustomAttachment;
import com.tencent.im.attachment.FileAttachment;
import com.tencent.im.attachment.GroupAudioAttachment;
import com.tencent.im.attachment.GroupImageAttachment;
import com.tencent.im.attachment.GroupVideoAttachment;
import com.tencent.im.attachment.MsgAttachment;
import com.tencent.im.constant.AttachStatusEnum;
import com.tencent.im.model.AttachmentProgress;
import com.tencent.im.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageDownloader {
    public static final String TAG = "MessageDownloader";

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance, so
     * both observer lists are shared by every caller.
     */
    private static final MessageDownloader ourInstance = new MessageDownloader();

    public static MessageDownloader getInstance() {
        return ourInstance;
    }

    /**
     * Observers told when a download finishes or fails, or when a message has nothing to download;
     * observeMsgStatus keeps each observer in it at most once.
     */
    private List<Observer<Message>> list = new ArrayList<>();
    /**
     * Observers of byte progress; only DownloadProgressListener feeds them, so SDK-based downloads
     * never reach them.
     */
    private List<Observer<AttachmentProgress>> progressList = new ArrayList<>();

    /**
     * With register true the observer is added unless an equal one is already present; with false
     * it is removed, and removing one that was never added does nothing.
     */
    public void observeMsgStatus(Observer<Message> observer, boolean register) {
        if (register) {
            if (!list.contains(observer)){
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    /**
     * msg is passed through unchanged, so observers can receive null when download is given a null
     * message.
     */
    private void notifyEvent(Message msg) {
        // An index loop over a copy of the list, so an observer that registers or unregisters one
        // during onEvent does not throw ConcurrentModificationException or cause one to be skipped.
        List<Observer<Message>> snapshot = new ArrayList<>(list);
        for (int i = 0; i < snapshot.size(); i++) {
            Observer<Message> o = snapshot.get(i);
            o.onEvent(msg);

        }
    }

    /**
     * Bound to the main looper, so queued download requests and the FileDownloader's progress and
     * completion events all run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private MessageDownloader() {
    }

    /**
     * The 100 ms delay leaves time to call setCallback on the returned future, because the
     * callback is only read when the runnable runs; a callback set after that is not used for this
     * download.
     */
    public AbortableFuture downloadAttachment(Message message, boolean isThumb){
        MyAbortableFuture future = new MyAbortableFuture(message, isThumb);
        handler.postDelayed(future, 100);

        return future;
    }

    /**
     * Same as the two-argument form with the callback attached up front; a null callback leaves
     * the future without one.
     */
    public AbortableFuture downloadAttachment(Message message, boolean isThumb, RequestCallback callback){
        MyAbortableFuture future = new MyAbortableFuture(message, isThumb);
        if (callback != null) {
            future.setCallback(callback);
        }
        handler.postDelayed(future, 100);

        return future;
    }

    /**
     * One pending download request, serving both as the handle returned to callers and as the
     * Runnable posted to the handler.
     */
    private class MyAbortableFuture implements AbortableFuture, Runnable {
        private Message msg;
        private boolean isThumb;
        private RequestCallback callback;

        private MyAbortableFuture(Message message, boolean isThumb) {
            this.msg = message;
            this.isThumb = isThumb;
        }

        @Override
        public boolean abort() {
            // Only removes the runnable if it has not run yet; a transfer that has already started
            // goes on. Returns true in both cases.
            handler.removeCallbacks(this);
            return true;
        }

        @Override
        public void setCallback(RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Any exception from starting the transfer, such as a failed cast of the attachment,
            // is printed and swallowed here, so neither the observers nor the callback hear of it.
            try {
                download(msg, isThumb, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the message's first element; if that is not a video element, nothing happens: no
     * status change and no callback. isThumb chooses between the snapshot image, saved to the
     * thumb path, and the video, saved to the full path.
     */
    private void downloadVideo(@NonNull VideoMessage msg, boolean isThumb, RequestCallback callback) {
        TIMMessage timMessage = msg.getMessage();
        TIMElem timElem = timMessage.getElement(0);
        if (timElem instanceof TIMVideoElem) {
            TIMVideoElem videoElem = (TIMVideoElem) timElem;
            //设置附件状态
            msg.setAttachStatus(AttachStatusEnum.transferring, isThumb);
            if (isThumb){
                String path =  ((FileAttachment)msg.getAttachment()).getThumbPathForSave();
                videoElem.getSnapshotInfo().getImage(path, new MyCallback(msg, callback, true));
            } else {
                String path =  ((FileAttachment)msg.getAttachment()).getPathForSave();
                videoElem.getVideoInfo().getVideo(path,new MyCallback(msg, callback, false));
            }

        }
    }

    /**
     * isThumb is ignored: the whole file is always fetched, and statuses are set with false.
     */
    private void downloadFile(@NonNull FileMessage msg, boolean isThumb, RequestCallback callback) {
        TIMMessage timMessage = msg.getMessage();
        TIMElem timElem = timMessage.getElement(0);
        if (timElem instanceof TIMFileElem) {
            TIMFileElem fileElem = (TIMFileElem) timElem;
            //设置附件状态
            msg.setAttachStatus(AttachStatusEnum.transferring, false);
            fileElem.getToFile(msg.getAttachment().getPathForSave(),
                    new MyCallback(msg, callback, false));
        }
    }

    /**
     * The transferring status is set before the element type is checked, so a message whose first
     * element is not an image stays marked transferring with no callback.
     */
    private void downloadImage(@NonNull ImageMessage msg, boolean isThumb, RequestCallback callback) {
        TIMMessage timMessage = msg.getMessage();
        TIMElem timElem = timMessage.getElement(0);
        //设置附件状态
        msg.setAttachStatus(AttachStatusEnum.transferring, isThumb);
        if (timElem instanceof TIMImageElem) {
            TIMImageElem imageElem = (TIMImageElem) timElem;
            List<TIMImage> images = imageElem.getImageList();
            // Every image of the wanted type (Thumb or Original) starts its own download to the
            // same path with its own MyCallback; if no image has that type, nothing starts and the
            // status stays transferring.
            for (TIMImage element : images) {
                if (isThumb) {
                    if (element.getType() == TIMImageType.Thumb) {
                        element.getImage(((FileAttachment)msg.getAttachment()).getThumbPathForSave(), new MyCallback(msg, callback, isThumb));
                    }
                } else {
                    if (element.getType() == TIMImageType.Original) {
                        element.getImage(((FileAttachment)msg.getAttachment()).getPathForSave(), new MyCallback(msg, callback, isThumb));

                    }
                }
            }

        }
    }

    /**
     * isThumb is ignored; the sound is saved to the full path and statuses are set with false.
     */
    private void downloadAudio(VoiceMessage msg, boolean isThumb, RequestCallback callback) {
        TIMMessage timMessage = msg.getMessage();
        TIMElem timElem = timMessage.getElement(0);

        if (timElem instanceof TIMSoundElem) {
            TIMSoundElem soundElem = (TIMSoundElem) timElem;
            //设置附件状态
            msg.setAttachStatus(AttachStatusEnum.transferring, false);
            soundElem.getSoundToFile(((FileAttachment)msg.getAttachment()).getPathForSave(), new MyCallback(msg, callback, false));
        }
    }

    /**
     * Turns an SDK transfer result into the attachment status, an observer event and then a
     * callback, in that order.
     */
    private class MyCallback implements TIMCallBack {
        private Message msg;
        private RequestCallback callback;
        private boolean isThumb;
        /**
         * Leaves isThumb false, so results are always recorded against the full attachment.
         */
        @Deprecated
        public MyCallback(Message msg, RequestCallback callback) {
            this.msg = msg;
            this.callback = callback;
        }

        public MyCallback(Message msg, RequestCallback callback, boolean isThumb) {
            this.msg = msg;
            this.callback = callback;
            this.isThumb = isThumb;
        }

        /**
         * The error code i is passed on to onFailed; the text s is not used. A partly written file
         * is deleted from the thumb or full path, chosen by isThumb.
         */
        @Override
        public void onError(int i, String s) {
            //设置附件状态, 并且删除下载出错的文件
            if (msg != null) {
                msg.setAttachStatus(AttachStatusEnum.fail, isThumb);
                MsgAttachment attachment = msg.getAttachment();
                if (attachment instanceof FileAttachment) {
                    String path = null;

                    if (isThumb){
                        path = ((FileAttachment) attachment).getThumbPath();
                    } else {
                        path = ((FileAttachment) attachment).getPath();
                    }
                    // Empty or null paths are skipped; File.delete reports failure by returning
                    // false, and that result is ignored.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            try {
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Observers are told before the callback, and even when msg is null.
            notifyEvent(msg);

            if (callback != null)
                callback.onFailed(i);
        }

        @Override
        public void onSuccess() {
            if (msg != null) {
                msg.setAttachStatus(AttachStatusEnum.transferred, isThumb);
            }
            notifyEvent(msg);
            // Success carries no result object, so callers receive null.
            if (callback != null)
                callback.onSuccess(null);
        }
    }

    /**
     * Chooses a handler by runtime class, in this order; a null message or any other class goes to
     * the final branch.
     */
    private void download(Message message, boolean isThumb, RequestCallback callback){
        if (message instanceof VideoMessage) {
            downloadVideo((VideoMessage) message, isThumb, callback);
        } else if (message instanceof FileMessage) {
            downloadFile((FileMessage) message, isThumb, callback);
        } else if (message instanceof ImageMessage) {
            downloadImage((ImageMessage) message, isThumb, callback);
        } else if (message instanceof VoiceMessage) {
            downloadAudio((VoiceMessage) message, isThumb, callback);
        } else if(message instanceof CustomMessage){
            downloadCustomFile((CustomMessage) message, isThumb,callback);
        } else {
            // Nothing to download: observers still get the message, and the callback fails with
            // -1.
            notifyEvent(message);
            if (callback != null) {
               // 没有任何附件
                callback.onFailed(-1);
            }
        }

    }

    /**
     * Saves to the attachment's save path, split into folder and file name for the downloader. For
     * the three group media types, the url and expected size come from the attachment. The mixed
     * word and sound type goes through the SDK like a voice message.
     */
    private void downloadCustomFile(CustomMessage message, boolean isThumb, RequestCallback callback) {
        CustomMessage.Type type = ( message).getType();
        FileDownVo vo = new FileDownVo();
        CustomAttachment customAttachment = message.getAttachment();
        String path = customAttachment.getPathForSave();
        String dir = FileUtil.getFileFolderForPath(path);
        File saveDir = new File(dir);
        // Stays 0 for custom types not listed below; those types still reach FileDownloader, with
        // downLoadUrl left as FileDownVo has it.
        long size = 0l;
        vo.saveDir = saveDir;
        vo.fileName = FileUtil.getFileNameFromPath(path);
        TIMMessage tIMMessage = message.getMessage();
        // Key put in every AttachmentProgress event for this download, so progress observers can
        // match events to the message.
        String uniqueId = String.valueOf(tIMMessage .getMsgUniqueId());
        // 如果需要下载文件
        if (type == CustomMessage.Type.GROUP_MESSAGE_AUDIO) {
            GroupAudioAttachment audioAttachment = (GroupAudioAttachment) customAttachment;
            size = audioAttachment.size;
            vo.downLoadUrl = audioAttachment.url;

        } else if (type == CustomMessage.Type.GROUP_MESSAGE_IMAGE) {
            GroupImageAttachment audioAttachment = (GroupImageAttachment) customAttachment;
            size = audioAttachment.size;
            vo.downLoadUrl = audioAttachment.url;

        } else if (type == CustomMessage.Type.GROUP_MESSAGE_VIDEO) {
            GroupVideoAttachment audioAttachment = (GroupVideoAttachment) customAttachment;
            size = audioAttachment.size;
            vo.downLoadUrl = audioAttachment.url;

        } else if (type == CustomMessage.Type.CUSTOM_MESSAGE_MIX_WORD_AND_SOUND) {
            long elemCount = tIMMessage.getElementCount();

            // Each sound element found starts a download to the same save path with its own
            // MyCallback; if there is none, nothing starts and the status is not changed.
            for (int i = 0; i < elemCount; ++i) {
                TIMElem elem = tIMMessage.getElement(i);

                if (elem instanceof TIMSoundElem) {
                    //设置附件状态
                    message.setAttachStatus(AttachStatusEnum.transferring, false);
                    ((TIMSoundElem) elem).getSoundToFile(message.getAttachment().getPathForSave(), new MyCallback(message, callback, false));
                }
            }
            // Returns so that this type never reaches the FileDownloader below.
            return;
        }
        //设置附件状态
        message.setAttachStatus(AttachStatusEnum.transferring, false);
        // The listener carries the message, the target location, the progress key and the expected
        // size, which onDownloadCompletion uses to check the saved file.
        FileDownloader download = new FileDownloader(DzhApplication.getAppInstance(), new DownloadProgressListener(message, vo, uniqueId, size, callback));
        download.startDownLoadVo(vo);


    }

    //文件下载监听回调
    private class DownloadProgressListener implements FileDownloader.DownloadProgressListener{
        /**
         * Each downloader event is reposted to the main-thread handler before progress or message
         * observers are told.
         */
        private Message message;
        private FileDownVo vo;
        private String uuid;
        /**
         * Expected size in bytes, taken from the attachment; -1 means any size is accepted at
         * completion.
         */
        private long total;
        private RequestCallback callback;

        public DownloadProgressListener(Message message, FileDownVo vo, String uuid, long total, RequestCallback callback) {
            this.message = message;
            this.vo = vo;
            this.uuid = uuid;
            this.total = total;
            this.callback = callback;
        }


        @Override
        public void onDownloadSize(final int size) {
            // 下载进度
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyProgress(new AttachmentProgress(uuid, size, total));
                }
            });

        }

        @Override
        public void onDownloadCompletion() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A full-progress event is sent before the file check, so progress observers
                    // see total of total even when the check then fails.
                    notifyProgress(new AttachmentProgress(uuid, total, total));
                    // Status is updated whether or not a callback is present; the callback is only
                    // told when one was given.
                    {
                        File target = new File(vo.saveDir, vo.fileName);
                        // The file counts as complete only if it exists and its length equals
                        // total, or if total is -1. With total 2048, a 2048-byte file is marked
                        // transferred; a 1000-byte file is deleted, marked fail and reported with
                        // onFailed(-1).
                        if (target.exists() && (target.length() == total || total == -1)) {
                            message.setAttachStatus(AttachStatusEnum.transferred, false);
                            if (callback != null)
                                callback.onSuccess(null);
                        } else {
                            if (target.exists()) {
                                try {
                                    target.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            message.setAttachStatus(AttachStatusEnum.fail, false);
                            if (callback != null)
                                callback.onFailed(-1);
                        }
                    }
                    // Here observers are told after the callback, the reverse of the order in
                    // MyCallback.
                    notifyEvent(message);
                }
            });

        }
    }


    /**
     * Same rules as observeMsgStatus: no duplicates on register, and removing an absent observer
     * does nothing.
     */
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register){
        if (register) {
            if (!progressList.contains(observer)) {
                progressList.add(observer);
            }
        } else {
            progressList.remove(observer);
        }
    }
    /**
     * Unlike notifyEvent, this walks the live list by index. An observer added during onEvent is
     * reached in the same pass, and a removal shifts later observers down by one.
     */
    private void notifyProgress(AttachmentProgress progress) {
        for (int i = 0; i < progressList.size(); i++) {
            Observer<AttachmentProgress> o = progressList.get(i);
            o.onEvent(progress);
        }

    }
}
