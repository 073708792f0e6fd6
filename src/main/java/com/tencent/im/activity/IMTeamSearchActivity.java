/*
 * Lets the user find chat groups through three parts: a search field that queries the server on
 * every text change, a list of recommended groups, and a row of recently opened groups kept in the
 * inner cache under the key "HistoryTeamInfo". init builds the views and sends the first
 * recommendation request, and onResume reloads the history row from the cache. Both kinds of HTTP
 * reply arrive in handleResponse, which tells them apart by comparing the reply's request with the
 * latest object stored in queryRequest or recommendRequest. Tapping a search result, a recommended
 * group or a history tag goes through applyAddGroup, which opens IMGroupSettingActivity and
 * records the group in the history cache.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.welnonia.widget.FlowLayout;
import com.welnonia.widget.TagAdapter;
import com.welnonia.widget.TagFlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.adapter.IMGroupAdapter;
import com.tencent.im.model.TeamInfoVo;
import com.tencent.im.util.MD5;
import com.tencent.im.view.ClearableEditTextWithIcon;
import com.tencent.im.view.HuiXinHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class IMTeamSearchActivity extends BaseActivity implements HuiXinHeader.TitleCreator {
    /**
     * Set only by start, from the caller's application Context; being static, it is shared by
     * every instance and stays unset until start has run once.
     */
    private static Context mContext;
    /**
     * The %s slot takes the search text, which sendQueryRequest URL-encodes first.
     */
    public static final String GROUP_QUERY_URL = NetworkConfig.baseUrl + "/search_group?query=%s";
    public static final String RECOMMEND_GROUP_BASE_URL = NetworkConfig.baseUrl + "/stock_groups";
    /**
     * Used when the user has a token; the stock variant below carries a comma-joined list of
     * self-selected stock codes instead.
     */
    public static final String RECOMMEND_GROUP_TOKEN_URL = RECOMMEND_GROUP_BASE_URL + "?token=%s";
    public static final String RECOMMEND_GROUP_STOCK_URL = RECOMMEND_GROUP_BASE_URL + "?stocks=%s";
    private View recommend_layout;
    private View history_search_layout;
    private View cancle_history;
    private TagFlowLayout historySearchTags;
    private View change_next_list;
    private ListView mRecommendListView;
    private ListView mResultListView;
    private ClearableEditTextWithIcon searchEditText;

    /**
     * Only the caller's application Context is stored in a static field, so the calling activity
     * is not held after it finishes.
     */
    public static final void start(Context context) {
        mContext = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setClass(context, IMTeamSearchActivity.class);
        context.startActivity(intent);
    }

    private IMGroupAdapter mRecommendAdapter;
    private IMGroupAdapter mResultAdapter;
    private HuiXinHeader mHuiXinHeader;
    private TagAdapter mTagAdapter;
    /**
     * Holds the list that getHistoryTeamInfo returned, so tag positions index it directly; it
     * becomes null when the cache has no history.
     */
    private List<TeamInfoVo.TeamInfoItem> historySearch = new ArrayList<>();
    /**
     * Cap on stored history entries: when an eleventh group is added, addToCache drops the oldest.
     */
    private static final int MAX_HISTORY_RECORD_NUM = 10;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.yixin_team_search_activity);
        View view = findViewById(R.id.team_root_view);
        // getRootView climbs to the window's top view, so the white background covers the whole
        // window and not just the layout root.
        View v = view.getRootView();
        v.setBackgroundColor(Color.WHITE);
        // The adapters are created in findViews and are filled by handleResponse, so the views
        // must exist before initData sends the first request.
        findViews();
        initData();
    }

    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(com.ralviro.sdk.R.id.header);
        // The activity is passed as the header's TitleCreator; createTitleObj below fills in its
        // title, right-hand text and click handler.
        mHuiXinHeader.create(this, this);

        searchEditText = (ClearableEditTextWithIcon) findViewById(R.id.team_search_edittext);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchEditText.setDeleteImage(R.drawable.nim_grey_delete_icon);
        searchEditText.setTextChangedListener(new ClearableEditTextWithIcon.TextChangedListener() {
            @Override
            public void onTextChanged() {
                // Empty or whitespace-only text swaps the result list back for the recommendation
                // layout, and any other text sends a search, so each change fires one request.
                // recommend_layout is assigned further down, but this listener runs only on later
                // edits, after findViews has finished.
                String str = searchEditText.getText().toString().trim();
                if (str.equals("")) {
                    if (recommend_layout.getVisibility() != View.VISIBLE) {
                        mResultListView.setVisibility(View.GONE);
                        recommend_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    sendQueryRequest(str);
                }
            }
        });

        //推荐布局
        recommend_layout = findViewById(R.id.recommend_layout);
        historySearchTags = (TagFlowLayout) findViewById(R.id.history_search_tags);
        // Positions index historySearch, the list this row's TagAdapter was built from; returning
        // false leaves the click unconsumed.
        historySearchTags.setOnTagClickListener((view, position, parent) -> {
            if (historySearch != null) {
                applyAddGroup(historySearch.get(position));
            }
            return false;
        });

        history_search_layout = findViewById(R.id.history_search_layout);
        cancle_history = findViewById(R.id.cancle_history);
        // Hides the history row and deletes the cached entries; the next opened group makes
        // addToCache start a new list.
        cancle_history.setOnClickListener(v -> {
            history_search_layout.setVisibility(View.GONE);
            DzhApplication.getAppInstance().getInnerCacheMgr().remove("HistoryTeamInfo");
        });

        change_next_list = findViewById(R.id.change_next_list);
        // Each tap builds a new request, and its reply replaces the whole recommendation list.
        change_next_list.setOnClickListener(v -> sendRecommendGroupRequest());

        mRecommendListView = (ListView) findViewById(R.id.recommend_listview);
        mRecommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null items are skipped, and applyAddGroup also ignores items without an im_id.
                if (mRecommendAdapter.getItem(position) != null) {
                    TeamInfoVo.TeamInfoItem item = (TeamInfoVo.TeamInfoItem) mRecommendAdapter.getItem(position);
                    applyAddGroup(item);
                }
            }
        });
        mRecommendAdapter = new IMGroupAdapter(this);
        mRecommendListView.setAdapter(mRecommendAdapter);

        mResultListView = (ListView) findViewById(R.id.search_result_listview);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mResultAdapter.getItem(position) != null) {
                    TeamInfoVo.TeamInfoItem groupInfoItem = (TeamInfoVo.TeamInfoItem) mResultAdapter.getItem(position);
                    applyAddGroup(groupInfoItem);
                }
            }
        });
        mResultAdapter = new IMGroupAdapter(this);
        mResultListView.setAdapter(mResultAdapter);
    }

    private void initData() {
        sendRecommendGroupRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in init lets groups opened from IMGroupSettingActivity appear
        // in the history row on return.
        initHistorySearchLayout();
    }

    HttpRequest2 queryRequest;

    /**
     * The text is URL-encoded into the query URL. Each text change sends a new request, and
     * only the latest one has its reply handled.
     */
    private void sendQueryRequest(String str) {
        queryRequest = new HttpRequest2();
        queryRequest.setHost(String.format(GROUP_QUERY_URL, android.net.Uri.encode(str)));
        registRequestListener(queryRequest);
        sendRequest(queryRequest);
    }

    HttpRequest2 recommendRequest;

    /**
     * Chooses one of three URLs: a real token gives the token URL; the "NoToken" value with at
     * least one self-selected stock gives the stock URL, so codes A and B become "?stocks=A,B";
     * with no stocks it falls back to the bare base URL.
     */
    private void sendRecommendGroupRequest() {
        recommendRequest = new HttpRequest2();
        String token = TokenManager.getInstance().getToken();
        if ("NoToken".equals(token)) {//有自选股传输股票代码的推荐群列表
            Vector<SelfStock> selfStockVector = SelfSelectedStockManager.getInstance().getSelfStockVector();
            if (selfStockVector != null && selfStockVector.size() > 0) {
                StringBuffer buff = new StringBuffer();
                for (int i = 0; i < selfStockVector.size(); i++) {
                    buff.append(selfStockVector.get(i).code);
                    // Adds the comma only between codes, never after the last one.
                    if (i < (selfStockVector.size() - 1)) {
                        buff.append(",");
                    }
                }
                recommendRequest.setHost(String.format(RECOMMEND_GROUP_STOCK_URL, buff));
            } else {
                recommendRequest.setHost(RECOMMEND_GROUP_BASE_URL);
            }
        } else {//有token传输token的推荐群列表
            recommendRequest.setHost(String.format(RECOMMEND_GROUP_TOKEN_URL, token));
        }
        registRequestListener(recommendRequest);
        sendRequest(recommendRequest);
    }

    /**
     * Builds a new tag adapter on each call, so the row matches the cache as it is now; an empty
     * or absent history hides the row.
     */
    private void initHistorySearchLayout() {
        if (historySearch != null) {
            historySearch.clear();
        }
        historySearch = getHistoryTeamInfo();
        if (historySearch != null && historySearch.size() > 0) {
            history_search_layout.setVisibility(View.VISIBLE);
            mTagAdapter = new TagAdapter<TeamInfoVo.TeamInfoItem>(historySearch) {
                @Override
                public View getView(FlowLayout parent, int position, TeamInfoVo.TeamInfoItem teamInfoItem) {
                    // Each tag shows the group's avatar, loaded from avatarUrl plus the MD5 of its
                    // im_id with a "/100" suffix, its name, and the VIP and shop badges only when
                    // the item's flags are set.
                    View view = LayoutInflater.from(IMTeamSearchActivity.this).inflate(R.layout.yixin_search_history_item,
                            historySearchTags, false);
                    CircleImageView header_image = (CircleImageView) view.findViewById(R.id.header_image);
                    ImageView iv_group_vip = (ImageView) view.findViewById(R.id.iv_group_vip);
                    ImageView iv_group_shop_search = (ImageView) view.findViewById(R.id.iv_group_shop_search);
                    iv_group_vip.setVisibility(teamInfoItem.isVipGroup() ? View.VISIBLE : View.GONE);
                    iv_group_shop_search.setVisibility(teamInfoItem.isGroupShop() ? View.VISIBLE : View.GONE);
                    ImageLoaderManager.getInstance().displayImage(NetworkConfig.avatarUrl + MD5.getStringMD5(teamInfoItem.im_id) + "/100",
                            header_image, R.drawable.team_head_default_image);
                    TextView name_text = (TextView) view.findViewById(R.id.name_text);
                    name_text.setText(teamInfoItem.name);
                    return view;
                }
            };
            historySearchTags.setAdapter(mTagAdapter);
        } else {
            history_search_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens group settings with source 1, then records the group; the visible history row is
     * refreshed only on the next onResume.
     */
    private void applyAddGroup(TeamInfoVo.TeamInfoItem item) {
        if (item == null || TextUtils.isEmpty(item.im_id)) {
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("GroupId", item.im_id);
            bundle.putInt("source", 1);
            startActivity(IMGroupSettingActivity.class, bundle);
            addToCache(item);
        }
    }

    /**
     * Reads the cached history and leaves it unwritten if a group with the same im_id is already
     * there; otherwise it appends the item and removes index 0 when over the cap. With ten stored
     * groups, opening a new one makes eleven, and the first-added is dropped, leaving ten. A
     * repeated group keeps its old place, so entries are ordered by first opening, not by latest.
     */
    private void addToCache(TeamInfoVo.TeamInfoItem item) {
        DzhApplication instance = DzhApplication.getAppInstance();
        InnerCacheManager innerCacheMgr = instance.getInnerCacheMgr();
        TeamInfoVo cacheData = innerCacheMgr.get("HistoryTeamInfo", new TypeToken<TeamInfoVo>() {
        });
        boolean hasHave = false;
        if (cacheData == null || cacheData.result == null) {
            cacheData = new TeamInfoVo();
            cacheData.result = new ArrayList<>();
        } else {
            for (TeamInfoVo.TeamInfoItem historyItem : cacheData.result) {
                // Entries reach the cache only through applyAddGroup, which has already rejected
                // items whose im_id is empty.
                if (historyItem.im_id.equals(item.im_id)) {
                    hasHave = true;
                    break;
                }
            }
        }
        if (!hasHave) {
            cacheData.result.add(item);
            if (cacheData.result.size() > MAX_HISTORY_RECORD_NUM) {//删除最久远的历史
                cacheData.result.remove(0);
            }
            innerCacheMgr.put("HistoryTeamInfo", cacheData);
        }
    }

    /**
     * Returns the cached list itself, or null when nothing is stored or the stored object has no
     * result list.
     */
    private List<TeamInfoVo.TeamInfoItem> getHistoryTeamInfo() {
        InnerCacheManager innerCacheMgr = DzhApplication.getAppInstance().getInnerCacheMgr();
        TeamInfoVo cacheData = innerCacheMgr.get("HistoryTeamInfo", new TypeToken<TeamInfoVo>() {
        });
        if (cacheData != null && cacheData.result != null) {
            return cacheData.result;
        }
        return null;
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // Compares by identity with the latest request of each kind, so replies to superseded
        // queries match neither field and are dropped.
        if (queryRequest == request2) {
            RawResponse rawResponse = (RawResponse) response2;
            String json = new String(rawResponse.getData());
            // Gson returns null for an empty body, and such a reply is ignored; the error text
            // "null" is also treated as no error.
            TeamInfoVo resultObj = new Gson().fromJson(json, TeamInfoVo.class);
            if (resultObj == null) {
                return;
            }
            if (!TextUtils.isEmpty(resultObj.error) && !"null".equals(resultObj.error)) {
                ToastMaker.showToast(this, resultObj.error);
                return;
            }
            // Showing the result list hides the recommendation layout; the text watcher reverses
            // this when the field is cleared.
            mResultAdapter.refreshData(resultObj.result);
            if (mResultListView.getVisibility() != View.VISIBLE) {
                mResultListView.setVisibility(View.VISIBLE);
                recommend_layout.setVisibility(View.GONE);
            }
        } else if (recommendRequest == request2) {
            RawResponse rawResponse = (RawResponse) response2;
            String json = new String(rawResponse.getData());
            TeamInfoVo resultObj = new Gson().fromJson(json, TeamInfoVo.class);
            if (resultObj == null) {
                return;
            }
            if (!TextUtils.isEmpty(resultObj.error) && !"null".equals(resultObj.error)) {
                ToastMaker.showToast(this, resultObj.error);
                return;
            }
            // This reply only refills its adapter and leaves the visibility of both layouts to the
            // search flow.
            mRecommendAdapter.refreshData(resultObj.result);
        }
    }

    @Override
    public void getTitle(HuiXinHeader paramHeader) {
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects title) {
        title.style = 16680;
        title.mTitle = "查找群";
        title.mRightStr = getResources().getString(R.string.search);
        title.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Tag 0 finishes the activity and tag 3 runs the search; any other tag does
                // nothing, yet the click is still reported as handled.
                switch ((Integer) view.getTag()) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        // Unlike the text watcher, this path checks the untrimmed text, refuses
                        // text equal to the user's own account with a tip, and sends the text
                        // untrimmed.
                        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                            Toast.makeText(IMTeamSearchActivity.this, R.string.not_allow_empty, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (searchEditText.getText().toString()
                                .equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
                            Toast.makeText(IMTeamSearchActivity.this, R.string.add_friend_self_tip,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            sendQueryRequest(searchEditText.getText().toString());
                        }
                        break;
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The header is themed separately from the base activity's own scheme change.
        mHuiXinHeader.changeLookFace(scheme);
    }

    //获取searchEditText中的文字内容
    public String getSearchText() {
        // Returns the raw text, untrimmed, unlike the value the text watcher searches with.
        return searchEditText.getText().toString();
    }
}
