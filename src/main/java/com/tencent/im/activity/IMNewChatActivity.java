/*
 * Builds a "start group chat" screen from an expandable list with five fixed sections: a
 * face-to-face entry, groups the user owns, groups the user joined, recent conversations, and
 * friends. Only friend rows can be checked. The create button sends the checked friend IDs to the
 * team-creation screen, unless there are more of them than the remaining quota; in that case it
 * starts the prop-card flow. Each onResume asks the server whether the user may create a group and
 * how many creations remain, then enables or disables the button to match. Friend and group
 * add/delete events reload every section. Section order in mGroups must match the order in which
 * updateDate appends child lists.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.UrlConfig;
import com.android.dazhihui.ui.huixinhome.screen.FaceToFaceGroupActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MainContainer;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.IContact;
import com.tencent.im.model.TeamContact;
import com.tencent.im.query.TextComparator;
import com.tencent.im.util.ContactHelper;
import com.tencent.im.util.MD5;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.PassportDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.timchat.model.ProfileSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 发起群聊
 *
 */
public class IMNewChatActivity extends BaseActivity implements View.OnClickListener, HuiXinHeader.TitleCreator, Observer
{
	/**
	 * Used both to launch the search screen and to recognise its result in onActivityResult.
	 */
	public static final int REQUEST_CODE_SEARCH = 3;
	private ExpandableListView mExpandableList;
	private Button mCreateButton;
	private TextView tvCreate;
	private HuiXinHeader mHuiXinHeader;
	private ExAdapter mAdapter;
	private Bundle bundle;
	private RelativeLayout mSearchLayout;
	/**
	 * mGroupData holds the section titles and mChildrenData holds one child list per section. The
	 * two are index-aligned, so each loader must append its list in section order.
	 */
	private List<String> mGroupData = new ArrayList<>();
	private List<List<ExContactItem>> mChildrenData = new ArrayList<>();
	/**
	 * Child list for section 0, which shows a face-to-face header instead of children. It is kept
	 * only so that later sections land at indices 1 to 4.
	 */
	List<ExContactItem> mJoinPrivate;
	List<ExContactItem> mCreatedTeam;
	List<ExContactItem> mAddTeam;
	List<ExContactItem> mFriends;//好友
	List<ExContactItem> mRecentFriends;//最近联系人
	/**
	 * Replaced on every getTeams call with the SDK's current public group list.
	 */
	List<ProfileSummary> mTeams = new ArrayList<>();
	/**
	 * Staging buffer for friend profiles. getFriends clears it at the end so the next reload
	 * starts empty.
	 */
	List<FriendProfile> mTempFriends = new ArrayList<>();
	//群聊之前进行权限检验
	private GroupSetManager groupSetManager;
	//剩余次数
	private int remainNum;
	/**
	 * Server message from the last successful check, reused as the prop-card dialog text when the
	 * selection exceeds remainNum.
	 */
	private String descStr;
	/**
	 * Section titles in display order; Type_1 to Type_5 are their positions.
	 */
	String[] mGroups = {"面对面建群", "我创建的群", "我加入的群", "最近联系人", "通讯录"};
	/**
	 * Each Type constant equals its section's position; Type_5 (4) is the friend list, the only
	 * section with checkboxes and letter headers.
	 */
	private final int Type_1 = 0;
	private final int Type_2 = 1;
	private final int Type_3 = 2;
	private final int Type_4 = 3;
	private final int Type_5 = 4;
	private final int TYPE_COUNT = 5;

