/*
 * Shows a paged list of packet records, received when mType is 0 and sent when it is 1, inside one
 * of two host activities chosen by the "from" argument. The host fetches each page and passes the
 * JSON to setData, which appends parsed rows, refreshes the count and total header and marks the
 * list complete after a short page. Scrolling to the bottom asks the host for the next page
 * through the host's own page counter. Tapping a row opens RPReceivedActivity for that record.
 */
package com.tencent.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.GroupRedPacketChooseActivity;
import com.tencent.im.activity.MyRPRecordActivity;
import com.tencent.im.activity.RPReceivedActivity;
import com.tencent.im.adapter.RPListAdapter;
import com.tencent.im.model.RPData;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistSnatchFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener{
	private TextView num_tip_tv;
	private TextView sum_tv;
	private TextView tip_tv4;
	private DzhRefreshListView mRefreshListView;
	private ListView listview;

	/**
	 * 0 selects the received list and 1 the sent list; this picks the JSON keys, the header
	 * wording and which page counter advances.
	 */
	private int mType;
	/**
	 * 1 means the host is GroupRedPacketChooseActivity and any other value means
	 * MyRPRecordActivity; the casts below throw ClassCastException if the host is the other one.
	 */
	private int mFrom;
	private RPListAdapter adapter;
	private List<RPData> dataList;
	/**
	 * Set once a page shorter than 10 rows arrives, to stop further page requests for that type;
	 * nothing shown here clears them.
	 */
	public boolean mSnatchLoadComplete;
	public boolean mDistLoadComplete;
	private BaseActivity mActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.fragment_distsnatch, container, false);
		num_tip_tv = (TextView) contentView.findViewById(R.id.num_tip_tv);
		sum_tv = (TextView) contentView.findViewById(R.id.sum_tv);
		tip_tv4 = (TextView) contentView.findViewById(R.id.tip_tv4);
		mRefreshListView = (DzhRefreshListView) contentView.findViewById(R.id.drlv_list);
		listview = (ListView) contentView.findViewById(R.id.listview);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no arguments both fields stay 0, giving the received list under MyRPRecordActivity.
		if (getArguments() != null) {
			mType = getArguments().getInt("type");
			mFrom = getArguments().getInt("from");
		}
		// The adapter gets this same list, so setData's addAll followed by notifyDataSetChanged is
		// enough to show new rows.
		dataList = new ArrayList<>();
		if (mFrom == 1) {
			mActivity = (GroupRedPacketChooseActivity) getActivity();
		} else {
			mActivity = (MyRPRecordActivity) getActivity();
		}
		adapter = new RPListAdapter(getActivity(), mType, dataList);
		listview.setAdapter(adapter);	
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once scrolling stops at the last item
				if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() -1){
					// The pre-increment advances the host's counter before the call, so with
					// mCurSnatchPage at 1 the request is for page 2, and the counter stays
					// advanced even if that request fails.
					if(mType == 0 && !mSnatchLoadComplete){
						if (mFrom == 1) {
							((GroupRedPacketChooseActivity)mActivity).requestUserSnatch(++((GroupRedPacketChooseActivity)mActivity).mCurSnatchPage);
						} else {
							((MyRPRecordActivity)mActivity).requestUserSnatch(++((MyRPRecordActivity) mActivity).mCurSnatchPage);
						}
					}else if(mType == 1 && !mDistLoadComplete){
						if (mFrom == 1) {
							((GroupRedPacketChooseActivity)mActivity).requestUserDist(++((GroupRedPacketChooseActivity)mActivity).mCurDistPage);
						} else {
							((MyRPRecordActivity)mActivity).requestUserDist(++((MyRPRecordActivity)mActivity).mCurDistPage);
						}
					}
				}
				
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// The row position indexes dataList directly, the list the adapter draws from.
				goRPReceivedActivity(dataList.get(position));
			}
		});
	}
	
	
	private void goRPReceivedActivity(RPData rpData){
		Bundle bundle = new Bundle();
		// For received packets the row's payer is the identifier and supplies the avatar; for
		// sent packets both refer to the current user.
		if(mType == 0){
			bundle.putString("identifier", rpData.getPayer_act());
			bundle.putString("nickname", rpData.getNick());
			bundle.putString("faceurl", getFaceUrl(rpData.getPayer_act()));
		}else{
			bundle.putString("identifier", UserManager.getInstance().getUserName());
			bundle.putString("nickname", UserManager.getInstance().getNickName());
			bundle.putString("faceurl", getFaceUrl(UserManager.getInstance().getUserName()));
		}
		bundle.putString("pay_orderno", rpData.getRed_order_no());
		bundle.putString("pay_reqno", rpData.getRed_req_no());
		bundle.putInt("red_type", 22);
		bundle.putInt("red_status", 0);
		Intent intent=new Intent(getActivity(),RPReceivedActivity.class);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	/**
	 * A cached profile's face URL wins; otherwise the URL is built by putting the user's header id
	 * into NetworkConfig.HEADER_URL_FORMAT.
	 */
	private String getFaceUrl(String userId){
		TIMUserProfile timUserProfile = UserInfo.getInstance().getProfile(userId);
		String faceUrl = "";
		if(timUserProfile != null){
			faceUrl = timUserProfile.getFaceUrl();
		}else{
			String iconHash = UserManager.getInstance().getHeaderId(userId);
			faceUrl = String.format(NetworkConfig.HEADER_URL_FORMAT, iconHash);
		}
		return faceUrl;
	}

	/**
	 * Called by the host with one page of results. Any mType other than 0 or 1 leaves the count
	 * and total at "0", and optString gives an empty string when a key is missing.
	 */
	public void setData(JSONObject jsonObject) {
		try {
			String num = "0";
			String totalMoney = "0";
			if(mType == 0){
				num = jsonObject.optString("peeTotalCount");
				totalMoney = jsonObject.optString("peeTotalMoney");
			}else if(mType == 1){
				num = jsonObject.optString("perTotalCount");
				totalMoney = jsonObject.optString("perTotalMoney");
			}
			JSONArray subEnveList = jsonObject.optJSONArray("subEnveList");
			List<RPData> newList = new ArrayList<>();
			// A missing or empty array appends nothing and does not set a completion flag, so the
			// next bottom scroll requests another page.
			if(subEnveList == null || subEnveList.length() <= 0){
			}else{
				for(int i = 0; i < subEnveList.length(); i++){
					RPData rpData = new RPData();
					JSONObject json = subEnveList.getJSONObject(i);
					rpData.setSnatchtime(json.optString("sntachtime"));
					rpData.setMoney(json.optDouble("money"));
					rpData.setPayer_act(json.optString("payer_act"));
					rpData.setNick(json.optString("nick"));
					rpData.setDist_time(json.optString("dist_time"));
					rpData.setRedenve_type(json.optInt("redenve_type"));
					rpData.setTotal_acount(json.optInt("total_acount"));
					rpData.setRed_req_no(json.optString("red_req_no"));
					rpData.setRed_order_no(json.optString("red_order_no"));
					rpData.setStatus(json.optInt("status"));
					rpData.setFailmsg(json.optString("failmsg"));
					newList.add(rpData);
				}
				// A short page means there is nothing more to load
				if(newList.size() < 10){
					if(mType == 0){
						mSnatchLoadComplete = true;
					}else if(mType == 1){
						mDistLoadComplete = true;
					}
				}
			}
			if(dataList == null){
				dataList = new ArrayList<>();
			}
			dataList.addAll(newList);
			// Built as HTML so that Html.fromHtml can colour the count inside the sentence.
			String tip1htm = "收到<font color=\"#D2553D\">" + num + "</font>个红包";
			if(mType != 0){
				tip1htm ="发出<font color=\"#D2553D\">" + num + "</font>个红包";
			}
			num_tip_tv.setText(Html.fromHtml(tip1htm));
			sum_tv.setText(totalMoney);
			tip_tv4.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Required by OnRefreshListener; a pull-to-refresh gesture does nothing here.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {

	}
}
