/*
 * Shows a live room's property cards as a horizontal strip. refreshData groups incoming cards by
 * prodid into sparseArray, and each group is a TreeSet ordered and de-duplicated by propid.
 * MyAdapter reads sparseArray directly and draws one item per group, then a buy entry that opens
 * the purchase page. The top image shows and hides the strip. Any change to sparseArray must be
 * followed by notifyDataSetChanged.
 */
package com.tencent.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.live.view.LiveView;
import com.tencent.im.model.PropertyCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 直播prop显示界面
 * */
@Deprecated
public class LivePropCardView extends FrameLayout {

    private RecyclerView propcardRecyclerview;

    private String room;

    /**
     * Keyed by prodid. SparseArray keeps keys ascending, so adapter position i shows the i-th
     * smallest prodid. The shown code only adds or grows groups and never removes them.
     */
    private SparseArray<Set<PropertyCard>> sparseArray = new SparseArray<>();

    private ImageView ivLivePropcardBuy;
    private ImageView ivLivePropcard;
    private MyAdapter adapter;

    private LiveView liveView;

    public LivePropCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public LivePropCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivePropCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LivePropCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflated without attaching and then added with explicit params, so the content fills the
        // width and wraps its height whatever the layout's root params say.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.live_prop_card_layout, this, false);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ivLivePropcard = (ImageView) rootView.findViewById(R.id.iv_live_propcard);
        propcardRecyclerview = (RecyclerView) rootView.findViewById(R.id.propcard_recyclerview);
        propcardRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new MyAdapter();
        propcardRecyclerview.setAdapter(adapter);

        ivLivePropcard.setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (propcardRecyclerview.getVisibility() == View.VISIBLE)
                    propcardRecyclerview.setVisibility(View.GONE);
                else {
                    propcardRecyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void update() {
        if (adapter.getItemCount() == 0) {
            ivLivePropcardBuy.setVisibility(View.VISIBLE);
            propcardRecyclerview.setVisibility(GONE);
        } else {
            ivLivePropcardBuy.setVisibility(GONE);
            propcardRecyclerview.setVisibility(View.VISIBLE);
        }
    }

    public void setRoom(String room) {
        this.room = room;
    }

    /**
     * Merges into the existing groups instead of replacing them. Each non-null card joins the set
     * for its prodid, which is created the first time that prodid is seen. A null list still
     * triggers a refresh. Example: cards (prodid 5, propid A), (5, B), (5, A) and (9, C) give
     * group 5 with two cards and group 9 with one.
     */
    public void refreshData(List<PropertyCard> list) {
        if (list != null) {
            Iterator<PropertyCard> iterator = list.iterator();
            while (iterator.hasNext()) {
                PropertyCard next = iterator.next();
                if (next != null) {
                    Set<PropertyCard> propertyCards = sparseArray.get(next.getProdid());
                    if (propertyCards == null) {
                        // Membership goes by propIdComparator, not equals: cards with equal
                        // propids count once, and all cards with a null propid collapse into one
                        // entry.
                        propertyCards = new TreeSet<>(propIdComparator);
                        sparseArray.put(next.getProdid(), propertyCards);
                    }
                    propertyCards.add(next);
                }
            }
        }

        // A full refresh is needed because a new prodid can sort before existing ones and shift
        // their positions.
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts null propids first; null equals only null. A result of 0 makes the TreeSet drop the
     * incoming card as a duplicate.
     */
    Comparator propIdComparator = new Comparator<PropertyCard>() {

        public int compare(PropertyCard lhs, PropertyCard rhs) {
            if (lhs.getPropid() == null) {
                if (rhs.getPropid() == null)
                    return 0;
                else
                    return -1;
            } else {
                if (rhs.getPropid() == null)
                    return 1;
                return lhs.getPropid().compareTo(rhs.getPropid());
            }
        }

    };


    /**
     * Positions 0 to size-1 map to sparseArray indexes and the extra last position is the buy
     * entry. With groups for prodids 3 and 7, position 0 binds 3, position 1 binds 7 and position
     * 2 is the buy entry.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        public static final int TYPE_BUY = 0;
        public static final int TYPE_CARD = 1;

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_BUY) {
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_live_prop_buy, parent, false);
                BuyHolder buyHolder = new BuyHolder(rootView);
                return buyHolder;
            } else {
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_live_prop_card, parent, false);
                CardHolder cardHolder = new CardHolder(rootView);
                return cardHolder;
            }
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CardHolder)
                ((CardHolder)holder).bind(position);
        }

        public int getItemCount() {
            return sparseArray.size()+1;
        }

        // the last item is always the buy entry
        public int getItemViewType(int position) {
            if (position == getItemCount()-1)
                return TYPE_BUY;
            else
                return TYPE_CARD;
        }

    }

    private class BuyHolder extends RecyclerView.ViewHolder implements OnClickListener {

        public BuyHolder(View rootView) {
            super(rootView);
            rootView.setOnClickListener(this);
        }

        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            LinkageJumpUtil.gotoPageAdv(NetworkConfig.PROP_CARD_BUY_URL, getContext(), null, null);
        }

    }

    private class CardHolder extends RecyclerView.ViewHolder implements OnClickListener {

        TextView name, size;

        /**
         * The group bound last, so a click acts on the set this row shows; it is replaced whenever
         * a recycled holder is rebound.
         */
        private Set<PropertyCard> set;

        public CardHolder(View rootView) {
            super(rootView);
            name = (TextView)rootView. findViewById(R.id.name);
            size = (TextView) rootView.findViewById(R.id.size);
            rootView.setOnClickListener(this);
        }

        /**
         * Reads by index, so position must be below sparseArray.size(). The count is the number of
         * distinct propids in the group. Every branch sets a background, so a recycled row never
         * keeps an old colour.
         */
        void bind(int position) {
            set = sparseArray.valueAt(position);
            int proid = sparseArray.keyAt(position);
            int valcount = set.size();
            name.setText(PropCardUtil.getCardName(proid));
            size.setText(String.valueOf(valcount));

            if (PropCardUtil.fit(proid, PropCardUtil.Type.Invite))
                name.setBackgroundResource(R.drawable.shape_blue_bg);
            else if (PropCardUtil.fit(proid, PropCardUtil.Type.LiveDelay))
                name.setBackgroundResource(R.drawable.shape_red_bg);
            else
                name.setBackgroundResource(exocr.R.color.transparent);
        }

        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Copies the set so the cards can be ordered by expiry instead of propid. The set is
            // never empty, because a group is created only when a card is added.
            List<PropertyCard> cardList = new ArrayList<>();
            cardList.addAll(set);
            Collections.sort(cardList, new PropCardUtil.PropCardExptimeComparator());
            final PropertyCard card= cardList.remove(0);
        }
    }

}
