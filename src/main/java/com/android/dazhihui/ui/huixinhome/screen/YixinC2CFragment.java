/*
 * Shows the home list of one-to-one chats and switches it between three modes by login state: live
 * conversations, a not-logged-in list of entry rows, or a list cached as JSON the last time the
 * fragment stopped. Conversation data arrives through initView and updateMessage from the
 * conversation presenter and through onGetFriendshipLastMessage from the friendship presenter.
 * Each path edits the shared conversationList and conversationMap, sorts with comp, and pushes the
 * list to the adapter through filterChatAnNotify. A DataSetObserver on the active adapter
 * recomputes the C2C unread total after each change. A footer button runs a quick-add flow: read
 * phone contacts, match registered users, pick them in a dialog, batch-check them on the server
 * and send friend requests one at a time through addHandler. Receivers and listeners added in
 * onActivityCreated and initData are removed again in onDestroy.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.ui.huixinhome.ContactRedManager;
import com.android.dazhihui.ui.huixinhome.FriendsRedManager;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeOfflineDataManager;
import com.android.dazhihui.ui.huixinhome.HuiXinMsgRedManager;
import com.android.dazhihui.ui.huixinhome.adapter.HuiXinHomeOfflineListAdapter;
import com.android.dazhihui.ui.huixinhome.adapter.HuixinNologinAdapter;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHomeOfflineVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.MessageCenterList;
import com.android.dazhihui.ui.screen.stock.NewsRollingCenterList;
import com.android.dazhihui.ui.screen.stock.PublicScreenActivity;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.HuiXinLoginManager;
import com.welnonia.utils.BirdUtils;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.im.activity.PhoneContactActivity;
import com.tencent.im.activity.PhoneContactProvider;
import com.tencent.im.adapter.QuickAddAdapter;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.attachment.WechatAttachment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.TeamMemberAitHelper;
import com.tencent.im.model.SortModel;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.utils.PushUtil;
import com.tencent.im.utils.SharedPreferenceUtils;
import com.tencent.im.view.ConversationPopupWindow;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.MessageRevoke;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.timchat.adapters.ConversationAdapter;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FriendshipConversation;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.UserRobotInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * C2C会话列表界面
 */
