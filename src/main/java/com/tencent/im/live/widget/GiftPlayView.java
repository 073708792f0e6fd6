/*
 * Plays gift animations in a frame that inflates one child view per animation kind. show(att)
 * matches the notice's present id against the gift config; type 1 goes straight to the flower
 * view, type 18 to the Lottie view, and any other type to show(gift, att), which runs one
 * animation at a time. Gifts that arrive while one is playing wait in two parallel lists, and
 * mRunnable, passed to each started animation, clears the busy flag and starts the next waiting
 * gift.
 */
package com.tencent.im.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.GiftDownloadManager;
import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.tencent.avsdk.control.GiftManager;
import com.tencent.avsdk.widget.CarAnimation;
import com.tencent.avsdk.widget.FireworksAnimation;
import com.tencent.avsdk.widget.FlowerAnimation;
import com.tencent.avsdk.widget.FlowerView;
import com.tencent.avsdk.widget.HugAnimation;
import com.tencent.avsdk.widget.IlvbGifView;
import com.tencent.avsdk.widget.MoneyAnimation;
import com.tencent.avsdk.widget.PlaneAnimation;
import com.tencent.avsdk.widget.RocketAnimation;
import com.tencent.avsdk.widget.TwoFlowerView;
import com.tencent.avsdk.widget.WelkinAnimation;
import com.tencent.avsdk.widget.YachtAnimation;
import com.tencent.im.attachment.LivePresentPushAttachment;
import com.tencent.im.bean.GiftVo;

import java.util.ArrayList;
import java.util.List;

public class GiftPlayView extends FrameLayout {
	private static final String TAG = "GiftPlayView";
	private final Context context;
	private LottieAnimationView lottieAnimationView;
	private TwoFlowerView flowerView;
	private IlvbGifView ilvbGifView;
	private WelkinAnimation welkinAnimation;
	private FireworksAnimation fireworksAnimation;
	private CarAnimation carAnimation;
	private YachtAnimation yachtAnimation;
	private FlowerAnimation flowerAnimation;
	private MoneyAnimation moneyAnimation;
	private HugAnimation hugAnimation;
	private PlaneAnimation planeAnimation;
	private RocketAnimation rocketAnimation;

	public GiftPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public GiftPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	public GiftPlayView(Context context) {
		this(context, null);
	}

