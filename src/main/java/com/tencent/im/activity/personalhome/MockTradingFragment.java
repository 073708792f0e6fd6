/*
 * Lists the mock-trading portfolios of one account and opens a portfolio's detail page on tap. The
 * account id and own-profile flag travel in the fragment bundle from newInstance to onCreate.
 * Every onResume and show calls refresh, which sends an HTTP query for the user's portfolios.
 * handleResponse parses the JSON body into ComboBean items for the adapter and then toggles the
 * empty panel.
 */
package com.tencent.im.activity.personalhome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.MockTradingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MockTradingFragment extends BaseFragment {
    private String accid;
    private boolean isMySelf;
    private View rootView;
    private ListView mListView;
    private RelativeLayout mEmptyRl;
    private TextView mTvEmpty;

    private MockTradingAdapter mockTradingAdapter;

    /**
     * Stores the arguments with setBundle so parseArgs can read them in onCreate, before the view
     * exists.
     */
    public static MockTradingFragment newInstance(String accid, boolean isMySelf) {
        MockTradingFragment instance = new MockTradingFragment();
        instance.putArgs(accid, isMySelf);
        return instance;
    }

    private void parseArgs() {
        Bundle args = getBundle();
        if (args != null) {
            accid = args.getString("accid");
            isMySelf = args.getBoolean("isMySelf");
        }
    }

    private void putArgs(String accid, boolean isMySelf) {
        Bundle args = new Bundle();
        args.putString("accid", accid);
        args.putBoolean("isMySelf", isMySelf);
        setBundle(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArgs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personal_holding, container, false);
        rootView = root;

        mListView = (ListView) root.findViewById(R.id.listView);
        mEmptyRl = (RelativeLayout) root.findViewById(R.id.empty_rl);
        mTvEmpty = (TextView) root.findViewById(R.id.tv_empty);
        return root;
    }

    private void updateEmptyView() {
        // Only shows or hides the panel; its text comes from the layout and is never changed here.
        if (mockTradingAdapter.getCount()==0){
            if (mEmptyRl.getVisibility() != View.VISIBLE) {
                mEmptyRl.setVisibility(View.VISIBLE);
            }
        }else {
            if (mEmptyRl.getVisibility() != View.GONE) {
                mEmptyRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built in onViewCreated; handleResponse and updateEmptyView use it, so a response is only
        // handled correctly once the view exists.
        mockTradingAdapter = new MockTradingAdapter(getActivity(), isMySelf);
        mListView.setAdapter(mockTradingAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Builds the detail URL from the tapped row's cb_id. For example, cb_id 12 opens
                // COMBO_SERVER_URL + "detail/index?cb_id=12&DZHSPECIAL=265".
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.COMBO_SERVER_URL + "detail/index?cb_id=" + mockTradingAdapter.getData().get(position).getCb_id() + "&DZHSPECIAL=265", getActivity(), "",null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, and show reloads again, so one return to the screen can send two
        // queries; handleResponse only acts on the latest one.
        refresh();
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }

    @Override
    public void refresh() {
        queryComboList();
    }

    @Override
    public View getScroolView() {
        return mListView;
    }


    /**
     * Holds the most recent request. A newer query replaces it, and handleResponse ignores any
     * response whose request is no longer this one.
     */
    private HttpRequest2 queryListRequest;
    private void queryComboList(){
        StringBuilder sb = new StringBuilder();
        sb.append(NetworkConfig.COMBO_SERVER_URL).append("combo/usercombo");
        // With accid "abc" the URL becomes COMBO_SERVER_URL + "combo/usercombo?un=abc", and
        // "&token=…" is added only when the user is logged in.
        sb.append("?un=").append(this.accid);

        if (UserManager.getInstance().isLogin()) {
            sb.append("&token=").append(UserManager.getInstance().getToken());
        }

        queryListRequest = new HttpRequest2();
        queryListRequest.setHost(sb.toString());
        // The fragment itself receives the result through handleResponse, handleTimeout and
        // netException.
        queryListRequest.setListener(this);

        NetworkManager.getInstance().send(queryListRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (request == queryListRequest && response instanceof RawResponse) {
            byte[] buffer = ((RawResponse) response).getData();
            // A null body leaves an empty string, which fails JSON parsing and ends in the catch
            // below without updating the empty panel.
            String contentStr = "";
            if (buffer != null) {
                // The bytes are decoded with the platform default charset.
                contentStr = new String(buffer);
            }

            try {
                JSONObject retval = new JSONObject(contentStr);
                // Only err "0" replaces the adapter data; any other value keeps the old rows but
                // still re-checks the empty panel.
                if ("0".equals(retval.optString("err"))) {
                    JSONArray dataArray = retval.optJSONArray("data");
                    List<ComboBean> infos = new ArrayList<>();
                    // A missing or non-array data field gives an empty list, which clears the
                    // adapter and shows the empty panel.
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            // Each array element is turned back into text and mapped to a
                            // ComboBean by Gson field names.
                            ComboBean info = new Gson().fromJson(data.toString(), ComboBean.class);
                            infos.add(info);
                        }
                    }

                    mockTradingAdapter.setData(infos);
                }
                updateEmptyView();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // Timeouts and network errors are left to BaseFragment; the list and the empty panel are
        // not touched.
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
    }
}
