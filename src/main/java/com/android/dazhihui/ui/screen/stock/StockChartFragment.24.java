package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.PlateLinkageAdapter;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.CustomScrollView;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StockDetailWindowUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener, PullToRefreshBase.e {
    private int PlateLinkagePopMaxHeight;
    private TextView[] mDeatalsTextViews;
    private LinearLayout mMinuteDetailInfoLayout;
    private PlateLinkageAdapter mPlateLinkageAdapter;
    private int mPlateBg = -15263458;
    private List<PlateItem> mPlateLinkageItems = new ArrayList<>();
    private CustomScrollView mPlateLinkageScrollView;
    private int mPlateNormalColor = -4932146;
    private int mPlateUpColor = -1099463;
    private int mPlateDownColor = -11753174;
    private FixedPopupWindow mPopupWindow;
    private View mPopupWindowContentView;
    private View mRootView;
    private StockVo mStockVo;
    private StockDetailWindowUtil windowUtil;

    private enum ResumeStopState {
        RESUME,
        STOP
    }

    private View initMinuteDetailInfoPopupLayout() {
        int textColor;
        int bg;
        if (this.mLookFace == ColorScheme.BLACK) {
            textColor = -5127978;
            bg = R.drawable.plate_linkage_list_selector;
        } else {
            textColor = -13421773;
            bg = R.drawable.plate_linkage_list_selector_white;
        }
        // The named dimension is dip14 even though the variable is dip10. windowUtil is built once
        // and reused, and it is initialized again on every call with the current look and stock.
        int dip10 = getResources().getDimensionPixelOffset(R.dimen.dip14);
        if (this.windowUtil == null) {
            this.windowUtil = new StockDetailWindowUtil();
        }
        this.windowUtil.init(getActivity(), this.mLookFace, this.mStockVo, dip10);
        this.windowUtil.initDefalutColor(textColor, this.mPlateNormalColor, this.mPlateUpColor, this.mPlateDownColor);
        int type = this.mStockVo.getType();
        FragmentActivity act = getActivity();
        RelativeLayout mRelative = new RelativeLayout(act);
        // The root fills the popup. The scroll panel sits at the top and the dismiss area takes
        // the rest.
        mRelative.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.mMinuteDetailInfoLayout = new LinearLayout(act);
        this.mMinuteDetailInfoLayout.setOrientation(1);
        LinearLayout minuteDetailLayout = new LinearLayout(act);
        minuteDetailLayout.setOrientation(0);
        LinearLayout.LayoutParams minLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        minLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dip8);
        minLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dip18);
        this.mMinuteDetailInfoLayout.addView(minuteDetailLayout, minLayoutParams);
        LinearLayout leftLayout = new LinearLayout(act);
        leftLayout.setOrientation(1);
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
        leftLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip15);
        leftLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dip15);
        minuteDetailLayout.addView(leftLayout, leftLayoutParams);
        LinearLayout rightLayout = new LinearLayout(act);
        rightLayout.setOrientation(1);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
        rightLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip15);
        rightLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dip15);
        minuteDetailLayout.addView(rightLayout, rightLayoutParams);
        String[] label = this.mStockVo.getStockChartDetailLabels();
        String[] datas = this.mStockVo.getDetailData();
        int[] colors = this.mStockVo.getDetailDataColor();
        // There is one slot per label, and datas and colors are read with the same index. Both
        // must be at least as long as label, or an ArrayIndexOutOfBoundsException is thrown. With
        // an odd count, every slot is still filled, because the padding line at the end builds no
        // value view.
        this.mDeatalsTextViews = new TextView[label.length];
        int tvLineW = getResources().getDimensionPixelOffset(R.dimen.dip3);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dip8);
        int remainder = 0;
        if (label.length % 2 != 0) {
            remainder = 1;
        }
        // The left column takes the first half of the labels (one more when odd), the right column the rest
        int idx = remainder;
        int leftIndex = 0;
        while (leftIndex < (label.length / 2) + idx) {
            LinearLayout line = this.windowUtil.buildLine(leftLayout, tvLineW);
            // This check is always true in the left loop because its bound never goes past
            // label.length. It is the right loop that needs the matching guard.
            if (leftIndex < label.length) {
                this.windowUtil.buildLabelTextView(line, 15, label[leftIndex]);
                this.windowUtil.resetLabelAndLine(line, label[leftIndex]);
                this.mDeatalsTextViews[leftIndex] = this.windowUtil.buildDetailTextView(line, 15, datas[leftIndex], colors[leftIndex]);
            }
            leftIndex++;
        }
        // When the count is odd, the right column starts one later and runs one slot past the end.
        // That extra slot builds an empty line, so both columns have the same number of rows. With
        // 7 labels, left gets indices 0..3 and right gets 4..7, where 7 is only a blank line.
        for (int rightIndex = (label.length / 2) + idx; rightIndex < label.length + idx; rightIndex++) {
            LinearLayout line2 = this.windowUtil.buildLine(rightLayout, tvLineW);
            if (rightIndex < label.length) {
                this.windowUtil.buildLabelTextView(line2, 15, label[rightIndex]);
                this.windowUtil.resetLabelAndLine(line2, label[rightIndex]);
                this.mDeatalsTextViews[rightIndex] = this.windowUtil.buildDetailTextView(line2, 15, datas[rightIndex], colors[rightIndex]);
            }
        }
        minuteDetailLayout.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, 1073741824), 0);
        for (int i = 0; i < this.mDeatalsTextViews.length; i++) {
            adjustTextSize(this.mDeatalsTextViews[i], 14);
        }
        this.windowUtil.addMoneyTypeIfNeed(this.mMinuteDetailInfoLayout, tvLineW);
        this.windowUtil.addBondLayoutIfNeed(this.mMinuteDetailInfoLayout, bg, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The bond row's tap handler reads getStock3329Vo() when tapped. It depends on
                // addBondLayoutIfNeed adding the row only when a related stock exists.
                StockChartFragment.this.mPopupWindow.dismiss();
                LinkageJumpUtil.gotoStockChart(StockChartFragment.this.getActivity(), StockChartFragment.this.mStockVo.getStock3329Vo().getRelatedStock(), null);
            }
        });
        // The linked-listing row appears for CDRs that are neither KeChuang nor ChuangYeBan, for
        // HLT GDRs, and for GDR bases. If no Stock3216Vo is loaded, each field shows "--" and a
        // tap does nothing.
        if ((Functions.isCDR(this.mStockVo.getStockExtendedStatus()) && !Functions.isKeChuang(this.mStockVo) && !Functions.isChuangYeBan(this.mStockVo)) || Functions.isHLT_GDR(this.mStockVo) || Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
            LinearLayout cdrLayout = new LinearLayout(act);
            cdrLayout.setOrientation(0);
            LinearLayout.LayoutParams cdrLayLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            cdrLayLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            cdrLayLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            cdrLayLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            this.mMinuteDetailInfoLayout.addView(cdrLayout, cdrLayLayoutParams);
            LinearLayout cdrBottomLayout = new LinearLayout(act);
            cdrBottomLayout.setOrientation(0);
            LinearLayout.LayoutParams cdrBottomLayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            cdrBottomLayout.setPadding(padding, padding, padding, padding);
            cdrBottomLayout.setBackgroundResource(bg);
            cdrLayout.addView(cdrBottomLayout, cdrBottomLayoutParams);
            cdrBottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Stock3216Vo baseStock3216Vo = StockChartFragment.this.mStockVo.getmStock3216Vo();
                    if (baseStock3216Vo != null) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockVo jumpStockVo;
                        // GDR-base stocks jump to the CDR side of the pair, and all other stocks
                        // in this block jump to the base side. The name and change figures below
                        // use the same choice, so the text always matches the target of the tap.
                        if (Functions.isGDR_Base(StockChartFragment.this.mStockVo.getStockExtendedStatus())) {
                            jumpStockVo = new StockVo(baseStock3216Vo.nameCDR, baseStock3216Vo.codeCDR, 1, false);
                        } else {
                            jumpStockVo = new StockVo(baseStock3216Vo.nameBase, baseStock3216Vo.codeBase, 1, false);
                        }
                        LinkageJumpUtil.gotoStockChart(StockChartFragment.this.getActivity(), jumpStockVo, null);
                    }
                }
            });
            TextView CDRName = new TextView(act);
            CDRName.setTextColor(textColor);
            CDRName.setTextSize(1, 16.0f);
            Stock3216Vo mStock3216Vo = this.mStockVo.getmStock3216Vo();
            String name = "--";
            if (mStock3216Vo != null) {
                if (Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                    name = mStock3216Vo.nameCDR;
                } else {
                    name = mStock3216Vo.nameBase;
                }
            }
            CDRName.setText(name);
            CDRName.setGravity(19);
            LinearLayout.LayoutParams CDRNameParams = new LinearLayout.LayoutParams(0, -1);
            CDRNameParams.weight = 2.0f;
            cdrBottomLayout.addView(CDRName, CDRNameParams);
            TextView CDRZDF = new DzhNewTffTextView(act);
            CDRZDF.getPaint().setFakeBoldText(true);
            CDRZDF.setTextColor(textColor);
            CDRZDF.setTextSize(1, 14.0f);
            String zdf = "--";
            int realZdf = 0;
            if (mStock3216Vo != null) {
                if (Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                    realZdf = mStock3216Vo.zdfCDR;
                } else {
                    realZdf = mStock3216Vo.zdfBase;
                }
                // zdf is stored in hundredths of a percent, so 1234 is shown as "12.34%". The raw
                // value is passed to getDefaultColor, so its sign chooses the color. It stays 0,
                // and so takes the flat color, when no Stock3216Vo is present.
                zdf = (((float) realZdf) / 100.0f) + "%";
            }
            CDRZDF.setText(zdf);
            CDRZDF.setTextColor(this.windowUtil.getDefaultColor(realZdf));
            CDRZDF.setGravity(19);
            CDRZDF.setPadding(getResources().getDimensionPixelOffset(R.dimen.dip10), 0, 0, 0);
            LinearLayout.LayoutParams CDRZDFParams = new LinearLayout.LayoutParams(0, -1);
            CDRZDFParams.weight = 1.0f;
            cdrBottomLayout.addView(CDRZDF, CDRZDFParams);
            TextView CDRZX = new DzhNewTffTextView(act);
            CDRZX.getPaint().setFakeBoldText(true);
            CDRZX.setTextSize(1, 14.0f);
            String zx = "--";
            if (this.mStockVo.getmStock3216Vo() != null) {
                int realZx = 0;
                if (Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                    realZx = mStock3216Vo.zxCDR;
                } else {
                    realZx = mStock3216Vo.zxBase;
                }
                if (Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                    zx = mStock3216Vo.getZxCDR();
                } else {
                    zx = mStock3216Vo.getZxBase();
                }
            }
            CDRZX.setText(zx);
            CDRZX.setTextColor(this.windowUtil.getDefaultColor(0));
            CDRZX.setGravity(21);
            LinearLayout.LayoutParams CDRZXParams = new LinearLayout.LayoutParams(0, -1);
            CDRZXParams.weight = 1.0f;
            cdrBottomLayout.addView(CDRZX, CDRZXParams);
        }
        if (Functions.isHKStock(type, this.mStockVo.getMarketType())) {
            final LinearLayout hkLayout = new LinearLayout(act);
            hkLayout.setOrientation(0);
            LinearLayout.LayoutParams hkLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            hkLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            hkLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            this.mMinuteDetailInfoLayout.addView(hkLayout, hkLayoutParams);
            LinearLayout ggtLayout = new LinearLayout(act);
            ggtLayout.setOrientation(0);
            LinearLayout.LayoutParams ggtLayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            ggtLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
            ggtLayout.setPadding(padding, padding, padding, padding);
            ggtLayout.setBackgroundResource(bg);
            hkLayout.addView(ggtLayout, ggtLayoutParams);
            ggtLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Intent intent = new Intent(StockChartFragment.this.getActivity(), MarketGGTScreen.class);
                    StockChartFragment.this.startActivity(intent);
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
            });
            this.windowUtil.buildLabelTextView(ggtLayout, 16, "港股通");
            this.windowUtil.buildDetailTextView(ggtLayout, 14, ">", textColor);
            // The AH entry is live only for type 1 stocks that have an AH code. In every other
            // case an invisible placeholder of the same weight is added, so the 港股通 box keeps half
            // the width and does not stretch across the row.
            if (type != 1 || TextUtils.isEmpty(this.mStockVo.getmCodeAH())) {
                LinearLayout ahLayout = new LinearLayout(act);
                ahLayout.setOrientation(0);
                LinearLayout.LayoutParams ahLayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                ahLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                ahLayout.setPadding(padding, padding, padding, padding);
                ahLayout.setBackgroundResource(bg);
                ahLayout.setVisibility(4);
                hkLayout.addView(ahLayout, ahLayoutParams);
            } else {
                LinearLayout ahLayout2 = new LinearLayout(act);
                ahLayout2.setOrientation(0);
                LinearLayout.LayoutParams ahLayoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                ahLayoutParams2.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                ahLayout2.setPadding(padding, padding, padding, padding);
                ahLayout2.setBackgroundResource(bg);
                hkLayout.addView(ahLayout2, ahLayoutParams2);
                ahLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // The stock list is replaced with just the AH counterpart, and the index
                        // is set to 0 before navigating. This makes the chart screen open on that
                        // code and not on the previously listed stocks.
                        ConfigController.getInstance().clearStockList();
                        ConfigController.getInstance().addStock(new StockVo("", StockChartFragment.this.mStockVo.getmCodeAH(), 1, false));
                        ConfigController.getInstance().setStockIndex(0);
                        StockChartFragment.this.stockChartInternGoto(null);
                        StockChartFragment.this.mPopupWindow.dismiss();
                    }
                });
                this.windowUtil.buildLabelTextView(ahLayout2, 16, "AH比价");
                // Adding 10000 to the stored ratio and formatting it as a change from 10000 turns
                // it back into a signed percentage with three decimals. A leading "-" selects the
                // down color, "--" selects the normal color, and anything else selects the up
                // color.
                String ahRatioStr = Drawer.formatDelta2(this.mStockVo.getmRatioAH() + 10000, 10000, 3);
                int color = this.mPlateNormalColor;
                if (ahRatioStr.equals("--")) {
                    color = this.mPlateNormalColor;
                } else if (ahRatioStr.startsWith("-")) {
                    color = this.mPlateDownColor;
                } else if (!ahRatioStr.startsWith("-")) {
                    color = this.mPlateUpColor;
                }
                this.windowUtil.buildDetailTextView(ahLayout2, 14, ahRatioStr, color);
            }
        }
        NoScrollGridView mPlateLinkageGridView = new NoScrollGridView(act);
        mPlateLinkageGridView.setNumColumns(2);
        mPlateLinkageGridView.setStretchMode(2);
        mPlateLinkageGridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.dip10));
        mPlateLinkageGridView.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.dip20));
        mPlateLinkageGridView.setSelector(R.color.transparent);
        mPlateLinkageGridView.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.mPlateLinkageAdapter = new PlateLinkageAdapter(getActivity(), this.mPlateLinkageItems);
        this.mPlateLinkageAdapter.initColor(this.mLookFace, this.mPlateNormalColor, this.mPlateUpColor, this.mPlateDownColor);
        mPlateLinkageGridView.setAdapter(this.mPlateLinkageAdapter);
        LinearLayout.LayoutParams mPlateLinkageGridViewParams = new LinearLayout.LayoutParams(-1, -2);
        mPlateLinkageGridViewParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
        mPlateLinkageGridViewParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
        mPlateLinkageGridViewParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
        this.mMinuteDetailInfoLayout.addView(mPlateLinkageGridView, mPlateLinkageGridViewParams);
        mPlateLinkageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                // The bounds check protects against a tap on a cell whose item has since been
                // removed from the list.
                if (StockChartFragment.this.mPlateLinkageItems != null && StockChartFragment.this.mPlateLinkageItems.size() > position) {
                    StockChartFragment.this.mPopupWindow.dismiss();
                    PlateItem item = (PlateItem) StockChartFragment.this.mPlateLinkageItems.get(position);
                    LinkageJumpUtil.gotoStockChart(StockChartFragment.this.getActivity(), new StockVo(item.name, item.code, 0, false), null);
                }
            }
        });
        // The estimated height is one line height (dip16 plus twice the line gap) for each row.
        // Because the labels are split over two columns, there are label.length/2 rows. dip150 is
        // then added for the sections below. For example, with 10 labels, a 48px dip16 and a 9px
        // dip3, the height is (48+18)*10/2 = 330px plus dip150.
        this.PlateLinkagePopMaxHeight = ((getResources().getDimensionPixelOffset(R.dimen.dip16) + tvLineW * 2) * label.length) / 2;
        this.PlateLinkagePopMaxHeight += getResources().getDimensionPixelOffset(R.dimen.dip150);
        RelativeLayout.LayoutParams mPlateLinkageLayoutParams;
        // KeChuang and ChuangYeBan stocks always get a fixed height, capped at 60% of the root
        // view's measured height. The root must already be measured; if it is not, the cap becomes
        // 0. Other stocks get a fixed height only when plate items are already held. If there are
        // none, the panel wraps its content.
        if (Functions.isKeChuang(this.mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(this.mStockVo)) {
            float maxLimit = ((float) this.mRootView.getMeasuredHeight()) * 0.6f;
            if (((float) this.PlateLinkagePopMaxHeight) > maxLimit) {
                this.PlateLinkagePopMaxHeight = (int) maxLimit;
            }
            mPlateLinkageLayoutParams = new RelativeLayout.LayoutParams(-1, this.PlateLinkagePopMaxHeight);
        } else if (this.mPlateLinkageItems == null || this.mPlateLinkageItems.size() <= 0) {
            mPlateLinkageLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        } else {
            mPlateLinkageLayoutParams = new RelativeLayout.LayoutParams(-1, this.PlateLinkagePopMaxHeight);
        }
        this.mPlateLinkageScrollView = new CustomScrollView(act);
        this.mPlateLinkageScrollView.setBackgroundColor(this.mPlateBg);
        // The scroll view needs a view id so that the transparent view can be placed below it with
        // rule 3 (BELOW). The hashCode is used as that id.
        this.mPlateLinkageScrollView.setId(this.mPlateLinkageScrollView.hashCode());
        mRelative.addView(this.mPlateLinkageScrollView, mPlateLinkageLayoutParams);
        this.mPlateLinkageScrollView.addView(this.mMinuteDetailInfoLayout, new ViewGroup.LayoutParams(-1, -1));
        // Plate linkage is requested only for Shanghai/Shenzhen stocks. The adapter is already
        // bound to mPlateLinkageItems, so results that fill that list can show up in the grid.
        if (this.mStockVo != null && Functions.isHsStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
            requestPlateLinkage();
        }
        // Tapping the area below the panel closes the popup
        View transparentView = new View(act);
        RelativeLayout.LayoutParams transparentViewLP = new RelativeLayout.LayoutParams(-1, -1);
        // Because this view sits below the panel and fills the rest of the popup, a tap outside
        // the panel's content lands here.
        transparentViewLP.addRule(3, this.mPlateLinkageScrollView.getId());
        mRelative.addView(transparentView, transparentViewLP);
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (StockChartFragment.this.mPopupWindow != null && StockChartFragment.this.mPopupWindow.isShowing()) {
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
            }
        });
        this.mPopupWindowContentView = mRelative;
        return mRelative;
    }

}
