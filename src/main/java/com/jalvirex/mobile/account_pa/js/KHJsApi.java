/*
 * Gives the pages loaded in the web view native Android features through methods marked for
 * JavaScript: a preferences store, recommender dialogs, device and network queries, the dialer,
 * the clipboard, a date picker, alert and loading overlays, and launches of other activities. Most
 * plugin methods take a success callback name, a failure callback name and a JSON string of
 * parameters. They parse the JSON, do the work, and answer by building a JavaScript call through
 * execCallback. Recommender name and number live in the "sp_sp" preferences file, so the dialogs
 * and getRecommenderPlugin read and write the same keys. The two recommender dialogs share one
 * mDialog field, while each alert type keeps its own field so a new call can close the previous
 * one first.
 */
package com.jalvirex.mobile.account_pa.js;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.kaihu.jsbridge.ThsKhBridge;
import com.evtanix.plat.kaihu.pa.activity.PAKHSdkManager;
import com.solvator.app.sdk.R;
import com.pingan.dialog.AlertView;
import com.pingan.dialog.SVProgressHUD;
import com.pingan.dialog.OnDismissListener;
import com.pingan.dialog.OnItemClickListener;
import com.pingan.paphone.GlobalConstants;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.mobile.account_pa.activity.BaseActivitry;
import com.jalvirex.mobile.account_pa.activity.BaseWebActivity;
import com.jalvirex.mobile.account_pa.activity.CommonWebActivity;
import com.jalvirex.mobile.account_pa.activity.MainActivity;
import com.jalvirex.mobile.account_pa.js.impl.SoftKeyBoardPluginImpl;
import com.jalvirex.mobile.account_pa.js.impl.StartThirdAppPluginImpl;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.NetUtils;
import com.jalvirex.mobile.account_pa.utils.PLogger;
import com.jalvirex.mobile.account_pa.utils.StringHelper;
import com.pingan.core.happy.webview.BaseWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two activity references: mBaseWebActivity from the superclass and realActivity passed in.
 * Preference, dialog and system-service calls go through realActivity, while several plugins cast
 * one or the other to MainActivity, and that cast throws if the reference is another type.
 */
