/*
 * Lets a host set up a live broadcast. It starts a TRTC camera preview, collects a title, a
 * category tag, an optional price and a relay checkbox, lets the host tune smoothing and
 * whitening, and lets the host change the avatar. It then asks the server for a room and hands
 * everything to LiveActivity. init wires the views, starts the preview and fires two async
 * requests whose callbacks fill the tag grid and may show a notice dialog. Beauty values live in
 * committed and staged field pairs that the panel's finish and cancel buttons move between, and
 * the start path runs onClick → getRoomId → startLive.
 */
package com.tencent.im.live;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.dialog.NotificationWebViewDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.UserHeaderManage;
import com.android.dazhihui.util.Util;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.live.model.LiveTagBean;
import com.tencent.im.live.model.LiveUserInfo;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.xiaoshipin.common.utils.MaxTextLengthFilter;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every clickable view registered in init, dispatching on the view id.
 */
public class PrepareLiveActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PrepareLiveActivity.class.getSimpleName();

    private String username;
    private ImageView close;
    private UserHeaderManage uploadImgManage;        /*上传头像工具类*/
    private Button startLive;
    private LinearLayout layoutCamera;
    private LinearLayout layoutBeauty;
    private PopupMenu mPopMenu;                /*点击弹出菜单*/
    private CircleImageView civAvatar;
    private GridView gridView;
    private ArrayList<LiveTagBean> mTagsList;
    private EditText roomTitle;
    private EditText etCoin;
    private View rl_relation_live;
    private CheckBox cb_relation_live;
    private LinearLayout mBeautySettings;
    private SeekBar mBeautyBar;
    private SeekBar mWhiteBar;
    /**
     * Committed smoothing and whitening levels, in 0..9 to match the slider max. They are
     * forwarded to LiveActivity and re-applied on cancel; the initial 4 equals 9 / 2 in integer
     * division, which is where the sliders start.
     */
    private int mBeautyRate = 4;
    private int mWhiteRate = 4;
    /**
     * Staged levels while the beauty panel is open, written by the slider touch callbacks and
     * copied into the committed pair only by the finish button.
     */
    private int mPreBeautyRate;
    private int mPreWhiteRate;
    private String mLable;//直播类型
    private boolean mCameraFront = true;//是否是前置摄像头

    private TXCloudVideoView mRenderView;//本地预览视图

    private TRTCCloud trtcCloud;
    /**
     * Set just before LiveActivity is launched, so onDestroy does not stop a preview that
     * startLive has already stopped.
     */
    private boolean isGoToLive;
    private ImageView iv_relation_live_info;


    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).statusBarDarkFont(false).init();
    }

    @Override
    protected void init(Bundle data) {
        setContentView(R.layout.activity_prepare_live);
        setStatusBarFullTransparent();
        mRenderView = findViewById(R.id.renderView);
        // The preview starts here because initTRTC passes mRenderView, which must already be found
        // on the previous line.
        initTRTC();
        close = findViewById(R.id.close);
        roomTitle = findViewById(R.id.room_title);
        // Caps the title at 22 characters; MaxTextLengthFilter is given the message for input that
        // is too long.
        roomTitle.setFilters(new InputFilter[]{new MaxTextLengthFilter(this, 22, "主题输入过长")});
        startLive = findViewById(R.id.start_live);
        layoutCamera = findViewById(R.id.layout_camera);
        layoutBeauty = findViewById(R.id.layout_beauty);
        etCoin = findViewById(R.id.et_coin);
        // Keeps the relay checkbox enabled only while the price is empty or zero: "0.00" parses to
        // 0 and enables it, while "5" disables it. cb_relation_live is assigned further down in
        // init, before the user can type, so the watcher finds it set.
        etCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!TextUtils.isEmpty(text)) {
                    // 以小数点开头时按 0 补齐，与开播时的金额处理一致
                    if (text.startsWith(".")) {
                        // A lone "." becomes "0.", which parses to 0.0 and keeps the box enabled;
                        // Double.parseDouble(".") on its own would throw NumberFormatException.
                        text = "0" + text;
                    }
                    if (0 == Double.parseDouble(text)) {
                        cb_relation_live.setEnabled(true);
                    } else {
                        cb_relation_live.setEnabled(false);
                    }
                } else {
                    cb_relation_live.setEnabled(true);
                }
            }
        });
        rl_relation_live = findViewById(R.id.rl_relation_live);
        // The relay row shows only when the launching intent carries a non-empty originGroupId;
        // startLive checks the same extra to decide the broadcast flag.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("originGroupId"))) {
            rl_relation_live.setVisibility(View.VISIBLE);
        } else {
            rl_relation_live.setVisibility(View.GONE);
        }
        cb_relation_live = findViewById(R.id.cb_relation_live);
        // setCompoundDrawables draws with the drawable's own bounds, so the 15dp square bounds
        // must be set before the call.
        Drawable drawable = getResources().getDrawable(R.drawable.cb_relation_live);
        drawable.setBounds(0, 0, Functions.dip2px(this, 15f), Functions.dip2px(this, 15f));
        cb_relation_live.setCompoundDrawables(drawable, null, null, null);
        iv_relation_live_info = findViewById(R.id.iv_relation_live_info);
        iv_relation_live_info.setOnClickListener(this);
        close.setOnClickListener(this);
        startLive.setOnClickListener(this);
        layoutCamera.setOnClickListener(this);
        layoutBeauty.setOnClickListener(this);
        findViewById(R.id.tv_pc).setOnClickListener(this);


        gridView = findViewById(R.id.ll_tag_container);
        mBeautySettings = findViewById(R.id.qav_beauty_setting);
        findViewById(R.id.qav_beauty_setting_finish).setOnClickListener(this);
        findViewById(R.id.qav_beauty_setting_cancel).setOnClickListener(this);
        mBeautyBar = findViewById(R.id.qav_beauty_progress);
        mWhiteBar = findViewById(R.id.qav_white_progress);
        // Both sliders run 0..9 and start at 9 / 2 = 4, matching the default committed rates.
        mBeautyBar.setMax(9);
        mWhiteBar.setMax(9);
        mBeautyBar.setProgress(mBeautyBar.getMax() / 2);
        mWhiteBar.setProgress(mWhiteBar.getMax() / 2);
        // onProgressChanged does nothing, so the preview changes only when a drag is released, not
        // while the thumb moves.
        mBeautyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            // Stages the value from before the drag started. The committed rate is kept for cancel.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mPreBeautyRate = seekBar.getProgress();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                Log.d(TAG, "mBeautyBar onStopTrackingTouch");
                mPreBeautyRate = seekBar.getProgress();
                // The other slider's staged value is passed in, so both sliders together decide
                // the applied style. It starts at the committed rate when the panel opens.
                trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, seekBar.getProgress(), mPreWhiteRate, 0);
            }
        });
        // Mirrors the smoothing slider with the roles swapped: on release, the new whitening value
        // is applied together with the staged smoothing value.
        mWhiteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mPreWhiteRate = seekBar.getProgress();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                Log.d(TAG, "mWhiteBar onStopTrackingTouch");
                mPreWhiteRate = seekBar.getProgress();
                // Example: staged smoothing is 6 and whitening is released at 2, so the call
                // becomes setBeautyStyle(SMOOTH, 6, 2, 0), while the committed pair stays as it
                // was.
                trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, mPreBeautyRate, seekBar.getProgress(), 0);
            }
        });
        // Both requests are asynchronous. The grid stays unset until the tag callback arrives, and
        // start cannot pass validation until a tag is picked from it.
        getTagData();
        getLiveNotice();

        // The header manager created here serves the photo and gallery actions and receives their
        // results in onActivityResult.
        uploadImgManage = new UserHeaderManage(this, null);
        username = UserManager.getInstance().getUserName();


        mPopMenu = findViewById(R.id.left_menupop_id);
        civAvatar = findViewById(R.id.civ_avatar);
        findViewById(R.id.ic_avatar_modify).setOnClickListener(this);
        View takePhoto = mPopMenu.findViewById(R.id.takePhoto);
        View gallery = mPopMenu.findViewById(R.id.gallery);
        View cancel = mPopMenu.findViewById(R.id.cancelPhoto);
        civAvatar.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        gallery.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Builds the avatar URL by formatting USER_HEADER_URL with the user's header id; the same
        // pattern is rebuilt after an upload to reload the image.
        String userid = UserManager.getInstance().getHeaderId(username);
        final String imagePath = String.format(NetworkConfig.USER_HEADER_URL, userid);
        ImageLoaderManager.getInstance().displayImage(imagePath, civAvatar, R.drawable.live_user_icon_default);
    }

    private void initTRTC() {
        // Uses the shared TRTC instance and turns custom capture off, so the SDK drives the camera
        // itself. The preview starts with the current direction, which is front on entry.
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloud.enableCustomVideoCapture(false);
        trtcCloud.startLocalPreview(mCameraFront, mRenderView);
    }

    private void getLiveNotice() {
        // Shows a web notice dialog only when the response has an "alert" object whose isShow is
        // 1. A missing "alert", "url" or "isShow" key throws JSONException, which is caught and
        // printed, so no dialog appears.
        LiveManager.getInstance(this).getLiveNotice(new LiveManager.OnGetLiveNoticeListener() {
            @Override
            public void onGetLiveNoticeSuccess(JSONObject result) {
                if (result == null) {
                    return;
                }
                try {
                    JSONObject alert = result.getJSONObject("alert");
                    if (alert != null) {
                        String url = alert.getString("url");
                        int isShow = alert.getInt("isShow");
                        // The callback may arrive after the user has left, so the dialog is
                        // skipped while the activity is finishing.
                        if (isShow == 1 && !isFinishing()) {
                            NotificationWebViewDialog dialog = new NotificationWebViewDialog(PrepareLiveActivity.this, url);
                            dialog.show(getFragmentManager(), "dialog");
                            // Hands the dialog to setmNotificationWebViewDialog, which keeps a
                            // reference to the shown dialog.
                            setmNotificationWebViewDialog(dialog);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getTagData() {
        // The list is replaced before the request is made. If the request fails,
        // onGetLiveDataFailed does nothing, so the list stays empty and no grid adapter is set.
        mTagsList = new ArrayList<>();
        LiveManager.getInstance(this).getLiveTag(new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject result) {
                if (result == null) {
                    return;
                }
                try {
                    JSONArray arr = result.getJSONArray("columnConfig");
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            LiveTagBean tag = new LiveTagBean();
                            // Entries whose id is 99999 are left out; all others are kept in
                            // server order, each with its id as the code and sName as the name.
                            if (object.optInt("id") != 99999) {
                                tag.setCode(object.optInt("id"));
                                tag.setName(object.optString("sName"));
                                mTagsList.add(tag);
                            }
                        }
                        // Runs after the whole array is read, so the new adapter sees the complete
                        // list.
                        setLiveTag();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetLiveDataFailed(JSONObject result) {
            }
        });
    }

    /**
     * Sets up a four-column grid with 10dp row and 20dp column spacing, single-choice selection on
     * click, and a one-time height adjustment after layout.
     */
    private void setLiveTag() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridView.setSelector(new ColorDrawable(0)); //取消GridView中Item选中时默认的背景色
        gridView.setNumColumns(4); //设置列数
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); //设置拉伸模式
        gridView.setVerticalSpacing(ScreenUtil.dip2px(10));//设置行间距
        gridView.setHorizontalSpacing(ScreenUtil.dip2px(20));//设置列间距

        final GridAdapter adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                // Makes the selection single: clicking position 2 marks only entry 2 as selected
                // and stores its code as text, for example code 5 gives mLable "5".
                // notifyDataSetChanged then redraws every background.
                for (int j = 0; j < mTagsList.size(); j++) {
                    LiveTagBean tagBean = mTagsList.get(j);
                    tagBean.setSel(j == i);
                    if (j == i) {
                        tagBean.setSel(true);
                        mLable = tagBean.getCode() + "";
                    } else {
                        tagBean.setSel(false);
                    }
                    mTagsList.set(j, tagBean);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // After the first layout, fixes the grid height at its measured height plus 20 px. The
        // listener removes itself because setting the layout params triggers another layout, which
        // would otherwise grow the grid again each pass.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = gridView.getMeasuredHeight();
                ViewGroup.LayoutParams linearParams = gridView.getLayoutParams();
                linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParams.height = height + 20;
                gridView.setLayoutParams(linearParams);
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.start_live:
                // Drops rapid repeat taps so that only one room request is sent.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Validation runs in order, title first and then category, and only then is a room
                // requested.
                if (TextUtils.isEmpty(roomTitle.getText())) {
                    showShortToast("请输入直播主题");
                    return;
                }
                if (TextUtils.isEmpty(mLable)) {
                    CommonUtils.showToastAtCenter(PrepareLiveActivity.this,"请选择直播分类");
                    return;
                }
                getRoomId();
                break;
            case R.id.close:
                finish();
                break;
            case R.id.layout_camera:
                // Camera switching is blocked while the beauty panel is open. mCameraFront is
                // toggled to track the direction that is passed on to LiveActivity.
                if (mBeautySettings.getVisibility() == View.VISIBLE) {
                    return;
                }
                trtcCloud.switchCamera();
                mCameraFront = !mCameraFront;
                break;
            case R.id.layout_beauty:
                if (mBeautySettings.getVisibility() == View.VISIBLE) {
                    return;
                }
                Log.i(TAG, "onClick->beauty:" + mBeautyRate + ", white:" + mWhiteRate);
                if (null != mBeautySettings) {
                    if (mBeautySettings.getVisibility() == View.GONE) {
                        // Opening the panel resets the staged values to the committed ones and
                        // moves the sliders there, so a drag that was cancelled earlier does not
                        // carry into the new session.
                        mBeautySettings.setVisibility(View.VISIBLE);
                        mPreBeautyRate = mBeautyRate;
                        mPreWhiteRate = mWhiteRate;
                        mBeautyBar.setProgress(mBeautyRate);
                        mWhiteBar.setProgress(mWhiteRate);
                    } else {
                        mBeautySettings.setVisibility(View.GONE);
                    }
                } else {
                    Log.i(TAG, "beauty_btn mTopBar  is null ");
                }
                break;

            case R.id.qav_beauty_setting_finish:
                // The preview already shows the staged values, because each slider release applied
                // them; finish only makes them the committed pair.
                mBeautyRate = mPreBeautyRate;
                mWhiteRate = mPreWhiteRate;
                mBeautySettings.setVisibility(View.GONE);
                break;

            case R.id.qav_beauty_setting_cancel:
                // Cancel re-applies the committed pair to undo any drags. The staged values are
                // left alone and are overwritten the next time the panel opens.
                trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, mBeautyRate, mWhiteRate, 0);
                mBeautySettings.setVisibility(View.GONE);
                break;

            case R.id.takePhoto:
                // The requester is kept in permissionUtil so that onDenied can build its dialog
                // from it. Camera and storage access are requested after the popup closes, and the
                // photo is taken only once both are granted.
                permissionUtil = new PermissionRequester(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
                    public void onRequestStart() {

                    }

                    @Override
                    public void onGranted(boolean isfinish, int code) {
                        Functions.statisticsUserAction("", 1341);
                        String userid = UserManager.getInstance().getHeaderId(username);
                        final String imagePath = String.format(NetworkConfig.USER_HEADER_URL, userid);
                        uploadImgManage.takePhoto(imagePath, new UserHeaderManage.UploadListener() {
                            @Override
                            public void uploadEnd(boolean success) {
                                // The avatar is reloaded from the header URL whatever the success
                                // flag says.
                                ImageLoaderManager.getInstance().displayImage(imagePath, civAvatar, R.drawable.live_user_icon_default, true,
                                        null);
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        permissionUtil.buildPermissionDialog(deniedPermissions, true);
                    }

                    @Override
                    public void onRequestCancled() {

                    }
                });
                mPopMenu.close();
                permissionUtil.requestPermissions();
                break;

            case R.id.gallery:
                // Unlike the camera path, the gallery path starts without a permission request and
                // closes the popup after the pick has begun.
                Functions.statisticsUserAction("", 1342);
                String userid = UserManager.getInstance().getHeaderId(username);
                final String imagePath = String.format(NetworkConfig.USER_HEADER_URL, userid);
                uploadImgManage.takeGallery(imagePath,
                        new UserHeaderManage.UploadListener() {
                            @Override
                            public void uploadEnd(boolean success) {
                                ImageLoaderManager.getInstance().displayImage(imagePath, civAvatar, R.drawable.live_user_icon_default, true,
                                        null);
                            }
                        });
                mPopMenu.close();
                break;
            case R.id.cancelPhoto:
                mPopMenu.close();
                break;
            case R.id.ic_avatar_modify:
            case R.id.civ_avatar:
                // Both the avatar and its edit icon toggle the popup; the statistics call is made
                // only when it opens.
                if (mPopMenu.isShow()) {
                    mPopMenu.close();
                } else {
                    mPopMenu.open();
                    Functions.statisticsUserAction("", 21335);
                }
                break;

            case R.id.iv_relation_live_info:
                // Opens an info page about relaying through LinkageJumpUtil.
                LinkageJumpUtil.gotoPageAdv("http://pages.example/live/relation_info.html", this, null, null);
                break;

            case R.id.tv_pc:
                Functions.statisticsUserAction("", 21148);
                LinkageJumpUtil.gotoPageAdv("http://pages.example/live/pc_guide.html", this, null, null);
                break;
        }
    }

    /**
     * On API 21 and above, lets content draw behind a transparent status bar. On API 19–20 it uses
     * the translucent flag instead, and below that it changes nothing.
     */
    public void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
    }

    /**
     * Reads mTagsList directly, so any change to the list or its selection flags must be followed
     * by notifyDataSetChanged.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTagsList.size();
        }

        @Override
        public Object getItem(int i) {
            return mTagsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GridViewHolder holder;

            // A TextView is created only when there is no recycled view. Its text size comes from
            // the tag name's length at creation: two characters or fewer give 14, three give 13
            // and longer names give 12. Reused views keep the size they were created with.
            if (view == null) {
                TextView textView = new TextView(PrepareLiveActivity.this);

                textView.setLines(1);
                textView.setTextSize(mTagsList.get(i).getName().length() <= 2 ? 14 : mTagsList.get(i).getName().length() == 3 ? 13 : 12);
                textView.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(ScreenUtil.dip2px(6), ScreenUtil.dip2px(4), ScreenUtil.dip2px(6), ScreenUtil.dip2px(4));
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_tag));

                holder = new GridViewHolder();
                holder.textView = textView;
                view = textView;
                view.setTag(holder); //通过setTag将GridViewHolder与view绑定
            } else {
                holder = (GridViewHolder) view.getTag(); //取出GridViewHolder
            }
            holder.setData(i);
            return view;
        }

        class GridViewHolder {
            private TextView textView;

            /**
             * Binds the name and picks the selected or normal background from isSel; this runs for
             * both new and recycled views.
             */
            public void setData(int position) {
                LiveTagBean tagBean = mTagsList.get(position);
                textView.setText(tagBean.getName());

                Drawable drawable = tagBean.isSel() ? getResources().getDrawable(R.drawable.live_tag_sel) : getResources().getDrawable(R.drawable.live_tag);

                textView.setBackgroundDrawable(drawable);
            }
        }
    }

    private void getRoomId() {
        // Sends originGroupId, which may be absent, and reads the reply's "Result" object. Nothing
        // happens on failure, because onGetLiveDataFailed is empty.
        LiveManager.getInstance(this).getRoomId(getIntent().getStringExtra("originGroupId"), new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("Result");
                if (data != null) {
                    // A nonzero "second" of -2, -3 or 9 stops the flow with a message, and any
                    // other value falls through to the room check. Example: second 5 with roomid
                    // 1234 leads to startLive("1234", interval, hd), while roomid 0 shows the
                    // room-failure toast.
                    int str = data.optInt("second");
                    int room = data.optInt("roomid");
                    int hd = data.optInt("hd");
                    int interval = data.optInt("interval");
                    if (str != 0) {
                        if (str == -2) {
                            showShortToast("无开播权限");
                            return;
                        } else if (str == -3) {
                            // For -3, the message depends on whether a LiveActivity instance is
                            // still reported as existing.
                            if (LiveManager.isLiveActivityExist()) {
                                showShortToast(getString(R.string.live_isliving));
                            } else {
                                showShortToast(getString(R.string.live_exit_error_lasttime));
                            }
                            return;
                        } else if (str == 9) {
                            // For 9, shows an update alert with the reply's "desc" text.
                            CommonUtils.showUpdateAlert(PrepareLiveActivity.this, data.optString("desc"));
                            return;
                        }
                    }

                    if (room == 0) {
                        showShortToast(getString(R.string.live_get_room_fail));
                    } else {
                        startLive(room + "", interval, hd);
                    }
                }
            }

            @Override
            public void onGetLiveDataFailed(JSONObject result) {

            }
        });
    }

    private void startLive(String roomId, int interval, int hd) {
        final Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("hostId", getIntent().getStringExtra("hostId"));
        intent.putExtra("hostName", getIntent().getStringExtra("hostName"));
        intent.putExtra("hostAvatar", getIntent().getStringExtra("hostAvatar"));
        intent.putExtra("liveType", getIntent().getIntExtra("liveType", 0));
        //私密直播标志
        intent.putExtra("isPrivate", getIntent().getIntExtra("isPrivate", 0));
        intent.putExtra("originGroupId", getIntent().getStringExtra("originGroupId"));
        intent.putExtra("isHost", true);
        intent.putExtra("liveTitle", roomTitle.getText().toString());
        // Falls back to the first tag's code when no label is set, although onClick already
        // refuses to start without one.
        if (TextUtils.isEmpty(mLable)) {
            mLable = mTagsList.get(0).getCode() + "";
        }
        intent.putExtra("liveLabel", mLable);
        String labelString = "";
        // Finds the name of the chosen tag. If no code matches, labelString stays empty and the
        // liveLabelString extra is not set.
        for (LiveTagBean tagBean : mTagsList) {
            if (tagBean != null && mLable.equals(tagBean.getCode() + "")) {
                intent.putExtra("liveLabelString", tagBean.getName());
                labelString = tagBean.getName();
                break;
            }
        }
        intent.putExtra("liveCameraFront", mCameraFront);
        intent.putExtra("liveRoomId", roomId);
        intent.putExtra("liveInterval", interval);
        intent.putExtra("liveHd", hd);
        LiveUserInfo.getInstance().setIdStatus(1);
        // Normalizes the price text: "" becomes "0", giving price 0, money "0" and paytype 0. ".5"
        // becomes "0.5", giving money "0.5" and paytype 999. "0.00" parses to 0, so money is sent
        // as "0".
        String money = etCoin.getText().toString();
        if (TextUtils.isEmpty(money)) {
            money = "0";
        }
        if (money.startsWith(".")) {
            money = "0" + money;
        }
        double price = Double.parseDouble(money);
        intent.putExtra("money", price == 0 ? "0" : money);
        intent.putExtra("paytype", price == 0 ? 0 : 999);
        boolean isBroadCast;
        // Without an origin group, broadcast is always 1. With one, it is 1 only when the live is
        // free and the relay box is checked, which also logs a statistic; a price of 5 with the
        // box checked gives 0.
        if (TextUtils.isEmpty(getIntent().getStringExtra("originGroupId"))) {
            intent.putExtra("broadcast", 1);
            isBroadCast = true;
        } else {
            if (0 == price && cb_relation_live.isChecked()) {
                Functions.statisticsUserAction("", 21372);
                isBroadCast = true;
                intent.putExtra("broadcast", 1);
            } else {
                intent.putExtra("broadcast", 0);
                isBroadCast = false;
            }
        }

        intent.putExtra("beautyRate", mBeautyRate);
        intent.putExtra("whiteRate", mWhiteRate);

        // Maps the liveType extra to an analytics label: 2 and 3 get their own labels, and any
        // other value keeps the default.
        String liveType = "纯直播";
        if (getIntent().getIntExtra("liveType", 0) == 2) {
            liveType = "一对一直播";
        } else if (getIntent().getIntExtra("liveType", 0) == 3) {
            liveType = "群直播";
        }
        //直播开播统计
        SAFunctions.getInstance().statisticsWebcastStart(roomId, roomTitle.getText().toString(), labelString, price == 0, liveType, isBroadCast);

        // Flags are chosen in the Util.isMIUI callback: true adds exclude-from-recents to the
        // new-task flag. The callback then marks isGoToLive, starts LiveActivity, stops the
        // preview and finishes this screen.
        Util.isMIUI(new Util.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                isGoToLive = true;
                startActivity(intent);
                if (trtcCloud != null) {
                    trtcCloud.stopLocalPreview();
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 13, 14 and 15 go to the header manager, which handles the camera and
        // gallery results.
        if ((requestCode == 13
                || requestCode == 14
                || requestCode == 15)
                && uploadImgManage != null) {
            uploadImgManage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The preview is stopped here only when the host did not go live, because startLive has
        // already stopped it. The reference is then dropped.
        if (!isGoToLive) {
            trtcCloud.stopLocalPreview();
        }
        trtcCloud = null;
        super.onDestroy();
    }

}
