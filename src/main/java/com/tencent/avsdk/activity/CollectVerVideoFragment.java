/*
 * Shows the logged-in user's favorited short videos in a grid, loaded page by page from the
 * favorites endpoint, with an edit mode for deleting several at once. Pull-to-refresh sets pageNum
 * to 1 and footer load requests the current pageNum; handleResponse either replaces or appends
 * rows, then advances pageNum. mMyFavoriteDataList is one list instance shared with the adapter.
 * Selection is kept as ids in deleteDataList, which the adapter reads to draw check marks. Edit
 * mode is toggled from outside through modifyState. Deletion goes through a confirm dialog to
 * MyFavoriteManager, and on success the rows are removed locally and page 1 is reloaded.
 */
package com.tencent.avsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.model.stock.MyFavoriteData;
import com.android.dazhihui.ui.model.stock.MyFavoriteVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.TokenManager;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.control.MyFavoriteManager;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectVerVideoFragment extends AdvertBaseFragment {

	private LayoutInflater mInflater;
	View mRootView;
	DzhHeader mTitle;
	private MyFavoriteVo mMyFavoriteListVo;
	GridView mMyFavoriteListView;
	View deletelayout;
	TextView delete;
	TextView all;
	LoadAndRefreshView refresh_view;
	private MyFavoriteAdapter mMyFavoriteListViewAdapter;
	/**
	 * The adapter holds this same instance, so it is only changed in place (clear, addAll,
	 * removeAll); assigning a new list here would leave the grid showing the old one.
	 */
	ArrayList<MyFavoriteData.Data> mMyFavoriteDataList = new ArrayList<MyFavoriteData.Data>();
	/**
	 * Ids of the selected rows; getView recomputes each row's select flag from membership here, so
	 * this list decides which check marks are drawn.
	 */
	ArrayList<String> deleteDataList = new ArrayList<String>();

	private HttpRequest2 mRequestFavorite;
	private View mFavoriteNoneLayout;
	/**
	 * Items requested per page; paging ends when the loaded count reaches the server's totalSize
	 * rather than when a short page arrives.
	 */
	private int pageSize = 10;
	private ArrayList<MyFavoriteVo.FavoriteItem> mMyFavoriteList;

	public CollectVerVideoFragment() {
		super();
	}

	public static CollectVerVideoFragment newInstance() {
		CollectVerVideoFragment fragment = new CollectVerVideoFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mInflater = inflater;

		// Passing false for attachToRoot lets the fragment machinery attach the view to the
		// container later.
		mRootView = mInflater.inflate(R.layout.collect_ver_video_layout, container, false);
		initView();
		return mRootView;
	}

	private void initView() {
		mFavoriteNoneLayout = mRootView.findViewById(R.id.favorite_none_layout);
		deletelayout = mRootView.findViewById(R.id.deletelayout);
		all = (TextView) mRootView.findViewById(com.ralviro.sdk.R.id.all);
		delete = (TextView) mRootView.findViewById(R.id.delete);

		refresh_view = (LoadAndRefreshView) mRootView.findViewById(R.id.refresh_view);
		refresh_view.setEnableRefreshingOrLoad(true, true);
		refresh_view.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(BaseRefreshView view) {
						// The refresh spinner is closed at once, before the request is sent; the
						// data arrives later through handleResponse.
						if (refresh_view != null)
							refresh_view.onHeaderRefreshComplete(true);
						// Resetting to 1 makes handleResponse clear the list instead of appending
						// to it.
						pageNum = 1;
						sendData(pageNum);
					}
				});
		refresh_view.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(BaseRefreshView view,int startId, int endId) {
						if (refresh_view != null)
							refresh_view.onFooterLoadComplete();
						// hasMore is set by handleResponse once the loaded count reaches
						// totalSize.
						if (!hasMore) {
							showShortToast("没有更多数据");
						} else {
							sendData(pageNum);
						}
					}
				});

		mMyFavoriteListView = (GridView) mRootView.findViewById(R.id.my_favorite_list);
		mMyFavoriteListView.setVerticalSpacing(ScreenUtil.dip2px(1));
		mMyFavoriteListView.setHorizontalSpacing(ScreenUtil.dip2px(1));
		// The adapter gets the same list object that handleResponse fills.
		mMyFavoriteListViewAdapter = new MyFavoriteAdapter(getActivity(),mMyFavoriteDataList);
		mMyFavoriteListView.setAdapter(mMyFavoriteListViewAdapter);
		delete.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				// With nothing selected the tap does nothing, so no dialog appears.
				if (deleteDataList.size() == 0) {
					return;
				}

				showDialog(getActivity());
				Functions.statisticsUserAction("", 21541);
			}
		});

		all.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				if (mMyFavoriteDataList != null
						&& mMyFavoriteDataList.size() > 0) {
					// Acts as a toggle over the loaded rows only. For example, with 3 rows loaded
					// and allselect false, all 3 ids are collected and allselect becomes true; the
					// next tap clears them again.
					if (allselect) {
						for (MyFavoriteData.Data data : mMyFavoriteDataList) {
							data.select = false;
						}
						deleteDataList.clear();
						allselect = false;
					} else {
						deleteDataList.clear();
						for (MyFavoriteData.Data data : mMyFavoriteDataList) {
							data.select = true;
							deleteDataList.add(data.id);
						}
						allselect = true;
					}

					updateAllText();
					mMyFavoriteListViewAdapter.notifyDataSetChanged();
					Functions.statisticsUserAction("", 21539);
				}

			}
		});

		mMyFavoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				if (mMyFavoriteDataList == null) {
					return;
				}
				// Guards against a position past the end of the list, which can happen if a click
				// arrives while the list is being replaced.
				if (position > mMyFavoriteDataList.size() - 1) {
					return;
				}

				try {
					if (editStatus) {
						MyFavoriteData.Data data = mMyFavoriteDataList.get(position);
						if (data.select) {
							data.select = false;
							// remove(Object) takes out the first matching id string, not an index.
							deleteDataList.remove(data.id);
						} else {
							data.select = true;
							deleteDataList.add(data.id);
						}
						mMyFavoriteListViewAdapter.notifyDataSetChanged();
					} else {
						// 打开短视频
						String videoid = mMyFavoriteDataList
								.get(position).resourceMetaData
								.videoid;
						// The cast requires the host to be a BaseActivity; a ClassCastException
						// here is swallowed by the catch below.
						UgsvManager.getInstance(getActivity()).enterShortVideo((BaseActivity) getActivity(), videoid, -1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mMyFavoriteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so it does not also fire the item click.
				return true;
			}
		});

		// Loads the first page when the view is created, since pageNum starts at 1.
		sendData(pageNum);
	}

	@Override
	public void onDestroy() {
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
	public void show() {
		super.show();
		// Refreshes the header text whenever the fragment becomes visible.
		updateTitle();
	}

	private String encodeUrlParameter(String parameter) {
		try {
			// If the encoding fails, the unencoded input is returned; UTF-8 is always supported on
			// the platform, so in practice the value is always encoded.
			parameter = URLEncoder.encode(parameter, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return parameter;
	}

	// 我的收藏
	private void sendData(int pageNum) {
		// When not logged in, no request is sent and the empty-state layout is not updated.
		if (UserManager.getInstance().isLogin()) {
			// resourceType=3 limits the list to this kind of favorite; the user name is appended
			// URL encoded.
			String url = NetworkConfig.FAVORITE_LIST_URL + "pageNum="
					+ pageNum + "&pageSize=" + pageSize + "&resourceType=3"
					+ "&userid=" + encodeUrlParameter(UserManager.getInstance().getUserName());
			// A new request object is made for each call, and handleResponse compares by identity,
			// so only the most recent request's response is applied.
			mRequestFavorite = new HttpRequest2();
			mRequestFavorite.addHeader("token", TokenManager.getInstance().getToken());
			mRequestFavorite.setUrl(url);
			mRequestFavorite.setListener(this);
			sendRequest(mRequestFavorite);
		}
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		if (response instanceof RawResponse) {
			RawResponse rawResponse = (RawResponse) response;
			if (request == null) {
				return;
			}
			if (request == mRequestFavorite) {
				try {
					// Decodes the bytes with the platform default charset.
					String dynamicData = new String(rawResponse.getData());
					Log.e("fav", "dynamicData=" + dynamicData);
					MyFavoriteData data = new Gson().fromJson(dynamicData,
							MyFavoriteData.class);

					// Only a resStatus of "0" with resData present counts as success; otherwise
					// the list and pageNum stay as they were.
					if (data != null && data.resStatus != null
							&& data.resStatus.equals("0") && data.resData != null) {
						totalPage = data.resData.totalPage;
						totalSize = data.resData.totalSize;
						List<MyFavoriteData.Data> list = data.resData.data;
						// Uses the field pageNum, i.e. the page just requested. After a refresh it
						// is 1, so the list is replaced and pageNum becomes 2; the next footer
						// load requests page 2 and its rows are appended.
						if (pageNum != 1) {
							mMyFavoriteDataList.addAll(list);
						} else {
							mMyFavoriteDataList.clear();
							mMyFavoriteDataList.addAll(list);
						}
						// Example: with totalSize 25 and pages of 10, 10 and 5, hasMore stays true
						// after 10 and 20 rows and becomes false at 25.
						if (mMyFavoriteDataList.size() >= totalSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						// Records resourceId to favorite id for every loaded row, not just the new
						// page, so the shared map stays in step with what the grid shows.
						for (MyFavoriteData.Data favorite : mMyFavoriteDataList) {
							MyFavoriteManager.collectsMap.put(favorite.resourceId, favorite.id);
						}
						// pageNum advances only after a successful response, so a failed page is
						// retried on the next footer load.
						pageNum++;
					}

					// The adapter is refreshed even for an empty result; updateFavoriteNoneLayout
					// below shows the empty layout.
					mMyFavoriteListViewAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs even if parsing threw, so the empty-state view always reflects the current
				// list.
				updateFavoriteNoneLayout();
			}
		}
	}

	@Override
	public void netException(Request2 request, Exception exception) {
		super.netException(request, exception);
		// On a network error any rows already loaded are kept; the empty layout appears only if
		// nothing was loaded.
		updateFavoriteNoneLayout();
	}

	private void updateFavoriteNoneLayout() {
		if (mMyFavoriteDataList == null || mMyFavoriteDataList.size() == 0) {
			mFavoriteNoneLayout.setVisibility(View.VISIBLE);
		} else {
			mFavoriteNoneLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		// On a timeout, as on a network error, rows already shown stay visible.
		updateFavoriteNoneLayout();
	}

	/**
	 * 编辑
	 */
	public int totalPage = 0;
	/**
	 * Both totals are overwritten from each successful response.
	 */
	public int totalSize = 0;
	public boolean hasMore = true;
	public boolean editStatus = false;
	/**
	 * Holds the next page to request; it starts at 1 and only handleResponse advances it.
	 */
	public int pageNum = 1;
	boolean allselect = false;

	/**
	 * Needs the view to have been created, since deletelayout is used directly. Leaving edit mode
	 * clears the selection ids; the rows' select flags are recomputed by getView on the redraw.
	 */
	public void modifyState(DzhHeader mTitle) {
		editStatus = !editStatus;
		this.mTitle = mTitle;
		updateTitle();
		if (mMyFavoriteListViewAdapter != null) {
			mMyFavoriteListViewAdapter.notifyDataSetChanged();
		}
		if (editStatus) {
			deletelayout.setVisibility(View.VISIBLE);
		} else {
			deletelayout.setVisibility(View.GONE);
			deleteDataList.clear();
			allselect = false;
		}
	}

	public void updateTitle() {
		if (mTitle == null) {
			// Falls back to the header of the hosting MyFavoriteActivity; the cast fails if the
			// fragment sits in any other activity.
			mTitle = ((MyFavoriteActivity) getActivity()).mTitle;
		}
		if (mTitle != null) {
			if (editStatus) {
				mTitle.setRightText("取消");
			} else {
				mTitle.setRightText("编辑");
			}
		}
		updateAllText();
	}

	public void setHeaderAndUpdate(DzhHeader mTitle) {
		this.mTitle = mTitle;
		updateTitle();
	}

	public void updateAllText() {
		if (all != null) {
			if (allselect) {
				all.setText("全不选");
			} else {
				all.setText("全选");
			}
		}
	}

	public void showDialog(final Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			BaseDialog dialog = new BaseDialog();
			// Compares against the loaded rows only. For example, with 10 of 25 favorites loaded
			// and all 10 selected, the dialog offers to delete all favorites even though 15 stay
			// on the server.
			int delCount = deleteDataList.size();
			int totalCount = mMyFavoriteDataList.size();
			String content = "确认删除当前" + delCount + "条收藏吗？";
			String confirm = "删除";
			if (delCount >= totalCount) {
				content = "确认删除全部收藏吗？";
				confirm = "全部删除";
			}
			dialog.setContent(content);
			dialog.setTitle("提示");
			dialog.setContentClickable(true);
			dialog.setConfirm(confirm, new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					// Copies the selection so the list passed to deleteFav, and later used by its
					// callback, is not changed when deleteDataList is cleared.
					ArrayList<String> newList = new ArrayList<>();
					newList.addAll(deleteDataList);
					if (newList.size() > 0) {
						deleteFav(newList);
					}
					Functions.statisticsUserAction("", 21545);
				}
			});
			dialog.setCancel("取消", new BaseDialog.ActionListener() {
				@Override
				public void onListener() {
					Functions.statisticsUserAction("", 21544);
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteFav(ArrayList<String> newList) {
		MyFavoriteManager.getInstance().cancleVerFavorite(getActivity(), newList, new MyFavoriteManager.Callback() {
			@Override
			public void callbackSuc(String id, String status) {
				// On success the deleted rows are removed locally, edit mode ends, and page 1 is
				// reloaded to refresh the totals. callbackErr does nothing, so on failure the
				// selection and edit mode are kept.
				pageNum = 1;
				removeDeleteIds(newList);
				deleteDataList.clear();
				mMyFavoriteListViewAdapter.notifyDataSetChanged();
				editStatus = false;
				allselect = false;
				updateTitle();
				deletelayout.setVisibility(View.GONE);
				sendData(pageNum);
			}

			@Override
			public void callbackErr() {

			}
		});
	}

	/**
	 * Collects the matches first and then calls removeAll, because removing from the list while
	 * iterating over it would throw ConcurrentModificationException.
	 */
	public void removeDeleteIds(List<String> ids) {
		try {
			ArrayList<MyFavoriteData.Data> list = new ArrayList<>();
			for (MyFavoriteData.Data data : mMyFavoriteDataList) {
				if (ids.contains(data.id)) {
					list.add(data);
				}
			}
			mMyFavoriteDataList.removeAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyFavoriteAdapter extends BaseAdapter {
		private Context mContex;
		private List<MyFavoriteData.Data> mFavoriteNews;
		private String fromatTime;
		/**
		 * Taken once, when the adapter is created, so it does not change if the date rolls over
		 * while the screen is open.
		 */
		private String curTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		public MyFavoriteAdapter(Context context, List<MyFavoriteData.Data> mFavoriteNews) {
			this.mContex = context;
			this.mFavoriteNews = mFavoriteNews;
		}

		/**
		 * Clears the list shared with the fragment, not a copy of it.
		 */
		public void clear() {
			if (mFavoriteNews != null) {
				mFavoriteNews.clear();
			}
			this.notifyDataSetChanged();
		}

		/**
		 * After this call the adapter reads the given list, so changes to the fragment's own list
		 * no longer reach the grid.
		 */
		public void refreshData(List<MyFavoriteData.Data> mFavoriteNews) {
			this.mFavoriteNews = mFavoriteNews;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mFavoriteNews == null) {
				return 0;
			} else {
				return mFavoriteNews.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (mFavoriteNews == null) {
				return null;
			} else {
				return mFavoriteNews.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it is not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates and tags a holder only for new views; recycled views reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContex).inflate(R.layout.my_favorite_ver_item, null);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			}
			convertView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
			holder = (Holder) convertView.getTag();
			item = mFavoriteNews.get(position);
			if (editStatus) {
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.GONE);
			}
			holder.img.setVisibility(View.VISIBLE);
			if (item != null && item.resourceMetaData != null) {
				// The select flag is derived from deleteDataList here, so it stays correct after a
				// select-all or a clear.
				item.select = deleteDataList.contains(item.id);
				if (item.select) {
					holder.select.setImageResource(R.drawable.bird_edit_public_selected);
				} else {
					holder.select.setImageResource(R.drawable.bird_edit_public_normal);
				}
				// The cover URL is stored as the tag so a recycled view already showing this cover
				// is not loaded again; a different URL triggers a new load.
				String tag = (String) holder.img.getTag();
				if (tag == null || !tag.equals(item.resourceMetaData.cover)) {
					ImageLoaderManager.getInstance().displayImage(item.resourceMetaData.cover, holder.img, R.drawable.icon_ugsv_cover_default);
					holder.img.setTag(item.resourceMetaData.cover);
				}
			}
			return convertView;
		}

		/**
		 * A single field reused by every getView call; it holds only the row being bound at that
		 * moment.
		 */
		private MyFavoriteData.Data item;

		class Holder {
			ImageView img;
			ImageView select;
		}
	}
}
