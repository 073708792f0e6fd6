/*
 * Shows a settings screen for the one-to-one conversation whose account id arrives in the
 * launching Intent. init reads that id, binds the header and three clickable views, and sends all
 * their clicks to onClick. The clear-data entry opens a popup menu. Confirming in that popup
 * records a usage statistic, sets a flag in the ClearMessage preferences, and deletes the
 * conversation's local messages through the IM SDK on a background thread. A successful deletion
 * then notifies MessageListPanelHelper, and the header's tag-0 child closes the screen.
 */
package com.tencent.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.helper.MessageListPanelHelper;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

//公众号设置界面
public class PublicAccountSettingScreen extends BaseActivity implements View.OnClickListener, HuiXinHeader.TitleCreator {
    private HuiXinHeader mHuiXinHeader;
    private PopupMenu mPopupMenu;
    private LayoutInflater mInflater;

    private View cancel_tv;
    private View dataClear_ll;
    private View clean_msg_tv;
    private String accid;

    /**
     * Launcher helper; the extra key "accid" must match the key parseArgs reads, or accid is null
     * for every later step.
     */
    public static void startActivity(@NonNull Context context, @NonNull String accid) {
        Intent intent = new Intent(context, PublicAccountSettingScreen.class);
        intent.putExtra("accid", accid);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which attaches listeners to the fields initView fills.
        setContentView(R.layout.public_account_setting);
        parseArgs();
        initView();
        initData();
    }

    private void parseArgs() {
        this.accid = getIntent().getStringExtra("accid");

    }

    private void initView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        // Passes this activity as the TitleCreator, so the header takes its title, style and click
        // listener from createTitleObj below.
        mHuiXinHeader.create(this, this);
        mPopupMenu = (PopupMenu) findViewById(R.id.popup_menu);
        cancel_tv = findViewById(R.id.cancel_tv);
        dataClear_ll = findViewById(R.id.data_clear);
        clean_msg_tv = findViewById(R.id.clean_msg_tv);
    }

    private void initData() {
        cancel_tv.setOnClickListener(this);
        dataClear_ll.setOnClickListener(this);
        clean_msg_tv.setOnClickListener(this);
    }

    @Override
    public void getTitle(HuiXinHeader view) {

    }

    @Override
    public void handleResponse(Request2 response, Response2 response2) {

    }

    @Override
    public void handleTimeout(Request2 response) {
        super.handleTimeout(response);
    }

    @Override
    public void netException(Request2 response, Exception exception) {
        super.netException(response, exception);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.data_clear:
                // Opening the popup only shows the confirm and cancel choices; nothing is deleted
                // until clean_msg_tv is clicked.
                mPopupMenu.open();
                break;
            case R.id.clean_msg_tv:
                Functions.statisticsUserAction(accid, 21324);
                // The flag is written with commit, synchronously on the UI thread, before the
                // deletion thread starts; nothing here resets it if the deletion later reports an
                // error.
                SharedPreferences settings = getSharedPreferences("ClearMessage",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = settings.edit();
                edit.putBoolean("removemessage", true);
                edit.commit();
                // Deletion runs off the UI thread, and the popup closes right away without waiting
                // for the SDK callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        removeAllMsg(accid, null);
                    }
                }).start();

                mPopupMenu.close();
                break;
            case R.id.cancel_tv:
                mPopupMenu.close();
                break;
        }
    }

    /**
     * Fetches the C2C conversation for the given id and asks the SDK to delete its locally stored
     * messages; lastMsg is not read. The result arrives only through the callback: errors are
     * logged with code and description, and success notifies MessageListPanelHelper with the same
     * id.
     */
    public void removeAllMsg(String accid, TIMMessage lastMsg) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, accid);
        conversation.deleteLocalMessage(new TIMCallBack() {

            @Override
            @SuppressLint("LongLogTag")
            public void onError(int code, String desc) {
                Log.e("PublicAccountSettingScreen", "delete local message error code = " + code + "msg = " + desc);
            }

            @Override
            @SuppressLint("LongLogTag")
            public void onSuccess() {
                Log.e("PublicAccountSettingScreen", "delete local message success ");
                // Uses the accid parameter captured from the method, not the activity field,
                // though onClick passes the field so both are equal here.
                MessageListPanelHelper.getInstance().notifyClearMessages(accid);
            }
        });
    }


    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 40;
        titleObjects.mTitle = "设置";
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Each clickable header child must carry an Integer tag; only tag 0 (closing the
                // screen) is acted on, and every tag is reported as handled by returning true.
                int tag = (Integer) v.getTag();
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
        // The base class applies the scheme first; the header is recoloured separately.
        mHuiXinHeader.changeLookFace(scheme);
    }
}
