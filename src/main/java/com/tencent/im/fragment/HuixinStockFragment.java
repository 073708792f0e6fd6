/*
 * Shows the groups linked to the user's self-selected stocks. The whole list reloads each time
 * show() runs, and again whenever a login event finds the user logged in. sendListRequest builds
 * one query from the base URL or a default path, the user's token or name, device and app fields,
 * and the comma-joined stock codes. handleResponse reads the reply as a JSON array and replaces
 * the contents of hotGroupVoList, which is shared with the adapter and groupStockManger and
 * refilled in place. The login listener lives from onCreateView to onDestroyView. There is no
 * paging.
 */
package com.tencent.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.adapter.SearchHotGroupListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class HuixinStockFragment extends AdvertBaseFragment implements View.OnClickListener, LoginListener {

    private View rootView;
    private String baseUrl;
    private ListView mListView;
    /**
     * The same list object is given to the adapter in initView. It is cleared and refilled but
     * never reassigned.
     */
    private List<HuiXinHotGroupVo.ResultBean> hotGroupVoList = new ArrayList<>();
    private SearchHotGroupListAdapter adapter;
    /**
     * Holds the most recently sent request. handleResponse does not compare replies against it.
     */
    private HttpRequest2 listRequest;
    private HotGroupStockManager groupStockManger;
    private LinearLayout mEmptyView;
    private boolean isFirstRequest;

    public HuixinStockFragment() {
    }

    /**
     * Arguments are always set, even for a null url. An empty or null url selects the default path
     * in sendListRequest.
     */
    public static HuixinStockFragment newInstance(String url) {
        HuixinStockFragment fragment = new HuixinStockFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance.
        baseUrl = getArguments().getString("url");
        groupStockManger = new HotGroupStockManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Path appended to NetworkConfig.CS_API_HOST when no base URL is given. Its trailing "?" lets
     * the first parameter follow directly.
     */
    private static final String GET_TOP_GROUP_REQUEST = "/csapi/stock_groups?";

    /**
     * 请求与自选股相关的群组列表
     */
    private void sendListRequest() {
        listRequest = new HttpRequest2();
        // A supplied base URL is used as it is, so it too has to end where a parameter can start,
        // for example with "?".
        String url = TextUtils.isEmpty(baseUrl) ? NetworkConfig.CS_API_HOST + GET_TOP_GROUP_REQUEST : baseUrl;
        // Logged-in users are identified by token and others by user name. The device id is sent
        // in both cases.
        if (UserManager.getInstance().isLogin()) {
            url = url + "token=" + UserManager.getInstance().getToken();
        } else {
            url = url + "username=" + UserManager.getInstance().getUserName();
        }
        url = url + "&deviceId=" + AppSettings2.getInstance().getDeviceId();
        url = url + "&marked=" + AppSettings2.getInstance().getMarked();
        url = url + "&platform=" + AppSettings2.getInstance().getPlatform();
        url = url + "&version=" + AppSettings2.getInstance().getVersion();
        url = url + "&scene=" + 0;
        StringBuilder stringBuilder = new StringBuilder();
        Vector<SelfStock> selfStockVector = SelfSelectedStockManager.getInstance().getSelfStockVector();
        // Example: stock codes X1, X2 and X3 become "X1,X2,X3", with a comma after every code but
        // the last. With no self stocks the stocks value is empty.
        if (selfStockVector != null && selfStockVector.size() > 0) {
            int size = selfStockVector.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(selfStockVector.get(i).getCode());
                if (i != size - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        url = url + "&stocks=" + stringBuilder.toString();
        // Platform "25" sends app=huixin; any other platform value sends app=dzh.
        if ("25".equals(AppSettings2.getInstance().getPlatform())) {
            url = url + "&app=huixin";
        } else {
            url = url + "&app=dzh";
        }
        listRequest.setUrl(url);
        // Replies come back to this fragment's handleResponse, handleTimeout or netException.
        listRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(listRequest);
    }

    @Override
    public void loginStatusChange(LoginStatus loginStatus) {
        // Only a change that leaves the user logged in reloads the list, since the query then
        // carries a token. A logout sends nothing.
        if (UserManager.getInstance().isLogin()) {
            sendListRequest();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so logins reload the list only while the
        // view exists.
        UserManager.getInstance().addLoginListener(this);
        rootView = inflater.inflate(R.layout.huixin_stock_fragment, container, false);
        // initView looks up views through rootView, so inflation has to come first.
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroyView();
    }

    private void initView() {
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mEmptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        rootView.findViewById(R.id.emtpy_create_group).setOnClickListener(this);
        adapter = new SearchHotGroupListAdapter(getActivity(), hotGroupVoList, groupStockManger);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Scroll state 0 is idle; any other state marks the list as scrolling for
                // groupStockManger.
                groupStockManger.setListScroll(i != 0);//i==0 则 停止滚动
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the visible range to groupStockManger. For example, rows 5 to 13 of 20
                // arrive as (5, 9, 20).
                groupStockManger.setScrollpostin(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tap by a logged-out user opens the login screen and goes no further.
                if (!UserManager.getInstance().isLogin() && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(intent);
                    return;
                }
                if (hotGroupVoList != null && hotGroupVoList.size() > 0) {
                    HuiXinHotGroupVo.ResultBean bean = hotGroupVoList.get(position);
                    String imId = bean.getIm_id();
                    String imKey = bean.getKey();
                    GroupProfile profile = GroupInfo.getInstance().getGroupProfile("Public", imId);
                    // A missing profile or a role of 0 goes through GroupSetManager with the group
                    // key, and any other role opens the chat. Both branches tag the event with
                    // source 21264, which is also stored in IMMessageFragment.groupsource.
                    if (profile == null || profile.getRole() == 0) {
                        GroupSetManager manager = new GroupSetManager(getActivity(), imId);
                        manager.checkMoneyAndPublic(imKey, null, 3);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("groupid", imId);
                            jsonObject.put("cardid", "");
                            jsonObject.put("source", 21264);
                            IMMessageFragment.groupsource = 21264;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Functions.statisticsUserAction(jsonObject.toString(), 20908);
                    } else {
                        IMTeamMessageActivity.start(getActivity(), imId,
                                SessionHelper.getTeamCustomization(imId), null);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("groupid", imId);
                            jsonObject.put("cardid", "");
                            jsonObject.put("source", 21264);
                            IMMessageFragment.groupsource = 21264;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Functions.statisticsUserAction(jsonObject.toString(), 20917);
                    }
                    // Marks the group as looked at and redraws the list.
                    RecommendFragment.putHaveLooked(imId);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Any response delivered here is treated as the list reply, because the request is not
        // checked. A cast, decode or parse failure is logged, and the list is left as it was.
        try {
            RawResponse rawResponse = (RawResponse) response;
            // Decoded with the platform default charset, then parsed by Gson as a bare JSON array
            // of ResultBean rather than a wrapped object.
            String content = new String(rawResponse.getData());
            Gson gson = new Gson();

            Log.w("HuixinStockFragment", "content=" + content);
            List<HuiXinHotGroupVo.ResultBean> list = gson.fromJson(content, new TypeToken<List<HuiXinHotGroupVo.ResultBean>>() {
            }.getType());
            // The empty view depends only on this reply: a null or empty array shows it.
            if (list != null && list.size() != 0) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            // Old rows are always dropped, so each reply replaces the list. A null array leaves
            // the list empty.
            hotGroupVoList.clear(); //先清空 然后刷新数据
            if (list != null) {
                hotGroupVoList.addAll(list);
            }
            // groupStockManger receives the refilled list before the adapter redraws.
            groupStockManger.updateGroupList(hotGroupVoList);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.w("HuixinStockFragment", "handleResponse failed", e);
        }
    }

    /**
     * Timeouts and network errors are passed to the base class only, and the current rows stay on
     * screen.
     */
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
    }

    @Override
    public void onFragmentChanged(boolean changed) {
        super.onFragmentChanged(changed);
        // When changed is true, groupStockManger is stopped and hidden; when it is false, it is
        // started and shown.
        if (changed) {
            if (groupStockManger != null) {
                groupStockManger.stop();
                groupStockManger.setShow(false);
            }

        } else {
            if (groupStockManger != null) {
                groupStockManger.start();
                groupStockManger.setShow(true);
            }

        }
    }

    @Override
    public void show() {
        super.show();
        // Every show() sends a fresh request. Stock codes are read at send time, so changes to
        // self stocks between visits reach the query.
        sendListRequest();
        if (groupStockManger != null) {
            groupStockManger.setShow(true);
        }
    }

    @Override
    public void beforeHidden() {
        // Only the visibility flag is cleared here; stopping happens in onFragmentChanged.
        super.beforeHidden();
        if (groupStockManger != null) {
            groupStockManger.setShow(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The empty-view button opens the login screen for logged-out users, and group creation
        // with bind_type 0 otherwise.
        if (view.getId() == R.id.emtpy_create_group) {
            if (!UserManager.getInstance().isLogin()) {
                startActivity(new Intent(getActivity(), LoginMainScreen.class));
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("bind_type", 0);
                IMCreateTeamActivity.startActivity(getActivity(), bundle);
            }
        }
    }
}
