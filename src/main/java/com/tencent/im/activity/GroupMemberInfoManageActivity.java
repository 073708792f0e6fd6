/*
 * Shows one group member's profile and lets the viewer manage that member: edit their group card,
 * mute them, make or remove them as admin, kick them with or without blacklisting, and
 * report-and-kick through a bottom popup. onCreate reads the intent extras in initData, which also
 * works out canManage from the two role codes, then binds views in findViews. For a robot member
 * initViews and registListeners run at once. For anyone else they run from the getGroupMembersInfo
 * callback, on both success and error, so the views must already be found by then. Successful
 * changes end the page with result code 5, through setManage in onFinish or through the handler.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.GroupSetManager.CallBack;
import com.android.dazhihui.util.GroupSetManager.GroupEnterSetCallBack;
import com.android.dazhihui.util.GroupSetManager.UserCertCallBack;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员管理页面
 * 
 */
public class GroupMemberInfoManageActivity extends BaseActivity implements HuiXinHeader.TitleCreator {
	private static final String tag = "GroupMemberInfoManage";
	/**
	 * 我在本群的头像、昵称、群名片设置、静音设置、群管理员设置、删除群成员按钮
	 */
	private RelativeLayout head_rl,card_rl,silence_rl,manage_rl,blacklist_rl,incoming_info_rl;
	private CircleImageView head_portrait_iv;
	private TextView title_tv,id_tv,name_tv,card_tv;
	private ImageView arrow_iv2;
	private CheckBox setting_item_toggle,setting_item_toggle2,setting_item_toggle3;
	private Button team_remove_member_btn;
	private TextView tv1,tv2,tv3,tv4,cancel_tv;
	private View view1, view2, view3;
	private PopupWindow popupWindow;
	private View popupView;
	private HuiXinHeader mHuiXinHeader;
	
