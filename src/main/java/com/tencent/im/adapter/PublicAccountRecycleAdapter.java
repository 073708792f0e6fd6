/*
 * Shows public-account messages in a RecyclerView with an optional header and footer. When a
 * header is set it sits at position 0 and data rows are offset by one; when a footer is set it
 * takes the last position. getItemViewType picks the big-image layout for items of type 0 and the
 * small-image layout otherwise. onBindViewHolder fills the title, image, optional time, title
 * placement and bottom padding. A click on a row opens the item's URL.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.PublicAccountMsgListBean;
import com.tencent.im.utils.TimeUtil;

import java.util.List;

public class PublicAccountRecycleAdapter extends RecyclerView.Adapter<PublicAccountRecycleAdapter.ViewHolder> {

  public static final int TYPE_HEADER = 0;  //说明是带有Header的
  public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
  public static final int TYPE_NORMAL_BIG_IMG = 2; //大图
  public static final int TYPE_NORMAL_SMALL_IMG = 3; //小图
  private View mHeaderView;
  private View mFooterView;
  private Context mContext;
  private List<PublicAccountMsgListBean.MsgContentBean> dataList;
  private LayoutInflater inflate;

  public PublicAccountRecycleAdapter(Context context, List<PublicAccountMsgListBean.MsgContentBean> list) {
    this.mContext = context;
    this.dataList = list;
    inflate = LayoutInflater.from(mContext);
  }

  /**
   * Only replaces the list; the caller needs to trigger a notify call for the view to refresh.
   */
  public void setList(List<PublicAccountMsgListBean.MsgContentBean> list) {
    this.dataList = list;
  }

  /*
       给头和表尾设置方法
     */
  public View getHeaderView() {
    return mHeaderView;
  }

  public void setHeaderView(View headerView) {
    mHeaderView = headerView;
    notifyItemInserted(0);
  }

  public View getFooterView() {
    return mFooterView;
  }

  public void setFooterView(View footerView) {
    mFooterView = footerView;
    // getItemCount already counts the new footer, so minus one is its index; for example, 5 items
    // plus a header and a footer gives 7, and the footer sits at 6.
    notifyItemInserted(getItemCount() - 1);
  }

  @Override
  public int getItemViewType(int position) {
    //有头部和尾部的时候就返回TYPE_HEADER、TYPE_FOOTER，否则按图片类型返回
    if (position == 0 && mHeaderView != null) {
      return TYPE_HEADER;
    } else if (position == getItemCount() - 1 && mFooterView != null) {
      return TYPE_FOOTER;
    } else {
      // Removes the header offset; for example, with a header set, position 3 maps to dataList
      // index 2.
      int position1 = mHeaderView != null ? position - 1 : position;
      if (dataList.get(position1).getType() == 0) {
        return TYPE_NORMAL_BIG_IMG;
      } else {
        return TYPE_NORMAL_SMALL_IMG;
      }
    }
  }

  @Override
  public PublicAccountRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (mHeaderView != null && viewType == TYPE_HEADER) {
      // Header and footer holders pass false, and the ViewHolder constructor returns early for
      // them, so none of their child fields are looked up.
      return new ViewHolder(mHeaderView, false);
    }
    if (mFooterView != null && viewType == TYPE_FOOTER) {
      return new ViewHolder(mFooterView, false);
    }
    if (viewType == TYPE_NORMAL_BIG_IMG) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.public_account_list_big_item, null);
      return new ViewHolder(view, true);
    } else if (viewType == TYPE_NORMAL_SMALL_IMG) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.public_account_list_small_item, null);
      return new ViewHolder(view, false);
    }
    // Reached only for a view type outside the four constants; getItemViewType produces none.
    return null;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    // Header and footer rows are left as given; only data rows are bound.
    if (getItemViewType(position) == TYPE_NORMAL_BIG_IMG || getItemViewType(position) == TYPE_NORMAL_SMALL_IMG) {
      if (mHeaderView != null) position -= 1;
      final PublicAccountMsgListBean.MsgContentBean msgContentBean = dataList.get(position);
      holder.title.setText(msgContentBean.getTitle());
      ImageLoaderManager.getInstance().displayImage(msgContentBean.getImage(), holder.imageView, R.drawable.news_default_img);
      if (msgContentBean.isShowTime()) {
        // The create time is parsed with the "yyyy-MM-dd HH:mm" pattern and turned into display
        // text through TimeUtil.
        String showDateString =
          TimeUtil.getTimeShowString(TimeUtil.getDateFromStringWithFormat(msgContentBean.getCreate_time(), "yyyy-MM-dd HH:mm").getTime(), false);
        holder.date.setText(showDateString);
        holder.date.setVisibility(View.VISIBLE);


      } else {
        holder.date.setVisibility(View.GONE);
      }
      // For small-image items, the isShowDiv flag chooses between a visible divider on a white
      // background and the card background with no divider.
      if (msgContentBean.getType() == 1) {  //小图
        if (!msgContentBean.isShowDiv()) {
          holder.div.setVisibility(View.GONE);
          holder.data_content.setBackground(mContext.getResources().getDrawable(R.drawable.public_account_msg_item_bg));
        } else {
          holder.div.setVisibility(View.VISIBLE);
          holder.data_content.setBackgroundColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.white));
        }
      } else { // 大图
        // Only big-image rows whose image view is a RoundedRatioImageView swap the title: with a
        // divider, the inner title shows; without one, title_out shows the title and the inner one
        // is hidden.
        if (holder.imageView instanceof RoundedRatioImageView) {
          if (msgContentBean.isShowDiv()) {
            holder.title_out.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
          } else {
            holder.title_out.setText(msgContentBean.getTitle());
            holder.title_out.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
          }
        }
      }
      // Position has already lost the header offset here, so this matches the last data item and
      // gives only that row the bottom padding.
      if (position == dataList.size() - 1) {
        holder.bottom_padding.setVisibility(View.VISIBLE);
      } else {
        holder.bottom_padding.setVisibility(View.GONE);
      }
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          // Reads the position at click time, so the row opens the right item even after items
          // shift; the header offset is then removed as in binding.
          int pos = holder.getLayoutPosition();
          if (mHeaderView != null) {
            pos -= 1;
          }
          if (!TextUtils.isEmpty(dataList.get(pos).getUrl())) {
            LinkageJumpUtil.gotoPageAdv(dataList.get(pos).getUrl(),
              mContext, "",null);
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    //这样写的目的是返回正常Item数量的，如果有head和footer就+1或2
    int itemCount = dataList != null ? dataList.size() : 0;
    if (mHeaderView != null) {
      itemCount++;
    }
    if (mFooterView != null) {
      itemCount++;
    }
    return itemCount;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView date;
    private TextView title;
    private ImageView imageView;
    private View div;
    private View data_content;
    private View bottom_padding;
    private TextView title_out;


    public ViewHolder(View itemView, boolean isNormalBigImg) {
      super(itemView);
      // Header and footer views return early, leaving every child field null.
      if (itemView == mHeaderView) {
        return;
      }
      if (itemView == mFooterView) {
        return;
      }
      date = (TextView) itemView.findViewById(R.id.date_tv);
      title = (TextView) itemView.findViewById(exocr.R.id.title);
      imageView = (ImageView) itemView.findViewById(R.id.imageView);
      div = itemView.findViewById(R.id.div);
      data_content = itemView.findViewById(R.id.data_content);
      bottom_padding = itemView.findViewById(R.id.bottom_padding);
      if (isNormalBigImg) {
        // title_out exists only in the big-image layout, so it is looked up only when the flag is
        // true.
        title_out = (TextView) itemView.findViewById(R.id.title_out);
      }
    }
  }
}
