/*
 * A panel for a gold quote screen that shows main-capital flow: a pie chart of four percentages
 * with text labels, and a line chart fed from a list of items. It inflates its layout and applies
 * colors when built, and setHolder must be called with a MinChartContainer before either draw
 * method, since both read the stock object from that holder and return early when any piece is
 * null. Each draw method checks a separate UserManager permission and either shows the values or
 * hides them behind a lock icon. Taps on the help views open a dialog, and taps on the lock icons
 * open an upgrade page; both use the activity reached through the holder chain.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.Stock3020_100Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;

/**
 * 主力资金
 */
public class GoldCapitalFlowContainerView extends RelativeLayout implements View.OnClickListener{

    private ImageView mIvDescription;
    private ImageView mIvLock;
    private ImageView mIvMRDZJRDLock;
    private TextView mTvJRZLZJLX;
    private TextView mTvDZJRD;
    private TextView mTvFunction;
    private PieChartView mPieChartView;
    private GoldBigCapitalHotLineView mGoldCapitalFlowLineView;
    private TextView mTvJdtzb;//净多头增仓
    private TextView mTvJktzb;//净空头增仓
    private TextView mTvDtzc;//多头增仓
    private TextView mTvKtjc;//空头减仓
    private TextView mTvDtjc;//多头减仓
    private TextView mTvKtzc;//空头增仓
    private TextView mTvPercent;
    private TextView mTvLabel;
    private View mViewline;
    private View mViewDtzc;
    private View mViewKtjc;
    private View mViewDtjc;
    private View mViewKtzc;
    /**
     * Gives the stock data and the activity used for dialogs and page jumps. It stays null until
     * setHolder is called, and until then both draw methods do nothing.
     */
    private MinChartContainer mHolder;
    private Context mContext;

    public GoldCapitalFlowContainerView(Context context) {
        this(context, null);
    }

    public GoldCapitalFlowContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance inflates its layout and takes the
     * current color scheme at creation.
     */
    public GoldCapitalFlowContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // view and the findViewById lookups below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.gold_capital_flow_view_layout, this, true);
        mPieChartView = findViewById(R.id.pie_chart_view);

        mTvJdtzb = findViewById(R.id.tv_jdtzb);
        mTvJktzb = findViewById(R.id.tv_jktzb);
        mTvDtzc = findViewById(R.id.tv_dtzc);
        mTvKtjc = findViewById(R.id.tv_ktjc);
        mTvKtzc = findViewById(R.id.tv_ktzc);
        mTvDtjc = findViewById(R.id.tv_dtjc);
        mViewDtzc = findViewById(R.id.view_dtzc);
        mViewKtjc = findViewById(R.id.view_ktjc);
        mViewDtjc = findViewById(R.id.view_dtjc);
        mViewKtzc = findViewById(R.id.view_ktzc);
        mGoldCapitalFlowLineView = findViewById(R.id.gold_capital_flow_line_view);
        mIvLock = findViewById(R.id.iv_lock);
        mIvMRDZJRDLock = findViewById(R.id.iv_mrdzjrd_lock);
        mTvJRZLZJLX = findViewById(R.id.tv_jrzlzjlx);
        mTvDZJRD = findViewById(R.id.tv_dzjrd);
        mTvFunction = findViewById(R.id.tv_function);
        mTvPercent = findViewById(R.id.tv_percent);
        mTvLabel = findViewById(R.id.tv_label);
        mViewline = findViewById(R.id.view_line);
        mIvDescription = findViewById(R.id.iv_description);
        // All four click targets share this view's onClick, which switches on the view id.
        mIvDescription.setOnClickListener(this);
        mTvFunction.setOnClickListener(this);
        mIvLock.setOnClickListener(this);
        mIvMRDZJRDLock.setOnClickListener(this);

