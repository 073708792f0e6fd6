/*
 * Shows a ranking list in which an optional "my rank" entry is placed ahead of the board entries.
 * getCount adds one slot for that entry, getItem shifts board indices by one to make room for it,
 * and getView binds each row through a ViewHolder. refresh replaces both data sources and redraws;
 * while both are null the list is empty. A row tap opens the personal home page for that row's
 * Tencent id, or for its dzh account when the id is empty.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.SelfIndexRankVo;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.List;
import java.util.Locale;

/**
 * 自选指数排行榜适配器
 */
public class SelfIndexRankAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Position 0 always gets VIEW_TYPE_TOP and every other position VIEW_TYPE_OTHERS, so recycled
     * views of the two layouts are never mixed.
     */
    private static final int VIEW_TYPE_TOP = 0;
    private static final int VIEW_TYPE_OTHERS = 1;

    /**
     * Loaded into the top row's banner image each time that row is bound through updateTop.
     */
    private static final String BANNER_URL = "https://news.example/wap/style/hlt/images/banner_Ph.png";

    private Context context;
    /**
     * Passed to the UserInfo name lookup, so a nickname is resolved within this group.
     */
    private String groupId;
    private List<SelfIndexRankVo.RankItem> rankList;          // 榜单
    private SelfIndexRankVo.RankItem myRank;                  // 我的排名数据，或无排名的排名数据

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // getItemId returns the position unchanged, so the id maps back to the same adapter index,
        // including the one-slot shift for myRank.
        ISelfIndexRank ranking = getItem((int)id);
        String dzhAccount = ranking.getDzhAccount();
        String tencentId = ranking.getTencentId();
        // Falls back to the dzh account when the row has no Tencent id.
        if (TextUtils.isEmpty(tencentId)) {
            tencentId = dzhAccount;
        }
        HuixinPersonalHomePageActivity.startActivity(context, tencentId);
    }

    public interface ISelfIndexRank {
        String getTencentId();
        String getDzhAccount();
        int getRank();
        int getPriceColor();
        String getPrice();
        String getRate();
    }

    public SelfIndexRankAdapter(Context ctx, String groupId) {
        this.context = ctx;
        this.groupId = groupId;
    }

    @Override
    public int getCount() {
        // For example, 10 board entries plus a my-rank entry give 11 rows, and 10 entries with no
        // my-rank entry give 10.
        int count = rankList != null ? rankList.size() : 0;
        if(myRank != null) {
            ++count;
        }
        return count;
    }

    @Override
    public SelfIndexRankVo.RankItem getItem(int i) {
        if(myRank == null) {
            return rankList.get(i);
        }else {
            // With myRank set, position 0 is myRank and position 3 reads rankList index 2.
            return i == 0 ? myRank : rankList.get(i - 1);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_TOP : VIEW_TYPE_OTHERS;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            int viewType = getItemViewType(i);
            // The layout is picked only when inflating; after that the holder is reused for the
            // same view type.
            int layoutId = viewType == VIEW_TYPE_TOP ? R.layout.item_self_index_rank_top : R.layout.item_self_index_rank;
            view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        SelfIndexRankVo.RankItem item = getItem(i);

        // The content branch is chosen by identity with myRank, while the layout is chosen by
        // position.
        holder.update(item, item == myRank);

        return view;
    }

    /**
     * 更新显示
     */
    public void refresh(List<SelfIndexRankVo.RankItem> rankList, SelfIndexRankVo.RankItem myRank) {
        // The list reference is stored as passed, so later changes the caller makes to it appear
        // on the next redraw.
        this.rankList = rankList;
        this.myRank = myRank;

        notifyDataSetChanged();
    }

    private class ViewHolder {
        AutofitImageView banner;
        TextView rankLeft;
        ImageView avatar;
        TextView name;
        TextView rankMiddle;
        TextView price;
        TextView rate;

        public ViewHolder(View v) {
            banner = v.findViewById(R.id.banner);
            rankLeft = v.findViewById(R.id.rank_left);
            avatar = v.findViewById(R.id.avatar);
            name = v.findViewById(R.id.name);
            rankMiddle = v.findViewById(R.id.rank_middle);
            price = v.findViewById(R.id.price);
            rate = v.findViewById(R.id.rate);
        }

        /**
         * Fills the rank first (middle text for the my-rank row, left number otherwise), then the
         * price and rate in the item's price color, then the avatar and the name.
         */
        public void update(SelfIndexRankVo.RankItem vo, boolean isTest) {
            if(isTest) {
                updateTop(vo);
            }else {
                updateItem(vo);
            }

            price.setText(vo.getPrice());
            rate.setText(vo.getRate());
            price.setTextColor(vo.getPriceColor());
            rate.setTextColor(vo.getPriceColor());

            String dzhAccount = vo.getDzhAccount();
            String headerId = UserManager.getInstance().getHeaderId(dzhAccount);
            // The avatar URL is built from the header id that UserManager looks up for the row's
            // dzh account.
            String headerUrl = String.format(NetworkConfig.HEADER_URL_FORMAT, headerId);
            ImageLoaderManager.getInstance().displayImage(headerUrl, avatar, R.drawable.nim_avatar_default);

            String nickName = null;

            TIMUserProfile userProfile = vo.getProfile();
            if(userProfile == null) {
                vo.setTencentId(vo.getTencentId());
            }
            // A nickname is looked up only when the item carries a profile, using the profile
            // identifier together with groupId.
            if(userProfile != null){
                nickName = UserInfo.getInstance().getName(userProfile.getIdentifier(), groupId);
            }
            if(TextUtils.isEmpty(nickName)){
                initDisplayName(vo);
            }
            // With no nickname found, the row shows the raw dzh account.
            if(TextUtils.isEmpty(nickName)) {
                name.setText(dzhAccount);
            }else {
                name.setText(nickName);
            }
        }

        private void updateItem(ISelfIndexRank vo) {
            rankLeft.setVisibility(View.VISIBLE);
            // GONE removes the middle rank text, leaving only the left column number.
            rankMiddle.setVisibility(View.GONE);

            int rank = vo.getRank();
            String rankStr = String.valueOf(rank);
            rankLeft.setText(rankStr);
        }

        private void updateTop(ISelfIndexRank vo) {
            DzhLruCache.getInstance(context).displayImage(BANNER_URL, banner);

            // INVISIBLE hides the left rank but keeps its space, so the other columns keep their
            // positions.
            rankLeft.setVisibility(View.INVISIBLE);
            rankMiddle.setVisibility(View.VISIBLE);

            int rank = vo.getRank();
            // Rank 5 shows 第5名; any rank of -1 or lower shows 第--名.
            String rankStr = rank > -1 ? String.valueOf(rank) : "--";
            rankMiddle.setText(String.format(Locale.CHINA, "第%s名", rankStr));
        }

        private void initDisplayName(SelfIndexRankVo.RankItem vo){
        }
    }
}
