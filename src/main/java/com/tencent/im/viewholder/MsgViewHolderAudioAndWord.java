/*
 * Binds a chat row for a voice message that may carry a text caption, and drives its play buttons
 * through the audio control. On each bind, padding, colours and the wave image follow the message
 * direction. A spinner shows while the message is sending or transferring, and either the
 * captioned layout or the plain audio layout is shown. Tapping the item or either play button
 * starts delayed playback with this holder's listener. That listener updates the duration label
 * and icons only while the label's tag still holds this message's id, which controlPlaying sets on
 * every bind.
 */
package com.tencent.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.WordAndSoundAttachment;
import com.tencent.im.constant.AttachStatusEnum;
import com.tencent.im.constant.MsgDirectionEnum;
import com.tencent.im.constant.MsgStatusEnum;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.im.media.audio.AudioMessagePlayable;
import com.tencent.im.media.audio.BaseAudioControl;
import com.tencent.im.media.audio.MessageAudioControl;
import com.tencent.im.media.audio.Playable;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.TimeUtil;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.qcloud.timchat.model.Message;

public class MsgViewHolderAudioAndWord extends MsgViewHolderBase implements View.OnClickListener {

	public MsgViewHolderAudioAndWord(BaseMultiItemFetchLoadAdapter adapter) {
		super(adapter);
	}

	/**
	 * Widest bubble edge: 60 percent of ScreenUtil.screenMin, so 648 px when it is 1080.
	 */
	public static int getAudioMaxEdge() {
		return (int) (ScreenUtil.screenMin * 0.6);
	}

	/**
	 * Narrowest edge: 18.75 percent of the same value, so 202 px for 1080 once the int cast drops
	 * the .5.
	 */
	public static int getAudioMinEdge() {
		return (int) (ScreenUtil.screenMin * 0.1875);
	}

	/**
	 * Delay handed to startPlayAudioDelay by every play path in this class.
	 */
	public static final int CLICK_TO_PLAY_AUDIO_DELAY = 500;

	private MessageAudioControl audioControl;


	private TextView durationLabel;

	private View containerView;


	private RelativeLayout mRlAudioAndWord;
	private TextView mTvText;
	private ImageView mIvPlayOrPauseAudio;
	private ImageView mIvAudioFm;
	private RelativeLayout mRlAudio;
	private ImageView mIvAudioPlay;

	@Override
	protected void inflateContentView() {
		audioControl = MessageAudioControl.getInstance();
		durationLabel = findViewById(R.id.message_item_audio_duration);
		containerView = findViewById(R.id.fl_container);
		mRlAudioAndWord = findViewById(R.id.rl_audio_and_word);
		mTvText = findViewById(R.id.tv_text);
		mIvPlayOrPauseAudio = findViewById(R.id.iv_play_or_pause_audio);
		mIvAudioFm = findViewById(R.id.iv_audio_fm);
		mRlAudio = findViewById(R.id.rl_audio);
		mIvAudioPlay = findViewById(R.id.iv_audio_play);
		// Both play buttons share this holder's onClick.
		mIvPlayOrPauseAudio.setOnClickListener(this);
		mIvAudioPlay.setOnClickListener(this);
	}

	@Override
	protected void bindContentView() {
		// Order matters: controlPlaying runs last, so its duration text replaces the raw number
		// set in layoutByDirection, and it sets the tag that the listener callbacks check.
		layoutByDirection();
		refreshStatus();
		controlPlaying();
	}

	@Override
	protected int getContentResId() {
		return R.layout.im_message_item_audio_and_word;
	}



	@Override
	public void onItemClick() {
		if(audioControl!=null) {
			Functions.statisticsUserAction(
					"", 20737);
			// An incoming message whose attachment is still transferring is not played. Any other
			// message starts after the delay, and auto-play of the following audio is on unless
			// the UI kit options disable it.
			if (!(message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() == AttachStatusEnum.transferring)) {
				message.getMessageExt().isRead();
				initPlayAnim();
				audioControl.startPlayAudioDelay(CLICK_TO_PLAY_AUDIO_DELAY, message, onPlayListener);
				audioControl.setPlayNext(!NimUIKitImpl.getOptions().disableAutoPlayNextAudio, adapter, message);
			}
		}
	}

