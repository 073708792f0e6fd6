/*
 * Shows one of two moments lists of user IDs, chosen by the Intent's Type extra (0 or 1), and lets
 * the user remove entries from it. The list is fetched by an HTTP request whose URL carries the
 * login token. Each removal is a JSON POST tagged with the target user ID. handleResponse tells
 * list replies from removal replies by request identity. A list reply refills the shared data list
 * and triggers profile lookups for unknown users. A successful removal deletes that user's row.
 * Timeouts and network errors close the loading dialog and show a toast.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.TokenManager;
import com.tencent.im.adapter.FriendCircleSetListAdapter;
import com.tencent.im.listener.TAdapterDelegate;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.viewholder.FriendCircleSetListViewHolder;
import com.tencent.im.viewholder.TViewHolder;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈屏蔽、不看名单界面
 */
public class FriendCircleSetListActivity extends BaseActivity implements TAdapterDelegate, HuiXinHeader.TitleCreator {

    private static final String TAG = "FriendCircleSetList";

    private FriendCircleSetListAdapter adapter;
    private ListView listView;
    private HuiXinHeader mHuiXinHeader;
    /**
     * User IDs shown in the list; this same list object is handed to the adapter and refilled by
     * handleResponse.
     */
    private List<String> data = new ArrayList<>();
    private HttpRequest2 mMomentsListRequest;//获取列表
    private HttpRequest2 mMomentsRemoveRequest;//从名单中移除
    /**
     * Every removal request sent, used by handleResponse to recognise removal replies.
     * mMomentsRemoveRequest alone would match only the latest one when several are pending.
     */
    private List<HttpRequest2> requestList = new ArrayList<>();

    /**
     * Read from the Intent's Type extra. Any other value matches neither branch in the request or
     * title code.
     */
    private int type;//0-屏蔽XX，1-不看XX朋友圈

    private FriendCircleSetListAdapter.ViewHolderEventListener viewHolderEventListener= new FriendCircleSetListAdapter.ViewHolderEventListener() {
        @Override
        public void onRemove(String id) {//从名单中移除
            // Uses the screen's own type, so the removal targets the same list that was loaded.
            requestMomentsSet(id,type);
        }

        @Override
        public void onItemClick(String id) {//点击条目

            Log.i(TAG, "onItemClick, user account=" +  id);

        }
    };

