/*
 * Shows a two-column, non-scrolling grid of live rooms inside one feed row, with animated play
 * icons, prices, cities and tags. bind() keeps its own copy of the label-to-tag map and builds a
 * new LiveAdapter over the result's Data list. It also wires the title bar to open a browser page.
 * LiveAdapter creates one LiveItemHolder per room and binds it through setData(), which reads the
 * enclosing holder's context and tagMap. The adapter starts each row's play animation when the row
 * is attached to the window and stops it when the row is detached; a tap on a row requires login
 * before the room is entered.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.NoScrollGridLayoutManager;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.live.LiveEnterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed-row holder that hosts a nested RecyclerView of live rooms; the enclosing adapter calls
 * bind() with the room list and the tag map.
 */
public class LiveHolder extends HotGroupBaseHolder {

    View itemView;
    private RecyclerView recyclerView;
    private RelativeLayout mRlLiveTitle;

    private HotGroupResultVo resultData;
    private List<HotGroupVo.ListDataVo> lists;

    /**
     * Owned by this holder and refilled on every bind, so a label that only appeared in an earlier
     * map can't resolve here; item holders look labels up in it.
     */
    private Map<String,String> tagMap = new HashMap();
    private LiveAdapter adapter;

    /**
     * Looks up the grid and the title bar once; bind() then reuses both views each time the row is
     * recycled.
     */
    public LiveHolder(Context context, BaseAdapter adapter, View itemView) {
        super(context, adapter);
        this.itemView = itemView;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        mRlLiveTitle = (RelativeLayout)itemView.findViewById(R.id.rl_live_title);
    }


