/*
 * Shows a horizontally scrolling strip of prop cards, or a panel leading to the purchase page when
 * there are none. refreshData replaces the shared list and switches between the two panels. The
 * arrows show whether the strip can scroll further either way. Outside the GroupSetting invite
 * scene, tapping a card toggles it in the adapter's selection set, and in single-select mode that
 * choice is passed to PropCardHelper. In the GroupSetting scene, tapping asks for confirmation and
 * uses the card; on success the view sends group messages, drops the card and reloads the list
 * through refreshPropCard.
 */
package com.tencent.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import android.app.AlertDialog;
import com.tencent.im.attachment.PropsAttachment;
import com.tencent.im.attachment.PropsTipsAttachment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropCardHelper;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.model.PropertyCard;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PropCardView extends FrameLayout{
    private View cardListLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private RecyclerView recyclerview;
    private MyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View noCardLayout;
    /**
     * A null list is treated as zero items by the adapter. It is shared with the adapter and with
     * the removal done after a card is used.
     */
    private List<PropertyCard> list;
    private TextView buyTextView;
    /**
     * The group that the messages go to after a card is used. The one-argument refreshData clears
     * it, and sendMessage does nothing while it is empty.
     */
    private String groupId;
    /**
     * In single-select mode, at most one card stays selected and the choice is reported to
     * PropCardHelper; in multi-select mode the helper is not told.
     */
    private boolean mutiSelect = false;

    public PropCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public PropCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PropCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PropCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The layout is inflated without attaching, then added with explicit MATCH_PARENT by
        // WRAP_CONTENT params so its height follows its content.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.prop_card_layout, this, false);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cardListLayout = root.findViewById(R.id.layout_card_list);
        leftArrow = root.findViewById(R.id.left_arrow);
        rightArrow = root.findViewById(R.id.right_arrow);
        recyclerview = root.findViewById(R.id.recyclerview);
        noCardLayout = root.findViewById(R.id.layout_no_card);
        buyTextView = root.findViewById(com.ralviro.sdk.R.id.tv);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new MyAdapter();
        recyclerview.setAdapter(adapter);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Arrows update only when scrolling settles. canScrollHorizontally(1) is true
                // while content remains to the right, and (-1) is true while content remains to
                // the left.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                   if(recyclerView.canScrollHorizontally(1)){
                       if(rightArrow.getVisibility() != VISIBLE) {
                           rightArrow.setVisibility(VISIBLE);
                       }
                   }else {
                       if(rightArrow.getVisibility() != GONE) {
                           rightArrow.setVisibility(GONE);
                       }
                   }

                    if(recyclerView.canScrollHorizontally(-1)){
                        if(leftArrow.getVisibility() != VISIBLE) {
                            leftArrow.setVisibility(VISIBLE);
                        }
                    }else {
                        if(leftArrow.getVisibility() != GONE) {
                            leftArrow.setVisibility(GONE);
                        }
                    }
                }
            }
        });

        // With no cards, tapping the empty panel opens the card purchase page.
        noCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.PROP_CARD_BUY_URL, PropCardView.this.getContext(),null,null);
            }
        });
    }

    public void setMutiSelect(boolean mutiSelect) {
        this.mutiSelect = mutiSelect;
        // Every item is rebound so the status icons reflect the new mode; the current selection
        // set is left as it is.
        adapter.notifyDataSetChanged();
    }

    public void refreshData(List<PropertyCard> list) {
        this.list = list;
        adapter.notifyDataSetChanged();

        // The count is read after the list is swapped, so an empty or null list shows the purchase
        // panel.
        if(adapter.getItemCount() == 0) {
            noCardLayout.setVisibility(VISIBLE);
            cardListLayout.setVisibility(GONE);
        }else {
            noCardLayout.setVisibility(GONE);
            cardListLayout.setVisibility(VISIBLE);
            resetArrow();
        }

        // The group target is cleared, so using a card after this overload sends no group messages
        // until the two-argument overload sets one.
        groupId = null;

    }

    /**
     * Same panel switching as the other overload, but it keeps the given group for sendMessage;
     * refreshPropCard reloads through this overload with the current groupId.
     */
    public void refreshData(List<PropertyCard> list, String groupId) {
        this.list = list;
        this.groupId = groupId;
        adapter.notifyDataSetChanged();
        if(adapter.getItemCount() == 0) {
            noCardLayout.setVisibility(VISIBLE);
            cardListLayout.setVisibility(GONE);
        }else {
            noCardLayout.setVisibility(GONE);
            cardListLayout.setVisibility(VISIBLE);
            resetArrow();
        }
    }


    /**
     * Works from the last laid-out positions. For example, with 5 items and items 0 to 2 fully
     * visible, the left arrow is hidden (first is 0) and the right arrow is shown (2 is not 4).
     * NO_POSITION, returned when nothing is laid out, leaves that arrow unchanged.
     */
    private void resetArrow() {
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        if(firstCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) {
            int visibility = firstCompletelyVisibleItemPosition == 0 ? GONE : VISIBLE;
            leftArrow.setVisibility(visibility);
        }
        if(lastCompletelyVisibleItemPosition != RecyclerView.NO_POSITION) {
            int visibility = lastCompletelyVisibleItemPosition == adapter.getItemCount() - 1 ? GONE : VISIBLE;
            rightArrow.setVisibility(visibility);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arrows are recomputed once the view has a size and items can be laid out, since
        // scroll events alone only fire after the user scrolls.
        resetArrow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setBuyText(String text) {
        // A null or empty text keeps whatever text the layout already has.
        if(!TextUtils.isEmpty(text)) {
            buyTextView.setText(text);
        }

    }

    private class MyAdapter extends RecyclerView.Adapter{
        /**
         * The TreeSet uses this comparator for membership, so two cards with equal propid count as
         * one selection. Null propids sort first and equal each other, and getSelectCardList
         * returns cards in this order.
         */
        Set<PropertyCard> set = new TreeSet<>(new Comparator<PropertyCard>() {
            @Override
            public int compare(PropertyCard o1, PropertyCard o2) {
                if(o1.getPropid() == null) return o2.getPropid() == null ? 0 : -1;
                return o2.getPropid() == null ? 1 : o1.getPropid().compareTo(o2.getPropid());
            }
        });

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_prop_card_layout, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // getItemCount returns 0 for a null list, so a bind with a null list should not occur;
            // bind also accepts null data.
            PropertyCard data = list != null ? list.get(position) : null;
            MyHolder myHolder = (MyHolder) holder;
            myHolder.bind(data);

        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }

        boolean isSelect(PropertyCard card) {
            // A null card is never selected; contains goes through the propid comparator, not
            // equals.
            return card != null && set.contains(card);
        }

        /**
         * Selecting in single mode clears the set first, so at most one card stays selected.
         * Deselecting removes by propid. All rows are rebound, then in single mode PropCardHelper
         * receives the card, or null on deselect.
         */
        void setSelect(PropertyCard card, boolean select) {
            if(card != null) {
                if(select) {
                    if(!mutiSelect) {
                        set.clear();
                    }
                    set.add(card);
                }else  {
                    set.remove(card);
                }
                adapter.notifyDataSetChanged();
                if(!mutiSelect) {
                    PropCardHelper.getInstance().selectPropCard(!select ? null : card);
                }

            }
        }
    }

    /**
     * Keeps the card from the last bind so that onClick acts on the row's current item.
     */
    private class MyHolder extends RecyclerView.ViewHolder implements OnClickListener{
        private ImageView cardIv;
        private ImageView statusIv;
        private TextView nameTv;
        private PropertyCard data;

        public MyHolder(View itemView) {
            super(itemView);
            cardIv = itemView.findViewById(R.id.card_iv);
            statusIv = itemView.findViewById(R.id.status_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            itemView.setOnClickListener(this);
        }

        public void bind(PropertyCard data) {
            PropCardUtil.Scence scence = PropCardHelper.getInstance().getInviteScence();
            // In the GroupSetting scene tapping uses the card instead of selecting it, so the
            // checkbox-style status icon is hidden.
            if(PropCardUtil.Scence.GroupSetting == scence) {
                statusIv.setVisibility(GONE);
            }else {
                statusIv.setVisibility(VISIBLE);
            }

            if(data != null) {
                nameTv.setText(data.getName());
                // The image comes from getProdid, while selection compares getPropid.
                int propid = data.getProdid();
                DzhLruCache.getInstance(DzhApplication.getAppInstance()).displayResourceImage(PropCardUtil.getCardImagUrl(propid), cardIv, PropCardUtil.getCardImageRes(propid));

                if(adapter.isSelect(data)) {
                    statusIv.setImageResource(R.drawable.chat_word_receive_bg_normal);
                }else {
                    statusIv.setImageResource(R.drawable.checkbox_empty_new);
                }
            }
            // Stored even when null, which replaces the card from the previous bind of this
            // recycled holder.
            this.data = data;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            PropCardUtil.Scence scence = PropCardHelper.getInstance().getInviteScence();
            // GroupSetting confirms and uses the tapped card; every other scene toggles its
            // selection.
            if(PropCardUtil.Scence.GroupSetting == scence) {
                showDialog(data);
                Functions.statisticsUserAction("",20749);
            }else {
                adapter.setSelect(data, !adapter.isSelect(data));
            }
        }
    }

    /**
     * The callback is registered on the helper before usedInviteCard is called, and the card is
     * first set as the helper's selected card.
     */
    private void showDialog(final PropertyCard card) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                dialog.dismiss();
                PropCardHelper cardHelper = PropCardHelper.getInstance();
                cardHelper.selectPropCard(card);
                cardHelper.setUseCardCallback2(new PropertyCardManger.Callback<Boolean>() {
                    @Override
                    public void onSucceed(Boolean result) {
                        // Group messages go out only if groupId is set. The card is then removed
                        // from the shared list by equals, and the invite cards are fetched again,
                        // which keeps the current groupId.
                        sendMessage(card);
                        if(list != null) {
                            int index = list.indexOf(card);
                            if(index >= 0) {
                                list.remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                            // Reloading replaces the list with the server's invite cards, so the
                            // local removal only shows until that response arrives.
                            refreshPropCard(new PropCardUtil.Type[]{PropCardUtil.Type.Invite});
                        }
                    }

                    @Override
                    public void onFailed(String errId, String errMsg, Object data) {
                        // On failure the user only gets a toast naming the card, and the list is
                        // left unchanged.
                        ToastMaker.showToast(getContext(), "道具卡"+card.getName()+"使用失败");
                    }
                });
                cardHelper.usedInviteCard();

            }
        };
        // The prompt asks to confirm using the named card. Cancel only closes the dialog, and
        // nothing is selected or used.
        new AlertDialog.Builder(getContext()).setTitle("提示")
                .setMessage("确认使用道具卡" + card.getName()+"?")
                .setPositiveButton("使用",listener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    /**
     * Returns a new list copied from the selection set in propid order, so callers can change it
     * without touching the selection.
     */
    public List<PropertyCard> getSelectCardList() {
        List<PropertyCard> list = new ArrayList<>();
        list.addAll(adapter.set);
        return list;
    }

    /**
     * Fetches every card, keeps those that PropCardUtil.fit returns for each type, and
     * concatenates them in type order, so a card returned for two types is added twice. Null types
     * give an empty list and the purchase panel; a failed fetch leaves the view as it was.
     */
    public void refreshPropCard(final PropCardUtil.Type[] types) {
        PropertyCardManger.getInstance().getPropCardList(new PropertyCardManger.Callback<List<PropertyCard>>() {
            @Override
            public void onSucceed(List<PropertyCard> propertyCardList) {
                List<PropertyCard> list = new ArrayList<>();
                if(types != null) {
                    for(int i = 0; i < types.length; i++) {
                        list.addAll(PropCardUtil.fit(propertyCardList, types[i]));
                    }
                }
                refreshData(list, groupId);

            }

            @Override
            public void onFailed(String errId, String errMsg, Object data) {

            }
        });
    }

    /**
     * Builds a PROPS message and a PROPS_TIPS message, both carrying the card's prodid as text.
     * Only the first is sent now; the tips message rides in the callback and is sent after the
     * first succeeds.
     */
    private void sendMessage(PropertyCard card) {
        if(!TextUtils.isEmpty(groupId)) {
            PropsAttachment usePropsAttachment = new PropsAttachment();
            usePropsAttachment.setCardID(card.prodid + "");
            CustomMessage msg = new CustomMessage(CustomMessage.Type.PROPS, usePropsAttachment);

            PropsTipsAttachment tipsAttachment = new PropsTipsAttachment();
            tipsAttachment.setCardID(card.prodid + "");
            tipsAttachment.setType("1");
            tipsAttachment.setSender(HuiXinLoginManager.getInstance().getHuiXinAccount());
            tipsAttachment.setReceiver("");
            CustomMessage tips = new CustomMessage(CustomMessage.Type.PROPS_TIPS, tipsAttachment);

            sendMessage(msg, new MyCallback(tips, groupId),groupId);
        }
    }

    /**
     * Chains sends: on success, the held message is sent to the held group with a callback holding
     * nothing, so the chain stops after two messages. An error is only logged and stops the chain.
     */
    private class MyCallback implements TIMValueCallBack<TIMMessage>{
        private Message msg;
        private String groupId;

        public MyCallback(Message msg, String groupId) {
            this.msg = msg;
            this.groupId = groupId;
        }

        @Override
        public void onError(int i, String s) {
            Functions.Log("PropCardView", "sendMessage onError:"+s);
        }

        @Override
        public void onSuccess(TIMMessage timMessage) {
            Functions.Log("PropCardView", "sendMessage onSuccess");
            if(msg != null) {
                sendMessage(msg, new MyCallback(null, null), groupId);
            }
        }
    }

    private void sendMessage(Message message, MyCallback callback, String groupId) {
        // Looks up the group conversation for groupId through TIMManager and sends the wrapped
        // TIMMessage with the given callback.
        IMMessageManager.sendMessage(TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId),
                message.getMessage(), groupId, callback);
    }

}
