/*
 * Builds the rows of a stock detail panel as plain LinearLayout and TextView objects, then
 * attaches help icons, a currency note and a related-bond row. init must run first, because nearly
 * every method reads context, mStockVo, imageSize or mLookFace from it. initDefalutColor sets
 * textColor and the up, down and flat colors that getDefaultColor picks from. A caller adds rows
 * with buildLine, fills them with buildLabelTextView, resetLabelAndLine and buildDetailTextView,
 * and can later refresh the bond row through the bondHolder field. Help dialogs share the single
 * noticeDialog field, so at most one is tracked at a time.
 */
package com.android.dazhihui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StockDetailWindowUtil {
    private int imageSize;
    private ColorScheme mLookFace;
    private Context context;
    private StockVo mStockVo;
    /**
     * The help dialog currently shown; showDialog replaces it and a tap on its content clears it.
     */
    private Dialog noticeDialog;

    private int textColor;
    /**
     * These defaults stay in effect until initDefalutColor overwrites them.
     */
    private int mUpColor = -1099463;
    private int mDownColor = -11753174;
    private int mNormalColor = -4932146;
    /**
     * Must be called before any builder method; context and stockVo are dereferenced without null
     * checks throughout.
     */
    public void init(Context context, ColorScheme lookFace, StockVo stockVo,int imageSize) {
        this.context = context;
        this.mLookFace = lookFace;
        this.mStockVo = stockVo;
        this.imageSize = imageSize;
    }

    /**
     * textColor has no default here, so labels and the currency note use 0 unless this is called
     * first.
     */
    public void initDefalutColor(int textColor, int normalColor, int upColor, int downColor) {
        this.textColor = textColor;
        mNormalColor = normalColor;
        mUpColor = upColor;
        mDownColor = downColor;
    }

    /**
     * Height 0 with weight 1 makes every row added this way share the parent's height equally;
     * padding is applied only at the top and bottom.
     */
    public LinearLayout buildLine(LinearLayout parent,int padding){
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        layout.setPadding(0,padding,0, padding);
        parent.addView(layout,params);
        return layout;
    }

    /**
     * 为需要说明的标签添加问号图标及点击弹窗
     */
    public void resetLabelAndLine(LinearLayout layout,String label) {
        // Each check runs independently, so a label matching two rules gets two icons, and the
        // last matching call's click listener replaces the earlier one on the row.
        setShiYinLvIfNeed(label,imageSize,layout);
        setZhuanHuanIfNeed(label,imageSize,layout);
        setLingTingJiaIfNeed(label,imageSize,layout);
        setKeZhuanZhaiYiJiaLv(label,imageSize,layout);
    }

    /**
     * With MATCH_PARENT width and right gravity, when added after the label it takes the remaining
     * width and pushes the value to the right edge of the row.
     */
    public TextView buildDetailTextView(LinearLayout layout, int textSize, String value,int color){
        TextView detailTextView=new DzhNewTffTextView(context);
        detailTextView.getPaint().setFakeBoldText(true);
        detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        detailTextView.setText(value);
        detailTextView.setTextColor(color);
        detailTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        layout.addView(detailTextView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        return detailTextView;
    }
    /**
     * Uses the textColor set by initDefalutColor and wraps its width so a following help icon sits
     * right after the text.
     */
    public void buildLabelTextView(LinearLayout layout, int textSize, String value){
        TextView labelTextView = new TextView(context);
        labelTextView.setTextColor(textColor);
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        labelTextView.setText(value);
        labelTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        layout.addView(labelTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /**
     * Matches the four temporary-halt price labels; unlike the other help icons, this one is not
     * tinted under ColorScheme.WHITE.
     */
    private void setLingTingJiaIfNeed(String label,int imageSize,LinearLayout layout) {
        if("+30%临停价".equals(label)||"+60%临停价".equals(label)||"-30%临停价".equals(label)||"-60%临停价".equals(label)) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.gravity=Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin=3;
            imageView.setImageResource(R.drawable.question_dryk);
            layout.addView(imageView, layoutParams);
            // The listener goes on the whole row, not on the icon, so a tap anywhere on the line
            // opens the dialog.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    showDialog(R.layout.dialog_kechuang_lingting);
                }
            });
        }
    }

    /**
     * Matches the three price-earnings labels for any stock and opens the dialog_syl explanation.
     */
    private void setShiYinLvIfNeed(String label,int imageSize,LinearLayout layout) {
        if("市盈率(动)".equals(label)||"市盈率(静)".equals(label)|| "市盈率(TTM)".equals(label)) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.gravity=Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin=3;
            imageView.setImageResource(R.drawable.question_dryk);
            if(mLookFace== ColorScheme.WHITE) {
                imageView.setColorFilter(-7829368);
            }
            layout.addView(imageView, layoutParams);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    showDialog(R.layout.dialog_syl);
                }
            });
        }
    }

    /**
     * Fires only when the stock passes the CDR or GDR check and the label is one of the four
     * premium or conversion labels.
     */
    private void setZhuanHuanIfNeed(String label,int imageSize,LinearLayout layout) {
        if((Functions.isCDR(mStockVo.getStockExtendedStatus())||Functions.isHLT_GDR(mStockVo))&&("溢价".equals(label)||"溢价率".equals(label)||"转换".equals(label)||"转换比例".equals(label))) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.gravity=Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin=3;
            imageView.setImageResource(R.drawable.question_dryk);
            if(mLookFace== ColorScheme.WHITE) {
                imageView.setColorFilter(-7829368);
            }
            layout.addView(imageView, layoutParams);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    showDialog(R.layout.dialog_zhuanhuan);
                }
            });
        }
    }
    /**
     * For convertible bonds only the premium-rate label gets an icon; it reuses the same
     * dialog_zhuanhuan layout as the CDR case.
     */
    private void setKeZhuanZhaiYiJiaLv(String label,int imageSize,LinearLayout layout) {
        if(Functions.isConvertibleBond(mStockVo)&&"溢价率".equals(label)) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.gravity=Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin=3;
            imageView.setImageResource(R.drawable.question_dryk);
            if(mLookFace== ColorScheme.WHITE) {
                imageView.setColorFilter(-7829368);
            }
            layout.addView(imageView, layoutParams);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    showDialog(R.layout.dialog_zhuanhuan);
                }
            });
        }
    }

    /**
     * Builds a new Dialog on every call and stores it in noticeDialog; the layout passed in must
     * contain a view with id content, since findViewById is dereferenced directly.
     */
    private void showDialog(int res) {
        noticeDialog = new Dialog(context, R.style.dialog);
        noticeDialog.setContentView(res);
        noticeDialog.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The field is cleared after dismissing, so a later dismissDialog call does
                // nothing for this dialog.
                if(noticeDialog!=null) {
                    noticeDialog.dismiss();
                }
                noticeDialog=null;
            }
        });
        noticeDialog.show();
    }

    /**
     * Dismisses the tracked dialog if one exists but leaves the field set.
     */
    public void dismissDialog() {
        if(noticeDialog!=null) {
            noticeDialog.dismiss();
        }
    }

    /**
     * Adds a currency note below the content only for the market types accepted by
     * needAddMoneyTypeLayout.
     */
    public void addMoneyTypeIfNeed(LinearLayout linearLayout,int dip5) {
        if (needAddMoneyTypeLayout(mStockVo)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Resources resources = context.getResources();
            layoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.dip15);
            layoutParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.dip15);
            // The negative top margin pulls the note up by dip15 so it overlaps the space below
            // the preceding content.
            layoutParams.topMargin = -resources.getDimensionPixelOffset(R.dimen.dip15);
            layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dip5);
            View moneyTypeLayout = createMoneyTypeLayout(context, mStockVo, textColor);
            moneyTypeLayout.setPadding(0,dip5,0,dip5);
            linearLayout.addView(moneyTypeLayout, layoutParams);
        }
    }

    /**
     * Each condition here has a matching branch in getMoneyTypeText with the same arguments, so a
     * note added through addMoneyTypeIfNeed always names a currency.
     */
    private boolean needAddMoneyTypeLayout(StockVo stockVo) {
        return Functions.isShangHaiBStock(stockVo.getType(),stockVo.getMarketType())||Functions.isShenZhenBStock(stockVo.getType(),stockVo.getMarketType())||
                Functions.isUSStock(stockVo.getType(), stockVo.getMarketType())||Functions.isHKStock(stockVo.getType(),stockVo.getMarketType(),true)||
                Functions.isUKStock(stockVo)||Functions.isHLT_GDR(stockVo);
    }
    /**
     * Wraps a single 15dip label in its own LinearLayout so the caller can pad and place it as one
     * view.
     */
    private View createMoneyTypeLayout(Context context,StockVo stockVo,int textColor) {
        LinearLayout linearLayout = new LinearLayout(context);
        TextView labelTextView = new TextView(context);
        labelTextView.setTextColor(textColor);
        labelTextView.setText(getMoneyTypeText(stockVo));
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        labelTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        linearLayout.addView(labelTextView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    /**
     * Branches are checked in order and the first match wins; for example, a Shenzhen B stock
     * gives "注: 币种港币(HKD)". With no match the text ends right after "币种".
     */
    private CharSequence getMoneyTypeText(StockVo stockVo) {
        String moneyType = "";
        if(Functions.isShangHaiBStock(stockVo.getType(), stockVo.getMarketType())) {
            moneyType = "美元(USD)";
        }else if(Functions.isShenZhenBStock(stockVo.getType(), stockVo.getMarketType())) {
            moneyType = "港币(HKD)";
        }else if(Functions.isUSStock(stockVo.getType(), stockVo.getMarketType())) {
            moneyType = "美元(USD)";
        }else if(Functions.isHKStock(stockVo.getType(), stockVo.getMarketType(),true)) {
            moneyType = "港币(HKD)";
        }else if(Functions.isUKStock(stockVo)) {
            moneyType = "英便士(GBX)";
        }else if(Functions.isHLT_GDR(stockVo)) {
            moneyType = "美元(USD)";
        }
        return "注: 币种" + moneyType;
    }

    /**
     * A zero change gives mNormalColor, a negative one mDownColor and a positive one mUpColor; for
     * example -15 gives mDownColor.
     */
    public int getDefaultColor(int zhangFu) {
        int defaultColor;
        if (zhangFu == 0) {
            defaultColor = mNormalColor;
        } else if (zhangFu < 0) {
            defaultColor = mDownColor;
        } else {
            defaultColor = mUpColor;
        }
        return defaultColor;
    }


    /**
     * Holds the related-bond row once it has been added, so it can be refreshed later without
     * rebuilding it.
     */
    private RelatedStockLayoutHolder bondHolder;
    /**
     * Does nothing until addBondLayoutIfNeed has created the row.
     */
    public void updateConvertibleBondLayoutIfNeed(){
        if(bondHolder!=null){
            updateBondLayout(bondHolder);
        }
    }

    /**
     * Adds the row only when Stock3329Vo.support() is true, fills it right away, and keeps its
     * holder; a second call adds another row and the field then points to the newer one.
     */
    public @Nullable void addBondLayoutIfNeed(LinearLayout linearLayout, int resource, View.OnClickListener relatedStocksClickListener) {
        Stock3329Vo stock3329Vo = mStockVo.getStock3329Vo();
        if(stock3329Vo.support()){
            RelatedStockLayoutHolder layoutHolder = addRelatedStockLayout(linearLayout,resource,relatedStocksClickListener);
            updateBondLayout(layoutHolder);
            bondHolder=layoutHolder;
        }
    }

    /**
     * Builds an outer row with a weighted clickable child holding three text views in a 2:1:1
     * width ratio, and returns their references in a holder.
     */
    private @NonNull RelatedStockLayoutHolder addRelatedStockLayout(LinearLayout stockInfoContentLayout, int res,View.OnClickListener relatedStocksClickListener){
        Resources resources = context.getResources();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=resources.getDimensionPixelOffset(R.dimen.dip15);
        layoutParams.rightMargin=resources.getDimensionPixelOffset(R.dimen.dip15);
        layoutParams.bottomMargin=resources.getDimensionPixelOffset(R.dimen.dip15);
        stockInfoContentLayout.addView(linearLayout,layoutParams);

        LinearLayout clickLayout = new LinearLayout(context);
        clickLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams clickLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        int padding = resources.getDimensionPixelOffset(R.dimen.dip8);
        clickLayout.setPadding(padding,padding,padding,padding);
        clickLayout.setBackgroundResource(res);
        linearLayout.addView(clickLayout, clickLayoutParams);
        // Only the inner padded area with the background resource reacts to taps; the outer row's
        // margins do not.
        clickLayout.setOnClickListener(relatedStocksClickListener);

        TextView leftTitleView = new TextView(context);
        leftTitleView.setTextColor(textColor);
        leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        leftTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutClickParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutClickParam.weight=2;
        clickLayout.addView(leftTitleView, layoutClickParam);

        TextView middleView = new DzhNewTffTextView(context);
        middleView.getPaint().setFakeBoldText(true);
        middleView.setTextColor(textColor);
        middleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        middleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        middleView.setPadding(resources.getDimensionPixelOffset(R.dimen.dip10),0,0,0);
        LinearLayout.LayoutParams middleLayoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        middleLayoutParams.weight=1;
        clickLayout.addView(middleView,middleLayoutParams);

        // No text color is set here; updateBondLayout applies the color for the price change.
        TextView rightView = new DzhNewTffTextView(context);
        rightView.getPaint().setFakeBoldText(true);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        rightLayoutParams.weight=1;
        clickLayout.addView(rightView, rightLayoutParams);


        return new RelatedStockLayoutHolder(linearLayout,leftTitleView,middleView,rightView);
    }

    /**
     * Reads Stock3329Vo again on every call, so it reflects whatever data the StockVo holds at
     * that moment.
     */
    private void updateBondLayout(@Nullable RelatedStockLayoutHolder layoutHolder) {
        if(layoutHolder==null){
            return;
        }
        View layout = layoutHolder.layout;
        TextView leftTitleView = layoutHolder.leftTitleView;
        TextView middleView = layoutHolder.middleView;
        TextView rightView = layoutHolder.rightView;

        Stock3329Vo stock3329Vo = mStockVo.getStock3329Vo();
        boolean valid = stock3329Vo.isValid();
        int visibility = valid ?View.VISIBLE:View.GONE;
        // An invalid record hides the whole row with GONE, so it takes no space, and skips the
        // text updates.
        layout.setVisibility(visibility);

        if(!valid){
            return;
        }
        leftTitleView.setText(stock3329Vo.getName());
        middleView.setText(stock3329Vo.getZhangFuPercent());
        rightView.setText(stock3329Vo.getPrice());
        // The change percent and the price share one color chosen by the sign of getZhangFu.
        int defaultColor = getDefaultColor(stock3329Vo.getZhangFu());
        middleView.setTextColor(defaultColor);
        rightView.setTextColor(defaultColor);
    }

    /**
     * Keeps the outer row and its three text views together so updates need no view lookups.
     */
    private class RelatedStockLayoutHolder{
        View layout;
        TextView leftTitleView;
        TextView middleView;
        TextView rightView;

        RelatedStockLayoutHolder(@NonNull View layout,@NonNull TextView leftTitleView,@NonNull TextView middleView,@NonNull TextView rightView){
            this.layout = layout;
            this.leftTitleView = leftTitleView;
            this.middleView = middleView;
            this.rightView = rightView;
        }
    }

}