	private void layoutByDirection() {
		if (isReceivedMessage()) {
			containerView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(1), ScreenUtil.dip2px(2), ScreenUtil.dip2px(1));
			mTvText.setTextColor(context.getResources().getColor(com.solvator.app.sdk.R.color.black));
			mIvAudioFm.setImageResource(R.drawable.huixin_audio_fm_white);
			// the length reads in white beside the white wave, on the received bubble
			durationLabel.setTextColor(android.graphics.Color.WHITE);
		} else {
			containerView.setPadding(ScreenUtil.dip2px(2), ScreenUtil.dip2px(1), ScreenUtil.dip2px(10), ScreenUtil.dip2px(1));
			mTvText.setTextColor(context.getResources().getColor(com.solvator.app.sdk.R.color.black));
			mIvAudioFm.setImageResource(R.drawable.huixin_audio_fm_blue);
			durationLabel.setTextColor(android.graphics.Color.parseColor("#333333"));
		}
		// Scans every element, so if several are sound elements the last one's duration is shown,
		// as a bare number without the quote mark that updateTime adds.
		for (int i = 0; i < message.getMessage().getElementCount(); i++) {
			if(message.getMessage().getElement(i).getType() == TIMElemType.Sound){
				durationLabel.setText(((TIMSoundElem) message.getMessage().getElement(i)).getDuration() + "");
			}
		}

	}

	private void refreshStatus() {
		MsgStatusEnum status = message.getStatus();
		AttachStatusEnum attachStatus = message.getAttachStatus();

		// The spinner shows while the message is sending or its attachment is transferring;
		// otherwise it is removed from the layout.
		if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}


		if (!NimUIKitImpl.getOptions().disableAudioPlayedStatusIcon && isReceivedMessage() && attachStatus == AttachStatusEnum.transferred) {
		}
		// A plain voice message (no WordAndSoundAttachment) has no text either.
		WordAndSoundAttachment attachment = message.getAttachment() instanceof WordAndSoundAttachment ? (WordAndSoundAttachment) message.getAttachment() : null;
		// Only a non-empty caption selects the captioned layout, and the two layouts are never
		// visible together.
		if(attachment == null || TextUtils.isEmpty(attachment.getText())){
			mRlAudioAndWord.setVisibility(View.GONE);
			mRlAudio.setVisibility(View.VISIBLE);
		}else {
			mRlAudioAndWord.setVisibility(View.VISIBLE);
			mRlAudio.setVisibility(View.GONE);
			mTvText.setText(attachment.getText());
		}
		for (int i = 0; i < message.getMessage().getElementCount(); i++) {
			message.getMessage().getElement(i).getType();
		}
	}

	private void controlPlaying() {
		setAudioBubbleWidth(0);
		// The tag records which message this holder shows now, and isTheSame compares each
		// callback against it.
		durationLabel.setTag(message.getMessage().getMsgUniqueId()+"");
		// If the control is playing this message, this holder's listener is attached so progress
		// keeps reaching the rebound row.
		if (isMessagePlaying(audioControl, message)) {
			// playing
			audioControl.changeAudioControlListener(onPlayListener);
			play();
		} else {
			// not playing
			if (audioControl.getAudioControlListener() != null) {
				if (audioControl.getAudioControlListener().equals(onPlayListener)) {
					audioControl.changeAudioControlListener(null);
				}
			}
			// not playing: the label shows the message's length
			updateTime(new AudioMessagePlayable(message).getDuration());
			stop();
		}
	}

	private void setAudioBubbleWidth(long duration) {
		TimeUtil.getSecondsByMilliseconds(duration);
	}

	/**
	 * Maps a duration to a width on an arctangent curve between the two edges. With edges 648 and
	 * 202 and a duration of 10, atan(1) times 2/pi is 0.5, giving 202 + 446 * 0.5 = 425. Zero or
	 * negative gives the min edge, more than maxSecond gives the max, and the final clamp keeps
	 * the result inside both.
	 */
	private int calculateBubbleWidth(long duration, int maxSecond) {
		long audioMaxEdge = getAudioMaxEdge();
		long audioMinEdge = getAudioMinEdge();
		double width;
		if (duration <= 0) {
			width = audioMinEdge;
		} else if (duration > 0 && duration <= maxSecond) {
			width = ((double) (audioMaxEdge - audioMinEdge)) * (2.0 / Math.PI) * Math.atan(duration / 10d) + audioMinEdge;
		} else {
			width = audioMaxEdge;
		}

		if (width < audioMinEdge) {
			width = audioMinEdge;
		} else if (width > audioMaxEdge) {
			width = audioMaxEdge;
		}

		return (int) width;
	}


	/**
	 * Milliseconds are converted to seconds by TimeUtil. A negative result clears the label;
	 * otherwise the seconds are shown followed by a double quote.
	 */
	private void updateTime(long duration) {
		long durationSeconds = TimeUtil.getSecondsByMilliseconds(duration);
		if (durationSeconds >= 0) {
			durationLabel.setText(durationSeconds + "\"");
		} else {
			durationLabel.setText("");
		}
	}

	/**
	 * Each callback first drops events for another message, since after rebinding this holder's
	 * tag may hold a different message's id.
	 */
	private BaseAudioControl.AudioControlListener onPlayListener = new BaseAudioControl.AudioControlListener() {

		@Override
		public void updatePlayingProgress(Playable p, long curPosition) {
			if (!isTheSame(String.valueOf(message.getMessage().getMsgUniqueId()))) {
				return;
			}

			// A position past the clip's length is ignored, so the label never counts beyond the
			// duration.
			if (curPosition > p.getDuration()) {
				return;
			}

			updateTime(curPosition);
		}

		@Override
		public void onAudioControllerReady(Playable p) {
			if (!isTheSame(String.valueOf(message.getMessage().getMsgUniqueId()))) {
				return;
			}

			play();
		}

		@Override
		public void onEndPlay(Playable p) {
			if (!isTheSame(String.valueOf(message.getMessage().getMsgUniqueId()))) {
				return;
			}

			if (p != null) {
			 	// After playback the label goes back to the full length.
			 	updateTime(p.getDuration());
			}
			// A clip that has ended also switches earphone mode off on the shared control.
			audioControl.setEarPhoneModeEnable(false);
			stop();
		}
	};


	protected boolean isMessagePlaying(MessageAudioControl audioControl, Message message) {
		// True only when the control has a current audio and that audio reports being this same
		// message.
		return (audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(message));
	}

	private void play() {
		// Both buttons get the pause icon so whichever layout is visible shows the state; stop
		// restores the play icon on both.
		mIvPlayOrPauseAudio.setImageResource(R.drawable.huixin_audio_pause_icon);
		mIvAudioPlay.setImageResource(R.drawable.huixin_audio_pause_icon);
	}

	private void stop() {
		mIvPlayOrPauseAudio.setImageResource(R.drawable.huixin_audio_play_icon);
		mIvAudioPlay.setImageResource(R.drawable.huixin_audio_play_icon);
	}

	private boolean isTheSame(String msgId) {
		// Reads the tag set in controlPlaying; an empty message id never matches.
		String s = durationLabel.getTag().toString();
		return !TextUtils.isEmpty(msgId) && msgId.equals(s);
	}

	private void initPlayAnim() {

	}

	private void endPlayAnim() {
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Each button runs the same steps as onItemClick.
		if(v == mIvAudioPlay){
			if(audioControl!=null) {
				Functions.statisticsUserAction(
						"", 20737);
				if (!(message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() == AttachStatusEnum.transferring)) {
					message.getMessageExt().isRead();
					initPlayAnim();
					audioControl.startPlayAudioDelay(CLICK_TO_PLAY_AUDIO_DELAY, message, onPlayListener);
					audioControl.setPlayNext(!NimUIKitImpl.getOptions().disableAutoPlayNextAudio, adapter, message);
				}
			}
		}else if(v == mIvPlayOrPauseAudio){
			if(audioControl!=null) {
				Functions.statisticsUserAction(
						"", 20737);
				if (!(message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() == AttachStatusEnum.transferring)) {
					message.getMessageExt().isRead();
					initPlayAnim();
					audioControl.startPlayAudioDelay(CLICK_TO_PLAY_AUDIO_DELAY, message, onPlayListener);
					audioControl.setPlayNext(!NimUIKitImpl.getOptions().disableAutoPlayNextAudio, adapter, message);
				}
			}
		}
	}


}
