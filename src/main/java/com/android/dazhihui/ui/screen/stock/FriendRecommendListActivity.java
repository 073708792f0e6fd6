/*
 * Shows a list of recommended friends fetched over HTTP for the current user, and opens a person's
 * home page when a row is tapped. init sends the request through initData and then shows a loading
 * dialog, which handleResponse, handleTimeout or netException dismisses. A successful response
 * refills recommendList, which backs both the adapter and item clicks. It then asks
 * GroupSetManager for member grades of the listed ids, stores one star value per account in
 * GroupGradeManager and refreshes the adapter.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.model.stock.SearchFriendRecommendAdapter;
import com.android.dazhihui.ui.model.stock.SearchHuiSouPersonVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CustomCircleProgress;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.StringUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.view.HuiXinHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：推荐列表
 */
public class FriendRecommendListActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    private HuiXinHeader mHuiXinHeader;
    private String TAG = "FriendRecommendListActivity";

    /**
     * Kept so handleResponse can tell this request apart from others by identity.
     */
    private HttpRequest2 mRecommendRequest;
    private ListView recommend_list_view;
    private SearchFriendRecommendAdapter mRecommendAdapter;
    private GroupSetManager groupSetManager;

    private CustomCircleProgress dialog;

    /**
     * The same list instance is handed to the adapter and indexed by click position, so it must
     * only be refilled in place, never reassigned.
     */
    private ArrayList<SearchHuiSouPersonVo.ResultBean> recommendList = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_friend_recommend_list);
        mHuiXinHeader = (HuiXinHeader) this.findViewById(R.id.header);
        mHuiXinHeader.create(this, this);

        recommend_list_view = (ListView) findViewById(R.id.recommand_listview);
        mRecommendAdapter = new SearchFriendRecommendAdapter(this, recommendList);
        recommend_list_view.setAdapter(mRecommendAdapter);
        recommend_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Position maps straight to recommendList, so rows must stay in the order the list
                // holds.
                SearchHuiSouPersonVo.ResultBean resultBean = recommendList.get(position);
                if (resultBean != null){
                    HuixinPersonalHomePageActivity.startActivity(FriendRecommendListActivity.this, resultBean.getIm_id(), 3);
                }
            }
        });

        groupSetManager = new GroupSetManager(this);

        // The request goes out before the dialog is fetched and shown, and the callbacks below
        // dismiss that dialog.
        initData();
        dialog = (CustomCircleProgress) getLoadingDialog();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 请求推荐列表数据
     */
    private void initData() {
        String token = UserManager.getInstance().getToken();
        // The token is URL-encoded before being substituted into the format, so characters that
        // are special in a URL cannot break the query string.
        String url = String.format(NetworkConfig.FRIEND_RECOMMEND_URL_FORMAT,StringUtils.encodeUrlParameter(token));
        mRecommendRequest = new HttpRequest2();
        mRecommendRequest.setHost(url);
        registRequestListener(mRecommendRequest);
        sendRequest(mRecommendRequest);
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObject) {
        // The title style value is used as given.
        titleObject.style = 4136;
        titleObject.mTitle = "好友推荐";
        titleObject.mListener = new HuiXinHeader.OnChildClickedListener() {

            @Override
            public boolean OnChildClick(View view) {
                // Only the view tagged 0 closes the screen; the listener returns false for every
                // tag.
                int tag = (Integer) view.getTag();
                if (tag == 0) {
                    finish();
                }
                return false;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {

    }


    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Responses to any other registered request are ignored here.
        if (request == mRecommendRequest) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            RawResponse rawResponse = (RawResponse) response;
            // Decodes the body bytes with the platform default charset.
            String result = new String(rawResponse.getData());
            Log.d(TAG, "mRecommendRequest result = " + result);
            Gson gson = new Gson();
            // Gson yields null for an empty body, which the null check below covers along with a
            // missing result field.
            SearchHuiSouPersonVo mSearchHuiSouPersonVo = gson.fromJson(result, SearchHuiSouPersonVo.class);
            // Clearing first makes a repeated response replace the rows instead of appending
            // duplicates.
            recommendList.clear();
            if (mSearchHuiSouPersonVo != null && mSearchHuiSouPersonVo.getResult() != null) {
                recommendList.addAll(mSearchHuiSouPersonVo.getResult());
            }
            mRecommendAdapter.notifyDataSetChanged();
            // Grades are requested only when there are rows; an empty result just shows an empty
            // list.
            if (recommendList.size() > 0) {
                List<String> recommendIm_ids = new ArrayList<>();
                for (int i = 0; i < recommendList.size(); i++) {
                    recommendIm_ids.add(recommendList.get(i).getIm_id());
                }
                // The same id list is passed for both arguments.
                groupSetManager.requestMembersGrade(recommendIm_ids, recommendIm_ids, new GroupSetManager.MembersGradeCallBackListener() {
                    @Override
                    public void handleResult(List<GroupMemberLevelBean> levelBeans) {
                        for (GroupMemberLevelBean bean : levelBeans) {
                            // A star that is not a number falls to the outer catch and is recorded
                            // as 0.
                            int star = 0;
                            try {
                                star = Integer.parseInt(bean.star);
                                // 星级为0时按等级换算
                                if (star == 0) {
                                    try {
                                        star = GroupMemberLevelBean.chageGrade(Integer.parseInt(bean.grade));
                                    } catch (Exception e) {

                                    }
                                }
                            } catch (Exception e) {
                                star = 0;
                            }
                            // Every returned bean records a star, even when it ends up 0, keyed by
                            // its accid.
                            GroupGradeManager.getInstanse().addStar(bean.accid, star);
                        }
                        if (mRecommendAdapter != null) {
                            // Redraws the rows after all stars for this batch are stored.
                            mRecommendAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        Log.d(TAG, "handleTimeout");
        // Dismissing here keeps the dialog from staying up when no response arrives; the base
        // class then handles the timeout.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        Log.d(TAG, "netException ex" + e.toString());
        // Same as a timeout: the dialog is closed before the base class handles the failure.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.netException(request, e);
    }
}
