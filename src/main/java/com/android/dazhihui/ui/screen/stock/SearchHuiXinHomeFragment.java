/*
 * Drives a search screen whose layout, visible sections and requests all depend on an integer mode
 * that is set before the view is created. Typing in the search box schedules a debounced request.
 * handleResponse matches each reply to the stored request object, parses it with Gson into lists
 * shared with the list adapters, and then myNotifyDataSetChanged shows or hides sections. Modes
 * 11, 22, 33 and 44 send one combined query for stocks, people, groups and applets; modes 1 to 6
 * each query one kind. Opened items are saved as recent history in the inner cache and shown as
 * tags on resume, and speech input fills the search box.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.SpeechHelper;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.android.dazhihui.ui.huixinhome.adapter.SearchHotGroupListAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinFWHVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SearchAppletsAdapter;
import com.android.dazhihui.ui.model.stock.SearchFriendRecommendAdapter;
import com.android.dazhihui.ui.model.stock.SearchHuiSouAllVo;
import com.android.dazhihui.ui.model.stock.SearchHuiSouGroupChatAdapter;
import com.android.dazhihui.ui.model.stock.SearchHuiSouGroupChatVo;
import com.android.dazhihui.ui.model.stock.SearchHuiSouPersonAdapter;
import com.android.dazhihui.ui.model.stock.SearchHuiSouPersonVo;
import com.android.dazhihui.ui.model.stock.SearchHuiSouStockAdapter;
import com.android.dazhihui.ui.model.stock.SearchHuiSouStockVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.welnonia.widget.FlowLayout;
import com.welnonia.widget.TagAdapter;
import com.welnonia.widget.TagFlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.speech.util.JsonParser;
import com.iflytek.sunflower.FlowerCollector;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.model.TeamInfoVo;
import com.tencent.im.util.MD5;
import com.tencent.qcloud.timchat.model.FriendInfo;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener, so the single onClick below handles every view registered with
 * setOnClickListener(this). Network replies arrive through the overridden handleResponse, which
 * tells them apart by comparing the reply's request with the request fields.
 */
public class SearchHuiXinHomeFragment extends AdvertBaseFragment implements View.OnClickListener {
	public	static  String TAG = "SearchHuiXinHomeFragment"; 
	/**
	 * Each endpoint ends with '?', so the URL builders append their first parameter directly with
	 * no leading '&'. For example, "query=" follows the person and group endpoints, and "token="
	 * or "username=" follows the applet and hot-group endpoints.
	 */
	public static final String RICHSEARCH_HUISOU_PERSON = NetworkConfig.HUIXIN_BASE_URL + "/search_user?";
	public static final String RICHSEARCH_HUISOU_GROUPCHAT = NetworkConfig.HUIXIN_BASE_URL + "/search_group?";
	public static final String RICHSEARCH_HUISOU_FWH = NetworkConfig.HUIXIN_BASE_URL + "/fwh/list?";
	public static final String HOT_GROUP = NetworkConfig.HUIXIN_BASE_URL + "/csapi/groups?";
	/**
	 * Cap on saved history entries. addToCache drops the oldest entry as soon as a new one makes
	 * the list longer than this.
	 */
	private static final int MAX_HISTORY_RECORD_NUM = 6;
	/**
	 * Values stored in TeamInfoItem.type for history entries. Both the tag click handler and the
	 * tag adapter branch on them; an entry with any other type gets no name text and does nothing
	 * when tapped.
	 */
	private static final int HISTORY_TYPE_GROUP = 1;
	private static final int HISTORY_TYPE_PERSON = 2;
	private static final int HISTORY_TYPE_STOCK  = 3;
	private static final int HISTORY_TYPE_FWH	 = 4;
	/**
	 * The only message mHandler receives. Removing it before each new post keeps at most one
	 * search pending.
	 */
	private static final int SEARCH_MSG = 111;
	private View rootView;
	private View empty_set_type_ll;
	private View stock_ll;
	private View person_ll;
	private View applets_ll;
	private View groupChat_ll;
	private View back_btn;
	private View cancel_btn;
	private View search_bg;
	private View speech_search;
	private EditText searchEdit;
	private View stock_type;
	private View person_type;
	private View groupChat_type;
	private View applets_type;
	
	private View stock_more_ll;
	private View person_more_ll;
	private View groupChat_more_ll;
	private View applets_more_ll;
	private View ll_content;

	private ListView stock_list_View;
	private ListView person_list_View;
	private ListView groupChat_list_View;
	private ListView applets_list_View;
	private TagFlowLayout historySearchTags;
	/**
	 * Recent-history entries behind the tag layout. They are replaced from the cache on each
	 * resume, and the click handler indexes them by tag position.
	 */
	private List<TeamInfoVo.TeamInfoItem> historySearch = new ArrayList<>();
	private View history_search_layout;
	private View cancle_history;
	//汇搜联动
	private View huisou_ll;
	private TextView huisou_value;

	//最近关注
	private com.welnonia.widget.TagAdapter mTagAdapter;
	
	/**
	 * Selects the layout, sections and requests. 11, 22, 33 and 44 are combined search; 1 and 5
	 * are stocks, 2 and 6 people, 3 group chats and 4 applets. It has to be set through
	 * setmSearchType before onCreateView, because the layout and view lookups are decided there.
	 */
	private int mSearchType = 11;
	/**
	 * Text placed in the search box at creation in every mode except the combined ones and mode 5.
	 * A non-empty value starts the first debounced search.
	 */
	private String initString = "";

	private SearchHuiSouStockAdapter mSearchHuiSouStockAdapter;
	/**
	 * Each result list is created in resetData and handed to its adapter. Responses must therefore
	 * clear and refill these same objects rather than assign new lists, or the adapters would keep
	 * showing the old ones.
	 */
	ArrayList<SearchHuiSouStockVo.DataBean.DocsBean> mSearchHuiSouStockVos;
	private SearchHuiSouPersonAdapter mSearchHuiSouPersonAdapter;
	ArrayList<SearchHuiSouPersonVo.ResultBean> mSearchHuiSouPersonVos;
	private SearchHuiSouGroupChatAdapter mSearchHuiSouGroupChatAdapter;
	ArrayList<HuiXinHotGroupVo.ResultBean> mSearchHuiSouGroupChatVos;
	private SearchAppletsAdapter mSearchFwhsAdapter;
	ArrayList<HuiXinFWHVo.MenuItem> mSearchHuiSouFwhsVos;
	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;
	/**
	 * Each request field holds only the latest request of its kind. handleResponse compares by
	 * identity, so a reply to a request that has since been replaced matches no field and is
	 * dropped without touching the lists.
	 */
	private HttpRequest2 mSearchAllRequest;
	private HttpRequest2 mSearchStockRequest;
	private HttpRequest2 mRecommendRequest;
	private HttpRequest2 mSearchPersonRequest;
	private HttpRequest2 mSearchGroupChatRequest;
	private HttpRequest2 mSearchFwhsRequest;
	private HttpRequest2 hotGroupRequest;
	private String mToken = null;
	/**
	 * 相关人员整个布局
	 */
	private View recommend_layout;
	/**
	 * 推荐
	 */
	private NoScrollListView recommend_list_view;
	/**
	 * Shared by whichever person-recommendation list the mode uses. It wraps recommendList itself,
	 * which the recommendation response refills in place.
	 */
	private SearchFriendRecommendAdapter mRecommendAdapter;
	/**
	 * 相关人员布局
	 */
	private View person_recommend_layout;
	/**
	 * 相关人员列表
	 */
	private NoScrollListView person_recommend_lv;
	/**
	 * 更多
	 */
	private View recommend_more;
	/**
	 * 相关人员列表更多
	 */
	private View person_recommend_more;

	/**
	 * 群推荐整个布局
	 */
	private View group_recommend_layout;
	/**
	 * 群推荐列表
	 */
	private ListView group_recommand_listview;
	/**
	 * Created in initView in every mode. Its show flag follows show, beforeHidden and
	 * onFragmentChanged, and it receives the trimmed hot-group list after each hot-group response.
	 */
	private HotGroupStockManager groupStockManger;
	private SearchHotGroupListAdapter mGroupRecommendAdapter;
	/**
	 * 群推荐更多
	 */
	private View group_recommend_more;
	/**
	 * Only created in modes 11, 44, 22, 2 and 6. In the shown code it is used only to request
	 * member grades for recommended people.
	 */
	private GroupSetManager groupSetManager;

	/**
	 * 群推荐整个布局
	 */
	private View sub_group_recommend_layout;
	/**
	 * 群推荐列表
	 */
	private ListView sub_group_recommand_listview;
	/**
	 * 群推荐更多
	 */
	private View sub_group_recommend_more;

