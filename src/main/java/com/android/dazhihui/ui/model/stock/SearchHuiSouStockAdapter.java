/*
 * List adapter for stock search results. Each row shows a category tag, the stock code and the
 * name. Rows are recycled through a Holder in the view tag, and the list passed in is kept by
 * reference.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.ArrayList;

public class SearchHuiSouStockAdapter extends BaseAdapter{
    /**
     * Only the inflater is kept; the context is used only in the constructor.
     */
    private LayoutInflater mInflater;
    private ArrayList<SearchHuiSouStockVo.DataBean.DocsBean> mBeans;

    public SearchHuiSouStockAdapter(Context context, ArrayList<SearchHuiSouStockVo.DataBean.DocsBean > beans) {
        mInflater = LayoutInflater.from(context);
        mBeans = beans;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (mBeans != null){
            return mBeans.size();
        }
        return 0;
    }

    @Override
    public SearchHuiSouStockVo.DataBean.DocsBean getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null){
            // Inflating with a null parent drops the XML root layout params.
            view = mInflater.inflate(R.layout.search_huisou_stock_list_item, null);
            holder = new Holder();
            holder.tag = view.findViewById(R.id.tag);
            holder.code = view.findViewById(R.id.code);
            holder.name = view.findViewById(R.id.name);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        // Indexing assumes i is below getCount.
        SearchHuiSouStockVo.DataBean.DocsBean bean = mBeans.get(i);
        // The tag view shows the bean's category.
        holder.tag.setText(bean.getCategory());
        holder.code.setText(bean.getCode());
        holder.name.setText(bean.getName());
        return view;
    }


    static class Holder{
        TextView name;// 股票名称
        TextView tag;//行业标识
        TextView code;//股票代码
    }
}