public class YixinC2CFragment extends AdvertBaseFragment implements View.OnClickListener, LoginListener,
		NetworkManager.NetStatusListener, ConversationView, FriendshipMessageView, Observer {
	public static String TAG = "YixinC2CFragment";
	/**
	 * Values of loginStatus. showSwitchMode compares against them so the two offline list modes
	 * are rebuilt only when the mode actually changes; loginStatus starts at -1, which matches
	 * none of them.
	 */
	private static final int OFFLINE = 0;
	private static final int OFFLINECACH = 1;
	private static final int IMLOGIN = 2;
	/**
	 * Handler message code posted once the profiles of non-friend conversations arrive. It must
	 * differ from 0, which the same handler uses for the empty-list retry.
	 */
	private static final int MSG_HOME_OFFICIAL = 777;
	// 置顶标记，参与会话排序
	public static final long RECENT_TAG_STICKY = 1;
	private BirdUtils util = new BirdUtils();
	/**
	 * Index in conversationList of the first counted conversation with unread messages, or -1 if
	 * there is none. findTotalUnread sets it and scrollToUnReadPosition reads it.
	 */
	int unread_position = -1;
	private View rootView;
	private ListView mListView;
	private ConversationAdapter adapter;
	/**
	 * Backing list shared with the ConversationAdapter. Every add, remove or sort in this class is
	 * followed by filterChatAnNotify so the adapter sees the change.
	 */
	private List<Conversation> conversationList = new ArrayList<Conversation>();
	private View exception_info;
	private TextView emptytext;
	private View network_exception_info;
	private View login_ll;
	private TextView login_tv;
	private TextView tv_more;
	private View search_huixin;
	private View header_view;
	private View footer_view;
	private HuixinNologinAdapter offlineListAdapter;
	/**
	 * Backing list of the not-logged-in adapter. Its click handler indexes this list by the
	 * header-adjusted list position.
	 */
	private ArrayList<HuiXinHotGroupVo.ResultBean> offlineList = new ArrayList<>();
	private HuiXinHomeOfflineListAdapter offlineCacheListAdapter;
	private ArrayList<HuiXinHomeOfflineVo> offlineListCache;
	/**
	 * The single list row for pending friend requests. It is created on the first
	 * onGetFriendshipLastMessage and reused afterwards, so the list never holds two of them.
	 */
	private FriendshipConversation friendshipConversation;
	/**
	 * Friend-request unread count from the latest getPhoneUser call. The asynchronous new-user
	 * callback adds to it.
	 */
	private long unread_count;
	/**
	 * True only while the live conversation adapter is shown. It gates cacheConversition,
	 * findTotalUnread and the empty-list retry.
	 */
	private boolean login;
	/**
	 * Set when the quick-add dialog is dismissed and cleared when the add-contacts button is
	 * tapped. A late contact callback therefore does not reopen a dialog the user has just closed.
	 */
	private boolean isCancel;
	// 快捷添加好友
	private BaseDialog mDialog;
	private View contacts_container;
	private ListView lv_contacts;
	private ImageView img_close;
	private ImageView img_select_all;
	private TextView select_num;
	private Button btn_more;
	private Button btn_one_click_add;
	private Button btn_add_contacts;
	/**
	 * Phone contacts read from the device. setContactListView copies the registered ones into
	 * mDesList, which backs the dialog list and the selection state.
	 */
	private List<SortModel> mSrcList = new ArrayList<>();
	private List<SortModel> mDesList = new ArrayList<>();
	private QuickAddAdapter addAdapter;
	/**
	 * Account ids that the server batch check marked with status "1". They are handed to
	 * addHandler to send requests one by one.
	 */
	private List<String> addFriendList = new ArrayList<>();
	private AdvertView debateEntranceAdvert;
	private View debateEntranceLayout;
	private ImageView hideDebateEntranceButton;
	View adViewLayout;
	AdvertView advertView255;
	AdvertView advertView254;
	ImageView ad_close;//关闭

	private ConversationPresenter presenter;
	private FriendshipManagerPresenter friendshipManagerPresenter;

	/**
	 * Makes show() fetch conversations only the first time it runs after an IM login.
	 */
	private boolean imFirstShowToLoaded = false;
	private GroupSetManager mGroupSetManager;
	private HuiXinLoginManager.SdkLoginListener sdkLoginListener;
	/** The managers of the alarm's query and setting: their requests hold them, as listeners, only weakly. */
	private GroupSetManager alarmGetManager, alarmSetManager;

	/**
	 * Last callbacks passed to the alarm query and alarm set requests by getSysAlarmStatus and
	 * setSysAlarmStatus.
	 */
	GroupSetManager.HandleCallBack callBack;
	GroupSetManager.CallBack callBack2;
	/**
	 * Sort order: higher level first. Within a level, entries with the sticky bit come first, and
	 * after that the newest last message comes first. Example: A and B have the same level, A is
	 * sticky with time 100 and B is not sticky with time 200; A comes first. Times are compared by
	 * sign instead of casting their long difference to int, which could truncate.
	 */
	private static Comparator<Conversation> comp = new Comparator<Conversation>() {
		@Override
		public int compare(Conversation o1, Conversation o2) {
			if (o1.level > o2.level) {
				return -1;
			} else if (o1.level < o2.level) {
				return 1;
			} else {
				// Only bit 1 is masked, so this difference is always -1, 0 or 1.
				long betweenTmpTag = (o1.getTag() & RECENT_TAG_STICKY) - (o2.getTag() & RECENT_TAG_STICKY);
				if (betweenTmpTag != 0) {
					return betweenTmpTag > 0 ? -1 : 1;
				} else {
					long tim = o1.getLastMessageTime() - o2.getLastMessageTime();
					return (tim == 0 ? 0 : (tim > 0 ? -1 : 1));
				}
			}
		}
	};

	/**
	 * findViews adds a header view, so ListView positions are one above list indexes. The click
	 * and long-click handlers subtract one while this is true.
	 */
	boolean hasHeadView = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setStatisticsPageName("24");
		IntentFilter filter = new IntentFilter();
		filter.addAction("ChatSetTop");
		filter.addAction("ReceiveMessageOpt");
		filter.addAction("removeOfficial");
		getActivity().registerReceiver(receiver, filter);
		findViews();
		initData();
		showSwitchMode();

		FriendshipEvent.getInstance().addObserver(this);
		FriendshipInfo.getInstance().addObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.home_yixin_fragment, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		FriendshipEvent.getInstance().deleteObserver(this);
		FriendshipInfo.getInstance().deleteObserver(this);
		NetworkManager.getInstance().removeNetStatusListener(this);
		UserManager.getInstance().removeLoginListener(this);
		HuiXinLoginManager.getInstance().removeSdkLoginListener(sdkLoginListener);
		HuiXinHomeOfflineDataManager.getInstance().exitHuiXinHomeOfflineDataManager();
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Binds the layout, builds the list header and footer, and prepares the quick-add dialog. The
	 * dialog's content is inflated once and reused for every showing.
	 */
	private void findViews() {
		mListView = (ListView) rootView.findViewById(R.id.listview);
		exception_info = rootView.findViewById(R.id.exception_info);
		// 网络异常提示
		network_exception_info = rootView.findViewById(R.id.network_exception_info);

		login_ll = rootView.findViewById(R.id.login_ll);
		login_tv = (TextView) rootView.findViewById(R.id.login_tv);
		search_huixin = rootView.findViewById(R.id.search_huixin);
		search_huixin.setOnClickListener(this);
		search_huixin.setVisibility(View.GONE);

		header_view = View.inflate(getContext(), R.layout.home_yixin_fragment_head_view, null);
		advertView255 = (AdvertView) header_view.findViewById(R.id.advView255);
		advertView254 = (AdvertView) header_view.findViewById(R.id.advView254);

		footer_view = View.inflate(getContext(), R.layout.home_yixin_fragment_bottom_view, null);
		btn_add_contacts = (Button) footer_view.findViewById(R.id.btn_add_contacts);
		btn_add_contacts.setOnClickListener(this);
		// Header and footer are added before any adapter is set, which older ListView versions
		// require. Passing false makes them unselectable, and the click handlers still receive
		// their positions.
		mListView.addHeaderView(header_view, null, false);
		hasHeadView = true;
		mListView.addFooterView(footer_view, null, false);

		contacts_container = LayoutInflater.from(getContext()).inflate(R.layout.quick_add_contacts, null);
		mDialog = new BaseDialog();
		mDialog.setContentView(contacts_container);
		mDialog.setHideDivider(true);
		mDialog.setCanceledOnTouchOutside(false);
		// Closing the dialog in any way marks it as cancelled, so setContactListView will not show
		// it again until the add-contacts button is tapped.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancel = true;
				updateFooterView();
			}
		});
		img_close = (ImageView) contacts_container.findViewById(R.id.img_close);
		img_close.setOnClickListener(this);
		img_select_all = (ImageView) contacts_container.findViewById(R.id.img_select_all);
		img_select_all.setOnClickListener(this);
		select_num = (TextView) contacts_container.findViewById(R.id.select_num);
		lv_contacts = (ListView) contacts_container.findViewById(R.id.listview_add_contacts);
		btn_more = (Button) contacts_container.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		btn_one_click_add = (Button) contacts_container.findViewById(R.id.btn_one_click_add);
		btn_one_click_add.setOnClickListener(this);

		debateEntranceAdvert = (AdvertView) rootView.findViewById(R.id.float_debate_entrance);
		hideDebateEntranceButton = (ImageView) rootView.findViewById(R.id.iv_ad_close);
		debateEntranceLayout = rootView.findViewById(R.id.debate_entrance_layout);

		emptytext = (TextView) rootView.findViewById(R.id.emptytext);
		emptytext.setText("登录后可查看好友、私聊信息，请先去登录");
	}

	/**
	 * Requests the system user list when none is held yet. It then builds the conversation adapter
	 * and presenters through setupListView and registers the SDK login, user login and network
	 * listeners.
	 */
	private void initData() {
		if (IMMessageManager.getInstance().getSystemUserList() == null) {
			IMMessageManager.getInstance().getSystemUser();
		}
		if (HuiXinLoginManager.getInstance().checkImLoginUser()) {
			if (UserRobotInfo.getInstance().getRobotList() == null || UserRobotInfo.getInstance().getRobotList().size() == 0) {
				UserRobotInfo.getInstance();
			}
		}
		login_tv.setOnClickListener(this);

		setupListView();

		mGroupSetManager = new GroupSetManager(getActivity());
		offlineListAdapter = new HuixinNologinAdapter(getActivity(), R.layout.item_conversation, offlineList);

		// After a successful SDK login, if the account differs from currentUser, the old account's
		// conversations are cleared before fetching so they never mix with the new one.
		// currentUser starts as "", so the first login with a non-empty name also counts as a
		// change. A failed login only re-pushes the current list.
		HuiXinLoginManager.getInstance().addSdkLoginListener(sdkLoginListener = new HuiXinLoginManager.SdkLoginListener() {
			@Override
			public void onSDKLogin(boolean success, int code, String desc) {

				if (success) {
					if (currentUser != null && !UserManager.getInstance().getUserName().equals(currentUser)) {
						if (conversationList != null && conversationList.size() > 0) {
							conversationList.clear();
							conversationMap.clear();
							filterChatAnNotify();
						}
					}
					presenter.getConversation();
					presenter.firstRefreshed = false;
					currentUser = UserManager.getInstance().getUserName();
				} else {
					filterChatAnNotify();
				}

				updateTencentSDKOffLineUI();
				showSwitchMode();
			}
		});

		UserManager.getInstance().addLoginListener(this);
		NetworkManager.getInstance().addNetStatusListener(this);
	}

	/**
	 * 首页IM讨论组活动显示
	 */
	private void showDebateEntranceAdvertIfNeed() {
		// Returns early unless the advert state is 1. The entrance slides down from one view
		// height above its place with a bounce over 2000 ms. The close button stays invisible
		// until the animation ends so it cannot be tapped mid-slide, and the banner is shown only
		// while the fragment is visible and the layout is gone.
		if (debateEntranceAdvert.getAdvertState() != 1) {
			return; // 广告未生效
		}

		if (getUserVisibleHint() && debateEntranceLayout.getVisibility() == View.GONE) {
			hideDebateEntranceButton.setVisibility(View.INVISIBLE);
			// 显示主讨论组广告条
			debateEntranceLayout.setVisibility(View.VISIBLE);

			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			ta.setInterpolator(new BounceInterpolator());
			ta.setDuration(2000);

			ta.setAnimationListener(new TranslateAnimation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					hideDebateEntranceButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});

			debateEntranceLayout.startAnimation(ta);
		}
	}

	/**
	 * 主fragment页面切换时回调
	 *
	 * @param show true为切到当前页, false为从当前页切出
	 */
	@Override
	public void onFragmentChanged(boolean show) {
		super.onFragmentChanged(show);
	}

	@Override
	public void onStop() {
		super.onStop();
		MessageRevoke.getInstance().removeTIMMessageRevokedListener(listener);
		cacheConversition();
	}

	/**
	 * The online mode is applied on every call. The two offline modes are rebuilt only when
	 * loginStatus changes. Example: with no saved user name the OFFLINE entry list is shown; with
	 * a saved name and password but no IM login the cached list from readCacheConversition is
	 * shown. The debate entrance is visible only online with advert state 1.
	 */
	private void showSwitchMode() {
		Log.w(TAG, "login==" + UserManager.getInstance().isLogin());
		if (HuiXinLoginManager.getInstance().checkImLoginUser()) {
			setListViewOnline();
			if (debateEntranceAdvert.advertState == 1) {
				debateEntranceLayout.setVisibility(View.VISIBLE);
			} else {
				debateEntranceLayout.setVisibility(View.GONE);
			}
			loginStatus = IMLOGIN;
		} else {
			if (TextUtils.isEmpty(UserManager.getInstance().getUserName())
					|| TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd())) {
				if (loginStatus != OFFLINE) {
					setListViewOffline();
					loginStatus = OFFLINE;//显示登录入口
				}
			} else {
				if (loginStatus != OFFLINECACH) {
					setListViewOfflineCache();
					loginStatus = OFFLINECACH;//显示缓存
				}
			}
			debateEntranceLayout.setVisibility(View.GONE);
		}
		updateFooterView();
	}

    /**
     * 在线显示 添加好友按钮
     */
    private void updateFooterView() {
        if (UserManager.getInstance().isLogin()) {
            if (mListView != null && mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(footer_view, null, false);
            }
        } else {
            if (mListView != null) {
                mListView.removeFooterView(footer_view);
            }
        }
    }

	/**
	 * 获取已注册的手机联系人
	 */
	private void setContactListView() {
		if (CommonUtils.isFastClick()) {
			return;
		}
		PhoneContactProvider.getInstance().getDzhContacts(true, new PhoneContactProvider.DzhContactCallBack() {
			@Override
			public void OnSuccess(List<PhoneContactProvider.UserInfo> list, List<PhoneContactProvider.UserInfo> registeredUserList) {
				mDesList.clear();
				if (registeredUserList != null && registeredUserList.size() > 0) {
					for (SortModel sortModel : mSrcList) {
						for (int i = 0; i < registeredUserList.size(); i++) {
							if (sortModel.getMobile().equals(registeredUserList.get(i).phone)) {
								sortModel.setAccount(registeredUserList.get(i).accid);
								sortModel.setIconUrl(registeredUserList.get(i).icon);
								sortModel.setNick(registeredUserList.get(i).nick);
								mDesList.add(sortModel);
							}
						}
					}

				}
				if (mDesList.size() == 0) {
					Intent intent = new Intent(getContext(), PhoneContactActivity.class);
					startActivity(intent);
				} else {
					// Throttles the dialog to once per 1000 ms. Two callbacks 300 ms apart show
					// and fill it only once. Every match is preselected before the list and the
					// count label refresh.
					if (System.currentTimeMillis() - dialogAddTime > 1000) {
						dialogAddTime = System.currentTimeMillis();

						if (!mDialog.isAdded() && !isCancel) {
							mDialog.show(getActivity());
						}
						for (int i = 0; i < mDesList.size(); i++) {
							mDesList.get(i).setSelected(true);
						}
						addAdapter.updateListView(mDesList);
						updateLabel();
					}
				}
			}

			@Override
			public void OnError() {

			}
		});
	}

	/**
	 * Time of the last dialog fill, compared against 1000 ms in setContactListView.
	 */
	private long dialogAddTime = 0;
	/**
	 * Account name of the last successful SDK login, used to spot an account switch.
	 */
	private String currentUser = "";
	private int loginStatus = -1;

	/**
	 * Puts the live conversation adapter on the list. Android's DataSetObservable throws when an
	 * observer is registered twice or unregistered when absent, so the unregister is wrapped
	 * before registering again. Calling onChanged right away publishes the unread count without
	 * waiting for a data change.
	 */
	private void setListViewOnline() {
		login = true;
		mListView.setAdapter(adapter);
		try {
			adapter.unregisterDataSetObserver(observer);
		} catch (Exception e) {
		}
		adapter.registerDataSetObserver(observer);
		observer.onChanged();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (CommonUtils.isFastClick()) {
					return;
				}
				if (!HuiXinLoginManager.getInstance().checkImLoginUser()) {
					Intent intent = new Intent(getContext(), LoginMainScreen.class);
					getActivity().startActivity(intent);
				} else {
					// Long-click and click positions count the header row, so they are shifted
					// back one to match the adapter's list. A non-NomalConversation row is looked
					// up in conversationList at the same index instead.
					if (hasHeadView) {
						position--;
					}
					Conversation conversation = adapter.getConverationList().get(position);
					if (conversation instanceof NomalConversation) {
						conversation.navToDetail(getActivity());
					} else {
						conversation = conversationList.get(position);
						conversation.navToDetail(getActivity());
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (hasHeadView) {
					position--;
				}
				// Header or footer rows map to -1 or past the end and are ignored. Returning true
				// consumes the long press either way, and the popup is shown only for C2C
				// conversations.
				if (position >= adapter.getConverationList().size() || position < 0) {
					return true;
				}
				ConversationPopupWindow pw = new ConversationPopupWindow(getActivity(),
						adapter.getConverationList().get(position), onChildClickListener);
				if (adapter.getConverationList().get(position).getType() == TIMConversationType.C2C) {
					pw.show(rootView, view);
				}
				return true;
			}
		});
	}

	/**
	 * Puts the not-logged-in entry adapter on the list, with the same observer swap as the online
	 * mode. The three built-in row types clear their unread count and open their screens directly.
	 * Any other row stores a task that opens its group page after login and then starts the login
	 * screen.
	 */
	private void setListViewOffline() {
		login = false;
		mListView.setAdapter(offlineListAdapter);
		try {
			offlineListAdapter.unregisterDataSetObserver(observer);
		} catch (Exception e) {
		}
		offlineListAdapter.registerDataSetObserver(observer);
		observer.onChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (hasHeadView) {
					position--;
				}
				final HuiXinHotGroupVo.ResultBean tmp = offlineList.get(position);
				if (tmp != null) {
					if (HuiXinHomeOfflineDataManager.IM_INTELLIGENT_RECOMMEND_MESSAGE.equals(tmp.type)) {
						// 老用户智能推荐
						Functions.statisticsUserAction("", 20516);
						HuiXinHomeOfflineDataManager.getInstance().clearIntelltgentRecommendUnreadNum();
						offlineListAdapter.notifyDataSetChanged();
						Intent intent = new Intent(getActivity(), PublicScreenActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("type", 2);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					} else if (HuiXinHomeOfflineDataManager.IM_DZH_PUBLIC_MESSAGE.equals(tmp.type)) {
						// 公告
						Functions.statisticsUserAction("", 20514);
						HuiXinHomeOfflineDataManager.getInstance().clearMessageUnreadNum();
						offlineListAdapter.notifyDataSetChanged();
						// Reads the stored push message type, defaulting to 5, and passes it on as
						// a byte.
						int value = AppPreferences.getInstance().getInt("key_push_msg_type", "key_push_msg_type", 5);
						Intent intent = new Intent();
						intent.putExtra("type", (byte) value);
						intent.setClass(getActivity(), MessageCenterList.class);
						getActivity().startActivity(intent);
					} else if (HuiXinHomeOfflineDataManager.IM_SEVEN_TWENTY_FOUR.equals(tmp.type)) {
						// 7*24快讯
						Functions.statisticsUserAction("", 20517);
						HuiXinHomeOfflineDataManager.getInstance().clearSevenTwentyUnreadNum();
						offlineListAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setClass(getActivity(), NewsRollingCenterList.class);
						getActivity().startActivity(intent);
					} else {
						// 登录成功后跳转到对应群页面
						HuiXinLoginManager.postLoginTask = new Runnable() {
							@Override
							public void run() {
								if (HuiXinLoginManager.getInstance().checkImLoginUser() && getActivity() != null) {
									LinkageJumpUtil.gotoPageAdv(
											"dzh_browser_url&goto=0&screen=264&groupid=" + tmp.getIm_id(),
											getActivity(), "", null);
								}

							}
						};
						Intent intent = new Intent(getContext(), LoginMainScreen.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int i) {
				Log.d(TAG, "onScrollStateChanged i = " + i);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.d(TAG, "onScroll firstVisibleItem = " + firstVisibleItem + "; visibleItemCount = " + visibleItemCount +
						"; totalItemCount = " + totalItemCount);
			}
		});
	}

	/**
	 * Builds a fresh adapter over the entries read back by readCacheConversition. No
	 * DataSetObserver is attached in this mode.
	 */
	private void setListViewOfflineCache() {
		login = false;
		offlineListCache = new ArrayList<>();
		readCacheConversition();
		offlineCacheListAdapter = new HuiXinHomeOfflineListAdapter(getActivity(), R.layout.item_conversation,
				offlineListCache);
		mListView.setAdapter(offlineCacheListAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (hasHeadView) {
					position--;
				}
			}
		});
	}

	/**
	 * Runs only in online mode. Entries with an empty identify are skipped. NomalConversation rows
	 * with serverYaoyue or serverTuijian set store their yaoyue name, message and time instead of
	 * the SDK values, and the type is always written as "". The try wraps the whole loop, so any
	 * exception leaves the previous cache unchanged.
	 */
	private void cacheConversition() {
		if (login) {
			try {
				JSONArray jsonArray = new JSONArray();
				for (Conversation conversation : conversationList) {
					JSONObject object = new JSONObject();
					if (TextUtils.isEmpty(conversation.getIdentify()))
						continue;
					if (conversation instanceof NomalConversation) {
						NomalConversation nconversation = (NomalConversation) conversation;
						if (!nconversation.serverYaoyue && !nconversation.serverTuijian) {
							object.put("ConversitionID", conversation.getIdentify());
							object.put("ConversitionType", "");
							object.put("ConversitionName", conversation.getName());
							object.put("ConversitionMsg", conversation.getLastMessageSummary());
							object.put("ConversitionTime", conversation.getLastMessageTime());
						} else {
							object.put("ConversitionID", conversation.getIdentify());
							object.put("ConversitionType", "");
							object.put("ConversitionName", nconversation.yaoyueName);
							object.put("ConversitionMsg", nconversation.yaoyueoLastMsg);
							object.put("ConversitionTime", nconversation.yaoyueTime);
						}
					} else {
						object.put("ConversitionID", conversation.getIdentify());
						object.put("ConversitionType", "");
						object.put("ConversitionName", conversation.getName());
						object.put("ConversitionMsg", conversation.getLastMessageSummary());
						object.put("ConversitionTime", conversation.getLastMessageTime());
					}
					jsonArray.put(object);
				}
				ModifyGroupSet.setConversitionC2C(jsonArray.toString());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Parses what cacheConversition wrote. The stored time is multiplied by 1000, so a stored 60
	 * becomes 60000 ms. A parse error keeps the entries read so far; for an unreadable string that
	 * means an empty list. Every entry gets the default avatar.
	 */
	private void readCacheConversition() {
		String jsonConversition = ModifyGroupSet.getConversitionC2C();
		offlineListCache = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(jsonConversition);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				HuiXinHomeOfflineVo vo = new HuiXinHomeOfflineVo();
				vo.id = object.optString("ConversitionID");
				vo.msgTitle = object.optString("ConversitionName");
				vo.msg = object.optString("ConversitionMsg");
				vo.time = object.optLong("ConversitionTime") * 1000;
				vo.type = object.optString("ConversitionType");
				vo.imgSrcId = R.drawable.nim_avatar_default;
				offlineListCache.add(vo);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 会话长按菜单点击监听
	 */
	ConversationPopupWindow.OnChildClickListener onChildClickListener = new ConversationPopupWindow.OnChildClickListener() {
		// Actions from the long-press menu, chosen by the item title. Unpinning clears both the
		// stored flag and the tag before refresh. Pinning only stores the flag, because refresh
		// re-applies the sticky tag from stored flags. Both then send the full pinned set to the
		// server and ignore the reply.
		@Override
		public void onItemClick(View view, String title, Conversation conversation) {
			switch (title) {
				case "取消置顶":
					ModifyGroupSet.saveChatSetTop(conversation.getIdentify(), false);
					removeTag(conversation, RECENT_TAG_STICKY);
					refresh();
					String topSets = ModifyGroupSet.getChatTopGroupAll();
					mGroupSetManager.groupTopSetRequest(topSets, new GroupSetManager.HandleCallBack() {
						@Override
						public void handleResult(String successReqKey, String responseContent) {
						}
					});
					break;

				case "置顶":
					ModifyGroupSet.saveChatSetTop(conversation.getIdentify(), true);
					refresh();
					String topsets = ModifyGroupSet.getChatTopGroupAll();
					mGroupSetManager.groupTopSetRequest(topsets, new GroupSetManager.HandleCallBack() {
						@Override
						public void handleResult(String successReqKey, String responseContent) {
						}
					});
					break;
				// The conversation is deleted in the SDK and removed locally from both the list
				// and the map, so it disappears at once.
				case "删除":
					//删除该回话
					String uid = conversation.getIdentify();
					presenter.delConversation(conversation.getType(), uid);
					conversationList.remove(conversation);
					conversationMap.remove(uid);
					filterChatAnNotify();
					break;
				// A system-message account mutes through the alarm setting. Any other C2C peer is
				// added to the local not-notify list and sent to the server with value 1. The id
				// is recorded as muted locally in every case.
				case "免打扰":
					if (conversation.getType() == TIMConversationType.C2C) {
						if (IMMessageManager.IM_SYSTEM_MESSAGE == IMMessageManager.getInstance().getRoleType(conversation.getIdentify())) {
							setSysAlarmStatus();
						} else {
							if (!TextUtils.isEmpty(conversation.getIdentify())) {
								IMMessageManager.notNotifyRobotList.add(conversation.getIdentify());
							}
							mGroupSetManager.setRobotNotifyRequest(conversation.getIdentify(),
									1, new GroupSetManager.CallBack() {
										@Override
										public void handleResult(String responseContent) {
										}
									});
						}
					}
					ModifyGroupSet.updateNotNotifyIds(conversation.getIdentify(), true);
					break;
				default:
					break;

			}
		}
	};

	/**
	 * Skips the work while the fragment is detached or its activity is finishing. For a logged-in
	 * user the robot not-notify list is fetched once, while it is still null. The computed total
	 * goes to HuiXinMsgRedManager.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (getContext() == null || getActivity().isFinishing() || !isAdded() || isDetached())
				return;

			if (UserManager.getInstance().isLogin()) {
				if (IMMessageManager.getInstance().getRobotNotNotifyList() == null)
					updateRobotNotNotify();
			}
			int unread_total = findTotalUnread();
			HuiXinMsgRedManager.getInstance().setUnreadNumC2C(unread_total);
		}
	};

	/**
	 * Sums unread counts over C2C conversations, skipping the 7x24 and intelligent-recommend
	 * roles, the system account while sysMsgAlarmStatus is set, group rows and muted robots.
	 * Example: A has 0 unread, B has 3 but is a muted robot, C has 2; the total is 2 and
	 * unread_position is C's index. The result is 0 outside online mode.
	 */
	private int findTotalUnread() {
		unread_position = -1;
		int unread_total = 0;
		JSONArray jsonArrayNotify = new JSONArray();
		JSONArray jsonArray = new JSONArray();
		if (login) {
			for (Conversation value : conversationList) {
				if (IMMessageManager.IM_SEVEN_TWENTY_FOUR == IMMessageManager.getInstance().getRoleType(value.getIdentify()))
					continue;
				if (IMMessageManager.IM_INTELLIGENT_RECOMMEND_MESSAGE == IMMessageManager.getInstance().getRoleType(value.getIdentify()))
					continue;
				if (GroupSetManager.sysMsgAlarmStatus && IMMessageManager.IM_SYSTEM_MESSAGE == IMMessageManager.getInstance().getRoleType(value.getIdentify())) {
					continue;
				}
				if (value.getType() == TIMConversationType.Group) {
					continue;
				}
				if (value.getType() == TIMConversationType.C2C && IMMessageManager.getInstance().isRobotMessageNotNotify(value.getIdentify())) {
					continue;
				}
				long count = value.getUnreadNum();
				unread_total += count;
				if (unread_position == -1 && count > 0) {
					// The index is taken from conversationList, whose order the adapter shows.
					unread_position = conversationList.indexOf(value);
				}
			}
		}
		return unread_total;
	}

	/**
	 * Adds one for the header row. If the smooth scroll throws, it falls back to the raw index.
	 */
	public void scrollToUnReadPosition() {
		if (!isAdded())
			return;
		if (unread_position != -1) {
			try {
				mListView.smoothScrollToPosition(unread_position + 1);
			} catch (Exception e) {
				mListView.smoothScrollToPosition(unread_position);
			}
		}
	}
	/**
	 * Only each conversation's last message is checked. On a match the message is marked revoked,
	 * a tip naming "你" or the sender is saved into the conversation and becomes its last message,
	 * and the loop stops at that first match.
	 */
	private TIMMessageRevokedListener listener = new TIMMessageRevokedListener() {
		@Override
		public void onMessageRevoked(TIMMessageLocator locator) {
			if (adapter == null) {
				return;
			}
			for (int i = 0; i < adapter.getCount(); i++) {
				Conversation con = adapter.getItem(i);
				if (con == null || !(con instanceof NomalConversation)) {
					continue;
				}
				NomalConversation conversation = (NomalConversation) con;
				com.tencent.qcloud.timchat.model.Message msg = conversation.getLastMessage();
				if (msg != null && msg.getMessageExt().checkEquals(locator)) {
					msg.setRevoked(true);
					HightLightAttachment highLightAttachment = new HightLightAttachment();
					highLightAttachment.setText((msg.isSelf() ? "你" : UserInfo.getInstance().getName(
							msg.getSender())) + "撤回了一条消息");
					CustomMessage customMessage = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, highLightAttachment);
					msg.getConversationExt().saveMessage(customMessage.getMessage(), msg.getSender(), true);
					conversation.setLastMessage(customMessage);
					filterChatAnNotify();
					break;
				}
			}

		}
	};

	/**
	 * 设置会话列表
	 */
	private void setupListView() {

		adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversationList);
		adapter.setHomepage(true);
		setListViewOnline();
		friendshipManagerPresenter = new FriendshipManagerPresenter(this);
		presenter = new ConversationPresenter(this);
		presenter.getConversation();

		registerForContextMenu(mListView);
		filterChatAnNotify();

		addAdapter = new QuickAddAdapter(getContext(), mDesList);
		updateLabel();
		lv_contacts.setAdapter(addAdapter);
		lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDesList.get(position).setSelected(!mDesList.get(position).isSelected());
				addAdapter.updateListView(mDesList);
				addAdapter.notifyDataSetChanged();
				updateLabel();
			}
		});
	}

	/**
	 * IM UI消息刷新广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A pin change or a message-option change only re-tags and re-sorts through refresh.
			// removeOfficial acts only for ids in USofficialMap; it removes the first matching
			// conversation locally and then deletes it in the SDK as C2C.
			if (intent.getAction().equals("ChatSetTop") || intent.getAction().equals("ReceiveMessageOpt")) {
				YixinC2CFragment.this.refresh();
			}
			if (intent.getAction().equals("removeOfficial")) {
				String officialId = intent.getStringExtra("official_id");
				if (TextUtils.isEmpty(officialId)) {
					return;
				}
				if(UserInfo.USofficialMap.containsKey(officialId)) {
					Conversation conver = null;
					try {
						for (Conversation conversation : conversationList) {
							if (conversation.getIdentify().equals(officialId)) {
								conver = conversation;
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (conver != null){
						conversationList.remove(conver);
						conversationMap.remove(officialId);
						filterChatAnNotify();
						TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, officialId);
					}
				}
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		PushUtil.getInstance().reset();
		HuiXinLoginManager.getInstance().retryImLogin(false);
		updateTencentSDKOffLineUI();
		updateFooterView();
		refresh();
		//监听撤回消息
		MessageRevoke.getInstance().addTIMMessageRevokedListener(listener);
		if (refreshVideoUnread) {
			refreshVideoUnread();
		}
	}

	/**
	 * Asks for the robot not-notify list. On success the list is re-pushed so muted robots render
	 * correctly, provided the adapter exists. Errors are ignored.
	 */
	private void updateRobotNotNotify() {
		IMMessageManager.getInstance().getRobotNotNotifyList(new IMMessageManager.IMMessageCallBack() {
			@Override
			public void onSuccess() {
				if (adapter != null) {
					filterChatAnNotify();
				}
			}

			@Override
			public void onError() {

			}
		});
	}

	@Override
	public void onDestroyView() {
		try {
			if (observer != null)
				adapter.unregisterDataSetObserver(observer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (observer != null)
				offlineListAdapter.unregisterDataSetObserver(observer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	/**
	 * Retry budget for an empty conversation load. initView schedules a retry 500 ms later while
	 * the budget is above 0. The handler first decrements it and refetches only if it is still
	 * above 0. Starting from 7 that gives at most six refetches, and the value is never restored.
	 */
	int resetNumber = 7;
	/**
	 * Maps identify to conversation alongside conversationList. Removals here always update both,
	 * but system-user rows and the friendship row are added to the list only.
	 */
	HashMap<String, Conversation> conversationMap = new HashMap<>();

	@Override
	public void initView(List<TIMConversation> conversationList) {
		if (conversationList.size() == 0) {
			handler.removeMessages(0);
			if (resetNumber > 0) {
				Log.e("tag", " 重新获取");
				handler.sendEmptyMessageDelayed(0, 500);
			}
			return;
		}
		handler.removeMessages(0);
		this.conversationList.clear();
		mNotFriendList.clear();
		filterChatAnNotify();
		List<String> robots = new ArrayList<String>();
		for (TIMConversation item : conversationList) {
			switch (item.getType()) {
				case C2C:
					if (item.getPeer().equals(IMMessageManager.getInstance().getSystemUserByRoleType(IMMessageManager.IM_GROUP_YAOYUE))) {
						continue;
					}
					if (!checkIs1016_1009(item.getPeer())) {
						NomalConversation con = new NomalConversation(item);
						this.conversationList.add(con);
						filterChatAnNotify();
						conversationMap.put(item.getPeer(), con);
					}
					if (IMMessageManager.getInstance().isSpecialAccount(item.getPeer())) {
						robots.add(item.getPeer());
					}
					break;
				case Group:
					//群会话不加入到列表中
					break;
				default:
					break;
			}
		}

		List<String> systemUserAccidList = IMMessageManager.getInstance().getSystemUserAccidList();
		if (systemUserAccidList != null && systemUserAccidList.size() > 0) {
			systemUserAccidList.removeAll(robots);
		}
		if (systemUserAccidList != null && systemUserAccidList.size() > 0) {
			for (String item : systemUserAccidList) {
				if (!checkIs1016_1009(item)) {
					if (IMMessageManager.IM_GROUP_YAOYUE != IMMessageManager.getInstance().getRoleType(item)) {
						if (IMMessageManager.getInstance().getRoleType(item) != IMMessageManager.IM_SELF_STOCK_BROADCAST) {
							TIMConversation item2 = TIMManager.getInstance().getConversation(TIMConversationType.C2C, item);
							this.conversationList.add(new NomalConversation(item2));
							filterChatAnNotify();
						}
					}
				}
			}
		}

		// 获取机器人id
		List<SystemUserVo> tmpRobotAccid = IMMessageManager.getInstance().getRobotListByClassId(IMMessageManager.CLASSID_FRIENDS);
		if(tmpRobotAccid != null) {
			robotsAccidList = new ArrayList<>();
			for (SystemUserVo tmpVo : tmpRobotAccid) {
				robotsAccidList.add(tmpVo.getAccid());
			}
		}

		List<Conversation> conversations = new ArrayList<>();
		conversations.addAll(this.conversationList);
		// 获取智慧号和没通过好友验证用户的id并从会话列表中移除
		for (Conversation value : conversations) {
			// The list was just rebuilt only from NomalConversation, so the cast holds. A
			// conversation counts as a non-friend only when it matches none of the allowed groups:
			// special account, robot, friend, official account, own account, or robot of the
			// friends class.
			if (((NomalConversation) value).getType() != TIMConversationType.Group
					&& !IMMessageManager.getInstance().isSpecialAccount(value.getIdentify())
					&& !IMMessageManager.getInstance().isRobot(value.getIdentify())
					&& !FriendshipInfo.getInstance().isFriend(value.getIdentify())
					&& !UserInfo.USofficialMap.containsKey(value.getIdentify())
					&& !value.getIdentify().equals(HuiXinLoginManager.getInstance().getHuiXinAccount())
					&& !isRobot99(value.getIdentify(), robotsAccidList)) {
				mNotFriendList.add(value);
			}
		}
		getNoFriendListInfo();
		// Removed non-friends stay in mNotFriendList. The MSG_HOME_OFFICIAL handler puts official
		// accounts back once their profiles load.
		YixinC2CFragment.this.conversationList.removeAll(mNotFriendList);
		Collections.sort(this.conversationList, comp);
		filterChatAnNotify();
		friendshipManagerPresenter.getFriendshipLastMessage();
	}

	//判断是不是机器人99
	public boolean isRobot99(String identify, List<String> robotList) {
		if (robotList == null || robotList.size() == 0) {
			return false;
		}
		for (String str : robotList) {
			if (str.equals(identify)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取非好友会话的用户资料
	 */
	private void getNoFriendListInfo() {
		if (mNotFriendList.size() > 0) {
			List<String> strings = new ArrayList<>();
			for (Conversation conversation : mNotFriendList) {
				strings.add(conversation.getIdentify());
			}
			UserInfo.getInstance().getUserProfile(strings, new UserInfo.UserInfoCallBack() {
				@Override
				public void onSuccess(List<TIMUserProfile> profiles) {

					Log.e(TAG, "获取信息智慧号");
					handler.sendEmptyMessage(MSG_HOME_OFFICIAL);
				}

				@Override
				public void onError() {
				}
			});
		}
	}


	List<String> robotsAccidList = null;
	private List<Conversation> conversationListC2C = new ArrayList<>();
	private List<Conversation> mNotFriendList = new ArrayList<>();
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Empty-list retry: it stops without fetching outside online mode or once the
				// budget hits zero.
				case 0:
					resetNumber--;
					if (!login) {
						return false;
					}
					if (resetNumber <= 0) {
						return false;
					}
					if (presenter != null) {
						presenter.getConversation();
					}
					break;
				// Drops video accounts from the non-friend queue. It then moves each official
				// account not already listed into the list and map, tags it sticky if a pin is
				// stored, and re-sorts after each add. Moved entries are removed from the queue,
				// and the video unread total is refreshed.
				case MSG_HOME_OFFICIAL:
					if (UserInfo.USofficialMap.size() > 0) {
						List<Conversation> tmp = new ArrayList<>();
						for (Conversation conversation : mNotFriendList) {
							if (IMMessageManager.getInstance().isUgsvVideo(conversation.getIdentify())){
								tmp.add(conversation);
							}
						}
						mNotFriendList.removeAll(tmp);
						tmp.clear();
						for (Conversation conversation : mNotFriendList) {
							// 是智慧号
							if (UserInfo.USofficialMap.containsKey(conversation.getIdentify())) {
								// 列表不包含才加入到列表中
								if (!conversationList.contains(conversation)) {
									conversationList.add(conversation);
									conversationMap.put(conversation.getIdentify(), conversation);
									tmp.add(conversation);
									Log.e(TAG, "更新智慧号");
									boolean isChatSetTop = ModifyGroupSet.getChatSetTopFlag(conversation.getIdentify());
									if (isChatSetTop) {
										addTag(conversation, RECENT_TAG_STICKY);
									}
									Collections.sort(YixinC2CFragment.this.conversationList, YixinC2CFragment.comp);
									filterChatAnNotify();
								}
							}
						}
						mNotFriendList.removeAll(tmp);
					}
					refreshVideoUnread();
					break;
			}

			return false;
		}
	});

	@Override
	public void updateMessage(TIMMessage msg, boolean isReceived) {
		if (getActivity() == null || getActivity().isFinishing() || isDetached() || !isAdded()) {
			return;
		}
		if (msg == null || TextUtils.isEmpty(msg.getConversation().getPeer())) {
			return;
		}
		if (msg.status() == TIMMessageStatus.HasDeleted || msg.status() == TIMMessageStatus.HasRevoked) {
			return;
		}
		com.tencent.qcloud.timchat.model.Message ms = MessageFactory.getMessage(msg);
		if (ms == null) {
			return;
		}
		if (msg != null) {

			if (msg.getConversation().getType() == TIMConversationType.Group
					|| msg.getConversation().getType() == TIMConversationType.Invalid) {
			    return;
			}
			if (MessageFactory.getMessage(msg) instanceof CustomMessage) {
				CustomMessage cms = (CustomMessage) ms;
				if (cms.getType() == CustomMessage.Type.CALL) {
					Functions.Log(TAG, "Call message");
					return;
				} else if (cms.getType() == CustomMessage.Type.CUSTOM_NEW_HYQ_RED_DOT) {
					String custom_wechat = (String) SharedPreferenceUtils.getSharedPreference(getActivity(), "custom_wechat", "");
					if (!ms.getMessage().getMsgId().equals(custom_wechat) && ms.getConversationExt().getUnreadMessageNum() > 0) {
						WechatAttachment weChatAttachment = (WechatAttachment) cms.getAttachment();
						String userid = weChatAttachment.getUserid();
						FriendsRedManager.getInstance().distributionFriendsRed(userid, weChatAttachment.getType());
						SharedPreferenceUtils.put(getActivity(), "custom_wechat", ms.getMessage().getMsgId());

					}
				} else if (cms.getType() == CustomMessage.Type.CUSTOM_PENGYOU) {
					return;
				} else if (cms.getType() == CustomMessage.Type.TYPING) {
					return;
				} else if (cms.getType() == CustomMessage.Type.GROUP_SHOW_TEXT) {
					return;
				}
				else if (cms.getType() == CustomMessage.Type.GROUP_INFO_UPDATE) {
					return;
				} else if (cms.getType() == CustomMessage.Type.CUSTOM_GROUP_PAGE) {
					return;
				} else if (cms.getType() == CustomMessage.Type.RED_ENVELOPE) {
					return;
				} else if (cms.getType() == CustomMessage.Type.CALL) {
					return;
				} else if (cms.getType() == CustomMessage.Type.UpdateLiveList ||
						cms.getType() == CustomMessage.Type.CloseLiveRoom) {
					return;
				} else if (cms.getType() == CustomMessage.Type.ServerYaoyuePush) {
					return;
				}
			}

			if (checkIs1016_1009(msg.getConversation().getPeer())) {
				return;
			}

			// An existing equal entry is taken out and reused so its tag and state carry over. A
			// NomalConversation with serverYaoyue set stays in place and the fresh object is used
			// instead.
			NomalConversation con = new NomalConversation(msg.getConversation());
			for (Iterator<Conversation> it = conversationList.iterator(); it.hasNext(); ) {
				Conversation item = it.next();
				if (con.equals(item)) {
					if (item instanceof NomalConversation) {
						NomalConversation existing = (NomalConversation) item;
						if (!existing.serverYaoyue) {
							it.remove();
							con = existing;
						}
					} else {
						con = (NomalConversation) item;
						it.remove();
					}
					filterChatAnNotify();
					break;
				}
			}

			//处理未通过好友验证用户消息
			if (IMMessageManager.getInstance().isSpecialAccount(msg.getConversation().getPeer())
					|| FriendshipInfo.getInstance().isFriend(msg.getConversation().getPeer())
					|| UserInfo.USofficialMap.containsKey(msg.getConversation().getPeer())
					|| (con.getType()) == TIMConversationType.Group || isRobot99(con.getIdentify(), robotsAccidList)
					|| IMMessageManager.getInstance().isRobot(msg.getConversation().getPeer())
					|| con.getIdentify().equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
				con.setLastMessage(MessageFactory.getMessage(msg));
				if (con.getType() == TIMConversationType.Group && con.getUnreadNum() > 0 && TeamMemberAitHelper.isAitMessage(ms)) {
					TeamMemberAitHelper.setRecentContactAited(con, ms);
				}

				// 直播间消息推送隐藏
				if (GroupSetManager.isLiveGroup(msg.getConversation().getPeer())) {
					return;
				}

				conversationList.add(con);
				conversationMap.put(con.getIdentify(), con);

			} else {
				// Only when isReceived is false: a C2C peer with unread messages, a non-empty
				// summary other than the add-friend success text, and not a video account is
				// queued as a non-friend and its profile is requested. For video accounts only the
				// video unread total is refreshed.
				if (!isReceived) {
					if (con.getType() == TIMConversationType.Invalid || con.getType() == TIMConversationType.System
							|| con.getType() == TIMConversationType.Group) {
						return;
					}
					Log.d(TAG, " message.getSender() = " + ms.getSender() + "message.getSummary() = " + ms.getSummary() + " message.getMessage().getConversation().getPeer()" + ms.getMessage().getConversation().getPeer() + "message.getMessage().getConversation().getType()" + ms.getMessage().getConversation().getType());
					ms = MessageFactory.getMessage(msg);
					String sysUnreadStr;

					if (TextUtils.isEmpty(UserInfo.getInstance().getName(ms.getSender()))) {
						sysUnreadStr = ms.getSender() + ":" + ms.getSummary();
					} else {
						sysUnreadStr = UserInfo.getInstance().getName(ms.getSender()) + ":" + ms.getSummary();
					}
					if (con.getType() == TIMConversationType.C2C) {
						if (!TextUtils.isEmpty(sysUnreadStr)) {
							if (!sysUnreadStr.equals(getResources().getString(R.string.add_friend_succ_msg))) {
								if (!IMMessageManager.getInstance().isUgsvVideo(con.getIdentify())) {
									if (con.getUnreadNum() > 0) {
										mNotFriendList.add(con);
										getNoFriendListInfo();
									}
								}
							}
						}
						if (IMMessageManager.getInstance().isUgsvVideo(con.getIdentify())) {
							refreshVideoUnread();
						}
					}
				}

			}
			// Re-applies sticky tags and sorts, so the moved conversation lands in its place.
			refresh();
		}

	}

	/**
	 * 判断是否为不在会话列表中显示的系统账号
	 */
	public boolean checkIs1016_1009(String id) {
		if (id.equals(HuiXinHomeOfflineDataManager.IM_INTELLIGENT_RECOMMEND_MESSAGE)) {
			return true;
		}
		String idStrLevel1 = IMMessageManager.getInstance().getSystemUserByRoleType(17);
		if (!TextUtils.isEmpty(idStrLevel1)) {
			if (id.equals(idStrLevel1)) {
				return true;
			}
		}
		String idStrLevel2 = IMMessageManager.getInstance().getSystemUserByRoleType(19);
		if (!TextUtils.isEmpty(idStrLevel2)) {
			if (id.equals(idStrLevel2)) {
				return true;
			}
		}
		String idStr1020 = IMMessageManager.getInstance().getSystemUserByRoleType(20);
		if (!TextUtils.isEmpty(idStr1020)) {
			if (id.equals(idStr1020)) {
				return true;
			}
		}
		String idStr2022 = IMMessageManager.getInstance().getSystemUserByRoleType(IMMessageManager.IM_GROUP_HAIR_MESSAGE);
		if (!TextUtils.isEmpty(idStr2022)) {
			if (id.equals(idStr2022)) {
				return true;
			}
		}
		return !IMMessageManager.getInstance().getDisplayStatusBySystemId(id);


	}

	@Override
	public void updateFriendshipMessage() {
		friendshipManagerPresenter.getFriendshipLastMessage();
	}

	@Override
	public void removeConversation(String identify) {
		TIMManager.getInstance().deleteConversation(TIMConversationType.Group, identify);

		for (Iterator<Conversation> it = conversationList.iterator(); it.hasNext(); ) {
			Conversation item = it.next();
			if (item.getIdentify() != null && item.getIdentify().equals(identify)) {
				it.remove();
				conversationMap.remove(identify);
				filterChatAnNotify();
				return;
			}
		}
		GroupSetManager.removeGroupMapById(identify);
	}

	@Override
	public void refresh() {
		if(conversationList.size() == 0){
			presenter.getConversation();
		}
		for (Conversation con : conversationList) {
			boolean set = ModifyGroupSet.getChatSetTopFlag(con.getIdentify());
			if (set) {
				addTag(con, RECENT_TAG_STICKY);
			} else {
				removeTag(con, RECENT_TAG_STICKY);
			}
		}
		Collections.sort(conversationList, comp);
		filterChatAnNotify();
	}

	/**
	 * Sets the bit: tag 0 with RECENT_TAG_STICKY becomes 1, and 2 becomes 3.
	 */
	private void addTag(Conversation con, long tag) {
		con.setTag(con.getTag() | tag);
	}

	/**
	 * Clears only the bit: tag 3 becomes 2.
	 */
	private void removeTag(Conversation con, long tag) {
		con.setTag(con.getTag() & ~tag);
	}

	private boolean isTagSet(Conversation con, long tag) {
		return (con.getTag() & tag) == tag;
	}

	@Override
	public void show() {
		super.show();
		if (rootView == null) {
			return;
		}
		HuiXinLoginManager.getInstance().retryImLogin(false);
		updateTencentSDKOffLineUI();
		if (HuiXinLoginManager.getInstance().checkImLoginUser() && !imFirstShowToLoaded) {
			imFirstShowToLoaded = true;
			Log.w(TAG, "第一次启动加载");
			presenter.getConversation();
		}
	}

	public void updateTencentSDKOffLineUI() {

		// Shows the connecting text when the network is up, a name and password are saved, and
		// either the IM or the user login is missing. The login prompt appears only when neither
		// login holds and the credentials are incomplete.
		if (NetworkManager.getInstance().isNetworkAvailable() && (!HuiXinLoginManager.getInstance().isImLoggedIn() || !UserManager.getInstance().isLogin())
				&& !TextUtils.isEmpty(UserManager.getInstance().getUserName()) && !TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd())) {
			setHuiXinMiddleText("连接中...");

		} else {
			setHuiXinMiddleText(null);
		}

		if (!UserManager.getInstance().isLogin() && !HuiXinLoginManager.getInstance().isImLoggedIn() && (TextUtils.isEmpty(UserManager.getInstance().getUserName())
				|| TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd()))) {
			login_ll.setVisibility(View.VISIBLE);
		} else {
			login_ll.setVisibility(View.GONE);
		}
		onNetStatusChange(NetworkManager.getInstance().isNetworkAvailable());
	}

	@Override
	public void beforeHidden() {
		super.beforeHidden();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The guard covers calls made before setupListView has built the adapter.
	 */
	public void filterChatAnNotify() {
		if (conversationList == null || adapter == null)
			return;

		adapter.notifyChat(conversationList);
	}

	@Override
	public void onGetFriendshipLastMessage(TIMFriendPendencyItem message, long unReadCount) {

		if (friendshipConversation == null) {
			friendshipConversation = new FriendshipConversation(message);
			conversationList.add(friendshipConversation);
		} else {
			friendshipConversation.setLastMessage(message);
			if (conversationList != null) {
				if (!conversationList.contains(friendshipConversation)) {
					conversationList.add(friendshipConversation);
				}
			}
		}
		friendshipConversation.setUnreadCount(unReadCount);
		refresh();
		getPhoneUser(unReadCount);
	}

	/**
	 * Publishes the request count first, then adds the number of new registered contacts once it
	 * arrives. The callback reads the field, so it adds to the count of the latest call.
	 */
	private void getPhoneUser(long unReadCount) {
		Log.d(TAG, "updateFriendUnreadNum unreadCount = " + unReadCount);
		ContactRedManager.getInstance().setFriendUnreadNum(unReadCount);
		unread_count = unReadCount;
		PhoneContactProvider.getInstance().getNewUserNum(new PhoneContactProvider.NewUserNumListener() {
			@Override
			public void getNewUserNum(int num) {
				if (num > 0) {
					ContactRedManager.getInstance().setFriendUnreadNum(unread_count + num);
				}
			}
		});

	}

	@Override
	public void onGetFriendshipMessage(List<TIMFriendPendencyItem> message, long unReadCount) {
		friendshipManagerPresenter.getFriendshipLastMessage();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 设置连接状态提示文字，当前为空实现
	 */
	public void setHuiXinMiddleText(String str) {
	}

	@Override
	public void loginStatusChange(LoginStatus loginStatus) {
		Log.e(TAG, "LoginStatus=" + loginStatus);

		if (UserManager.getInstance().isLogin()) {
			IMMessageManager.getInstance().getRobotNotNotify();
			UserRobotInfo.getInstance();
			getSysAlarmStatus();
		} else {

			updateTencentSDKOffLineUI();
			showSwitchMode();
		}
	}

	@Override
	public void addGroupInfo(String groupId) {

	}

	@Override
	public void updateGroupInfo(String groupId) {

	}

	@Override
	public void changeLookFace(ColorScheme scheme) {

	}

	@Override
	public void onNetStatusChange(final boolean available) {
		if (getActivity() == null) {
			return;
		}

		if (!CommonUtils.isMainThread()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (available) {
						network_exception_info.setVisibility(View.GONE);
					} else {
						network_exception_info.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			if (available) {
				network_exception_info.setVisibility(View.GONE);
			} else {
				network_exception_info.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_huixin:
				Functions.statisticsUserAction("", 20512);
				Intent searchIntent = new Intent();
				searchIntent.setClass(getContext(), SearchHuiXinHomeScreen.class);
				Bundle bundle = new Bundle();
				bundle.putInt("searchType", 11);
				searchIntent.putExtras(bundle);
				getContext().startActivity(searchIntent);
				break;
			//登录界面
			case R.id.login_tv:
				Intent intent = new Intent(getContext(), LoginMainScreen.class);
				getActivity().startActivity(intent);
				break;
			case R.id.btn_add_contacts:
				Functions.statisticsUserAction("", 20964);
				isCancel = false;
				// Above API level M the READ_CONTACTS permission is requested first; below it
				// contacts are read directly. With no contacts the full contact screen opens.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
					requestPermission(getActivity());
				} else {
					PhoneContactProvider.getInstance().getPhoneContacts(new PhoneContactProvider.PhoneContactListener() {
						@Override
						public void getPhoneContactList(List<SortModel> phones) {
							if (phones != null && phones.size() > 0) {
								mSrcList = phones;
								setContactListView();
							} else {
								Intent intent = new Intent(getContext(), PhoneContactActivity.class);
								startActivity(intent);
							}
						}
					});
				}


				break;
			case R.id.img_close:
				mDialog.dismiss();
				break;
			// Toggles the select-all icon and applies its new state to every row.
			case R.id.img_select_all:
				img_select_all.setSelected(!img_select_all.isSelected());
				for (int i = 0; i < addAdapter.getCount(); i++) {
					mDesList.get(i).setSelected(img_select_all.isSelected());
				}
				addAdapter.updateListView(mDesList);
				addAdapter.notifyDataSetChanged();
				updateLabel();
				break;
			case R.id.btn_more:
				Functions.statisticsUserAction("", 20965);

				Intent intent1 = new Intent(getContext(), PhoneContactActivity.class);
				startActivity(intent1);
				break;
			// Collects the accounts of selected rows. Reply code "1" keeps only accounts whose
			// status is "1" and closes the dialog only when one remains. Code "0" sends every
			// selected account. Requests start with a success count of 0 in arg1.
			case R.id.btn_one_click_add:
				// 批量校验后一键添加好友
				Functions.statisticsUserAction("", 20966);
				final List<String> phoneFriendList = new ArrayList<>();
				for (SortModel item : mDesList) {
					if (item.isSelected()) {
						phoneFriendList.add(item.getAccount());
					}
				}
				if (phoneFriendList.size() > 0) {
					mGroupSetManager.requestAddFriendBatchCheck(phoneFriendList, new GroupSetManager.BatchEnterCheckCallBack() {
						@Override
						public void handleResult(String reCode, String reState, String message) {
							if ("1".equals(reCode)) {
								addFriendList.clear();
								try {
									JSONArray jsonArray = new JSONArray(reState);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.optJSONObject(i);
										if ("1".equals(jsonObject.optString("status"))) {
											addFriendList.add(jsonObject.optString("accid"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								showShortToast(message);
								if (addFriendList != null && addFriendList.size() > 0) {
									Message msg = addHandler.obtainMessage();
									msg.obj = addFriendList;
									msg.arg1 = 0;
									addHandler.sendMessage(msg);
									mDialog.dismiss();
								}
							} else if ("0".equals(reCode)) {
								Message msg = addHandler.obtainMessage();
								msg.obj = phoneFriendList;
								msg.arg1 = 0;
								addHandler.sendMessage(msg);
								mDialog.dismiss();
							}
						}
					});
				} else {
					showShortToast("请选择联系人");
				}
				break;
		}
	}

	/**
	 * Runs one addFriend per message. Each addFriend posts the remaining accounts back here, so
	 * requests go out one at a time.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<String> addFriendList = (List<String>) msg.obj;
			if (addFriendList != null && addFriendList.size() > 0) {
				addFriend(addFriendList, msg.arg1);
			}
		}
	};

	/**
	 * The select-all icon is on only when at least one row exists and every row is selected. With
	 * 3 of 3 selected it is on; with 0 of 0 it is off.
	 */
	private void updateLabel() {
		int count = mDesList.size();
		int selNum = 0;
		for (int i = 0; i < mDesList.size(); i++) {
			if (mDesList.get(i).isSelected()) {
				selNum++;
			}
		}
		if (selNum > 0 && selNum == mDesList.size()) {
			img_select_all.setSelected(true);
		} else {
			img_select_all.setSelected(false);
		}
		select_num.setText(getResources().getString(R.string.contact_registered_num, selNum, count));
	}

	/**
	 * Sends a request for the first account, with the rest kept as a subList view. Result code 0
	 * or 30539 adds one to the running count, and an error keeps the count. The toast shows after
	 * the last account. Example: a succeeds, b fails, c succeeds, so the toast says 2. The add
	 * wording uses the own profile nickname, then identifier, display name or user name.
	 */
	private void addFriend(final List<String> addFriendList, final int succNum) {
		final List<String> tmpList = addFriendList.subList(1, addFriendList.size());
		String identiy = addFriendList.get(0);
		TIMFriendRequest request = new TIMFriendRequest(identiy);
		request.setAddSource("");
		TIMUserProfile profile = UserInfo.getInstance().getProfile(HuiXinLoginManager.getInstance().getHuiXinAccount());
		String nickName;
		if (profile != null) {
			nickName = !TextUtils.isEmpty(profile.getNickName()) ? profile.getNickName() : profile.getIdentifier();
		} else {
			nickName = !TextUtils.isEmpty(HuiXinLoginManager.getInstance().getDisplayName()) ? HuiXinLoginManager.getInstance().getDisplayName() : UserManager.getInstance().getUserName();
		}
		TIMUserProfile infoProfile = UserInfo.getInstance().getProfile(identiy);
		String name = infoProfile == null ? identiy : UserInfo.getInstance().getDisPlayName(infoProfile);
		SAFunctions.getInstance().statisticsFriendAdd(identiy, name);

		request.setAddWording("我是@" + nickName);
		request.setIdentifier(identiy);
		request.setRemark("");
		TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
			@Override
			public void onError(int code, String s) {
				Log.e(TAG, "addFriend failed: " + code + " desc = " + s);
				if (tmpList != null && tmpList.size() > 0) {
					Message msg = addHandler.obtainMessage();
					msg.obj = tmpList;
					msg.arg1 = succNum;
					addHandler.sendMessage(msg);
				} else {
					showShortToast("您已成功向" + succNum + "位联系人发送好友申请");
				}
			}

			@Override
			public void onSuccess(TIMFriendResult result) {
				int num = result.getResultCode() == 0 || result.getResultCode() == 30539 ? succNum + 1 : succNum;
				if (tmpList != null && tmpList.size() > 0) {
					Message msg = addHandler.obtainMessage();
					msg.obj = tmpList;
					msg.arg1 = num;
					addHandler.sendMessage(msg);
				} else {
					showShortToast("您已成功向" + num + "位联系人发送好友申请");
				}
				List<String> sendList = new ArrayList<>();
				sendList.add(result.getIdentifier());
				PhoneContactProvider.getInstance().setSendList(sendList);
			}
		});
	}

	/**
	 * Works only when the host is a BaseActivity; otherwise nothing happens. A denial shows the
	 * contact permission dialog if the activity still exists.
	 */
	private void requestPermission(Activity mActivity) {
		if (mActivity instanceof BaseActivity) {

			BaseActivity baseActivity = (BaseActivity) mActivity;
			baseActivity.requestRunPermisssion(new String[]{"android.permission.READ_CONTACTS"},
					new BaseActivity.PermissionCallback() {
						@Override
						public void onGranted() {
							PhoneContactProvider.getInstance().getPhoneContacts(new PhoneContactProvider.PhoneContactListener() {
								@Override
								public void getPhoneContactList(List<SortModel> phones) {
									if (phones != null && phones.size() > 0) {
										mSrcList = phones;
										setContactListView();
									} else {
										Intent intent = new Intent(getContext(), PhoneContactActivity.class);
										startActivity(intent);
									}
								}
							});

						}

						@Override
						public void onDenied(List<String> deniedPermissions) {
							FragmentActivity activity = getActivity();
							if (activity == null) {
								return;
							}
							CommonUtils.showPermissionDialog(activity, activity.getString(R.string.permission_contact));
						}
					});
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof FriendshipEvent) {
			if (delayRefresh) {
				return;
			}
			delayRefresh = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					delayRefresh = false;
					presenter.getConversation();
				}
			}, 2000);

		} else {
			presenter.getConversation();
		}
	}

	boolean delayRefresh = false;
	private boolean refreshVideoUnread = false;


	/**
	 * 查询消息状态
	 */
	public void getSysAlarmStatus() {
		// Result "1" sets the shared static sysMsgAlarmStatus; any other result clears it.
		// findTotalUnread skips the system account while it is set.
		if (getActivity() != null) {
			GroupSetManager mGroupSetManager = alarmGetManager = new GroupSetManager(getActivity());
			callBack = new GroupSetManager.HandleCallBack() {
				@Override
				public void handleResult(String action, String result) {
					if ("1".equals(result)) {
						GroupSetManager.sysMsgAlarmStatus = true;
					} else {
						GroupSetManager.sysMsgAlarmStatus = false;
					}
				}
			};
			mGroupSetManager.requestSysMsgAlarmGet(callBack);
		}
	}

	/**
	 * 设置消息状态
	 */
	public void setSysAlarmStatus() {
		// Sends value 1 and sets the shared status only when the reply is "0". Other replies leave
		// it unchanged.
		if (getActivity() != null) {
			GroupSetManager mGroupSetManager = alarmSetManager = new GroupSetManager(getActivity());
			callBack2 = new GroupSetManager.CallBack() {
				@Override
				public void handleResult(String result) {
					if ("0".equals(result)) {
						GroupSetManager.sysMsgAlarmStatus = true;
					}
				}
			};
			mGroupSetManager.requestSysMsgAlarmSet(1, callBack2);
		}
	}


	/**
	 * Sums the SDK unread counts of every video account and stores the total under the video
	 * role's system user. The flag is cleared only when this finishes; a null user list throws and
	 * is caught, leaving the flag as it was.
	 */
	public void refreshVideoUnread() {
		try {
			List<SystemUserVo> userList = IMMessageManager.getInstance().getVideoUserList();
			TIMConversation conversationVideo;
			long unread_num = 0;
			for (SystemUserVo systemUserVo : userList) {
				conversationVideo = TIMManager.getInstance().getConversation(TIMConversationType.C2C, systemUserVo.getAccid());
				if (conversationVideo != null) {
					unread_num = unread_num + conversationVideo.getUnreadMessageNum();
				}
			}
			IMMessageManager.setSystemUserUnread(IMMessageManager.getInstance().getSystemUserByRoleType(IMMessageManager.IM_UGSV_MESSAGE), unread_num);
			refreshVideoUnread = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
