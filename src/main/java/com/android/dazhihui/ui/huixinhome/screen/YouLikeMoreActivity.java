/*
 * Fetches a list of recommended chat groups over HTTP and shows it in a ListView; tapping a row
 * opens either the group's settings page or its chat. initData sets the title, binds the adapter
 * to mHuiXinYouLikeList and starts the load, which does nothing unless both the IM login and the
 * user login hold. The request URL is built from the token, a comma-joined stock list, device,
 * version, location and channel values. handleResponse parses the JSON with Gson and refills the
 * list in place. requestingData and isReloadConfig are shared by the load, response and failure
 * callbacks, so a failure or timeout retries at most once until a response arrives.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.adapter.YouLikeListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinYouLikeVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.google.gson.Gson;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.Vector;

public class YouLikeMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the "full" query parameter.
     */
    public static final int full_type_1 = 1;

    private View mDzhHeader, titleBack;
    private TextView title;

    private ListView listView;
    private YouLikeListAdapter mYouLikeListAdapter;

    private HuiXinYouLikeVo mHuiXinYouLikeVo;
    private HttpRequest2 mHuiXinYouLikeRequest;
    /**
     * Shared with the adapter, so it is refilled with clear/addAll rather than replaced, keeping
     * the adapter's reference valid.
     */
    private ArrayList<HuiXinYouLikeVo.ResultBean> mHuiXinYouLikeList = new ArrayList<>();
    //是否重新加载数据
    private boolean isReloadConfig = false;
    /**
     * True from the moment a request is sent until a response, exception or timeout arrives.
     */
    private boolean requestingData = false;
    /**
     * Query parameters are appended to this in sendHuiXinYouLikeVoRequest.
     */
    public static final String HUIXIN_RECOMMEND_GROUPS = NetworkConfig.baseUrl + "/recommend/groups?";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.you_like_more_activity);
        initView();
        initData();
    }

    private void initView() {
        mDzhHeader = findViewById(R.id.title_layout);
        titleBack = findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_str);
        listView = (ListView) findViewById(R.id.list_view);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        String titleStr = null;
        if (extras != null) {
            titleStr = extras.getString("title");
        }
        // A missing or empty "title" extra falls back to the default title.
        if(TextUtils.isEmpty(titleStr)) {
            titleStr = "猜你喜欢";
        }
        title.setText(titleStr);
        titleBack.setOnClickListener(this);
        mYouLikeListAdapter = new YouLikeListAdapter(this, R.layout.item_you_like, mHuiXinYouLikeList);
        listView.setAdapter(mYouLikeListAdapter);
        // Created before the load below, because loadHuiXinYouLikeVoConfig may post a delayed send
        // on it.
        handler = new Handler(Looper.getMainLooper());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the end of the list, e.g. a tap while the list is being
                // refilled.
                if (mHuiXinYouLikeList != null && mHuiXinYouLikeList.size() > position) {
                    String groupId = mHuiXinYouLikeList.get(position).getIm_id();
                    GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", groupId);
                    // With no cached public-group profile, or role 0, the settings page opens with
                    // the group id; any other role goes straight to the chat.
                    if (groupProfile == null || groupProfile.getRole() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        startActivity(IMGroupSettingActivity.class, bundle);
                    } else {
                        //跳转聊天界面
                        IMTeamMessageActivity.start(YouLikeMoreActivity.this, groupId, SessionHelper.getTeamCustomization(groupId), null);
                    }
                }
            }
        });
        //请求数据
        loadHuiXinYouLikeVoConfig();
    }

    /**
     * A parse failure leaves mHuiXinYouLikeVo null, so handleResponse keeps the rows already
     * shown.
     */
    public void decode(String res) {
        try {
            mHuiXinYouLikeVo = new Gson().fromJson(res, HuiXinYouLikeVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            mHuiXinYouLikeVo = null;
        }
    }

    public void loadHuiXinYouLikeVoConfig() {
        // Without both logins no request is made and the list stays as it is, empty on first load.
        if (!HuiXinLoginManager.getInstance().isImLoggedIn() || !UserManager.getInstance().isLogin()) {
            return;
        }
        // While a request is in flight, the new one is sent after 3000 ms instead of at once,
        // without checking the flag again.
        if (requestingData) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendHuiXinYouLikeVoRequest();
                }
            }, 3000);
        } else {
            sendHuiXinYouLikeVoRequest();
        }
    }

    private void sendHuiXinYouLikeVoRequest() {
        requestingData = true;
        mHuiXinYouLikeRequest = new HttpRequest2();
        String url = HUIXIN_RECOMMEND_GROUPS;
        // Callers come through loadHuiXinYouLikeVoConfig, which requires login, so the token
        // branch is the one normally taken.
        if (UserManager.getInstance().isLogin()) {
            url += "&token=" + UserManager.getInstance().getToken();
        } else {
            url += "&username=" + AppSettings2.getInstance().getDeviceId();
        }
        url += "&full=" + full_type_1;
        url += "&platform=" + AppSettings2.getInstance().getPlatform();
        Vector<String> stocksList = SelfSelectedStockManager.getInstance().getSelfStockCodeVector(0, 4);
        String stocks = "";
        // Joins the codes with commas, e.g. [A, B, C] gives "A,B,C"; an empty vector sends an
        // empty stocks value.
        for (int i = 0; i < stocksList.size(); i++) {
            if (i == 0) {
                stocks = stocksList.get(i);
            } else {
                stocks += "," + stocksList.get(i);
            }
        }
        url += "&stocks=" + stocks;
        url += "&imid=" + HuiXinLoginManager.getInstance().getHuiXinAccount();
        url += "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        url += "&version=" + AppSettings2.getInstance().getVersion();
        url += "&marked=" + AppSettings2.getInstance().getMarked();
        // Sent as longitude then latitude, separated by a comma.
        url += "&gps=" + AppSettings2.getInstance().getGpsLng() + "," + AppSettings2.getInstance().getGpsLat();
        url += "&channel=" + AppSettings2.getInstance().getChannel();
        mHuiXinYouLikeRequest.setHost(url);
        // The reply comes back to this activity's handleResponse, netException or handleTimeout.
        mHuiXinYouLikeRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(mHuiXinYouLikeRequest);
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // Any response clears both flags, so a later failure may retry once again.
        requestingData = false;
        isReloadConfig = false;
        mHuiXinYouLikeVo = null;
        // Responses to any other request are ignored, although the flags were already reset above.
        if (request2 == mHuiXinYouLikeRequest) {
            try {
                RawResponse r = (RawResponse) response2;
                String res = new String(r.getData());
                decode(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A response without a result leaves the previous rows on screen.
            if (mHuiXinYouLikeVo != null && mHuiXinYouLikeVo.getResult() != null) {
                mHuiXinYouLikeList.clear();
                mHuiXinYouLikeList.addAll(mHuiXinYouLikeVo.getResult());
                mYouLikeListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        requestingData = false;
        // Only the first failure triggers a retry; a second failure in a row stops here until a
        // response resets the flag.
        if (!isReloadConfig) {
            isReloadConfig = !isReloadConfig;
            //再次发送请求数据
            loadHuiXinYouLikeVoConfig();
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {
        requestingData = false;
        if (!isReloadConfig) {
            isReloadConfig = !isReloadConfig;
            //再次发送请求数据
            loadHuiXinYouLikeVoConfig();
        }
    }

    /**
     * Assigned in initData and used for the delayed send in loadHuiXinYouLikeVoConfig.
     */
    private Handler handler;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // Only the custom header's background changes with the scheme; null and other values keep
        // the base styling.
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                    }
                    break;
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                    }
                    break;
            }
        }
    }
}