	/**
	 * 分割线
	 */
	private View divide_line,divide_line2,divide_line3;
	private String groupId;
	private String userId;
	private String name;
	/**
	 * 头像路径
	 */
	private String headUrl;
	/**
	 * 群名片
	 */
	private String nameCard;
	/**
	 * End of the member's mute as epoch seconds. It starts from the extras, is replaced by the SDK
	 * member info when that arrives, and is compared with the current time to set the mute toggle.
	 */
	private long silenceSeconds;
	/**
	 * Role code of the member being viewed, and the value the admin toggle reflects. It is updated
	 * locally after a successful role change.
	 */
	private int roleType;
	/**
	 *我在本群的角色
	 */
	private int memberRoleType;
	/**
	 * Set only by a successful getGroupMembersInfo call; only the first element is read.
	 */
	private List<TIMGroupMemberInfo> memberInfoList;
	private TranslateAnimation animation;
	/**
	 * Marks that something was changed, so onFinish returns result code 5 to the caller.
	 */
	private boolean setManage;
	/**
	 * Half-transparent overlay that is added over the content view while the report popup is
	 * showing and removed when it is dismissed.
	 */
	private LinearLayout ll_gray;
	LinearLayout.LayoutParams ll_params;
	/**
	 * 是否认证群
	 */
	private boolean isCertGroup;
	private boolean showIncomInfo;
	private int source;
	private GroupSetManager groupSetManager;
	private boolean isRobot;
	private boolean isSelf;
	/**我有没有管理此用户的权限*/
	private boolean canManage;
	/**
	 * Message code for the handler below; any message it gets ends the page with result 5.
	 */
	private final int REPORT = 0;
	/**
	 * Closes the page after a kick-and-blacklist. The message is either sent at once when the
	 * blacklist call succeeds, or with a 1000 ms delay as a fallback.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setResult(5);
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_info_activity);
		initData();
		findViews();
		// For robots initData skips the member-info fetch, so the views are built here. Otherwise
		// that fetch's callback builds them.
		if(isRobot){
			initViews();
			registListeners();
		}
	}
	
	/**
	 * Reads the caller's extras; any key that is missing leaves the field at its default (null, 0
	 * or false). It also starts the async fetches and decides canManage.
	 */
	private void initData(){
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			isSelf = bundle.getBoolean("IsSelf", false);
			groupId = bundle.getString("GroupId");
			userId = bundle.getString("User");
			source = bundle.getInt("source");
			name = bundle.getString("NameCard");
			if (bundle.containsKey("RoleType"))
				roleType = (int) bundle.getSerializable("RoleType");
			if (bundle.containsKey("MemberType"))
				memberRoleType = (int) bundle.getSerializable("MemberType");
			silenceSeconds = bundle.getLong("SilenceSeconds", 0);
			headUrl = bundle.getString("head_url", "");
			isRobot = bundle.getBoolean("isRobot",false);
			if(bundle.containsKey("isCertGroup")) {
				isCertGroup = bundle.getBoolean("isCertGroup",false);
			}else {
				// Without an explicit extra, the cert-group flag comes from the cached group VIP
				// state in UserInfo.
				isCertGroup = UserInfo.getInstance().getGroupIsVip(groupId);
			}
		}
		groupSetManager = new GroupSetManager(this);
		if(!isRobot){
			getGroupMembersInfo();
			// The incoming-info row is shown only when the request returns errorCode "0" and
			// isHasAssociated "1". Other results leave it as the layout set it.
			groupSetManager.requestGroupEnterSet(groupId, new GroupEnterSetCallBack() {
				@Override
				public void handleResult(String errorCode, String isHasAssociated, Double fee, String errorMsg, String service,
						List<GroupAssociatedBean> groupList, int isOpenMultiCard) {
					// 1有  其他无
					if("0".equals(errorCode)){
						if("1".equals(isHasAssociated)){
							refreshIncomView();
						}
					}else {
						Log.d(tag, "入群设置信息查询失败");
					}
				}
			});
		}
		if(isRobot){
			canManage = false;
		}else {
			// The viewer may manage an owner-level viewer (400) on anyone, or an admin (300) on a
			// plain member (200). Example: memberRoleType 300 with roleType 200 gives true, while
			// 300 with 300 gives false.
			if(memberRoleType == 400
					|| (memberRoleType == 300 && roleType == 200)){
				canManage = true;
			}else {
				canManage = false;
			}
		}
	}

	private void findViews() {
		mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header) ;
		mHuiXinHeader.create(this , this) ;

		head_rl = (RelativeLayout) findViewById(R.id.head_rl);
		head_portrait_iv = (CircleImageView) findViewById(R.id.head_portrait_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		id_tv = (TextView) findViewById(R.id.id_tv);
		card_rl = (RelativeLayout) findViewById(R.id.card_rl);
		name_tv = (TextView) findViewById(R.id.name_tv);
		card_tv = (TextView) findViewById(R.id.card_tv);
		arrow_iv2 = (ImageView) findViewById(R.id.arrow_iv2);
		silence_rl = (RelativeLayout) findViewById(R.id.silence_rl);
		divide_line = findViewById(R.id.divide_line);
		manage_rl = (RelativeLayout) findViewById(R.id.manage_rl);
		setting_item_toggle = (CheckBox) findViewById(R.id.setting_item_toggle);
		setting_item_toggle2 = (CheckBox) findViewById(R.id.setting_item_toggle2);
		team_remove_member_btn = (Button) findViewById(R.id.team_remove_member_btn);
		divide_line2= findViewById(R.id.divide_line_2);
		blacklist_rl = (RelativeLayout) findViewById(R.id.blacklist_rl);
		setting_item_toggle3 = (CheckBox) findViewById(R.id.setting_item_toggle3);
		divide_line3= findViewById(R.id.divide_line_3);
		incoming_info_rl = (RelativeLayout) findViewById(R.id.incoming_info_rl);
		ll_gray = new LinearLayout(this);
		// The overlay is built once here and reused for every popup showing.
		ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
		// MATCH_PARENT for both sides, so the gray overlay covers the whole content view
		// while the popup is showing.
		ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Fills the page and sets which rows are visible from isSelf, isRobot and the two role codes.
	 * It must run after findViews.
	 */
	private void initViews() {
		// SDK member data takes precedence over the card and mute values passed in the extras.
		if (memberInfoList != null && memberInfoList.size() > 0) {
			TIMGroupMemberInfo memberInfo = memberInfoList.get(0);
			nameCard = memberInfo.getNameCard();
			silenceSeconds = memberInfo.getSilenceSeconds();
		}

		// Non-robot avatars are always rebuilt from the user's header id. Only robots keep the
		// head_url extra.
		if (!IMMessageManager.getInstance().isRobot(userId)) {
			String headerTime = UserManager.getInstance().getHeaderId(userId);
			headUrl = String.format(NetworkConfig.USER_HEADER_URL_FORMAT,headerTime);
		}
		if (!TextUtils.isEmpty(headUrl)) {
			ImageLoaderManager.getInstance().displayImage(headUrl, head_portrait_iv,
					R.drawable.group_icon);
		} else {
			head_portrait_iv.setImageResource(R.drawable.group_icon);
		}
		
		refreshNames();
		
		// Viewing yourself hides every management row and the kick button.
		if (isSelf) {
			silence_rl.setVisibility(View.GONE);
			divide_line.setVisibility(View.GONE);
			manage_rl.setVisibility(View.GONE);
			divide_line2.setVisibility(View.GONE);
			blacklist_rl.setVisibility(View.GONE);
			team_remove_member_btn.setVisibility(View.GONE);
			divide_line3.setVisibility(View.GONE);
		} else {
			// For robots everything but the header area is hidden. Returning here also skips the
			// toggle set-up below.
			if(isRobot){
				card_rl.setVisibility(View.GONE);
				silence_rl.setVisibility(View.GONE);
				divide_line.setVisibility(View.GONE);
				manage_rl.setVisibility(View.GONE);
				divide_line2.setVisibility(View.GONE);
				blacklist_rl.setVisibility(View.GONE);
				team_remove_member_btn.setVisibility(View.GONE);
				divide_line3.setVisibility(View.GONE);
				incoming_info_rl.setVisibility(View.GONE);
				return;
			}
			
			// Example: a stored end of now+60 s shows the member as muted. An end of 0 or any past
			// time shows them as not muted.
			if (silenceSeconds <= System.currentTimeMillis() / 1000) {
				setting_item_toggle.setChecked(false);
			} else {
				setting_item_toggle.setChecked(true);
			}
			// Any other role, such as 400, leaves the admin toggle in its layout state.
			if (roleType == 300) {
				setting_item_toggle2.setChecked(true);
			} else if (roleType == 200) {
				setting_item_toggle2.setChecked(false);
			}

			// Owner view: mute, admin and blacklist rows are all shown.
			if (memberRoleType == 400) {
				// 如果操作者是拥有者,显示群管理设置
				silence_rl.setVisibility(View.VISIBLE);
				divide_line.setVisibility(View.VISIBLE);
				manage_rl.setVisibility(View.VISIBLE);
				divide_line2.setVisibility(View.VISIBLE);
				blacklist_rl.setVisibility(View.VISIBLE);
				setting_item_toggle3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Programmatic setChecked calls also fire this listener. The isPressed
						// check limits the action to real user touches. Both checking and
						// unchecking kick the member and blacklist them.
						if(!buttonView.isPressed()) {
                            return;
                        }
						deleteGroupMember(tag, groupId, userId, true);
					}
				});
			} else if (memberRoleType == 300) {
				// 如果操作者是管理者,判断被操作对象的的角色类型,是普通成员就显示
				if (roleType == 200) {
					silence_rl.setVisibility(View.VISIBLE);
					divide_line2.setVisibility(View.VISIBLE);
					blacklist_rl.setVisibility(View.VISIBLE);
					setting_item_toggle3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(!buttonView.isPressed()) {
                                return;
                            }
							deleteGroupMember(tag, groupId, userId, true);
						}
					});
				} else {
					// An admin viewing another admin or the owner gets none of the management
					// rows.
					silence_rl.setVisibility(View.GONE);
					divide_line2.setVisibility(View.GONE);
					blacklist_rl.setVisibility(View.GONE);
				}
				divide_line.setVisibility(View.GONE);
				manage_rl.setVisibility(View.GONE);
			} else {
				silence_rl.setVisibility(View.GONE);
				divide_line2.setVisibility(View.GONE);
				blacklist_rl.setVisibility(View.GONE);
				divide_line.setVisibility(View.GONE);
				manage_rl.setVisibility(View.GONE);
			}

			// Same rule as canManage, applied here to the kick button.
			if (memberRoleType == 400 || (memberRoleType == 300 && roleType == 200)) {
				// 操作者是拥有者或者管理者(且被操作对象是普通成员)，可以踢人
				team_remove_member_btn.setVisibility(View.VISIBLE);
			} else {
				team_remove_member_btn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Blacklists the member after a kick. On success it replaces the delayed close message from
	 * deleteGroupMember with an immediate one, so the page closes only once. On failure the
	 * delayed message still closes it about 1 s later.
	 */
	private void addToGroupBlack() {List<String> users = new ArrayList<String>();
		users.add(userId);
		groupSetManager.requestGroupBlackSet(groupId, users, 1, new CallBack() {
			@Override
			public void handleResult(String errorCode) {
				if("0".equals(errorCode)){
					Log.d(tag, "设置群黑名单成功");
					handler.removeMessages(REPORT);
					handler.sendEmptyMessage(REPORT);
				}else {
					Log.d(tag, "设置群黑名单失败");
				}
			}
		});
	}
	
	/**
	 * Redraws the title and card line. The arrow hints that the card is editable, matching the
	 * card_rl listener, which is registered for self or canManage. Each call also re-fetches the
	 * user's profile.
	 */
	private void refreshNames(){
		if (!TextUtils.isEmpty(name)) {
			title_tv.setText(name);
		}
		if (!TextUtils.isEmpty(nameCard)) {
			card_tv.setText(nameCard);
			card_tv.setVisibility(View.VISIBLE);
			if (canManage) {
				arrow_iv2.setVisibility(View.VISIBLE);
			} else {
				arrow_iv2.setVisibility(View.GONE);
			}
		} else {
			// 如果是拥有者或者管理者
			if (canManage) {
				// When no card is set, managers see a placeholder that invites them to set one.
				card_tv.setText("点击设置");
				card_tv.setVisibility(View.VISIBLE);
				arrow_iv2.setVisibility(View.VISIBLE);
			} else {
				card_tv.setVisibility(View.GONE);
				arrow_iv2.setVisibility(View.GONE);
			}
		}
		
		if (isSelf) {
			arrow_iv2.setVisibility(View.VISIBLE);
		}
		getUserDetailInfo(userId);
	}
	
	/**
	 * Shows the incoming-info row for anyone except role 400 and yourself. Example: a viewer with
	 * role 200 or 300 looking at a role 300 member gets the row without a divider line, while an
	 * owner gets it with the divider.
	 */
	private void refreshIncomView(){
		//被查看者不是群主且不是自己时显示入群资料
		if(roleType != 400 && !isSelf){
			if(memberRoleType == 200){//普通成员 
				divide_line3.setVisibility(View.GONE);
			}else if(memberRoleType == 300 && roleType == 300){//管理员看管理员
				divide_line3.setVisibility(View.GONE);
			}else {
				divide_line3.setVisibility(View.VISIBLE);
			}
			incoming_info_rl.setVisibility(View.VISIBLE);
			incoming_info_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty ids are passed as null to the format, and others are URL-encoded
					// before they are put in.
					String url = String.format(NetworkConfig.GROUP_ENTER_INFO_URL_FORMAT,
							TextUtils.isEmpty(userId) ? null : StringUtils.encodeUrlParameter(userId),TextUtils.isEmpty(groupId) ? null : StringUtils.encodeUrlParameter(groupId));
					LinkageJumpUtil.gotoPageAdv(url, GroupMemberInfoManageActivity.this , null , null);
				}
			});
		}
	}
	
	/**
	 * Loads the profile only to fill the id line. Only the first profile returned is used, and
	 * errors leave the id line as it was.
	 */
	private void getUserDetailInfo(String id){
		UserInfo.getInstance().getUserProfile(id, new UserInfo.UserInfoCallBack() {
			@Override
			public void onSuccess(List<TIMUserProfile> userProfileList) {
				if (userProfileList != null && userProfileList.size() > 0) {
					TIMUserProfile user = userProfileList.get(0);
					updateInfo(user);
				}
			}

			@Override
			public void onError() {

			}
		});
	}
	
	/**
	 * Parses the "UserExt" custom profile bytes as JSON into UserCustomInfo, using the platform
	 * default charset. It shows its getAc() value, or the raw userId when that is empty. Without
	 * "UserExt" nothing changes.
	 */
	private void updateInfo(TIMUserProfile timUserProfile){
		byte[] value = timUserProfile.getCustomInfo().get("UserExt");
		if (value != null) {
			String dvalue = new String(value);
			UserCustomInfo userCustomInfo = new Gson().fromJson(dvalue, UserCustomInfo.class);
			if (!TextUtils.isEmpty(userCustomInfo.getAc())) {
				id_tv.setText(userCustomInfo.getAc());
			} else {
				id_tv.setText(userId);
			}
		}
	}

	/**
	 * The header always opens the personal home page. The card can be edited by yourself or a
	 * manager. The mute and admin toggles and the kick button only respond when canManage is set.
	 */
	private void registListeners() {
		head_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HuixinPersonalHomePageActivity.startActivity(GroupMemberInfoManageActivity.this, userId, source, groupId);
			}
		});

		if (isSelf || canManage) {
			card_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Functions.statisticsUserAction("",20678);
					Intent intent = new Intent(GroupMemberInfoManageActivity.this, ModifyNameActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ModifyType", 1);
					bundle.putString("GroupId", groupId);
					bundle.putString("User", userId);
					if (!TextUtils.isEmpty(nameCard)) {
						bundle.putString("OriginalName", nameCard);
					} else {
						bundle.putString("OriginalName", "");
					}
					intent.putExtras(bundle);
					// Request code 0. The reply is handled in onActivityResult, which acts only on
					// result code 4.
					startActivityForResult(intent, 0);
				}
			});
		}

		if (canManage) {
			setting_item_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(!buttonView.isPressed()) {
                        return;
                    }
					// Checked mutes for 31536000 seconds (365 days), and unchecked sends 0.
					long silenceSeconds = isChecked ? 31536000 : 0;
					Functions.statisticsUserAction("",20679);
					modifyGroupMemberInfoSetSilence(tag, groupId, userId, silenceSeconds);
				}
			});

			setting_item_toggle2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
					if(!buttonView.isPressed()) {
                        return;
                    }
					Functions.statisticsUserAction("",20680);
					// In cert groups, promoting to admin first needs the member's identity
					// certification (result 1). Demoting needs no check.
					if(isCertGroup) {
						if(isChecked) {
							groupSetManager.requestUserCert(userId, 2, new UserCertCallBack() {
								@Override
								public void handleResult(String errorCode, String identifyWay, int result, String identifyStatus,
										String errorMsg) {
									  //1 有认证  0 无认证
									if(1 == result){
										modifyGroupMemberInfoSetRole(tag, groupId, userId, isChecked);
									}else{
										// Reverting here fires the listener again, but isPressed
										// is false, so no new request is sent.
										setting_item_toggle2.setChecked(false);
										if(!TextUtils.isEmpty(errorMsg)) {
											showShortToast(errorMsg);
										}else {
											showShortToast("认证服务群的管理员需先完成个人身份认证");
										}
									}
								}
								@Override
								public void handlefailure() {
									setting_item_toggle2.setChecked(false);
									showShortToast("设置失败");
								}
							});
						}else {
							modifyGroupMemberInfoSetRole(tag, groupId, userId, isChecked);
						}
					}else {
						modifyGroupMemberInfoSetRole(tag, groupId, userId, isChecked);
					}
				}
			});

			team_remove_member_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Functions.statisticsUserAction("",20681);
					showPopWindow(0);
				}
			});
		}
	}

	/**
	 * Queries SDK group info for this single member. Either callback then builds the page, so if
	 * the lookup fails the values from the extras are used.
	 */
	private void getGroupMembersInfo() {
		List<String> users = new ArrayList<String>();
		users.add(userId);

		TIMGroupManagerExt.getInstance().getGroupMembersInfo(groupId, users, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onError(int i, String s) {
				Log.e(tag, "getGroupMembersInfo failed: " + i + " desc" + s);
				initViews();
				registListeners();
			}

			@Override
			public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
				memberInfoList = timGroupMemberInfos;
				initViews();
				registListeners();
			}
		});
	}

	/**
	 * Sets the mute on the SDK side and then reports the new state to the app backend. On failure
	 * it only logs, and the toggle keeps the state the user gave it.
	 */
	private void modifyGroupMemberInfoSetSilence(final String tag, String groupId, String userId, long silenceSeconds) {
		TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, userId);
		param.setSilence(silenceSeconds);
		TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				Log.e(tag, "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
			}

			@Override
			public void onSuccess() {
				Log.d(tag,"modifyMemberInfo succ");
				reportTeamMemberShutUp();
			}
		});
	}
	
	//上报禁言状态
	private void reportTeamMemberShutUp(){
		// Looks up the group to find its owner, then reports the mute. The state sent is the
		// toggle's checked state when the callback runs, not the seconds value.
		List<String> users = new ArrayList<String>();
		users.add(groupId);
		TIMGroupManager.getInstance().getGroupInfo(users, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
				// Only the first group detail result is read, since only this groupId was
				// requested.
				String owner = timGroupDetailInfoResults.get(0).getGroupOwner();
				List<String> ids = new ArrayList<>();
				ids.add(userId);
				groupSetManager.reportTeamMemberShutUp(groupId, owner, ids, setting_item_toggle.isChecked(),new CallBack() {
					@Override
					public void handleResult(String errorCode) {
						if("0".equals(errorCode)){
							Log.d(tag, "reportTeamMemberShutUp success");
						}else {
							Log.d(tag, "reportTeamMemberShutUp fail");
						}
					}
				});
			}
		});
	}

	/**
	 * 删除群成员, 可选加入群黑名单
	 * @param tag
	 * @param groupId
	 * @param memberList
	 * @param addBlack 踢人后加入群黑名单
     */
	private void deleteGroupMember(final String tag, String groupId, String memberList, final boolean addBlack) {
		// memberList holds a single user id, wrapped into the list the SDK call needs.
		List<String> users = new ArrayList<String>();
		users.add(memberList);
		TIMValueCallBack<List<TIMGroupMemberResult>> groupMemberInfoCallback = new TIMValueCallBack<List<TIMGroupMemberResult>>() {
			@Override
			public void onError(int i, String s) {
				Log.e(tag, "Modify group info failed: " + i + " desc" + s);
			}

			@Override
			public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
				// With addBlack, the blacklist call runs and a 1000 ms close is also scheduled as
				// a fallback. Without it the page closes at once with result 5.
				if (addBlack) {
					addToGroupBlack();
					handler.sendEmptyMessageDelayed(REPORT,1000);
				}else {
					setResult(5);
					finish();
				}
			}
		};
		TIMGroupManagerExt.DeleteMemberParam param = new TIMGroupManagerExt.DeleteMemberParam(groupId, users);
		TIMGroupManagerExt.getInstance().deleteGroupMember(param, groupMemberInfoCallback);
	}

	private void modifyGroupMemberInfoSetRole(final String tag, String groupId, final String userId, boolean role) {
		// true maps to role 300 and false to role 200. That code is sent to the SDK and reused for
		// the backend call.
		int roleType = role ? 300 : 200;
		TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, userId);
		param.setRoleType(roleType);
		// A final copy is needed so the anonymous callback can read the role code.
		final int type = roleType;
		TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				Log.e(tag, "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
				// On failure the toggle is set back to the role the member still has.
				setting_item_toggle2.setChecked(type != 300);
				showShortToast("设置失败");
			}

			@Override
			public void onSuccess() {
				Log.d(tag,"modifyMemberInfo succ");
				// On success the member's roleType is set to the role that was sent. setManage makes
				// onFinish() return result code 5.
				GroupMemberInfoManageActivity.this.roleType = type;
				setManage = true;
				// Reports the admin change to the app backend (1 when promoted, 0 otherwise). Its
				// result is ignored.
				groupSetManager.setGroupAdministratorRequest(userId, groupId, type == 300 ? 1 : 0, new CallBack() {
					@Override
					public void handleResult(String errorCode) {
					}
				});
				showShortToast("设置成功");
			}
		});
	}
	
	/**
	 * Toggles the report-and-kick popup, inflating its view only on the first call. Each call adds
	 * the gray overlay again and resets the click listeners, and the dismiss listener removes the
	 * overlay. Only type 0 sets the four reason labels.
	 */
	private void showPopWindow(int type) {
		if (popupWindow == null) {
			popupView = View.inflate(this, R.layout.pop_view, null);
			tv1 = (TextView) popupView.findViewById(R.id.tv1);
			tv2 = (TextView) popupView.findViewById(R.id.tv2);
			tv3 = (TextView) popupView.findViewById(R.id.tv3);
			tv4 = (TextView) popupView.findViewById(R.id.tv4);
			cancel_tv = (TextView) popupView.findViewById(R.id.cancel_tv);
			view1 = popupView.findViewById(R.id.view1);
			view2 = popupView.findViewById(R.id.view2);
			view3 = popupView.findViewById(R.id.view3);
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray,ll_params);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
			}
		});
		popupWindow.setOutsideTouchable(false);
		// Slides the popup from one parent height below its place up to its final spot, over 200
		// ms with acceleration.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(200);
		PopClick popClick = new PopClick();
		tv1.setOnClickListener(popClick);
		tv2.setOnClickListener(popClick);
		tv3.setOnClickListener(popClick);
		tv4.setOnClickListener(popClick);
		cancel_tv.setOnClickListener(popClick);
		switch (type) {
		case 0:
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.VISIBLE);
			tv4.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			tv1.setTextColor(getResources().getColor(R.color.theme_white_black_1));
			tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
			tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));
			tv4.setTextColor(getResources().getColor(R.color.theme_white_black_1));
			tv1.setText(getString(R.string.chat_setting_yellowing));
			tv2.setText(getString(R.string.chat_setting_politically_sensitive_topics));
			tv3.setText(getString(R.string.chat_setting_advertising_or_harassing));
			tv4.setText(getString(R.string.chat_setting_other));
			break;
		default:
			break;
		}
		// Shows the popup at the bottom centre when hidden, or dismisses it when already showing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupView.startAnimation(animation);
		}
	}
	
	/**
	 * Sends a user report with type and reason. The extend JSON carries source 8 and the reported
	 * member's id, and the response is ignored.
	 */
	private void handleReport(int type, String reason, String impeach_tim_id) {
		try{
			JSONObject extend = new JSONObject();
			extend.put("source", 8);
	        extend.put("report_tim_id", impeach_tim_id);
		    groupSetManager.requestUserReport(type, reason, null, null, extend.toString(),new CallBack() {
		    	   @Override
			 		public void handleResult(String errorCode) {
			 		}
		    });
	    } catch (JSONException e) {
		    e.printStackTrace();
	    } 
	}
	
	/**
	 * Chooses the action by comparing the clicked label's text with string resources, so the four
	 * reason labels and the cancel label must stay distinct. Each reason reports the member, kicks
	 * them without blacklisting and dismisses the popup.
	 */
	class PopClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			String diagnoseString = ((TextView)v).getText().toString();
			if (diagnoseString.equals(getString(R.string.chat_setting_yellowing))) {
				handleReport(1, diagnoseString, userId);
				deleteGroupMember(tag, groupId, userId, false);
				popupWindow.dismiss();
			} else if (diagnoseString
					.equals(getString(R.string.chat_setting_politically_sensitive_topics))) {
				handleReport(1, diagnoseString, userId);
				deleteGroupMember(tag, groupId, userId, false);
				popupWindow.dismiss();
			} else if (diagnoseString
					.equals(getString(R.string.chat_setting_advertising_or_harassing))) {
				handleReport(1, diagnoseString, userId);
				deleteGroupMember(tag, groupId, userId, false);
				popupWindow.dismiss();
			} else if (diagnoseString
					.equals(getString(R.string.chat_setting_other))) {
				handleReport(1, diagnoseString, userId);
				deleteGroupMember(tag, groupId, userId, false);
				popupWindow.dismiss();
			} else if (diagnoseString.equals(getString(R.string.cancel))) {
				popupWindow.dismiss();
			}
		}
	}
	
	@Override
	protected void onFinish() {
		// Resets the flag so the result is set only once, and returns 5 only when a change was
		// made.
		if(setManage){
			setManage = false;
			setResult(5);
		}
		super.onFinish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any result code 4 is treated as a changed card. The title
		// falls back from the new card to the nickname, then the identifier, then the raw userId.
		if (resultCode == 4) {
			setManage = true;
			nameCard = data.getStringExtra("newnamecard");
			if (!TextUtils.isEmpty(nameCard)) {
				name = nameCard;
			} else {
				TIMUserProfile profile = UserInfo.getInstance().getProfile(userId);
				if (profile != null) {
					if (!TextUtils.isEmpty(profile.getNickName())) {
						name = profile.getNickName();
					} else {
						name = profile.getIdentifier();
					}
				} else {
					name = userId;
				}
			}
			// Redraws the card line and arrow with the new card.
			refreshNames();
		}
  }

	@Override protected void init(Bundle bundle) {
	}

	@Override public void getTitle(HuiXinHeader header) {
	}

	@Override public void createTitleObj(Context ctx, HuiXinHeader.TitleObjects data) {
		// Header style 40 with the title for member info.
		data.style = 40;
		data.mTitle = "成员资料" ;
		data.mListener = new HuiXinHeader.OnChildClickedListener() {
			@Override public boolean OnChildClick(View v) {
				// Only the child whose tag is 0 closes the page. Every click is reported as
				// handled.
				if( ((Integer) v.getTag()).intValue() == 0){
					finish() ;
				}
				return true ;
			}
		} ;
	}

	@Override protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// Passes the color scheme on to the header so it follows theme changes.
		mHuiXinHeader.changeLookFace(scheme);
	}
}
