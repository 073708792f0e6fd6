/*
 * Lets a group manager edit the group notice, either disabled (type 0) or enabled (type 1) with
 * text, an optional link and an optional image. The start methods put the group id, detail info
 * and member type into the GroupNoticeManager singleton; startForResult also passes an existing
 * NoticeAttach as the "attach" extra so the editor opens prefilled. init finds the views, and
 * initData then loads the attach, wires listeners and calls refreshData to lay out the screen for
 * the current type. A link comes back from InputLinkActivity on request 123. An image goes through
 * PhotoUtil, and on request 15 the cropped file is uploaded and the returned URL is kept in
 * imageUrl. The header's save button sends text, image URL, link and type through GroupSetManager
 * and, on code "0", finishes with result 3.
 */
package com.tencent.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.download.FileUpLoadVo;
import com.android.dazhihui.util.download.IMFileUploader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.InputLinkActivity;
import com.tencent.im.helper.GroupNoticeManager;
import com.tencent.im.model.NoticeAttach;
import com.tencent.im.util.PhotoUtil;
import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;
import com.tencent.im.utils.StringUtil;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.io.File;
import java.util.List;

/**
 * 群公告
 */
public class GroupNoticeActivity extends BaseActivity implements View.OnClickListener, HuiXinHeader.OnChildClickedListener, HuiXinHeader.TitleCreator{
    public final static String MIME_JPEG = "image/jpeg";
    /**
     * Suffix for the temporary photo file names that tempFile builds.
     */
    public final static String JPG = ".jpg";
    private String TAG = GroupNoticeActivity.class.getSimpleName();
    private HuiXinHeader dzhHeader;
    private RelativeLayout rlNone, rlCustom;
    private ImageView ivNone, ivCustom, ivInsertImage, ivInsertLink, ivDel, ivImage;
    private LinearLayout customInputLayout, layoutLink;
    private EditText etInput;
    /**
     * Set from the attach, by the two option rows, or by setShow, and sent unchanged as the notice
     * type on save.
     */
    private int type;// 0:不启用 1:启用
    /**
     * Filled from the attach or by a finished upload; cleared by the delete button or when a
     * disabled notice is saved.
     */
    public String imageUrl; // 图片地址
    /**
     * Filled from the attach or from InputLinkActivity's "url" extra; cleared by the delete-link
     * dialog or when a disabled notice is saved.
     */
    private String url; // 公告链接
    private GroupSetManager groupSetManager; // 群设置
    private String groupId; //群id
    private NoticeAttach noticeAttach; // 公告
    private IMFileUploader mFileUploader; // 上传
    private PopupMenu mPopMenu; //popupMenu
    private PhotoUtil photoUtil;
    private static final int PORTRAIT_IMAGE_WIDTH = 720;
    private TextView tvLink;
    private String path;

