/*
 * Shows a pull-to-refresh list of group ids for one stock code, fetched a page at a time, and
 * opens a group's settings screen when a row is tapped. sendGroupMessage builds a signed JSON POST
 * whose "start" is the offset to read from. Refresh and retry pass 0, which clears idList first,
 * while footer loading passes currentPosition. handleResponse appends the returned ids to idList,
 * which ListViewAdapter reads directly, and updates currentPosition and noMoreData for the next
 * footer load. Each row then asks the IM SDK for the group's name and member count.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CheckSumBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMMoreGroupScreen extends BaseActivity implements AdapterView.OnItemClickListener{

	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_STOCK = "stock";

	private LoadAndRefreshView loadAndRefreshView;
	private ListView listView;
	private HuiXinHeader mHuiXinHeader;

	private PageLoadTip pageLoadTip;

	private View root_view;


	/**
	 * Group ids in display order; the adapter reads this list directly, so every change here must
	 * be followed by notifyDataSetChanged.
	 */
	private List<String> idList = new ArrayList<>();
	private String mStockCode;

	/**
	 * Offset sent as "start" by the next footer load; set to idList.size() after each reply with
	 * Err 0.
	 */
	private int currentPosition = 0;
	/**
	 * Page size sent as "end"; a reply with fewer ids than this marks the end of the data.
	 */
	private static final int ONE_PAGE_MUN = 10;
	/**
	 * Once set, footer loads only show a toast instead of requesting; any request with offset 0
	 * clears it.
	 */
	private boolean noMoreData = false;

	private String titleName;

	/**
	 * SINGLE_TOP with CLEAR_TOP brings an existing instance of this screen forward, closing the
	 * screens above it, rather than stacking another copy.
	 */
	public static void start(Context context,String titleName,String stockCode) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TITLE, titleName);
		intent.putExtra(EXTRA_STOCK, stockCode);
		intent.setClass(context, IMMoreGroupScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.yixin_more_group_activity);
		Intent intent = getIntent();
		titleName = intent.getStringExtra(EXTRA_TITLE);
		mStockCode = intent.getStringExtra(EXTRA_STOCK);

		// The list request is keyed on the stock code, so a missing code finishes the screen.
		if(TextUtils.isEmpty(mStockCode))
			finish();

		findView();
		initView();
	}

	private void findView() {

		root_view = findViewById(R.id.root_view);
		pageLoadTip = (PageLoadTip)this.findViewById(R.id.pageLoadTip);
		loadAndRefreshView = (LoadAndRefreshView)findViewById(R.id.loadAndRefreshView);
		listView = (ListView)findViewById(R.id.listView);
		mHuiXinHeader = (HuiXinHeader)findViewById(R.id.customHeader);
	}

	private void initView() {

		loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(BaseRefreshView view, int cur, int total) {
				loadMoreData();
			}
		});
		loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(BaseRefreshView view) {
				refresh();
			}
		});

		// The adapter must exist before initData runs, because sendGroupMessage(0) calls
		// notifyDataSetChanged on it.
		mListViewAdapter = new ListViewAdapter(this);
		listView.setAdapter(mListViewAdapter);
		listView.setOnItemClickListener(this);

		mHuiXinHeader.create(this, new HuiXinHeader.TitleCreator() {
			@Override
			public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
				titleObjects.style = 4136;
				titleObjects.mTitle = titleName;
				titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
					@Override
					public boolean OnChildClick(View v) {
						// Header children carry an Integer tag; tag 0 closes the screen and every
						// other tag is consumed with no action.
						int tag = ((Integer) v.getTag()).intValue();
						switch (tag) {
							case 0:
								finish();
								break;
						}
						return true;
					}
				};
			}

			@Override
			public void getTitle(HuiXinHeader huiXinHeader) {

			}
		});
		initData();
	}

	private void initData() {
		sendGroupMessage(0);
	}

	private void refresh() {
		sendGroupMessage(0);
	}

	private void setReload(String msg) {
		pageLoadTip.setPageReLoad(msg,new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				sendGroupMessage(0);
			}
		});
	}

	private ListViewAdapter mListViewAdapter;

	/**
	 * Holds only the latest list request; handleResponse acts on a reply only if its request is
	 * this exact object, so replies to superseded requests are dropped.
	 */
	HttpRequest2 huixinListRequest;

	private void sendGroupMessage(final int cur) {

		// Offset 0 means a fresh first page, so earlier ids and the end flag are discarded before
		// sending and the list empties at once.
		if(cur == 0) {
			noMoreData = false;
			idList.clear();
			mListViewAdapter.notifyDataSetChanged();
		}

		pageLoadTip.setPageLoading();
		huixinListRequest = new HttpRequest2();

		huixinListRequest.setHost(NetworkConfig.imBaseUrl + "/im/guba/list");
		huixinListRequest.setMethodPost();

		// The random qid goes both into the body and into the signature, tying the signature to
		// this one request.
		String qid = CheckSumBuilder.generateRandom();

		huixinListRequest.setUrl("application/json");

		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("qid", qid);
			requestObj.put("dzhtoken", TokenManager.getInstance().getToken());
			requestObj.put("stock", mStockCode);
			requestObj.put("start", cur);
			requestObj.put("end", ONE_PAGE_MUN);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String data = requestObj.toString();

		// Locale.US keeps day and month names in English whatever the device language, and the GMT
		// zone matches the literal GMT suffix.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		TimeZone targetTimeZone = TimeZone.getTimeZone("GMT");
		sdf.setTimeZone(targetTimeZone);
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(System.currentTimeMillis());
		String date = sdf.format(cd.getTime());
		huixinListRequest.addHeader("Date", date);

		huixinListRequest.addHeader("Version", AppSettings2.getInstance().getVersion());

		// The signature covers the key, the MD5 of the exact body string, qid and the Date header
		// value, so none of these may change after this point.
		String Content_MD5 = CheckSumBuilder.getMD5(data);

		String signature = null;
		try {
			signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, Content_MD5, qid, date);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		huixinListRequest.addHeader("Signature", signature);
		huixinListRequest.setBody(data.getBytes());

		// The tag carries the offset so the response, timeout and error handlers can tell a
		// refresh (0) from a footer load.
		huixinListRequest.setTag(Integer.valueOf(cur));
		registRequestListener(huixinListRequest);
		sendRequest(huixinListRequest);
	}

	/**
	 * When the end was already reached, the footer is closed right away with a toast and no
	 * request is sent.
	 */
	private void loadMoreData() {
		if(!noMoreData){
			sendGroupMessage(currentPosition);
		}else{
			loadAndRefreshView.onFooterLoadComplete();
			ToastMaker.showToast(this, "全部加载完了!");
		}
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);

		if(huixinListRequest == request){
			pageLoadTip.cancal();
			try {
				RawResponse rawRes = (RawResponse) response;
				String result_str = new String(rawRes.getData());
				JSONObject rootObject = new JSONObject(result_str);
				int errCode = rootObject.optInt("Err");
				int cur = ((Integer) request.getTag()).intValue();
				if (errCode == 0) {

					// A response that is not a RawResponse, unparsable JSON or a missing Data
					// object throws into the catch below, which replaces the page with a retry
					// tip.
					JSONObject data = rootObject.optJSONObject("Data");
					JSONArray jsonArray = data.optJSONArray("List");

					// Example: a first reply with 10 ids leaves noMoreData false and sets
					// currentPosition to 10, so the next footer load asks from 10; a following
					// reply with 4 ids sets noMoreData and currentPosition becomes 14.
					if (jsonArray != null && jsonArray.length() > 0) {

						if (jsonArray.length() < ONE_PAGE_MUN) {
							noMoreData = true;
						}

						for (int i = 0; i < jsonArray.length(); i++) {
							idList.add(jsonArray.getString(i));
						}

						mListViewAdapter.notifyDataSetChanged();
					}
					currentPosition = idList.size(); //下一页的起始位置
				}

				// Closes whichever indicator started the request, judged by the offset in the tag;
				// a non-zero Err still closes it but leaves the list and currentPosition
				// unchanged.
				if (cur == 0) {
					loadAndRefreshView.onHeaderRefreshComplete(true, 1);
				} else {
					loadAndRefreshView.onFooterLoadComplete();
				}
			}catch (Exception e){
				e.printStackTrace();
				pageLoadTip.setPageReLoad("解析数据异常,点击重试!", new View.OnClickListener() {
					@SensorsDataInstrumented
					@Override
					public void onClick(View v) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						sendGroupMessage(0);
					}
				});
			}
		}
	}

	@Override
	public void handleTimeout(Request2 request){
		super.handleTimeout(request);
		//先判断当前List是否有数据，再判断首页数据还是更多数据
		if(idList.size() == 0){
			setReload("数据请求超时,点击重试!");
		}else{
			pageLoadTip.cancal();
		}
		int cur = ((Integer) request.getTag()).intValue();
		if(cur == 0){
			loadAndRefreshView.onHeaderRefreshComplete(false, 2);
		}else{
			loadAndRefreshView.onFooterLoadComplete();
		}
	}

	/**
	 * Mirrors handleTimeout, showing the same timeout message for any network exception.
	 */
	@Override
	public void netException(Request2 request, Exception e){
		super.netException(request, e);
		if(idList.size() == 0){
			setReload("数据请求超时,点击重试!");
		}else{
			pageLoadTip.cancal();
		}
		int cur = ((Integer) request.getTag()).intValue();
		if(cur == 0){
			loadAndRefreshView.onHeaderRefreshComplete(false, 2);
		}else{
			loadAndRefreshView.onFooterLoadComplete();
		}
	}

	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);

		// Only BLACK and WHITE change the root background; the header is restyled for any non-null
		// scheme.
		switch (colorScheme) {
			case BLACK:
				root_view.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_bg));
				break;
			case WHITE:
				root_view.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_bg));
				break;
			default:
				break;
		}
		if (colorScheme != null) {
			mHuiXinHeader.changeLookFace(colorScheme);
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// Taps on positions outside idList are ignored.
		if(idList != null && idList.size() > position)
			IMGroupSettingActivity.start(this, idList.get(position));
	}

	/**
	 * Adapter over the activity's own idList rather than a copy, so its count and items follow
	 * that list's contents.
	 */
	class ListViewAdapter extends BaseAdapter {

		private Context mContext;
		LayoutInflater mInflater;

		public ListViewAdapter(Context context) {
			super();
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			if(idList == null)
				return 0;

			return idList.size();
		}

		@Override
		public Object getItem(int position) {
			if (idList == null)
				return null;

			return idList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag
			// only when convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.im_group_layout, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.more_text=(TextView)convertView.findViewById(R.id.more_text);
				holder.divide_line = convertView.findViewById(R.id.divide_line);
				holder.related_stock_textview = convertView.findViewById(R.id.related_stock_textview);
				holder.num = (TextView)convertView.findViewById(R.id.num);

				holder.group_introduction = convertView.findViewById(R.id.group_introduction);
				holder.bottom_layout = convertView.findViewById(R.id.bottom_layout);

				holder.left_image = (CircleImageView)convertView.findViewById(R.id.img_left);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// Text colours are set on every bind from the current look face, so recycled rows pick
			// up a theme change.
			if (AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK) {
				holder.name.setTextColor(0xffFFFFFF);
				holder.more_text.setTextColor(0xff9c9c9c);
			} else {
				holder.name.setTextColor(0xff222222);
				holder.more_text.setTextColor(0xff3366cc);
			}

			// The avatar URL is formed by putting the group id into
			// NetworkConfig.groupAvatarUrlFormat, with team_head_default_image passed as the
			// default image.
			ImageLoaderManager.getInstance().displayImage(String.format(NetworkConfig.groupAvatarUrlFormat, idList.get(position)), holder.left_image, R.drawable.team_head_default_image);

			final ViewHolder finalHolder = holder;
			final String groupId = idList.get(position);
			// The name view's tag records the id this row now shows; onSuccess compares its own id
			// against it.
			finalHolder.name.setTag(groupId);
			// The group info request starts on every bind; a late reply for an id the row no
			// longer shows is ignored.
			GroupManagerPresenter.getGroupPublicInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
				@Override
				public void onError(int i, String s) {
				}

				@Override
				public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {

					// Errors and null results leave the name and member count untouched; only the
					// first result entry is read.
					if(timGroupDetailInfoResults == null)
						return;

					if(!groupId.equals(finalHolder.name.getTag()))
						return;

					finalHolder.name.setText(timGroupDetailInfoResults.get(0).getGroupName());
					finalHolder.num.setText(timGroupDetailInfoResults.get(0).getMemberNum() + "");
				}
			});
			//更多进来的没有
			holder.related_stock_textview.setVisibility(View.GONE);
			// Visibilities are set on every bind because recycled rows may come from any earlier
			// position.
			holder.num.setVisibility(View.VISIBLE);
			holder.group_introduction.setVisibility(View.GONE);
			holder.bottom_layout.setVisibility(View.GONE);

			holder.divide_line.setVisibility(View.VISIBLE);

			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public TextView more_text;
			public View divide_line;
			public View related_stock_textview;
			public TextView num;

			public View group_introduction;
			public View bottom_layout;

			public CircleImageView left_image;

		}
	}
}
