package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.HotGroupStockView;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.fragment.RecommendFragment;

import java.util.List;

/**
 * Search-result rows for hot groups. A group of subtype 2 or 3 that has stocks can show a
 * HotGroupStockView in place of its name.
 */
public class SearchHotGroupListAdapter extends BaseAdapter {
    private View view;
    private List<HuiXinHotGroupVo.ResultBean> list;
    private Context context;
    private ViewHolder viewHolder;
    private HotGroupStockManager manger;
    private boolean isHideBottomLine;

    /**
     * The bottom line is kept by default.
     */
    public SearchHotGroupListAdapter(Context context, List<HuiXinHotGroupVo.ResultBean> list, HotGroupStockManager manger) {
        this.context = context;
        this.list = list;
        this.manger = manger;
        isHideBottomLine = false;
    }

    public SearchHotGroupListAdapter(Context context, List<HuiXinHotGroupVo.ResultBean> list, HotGroupStockManager manger, boolean isHideBottomLine) {
        this.context = context;
        this.list = list;
        this.manger = manger;
        this.isHideBottomLine = isHideBottomLine;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list yields null here. An index out of range still throws.
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows reuse the ViewHolder stored in their tag.
        if (view != null) {
            this.view = view;
            viewHolder = (ViewHolder) this.view.getTag();
        } else {
            this.view = LayoutInflater.from(context).inflate(R.layout.search_hot_group_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) this.view.findViewById(R.id.name);
            viewHolder.zhiboLabe = (ImageView) this.view.findViewById(R.id.zhibo_img);
            viewHolder.publicLabe = (TextView) this.view.findViewById(R.id.label_text);
            viewHolder.avatar = (CircleImageView) this.view.findViewById(R.id.avatar);
            viewHolder.lastMessage = (TextView) this.view.findViewById(R.id.last_message);
            viewHolder.stockInfo = (HotGroupStockView) this.view.findViewById(R.id.stock_info);
            viewHolder.unread = (TextView) this.view.findViewById(R.id.unread_num);
            viewHolder.hongbao = (ImageView) this.view.findViewById(R.id.hongbao);
            viewHolder.bottomLine = this.view.findViewById(R.id.bottom_line);
            this.view.setTag(viewHolder);
        }
        HuiXinHotGroupVo.ResultBean bean = list.get(i);
        // For subtype 2 and 3, only the first stock entry is used, and it is cast to String.
        if (bean.getSubtype() == 2 || bean.getSubtype() == 3) {
            if (bean.getStocks() != null && bean.getStocks().size() > 0) {
                String stockCode = (String) bean.getStocks().get(0);
                viewHolder.stockInfo.setManger(manger);
                viewHolder.stockInfo.setStockCode(stockCode);
                viewHolder.stockInfo.setGroupNameTv(viewHolder.tvName);
                viewHolder.stockInfo.setGroupName(bean.getName());
                // Until the manager has a SelfStock for the code, the plain name stays visible and
                // the stock view is hidden. Once it has one, the stock view replaces the name.
                SelfStock selfStock = manger.getStockInfo(stockCode);
                if (selfStock == null) {
                    viewHolder.tvName.setVisibility(View.VISIBLE);
                    viewHolder.tvName.setText(bean.getName());
                    viewHolder.stockInfo.setVisibility(View.GONE);
                } else {
                    viewHolder.tvName.setVisibility(View.GONE);
                    viewHolder.stockInfo.setVisibility(View.VISIBLE);
                    viewHolder.stockInfo.setStockInfo(selfStock);
                }
            } else {
                // Subtype 2 or 3 without stocks falls back to the plain name.
                viewHolder.stockInfo.setVisibility(View.GONE);
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvName.setText(bean.getName());
            }
        } else {
            // A recycled row may have bound a stock for an earlier item, so removePreviou runs
            // before the stock view is hidden.
            viewHolder.stockInfo.removePreviou();
            viewHolder.stockInfo.setVisibility(View.GONE);
            viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvName.setText(bean.getName());
        }
        if (!TextUtils.isEmpty(bean.getLast_message())) {
            viewHolder.lastMessage.setText(HtmlTextViewUtil.mansgeHtml2(context, bean.getLast_message(), null));
        } else {
            viewHolder.lastMessage.setText("");
        }
        // Both av and redenv treat 1 as on. Any other value hides the icon.
        if (bean.av == 1) {
            viewHolder.zhiboLabe.setVisibility(View.VISIBLE);
        } else {
            viewHolder.zhiboLabe.setVisibility(View.GONE);
        }
        if (bean.redenv == 1) {
            viewHolder.hongbao.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hongbao.setVisibility(View.GONE);
        }
        viewHolder.avatar.doLoadImage(bean.getIcon(), R.drawable.hot_group_default);
        viewHolder.avatar.setShape(1);
        // Groups already looked at, keyed by im_id, get the dimmed colours and no badge. The
        // others get the red unread badge.
        if (RecommendFragment.isHaveLooked(bean.getIm_id())) {
            viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
            viewHolder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
            viewHolder.unread.setVisibility(View.GONE);
        } else {
            viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title));
            viewHolder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_summary));
            viewHolder.unread.setBackground(context.getResources().getDrawable(R.drawable.huixin_miandarao_red_bg));
            viewHolder.unread.setVisibility(View.VISIBLE);
            // The count is capped for display: 42 shows "42", 150 shows "99+". Zero or less hides
            // the badge again, overriding the VISIBLE set just above.
            if (bean.messages_today > 0) {
                viewHolder.unread.setVisibility(View.VISIBLE);
                if (bean.messages_today > 99) {
                    viewHolder.unread.setText("99+");
                } else {
                    viewHolder.unread.setText(bean.messages_today + "");
                }
            } else {
                viewHolder.unread.setVisibility(View.GONE);
            }
        }
        // The flag is fixed per adapter, so this only ever hides the line. Otherwise the line
        // keeps the layout's default.
        if (isHideBottomLine) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }
        return this.view;
    }

    class ViewHolder {
        public TextView tvName, publicLabe;
        public HotGroupStockView stockInfo;
        public CircleImageView avatar;
        public TextView lastMessage;
        public TextView unread;
        public ImageView hongbao;
        public ImageView zhiboLabe;
        public View bottomLine;
    }
}
