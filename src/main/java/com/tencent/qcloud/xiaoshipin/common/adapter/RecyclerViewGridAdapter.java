/*
 * Turns a list of TCVideoInfo records into a RecyclerView grid of video cards, with an optional
 * footer view added as the last position. getItemCount and getItemViewType both depend on whether
 * a footer is set, so the last slot goes to the footer and every other slot gets a GridViewHolder
 * bound from the list. With isShare set, each card shows a checkbox, and a click on one clears the
 * previously clicked card through prePosition. With isLiveBack set, cards use a taller live-replay
 * layout with duration, coins, title and time.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.util.List;

public class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.GridViewHolder>
{

    private Activity                mContext;
	private List<TCVideoInfo> items;
	/**
	 * Starts at -1, meaning no checkbox has been clicked yet; after a click it holds the list
	 * index of the last clicked card.
	 */
	public    int                   prePosition = -1;// 前一次选中的条目位置
	/**附加页*/
	private   View mFooterView;
	/**
	 * View type codes returned by getItemViewType; TYPE_FOOTER is only returned while mFooterView
	 * is non-null.
	 */
	private   int  TYPE_NORMAL = 0;
	private   int  TYPE_FOOTER = 1;
	private   boolean isShare;
	private   boolean isLiveBack;

	public RecyclerViewGridAdapter(Activity context, List<TCVideoInfo> items, boolean isShare, boolean isLiveBack)
	{
		mContext = context;
		this.items = items;
		this.isShare = isShare;
		this.isLiveBack = isLiveBack;
	}

	@Override
	public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// A footer holder wraps the one shared mFooterView instead of inflating a card; the
		// GridViewHolder constructor spots it by identity and skips the card lookups.
		if (mFooterView != null && viewType == TYPE_FOOTER)
		{
			return new GridViewHolder(mFooterView);
		}
		View view = View.inflate(mContext, R.layout.item_grid_video, null);
		return new GridViewHolder(view);
	}

	@Override
	public void onBindViewHolder(GridViewHolder holder, int position)
	{
		// The footer slot gets no binding because its view is already built.
		if (getItemViewType(position) == TYPE_NORMAL)
		{
			holder.setData(items.get(position), position);
		}
		else if (getItemViewType(position) == TYPE_FOOTER)
		{
			// 这儿可以不用实现，在onCreateViewHolder中处理不为null的情况
		}
	}

	@Override
	public int getItemCount()
	{
		if (null != mFooterView)
		{
			// The extra slot is the footer: with 5 videos and a footer the count is 6, and
			// position 5 is the footer.
			return items.size() + 1;
		}
		else
		{
			return items.size();
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		if (null == mFooterView)
		{
			return TYPE_NORMAL;
		}
		// Only the last position becomes the footer, so items.get is never called with an index
		// equal to items.size().
		if (position == getItemCount() - 1)
		{
			return TYPE_FOOTER;
		}
		return TYPE_NORMAL;
	}

	/** 当前View是否为底部View */
	public boolean isFooterView(int position)
	{
		return TYPE_FOOTER == getItemViewType(position);
	}

	/** 设置底部View */
	public void setFooterView(View footerView)
	{
		mFooterView = footerView;
		// The count is read after mFooterView is assigned, so getItemCount() - 1 is the footer's
		// index, for example 5 when there are five items.
		notifyItemInserted(getItemCount() - 1);
	}

	/** 移除底部View */
	public void removeFooterView()
	{
		if (mFooterView != null)
		{
			mFooterView = null;
		}
	}

	public class GridViewHolder extends RecyclerView.ViewHolder
	{
		private ImageView iv_cover;// 视频封面
		private TextView  tv_count;// 点赞数
		private TextView  tv_review;// 审核中
		private ImageView iv_sel;// 选择按钮
		private TextView  tv_duration;// 直播视频才有
		private TextView  tv_coins;// 直播视频才有
		private TextView  tv_title;// 直播视频才有
		private TextView  tv_time;// 直播视频才有

		public GridViewHolder(View itemView)
		{
			super(itemView);
			// 是footer?
			if (itemView == mFooterView)
			{
				return;
			}
			iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
			tv_count = (TextView) itemView.findViewById(R.id.tv_count);
			tv_review = (TextView) itemView.findViewById(R.id.tv_review);
			iv_sel = (ImageView) itemView.findViewById(R.id.iv_sel);
			// Checkbox visibility is set once per holder, from isShare, when the holder is
			// created.
			iv_sel.setVisibility(isShare ? View.VISIBLE : View.GONE);
			itemView.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener()
			{
				@Override
				@SensorsDataInstrumented
				public void onClick(View view)
				{
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					if (mOnItemClickListener != null)
					{
						// getAdapterPosition is read at click time, so the reported position
						// reflects later inserts or removals.
						mOnItemClickListener.onItemClick(itemView, getAdapterPosition());
					}
				}
			});

			if (isLiveBack)
			{// 直播回放
				// Live replay cards use a full-width cover 224dp tall, converted to pixels through
				// ScreenUtil.
				iv_cover.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(224.0F)));
				tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
				tv_coins = (TextView) itemView.findViewById(R.id.tv_coins);
				tv_title = (TextView) itemView.findViewById(com.torvora.app.ocr.R.id.tv_title);
				tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			}
		}

		public void setData(final TCVideoInfo item, final int position)
		{
			GlideCacheUtil.getInstance().loadImage(mContext, item.getCoverUrl(), iv_cover, R.drawable.icon_ugsv_cover_default);
			tv_count.setText(item.getLikeCount());
			iv_sel.setImageResource(item.isSel() ? R.drawable.checkbox_ok_new : R.drawable.checkbox_empty_new);
			// The review label is hidden only when the status string equals "2"; any other value,
			// including null, shows it.
			tv_review.setVisibility("2".equals(item.getStatus()) ? View.GONE : View.VISIBLE);

			iv_sel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				@SensorsDataInstrumented
				public void onClick(View view)
				{
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					// Clicking a different card first clears the previous card's selection, while
					// clicking the same card again just toggles it off. notifyDataSetChanged then
					// rebinds every card to redraw the checkboxes.
					if (prePosition != -1 && prePosition != position)
					{
						items.get(prePosition).setSel(false);
					}
					items.get(position).setSel(!item.isSel());
					prePosition = position;
					notifyDataSetChanged();
				}
			});
			if (isLiveBack)
			{// 直播回放列表
				// Duration is hidden while the review label is showing, and also when the duration
				// is 0 seconds.
				if (tv_review.getVisibility() == View.VISIBLE)
				{
					tv_duration.setVisibility(View.GONE);
				}
				else
				{
					int duration = item.getDuration();// 秒数
					if (duration == 0)
					{
						tv_duration.setVisibility(View.GONE);
					}
					else
					{
						tv_duration.setVisibility(View.VISIBLE);
						tv_duration.setText(CommonUtils.formatSeconds(duration));
					}
				}
				int coin = item.getCoin();
				if (coin != 0)
				{
					// Coins show as the count with a per-person label, so 30 gives "30金币/人"; a
					// value of 0 hides the text.
					tv_coins.setText(coin + "金币/人");
					tv_coins.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_coins.setVisibility(View.GONE);
				}
				tv_title.setText(item.getTitle());
				String time = item.getCrtTime();
				try
				{
					// crtTime is parsed as milliseconds and divided by 1000 before formatting; if
					// parsing fails, time keeps the raw string and the finally block shows it
					// unchanged.
					time = TimeUtils.getChatTimeStr(Long.parseLong(item.getCrtTime()) / 1000);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					tv_time.setText(time);
				}
				// Live replay cards never show the like count.
				tv_count.setVisibility(View.GONE);
			}
		}
	}


	public interface OnItemClickListener
	{
		void onItemClick(View itemView, int position);
	}

	private OnItemClickListener mOnItemClickListener;

	/**
	 * Passing null turns off card click callbacks, because the click handler checks for null.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.mOnItemClickListener = onItemClickListener;
	}
}