        // Starts from the globally stored scheme; changeLookFace applies later scheme changes.
        initColor(AppSettings2.getInstance().getColorScheme());
    }

    /**
     * A null scheme changes nothing. WHITE gets dark text and white-variant drawables, and every
     * other scheme gets light text and black-variant drawables.
     */
    private void initColor(ColorScheme scheme) {
        if (scheme != null) {
            if (scheme == ColorScheme.WHITE) {//白色
                mTvJRZLZJLX.setTextColor(0xff222222);
                mTvDZJRD.setTextColor(0xff222222);
                mTvFunction.setTextColor(0xff333333);
                mTvDtzc.setTextColor(0xff222222);
                mTvDtjc.setTextColor(0xff222222);
                mTvKtzc.setTextColor(0xff222222);
                mTvKtjc.setTextColor(0xff222222);
                mTvPercent.setTextColor(0xff222222);
                mTvLabel.setTextColor(0xff222222);

                mIvMRDZJRDLock.setBackgroundResource(R.drawable.img_qxzd_cover_bg_white);
                mViewline.setBackgroundColor(0xfff7f9fd);
                mIvDescription.setImageResource(R.drawable.icon_min_ggt_mark_white);
            } else {//非白色
                mTvJRZLZJLX.setTextColor(0xffffffff);
                mTvDZJRD.setTextColor(0xffffffff);
                mTvFunction.setTextColor(0xff6b7687);
                mTvDtzc.setTextColor(0xffffffff);
                mTvDtjc.setTextColor(0xffffffff);
                mTvKtzc.setTextColor(0xffffffff);
                mTvKtjc.setTextColor(0xffffffff);
                mTvPercent.setTextColor(0xffffffff);
                mTvLabel.setTextColor(0xffffffff);

                mIvMRDZJRDLock.setBackgroundResource(R.drawable.img_qxzd_cover_bg_black);
                mViewline.setBackgroundColor(0xff000000);
                mIvDescription.setImageResource(R.drawable.icon_min_ggt_mark_black);
            }
        }
    }

    public void setHolder(MinChartContainer container) {
        this.mHolder = container;
    }

    /**
     * Builds the pie chart and label texts from the holder's stock data. Call it after setHolder
     * and again whenever the data or the permission changes.
     */
    public void drawGoldGraphicview() {
        if (mHolder == null || mHolder.getStockVo() == null
                || mHolder.getStockVo().getStock3020Vo100Subtype() == null) return;
        Stock3020_100Vo subtype = mHolder.getStockVo().getStock3020Vo100Subtype();
        if (subtype == null || subtype.getData() == null) return;
        try {
            // The slice order and colors here are fixed, in this order: 多头增仓, 多头减仓, 空头增仓, 空头减仓.
            // The label rows below are computed separately from the same data.
            PieChartView.PieItem[] array = {
                    new PieChartView.PieItem("", // 多头增仓 百分比
                            subtype.getData().getDtzcPct(), 0xffba1300),
                    new PieChartView.PieItem("",  // 多头减仓 百分比
                            subtype.getData().getDtjcPct(), 0xff86d781),
                    new PieChartView.PieItem("", // 空头增仓 百分比
                            subtype.getData().getKtzcPct(), 0xff22a966),
                    new PieChartView.PieItem("", // 空头减仓 百分比
                            subtype.getData().getKtjcPct(), 0xfff99570)
            };
            mPieChartView.setPieItems(array);
            // The raw value is divided by 100 twice, and the percent pattern then multiplies by
            // 100. For example, 4567 becomes 0.4567, which formats as "46%".
            float value = (subtype.getData().getDzjrdPct() / 100f) / 100f;
            DecimalFormat fmt = new DecimalFormat("##0%");
            String dzjrd = fmt.format(value);
            float jdtzc = (subtype.getData().getJdtzcPct() / 100f) / 100f;
            // This format keeps one decimal place. For example, a raw 1234 becomes 0.1234, which
            // formats as "12.3%".
            DecimalFormat fmt_1 = new DecimalFormat("##0.0%");
            String sJdtzc = fmt_1.format(jdtzc);
            float jktzc = (subtype.getData().getJktzcPct() / 100f) / 100f;
            String sJktzc = fmt_1.format(jktzc);
            // Uses the total that the pie chart reports for the items just set, so setPieItems
            // must run before this line.
            float  sum =  mPieChartView.getTotalValue();
            float dtzc = 0f;
            float ktjc = 0f;
            float dtjc = 0f;
            float ktzc = 0f;
            // A zero total would make the float divisions below give NaN or Infinity, so all four
            // shares stay at 0 and show as "0%".
            if(sum==0){
                dtzc = 0f;
                ktjc = 0f;
                dtjc = 0f;
                ktzc = 0f;

            }else{
                // Each share is its raw value over the total. For example, values 30, 40, 20 and
                // 10 give a total of 100, so dtzc becomes 0.3 and shows as "30%". Each share is
                // rounded on its own, so the four texts need not add up to 100%.
                dtzc = subtype.getData().getDtzcPct()/sum;
                ktjc = subtype.getData().getKtjcPct()/sum;
                dtjc = subtype.getData().getDtjcPct()/sum;
                ktzc = subtype.getData().getKtzcPct()/sum;
            }
            DecimalFormat fmt_2 = new DecimalFormat("##0%");
            String sDtzc = fmt_2.format(dtzc);
            String sKtjc = fmt_2.format(ktjc);
            String sDtjc = fmt_2.format(dtjc);
            String sKtzc = fmt_2.format(ktzc);
            // With the permission, the lock is hidden and the real numbers are shown. Without it,
            // the title and subtitle are blanked and every label is masked with "****".
            if (UserManager.getInstance().isJRZLZJDXVip()) {
                mIvLock.setVisibility(View.GONE);
                mPieChartView.setTitle("大资金热度");
                mPieChartView.setSubTitle(dzjrd, 0xffef3939);
                mTvJdtzb.setText("净多头增仓" + sJdtzc);
                mTvJktzb.setText("净空头增仓" + sJktzc);
                mTvDtzc.setText("多头增仓" + sDtzc);
                mTvKtjc.setText("空头减仓" + sKtjc);
                mTvDtjc.setText("多头减仓" + sDtjc);
                mTvKtzc.setText("空头增仓" + sKtzc);
            } else {
                mPieChartView.setSubTitle("", 0);
                mPieChartView.setTitle("");
                mIvLock.setVisibility(View.VISIBLE);
                mTvJdtzb.setText("净多头增仓 ****");
                mTvJktzb.setText("净空头增仓 ****");
                mTvDtzc.setText("多头增仓 ****");
                mTvKtjc.setText("空头减仓 ****");
                mTvDtjc.setText("多头减仓 ****");
                mTvKtzc.setText("空头增仓 ****");
            }
            // Requests a redraw so the new items and titles show; postInvalidate also works from a
            // thread other than the UI thread.
            mPieChartView.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null scheme is ignored. Otherwise the scheme is applied to this view and passed on to the
     * line chart.
     */
    public void changeLookFace(ColorScheme mCurrentscheme) {
        if (mCurrentscheme != null) {
            initColor(mCurrentscheme);
            if (mGoldCapitalFlowLineView != null) {
                mGoldCapitalFlowLineView.changeLookFace(mCurrentscheme);
            }
        }
    }

    /**
     * Does nothing unless both the line view and the holder exist and the holder's stock has this
     * data object.
     */
    public void drawGoldCapitalLineView() {
        if (mGoldCapitalFlowLineView != null && mHolder != null) {
            if (mHolder.getStockVo() == null || mHolder.getStockVo().getStockMin3020Sub101Vo() == null) {
                return;
            }
            mGoldCapitalFlowLineView.setDatas(mHolder.getStockVo().getStockMin3020Sub101Vo().getItemList());
            // Uses a different permission from the pie chart's, so either lock can show without
            // the other.
            if (UserManager.getInstance().isMRDZJRDVip()) {
                mIvMRDZJRDLock.setVisibility(View.GONE);
            } else {
                mIvMRDZJRDLock.setVisibility(View.VISIBLE);
                // The cast works only while the lock icon's parent is a RelativeLayout.
                RelativeLayout.LayoutParams params = (LayoutParams) mIvMRDZJRDLock.getLayoutParams();
                int h = Functions.dip2px(getContext(), 160);
                // Takes 160dp converted to pixels, then subtracts 106 raw pixels that are not
                // scaled by density. For example, at density 2 this gives 320 − 106 = 214 px.
                params.height = h - 53 - 53;
                mIvMRDZJRDLock.setLayoutParams(params);
            }
        }
    }

    /**
     * Resets the pie chart, sets every label to "0%", clears the line chart and hides both locks.
     * The pie title and subtitle are left to the pie chart's own clearData.
     */
    public void clearData() {
        try {
            mPieChartView.clearData();
            mTvJdtzb.setText("净多头增仓0%");
            mTvJktzb.setText("净空头增仓0%");
            mTvDtzc.setText("多头增仓0%");
            mTvKtjc.setText("空头减仓0%");
            mTvDtjc.setText("多头减仓0%");
            mTvKtzc.setText("空头增仓0%");
            mGoldCapitalFlowLineView.clearData();
            mIvLock.setVisibility(GONE);
            mIvMRDZJRDLock.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Records the click for analytics before the click is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.iv_description: //弹窗
                try {
                    // The dialog is shown only when every link of the holder chain up to the
                    // activity is non-null.
                    if (mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().getHolder() != null && mHolder.getHolder().getHolder().getActivity() != null) {
                        showWarningDialog(mHolder.getHolder().getHolder().getActivity(), "主力资金动向", mHolder.getHolder().getHolder().getActivity().getResources().getString(R.string.minchart_gold_jrzljdx_warning));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_function://弹窗
                if (mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().getHolder() != null && mHolder.getHolder().getHolder().getActivity() != null) {
                    showWarningDialog(mHolder.getHolder().getHolder().getActivity(), "大资金热度", mHolder.getHolder().getHolder().getActivity().getResources().getString(R.string.minchart_gold_dzjrd_warning));
                }
                break;
            // There are no null checks on the holder chain here; a null link throws, and the catch
            // only prints the error.
            case R.id.iv_lock: //升级
                try {
                    LinkageJumpUtil.gotoPageAdv(NetworkConfig.ADV_JRZLZJDX, mHolder.getHolder().getHolder().getActivity(), null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_mrdzjrd_lock://升级
                try {
                    LinkageJumpUtil.gotoPageAdv(NetworkConfig.ADV_MRDZJRD, mHolder.getHolder().getHolder().getActivity(), null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                break;
        }
    }

    /**
     * Shows nothing when the activity is null or finishing, or when the title or content is empty.
     */
    private void showWarningDialog(Activity activity, String title, String conten) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(title) || TextUtils.isEmpty(conten)) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setContent(conten);
        // The dialog has a single "确定" button with no listener attached.
        dialog.setCancel("确定", null);
        dialog.show(activity);
    }

}
