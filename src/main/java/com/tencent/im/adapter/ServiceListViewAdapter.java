/*
 * Lists service accounts with a selection mark, working on its own copy of the given list.
 * selectAllItems and cancelAllItem set the select flag on every entry and then redraw. getView
 * shows that flag through the select icon's selected state. The avatar reload is skipped when a
 * recycled row already holds the same head URL.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.tencent.im.bean.GroupRelationBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Filled by copying, so the caller's list and this one change independently.
     */
    private List<GroupRelationBean> dataList = new ArrayList<>();

    public ServiceListViewAdapter(Context context, List<GroupRelationBean> dataList) {
        this.mContext = context;
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    public void setDataList(List<GroupRelationBean> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<GroupRelationBean> getDataList() {
        return dataList;
    }

    /**
     * 删除（从界面移除）
     */
    public void remove(GroupRelationBean bean) {
        // Removes the first entry equal to the bean by its equals method and redraws even when
        // nothing matched.
        dataList.remove(bean);
        notifyDataSetChanged();
    }

    /**
     * 选中全部
     */
    public void selectAllItems() {
        int itemNum = getCount();
        for (int index = 0; index < itemNum; index++) {
            // getItem returns the stored entry, so setting the flag changes the bean itself; the
            // null check skips null entries in the list.
            GroupRelationBean groupRelationBean = (GroupRelationBean) getItem(index);
            if (groupRelationBean != null) {
                groupRelationBean.setSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    public void cancelAllItem(){
        int itemNum = getCount();
        for (int index = 0; index < itemNum; index++) {
            GroupRelationBean groupRelationBean = (GroupRelationBean) getItem(index);
            if (groupRelationBean != null) {
                groupRelationBean.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_number_select_item, null);

            holder.image = (CircleImageView) convertView.findViewById(R.id.img_head);
            holder.name = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.tv_name);
            holder.select = (ImageView) convertView.findViewById(R.id.imgSelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupRelationBean bean = dataList.get(position);
        // The selected state drives the icon, so select-all and cancel only need to flip the flags
        // and redraw.
        holder.select.setSelected(bean.isSelect());
        holder.name.setText(bean.getName());

        // The current URL is compared with the one tagged on the image under R.id.img_head. A row
        // already showing that URL is not reloaded, while a null URL always goes to the loader.
        if(bean.getHeadUrl() == null || !bean.getHeadUrl().equals(holder.image.getTag(R.id.img_head))) {
            ImageLoaderManager.getInstance().displayImage(bean.getHeadUrl(), holder.image, R.drawable.nim_avatar_default);
            // Records which URL this image view now shows, for the check above on later binds.
            holder.image.setTag(R.id.img_head, bean.getHeadUrl());
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView select;
        private CircleImageView image;
        private TextView name;
    }
}
