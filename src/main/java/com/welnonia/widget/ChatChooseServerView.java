/*
 * Shows a grid of selectable labels inside an inflated layout. init builds one NameVo for each
 * entry of a fixed array of ten labels, in which two values alternate. It hands that list to an
 * inner RecyclerView adapter and lays the items out three to a row with equal spacing on every
 * side. Tapping a cell flips that item's selected flag and the adapter redraws every cell,
 * painting selected ones white on blue and the rest black on white. Selection lives only in the
 * NameVo objects, which the view and the adapter share by reference.
 */
package com.welnonia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChatChooseServerView extends RelativeLayout {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private BirdServiceRecycleViewAdapter mBirdServiceRecycleViewAdapter;
    private Button mButton;

    /**
     * Repeated labels become separate items, each with its own selection flag.
     */
    private String[] names = {
            "宏观经济", "价值投资", "宏观经济","价值投资", "宏观经济", "价值投资","宏观经济", "价值投资","宏观经济", "价值投资",
    };
    List<NameVo> nameVos = new ArrayList<>();



    public ChatChooseServerView(Context context) {
        this(context,null);
    }

    public ChatChooseServerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ChatChooseServerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
        init();
    }

    /**
     * Order matters here: the layout must be inflated before findViewById can find the children,
     * and nameVos must be filled before the adapter is built, because the adapter copies the list
     * once in its constructor and later additions never reach it.
     */
    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.bird_choose_server_view,this);
        for (String s : names){
            NameVo vo = new NameVo();
            vo.label = s;
            nameVos.add(vo);
        }

        mRecyclerView = (RecyclerView)findViewById(R.id.bird_recyclerview);

        mButton = (Button)findViewById(R.id.  bird_bt);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This dimension is applied as the offset on all four sides of every item, so two
        // neighbouring cells end up twice this distance apart.
        int dimensionPixelSize = getResources()
                .getDimensionPixelSize(R.dimen.dip10);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize));
        mBirdServiceRecycleViewAdapter = new BirdServiceRecycleViewAdapter(mContext,nameVos);
        mRecyclerView.setAdapter(mBirdServiceRecycleViewAdapter);
        // With three columns, the ten items fill rows of 3, 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        gridLayoutManager.setSmoothScrollbarEnabled(false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }



    /**
     * Holds its own ArrayList filled from the list it is given, but the elements are the same
     * NameVo objects, so a toggled flag is visible through both lists.
     */
    public class BirdServiceRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<NameVo> nameVos = new ArrayList<>();
        private LayoutInflater mInflater;
        private Context mContext;

        public BirdServiceRecycleViewAdapter(Context mContext,List<NameVo> stockVos){
            this.mContext = mContext;
            this.nameVos.addAll(stockVos);
            this.mInflater = LayoutInflater.from(mContext);
        }

        /**
         * A location outside 0..size-1 throws IndexOutOfBoundsException from the list.
         */
        public NameVo getItem(int location){
            if(nameVos == null){
                return null;
            }
            return nameVos.get(location);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Each cell is a plain centred TextView built in code, so viewType is ignored and
            // ItemViewHolder is the only holder type this adapter creates.
            TextView serviceTv = new TextView(mContext);
            serviceTv.setGravity(Gravity.CENTER);
            view = serviceTv;
            return new ItemViewHolder((TextView) view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final NameVo vo = nameVos.get(position);
            if(holder instanceof ItemViewHolder){
                ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
                // The position is stored on the holder so its click handler knows which NameVo to
                // flip; it is refreshed on every bind because holders are recycled between rows.
                itemViewHolder.position = position;
                itemViewHolder.nameView.setText(vo.label);
                // Both branches set text and background colour because a recycled view may still
                // carry the other state's colours.
                if (vo.selected){
                    itemViewHolder.nameView.setTextColor(Color.WHITE);
                    itemViewHolder.nameView.setBackgroundColor(0xFF3E6AC5);
                }else{
                    itemViewHolder.nameView.setTextColor(Color.BLACK);
                    itemViewHolder.nameView.setBackgroundColor(Color.WHITE);
                }
            }
        }

        public int getItemCount() {
            if(nameVos != null){
                return nameVos.size();
            }else{
                return 0;
            }
        }


        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private TextView nameView;
            private int position;
            public ItemViewHolder(TextView itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                this.nameView = itemView;
            }
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Each item toggles on its own, so any number of cells can be selected at once;
                // notifyDataSetChanged then rebinds every cell so the new colours appear.
                NameVo vo = nameVos.get(position);
                if (vo.selected){
                    vo.selected = false;
                }else{
                    vo.selected = true;
                }
                notifyDataSetChanged();
            }
        }
    }



    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        public SpaceItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }


    /**
     * One grid entry: the text shown and whether it is currently selected, which starts as false.
     */
    class NameVo {
        String label;
        boolean selected = false;
    }


}
