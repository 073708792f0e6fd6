/*
 * Adapts a list of hot-group entries into list rows for a screen shown before login, where each
 * entry is drawn either as a group row or, when its ad flag is set, as a horizontal strip of
 * cards. getView picks the row type, reuses the holder stored in a recycled view's tag or inflates
 * a new one, then binds the entry. Group rows show the name, last message, an unread badge,
 * read/unread colours and, when a stock is mapped to the group, a quote block. The strip places
 * one card per advertDataList entry first and one per adList entry after. adViewMap links the
 * advert cards to startLooperShow and to their close buttons, and a group card click stores a
 * post-login jump before opening the login screen.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeExtraInformationManager;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeOfflineDataManager;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.adv.SSPImgWihtTxtAdvert;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.fragment.RecommendFragment;
import com.tencent.im.util.MD5;
import com.tencent.im.utils.TimeUtil;
import com.tencent.qcloud.timchat.model.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores the caller's list by reference, so rows added to or removed from that list appear after
 * notifyDataSetChanged, and the advert close handler removes ad rows from this same list.
 */
public class HuixinNologinAdapter extends BaseAdapter{


    /**
     * View-type ids returned by getItemViewType; an entry whose ad flag is true is TYPE_AD and
     * every other entry is TYPE_GROUP.
     */
    public static final int TYPE_GROUP = 0;
    public static final String TAG = "HuixinNologinAdapter";
    public static final int TYPE_AD = 1;

    /**
     * getView assigns each row it returns to this field, so after a call it holds only the most
     * recently bound row.
     */
    private View view;
    private ViewHolder viewHolder;
    /**
     * Layout inflated for group rows; ad rows always use R.layout.item_conversation_ad instead.
     */
    private int resourceId;
    private ArrayList<HuiXinHotGroupVo.ResultBean> userList;
    private Context context;
    /**
     * While true every group row shows the hongbao image; it starts false, which hides the image.
     */
    private boolean hongbaoGroup = false;
    /**
     * Group entries drawn as cards in the ad strip, always placed after every advertDataList card.
     */
    public ArrayList<HuiXinHotGroupVo.ResultBean> adList = new ArrayList<HuiXinHotGroupVo.ResultBean>();
    // 动态广告
    public  List<AdvertVo.AdvertData> advertDataList = new ArrayList<AdvertVo.AdvertData>();
    /**
     * Keyed by the advert pcode parsed as an int, so a second card with the same pcode replaces
     * the earlier view in the map. Entries are added in setAdGroupView and removed by the close
     * handler, and startLooperShow walks all of them.
     */
    public   HashMap<Integer,SSPImgWihtTxtAdvert> adViewMap = new HashMap<Integer, SSPImgWihtTxtAdvert>();

