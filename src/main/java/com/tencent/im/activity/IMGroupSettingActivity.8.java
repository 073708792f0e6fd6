package com.tencent.im.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.UserHeaderManage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.MD5;
import com.tencent.im.view.HuiXinHeader;
import java.util.List;
import java.util.Observer;

/**
 * Group settings screen; the popup menu options are dispatched by PopClick, and photo uploads for
 * the group icon go through uploadImgManage.
 */
public class IMGroupSettingActivity extends AdvertBaseActivity implements HuiXinHeader.TitleCreator, Observer {
    private String groupId;
    private PopupWindow popupWindow;
    public UserHeaderManage uploadImgManage;

    /**
     * Picks the action by comparing the clicked TextView's text with menu labels, so every popup
     * item must be a TextView whose text matches one of these strings exactly; unmatched text does
     * nothing and leaves the popup open.
     */
    class PopClick implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            String str = ((TextView) v).getText().toString();
            if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_yellowing))) {
                // Report reasons map to codes 1 to 4 in menu order: 1, 2, 3, then 4 for "other".
                IMGroupSettingActivity.this.handleReport(1, IMGroupSettingActivity.this.groupId);
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_politically_sensitive_topics))) {
                IMGroupSettingActivity.this.handleReport(2, IMGroupSettingActivity.this.groupId);
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_advertising_or_harassing))) {
                IMGroupSettingActivity.this.handleReport(3, IMGroupSettingActivity.this.groupId);
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_other))) {
                IMGroupSettingActivity.this.handleReport(4, IMGroupSettingActivity.this.groupId);
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_empty_chat_records))) {
                Functions.statisticsUserAction("", 20620);
                SharedPreferences sp = IMGroupSettingActivity.this.getSharedPreferences("ClearMessage", 0);
                // The "removemessage" flag in "ClearMessage" is set before the clear starts, so a
                // second tap while the flag is true only dismisses the popup and never starts
                // another clear thread.
                if (!sp.getBoolean("removemessage", false)) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("removemessage", true);
                    editor.commit();
                    // Removing messages runs off the UI thread; the popup is dismissed without
                    // waiting for it to finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            IMGroupSettingActivity.this.removeAllMsg(IMGroupSettingActivity.this.groupId, null);
                        }
                    }).start();
                }
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.chat_setting_delet_and_exit))) {
                Functions.statisticsUserAction("", 20621);
                IMGroupSettingActivity.this.personalHandleGroup();
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals("拍照")) {
                // Camera and external-storage write permissions are both requested before taking a
                // photo.
                IMGroupSettingActivity.this.permissionUtil = new PermissionRequester(IMGroupSettingActivity.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onRequestCancled() {
                    }

                    public void onRequestStart() {
                    }

                    @Override
                    public void onGranted(boolean isallGranted, int grantedcount) {
                        // Upload path is the base URL plus the MD5 of groupId plus "/100", so the
                        // same group always uploads to the same path.
                        IMGroupSettingActivity.this.uploadImgManage.takePhoto(NetworkConfig.headImageUploadUrl + MD5.getStringMD5(IMGroupSettingActivity.this.groupId) + "/100", new UserHeaderManage.UploadListener() {
                            @Override
                            public void uploadEnd(boolean isSuc) {
                                // The group icon is refreshed whether the upload succeeded or
                                // failed.
                                IMGroupSettingActivity.this.updateGroupIcon();
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> deniedts) {
                        IMGroupSettingActivity.this.permissionUtil.buildPermissionDialog(deniedts, true);
                    }
                });
                // The popup is dismissed right after the request starts, before the user answers
                // the permission prompt.
                IMGroupSettingActivity.this.permissionUtil.requestPermissions();
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals("从手机相册选取")) {
                // Gallery selection uses the same upload path as the camera option but requests no
                // permissions first.
                IMGroupSettingActivity.this.uploadImgManage.takeGallery(NetworkConfig.headImageUploadUrl + MD5.getStringMD5(IMGroupSettingActivity.this.groupId) + "/100", new UserHeaderManage.UploadListener() {
                    @Override
                    public void uploadEnd(boolean isSuc) {
                        IMGroupSettingActivity.this.updateGroupIcon();
                    }
                });
                IMGroupSettingActivity.this.popupWindow.dismiss();
            } else if (str.equals(IMGroupSettingActivity.this.getString(R.string.cancel))) {
                IMGroupSettingActivity.this.popupWindow.dismiss();
            }
        }
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, so an id is only stable while the list order does not
            // change.
            return (long) position;
        }
    }
}
