/*
 * Shows one holding of a hot portfolio: the stock name, the group name beside it, and the latest
 * price and change, coloured by direction. A shared HotGroupStockManager ties views to codes.
 * setStockCode registers this view for a code, removePreviou unregisters it, and filling asks the
 * manager for the stock's name. setManger must be called before any of these, because the manager
 * is used without a null check. Quotes arrive through setStock, which reveals the view and skips
 * repaints when nothing shown has changed.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.HotGroupStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;

/**
 *  用于盘中热门组合中，显示组名称和持仓股票的name，price，proportion.
 *  当没有数据时隐藏
 */

public class HotGroupStockView extends LinearLayout{

    private String groupName = null;                   //关联的组名称
    private String mWonerId;                           //组id
    private String mStockCode ;                        //股票代码
    private HotGroupStockManager manger ;              //关联的管理器
    private TextView groupNameTv = null ;
    private Context mContext ;
    /**
     * Last quote drawn by setStock, compared against each new quote to skip needless repaints.
     */
    private SelfStock preSelfStock ;

    private TextView mTvStockName;   //名
    private TextView mTvStockPrice;  //价
    private TextView mTvStockZf;     //计算后的涨幅
    private TextView mTvNameRight;   //指成分股右边的组合名

    public HotGroupStockView(Context context) {
        this(context,null);
    }
    public HotGroupStockView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public HotGroupStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context ;
        init();
    }

    private void init(){
        // Inflates into this LinearLayout itself, so the child text views can be looked up right
        // after.
        LayoutInflater.from(mContext).inflate(R.layout.layout_group_stock_view,this);
        mTvStockPrice = (TextView) findViewById(R.id.stockll_price) ;
        mTvStockZf = (TextView) findViewById(R.id.stockll_zf) ;
        mTvStockName = (TextView) findViewById(R.id.stock_name);
        mTvNameRight = (TextView) findViewById(R.id.name_right) ;
    }

    public void setStockInfo(SelfStock info){
        // Fills directly without touching preSelfStock, so it does not affect the skip check in
        // setStock.
        fillStockData(info);
    }

    public void setGroupName(String name){ groupName = name ; }

    public void setGroupNameTv(TextView v){
        groupNameTv = v ;
    }

    public void setStockCode(String code){
        // The previous code is handed to the manager before it is overwritten.
        manger.addStock(code,this,mStockCode);
        mStockCode = code ;
        // Clearing the last quote makes the next setStock repaint, even if its values match the
        // old stock's.
        preSelfStock = null ;
    }

    public void removePreviou(){
        if ( !TextUtils.isEmpty(mStockCode) ){
            manger.removePreviouStock(mStockCode, this );
            mStockCode = null ;
        }
    }

    public void setManger(HotGroupStockManager m){
        manger = m ;
    }
    /**
     *  填充数据
     */
    public void setStock(SelfStock selfStock){


        // Returns early when both getZx and getZf equal those of the last drawn quote.
        if (preSelfStock!=null && preSelfStock.getZx().equals(selfStock.getZx()) && preSelfStock.getZf().equals(selfStock.getZf()))return;


        if (getVisibility() == View.GONE) setVisibility(View.VISIBLE);

        // Once a quote is shown, the separate group-name label is hidden.
        if (groupNameTv != null && groupNameTv.getVisibility()== View.VISIBLE){
            groupNameTv.setVisibility(View.GONE);
        }
        fillStockData(selfStock);
        preSelfStock = selfStock ;

    }

    /**
     *  根据数据更新界面
     */
    private void fillStockData(SelfStock info){
        // Without a group name, the name fields keep whatever they showed before.
        if (!TextUtils.isEmpty(groupName)){
            String rightNm = manger.getStockName(mStockCode);
            mTvStockName.setText(rightNm);
            // The stock's name is cut out of the group name when it occurs in it: group "AB组合"
            // with name "AB" shows "组合". An empty or non-contained name leaves the full group
            // name.
            if (TextUtils.isEmpty(rightNm) || !groupName.contains(rightNm)){
                mTvNameRight.setText(groupName);
            }
            else {
                rightNm = groupName.replace(rightNm, "");
                mTvNameRight.setText(rightNm);
            }
        }
        mTvStockPrice.setText(info.getZx() + ",");
        mTvStockZf.setText(info.getZf());
        // Colour follows the change string: a leading "+" gives red, "--" or "0.00%" gives blue,
        // and anything else, such as "-1.20%", gives green. Price and change share the colour in
        // every branch.
        if (info.getZf().startsWith("+")) {
            mTvStockZf.setTextColor(mContext.getResources().getColor(R.color.theme_white_red_1));
            mTvStockPrice.setTextColor(mContext.getResources().getColor(R.color.theme_white_red_1));
        } else if (info.getZf().equals("--") || info.getZf().equals("0.00%")) {
            mTvStockZf.setTextColor(mContext.getResources().getColor(R.color.theme_white_blue_1));
            mTvStockPrice.setTextColor(mContext.getResources().getColor(R.color.theme_white_blue_1));
        } else {
            mTvStockZf.setTextColor(mContext.getResources().getColor(R.color.theme_white_green_2));
            mTvStockPrice.setTextColor(mContext.getResources().getColor(R.color.theme_white_green_2));
        }

    }



}
