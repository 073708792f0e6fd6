/*
 * Shows menu groups, each as a row with a title and a five-column grid of menu entries, with
 * colours taken from the app's colour scheme. setData copies the groups, drops the first four
 * entries of the first group when it has more than four, and then refreshes. Each row's bind gives
 * its grid a new MyAdapter and tags the grid with the group position. Every grid cell copies that
 * position and its own index into tags, and one shared listener reads both back to find the entry.
 * It then opens the hot-group screen for type "7", or a link through LinkageJumpUtil for any other
 * type.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinHotGroupActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuPopMoreAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Rows on screen. setData replaces them in place, and both row binding and the click listener
     * read them by index.
     */
    private List<LeftMenuConfigVo.LeftMenuMultiItem> menuMultiItems = new ArrayList<>();

    public MenuPopMoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null input leaves the current rows and the display unchanged. Example: a first group with 7
     * entries becomes a new item that holds entries 5 to 7 (three entries) with the same id and
     * fname. Later groups are added as they are. The source group's list is left untouched,
     * because subList is copied into a new list.
     */
    public void setData(List<LeftMenuConfigVo.LeftMenuMultiItem> data) {
        if (data != null) {
            menuMultiItems.clear();
            for (int i = 0; i < data.size(); i++) {
                LeftMenuConfigVo.LeftMenuMultiItem item = data.get(i);
                //第一组超过四项时特殊处理
                if (i == 0 && item.subnames.size() > 4) {
                    List<LeftMenuConfigVo.LeftMenuItem> subnames = item.subnames;
                    LeftMenuConfigVo.LeftMenuMultiItem newItem = new LeftMenuConfigVo.LeftMenuMultiItem();
                    List<LeftMenuConfigVo.LeftMenuItem> newSubNames = new ArrayList<>();
                    newSubNames.addAll(subnames.subList(4, subnames.size()));//去除前四个元素
                    newItem.subnames = newSubNames;
                    newItem.id = item.id;
                    newItem.fname = item.fname;
                    menuMultiItems.add(newItem);
                } else {
                    menuMultiItems.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, as RecyclerView
        // requires.
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu_pop_more, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        myHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return menuMultiItems != null ? menuMultiItems.size() : 0;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_parent;
        private LinearLayout ll_title;
        private TextView tv_name;
        private NoScrollGridView gridview;

        public MyHolder(View itemView) {
            super(itemView);
            rl_parent = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
            ll_title = (LinearLayout) itemView.findViewById(R.id.ll_title);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            gridview = (NoScrollGridView) itemView.findViewById(R.id.gridview);
        }

        public void bind(int position) {
            LeftMenuConfigVo.LeftMenuMultiItem multiItem = menuMultiItems.get(position);
            // An empty group name hides the title bar, so only the grid shows.
            if (TextUtils.isEmpty(multiItem.fname)) {
                ll_title.setVisibility(View.GONE);
            } else {
                ll_title.setVisibility(View.VISIBLE);
                tv_name.setText(multiItem.fname);
            }
            // Colours are set again on every bind, so a reused row follows the current colour
            // scheme.
            if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
                rl_parent.setBackgroundColor(context.getResources().getColor(R.color.white));
                tv_name.setTextColor(context.getResources().getColor(R.color.gray55));
            } else {
                rl_parent.setBackgroundColor(context.getResources().getColor(R.color.theme_black_header_bg));
                tv_name.setTextColor(context.getResources().getColor(R.color.theme_black_highlight_text));
            }
            // Each bind creates a new grid adapter for this group's entries, and the myAdapter
            // field keeps only the most recent one.
            myAdapter = new MyAdapter(multiItem.subnames);
            gridview.setAdapter(myAdapter);
            gridview.setNumColumns(5);
            // The group position is stored on the grid, and MyAdapter.getView reads it back from
            // its parent to tag each cell.
            gridview.setTag(R.id.tag_first, position);
            myAdapter.notifyDataSetChanged();
        }
    }

    class ViewHolder {
        public TextView tv_name;

        public ImageView iv_image;

        public View item_ll;
    }

    private MyAdapter myAdapter;

    private class MyAdapter extends BaseAdapter {

        private List<LeftMenuConfigVo.LeftMenuItem> list;
        /**
         * A single holder field is shared across getView calls and is reassigned at the start of
         * each call.
         */
        ViewHolder holder = null;

        public MyAdapter(List<LeftMenuConfigVo.LeftMenuItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();

        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.menu_pop_item_grid_layout, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.item_ll = convertView.findViewById(R.id.item_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(list.get(position).menuname);
            ImageLoaderManager.getInstance().displayImage(list.get(position).imagepath, holder.iv_image, R.drawable.icon_top_menu_placeholder);
            if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.gray55));
            } else {
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.theme_black_index_right_text));
            }
            // Here parent is the grid that bind tagged, so p is the index of the group this cell
            // belongs to.
            int p = (int) parent.getTag(R.id.tag_first);
            holder.item_ll.setTag(R.id.tag_first, p);
            holder.item_ll.setTag(R.id.tag_second, position);
            // All cells share one listener, and only their tag_first and tag_second values tell
            // them apart.
            holder.item_ll.setOnClickListener(menuItemClickListener);
            return convertView;
        }
    }

    View.OnClickListener menuItemClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // The tags give the group index p and the entry index c within that group's subnames.
            int p = (int) v.getTag(R.id.tag_first);
            int c = (int) v.getTag(R.id.tag_second);
            // Both indices are checked against the current rows, so a cell tagged before setData
            // made the list shorter does nothing when tapped.
            if (menuMultiItems != null && menuMultiItems.size() > p && menuMultiItems.get(p).subnames.size() > c) {
                final LeftMenuConfigVo.LeftMenuItem item = menuMultiItems.get(p).subnames.get(c);
                // Type "7" logs countid and opens HuixinHotGroupActivity with menuname, callurl
                // and countid as extras. Any other type, or an empty type, goes to
                // LinkageJumpUtil.gotoPageAdv with callurl and countid as a string.
                if (!TextUtils.isEmpty(item.type) && item.type.equals("7")) {
                    Functions.statisticsUserAction("", item.countid + "");
                    Intent intent = new Intent(context, HuixinHotGroupActivity.class);
                    intent.putExtra("menuname", item.menuname);
                    intent.putExtra("callurl", item.callurl);
                    intent.putExtra("countid", item.countid);
                    context.startActivity(intent);
                } else {
                    LinkageJumpUtil.gotoPageAdv(item.callurl, context, item.countid + "", null);
                }
            }
        }
    };
}