    /**
     * Replaces the grid's layout manager and adapter on every call rather than updating the old
     * ones, so rows from the previous bind are dropped.
     */
    public void bind(final HotGroupResultVo resultData, Map<String,String> map){
        this.resultData = resultData;
        // Clearing before putAll means map reflects only the latest caller's entries; a null map
        // would throw here, before the try block.
        tagMap.clear();
        tagMap.putAll(map);
        try{
            // Uses a span count of 2 with scrolling turned off, so the grid grows to show every
            // room and the outer list handles scrolling.
            NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(context, 2);
            manager.setOrientation(GridLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
            manager.setScrollEnabled(false);
            recyclerView.setLayoutManager(manager);
            // The adapter reads this list directly, so a null Data gives an empty grid through
            // getItemCount().
            lists = resultData.Data;
            adapter = new LiveAdapter(context,lists);
            recyclerView.setAdapter(adapter);

            mRlLiveTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Every tap on the title opens the same fixed page route, whatever data was
                    // bound.
                    LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=245",context,null,null);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Inner adapter so that item holders can use the outer holder's context and tagMap.
     */
    public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveItemHolder>{
        private Context mContext;
        private List<HotGroupVo.ListDataVo> items;


        public LiveAdapter(Context mContext, List<HotGroupVo.ListDataVo> items) {
            this.mContext = mContext;
            this.items = items;
        }

        @Override
        public LiveItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without a parent view; each created holder is bound later through
            // onBindViewHolder.
            View view = View.inflate(mContext, R.layout.item_hot_live,null);
            return new LiveItemHolder(view);
        }

        @Override
        public void onBindViewHolder(LiveItemHolder holder, int position) {
            holder.setData(items.get(position),position);
        }

        @Override
        public int getItemCount() {
            // Null list counts as zero rooms, so the grid shows nothing instead of failing.
            return items==null?0:items.size();
        }

        /**
         * Detach and attach are paired so that only visible rows run their play animation.
         */
        @Override
        public void onViewDetachedFromWindow(LiveItemHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.stopAnimation();
        }

        @Override
        public void onViewAttachedToWindow(LiveItemHolder holder) {
            super.onViewAttachedToWindow(holder);
            holder.startAnimation();
        }

        public class LiveItemHolder extends RecyclerView.ViewHolder{

            View itemView;

            private ImageView img_live_play;
            private ImageView icon;
            private LinearLayout shoufei;
            private TextView price;
            private LinearLayout citylayout;
            private ImageView location;
            private TextView city;
            private TextView name;
            private TextView livelable;
            private ImageView moneytype;
            private TextView livename;
            private TextView number;

            /**
             * Taken from the play icon in setData(); start and stop rely on setData having run
             * first.
             */
            private AnimationDrawable animationDrawable;



            public LiveItemHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                icon = (ImageView) itemView.findViewById(R.id.icon);
                shoufei = (LinearLayout) itemView.findViewById(R.id.shoufei);
                price = (TextView) itemView.findViewById(R.id.price);
                citylayout = (LinearLayout) itemView.findViewById(R.id.citylayout);
                location = (ImageView) itemView.findViewById(R.id.location);
                moneytype = (ImageView) itemView.findViewById(R.id.moneytype);
                city = (TextView) itemView.findViewById(R.id.city);
                livename = (TextView) itemView.findViewById(R.id.livename);
                livelable = (TextView) itemView.findViewById(R.id.livelable);
                number = (TextView) itemView.findViewById(R.id.number);
                name = (TextView) itemView.findViewById(R.id.name);
                img_live_play = (ImageView) itemView.findViewById(R.id.img_live_play);

            }

            /**
             * Fills every view of one room card from item and replaces the card's click listener,
             * so a recycled card carries no click target from its previous room.
             */
            public void setData(final HotGroupVo.ListDataVo item,final int position){
                // The play icon's drawable must be an AnimationDrawable, otherwise this cast
                // throws.
                animationDrawable = (AnimationDrawable) img_live_play.getDrawable();
                name.setText(item.name);
                livename.setText(item.nick);
                // users is a numeric string; if it does not parse, the count text is left empty.
                try {
                    number.setText(StringUtils.getTenThousandOfANumber(Integer.valueOf(item.users))+"人");
                } catch (NumberFormatException e) {
                    number.setText("");
                }
                // An empty label and a label missing from tagMap both hide the tag view; only a
                // mapped label sets its text.
                if (!TextUtils.isEmpty(item.label)){
                    String tag = tagMap.get(item.label);
                    if (tag!=null){
                        livelable.setText(tag);
                    } else {
                        livelable.setVisibility(View.GONE);
                    }
                } else {
                    livelable.setVisibility(View.GONE);
                }

                final ImageView image = icon;
                // Posted so it runs after layout, when the icon has a measured width; it then sets
                // the height equal to that width to keep the icon square, and a width of 0 leaves
                // the params unapplied.
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = image.getWidth(); // 获取到控件的宽，height：高。
                        ViewGroup.LayoutParams para = image.getLayoutParams();
                        para.width = width;  // width :为你控件的宽
                        para.height = width; // height :为你控件的高
                        if(width==0){
                            return;
                        }
                        image.setLayoutParams(para);
                    }
                });

                GlideCacheUtil.getInstance().loadImage(context, item.icon, icon, R.drawable.icon_dzh_def);
                // Zero money hides the price block. Otherwise paytype 999 shows the live_jinbi
                // icon (money 50 gives "50金币/人"), and any other paytype shows live_hongbao with
                // "¥50/人".
                if (item.money==0){
                    shoufei.setVisibility(View.GONE);
                }else{
                    shoufei.setVisibility(View.VISIBLE);
                    if (item.paytype==999){
                        moneytype.setImageResource(R.drawable.live_jinbi);
                        price.setText(item.money+"金币/人");
                    }else {
                        moneytype.setImageResource(R.drawable.live_hongbao);
                        price.setText("¥"+item.money+"/人");
                    }

                }

                // The city row appears only when both location and its city are present.
                if(item.location==null||item.location.city==null){
                    citylayout.setVisibility(View.GONE);
                }else {
                    citylayout.setVisibility(View.VISIBLE);
                    city.setText(item.location.city);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Signed-out users are sent to the login screen and the room isn't entered
                        // on that tap.
                        if (!UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent(context, LoginMainScreen.class);
                            context.startActivity(intent);
                            return;
                        }
                        LiveEnterManager.getInstance().enterLiveRoom(context , item.im_id , item.owner, 11);
                    }
                });
            }

            /**
             * Called from onViewAttachedToWindow; stopAnimation() is its counterpart on detach.
             */
            public void startAnimation(){
                animationDrawable.start();
            }

            public void stopAnimation(){
                animationDrawable.stop();
            }

        }


    }


}