	private void initView() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_gift, this);
		this.lottieAnimationView = (LottieAnimationView) rootView.findViewById(R.id.anim_folow_view);
		this.flowerView = (TwoFlowerView) rootView.findViewById(R.id.flowerView);
		this.ilvbGifView = (IlvbGifView) rootView.findViewById(R.id.ilvbGifView);
		this.welkinAnimation = (WelkinAnimation) rootView.findViewById(R.id.welkinAnimation);
		this.fireworksAnimation = (FireworksAnimation) rootView.findViewById(R.id.fireworksAnimation);
		this.carAnimation = (CarAnimation) rootView.findViewById(R.id.carAnimation);
		this.yachtAnimation = (YachtAnimation) rootView.findViewById(R.id.yachtAnimation);
		this.flowerAnimation = (FlowerAnimation) rootView.findViewById(R.id.flowerAnimation);
		this.moneyAnimation = (MoneyAnimation) rootView.findViewById(R.id.moneyAnimation);
		this.hugAnimation = (HugAnimation) rootView.findViewById(R.id.hugAnimation);
		this.planeAnimation = (PlaneAnimation) rootView.findViewById(R.id.planeAnimation);
		this.rocketAnimation = (RocketAnimation) rootView.findViewById(R.id.rocketAnimation);
	}

	/**
	 * Waiting gifts and their notices are kept in two lists indexed in step: entry i of each list
	 * belongs to the same gift, so every add and every remove touches both lists.
	 */
	private List<GiftVo.Gift> giftMenuList = new ArrayList<>();
	private List<LivePresentPushAttachment> giftInfoList = new ArrayList<>();
	/**
	 * 是否正在播放动画
	 */
	private boolean isShowAnimation;

	/**
	 * 播放礼物动画，正在播放时加入队列
	 */
	public void show(GiftVo.Gift gift, LivePresentPushAttachment att) {
		if (isShowAnimation) {
			giftMenuList.add(gift);
			giftInfoList.add(att);
		} else {
			// The flag is set before any animation starts, so a call that arrives while the
			// animation plays is queued instead of overlapping it.
			isShowAnimation = true;
			// A count of 1 or less, including 0 or a negative value, is shown as 1; a count of 3
			// is shown as 3.
			final String showName = CommonUtils.getNickname(att.fromaccount, mOriginGroupId) + "送了" + (att.count > 1 ? att.count + "" : "1") + "个" + gift.getPname();
			// Several type codes share one animation; for example, 4 and 13 both start
			// carAnimation. Each started animation receives mRunnable.
			if (gift.getType() == 2) {
				this.ilvbGifView.show(gift.getDurl(), mRunnable);
			} else if (gift.getType() == 3) {
				this.fireworksAnimation.start(showName, mRunnable);
			} else if (gift.getType() == 4 || gift.getType() == 13) {
				this.carAnimation.start(gift, showName, mRunnable);
			} else if (gift.getType() == 5) {
				this.yachtAnimation.start(showName, mRunnable);
			} else if (gift.getType() == 7 || gift.getType() == 15) {
				this.hugAnimation.start(gift, showName, mRunnable);
			} else if (gift.getType() == 8 || gift.getType() == 16) {
				this.moneyAnimation.start(gift, showName, mRunnable);
			} else if (gift.getType() == 9 || gift.getType() == 12) {
				this.flowerAnimation.start(gift, showName, mRunnable);
			} else if (gift.getType() == 10 || gift.getType() == 14) {
				// The plane, rocket and type 17 animations get the bare nickname and the sender
				// icon instead of the composed caption.
				String nickName = CommonUtils.getNickname(att.fromaccount, mOriginGroupId);
				this.planeAnimation.start(gift, nickName, att.fromicon, planeAnimation.getContext(), mRunnable);
			} else if (gift.getType() == 11) {
				String nickName = CommonUtils.getNickname(att.fromaccount, mOriginGroupId);
				this.rocketAnimation.start(nickName, att.fromicon, rocketAnimation.getContext(), mRunnable);
			} else if (gift.getType() == 17) {
				String nickName = CommonUtils.getNickname(att.fromaccount, mOriginGroupId);
				this.welkinAnimation.start(gift, nickName, att.fromicon, rocketAnimation.getContext(), mRunnable);
			} else {
				// An unknown type starts nothing, so mRunnable is called directly to clear the
				// flag and move on to the next queued gift.
				mRunnable.run();
			}
		}

	}

	/**
	 * Drains the queue: if a gift is waiting, it removes the head of both lists and shows that
	 * gift; otherwise it only marks the view idle.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (giftMenuList.size() > 0) {
				// Cleared before calling show, so that show takes the playing branch instead of
				// pushing the same gift back onto the queue.
				isShowAnimation = false;
				GiftVo.Gift gift = giftMenuList.get(0);
				LivePresentPushAttachment att = giftInfoList.get(0);
				giftMenuList.remove(0);
				giftInfoList.remove(0);
				show(gift, att);
			} else {
				isShowAnimation = false;
			}
		}
	};

	/**
	 * Passed to CommonUtils.getNickname whenever a sender name is resolved.
	 */
	private String mOriginGroupId = "";

	public void show(LivePresentPushAttachment att) {
		// When no config is loaded yet, loading is requested, but this call still finds no gift
		// and shows nothing for this notice.
		GiftVo mGiftConfig = GiftManager.getInstance().getConfig();
		if (mGiftConfig == null) {
			GiftManager.getInstance().loadGiftConfig();
		}
		GiftVo.Gift mGift = null;
		if (mGiftConfig != null && mGiftConfig.getLiveData() != null) {
			for (GiftVo.Gift gift : mGiftConfig.getLiveData()) {
				// Gift ids are numbers while presentid is a string, so the id is turned into text
				// before comparing; the first match wins and null entries are skipped.
				if (gift != null && ("" + gift.getId()).equals(att.presentid)) {
					mGift = gift;
					break;
				}
			}
		}
		if (mGift != null) {
			// Type 1 and type 18 bypass the queue and the busy flag, so they are not held back by
			// a running animation.
			if (mGift.getType() == 1) {
				FlowerView.FlowerVo mFlowerVo = new FlowerView.FlowerVo();
				mFlowerVo.giftName = mGift.getPname();
				mFlowerVo.giftId = mGift.getId() + "";
				mFlowerVo.giftUrl = mGift.getPurl();
				mFlowerVo.userId = att.fromaccount;
				mFlowerVo.userName = CommonUtils.getNickname(att.fromaccount, mOriginGroupId);
				mFlowerVo.userUrl = att.fromicon;
				mFlowerVo.linkCount = att.linkcount;
				mFlowerVo.isLink = mGift.getIsLink().equals("1");
				Log.d(TAG, "flowerVo.isLink:" + mFlowerVo.isLink + ",flowerVo.linkCount:" + mFlowerVo.linkCount);
				flowerView.show(mFlowerVo);
			} else if (mGift.getType() == 18) {
				// Type 18 hands the gift id to the Lottie view through GiftDownloadManager.
				playgift(mGift.getId());
			} else {
				show(mGift, att);
			}
		}
	}

	public void playgift(int giftID) {
		GiftDownloadManager.playLottie(lottieAnimationView, giftID);
	}
}
