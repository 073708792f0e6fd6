/*
 * A fixed row view that inflates hh_stock_view and fills its five text fields from an HHStkVo. The
 * one- and two-argument constructors chain to the three-argument one, so inflation and child
 * lookup happen exactly once.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.HHStkVo;

public class HHStkDataView extends RelativeLayout{
    private TextView timeTv;
    private TextView buyTv;
    private TextView sellTv;
    private TextView initVolTv;
    private TextView curVolTv;
    public HHStkDataView(Context context) {
        this(context,null);
    }

    public HHStkDataView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HHStkDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view=LayoutInflater.from(context).inflate(R.layout.hh_stock_view,this);
        timeTv = (TextView) view.findViewById(R.id.time);
        buyTv = (TextView) view.findViewById(R.id.buy);
        sellTv = (TextView) view.findViewById(R.id.sell);
        initVolTv = (TextView) view.findViewById(R.id.initVol);
        curVolTv = (TextView) view.findViewById(R.id.curVol);

    }

    /**
     * Copies the five value-object fields straight into the text views with no formatting. vo must
     * not be null.
     */
    public void setData(HHStkVo vo){
        timeTv.setText(vo.time);
        buyTv.setText(vo.buy);
        sellTv.setText(vo.sell);
        initVolTv.setText(vo.initVol);
        curVolTv.setText(vo.curVol);
    }


}
