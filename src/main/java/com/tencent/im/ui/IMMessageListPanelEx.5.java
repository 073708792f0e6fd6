package com.tencent.im.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.activity.GroupTipsActivity;
import com.tencent.im.activity.VipGroupActivity;
import com.tencent.im.adapter.GroupTipsAdapter;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.fragment.VipGroupFragment;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.model.Container;
import com.tencent.im.provider.TeamMemberDataProvider;
import com.tencent.im.util.ScreenUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.timchat.model.Message;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

// This is one section of a much larger class. It covers the notice and group-tip panels,
// their show and hide handling, the fetching and local loading of chat messages, and the
// lookup of group members and their grades. Members used here but declared in other sections:
//   private void getMembersInfo(List<TIMGroupMemberInfo> list)
//   private void initFetchLoadListener(Message message)
//   public void updateMessage(List<TIMMessage> list)
//   public void getMessage(TIMMessage message)
//   public void sendReceipt()
//   public void getShortVideoList()
//   private void getGroupProduct()
public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {
	private Handler uiHandler;
	public Container container;

	private IMMsgAdapter adapter;
	GroupSetManager groupSetManager;
	TIMMessage lastRequestMsg;
	int noticeHeight;
	private boolean showTips = false;
	private boolean isGetingMessage = false;
	private int retryGetMessageListTimes;
	private int MAX_RETRY_GET_MESSAGE_LIST_TIMES;
	private Handler loopHandler;

	private TextView group_tips_content;
	private TIMMessage group_tips_tim;
	private LinearLayout group_tips_layout;
	private LinearLayout service_layout;
	private ImageView group_tips_btn;
	private View pagerlayout;
	private LinearLayout notice_layout;
	private LinearLayout group_vip_layout;
	private ImageView shouqi;

	private TIMConversation conversation;
	private List<Message> itemsBackup;

	int duration;

	public void showNotice() {
		pagerlayout.setVisibility(View.VISIBLE);
		notice_layout.setVisibility(View.GONE);
		// The panel is measured with AT_MOST on both axes. The height bound (1 << 29) - 1 is the
		// largest size a MeasureSpec can hold, which in effect gives wrap-content height for the
		// animation target.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.screenWidth, View.MeasureSpec.AT_MOST);
		/**
		 * 先测量原生尺寸
		 */

		/**
		 *
		 * EXACTLY:一般是设置了明确的值或者是MATCH_PARENT
		 *
		 *  AT_MOST:表示子布局限制在一个最大值内，一般为WARP_CONTENT
		 *
		 * UNSPECIFIED:表示子布局想要多大就多大，很少使用
		 */
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				(1 << 29) - 1, View.MeasureSpec.AT_MOST);

		pagerlayout.measure(widthMeasureSpec, heightMeasureSpec);
		pagerlayout.getMeasuredWidth();
		noticeHeight = pagerlayout.getMeasuredHeight();

		// The height grows from 0 to the measured height by setting layout params on each frame,
		// so views below are pushed down smoothly.
		ValueAnimator animator = ValueAnimator.ofInt(0, noticeHeight);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int h = (int) animation.getAnimatedValue();
				pagerlayout.getLayoutParams().height = h;
				pagerlayout.requestLayout();
			}
		});
		animator.start();
		// A message with what = 2 is posted to loopHandler 500 ms after the animation starts.
		loopHandler.sendEmptyMessageDelayed(2, 500L);
		Functions.statisticsUserAction("", 21277);
	}

	public void showNotice2() {
		try {
			shouqi.setVisibility(View.GONE);
			int width = ScreenUtil.getDisplayWidth() / 2;
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(
					width, 0, 0, 0);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1.0f);
			// The scale pivots at the right edge and vertical centre, and the panel slides in from
			// half the display width, so it appears to grow out of the right side.
			ScaleAnimation mScaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);

			mAlphaAnimation.setDuration(duration);
			mTranslateAnimation.setDuration(duration);
			mScaleAnimation.setDuration(duration);


			AnimationSet mAnimationSet = new AnimationSet(true);
			mAnimationSet.addAnimation(mScaleAnimation);
			mAnimationSet.addAnimation(mAlphaAnimation);
			mAnimationSet.addAnimation(mTranslateAnimation);
			mAnimationSet.setDuration(duration);
			mAnimationSet.setInterpolator(new DecelerateInterpolator());

			mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					pagerlayout.setVisibility(View.VISIBLE);
					shouqi.setVisibility(View.VISIBLE);
					notice_layout.setVisibility(View.GONE);
				}
			});
			pagerlayout.startAnimation(mAnimationSet);
		} catch (Exception e) {
			e.printStackTrace();
			pagerlayout.setVisibility(View.VISIBLE);
			shouqi.setVisibility(View.VISIBLE);
			notice_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts dp to pixels, rounding by adding 0.5. Without an activity a density of 2 is assumed
	 * with no rounding, for example 10 dp gives 20.
	 */
	public float dp2px(float dpValue) {
		if (container.activity == null) {
			return 2 * dpValue;
		}
		float scale = container.activity.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}

	public void jumpTipsActivity() {
			GroupTipsActivity.teamId = container.account;
			Intent intent1 = new Intent(container.activity, GroupTipsActivity.class);
			container.activity.startActivity(intent1);
			JSONObject json = new JSONObject();
			try {
				json.put("groupid", container.account);
				json.put("cardid", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Functions.statisticsUserAction(json.toString(), 20836);
	}

	/**
	 * 显示VIP群提示
	 *
	 */
	public void showVipTips(boolean isShow, String key) {
		if (isShow) {
			group_vip_layout.setVisibility(View.GONE);
			VipGroupActivity.vipKey = key;
		} else {
			group_vip_layout.setVisibility(View.GONE);
		}
	}

	public void showGroupTips() {
		if (showTips) {
			group_tips_layout.setVisibility(View.VISIBLE);
			group_tips_btn.setVisibility(View.GONE);
		} else {
			group_tips_layout.setVisibility(View.GONE);
			group_tips_btn.setVisibility(View.GONE);
		}
	}

	private boolean showBBSEntrance = false;

	public void showVipLayout(String stockCode, String stockName) {
		// Once showEntrance has run, this call no longer hides the entrance, but it still updates
		// the stock code and name.
		if (!showBBSEntrance) {
			group_vip_layout.setVisibility(View.GONE);
		}
		VipGroupFragment.stockCode = stockCode;
		VipGroupFragment.stockName = stockName;
	}

	public void showEntrance(String stockCode, String stockName) {
		showBBSEntrance = true;
		group_vip_layout.setVisibility(View.VISIBLE);
		VipGroupFragment.stockCode = stockCode;
		VipGroupFragment.stockName = stockName;
	}

	/**
	 * 专家服务一块儿
	 */
	public void showService(boolean needShow, boolean needExpert, boolean needSpecial) {
		if (needShow) {
			service_layout.setVisibility(View.VISIBLE);
		}
		if (needSpecial) {
			getShortVideoList();
		}
	}

	public void showShop() {
		getGroupProduct();
	}

	public void hideGroupTips() {
		// When tips exist, hiding the bar leaves the button visible so the user can reopen it.
		// Without tips, both are hidden.
		if (showTips) {
			group_tips_layout.setVisibility(View.GONE);
			group_tips_btn.setVisibility(View.VISIBLE);
		} else {
			group_tips_layout.setVisibility(View.GONE);
			group_tips_btn.setVisibility(View.GONE);
		}
	}

	public void hideAllGroupTips() {
		if (showTips) {
			group_tips_layout.setVisibility(View.GONE);
			group_tips_btn.setVisibility(View.VISIBLE);
		} else {
			group_tips_layout.setVisibility(View.GONE);
			group_tips_btn.setVisibility(View.GONE);
		}
	}

	public void setGroupTipsText(TIMMessage timMessage) {
		String str = GroupTipsAdapter.getSummary(timMessage);
		group_tips_content.setText(str);
	}

	public void setGroupTipsText(List<Message> items) {

		int size = 0;
		if (items != null) {
			size = items.size();
		}
		// With a null or empty list, all tip views are hidden.
		if (size > 0) {
			int groupTipsId = size - 1;
			TIMMessage tempTips = items.get(groupTipsId).getMessage();
			String str = GroupTipsAdapter.getSummary(tempTips);
			group_tips_content.setText(str);
			// The summary text is always refreshed, but the tips bar is shown and the proxy tips
			// hidden only when the newest tip is a different message object than the one last
			// shown.
			if (tempTips != group_tips_tim) {
				group_tips_tim = tempTips;
				showGroupTips();
				container.proxy.hideTips();
			}
		} else {
			hideAllGroupTips();
		}
	}

	public void setGroupTipsText(String str) {
		// A null string is ignored and the current tip stays as it is.
		if (str != null) {
			group_tips_content.setText(str);
			showGroupTips();
			container.proxy.hideTips();
		}
	}

	/**
	 * 拉取消息列表基准代码
	 */
	public void getMessageListBase() {
		// A non-positive unread count falls back to a page of 30.
		if (unread <= 0) {
			unread = 30;
		}
		conversation.getMessage(unread, null, new TIMValueCallBack<List<TIMMessage>>() {

			@Override
			public void onError(int i, String s) {
			}

			@Override
			public void onSuccess(List<TIMMessage> timMessages) {
				reloadAll();
			}
		});
	}

	/**
	 * 同步消息
	 */
	private int unread;
	long unreadNum;

	public void getMessageListSync(@Nullable final Message msgRecord) {
		unreadNum = conversation.getUnreadMessageNum();
		Log.e("IMMessageListPanelEx", "Sync-conversation.getUnreadMessageNum()="+conversation.getUnreadMessageNum()+"="+ conversation.getGroupName() + "=" + conversation.getPeer());
		// Temporary users skip the immediate local load and use a fixed count of 30. Other users
		// see cached messages first while the server fetch runs.
		if (container.isTempUser) {
			unreadNum = 30;
		} else {
			getLocalMessageList(null);
		}

		Log.w("IMMessageListPanelEx", "Sync-开始服务器拉取消息getMessage" + " size=" + unreadNum);
		getMessageListServer(msgRecord,new TIMValueCallBack<List<TIMMessage>>() {

			@Override
			public void onError(int i, String s) {
				// Error 6004 on an invalid conversation re-fetches it once. If it is still
				// invalid, the user is told the group is no longer valid.
				if (i == 6004 && conversation.getType() == TIMConversationType.Invalid) {
					conversation = TIMManager.getInstance().getConversation(container.sessionType, container.account);
				}
				if (conversation.getType() == TIMConversationType.Invalid) {
					Toast.makeText(container.activity, "本群组已失效", Toast.LENGTH_SHORT).show();
				}

				if (adapter != null) {
					adapter.fetchMoreFailed();
				}
			}

			@Override
			public void onSuccess(List<TIMMessage> timMessages) {
				Log.w("IMMessageListPanelEx", "Sync-服务器拉取成功,size = " + timMessages.size());

				DzhLog.debugLog("Sync-消息-服务器拉取成功,size = " + timMessages.size());
				try {
					// After a server sync, the list is rebuilt only when there were unread
					// messages or nothing is on screen yet, so an up-to-date list is not cleared
					// and redrawn. If the check throws, the list is rebuilt anyway.
					if (unreadNum > 0 || itemsBackup == null || itemsBackup.size() == 0) {
						reloadAll();
					}
				} catch (Exception e) {
					reloadAll();
				}
				sendReceipt();
			}
		});
	}

	/**
	 * The adapter is cleared before the fetch listener is reset and the local load starts, so
	 * reloaded messages are not appended to the old ones.
	 */
	public void reloadAll() {
		Log.d("IMMessageListPanelEx", "Sync-reloadAll ");
		if (adapter != null) {
			adapter.clearData();
		}
		initFetchLoadListener(null);
		getLocalMessageList(null);
	}

	/**
	 * 服务器拉取历史消息
	 */
	public void getMessageListServer(@Nullable final Message msgRecord, @NonNull final TIMValueCallBack<List<TIMMessage>> callback) {
		Log.w("IMMessageListPanelEx", "Sync-开始服务器拉取消息getMessage=" + (msgRecord != null ? msgRecord.getMessage() : msgRecord));
		// Pages are fetched 30 at a time. A null anchor starts from the newest message, otherwise
		// the page starts from the record's message.
		conversation.getMessage(30, msgRecord != null ? msgRecord.getMessage() : null, callback);
	}


	/**
	 * 服务器拉取历史消息+本地拉取历史消息
	 */
	public void getMessage(@Nullable final Message msgRecord) {
		Log.w("IMMessageListPanelEx", "getMessage=服务器拉取 ,message = " + (msgRecord != null ? msgRecord.getMessage() : msgRecord));
		getMessageListServer(msgRecord, new TIMValueCallBack<List<TIMMessage>>() {

			@Override
			public void onError(int i, String s) {
				if (adapter != null) {
					adapter.fetchMoreFailed();
				}
			}

			@Override
			public void onSuccess(List<TIMMessage> timMessages) {
				Log.w("IMMessageListPanelEx", "Sync=服务器拉取成功,size = " + timMessages.size());


				DzhLog.debugLog("Sync=消息-服务器拉取成功,size = " + timMessages.size());
				//本地拉取历史消息
				Log.d("IMMessageListPanelEx", "服务器消息拉取成功"+"size = " + timMessages.size());
				// The server fetch only fills the local store. The list itself is always populated
				// from the local load with the same anchor.
				getLocalMessageList(msgRecord);
			}
		});
	}

	Message lastMeaasge;//最后一条消息
	long lastRequestMsgTime;

	/**
	 * 获取本地历史消息
	 */
	private void getLocalMessageList(@Nullable final Message msgRecord) {
		Log.d("IMMessageListPanelEx", "getLocalMessageList===" + msgRecord);
		// Only one local load runs at a time. A second call while one is pending returns at once
		// and clears the adapter's fetching flag, so the list can ask again later. The flag is
		// released in both callbacks and on the duplicate-anchor return below.
		if (!isGetingMessage) {
			isGetingMessage = true;
		} else {
			adapter.mFetching = false;
			Log.d("IMMessageListPanelEx", "isGetingMessage");
			return;
		}
		TIMMessage msg = null;
		if (msgRecord != null) {
			msg = msgRecord.getMessage();
			Log.d("IMMessageListPanelEx", "msg =" + msg);
			// When the remembered last message differs from the requested anchor and is no older
			// than it, the load is anchored on the remembered message instead. With equal
			// timestamps the remembered message wins.
			if (lastMeaasge != null) {
				TIMMessage msgRecord1 = lastMeaasge.getMessage();
				if (msg != msgRecord1 && lastMeaasge.getMessage().timestamp() <= msg.timestamp()) {
					Log.d("IMMessageListPanelEx", "msgRecord =" + msgRecord1);
					msg = msgRecord1;
				}
			}
		}
		// A repeat request for the same anchor message is dropped here, so a scroll that fires
		// twice at the oldest loaded message does not fetch the same page again. The fetching flag
		// is set true and the footer status set to 1 before the busy flag is released.
		if (lastRequestMsg != null && msg != null && lastRequestMsg.getMsgId().equals(msg.getMsgId())) {
			Log.d("IMMessageListPanelEx", "msg is same " + msg);
			adapter.mFetching = true;
			if (adapter.getFetchMoreView() != null) {
				adapter.getFetchMoreView().setLoadMoreStatus(1);
			}
			isGetingMessage = false;
			return;
		} else {
			lastRequestMsg = msg;
			lastRequestMsgTime = System.currentTimeMillis();
		}

		// On the first load, the unread count is captured before the local fetch, which may mark
		// messages read. It is kept for the mention and unread prompt.
		if (firstLoad) {
			if (conversation.getUnreadMessageNum() > 0) {
				unreadMessageNum = (int) conversation.getUnreadMessageNum();
				isNeedShowAit = true;
			}
		}

		DzhLog.debugLog("getLocalMessage开始本地消息拉取数量=" + 30 + "  msg=" + msg);
		Log.d("IMMessageListPanelEx", "开始本地消息拉取数量= " + 30 + "--msg=" + msg);
		conversation.getLocalMessage(30, msg, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
				isGetingMessage = false;
				// Error codes 6004 and 6013 on an invalid conversation trigger one fresh lookup of
				// the conversation by session type and account before deciding whether to retry.
				if ((code == 6004 || code == 6013) && conversation.getType() == TIMConversationType.Invalid) {
					conversation = TIMManager.getInstance().getConversation(IMMessageListPanelEx.this.container.sessionType, container.account);
				}
				// A valid conversation is retried at once on the main thread with no limit. An
				// invalid one is retried after 1000 ms, at most MAX_RETRY_GET_MESSAGE_LIST_TIMES
				// times in total across calls, because the counter is never reset here.
				if (conversation.getType() != TIMConversationType.Invalid) {
					if (uiHandler == null) {
						uiHandler = new Handler(Looper.getMainLooper());
					}
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							getLocalMessageList(msgRecord);
						}
					});
				} else {
					//无效的会话
					if (uiHandler == null) {
						uiHandler = new Handler(Looper.getMainLooper());
					}
					if (retryGetMessageListTimes < MAX_RETRY_GET_MESSAGE_LIST_TIMES) {
						retryGetMessageListTimes++;
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getLocalMessageList(msgRecord);
							}
						}, 1000);
					}
				}
				// fetchMoreFailed is guarded so an adapter error cannot escape the SDK callback
				// after a retry has already been posted.
				if (adapter != null) {
					try {
						adapter.fetchMoreFailed();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(List<TIMMessage> localmessage) {
				isGetingMessage = false;
				Log.d("IMMessageListPanelEx", "本地消息拉取成功size = " + localmessage.size());
				updateMessage(localmessage);
				sendReceipt();
			}
		});
	}

	private boolean firstLoad;
	private boolean isNeedShowAit;
	private int unreadMessageNum;

	private void getGroupMembers() {
		TIMValueCallBack<List<TIMGroupMemberInfo>> callback = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onError(int code, String desc) {
				Log.d("IMTeamMessageActivity", "code = " + code + ", desc = " + desc);
			}

			@Override
			public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
				// The full member list replaces the cached members for this group, while
				// getGroupMembersInfo below adds to the cache instead.
				TeamMemberDataProvider.setMembersInfo(container.account, timGroupMemberInfos);
				getMembersInfo(timGroupMemberInfos);
			}
		};
		GroupManagerPresenter.getMembersInfo(container.account, callback);
	}

	private void getGroupMembersInfo(final List<String> list){
		Log.d("IMMessageListPanelEx", "getGroupMembersInfo = " + list.size()+list.toString());
		if(list == null||list.size() == 0){
			return;
		}
		TIMValueCallBack<List<TIMGroupMemberInfo>> callback = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onError(int code, String desc) {
				Log.d("IMTeamMessageActivity", "code = " + code + ", desc = " + desc);
			}

			@Override
			public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
				Log.d("IMMessageListPanelEx", "getGroupMembersInfo onSuccess= " + timGroupMemberInfos.size());
				TeamMemberDataProvider.addMembersInfo(container.account, timGroupMemberInfos);
				getMembersInfo(timGroupMemberInfos);
			}
		};
		TIMGroupManager.getInstance().getGroupMembersInfo(container.account, list, callback);
		// The caller's list is emptied right after the request is issued.
		list.clear();
	}

	/**
	 * 获取群成员的星级/等级
	 *
	 * @param accids 群成员信息
	 */
	private void getUserLevel(final List<String> accids) {
		if (groupSetManager == null) {
			groupSetManager = new GroupSetManager(container.activity, container.account);
		}
		groupSetManager.requestMembersGrade(accids, null, new GroupSetManager.MembersGradeCallBackListener() {

			@Override
			public void handleResult(List<GroupMemberLevelBean> list) {
				for (GroupMemberLevelBean star : list) {
					int starNum = 0;
					try {
						// A star value that does not parse counts as 0.
						starNum = Integer.parseInt(star.star);
					} catch (Exception e) {
					}
					GroupGradeManager.getInstanse().addStar(star.accid, starNum);
				}
			}
		});
	}


	/**
	 * 获取群成员的星级/等级
	 *
	 */
	private void getUserLevelNew(final List<GroupSetManager.GroupAccount> accids) {
		if (groupSetManager == null) {
			groupSetManager = new GroupSetManager(container.activity, container.account);
		}
		groupSetManager.requestMembersGradeNew(accids, new GroupSetManager.MembersGradeCallBackListener() {
			@Override
			public void handleResult(List<GroupMemberLevelBean> list) {
				for (GroupMemberLevelBean star : list) {
					int starNum = 0;
					try {
						starNum = Integer.parseInt(star.star);
						// 星级为 0 时改用等级换算
						if (starNum == 0) {
							try {
								starNum = GroupMemberLevelBean.chageGrade(Integer.parseInt(star.grade));
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {
					}
					GroupGradeManager.getInstanse().addStar(star.accid, starNum);
				}
				// The list is redrawn once after every grade is stored, so badges refresh in one
				// pass.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
