package com.tencent.im.utils;

import android.support.annotation.NonNull;

import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class FilePathUtil {

    /**
     * 获取视频文件路径
     *
     * @param elem 要获取视频文件的元素
     * @return 视频文件路径
     */
    public static String getVideoPath(@NonNull TIMVideoElem elem) {
        // String.valueOf turns a null uuid into the text "null", so such elements all share one
        // path instead of getting null.
        return StorageUtil.getWritePath(toFileName(String.valueOf(elem.getVideoInfo().getUuid())), StorageType.TYPE_VIDEO);
    }

    /**
     * 获取音频文件路径
     *
     * @param elem 要获取音频文件的元素
     * @return 音频文件路径
     */
    public static String getAudioPath(@NonNull TIMSoundElem elem) {
        return StorageUtil.getWritePath(toFileName(String.valueOf(elem.getUuid())), StorageType.TYPE_AUDIO);
    }

    /**
     * 获取文件路径
     *
     * @param elem 要获取文件的元素
     * @return 文件路径
     */
    public static String getFilePath(@NonNull TIMFileElem elem) {
        return StorageUtil.getWritePath(toFileName(String.valueOf(elem.getFileName())), StorageType.TYPE_FILE);
    }

    /**
     * 获取图片路径，需要从消息的图片信息列表中获取正确大小的图片对象，再调用此方法获取图片路径
     *
     * @param image 保存好的图片对象
     * @return 保存图片的路径
     * @see TIMImageElem#getImageList() 消息中图片列表，在获取对应类型的图片时，最好先用{@link TIMImage#getType()}获取图片具体类型，再调用此方法
     * @see TIMImageType 图片类型枚举值
     */
    public static String getImagePath(@NonNull TIMImage image) {
        return StorageUtil.getWritePath(toFileName(image.getUuid()), StorageType.TYPE_IMAGE);
    }

    /**
     * 获取消息的文件名
     *
     * @param message 需要文件名的消息对象
     * @return 文件名
     */
    public static String getFileName(@NonNull CustomMessage message) {
        // Uses the unique id of the wrapped message, so two CustomMessage objects wrapping the
        // same message get the same name.
        return String.valueOf(message.getMessage().getMsgUniqueId());
    }

    /**
     * 获取视频缩略图地址
     *
     * @param videoFilePath 视频文件地址
     * @return 视频缩略图地址
     */
    public static String getVideoThumbPath(String videoFilePath) {
        // Prefixes the file name within the same folder, e.g. ".../v/a.mp4" gives
        // ".../v/thumb_a.mp4".
        return FileUtil.getFileFolderForPath(videoFilePath) + "thumb_" + FileUtil.getFileNameFromPath(videoFilePath);
    }

    /**
     * 获取缩略图路径
     * 各图片信息可以用{@link TIMImageElem#getImageList()}获取，然后通过{@link TIMImage#getType()}区分获取图片属于哪张
     *
     * @param elem 要获取图片的元素
     * @return 缩略图路径
     * @see TIMImageElem#getImageList() 消息中图片列表，在获取对应类型的图片时，需要先用{@link TIMImage#getType()}获取图片具体类型，再调用{@link #getImagePath(TIMImage)}
     * @see TIMImageType 图片类型枚举值
     */
    public static String getThumbImagePath(@NonNull TIMImageElem elem) {
        // Returns the first Thumb entry only, and null when the list has none, so callers must
        // check for null.
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Thumb) {
                return getImagePath(image);
            }
        }
        return null;
    }

    /**
     * 获取原图路径
     * 各图片信息可以用{@link TIMImageElem#getImageList()}获取，然后通过{@link TIMImage#getType()}区分获取图片属于哪张
     *
     * @param elem 要获取图片的元素
     * @return 原图路径
     * @see TIMImageElem#getImageList() 消息中图片列表，在获取对应类型的图片时，需要先用{@link TIMImage#getType()}获取图片具体类型，再调用{@link #getImagePath(TIMImage)}
     * @see TIMImageType 图片类型枚举值
     */
    public static String getOriginImagePath(@NonNull TIMImageElem elem) {
        // Same rule as the thumbnail lookup: the first Original entry, or null.
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                return getImagePath(image);
            }
        }
        return null;
    }

    /**
     * 获取视频首帧图
     *
     * @param snapshot 视频首帧快照
     * @return 视频首帧图文件路径
     */
    public static String getVideoThumbPath(@NonNull TIMSnapshot snapshot) {
        // Unlike the TIMVideoElem overload, this writes under the cache folder with a type and
        // "_snapshot" prefix, so the two overloads never give the same path.
        return FileUtil.getCacheFilePath(toFileName(FileUtil.FileType.VIDEO + "_snapshot" + snapshot.getUuid()));
    }

    /**
     * 获取视频首帧图
     *
     * @param elem 视频元素，首帧快照信息由{@link TIMVideoElem#getSnapshotInfo()}获取
     * @return 视频首帧图文件路径
     */
    public static String getVideoThumbPath(@NonNull TIMVideoElem elem) {
        return StorageUtil.getWritePath(toFileName(String.valueOf(elem.getSnapshotInfo().getUuid())), StorageType.TYPE_IMAGE);
    }

    /**
     * 将名称转换为单一文件名，去掉其中的目录分隔符
     *
     * @param name 原始名称
     * @return 文件名
     */
    private static String toFileName(String name) {
        // Null passes through instead of failing, since getImagePath hands in the uuid as is.
        if (name == null) {
            return null;
        }
        // Both separators are replaced so a name cannot reach another folder, e.g. "a/b\\c"
        // becomes "a_b_c".
        String fileName = name.replace('/', '_').replace('\\', '_');
        // A bare "." or ".." would still name the current or parent folder, so they become "_" and
        // "__".
        if (fileName.equals(".") || fileName.equals("..")) {
            return fileName.replace('.', '_');
        }
        return fileName;
    }
}
