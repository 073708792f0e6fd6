/*
 * Runs the chat screen for one group conversation, identified by the inherited sessionId. It
 * builds a TeamMessageFragment for the message list and fills the HuiXinHeader with the group
 * name, member count, bound stock and certification data. Most of that data comes from the IM SDK
 * group detail and its custom fields. On each onResume it re-queries the SDK and several
 * GroupSetManager endpoints, then writes results into the header, the fragment and shared static
 * maps. A single showDialog flag keeps the disbanded, removed, frozen and exited dialogs from
 * stacking. GroupEvent notifications trigger re-queries while the activity is registered between
 * init and onDestroy.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.HuiXinMsgRedManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.presenter.interf.IStockGroupPresenter;
import com.android.dazhihui.ui.screen.stock.MainContainer;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.SharedPreferencesUtil;
import com.google.gson.JsonSyntaxException;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.bean.GroupCustom;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.fragment.TeamMessageFragment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.VoiceBroadCastSpeechManager;
import com.tencent.im.listener.StockUpdateListener;
import com.tencent.im.model.CertInfoVo;
import com.tencent.im.model.SessionCustomization;
import com.tencent.im.ui.IMMessageListPanelEx;
import com.tencent.im.util.MD5;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.notice.NoticeView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMTeamMessageActivity extends BaseMessageActivity implements StockUpdateListener, HuiXinHeader
        .OnChildClickedListener, HuiXinHeader.TitleCreator, Observer {

	/**
	 * Static, so every instance shares it: the int-taking start overload sets it before launching,
	 * and onDestroy resets it to 0.
	 */
	public static int mFrom = 0;

	/**
	 * Filled by getGroupRobot with the "accid" of each entry in the response; its size is added to
	 * the SDK member count in the header title.
	 */
	private List<String> robotIdList = new ArrayList<>();

	/**
	 * Created lazily by initPopupWindow on the first showTheTipsPop call and reused for both tip
	 * types; onPause dismisses it.
	 */
	private PopupWindow mPopupWindow;

	private View rootView;// 整个页面

	/**
	 * Anchor view for the type-0 tip, which showTheTipsPop positions with showAsDropDown relative
	 * to it.
	 */
	private View tmp;

	/**
	 * One-shot static flag: init copies it into isGuBar and resets it to false, so it affects only
	 * the next instance that runs init.
	 */
	public static boolean fromgubar = false;

	/**
	 * Chooses the header style and the "关闭" left label in createTitleObj.
	 */
	boolean isGuBar = false;

	/**
	 * The "info" text from the Cert custom field; createTitleObj and the Cert branch of
	 * requestTeamInfo show it as the group VIP title.
	 */
	String vipInfo = "";

	private HuiXinHeader mHuiXinHeader;
	private TeamMessageFragment fragment;
	/** The managers whose answers are awaited below: their requests hold them, as listeners, only weakly. */
	private GroupSetManager linkManager, teamInfoManager, robotManager;
	protected IMMessageListPanelEx messageListPanel;
	private GroupProfile team;

	/**
	 * Set in onResume and read in addUserTime on pause to measure how long the screen stayed
	 * visible.
	 */
	private long mStartTime;

	/**
	 * Written by both group-info callbacks, so it holds whichever answer arrived last;
	 * getGroupRobot and initTeamStockHeaderInfo read it.
	 */
	private TIMGroupDetailInfo groupDetailInfo;

	/**
	 * Taken from the first entry of the Stock custom field, replaced by "自选指数" when bind_type is
	 * 1, or set by setStockNameText; it is removed from group names before they are used as
	 * titles.
	 */
	String stockName = null;
	String stockCode = null;

	/**
	 * Header title text: starts as "慧信" and becomes "name(N人)" once group details arrive;
	 * createTitleObj reads it when the header is rebuilt.
	 */
	String groupTitle = "慧信";
	/**
	 * Set from the GroupValid bind_type; the Cert branch uses it to put VIP info either in the
	 * double title or on the stock tag.
	 */
	boolean hasStock = false;
	public String serviceLink = null;
	public boolean living = false;
	/**
	 * Unread count of all other conversations: init subtracts this group's unread from the total,
	 * e.g. 12 total and 5 here gives 7, and getTitle shows the badge when it is above 0.
	 */
	public int unread = 0;

	/**
	 * Launches with the current main tab in "currentSelected". FLAG_ACTIVITY_NEW_TASK lets a
	 * non-activity context start it.
	 */
	public static void start(Context context, String account, SessionCustomization customization, Class<? extends
	Activity>
			backToClass) {
		Intent intent = new Intent();
		intent.putExtra("account", account);
		intent.putExtra("customization", customization);
		intent.putExtra("backToClass", backToClass);
		intent.putExtra("currentSelected", MainContainer.getCurrentTab());
		intent.setClass(context, IMTeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	public static void startTemp(Context context, String tempTeamId, SessionCustomization customization, Class<? extends
	Activity> backToClass) {
		// Stores the temporary group id in the static GroupSetManager.curTempGroupId before
		// launching, so it is set by the time the new activity reads it.
		GroupSetManager.curTempGroupId = tempTeamId;
		Intent intent = new Intent();
		intent.putExtra("tempUser", true);
		intent.putExtra("account", tempTeamId);
		intent.putExtra("customization", customization);
		intent.putExtra("backToClass", backToClass);
		intent.putExtra("currentSelected", MainContainer.getCurrentTab());
		intent.setClass(context, IMTeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Colours the stock name by the sign of the change value: "-" or empty becomes "--", and "--"
	 * or zero picks the first colour, a positive value the second, a negative value the third. For
	 * example, "1.25" takes the positive branch. A non-numeric value other than "-" makes
	 * Float.valueOf throw.
	 */
	@Override
	public void onUpdate(StockVo stockVo) {
		if (stockVo == null) {
			return;
		}
		String zd = stockVo.getZfValue();
		if (TextUtils.isEmpty(zd) || zd.equals("-")) {
			zd = "--";
		}
		int colorRes;
		// The "--" test comes first so Float.valueOf is never asked to parse "--".
		if (zd.equals("--") || Float.valueOf(zd) == 0) {
			colorRes = -6642515;

		} else if (Float.valueOf(zd) > 0) {
			colorRes = -1164999;

		} else {
			colorRes = -11753174;

		}
		// The colour is applied even when the name is empty; only the text update below is
		// skipped.
		this.setStockNameColor(colorRes);
		if (TextUtils.isEmpty(stockVo.getName())) {
			return;
		}
		this.setStockNameText(stockVo.getName());
	}

	/**
	 * A colour of 0 is ignored. Once the stock name shows on its own view, the stock name is cut
	 * from groupTitle, e.g. "XYZ交流群(30人)" with stockName "XYZ" becomes "交流群(30人)". Exceptions,
	 * such as header views not yet bound, are printed and swallowed.
	 */
	public void setStockNameColor(int color) {
		if (color == 0) {
			return;
		}
		try {
			this.mHuiXinHeader.stockname.setTextColor(color);
			if (!TextUtils.isEmpty(stockName) && groupTitle.contains(stockName)) {
				groupTitle = groupTitle.replace(stockName, "");
				this.mHuiXinHeader.stockgroupname.setText(groupTitle, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStockNameText(String name) {
		try {
			if (!TextUtils.isEmpty(name)) {
				// Stored so later title updates strip this name from the group name.
				stockName = name;
				this.mHuiXinHeader.stockname.setText(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the launch as a stock-group chat and passes the tab info to the fragment through the
	 * intent extras.
	 */
	public static void startStockGroup(Context context, String tid, SessionCustomization customization, Class<? extends
	Activity> backToClass, IStockGroupPresenter.StockGroupTabInfo tabInfo) {
		Intent intent = new Intent();
		intent.putExtra("extra_stock_group", true);
		intent.putExtra("extra_stock_tab_info", tabInfo);
		intent.putExtra("account", tid);
		intent.putExtra("customization", customization);
		intent.putExtra("backToClass", backToClass);
		intent.putExtra("currentSelected", MainContainer.getCurrentTab());
		intent.setClass(context, IMTeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Puts only account, customization and backToClass; neither currentSelected nor the
	 * clearNotification argument is written to the intent.
	 */
	public static void start(Context context, String account, SessionCustomization customization, Class<? extends
	Activity>
			backToClass, boolean clearNotification) {
		Intent intent = new Intent();
		intent.putExtra("account", account);
		intent.putExtra("customization", customization);
		intent.putExtra("backToClass", backToClass);
		intent.setClass(context, IMTeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Builds but does not start the intent, adding clearNotification, fromNotification and
	 * key_from_notification so the screen can tell it was opened from a notification.
	 */
	public static Intent getStartIntent(Context context, String account, SessionCustomization customization, Class<?
			extends Activity> backToClass, boolean clearNotification) {
		Intent intent = new Intent();
		intent.putExtra("account", account);
		intent.putExtra("customization", customization);
		intent.putExtra("backToClass", backToClass);
		intent.putExtra("clearNotification", clearNotification);
		intent.putExtra("fromNotification", true);
		intent.setClass(context, IMTeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("key_from_notification", true);
		return intent;
	}

	public static void start(Context context, String account, SessionCustomization customization, Class<? extends
	Activity>
			backToClass, int from) {
		// Records the origin in the static mFrom before delegating; a later launch overwrites it.
		mFrom = from;
		start(context, account, customization, backToClass);
	}

	/**
	 * Read in init and refreshed in onNewIntent; onBackPressed brings this activity class back to
	 * the front.
	 */
	private Class<? extends Activity> backToClass;

	/**
	 * Stops any running voice broadcast. deleteObserver pairs with the addObserver in init;
	 * without it, the GroupEvent singleton would keep notifying and referencing the destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		mFrom = 0;
		if (VoiceBroadCastSpeechManager.getInstace().isSpeeching()) {
			VoiceBroadCastSpeechManager.getInstace().stopSpeech();
		}
		GroupEvent.getInstance().deleteObserver(this);
		super.onDestroy();

	}

	@Override
	protected void init(Bundle savedInstanceState) {

		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.nim_team_message_activity);
		setStatisticsPageName("8");
		// sessionId is already available here, so the page-usage statistics are tagged with the
		// group id.
		mStatisticsAppPageUseInfo.addExtendKeyValuePair("groupId", sessionId);

		TIMConversation conv = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);
		// Total unread minus this group's unread, narrowed to int after the subtraction.
		unread = (int) (HuiXinMsgRedManager.getInstance().getAllUnreadNum() - conv.getUnreadMessageNum());

		backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");

		// Consumed here and cleared so the static flag does not leak into the next chat opened.
		if (fromgubar) {
			isGuBar = true;
			fromgubar = false;
		}

		mHuiXinHeader = (HuiXinHeader) findViewById(com.ralviro.sdk.R.id.header);
		// The header calls back into createTitleObj and getTitle, which read isGuBar and
		// groupTitle, so isGuBar must be set before this call.
		mHuiXinHeader.create(this, this);
		rootView = findViewById(R.id.team_message_root);
		tmp = findViewById(R.id.tmp);

		//bg
		rootView.getRootView().setBackgroundColor(0xFFFFFFFF);

		//首页播报
		VoiceBroadCastSpeechManager.getInstace().initSpeech(this, TIMConversationType.Group, sessionId);
		// From here on update() receives JOIN, Quit and DEL notifications until onDestroy removes
		// the observer.
		GroupEvent.getInstance().addObserver(this);
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Only backToClass is refreshed; other extras keep the values from the launching intent.
		backToClass = (Class<? extends Activity>) intent.getSerializableExtra("backToClass");
    }

	/**
	 * Runs on every resume: restarts the visibility timer, re-requests group data, performs the
	 * first-show membership check, and issues the link and protocol-status requests.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mStartTime = SystemClock.uptimeMillis();

		requestTeamInfo();

		// firstShow limits this to the first resume, and only when opened with clearNotification
		// by a logged-in IM user; a cached profile whose role is 0 triggers the "exited" dialog.
		if (clearNotification && firstShow && HuiXinLoginManager.getInstance().checkImLoginUser()) {
			GroupProfile team = GroupInfo.getInstance().getGroupProfile("Public", sessionId);
			if (team != null && (team.getRole() == 0)) {
				showNotMemberDialog();
			}
			firstShow = false;
		}

		// A new manager on each resume; the callback changes the has_* flags and passes them to
		// the fragment only when status is "0".
		GroupSetManager manager = linkManager = new GroupSetManager(this, sessionId);
		manager.getGroupLinkRequest(sessionId, new GroupSetManager.HandleGroupCallBack() {
			@Override
			public void handleResult(String status, boolean has_fwh, boolean has_live, boolean has_video) {
				if (status.equals("0")) {
					IMTeamMessageActivity.this.has_fwh = has_fwh;
					IMTeamMessageActivity.this.has_live = has_live;
					IMTeamMessageActivity.this.has_video = has_video;
					fragment.setService(has_fwh, has_live, has_video);
				}
			}
		});
		// Requested only while the preference is empty; once a status is saved, later resumes skip
		// this request.
		if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getString(GROUP_ENTER_PROTOCOL_STATUS))) {
			manager.getGroupEnterProtocolStatusRequest(new GroupSetManager.CallBack() {
				@Override
				public void handleResult(String status) {
					SharedPreferencesUtil.getInstance(IMTeamMessageActivity.this).saveString
							(GROUP_ENTER_PROTOCOL_STATUS, status);
				}
			});
		}

	}

	@Override
	protected void onPause() {
		// Dwell time is recorded before super.onPause.
		addUserTime();
		hideTheTipsPop();
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// Hides the soft keyboard after finishing so it does not stay open over the previous
		// screen.
		showKeyboard(false);
	}

	public static final String GROUP_ENTER_PROTOCOL_STATUS = "group_enter_protocol_status";

	/**
	 * Queries the group twice. If no cached profile exists, getGroupDetailInfo runs directly and
	 * updateTeamInfo(null) returns; otherwise updateTeamInfo calls it, so either way it runs once
	 * per call. The second query, through TIMGroupManagerExt, parses the custom fields.
	 */
	private void requestTeamInfo() {
		//请求群基本信息
		GroupProfile team = GroupInfo.getInstance().getGroupProfile("Public", sessionId);
		if (team == null) {
			getGroupDetailInfo(sessionId);
		}
		// Clears the VIP title so text from an earlier resume is not shown until the Cert field is
		// parsed again.
		this.mHuiXinHeader.seGroupVipTitle("");
		updateTeamInfo(team);

		List<String> groups = new ArrayList<>();
		groups.add(sessionId);
		TIMGroupManagerExt.getInstance().getGroupInfo(groups, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
			// Errors are ignored here; the header keeps what getGroupDetailInfo or earlier calls
			// set.
			@Override
			public void onError(int i, String s) {

			}

			@Override
			public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
				for (int i = 0; i < timGroupDetailInfoResults.size(); i++) {
					int fund_type = 0;
					GroupCustom groupCustom = new GroupCustom();
					// Each result is stored in groupDetailInfo and handed to the temp info and the
					// fragment before the id check; only the result matching sessionId has its
					// custom fields parsed.
					groupDetailInfo = timGroupDetailInfoResults.get(i);
					if (groupDetailInfo == null) {
						return;
					}
					GroupInfo.getInstance().setTempGroupInfo(groupDetailInfo);
					fragment.setGroupInfo(groupDetailInfo);
					groupCustom.groupID = groupDetailInfo.getGroupId();
					if (!sessionId.equals(groupCustom.groupID)) {
						continue;
					}
					// Custom values are raw bytes, decoded with the platform default charset.
					Map<String, byte[]> map = groupDetailInfo.getCustom();
					// Stock holds a JSON array of objects with name, code and type. Every entry
					// goes into groupCustom.Stocks, but only entry 0 sets stockName, stockCode and
					// fund_type; e.g. [{"name":"A","code":"X","type":0},{"name":"B",...}] leaves
					// stockName as "A".
					byte[] value = map.get("Stock");
					if (value != null) {
						String valueStr = new String(value);
						if (!TextUtils.isEmpty(valueStr)) {
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(valueStr);
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject dataObject = jsonArray.optJSONObject(j);
									GroupBindTypeBean bind = new GroupBindTypeBean();
									bind.setName(dataObject.optString("name"));
									bind.setCode(dataObject.optString("code"));
									GroupCustom.Stock stock = new GroupCustom.Stock();
									stock.name = dataObject.optString("name");
									stock.code = dataObject.optString("code");
									groupCustom.Stocks.add(stock);
									if (j == 0) {
										stockName = dataObject.optString("name");
										stockCode = dataObject.optString("code");
										try {
											fund_type = dataObject.optInt("type");
											groupCustom.fund_type = fund_type;

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} catch (JsonSyntaxException e1) {
								e1.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
					// GroupLive: if parsing fails the empty object stays, optInt returns 0 and no
					// frozen dialog appears; a frozen value of 1 shows it.
					value = map.get("GroupLive");

					JSONObject jsonObject = new JSONObject();
					if (value != null) {
						try {
							jsonObject = new JSONObject(new String(value));
						} catch (Exception e) {
							e.printStackTrace();
						}
						int flag = jsonObject.optInt("frozen");
						if (flag == 1) {
							showFrozenGroupDialog();
						}

					}
					// GroupValid must be parsed after Stock because it reads fund_type from the
					// first Stock entry of this same result.
					value = map.get("GroupValid");
					if (value != null) {
						String valueStr = new String(value);
						if (!TextUtils.isEmpty(valueStr)) {
							try {
								JSONObject json = new JSONObject(valueStr);
								if (json.has("bind_type")) {
									int bindType = json.getInt("bind_type");
									groupCustom.bind_type = bindType;
									if (bindType == 1) {
										stockName = "自选指数";
									}
									// bind_type 1, 2 or 3, or 5 with fund_type 0, switches the
									// header to stock mode; e.g. bind_type 5 with a first Stock
									// type of 1 falls into the else branch and keeps the double
									// title.
									if ((bindType == 1 || bindType == 2 || bindType == 3) || (bindType == 5 &&
											fund_type == 0)) {
										hasStock = true;
										IMTeamMessageActivity.this.mHuiXinHeader.mLlDoubleTitleAndRightImage
												.setVisibility(View.GONE);
										mHuiXinHeader.getStockView().setVisibility(View.VISIBLE);
										mHuiXinHeader.getStockView().setText(stockName);
										IMTeamMessageActivity.this.mHuiXinHeader.stockgroupname.setVisibility
												(View.VISIBLE);
										//股票组设置可以显示
										if ((bindType == 3) || (bindType == 5 && fund_type == 0)) {
											if (fragment != null) {
												fragment.setStockGroup(true);
											}
										}
										if (getMessageListPanel() != null) {
											getMessageListPanel().setIsStockGroup();
										}
									} else {
										IMTeamMessageActivity.this.mHuiXinHeader.mLlDoubleTitleAndRightImage
												.setVisibility(View.VISIBLE);
										mHuiXinHeader.getStockView().setVisibility(View.GONE);
										IMTeamMessageActivity.this.mHuiXinHeader.stockgroupname.setVisibility
												(View.GONE);
										hasStock = false;
									}
								}
								if (json.has("text_type")) {
									groupCustom.setText_type(json.optString("text_type"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// Without a GroupValid field the separate stock group name view is hidden.
						mHuiXinHeader.stockgroupname.setVisibility(View.GONE);
					}

					// Cert is read after GroupValid because its display choice depends on hasStock
					// set above. A group value above 0 with a known stockCode shows the VIP
					// layout, and status 1 shows the shop. Non-empty info or type 1 shows VIP
					// info, and a type above 0 enables the header's group right view.
					value = map.get("Cert");
					if (value != null) {
						String valueStr = new String(value);
						if (!TextUtils.isEmpty(valueStr)) {
							try {
								if (!TextUtils.isEmpty(valueStr)) {
									CertInfoVo obj = CertInfoVo.parseObject(valueStr);
									if (obj.getGroup() > 0 && fragment != null && stockCode != null) {
										fragment.setVipLayoutShow(stockCode, stockName);
									}
									if (obj.getStatus() == 1 && fragment != null) {
										fragment.showShop();
									}
									vipInfo = obj.getInfo();
									if (!TextUtils.isEmpty(vipInfo) || obj.getType() == 1) {
										if (hasStock == false) {
											IMTeamMessageActivity.this.mHuiXinHeader.mLlDoubleTitleAndRightImage
													.setVisibility(View.VISIBLE);
											IMTeamMessageActivity.this.mHuiXinHeader.seGroupVipTitle(vipInfo);
											IMTeamMessageActivity.this.mHuiXinHeader.stocktag.setVisibility(View.GONE);
										} else {
											IMTeamMessageActivity.this.mHuiXinHeader.mLlDoubleTitleAndRightImage
													.setVisibility(View.GONE);
											IMTeamMessageActivity.this.mHuiXinHeader.stocktag.setVisibility(View
													.VISIBLE);
										}
									}
									if (obj.getType() > 0) {
										IMTeamMessageActivity.this.mHuiXinHeader.setGroupRightView(true);
									} else {
										IMTeamMessageActivity.this.mHuiXinHeader.setGroupRightView(false);
									}
									// Cached per group so getTitle can decide on the right view
									// when the header is rebuilt.
									UserInfo.getInstance().setGroupCertInfo(groupCustom.groupID, obj);
									groupCustom.certInfo = obj;

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					if (!TextUtils.isEmpty(groupCustom.groupID)) {
						// Shared static cache of the parsed custom fields, keyed by group id.
						GroupSetManager.groupCustomMap.put(groupCustom.groupID, groupCustom);
					}
					// Runs after the custom fields are applied so the panel sees this result's
					// groupDetailInfo.
					initTeamStockHeaderInfo();
				}
			}
		});
		try {
			getTeamManageInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refreshes the cached panel from the fragment and passes the latest groupDetailInfo; does
	 * nothing when the fragment has no panel yet. fragment itself is dereferenced without a check.
	 */
	public void initTeamStockHeaderInfo() {
		messageListPanel = fragment.getMessageListPanel();

		if (messageListPanel != null) {
			messageListPanel.initTeamStockHeaderInfo(groupDetailInfo);
		}
	}

	/**
	 * On status "0" stores allowShowUser for this group in the static groupAllowShowMap; a
	 * response without that key leaves the map unchanged, and parse errors are printed.
	 */
	private void getTeamManageInfo() {
		GroupSetManager setManager = teamInfoManager = new GroupSetManager(this, sessionId);
		setManager.requestTeamManageInfo(sessionId, new GroupSetManager.HandleCallBack() {
			@Override
			public void handleResult(String status, String response) {
				if ("0".equals(status)) {
					try {
						JSONObject object = new JSONObject(response);
						if (object.has("allowShowUser")) {
							int allowShowUser = object.optInt("allowShowUser");
							GroupSetManager.groupAllowShowMap.put(sessionId, allowShowUser);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Replaces robotIdList with the returned accids and, once group details are known, rewrites
	 * the title with robots counted, e.g. 48 members plus 2 robots gives "name(50人)".
	 */
	private void getGroupRobot(String groupId) {
		GroupSetManager manager = robotManager = new GroupSetManager(this);
		manager.getGroupRobotRequest(groupId, new GroupSetManager.HandleCallBack() {
			@Override
			public void handleResult(String status, String response) {
				if ("0".equals(status)) {
					JSONArray array = null;
					try {
						array = new JSONArray(response);
						robotIdList.clear();
						if (array.length() >= 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								String accid = object.optString("accid");
								robotIdList.add(accid);
							}
						}
						if (groupDetailInfo != null) {
							long total = groupDetailInfo.getMemberNum();
							total += robotIdList.size();
							String title = groupDetailInfo.getGroupName();
							if (!TextUtils.isEmpty(stockName) && title
									.contains(stockName)) {
								title = title.replace(stockName, "");
							}
							IMTeamMessageActivity.this.mHuiXinHeader.setDoubleTitle(title + "(" + total + "人)", "");
							groupTitle = title + "(" + total + "人)";
							IMTeamMessageActivity.this.mHuiXinHeader.stockgroupname.setText(groupTitle, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	private void onRequestTeamInfoFailed() {
		Toast.makeText(this, "获取群组信息失败!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 更新群组信息
	 *
	 * @param team
	 */
	private void updateTeamInfo(final GroupProfile team) {
		if (team == null) {
			return;
		}
		this.team = team;
		fragment.setTeam(this.team);
		getGroupDetailInfo(sessionId);

	}

	/**
	 * Cleared by onResume after the first-show membership check so that check runs once.
	 */
	private boolean firstShow = true;
	/**
	 * Last answer of the group link request, also pushed to the fragment.
	 */
	public boolean has_fwh = false;
	public boolean has_live = false;
	public boolean has_video = false;

	/**
	 * Error 10010 shows the reason-1 (disbanded) dialog and 10007 the reason-2 (removed) dialog.
	 * On success, the first result's code is checked the same way, with 10015 grouped with 10010,
	 * before it is stored.
	 */
	private void getGroupDetailInfo(String groupId) {
		ArrayList<String> arrayList = new ArrayList<>();

		TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
			@Override
			public void onError(int i, String s) {
				if (i == 10010) {
					showInvalidGroupDialog();
				} if (i == 10007) {
					showInvalidGroupDialog(2);
				}
			}

			@Override
			public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
				if (timGroupDetailInfoResults != null) {
					if (timGroupDetailInfoResults.size() > 0) {
						if (timGroupDetailInfoResults.get(0).getResultCode() == 10015 || timGroupDetailInfoResults
								.get(0).getResultCode()== 10010 ) {
							showInvalidGroupDialog();
							return;
						} if (timGroupDetailInfoResults
								.get(0).getResultCode()== 10007) {
							showInvalidGroupDialog(2);
							return;
						}
						groupDetailInfo = timGroupDetailInfoResults.get(0);
					}
				}
				// With a null or empty result list, this falls back to the groupDetailInfo from an
				// earlier answer to redraw the title.
				if (groupDetailInfo != null) {
					fragment.setGroupInfo(groupDetailInfo);
					long total = (groupDetailInfo.getMemberNum());
					String title = groupDetailInfo.getGroupName();
					if (!TextUtils.isEmpty(sessionId)) {
						// The full name is cached before the stock name is stripped.
						IMMessageListPanelEx.groupNameMap.put(sessionId, title);
					}
					if (!TextUtils.isEmpty(stockName) && title.contains(stockName)) {
						title = title.replace(stockName, "");
					}
					// e.g. name "XYZ讨论群", stockName "XYZ" and 120 members give "讨论群(120人)".
					IMTeamMessageActivity.this.mHuiXinHeader.setDoubleTitle(title + "(" + total + "人)", "");
					groupTitle = title + "(" + total + "人)";
					IMTeamMessageActivity.this.mHuiXinHeader.stockgroupname.setText(groupTitle, 0);
					try {
						// Long.intValue keeps only the low 32 bits; any exception from the put is
						// swallowed.
						int totalInt = Long.valueOf(total).intValue();
						IMMessageManager.GroupMemberTotal.put(sessionId, totalInt);
					} catch (Exception e) {

					}

				}
			}
		};

		arrayList.add(groupId);
		TIMGroupManager.getInstance().getGroupInfo(arrayList, cb);

	}

	/**
	 * Passes the launch extras to the fragment with the conversation type added, and keeps the
	 * reference. Many methods here dereference fragment without a null check, so they rely on this
	 * having run first.
	 */
	@Override
	protected IMMessageFragment getFragment() {
		// 添加fragment
		Bundle arguments = getIntent().getExtras();
		arguments.putSerializable("type", TIMConversationType.Group);
		fragment = new TeamMessageFragment();
		fragment.setArguments(arguments);
		fragment.setContainerId(R.id.message_fragment_container);
		return fragment;
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, a known backToClass is brought forward with
		// CLEAR_TOP|SINGLE_TOP, reusing an existing instance instead of stacking a new one.
		super.onBackPressed();
		if (backToClass != null) {
			Intent intent = new Intent();
			intent.setClass(IMTeamMessageActivity.this, backToClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Fills the header description: isGuBar picks the style and left label, the title uses the
	 * current groupTitle, and a non-null customization ORs 0x2000 into the style and sets the team
	 * info image as the right drawable.
	 */
	@Override
	public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
		if (isGuBar) {
			titleObjects.style = 370;
			titleObjects.mLeftStr = "关闭";
		} else {
			titleObjects.style = 376;
		}
		titleObjects.mListener = this;
		titleObjects.mDoubleText1 = groupTitle;
		titleObjects.mTitleRightImageDrawable = 0;
		titleObjects.mSpeakerDrawable = 1;
		if (!TextUtils.isEmpty(vipInfo)) {
			mHuiXinHeader.seGroupVipTitle(vipInfo);
		}
		if (customization != null) {
			titleObjects.style |= 0x2000;
			Drawable leftDrawable = getResources().getDrawable(R.drawable
					.team_info_image);
			titleObjects.mRightDrawable = leftDrawable;
		}
	}

	/**
	 * Rebuilds the header through createTitleObj and getTitle, then reapplies the colour scheme,
	 * which the rebuild would otherwise lose.
	 */
	public void headRefresh() {
		mHuiXinHeader.refresh(this, this, false);
		changeLookFace(AppSettings2.getScreenInfo().getColorScheme());
	}

	/**
	 * Shows the group right view when the cached cert type is above 0 and the unread badge when
	 * unread is above 0. It hides the stock view, which requestTeamInfo shows again for stock
	 * groups. The avatar URL is the base URL plus MD5 of the group id plus "/100".
	 */
	@Override
	public void getTitle(HuiXinHeader headerViewHolder) {
		// 右侧图标
		boolean isShowGroupRight = false;
		CertInfoVo certInfoVo = UserInfo.getInstance().getGroupCertInfo(sessionId);
		if (certInfoVo != null && certInfoVo.getType() > 0) {
			isShowGroupRight = true;
		}
		headerViewHolder.setGroupRightView(isShowGroupRight);
		if (unread > 0) {
			headerViewHolder.getUnreadView().setVisibility(View.VISIBLE);
		} else {
			headerViewHolder.getUnreadView().setVisibility(View.GONE);
		}
		headerViewHolder.getStockView().setVisibility(View.GONE);

		CircleImageView iv = headerViewHolder.getGroupIcon(isShowGroupRight);
		iv.setVisibility(View.VISIBLE);
		String GroupID = ((sessionId));
		iv.doLoadImage(NetworkConfig.groupAvatarUrl + MD5.getStringMD5(GroupID) + "/100", R
				.drawable.nim_avatar_default);

	}

	/**
	 * Dispatches on the Integer tag of the clicked header child; a null tag makes the unboxing
	 * cast throw. It returns true only when an open multi-select menu is closed; every other path
	 * returns false.
	 */
	@Override
	public boolean OnChildClick(View clickedView) {
		int id = (int) clickedView.getTag();
		switch (id) {
			case 0:
				if (!messageFragment.isLongClickEnabled()) {
					return false;
				}
				// An open multi-select menu is closed first; the group is left and the screen
				// closed only when no menu is open.
				if (fragment.inMutiSelectMenuState()) {
					fragment.hideMutiSelectMenu();
					return true;
				} else {
					messageFragment.quitGroup();
					finish();
				}
				break;
			case 3:
			case 9:

				if (!messageFragment.isLongClickEnabled()) {
					return false;
				}
				// Repeated fast taps are ignored so the settings screen is not opened twice.
				if (CommonUtils.isFastClick()) {
					return false;
				}
				Functions.statisticsUserAction("", 20543);
				Intent intent = new Intent(this, IMGroupSettingActivity.class);
				Bundle teamChatBundle = new Bundle();
				teamChatBundle.putString("GroupId", sessionId);
				teamChatBundle.putInt("RoleType", fragment.getRoleType());
				intent.putExtras(teamChatBundle);

				startActivityForResult(intent, REQUEST_GROUP_INFO);

				break;
			case 8:

				Functions.statisticsUserAction("", 20715);
				// 切换语音广播
				hideTheTipsPopByType(1);
				if (!VoiceBroadCastSpeechManager.getInstace().isSpeeching()) {
					VoiceBroadCastSpeechManager.getInstace().startSpeech();
				} else {
					VoiceBroadCastSpeechManager.getInstace().pauseSpeech();
				}
				updateVoiceBroadcastUI();
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Request code for the group settings screen; its result refreshes the text notice and, when
	 * OK, shows the exited dialog after 300 ms.
	 */
	public static final int REQUEST_GROUP_INFO = 1234;

	public static final String RESULT_DATA = "RESULT_DATA";

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Request 1000 with OK passes the first selected member to the fragment and returns before
		// super and the notice handling below.
		if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
			if (data != null) {
				ArrayList<String> array = data.getStringArrayListExtra(RESULT_DATA);
				if (array.size() > 0) {
					fragment.selectMemberCallback(array.get(0));
				}
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_GROUP_INFO) {
			boolean setNotice = NoticeView.isSetTextNotice(sessionId);
			if (setNotice && fragment != null) {
				fragment.setShowTextNotice(setNotice);
			}
		}
		// Runs for every other result, so the notice flag is cleared after being read once.
		NoticeView.saveSetTextNotice(false, sessionId);

		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_GROUP_INFO) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showNotMemberDialog();
				}
			}, 300);
		}
	}

	/**
	 * Shared guard for the exited, invalid and frozen dialogs; only their confirm buttons reset
	 * it.
	 */
	public boolean showDialog = false;

	/**
	 * Also skipped when the message panel is already showing its own dialog. Confirming records
	 * the group id under DisbandGroupID in the "Disband" preferences and finishes.
	 */
	private void showNotMemberDialog() {
		if (showDialog) {
			return;
		}
		if(getMessageListPanel() != null && getMessageListPanel().showDialog){
			return;
		}
		showDialog = true;
		BaseDialog dialog = new BaseDialog();
		dialog.setContent("您已退出该群组");
		dialog.setConfirm("我知道了", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				SharedPreferences sp = getSharedPreferences("Disband", Activity.MODE_PRIVATE);
				SharedPreferences.Editor payment_activity_editor = sp.edit();
				payment_activity_editor.putString("DisbandGroupID", sessionId).commit();
				showDialog = false;
				IMTeamMessageActivity.this.finish();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show(this);
	}

	private void showInvalidGroupDialog() {
		showInvalidGroupDialog(1);
	}

	/**
	 * reasonType 1 shows the disbanded text and, on confirm, deletes the group from GroupInfo; any
	 * other value shows the removed text. The dialog cannot be cancelled, and Back finishes the
	 * screen directly without writing the preference.
	 */
	private void showInvalidGroupDialog(final int reasonType) {
		if (showDialog) {
			return;
		}
		showDialog = true;
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(this.getResources().getString(R.string.warn));
		if (reasonType == 1) {
			dialog.setContent("该群组已解散");
		}else{
			dialog.setContent("您已被移出群聊");
		}

		dialog.setConfirm(this.getResources().getString(R.string.confirm), new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				SharedPreferences sp = getSharedPreferences("Disband", Activity.MODE_PRIVATE);
				SharedPreferences.Editor payment_activity_editor = sp.edit();
				payment_activity_editor.putString("DisbandGroupID", sessionId).commit();
				if (reasonType == 1) {
					// 将解散或者销毁的群删除
					GroupInfo.getInstance().delGroup(sessionId);
				}
				showDialog = false;
				finish();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
				}
				return false;
			}
		});
		dialog.show(this);
	}

	/**
	 * Like the invalid-group dialog but writes no preference; confirm or Back just finishes.
	 */
	private void showFrozenGroupDialog() {
		if (showDialog) {
			return;
		}
		showDialog = true;
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(this.getResources().getString(R.string.warn));
		dialog.setContent("该群组已被冻结");
		dialog.setConfirm(this.getResources().getString(R.string.confirm), new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				showDialog = false;
				finish();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
				}
				return false;
			}
		});
		dialog.show(this);
	}

	/**
	 * While speaking, the animated drawable is set and started; the cast requires that resource to
	 * be an AnimationDrawable.
	 */
	public void updateVoiceBroadcastUI() {
		ColorScheme currentScheme = AppSettings2.getScreenInfo().getColorScheme();
		if (VoiceBroadCastSpeechManager.getInstace().isSpeeching()) {

			// 开启语音播报
			if (currentScheme == ColorScheme.BLACK) {
				mHuiXinHeader.setTitleSpeakerId(R.drawable.chat_voice_broadcast_open_anim_black);
			} else {
				mHuiXinHeader.setTitleSpeakerId(R.drawable.chat_voice_broadcast_open_anim_black);
			}
			AnimationDrawable ad = (AnimationDrawable) mHuiXinHeader.getTitleSpeaker().getDrawable();
			ad.start();
		} else {

			if (currentScheme == ColorScheme.BLACK) {
				mHuiXinHeader.setTitleSpeakerId(R.drawable.chat_voice_broadcast_close_black);
			} else {
				mHuiXinHeader.setTitleSpeakerId(R.drawable.chat_voice_broadcast_close_black);
			}
		}
	}

	/**
	 * A null scheme skips all updates. Otherwise the speaker icon, header, fragment and right-more
	 * icon are redrawn for the scheme.
	 */
	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		if (scheme != null) {
			updateVoiceBroadcastUI();
			this.mHuiXinHeader.changeLookFace(scheme);
			fragment.changeLookFace(scheme);

			if (scheme == ColorScheme.BLACK) {
				mHuiXinHeader.setRightImage(R.drawable.huixin_header_chat_right_more_icon_black);
			} else {
				mHuiXinHeader.setRightImage(R.drawable.huixin_header_chat_right_more_icon_white);
			}
		}
	}

	/**
	 * Records only visits longer than 2 seconds, measured with uptimeMillis: resume at 10,000 and
	 * pause at 13,500 records 3,500, while 1,500 records nothing.
	 */
	private void addUserTime() {
		long mStopTime = SystemClock.uptimeMillis() - mStartTime;
		if (mStopTime > 2 * 1000) {
			AppSettings2.getScreenInfo().recordUserTime(20717, sessionId, mStopTime);
		}
	}

	/**
	 * JOIN and Quit refetch details to refresh the member count. DEL, for this group only, queries
	 * the SDK again so the error codes raise the right dialog; a successful answer is ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof GroupEvent) {
			// Assumes every GroupEvent notification carries a NotifyCmd.
			GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
			switch (cmd.type) {
				case JOIN:
					getGroupDetailInfo(sessionId);
					break;
				case Quit:
					getGroupDetailInfo(sessionId);
					break;
				case DEL:
					String groupId = (String) cmd.data;
					try {
						if( sessionId!=null&&sessionId.equals(groupId)) {
							ArrayList<String> arrayList = new ArrayList<>();
							arrayList.add(groupId);

							TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb = new
									TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
										@Override
										public void onError(int i, String s) {
											if (i == 10010) {
												showInvalidGroupDialog();
											} if (i == 10007) {
												showInvalidGroupDialog(2);
											}
										}

										@Override
										public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
										}
									};
							TIMGroupManagerExt.getInstance().getGroupInfo(arrayList, cb);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
			}
		}
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Not focusable and not touchable outside, so taps elsewhere do not dismiss it; it closes
	 * through its close button or the hide methods.
	 */
	private void initPopupWindow() {
		mPopupWindow = new PopupWindow();
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 要为popWindow设置一个背景才有效
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(false);
	}

	/**
	 * Dismisses without marking the tip as seen, so it can appear again.
	 */
	public void hideTheTipsPop() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			try {
				mPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Type 0 marks the more-functions tip as seen, type 1 the voice tip; commit writes
	 * synchronously before the popup is dismissed.
	 */
	public void hideTheTipsPopByType(int type) {
		SharedPreferences sp = getSharedPreferences("MainScreenTips", Activity.MODE_PRIVATE);
		if (type == 0) {
			sp.edit().putBoolean("showChatMoreTip", true).commit();
		} else if (type == 1) {
			sp.edit().putBoolean("showHomeChatVoiceTip", true).commit();
		}

		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			try {
				mPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tips appear in sequence: type 0 shows the more-functions tip until it has been dismissed,
	 * then falls through to type 1, which shows the voice tip until that is dismissed. Other types
	 * do nothing. Exceptions, for example from showing before the window is attached, are printed
	 * and swallowed.
	 */
	public void showTheTipsPop(int type) {

		try {
			SharedPreferences sp = getSharedPreferences("MainScreenTips", Activity.MODE_PRIVATE);
			if (type == 0) {
				boolean isShow = sp.getBoolean("showChatMoreTip", false);
				if (isShow) {
					showTheTipsPop(1);
					return;
				}
				View convertView = LayoutInflater.from(this).inflate(R.layout.mask_base_pop_layout, null);

				if (mPopupWindow == null) {
					initPopupWindow();
				}

				int marginCorner = getResources().getDimensionPixelOffset(R.dimen.dip16);
				int marginTop = getResources().getDimensionPixelOffset(R.dimen.dip50);
				convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideTheTipsPopByType(0);
					}
				});
				TextView tv = (TextView) convertView.findViewById(exocr.R.id.text);
				tv.setText("群内可直播哦，更多功能点击查看");
				convertView.findViewById(R.id.top_iv).setVisibility(View.GONE);
				ImageView pointer = (ImageView) convertView.findViewById(R.id.bottom_iv);
				LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) pointer.getLayoutParams();
				pointer.setLayoutParams(ivParams);

				// Measured before showing so the tip's size is known for the offsets below.
				convertView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				int tipsViewMeasuredWidth = convertView.getMeasuredWidth();
				int tipsViewMeasuredHeight = convertView.getMeasuredHeight();

				mPopupWindow.setContentView(convertView);
				mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The x offset puts the tip near the right edge, e.g. screen 1080, tip 600 and
				// margin 48 give 1080 − 600 − 24 = 456. The negative y offset lifts it above the
				// anchor by the tip height plus marginTop.
				mPopupWindow.showAsDropDown(tmp, AppSettings2.getScreenInfo().getScreenWidth() -
								tipsViewMeasuredWidth - marginCorner / 2,
						-(marginTop + tipsViewMeasuredHeight));
				mPopupWindow.update();
			} else if (type == 1) {
				boolean isShow = sp.getBoolean("showHomeChatVoiceTip", false);
				if (isShow) {
					return;
				}

				View convertView = LayoutInflater.from(this).inflate(R.layout.mask_base_pop_layout, null);

				if (mPopupWindow == null) {
					initPopupWindow();
				}

				int marginCorner = getResources().getDimensionPixelOffset(R.dimen.dip16);
				int marginTop = getResources().getDimensionPixelOffset(R.dimen.dip50);
				convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideTheTipsPopByType(1);
					}
				});

				TextView tv = (TextView) convertView.findViewById(exocr.R.id.text);
				tv.setText("开启语音，自动播报聊天内容");
				convertView.findViewById(R.id.bottom_iv).setVisibility(View.GONE);
				ImageView pointer = (ImageView) convertView.findViewById(R.id.top_iv);
				LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) pointer.getLayoutParams();
				// Moves the arrow to the right edge, inset by three corner margins.
				ivParams.rightMargin = marginCorner * 3;
				ivParams.gravity = Gravity.RIGHT;
				pointer.setLayoutParams(ivParams);

				mPopupWindow.setContentView(convertView);
				mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Pinned at the top-right of the window, below the status bar plus marginTop.
				mPopupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.RIGHT, marginCorner / 2, marginTop +
						AppSettings2.getScreenInfo().getStatusBarHeight(this));
				mPopupWindow.update();
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
	}

	@Override
	public void netException(Request2 request2, Exception e) {
		super.netException(request2, e);
	}

	@Override
	public void handleTimeout(Request2 request2) {
		super.handleTimeout(request2);
	}

	/**
	 * Empty body, so orientation requests made on this activity have no effect.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {

	}

	/**
	 * Null until the Stock field is parsed or setStockNameText supplies a name.
	 */
	public String getStockName() {
		return stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setmStockVo(StockVo mStockVo) {

	}

	/**
	 * Refreshes the cached panel from the fragment when one exists; otherwise returns the last
	 * cached value, which may be null.
	 */
	public IMMessageListPanelEx getMessageListPanel() {
		if (fragment != null) {
			messageListPanel = fragment.getMessageListPanel();
		}
		return messageListPanel;
	}
}
