/*
 * Feeds a ListView of interaction notices, such as likes and replies, from a list of results, and
 * uses one of three row layouts chosen by data.pictype. getView either reuses the holder tagged on
 * a recycled convertView or inflates the layout for that type and tags it with a new holder, then
 * calls that holder's bind. Each bind loads the sender's avatar and nickname, picks the message
 * text from subtype and type, formats the time, and links avatar taps and reply-name taps to the
 * personal home page. getViewTypeCount and the three type constants must agree, because the
 * ListView only hands back a convertView of the same type.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.model.InteractiveMsgVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;
import com.welnonia.utils.TimeFormatUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.List;

public class InteractiveMsgAdapter extends BaseAdapter
{

	/**
	 * Used to inflate rows, load images through GlideCacheUtil and start the home-page activity
	 * from click handlers.
	 */
	private Context context;
	/**
	 * The caller's list is kept by reference and read by index, so later changes to it appear on
	 * the next redraw.
	 */
	private List<InteractiveMsgVo.ResData.Result> datas;

	/**
	 * View type ids given to the ListView; they must lie in 0 to getViewTypeCount()-1 for
	 * BaseAdapter recycling to work.
	 */
	public static final int TYPE_INTERACTIVE_VEDIO = 0;
	public static final int TYPE_INTERACTIVE_IMAGE = 1;
	public static final int TYPE_INTERACTIVE_TEXT = 2;

	public InteractiveMsgAdapter(Context context, List<InteractiveMsgVo.ResData.Result> datas)
	{
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount()
	{
		// A null list reports zero rows, so the ListView never asks for a view in that case.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public InteractiveMsgVo.ResData.Result getItem(int position)
	{
		// Returns null only when the list itself is null; a position out of range throws from
		// List.get instead.
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Maps data.pictype to a layout: 0 gives text, 1 gives image and 2 gives video. Any other
	 * value, for example 5, falls back to the text layout.
	 */
	@Override
	public int getItemViewType(int position)
	{
		int viewType;
		switch (getItem(position).data.pictype)
		{
			case 0:
				viewType = TYPE_INTERACTIVE_TEXT;
				break;
			case 1:
				viewType = TYPE_INTERACTIVE_IMAGE;
				break;
			case 2:
				viewType = TYPE_INTERACTIVE_VEDIO;
				break;
			default:
				viewType = TYPE_INTERACTIVE_TEXT;
				break;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must equal the number of distinct values that getItemViewType can return, which is
		// three.
		return 3;
	}

	/**
	 * Holds the row being filled by the current getView call; it is overwritten on every call and
	 * is only read inside getView.
	 */
	private View view;

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// The type is worked out first so that both the recycle branch and the inflate branch know
		// which holder class to use.
		int viewType = getItemViewType(position);
		InteractiveVedioHolder vedioHolder = null;
		InteractiveImgHolder imgHolder = null;
		InteractiveTxtHolder txtHolder = null;
		view = convertView;
		// The ListView only passes a convertView of the same view type, so the tag cast matches
		// the holder that was set when that view was inflated.
		if (view != null)
		{
			switch (viewType)
			{
				case TYPE_INTERACTIVE_VEDIO:
					vedioHolder = (InteractiveVedioHolder) view.getTag();
					break;
				case TYPE_INTERACTIVE_IMAGE:
					imgHolder = (InteractiveImgHolder) view.getTag();
					break;
				case TYPE_INTERACTIVE_TEXT:
					txtHolder = (InteractiveTxtHolder) view.getTag();
					break;
			}
		}
		else
		{
			// New rows are inflated without a parent and tagged with a fresh holder, so later
			// calls for the same type can reuse both.
			switch (viewType)
			{
				case TYPE_INTERACTIVE_VEDIO:
					view = LayoutInflater.from(context).inflate(R.layout.item_interactive_msg_vedio, null);
					vedioHolder = new InteractiveVedioHolder(view);
					view.setTag(vedioHolder);
					break;
				case TYPE_INTERACTIVE_IMAGE:
					view = LayoutInflater.from(context).inflate(R.layout.item_interactive_msg_img, null);
					imgHolder = new InteractiveImgHolder(view);
					view.setTag(imgHolder);
					break;
				case TYPE_INTERACTIVE_TEXT:
					view = LayoutInflater.from(context).inflate(R.layout.item_interactive_msg_txt, null);
					txtHolder = new InteractiveTxtHolder(view);
					view.setTag(txtHolder);
					break;
			}
		}

		InteractiveMsgVo.ResData.Result interactiveData = getItem(position);

		// Only the holder that matches viewType is non-null at this point, and only that holder
		// fills the row.
		switch (viewType)
		{
			case TYPE_INTERACTIVE_VEDIO:
				vedioHolder.bind(interactiveData);
				break;
			case TYPE_INTERACTIVE_IMAGE:
				imgHolder.bind(interactiveData);
				break;
			case TYPE_INTERACTIVE_TEXT:
				txtHolder.bind(interactiveData);
				break;
		}
		return view;
	}

	/**
	 * 视频交互holder
	 */
	public class InteractiveVedioHolder
	{
		public CircleImageView icon;
		public TextView tvName;
		public TextView tvContent;
		public TextView tvTime;
		public ImageView img;
		public ImageView imgZan;

		/**
		 * Looks up the child views once, so that bind needs no findViewById calls when the row is
		 * reused.
		 */
		public InteractiveVedioHolder(View v)
		{
            icon = (CircleImageView) v.findViewById(R.id.icon);
			img = (ImageView) v.findViewById(R.id.img);
			tvName = (TextView) v.findViewById(R.id.tv_name);
			tvContent = (TextView) v.findViewById(R.id.tv_content);
			tvTime = (TextView) v.findViewById(R.id.tv_time);
			imgZan = (ImageView) v.findViewById(R.id.img_zan);
		}

		/**
		 * Every failure in binding is swallowed, and the catch clears the row so a recycled view
		 * keeps no text, image, time or avatar listener from an earlier item.
		 */
		public void bind(final InteractiveMsgVo.ResData.Result data)
		{
			try {
                // The avatar URL is built by putting the sender's header id into
                // NetworkConfig.HEADER_URL_FORMAT.
                String uid = UserManager.getInstance().getHeaderId(data.from);
                String icUrl = String.format(NetworkConfig.HEADER_URL_FORMAT, uid);
                GlideCacheUtil.getInstance().loadImage(context, icUrl, icon);
                //获取用户昵称
                String name = UserInfo.getInstance().getName(data.from);
                tvName.setText(name);
                // When type is 1, subtype 0 and subtype 1 both show the like icon and "赞了你". When
                // type is 2, subtype 0 shows the plain content and subtype 1 builds a reply line
                // with a clickable target name.
                if (data.subtype == 0)
                {
                    if (data.type == 1)//点赞
                    {
                        imgZan.setVisibility(View.VISIBLE);
                        tvContent.setText("赞了你");
                    } else if (data.type == 2)//评论
                    {
                        imgZan.setVisibility(View.GONE);
                        tvContent.setText(data.content);
                    }
                } else if (data.subtype == 1)//评论
                {
                    if (data.type == 1)//评论点赞
                    {
                        imgZan.setVisibility(View.VISIBLE);
                        tvContent.setText("赞了你");
                    } else if (data.type == 2)//评论回复
                    {
                        imgZan.setVisibility(View.GONE);
                        String to = data.to;
                        String content = data.content;
                        // Example: with to "abc" and content "ok", the text is "回复了abc:ok". The
                        // prefix is three characters, so the span from 3 to 3+to.length() covers
                        // exactly "abc". If to is null, to.length() throws, and the catch clears
                        // the row.
                        String toContent = "回复了" + to + ":" + content;
                        SpannableString ss = new SpannableString(toContent.trim());
                        // The span paints the target name in #576B94 with no underline, and a tap
                        // on it opens that user's home page.
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#576B94"));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View widget) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                HuixinPersonalHomePageActivity.startActivity(context, data.to);
                            }
                        }, 3, (3 + data.to.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod is what passes taps on to the ClickableSpan.
                        // setFocusable(false) then undoes the focusability that setting a movement
                        // method turns on, so the TextView does not take focus away from the list
                        // row.
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        tvContent.setFocusable(false);
                        tvContent.setText(ss);
                    }
                }

                // The picture uses icon_gold_list_default as its placeholder drawable.
                GlideCacheUtil.getInstance().loadImage(context, data.data.pic, img, R.drawable.icon_gold_list_default);
                tvTime.setText(TimeFormatUtil.formatTimeString(data.time));
                // The listener captures this item's data, so it is set again on every bind and a
                // reused row opens the current sender, not an earlier one.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        HuixinPersonalHomePageActivity.startActivity(context, data.from);
                    }
                });
            }catch (Exception e){
                tvName.setText("");
                tvContent.setText("");
                tvTime.setText("");
                imgZan.setVisibility(View.GONE);
                img.setImageDrawable(null);
                icon.setOnClickListener(null);
            }
		}
	}

	/**
	 * 图片交互holder
	 */
	public class InteractiveImgHolder
	{
		public CircleImageView icon;
		public TextView tvName;
		public TextView tvContent;
		public TextView tvTime;
		public ImageView img;
		public ImageView imgZan;

		public InteractiveImgHolder(View v)
		{
            icon = (CircleImageView) v.findViewById(R.id.icon);
			img = (ImageView) v.findViewById(R.id.img);
			tvName = (TextView) v.findViewById(R.id.tv_name);
			tvContent = (TextView) v.findViewById(R.id.tv_content);
			tvTime = (TextView) v.findViewById(R.id.tv_time);
			imgZan = (ImageView) v.findViewById(R.id.img_zan);
		}

		/**
		 * Same message rules as the video holder; any exception clears the row.
		 */
		public void bind(final InteractiveMsgVo.ResData.Result data)
		{
			try {
                // The avatar URL and the nickname are built exactly as in the video holder.
                String uid = UserManager.getInstance().getHeaderId(data.from);
                String icUrl = String.format(NetworkConfig.HEADER_URL_FORMAT, uid);
                GlideCacheUtil.getInstance().loadImage(context, icUrl, icon);
                //获取用户昵称
                String name = UserInfo.getInstance().getName(data.from);
                tvName.setText(name);


                if (data.subtype == 0)
                {
                    if (data.type == 1)//点赞
                    {
                        imgZan.setVisibility(View.VISIBLE);
                        tvContent.setText("赞了你");
                    } else if (data.type == 2)//评论
                    {
                        imgZan.setVisibility(View.GONE);
                        tvContent.setText(data.content);
                    }
                } else if (data.subtype == 1)//评论
                {
                    if (data.type == 1)//评论点赞
                    {
                        imgZan.setVisibility(View.VISIBLE);
                        tvContent.setText("赞了你");
                    } else if (data.type == 2)//评论回复
                    {
                        imgZan.setVisibility(View.GONE);
                        String to = data.to;
                        String content = data.content;
                        String toContent = "回复了" + to + ":" + content;
                        SpannableString ss = new SpannableString(toContent.trim());
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#576B94"));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View widget) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                HuixinPersonalHomePageActivity.startActivity(context, data.to);

                            }
                        }, 3, (3 + data.to.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        tvContent.setFocusable(false);
                        tvContent.setText(ss);

                    }
                }

                tvTime.setText(TimeFormatUtil.formatTimeString(data.time));
                // Unlike the video holder, this call passes no placeholder drawable.
                GlideCacheUtil.getInstance().loadImage(context, data.data.pic, img);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        HuixinPersonalHomePageActivity.startActivity(context, data.from);
                    }
                });
            }catch (Exception e){
                // Of the three holders, only this one logs the exception before clearing the row.
                e.printStackTrace();
                tvName.setText("");
                tvContent.setText("");
                tvTime.setText("");
                imgZan.setVisibility(View.GONE);
                img.setImageDrawable(null);
                icon.setOnClickListener(null);
            }
		}
	}

	/**
	 * 文本交互holder
	 */
	public class InteractiveTxtHolder
	{
		public CircleImageView icon;
		public TextView tvName;
		public TextView tvContent;
		public TextView tvTime;
		public TextView tvTxt;
		public ImageView imgZan;

		/**
		 * The text layout has tvTxt in place of the img picture that the other two layouts use.
		 */
		public InteractiveTxtHolder(View v)
		{
            icon = (CircleImageView) v.findViewById(R.id.icon);
			tvTxt = (TextView) v.findViewById(R.id.tv_txt);
			tvName = (TextView) v.findViewById(R.id.tv_name);
			tvContent = (TextView) v.findViewById(R.id.tv_content);
			tvTime = (TextView) v.findViewById(R.id.tv_time);
			imgZan = (ImageView) v.findViewById(R.id.img_zan);
		}

		/**
		 * Uses the same avatar, nickname, message and time rules as the other holders. It also
		 * fills tvTxt from the post's title or summary, and it loads no picture.
		 */
		public void bind(final InteractiveMsgVo.ResData.Result data)
		{
			try {
                String uid = UserManager.getInstance().getHeaderId(data.from);
                String icUrl = String.format(NetworkConfig.HEADER_URL_FORMAT, uid);
                GlideCacheUtil.getInstance().loadImage(context, icUrl, icon);
                //获取用户昵称
                String name = UserInfo.getInstance().getName(data.from);
                tvName.setText(name);
                if (data.subtype == 0)
                {
                    if (data.type == 1)//点赞
                    {
                        imgZan.setVisibility(View.VISIBLE);
                        tvContent.setText("赞了你");
                    } else if (data.type == 2)//评论
                    {
                        imgZan.setVisibility(View.GONE);
                        tvContent.setText(data.content);
                    }
                } else if (data.subtype == 1)//评论
                {
                    if (data.type == 1)//评论点赞
                    {
                        imgZan.setVisibility(View.VISIBLE);
                        tvContent.setText("赞了你");
                    } else if (data.type == 2)//评论回复
                    {
                        imgZan.setVisibility(View.GONE);
                        String to = data.to;
                        String content = data.content;
                        String toContent = "回复了" + to + ":" + content;
                        SpannableString ss = new SpannableString(toContent.trim());
                        ss.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor("#576B94"));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View widget) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                HuixinPersonalHomePageActivity.startActivity(context, data.to);
                            }
                        }, 3, (3 + data.to.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        tvContent.setFocusable(false);
                        tvContent.setText(ss);
                    }
                }
                // Title wins over summary. If both are empty, tvTxt is cleared.
                if (!TextUtils.isEmpty(data.data.title)) {
                    tvTxt.setText(data.data.title);
                } else if (!TextUtils.isEmpty(data.data.summary)) {
                    tvTxt.setText(data.data.summary);
                } else {
                    tvTxt.setText("");
                }

                // Time is formatted by TimeFormatUtil.formatTimeString from the raw data.time
                // value.
                tvTime.setText(TimeFormatUtil.formatTimeString(data.time));
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        HuixinPersonalHomePageActivity.startActivity(context, data.from);
                    }
                });
            }catch (Exception e){
                // The reset also clears tvTxt, which only this layout has; there is no picture to
                // reset here.
                tvName.setText("");
                tvContent.setText("");
                tvTime.setText("");
                tvTxt.setText("");
                imgZan.setVisibility(View.GONE);
                icon.setOnClickListener(null);
            }
		}
	}
}
