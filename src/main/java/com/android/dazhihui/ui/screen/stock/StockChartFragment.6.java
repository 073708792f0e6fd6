package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.DrawerController;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.TriangleView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartDetaisView;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.statusbar.core.BarConfig;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener,
        NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback,
        FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener,
        MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener, PullToRefreshBase.e {
    private int mTitleLandLayoutBg = 0xff171922;
    private View mRootView;
    protected int mLineCol;
    private ImageView mBackBtn;
    private int mBottomLandLayoutBg = 0xff171922;
    private StockChartContainer mCurrentContainer;
    private IndexStockChartBottomWidget mDpIndexWidget;
    private DrawerController drawerLayout;
    private StockChartHeaderTitleView mStockTitle;
    private ImageView mRefreshBtn;
    private ImageView mSearchBtn;
    private ListView mNameListView;
    private StockVo mStockVo;
    private LinearLayout mMinPeriodLayout;
    private FixedPopupWindow mPopupWindow;
    private String[] mMinPeriodArray = new String[]{
            "1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "季线", "年线"
    };
    private StockChartPager mViewPager;
    private TriangleView rightTriangleView;
    private TriangleView leftTriangleView;
    private List<AdvertView> advertViews = new ArrayList();
    private int mNameListBgDrawableId = R.drawable.stock_chart_namelist_bg;
    private int mNameListDividerColor = 0xff3a3a3b;
    private int mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_bg;
    private int mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down;
    private int mMinPopWindowDividerColor = 0xff4a4e57;
    private int mPopWindowTextColor = 0xffadadad;
    private int mNameListSelectedColor = 0xff00acf9;
    private View mSharePopMenuLayout;
    private KChartPhaseStatsDetailLandView mKChartPhaseStatsDetailLandView;
    private HistoryMinChartView history_minchart_view;
    private StockRefreshViewPager refreshStockChartPager;
    private View mTitle;
    private int mPlateBg = 0xff17191e;
    private int mPlateUpColor = 0xffef3939;
    private int mPlateDownColor = 0xff4ca92a;
    private int mPlateNormalColor = 0xffb4bdce;
    private PopupMenu mTipsDelStockView;
    private View mStockDelstockLL;
    private StockLandTitle mStockLandTitle;
    private View mStockLandTitleBottomLine;
    private View mStockLandTitleLayout;
    private StockLandView mStockLandView;

    private StockChartStyle style = StockChartStyle.getDefaultStyle();

    private enum ResumeStopState {
        RESUME,
        STOP
    }

    public enum StockType {
        INDEX,
        STOCK,
        OTHERS,
        NONE,
        FUND,
        STOCKH,
        STOCK_HK,
        STOCK_US,
        STOCK_GOLD,
        SELF_INDEX,
        HLT
    }

    /**
     * Every theme field is set first, and the views are updated afterwards. mLineCol and the
     * land-layout colours must be assigned before they are applied below.
     */
    @Override
    public void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        // Advert views keep their own colours, so each one is told about the theme change.
        if (this.advertViews != null && this.advertViews.size() > 0) {
            for (AdvertView view : this.advertViews) {
                view.changeLookFace();
            }
        }
        if (lookFace == ColorScheme.WHITE) {
            int color = getResources().getColor(R.color.white_style_text_black);
            this.leftTriangleView.setColor(color);
            this.rightTriangleView.setColor(color);
        } else {
            int color = getResources().getColor(R.color.black_style_text_white);
            this.leftTriangleView.setColor(color);
            this.rightTriangleView.setColor(color);
        }
        if (lookFace == ColorScheme.WHITE) {
            this.mRootView.setBackgroundColor(getResources().getColor(R.color.white));
            this.mPopWindowTextColor = 0xff222222;
            this.mNameListBgDrawableId = R.drawable.stock_chart_namelist_white_bg;
            this.mNameListDividerColor = 0xffd6d6d6;
            this.mNameListSelectedColor = 0xff3e6ac5;
            this.mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_white_bg;
            this.mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down_white_style;
            this.mMinPopWindowDividerColor = 0xffc8c8c8;
            this.mTitle.setBackgroundResource(R.color.white);
            this.mPlateBg = 0xffffffff;
            this.mPlateUpColor = 0xffef3939;
            this.mPlateDownColor = 0xff4ca92a;
            this.mPlateNormalColor = 0xff222222;
            this.mBottomLandLayoutBg = 0xfff8fafe;
            this.mTitleLandLayoutBg = 0xfff8fafe;
            this.mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
            this.mKChartPhaseStatsDetailLandView.setBackgroundColor(0xfff7f7fc);
            Drawable searchDrawable = getResources().getDrawable(R.drawable.icon_white_search);
            int color = getResources().getColor(R.color.white_style_text_black);
            DrawableCompat.setTint(searchDrawable, color);
            mSearchBtn.setImageDrawable(searchDrawable);

            Drawable refreshDrawable = getResources().getDrawable(R.drawable.theme_white_main_page_refresh_select);
            DrawableCompat.setTint(refreshDrawable, color);
            mRefreshBtn.setImageDrawable(refreshDrawable);

            Drawable backDrawable = getResources().getDrawable(R.drawable.back_arrow);
            DrawableCompat.setTint(backDrawable, color);
            mBackBtn.setImageDrawable(backDrawable);
            this.mStockDelstockLL.setBackgroundColor(getResources().getColor(R.color.stock_adddel_bg));

        } else {
            this.mRootView.setBackgroundColor(0xFF0F1119);
            this.mPopWindowTextColor = 0xffb4bdce;
            this.mNameListBgDrawableId = R.drawable.stock_chart_namelist_bg;
            this.mNameListDividerColor = 0xff3a3a3b;
            this.mNameListSelectedColor = 0xff00acf9;
            this.mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_bg;
            this.mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down;
            this.mMinPopWindowDividerColor = 0xff383c43;
            this.mTitle.setBackgroundResource(R.color.black_style_black3);
            this.mBackBtn.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
            this.mSearchBtn.setImageDrawable(getResources().getDrawable(R.drawable.theme_black_main_page_search_select));
            this.mRefreshBtn.setImageDrawable(getResources().getDrawable(R.drawable.theme_black_main_page_refresh_select));
            this.mPlateBg = getResources().getColor(R.color.black_style_black3);
            this.mPlateUpColor = 0xffef3939;
            this.mPlateDownColor = 0xff4ca92a;
            this.mPlateNormalColor = 0xffb4bdce;
            this.mBottomLandLayoutBg = 0xff1a1c26;
            this.mTitleLandLayoutBg = 0xff1a1c26;
            this.mLineCol = getResources().getColor(R.color.minute_bg_line_color);
            this.mKChartPhaseStatsDetailLandView.setBackgroundColor(0xff2e3137);
            if (mSearchBtn != null) {
                mSearchBtn.setImageResource(R.drawable.icon_black_search);
            }
            this.mStockDelstockLL.setBackgroundResource(R.drawable.stock_chart_popuwindow_bg);
        }

        if (refreshStockChartPager != null) {
            refreshStockChartPager.changeLookFace(lookFace);
        }

        mStockLandTitleBottomLine.setBackgroundColor(mLineCol);
        mStockTitle.changeLookFace(lookFace);
        mStockLandTitle.changeLookFace(lookFace);
        mStockLandView.changeLookFace(lookFace);
        mStockLandTitleLayout.setBackgroundColor(mTitleLandLayoutBg);
        mStockLandView.setBackgroundColor(mBottomLandLayoutBg);


        this.mViewPager.changeLookFace(lookFace);
        // The minute-period layout is dropped after the popup colour fields change.
        this.mMinPeriodLayout = null;
        if (mDpIndexWidget != null) {
            mDpIndexWidget.changeLookFace(lookFace);
            mDpIndexWidget.updateBottomLeft();
        }
        this.history_minchart_view.changeLookFace(lookFace);
        this.mKChartPhaseStatsDetailLandView.changeLookFace(lookFace);

        // The name list takes its divider, divider height and background from the fields set
        // above. The adapter is refreshed so that visible rows also pick up the new selected
        // colour.
        this.mNameListView.setDivider(new ColorDrawable(this.mNameListDividerColor));
        this.mNameListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dipHalf));
        this.mNameListView.setBackgroundResource(this.mNameListBgDrawableId);
        this.NameListAdapter.notifyDataSetChanged();

        // The status bar colours depend on the theme, so they are set again after a change.
        if (immersionBarEnabled()) {
            initImmersionBar();//重新初始化状态栏
        }
        updateAdvert260LookFace();
    }

    @Override
    public boolean immersionBarEnabled() {
        // Immersive status bar handling applies only when this fragment is hosted in
        // StockChartScreen.
        if (this.getActivity() instanceof StockChartScreen) {
            return true;
        }
        return false;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder builder = ImmersionBarBuilder.with(this).fitsSystemWindows(true).autoDarkModeEnable(true, 0.2f);
        // In the white theme, the status bar is grey in portrait and white in landscape, with
        // light-mode icons. The dark theme uses dark mode with black colours.
        if (mLookFace == ColorScheme.WHITE) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                builder.statusBarColor(R.color.white_style_gray3);
            } else {
                builder.statusBarColor(R.color.white);
            }
            builder.darkMode(false);
            builder.navigationBarColor(R.color.white).init();
        } else {
            builder.statusBarColor(R.color.black_style_black2).darkMode(true);
            builder.navigationBarColor(R.color.black_style_black3).init();
        }
    }

    public StockChartContainer getCurrentContainer() {
        return this.mCurrentContainer;
    }

    public void changeToAddWarning() {
        if (this.mStockVo == null) {
            return;
        }
        // Warnings need a logged-in user. The user is sent to login instead, and nothing else
        // happens.
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(this.getContext(), LoginMainScreen.class);
            intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
            this.getContext().startActivity(intent);
            return;
        }
        Functions.statisticsUserAction(this.mStockVo.getCode(), 1414);
        String code = this.mStockVo.getCode();
        String name = this.mStockVo.getName();
        Bundle bundle = new Bundle();
        // A non-negative index means this code already has a warning. Screen 8002 opens that
        // warning by index. Otherwise, screen 8001 creates a new one.
        int index = Functions.isExistWarnCode(code);
        if (index >= 0) {
            bundle.putInt("index", index);
            bundle.putInt("screenId", 8002);
        } else {
            bundle.putInt("screenId", 8001);
        }

        bundle.putString("name", name);
        bundle.putString("code", code);
        ((BaseActivity) this.getActivity()).startActivity(MessageWarnScreen.class, bundle);
    }

    /**
     * Does nothing when no stock is set. Otherwise, it records the action and opens the Q&A page
     * for this stock's code in the in-app browser.
     */
    public void changeToAskAndAnswer() {
        if (this.mStockVo != null) {
            this.mDpIndexWidget.addUserActionZhangdiewenda(this.mStockVo.getCode(),
                    this.getCurrentTabType());
            Functions.statisticsUserAction(this.mStockVo.getCode(),
                    20211);
            String url = NetworkConfig.ASK_AND_ANSWER_URL + this.mStockVo.getCode();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", url);
            intent.putExtras(bundle);
            intent.setClass(this.getActivity(), BrowserActivity.class);
            this.startActivity(intent);
        }
    }

    public void changeToDiagnosis(String url, int statisticsType) {
        if (this.mStockVo != null) {
            // The URL template uses three placeholders, which are replaced by the stock's code,
            // name and numeric type.
            String nextPage = url
                    .replace("XXXXXXXX", this.mStockVo.getCode())
                    .replace("$$$$$$$$", this.mStockVo.getName())
                    .replace("TTTTTTTT", this.mStockVo.getType() + "");
            LinkageJumpUtil.gotoPageAdv(nextPage, getActivity(), null, null);
            Functions.statisticsUserAction(this.mStockVo.getCode(),
                    statisticsType);
        }
    }

    public IndexStockChartBottomWidget getBottomWidget() {
        return this.mDpIndexWidget;
    }

    private void addStockShortCut(String strAppName, StockVo vo) {
        Bitmap btm = this.getShortBg(vo.getCode());
        String str = "";
        // Only this exact app name gets padded with spaces before use as the shortcut label. Any
        // other name, including null, is used unchanged.
        if (strAppName != null && strAppName.equals("大智慧")) {
            str = " " + strAppName + "  ";
        } else {
            str = strAppName;
        }

        Intent shortcutIntent = new Intent("com.dazhihui.android.ACTION_VIEW_STOCK");
        shortcutIntent.putExtra("code", vo.getCode());
        shortcutIntent.putExtra("name", vo.getName());
        shortcutIntent.putExtra("type", vo.getType());
        shortcutIntent.putExtra("BUNDLE_SHORT", 1);
        shortcutIntent.putExtra("tName", str);
        // The intent targets the launcher activity by class name and carries the stock's code,
        // name and type. BUNDLE_SHORT = 1 marks that the screen was opened from a shortcut.
        shortcutIntent.setClassName(DzhApplication.getAppInstance().getPackageName(), "com.android.dazhihui.dzh.dzh");

        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Before Android O, the shortcut is requested by a launcher broadcast. With "duplicate"
        // false, the launcher is asked not to add a second icon with the same name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //添加快捷方式
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, str);
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, btm);
            getActivity().sendBroadcast(intent);
        } else {
            //android8.0适配
            ShortcutManager shortcutManager = (ShortcutManager) getActivity().getSystemService(Context.SHORTCUT_SERVICE);
            if (null != shortcutManager) {
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    // The shortcut id is built from the label, so pinning a stock whose label is
                    // already pinned reuses the same id.
                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getActivity(), "shortcutid" + str)
                            .setIcon(Icon.createWithBitmap(btm))
                            .setShortLabel(str)
                            .setIntent(shortcutIntent)
                            .build();

                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                }
            }
        }
    }


    private Bitmap getShortBg(String text) {
        int dd = getResources().getDimensionPixelSize(R.dimen.font13);
        BitmapDrawable bgDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.short_bg);
        int sdrawableW = bgDrawable.getIntrinsicWidth();
        int sdrawableH = bgDrawable.getIntrinsicHeight();

        // A non-opaque background needs ARGB_8888 to keep its transparency. An opaque one can use
        // the smaller RGB_565.
        Bitmap bg = Bitmap.createBitmap(
                sdrawableW,
                sdrawableH,
                bgDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bg);
        bgDrawable.setBounds(0, 0, sdrawableW, sdrawableH);
        bgDrawable.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dd);
        paint.setColor(0xffffffff);

        // Shrink the text size until the code fits inside the icon
        int stringWidthWithSize = BaseFuction.stringWidthWithSize(text, dd);
        // Shrinks the text one pixel size at a time until the code's width fits inside the icon
        // with a dip4 margin. For example, a 120 px wide icon with an 8 px margin needs the text
        // to be at most 112 px wide. The loop does not stop on its own at size zero.
        while (stringWidthWithSize > sdrawableW - getResources().getDimensionPixelOffset(R.dimen.dip4)) {
            dd--;
            stringWidthWithSize = BaseFuction.stringWidthWithSize(text, dd);
        }
        paint.setTextSize(dd);
        // drawText takes the baseline as its y value, so the text sits slightly above the vertical
        // centre.
        canvas.drawText(text, bgDrawable.getIntrinsicWidth() / 2, bgDrawable.getIntrinsicHeight() / 2, paint);
        return bg;
    }

    public void openSharePopupwin() {
        if (this.mStockVo != null) {
            Functions.statisticsUserAction(this.mStockVo.getCode(), 20214);
        }
        // The popup window is created lazily and shared. The share layout is built once and then
        // reused.
        if (this.mPopupWindow == null) {
            this.initPopupWindow();
        }
        // Tapping again while the popup is showing closes it.
        if (this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
            this.mPopupWindow.update();
        } else {
            if (this.mSharePopMenuLayout == null) {
                this.initSharePopMenuLayout();
            }
            this.mPopupWindow.setAnimationStyle(R.style.AnimPopwindow);
            this.mPopupWindow.setContentView(this.mSharePopMenuLayout);
            this.mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
            // The y offset is the navigation bar height, so the sheet sits above the navigation
            // bar instead of under it.
            this.mPopupWindow.showAtLocation(this.mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    new BarConfig(getActivity()).getNavigationBarHeight());
            this.mPopupWindow.update();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The current container's own views are matched first, before the id and type checks
        // below.
        if (mCurrentContainer != null && mCurrentContainer.mTopRelativeLayout == v) {
            // In chat style, the popup is preferred. The drawer is only a fallback when no popup
            // can be shown.
            if (style.isChatStyle()) {
                if (style.canShowPopupWindow()) {
                    openMinuteDetailInfoPopup();
                } else if (drawerLayout != null) {
                    drawerLayout.openDrawer();
                }
            }
        } else if (mCurrentContainer != null && mCurrentContainer.getDealButton() == v) {
            onTopTradeClick(v);
        } else if (v instanceof StockChartDetaisView) {
            if (style.isChatStyle()) {
                if (style.canShowPopupWindow()) {
                    openMinuteDetailInfoPopup();
                } else if (drawerLayout != null) {
                    drawerLayout.openDrawer();
                }
            } else {
                openMinuteDetailInfoPopup();
            }
        } else if (v == this.mStockTitle) {
            // The GGT status is requested for the current stock before its attribute popup opens.
            getGGTStatus(this.mStockVo);
            openStockAttributePopup();
        } else if (v.getId() == R.id.stockchart_back_img) {
            // For an OTHERS stock on the MORE tab, back returns to the minute chart and turns
            // orientation changes back on instead of closing the screen.
            if (this.mCurrentContainer != null
                    && this.mCurrentContainer.getStockType() == StockType.OTHERS
                    && this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MORE) {
                this.mCurrentContainer.changeTab(StockChartContainer.ChartType.MIN_CHART);
                ((StockChartScreen) getActivity()).setEnableOrientatin(true);
            } else {
                this.getActivity().finish();
            }
        } else if (v.getId() == R.id.stockchart_refresh_btn) {
            this.refresh();
        } else if (v.getId() == R.id.stockchart_search_btn) {
            Intent searchIntent = new Intent(getActivity(),
                    SearchStockScreen.class);
            getActivity().startActivity(searchIntent);
            dismissYunyingZhibiaoWindow();
        } else if (v.getId() == R.id.stock_del_btn_id) {
            // The stock is removed from the self-stock list by code. The tip is hidden even when
            // no stock is set.
            if (this.mStockVo != null) {
                String code = this.mStockVo.getCode();
                ConfigController.getInstance().getSelfStockManager().removeSelfStock(code);
            }
            this.mTipsDelStockView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.stock_cancel_btn_id) {
            this.mTipsDelStockView.close();
            this.mTipsDelStockView.setVisibility(View.GONE);
        } else if (v instanceof TextView) {
            Object tag = v.getTag();
            if (tag != null) {
                KChartMiddleLayout.KLinePeriodType type = (KChartMiddleLayout.KLinePeriodType) tag;
                if (mCurrentContainer.getKChartContainer() != null) {
                    mCurrentContainer.getKChartContainer().setKLinePeriodValue(type, false);
                }
                mCurrentContainer.changeTab(StockChartContainer.ChartType.KLINE_CHART);
                mStockLandView.setSelected(5);
                int index = getIndex(type);
                // The label comes from getIndex, so the period type and mMinPeriodArray must stay
                // in the same order.
                mStockLandView.setViewText(mMinPeriodArray[index]);
                mPopupWindow.dismiss();

            }
        } else if (v.getId() == R.id.hk_fuse_id) {
            // The HK details popup needs the 2997 data. Without it, the tap is ignored.
            if (mStockVo.get2997Data() == null) {
                return;
            }
            showHkdetailsPop();
        }
    }

    /**
     * Maps a K-line period to its label's position in mMinPeriodArray. The minute periods rely on
     * getValue() counting up from 1 in the same order as the array, so a value of 1 gives index 0
     * ("1分钟"). The quarter period gives 5 and the year period gives 6. Any other period returns
     * -1.
     */
    private int getIndex(KChartMiddleLayout.KLinePeriodType type) {
        switch (type) {
            case PERIOD_MIN_1:
            case PERIOD_MIN_5:
            case PERIOD_MIN_15:
            case PERIOD_MIN_30:
            case PERIOD_MIN_60:
                return type.getValue() - 1;
            case PERIOD_QUARTER:
                return 5;
            case PERIOD_YEAR:
                return 6;
        }
        return -1;
    }

}
