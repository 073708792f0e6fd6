/*
 * Binds a robot text-and-image message: title and subtitle go through MoonUtil with link clicks
 * enabled, and the first attached image is shown 200 dp wide with a height that keeps its aspect
 * ratio. Padding and tint depend on whether the message was received or sent. Tapping the image
 * opens a one-picture viewer. Tapping the item opens the attachment URL and records a statistics
 * action.
 */
package com.tencent.im.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.WatchMessagePictureActivity;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.RobotTextImgAttachment;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.util.CustomLinkMovementMethod;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.util.ArrayList;

/**
 * 文本图象消息
 */
public class MsgViewHolderRobotTextImg extends MsgViewHolderBase {
	private View rl_parent;
	private ImageView imageView;
	private TextView titleView;
	private TextView subTitleView;
	private LinearLayout img_layout;
	String showTitle = "";

	public MsgViewHolderRobotTextImg(BaseMultiItemFetchLoadAdapter adapter) {
		super(adapter);
	}

	@Override
	protected void inflateContentView() {
		rl_parent = findViewById(R.id.rl_parent);
		imageView = (ImageView) findViewById(R.id.message_item_share_image);
		titleView = (TextView) findViewById(R.id.message_item_share_title);
		subTitleView = (TextView) findViewById(R.id.message_item_share_subtitle);
		img_layout = (LinearLayout) findViewById(R.id.robotimg_layout);
	}

	@Override
	protected void bindContentView() {
		// Runs before the null check, so padding and tint are applied even when the message has no
		// attachment.
		layoutByDirection();
		RobotTextImgAttachment attachment = (RobotTextImgAttachment) ((CustomMessage)message).getAttachment();
		if(attachment == null){
			return;
		}
		showTitle = attachment.getShowTitle();
		// Empty title or subtitle hides its view; otherwise the view is shown again, since a
		// reused holder may have hidden it.
		if(TextUtils.isEmpty(attachment.getTitle())){
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(attachment.getSubTitle()))
			subTitleView.setVisibility(View.GONE);
		else
			subTitleView.setVisibility(View.VISIBLE);
		// The title and subtitle reach their views only through MoonUtil. It gets the host
		// activity from the adapter's container, the target view and the raw text.
		MoonUtil.identifyFaceExpression(getMsgAdapter().getContainer().activity, titleView, attachment.getTitle(), 0);
		MoonUtil.identifyFaceExpression(getMsgAdapter().getContainer().activity, subTitleView, attachment.getSubTitle(), 0);
		// A failure to set the link movement method is logged, and the bind continues with the
		// text already set.
		try {
			titleView.setMovementMethod(CustomLinkMovementMethod.getInstance());
			subTitleView.setMovementMethod(CustomLinkMovementMethod.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Only the first image is shown; any exception in this block is logged and the image
			// area is hidden.
			if(attachment.getImages().size() > 0){
				img_layout.setVisibility(View.VISIBLE);
				final  RobotTextImgAttachment.ImageInfo imgInfo = attachment.getImages().get(0);
				// The width is fixed at 200 dp. At density 2, imgW = 400 px, and an 800 x 600
				// image gives imgH = 600 * 400 / 800 = 300. The multiplication comes first so that
				// integer division does not lose precision.
				int imgW = ScreenUtil.dip2px(200);
				// When either dimension is 0, the division is skipped and the image view keeps
				// whatever layout params it already had.
				if(imgInfo.w != 0 && imgInfo.h != 0){
					int imgH = imgInfo.h * imgW / imgInfo.w;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgW, imgH);
					imageView.setLayoutParams(params);
				}
				DzhLruCache.getInstance(
						DzhApplication.getAppInstance())
						.displayResourceImageSized(imgInfo.url, imageView,
								R.drawable.refresh_image, 0, 0);
				// Copied into a final local so the click listener captures the URL of this bind.
				final String imgurl=imgInfo.url;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						watchPicture(imgurl);
					}
				});
			}else {
				img_layout.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
			img_layout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(showTitle)){
			nameTextView.setText(showTitle);
		}
	}
	/**
	 * Wraps the single URL in a one-element list because the viewer's start method takes a list.
	 */
	private void watchPicture(String url) { // 只含一张图片的列表
		ArrayList<String> list = new ArrayList<>();
		list.add(url);
		WatchMessagePictureActivity.start2(context, list);
	}
	/**
	 * Three quarters of the screen width; for example, 1080 gives 810.
	 */
	public static int getImageMaxEdge() {
		return (int) (ScreenUtil.screenWidth * 0.75);
	}
	/**
	 * Received messages get 15 dp on the left and 10 dp on the right. Sent messages swap these and
	 * also tint the content container white.
	 */
	private void layoutByDirection() {
		if (isReceivedMessage()) {
			rl_parent.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
		}else{
			Functions.tint(contentContainer, Color.WHITE);
			rl_parent.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
		}
	}

	/**
	 * Fetches the attachment again instead of using a field. A null attachment makes the tap do
	 * nothing. Otherwise it navigates and logs action 21041.
	 */
	@Override
	public void onItemClick() {
		RobotTextImgAttachment attachment = (RobotTextImgAttachment) ((CustomMessage)message).getAttachment();
		if(attachment == null){
			return;
		}
		LinkageJumpUtil.gotoPageAdv(attachment.getUrl(),
				context, "", null);
		Functions.statisticsUserAction("", 21041);
	}

	@Override
	protected int getContentResId() {
		return R.layout.nim_message_item_robot_textimg;
	}
}
