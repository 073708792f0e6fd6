/*
 * Lets the user pick images from device albums, or take a photo, and hands the choice back to the
 * caller as URI strings in the result intent. Once the read-storage permission is held, init wires
 * the views, shows a loading dialog and starts a ScanImageTask; onImages later installs the album
 * map, refreshes the grid and the album menu, and hides that dialog. The images map, the
 * chooseItem key into it and the chooseImages list are shared by the grid adapter, the checkbox
 * handlers and the done button label. Preview, camera and edit screens are started for a result,
 * and onActivityResult either syncs the selection back into the grid or finishes with the picked
 * or captured image.
 */
package com.ralviro.sdk.core.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.dialog.LodingDialog;
import com.ralviro.sdk.core.entity.weiget.ShowLoadingReq;
import com.ralviro.sdk.core.permission.AppSettingsDialog;
import com.ralviro.sdk.core.permission.YTWPermissions;
import com.ralviro.sdk.core.permission.biz.GlobalPermission;
import com.ralviro.sdk.core.ui.GalleryMenuWindow;
import com.ralviro.sdk.core.ui.ImageViewModel;
import com.ralviro.sdk.core.ui.ScanImageTask;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.utils.Utils;

import foo.android.app.Activity_F;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Gets permission outcomes through PermissionCallbacks and album picks from the menu window
 * through ItemSelectListener. Nearly every method catches any exception, prints it and finishes
 * the activity instead of letting it propagate.
 */
public class GalleryActivity extends Activity_F implements YTWPermissions.PermissionCallbacks, GalleryMenuWindow.ItemSelectListener {
    /**
     * Anchor view for the album menu window; it is assigned in init, and showGalleryMenu only runs
     * later from a click.
     */
    private View footerView;

    /**
     * Tapping anywhere on this row flips the checkbox, and the checkbox state is sent back as
     * IS_ORIGINAL_KEY when the user taps done.
     */
    private RelativeLayout originalChooseLayout;
    private CheckBox originalCheckbox;

    private RecyclerView recyclerView;
    private ImageAdapter adapter;

    /**
     * A per-activity loader built in onCreate_F, used by ImageViewHolder.update and shut down in
     * onDestroy_F.
     */
    private Picasso picasso;

    /**
     * The current selection, matched against grid items by URI string; add caps it at maxPic, and
     * a result from the preview screen replaces the whole list.
     */
    private List<ImageViewModel> chooseImages = new ArrayList<>();

    /**
     * Key into images that picks the album the grid shows; if the scanned map has no such key,
     * getItemCount reports zero rows.
     */
    private String chooseItem = "所有图片";//选中名称

    private TextView success;

    private TextView showall;

    private TextView preview;

    /**
     * Album name to image list; empty until onImages installs the scanned map, and with needCamera
     * set each list starts with a placeholder entry.
     */
    private Map<String, List<ImageViewModel>> images = new HashMap<>();

    private ImageView back;

    /**
     * 是否需要拍照
     */
    private boolean needCamera = false;

    /**
     * Intent extra read in init; when true, grid position 0 of every album is the camera cell
     * instead of an image.
     */
    public final static String NEED_CAMERA = "NEED_CAMERA";

    /**
     * 最大的图片数量
     */
    public final static String MAX_PIC_KEY = "MAX_PIC_KEY";
    /**
     * Default cap of 9, replaced from MAX_PIC_KEY at the very end of init; setSuccessStatus runs
     * earlier with an empty selection, so that first label never shows the cap.
     */
    private int maxPic = 9;


    /**
     * Request code passed to requestPermissions; both permission callbacks ignore any other code.
     */
    private final int REQUIRE_PIC = 4096;
    /**
     * 只能拍照 不能选择图片
     */
    public static final String ONLY_CAMERA = "ONLY_CAMERA";
    /**
     * fileprovider
     */
    public final static String FILE_PROVIDER_KEY = "FILE_PROVIDER_KEY";
    /**
     * Provider authority from FILE_PROVIDER_KEY; if it is null when the camera starts, it is built
     * from the package name plus a fixed suffix.
     */
    private String fileProviderStr;

