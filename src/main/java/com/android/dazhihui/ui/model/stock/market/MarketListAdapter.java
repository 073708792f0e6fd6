package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

import java.util.List;

/**
 * Rows of one section of a market page: name, latest price and the section's third column. A
 * tap tells the click listener the row and the section (group).
 */
public class MarketListAdapter extends BaseAdapter {

    protected List<MarketStockVo> dataList;
    protected Context mContext;
    protected MarketAdapterItmeOnClickListener clickListener;
    /** The section of the page this adapter shows. */
    protected int group;
    /** 0 the change rate, 1 the change, in the third column. */
    protected int type;
    protected ColorScheme mLookFace = ColorScheme.BLACK;
    /** Whether the page named the section (setGroup); a page that did not opens rows by its list's own item click. */
    private boolean grouped;

    public MarketListAdapter() {
    }

    public MarketListAdapter(List<MarketStockVo> list, int group, Context context,
                             MarketAdapterItmeOnClickListener clickListener) {
        this.dataList = list;
        this.group = group;
        this.mContext = context;
        this.clickListener = clickListener;
    }

    public void setData(List<MarketStockVo> list, MarketListAdapter adapter) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    /** The section that the row taps name: a page's index of this adapter, whatever the column kind it was made with. */
    public void setGroup(int group) {
        this.group = group;
        this.grouped = true;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    public void changeLookFace(ColorScheme lookFace) {
        this.mLookFace = lookFace;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The third column's text and colour for a row. */
    protected String thirdText(MarketStockVo vo) {
        return type == 1 ? vo.getZd() : vo.getZf();
    }

    protected int thirdColor(MarketStockVo vo) {
        return vo.getColor();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.market_list_complex_item_layout, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.market_list_item_name);
            holder.zx = (TextView) convertView.findViewById(R.id.market_list_item_zx);
            holder.zf = (TextView) convertView.findViewById(R.id.market_list_item_zf);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MarketStockVo vo = dataList.get(position);
        holder.name.setText(vo.getStockName());
        if (vo.isSelfStock()) {
            holder.name.setTextColor(mLookFace == ColorScheme.WHITE ? 0xFF286DF7 : 0xFF3B85FE);
        } else {
            holder.name.setTextColor(mLookFace == ColorScheme.WHITE ? 0xFF333333 : 0xFFEBEBEB);
        }
        if (vo.getBkZf() != null) {
            // a plate: its change, then its leading stock
            holder.zx.setText(vo.getBkZf());
            holder.zx.setTextColor(vo.getBkColor());
            holder.zf.setText(vo.getCfgName() + " " + vo.getCfgZf());
            holder.zf.setTextColor(vo.getBkColor());
        } else {
            holder.zx.setText(vo.getZx());
            holder.zx.setTextColor(vo.getColor());
            holder.zf.setText(thirdText(vo));
            holder.zf.setTextColor(thirdColor(vo));
        }
        if (!grouped) {
            return convertView;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // the section first, then the row: MarketBaseFragment.gotoMinute reads them so
                    clickListener.gotoMinute(group, position);
                }
            }
        });
        return convertView;
    }

    static class Holder {
        TextView name;
        TextView zx;
        TextView zf;
    }
}