    public HuixinNologinAdapter(Context context, int resourceId, ArrayList<HuiXinHotGroupVo.ResultBean> userList) {
        this.resourceId = resourceId;
        this.context = context;
        this.userList = userList;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never calls getItem or getView on it.
        return userList != null ? userList.size():0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public HuiXinHotGroupVo.ResultBean getItem(int position) {
        // Returns the shared entry itself; an index outside the list throws
        // IndexOutOfBoundsException.
        return userList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to a group row and switches to TYPE_AD only when the entry's ad flag is set.
        int type = TYPE_GROUP;
        HuiXinHotGroupVo.ResultBean resultBean = userList.get(position);
        if (resultBean.ad ) {
            type = TYPE_AD;
        }
        return type;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Log.d(TAG,"getView()");
        int type = getItemViewType(position);
        // Keeps the recycled view so the same object is rebound rather than reinflated.
        this.view = view;
        ViewHolder groupViewHolder = null;
        ADHolder adHolder = null;
        // A recycled view is only handed back for the same item view type, so its tag holds the
        // matching holder class for this type.
        if (view != null) {
            switch (type) {
                case TYPE_GROUP:
                    groupViewHolder = (ViewHolder) this.view.getTag();
                    break;
                case TYPE_AD:
                    adHolder =  (ADHolder) this.view.getTag();
                    break;
            }
        } else {
            switch (type) {
                case TYPE_GROUP:
                    // Inflated without a parent; every sub-view lookup happens once here and is
                    // cached in the holder stored as the tag.
                    this.view = LayoutInflater.from(context).inflate(resourceId, null);
                    groupViewHolder = new ViewHolder();
                    groupViewHolder.item_ll = this.view.findViewById(R.id.item_ll);
                    groupViewHolder.tvName = (TextView) this.view.findViewById(R.id.name);
                    groupViewHolder.avatar = (CircleImageView) this.view.findViewById(R.id.avatar);
                    groupViewHolder.avatar.setShape(1);
                    groupViewHolder.lastMessage = (TextView) this.view.findViewById(R.id.last_message);
                    groupViewHolder.time = (TextView) this.view.findViewById(R.id.message_time);
                    groupViewHolder.unread = (TextView) this.view.findViewById(R.id.unread_num);
                    groupViewHolder.yaoyue = (TextView) this.view.findViewById(R.id.yaoyue);
                    groupViewHolder.unread_small = this.view.findViewById(R.id.unread_small);
                    groupViewHolder.iv_conversation_stick = this.view.findViewById(R.id.iv_conversation_stick);
                    groupViewHolder.hongbao = (ImageView) this.view.findViewById(R.id.hongbao);
                    groupViewHolder.livelable = (ImageView) this.view.findViewById(R.id.livelable);
                    groupViewHolder.vip_tag = (ImageView) this.view.findViewById(R.id.vip_tag);
                    groupViewHolder.iv_miandarao = (ImageView) this.view.findViewById(R.id.iv_miandarao);
                    // Hidden only when the row is first inflated; later binds never touch it, so
                    // recycled rows keep it invisible.
                    groupViewHolder.iv_miandarao.setVisibility(View.INVISIBLE);

                    groupViewHolder.namell =  this.view.findViewById(R.id.name_ll);
                    groupViewHolder.stockll =  this.view.findViewById(R.id.stock_ll);
                    groupViewHolder.stockll_name = (TextView) this.view.findViewById(R.id.stockll_name);
                    groupViewHolder.stockll_price = (TextView) this.view.findViewById(R.id.stockll_price);
                    groupViewHolder.stockll_zf = (TextView) this.view.findViewById(R.id.stockll_zf);
                    groupViewHolder.name_right = (TextView) this.view.findViewById(R.id.name_right);
                    groupViewHolder.topflag = (TextView) this.view.findViewById(R.id.topflag);
                    this.view.setTag(groupViewHolder);
                    break;

                case TYPE_AD:
                    this.view = LayoutInflater.from(context).inflate(R.layout.item_conversation_ad, null);

                    adHolder = new ADHolder();
                    adHolder.item_ll = this.view.findViewById(R.id.item_ll);
                    adHolder.adrecyclerView = (RecyclerView) this.view.findViewById(R.id.ad_group);
                    adHolder.linearLayout = (LinearLayout) this.view.findViewById(R.id.hor_group);
                    this.view.setTag(adHolder);
                    break;
            }
        }
        // A null entry returns the row as it is, so a recycled view keeps the content of whatever
        // row it last showed.
        HuiXinHotGroupVo.ResultBean mgroup = getItem(position);
        if (mgroup == null) {
            return this.view;
        }
        switch (type) {
            case TYPE_GROUP:

                if (mgroup.certtype == 1) {
                    groupViewHolder.vip_tag.setVisibility(View.GONE);
                } else {
                    groupViewHolder.vip_tag.setVisibility(View.GONE);
                }
                groupViewHolder.tvName.setText(mgroup.getName());
                groupViewHolder.name_right.setText(mgroup.getName());
                if (hongbaoGroup) {
                    groupViewHolder.hongbao.setVisibility(View.VISIBLE);
                } else {
                    groupViewHolder.hongbao.setVisibility(View.GONE);
                }
                // Strips the literal stock tags before HTML rendering, so "<stock>ABC</stock> up"
                // becomes "ABC up". If stripping leaves an empty string, as with
                // "<stock></stock>", the raw message is rendered instead.
                if (!TextUtils.isEmpty(mgroup.getLast_message())){
                    try {
                        String lastMssage = mgroup.getLast_message().replace("<stock>","").replace("</stock>","");
                        if (lastMssage == null || TextUtils.isEmpty(lastMssage)) {
                            lastMssage = mgroup.getLast_message();
                        }
                        groupViewHolder.lastMessage.setText(HtmlTextViewUtil.mansgeHtml2(context,lastMssage,null));
                    } catch (Exception e) {
                        e.printStackTrace();
                        groupViewHolder.lastMessage.setText(HtmlTextViewUtil.mansgeHtml2(context,mgroup.getLast_message(),null));
                    }
                } else {
                    groupViewHolder.lastMessage.setText("");
                }
                // The time view is always hidden, even though the public-message branch below
                // still sets its text.
                groupViewHolder.time.setVisibility(View.GONE);//不显示时间
                // Public-message rows use a local drawable avatar and the unreadNum count. All
                // other rows load an icon URL and count messages_today instead.
                if (mgroup.type != null && mgroup.type.equals(HuiXinHomeOfflineDataManager.IM_DZH_PUBLIC_MESSAGE)) {
                    groupViewHolder.avatar.setImageResource(mgroup.imgSrcId);
                    groupViewHolder.unread_small.setVisibility(View.INVISIBLE);
                    if (mgroup.unreadNum > 0) {
                        groupViewHolder.unread.setVisibility(View.VISIBLE);
                        groupViewHolder.unread.setText(mgroup.unreadNum+"");
                        groupViewHolder.time.setText(TimeUtil.getTimeStr(mgroup.time/1000L));
                        // Counts above 9 get the bg_unread_red background and 1 to 9 get point1;
                        // for example, 12 shows "12" on bg_unread_red.
                        if (mgroup.unreadNum > 9) {
                            groupViewHolder.unread.setBackground(context.getResources().getDrawable(R.drawable.bg_unread_red));
                        } else {
                            groupViewHolder.unread.setBackground(context.getResources().getDrawable(R.drawable.point1));
                        }
                    } else {
                        groupViewHolder.unread.setVisibility(View.INVISIBLE);
                    }
                    // Placeholder text shown when a public-message row has no last message.
                    if (TextUtils.isEmpty(mgroup.getLast_message())) {
                        groupViewHolder.lastMessage.setText("公共推送消息将显示在这里");
                    }
                } else {
                    // Falls back to hot_group_default while the icon loads or when it cannot be
                    // loaded.
                    groupViewHolder.avatar.doLoadImage(mgroup.getIcon(), R.drawable.hot_group_default);
                    // Zero hides both badges. Otherwise the count text is set and capped so that
                    // 150 reads "99+", and the background is chosen with the same above-9 rule.
                    // The last two statements then leave only the small unread_small dot visible
                    // and hide the numeric badge.
                    if (mgroup.messages_today == 0) {
                        groupViewHolder.unread.setVisibility(View.INVISIBLE);
                        groupViewHolder.unread_small.setVisibility(View.INVISIBLE);
                    } else {
                        groupViewHolder.unread.setVisibility(View.VISIBLE);
                        groupViewHolder.unread.setText(mgroup.messages_today + "");
                        if (mgroup.messages_today > 99) {
                            groupViewHolder.unread.setText("99+");
                        }
                        if (mgroup.messages_today > 9) {
                            groupViewHolder.unread.setBackground(context.getResources().getDrawable(R.drawable.bg_unread_red));
                        }else{
                            groupViewHolder.unread.setBackground(context.getResources().getDrawable(R.drawable.point1));
                        }
                        groupViewHolder.unread_small.setVisibility(View.VISIBLE);
                        groupViewHolder.unread.setVisibility(View.INVISIBLE);
                    }
                }
                // 已读未读
                if (RecommendFragment.isHaveLooked(mgroup.getIm_id())){
                    groupViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
                    groupViewHolder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
                }else {
                    groupViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title));
                    groupViewHolder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_summary));
                }

                // When the extra-information manager maps this im_id to a stock, the plain name
                // block is swapped for the stock block with the stock name, price and change;
                // otherwise the plain name block is shown.
                try {
                    HuiXinHomeExtraInformationManager informationManager = HuiXinHomeExtraInformationManager.getInstance();
                    SelfStock stockByQid = informationManager.getStockByQid(mgroup.getIm_id());
                    if (stockByQid != null) {
                        groupViewHolder.namell.setVisibility(View.GONE);
                        groupViewHolder.stockll.setVisibility(View.VISIBLE);
                        groupViewHolder.stockll_name.setText(stockByQid.name);
                        groupViewHolder.stockll_price.setText(stockByQid.getZx() + ",");
                        try {
                            String stockNameByQid = informationManager.getStockNameByQid(mgroup.getIm_id());
                            // Removes the stock name from the group name to avoid showing it
                            // twice; for example, "XYZ Club" with stock name "XYZ" shows " Club".
                            // Only a non-empty stock name that occurs in the group name is
                            // stripped.
                            if (!TextUtils.isEmpty(stockNameByQid) && mgroup.getName().contains(stockNameByQid)) {
                                groupViewHolder.tvName.setText(mgroup.getName().replace(stockNameByQid, ""));
                                groupViewHolder.name_right.setText((mgroup.getName().replace(stockNameByQid, "")));
                            }
                        } catch (Exception e) {
                        }
                        // The price and change are coloured by the change string: a leading "+"
                        // uses red, "--" or "0.00%" uses blue, and anything else, such as
                        // "-1.20%", uses green.
                        if (stockByQid.getZf().startsWith("+")) {
                            groupViewHolder.stockll_zf.setText(stockByQid.getZf());
                            groupViewHolder.stockll_price.setTextColor(this.context.getResources().getColor(R.color.theme_white_red_1));
                            groupViewHolder.stockll_zf.setTextColor(this.context.getResources().getColor(R.color.theme_white_red_1));
                        } else if (stockByQid.getZf().equals("--") || stockByQid.getZf().equals("0.00%")) {
                            groupViewHolder.stockll_zf.setText(stockByQid.getZf());
                            groupViewHolder.stockll_price.setTextColor(this.context.getResources().getColor(R.color.theme_white_blue_1));
                            groupViewHolder.stockll_zf.setTextColor(this.context.getResources().getColor(R.color.theme_white_blue_1));
                        } else {
                            groupViewHolder.stockll_zf.setText(stockByQid.getZf());
                            groupViewHolder.stockll_price.setTextColor(this.context.getResources().getColor(R.color.theme_white_green_2));
                            groupViewHolder.stockll_zf.setTextColor(this.context.getResources().getColor(R.color.theme_white_green_2));
                        }

                    } else {
                        groupViewHolder.namell.setVisibility(View.VISIBLE);
                        groupViewHolder.stockll.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_AD:

                    // Alpha 0x00 makes the row background fully transparent.
                    adHolder.item_ll.setBackgroundColor(0x00FFFFFF);
                // With both lists empty the strip is left untouched, so a recycled strip keeps its
                // previous cards.
                if (adList.size() > 0 || advertDataList.size()>0) {
                    int childCount = adHolder.linearLayout.getChildCount();
                    int size = adList.size();
                    int advertSize = advertDataList.size();

                    // Fast path when the strip already has exactly one child per entry. Each
                    // child's tag holds its pcode or im_id, and a child is rebound only when that
                    // tag differs. For example, with 2 adverts and 3 groups, children 0 to 1 map
                    // to adverts and children 2 to 4 map to adList[i - 2].
                    if (childCount>0 && childCount == (size+advertSize)){
                        for (int i=0;i<childCount;i++){
                            if (i < advertSize) {
                                View childView = adHolder.linearLayout.getChildAt(i);
                                AdvertVo.AdvertData advertData = advertDataList.get(i);
                                String pcode = (String) childView.getTag();
                                // A matching pcode leaves the card as it is, so its running advert
                                // view is not reset on every bind.
                                if (pcode!=null && pcode.equals(advertData.pcode)){

                                }else{
                                    setAdGroupView(childView, advertData);
                                    childView.setTag(advertData.pcode);
                                }
                            }else{
                                View childView = adHolder.linearLayout.getChildAt(i);
                                HuiXinHotGroupVo.ResultBean resultBean = adList.get(i - advertSize);
                               String im_id = (String) childView.getTag();
                                if (im_id!=null && im_id.equals(resultBean.getIm_id())){

                                }else{
                                    setAdGroupView(childView, resultBean);
                                    childView.setTag(resultBean.getIm_id());
                                }
                            }
                        }
                    }else{
                        // Any count mismatch, such as after a card is closed, clears the strip and
                        // rebuilds every card in advert-then-group order, tagging each card for
                        // the fast path above.
                        adHolder.linearLayout.removeAllViews();
                        for (AdvertVo.AdvertData adData : advertDataList) {
                            View childView = LayoutInflater.from(context).inflate(R.layout.ad_group_item, null);
                            setAdGroupView(childView, adData);
                            childView.setTag(adData.pcode);
                            adHolder.linearLayout.addView(childView);
                        }
                        for (HuiXinHotGroupVo.ResultBean resultBean : adList) {
                            View childView = LayoutInflater.from(context).inflate(R.layout.ad_group_item, null);
                            setAdGroupView(childView, resultBean);
                            childView.setTag(resultBean.getIm_id());
                            adHolder.linearLayout.addView(childView);
                        }
                    }
                }
                break;
        }
        return this.view;
    }

    /**
     * Binds one advert card. A null entry returns without touching the view, and the close button
     * shows only when closetype is "1", "2" or "3".
     */
    public void setAdGroupView(View view, final AdvertVo.AdvertData adData) {

        if (adData==null){
            return;
        }
        final View itemView = view;
        final View ad_ll = itemView.findViewById(R.id.ad_ll);
        final RelativeLayout contentll = (RelativeLayout) itemView.findViewById(R.id.content_rl) ;
        final View ad_close = itemView.findViewById(R.id.ad_close);
        final SSPImgWihtTxtAdvert adview = (SSPImgWihtTxtAdvert) itemView.findViewById(R.id.advView);

        String closetype = adData.closetype;
        if (!TextUtils.isEmpty(closetype) && ( closetype.equals("1")|| closetype.equals("2") || closetype.equals("3")) ){
            ad_close.setVisibility(View.VISIBLE);
        }else{
            ad_close.setVisibility(View.GONE);
        }
        // Hides the group content block and shows the advert block, because the same ad_group_item
        // layout serves both card kinds.
        contentll.setVisibility(View.GONE);
        ad_ll.setVisibility(View.VISIBLE);
        // A pcode that is not a decimal integer throws NumberFormatException here, which
        // propagates out of getView.
        final int pcode = Integer.parseInt(adData.pcode);
        adview.setAdvCode(pcode);
        adViewMap.put(pcode,adview);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Hides the card at once, then drops its entry and refreshes. The child count then
                // no longer matches, so the next bind rebuilds the strip.
                itemView.setVisibility(View.GONE);

                advertDataList.remove(adData);
                notifyDataSetChanged();

                // Ends the advert view and unregisters it so startLooperShow no longer drives it.
                adview.onExitAdvert();
                adViewMap.remove(pcode);
                try {
                    // Once both card sources are empty, the first ad-flagged row is removed from
                    // the shared list so the empty strip disappears; only that one row is removed.
                    if (advertDataList.size()==0 && adList.size()==0) {
                        HuiXinHotGroupVo.ResultBean adResultBean = null;
                        for (HuiXinHotGroupVo.ResultBean resultBean : userList) {
                            if (resultBean.ad){
                               adResultBean = resultBean;
                                break;
                            }
                        }
                        if (adResultBean!=null) {
                            userList.remove(adResultBean);
                            notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes isStart to every advert view in adViewMap. An exception from one advert is logged and
     * skips the remaining adverts.
     */
    public void startLooperShow(boolean isStart) {
        try {
            Set<Map.Entry<Integer, SSPImgWihtTxtAdvert>> entrySet = adViewMap.entrySet();
            for (Map.Entry<Integer, SSPImgWihtTxtAdvert> entry : entrySet) {
                SSPImgWihtTxtAdvert advert = entry.getValue();
                advert.startLooperShow(isStart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds one group card in the ad strip and sets its click handler and member count.
     */
    public void setAdGroupView(View view, final HuiXinHotGroupVo.ResultBean mgroup) {

        CircleImageView icon = (CircleImageView) view.findViewById(R.id.icon);
        TextView textView = (TextView) view.findViewById(R.id.name);
        TextView numberTv = (TextView) view.findViewById(R.id.number);
        ImageView iconLive = (ImageView) view.findViewById(R.id.icon_zhibo);
        // The avatar URL is GROUP_AVATAR_URL, then the MD5 of the im_id, then "/100", with
        // nim_avatar_default as the fallback.
        icon.doLoadImage(NetworkConfig.GROUP_AVATAR_URL + MD5.getStringMD5(mgroup.getIm_id()) + "/" + 100, R.drawable.nim_avatar_default);
        icon.setShape(0);
        textView.setText(mgroup.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // A rapid repeat tap, as judged by CommonUtils.isFastClick, is ignored.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                try {
                    // 登录成功后跳转到群页面
                    HuiXinLoginManager.postLoginTask = new Runnable() {
                        @Override
                        public void run() {
                            if (HuiXinLoginManager.getInstance().checkImLoginUser() && context!=null) {
                                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=264&groupid=" + mgroup.getIm_id(), context, "", null);
                            }
                        }
                    };
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // The member count comes from the static GroupInfo.ADGroupMenbersMap. A missing or
            // zero count hides the label and sets it to "---人", while 1234 shows "1234人".
            Long currentUserCount = GroupInfo.ADGroupMenbersMap.get(mgroup.getIm_id());
            if (currentUserCount==null || currentUserCount==0){
                numberTv.setVisibility(View.INVISIBLE);
                numberTv.setText("---人");
            }else{
                numberTv.setText(currentUserCount.intValue()+"人");
                numberTv.setVisibility(View.VISIBLE);
            }

            // The live icon is always hidden on these cards.
            iconLive.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Views cached in an ad row's tag; linearLayout is the container that holds the advert and
     * group cards.
     */
    public class ADHolder {
        public View item_ll;
        public RecyclerView adrecyclerView;
        public HorizontalScrollView horizontalScrollView;
        public LinearLayout linearLayout;
    }

    /**
     * Sub-views cached in a group row's tag, so a recycled row is rebound without repeating
     * findViewById.
     */
    public class ViewHolder {
        public View item_ll;
        public TextView tvName;
        public TextView time;//时间
        public TextView lastMessage;
        public TextView unread;
        public CircleImageView avatar;
        public TextView yaoyue;
        public View unread_small;
        public View iv_conversation_stick;
        public View bottom_line;
        public ImageView hongbao;
        public ImageView livelable;
        public ImageView vip_tag;
        public TextView topflag;
        public ImageView iv_miandarao;
        public View namell;
        public View stockll;
        public TextView stockll_name;
        public TextView stockll_price;
        public TextView stockll_zf;
        public TextView name_right;
    }


}
