/*
 * Shows the list of SelfMoreVo cards from the SelfMoreManager singleton in a RecyclerView. Each
 * card shows an image, a name and a three-column NoScrollGridView of its sub-entries, filled by
 * the inner MyAdapter. Clicks work through view tags: bind stores the card position on the grid,
 * MyAdapter copies it onto each cell with the cell position, and the shared listener "on" reads
 * both to find the SubNames entry. isMoreGroupType chooses the click path. In one mode, type 7
 * entries open HuixinHotGroupActivity and other entries jump by URL. In the other mode, the item's
 * red point is cleared and recorded first, then the page jump runs. Text and divider colours
 * follow the current ColorScheme at bind time.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.SelfMoreManager;
import com.android.dazhihui.ui.huixinhome.model.SelfMoreVo;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.LeftLeanTextView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinHotGroupActivity;

import java.util.List;

/**
 * 自选 更多 数据填充 适配器
 */

public class SelfMoreAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Taken from SelfMoreManager when the adapter is built and again in updateSelfMoreVoList. The
     * bind code and click code both index into it.
     */
    private List<SelfMoreVo> selfMoreList;
    /**
     * Replaced on every bind, so it refers only to the grid adapter of the card bound last.
     */
    private MyAdapter myAdapter;
    /**
     * Read only by the click listener, to choose between the hot-group and red-point paths.
     */
    private boolean isMoreGroupType = false;

    public SelfMoreAdapter(Context context) {
        this.context = context;
        selfMoreList = SelfMoreManager.getInstance().getSelfMoreVoList();

    }

    public SelfMoreAdapter(Context context, boolean isMoreGroupType) {
        this.context = context;
        selfMoreList = SelfMoreManager.getInstance().getSelfMoreVoList();
        this.isMoreGroupType = isMoreGroupType;

    }

    /**
     * Re-reads the manager's list and redraws every card. Call it after the manager changes its
     * list.
     */
    public void updateSelfMoreVoList() {
        selfMoreList = SelfMoreManager.getInstance().getSelfMoreVoList();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the item's layout params apply; attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_self_more_list, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return selfMoreList != null ? selfMoreList.size() : 0;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_parent;
        private CircleImageView iv_image;
        private TextView tv_name;
        private NoScrollGridView gridview;
        private SelfMoreVo result;

        public MyHolder(View itemView) {
            super(itemView);
            rl_parent = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
            iv_image = (CircleImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            gridview = (NoScrollGridView) itemView.findViewById(R.id.gridview);
        }

        /**
         * Binds one card. It sets image, name and theme colours, adjusts margins, then builds a
         * new grid adapter for this card's subnames.
         */
        public void bind(int position) {
            result = selfMoreList.get(position);
            DzhLruCache.getInstance(context).displayImage(result.getImagepath(), iv_image);
            tv_name.setText(result.getFname());

            // WHITE uses the light card background and grey text; every other scheme uses the dark
            // background.
            if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
                rl_parent.setBackgroundResource(R.drawable.self_more_item_background);
                tv_name.setTextColor(0xFF75747A);
            } else {
                rl_parent.setBackgroundResource(R.drawable.self_more_item_background_black);
                tv_name.setTextColor(0xFFB8B8B8);
            }

            // If the params are not margin params, new MarginLayoutParams are built from them,
            // keeping their width and height.
            ViewGroup.LayoutParams lp = rl_parent.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) lp;
            } else {
                mlp = new ViewGroup.MarginLayoutParams(lp);
            }
            // Only the last card also gets a bottom margin. For example, with 4 cards, position 3
            // gets a dip10 top and bottom margin, while positions 0 to 2 get a bottom margin of 0.
            if (position == selfMoreList.size() - 1) {
                mlp.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip10);
                mlp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip10);
                mlp.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip8);
                mlp.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip8);
            } else {
                mlp.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip10);
                mlp.bottomMargin = 0;
                mlp.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip8);
                mlp.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip8);
            }
            rl_parent.setLayoutParams(mlp);
            myAdapter = new MyAdapter(selfMoreList.get(position).getSubnames());
            gridview.setAdapter(myAdapter);
            // Three columns match the %3 and /3 divider arithmetic in MyAdapter.getView.
            gridview.setNumColumns(3);
            // The cells read this tag in getView and cast it to int, so it must be set before the
            // grid lays out its cells. Otherwise the unboxing would hit a null.
            gridview.setTag(R.id.tag_first, position);
            myAdapter.notifyDataSetChanged();//更新UI
        }
    }

    /**
     * One listener is shared by all grid cells; the two tags on the clicked view tell which card
     * and which cell were tapped.
     */
    View.OnClickListener on = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Both tags are unboxed directly, so a view without them throws here.
            int tag_first = (int) v.getTag(R.id.tag_first);
            int tag_second = (int) v.getTag(R.id.tag_second);
            // The click does nothing if the stored card or cell index is now out of range, for
            // example after updateSelfMoreVoList shrank the list.
            if (selfMoreList != null && selfMoreList.size() > tag_first) {
                if (selfMoreList.get(tag_first).getSubnames().size() > tag_second) {
                    if (isMoreGroupType) {
                        SelfMoreVo.SubNames subNames = selfMoreList.get(tag_first).getSubnames().get(tag_second);
                        // A type of 7 logs the countid and then opens HuixinHotGroupActivity with
                        // the menu name, call URL and countid as extras. Any other type jumps by
                        // URL.
                        if (subNames.getType() == 7) {
                            Functions.statisticsUserAction("",subNames.getCountid()+"");
                            Intent intent = new Intent(context, HuixinHotGroupActivity.class);
                            intent.putExtra("menuname", subNames.getMenuname());
                            intent.putExtra("callurl", subNames.getCallurl());
                            intent.putExtra("countid", subNames.getCountid());
                            context.startActivity(intent);
                        } else {
                            LinkageJumpUtil.gotoPageAdv(subNames.getCallurl(), context, subNames.getCountid() + "", null);
                        }
                    } else {
                        // If a red point exists for this countid, its vs value is saved under the
                        // "DzhPublicRedPoint" preference, and the point is removed from the shared
                        // map. RedPointManager is then notified with code 10001 before the page
                        // jump.
                        String countid = selfMoreList.get(tag_first).getSubnames().get(tag_second).getCountid() + "";
                        if (RedPointManager.tabRedPoints.containsKey(countid)) {
                            RedPointVo redPointVo = RedPointManager.tabRedPoints.get(countid);
                            if (redPointVo != null) {
                                AppPreferences.getInstance().putString2("DzhPublicRedPoint", countid, redPointVo.getVs());
                            }
                            RedPointManager.tabRedPoints.remove(countid);
                            RedPointManager.getInstance().notifyPushRedDot(10001);
                        }
                        LinkageJumpUtil.gotoPageAdv(selfMoreList.get(tag_first).getSubnames().get(tag_second).getCallurl(), context, selfMoreList.get(tag_first).getSubnames().get(tag_second).getCountid() + "", null);
                    }
                }
            }


        }
    };

    /**
     * Fills the cells of one card's grid. getItem returns null and every id is 0, so cells are
     * looked up by position only.
     */
    private class MyAdapter extends BaseAdapter {
        private List<SelfMoreVo.SubNames> list;

        public MyAdapter(List<SelfMoreVo.SubNames> obj) {
            this.list = obj;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is kept in a field and reused across calls; it holds only the cell being
            // bound at the moment.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.self_item_grid_layout, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mess_item_number = (TextView) convertView.findViewById(R.id.mess_item_number);
                holder.leanText = (LeftLeanTextView) convertView.findViewById(R.id.lean_text);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.view_right = convertView.findViewById(R.id.view_right);
                holder.view_top = convertView.findViewById(R.id.view_top);
                holder.view_bottom = convertView.findViewById(R.id.view_bottom);
                holder.item_ll = convertView.findViewById(R.id.item_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Divider and text colours are set on every bind, so a recycled cell picks up the
            // current scheme.
            if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
                holder.tv_name.setTextColor(0xFF333333);
                holder.view_right.setBackgroundColor(0xFFECECEC);
                holder.view_top.setBackgroundColor(0xFFECECEC);
                holder.view_bottom.setBackgroundColor(0xFFECECEC);
            } else {
                holder.tv_name.setTextColor(0xFFFFFFFF);
                holder.view_right.setBackgroundColor(0xFF2D3447);
                holder.view_top.setBackgroundColor(0xFF2D3447);
                holder.view_bottom.setBackgroundColor(0xFF2D3447);
            }

            // Position % 3 == 2 is the right-hand column (positions 2, 5, 8...), which has no
            // right divider.
            if ((position) % 3 == 2) {
                holder.view_right.setVisibility(View.GONE);
            } else {
                holder.view_right.setVisibility(View.VISIBLE);
            }

            // Only the first row, positions 0 to 2, shows a top divider.
            if ((position) / 3 == 0) {
                holder.view_top.setVisibility(View.VISIBLE);
            } else {
                holder.view_top.setVisibility(View.GONE);
            }

            // count is the number of cells in the last row. For example, 7 items give 1, so only
            // position 6 hides its bottom divider. 6 items give 0, which becomes 3, so positions 3
            // to 5 hide it.
            int count = list.size() % 3;
            if (count == 0) {
                count = 3;
            }
            if (position < list.size() && position >= list.size() - count) {
                holder.view_bottom.setVisibility(View.GONE);
            } else {
                holder.view_bottom.setVisibility(View.VISIBLE);
            }

            holder.tv_name.setText(list.get(position).getMenuname());
            DzhLruCache.getInstance(context).displayImage(list.get(position).getImagepath(), holder.iv_image);

            String countId = String.valueOf(list.get(position).getCountid());
            // Red point styles "2" and "3" are passed to the lean text and hide the number badge.
            // Any other style shows the number badge and hides the lean text. Entries with no red
            // point hide both.
            if (RedPointManager.tabRedPoints.containsKey(countId)) {
                RedPointVo redPointVo = RedPointManager.tabRedPoints.get(countId);
                if ("2".equals(redPointVo.getStyle()) || "3".equals(redPointVo.getStyle())) {
                    holder.leanText.setStyle(redPointVo.getStyle());
                    holder.mess_item_number.setVisibility(View.GONE);
                } else {
                    holder.mess_item_number.setVisibility(View.VISIBLE);
                    holder.leanText.setVisibility(View.GONE);
                }
            } else {
                holder.mess_item_number.setVisibility(View.GONE);
                holder.leanText.setVisibility(View.GONE);
            }
            // Reads the card position stored on the grid in bind, so the click listener can find
            // this card.
            int tag_first = (int) parent.getTag(R.id.tag_first);
            holder.item_ll.setTag(R.id.tag_first, tag_first);
            holder.item_ll.setTag(R.id.tag_second, position);
            holder.item_ll.setOnClickListener(on);

            return convertView;
        }
        /**
         * Shared by every getView call of this adapter instance.
         */
        ViewHolder holder = null;
    }

    /**
     * Row holder for MyAdapter's grid cells. It is declared on the outer adapter but used only by
     * MyAdapter.
     */
    class ViewHolder {
        public TextView tv_name, mess_item_number;
        public ImageView iv_image;
        public View view_right;
        public View view_top;
        public View view_bottom;
        public LeftLeanTextView leanText;
        public View item_ll;
    }
}
