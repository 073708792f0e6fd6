/*
 * Binds a list of recognized stocks to rows that show the code, the name and a check icon, and
 * lets each row toggle its stock's watchFlag. The list comes from the constructor or setData and
 * is held by reference, shared with the caller. Flag changes made elsewhere therefore appear after
 * notifyDataSetChanged. Row colors follow the scheme given to setLookFace, which redraws all rows.
 */
package com.prinoza.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.prinoza.a.StockInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanStockAdapter extends BaseAdapter {

    class ViewHolder {
        public ImageView checkView;
        public TextView codeView;
        public TextView nameView;
    }
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<StockInfo> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Null until setLookFace is called, and any non-BLACK value, null included, draws white
     * colors.
     */
    private ColorScheme mLookFace;

    public ScanStockAdapter(Context mContext, List<StockInfo> mList){
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Does not redraw, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<StockInfo> mList){
        this.mList = mList;
    }

    /**
     * 将数据的多少返回给控件
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for one.
        if(mList==null || mList.size()==0){
            return 0;
        }else{
            return mList.size();
        }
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
        final StockInfo scanData = mList.get(position);
        ViewHolder holder;
        // The looked-up child views are cached in a ViewHolder stored as the row's tag, so
        // recycled rows skip findViewById.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.scan_stock_item_layout,null);
            holder = new ViewHolder();

            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_stock_code);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_stock_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if (mLookFace == ColorScheme.BLACK) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_black_main_screen_bg));
            holder.nameView.setTextColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.white));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_white_main_screen_bg));
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.theme_white_black_1));
        }
        final ViewHolder holder2 = holder;
        // Listeners are set again on every bind so they capture this position's StockInfo and not
        // the one a recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (scanData.watchFlag == 1) {
                    scanData.watchFlag = 0;
                } else {
                    scanData.watchFlag = 1;
                }
                // Only this row's icon is updated. No notifyDataSetChanged is needed because the
                // flag lives in the shared StockInfo.
                setCheckStatus(holder2, scanData);

            }
        });
        // Tapping the icon toggles the same flag as tapping the row.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (scanData.watchFlag == 1) {
                    scanData.watchFlag = 0;
                } else {
                    scanData.watchFlag = 1;
                }
                setCheckStatus(holder2, scanData);

            }
        });
        // The icon is set on every bind, since a recycled view still shows the previous row's
        // icon.
        setCheckStatus(holder,scanData);
        holder.codeView.setText(scanData.securityCode);//设置内容
        holder.nameView.setText((scanData.securityName));//设置内容
        return convertView;
    }

    /**
     * A null stock leaves the icon as it was.
     */
    private void setCheckStatus(ViewHolder holder, StockInfo scanData) {
        if (scanData != null) {
            if (scanData.watchFlag == 1) {
                holder.checkView.setImageResource(R.drawable.stock_check);
            } else {
                holder.checkView.setImageResource(R.drawable.stock_uncheck);
            }
        }
    }

    public void setLookFace(ColorScheme theme) {
        mLookFace = theme;
        // Redraws every visible row in the new colors.
        notifyDataSetChanged();
    }
}