    /**
     * No attach is passed, so the screen opens as a disabled notice with an empty editor.
     */
    public static void start(Context context, String groupId, int memberType, TIMGroupDetailInfo info) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        GroupNoticeManager.getInstance().setGroupId(groupId).setGroupDetailInfo(info).setMemberType(memberType);
        context.startActivity(intent);
    }

    /**
     * The caller's onActivityResult receives result code 3 only after the server reports a
     * successful save.
     */
    public static void startForResult(Activity activity, String groupId, int memberType, TIMGroupDetailInfo info, NoticeAttach noticeAttach, int requestCode) {
        Intent intent = new Intent(activity, GroupNoticeActivity.class);
        intent.putExtra("attach", noticeAttach);
        GroupNoticeManager.getInstance().setGroupId(groupId).setGroupDetailInfo(info).setMemberType(memberType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_notice);
        // findViews must run first because initData sets listeners and text on those views.
        findViews();
        initData();
    }


    private void initData() {
        // Null when launched through start; type then stays 0 and the link and image stay null.
        noticeAttach = (NoticeAttach) getIntent().getSerializableExtra("attach");
        if (noticeAttach != null) {
            type = noticeAttach.getType();
            url = noticeAttach.getLink();
            imageUrl = noticeAttach.getImgurl();
        }
        groupSetManager = new GroupSetManager(this);
        dzhHeader.create(this, this);
        ivInsertLink.setOnClickListener(this);
        ivInsertImage.setOnClickListener(this);
        rlCustom.setOnClickListener(this);
        rlNone.setOnClickListener(this);
        // Read from the singleton that start or startForResult filled before launching.
        groupId = GroupNoticeManager.getInstance().getGroupId();
        /**
         * 压缩图片
         */
        int compressDefaultWidth = AppSettings2.getInstance().getScreenWidth();
        int compressDefaultHeight = getResources().getDimensionPixelOffset(R.dimen.dip130);
        // PhotoUtil gets the screen width and the dip130 dimension as its default compression
        // size.
        photoUtil = new PhotoUtil(this, null, compressDefaultWidth, compressDefaultHeight);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is mirrored into GroupNoticeManager's shared data on every
                // edit; save reads the editor itself, not this copy.
                String input = etInput.getText().toString().trim();
                GroupNoticeManager.getInstance().getData().text = input;
            }
        });
        if (noticeAttach != null) {
            // Setting the text here fires the watcher above, so the shared data holds the attach
            // text from the start.
            etInput.setText(TextUtils.isEmpty(noticeAttach.getText()) ? "" : noticeAttach.getText());
        }
        refreshData();

    }

    /**
     * 页面相关控件赋值
     */
    private void refreshData() {
        // Type 0 hides the editor panel and marks the "none" row green; any other value shows the
        // panel and marks the "custom" row green.
        if (type == 0) {
            customInputLayout.setVisibility(View.GONE);
            ivNone.setImageResource(R.drawable.nim_contact_checkbox_checked_green);
            ivCustom.setImageResource(R.drawable.nim_contact_checkbox_checked_grey);
        } else {
            customInputLayout.setVisibility(View.VISIBLE);
            // The editor text is filled once in initData; each refresh shows the current link and
            // image.
            if (noticeAttach != null) {
                if (TextUtils.isEmpty(url)) {
                    layoutLink.setVisibility(View.GONE);
                } else {
                    layoutLink.setVisibility(View.VISIBLE);
                    tvLink.setText(url);
                }
                // The link text is set even when the link row is hidden.
                tvLink.setText(url);

                // The delete button is shown when an image URL exists but is not hidden here when
                // it is null.
                DzhLruCache.getInstance(this).displayImage(imageUrl, ivImage);
                if (imageUrl != null) {
                    ivDel.setVisibility(View.VISIBLE);
                }
            }
            ivNone.setImageResource(R.drawable.nim_contact_checkbox_checked_grey);
            ivCustom.setImageResource(R.drawable.nim_contact_checkbox_checked_green);
        }
    }

    /**
     * The photo menu's three buttons, the delete button and the link text all route to this
     * activity's onClick.
     */
    private void findViews() {
        dzhHeader = findViewById(R.id.dzh_header);
        rlNone = findViewById(R.id.rl_none);
        rlCustom = findViewById(R.id.rl_custom);
        ivNone = findViewById(R.id.iv_none);
        ivCustom = findViewById(R.id.iv_custom);
        customInputLayout = findViewById(R.id.custom_input_layout);
        etInput = findViewById(R.id.et_input);
        ivInsertImage = findViewById(R.id.iv_insert_image);
        ivInsertLink = findViewById(R.id.iv_insert_link);
        layoutLink = findViewById(R.id.layout_link);
        tvLink = findViewById(R.id.tv_link);
        ivImage = findViewById(com.torvora.app.sjkh.R.id.iv_image);
        ivDel = findViewById(R.id.iv_delete);
        mPopMenu = findViewById(R.id.left_menupop_id);
        View takePhoto = mPopMenu.findViewById(R.id.takePhoto);
        View gallery = mPopMenu.findViewById(R.id.gallery);
        View cancel = mPopMenu.findViewById(R.id.cancelPhoto);
        takePhoto.setOnClickListener(this);
        gallery.setOnClickListener(this);
        cancel.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        tvLink.setOnClickListener(this);
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        obj.mTitle = "群公告";
        // The style value is passed through as is; the right-side label is the button whose tag 3
        // OnChildClick routes to save.
        obj.style = 16424;
        obj.mRightStr = "保存";
        obj.mListener = this;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Header children carry an Integer tag: 0 closes the screen, 3 saves, and any other tag is
        // ignored.
        int tag = ((Integer) view.getTag()).intValue();
        switch (tag) {
            case 0: // 返回
                finish();
                break;
            case 3: // 发布
                save();
                break;
            default:
                break;
        }
        return true;
    }

    private void save() {
        String content = etInput.getText().toString();
        // An enabled notice needs some editor text; an empty editor stops the save with a toast
        // before any request is sent.
        if (type == 1) {
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请添加群公告文字说明", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (type == 0) {
            // A disabled notice is sent with empty text and null link and image, and these fields
            // stay cleared even if the request fails.
            content = "";
            url = null;
            imageUrl = null;
        }
        // The reply arrives in the callback; "0" means success, and any other code leaves the
        // screen open so the user can retry.
        groupSetManager.requestNoticeGroup(groupId, content, imageUrl, url, type, new GroupSetManager.CallBack() {
            @Override
            public void handleResult(String code) {
                Log.d(TAG, "code = " + code);
                if ("0".equals(code)) {
                    Toast.makeText(GroupNoticeActivity.this, "保存公告成功", Toast.LENGTH_SHORT).show();
                    setResult(3);
                    finish();
                } else {
                    Toast.makeText(GroupNoticeActivity.this, "保存公告失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Maps the flag to type 1 or 0 and, when showing, refreshes the link row and image through
     * showLinkAndImg.
     */
    private void setShow(boolean show) {
        type = show ? 1 : 0;
        customInputLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            showLinkAndImg();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.cancelPhoto:
                mPopMenu.close();
                break;
            case R.id.rl_none:// 不启用
                // Each option row only switches the type and redraws; nothing is sent until save.
                type = 0;
                refreshData();
                break;
            case R.id.rl_custom:// 启用
                type = 1;
                refreshData();
                break;
            case R.id.iv_insert_image:
                // The insert-image button toggles the photo popup menu open or closed.
                if (!mPopMenu.isShow()) {
                    mPopMenu.open();
                } else {
                    mPopMenu.close();
                }
                break;
            case R.id.iv_insert_link:
                // Request code 123 matches the onActivityResult branch that reads the "url" extra.
                startActivityForResult(new Intent(this, InputLinkActivity.class), 123);
                break;
            case R.id.iv_delete:
                // Removing the image only clears local state; the server sees the change on the
                // next save.
                imageUrl = null;
                ivDel.setVisibility(View.GONE);
                ivImage.setImageDrawable(null);
                break;
            case R.id.takePhoto:
                // Camera capture needs camera and external-storage write permission; after they
                // are granted, PhotoUtil writes into a fresh temp file and returns through
                // onActivityResult.
                permissionUtil = new PermissionRequester(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted(boolean isNecessary, int rc) {
                            String tempFile = tempFile();
                            photoUtil.takePhoto(tempFile, new PhotoUtil.UploadListener() {
                                        @Override
                                        public void uploadEnd(boolean upload) {
                                        }
                            });
                    }

                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestCancled() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // Denied permissions are passed on to the requester's permission dialog.
                        permissionUtil.buildPermissionDialog(permissions, true);
                    }
                });
                // The menu is closed before the permission request starts.
                mPopMenu.close();
                permissionUtil.requestPermissions();
                break;
            case R.id.gallery:
                String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                // Gallery picking needs read permission; in this branch the menu closes only after
                // the permission is granted.
                CommonUtils.checkPermission(this, new String[]{permission}, new CommonUtils.OnGrantedListener() {
                    @Override
                    public void onGranted() {
                            String tempFile = tempFile();
                            photoUtil.takeGallery(tempFile, new PhotoUtil.UploadListener() {
                                @Override
                                public void uploadEnd(boolean upload) {
                                }
                            });

                        mPopMenu.close();
                    }
                });
                break;
            case R.id.tv_link: // 确认删除
                // Tapping the link text asks whether to remove the link.
                showDeleteDialog(this);
                break;
            default:
                break;
        }
    }

    private String tempFile() {
        // Each call gives a new name from get32UUID plus ".jpg", placed under the temp storage
        // directory.
        String fileName = StringUtil.get32UUID() + GroupNoticeActivity.JPG;
        return StorageUtil.getWritePath(fileName, StorageType.TYPE_TEMP);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 13, 14 and 15 belong to the PhotoUtil flow: 14 is forwarded as is, 13 only with
        // non-null data, and 15 uploads the cropped photo file.
        switch (requestCode) {
            case 14:
                if (photoUtil != null) {
                    photoUtil.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 13:
                if (data != null) {
                    if (photoUtil != null) {
                        photoUtil.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 15:// 流
                if (photoUtil != null) {
                    // 上传url
                    uploadImage(photoUtil.getCropFrontalPhotoFile());
                }
                break;
            case 123:
                if (data != null) {
                    // The returned "url" extra replaces any earlier link, and the link row and
                    // image are redrawn.
                    url = data.getStringExtra("url");
                    showLinkAndImg();
                }
            default:
                break;
        }
    }

    /**
     * 上传
     * @param file
     **/
    private void uploadImage(File file) {
        // A null file skips the upload without any message.
        if (file != null) {
            mFileUploader = new IMFileUploader(GroupNoticeActivity.this, new IMFileUploader.UploadProgressListener() {
                @Override
                public void onUploadCompletion(String url) {
                    Log.d(TAG, "url = " + url);
                    // imageUrl is set on the callback's thread; only the view refresh is posted to
                    // the UI thread.
                    imageUrl = url;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLinkAndImg();
                        }
                    });
                }

                @Override
                public void onUploadError() {
                    // A failed upload is only logged, and imageUrl keeps its previous value.
                    Log.d(TAG, "onUploadError ");
                }
            });
            FileUpLoadVo fileUpLoadVo = new FileUpLoadVo();
            // The upload URL is built from NetworkConfig.UPLOAD_URL_FORMAT with the current token
            // and the ".png" suffix.
            fileUpLoadVo.upLoadUrl = String.format(NetworkConfig.UPLOAD_URL_FORMAT, TokenManager.getInstance()
                    .getToken(), ".png");
            fileUpLoadVo.upLoadFile = file;
            mFileUploader.startUpLoad(fileUpLoadVo);
        }
    }

    private void showLinkAndImg() {
        // The link row is hidden only when both link and image are empty; otherwise it is shown
        // just when a link exists, and the image is still loaded.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(imageUrl)) {
            layoutLink.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(url)) {
                layoutLink.setVisibility(View.VISIBLE);
            }
            tvLink.setText(url);
            DzhLruCache.getInstance(this).displayBitmap(imageUrl, ivImage, null,
                    new DzhLruCache.LoadCallback() {
                        @Override
                        public void loadOver(String key, byte[] bytes) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The delete button follows the load result: visible when
                                    // bytes arrived, hidden when the load produced nothing.
                                    if (bytes != null) {
                                        ivDel.setVisibility(View.VISIBLE);
                                    } else {
                                        ivDel.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }
                    }, 0, 0);
        }
    }

    private void showDeleteDialog(Activity activity) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(activity.getResources().getString(R.string.warn));
        dialog.setContent("删除公告链接？");

        dialog.setConfirm(activity.getResources().getString(R.string.confirm),
                new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Confirming clears the link locally; the server sees the change
                                // on the next save.
                                url = null;
                                tvLink.setText("");
                                layoutLink.setVisibility(View.GONE);
                            }
                        });
                    }
                });

        // A null cancel listener just closes the dialog, and touches outside are ignored.
        dialog.setCancel(activity.getResources().getString(R.string.cancel), null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(activity);
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // The header is re-themed together with the base screen.
        dzhHeader.changeLookFace(colorScheme);
    }

}