public class KHJsApi extends BaseWebViewJsApi {
    /**
     * Name of the private preferences file behind every getter and setter here; changing it hides
     * all values stored under the old name.
     */
    public static final String spName = "sp_sp";
    private final static String TAG = "KHJsApi";
    /**
     * Message code that iMsg posts with a delay and clears, telling kHandler to close the timed
     * alert.
     */
    private static final int DISMISS = 0;
    private static String EVENNT_ID01 = "01-开户须知页面";// 开户须知页面
    private static String LABEL0105 = "0105-点击推荐人姓名输入框";// 点击推荐人姓名输入框
    private static String LABEL0106 = "0106-点击推荐人编码输入框";// 点击推荐人编码输入框
    private static String LABEL0107 = "0107-点击推荐人信息弹出框取消按钮";// 点击推荐人信息弹出框取消按钮
    private static String LABEL0108 = "0108-点击推荐人信息弹出框确定按钮";// 点击推荐人信息弹出框确定按钮
    /**
     * Static, so one loading overlay is shared by every instance; iLoading replaces it and
     * iLayerClose dismisses it.
     */
    public static SVProgressHUD svProgressHUD;
    private AlertView alertView;
    private AlertView iAlert;
    private AlertView iConfirmAlert;
    private AlertView alert;
    /**
     * Shared by inputRecommenderInfo and showRecommenderInfo; button handlers set it back to null
     * after dismissing, and recommenderPlugin closes any showing dialog before opening another.
     */
    private Dialog mDialog = null;
    // 定时关闭 iMsg 弹出的提示框
    Handler kHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs when the delayed message posted by iMsg arrives and closes whatever alert is in
            // the field at that moment, which is why iMsg clears pending messages before showing a
            // new one.
            if (alert != null && alert.isShowing()) {
                alert.dismiss();
            }
        }
    };
    /**
     * Activity used for preferences, dialogs, toasts and system services; it can differ from the
     * web activity given to the superclass.
     */
    private Activity realActivity;

    public KHJsApi(BaseWebActivity baseWebActivity, Activity activity, BaseWebView khWebVew) {
        super(baseWebActivity, khWebVew);
        this.realActivity = activity;
    }

    /**
     * Reads any string from the shared file, giving an empty string when the key is absent; the
     * two-argument form below lets the caller choose that fallback.
     */
    @JavascriptInterface
    public String getSpString(String key) {
        return realActivity.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
    }

    @JavascriptInterface
    public String getSpString(String key, String defValue) {
        return realActivity.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * An empty result here together with an empty recommender number makes recommenderPlugin show
     * the input dialog rather than the display one.
     */
    @JavascriptInterface
    public String getRecommenderName() {
        return realActivity.getSharedPreferences(spName, Context.MODE_PRIVATE).getString("recommenderName", "");
    }

    @JavascriptInterface
    public void setRecommenderName(String recommenderName) {
        // commit writes to disk before returning; its boolean result is dropped here, unlike in
        // setSPKeyValue.
        realActivity.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().
                putString("recommenderName", recommenderName).commit();

    }

    @JavascriptInterface
    public String getRecommenderNo() {
        return realActivity.getSharedPreferences(spName, Context.MODE_PRIVATE).getString("recommenderNo", "");
    }

    @JavascriptInterface
    public void setRecommenderNo(String recommenderNo) {
        realActivity.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().
                putString("recommenderNo", recommenderNo).commit();
    }

    /**
     * Stores any key the page names in the same file the other getters read, and returns commit's
     * result so the page learns whether the write succeeded.
     */
    @JavascriptInterface
    public boolean setSPKeyValue(String key, String value) {
        SharedPreferences.Editor edit = realActivity.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        return edit.commit();
    }

    /**
     * Builds the JavaScript call text from a function name and one argument. A null argument gives
     * name(); otherwise JSONObject.quote wraps the text as a string literal with quotes and
     * backslashes escaped, so execCallback("done", "{\"a\":1}") runs done("{\"a\":1}") and the
     * page receives the JSON as a string to parse. Despite the parameter name, success callbacks
     * go through here too.
     */
    @JavascriptInterface
    public void execCallback(String failedCallback, String params) {
        if (params == null) {
            mKhWebView.callJSDirectly(failedCallback + "()");
        } else {
            mKhWebView.callJSDirectly(failedCallback + "(" + JSONObject.quote(params) + ")");
        }
    }

    /**
     * Builds a full-width, non-cancelable dialog in which the user types a recommender name and
     * number. title, name and recommenderNo are display labels from the page, used as the heading
     * and inside hints and error toasts. Each click or focus on a field is reported as an
     * analytics event, and the values are stored only when the OK button's checks pass.
     */
    @JavascriptInterface
    public void inputRecommenderInfo(String title, final String name, final String recommenderNo) {
        DisplayMetrics dm = new DisplayMetrics();
        realActivity.getWindowManager().getDefaultDisplay().getMetrics(
                dm);
        mDialog = new Dialog(realActivity, R.style.noTitleDialog);
        mDialog
                .setContentView(R.layout.recommender_empty);
        TextView tv_name = (TextView) mDialog
                .findViewById(R.id.recommenderTitle);
        final EditText et_name = (EditText) mDialog
                .findViewById(R.id.dialog_name);
        final EditText et_id = (EditText) mDialog
                .findViewById(R.id.dialog_id);
        tv_name.setText(title);
        // The hints put a fixed prompt before each page-given label.
        et_name.setHint("请输入" + name);
        et_id.setHint("请输入" + recommenderNo);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Done after setContentView so the window spans the display width in pixels measured
        // above, with its height following the content.
        mDialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_name.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                CommonUtil.TDOnEvent(realActivity, EVENNT_ID01, LABEL0105);
            }
        });

        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus also counts, so reaching the field without a tap is recorded under
                // the same label as a click.
                if (hasFocus) {
                    CommonUtil.TDOnEvent(realActivity, EVENNT_ID01, LABEL0105);
                }
            }
        });
        et_id.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                CommonUtil.TDOnEvent(realActivity, EVENNT_ID01, LABEL0106);
            }
        });

        et_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CommonUtil.TDOnEvent(realActivity, EVENNT_ID01, LABEL0106);
                }
            }
        });
        // Cancel records its event and closes without saving, leaving any earlier stored
        // recommender untouched.
        mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                CommonUtil.TDOnEvent(realActivity, EVENNT_ID01, LABEL0107);
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        mDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                CommonUtil.TDOnEvent(realActivity, EVENNT_ID01, LABEL0108);
                if (mDialog != null) {
                    // Checks run in order and stop at the first failure with a toast, keeping the
                    // dialog open: empty name, name weight over 50, empty number, number longer
                    // than 50 characters.
                    if (TextUtils.isEmpty(et_name.getEditableText().toString())) {
                        CommonUtil.toast(realActivity, name + "不能为空");
                        return;
                    }
                    // The name is measured with getWordCount, where characters outside 0x00–0xff
                    // weigh two, so 26 such characters give 52 and are rejected; the number below
                    // uses plain length instead.
                    if (getWordCount(et_name.getText().toString()) > 50) {
                        CommonUtil.toast(realActivity, "请输入正确的" + name);
                        return;
                    }
                    if (TextUtils.isEmpty(et_id.getEditableText().toString())) {
                        CommonUtil.toast(realActivity, recommenderNo + "不能为空");
                        return;
                    }
                    if (et_id.getEditableText().toString().length() > 50) {
                        CommonUtil.toast(realActivity, "请输入正确的" + recommenderNo);
                        return;
                    }
                    // Reached only when both fields pass, so both keys are written together.
                    setRecommenderName(et_name.getEditableText().toString());
                    setRecommenderNo(et_id.getEditableText().toString());
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        mDialog.show();
        // Registered after show; whichever button dismisses the dialog, the soft keyboard is
        // hidden afterwards.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                CommonUtil.hideSoftInputFromWindow(realActivity);
            }
        });
    }

    /**
     * Weights a string for length limits by replacing each character outside 0x00–0xff with two
     * asterisks and counting the result, so "ab" followed by one CJK character counts as 4. A null
     * string throws.
     */
    @JavascriptInterface
    public int getWordCount(String s) {
        int length = 0;
        String tep = s.replaceAll("[^\\x00-\\xff]", "**");
        length = tep.length();
        return length;
    }

    /**
     * Shows the stored name and number after the page-given labels, joined by a full-width colon;
     * this dialog has no input fields.
     */
    @JavascriptInterface
    public void showRecommenderInfo(String title, String name, String recommenderNo) {
        DisplayMetrics dm = new DisplayMetrics();
        realActivity.getWindowManager().getDefaultDisplay().getMetrics(
                dm);
        mDialog = new Dialog(realActivity, R.style.noTitleDialog);
        mDialog
                .setContentView(R.layout.recommender_noempty);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_name = (TextView) mDialog
                .findViewById(R.id.recommenderTitle);
        tv_name.setText(title);
        TextView et_name = (TextView) mDialog
                .findViewById(R.id.dialog_name);
        TextView et_id = (TextView) mDialog
                .findViewById(R.id.dialog_id);
        et_name.setText(name + "：" + getRecommenderName());
        et_id.setText(recommenderNo + "：" + getRecommenderNo());
        // 取消按钮
        mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Cancel here clears both stored values, so the next recommenderPlugin call opens
                // the input dialog again.
                setRecommenderName("");
                setRecommenderNo("");

                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        mDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // OK only closes and keeps the stored values.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        mDialog.show();
    }


    /**
     * Entry point for the recommender flow. Labels missing or empty in params fall back to
     * built-in defaults. When both stored values are empty, inputRecommenderInfo opens; when
     * either is present, showRecommenderInfo opens. Invalid JSON is only logged and no dialog
     * appears.
     */
    @JavascriptInterface
    public void recommenderPlugin(String successCallback, String failedCallback, String params) {
        try {
            // Closing an earlier dialog first keeps mDialog pointing at a single window.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            JSONObject object = new JSONObject(params);
            String recommenderTitle = object.optString("recommenderTitle");
            String recommenderName = object.optString("recommenderName");
            String recommenderNo = object.optString("recommenderNo");
            if (TextUtils.isEmpty(recommenderTitle)) {
                recommenderTitle = "推荐人信息";
            }
            if (TextUtils.isEmpty(recommenderName)) {
                recommenderName = "推荐人姓名";
            }
            if (TextUtils.isEmpty(recommenderNo)) {
                recommenderNo = "推荐人编号";
            }
            if (TextUtils.isEmpty(getRecommenderNo()) && TextUtils.isEmpty(getRecommenderName())) {
                inputRecommenderInfo(recommenderTitle, recommenderName, recommenderNo);
            } else {
                showRecommenderInfo(recommenderTitle, recommenderName, recommenderNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从本地缓存获取推荐人信息，获取并回调返回给js
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void getRecommenderPlugin(String successCallback, String failedCallback, String params) {
        PLogger.i(TAG, "-----getRecommenderPlugin------");
        String recommenderName = getRecommenderName();
        String recommenderNo = getRecommenderNo();
        try {
            // Both values are sent even when empty, as empty strings; the failure callback is not
            // used and exceptions are swallowed.
            JSONObject json = new JSONObject();
            json.put("recommenderName", recommenderName);
            json.put("recommenderNo", recommenderNo);
            execCallback(successCallback, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 获取h5主题皮肤，渲染界面
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void renderThemeColor(String successCallback, String failedCallback,
                                 final String params) {
        try {
            // The cast throws if realActivity is not a MainActivity; the catch only logs it, and
            // no callback is sent on either path.
            MainActivity mainActivity = (MainActivity) realActivity;
            mainActivity.renderThemeColor(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void downloadPAZQ(String successCallback, String failedCallback,
                             final String params) {
        PLogger.i(TAG, "===downloadPAZQ===");
        try {
            // Casts mBaseWebActivity rather than realActivity and passes params on unchanged.
            MainActivity mainActivity = (MainActivity) mBaseWebActivity;
            mainActivity.downlo1adPAZQ(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提供给h5的：获取推荐人编号和推荐平台编号
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void toH5recommenderNoId(String successCallback, String failedCallback,
                                    final String params) {
        PLogger.i(TAG, "-----toH5recommenderNoId------");
        String aid = null;
        String sid = null;
        String ouid = null;
        // The stored ownerId picks the source: for "jybdkh", ignoring case, three fixed values are
        // sent; otherwise aid, sid and ouid come from preferences and are empty strings if never
        // set.
        String ownerId = getSpString("ownerId");
        if ("jybdkh".equalsIgnoreCase(ownerId)) {
            aid = "YOUR_AID";
            sid = "YOUR_SID";
            ouid = "h5channel000001";
        } else {
            aid = getSpString("aid");
            sid = getSpString("sid");
            ouid = getSpString("ouid");
        }
        String reNo = getSpString("recommenderNoOrigin");
        String versionName = PAKHSdkManager.getSdkVersion();
        try {
            // A leading "V" or "v" is cut off so the page receives the version without that
            // prefix.
            if (versionName.startsWith("V") || versionName.startsWith("v")) {
                versionName = versionName.substring(1);
            }
            JSONObject json = new JSONObject();
            json.put("sdkVersion", versionName);
            json.put("aid", aid);
            json.put("sid", sid);
            json.put("ouid", ouid);
            json.put("recommenderNo", reNo);
            PLogger.i(TAG, "toH5recommenderNoId:" + json.toString());
            // Exceptions while building or sending the JSON are swallowed, so the page hears
            // nothing on failure.
            execCallback(successCallback, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 提供给h5的：获取手机唯一标识码
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void toH5deviceUniqueId(String successCallback, String failedCallback, final String params) {
        // If the id is null, JSONObject.put removes the key instead of storing it, and the page
        // receives an empty object.
        String IMEI = getIMEI();
        try {
            JSONObject json = new JSONObject();
            json.put("uniqueId", IMEI);
            execCallback(successCallback, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 获取手机识别码
     *
     * @return
     */
    @JavascriptInterface
    public String getIMEI() {
        TelephonyManager phoneMgr =
                (TelephonyManager) realActivity.getSystemService(
                        Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId returns the device identifier, or null when none is
        // available.
        String deviceId = phoneMgr.getDeviceId();
        return deviceId;
    }

    /**
     * 调起手机的拨号界面
     *
     * @param successCallback
     * @param errorCallback
     * @param params
     */
    @JavascriptInterface
    public void callPhonePlugin(String successCallback, String errorCallback,
                                String params) {
        // tel is appended to "tel:" and parsed as a URI; ACTION_DIAL opens the dialer with the
        // number filled in without placing the call. An empty or missing tel shows a toast and
        // stops.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String tel = jsonObject.optString("tel");
            if (TextUtils.isEmpty(tel)) {
                CommonUtil.toast(realActivity, "电话号码不能为空");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            tel = "tel:" + tel;
            intent.setData(Uri.parse(tel));
            realActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用照相机拍照
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void carmeraPlugin(String successCallback, String failedCallback, String params) {
        PLogger.i(TAG, "-----carmeraPlugin---------");
        // Only params is passed on; the callback names are not.
        MainActivity mainActivity = (MainActivity) mBaseWebActivity;
        mainActivity.startCamera(params);
    }

    /**
     * 打开微信客户端，未安装时提示
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void openWeChat(String successCallback, String failedCallback, String params) {
        // Checks the installed packages first, so a device without the app gets a long toast
        // instead of a failed launch.
        if (isWeixinAvilible(realActivity.getApplicationContext())) {
            openWeChatReal();
        } else {
            Toast.makeText(
                    realActivity.getApplicationContext(),
                    "您暂未安装微信客户端，请下载安装后再关注平安证券公众号。",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Scans every installed package for an exact package-name match, returning true at the first
     * hit and false for an empty or null list.
     */
    public static boolean isWeixinAvilible(Context mContext) {
        final PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isWeixinAvilible with a different package name.
     */
    public static boolean isPAZQAvilible(Context mContext) {
        final PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.hundsun.winner.pazq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 调用微信客户端
     */
    public void openWeChatReal() {
        // Starts the app's launcher activity by explicit component; FLAG_ACTIVITY_NEW_TASK lets it
        // open in its own task.
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        realActivity.startActivity(intent);
    }

    /**
     * 提供给h5的：复制指定内容到粘贴板
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void copyToClipboard(String successCallback, String failedCallback,
                                final String params) {
        // A missing "text" key makes getString throw JSONException and leaves text null, so the
        // method returns without touching the clipboard; an empty string returns the same way.
        String text = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            text = jsonObject.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // 得到剪贴板管理器
        ClipboardManager clip = (ClipboardManager) realActivity.getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; the text is what gets pasted.
        ClipData clipData = ClipData.newPlainText("Label", text);
        clip.setPrimaryClip(clipData);
    }


    @JavascriptInterface
    public void changeDialogInfoPlugin(String successCallback, String failedCallback,
                                       String params) {
        try {
            // title is optional and defaults to empty, but a missing content makes getString
            // throw, and the dialog is then silently not shown.
            JSONObject jsonObject = new JSONObject(params);
            String title = jsonObject.optString("title");
            String content = jsonObject.getString("content");
            CommonUtil.showInfoDialog(realActivity, content, title, null);
        } catch (Exception e) {
        }

    }

    /**
     * 提供给h5的：尚未实现，仅提示
     */
    @JavascriptInterface
    public void clearZsPlugin(String successCallback, String failedCallback, String params) {
        CommonUtil.toast(realActivity, "clearZsPlugin 还未开发，请联系开发人员");
    }

    /**
     * 提供给h5的：退出整个应用
     */
    @JavascriptInterface
    public void closeAppPlugin(String successCallback, String failedCallback, String params) {
        // Closes every activity recorded in BaseActivitry.activities. Each is removed through the
        // iterator before finish, so the list is emptied while it is walked, and activities
        // already finishing are skipped. The web activity is finished last even when the list is
        // null or empty.
        List<android.app.Activity> list = BaseActivitry.activities;
        if (list != null && list.size() != 0) {
            Iterator<android.app.Activity> iterator = list.iterator();
            Activity temp = null;
            while (iterator.hasNext()) {
                temp = iterator.next();
                iterator.remove();
                if (temp != null && !temp.isFinishing()) {
                    temp.finish();
                }
            }
        }
        mBaseWebActivity.finish();
    }

    /**
     * 提供给h5的：获取手机的mac地址和ip地址
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void getIpMacPLugin(String successCallback, String failedCallback, String params) {
        // Success sends one string with the MAC and IP joined by a vertical bar, so the page must
        // split on "|". An exception from either lookup sends a fixed message to the failure
        // callback instead.
        try {
            String localMacAddress = NetUtils.getLocalMacAddressFromWifiInfo(realActivity);
            String localIpAddress = NetUtils.getLocalIpAddress();
            execCallback(successCallback, localMacAddress + "|" + localIpAddress);
        } catch (Exception e) {
            execCallback(failedCallback, "网络有异常，请检查");
        }
    }

    @JavascriptInterface
    public void getPhoneNoPlugin(String successCallback, String failedCallback, String params) {
        try {
            TelephonyManager telManager = (TelephonyManager) realActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String number = "";
            if (!TextUtils.isEmpty(number)) {
                execCallback(successCallback, number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取主题皮肤色值
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void toH5deviceSkinColor(String successCallback, String failedCallback,
                                    final String params) {
        try {
            JSONObject json = new JSONObject();
            // SkinColor is always sent as an empty string.
            json.put("SkinColor", "");
            execCallback(successCallback, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 调用手机日历
     *
     * @param successCallback
     * @param errorCallback
     * @param params
     */
    @JavascriptInterface
    public void calendarPlugin(final String successCallback, String errorCallback,
                               String params) {
        try {
            Calendar calendar = Calendar.getInstance();

            // The picker opens on the current date from Calendar.getInstance, and the reply is
            // built by hand in year-MM-dd form.
            DatePickerDialog dpg = new DatePickerDialog(realActivity, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker 的月份从 0 开始
                    int realMonth = month + 1;
                    // Month and day get a leading zero below 10: month index 8 becomes 9 and is
                    // sent as "09", and day 5 is sent as "05".
                    execCallback(successCallback, "" + year + "-" + (realMonth < 10 ? "0" : "") + realMonth +
                            "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dpg.show();
        } catch (Exception e) {
        }
    }

    /**
     * 提供给h5的：判断网络是否连接可用
     *
     * @param successCallback
     * @param failedCallback
     * @param params
     */
    @JavascriptInterface
    public void isNetAvailablePlugin(String successCallback, String failedCallback,
                                     String params) {
        try {
            JSONObject json = new JSONObject();
            if (NetUtils.isNetworkAvailable(realActivity)) {
                // The flag is sent as the strings "true" or "false", not as JSON booleans, so the
                // page must compare text.
                json.put("available", "true");
            } else {
                json.put("available", "false");
            }
            execCallback(successCallback, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void softKeyBoardPlugin(final String success,final String failed,final String params){
        // All the work happens in the SoftKeyBoardPluginImpl constructor; the object is not kept
        // and the callback names are not passed on.
        new SoftKeyBoardPluginImpl(realActivity,mKhWebView, params);
    }

    @JavascriptInterface
    public void startThirdAppPlugin(String success,String failed,String params){
        // As above, only realActivity and params are passed on; the callback names are dropped.
        new StartThirdAppPluginImpl(realActivity,params);
    }

    /**
     * 视频分享
     *
     * @param s
     * @param f
     * @param params
     */
    @JavascriptInterface
    public void videoPlugin(String s, String f, String params) {

        // Casts mBaseWebActivity and passes only params on.
        MainActivity mainActivity = (MainActivity) mBaseWebActivity;

        mainActivity.startVideo(params);
    }

    /**
     * 注册视频所需参数
     *
     * @param s
     * @param f
     * @param params
     */
    @JavascriptInterface
    public void regVideoPlugin(String s, String f, String params) {

        try {
            JSONObject jsonObject = new JSONObject(params);
            // optString yields an empty string for any missing key, so a partial params object
            // overwrites the other fields with empty strings. The page's "cust_name" key fills
            // user_name. These static fields are shared by the whole process.
            GlobalConstants.user_id = jsonObject.optString("user_id");
            GlobalConstants.user_name = jsonObject.optString("cust_name");
            PLogger.i(TAG, "##############cust_name=" + GlobalConstants.user_name + "##############");
            GlobalConstants.tel_num = jsonObject.optString("tel_num");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PLogger.i(TAG, "regVideoPlugin ---user_id=" + GlobalConstants.user_id);
    }

    @JavascriptInterface
    public void stepSyncPlugin(String s, String f, String params) {
        PLogger.i(TAG, "###### stepSyncPlugin :" + params);
        // Unwraps an object that arrived as a quoted string. The first replacement drops the quote
        // before an opening brace that is followed by a quote, and the second drops the quote
        // after a closing brace that is preceded by one, so {"d":"{"k":"v"}"} becomes
        // {"d":{"k":"v"}}.
        String newStr = params.replace("\"{\"", "{\"").replace("\"}\"","\"}");
        ThsKhBridge tkb = new ThsKhBridge(realActivity);
        PLogger.i(TAG, "###### stepSyncPlugin :" + newStr);
        tkb.reqThsApp(newStr);
    }


    /**
     * h5 帮助中心连接打开
     *
     * @param s
     * @param f
     * @param params
     */
    @JavascriptInterface
    public void webViewPlugin(String s, String f, String params) {
        PLogger.i(TAG, "###### webviewPlugin");
        try {
            JSONObject json = new JSONObject(params);
            String url = json.optString("url");
            String title = json.optString("title");
            String color = json.optString("background-color");
            // Without a url, a toast is shown and nothing opens; title and background-color may be
            // missing and then become empty strings.
            if (StringHelper.isEmpty(url)) {
                CommonUtil.toast(realActivity, "参数[0]:地址不能为空");
                return;
            }
            String startColor = MainActivity.startColor;
            String endColor = MainActivity.endColor;
            String btnColor = MainActivity.btnColor;
            // Page colors matter only when MainActivity has neither a start nor an end color. In
            // that case start comes from background-color if given, otherwise from the default
            // skin table keyed by the stored ownerId, falling back to "jykh" when none is stored,
            // and end is cleared. btnColor always comes from MainActivity.
            if (TextUtils.isEmpty(startColor) && TextUtils.isEmpty(endColor)) {
                if (!TextUtils.isEmpty(color)) {
                	startColor = color;
                	endColor = "";
                } else {
                    color = CommonUtil.defaultSkinColor.get(getSpString("ownerId", "jykh"));
                    startColor = color;
                    endColor = "";
                }
            }
            // The page opens as a plugin activity through DLPluginManager with request code 4000,
            // which any code handling the result must match.
            DLIntent dlIntent = new DLIntent(GlobalConstants.pluginPackage, CommonWebActivity.class.getName());
            dlIntent.putExtra("url", url);
            dlIntent.putExtra("title", title);
            dlIntent.putExtra("startColor", startColor);
            dlIntent.putExtra("endColor", endColor);
            dlIntent.putExtra("btnColor", btnColor);
            DLPluginManager.getInstance(realActivity.getApplicationContext()).startPluginActivityForResult(realActivity, dlIntent, 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void TDOnEvent(String s, String f, String params) {
        try {
            // Forwards eventId and label to the same analytics helper the recommender dialogs use;
            // missing keys become empty strings and bad JSON is ignored.
            JSONObject jsonObject = new JSONObject(params);
            String eventId = jsonObject.optString("eventId");
            String label = jsonObject.optString("label");
            CommonUtil.TDOnEvent(realActivity, eventId, label);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void hide(String s, String f, String params) {
        // Hides the keyboard only when some view in realActivity has focus, since the window token
        // comes from that view; HIDE_NOT_ALWAYS leaves it up if the user opened it explicitly.
        InputMethodManager cancelMethod = (InputMethodManager) realActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = realActivity.getCurrentFocus();
        if (focus != null) {
            cancelMethod.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @JavascriptInterface
    public void iAlert(final String successCallback, String errorCallback, final String params) {
        try {
            // The button text falls back to a fixed label when absent, and any alert still showing
            // from a previous call is dismissed before the field is replaced.
            JSONObject jsonObject = new JSONObject(params);
            String content = jsonObject.optString("content");
            String type = jsonObject.optString("type");
            String button = jsonObject.optString("button", "确定");
            if (null != iAlert && iAlert.isShowing())
                iAlert.dismiss();
            iAlert = new AlertView("提示信息", content, null, new String[]{button}, null, mKhWebView.getContext(), AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Tapping the single button calls the success callback with no argument and
                    // then closes the alert.
                    execCallback(successCallback, null);
                    iAlert.dismiss();
                }
            });
            iAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void iConfirm(final String successCallback, final String failedCallback, String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String content = jsonObject.optString("content");
            String buttonY = jsonObject.optString("buttonY", "确定");
            String buttonN = jsonObject.optString("buttonN", "取消");
            if (null != iConfirmAlert && iConfirmAlert.isShowing())
                iConfirmAlert.dismiss();
            // Button position 0 is buttonY and position 1 is buttonN; both labels fall back to
            // fixed text when missing.
            iConfirmAlert = new AlertView("提示信息", content, null, new String[]{buttonY, buttonN},
                    null, mKhWebView.getContext(), AlertView.Style.Alert,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 calls the success callback and any other position calls
                            // the failure callback, both with no argument.
                            if (position == 0) {
                                execCallback(successCallback, null);
                            } else {
                                execCallback(failedCallback, null);
                                iConfirmAlert.dismiss();
                            }
                        }
                    }, true);
            iConfirmAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void iMsg(final String s, String f, String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String type = jsonObject.optString("type");
            String content = jsonObject.optString("content");
            // time is the display duration in milliseconds, 2000 when absent.
            long time = jsonObject.optLong("time", 2000);
            // Pending close messages from an earlier iMsg are dropped so they cannot close this
            // new alert early.
            kHandler.removeMessages(DISMISS);
            if (null != alert && alert.isShowing())
                alert.dismiss();
            alert = new AlertView("提示信息", content, null, null, null, mKhWebView.getContext(), AlertView.Style.Alert, null);
            alert.setCancelable(true);
            alert.show();

            // If the alert closes by another path, the pending timed close is dropped.
            alert.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    kHandler.removeMessages(DISMISS);
                }
            });
            // After time milliseconds, kHandler dismisses whatever alert is current.
            kHandler.sendEmptyMessageDelayed(DISMISS, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void iLoading(final String s, String f, String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A false or missing state only closes the overlay. true closes any showing overlay
            // and creates a fresh one showing content, which defaults to a fixed waiting text.
            boolean state = jsonObject.optBoolean("state");
            String content = jsonObject.optString("content", "请等待...");
            if(state){
                if(null != svProgressHUD && svProgressHUD.isShowing()){
                    svProgressHUD.dismiss();
                }
                svProgressHUD = new SVProgressHUD(mKhWebView.getContext());
                svProgressHUD.showWithStatus(content);
            }else {
                if(null != svProgressHUD && svProgressHUD.isShowing()){
                    svProgressHUD.dismiss();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void iLayerClose(final String s, String f, String params) {
        // Closes every overlay this class may have open: alert, confirm, timed message and loading
        // indicator; the recommender dialog is not included.
        if (null != iAlert && iAlert.isShowing())
            iAlert.dismiss();
        if (null != iConfirmAlert && iConfirmAlert.isShowing())
            iConfirmAlert.dismiss();
        if (null != alert && alert.isShowing())
            alert.dismiss();
        if(null != svProgressHUD && svProgressHUD.isShowing()){
            svProgressHUD.dismiss();
        }
    }

    /**
     * 获一系列手机设备信息
     *
     * @param s
     * @param f
     * @param params
     */
    @JavascriptInterface
    public void deviceInfoPlugin(final String s, String f, String params) throws JSONException {
        // Passes params and the success callback name s to MainActivity, which receives the
        // callback name to reply with.
        MainActivity mainActivity = (MainActivity) mBaseWebActivity;
        mainActivity.getDeviceInfo(params, s);
    }

    @JavascriptInterface
    public void fileIsExitsPlugin(final String s, String f, String params) {

    }

    @JavascriptInterface
    public void uploadPhotoPlugin(final String s, String f, String params) {
        // Reads files 3.txt, 4.txt and 5.txt, in that order, from kh_temp in external storage, and
        // calls the page function imgState with the file number and the file text, both as quoted
        // strings. The first missing file shows an alert and stops the loop, so earlier files may
        // already have been sent.
        String sdPath = Environment.getExternalStorageDirectory() + "/kh_temp";
        for (int i = 3; i < 6; i++) {
            String s1 = String.valueOf(i);
            File file = new File(sdPath, s1 + ".txt");
            if(!file.exists()){
                CommonUtil.showAlert(mBaseWebActivity, "测试数据不存在，请联系开发人员");
                return;
            }
            BufferedReader reader = null;
            try {
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so the lines are joined with nothing between them.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                mKhWebView.callJSDirectly("imgState(" + JSONObject.quote(s1) + "," + JSONObject.quote(sb.toString()) + ")");
            } catch (Exception e) {

            } finally {
                // Closing the reader also closes the underlying file stream; read errors are
                // ignored and the loop moves on to the next file.
                try {
                    if (null != reader)
                        reader.close();
                } catch (Exception e) {

                }
            }
        }
    }

    @JavascriptInterface
    public void signPlugin(final String s, String f, String params) {

    }

    /**
     * 获取pakh.app.sdk.properties中的属性
     *
     * @param key
     * @return
     */
    @JavascriptInterface
    public String getSdkProperties(String key) {
        // Loads the properties file from assets on every call. A key that is not in the file makes
        // getProperty return null, while a read failure returns "". try-with-resources closes the
        // stream on both paths.
        Properties properties = new Properties();
        try (InputStream in = realActivity.getAssets().open("pakh.app.sdk.properties")) {
            properties.load(in);
            String value = properties.getProperty(key);
            return value;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void createKeyPlugin(String s, String f, String params) {

    }

    @JavascriptInterface
    public void updateManagerPlugin(String s, String f, String params) {

    }

    @JavascriptInterface
    public void initZsPlugin(final String s, String f, String params) {

    }

}
