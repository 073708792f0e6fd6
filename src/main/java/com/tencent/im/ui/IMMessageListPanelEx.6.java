package com.tencent.im.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CircleWaveView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.attachment.PropsAttachment;
import com.tencent.im.attachment.RedPacketAttachment;
import com.tencent.im.attachment.RedPacketOpenedAttachment;
import com.tencent.im.bean.GiftVo;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.TeamMemberAitHelper;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.model.LiveUserInfo;
import com.tencent.im.model.Container;
import com.tencent.im.util.GroupStockManager;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.GroupTipMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.trtc.TRTCCloud;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {

	private TIMConversation conversation;
	private View rootView;

	private Message msgStartToLoadMore = null;
	private int msgStartSize = 0;

	// 单聊或群聊
	public Container container;

	private boolean remote;
	private boolean recordOnly;
	private boolean firstLoad;
	public boolean isInitLiving;//是否已经进行直播初始化

	boolean needLoadMore;
	Message lastMeaasge;
	List<String> identifiers;
	private List<Message> tipsItems;//所有的tips消息 包括加入群聊 退出群聊和踢出群聊
	private List<Message> itemsBackup;

	private RecyclerView messageListView;
	private IMMsgAdapter adapter;

	private int unreadMessageNum;
	private IMMessageFragment.TypingCallBack callBack;

	private RelativeLayout zhibo_layout;
	private CircleImageView zhibo_image;
	private CircleWaveView wave;
	private boolean mIsCloseVideo;//群直播视频是否被关闭
	private List<VideoGroupInfo.VideoInfoItem> mVideoList;//群直播视频列表

	private int mLiveIndex;
	private List<GroupStockManager.LiveResult> livingList;
	private ArrayList<GroupStockManager.LiveResult> liveList;
	private Timer liveTimer;
	private TimerTask liveTimerTask;

	private Handler uiHandler;
	private List<Integer> aitMessages;//@消息列表
	private boolean isNeedShowAit;

	private String c2CNotifyType;
	private Message latestPropCardMessage;
	private Message propCardMessage;
	private String MSG_PLAYED_GIFT;

	private void getMembersInfo(List<TIMGroupMemberInfo> memberInfos) {
		adapter.notifyDataSetChanged();
		List<GroupSetManager.GroupAccount> accounts = new ArrayList<>();
		for (TIMGroupMemberInfo memberInfo : memberInfos) {
			GroupSetManager.GroupAccount account = new GroupSetManager.GroupAccount();
			// Both ids are filled from the same Tencent user id.
			account.tencentID = memberInfo.getUser();
			account.dzhID = memberInfo.getUser();
			accounts.add(account);
		}
		// The adapter is refreshed even when there are no members; only the level query is
		// skipped.
		if (accounts.size() == 0) {
			return;
		}
		getUserLevelNew(accounts);
	}

	public void setGroupLiveList(ArrayList<GroupStockManager.LiveResult> list) {

		if (list != null && list.size() > 0) {

			for (Iterator<GroupStockManager.LiveResult> liveResultIterator = list.iterator(); liveResultIterator.hasNext(); ) {
				GroupStockManager.LiveResult liveResult = liveResultIterator.next();
				// Lives owned by the current user and paid lives (money > 0) are removed from the
				// caller's list in place. The caller's list is mutated.
				if (UserManager.getInstance().getUserName().equals(liveResult.owner)) {
					Log.d("LIVE_TAG", "移除自己开的直播");
					liveResultIterator.remove();
					continue;
				}//移除自己开的直播
				if (liveResult.money > 0) {
					Log.d("LIVE_TAG", "移除付费直播");
					liveResultIterator.remove();
				}//移除付费直播
			}
			Log.d("LIVE_TAG", "处理后的list长度:" + list.size());
			// When every entry was filtered out, the method returns without touching the layout or
			// the timer, so the previous display stays as it was.
			if (list.size() == 0) {
				return;
			}
			if (liveList != null) {
				// A list with the same im_id values in the same order counts as unchanged.
				// Reordering alone counts as a change and restarts the rotation.
				if (checkListEquals(list)) {//数据没有更新，不做处理
					return;
				}
			}
			liveList = list;

			livingList = list;
			zhibo_layout.setVisibility(View.VISIBLE);
			wave = (CircleWaveView) rootView.findViewById(R.id.wave);
			wave.setDuration(3000);
			wave.setVisibility(View.VISIBLE);
			zhibo_image.setBorderWidth(Functions.dip2px(container.activity, 3.0f));
			zhibo_image.setBorderColor(android.graphics.Color.TRANSPARENT);

			// A one-element array is used because the anonymous TimerTask can only capture
			// effectively final locals, yet the rotation index must advance on each tick.
			final int[] index = new int[1];
			index[0] = 0;
			liveTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Timer runs run() on its own background thread, so the view work is posted to
					// the UI thread through zhibo_image.
					zhibo_image.post(new Runnable() {
						@Override
						public void run() {
							if (list.size() <= 0) {
								zhibo_layout.setVisibility(View.GONE);
								return;
							}
							zhibo_layout.setVisibility(View.VISIBLE);
							// The list may have shrunk since the last tick, so an index past the
							// end falls back to 0 instead of throwing.
							String addr = list.get(index[0] < list.size() ? index[0] : 0).icon;
							GlideCacheUtil.getInstance().loadImage(container.activity, addr, zhibo_image);
							mLiveIndex = index[0];
							// The index wraps to 0 after the last entry. With three lives the
							// icons shown are 0,1,2,0,1,... every 3000 ms. mLiveIndex keeps the
							// index of the icon currently shown.
							if (index[0] == list.size() - 1) {
								index[0] = 0;
							} else {
								index[0] = index[0] + 1;
							}
						}
					});
				}
			};
			// Any previous timer is cancelled first, so only one rotation runs at a time.
			if (liveTimer != null) {
				liveTimer.cancel();
				liveTimer = null;
			}
			liveTimer = new Timer();
			liveTimer.scheduleAtFixedRate(liveTimerTask, 0, 3000);

			Log.d("LIVE_TAG", "isInitLiving:" + isInitLiving);
			if (!isInitLiving && !LiveManager.getInstance(container.activity).manualGroupLivingList.contains(container.account)) {    //初始化直播服务
				if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), container.activity)) {    //服务开启状态，需要先停止服务
					// An identity status of 1 keeps the running float video service alive. The
					// method returns here, so initLiving is not scheduled, but the rotating icon
					// set up above stays active.
					if (1 == LiveUserInfo.getInstance().getIdStatus()) {    //不能关闭服务
						return;
					}
					DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(container.activity).getVideoServiceConnection(null, null));
					LiveManager.getInstance(container.activity).destroyServiceConnection();
					TRTCCloud.sharedInstance(container.activity).exitRoom();
				}
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initLiving(list);
						isInitLiving = true;
					}
				}, 1000);
			} else {
				livingList = list;
			}
		} else {
			zhibo_layout.setVisibility(View.GONE);
			cancelLiveTimer();
			if (mVideoList != null && mVideoList.size() > 0 && !mIsCloseVideo
					&& UgsvManager.getInstance(container.activity).isAutoGroupVideo) {
				showVideoView();
			}

		}
	}

	/**
	 * Requires liveList to be non-null. Comparison is positional on im_id only, so other fields
	 * that change are ignored.
	 */
	private boolean checkListEquals(ArrayList<GroupStockManager.LiveResult> list) {
		if (list.size() != liveList.size()) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (!liveList.get(i).im_id.equals(list.get(i).im_id)) {
				return false;
			}
		}
		return true;
	}

	private void cancelLiveTimer() {
		// liveList is cleared so the next non-empty list is never treated as unchanged and always
		// restarts the rotation.
		liveList = null;
		if (liveTimer != null) {
			liveTimer.cancel();
			liveTimer = null;
		}
		if (liveTimerTask != null) {
			liveTimerTask.cancel();
			liveTimerTask = null;
		}
	}

	public void setTypingCallBack(IMMessageFragment.TypingCallBack callBack) {
		this.callBack = callBack;
	}

	public void setC2CNotifyType(String notifyType) {
		this.c2CNotifyType = notifyType;
	}

	private void resendMessage(Message message) {
		// The failed copy is removed before sending again. onMsgSend runs right away and does not
		// wait for the send callback.
		adapter.deleteItem(message, true);
		IMMessageManager.sendMessage(conversation, message.getMessage(), container.account,
				new TIMValueCallBack<TIMMessage>() {
					@Override
					public void onError(int code, String desc) {
						MessageEvent.getInstance().onNewMessage(null);
						String time = "" + code;
						GroupSetManager.showChatLimitDialog(time, PushManager.getInstance().getChatLimitInfo());
					}

					@Override
					public void onSuccess(TIMMessage timMessage) {
						MessageEvent.getInstance().onNewMessage(null);
					}
				});
		onMsgSend(message);
	}

	public boolean isSessionMode() {
		return !recordOnly && !remote;
	}

	private void initFetchLoadListener(Message message) {
		MessageLoader loader = new MessageLoader(message, remote);
		// Load-more is attached only when browsing local records. Every mode gets fetch-more.
		if (recordOnly && !remote) {
			adapter.setOnFetchMoreListener(loader);
			adapter.setOnLoadMoreListener(loader);
		} else {
			adapter.setOnFetchMoreListener(loader);
		}
	}

	public void updateMessage(List<TIMMessage> messages) {
		boolean hasMore = true;
		if (messages.size() == 0) {
			hasMore = false;
		}

		identifiers.clear();//清空群成员id列表

		// 刷新消息列表
		List<Message> modifyItems = new ArrayList<>();

		boolean addedWelcomeTip = false;
		for (int i = 0; i < messages.size(); i++) {
			TIMMessage TIMMessage = messages.get(i);
			Message mMessage = MessageFactory.getMessage(TIMMessage);//包装成Message
			if (mMessage == null || TIMMessage.status() == TIMMessageStatus.HasDeleted || TIMMessage.status() == TIMMessageStatus.HasRevoked) {
				continue;
			}

			// 记录本次拉取中时间最早的一条消息
			if (lastMeaasge == null || TIMMessage.timestamp() <= lastMeaasge.getMessage().timestamp()) {
				lastMeaasge = mMessage;
			}

			boolean isCustom = mMessage instanceof CustomMessage;

			if (isCustom) {
				CustomMessage customMessage = (CustomMessage) mMessage;
				if (customMessage.getType() == CustomMessage.Type.TYPING ||
						customMessage.getType() == CustomMessage.Type.GROUP_SHOW_TEXT ||//群走马灯
						customMessage.getType() == CustomMessage.Type.INVALID ||
						customMessage.getType() == CustomMessage.Type.CALL ||//音视频
						customMessage.getType() == CustomMessage.Type.GroupFrozen ||//禁言
						customMessage.getType() == CustomMessage.Type.CUSTOM_GROUP_PAGE ||//跳转页面
						customMessage.getType() == CustomMessage.Type.GROUP_INFO_UPDATE ||
						customMessage.getType() == CustomMessage.Type.CUSTOM_PENGYOU ||
						customMessage.getType() == CustomMessage.Type.CUSTOM_NEW_HYQ_RED_DOT ||
						customMessage.getType() == CustomMessage.Type.GroupTypeUpdate) {//群类型更新消息
					continue;
				}
			}

			//群聊中的道具卡消息，仅播放一次最新的
			if (isCustom && ((CustomMessage) mMessage).getType() == CustomMessage.Type.PROPS && container.sessionType == TIMConversationType.Group) {
				try {
					//拿到最新的
					if ("playPropCard".equals(TIMMessage.getCustomStr())) {//已经播放过动画，不再播放
						if (latestPropCardMessage == null) {
							latestPropCardMessage = mMessage;
						} else {
							if (TIMMessage.timestamp() > latestPropCardMessage.getMessage().timestamp()) {
								latestPropCardMessage = mMessage;
							}
						}
					}
					if (!"playPropCard".equals(TIMMessage.getCustomStr())) {//未播放过的道具卡
						if (propCardMessage == null || TIMMessage.timestamp() > propCardMessage.getMessage().timestamp()) {
							if (latestPropCardMessage == null || TIMMessage.timestamp() > latestPropCardMessage.getMessage().timestamp()) {
								if (propCardMessage == null || TIMMessage.timestamp() > propCardMessage.getMessage().timestamp()) propCardMessage = mMessage;
								continue;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while reading a prop card drops that message from the list.
					continue;
				}
			}

			if (isCustom && ((CustomMessage) mMessage).getType() == CustomMessage.Type.OPEN_RED_ENVELOPE) {
				//只显示与自己相关的领取消息
				RedPacketOpenedAttachment attachment = (RedPacketOpenedAttachment) mMessage.getAttachment();
				if (!UserManager.getInstance().getUserName().equals(attachment.getSender()) &&
						!UserManager.getInstance().getUserName().equals(attachment.getReceiver())) {
					continue;
				}
			}

			if (isCustom && ((CustomMessage) mMessage).getType() == CustomMessage.Type.RED_ENVELOPE) {
				//礼物红包
				RedPacketAttachment attachment = (RedPacketAttachment) mMessage.getAttachment();
				// Only red packets of type 31 carry gift animations. A played gift is marked with
				// MSG_PLAYED_GIFT on the message, so a later fetch of the same history does not
				// replay it.
				if (attachment != null && attachment.getRpType() == 31) {
					Log.d("IMMessageListPanelEx", "历史消息收到礼物红包");
					if (!TextUtils.isEmpty(attachment.getGiftId()) && !MSG_PLAYED_GIFT.equals(mMessage.getMessageExt().getCustomStr())) {//播放过的就不会再播放了
						Log.d("IMMessageListPanelEx", "历史消息收到礼物红包，未播放过动画，播放");
						playgift(Integer.parseInt(attachment.getGiftId()));
						TIMMessage.setCustomStr(MSG_PLAYED_GIFT);
					}
				}
			}
			if (isCustom) {
				CustomMessage customMessage = (CustomMessage) mMessage;
				if (customMessage.getType() == CustomMessage.Type.CloseLiveRoom) {
					continue;
				}
				//新开或者关闭房间的消息
				if (customMessage.getType() == CustomMessage.Type.UpdateLiveList) {
					handleUpdateLiveListMsg(customMessage);
					continue;
				}

				if (customMessage.getType() == CustomMessage.Type.CloseLiveRoomByAdmin) {//直播间被管理员关闭
					continue;
				}

			}
			try {
				DzhLog.debugLog("IMMessageListPanelEx message.getSender() = " + mMessage.getSender() + " mMessage.getMessage().getMsgId()=" + mMessage.getMessage().getMsgId()
						+ " message.getSummary() = " + mMessage.getSummary()
						+ " message.getMessage().getConversation().getPeer()=" + mMessage.getMessage().getConversation().getPeer()
						+ " message.getMessage().getConversation().getType()=" + mMessage.getMessage().getConversation().getType());

				Log.e("IMMessageListPanelEx", " message.getSender() = " + mMessage.getSender() + " message.timestamp() = " + mMessage.getMessage().timestamp()
						+ " mMessage.getMessage().getSeq()=" + mMessage.getMessage().getSeq() +
						" message.getSummary() = " + mMessage.getSummary()
						+ " message.getMessage().getConversation().getPeer()=" + mMessage.getMessage().getConversation().getPeer()
						+ " message.getMessage().getConversation().getType()=" + mMessage.getMessage().getConversation().getType());
				// 入群欢迎提示只保留一条
				if (mMessage.getSummary().equals("欢迎进入群组，聊天内容不代表平台立场，注意保护隐私，理性发言，欢迎举报。了解更多请点击《慧信使用须知》《慧信群聊须知》")) {
					// Only the first welcome tip in one fetch is kept. Duplicates in later fetches
					// are not filtered by this flag.
					if (addedWelcomeTip == false) {
						addedWelcomeTip = true;
					} else {
						continue;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (adapter.containMessage(mMessage.getMessage())) {
				DzhLog.debugLog("adapter.containMessage");
			} else {
				if (this.container.sessionType == TIMConversationType.Group && mMessage != null && mMessage instanceof GroupTipMessage) {
					TIMGroupTipsElem elem = (TIMGroupTipsElem) TIMMessage.getElement(0);
					switch (elem.getTipsType()) {
						// Join, quit and kick tips go only to tipsItems and not into the visible
						// batch. They are still added to itemsBackup and their senders are still
						// collected.
						case Join://入群、退群、踢出的提示单独存放
						case Quit:
						case Kick:
							tipsItems.add(mMessage);
							break;
						default:
							mMessage.setHasTime(null);
							// Inserting at index 0 reverses the fetch order within this batch.
							modifyItems.add(0, mMessage);
							break;
					}
				} else {
					// Whether a time header is shown is decided by comparing with the next raw
					// message, even if that one is filtered out. The last message of the batch
					// compares with nothing.
					if (i != messages.size() - 1) {// 根据后一条消息决定是否显示时间
						mMessage.setHasTime(messages.get(i + 1));
						modifyItems.add(0, mMessage);
					} else {
						mMessage.setHasTime(null);
						modifyItems.add(0, mMessage);
					}

				}
				itemsBackup.add(mMessage);

				if (conversation.getType() == TIMConversationType.C2C && IMMessageManager.getInstance().isUgsvVideo(conversation.getPeer())) {
					IMMessageManager.sendMessage(IMMessageManager.getInstance().getSystemUserByRoleType(IMMessageManager.IM_UGSV_MESSAGE),
							mMessage.getSummary());
				}
				// 收集所有群成员id,一次性查询,提高效率
				if (this.container.sessionType == TIMConversationType.Group) {
					// Senders are deduplicated so group member info is requested once for the
					// whole batch. identifiers is cleared at the start of each call.
					if (TIMMessage != null && !identifiers.contains(TIMMessage.getSender())) {
						identifiers.add(TIMMessage.getSender());
					}
				}
			}
		}

		if (firstLoad) {
			if (isNeedShowAit) {
				isNeedShowAit = false;
				// The @ positions recorded are indices into modifyItems before sortMessages runs,
				// and they are computed only on the first load.
				for (int i = 0; i < modifyItems.size(); i++) {
					if (TeamMemberAitHelper.isAitMessage(modifyItems.get(i))) {
						if (aitMessages == null) {
							aitMessages = new ArrayList<>();
						}
						aitMessages.add(i);
					}
				}
				updateAitLayout();
			}
		}

		sortMessages(modifyItems);

		// An empty fetch tells the adapter that no more history exists.
		if (hasMore) {
			adapter.fetchMoreComplete(modifyItems);
		} else {
			adapter.fetchMoreEnd(modifyItems, true);
		}
		adapter.updateShowTimeItem(modifyItems, true, true);
		needLoadMore = false;

		refreshMessageList();

		if (firstLoad) { // ------------------------- 第一次加载
			unreadMessageNum = 0;
			doScrollToBottom();
		} else {
			if (msgStartToLoadMore != null) {
				// Offsets by the batch just prepended plus the earlier size, so the view stays
				// near where the user was instead of jumping to the top.
				messageListView.scrollToPosition(modifyItems.size() + msgStartSize);
			} else {
				doScrollToBottom();
			}
		}
		msgStartToLoadMore = null;

		// 通过查找本地消息补充数据
		if (needLoadMore == true) {
			DzhLog.debugLog("补充有效数据条数");
			Message lastMeaasgefinal = lastMeaasge;
			if (itemsBackup != null && itemsBackup.size() > 0) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (lastMeaasgefinal != null) {
							Log.d("IMMessageListPanelEx", "补充有效数据条数" + String.valueOf(lastMeaasgefinal));
							getLocalMessageList(lastMeaasgefinal);
						}
					}
				});
			}
		}
		// Runs after the loop so that only the single newest unplayed card is animated. With null
		// it does nothing.
		playPropCard(propCardMessage);
		//请求群组成员信息
		getGroupMembersInfo(identifiers);
	}

	/**
	 * 群聊播放道具卡
	 */
	private void playPropCard(Message propCardMessage) {
		if (propCardMessage instanceof CustomMessage && ((CustomMessage) propCardMessage).getType() == CustomMessage.Type.PROPS && container.sessionType == TIMConversationType.Group) {//群聊播放道具卡
			PropsAttachment attachment = (PropsAttachment) propCardMessage.getAttachment();
			Functions.Log("IMMessageListPanelEx", "道具消息 播放特效");
			int gId = getGiftId(attachment);
			// A card plays only with a positive gift id. On play it becomes both the latest played
			// card and the pending card, and it is marked "playPropCard" so later fetches skip it.
			if (gId > 0) {
				//只播放最后一条
				this.propCardMessage = propCardMessage;
				latestPropCardMessage = propCardMessage;//把最后一个手动加上最新的标记
				propCardMessage.getMessage().setCustomStr("playPropCard");
				playgift(gId);
			}
		}
	}

	// 道具卡没有礼物id时，取本地缓存礼物列表中的第一个邀请礼物
	private int getGiftId(PropsAttachment attachment) {
		// -1 means the card has no gift id. It is then replaced by the first invite gift from the
		// cached list. If the cache is missing, empty or fails to parse, -1 is returned and
		// playPropCard skips playback.
		int giftId = attachment.getGiftId();
		if (giftId == -1) {
			SharedPreferences preferences = container.activity.getSharedPreferences("gift_shared", Context.MODE_PRIVATE);
			String gifts = preferences.getString("gifts_downLoad_urls", "");
			if (!TextUtils.isEmpty(gifts)) {
				GiftVo giftVo = null;
				try {
					giftVo = new Gson().fromJson(gifts, GiftVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<GiftVo.Gift> gift = null;
				if (giftVo != null) {
					gift = giftVo.getInvite();
				}
				if (gift != null && gift.size() > 0) {
					GiftVo.Gift gift_re = gift.get(0);
					if (gift_re != null) {
						giftId = gift_re.getId();
					}
				}
			}
		}
		return giftId;
	}

}