    /**
     * Sets no Type extra, so a screen opened here shows list 0. SINGLE_TOP reuses an instance
     * already at the top of the task instead of stacking another.
     */
    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, FriendCircleSetListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_list_activity);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        // initData sends the list request before findViews builds the adapter, which is why the
        // response code checks the adapter for null.
        initData();
        findViews();
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        // Every position uses the same holder, matching the single view type.
        return FriendCircleSetListViewHolder.class;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean enabled(int viewType) {
        return false;
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // Type falls back to 0 when the key is missing. With no extras at all, the field
                // keeps its default of 0.
                type = intent.getIntExtra("Type",0);
            }
        }
        requestMomentsSetList(type);
    }

    private void requestMomentsSetList(int type){//获取列表

        String token = TokenManager.getInstance().getToken();
        // A logged-out token stops here with a re-login toast, and no request is sent.
        if (token.equals(TokenManager.NOT_LOGGED_IN_TOKEN)) {
            ToastMaker.showToast(FriendCircleSetListActivity.this, "登录异常，请重新登录！");
            return;
        }
        mMomentsListRequest = new HttpRequest2();
        if (type == 0){
            // The token is inserted into the configured URL template with String.format.
            mMomentsListRequest.setUrl(String.format(NetworkConfig.MOMENTS_NOT_ALLOW_LIST_URL, token));
        }else if (type == 1){
            mMomentsListRequest.setUrl(String.format(NetworkConfig.MOMENTS_NOT_FOLLOW_LIST_URL, token));
        }
        mMomentsListRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(mMomentsListRequest);
    }

    private void requestMomentsSet(String userId, int type){//取消屏蔽、不看
        String token = TokenManager.getInstance().getToken();
        if (token.equals(TokenManager.NOT_LOGGED_IN_TOKEN)) {
            ToastMaker.showToast(FriendCircleSetListActivity.this, "登录异常，请重新登录！");
            return;
        }
        mMomentsRemoveRequest = new HttpRequest2();
        if (type == 0){
            mMomentsRemoveRequest.setUrl(NetworkConfig.MOMENTS_REMOVE_NOT_ALLOW_URL);
        }else if (type == 1){
            mMomentsRemoveRequest.setUrl(NetworkConfig.MOMENTS_REMOVE_NOT_FOLLOW_URL);
        }
        // Removal is a POST with a JSON body made of an appId field and a reqData object holding
        // the token and the target user ID.
        mMomentsRemoveRequest.setMethodPost();
        mMomentsRemoveRequest.setContentType("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "");
            JSONObject dataBody = new JSONObject();
            dataBody.put("token", token);
            dataBody.put("targetUserId", userId);
            jsonObject.put("reqData", dataBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String parans = jsonObject.toString();
        // The body is encoded with the platform default charset.
        mMomentsRemoveRequest.setBody(parans.getBytes());
        mMomentsRemoveRequest.setListener(this);
        // The tag carries the user ID through to handleResponse, which deletes that row on
        // success.
        mMomentsRemoveRequest.setTag(userId);
        NetworkManager.getInstance().sendRequest(mMomentsRemoveRequest);
        requestList.add(mMomentsRemoveRequest);
    }

    private void findViews() {

        View noticeBar = findViewById(R.id.notify_bar);
        TextView noticeBarText = (TextView) noticeBar.findViewById(R.id.status_desc_label);
        if (type == 0){
            mHuiXinHeader.setTitle(getResources().getString(R.string.chat_friend_not_allow_follow));
            noticeBarText.setText(getResources().getString(R.string.friend_circle_set_not_allow_follow));
        }else if (type == 1){
            mHuiXinHeader.setTitle(getResources().getString(R.string.chat_friend_not_follow));
            noticeBarText.setText(getResources().getString(R.string.friend_circle_set_not_follow));
        }
        noticeBarText.setBackgroundColor(getResources().getColor(R.color.theme_white_gray_6));
        noticeBarText.setTextColor(getResources().getColor(R.color.gray66));
        listView = (ListView) findViewById(R.id.black_list_view);
        adapter = new FriendCircleSetListAdapter(this, data, this, viewHolderEventListener);
        listView.setAdapter(adapter);
    }



    @Override
    public void handleResponse(Request2 request, Response2 response) {
        Log.d(TAG, "request = " + request + ", response = " + response);
        // Replies are matched by object identity: the latest list request, or any tracked removal
        // request. Other requests are ignored.
        if (request == mMomentsListRequest){
            RawResponse res = (RawResponse) response;
            // The raw bytes are decoded with the platform default charset before JSON parsing.
            String result = new String(res.getData());
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resCode = jsonObject.optString("resCode");
                String resMsg = jsonObject.optString("resMsg");
                // Only resCode "000000" is treated as success. Any other code toasts a non-empty
                // resMsg, or stays silent when it is empty. Rows are cleared only on success, so a
                // failed refresh keeps the current rows.
                if ("000000".equals(resCode)) {
                    data.clear();
                    JSONArray jsonArray = jsonObject.optJSONArray("resData");
                    if (jsonArray != null){
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            String userId = object.optString("userId");
                            data.add(userId);
                            // Profiles not yet in UserInfo are fetched asynchronously. Success
                            // refreshes the list again; an error does nothing further.
                            TIMUserProfile profile = UserInfo.getInstance().getProfile(userId);
                            if (profile == null) {
                                UserInfo.getInstance().getUserProfile(userId, new UserInfo.UserInfoCallBack() {
                                    @Override
                                    public void onSuccess(List<TIMUserProfile> resList) {
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                            }
                        }
                    }
                    // One refresh after the whole batch, independent of any pending profile
                    // lookups.
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                } else if (!TextUtils.isEmpty(resMsg)) {
                    ToastMaker.showToast(FriendCircleSetListActivity.this, resMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (requestList.contains(request)){
            RawResponse res = (RawResponse) response;
            String result = new String(res.getData());
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resCode = jsonObject.optString("resCode");
                String resMsg = jsonObject.optString("resMsg");
                if ("000000".equals(resCode)) {
                    String userId = (String) request.getTag();
                    if (adapter != null){
                        // The row is removed locally; the list is not requested again.
                        adapter.deleteData(userId);
                    }
                } else if (!TextUtils.isEmpty(resMsg)) {
                    ToastMaker.showToast(FriendCircleSetListActivity.this, resMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        Log.d(TAG, "request = " + request + " handleTimeout");
        // Calls super first, then, unless the activity is finishing, closes the loading dialog and
        // shows a network-failure toast; netException below does the same.
        super.handleTimeout(request);
        if (!isFinishing()) {
            getLoadingDialog().dismiss();
            showShortToast("网络异常，请求失败！");
        }
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        Log.d(TAG, "request = " + request + ", ex = " + ex);
        super.netException(request, ex);
        if (!isFinishing()) {
            getLoadingDialog().dismiss();
            showShortToast("网络异常，请求失败！");
        }
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        // The title stays empty here because findViews sets it according to type.
        titleObjects.style = 4392;
        titleObjects.mTitle = "";
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // The clicked header child's tag is an int; 0 closes the screen, and other tags
                // are consumed without action.
                int id = (int)view.getTag();
                if (id == 0){
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {

    }

    @Override
    protected void changeLookFace(ColorScheme colors) {
        super.changeLookFace(colors);
        // Passes the colour scheme on to the header as well.
        mHuiXinHeader.changeLookFace(colors);
    }
}
