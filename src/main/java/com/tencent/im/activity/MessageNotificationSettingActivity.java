/*
 * Shows notification switches for one-to-one chat, robot and friend-circle messages, plus a
 * red-packet reminder, and keeps the first three in sync with the IM profile and a server
 * endpoint. On setup, the IM profile's custom field is fetched and deserialized into
 * mUserCustomInfo, and updateUI copies it onto the switches. Each later flip of one of those three
 * switches writes "1" or "0" into the shared mUserCustomInfo and calls saveChangedSetting. That
 * method pushes the whole object to the IM profile and, if the user is logged in, to a signed HTTP
 * POST. The red-packet switch takes a separate path and is stored only in the local database and
 * AppSettings2.
 */
package com.tencent.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.CheckSumBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.im.model.IMOfflineSetRequest;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.view.HuiXinHeader;
import com.android.dazhihui.ui.widget.SwitchButton;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 消息通知设置页面
 */
public class MessageNotificationSettingActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    private static final String TAG = "MessageNotificationSettingActivity";

    private HuiXinHeader mHuiXinHeader;
    /**
     * Shared state for the three IM switches. Each listener changes one field and
     * saveChangedSetting sends every field, so any flip also resends the other two flags. The
     * object is replaced wholesale when the profile fetch completes.
     */
    private UserCustomInfo mUserCustomInfo = new UserCustomInfo();
    private SwitchButton one_on_one_message_notification_sb;
    private SwitchButton robot_message_notification_sb;
    private SwitchButton friend_circle_message_notification_sb;
    /**
     * Red-packet reminder switch. Its state lives only under the local database key
     * "redpacket_warning" and in AppSettings2, never in mUserCustomInfo.
     */
    private SwitchButton redpacket_warning_sb;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.message_notification_setting_activity);
        // findViews must run first, because initViews attaches listeners to the switch fields that
        // it assigns.
        findViews();
        initViews();

    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        // Passes this activity as the TitleCreator, so the header takes its title, style and click
        // listener from createTitleObj.
        mHuiXinHeader.create(this, this);

        one_on_one_message_notification_sb = (SwitchButton) findViewById(R.id.one_on_one_message_notification_sb);
        robot_message_notification_sb = (SwitchButton) findViewById(R.id.robot_message_notification_sb);
        friend_circle_message_notification_sb = (SwitchButton) findViewById(R.id.friend_circle_message_notification_sb);
        redpacket_warning_sb = (SwitchButton) findViewById(R.id.redpacket_warning_sb);
    }

    private void initViews() {
        one_on_one_message_notification_sb.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // Flags are kept as the strings "1" and "0": updateUI compares them against "1",
                // and sendCustomInfoToServer parses them with Integer.valueOf.
                if (checkState) {
                    mUserCustomInfo.setC2c("1");
                } else {
                    mUserCustomInfo.setC2c("0");
                }
                saveChangedSetting();
            }
        });

        robot_message_notification_sb.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (checkState) {
                    mUserCustomInfo.setRobot("1");
                } else {
                    mUserCustomInfo.setRobot("0");
                }
                saveChangedSetting();
            }
        });

        friend_circle_message_notification_sb.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (checkState) {
                    mUserCustomInfo.setFcircle("1");
                } else {
                    mUserCustomInfo.setFcircle("0");
                }
                saveChangedSetting();
            }
        });

        // Runs asynchronously, so the switches show their layout defaults until the profile
        // callback reaches updateUI. A switch flipped before then changes an object that updateUI
        // later replaces.
        getCustomInfo();


        //红包提醒选择框初始化
        MarketDataBase db = MarketDataBase.getInstance();
        // Loads the stored reminder value into AppSettings2 before the switch is set, so the
        // switch shows the persisted state. A stored 1 means on and any other value means off; 1
        // is passed as getInt's second argument.
        AppSettings2.getInstance().setRedPacketWarning(db.getInt("redpacket_warning", 1) == 1);
        // The database handle is closed straight after this read, as the listener below also does
        // after its write, rather than being kept open.
        db.close();
        // The check is set before the listener is attached, so loading the stored value does not
        // write it back.
        redpacket_warning_sb.setCheck(AppSettings2.getInstance().isRedPacketWarning());
        redpacket_warning_sb.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) { //选择框改变监听
                AppSettings2.getInstance().setRedPacketWarning(checkState);
                MarketDataBase db = MarketDataBase.getInstance();
                // Persists 1 or 0 under the same key read above, so the choice survives a restart.
                db.putInt("redpacket_warning", checkState?1:0);
                db.close();
            }
        });
    }

    /**
     * 同步设置到IM和服务器
     */
    private void saveChangedSetting(){
        // The IM update is issued first and the server request second. The server request does not
        // wait for the IM result, so one can fail while the other goes through.
        sendCustomInfoToIM(mUserCustomInfo);
        sendCustomInfoToServer(mUserCustomInfo);
    }


    /**
     * 获取自定义信息
     */
    public void getCustomInfo() {
        // Needs both the app login and the IM login. Otherwise nothing is fetched, and the
        // switches and mUserCustomInfo keep their initial state.
        if (UserManager.getInstance().isLogin() && HuiXinLoginManager.getInstance().isImLoggedIn()) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(HuiXinLoginManager.getInstance().getHuiXinAccount());
            UserInfo.getInstance().getUserProfile(arrayList, new UserInfo.UserInfoCallBack() {
                @Override
                public void onSuccess(List<TIMUserProfile> profiles) {
                    // Reads the profile back from UserInfo's cache by account, rather than from
                    // the profiles list passed to this callback.
                    TIMUserProfile profile = UserInfo.getInstance().getProfile(HuiXinLoginManager.getInstance().getHuiXinAccount());
                    //自定义字段以字节形式取出, 转成字符串后再反序列化
                    UserCustomInfo userCustomInfo = null;
                    if (profile != null){
                        Map<String, byte[]> customInfo = profile.getCustomInfo();
                        if (customInfo != null) {
                            // The custom data sits under "UserExt". sendCustomInfoToIM writes the
                            // same field using the SDK's "Tag_Profile_Custom_" prefix, and the
                            // JSON written there is what is read back here.
                            byte[] bytes = (byte[]) customInfo.get("UserExt");
                            if (bytes != null) {
                                // The bytes are decoded with the platform default charset before
                                // Gson parses them.
                                String customInfoStr = new String(bytes);
                                userCustomInfo = new Gson().fromJson(customInfoStr, UserCustomInfo.class);
                            }
                        }
                    }
                    // A null result (no profile, no custom map or no UserExt entry) still reaches
                    // updateUI, which then falls back to a fresh UserCustomInfo.
                    updateUI(userCustomInfo);
                }

                // On failure the switches and mUserCustomInfo are left as they were.
                @Override
                public void onError() {

                }
            });
        }
    }


    /**
     * Anything other than the exact string "1", including null, counts as off. For example, stored
     * values c2c "1", robot "0" and no fcircle give the switches checked, unchecked and unchecked.
     */
    private void updateUI(UserCustomInfo userCustomInfo) {
        if (userCustomInfo == null) {
            mUserCustomInfo = new UserCustomInfo();
        } else {
            mUserCustomInfo = userCustomInfo;
        }
        if ("1".equals(mUserCustomInfo.getC2c())) {
            one_on_one_message_notification_sb.setCheck(true);
        } else {
            one_on_one_message_notification_sb.setCheck(false);
        }
        if ("1".equals(mUserCustomInfo.getRobot())) {
            robot_message_notification_sb.setCheck(true);
        } else {
            robot_message_notification_sb.setCheck(false);
        }
        if ("1".equals(mUserCustomInfo.getFcircle())) {
            friend_circle_message_notification_sb.setCheck(true);
        } else {
            friend_circle_message_notification_sb.setCheck(false);
        }

    }

    private void sendCustomInfoToIM(UserCustomInfo userCustomInfo) {

        // Serializes the whole object to JSON. enableComplexMapKeySerialization only affects
        // map-typed fields.
        String setting = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(userCustomInfo);
        HashMap<String, Object> param = new HashMap<>();

        // 自定义字段的key带有 Tag_Profile_Custom_ 前缀
        param.put("Tag_Profile_Custom_UserExt", setting);

        // The outcome is only logged; the switch keeps its new position whether or not the profile
        // update succeeds.
        TIMFriendshipManager.getInstance().modifySelfProfile(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.e("dzh", "modifySelfProfile failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                Log.e("dzh", "modifySelfProfile success");
            }
        });

    }

    //设置请求
    private HttpRequest2 messageSetingRequest;

    //发送到服务器
    private void sendCustomInfoToServer(final UserCustomInfo userCustomInfo){
        // When the user is not logged in, no server request is made, although saveChangedSetting
        // has already issued the IM update.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        // A new request is built on each change and stored in the field, so handleResponse can
        // match replies by identity; only the latest request matches.
        messageSetingRequest = new HttpRequest2();
        messageSetingRequest.setHost(NetworkConfig.cm + "/im/user/offline/set");
        messageSetingRequest.setMethodPost();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        // The random qid goes both into the body and into the signature, which ties the two
        // together.
        String qid = CheckSumBuilder.generateRandom();
        String url = "application/json";
        messageSetingRequest.setUrl(url);
        IMOfflineSetRequest entity = new IMOfflineSetRequest();
        entity.qid = qid;
        entity.accid = HuiXinLoginManager.getInstance().getHuiXinAccount();
        entity.dzhtoken = TokenManager.getInstance().getToken();
        // The mswitch order is fixed: index 0 is one-to-one chat, 1 is robot, 2 is friend circle.
        // Each flag must be a numeric string, because Integer.valueOf throws NumberFormatException
        // on null or other text.
        entity.mswitch[0] = Integer.valueOf(userCustomInfo.getC2c());  //1对1聊天
        entity.mswitch[1] = Integer.valueOf(userCustomInfo.getRobot()); //机器人
        entity.mswitch[2] = Integer.valueOf(userCustomInfo.getFcircle()); //朋友圈
        String json = new Gson().toJson(entity);
        // Builds an HTTP-style date in GMT. The US locale keeps the day and month names in English
        // whatever the device language.
        SimpleDateFormat GMT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
                Locale.US);
        GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The same date string is sent as the Date header and fed into the signature, so the two
        // must match exactly.
        String date = GMT.format(time.getTime());
        messageSetingRequest.addHeader("Date", date);
        String version = AppSettings2.getInstance().getVersion();
        messageSetingRequest.addHeader("Version", version);

        // The signature covers the MD5 of this exact JSON, the qid and the date, so the body set
        // below must be built from the same json string.
        String content_md5 = CheckSumBuilder.getMD5(json);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, content_md5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        messageSetingRequest.addHeader("Signature", signature);
        // getBytes uses the platform default charset.
        messageSetingRequest.setBody(json.getBytes());
        // The reply is delivered to this activity's handleResponse.
        messageSetingRequest.setListener(this);

        NetworkManager.getInstance().sendRequest(messageSetingRequest);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void handleResponse(Request2 requestInfo, Response2 baseResponse) {
        // Compares by identity, so responses to other requests sent through this listener are
        // ignored. The reply is only logged, not parsed.
        if (requestInfo == messageSetingRequest) {
            try {
                // Any exception here, including a failed cast, is caught and printed.
                RawResponse rawResponse = (RawResponse) baseResponse;
                Log.d(TAG, "messageSetingRequest content = " + new String(rawResponse.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getTitle(HuiXinHeader title) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects object) {
        object.style = 40;
        object.mTitle = "消息通知设置";
        object.mListener = new HuiXinHeader.OnChildClickedListener() {

            @Override
            public boolean OnChildClick(View child) {
                // Header child tag 0 closes the page. Other tags do nothing, but the click is
                // still reported as handled by returning true.
                int tag = (Integer) child.getTag();
                switch (tag) {
                    case 0:
                        finish();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // Restyles the header for the new colour scheme as well.
        mHuiXinHeader.changeLookFace(scheme);

    }

}