	/**
	 * 清空搜索框
	 */
	private View searchstock_cancel;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Modes 22, 33, 3 and 44 each inflate their own layout. Every other mode, including the
		// default 11 and single modes 1, 2, 4, 5 and 6, uses the general layout.
		if(mSearchType == 22) {
			rootView = inflater.inflate(R.layout.search_huixin_from_rm_layout_fragment, null);
		}else if(mSearchType == 33) {
			rootView = inflater.inflate(R.layout.search_huixin_from_jy_layout_fragment, null);
		}else if(mSearchType == 3){
			rootView = inflater.inflate(R.layout.search_huixin__sub_group_layout_fragment, null);
		}else if(mSearchType == 44){
			rootView = inflater.inflate(R.layout.search_market_huixin_layout_fragment, null);
		}else {
			rootView = inflater.inflate(R.layout.search_huixin_layout_fragment, null);
		}
		// The order matters. resetView needs the views found by initView, and initData may post a
		// 500 ms search from the initial text. resetData then creates the result lists and
		// adapters synchronously, before that delayed search can run and its reply can fill them.
		initView();
		resetView();
		initData();
		resetData();
		changeLookFace(AppSettings2.getScreenInfo().getColorScheme());
		return rootView;
	}

	/**
	 * Looks up views and attaches the history and recommendation click listeners for the current
	 * mode, then creates the speech recognizer and its dialog. Any field this method does not look
	 * up for the mode stays null.
	 */
	private void initView(){
		back_btn = rootView.findViewById(R.id.back_btn);
		cancel_btn = rootView.findViewById(R.id.cancel_btn);
		search_bg = rootView.findViewById(R.id.search_bg);
		speech_search = rootView.findViewById(R.id.speech_search);
		searchEdit = (EditText) rootView.findViewById(R.id.searchEdit);
		searchstock_cancel = rootView.findViewById(R.id.searchstock_cancel);
		// Mode 3 skips the stock, person and applet sections, the type buttons, the web-search row
		// and the history views. These stay null, so later uses sit behind a mode-3 check or a
		// null check.
		if(mSearchType != 3) {
			empty_set_type_ll = rootView.findViewById(R.id.empty_set_type_ll);
			stock_ll = rootView.findViewById(R.id.stock_ll);
			person_ll = rootView.findViewById(R.id.person_ll);
			applets_ll = rootView.findViewById(R.id.applets_ll);
			stock_more_ll = rootView.findViewById(R.id.stock_more_ll);
			person_more_ll = rootView.findViewById(R.id.person_more_ll);
			applets_more_ll = rootView.findViewById(R.id.applets_more_ll);
			huisou_ll = rootView.findViewById(R.id.huisou_ll);
			huisou_value = (TextView) rootView.findViewById(R.id.huisou_value);
			stock_type = rootView.findViewById(R.id.stock_type);
			person_type = rootView.findViewById(R.id.person_type);
			groupChat_type = rootView.findViewById(R.id.groupChat_type);
			applets_type = rootView.findViewById(R.id.applets_type);
			stock_list_View = (ListView) rootView.findViewById(R.id.stock_list_View);
			person_list_View = (ListView) rootView.findViewById(R.id.person_list_View);
			applets_list_View = (ListView) rootView.findViewById(R.id.applets_list_View);

			historySearchTags = (TagFlowLayout) rootView.findViewById(R.id.history_search_tags);
			// Dispatches on the saved entry's type. Every type keeps its identifier in im_id: a
			// chat id, a market-prefixed stock code or an applet url. An entry with an empty im_id
			// therefore does nothing.
			historySearchTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					if(historySearch != null){
						TeamInfoVo.TeamInfoItem teamInfoItem = historySearch.get(position);
						if(teamInfoItem != null && !TextUtils.isEmpty(teamInfoItem.im_id)){
							if (teamInfoItem.type == HISTORY_TYPE_GROUP) {
								historyGroupClick(historySearch.get(position).im_id);
							} else if (teamInfoItem.type == HISTORY_TYPE_PERSON) {
								// Friends open a one-to-one chat directly; anyone else opens their
								// personal home page on tab 3, as search results do.
								if (FriendshipInfo.getInstance().isFriend(teamInfoItem.im_id)) {
									IMP2PMessageActivity.start(getActivity(), teamInfoItem.im_id, SessionHelper.getP2pCustomization());
								} else {
									HuixinPersonalHomePageActivity.startActivityWithDestTab(getActivity(), teamInfoItem.im_id, 3, -1);
								}
							} else if (teamInfoItem.type == HISTORY_TYPE_STOCK) {
								// Stock entries are written by goToMinute, so im_id holds the
								// market-prefixed code and the routing matches the search-result
								// path.
								historyStockClick(teamInfoItem.name, teamInfoItem.im_id);
							} else if (teamInfoItem.type == HISTORY_TYPE_FWH) {
								LinkageJumpUtil.gotoPageAdv(teamInfoItem.im_id, getContext(), "", null);
							}
						}
					}
					return false;
				}
			});
			history_search_layout = rootView.findViewById(R.id.history_search_layout);
			cancle_history = rootView.findViewById(R.id.cancle_history);
			// Clears history on screen and in storage by removing the cache key.
			// getHistoryTeamInfo then returns null until addToCache writes a new list.
			cancle_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					history_search_layout.setVisibility(View.GONE);
					InnerCacheManager innerCacheManager = DzhApplication.getAppInstance().getInnerCacheMgr();
					innerCacheManager.remove("HistoryTeamInfo");
				}
			});
		}
		ll_content = rootView.findViewById(R.id.ll_content);
		groupChat_ll = rootView.findViewById(R.id.groupChat_ll);
		groupChat_more_ll = rootView.findViewById(R.id.groupChat_more_ll);
		groupChat_list_View = (ListView) rootView.findViewById(R.id.groupChat_list_View);

		/***汇搜群推荐***/
		groupStockManger = new HotGroupStockManager();
		// Modes 11, 44 and 22 get both person and group recommendations, modes 2 and 6 only person
		// recommendations, and mode 3 only the sub-group list. Mode 33 and modes 1, 4 and 5 get
		// none.
		if(mSearchType == 11 || mSearchType == 44 || mSearchType == 22) {
			/**
			 * 相关人员
			 */
			recommend_layout = rootView.findViewById(R.id.search_recommend_layout);
			recommend_more = rootView.findViewById(R.id.recommend_more);
			recommend_more.setOnClickListener(this);
			recommend_list_view = (NoScrollListView) rootView.findViewById(R.id.recommand_listview);
			// The adapter wraps recommendList directly, so the later recommendation response fills
			// this view in place once it calls notifyDataSetChanged.
			mRecommendAdapter = new SearchFriendRecommendAdapter(getContext(),recommendList);
			recommend_list_view.setAdapter(mRecommendAdapter);
			recommend_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					hideSoftInput();
					// Opening a profile needs a login, so signed-out users get the login screen.
					// Unlike search results, recommended people are not added to history and
					// report no statistics.
					if(UserManager.getInstance().isLogin()) {
						SearchHuiSouPersonVo.ResultBean resultBean = recommendList.get(position);
						if (resultBean != null) {
							HuixinPersonalHomePageActivity.startActivityWithDestTab(getActivity(), resultBean.getIm_id(), 3, -1);
						}
					}else{
						Intent intent = new Intent(getActivity(), LoginMainScreen.class);
						SearchHuiXinHomeFragment.this.startActivity(intent);
					}
				}
			});
			// recommendList is a field and may already hold earlier results if the view is
			// re-created. Otherwise the section stays hidden until the recommendation reply
			// arrives.
			if(recommendList.size() > 0){
				recommend_layout.setVisibility(View.VISIBLE);
			}else{
				recommend_layout.setVisibility(View.GONE);
			}
			groupSetManager = new GroupSetManager(null);

			/**
			 * 群推荐
			 */
			group_recommend_layout = rootView.findViewById(R.id.search_group_recommend_layout);
			group_recommend_more = rootView.findViewById(R.id.group_recommend_more);
			group_recommend_more.setOnClickListener(this);
			group_recommand_listview = (ListView) rootView.findViewById(R.id.group_recommand_listview);
			mGroupRecommendAdapter = new SearchHotGroupListAdapter(getContext(), mgroupRecommendList, groupStockManger);
			group_recommand_listview.setAdapter(mGroupRecommendAdapter);
			group_recommand_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					hideSoftInput();
					if(UserManager.getInstance().isLogin()) {
						// The tapped position indexes mgroupRecommendList, the same list the
						// adapter shows, which holds at most three groups.
						String imId = mgroupRecommendList.get(position).getIm_id();
						// 添加统计
						addUserAction(imId, "group");
						GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", imId);
						// A missing local profile or role 0 counts as not joined, and
						// checkMoneyAndPublic starts the join flow; otherwise the group chat opens
						// directly. Each branch reports its own event code with source 21245, the
						// same value stored in IMMessageFragment.groupsource. No history entry is
						// written here.
						if (groupProfile == null || groupProfile.getRole() == 0) {
							// 把人也加进组
							Bundle bundle = new Bundle();
							bundle.putString("GroupId", imId);
							GroupSetManager groupSetManager = new GroupSetManager(getActivity(), imId);
							groupSetManager.checkMoneyAndPublic(null, null, 1);
							// 群聊被点击的行为统计
							JSONObject params = new JSONObject();
							try {
								params.put("groupid", imId);
								params.put("cardid", "");
								params.put("source", 21245);
								IMMessageFragment.groupsource = 21245;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Functions.statisticsUserAction(params.toString(), 20908);
						}else {
							IMTeamMessageActivity.start(getActivity(), imId,
									SessionHelper.getTeamCustomization(imId), null);
							// 群聊被点击的行为统计
							JSONObject params = new JSONObject();
							try {
								params.put("groupid", imId);
								params.put("cardid", "");
								params.put("source", 21245);
								IMMessageFragment.groupsource = 21245;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Functions.statisticsUserAction(params.toString(), 20917);
						}
					}else{
						Intent intent = new Intent(getActivity(), LoginMainScreen.class);
						SearchHuiXinHomeFragment.this.startActivity(intent);
					}
				}
			});
			if(mgroupRecommendList.size() > 0){
				group_recommend_layout.setVisibility(View.VISIBLE);
			}else{
				group_recommend_layout.setVisibility(View.GONE);
			}
		}else if(mSearchType == 2 || mSearchType == 6) {
			/**
			 * 相关人员
			 */
			person_recommend_layout = rootView.findViewById(R.id.person_recommend_layout);
			// Same person-recommendation behaviour as in the combined modes, but in the single
			// person layout. resetView and myNotifyDataSetChanged also toggle this section as
			// search results come and go.
			person_recommend_more = rootView.findViewById(R.id.person_recommend_more);
			person_recommend_more.setOnClickListener(this);
			person_recommend_lv = (NoScrollListView) rootView.findViewById(R.id.person_recommand_listview);
			mRecommendAdapter = new SearchFriendRecommendAdapter(getContext(),recommendList);
			person_recommend_lv.setAdapter(mRecommendAdapter);
			person_recommend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					hideSoftInput();
					if(UserManager.getInstance().isLogin()) {
						SearchHuiSouPersonVo.ResultBean resultBean = recommendList.get(position);
						if (resultBean != null) {
							HuixinPersonalHomePageActivity.startActivityWithDestTab(getActivity(), resultBean.getIm_id(), 3, -1);
						}
					}else{
						Intent intent = new Intent(getActivity(), LoginMainScreen.class);
						SearchHuiXinHomeFragment.this.startActivity(intent);
					}
				}
			});
			if(recommendList.size() > 0){
				person_recommend_layout.setVisibility(View.VISIBLE);
			}else{
				person_recommend_layout.setVisibility(View.GONE);
			}
			// Needed here because mode 2 also sends the recommendation request, and its response
			// calls requestMembersGrade on this manager.
			groupSetManager = new GroupSetManager(null);
		}else if(mSearchType == 3){
			/**
			 * 群推荐
			 */
			sub_group_recommend_layout = rootView.findViewById(R.id.sub_group_recommend_layout);
			// Mode 3 shows its group recommendations in a separate sub-group layout. Clicks follow
			// the same join-or-open rule and source value as the combined-mode list.
			sub_group_recommend_more = rootView.findViewById(R.id.sub_group_recommend_more);
			sub_group_recommend_more.setOnClickListener(this);
			sub_group_recommand_listview = (ListView) rootView.findViewById(R.id.sub_group_recommand_listview);
			mGroupRecommendAdapter = new SearchHotGroupListAdapter(getContext(), mgroupRecommendList, groupStockManger);
			sub_group_recommand_listview.setAdapter(mGroupRecommendAdapter);
			sub_group_recommand_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					hideSoftInput();
					if(UserManager.getInstance().isLogin()) {
						String imId = mgroupRecommendList.get(position).getIm_id();
						// 添加统计
						addUserAction(imId, "group");
						GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", imId);
						if (groupProfile == null || groupProfile.getRole() == 0) {
							// 把人也加进组
							Bundle bundle = new Bundle();
							bundle.putString("GroupId", imId);
							GroupSetManager groupSetManager = new GroupSetManager(getActivity(), imId);
							groupSetManager.checkMoneyAndPublic(null, null, 1);
							// 群聊被点击的行为统计
							JSONObject params = new JSONObject();
							try {
								params.put("groupid", imId);
								params.put("cardid", "");
								params.put("source", 21245);
								IMMessageFragment.groupsource = 21245;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Functions.statisticsUserAction(params.toString(), 20908);
						}else {
							IMTeamMessageActivity.start(getActivity(), imId,
									SessionHelper.getTeamCustomization(imId), null);
							// 群聊被点击的行为统计
							JSONObject params = new JSONObject();
							try {
								params.put("groupid", imId);
								params.put("cardid", "");
								params.put("source", 21245);
								IMMessageFragment.groupsource = 21245;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Functions.statisticsUserAction(params.toString(), 20917);
						}
					}else{
						Intent intent = new Intent(getActivity(), LoginMainScreen.class);
						SearchHuiXinHomeFragment.this.startActivity(intent);
					}
				}
			});
			if(mgroupRecommendList.size() > 0){
				sub_group_recommend_layout.setVisibility(View.VISIBLE);
			}else{
				sub_group_recommend_layout.setVisibility(View.GONE);
			}
		}
		// The recognizer and its dialog share mInitListener, which only shows a toast when
		// initialisation reports a non-zero code.
		mIat = SpeechHelper.createRecognizer(getActivity(), mInitListener);
		mIatDialog = new RecognizerDialog(getActivity(), mInitListener);
	}

	@Override
	public void onResume() {
		// History is reloaded on every resume, so entries added on another screen, such as a stock
		// opened from the results, appear on return.
		super.onResume();
		initHistorySearchLayout();
	}

	private void initHistorySearchLayout() {
		// Skipped in mode 3, where the history views were never looked up and are null.
		if(mSearchType == 3){
			return;
		}
		if(historySearch != null){
			historySearch.clear();
		}
		// getHistoryTeamInfo may return null. The null case falls to the else branch and hides the
		// section, just like an empty list.
		historySearch = getHistoryTeamInfo();
		if(historySearch != null && historySearch.size()>0){
			history_search_layout.setVisibility(View.VISIBLE);

			// A new adapter is built around each freshly loaded list. Tags appear in stored order,
			// oldest first, because addToCache appends at the end and evicts from the front.
			mTagAdapter = new TagAdapter<TeamInfoVo.TeamInfoItem>(historySearch) {
				@Override
				public View getView(FlowLayout parent, int position, TeamInfoVo.TeamInfoItem item) {
					return getItemView(parent, position, item);
				}

				public View getItemView(FlowLayout parent, int position, TeamInfoVo.TeamInfoItem item){
					// Inflated against the tag layout with attachToRoot false, so the item gets
					// its layout params while the tag layout adds the view itself.
					View view = LayoutInflater.from(SearchHuiXinHomeFragment.this.getActivity()).inflate(R.layout.yixin_search_history_item,
							historySearchTags, false);
					CircleImageView headerImage = (CircleImageView) view.findViewById(R.id.header_image);
					ImageView iv_group_vip = (ImageView) view.findViewById(R.id.iv_group_vip);
					ImageView iv_group_shop_search = (ImageView) view.findViewById(R.id.iv_group_shop_search);
					iv_group_vip.setVisibility(item.isVipGroup() ? View.VISIBLE : View.GONE);
					iv_group_shop_search.setVisibility(item.isGroupShop() ? View.VISIBLE : View.GONE);
					TextView nameText = (TextView) view.findViewById(R.id.name_text);
					if (item.type == HISTORY_TYPE_GROUP) {
						headerImage.setShape(1);
						// Group avatars come from the MD5 of the group id plus a "/100" suffix,
						// with shape 1 on the circle view. People use the header id from
						// UserManager placed into the avatar URL format.
						ImageLoaderManager.getInstance().displayImage(NetworkConfig.HUIXIN_AVATAR_URL + MD5.getStringMD5(item.im_id) + "/100",
								headerImage, R.drawable.team_head_default_image);
						nameText.setText(item.name);
					} else if (item.type == HISTORY_TYPE_PERSON) {
						String headerId = UserManager.getInstance().getHeaderId(item.im_id);
						String avatarUrl = String.format(NetworkConfig.AVATAR_URL_FORMAT, headerId);
						ImageLoaderManager.getInstance().displayImage(avatarUrl,
								headerImage, R.drawable.nim_avatar_default);
						nameText.setText(item.name);
					} else if (item.type == HISTORY_TYPE_STOCK) {
						headerImage.setVisibility(View.GONE);
						// Stock tags show the name and stored code joined with no separator. For
						// example, name "X" and code "M123" give "XM123".
						nameText.setText(item.name + item.im_id);
					} else if (item.type == HISTORY_TYPE_FWH) {
						headerImage.setVisibility(View.GONE);
						nameText.setText(item.name);
					}
					return view;
				}
			};
			historySearchTags.setAdapter(mTagAdapter);
		}else{
			history_search_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the stored TeamInfoVo under the same key that addToCache writes and cancle_history
	 * removes. Returns null when nothing is stored or its list is null.
	 */
	private List<TeamInfoVo.TeamInfoItem> getHistoryTeamInfo() {
		InnerCacheManager innerCacheManager = DzhApplication.getAppInstance().getInnerCacheMgr();
		TeamInfoVo teamInfoVo = innerCacheManager.get("HistoryTeamInfo", new TypeToken<TeamInfoVo>(){});
		if(teamInfoVo != null && teamInfoVo.result != null){
			return teamInfoVo.result;
		}
		return null;
	}
	
	/**
	 * Maps an applet item to a history entry. The url goes into im_id, which is both the
	 * de-duplication key in addToCache and the page opened when the tag is tapped.
	 */
	private void applyAddApplets(HuiXinFWHVo.MenuItem item) {
		TeamInfoVo instance = new TeamInfoVo();
		TeamInfoVo.TeamInfoItem teamInfoItem = instance.new TeamInfoItem();
		teamInfoItem.icon = item.logo;
		teamInfoItem.name = item.username;
		teamInfoItem.im_id = item.url;
		teamInfoItem.type = HISTORY_TYPE_FWH;
		addToCache(teamInfoItem);
	}
	
	/**
	 * Copies the group's id, name and icon, plus shop when tags are present and certtype, so the
	 * tag item can ask isVipGroup and isGroupShop.
	 */
	private void applyAddGroup(HuiXinHotGroupVo.ResultBean resultBean) {
		TeamInfoVo instance = new TeamInfoVo();
		TeamInfoVo.TeamInfoItem teamInfoItem = instance.new TeamInfoItem();
		teamInfoItem.icon = resultBean.getIcon();
		teamInfoItem.im_id = resultBean.getIm_id();
		teamInfoItem.name = resultBean.getName();
		teamInfoItem.shop = null != resultBean.tags ? resultBean.tags.shop : null;
		teamInfoItem.certtype = resultBean.certtype;
		teamInfoItem.type = HISTORY_TYPE_GROUP;
		addToCache(teamInfoItem);
	}

	/**
	 * Person history keeps the IM id, which the tag click uses to choose between opening a chat
	 * and opening the home page.
	 */
	private void applyAddPerson(SearchHuiSouPersonVo.ResultBean resultBean) {
		TeamInfoVo instance = new TeamInfoVo();
		TeamInfoVo.TeamInfoItem teamInfoItem = instance.new TeamInfoItem();
		teamInfoItem.icon = resultBean.getIcon();
		teamInfoItem.im_id = resultBean.getIm_id();
		teamInfoItem.name = resultBean.getName();
		teamInfoItem.type = HISTORY_TYPE_PERSON;
		addToCache(teamInfoItem);
	}

	/**
	 * goToMinute passes the market-prefixed code as im_id, so the same stock found in two searches
	 * is saved only once.
	 */
	private void applyAddStock(String name, String code) {
		TeamInfoVo instance = new TeamInfoVo();
		TeamInfoVo.TeamInfoItem teamInfoItem = instance.new TeamInfoItem();
		teamInfoItem.im_id = code;
		teamInfoItem.name = name;
		teamInfoItem.type = HISTORY_TYPE_STOCK;
		addToCache(teamInfoItem);
	}

	private void historyGroupClick(String item) {
		// Uses the same join-or-open rule as the group lists, but reports no statistics and writes
		// no history.
		GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", item);
		if (groupProfile == null || groupProfile.getRole() == 0) {
			// 把人也加进组
			GroupSetManager groupSetManager = new GroupSetManager(getActivity(), item);
			groupSetManager.checkMoneyAndPublic(null, null, 1);
		}else {
			IMTeamMessageActivity.start(getActivity(), item,
					SessionHelper.getTeamCustomization(item), null);
		}
	}

	private void historyStockClick(String name, String item) {
		//进入个股
		Vector<StockVo> stockVos = new Vector<>();
		stockVos.add(new StockVo(name, item, 0, false));
		Bundle bundle = new Bundle();
		StockVo currentStockVo = stockVos.get(0);

		// Mirrors the routing in goToMinute without statistics or history. Codes starting with
		// "BI" open the plate list with a MarketVo named after the entry; any other code opens the
		// stock chart with a one-item list at index 0.
		if(item!= null && item.startsWith("BI")) {
			MarketVo marketVo = new MarketVo(currentStockVo.getName(), false, false, -1);
			bundle.putString("code", currentStockVo.getCode());
			bundle.putParcelable("market_vo", marketVo);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(getActivity(), PlateListScreen.class);
			startActivity(intent);
		}else {
			bundle.putParcelable("stock_vo",stockVos.get(0));
			LinkageJumpUtil.gotoStockChart(getActivity(), stockVos , 0 , bundle);
		}

	}

	/**
	 * A read-modify-write of the stored history. An entry whose im_id already exists is ignored,
	 * not moved to the end, and nothing is written.
	 */
	private void addToCache(TeamInfoVo.TeamInfoItem teamInfoItem){
		InnerCacheManager innerCacheManager = DzhApplication.getAppInstance().getInnerCacheMgr();
		TeamInfoVo teamInfoVo = innerCacheManager.get("HistoryTeamInfo", new TypeToken<TeamInfoVo>(){});
		boolean isExist = false;
		if(teamInfoVo == null || teamInfoVo.result == null){
			teamInfoVo = new TeamInfoVo();
			teamInfoVo.result = new ArrayList<TeamInfoVo.TeamInfoItem>();
		}else{
			for(TeamInfoVo.TeamInfoItem item : teamInfoVo.result){
				if(item.im_id.equals(teamInfoItem.im_id)){
					isExist = true;
					break;
				}
			}
		}
		if(!isExist){
			teamInfoVo.result.add(teamInfoItem);
			// With six entries stored, a new seventh makes the size seven, so index 0, the oldest,
			// is removed and six are saved again.
			if(teamInfoVo.result.size() > MAX_HISTORY_RECORD_NUM){
				teamInfoVo.result.remove(0);
			}
			innerCacheManager.put("HistoryTeamInfo", teamInfoVo);
		}
	}

	private void resetView() {
		// Restores each mode's starting state; it also runs whenever the search box becomes empty.
		// Combined modes show the empty layout and hide results and the back button, while single
		// modes show only their own section with its "more" row hidden.
		if(mSearchType == 11 || mSearchType == 44 || mSearchType == 22 || mSearchType == 33) {
			ll_content.setVisibility(View.GONE);
			empty_set_type_ll.setVisibility(View.VISIBLE);
			back_btn.setVisibility(View.GONE);
			
		}else if(mSearchType == 1 || mSearchType == 5) {
			ll_content.setVisibility(View.VISIBLE);
			back_btn.setVisibility(View.VISIBLE);
			stock_ll.setVisibility(View.VISIBLE);
			stock_more_ll.setVisibility(View.GONE);
			person_ll.setVisibility(View.GONE);
			groupChat_ll.setVisibility(View.GONE);
			applets_ll.setVisibility(View.GONE);
			huisou_ll.setVisibility(View.GONE);
		}else if(mSearchType == 2 || mSearchType == 6) {
			ll_content.setVisibility(View.VISIBLE);
			back_btn.setVisibility(View.VISIBLE);
			stock_ll.setVisibility(View.GONE);
			person_ll.setVisibility(View.VISIBLE);
			person_more_ll.setVisibility(View.GONE);
			// Null on the first call from onCreateView, because resetData runs later. After that
			// it clears stale results when the box is emptied.
			if(mSearchHuiSouPersonVos != null) {
				mSearchHuiSouPersonVos.clear();
				myNotifyDataSetChanged();
			}
			// myNotifyDataSetChanged hides person_recommend_layout in this mode, so this re-show
			// check has to come after that call.
			if(recommendList.size() > 0){
				person_recommend_layout.setVisibility(View.VISIBLE);
			}
			groupChat_ll.setVisibility(View.GONE);
			applets_ll.setVisibility(View.GONE);
			huisou_ll.setVisibility(View.GONE);
		}else if(mSearchType == 3) {
			ll_content.setVisibility(View.VISIBLE);
			back_btn.setVisibility(View.VISIBLE);
			groupChat_ll.setVisibility(View.VISIBLE);
			groupChat_more_ll.setVisibility(View.GONE);
			if(mSearchHuiSouGroupChatVos != null) {
				mSearchHuiSouGroupChatVos.clear();
				myNotifyDataSetChanged();
			}
			// As in modes 2 and 6, myNotifyDataSetChanged has just hidden the sub-group section,
			// so it is shown again here when recommendations exist.
			if(mgroupRecommendList.size() > 0){
				sub_group_recommend_layout.setVisibility(View.VISIBLE);
			}
		}else if(mSearchType == 4) {
			ll_content.setVisibility(View.VISIBLE);
			back_btn.setVisibility(View.VISIBLE);
			stock_ll.setVisibility(View.GONE);
			person_ll.setVisibility(View.GONE);
			groupChat_ll.setVisibility(View.GONE);
			applets_ll.setVisibility(View.VISIBLE);
			applets_more_ll.setVisibility(View.GONE);
			huisou_ll.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// Wires the buttons, the text watcher, the delayed keyboard, click routing for each result
		// list and the microphone permission callback. It then sends the recommendation and
		// hot-group requests for signed-in users.
		back_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		speech_search.setOnClickListener(this);
		searchstock_cancel.setOnClickListener(this);
		if(mSearchType != 3) {
			stock_more_ll.setOnClickListener(this);
			person_more_ll.setOnClickListener(this);
			applets_more_ll.setOnClickListener(this);
			huisou_ll.setOnClickListener(this);
			
			stock_type.setOnClickListener(this);
			person_type.setOnClickListener(this);
			groupChat_type.setOnClickListener(this);
			applets_type.setOnClickListener(this);
		}
		groupChat_more_ll.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied box restores the starting state through resetView instead of sending
				// a search, and swaps the clear button back for the microphone.
				if (TextUtils.isEmpty(s)) {
					searchstock_cancel.setVisibility(View.GONE);
					speech_search.setVisibility(View.VISIBLE);
					resetView();
				} else {
					// Debounce: each edit cancels the pending search and posts a new one 500 ms
					// later. Typing three characters within 500 ms of each other therefore sends a
					// single request, using the box's text at the moment the message runs.
					mHandler.removeMessages(SEARCH_MSG);
					mHandler.sendEmptyMessageDelayed(SEARCH_MSG, 500);
					// huisou_value is not looked up in mode 3, hence the null check before
					// mirroring the trimmed text.
					if(huisou_value != null){
						huisou_value.setText(searchEdit.getText().toString().trim());
					}
					searchstock_cancel.setVisibility(View.VISIBLE);
					speech_search.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		
		// Combined modes and mode 5 start with an empty box. Other modes prefill initString and
		// put the cursor at its end, and a non-empty value goes through the watcher to start the
		// first search.
		if(mSearchType != 11 && mSearchType != 44 && mSearchType != 22 && mSearchType != 33) {
			if(mSearchType != 5) {
				searchEdit.setText(initString);
				searchEdit.setSelection(initString.length());
			}
		}
		
		
		// Waits 500 ms before forcing the keyboard. showSoftInput returns early if the fragment
		// has detached by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftInput(true, searchEdit);
			}
		}, 500);


		if(mSearchType != 3) {
			stock_list_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					hideSoftInput();
					// Mode 5 returns only the raw code, without the market prefix used elsewhere,
					// and records neither history nor statistics.
					if (mSearchType == 5) { // 选择股票时，返回给调用界面
						SearchHuiSouStockVo.DataBean.DocsBean docsBean = mSearchHuiSouStockVos.get(position);
						Intent intent = new Intent();
						intent.putExtra("search_stock", docsBean.getCode());
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					} else {
						goToMinute(position);
					}
				}
			});

			person_list_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					hideSoftInput();
					// For signed-in users, history and statistics are recorded first. Mode 6 then
					// returns the chosen IM id to the caller as "relation_user"; otherwise friends
					// open a chat and others open the home page.
					if(UserManager.getInstance().isLogin()) {
						SearchHuiSouPersonVo.ResultBean resultBean = mSearchHuiSouPersonVos.get(position);
						if (resultBean != null) {
							applyAddPerson(resultBean);
							// 添加统计
							addUserAction(resultBean.getIm_id(), "user");
							if (mSearchType == 6) {
								Intent intent = new Intent();
								intent.putExtra("relation_user", resultBean.getIm_id());
								getActivity().setResult(Activity.RESULT_OK, intent);
								getActivity().finish();
							} else if (FriendshipInfo.getInstance().isFriend(resultBean.getIm_id())) {
								IMP2PMessageActivity.start(getActivity(), resultBean.getIm_id(), SessionHelper.getP2pCustomization());
							} else {
								HuixinPersonalHomePageActivity.startActivityWithDestTab(getActivity(), resultBean.getIm_id(), 3, -1);
							}
						}
					}else{
						Intent intent = new Intent(getActivity(), LoginMainScreen.class);
						SearchHuiXinHomeFragment.this.startActivity(intent);
					}
				}
			});

			applets_list_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					hideSoftInput();
					// No login is required for applets, unlike the person and group lists. The
					// item is saved to history, reported with its own fields, then opened by url.
					HuiXinFWHVo.MenuItem fwhItem = mSearchHuiSouFwhsVos.get(position);
					if (fwhItem != null) {
						applyAddApplets(fwhItem);
						// 小程序添加统计
						Functions.addAppletsUserAction(fwhItem.dzhac, fwhItem.username);
						LinkageJumpUtil.gotoPageAdv(fwhItem.url, SearchHuiXinHomeFragment.this.getContext(), "", null);
					}
				}
			});
		}

		groupChat_list_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideSoftInput();
				if(UserManager.getInstance().isLogin()) {
					HuiXinHotGroupVo.ResultBean resultBean = mSearchHuiSouGroupChatVos.get(position);
					String imId = resultBean.getIm_id();
					// 添加统计
					addUserAction(imId, "group");
					GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile("Public", imId);
					if (groupProfile == null || groupProfile.getRole() == 0) {
						// 把人也加进组
						Bundle bundle = new Bundle();
						bundle.putString("GroupId", imId);
						GroupSetManager groupSetManager = new GroupSetManager(getActivity(), imId);
						groupSetManager.checkMoneyAndPublic(null, null, 1);
						// 群聊被点击的行为统计
						JSONObject params = new JSONObject();
						try {
							params.put("groupid", imId);
							params.put("cardid", "");
							params.put("source", 20884);
							IMMessageFragment.groupsource = 20884;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Functions.statisticsUserAction(params.toString(), 20908);
					}else {
						IMTeamMessageActivity.start(getActivity(), imId,
								SessionHelper.getTeamCustomization(imId), null);
						// 群聊被点击的行为统计
						JSONObject params = new JSONObject();
						try {
							params.put("groupid", imId);
							params.put("cardid", "");
							params.put("source", 20884);
							IMMessageFragment.groupsource = 20884;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Functions.statisticsUserAction(params.toString(), 20917);
					}
					// 加入最近关注
					SearchHuiXinHomeFragment.this.applyAddGroup(resultBean);
				}else{
					Intent intent = new Intent(getActivity(), LoginMainScreen.class);
					SearchHuiXinHomeFragment.this.startActivity(intent);
				}
			}
		});

		/**
		 * 获取权限回调
		 */
		permissionUtil = new PermissionRequester(this, new String[]{
				Manifest.permission.RECORD_AUDIO
		}, new PermissionRequester.PermissionCallback() {
			@Override
			public void onRequestCancled() {
				showTip("无相关权限,无法识别语音");
			}

			@Override
			public void onGranted(boolean firstGranted, int requestCode) {
				// On the first grant only a hint is shown, and the user taps the microphone again.
				// Later grants start recognition immediately through handleSpeechClick.
				if (firstGranted) {
					showTip("点击\"麦克风\"按钮,即可开始识别语音");
				} else {
					handleSpeechClick();
				}
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				// Denied permissions are passed to a dialog built by the same requester.
				permissionUtil.buildPermissionDialog(deniedPermissions, true);
			}
		});

		// Person recommendations are requested only in modes 11, 44, 2 and 22, and only when
		// signed in. initView creates groupSetManager in all of these modes, and the response
		// needs it; the size parameter asks for 3.
		if(mSearchType == 11 || mSearchType == 44 || mSearchType ==2 || mSearchType == 22){// 相关人员
			if (UserManager.getInstance().isLogin()) {
				// The token is URL-encoded and substituted into the format placeholder of
				// FRIEND_RECOMMEND_URL.
				String token = StringUtils.encodeUrlParameter(UserManager.getInstance().getToken());
				String url = String.format(NetworkConfig.FRIEND_RECOMMEND_URL + "&size=3", token);

				mRecommendRequest = new HttpRequest2();
				mRecommendRequest.setHost(url);
				registRequestListener(mRecommendRequest);
				sendRequest(mRecommendRequest);
			}
		}

		// Hot groups are requested in modes 11, 44, 3 and 22 for signed-in users. The response
		// keeps at most three of them.
		if(mSearchType == 11 || mSearchType == 44 || mSearchType ==3 || mSearchType == 22){//相关群组
			if (UserManager.getInstance().isLogin()) {
				sendHotGroupListRequest();
			}
		}
	}

	/**
	 * Builds the hot-group URL by plain concatenation. The token and location values are
	 * URL-encoded, like the token in the recommendation request. At most the first 5
	 * self-selected stock codes are sent, comma-joined, so codes a, b and c give "a,b,c". An empty
	 * list sends "stocks=".
	 */
	private void sendHotGroupListRequest() {
		hotGroupRequest = new HttpRequest2();

		String url = HOT_GROUP;

		if (UserManager.getInstance().isLogin()) {
			url = url + "token=" + StringUtils.encodeUrlParameter(UserManager.getInstance().getToken());
		}else{
			url = url + "username=" + UserManager.getInstance().getUserName();
		}

		url = url + "&deviceId="+ AppSettings2.getScreenInfo().getDeviceId();
		url = url + "&marked="+ AppSettings2.getScreenInfo().getMarked();
		url = url + "&platform="+ AppSettings2.getScreenInfo().getPlatform();
		url = url + "&version=" + AppSettings2.getScreenInfo().getVersion();
		url = url + "&app=dzh";

		StringBuilder stocks = new StringBuilder();
		Vector<SelfStock> selfStockVector = SelfSelectedStockManager.getInstance().getSelfStockVector();
		if (null != selfStockVector && selfStockVector.size() > 0) {
			// maxNum is the smaller of the list size and 5, and a comma follows every code except
			// the last. For example, seven stocks send five codes and four commas.
			int maxNum = selfStockVector.size() > 5 ? 5 : selfStockVector.size();
			for (int x = 0; x < maxNum; x++) {
				stocks.append(selfStockVector.get(x).getCode());
				if (x != maxNum-1) {
					stocks.append(",");
				}
			}
		}
		url = url + "&stocks="+ stocks.toString();

		// A missing location, or any missing part of one, is sent as an empty value, so the URL
		// always carries the same parameter names.
		LocationCityVo.DataBean locationInfo = UserManager.getInstance().getmLastLocationInfo();
		if (null != locationInfo) {
			url = url + "&province="+ StringUtils.encodeUrlParameter(null == locationInfo.getProvince() ? "": locationInfo.getProvince());
			url = url + "&city="+ StringUtils.encodeUrlParameter(null == locationInfo.getCity() ? "": locationInfo.getCity());
			url = url + "&district="+ StringUtils.encodeUrlParameter(null == locationInfo.getDistrict()? "" : locationInfo.getDistrict());
		} else {
			url = url + "&province=";
			url = url + "&city=";
			url = url + "&district=";
		}

		url = url + "&scene=0";

		hotGroupRequest.setHost(url);
		// Unlike the other requests, this one sets the fragment as listener and goes straight to
		// NetworkManager. Its reply is handled by the hotGroupRequest branch of handleResponse.
		hotGroupRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(hotGroupRequest);
	}

	private void addUserAction(String id, String type) {
		// Reports a tap as JSON with the result type, the current trimmed search text and the
		// clicked id under one event code. If a JSON put fails, the keys added so far are still
		// sent.
		JSONObject json = new JSONObject();
		try {
			String keyword = searchEdit.getText().toString().trim();
			json.put("type", type);
			json.put("keyword", keyword);
			json.put("click", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Functions.statisticsUserAction(json.toString(), 20762);
	}

	/**
	 * 讯飞：初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d("Speech", "SpeechRecognizer init() code = " + code);
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};
	private void showTip(final String str) {
		// The toast is created with empty text and the message is set afterwards.
		Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		toast.setText(str);
		toast.show();
	}

	private void handleSpeechClick() {
		// Mutes the music stream, which onPause unmutes, then focuses and clears the box and drops
		// earlier recognised segments. Clearing the text also runs the watcher's empty path.
		AudioManager audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		FlowerCollector.onEvent(getActivity(), "iat_recognize");
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		searchEdit.findFocus();
		searchEdit.setText("");
		mIatResults.clear();
		setParam();
		mIatDialog.setListener(mRecognizerDialogListener);
		// A failure to show the dialog is only printed; the start tip and the statistics call
		// still follow.
		try {
			mIatDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		showTip(getString(R.string.text_begin));
		Functions.statisticsUserAction("", 20303);
	}

	private void printResult(RecognizerResult results) {
		// Each partial result is stored under its "sn" value, and the box is rebuilt from all
		// segments. For example, "ab" under sn 1 and "c" under sn 2 give "abc", and a repeated sn
		// replaces its text in place.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			// If the result JSON cannot be read, sn stays null and the text is stored under the
			// null key, which the LinkedHashMap accepts.
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		// Setting the text triggers the watcher, so recognised speech is searched after the usual
		// 500 ms debounce.
		searchEdit.setText(resultBuffer.toString());
		searchEdit.setSelection(searchEdit.getText().length());
	}

	/**
	 * Declared as HashMap, but it is the LinkedHashMap instance that keeps segments in arrival
	 * order for printResult.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * 讯飞：识别回调
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Every callback is rendered, not only the last one, so the box updates as each segment
		// arrives.
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {

		}

	};

	public void setParam() {
		// Does nothing if the recognizer was not created. Setting "params" to null first clears
		// earlier settings, and mEngineType chooses the engine.
		if (mIat == null) {
			return;
		}

		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// 设置语言区域
		mIat.setParameter("accent", "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "1000");

		// 设置标点符号,设置为"0"返回结果无标点
		mIat.setParameter("asr_ptt", "0");
		// 设置最长录音时间
		mIat.setParameter("speech_timeout", "60000");
	}
	
	@Override
	public void onPause() {
		// Hides the keyboard and restores the music stream that handleSpeechClick muted, so
		// leaving the screen mid-recognition does not keep audio muted.
		hideSoftInput();
		AudioManager audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		super.onPause();
	}

	private String mEngineType = "cloud";

	private void resetData() {
		// Creates fresh result lists and adapters. Single modes get only their own kind, so the
		// other lists stay null; combined modes get all four, because one combined reply fills
		// every section.
		if(mSearchType != 11 && mSearchType != 44 && mSearchType != 22 && mSearchType != 33) {
			if(mSearchType == 1 || mSearchType == 5) {
				mSearchHuiSouStockVos = new ArrayList<>();
				mSearchHuiSouStockAdapter = new SearchHuiSouStockAdapter(getContext(), mSearchHuiSouStockVos);
				stock_list_View.setAdapter(mSearchHuiSouStockAdapter);
			}else if(mSearchType == 2 || mSearchType == 6) {
				mSearchHuiSouPersonVos = new ArrayList<>();
				mSearchHuiSouPersonAdapter = new SearchHuiSouPersonAdapter(getContext(), mSearchHuiSouPersonVos);
				person_list_View.setAdapter(mSearchHuiSouPersonAdapter);
			}else if(mSearchType == 3) {
				mSearchHuiSouGroupChatVos = new ArrayList<>();
				mSearchHuiSouGroupChatAdapter = new SearchHuiSouGroupChatAdapter(getContext(), mSearchHuiSouGroupChatVos);
				groupChat_list_View.setAdapter(mSearchHuiSouGroupChatAdapter);
			}else if(mSearchType == 4) {
				mSearchHuiSouFwhsVos = new ArrayList<>();
				mSearchFwhsAdapter = new SearchAppletsAdapter(getContext(), mSearchHuiSouFwhsVos);
				applets_list_View.setAdapter(mSearchFwhsAdapter);
			}
		}else {
			mSearchHuiSouStockVos = new ArrayList<>();
			mSearchHuiSouStockAdapter = new SearchHuiSouStockAdapter(getContext(), mSearchHuiSouStockVos);
			stock_list_View.setAdapter(mSearchHuiSouStockAdapter);

			mSearchHuiSouPersonVos = new ArrayList<>();
			mSearchHuiSouPersonAdapter = new SearchHuiSouPersonAdapter(getContext(), mSearchHuiSouPersonVos);
			person_list_View.setAdapter(mSearchHuiSouPersonAdapter);

			mSearchHuiSouGroupChatVos = new ArrayList<>();
			mSearchHuiSouGroupChatAdapter = new SearchHuiSouGroupChatAdapter(getContext(), mSearchHuiSouGroupChatVos);
			groupChat_list_View.setAdapter(mSearchHuiSouGroupChatAdapter);

			mSearchHuiSouFwhsVos = new ArrayList<>();
			mSearchFwhsAdapter = new SearchAppletsAdapter(getContext(), mSearchHuiSouFwhsVos);
			applets_list_View.setAdapter(mSearchFwhsAdapter);
		}
	}

	@Override
	public void show() {
		// Marks the group manager as shown and raises the keyboard after 300 ms; beforeHidden
		// reverses both.
		super.show();
		if (groupStockManger != null) {
			groupStockManger.setShow(true);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftInput(true, searchEdit);
			}
		}, 300);
	}
	
	@Override
	public void beforeHidden() {
		showSoftInput(false, searchEdit);
		if (groupStockManger != null) {
			groupStockManger.setShow(false);
		}
		super.beforeHidden();
	}

	private void gotohomePage(String url) {
		// Opens the browser on the given page with a fixed home-page title, and ignores an empty
		// url.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("nexturl", url);
			bundle.putString("names", "主页");
			intent.putExtras(bundle);
			intent.setClass(getActivity(),BrowserActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Back finishes with no result set. Cancel finishes with result code 222 for the
			// caller.
			case R.id.back_btn:
				getActivity().finish();
				break;
			case R.id.cancel_btn:
				getActivity().setResult(222, null);
				getActivity().finish();
				break;
			// The "more" rows and the type buttons open a single-kind search for the current
			// trimmed text: 1 for stocks, 2 for people, 3 for group chats and 4 for applets. Each
			// reports its own event first.
			case R.id.stock_more_ll:
			case R.id.stock_type:
				Functions.statisticsUserAction("", 20566);
				gotoMoreSearch(1, searchEdit.getText().toString().trim());
				break;
			case R.id.person_more_ll:
			case R.id.person_type:
				Functions.statisticsUserAction("", 20567);
				gotoMoreSearch(2, searchEdit.getText().toString().trim());
				break;
			case R.id.groupChat_more_ll:
			case R.id.groupChat_type:
				Functions.statisticsUserAction("", 20568);
				gotoMoreSearch(3, searchEdit.getText().toString().trim());
				break;
			case R.id.applets_more_ll:
			case R.id.applets_type:
				Functions.statisticsUserAction("", 21551);
				gotoMoreSearch(4, searchEdit.getText().toString().trim());
				break;
			case R.id.huisou_ll:
				hideSoftInput();
				// Opens the web search page with the trimmed, URL-encoded text as its query.
				LinkageJumpUtil.gotoPageAdv("http://search.example/#!/query?type=全部&q="+StringUtils.encodeUrlParameter(searchEdit.getText().toString().trim()), getActivity(), null, null);
				break;
			case R.id.speech_search:
				// The permission request leads to handleSpeechClick through the callback set up in
				// initData.
				permissionUtil.requestPermissions();
				Functions.statisticsUserAction("", 20565);
				break;
			case R.id.searchstock_cancel:
				// Clearing the box runs the watcher's empty path, which restores the starting
				// view.
				searchEdit.setText("");
				if(huisou_value != null){
					huisou_value.setText("");
				}
				break;
			case R.id.recommend_more:
				Functions.statisticsUserAction("",21553);
				startActivity(new Intent(getContext(),FriendRecommendListActivity.class));
				break;
			case R.id.person_recommend_more:
				Functions.statisticsUserAction("",21553);
				startActivity(new Intent(getContext(),FriendRecommendListActivity.class));
				break;
			case R.id.group_recommend_more:
			case R.id.sub_group_recommend_more:
				Functions.statisticsUserAction("",21243);
				Intent intent = new Intent(getContext(),PublicScreenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type",4);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}

	private void gotoMoreSearch(int type, String name){
		// Starts another search screen for the given type, prefilled with the name, and waits for
		// its result on the activity under request code 111.
		Intent intent = new Intent();
		intent.setClass(getActivity(), SearchHuiXinHomeScreen.class);
		Bundle bundle = new Bundle();
		bundle.putInt("searchType", type);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, 111);
	}

	public void searchRequest(String key){
		// Returns without sending anything on blank input. Signed-in users are identified by token
		// and others by device id in a shared suffix that also carries version and platform.
		if(TextUtils.isEmpty(key.trim())){
			return;
		}
		String suffix ;
		if(UserManager.getInstance().isLogin()){
			suffix = "&token=" + UserManager.getInstance().getToken();
		}else{
			suffix = "&devicename=" +AppSettings2.getScreenInfo().getDeviceId();
		}
		suffix += "&version=" +AppSettings2.getScreenInfo().getVersion();
		suffix += "&platform=" +AppSettings2.getScreenInfo().getPlatform();
		if(mSearchType == 11 || mSearchType == 44 || mSearchType == 22 || mSearchType == 33) {
			// Asks one endpoint for up to 4 stocks, 3 users, 3 groups, 0 applets and 3 fwh items.
			// The key is encoded as passed, without trimming.
			String strGroupUrl = NetworkConfig.SEARCH_ALL_URL + "q=" + StringUtils.encodeUrlParameter(key) + suffix+"&stock_size=4&user_size=3&group_size=3&applet_size=0&fwh_size=3";
			mSearchAllRequest = new HttpRequest2();
			mSearchAllRequest.setHost(strGroupUrl);
			registRequestListener(mSearchAllRequest);
			sendRequest(mSearchAllRequest);
		}else{
			if(mSearchType == 1 || mSearchType == 5) {
				// Single modes ask for the first 20 results of their kind, starting at 0, with the
				// same shared suffix.
				String groupUrl = NetworkConfig.STOCK_SEARCH_URL + "q=" + StringUtils.encodeUrlParameter(key) + suffix+"&size=20&start=0";
				mSearchStockRequest = new HttpRequest2();
				mSearchStockRequest.setHost(groupUrl);
				registRequestListener(mSearchStockRequest);
				sendRequest(mSearchStockRequest);
			}else if(mSearchType == 2 || mSearchType == 6) {
				String groupUrl = RICHSEARCH_HUISOU_PERSON + "query=" + StringUtils.encodeUrlParameter(key) + suffix+"&size=20&start=0";
				mSearchPersonRequest = new HttpRequest2();
				mSearchPersonRequest.setHost(groupUrl);
				registRequestListener(mSearchPersonRequest);
				sendRequest(mSearchPersonRequest);
			}
			else if(mSearchType == 3){
				String groupUrl = RICHSEARCH_HUISOU_GROUPCHAT + "query=" + StringUtils.encodeUrlParameter(key) + suffix+"&size=20&start=0";
				mSearchGroupChatRequest = new HttpRequest2();
				mSearchGroupChatRequest.setHost(groupUrl);
				registRequestListener(mSearchGroupChatRequest);
				sendRequest(mSearchGroupChatRequest);
			}
			else if(mSearchType == 4){
				// Applets use their own parameter layout and do not append the shared suffix.
				String fwhUrl = RICHSEARCH_HUISOU_FWH;
				if(UserManager.getInstance().isLogin()) {
					fwhUrl = fwhUrl + "token=" + UserManager.getInstance().getToken();
				}else{
					fwhUrl = fwhUrl + "username=" + AppSettings2.getScreenInfo().getDeviceId();
				}
				// The service-item query is trimmed and URL-encoded, like the other search
				// URLs.
				fwhUrl += "&query=" + StringUtils.encodeUrlParameter(key.trim());
				fwhUrl += "&deviceId=" +AppSettings2.getScreenInfo().getDeviceId();
				fwhUrl += "&marked=" +AppSettings2.getScreenInfo().getMarked();
				fwhUrl += "&version=" +AppSettings2.getScreenInfo().getVersion();
				fwhUrl += "&platform=" +AppSettings2.getScreenInfo().getPlatform();
				Log.d(TAG, "huiXinFWHVoConfigRequest url = " + RICHSEARCH_HUISOU_FWH);
				mSearchFwhsRequest = new HttpRequest2();
				mSearchFwhsRequest.setHost(fwhUrl);
				registRequestListener(mSearchFwhsRequest);
				sendRequest(mSearchFwhsRequest);
			}
		}
	}

	public void goToMinute(int position){
		// Ignores positions outside the current stock list.
		if(mSearchHuiSouStockVos == null || mSearchHuiSouStockVos.size() <= position){
			return;
		}

		// The chart code is the market followed by the code; for example, market "M" and code
		// "123" give "M123". This value is reported, saved to history and then routed like
		// historyStockClick.
		String stkcode = mSearchHuiSouStockVos.get(position).getMarket() + mSearchHuiSouStockVos.get(position).getCode();
		// 添加统计
		addUserAction(stkcode, "stock");

		Vector<StockVo> stockVos = new Vector<>();
		stockVos.add(new StockVo(mSearchHuiSouStockVos.get(position).getName(), stkcode, 0, false));
		//最近关注
		applyAddStock(mSearchHuiSouStockVos.get(position).getName(), stkcode);
		Bundle bundle = new Bundle();
		StockVo currentStockVo = stockVos.get(0);

		if(stkcode != null && stkcode.startsWith("BI")) {
			MarketVo marketVo = new MarketVo(currentStockVo.getName(), false, false, -1);
			bundle.putString("code", currentStockVo.getCode());
			bundle.putParcelable("market_vo", marketVo);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(getActivity(), PlateListScreen.class);
			startActivity(intent);
		}else {
			bundle.putParcelable("stock_vo", stockVos.get(0));
			LinkageJumpUtil.gotoStockChart(getActivity(), stockVos, 0, bundle);
		}
	}

	@Override
	public void onFragmentChanged(boolean show) {
		// A true flag stops the group manager and clears its show flag. A false flag starts it and
		// sets the flag.
		super.onFragmentChanged(show);
		if(show) {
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

	/**
	 * Both lists are handed to adapters in initView and refilled in place by handleResponse.
	 * Because they are fields, they keep their contents if the view is re-created.
	 */
	ArrayList<SearchHuiSouPersonVo.ResultBean> recommendList = new ArrayList<SearchHuiSouPersonVo.ResultBean>();
	ArrayList<HuiXinHotGroupVo.ResultBean> mgroupRecommendList = new ArrayList<HuiXinHotGroupVo.ResultBean>();


	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// Every reply is read as raw bytes and parsed with Gson. Any exception is printed and
		// dropped, so the screen keeps whatever state it had reached.
		try {
			if (request == mSearchAllRequest) {
					RawResponse raw = (RawResponse) response;
					String result = new String(raw.getData());
					System.out.println("mSearchAllRequest result = " + result);
					Gson gson = new Gson();
					SearchHuiSouAllVo searchHuiSouAllVo = gson.fromJson(result, SearchHuiSouAllVo.class);
					// All four lists are cleared before the null checks, so a reply without Data
					// empties every section.
					mSearchHuiSouStockVos.clear();
					mSearchHuiSouPersonVos.clear();
					mSearchHuiSouGroupChatVos.clear();
					mSearchHuiSouFwhsVos.clear();
					if (searchHuiSouAllVo != null && searchHuiSouAllVo.Data != null) {
						if (searchHuiSouAllVo.Data.Stock != null && searchHuiSouAllVo.Data.Stock.getData() != null && searchHuiSouAllVo.Data.Stock.getData().getDocs() != null) {
							mSearchHuiSouStockVos.addAll(searchHuiSouAllVo.Data.Stock.getData().getDocs());
						}
						if (searchHuiSouAllVo.Data.User != null && searchHuiSouAllVo.Data.User.getResult() != null) {
							mSearchHuiSouPersonVos.addAll(searchHuiSouAllVo.Data.User.getResult());
						}
						// Friend matches are merged after the server users and before the display
						// update; in combined modes they are capped at 3 users in total.
						addRemarks(searchEdit.getText().toString().trim(), mSearchHuiSouPersonVos);
						if (searchHuiSouAllVo.Data.Group != null && searchHuiSouAllVo.Data.Group.getResult() != null) {
							mSearchHuiSouGroupChatVos.addAll(searchHuiSouAllVo.Data.Group.getResult());
						}
						if (searchHuiSouAllVo.Data.Fwh != null && searchHuiSouAllVo.Data.Fwh.result != null) {
							mSearchHuiSouFwhsVos.addAll(searchHuiSouAllVo.Data.Fwh.result);
						}
					}
					myNotifyDataSetChanged();
			} else if (request == mSearchStockRequest) {
				RawResponse raw = (RawResponse) response;
				// This text is decoded with the platform default charset, while the hot-group
				// branch names UTF-8.
				String result = new String(raw.getData());
				System.out.println("mSearchStockRequest result = " + result);
				Gson gson = new Gson();
				SearchHuiSouStockVo searchHuiSouStockVo = gson.fromJson(result, SearchHuiSouStockVo.class);
				mSearchHuiSouStockVos.clear();
				if (searchHuiSouStockVo != null && searchHuiSouStockVo.getData() != null && searchHuiSouStockVo.getData().getDocs() != null) {
					mSearchHuiSouStockVos.addAll(searchHuiSouStockVo.getData().getDocs());
				}
				myNotifyDataSetChanged();
			} else if (request == mRecommendRequest) {
				RawResponse raw = (RawResponse) response;
				String result = new String(raw.getData());
				System.out.println("mRecommendRequest result = " + result);
				Gson gson = new Gson();
				SearchHuiSouPersonVo recommendPerson = gson.fromJson(result, SearchHuiSouPersonVo.class);
				recommendList.clear();
				if (recommendPerson != null && recommendPerson.getResult() != null) {
					recommendList.addAll(recommendPerson.getResult());
				}
				if(recommendList.size() > 0){
					if(recommend_layout != null) {
						recommend_layout.setVisibility(View.VISIBLE);
					}
					// The in-mode person section is shown only while the box is empty, so it does
					// not reappear over search results.
					if(person_recommend_layout != null && TextUtils.isEmpty(searchEdit.getText().toString()))
					person_recommend_layout.setVisibility(View.VISIBLE);
					// Grades are fetched for the recommended IM ids, with the same list passed for
					// both member arguments.
					final List<String> members = new ArrayList<>();
					for(int i = 0 ; i < recommendList.size() ; i ++){
						members.add(recommendList.get(i).getIm_id());
					}
					groupSetManager.requestMembersGrade(members , members, new GroupSetManager.MembersGradeCallBackListener() {
						@Override
						public void handleResult(List<GroupMemberLevelBean> memberLevels) {

							for(GroupMemberLevelBean levelBean : memberLevels){
								int star = 0 ;
								try{
									// When star parses to 0, it falls back to a value converted
									// from grade. If either parse fails, star stays 0.
									star = Integer.parseInt(levelBean.star);
									// 星级为0时按等级换算
									if(star == 0){
										try{
											star = GroupMemberLevelBean.chageGrade(Integer
													.parseInt(levelBean.grade));
										}catch(Exception e1){

										}
									}
								}catch(Exception e){
								}
								// Stars are cached per account id in GroupGradeManager, and the
								// recommendation adapter is then refreshed.
								GroupGradeManager.getInstanse().addStar(levelBean.accid , star);
							}
							if(mRecommendAdapter != null) {
								mRecommendAdapter.notifyDataSetChanged();
							}
						}
					});
				}else{
					if(recommend_layout != null) {
						recommend_layout.setVisibility(View.GONE);
					}
					if(person_recommend_layout != null)
					person_recommend_layout.setVisibility(View.GONE);
				}

			} else if (request == mSearchPersonRequest) {
				RawResponse raw = (RawResponse) response;
				String result = new String(raw.getData());
				System.out.println("mSearchPersonRequest result = " + result);
				Gson gson = new Gson();
				SearchHuiSouPersonVo searchHuiSouPersonVo = gson.fromJson(result, SearchHuiSouPersonVo.class);
				// addRemarks runs after the server list is filled, so it can skip friends the
				// server already returned.
				mSearchHuiSouPersonVos.clear();
				if (searchHuiSouPersonVo != null && searchHuiSouPersonVo.getResult() != null) {
					mSearchHuiSouPersonVos.addAll(searchHuiSouPersonVo.getResult());
				}
				addRemarks(searchEdit.getText().toString().trim(), mSearchHuiSouPersonVos);
				myNotifyDataSetChanged();
			}
			else if (request == mSearchGroupChatRequest) {
				RawResponse raw = (RawResponse) response;
				String result = new String(raw.getData());
				System.out.println("mSearchGroupChatRequest result = " + result);
				Gson gson = new Gson();
				SearchHuiSouGroupChatVo searchHuiSouGroupChatVo = gson.fromJson(result, SearchHuiSouGroupChatVo.class);
				mSearchHuiSouGroupChatVos.clear();
				if (searchHuiSouGroupChatVo != null && searchHuiSouGroupChatVo.getResult() != null) {
					mSearchHuiSouGroupChatVos.addAll(searchHuiSouGroupChatVo.getResult());
				}
				myNotifyDataSetChanged();
			}
			else if (request == mSearchFwhsRequest) {
				RawResponse raw = (RawResponse) response;
				String result = new String(raw.getData());
				System.out.println("mSearchFwhsRequest result = " + result);
				Gson gson = new Gson();
				HuiXinFWHVo huiXinFWHVo = gson.fromJson(result, HuiXinFWHVo.class);
				mSearchHuiSouFwhsVos.clear();
				if (huiXinFWHVo != null && huiXinFWHVo.result != null) {
					mSearchHuiSouFwhsVos.addAll(huiXinFWHVo.result);
				}
				myNotifyDataSetChanged();
			}
			else if (request == hotGroupRequest) {
				RawResponse raw = (RawResponse) response;
				String data = new String(raw.getData(),"UTF-8");
				System.out.println("hotGroupRequest data = " + data);
				Gson gson = new Gson();
				List<HuiXinHotGroupVo.ResultBean> groupList = gson.fromJson(data, new TypeToken<List<HuiXinHotGroupVo.ResultBean>>(){}.getType());
				// An empty or null reply keeps the previous recommendations, because the list is
				// cleared only when new groups arrive. At most the first three are kept; for
				// example, 8 groups give 3.
				if(groupList != null && groupList.size()>0){
					mgroupRecommendList.clear();
					if(groupList.size() > 3){
						mgroupRecommendList.addAll(groupList.subList(0, 3));
					} else {
						mgroupRecommendList.addAll(groupList);
					}

				}
				// The manager is told that positions 0 to n are visible and is given the same list
				// the adapter shows.
				groupStockManger.setScrollpostin(0, mgroupRecommendList.size(), mgroupRecommendList.size());
				groupStockManger.updateGroupList(mgroupRecommendList);
				if(mgroupRecommendList.size() > 0){
					if(group_recommend_layout != null) {
						group_recommend_layout.setVisibility(View.VISIBLE);
					}
					if(sub_group_recommend_layout != null && TextUtils.isEmpty(searchEdit.getText().toString()))
					sub_group_recommend_layout.setVisibility(View.VISIBLE);
					if(mGroupRecommendAdapter != null){
						mGroupRecommendAdapter.notifyDataSetChanged();
					}
				}else{
					if(group_recommend_layout != null) {
						group_recommend_layout.setVisibility(View.GONE);
					}
					if(sub_group_recommend_layout != null)
					sub_group_recommend_layout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void myNotifyDataSetChanged(){
		// Single modes refresh only their own adapter, and modes 2, 6 and 3 also hide their
		// recommendation section once results arrive. Combined modes swap the empty layout for the
		// content and show each section only when its adapter has items; for example, no stocks
		// and two people show only the person section.
		if(mSearchType != 11 && mSearchType != 44 && mSearchType != 22 && mSearchType != 33) {
			if(mSearchType == 1 || mSearchType == 5) {
				if(mSearchHuiSouStockAdapter != null) {
					mSearchHuiSouStockAdapter.notifyDataSetChanged();
				}
			}else if(mSearchType == 2 || mSearchType == 6) {
				/**
				 * 相关人员
				 */
				person_recommend_layout.setVisibility(View.GONE);
				if(mSearchHuiSouPersonAdapter != null) {
					mSearchHuiSouPersonAdapter.notifyDataSetChanged();
				}
			}else if(mSearchType == 3) {
				sub_group_recommend_layout.setVisibility(View.GONE);
				if(mSearchHuiSouGroupChatAdapter != null) {
					mSearchHuiSouGroupChatAdapter.notifyDataSetChanged();
				}
			}else if(mSearchType == 4) {
				if(mSearchFwhsAdapter != null) {
					mSearchFwhsAdapter.notifyDataSetChanged();
				}
			}
		}else {
			ll_content.setVisibility(View.VISIBLE);
			empty_set_type_ll.setVisibility(View.GONE);
			if(mSearchHuiSouStockAdapter != null) {
				if(mSearchHuiSouStockAdapter.getCount() == 0){
					stock_ll.setVisibility(View.GONE);
				}else{
					stock_ll.setVisibility(View.VISIBLE);
				}
				mSearchHuiSouStockAdapter.notifyDataSetChanged();
			}
			if(mSearchHuiSouPersonAdapter != null) {
				if(mSearchHuiSouPersonAdapter.getCount() == 0){
					person_ll.setVisibility(View.GONE);
				}else{
					person_ll.setVisibility(View.VISIBLE);
				}
				mSearchHuiSouPersonAdapter.notifyDataSetChanged();
			}
			if(mSearchHuiSouGroupChatAdapter != null) {
				if(mSearchHuiSouGroupChatAdapter.getCount() == 0){
					groupChat_ll.setVisibility(View.GONE);
				}else{
					groupChat_ll.setVisibility(View.VISIBLE);
				}
				mSearchHuiSouGroupChatAdapter.notifyDataSetChanged();
			}
			if(mSearchFwhsAdapter != null) {
				if(mSearchFwhsAdapter.getCount() == 0){
					applets_ll.setVisibility(View.GONE);
				}else{
					applets_ll.setVisibility(View.VISIBLE);
				}
				mSearchFwhsAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void netException(Request2 request, Exception exception) {
		super.netException(request, exception);
	}

	@Override
	public void handleTimeout(Request2 arg0) {
		super.handleTimeout(arg0);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. When the debounce message arrives, it searches the box's full
	 * current text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			searchRequest(searchEdit.getText().toString());
		}
	};

	/**
	 * 给备注赋值
	 * @param name
	 * @param searchPersonVos
     */
	private void addRemarks(String name, ArrayList<SearchHuiSouPersonVo.ResultBean> searchPersonVos){
		// Adds local friends whose name contains the search text (case-sensitive) and who are not
		// already in the results. A friend counts as already present when a result's gw_user
		// equals the friend's DzhId. A blank query or an empty friend list adds nothing.
		if(TextUtils.isEmpty(name)){
			return;
		}
		List<FriendInfo> mFriendInfoList = FriendshipInfo.getInstance().getFriendInfoList();
		if(mFriendInfoList == null || mFriendInfoList.size() == 0){
			return;
		}
		// The friend list is copied first, so the loops work on a snapshot of it.
		ArrayList<FriendInfo> collectFriendInfoList = new ArrayList<>();
		collectFriendInfoList.addAll(mFriendInfoList);

		//查询姓名
		ArrayList<FriendInfo> haveNameList = new ArrayList<>();
		for(int i = 0; i < collectFriendInfoList.size();i++){
			if(!TextUtils.isEmpty(collectFriendInfoList.get(i).getName()) && collectFriendInfoList.get(i).getName().contains(name)){
				boolean isExist = false;
				//去掉重复的用户
				for(int j = 0; j < searchPersonVos.size(); j++){
					if(searchPersonVos.get(j).getGw_user().equals(collectFriendInfoList.get(i).getDzhId())){
						isExist = true;
						break;
					}
				}
				if(!isExist){
					haveNameList.add(collectFriendInfoList.get(i));
				}
			}
		}
		if(haveNameList.size() <= 0){
			return;
		}
		// Modes 2 and 6 append every match. Other modes fill up to 3 results in total: 1 server
		// user and 4 matching friends add 2, and 3 or more server users add none.
		if(mSearchType == 2 || mSearchType == 6){
			//直接显示
			for(int i = 0; i < haveNameList.size();i++){
				SearchHuiSouPersonVo.ResultBean resultBean = new SearchHuiSouPersonVo.ResultBean();
				resultBean.setGw_user(haveNameList.get(i).getDzhId());
				resultBean.setIcon(haveNameList.get(i).getAvatarUrl());
				resultBean.setIm_id(haveNameList.get(i).getImId());
				resultBean.setName(haveNameList.get(i).getName());
				searchPersonVos.add(resultBean);
			}
		}else{
			//最多只显示3条
			int leftSize = 3 - searchPersonVos.size();
			if(leftSize > 0){
				for(int i = 0; i < leftSize && i < haveNameList.size();i++){
					SearchHuiSouPersonVo.ResultBean resultBean = new SearchHuiSouPersonVo.ResultBean();
					resultBean.setGw_user(haveNameList.get(i).getDzhId());
					resultBean.setIcon(haveNameList.get(i).getAvatarUrl());
					resultBean.setIm_id(haveNameList.get(i).getImId());
					resultBean.setName(haveNameList.get(i).getName());
					searchPersonVos.add(resultBean);
				}
			}
		}
	}

	public void showSoftInput(Boolean show, View requestFocusView) {
		// Does nothing once the fragment is detached. Showing requests focus first and uses
		// SHOW_FORCED; hiding uses the view's window token.
		if (getActivity() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			requestFocusView.requestFocus();
			imm.showSoftInput(requestFocusView, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(requestFocusView.getWindowToken(), 0);
		}
	}

	public void setmSearchType(int mSearchType) {
		// Must be called before onCreateView. A later change does not redo the layout choice or
		// the view lookups, so the code would branch on views that were never found.
		this.mSearchType = mSearchType;
	}

	public void setInitString(String initString) {
		// Read once in initData when the view is built; changing it afterwards has no effect on
		// the box.
		this.initString = initString;
	}
	@Override
	public void changeLookFace(ColorScheme color){
		super.changeLookFace(color);
		switch (color){
			case WHITE:
				break;
			case BLACK:
				break;
		}
	}
	public void hideSoftInput() {
		// Hides the keyboard using the search box's window token, whichever view currently has
		// focus.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

}
