/*
 * Shows a paged grid of group shops loaded from the group server, with pull-to-refresh at both
 * ends. A pull down or refresh() asks for the first page and replaces the list. A pull up asks for
 * the page that starts after the items already held and appends it. The refresh flag is set before
 * each request and read again in handleResponse to choose between replace and append. After each
 * result, the empty layout is shown or hidden and the host activity is told through
 * EmptyViewCallback. Tapping a shop first requires login, then either opens the group chat or goes
 * through GroupSetManager's check.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.adapter.GroupShopGridAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinGroupShopVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshGridView;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.fragment.RecommendFragment;
import com.tencent.im.helper.SessionHelper;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.List;

public class HuixinGroupShopFragment extends BaseFragment implements View.OnClickListener {
	private View mRootView;
	/**
	 * This is the same list the grid adapter was built with, so it is changed in place and
	 * followed by notifyDataSetChanged instead of being replaced.
	 */
	private List<HuiXinHotGroupVo.ResultBean> groupShops = new ArrayList<>();
	private DzhRefreshGridView mRefreshGridView;
	private GroupShopGridAdapter adapter;
	private GridView mGridView;
	private HttpRequest2 groupShopRequest;
	/**
	 * True means the next response replaces groupShops, and false means it is appended. Only the
	 * most recent setting counts when the response arrives.
	 */
	private boolean refresh = true;
	/**
	 * Number of items asked for per request; a response shorter than this while loading more is
	 * treated as the end.
	 */
	private int pageSize = 10;
	/**
	 * This is set only when the attached context implements EmptyViewCallback, and it is cleared
	 * on detach, so every use checks it for null.
	 */
	private EmptyViewCallback callBack;
	private LinearLayout layout_none;

	public static HuixinGroupShopFragment newInstance() {
		return new HuixinGroupShopFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_huixin_group_shop, container, false);
		initView();
		initData();
		return mRootView;
	}

	private void initData() {
	}

	private void initView() {
		mRefreshGridView = (DzhRefreshGridView) mRootView.findViewById(R.id.mRefreshGridView);
		layout_none = (LinearLayout) mRootView.findViewById(R.id.layout_none);
		mRootView.findViewById(R.id.tv_create).setOnClickListener(this);
		mRefreshGridView.setScrollingWhileRefreshingEnabled(true);
		// Mode BOTH turns on both the pull-down and pull-up gestures handled by the listener
		// below.
		mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refresh = true;
				sendGroupShopListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refresh = false;
				sendGroupShopListRequest();
			}
		});
		mGridView = mRefreshGridView.getRefreshableView();

		adapter = new GroupShopGridAdapter(getActivity(), groupShops);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				if (!UserManager.getInstance().isLogin() && getActivity() != null) {
					Intent loginIntent = new Intent(getActivity(), LoginMainScreen.class);
					getActivity().startActivity(loginIntent);
					return;
				}
				if (groupShops != null && groupShops.size() > 0) {
					HuiXinHotGroupVo.ResultBean resultBean = groupShops.get(position);
					String im_id = resultBean.getIm_id();
					String key = resultBean.getKey();

					// With no cached profile, or a role of 0, the tap goes to GroupSetManager's
					// checkMoneyAndPublic with the shop key. Any other role opens the team chat
					// directly.
					GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", im_id);
					if (null == groupProfile || groupProfile.getRole() == 0) {
						new GroupSetManager(getActivity(), im_id).checkMoneyAndPublic(key, null, 3);
					} else {
						IMTeamMessageActivity.start(getActivity(), im_id, SessionHelper.getTeamCustomization(im_id),null);
					}

					// The group is recorded as viewed, and the grid is redrawn so the item can
					// show that state.
					RecommendFragment.putHaveLooked(im_id);
					adapter.notifyDataSetChanged();

				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page loads once the host activity exists, which is after onCreateView has
		// built the grid.
		refresh();
	}

	/**
	 * With ten items already held, a pull up builds "…/groups/shops?&start=10&size=10", while a
	 * refresh always sends start=0. Each call replaces groupShopRequest, so handleResponse only
	 * accepts the latest request.
	 */
	private void sendGroupShopListRequest() {
		groupShopRequest = new HttpRequest2();
		String url;
		String groupShopURl = NetworkConfig.groupServerUrl + "/groups/shops?";
		if (refresh) {

			url = groupShopURl + "&start=" + 0;
		} else {
			url = groupShopURl + "&start=" + groupShops.size();
		}

		url = url + "&size=" + pageSize;
		groupShopRequest.setUrl(url);
		groupShopRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(groupShopRequest);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void refresh() {
		refresh = true;
		sendGroupShopListRequest();
	}

	@Override
	public void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		// Responses to any other request are ignored here and only reach the base class.
		if (request == groupShopRequest) {
			hideRefresh();
			try {
				// A failed cast, an unreadable body or bad JSON is caught and printed, and the
				// list stays as it was. Because the exception skips handleEmptyView, the empty
				// view also stays as it was.
				RawResponse res = (RawResponse) response;
				String result = new String(res.getData(), "UTF-8");
				Gson gson = new Gson();
				HuiXinGroupShopVo shopVo = gson.fromJson(result, HuiXinGroupShopVo.class);
				// A null result changes nothing in the list, but the empty view is still rechecked
				// below.
				if(shopVo != null && shopVo.getResult() != null){
					List<HuiXinHotGroupVo.ResultBean> data = shopVo.getResult();
					if (refresh) {
						groupShops.clear();
					}
					groupShops.addAll(data);

					// a short page while loading more means the end of the list
					if (!refresh && data.size() < pageSize) {
						// This branch returns before handleEmptyView. That holds because load-more
						// only follows an earlier load, so the list is not empty here.
						adapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), "已经到底啦", Toast.LENGTH_LONG).show();
						return;
					}
					adapter.notifyDataSetChanged();
				}
				handleEmptyView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty list shows layout_none and tells the host true; a non-empty list hides it and tells
	 * the host false.
	 */
	private void handleEmptyView() {
		if (groupShops != null && groupShops.size() > 0) {
			layout_none.setVisibility(View.GONE);
			if (callBack != null) callBack.onCallBack(false);
		} else {
			layout_none.setVisibility(View.VISIBLE);
			if (callBack != null) callBack.onCallBack(true);
		}
	}

	/**
	 * The refresh indicator is closed 100 ms later, on a new Handler created on the calling
	 * thread.
	 */
	public void hideRefresh() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshGridView.onRefreshComplete();
			}
		}, 100);
	}

	@Override
	public void handleTimeout(Request2 request) {
		// After a timeout or a network failure, the list is kept, the refresh spinner stops and
		// the empty view is recomputed.
		super.handleTimeout(request);
		hideRefresh();
		handleEmptyView();
	}

	@Override
	public void netException(Request2 request, Exception e) {
		super.netException(request, e);
		hideRefresh();
		handleEmptyView();
	}

	@Override
	public View getScroolView() {
		// Returns the inner grid rather than the pull-to-refresh wrapper, and it is null until
		// initView has run.
		return mGridView;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v.getId() == R.id.tv_create) {
			// Creating a group needs login. Otherwise the team creation screen opens with
			// bind_type 0.
			if (!UserManager.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), LoginMainScreen.class);
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("bind_type", 0);
				IMCreateTeamActivity.startActivity(getActivity(), bundle);
			}
		}
	}

	/**
	 * Implemented by a host activity that wants to know whether the empty layout is currently
	 * showing.
	 */
	public interface EmptyViewCallback {
		public void onCallBack(boolean isShow);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof EmptyViewCallback) {
			callBack = (EmptyViewCallback) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callBack = null;
	}
}
