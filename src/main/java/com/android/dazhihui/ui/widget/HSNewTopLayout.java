/*
 * Builds a market page header that stacks an advert view above a grid of up to five configured
 * menu shortcuts, themed light or dark. Callers feed items through setMenuData, which copies them
 * into the shared showMenu list that both the grid click handler and TopItemGridAdapter read. When
 * more than five items arrive, the fifth cell becomes an expand/collapse toggle. Tapping it flips
 * isExpandState, clears a per-market preference flag chosen by type, and reports the new state
 * through ExpandListener. Tapping any other cell logs a statistics event and opens the item's
 * link. setType should be called before the grid renders or is clicked, because both the toggle's
 * label and the preference key depend on it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.adv.SSPRoundImgAdvert;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class HSNewTopLayout extends LinearLayout {

    /**
     * Market kinds passed to setType. Each kind has its own preference key for the toggle's red
     * point, and only TYPE_HS gets a different collapsed label on the toggle.
     */
    public static final int TYPE_HS = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_QH = 3;
    public static final int TYPE_HJ = 4;
    public SSPRoundImgAdvert mAdvertView;
    private Context mContext;
    private LinearLayout mTopMenuLayout;
    private LinearLayout rlBg;
    private GridView newStockGrid;
    //菜单数据
    private List<LeftMenuConfigVo.LeftMenuItem> showMenu = new ArrayList<>();
    private TopItemGridAdapter adapter;
    /**
     * True only when the latest non-empty list had more than five items; the click handler and
     * getView then both treat position 4 as the toggle.
     */
    private boolean showExpandMenu = false;
    /**
     * Whether the toggle shows its expanded or collapsed look; a tap on the toggle flips it, and
     * setExpandState sets it from outside.
     */
    private boolean isExpandState = false;
    /**
     * Kept for changeLookface; the adapter holds its own copy, which starts as BLACK whatever this
     * initial value is.
     */
    private ColorScheme lookface = AppSettings2.getInstance().getColorScheme();
    private ExpandListener clickMoreInter;
    private View divide;
    //标识行情类型
    private int type;


    public HSNewTopLayout(Context context) {
        this(context, null);
    }

    public HSNewTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSNewTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Null or empty input only hides the menu row; showMenu keeps its previous items and
     * showExpandMenu keeps its previous value.
     */
    public void setMenuData(List<LeftMenuConfigVo.LeftMenuItem> data) {
        if (data != null && data.size() > 0) {
            mTopMenuLayout.setVisibility(VISIBLE);
            // Only the first five items are shown; when more arrive the fifth slot becomes the
            // expand/collapse toggle instead of a menu entry, so showExpandMenu follows the size
            // of each new list.
            showExpandMenu = data.size() > 5;
            if (data.size() > 5) {
                data = data.subList(0, 5);
                showExpandMenu = true;
            }
            // Cleared and refilled in place rather than replaced, because the adapter and the
            // click handler hold this same list instance; a data change notification is then
            // enough to redraw.
            showMenu.clear();
            showMenu.addAll(data);

            adapter.notifyDataSetChanged();
        } else {
            mTopMenuLayout.setVisibility(GONE);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Hides the menu row without touching the stored items; a later non-empty setMenuData shows it
     * again.
     */
    public void hideTopMenu() {
        mTopMenuLayout.setVisibility(GONE);
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout directly, so the views looked up
        // below are children of this LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_hs_new_top, this);
        mAdvertView = view.findViewById(R.id.myAdvView);
        mTopMenuLayout = view.findViewById(R.id.layout_top_menu);
        rlBg = view.findViewById(R.id.ll_bg);
        divide = view.findViewById(R.id.divide_line);
        newStockGrid = view.findViewById(R.id.menu_gridview);
        // The adapter wraps showMenu itself, not a copy.
        adapter = new TopItemGridAdapter(showMenu);
        newStockGrid.setAdapter(adapter);
        newStockGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Position 4 is the toggle only while showExpandMenu is set; with five or fewer
                // items it is an ordinary entry handled in the else branch.
                if (showExpandMenu && position == 4) {
                    //最后一个 更多 菜单添加伸缩功能
                    switch (type) {
                        case TYPE_HS:
                            SharedPreferenceUtils.put(mContext, "hs_top_menu_is_clicked", false);
                            break;
                        case TYPE_QQ:
                            SharedPreferenceUtils.put(mContext, "qq_top_menu_is_clicked", false);
                            break;
                        case TYPE_QH:
                            SharedPreferenceUtils.put(mContext, "qh_top_menu_is_clicked", false);
                            break;
                        case TYPE_HJ:
                            SharedPreferenceUtils.put(mContext, "hj_top_menu_is_clicked", false);
                            break;
                    }

                    // The adapter is not refreshed here, so the toggle's icon and label change
                    // only when something triggers a redraw, for example a call to setExpandState
                    // from the listener.
                    if (isExpandState) {
                        isExpandState = false;
                        if (clickMoreInter != null) {
                            clickMoreInter.onExpandChanged(false);
                        }
                    } else {
                        isExpandState = true;
                        if (clickMoreInter != null) {
                            clickMoreInter.onExpandChanged(true);
                        }
                    }
                } else {
                    // The size check skips a click on a position the current list does not have.
                    // Each tap logs the item's countid and name before opening its callurl.
                    if (showMenu != null && showMenu.size() > position) {
                        LeftMenuConfigVo.LeftMenuItem item = showMenu.get(position);
                        SAFunctions.getInstance().statisticsFunctionClick(item.countid + "", item.menuname);
                        LinkageJumpUtil.gotoPageAdv(item.callurl, mContext, String.valueOf(item.countid), null);
                    }
                }
            }
        });
    }

    /**
     * Lets a caller push the expanded state back and redraw, so the toggle cell switches between
     * its collapsed label and the 收起 label.
     */
    public void setExpandState(boolean expand) {
        isExpandState = expand;
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setAdvertCode(int code) {
        mAdvertView.setAdvCode(code);
    }

    /**
     * Returns the grid of cells, not the enclosing menu row that hideTopMenu and setMenuData show
     * and hide.
     */
    public GridView getTopMenuLayout() {
        return newStockGrid;
    }

    /**
     * Only ColorScheme.WHITE gets the light divider and background; every other scheme uses the
     * dark colors. The adapter is updated first and redraws its cells.
     */
    public void changeLookface(ColorScheme lookface) {
        this.lookface = lookface;
        adapter.changeLookFace(lookface);
        if (this.lookface == ColorScheme.WHITE) {
            divide.setBackgroundColor(mContext.getResources().getColor(R.color.theme_white_hs_top_divider));
            rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            divide.setBackgroundColor(mContext.getResources().getColor(R.color.theme_black_selfstock_divider));
            rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.theme_black_header_bg));
        }
    }

    /**
     * 设置点击更多的监听接口
     */
    public void setClickMoreInter(ExpandListener inter) {
        this.clickMoreInter = inter;
    }

    public boolean isShowExpandMenu() {
        return showExpandMenu;
    }

    public interface ExpandListener {
        //如果 expand为true，则为伸展状态。
        void onExpandChanged(boolean expand);
    }

    /**
     * Renders showMenu into grid cells. Position 4 becomes the expand/collapse toggle when
     * showExpandMenu is set, and every other cell shows the item's remote icon and name. It reads
     * showExpandMenu, isExpandState and type from the enclosing layout at render time, so changes
     * there appear on the next notifyDataSetChanged.
     */
    class TopItemGridAdapter extends BaseAdapter {

        private ColorScheme lookFace = ColorScheme.BLACK;
        private List<LeftMenuConfigVo.LeftMenuItem> showMenu;

        public TopItemGridAdapter(List<LeftMenuConfigVo.LeftMenuItem> data) {
            this.showMenu = data;
        }

        @Override
        public int getCount() {
            if (showMenu != null) {
                return showMenu.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns no item; the click handler reads showMenu by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public void update(List<LeftMenuConfigVo.LeftMenuItem> data) {
            // Replaces the list this adapter renders, while setMenuData and the click handler keep
            // using the enclosing showMenu field.
            this.showMenu = data;
            notifyDataSetChanged();
        }


        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled cells reuse the holder stored in the tag, so every branch below sets each
            // view's state explicitly; otherwise a cell would keep values from its previous
            // position.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hs_new_maket_grid_item, viewGroup, false);
                holder = new ViewHolder();
                holder.rootView = (RelativeLayout) view.findViewById(R.id.rootView);
                holder.icon = (ImageView) view.findViewById(R.id.iv);
                holder.title = (TextView) view.findViewById(R.id.tv);
                holder.redPoint = view.findViewById(R.id.message_red);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Fetched for every position, including the toggle cell, where the fifth item's data
            // goes unused.
            LeftMenuConfigVo.LeftMenuItem item = showMenu.get(position);
            if (showExpandMenu && position == 4) {
                if (!isExpandState) {
                    //收起状态
                    if (lookFace == ColorScheme.WHITE) {
                        holder.icon.setImageResource(R.drawable.icon_hs_new_expand);
                    } else {
                        holder.icon.setImageResource(R.drawable.icon_hs_new_expand_black);
                    }
                    if (type == TYPE_HS) {
                        holder.title.setText("决策");
                    } else {
                        holder.title.setText("更多");
                    }
                } else {
                    //展开状态
                    if (lookFace == ColorScheme.WHITE) {
                        holder.icon.setImageResource(R.drawable.icon_hs_new_collapse);
                    } else {
                        holder.icon.setImageResource(R.drawable.icon_hs_new_collapse_black);
                    }
                    holder.title.setText("收起");
                }
                // The red point can show only on the toggle cell; other cells always hide it.
                if (needShowRedPoint(type)) {
                    holder.redPoint.setVisibility(VISIBLE);
                } else {
                    holder.redPoint.setVisibility(GONE);
                }
            } else {
                holder.redPoint.setVisibility(GONE);
                // The placeholder drawable is passed for the icon while the remote image at
                // imagepath is loaded.
                ImageLoaderManager.getInstance().displayImage(item.imagepath, holder.icon, R.drawable.icon_top_menu_placeholder);
                holder.title.setText(item.menuname);
            }


            // Runs after both branches, so recycled cells always get the current theme's text
            // color and red-point drawable.
            if (lookFace == ColorScheme.WHITE) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.gray55));
                holder.redPoint.setBackground(getResources().getDrawable(R.drawable.top_menu_red_point));
            } else {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.theme_black_index_right_text));

                holder.redPoint.setBackground(getResources().getDrawable(R.drawable.top_menu_red_point_black));
            }
            return view;
        }

        class ViewHolder {
            RelativeLayout rootView;
            ImageView icon;
            TextView title;
            View redPoint;
        }

        /**
         * Returns the stored flag for the type's key, defaulting to true when the key was never
         * written, so the red point shows until the toggle is first tapped for that market kind.
         * Any other type, including the default 0, returns false.
         */
        private boolean needShowRedPoint(int type) {
            boolean isClicked = false;
            switch (type) {
                case TYPE_HS:
                    isClicked = (Boolean) SharedPreferenceUtils.getSharedPreference(mContext, "hs_top_menu_is_clicked", true);
                    break;
                case TYPE_QQ:
                    isClicked = (Boolean) SharedPreferenceUtils.getSharedPreference(mContext, "qq_top_menu_is_clicked", true);
                    break;
                case TYPE_QH:
                    isClicked = (Boolean) SharedPreferenceUtils.getSharedPreference(mContext, "qh_top_menu_is_clicked", true);
                    break;
                case TYPE_HJ:
                    isClicked = (Boolean) SharedPreferenceUtils.getSharedPreference(mContext, "hj_top_menu_is_clicked", true);
                    break;
            }
            return isClicked;
        }

        /**
         * Adapter-side theme switch, called from changeLookface; the redraw applies the new text
         * and red-point colors.
         */
        public void changeLookFace(ColorScheme face) {
            this.lookFace = face;
            notifyDataSetChanged();
        }
    }
}