    public static String APPID_KEY = "APPID_KEY";
    /**
     * Passed to Storage.getTmpPath to choose the folder that receives the captured photo's copy.
     */
    private String appId;

    /**
     * 从相册选择
     */
    private final int FROM_GALLERY_CHOOSE = 0;
    /**
     * 从相机拍摄
     */
    private final int FROM_CAMERA = 1;
    /**
     * 从相机拍摄到编辑
     */
    private final int FROM_CAMERA_TOEDIT = 2;

    @Override
    public boolean onKeyDown_F(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        return super.onKeyDown_F(keyCode, event);
    }

    /**
     * 回退
     */
    private void back() {
        try {
            // The result is RESULT_OK with an empty intent, so a caller that backs out sees no
            // CHOOSE_IMAGE extra.
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    //gallery
    private GalleryMenuWindow galleryMenuWindow;

    /**
     * Creates the menu window lazily and reuses it afterwards; it returns null only when
     * construction threw and the activity is already finishing.
     */
    private GalleryMenuWindow getGalleryMenuWindow() {
        try {
            if (galleryMenuWindow == null) {
                galleryMenuWindow = new GalleryMenuWindow(this);
            }
            return galleryMenuWindow;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        return null;
    }

    /**
     * 显示菜单
     */
    private void showGalleryMenu() {
        try {
            GalleryMenuWindow galleryMenuWindow = getGalleryMenuWindow();
            if (galleryMenuWindow != null) {
                // Callers other than this one use the result without a null check and rely on
                // their own catch block.
                galleryMenuWindow.show(footerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /*权限返回*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Passes the raw results to YTWPermissions, with this activity as the callbacks
            // target.
            YTWPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant for REQUIRE_PIC runs the same init that onCreate_F runs when the permission was
        // already held.
        if (requestCode == REQUIRE_PIC) {
            try {
                init();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUIRE_PIC) {
            try {
                // After showing the dialog that points to system settings, the activity finishes
                // at once, so the picker is never left open without storage access.
                new AppSettingsDialog.Builder(
                        this)
                        .setRationale(String.format("您已拒绝我们%s为了保证功能的正确使用，请前往系统设置页面开启", "读取照片权限"))
                        .setTitle("应用需要授权")
                        .setThemeResId(android.R.style.Theme_DeviceDefault_Light_Dialog)
                        .setNegativeButton("取消")
                        .setPositiveButton("设置")
                        .build()
                        .show();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void onCreate_F(Bundle savedInstanceState) {
        try {
            // The layout has to be in place before init looks up its views.
            setContentView(R.layout.gallery);

            // A private instance rather than a shared one, so that onDestroy_F can shut it down
            // along with this screen.
            picasso = new Picasso.Builder(this).build();

            // init runs either here or after a grant, not on both paths.
            if (YTWPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                init();
            } else {
                //权限申请
                YTWPermissions.requestPermissions(GalleryActivity.this, "请求读取照片权限", REQUIRE_PIC, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy_F() {
        // The loader built in onCreate_F is shut down with this screen, its threads and cache too.
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    private void init() {
        // All intent extras except maxPic are read before any view is wired.
        try {
            //fileProvider
            fileProviderStr = getIntent().getStringExtra(FILE_PROVIDER_KEY);

            // Must be read before the adapter is created and before onImages inserts the camera
            // placeholders.
            needCamera = getIntent().getBooleanExtra(NEED_CAMERA, false);

            originalChooseLayout = findViewById(R.id.original_choose_layout);
            originalCheckbox = findViewById(R.id.original_checkbox);
            originalChooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    originalCheckbox.setChecked(!originalCheckbox.isChecked());
                }
            });

            recyclerView = findViewById(R.id.list);
            // The adapter exists before any data arrives; until images holds chooseItem it reports
            // zero rows.
            recyclerView.setAdapter(adapter = new ImageAdapter());

            appId = getIntent().getStringExtra(GalleryActivity.APPID_KEY);

            //选中
            success = findViewById(R.id.success);
            // Needs success to be assigned first; with no picks it shows the plain label and makes
            // the button unclickable.
            setSuccessStatus();
            success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only chooseImages reaches the result. For example, two picked images give a
                    // two-entry CHOOSE_IMAGE list, and the checkbox state goes along as
                    // IS_ORIGINAL_KEY.
                    GalleryPreviewChooseActivity.TransData transData = new GalleryPreviewChooseActivity.TransData(images.get(chooseItem), chooseImages, 0);
                    Intent resultIntent = new Intent();
                    ArrayList<String> result = new ArrayList<>();
                    List<ImageViewModel> chooses = transData.getChooseImages();
                    for (ImageViewModel model : chooses) {
                        result.add(model.getUri().toString());
                    }
                    resultIntent.putStringArrayListExtra("CHOOSE_IMAGE",
                            result);
                    resultIntent.putExtra("IS_ORIGINAL_KEY", originalCheckbox.isChecked());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            });

            //显示所有图片列表
            showall = findViewById(R.id.showall);
            showall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the album menu; a pick comes back through onItemSelectListener.
                    showGalleryMenu();
                }

            });

            // Assigned after the showall listener, which is fine because that listener only runs
            // on a later click.
            footerView = findViewById(R.id.layout_footer);

            ShowLoadingReq req = new ShowLoadingReq();
            req.setMask(true);
            req.setTitle("加载图片");
            // A masked loading dialog stays up until onImages hides it.
            LodingDialog.show(this, req);

            // Scans the device images in the background, with this activity passed along.
            new ScanImageTask(GalleryActivity.this).execute();

            back = findViewById(R.id.back);

            View.OnClickListener backListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            };

            back.setOnClickListener(backListener);

            //预览
            preview = findViewById(R.id.preview);
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preview of the current selection only: it is both the list shown and the
                    // selection, starting at index 0.
                    Intent intent = new Intent(GalleryActivity.this, GalleryPreviewChooseActivity.class);
                    // The preview data travels through the static Global.trans, not through the
                    // intent, and onActivityResult reads the chosen list back from that same
                    // field.
                    Global.trans = new GalleryPreviewChooseActivity.TransData(chooseImages, chooseImages, 0);
                    intent.putExtra(MAX_PIC_KEY, maxPic);
                    startActivityForResult(intent, FROM_GALLERY_CHOOSE);
                }
            });


            //直接打开相机
            if (getIntent().getBooleanExtra(ONLY_CAMERA, false)) {
                // With ONLY_CAMERA set, the camera starts right away while the grid is still
                // loading behind it.
                startCamera();
            }


            // Read last, so anything that ran earlier in init used the default of 9; the click
            // handlers run later and see this value.
            maxPic = getIntent().getIntExtra(MAX_PIC_KEY, maxPic);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    //start camerak
    //系统相机缓存文件
    private static final String FILE_PATH = "/sdcard/syscamera.jpg";

    /**
     * Absolute path of the capture target, set in startCamera; FROM_CAMERA hands it to the edit
     * screen, and FROM_CAMERA_TOEDIT replaces it with the path of the stored copy.
     */
    private String lastCameraPhoto;

    private void startCamera() {
        try {

            final GalleryActivity activity = GalleryActivity.this;

            GlobalPermission globalPermission = new GlobalPermission(activity);

            // The callback gets a Boolean; when it is false, nothing is launched and the picker
            // stays as it is.
            globalPermission.reqChooseImage((obj) -> {

                if ((Boolean) obj) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String full = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // A fixed file under the external Pictures folder, so each capture
                        // overwrites the previous one.
                        File copyFile = new File(full + File.separator + "Pictures/temp.jpg");

                        lastCameraPhoto = copyFile.getAbsolutePath();

                        File tmpFile = new File(copyFile.getAbsolutePath());
                        // Creates the parent folder so the camera app can write the file.
                        tmpFile.getParentFile().mkdirs();

                        Uri uriForFile = null;
                        try {
                            if (fileProviderStr == null) {
                                fileProviderStr = getApplication().getPackageName() + ".mpsdk.fileProvider";
                            }
                            // getUriForFile throws when the authority or its configured paths do
                            // not cover this file; the return then leaves without starting the
                            // camera.
                            uriForFile = FileProvider.getUriForFile(
                                    activity,
                                    fileProviderStr,
                                    tmpFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }


                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                        // Without the write grant, the camera app could not write into the content
                        // URI.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        activity.startActivityForResult(intent, FROM_CAMERA);

                    } else {

                        // Before N, a plain file URI pointing at a fixed file in the external
                        // storage root is passed directly.
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File copyFile = new File(path, "ytwp.jpg");

                        lastCameraPhoto = copyFile.getAbsolutePath();

                        File tmpFile = new File(copyFile.getAbsolutePath());
                        tmpFile.getParentFile().mkdirs();

                        // This action string is the value of MediaStore.ACTION_IMAGE_CAPTURE.
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                        Uri uri = Uri.fromFile(tmpFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                        activity.startActivityForResult(intent, FROM_CAMERA);
                    }

                }


            });

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Called after every checkbox tap; for example, 3 picks with maxPic 9 show 完成(3/9), and an
     * empty selection makes the button unclickable.
     */
    public void setSuccessStatus() {
        try {
            if (chooseImages.size() == 0) {
                success.setText("完成");
                success.setClickable(false);
            } else {
                success.setText("完成(" + chooseImages.size() + "/" + maxPic + ")");
                success.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onItemSelectListener(String item) {
        try {
            // Switches the grid to another album key and rebinds every row; the selection list
            // itself is not touched.
            chooseItem = item;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Cell shown at position 0 when needCamera is set; a tap goes to the adapter's onImageClick,
     * which starts the camera.
     */
    class CameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageClickListener imageClickListener;

        public CameraViewHolder(View itemView, ImageClickListener imageClickListener) {
            super(itemView);
            try {
                itemView.setOnClickListener(this);
                this.imageClickListener = imageClickListener;
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public void onClick(View view) {
            try {
                imageClickListener.onImageClick(this);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Image cell with three click targets: the picture opens the preview, while the checkbox and
     * the area around it toggle the selection.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckBox checkBox;
        private ImageView imageView;
        private Context context;
        private ImageClickListener imageClickListener;

        private CheckBoxClickListener checkBoxClickListener;

        private View checkboxArea;

        private View itemView;

        public ImageViewHolder(View itemView, ImageClickListener imageClickListener, CheckBoxClickListener checkBoxClickListener) {
            super(itemView);
            try {
                this.checkBox = itemView.findViewById(R.id.checkbox);
                checkBox.setOnClickListener(this);
                this.imageView = itemView.findViewById(R.id.image);
                imageView.setOnClickListener(this);
                this.context = itemView.getContext();
                this.imageClickListener = imageClickListener;
                this.checkBoxClickListener = checkBoxClickListener;
                this.checkboxArea = itemView.findViewById(R.id.checkbox_area);
                checkboxArea.setOnClickListener(this);
                this.itemView = itemView;
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        /**
         * Called on every bind: it sets the checkbox from the model, loads the image URI and sets
         * the cell click again, because holders are reused across positions.
         */
        private void update(ImageViewModel imageViewModel) {

            try {
                checkBox.setChecked(imageViewModel.isSelected());

                // Both callbacks are empty, so a failed load leaves the view showing whatever it
                // last held.
                picasso.load(imageViewModel.getUri()).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                // A tap on the cell outside the picture and the checkbox opens the preview, just
                // like a tap on the picture.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageClickListener.onImageClick(ImageViewHolder.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }


        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();
                // A CheckBox has already flipped itself when onClick runs; the surrounding area
                // has no such behavior, so it flips the box by hand. In both cases the adapter
                // then toggles the model on its own.
                if (id == R.id.image) {
                    imageClickListener.onImageClick(this);
                } else if (id == R.id.checkbox) {
                    checkBoxClickListener.onCheckBoxClick(this);
                } else if (id == R.id.checkbox_area) {
                    checkBox.setChecked(!checkBox.isChecked());
                    checkBoxClickListener.onCheckBoxClick(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Serves images.get(chooseItem) as rows and also acts as both click listeners for its holders.
     */
    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CheckBoxClickListener, ImageClickListener {

        private final int TYPE_CAMERA = 0;
        private final int TYPE_ITEM = 1;

        /**
         * Returns true only when the model was appended. The cap is checked first, then duplicates
         * by URI string; for example, with maxPic 9 and 9 already chosen, a toast appears and
         * false is returned.
         */
        private boolean add(List<ImageViewModel> imageViewModels, ImageViewModel add) {

            try {
                // Since the cap is checked before duplicates, a duplicate at the cap also shows
                // the toast.
                if (imageViewModels.size() >= maxPic) {
                    Toast.makeText(GalleryActivity.this, String.format("选择图片数量超出%s张", maxPic), Toast.LENGTH_LONG).show();
                    return false;
                }

                boolean contain = false;
                for (int x = 0; x < imageViewModels.size(); x++) {
                    ImageViewModel imageViewModel = imageViewModels.get(x);
                    if (imageViewModel.getUri().toString().equals(add.getUri().toString())) {
                        contain = true;
                    }
                }

                if (!contain) {
                    return imageViewModels.add(add);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return false;
        }

        @Override
        public int getItemViewType(int position) {

            try {
                if (needCamera) {
                    if (position == 0) {
                        return TYPE_CAMERA;
                    } else {
                        return TYPE_ITEM;
                    }
                } else {
                    return TYPE_ITEM;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return 0;
        }

        /**
         * Matches by URI string; if several match, the last one found is removed and returned, and
         * null means nothing matched.
         */
        private ImageViewModel remove(List<ImageViewModel> imageViewModels, ImageViewModel remove) {
            try {
                ImageViewModel target = null;
                for (ImageViewModel imageViewModel : imageViewModels) {
                    if (imageViewModel.getUri().toString().equals(remove.getUri().toString())) {
                        target = imageViewModel;
                    }
                }

                if (target != null) {
                    imageViewModels.remove(target);
                    return target;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                RecyclerView.ViewHolder holder;
                View itemView;
                if (viewType == TYPE_CAMERA) {
                    // Inflating with a null parent drops the layout_ attributes of the item root.
                    itemView = getLayoutInflater().inflate(R.layout.gallery_item_camrea, null);
                    holder = new CameraViewHolder(itemView, this);
                } else {
                    itemView = getLayoutInflater().inflate(R.layout.gallery_item, null);
                    holder = new ImageViewHolder(itemView, this, this);
                }
                return holder;
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // The camera holder binds nothing; its placeholder entry at index 0 is never drawn
                // as an image.
                if (holder instanceof ImageViewHolder) {
                    ImageViewHolder viewHolder = (ImageViewHolder) holder;
                    viewHolder.update(images.get(chooseItem).get(position));
                } else if (holder instanceof CameraViewHolder) {

                } else {
                    ImageViewHolder viewHolder = (ImageViewHolder) holder;
                    viewHolder.update(images.get(chooseItem).get(position));
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public int getItemCount() {
            try {
                // A missing album key yields zero rows.
                return images.get(chooseItem) != null ? images.get(chooseItem).size() : 0;
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return 0;
        }

        @Override
        public void onImageClick(RecyclerView.ViewHolder holder) {

            try {
                if (holder instanceof ImageViewHolder) {
                    Intent intent = new Intent(GalleryActivity.this, GalleryPreviewChooseActivity.class);
                    // The adapter position includes the camera placeholder when needCamera is set,
                    // so it indexes the same list the preview receives.
                    Global.trans = new GalleryPreviewChooseActivity.TransData(images.get(chooseItem), chooseImages, holder.getAdapterPosition());
                    intent.putExtra(MAX_PIC_KEY, maxPic);
                    startActivityForResult(intent, FROM_GALLERY_CHOOSE);
                } else if (holder instanceof CameraViewHolder) {
                    //拍照
                    startCamera();
                } else {
                    Intent intent = new Intent(GalleryActivity.this, GalleryPreviewChooseActivity.class);
                    Global.trans = new GalleryPreviewChooseActivity.TransData(images.get(chooseItem), chooseImages, holder.getAdapterPosition());
                    intent.putExtra(MAX_PIC_KEY, maxPic);
                    startActivityForResult(intent, FROM_GALLERY_CHOOSE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public void onCheckBoxClick(RecyclerView.ViewHolder holder) {

            try {
                // The model is toggled first, and the add or remove below then follows its new
                // state.
                ImageViewModel first = images.get(chooseItem).get(holder.getAdapterPosition());

                first.toggleSelected();

                if (first.isSelected()) {
                    //增加添加
                    boolean success = add(chooseImages, first);
                    if (!success) {
                        // A rejected add, whether from the cap or a duplicate, undoes the toggle
                        // and unchecks the box. For example, with 9 of 9 chosen, a tenth tap ends
                        // with that image unselected.
                        first.toggleSelected();

                        ((ImageViewHolder) holder).checkBox.setChecked(false);
                    }
                } else {
                    remove(chooseImages, first);
                }

                // Refreshes the done label after each tap.
                setSuccessStatus();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Implemented by ImageAdapter, which the holders call when a selection toggle happens.
     */
    public interface CheckBoxClickListener {
        void onCheckBoxClick(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Implemented by ImageAdapter, which the holders call for both image cells and the camera
     * cell.
     */
    public interface ImageClickListener {
        void onImageClick(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each branch finishes the activity if it throws; FROM_CAMERA and FROM_CAMERA_TOEDIT set
        // up the edit step and its outcome.
        switch (requestCode) {
            case FROM_GALLERY_CHOOSE:
                try {
                    // When the extra is missing it defaults to 20, the branch that only syncs the
                    // selection.
                    int OnFinishType = data.getIntExtra("ON_FINISH_KEY", 20);
                    switch (OnFinishType) {
                        case 20:
                            GalleryPreviewChooseActivity.TransData trans = Global.trans;

                            // The preview's selection replaces chooseImages, and the current album
                            // is then re-marked from it.
                            chooseImages = trans.getChooseImages();
                            // Each model in the shown album is cleared first, then takes the
                            // selected flag of its URI match, if it has one. Other albums are not
                            // re-marked here.
                            for (ImageViewModel imageViewModel : images.get(chooseItem)) {
                                imageViewModel.setSelected(false);
                                for (ImageViewModel imageViewModel1 : chooseImages) {
                                    if (imageViewModel.getUri().toString().equals(imageViewModel1.getUri().toString())) {
                                        imageViewModel.setSelected(imageViewModel1.isSelected());
                                    }
                                }
                            }


                            adapter.notifyDataSetChanged();
                            break;
                        case 10:
                            // The 10 branch finishes at once with the preview's selection, and the
                            // original flag comes from the returned intent, not from this screen's
                            // checkbox.
                            boolean isOriginal = data.getBooleanExtra("IS_ORIGINAL_KEY", false);

                            trans = Global.trans;
                            Intent resultIntent = new Intent();
                            ArrayList<String> result = new ArrayList<>();
                            List<ImageViewModel> chooses = trans.getChooseImages();
                            for (ImageViewModel model : chooses) {
                                result.add(model.getUri().toString());
                            }
                            resultIntent.putStringArrayListExtra("CHOOSE_IMAGE", result);
                            resultIntent.putExtra("IS_ORIGINAL_KEY", isOriginal);
                            setResult(Activity.RESULT_OK, resultIntent);

                            finish();
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

                break;
            case FROM_CAMERA:
                try {
                    // The edit screen opens only when the capture succeeded.
                    if (resultCode != Activity.RESULT_OK) {
                        break;
                    }
                    // The edit screen gets the capture path under URL_KEY, and its result arrives
                    // as FROM_CAMERA_TOEDIT.
                    Intent intent = new Intent(GalleryActivity.this, GalleryCameraPreviewActivity.class);
                    intent.putExtra("URL_KEY", lastCameraPhoto);
                    startActivityForResult(intent, FROM_CAMERA_TOEDIT);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

                break;
            case FROM_CAMERA_TOEDIT:
                try {
                    // If the edit screen sends no flag, the photo is kept as original.
                    boolean isOriginal = data.getBooleanExtra("IS_ORIGINAL_KEY", true);

                    // A random name gives each capture its own file in the temporary folder for
                    // appId.
                    String diskFileName = UUID.randomUUID().toString();
                    String path = "";

                    String diskPath = Storage.getLocalFilePath(Storage.getTmpPath(GalleryActivity.this, appId), diskFileName + ".jpg");

                    if (isOriginal) {
                        try {
                            // A failed copy ends the activity without returning a path.
                            FileUtils.copyFile(lastCameraPhoto, diskPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                            return;
                        }
                        lastCameraPhoto = diskPath;
                    } else {
                        // The non-original path re-encodes the photo through Utils.compressComplex
                        // with JPEG format and the value 100, writing it to the same disk path.
                        Utils.compressComplex(GalleryActivity.this,
                                100,
                                Bitmap.CompressFormat.JPEG,
                                lastCameraPhoto,
                                diskPath);

                        lastCameraPhoto = diskPath;
                    }

                    // The returned string uses a fixed scheme prefix plus the same file name, not
                    // the absolute disk path.
                    path = "wxfile://tmp/" + diskFileName + ".jpg";

                    List<ImageViewModel> targetImages = new ArrayList<>();
                    targetImages.add(new ImageViewModel(Uri.parse(path)));

                    // The result holds exactly one entry, the captured image, and unlike the other
                    // result paths it carries no IS_ORIGINAL_KEY extra.
                    GalleryPreviewChooseActivity.TransData transData = new GalleryPreviewChooseActivity.TransData(images.get(chooseItem), targetImages, 0);
                    Intent resultIntent = new Intent();
                    ArrayList<String> result = new ArrayList<>();
                    List<ImageViewModel> chooses = transData.getChooseImages();
                    for (ImageViewModel model : chooses) {
                        result.add(model.getUri().toString());
                    }
                    resultIntent.putStringArrayListExtra("CHOOSE_IMAGE", result);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
        }
    }

    /**
     * Installs a scanned album map; a null map leaves the current data in place but still hides
     * the loading dialog.
     */
    public void onImages(Map<String, List<ImageViewModel>> allmap) {

        try {
            if (allmap != null) {
                images = allmap;
                //装入要是是选择相机 添加列表头
                if (needCamera) {
                    for (String key : allmap.keySet()) {
                        // Inserts an empty-URI placeholder at index 0 of every passed list,
                        // changing those lists themselves, so that list indices line up with the
                        // camera cell position in getItemViewType.
                        allmap.get(key).add(0, new ImageViewModel(Uri.parse("")));
                    }
                }
                adapter.notifyDataSetChanged();
                // The album menu receives the same map, placeholders included.
                getGalleryMenuWindow().setMenuItems(allmap);
            }

            // Runs whether or not a map arrived, so the masked dialog never stays up after the
            // scan reports back.
            LodingDialog.hidee();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
