/*
 * Lets the user choose a video from the device's external media store or record one with the
 * system camera app. The choice's path, duration, size, width and height go back in the result
 * intent. Intent extras pick the mode: camera tile plus list, list only, or camera only. In
 * camera-only mode recording starts at once and, after a successful recording, the newest video in
 * the store is returned without showing a choice. Media-store rows are read in getAllMp4VideoInfos
 * and handed to a listener through the main-thread handler; the listeners fill videoShowList,
 * which VideoAdapter renders and the view holders change. At most one video is selected at a time,
 * and both the confirm button and the back key end with RESULT_OK.
 */
package com.ralviro.sdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviro.sdk.R;
import com.ralviro.sdk.core.task.MethodExecutor;
import com.ralviro.sdk.crash.BaseCrashActivity;

import foo.java.lang.Runnable_F;
import foo.android.support.v7.widget.Adapter_F;
import foo.android.view.OnClickListener_F;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseCrashActivity {

    /**
     * The first two keys and MAX_DURATION_KEY, CAMERA_KEY and COMPRESSED_KEY are read from the
     * launching intent; TEMP_FILE_PATH_KEY, DURATION_KEY, SIZE_KEY, HEIGHT_KEY and WIDTH_KEY are
     * written into the result.
     */
    public static final String IS_SHOW_VIDEO_LIST_KEY = "IS_SHOW_VIDEO_LIST_KEY";
    public static final String IS_SHOW_CAMERA_ICON_KEY = "IS_SHOW_CAMERA_ICON_KEY";
    public static final String DURATION_KEY = "DURATION_KEY";
    public static final String TEMP_FILE_PATH_KEY = "TEMP_FILE_PATH_KEY";
    public static final String SIZE_KEY = "SIZE_KEY";
    public static final String HEIGHT_KEY = "HEIGHT_KEY";
    public static final String WIDTH_KEY = "WIDTH_KEY";
    public static final String COMPRESSED_KEY = "COMPRESSED_KEY";
    public static final String MAX_DURATION_KEY = "MAX_DURATION_KEY";
    public static final String CAMERA_KEY = "CAMERA_KEY";
    /**
     * Passed as MediaStore.EXTRA_DURATION_LIMIT, which is in seconds, so by default a recording is
     * limited to 60 seconds.
     */
    private final int defaultDuration = 60;
    /**
     * Only this value adds the front-camera extras; any other CAMERA_KEY value leaves the camera
     * choice to the recording app.
     */
    private final String cameraDefault = "front";
    private boolean isShowVideoList = true;
    private boolean isShowCameraIcon = true;
    private boolean compressed = false;
    private int maxDuration = defaultDuration;
    private String camera = cameraDefault;
    /**
     * Request code 0x100 (256), matched in onActivityResult_F to recognise the recording's result.
     */
    private final int FROM_RECORD_VIDEO = 0x100;
    /**
     * Created together with the activity, so it posts onto the main looper; every list callback is
     * delivered through it.
     */
    Handler handler = new Handler();
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Ordered newest modified first; it is changed only in handler callbacks and click handlers,
     * and the adapter reads it with an offset of one when the camera tile is shown.
     */
    private List<VideoViewModel> videoShowList = new ArrayList<>();
    /**
     * No sizeOf override, so the limit counts entries: at most 50 bitmaps, with the least recently
     * used dropped first.
     */
    private LruCache<String, Bitmap> bitmapCache = new LruCache<>(50);
    /**
     * Used by getBitmapWithVideoPath; getVideoSize creates its own retriever instead.
     */
    private MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    private ImageView back;
    private TextView success;

    @Override
    protected void onCreate_F(Bundle savedInstanceState) {
        setContentView(R.layout.video);
        isShowVideoList = getIntent().getBooleanExtra(IS_SHOW_VIDEO_LIST_KEY, true);
        isShowCameraIcon = getIntent().getBooleanExtra(IS_SHOW_CAMERA_ICON_KEY, true);
        // Unlike the field's initial false, a missing extra here means compressed, which later
        // asks the recorder for low quality.
        compressed = getIntent().getBooleanExtra(COMPRESSED_KEY, true);
        maxDuration = getIntent().getIntExtra(MAX_DURATION_KEY, defaultDuration);
        camera = getIntent().getStringExtra(CAMERA_KEY);
        // A null or empty CAMERA_KEY becomes "front", so the front-camera extras are added by
        // default.
        if (camera == null || camera.equals("")) {
            camera = cameraDefault;
        }
        // Camera-only mode opens the recorder straight away; the list below still loads, but the
        // adapter shows only the single camera tile.
        if (!isShowVideoList && isShowCameraIcon) {
            recordVideoWithSystemPath();
        }
        recyclerView = (RecyclerView) findViewById(R.id.list);
        VideoListActivity that = this;
        // The listener runs later on the main thread, so the adapter is created and attached only
        // when the first load ends, and until then nothing is listed.
        getAllMp4VideoInfos(videoBeanList -> {
            for (VideoBean videoBean : videoBeanList) {
                VideoViewModel videoViewModel = new VideoViewModel();
                videoViewModel.setVideoBean(videoBean);
                that.videoShowList.add(videoViewModel);
            }
            adapter = new VideoAdapter(that);
            recyclerView.setAdapter(adapter);
        });
        recyclerView = (RecyclerView) findViewById(R.id.list);
        back = (ImageView) findViewById(R.id.back);
        success = (TextView) findViewById(R.id.success);
        success.setOnClickListener(new OnClickListener_F(VideoListActivity.this) {
            @Override
            public void onClick_F(View v) {
                // Null when nothing is selected; the result then carries no extras.
                VideoViewModel choose = getChooseVideo();
                setChooseVideoAndFinish(choose);
            }
        });
    }

    /**
     * With a choice, path, duration and size come from the media-store row, while width and height
     * are read from the file itself; without one, RESULT_OK is still returned with an empty
     * intent.
     */
    private void setChooseVideoAndFinish(VideoViewModel choose) {
        Intent intent = new Intent();
        if (choose != null) {
            intent.putExtra(TEMP_FILE_PATH_KEY, choose.getVideoBean().getVideoPath());
            intent.putExtra(DURATION_KEY, choose.getVideoBean().getDuration());
            intent.putExtra(SIZE_KEY, choose.getVideoBean().getVideoSize());
            VideoSize videoSize = getVideoSize(choose.getVideoBean().getVideoPath());
            intent.putExtra(HEIGHT_KEY, videoSize.getHeight());
            intent.putExtra(WIDTH_KEY, videoSize.getWidth());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the first selected entry; the click handler keeps at most one selected, so this is
     * the user's choice.
     */
    private VideoViewModel getChooseVideo() {
        for (VideoViewModel videoViewModel : videoShowList) {
            if (videoViewModel.isSelected()) {
                return videoViewModel;
            }
        }
        return null;
    }

    /**
     * No output URI is given, so the camera app picks where to save the clip, and the result
     * handler finds it by querying the media store again.
     */
    private void recordVideoWithSystemPath() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        setRecordVideoIntentWithParams(intent);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, FROM_RECORD_VIDEO);
    }

    /**
     * EXTRA_VIDEO_QUALITY 0 asks for low quality and 1 for high. The facing extras are plain
     * strings, not MediaStore constants, so each camera app decides whether to honour them; API 22
     * and later get two more variants. For example, CAMERA_KEY "back" with compressed false yields
     * only the duration limit and quality 1.
     */
    private void setRecordVideoIntentWithParams(Intent intent) {
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
        if (compressed) {
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        } else {
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        if (camera.equals(cameraDefault)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            } else {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }
        }
    }

    /**
     * The query runs inside MethodExecutor.execute, and the answer always comes back through
     * handler.post, even when the list is empty. Every row of the external video table is taken,
     * newest modified first.
     */
    private void getAllMp4VideoInfos(GetAllMp4VideoInfosListener getAllVideoInfosListener) {
        MethodExecutor.execute(new Runnable_F(VideoListActivity.this) {
            @Override
            public void run_F() {
                List<VideoBean> videoBeanList = new ArrayList<>();
                //视频Uri
                Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                //视频Cursor
                Cursor cursor;

                //视频列
                String[] mVideoProjection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATE_MODIFIED,
                };
                //排序
                String mVideoSortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc";
                // A null projection returns every column, so getColumnIndex finds all the fields
                // read below.
                cursor = getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, mVideoSortOrder);
                // A null cursor skips the loop, and the empty list is still delivered.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        VideoBean videoBean = new VideoBean();

                        int videoId = cursor
                                .getInt(cursor
                                        .getColumnIndex(MediaStore.Video.Media._ID));
                        videoBean.setVideoId(videoId);
                        String videoPath = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Video.Media.DATA));
                        videoBean.setVideoPath(videoPath);
                        int duration = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Video.Media.DURATION));
                        videoBean.setDuration(duration);
                        long videoSize = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Video.Media.SIZE));

                        // A negative SIZE falls back to the file's length on disk; for example, -1
                        // becomes File.length(), which is 0 for a missing file.
                        if (videoSize < 0) {
                            File videoFile = new File(videoPath);
                            videoSize = videoFile.length();
                        }
                        videoBean.setVideoSize(videoSize);
                        String displayName = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        videoBean.setDisplayName(displayName);
                        long modifyTime = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                        videoBean.setModifyTime(modifyTime);
                        // getThumbnail blocks until the micro thumbnail exists, so the thumbnail
                        // query below can find its row; the returned bitmap is not kept.
                        MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
                                videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);

                        String[] thumProjection = {MediaStore.Video.Thumbnails._ID,
                                MediaStore.Video.Thumbnails.DATA};
                        Cursor thumCursor = getContentResolver().query(
                                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                thumProjection, MediaStore.Video.Thumbnails.VIDEO_ID
                                        + "=?", new String[]{videoId + ""}, null);
                        // Stays empty when no thumbnail row matches; with several rows, the last
                        // row's path wins.
                        String thumbPath = "";
                        while (thumCursor.moveToNext()) {
                            // 视频缩略图的绝对路径
                            thumbPath = thumCursor
                                    .getString(thumCursor
                                            .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        }
                        videoBean.setThumbPath(thumbPath);
                        thumCursor.close();
                        videoBeanList.add(videoBean);
                    }
                    cursor.close();
                }

                // The listener call goes through the activity's foo.run inside the posted
                // runnable, so listeners touch views and videoShowList on the handler's thread.
                handler.post(new Runnable_F(VideoListActivity.this) {
                    @Override
                    public void run_F() {
                        VideoListActivity.this.foo.run(() -> getAllVideoInfosListener.onSuccess(videoBeanList));
                    }
                });
            }
        });
    }

    /**
     * Uses a fresh retriever on each call. The metadata strings are parsed with Integer.valueOf,
     * so a missing or non-numeric width or height throws NumberFormatException out of this method.
     */
    private VideoSize getVideoSize(String videoPath) {
        VideoSize videoSize = new VideoSize();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);
        videoSize.setWidth(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoSize.setHeight(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        return videoSize;
    }

    @Override
    public boolean onKeyDown_F(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_OK and no extras, which is the same result as confirming with
        // nothing selected.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按下的如果是BACK
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        } else {
            return super.onKeyDown_F(keyCode, event);
        }
    }

    /**
     * On a cache miss the shared retriever decodes the sync frame nearest to time 0; the bitmap is
     * then stored under its path, so a later call for the same path skips decoding.
     */
    public Bitmap getBitmapWithVideoPath(String videoPath) {
        Bitmap bitmap = bitmapCache.get(videoPath);
        if (bitmap == null) {
            mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
        bitmapCache.put(videoPath, bitmap);
        return bitmap;
    }

    /**
     * Keeps paths unique in the list: a path already present is skipped, and new entries go to the
     * front. For example, [B, A] plus C gives [C, B, A], while adding B again leaves the list
     * unchanged.
     */
    private void videoShowListAddItem(VideoViewModel videoViewModel) {
        for (VideoViewModel v : videoShowList) {
            if (v.getVideoBean().getVideoPath().equals(videoViewModel.getVideoBean().getVideoPath())) {
                return;
            }
        }
        videoShowList.add(0, videoViewModel);
    }

    @Override
    protected void onActivityResult_F(int requestCode, int resultCode, Intent data) {
        // Only a successful recording triggers a reload; other request codes and cancelled
        // recordings are ignored here.
        if (requestCode == FROM_RECORD_VIDEO && resultCode == RESULT_OK) {
            if (!isShowVideoList && isShowCameraIcon) {
                VideoListActivity that = this;
                getAllMp4VideoInfos(videoBeanList -> {
                    // Oldest first, so each one put at the top leaves the newest-first order and
                    // the newest video at index 0, whether or not the list was loaded before.
                    for (int i = videoBeanList.size() - 1; i >= 0; i--) {
                        VideoViewModel videoViewModel = new VideoViewModel();
                        videoViewModel.setVideoBean(videoBeanList.get(i));
                        that.videoShowListAddItem(videoViewModel);
                    }
                    // After recording, index 0 is taken as the new video.
                    that.setChooseVideoAndFinish(that.videoShowList.get(0));
                });
            } else {
                VideoListActivity that = this;
                // Rows already listed are skipped, and new ones are put at the top in query order.
                // For example, two new videos N2 (newer) then N1 end up as [N1, N2, ...].
                getAllMp4VideoInfos(videoBeanList -> {
                    for (VideoBean videoBean : videoBeanList) {
                        VideoViewModel videoViewModel = new VideoViewModel();
                        videoViewModel.setVideoBean(videoBean);
                        that.videoShowListAddItem(videoViewModel);
                    }
                    // Rebinds every row so the added entries and the shifted positions appear.
                    that.adapter.notifyDataSetChanged();
                });
            }
        }
    }

    /**
     * Receives the loaded rows on the handler's thread, newest modified first.
     */
    public interface GetAllMp4VideoInfosListener {
        void onSuccess(List<VideoBean> videoBeanList);
    }

    /**
     * Binds one video row: a thumbnail that opens the player, and a checkbox plus a larger tap
     * area that both toggle selection.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        private ImageView videoPreviewImage;
        private View checkBoxArea;

        public VideoViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            videoPreviewImage = (ImageView) itemView.findViewById(R.id.videopreviewimage);
            checkBoxArea = itemView.findViewById(R.id.checkbox_area);
        }

        /**
         * A failure to decode the thumbnail is printed and leaves whatever bitmap the view already
         * had. The empty path of a video without a thumbnail row is one such case.
         */
        private void update(VideoViewModel model) {
            try {
                FileInputStream in = new FileInputStream(model.getVideoBean().getThumbPath());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                videoPreviewImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoPreviewImage.setOnClickListener(new OnClickListener_F(VideoListActivity.this) {
                @Override
                public void onClick_F(View v) {
                    // Tapping the thumbnail plays the clip in VideoPlayActivity by its path and
                    // leaves the selection as it is.
                    Intent intent = new Intent(VideoListActivity.this, VideoPlayActivity.class);
                    intent.putExtra(VideoPlayActivity.VIDEO_PATH_KEY, model.getVideoBean().getVideoPath());
                    startActivity(intent);
                }
            });
            // Tapping an unselected row first clears every row and then selects it, while tapping
            // the selected row only unselects it. For example, with A selected, tapping B leaves
            // only B selected, and tapping B again leaves none.
            OnClickListener_F onClickListener = new OnClickListener_F(VideoListActivity.this) {
                @Override
                public void onClick_F(View v) {
                    if (!model.isSelected()) {
                        for (VideoViewModel videoViewModel : videoShowList) {
                            videoViewModel.setSelected(false);
                        }
                    }
                    model.setSelected(!model.isSelected());
                    // Rebinds all rows so every checkbox shows its model's state.
                    adapter.notifyDataSetChanged();
                }
            };
            checkBox.setOnClickListener(onClickListener);
            // The checked state is set from the model on every bind, so recycled holders don't
            // keep an older row's checkmark.
            checkBox.setChecked(model.isSelected());
            checkBoxArea.setOnClickListener(onClickListener);
        }
    }

    /**
     * The camera tile; a tap anywhere on it starts a new recording with the extras read in
     * onCreate_F.
     */
    class CameraViewHolder extends RecyclerView.ViewHolder {

        public CameraViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new OnClickListener_F(VideoListActivity.this) {
                @Override
                public void onClick_F(View v) {
                    recordVideoWithSystemPath();
                }
            });
        }
    }

    /**
     * Maps positions to either the camera tile or a video row, according to the two show flags
     * read in onCreate_F.
     */
    private class VideoAdapter extends Adapter_F {

        private final int TYPE_CAMERA = 0;
        private final int TYPE_ITEM = 1;

        public VideoAdapter(Activity activity) {
            super(activity);
        }

        /**
         * With both flags set, only position 0 is the camera; in camera-only mode every position
         * is the camera; otherwise every position is a video row.
         */
        @Override
        public int getItemViewType(int position) {

            if (isShowCameraIcon && isShowVideoList) {
                if (position == 0) {
                    return TYPE_CAMERA;
                } else {
                    return TYPE_ITEM;
                }
            } else if (isShowCameraIcon && !isShowVideoList) {
                return TYPE_CAMERA;
            } else if (!isShowCameraIcon && isShowVideoList) {
                return TYPE_ITEM;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder_F(ViewGroup parent, int viewType) {
            // Rows are inflated without a parent, so the RecyclerView does not supply layout
            // parameters for the layout's root.
            View view = null;
            if (viewType != TYPE_CAMERA) {
                view = getLayoutInflater().inflate(R.layout.video_item, null);
                RecyclerView.ViewHolder viewHolder = new VideoViewHolder(view);
                return viewHolder;
            } else {
                view = getLayoutInflater().inflate(R.layout.video_item_camera, null);
                RecyclerView.ViewHolder viewHolder = new CameraViewHolder(view);
                return viewHolder;
            }
        }

        @Override
        public void onBindViewHolder_F(RecyclerView.ViewHolder holder, int position) {
            // Shifts past the camera tile: with both flags set, adapter position 3 reads
            // videoShowList index 2. Camera holders never bind data.
            if (isShowCameraIcon && isShowVideoList) {
                position -= 1;
            }
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).update(videoShowList.get(position));
            }
        }

        @Override
        public int getItemCount_F() {
            // The tile adds one to the count when both are shown, camera-only mode shows just the
            // tile, and otherwise there is one row per video.
            if (isShowCameraIcon && isShowVideoList) {
                return videoShowList.size() + 1;
            } else if (isShowCameraIcon && !isShowVideoList) {
                return 1;
            } else if (!isShowCameraIcon && isShowVideoList) {
                return videoShowList.size();
            } else {
                return videoShowList.size();
            }
        }
    }

    /**
     * Holds the video's pixel dimensions; the setters take MediaMetadataRetriever's string values
     * and parse them.
     */
    private class VideoSize {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = Integer.valueOf(width);
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = Integer.valueOf(height);
        }
    }

    /**
     * Pairs one media-store row with the selection flag that the row's checkbox toggles and that
     * getChooseVideo reads.
     */
    public class VideoViewModel {

        private VideoBean videoBean;
        private boolean isSelected = false;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public VideoBean getVideoBean() {
            return videoBean;
        }

        public void setVideoBean(VideoBean videoBean) {
            this.videoBean = videoBean;
        }
    }

    /**
     * Values copied from one media-store row: duration is the DURATION column in milliseconds,
     * modifyTime is the DATE_MODIFIED column in seconds, and thumbPath may be empty.
     */
    public class VideoBean {
        private int videoId;
        private String videoPath;
        private int duration;
        private long videoSize;
        private String displayName;
        private long modifyTime;
        private String thumbPath;

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public long getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(long videoSize) {
            this.videoSize = videoSize;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public void setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
        }
    }
}
