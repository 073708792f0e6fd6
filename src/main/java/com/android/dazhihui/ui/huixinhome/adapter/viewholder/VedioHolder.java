/*
 * Binds a card for the first entry of a result's Data list: a poster image loaded through the
 * Glide cache helper, a title, an optional duration label and an optional stock row. The
 * constructor looks up each child view once. bind then fills the views and installs two click
 * listeners every time a row is reused. Tapping the card opens the entry's url through
 * LinkageJumpUtil, and tapping the stock row opens a stock chart for the entry's name and code.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;

public class VedioHolder extends HotGroupBaseHolder{
    View itemView;
    private CardView mCardLayout;
    private Context mContext;
    private TextView mTvTime;
    private ImageView mImgBg;
    private TextView mTvTitle;
    private LinearLayout mLayoutStock;
    private TextView mTvStockName;
    private TextView mTvStockCode;
    private HotGroupResultVo resultData;

    public VedioHolder(Context mContext, BaseAdapter adapter, View itemView) {
        super(mContext,adapter);
        this.mContext = mContext;
        this.itemView = itemView;

        mTvTime = itemView.findViewById(R.id.tv_time);
        mImgBg = itemView.findViewById(R.id.img_bg);
        mCardLayout = itemView.findViewById(R.id.cv_cardview);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mLayoutStock = itemView.findViewById(R.id.ll_stock);
        mTvStockName = itemView.findViewById(R.id.tv_stock_name);
        mTvStockCode = itemView.findViewById(R.id.tv_stock_code);

    }

    @Override
    public void bind(final HotGroupResultVo resultData) {
        this.resultData = resultData;
        // Only the first entry is shown, so Data must hold at least one item or get(0) throws
        // before any view is filled.
        final HotGroupVo.ListDataVo dataVo = resultData.Data.get(0);
        long duration = dataVo.duration;
        // A duration of 0 hides the label instead of showing a zero time; any other value is
        // formatted by CommonUtils.formatSeconds.
        if (duration == 0) {
            mTvTime.setVisibility(View.GONE);
        } else {
            mTvTime.setVisibility(View.VISIBLE);
            mTvTime.setText(CommonUtils.formatSeconds(duration));
        }
        GlideCacheUtil.getInstance().loadImage(mContext, dataVo.imgUrl, mImgBg);
        mTvTitle.setText(dataVo.title);
        // The stock row appears only when both name and code are non-empty. The GONE branch also
        // clears a row that a previous binding of this recycled view had shown.
        if (!TextUtils.isEmpty(dataVo.sesname) && !TextUtils.isEmpty(dataVo.dsymbol)) {
            mLayoutStock.setVisibility(View.VISIBLE);
            mTvStockName.setText(dataVo.sesname);
            mTvStockCode.setText(dataVo.dsymbol);
        }else {
            mLayoutStock.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a recycled view always jumps with the entry it
        // currently shows.
        mCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinkageJumpUtil.gotoPageAdv(dataVo.url, mContext, null, null);
            }
        });
        mLayoutStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart screen gets the stock both as an argument and inside the Bundle under
                // "stock_vo"; -1 and false go to StockVo as given.
                StockVo stockVo = new StockVo(dataVo.sesname, dataVo.dsymbol, -1, false);
                Bundle data = new Bundle();
                data.putParcelable("stock_vo", stockVo);
                LinkageJumpUtil.gotoStockChart(context, stockVo,data);
            }
        });
    }
}