	/**
	 * Gates the face-to-face entry in onGroupClick. It is cleared when refreshing prop-card data
	 * fails during the automatic zero-quota flow.
	 */
	private boolean isClickable = true;
	/**
	 * Launches without extras, so bundle stays null and the create path builds a fresh one.
	 */
	public static void startActivity(Context mContext)
	{
		Intent intent = new Intent(mContext, IMNewChatActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * The given extras are later forwarded, together with the selection and the current tab, to
	 * the team-creation screen.
	 */
	public static void startActivity(Context mContext, Bundle bundle)
	{
		Intent intent = new Intent(mContext, IMNewChatActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	/**
	 * Data is prepared before the views, so the list fields exist when the adapter reads them.
	 * Observers registered here are removed in onDestroy.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_chat);
		initData();
		initView();
		FriendshipEvent.getInstance().addObserver(this);
		GroupEvent.getInstance().addObserver(this);

	}

	/**
	 * The adapter doubles as child- and group-click listener, so row clicks are handled next to
	 * the data they index.
	 */
	private void initView() {
		mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
		mHuiXinHeader.create(this, this);
		mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		mSearchLayout.setOnClickListener(this);
		mExpandableList = (ExpandableListView) findViewById(R.id.expandable_list);
		mCreateButton = (Button) findViewById(R.id.btn_create);
		tvCreate = (TextView)findViewById(R.id.tv_create);
		mCreateButton.setOnClickListener(this);
		mAdapter = new ExAdapter(this);
		mExpandableList.setAdapter(mAdapter);
		mExpandableList.setOnChildClickListener(mAdapter);
		mExpandableList.setOnGroupClickListener(mAdapter);
 	}

	/**
	 * bundle may be null when the activity was started without extras. updateDate(false) starts an
	 * asynchronous load before the adapter exists; its onPostExecute checks for the adapter.
	 */
	private void initData() {
		bundle = getIntent().getExtras();
		mJoinPrivate = new ArrayList<>();
		mCreatedTeam = new ArrayList<>();
		mAddTeam = new ArrayList<>();
		mFriends = new ArrayList<>();
		mRecentFriends = new ArrayList<>();
		for (String g : mGroups)
		{
			mGroupData.add(g);
		}
		updateDate(false);

		List<String> list = new ArrayList<>();
		String headget = UserManager.getInstance().getUserName();
		list.add(headget);
		// Created here because requestCreateCheck, called from onResume, runs only after init.
		this.groupSetManager=new GroupSetManager(this);
	}


	/**
	 * 查询创建群聊的权限和剩余次数
	 */
	private void requestCreateCheck() {
		// The callback drives all button state. Code "0" means the check succeeded, code "2" means
		// creation is denied, and any other code leaves the UI as it was.
		groupSetManager.requestcreateGroupcheck(new GroupSetManager.CreateCheckCallBackListener() {
			@Override
			public void handleResult(String errorno, String errorinfo, int grouplimit, int alowedNum,
									 int createdNum, int joinNum, int createSeconds, String createSecondsUnit) {
				if (errorno.equals("0")) {
					// With a successful check, remainNum is set to the allowed count. For example,
					// alowedNum 3 lets up to three checked friends pass straight to team creation.
					remainNum = alowedNum;
					descStr = errorinfo;

					// A zero quota greys out and disables the button, then opens the prop-card
					// flow automatically (type true).
					if (alowedNum == 0) {
						mCreateButton.setBackgroundColor(getResources().getColor(com.torvora.app.ocr.R.color.gray));
						mCreateButton.setClickable(false);
						// 点击使用道具卡 (直接使用道具卡)
						usePassport(errorinfo, true);
					} else {
						mCreateButton.setBackgroundColor(getResources().getColor(R.color.color_blue_316ADD));
						mCreateButton.setClickable(true);
					}

					final SpannableStringBuilder style = new SpannableStringBuilder("");
					tvCreate.setHighlightColor(getResources().getColor(R.color.gray99));
					// The span opens the group help page when tapped; updateDrawState gives it the
					// description colour and removes the underline.
					style.setSpan(new ClickableSpan() {//需要显示多字的 就多加一个new ClickableSpan()
						@Override
						@SensorsDataInstrumented
						public void onClick(@NonNull View widget) {
							SensorsDataAutoTrackHelper.trackViewOnClick(widget);
							tvCreate.setText(style);
							tvCreate.setMovementMethod(LinkMovementMethod.getInstance());
							LinkageJumpUtil.gotoPageAdv(UrlConfig.PAGE_GROUP_HELP, IMNewChatActivity.this, "", null);
						}

						@Override
						public void updateDrawState(@NonNull TextPaint ds) {
							ds.setColor(getResources().getColor(R.color.chat_group_des));
							ds.setUnderlineText(false);
						}
					}, Math.max(0, "".length() - 6), "".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					tvCreate.setText(style);
					// LinkMovementMethod is what routes touches on the text to the ClickableSpan;
					// without it the span never receives clicks.
					tvCreate.setMovementMethod(LinkMovementMethod.getInstance());

				} else if ("2".equals(errorno)) {
					mCreateButton.setBackgroundColor(getResources().getColor(com.torvora.app.ocr.R.color.gray));
					mCreateButton.setClickable(false);
					tvCreate.setText("");
					showDenyDialog(errorinfo);
				}
			}
		});
	}

	/**
	 * Outside touches do not dismiss the dialog, so the user can leave only through the confirm
	 * button, which finishes the activity.
	 */
	private void showDenyDialog(String errorinfo) {
		BaseDialog baseDialog = new BaseDialog();
		baseDialog.setTitle(getResources().getString(R.string.warn));
		baseDialog.setContent(errorinfo);
		baseDialog.setConfirm("知道了", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				finish();
			}
		});
		baseDialog.setCanceledOnTouchOutside(false);
		baseDialog.show(this);
	}

	/**
	 * type true marks the automatic zero-quota case; false marks a create press with too many
	 * checked friends. The flow sets the create-group scene, refreshes prop-card data, and only on
	 * success registers the card callback and shows the dialog.
	 */
	private void usePassport(final String errorinfo, final boolean type) {
		PropCardHelper.getInstance().startPassportScence(PassportDialog.Scence.CreateGroup);
		PropCardHelper.getInstance().refreshPassportData(new PropertyCardManger.Callback<Boolean>() {
			@Override
			public void onSucceed(Boolean aBoolean) {
				// Registered before the dialog is shown so that using a card from it reaches this
				// callback. Success re-runs the quota check to refresh remainNum and the button;
				// failure closes the screen.
				PropCardHelper.getInstance().setUseCardCallback(new PropertyCardManger.Callback<PropertyCardManger.CardData>() {
					@Override
					public void onSucceed(PropertyCardManger.CardData cardData) {
						showShortToast("道具卡使用成功");
						requestCreateCheck();
					}

					@Override
					public void onFailed(String s, String s1, Object o) {
						showShortToast("道具卡使用失败");
						finish();
					}
				});
                PassportDialog dialog = new PassportDialog(IMNewChatActivity.this, errorinfo, type);
                dialog.show();

			}

			@Override
			public void onFailed(String s, String s1, Object o) {
				if (!TextUtils.isEmpty(errorinfo)) {
					showShortToast(errorinfo);
				}
				if (type)
					isClickable = false;
			}
		});
	}

	/**
	 * Reloads all child lists; the first load runs on a background thread and a reload with
	 * isUpdate true runs on the calling thread. With isUpdate true the lists are emptied
	 * first so a reload does not append duplicates; mJoinPrivate is only re-added, never filled.
	 */
	private void updateDate(final boolean isUpdate) {
    	// Reload path, run on the caller's thread. Index 0 is re-added first, then the loaders
    	// append the owned groups, joined groups, recent conversations and friends, in that order.
    	if (isUpdate) {
    		mChildrenData.clear();
			mCreatedTeam.clear();
			mAddTeam.clear();
			mFriends.clear();
			mRecentFriends.clear();
			mChildrenData.add(mJoinPrivate);
			getTeams();
			getRecentFriends();
			getFriends();
			if (mAdapter != null){
				// mGroupData.size()-1 is 5-1 = 4, so the friend section is expanded after each
				// load.
				mExpandableList.expandGroup(mGroupData.size()-1);
				mAdapter.notifyDataSetChanged();
			}
			return;
    	}
    	// The first load runs off the UI thread. onPostExecute runs on the UI thread, where it is
    	// allowed to expand the group and notify the adapter.
    	new AsyncTask<Void, Void, Void>() {

    		@Override
    		protected Void doInBackground(Void... params) {
    			mChildrenData.add(mJoinPrivate);
    			getTeams();
    			getRecentFriends();
    			getFriends();
    			return null;
    		}

    		@Override
    		protected void onPostExecute(Void result) {
    			if (mAdapter != null){
    				mExpandableList.expandGroup(mGroupData.size()-1);
    				mAdapter.notifyDataSetChanged();
    			}
    			super.onPostExecute(result);
    		}

    	}.execute();
    }

	//群组
	private void getTeams() {
		mTeams =  GroupInfo.getInstance().getGroupListByType("Public");
		if (mTeams != null && !mTeams.isEmpty()) {
			for (ProfileSummary summary : mTeams) {
				GroupProfile profile = GroupInfo.getInstance().getGroupProfile("Public", summary.getIdentify());
				if(profile == null) continue;
				// 400: 群主
				if (summary != null && profile.getRole() == 400)
					mCreatedTeam.add(new ExContactItem(new TeamContact(summary), 2));
				else
					mAddTeam.add(new ExContactItem(ContactHelper.makeContactFromTeam((GroupProfile) summary), 2));
			}
		}
		mChildrenData.add(mCreatedTeam);
		mChildrenData.add(mAddTeam);
	}
	//所有会话
	private void getRecentFriends() {
		List<TIMConversation> nomal = TIMManager.getInstance().getConversationList();
		List<Conversation> infos = new ArrayList<>();
		List<Conversation> temp = new ArrayList<>();
		for (TIMConversation conversation : nomal){
			if (conversation.getType() == TIMConversationType.System)
				continue;
			infos.add(new NomalConversation(conversation));
		}
		for (Conversation conversation : infos){
			if (IMMessageManager.getInstance().isSpecialAccount(conversation.getIdentify()) || TextUtils.isEmpty(conversation.getIdentify())){
				temp.add(conversation);
			}
		}
		infos.removeAll(temp);
		temp.clear();
		for (Conversation conversationInfo : infos){
			mRecentFriends.add(new ExContactItem(ContactHelper.makeContactFromConversation((NomalConversation) conversationInfo), 4));
		}
		mChildrenData.add(mRecentFriends);
		infos.clear();
	}


	private void getFriends(){
		// Friends come from the cached profile list. When that list is empty an SDK request is
		// made, but only the cached profiles fill mFriends here.
		mTempFriends.addAll(FriendshipInfo.getInstance().getFriendProfileList());
		if (mTempFriends.size() == 0){
			TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
				@Override
				public void onError(int i, String s) {
				}

				@Override
				public void onSuccess(List<TIMFriend> timFriends) {
				}
			});
		}
		if (mTempFriends.size() != 0){
			// Friends become type-1 items. Each item whose contact is non-null gets a header word
			// from TextComparator.getLeadingUp, or "#" when that returns null. Items with a null
			// contact keep the default "@".
			for (FriendProfile friendProfile : mTempFriends){
				mFriends.add(new ExContactItem(ContactHelper.makeContactFromUserInfo(friendProfile), 1));
			}
			for (ExContactItem contactItem : mFriends){
				if (contactItem.getContact() == null)
					continue;
				String result = TextComparator.getLeadingUp(contactItem.getContact().getDisplayName());
				if (result == null)
					contactItem.setHeaderWord("#");
				else
					contactItem.setHeaderWord(result);
			}
			// Sorts by header word first, then case-insensitively by display name within the same
			// header. Under String.compareTo, "#" (0x23) sorts before "@" (0x40), which sorts
			// before "A", so unnamed groups come first.
			Collections.sort(mFriends, new Comparator<ExContactItem>() {
				@Override
				public int compare(ExContactItem lhs, ExContactItem rhs) {
					int result = lhs.getHeaderWord().compareTo(rhs.getHeaderWord());
					if (result == 0){
						String lhsValue = lhs.getContact().getDisplayName();
						String rhsValue = rhs.getContact().getDisplayName();
						return TextComparator.compareIgnoreCase(lhsValue,rhsValue);
					}
					return result;
				}
			});
		}
		// Emptied so the next reload does not add the same profiles twice.
		mTempFriends.clear();
		mChildrenData.add(mFriends);
	}

	/**
	 * The search screen returns a contact id in EXTRA_DATA. Every friend row with that id is
	 * checked if it was unchecked; rows already checked stay checked, and nothing is ever
	 * unchecked here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SEARCH) {
			if (data == null)
				return;
			String id= data.getStringExtra("EXTRA_DATA");
			List<ExContactItem> result = mChildrenData.get(Type_5);
			if (mAdapter == null || id == null)
				return;
			if (result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					if (id.equals(result.get(i).getContact().getContactId())) {
						if (!result.get(i).getSelected()) {
							result.get(i).setSelected(true);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * The quota is checked again whenever the screen returns, for example after the face-to-face
	 * screen or a prop-card dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestCreateCheck();
	}

	@Override
	protected void onDestroy() {
		// Mirrors the registration in init so the event singletons stop calling a destroyed
		// activity.
		FriendshipEvent.getInstance().deleteObserver(this);
    	GroupEvent.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjs)
	{
		titleObjs.style = 296;
		titleObjs.mTitle = "发起群聊";
		titleObjs.mListener = new HuiXinHeader.OnChildClickedListener()
		{
			@Override
			public boolean OnChildClick(View view)
			{
				int viewId = (Integer) view.getTag();
				switch (viewId)
				{
					// 返回
					case 0:
						finish();
						break;
				}
				return true;
			}
		};
	}

	@Override
	public void getTitle(HuiXinHeader header) {
		
	}

	/**
	 * Passes the colour scheme on to the header, which draws its own views.
	 */
	@Override
	protected void changeLookFace(ColorScheme scheme)
	{
		super.changeLookFace(scheme);
		mHuiXinHeader.changeLookFace(scheme);
	}

	/**
	 * Group positions index mGroupData and child positions index mChildrenData. The same object
	 * also handles clicks, so positions mean the same thing in both roles.
	 */
	private class ExAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener {
		private Context mContext;
		class ChildViewHolder {
			public CircleImageView mHead;
			public TextView mName;
			public TextView mLabel;
			public ImageView mSelectIcon;
			public View mDivider;
		}

		class GroupViewHolder {
			public LinearLayout mJoinPrivateGroup;
			public RelativeLayout mGroupOther;
			public TextView mGroupName;
			public ImageView mGroupIcon;
			public TextView mTotalNum;
		}

		/**
		 * Holds the holder of the last row bound or clicked; getChildView and onChildClick both
		 * overwrite it before use.
		 */
		ChildViewHolder childViewHolder = null;
		/**
		 * Scratch fields reused by each getChildView call; they carry no state between rows.
		 */
		private IContact mContact;
		String mHeaderWord;

		public ExAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getGroupCount() {
			return mGroupData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 for sections whose list has not been appended yet, for example while the
			// background load is still running.
			if (groupPosition < mChildrenData.size())
				return mChildrenData.get(groupPosition).size();
			else
				return 0;
		}

		/**
		 * Both id methods return 0 and hasStableIds is false, so the list does not rely on ids to
		 * track rows.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int grouPosition, int childPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChildrenData.get(groupPosition).get(childPosition);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Both branches use the same layout. Visibility is set on every bind because a
			// recycled view may have been used for the other kind of header.
			GroupViewHolder groupViewHolder = null;
			if (groupPosition == 0){
				if (convertView != null) {
					groupViewHolder = (GroupViewHolder) convertView.getTag();
				} else {
					groupViewHolder = new GroupViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.ex_list_view_group_item, null);
					groupViewHolder.mJoinPrivateGroup = (LinearLayout) convertView.findViewById(R.id.join_private_group);
                    groupViewHolder.mGroupOther = (RelativeLayout) convertView.findViewById(R.id.group_other);
                    groupViewHolder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
					groupViewHolder.mGroupIcon= (ImageView) convertView.findViewById(R.id.group_arrow);
					groupViewHolder.mTotalNum = (TextView) convertView.findViewById(R.id.group_num);
					convertView.setTag(groupViewHolder);
				}
				groupViewHolder.mJoinPrivateGroup.setVisibility(View.VISIBLE);
				groupViewHolder.mGroupOther.setVisibility(View.GONE);
			}else {
				if (convertView != null){
					groupViewHolder = (GroupViewHolder) convertView.getTag();
				}else{
						groupViewHolder = new GroupViewHolder();
						convertView = LayoutInflater.from(mContext).inflate(R.layout.ex_list_view_group_item, null);
						groupViewHolder.mJoinPrivateGroup = (LinearLayout) convertView.findViewById(R.id.join_private_group);
                        groupViewHolder.mGroupOther = (RelativeLayout) convertView.findViewById(R.id.group_other);
                        groupViewHolder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
						groupViewHolder.mGroupIcon= (ImageView) convertView.findViewById(R.id.group_arrow);
						groupViewHolder.mTotalNum = (TextView) convertView.findViewById(R.id.group_num);
						convertView.setTag(groupViewHolder);
					}
				groupViewHolder.mJoinPrivateGroup.setVisibility(View.GONE);
				groupViewHolder.mGroupOther.setVisibility(View.VISIBLE);
				// Other sections show the title, an arrow that follows the expanded state, and the
				// child count taken from getChildrenCount.
				if (isExpanded)
					groupViewHolder.mGroupIcon.setBackgroundResource(R.drawable.expandable_list_arrow_down);
				else
					groupViewHolder.mGroupIcon.setBackgroundResource(R.drawable.arrow_6);
				groupViewHolder.mGroupName.setText(mGroupData.get(groupPosition));
				groupViewHolder.mTotalNum.setText(String.valueOf(getChildrenCount(groupPosition)));
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// The contact is read before the view is bound; its display name is set for every
			// section.
			mContact = mChildrenData.get(groupPosition).get(childPosition).getContact();
			int itemViewType = getItemViewType(groupPosition);
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ex_list_view_child_item, null);
				childViewHolder = new ChildViewHolder();
				childViewHolder.mSelectIcon = (ImageView) convertView.findViewById(R.id.imgSelect);
				childViewHolder.mHead = (CircleImageView) convertView.findViewById(R.id.img_head);
				childViewHolder.mName = (TextView) convertView.findViewById(R.id.tv_nickname);
				childViewHolder.mLabel = (TextView) convertView.findViewById(R.id.label);
				childViewHolder.mDivider = convertView.findViewById(R.id.divider);
				convertView.setTag(childViewHolder);
			}
			else
			{
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			childViewHolder.mName.setText(mContact.getDisplayName());

			// In the friend section the checkbox reflects the item's selection. A letter label
			// appears on the first row and wherever the header word differs from the previous row;
			// because the list is sorted, each letter forms one block. For headers A, A, B: row 0
			// shows label A and no divider, row 1 shows a divider only, and row 2 shows label B.
			if (itemViewType == Type_5){
				if (mChildrenData.get(groupPosition).get(childPosition).getSelected()){
					childViewHolder.mSelectIcon.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
				}else{
					childViewHolder.mSelectIcon.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
				}
				childViewHolder.mSelectIcon.setVisibility(View.VISIBLE);
				childViewHolder.mHead.loadBuddyAvatar(mContact);
				mHeaderWord = mChildrenData.get(groupPosition).get(childPosition).getHeaderWord();
				if (childPosition == 0) {
					childViewHolder.mLabel.setVisibility(View.VISIBLE);
					childViewHolder.mLabel.setText(mHeaderWord);
					childViewHolder.mDivider.setVisibility(View.GONE);
				} else {
					if (mHeaderWord.equals(mChildrenData.get(groupPosition)
							.get(childPosition - 1).getHeaderWord())) {
						childViewHolder.mLabel.setVisibility(View.GONE);
						childViewHolder.mDivider.setVisibility(View.VISIBLE);
					} else {
						childViewHolder.mLabel.setVisibility(View.VISIBLE);
						childViewHolder.mLabel.setText(mHeaderWord);
						childViewHolder.mDivider.setVisibility(View.GONE);
					}
				}
			}else {
				if (childPosition == 0) {
					childViewHolder.mDivider.setVisibility(View.GONE);
				} else {
					childViewHolder.mDivider.setVisibility(View.VISIBLE);
				}
				// Contact type 2 (a group) loads its avatar from AVATAR_URL_PREFIX + MD5(contact
				// id) + "/100", with the default avatar as placeholder. Any other type loads a
				// buddy avatar by id.
				if (mContact.getContactType() != 2) {
					childViewHolder.mHead.loadBuddyAvatar(mContact.getContactId());
				} else {
					childViewHolder.mHead.doLoadImage(UrlConfig.AVATAR_URL_PREFIX + MD5.getStringMD5(mContact.getContactId()) + "/100",
							R.drawable.nim_avatar_default);
				}
				childViewHolder.mSelectIcon.setVisibility(View.GONE);
				childViewHolder.mLabel.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Positions 0 to 3 map to themselves; every other position maps to Type_5, which selects
		 * the checkbox layout in getChildView.
		 */
		public int getItemViewType(int groupPosition) {
			switch (groupPosition)
			{
				case 0:return Type_1;
				case 1:return Type_2;
				case 2:return Type_3;
				case 3:return Type_4;
				default:
					return Type_5;
			}
		}

		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		/**
		 * A friend row toggles its selection and updates the clicked row's icon directly, without
		 * a full data-set refresh. Other rows open a chat by item type: type 4 opens a team or
		 * one-to-one chat depending on contact type 2, type 1 opens one-to-one, type 2 opens the
		 * team. Returning true marks the click as handled.
		 */
		@Override
		@SensorsDataInstrumented
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
			if (v != null)
			{
				if (groupPosition == Type_5) {
					childViewHolder = (ChildViewHolder) v.getTag();
					if (mChildrenData.get(groupPosition).get(childPosition).getSelected()) {
						childViewHolder.mSelectIcon.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
						mChildrenData.get(groupPosition).get(childPosition).setSelected(false);
					} else {
						childViewHolder.mSelectIcon.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
						mChildrenData.get(groupPosition).get(childPosition).setSelected(true);
					}
				} else {
					ExContactItem item = (ExContactItem) getChild(groupPosition, childPosition);
					if (item != null) {
						switch (item.getItemType()) {
							// 最近联系人
							case 4:
								if (item.getContact().getContactType() == 2) {
									IMTeamMessageActivity.start(mContext, item.getContact().getContactId(),
											SessionHelper.getTeamCustomization(item.getContact().getContactId()), null);
								}else {
									IMP2PMessageActivity.start(mContext, item.getContact().getContactId(),
											SessionHelper.getP2pCustomization());
								}
								break;
							// 好友
							case 1:
								IMP2PMessageActivity.start(mContext, item.getContact().getContactId(),
										SessionHelper.getP2pCustomization());
								break;
							// 群
							case 2:
								IMTeamMessageActivity.start(mContext, item.getContact().getContactId(),
										SessionHelper.getTeamCustomization(item.getContact().getContactId()), null);
								break;
						}

					}
				}
			}
			return true;
		}

		/**
		 * Returning true keeps every child row enabled so that onChildClick receives its clicks.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition,
				int childPosition) {
			return true;
		}

		/**
		 * Section 0 opens the face-to-face screen only while isClickable holds, and a usage
		 * statistic is recorded first. Returning false lets the list still expand or collapse the
		 * group.
		 */
		@Override
		@SensorsDataInstrumented
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
			if (groupPosition == 0 && isClickable){
				Functions.statisticsUserAction("", 20745);
				FaceToFaceGroupActivity.startActivity(IMNewChatActivity.this); //面对面建群
			}
			return false;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		switch (view.getId())
		{
			// Friend ids are gathered only when all five sections are loaded (size >= 5). With
			// remainNum 3, four checked friends start the prop-card flow; three or fewer proceed.
			case R.id.btn_create:
				final List<String> members = new ArrayList<>();
				if (mChildrenData != null && mChildrenData.size() >= 5) {
					for (ExContactItem item : mChildrenData.get(Type_5)) {
						if (item.getSelected()) {
							members.add(item.getContact().getContactId());
						}
					}
				}
				// 选中人数超过剩余次数时使用道具卡
				if (members.size() > remainNum) {
					usePassport(descStr, false);
				}else {
					// The screen finishes, then the selected ids and the current main tab are
					// added to the incoming extras (or a new Bundle) and passed to team creation.
					// The cast is valid because members was created as an ArrayList.
					finish();
					if (bundle == null)
					{
						bundle = new Bundle();
					}
					bundle.putInt("currentSelected", MainContainer.getCurrentTab());
					bundle.putStringArrayList("list", (ArrayList<String>) members);
					IMCreateTeamActivity.startActivity(this, bundle);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			case R.id.search_layout:
				// The search result comes back through onActivityResult under REQUEST_CODE_SEARCH.
				IMGlobalSearchActivity.startForResult(this, "搜索好友", REQUEST_CODE_SEARCH);
				break;
			default:
				break;
		}
	}

	/**
	 * Adds a checkbox state and a sort header word to ContactItem. The "@" default stays for
	 * friends whose contact is null, because getFriends skips them when assigning headers.
	 */
	public class ExContactItem extends ContactItem{
		private boolean isSelect = false;
		private String headerWord = "@";

		public ExContactItem(IContact contact, int type) {
			super(contact, type);
		}

		public void setSelected(boolean isSelected){
			isSelect = isSelected;
		}

		public boolean getSelected(){
			return isSelect;
		}

		public void setHeaderWord(String header){
			headerWord = header;
		}
		public String getHeaderWord(){
			return headerWord;
		}
	}

	/**
	 * Only ADD and DEL commands from friendship or group events trigger a reload, which runs on
	 * the caller's thread; other command types are ignored. arg is cast to the matching NotifyCmd
	 * type.
	 */
	@Override
	public void update(Observable observable, Object arg) {
		if (observable instanceof FriendshipEvent){
			final FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) arg;
			switch (cmd.type){
				case ADD:
				case DEL:
					updateDate(true);
					break;
				default:break;
			}
		}else if(observable instanceof GroupEvent){
			final GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
			switch (cmd.type){
				case ADD:
				case DEL:
					updateDate(true);
					break;
				default:break;
			}

		}
	}
}
