/*
 * Shows one row per gold account, followed by one trailing footer row for opening an account.
 * getItemCount adds one for the footer, and getItemViewType marks position data.size() as the
 * footer. onCreateViewHolder uses that type to pick a layout, while onBindViewHolder checks the
 * holder's class to bind text. Each bind attaches a click listener that picks an action by
 * position. The footer requests a token and opens the account page, and organ id 1 requests a
 * token and opens a transaction URL. Other accounts open the trade screen when already logged in,
 * and otherwise show a login dialog.
 */
package com.android.dazhihui.ui.screen.stock.gold.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldAccountBean;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldLoginDialog;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldTradeActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 黄金账户列表适配器
 */
public class GoldAccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the inflation context, the source of strings and drawables, and the host for
     * toasts, dialogs and page navigation.
     */
    private final BaseActivity activity;
    /**
     * Holds the account rows, not counting the footer. The caller's list is kept by reference, so
     * changes made to it show only after the usual adapter notify calls.
     */
    private final ArrayList<GoldAccountBean> data;

    public GoldAccountListAdapter(final ArrayList<GoldAccountBean> data, final BaseActivity activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Account rows get the base class's default type 0, so every type other than 2 inflates
        // the account layout.
        if (viewType == TYPE_FOOTER_VIEW_OPEN) {
            return new FooterViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.item_gold_account_footer, parent, false));
        }
        return new RecyclerViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.item_gold_account, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A new listener is built on each bind and captures that bind's position, which is used
        // later for the footer check and data lookups.
        View.OnClickListener mListener = new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The footer check must come before any data.get(position): at position
                // data.size() that lookup would throw IndexOutOfBoundsException.
                if (getItemViewType(position) == TYPE_FOOTER_VIEW_OPEN) {
                    GoldAccountManager.getInstance().requestToken(new GoldAccountManager.TokenCallback2() {
                        @Override
                        public void onTokenReceived(String token) {
                            GoldAccountManager.getInstance().openAccountPage(activity, token, "");
                        }

                        @Override
                        public void onTokenFailed() {
                            CommonUtils.showShortToast(activity, activity.getString(R.string.gold_account_token_fail));
                        }
                    });
                } else if (data.get(position).getOrganId() == 1) {
                    GoldAccountManager.getInstance().requestToken(new GoldAccountManager.TokenCallback2() {
                        @Override
                        public void onTokenReceived(String token) {
                            // For organ id 1, the token is appended straight onto the left-menu
                            // header's transaction URL. The network config default is used instead
                            // when the header is null or its URL is empty.
                            String url;
                            LeftMenuConfigVo.Header header = LeftMenuConfigManager.getInstace().getLeftMenuHeader();
                            if (header != null && !TextUtils.isEmpty(header.transactionUrl)) {
                                url = header.transactionUrl;
                            } else {
                                url = NetworkConfig.GOLD_TRANSACTION_URL;
                            }
                            url += token;
                            LinkageJumpUtil.gotoPageAdv(url, activity, "", null);
                        }

                        @Override
                        public void onTokenFailed() {
                            CommonUtils.showShortToast(activity, activity.getString(R.string.gold_account_token_fail));
                        }
                    });
                } else if (GoldAccountManager.getInstance().isLoggedIn()) {
                    // Accounts whose organ id is not 1 go to the trade screen once logged in;
                    // otherwise a login dialog for that account opens.
                    GoldTradeActivity.startActivity(activity);
                } else {
                    if (data.get(position).getOrganId() == 2){
                        // Organ id 2 also records a user-action statistic before the dialog is
                        // shown.
                        Functions.statisticsUserAction("", 21403);
                    }
                    GoldLoginDialog dialog = new GoldLoginDialog(activity, data.get(position));
                    dialog.show();
                }
            }
        };

        // Account rows show the logo, the masked transaction number after a fixed prefix, and the
        // account name, while the footer shows a fixed icon and text.
        if (holder instanceof RecyclerViewHolder) {
            GlideCacheUtil.getInstance().loadImage(activity, data.get(position).getLogo(), ((RecyclerViewHolder) holder).mIvIcon);
            ((RecyclerViewHolder) holder).mTvAccount.setText("交易账号" + GoldAccountManager.getInstance().maskAccount(
                    data.get(position).getTransNo()));
            ((RecyclerViewHolder) holder).mTvName.setText(data.get(position).getName());
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).ivIcon.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.icon_gold_account_open));
            ((FooterViewHolder) holder).tvName.setText(activity.getString(R.string.gold_account_open));
        }
        // The listener covers the whole row for both holder types.
        holder.itemView.setOnClickListener(mListener);
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvIcon;
        private TextView mTvName;
        private CustomTextView mTvAccount;

        RecyclerViewHolder(View view) {
            super(view);
            mIvIcon = (ImageView)view.findViewById(R.id.iv_icon);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvAccount = (CustomTextView) view.findViewById(R.id.tv_account);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        FooterViewHolder(View view) {
            super(view);
            ivIcon = (ImageView)view.findViewById(R.id.iv_icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public int getItemCount() {
        // One extra entry for the footer, so an empty list still shows the open-account row.
        return data.size() + 1;
    }

    /**
     * Must differ from the default type 0 that the base class returns for account rows.
     */
    private static int TYPE_FOOTER_VIEW_OPEN = 2;

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last account is the footer.
        if (position == data.size()) {
            return TYPE_FOOTER_VIEW_OPEN;
        }
        return super.getItemViewType(position);
    }
}
