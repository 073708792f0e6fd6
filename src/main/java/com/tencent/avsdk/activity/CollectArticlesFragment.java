/*
 * Shows the logged-in user's saved articles as a paged list, with pull-to-refresh and load-more,
 * and lets them select items and delete them. sendData builds the request, and handleResponse
 * parses the reply with Gson into one list that the fragment and its adapter share. The fragment
 * fields editStatus, allselect and deleteDataList hold the edit and selection state. Taps, the
 * adapter's row rendering, the header text and the delete dialog all read that state. A successful
 * delete drops the removed items from the list, leaves edit mode and loads page 1 again.
 */
package com.tencent.avsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.model.stock.MyFavoriteData;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.NewsDetailInfo;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.tencent.avsdk.control.MyFavoriteManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectArticlesFragment extends AdvertBaseFragment {

	View mRootView;
	

	private HttpRequest2 mRequestFavorite;
	
	public static CollectArticlesFragment newInstance() {
		CollectArticlesFragment fragment = new CollectArticlesFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public CollectArticlesFragment() {
	}
	

	private LayoutInflater mInflater;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		
		mRootView = inflater.inflate(R.layout.collect_article_layout, container, false);
		initView();
		return mRootView;
	}
	
	View deletelayout;
	LoadAndRefreshView refresh_view;
	ListView mMyFavoriteListView;
	private MyFavoriteAdapter mMyFavoriteListViewAdapter;
	/**
	 * The adapter gets this same list instance, so adding to it or removing from it here changes
	 * what the adapter shows once notifyDataSetChanged runs.
	 */
	ArrayList<MyFavoriteData.Data> mMyFavoriteDataList = new ArrayList<MyFavoriteData.Data>();
	/**
	 * Holds the favorite ids (item.id) of the selected rows. The adapter works out each row's
	 * checkbox from this list, so this list decides what is selected.
	 */
	ArrayList<String> deleteDataList = new ArrayList<>();
	TextView all;
	TextView delete;
	private int pageSize = 10;
	/**
	 * The next page to request. handleResponse picks append or replace by whether it equals 1,
	 * then increments it.
	 */
	public int pageNum = 1;
	public int totalPage = 0;
	public int totalSize = 0;
	/**
	 * Set in handleResponse by comparing the loaded count with the server's totalSize. The footer
	 * listener reads it to decide between a toast and another request.
	 */
	public boolean hasMore = true;
	
	private void initView() {
		mFavoriteNoneLayout = mRootView.findViewById(R.id.favorite_none_layout);
		deletelayout = mRootView.findViewById(R.id.deletelayout);
		all = mRootView.findViewById(com.ralviro.sdk.R.id.all);
		delete = mRootView.findViewById(R.id.delete);
		refresh_view = mRootView.findViewById(R.id.refresh_view);
		refresh_view.setEnableRefreshingOrLoad(true, true);
		refresh_view.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener()
		{
			@Override
			public void onHeaderRefresh(BaseRefreshView view)
			{
				//刷新数据
				if(refresh_view!=null){
					// Ends the refresh animation at once instead of waiting for the reply, because
					// the list changes later in handleResponse.
					refresh_view.onHeaderRefreshComplete(true);
				}
				// Going back to page 1 makes handleResponse replace the list rather than append to
				// it.
				pageNum = 1;
				sendData(pageNum);
			}
		});

		refresh_view.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener()
		{
			@Override
			public void onFooterLoad(BaseRefreshView view, int firstItem, int visibleItems)
			{
				if(refresh_view!=null){
					refresh_view.onFooterLoadComplete();
				}
				if(!hasMore){
					showShortToast("没有更多数据");
				}else {
					sendData(pageNum);
				}
			}
		});
		mMyFavoriteListView = (ListView) mRootView.findViewById(R.id.my_favorite_list);
		mMyFavoriteListViewAdapter = new MyFavoriteAdapter(getActivity(), mMyFavoriteDataList);
		mMyFavoriteListView.setAdapter(mMyFavoriteListViewAdapter);

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a selection there is nothing to confirm, so no dialog opens.
				if(deleteDataList.size() == 0){
					return;
				}
				showDialog(getActivity());
				Functions.statisticsUserAction("",21541);
			}
		});
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles all rows. Selecting all rebuilds deleteDataList from every loaded item,
				// so with 12 items loaded it holds 12 ids, and deselecting empties it.
				if(mMyFavoriteDataList!=null && mMyFavoriteDataList.size()>0){
					if(allselect){
						for (MyFavoriteData.Data item : mMyFavoriteDataList) {
							item.select = false;
						}

						deleteDataList.clear();

						allselect = false;
					}else {
						deleteDataList.clear();
						for (MyFavoriteData.Data item : mMyFavoriteDataList) {
							item.select = true;
							deleteDataList.add(item.id);
						}

						allselect = true;
					}
					updateAllText();
					mMyFavoriteListViewAdapter.notifyDataSetChanged();
					Functions.statisticsUserAction("",21539);
				}
			}
		});

		mMyFavoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the end of the data list are ignored.
				if (mMyFavoriteDataList == null || position > mMyFavoriteDataList.size()-1) {
					return;
				}
				try {
					// In edit mode a tap only flips the row's selection and its id in
					// deleteDataList, and opens nothing.
					if(editStatus){
						MyFavoriteData.Data data = mMyFavoriteDataList.get(position);
						if(data.select){
							data.select = false;
							deleteDataList.remove(data.id);
						}else {
							data.select = true;
							deleteDataList.add(data.id);
						}

						mMyFavoriteListViewAdapter.notifyDataSetChanged();
						return;
					}
					MyFavoriteData.RsourceMetaData rsourceMetaData = mMyFavoriteDataList.get(position).resourceMetaData;
					String url = mMyFavoriteDataList.get(position).resourceMetaData.url;
					// Links ending in ".json" open the native news detail screen. Other links open
					// BrowserActivity with the url and title passed as the "nexturl" and "names"
					// extras.
					if(url.endsWith(".json"))
					{
						NewsDetailInfo.start(getActivity(), url, mMyFavoriteDataList.get(position).resourceId, rsourceMetaData.title, "资讯", rsourceMetaData.source, "", "", "",rsourceMetaData.unum);
					}else
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("nexturl", url);
						bundle.putString("names", mMyFavoriteDataList.get(position).resourceMetaData.title);
						intent.putExtras(bundle);
						intent.setClass(getActivity(), BrowserActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Returning true consumes long presses, so nothing else acts on them.
		mMyFavoriteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return true;
            }
        });

		// The first page loads as soon as the view is built.
		sendData(pageNum);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override 
	public void show()
	{
		super.show();
		// Keeps the header's right-hand text and the select-all label in step with the current
		// state whenever the fragment is shown.
		updateTitle();
	}


	/**
	 * URL-encodes a value as UTF-8. If encoding fails, the input comes back unchanged.
	 */
	private String encodeUrlParameter(String url){
		try {
			url =  URLEncoder.encode(url,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}



	/**
	 * The parameter shadows the pageNum field, and only the URL uses it. When the user is not
	 * logged in, no request goes out and the empty-state view is not updated. For page 2 the query
	 * reads "pageNum=2&pageSize=10&resourceType=1&userid=" followed by the encoded user name.
	 */
	private void sendData(int pageNum)
	{
		if(UserManager.getInstance().isLogin())
		{
			String string = NetworkConfig.FAVORITE_LIST_URL+"pageNum="+pageNum+"&pageSize="+pageSize+"&resourceType="+1+"&userid="+encodeUrlParameter(UserManager.getInstance().getUserName());
			// Storing the request lets handleResponse match the reply by identity. A newer request
			// replaces this one, so an older reply arriving later is ignored.
			mRequestFavorite = new HttpRequest2();
			mRequestFavorite.addHeader("token", TokenManager.getInstance().getToken());
			mRequestFavorite.setHost(string);
			mRequestFavorite.setListener(this);
			this.sendRequest(mRequestFavorite);
		}

	}


	@Override
	public void handleResponse(Request2 request2, Response2 response2) 
	{
		super.handleResponse(request2, response2);
		if(response2 == null){
			return;
		}
		if(response2 instanceof RawResponse)
		{
			RawResponse response = (RawResponse) response2;
			if(request2 == null)return;
			// Compares by reference, so only the reply to the latest favorites request is handled.
			if(request2 == mRequestFavorite)
			{
				try {
					String dynamicData = new String(response.getData());
					Log.e("fav","dynamicData="+dynamicData);
					MyFavoriteData myFavoriteData =  new Gson().fromJson(dynamicData, MyFavoriteData.class);
					// Only a reply whose resStatus equals "0" and has resData changes the list.
					// Any other reply just refreshes the adapter and the empty-state view.
					if(myFavoriteData!=null && myFavoriteData.resStatus!=null && myFavoriteData.resStatus.equals("0")){
						if(myFavoriteData.resData!=null){
							totalPage = myFavoriteData.resData.totalPage;
							totalSize = myFavoriteData.resData.totalSize;
							List<MyFavoriteData.Data> list = myFavoriteData.resData.data;
							// Reads the field, not sendData's parameter. Pages after the first are
							// appended, and page 1 replaces the whole list.
							if(pageNum!=1){
								mMyFavoriteDataList.addAll(list);
							}else {
								mMyFavoriteDataList.clear();
								mMyFavoriteDataList.addAll(list);
							}
							// For example, with totalSize 25 and pages of 10, 10 and 5, the list
							// reaches 25 after the third page and hasMore becomes false.
							if(mMyFavoriteDataList.size()>=totalSize){
								hasMore = false;
							}else {
								hasMore = true;
							}

							// Records each loaded item's resourceId against its favorite id in the
							// map held by MyFavoriteManager.
							for (MyFavoriteData.Data item : mMyFavoriteDataList) {
								MyFavoriteManager.collectsMap.put(item.resourceId, item.id);
							}
							// Advances only after a page loaded, so a failed page is requested
							// again by the next load.
							pageNum++;
						}
					}

					if(mMyFavoriteListViewAdapter != null)
					{
						mMyFavoriteListViewAdapter.notifyDataSetChanged();
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				// Runs even when parsing threw, so the empty-state view always matches the list.
				updateFavoriteNoneLayout();
			}
		} 
	}

	@Override
	public void netException(Request2 request, Exception reason) {
		super.netException(request, reason);
		updateFavoriteNoneLayout();
	}
	
	private View mFavoriteNoneLayout;
	
	/**
	 * Shows the placeholder when no favorites are loaded and hides it otherwise.
	 */
	private void updateFavoriteNoneLayout() 
	{
		if(mMyFavoriteDataList == null || mMyFavoriteDataList.size() == 0) {
			mFavoriteNoneLayout.setVisibility(View.VISIBLE);
		}else {
			mFavoriteNoneLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		updateFavoriteNoneLayout();
	}


	/**
	 * Renders rows from the list it was given and reads the outer fragment's editStatus and
	 * deleteDataList on every bind.
	 */
	class MyFavoriteAdapter extends BaseAdapter 
	{

		private List<MyFavoriteData.Data> mFavoriteNews;
		private Context mContex;
		private MyFavoriteData.Data item;

		public MyFavoriteAdapter(Context context, List<MyFavoriteData.Data> farvoriteNews) 
		{
			mContex = context;
			mFavoriteNews = farvoriteNews;
		}

		/**
		 * This list is the fragment's own list, so clearing it empties the fragment's data too.
		 */
		public void clear() 
		{
			if (mFavoriteNews != null) {
				mFavoriteNews.clear();
			}
			notifyDataSetChanged();
		}

		/**
		 * Points the adapter at another list. After this the fragment's later changes to its own
		 * list no longer reach the adapter.
		 */
		public void refreshData(List<MyFavoriteData.Data> farvoriteNews) 
		{
			mFavoriteNews = farvoriteNews;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() 
		{
			return mFavoriteNews == null ? 0 : mFavoriteNews.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mFavoriteNews == null ? null : mFavoriteNews.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		/**
		 * Formatted once, when the adapter is created.
		 */
		private String curTime =new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Inflates and caches the child views only when no recycled row is supplied. Recycled
			// rows reuse the Holder stored in their tag.
			if(convertView == null) 
			{
				Holder holder = new Holder();
				convertView = LayoutInflater.from(mContex).inflate(R.layout.my_favorite_item_article, null);
				holder.mTitle = (TextView) convertView.findViewById(R.id.favorite_item_title);
				holder.mTime = (TextView) convertView.findViewById(R.id.favorite_item_time);
				holder.source = (TextView) convertView.findViewById(R.id.favorite_item_source);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				holder.img =  (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			}

			convertView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);

			Holder holder = (Holder) convertView.getTag();

			item = mFavoriteNews.get(position);
			if(editStatus){
				// The checkbox shows only in edit mode.
				holder.select.setVisibility(View.VISIBLE);
			}else {
				holder.select.setVisibility(View.GONE);
			}
			if (item != null && item.resourceMetaData != null) 
			{
				// Recomputes the selection from deleteDataList, so a recycled row can't keep
				// another item's checked state.
				item.select = deleteDataList.contains(item.id);
				if(item.select){
					holder.select.setImageResource(R.drawable.bird_edit_public_selected);
				}else {
					holder.select.setImageResource(R.drawable.bird_edit_public_normal);
				}
				holder.mTitle.setText(Html.fromHtml(item.resourceMetaData.title));
				if(TextUtils.isEmpty(item.resourceMetaData.time)){
					holder.mTime.setText("");
				}else {
					holder.mTime.setText(item.resourceMetaData.time);
				}

				holder.source.setText(item.resourceMetaData.source);

				// Shows only the first image and hides the image view when there is none.
				if(item.resourceMetaData.images!=null && item.resourceMetaData.images.size()>0){
					holder.img.setVisibility(View.VISIBLE);
					ImageLoaderManager.getInstance().displayImage(item.resourceMetaData.images.get(0),holder.img,R.drawable.icon_dzh_def);
				}else {
					holder.img.setVisibility(View.GONE);
				}
			}
			else 
			{
				holder.mTitle.setText("");
				holder.mTime.setText("");
				holder.source.setText("");
			}
			return convertView;
		}

		class Holder {
			TextView mTitle;
			TextView mTime;
			TextView source;
			TextView tv_duration;
			ImageView select;
			View rl_cover;
			ImageView img;

		}
	}

	public boolean editStatus = false;
	DzhHeader mTitle;
	boolean allselect = false;

	/**
	 * Each call switches edit mode on or off. Leaving edit mode drops all selections and resets
	 * select-all.
	 */
	public void modifyState(DzhHeader title) {
		editStatus = !editStatus;
		mTitle = title;
		updateTitle();
		if(mMyFavoriteListViewAdapter !=null) {
			mMyFavoriteListViewAdapter.notifyDataSetChanged();
		}

		if(editStatus){
			deletelayout.setVisibility(View.VISIBLE);
		}else {
			deletelayout.setVisibility(View.GONE);
			deleteDataList.clear();
			allselect = false;
		}

	}

	public void updateTitle(){
		if(mTitle == null){
			// With no header set, this casts the host activity to MyFavoriteActivity, so the
			// fragment requires that host.
			mTitle = ((MyFavoriteActivity)getActivity()).mTitle;
		}

		if(mTitle!=null){
			if(editStatus){
				mTitle.setRightText("取消");
			}else {
				mTitle.setRightText("编辑");
			}
		}

		updateAllText();
	}

	public void setHeaderAndUpdate(DzhHeader title){
		mTitle = title;
		updateTitle();
	}

	/**
	 * The label offers the opposite of the current state: "全不选" after select-all and "全选"
	 * otherwise.
	 */
	public void updateAllText(){
		if(all!=null) {
			if (allselect) {
				all.setText("全不选");
			} else {
				all.setText("全选");
			}
		}
	}

	public void showDialog(Activity context){
		if(context == null){
			return;
		}
		try {
			BaseDialog baseDialog2 = new BaseDialog();

			int deleteCount = deleteDataList.size();
			int collectCount = mMyFavoriteDataList.size();
			String text;
			String btn = "删除";
			// When the selection covers the whole loaded list, the dialog asks about deleting
			// everything. Otherwise it names the count, so 3 of 10 gives "确认删除当前3条收藏吗？".
			if(deleteCount >= collectCount){
				text = "确认删除全部收藏吗？";
				btn = "全部删除";
			}else {
				text = "确认删除当前"+deleteCount+"条收藏吗？";
			}

			baseDialog2.setContent(text);
			baseDialog2.setTitle("提示");
			baseDialog2.setContentClickable(true);
			baseDialog2.setConfirm(btn, new BaseDialog.ActionListener() {
				public void onListener() {
					// Copies the selected ids so deleteFav keeps its own list when deleteDataList
					// is cleared later.
					ArrayList<String> items = new ArrayList<>();
					items.addAll(deleteDataList);
					if (items.size() > 0) {
						deleteFav(items);
					}
					Functions.statisticsUserAction("",21545);
				}

			});
			baseDialog2.setCancel("取消", new BaseDialog.ActionListener() {
				public void onListener() {
					Functions.statisticsUserAction("",21544);
				}
			});
			baseDialog2.setCanceledOnTouchOutside(false);
			baseDialog2.show(context);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Asks MyFavoriteManager to remove the given favorite ids. On failure the callback does
	 * nothing, so the list and the selection stay as they were.
	 */
	public void deleteFav(ArrayList<String> arr) {

		MyFavoriteManager.getInstance().cancleArticleFavorite(getActivity(), arr, new MyFavoriteManager.Callback() {
			@Override
			public void callbackSuc(String value, String code) {
				// Resetting to page 1 makes the reload below replace the list rather than append
				// to it.
				pageNum = 1;
				// Removes the deleted items locally first, so they vanish before the reload
				// returns.
				removeDeleteIds(arr);

				deleteDataList.clear();
				mMyFavoriteListViewAdapter.notifyDataSetChanged();
				editStatus = false;
				allselect = false;
				updateTitle();
				deletelayout.setVisibility(View.GONE);
				sendData(pageNum);
				allselect = false;
			}

			@Override
			public void callbackErr() {

			}
		});
	}

	/**
	 * 收藏列表删除收藏后，立即同步列表
	 * @param deleteIds
	 */
	public void removeDeleteIds(List<String> deleteIds){
		// Collects the matches first and removes them afterwards, because removing from an
		// ArrayList while a for-each loop walks it throws ConcurrentModificationException.
		try {
			ArrayList<MyFavoriteData.Data> tmpList = new ArrayList<>();
			for (MyFavoriteData.Data item : mMyFavoriteDataList) {
				if (deleteIds.contains(item.id)) {
					tmpList.add(item);
				}
			}
			mMyFavoriteDataList.removeAll(tmpList);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
