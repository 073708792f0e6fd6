package com.tencent.im.live;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.EffectDownloadManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.SAFunctions;
import com.android.thinkive.framework.util.RandomUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.EffectVo;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveGroupGradeManager;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 腾讯直播Fragment
 */
public class LiveFragment extends ViewPagerFragment implements View.OnClickListener,LogoutListener
        ,TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg
        ,CloseLiveView, TIMGroupEventListener {
	public String mRoomId;

	/**
	 * UI
	 */
	private CircleImageView civ_effect_avatar;
	private ImageView iv_effect_img;
	private ImageView iv_effect_star;
	private ImageView iv_close;
	private TextView tv_effect_nickname;
	private TextView tv_effect_desc;
	private RelativeLayout ll_effect_name;
	private View v_effect_line_top;
	private View v_effect_line_bottom;

	private ImageView ivLiveGift;
	private PopupWindow mAttentionPopupWindow;
	private PopupWindow mAwardPopupWindow;

	private JSONArray awardMsg,awardTime;
	private Timer mAttentionTimer,mAwardTimer;
	private TimerTask mAttentionTimerTask,mAwardTimerTask;
	private int attentionShowingTime,attentionTime;
	private int awardShowingTime;
	private int mAwardIndex;//用于定时弹奖励
	private boolean mNeedShowAwardPop;
	public Button btAttention;
	private boolean isAwardPopupWindowShowed;


	private boolean mNeedRefreshMemberList;

	private RelativeLayout rl_widget;
	private View view1, view2, view3;
	/**
	 * 入场信息
	 */
	private ArrayList<LiveMemberModel> mAllEnterMemberList;
	private ArrayList<LiveMemberModel> mEffectMemberList;

	/**
	 * 特效信息
	 */
	private EffectVo mEffectVo;

	/**
	 * 主播信息
	 */
	private String mHostId;
	private String mHostName;
	private boolean isHost;
	private String mLiveTitle;
	private String liveTypeName;//类型
	private String money;//直播间是否付费

	/**
	 * 腾讯音视频
	 */
	private TRTCCloud trtcCloud;
	private TRTCCloudDef.TRTCParams trtcParams;

	//延时弹出关注主播的提示框，显示一段时间后自动关闭
	private void delayToShowAttention() {
		try {
			mAttentionTimer = new Timer();
			mAttentionTimerTask = new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer thread, so it only checks state here. All view work
					// is posted to the UI thread through btAttention.
					if (rl_widget.getVisibility() == View.GONE) {
						return;
					}
					// Skips creating a second popup while one is already on screen.
					if (mAttentionPopupWindow != null && mAttentionPopupWindow.isShowing()) {
						return;
					}
					btAttention.post(new Runnable() {
						@Override
						public void run() {
							View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_live_attention, null);
							// Width -1 and height -2 mean MATCH_PARENT and WRAP_CONTENT, so the
							// prompt spans the screen width.
							mAttentionPopupWindow = new PopupWindow(inflate, -1, -2);
							mAttentionPopupWindow.setOutsideTouchable(true);
							mAttentionPopupWindow.setAnimationStyle(R.style.PopupAnimation);
							GradientDrawable gradientDrawable = new GradientDrawable();
							float radius = getResources().getDimension(R.dimen.dip20);
							// Only the top-left and top-right corners are rounded, because the
							// prompt sits against the bottom edge.
							gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
							gradientDrawable.setColor(getResources().getColor(R.color.white));
							inflate.findViewById(R.id.rl_attention_bg).setBackground(gradientDrawable);
							ImageView ivAvatar = inflate.findViewById(R.id.civ_avatar);
							ImageView ivStar = inflate.findViewById(R.id.iv_star);
							LiveGroupGradeManager gradeManager = LiveGroupGradeManager.getInstanse(getActivity());
							int star = gradeManager.getStarInt(mHostId);
							ivStar.setImageResource(LiveGroupGradeManager.getStarResource(star));
							TextView tvName = inflate.findViewById(R.id.tv_name);
							ImageLoaderManager.getInstance().displayImage(CommonUtils.getAvatar(mHostId),ivAvatar, R.drawable.nim_avatar_default);
							tvName.setText(CommonUtils.getNickname(mHostId));
							TextView btnAttention = inflate.findViewById(R.id.tv_attention);
							gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF5B68EB, 0xFF548BF9});
							gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.dip25));
							btnAttention.setBackground(gradientDrawable);
							btnAttention.setOnClickListener(new View.OnClickListener() {
								@SensorsDataInstrumented
								@Override
								public void onClick(View v) {
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
									// Following is delegated to the page's own attention button,
									// so both paths share one handler.
									btAttention.performClick();
									mAttentionPopupWindow.dismiss();
									Functions.statisticsUserAction("", 21562);
								}
							});
							inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
								@SensorsDataInstrumented
								@Override
								public void onClick(View v) {
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
									mAttentionPopupWindow.dismiss();
								}
							});
							mAttentionPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
						}
					});
					// Cancels this one-shot task. A cancelled TimerTask cannot be scheduled again,
					// so a fresh task is created for the auto-dismiss step and scheduled on the
					// same timer.
					cancel();
					mAttentionTimerTask = new TimerTask() {
						@Override
						public void run() {
							if (mAttentionPopupWindow != null && mAttentionPopupWindow.isShowing()) {
								btAttention.post(new Runnable() {
									@Override
									public void run() {
										mAttentionPopupWindow.dismiss();
									}
								});
							}
						}
					};
					if (mAttentionTimer != null) {
						// The popup stays up for attentionShowingTime seconds, given in seconds
						// and converted to milliseconds.
						mAttentionTimer.schedule(mAttentionTimerTask, attentionShowingTime * 1000);
					}
				}
			};
			if (mAttentionTimer != null) {
				mAttentionTimer.schedule(mAttentionTimerTask, attentionTime * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The delay is in seconds. Nothing is scheduled unless mNeedShowAwardPop is set.
	 */
	private void delayToShowAward(final int time) {
		if (!mNeedShowAwardPop) {
			return;
		}
		try {
			mAwardTimer = new Timer();
			mAwardTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (rl_widget.getVisibility() == View.GONE) {
						return;
					}
					btAttention.post(new Runnable() {
						@Override
						public void run() {
							// The Timer can fire after the fragment has been detached. Inflating
							// or reading resources then would fail, so the step is skipped.
							if (getActivity() == null || !isAdded()) {
								return;
							}
							View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_live_award, null);
							mAwardPopupWindow = new PopupWindow(inflate, -2, -2);
							mAwardPopupWindow.setOutsideTouchable(true);
							mAwardPopupWindow.setAnimationStyle(R.style.PopupAnimationLive);
							GradientDrawable gradientDrawable = new GradientDrawable();
							gradientDrawable.setColor(getResources().getColor(R.color.white));
							gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.dip30));
							inflate.findViewById(R.id.rl_award_title).setBackground(gradientDrawable);

							if(awardMsg!=null && awardMsg.length()>0){
								// Picks a random message. If that entry is empty, the first
								// message is shown instead.
								String random = (String) awardMsg.opt(RandomUtil.getRandom(awardMsg.length()));
								TextView tv_award_text = inflate.findViewById(R.id.tv_award);
								tv_award_text.setText(TextUtils.isEmpty(random)?(String)awardMsg.opt(0):random);
							}

							inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
								@SensorsDataInstrumented
								@Override
								public void onClick(View v) {
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
									mAwardPopupWindow.dismiss();
								}
							});
							if (inflate == null){
								return;
							}
							// measure(0, 0) gives the content's natural size before it is shown,
							// which the offset below needs.
							inflate.measure(0, 0);
							// Places the popup above the gift icon instead of below it. It is
							// shifted 20dp left and raised by the icon height plus the popup
							// height, less 8dp of overlap.
							mAwardPopupWindow.showAsDropDown(ivLiveGift,-ScreenUtil.dip2px(20),-(ivLiveGift.getMeasuredHeight() + inflate.getMeasuredHeight() - ScreenUtil.dip2px(8)));
							isAwardPopupWindowShowed = true;
						}
					});
					cancel();
					mAwardTimerTask = new TimerTask() {
						@Override
						public void run() {
							if (mAwardPopupWindow != null && mAwardPopupWindow.isShowing()) {
								btAttention.post(new Runnable() {
									@Override
									public void run() {
										mAwardPopupWindow.dismiss();
										// A starting delay of 0 shows the award only once.
										// Otherwise the chain stops after the last entry of
										// awardTime.
										if(time ==0 || mAwardIndex>=awardTime.length()-1){
											return;
										}
										mAwardIndex++;
										// The next delay is the gap between consecutive award
										// times minus the time the popup is shown. For example,
										// times 30 and 90 with awardShowingTime 10 give |90 - 30 -
										// 10| = 50 seconds. abs keeps the delay non-negative when
										// the gap is shorter than the showing time.
										delayToShowAward(Math.abs(awardTime.optInt(mAwardIndex) - awardTime.optInt(mAwardIndex-1) - awardShowingTime));
									}
								});
							}
						}
					};
					if (mAwardTimer != null) {
						mAwardTimer.schedule(mAwardTimerTask, awardShowingTime * 1000);
					}
				}
			};
			if (mAwardTimer != null) {
				mAwardTimer.schedule(mAwardTimerTask, time*1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onExitRoom(int reason) {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		// The room counts as free when money is null or "0".
		SAFunctions.getInstance().statisticsWebcastLeave(mHostId, mHostName, money==null || "0".equals(money), mRoomId, mLiveTitle, liveTypeName);
		Log.d("LiveTAG", "onExitRoom" + " reason:" + reason + (isHost() ? "，解散" : "，退出") + "trtc直播");
		// Exiting less than 1 second after entering is treated as a spurious exit, so the room is
		// entered again with the same parameters. sTime is reset to 0 first so that a second quick
		// exit ends the session instead of looping.
		if (System.currentTimeMillis() - LiveManager.sTime < 1000) {//退房间时和进房间时间间隔小于1秒，重新进入房间
			LiveManager.sTime = 0;
			if (trtcCloud != null && trtcParams != null) {
				trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
			}
		} else {
			((LiveActivity) getActivity()).setLivingData(mRoomId, false);
			callExitRoom(true);
		}
	}

	@Override
	public void onUserExit(String identifier, int reason) {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		if (isHost(identifier)) {
			// When the host leaves, everyone else is forced out of the room.
			forceQuitRoom(getString(R.string.str_room_discuss), 3);
		} else {
			// The leaver's cached star is dropped and the member list is flagged for refresh
			// instead of being rebuilt here.
			LiveGroupGradeManager.getInstanse(getActivity()).removeStar(identifier);
			mNeedRefreshMemberList = true;
		}
	}

	@Override
	public void onRemoteUserLeaveRoom(String userId, int reason) {
		if (isHost(userId)) {
			forceQuitRoom(getString(R.string.str_room_discuss), 3);
		}
	}

	@Override
	public void onUserEnter(LiveMemberModel model) {
		if (model == null){
			return;
		}
		// Members with a positive effect id go to the effect queue. Everyone else goes to the
		// plain entry list.
		if (model.getEffectId() > 0){
			mEffectMemberList.add(model);
		}else {
			mAllEnterMemberList.add(model);
		}
		mNeedRefreshMemberList = true;
		// The star is stored per user so later popups can show the user's grade.
		int star = LiveGroupGradeManager.getStar(model.getStar(), model.getGrade());
		LiveGroupGradeManager.getInstanse(getActivity()).addStar(model.getUserId(), star);
	}

	private void showEffect(LiveMemberModel model){
		// Falls back to the effect config cached by the download manager when none has been set.
		if (mEffectVo == null) {
			mEffectVo = EffectDownloadManager.getInstance().getCachedEffectVo();
		}
		EffectVo.DataBean.EffectsBean bean;
		try {
			if (mEffectVo != null && mEffectVo.getData() != null && mEffectVo.getData().getEffects() != null && mEffectVo.getData().getEffects().size() > 0) {
				for (int i = 0; i < mEffectVo.getData().getEffects().size(); i++) {
					// The first effect whose code matches the member's effect id is used, and the
					// loop then stops.
					if (model.getEffectId() == mEffectVo.getData().getEffects().get(i).getCode()) {
						bean = mEffectVo.getData().getEffects().get(i);
						if (bean == null){
							return;
						}
						int headerColor = Color.parseColor(bean.getHeaderColor());
						int outlineColor1;
						int outlineColor2;
						int outlineColor3;
						// The outline colour list may hold 1 to 3 comma-separated colours. With
						// two, the middle stop repeats the first, so "#A,#B" becomes A, A, B. With
						// one, all three stops are that colour. A colour that cannot be parsed
						// throws, and the catch below skips the effect.
						String[] outlineColors = bean.getOutlineColor().split(",");
						outlineColor1 = Color.parseColor(outlineColors[0]);
						if (outlineColors.length == 3){
							outlineColor2 = Color.parseColor(outlineColors[1]);
							outlineColor3 = Color.parseColor(outlineColors[2]);
						}else if (outlineColors.length == 2){
							outlineColor3 = Color.parseColor(outlineColors[1]);
							outlineColor2 = outlineColor1;
						}else {
							outlineColor2 = outlineColor1;
							outlineColor3 = outlineColor1;
						}
						int bottomColor1;
						int bottomColor2;
						int bottomColor3;
						// Bottom colours follow the same 1 to 3 entry rule as the outline colours.
						String[] bottomColors = bean.getBottomColor().split(",");
						bottomColor1 = Color.parseColor(bottomColors[0]);
						if (bottomColors.length == 3){
							bottomColor2 = Color.parseColor(bottomColors[1]);
							bottomColor3 = Color.parseColor(bottomColors[2]);
						}else if (bottomColors.length == 2){
							bottomColor3 = Color.parseColor(bottomColors[1]);
							bottomColor2 = bottomColor1;
						}else {
							bottomColor2 = bottomColor1;
							bottomColor3 = bottomColor1;
						}
						showEffectLottie(model, bean.getText(), bean.getImageUrl(), headerColor, outlineColor1, outlineColor2, outlineColor3,
								bottomColor1, bottomColor2, bottomColor3);
						break;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void showEffectLottie(LiveMemberModel model, String text, String url, int headerColor, int outlineColor1, int outlineColor2, int outlineColor3, int bottomColor1, int bottomColor2, int bottomColor3) {
		civ_effect_avatar.doLoadImage(CommonUtils.getAvatar(model.getUserId()), R.drawable.nim_avatar_default);
		// Falls back to the user id when the nickname is empty.
		tv_effect_nickname.setText(!TextUtils.isEmpty(model.getNickname()) ? model.getNickname() : model.getUserId());
		tv_effect_desc.setText(text);
		GlideCacheUtil.getInstance().loadImage(getActivity(), url, iv_effect_img);
		int star = LiveGroupGradeManager.getStar(model.getStar(), model.getGrade());
		int starResource = LiveGroupGradeManager.getStarResource(star);
		iv_effect_star.setImageResource(starResource);
		tv_effect_nickname.setTextColor(headerColor);
		tv_effect_desc.setTextColor(headerColor);
		civ_effect_avatar.setBorderColor(headerColor);
		int[] colors01 = new int[]{bottomColor1, bottomColor2, bottomColor3};
		int[] colors02 = new int[]{outlineColor1, outlineColor2, outlineColor3};
		// The outline gradient is shared by the top and bottom lines. The name area uses the
		// bottom colours.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors02);
		v_effect_line_top.setBackground(gradient);
		v_effect_line_bottom.setBackground(gradient);
		GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors01);
		ll_effect_name.setBackground(gradient1);
		showAnimation(true,model.getEffectId());
	}

}
