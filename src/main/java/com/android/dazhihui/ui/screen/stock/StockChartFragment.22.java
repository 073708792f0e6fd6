package com.android.dazhihui.ui.screen.stock;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.PopGridView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener, PullToRefreshBase.e {
    /**
     * Shared mutable label table. Its order must match the click positions handled in
     * initBottomMoreTabPopupLayout and the matching drawable array. Index 4 is rewritten at
     * runtime to the skin entry's label, so the change stays in place for every later reader of
     * this static array.
     */
    public static final String[] BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW = {"分享", "预警", "编辑备注", "添加桌面", "白色皮肤"};
    private StockChartContainer mCurrentContainer;
    private FixedPopupWindow mPopupWindow;
    private StockVo mStockVo;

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
     * Builds the "more" popup for the bottom tab. The label and drawable arrays are chosen by look
     * face and by whether the stock passes Functions.isHsStock. Each label array must stay the
     * same length as its drawable array, because the adapter pairs them by index. Requires
     * mStockVo and mCurrentContainer to be non-null.
     */
    private View initBottomMoreTabPopupLayout() {
        // The skin entry offers the opposite of the current look face
        if (mLookFace == ColorScheme.BLACK) {
            if (!Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
                // This writes into the static array, not a copy, so the label stays in effect
                // after this fragment is gone.
                BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW[4] = "白色皮肤";
            } else {
                BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK[5] = "白色皮肤";
            }
        } else if (!Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
            BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW[4] = "黑色皮肤";
        } else {
            BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK[5] = "黑色皮肤";
        }
        View layout;
        String[] textsIdsArray;
        int[] drawableIds;
        PopGridView gridView;
        // The two branches differ only in layout, drawable set and divider color. Keep their item
        // order identical, because one click listener serves both.
        if (mLookFace == ColorScheme.BLACK) {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup, null);
            String[] tmpTextIds;
            int[] tmpTextIds_int;
            if (!Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
                tmpTextIds = BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW;
                tmpTextIds_int = BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS;
            } else {
                tmpTextIds = BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK;
                tmpTextIds_int = BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS_STOCK;
            }
            // When the settings entry is not appended, the static arrays themselves go to the
            // adapter. For example, five non-Hs labels become six here, so position 5 can be
            // clicked only on a K-line chart.
            if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
                // K-line charts get an extra settings entry at the end
                textsIdsArray = new String[tmpTextIds.length + 1];
                System.arraycopy(tmpTextIds, 0, textsIdsArray, 0, tmpTextIds.length);
                textsIdsArray[textsIdsArray.length - 1] = "K线设置";
                drawableIds = new int[tmpTextIds_int.length + 1];
                System.arraycopy(tmpTextIds_int, 0, drawableIds, 0, tmpTextIds_int.length);
                drawableIds[drawableIds.length - 1] = R.drawable.stockchart_bottom_tab_setting_blackstyle;
            } else {
                textsIdsArray = tmpTextIds;
                drawableIds = tmpTextIds_int;
            }
            gridView = (PopGridView) layout.findViewById(R.id.kline_popup);
            gridView.setmDividerColor(-11907497);
        } else {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup_white_style, null);
            String[] tmpTextIds;
            int[] tmpTextIds_int;
            if (!Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
                tmpTextIds = BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW;
                tmpTextIds_int = BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS_WHITE;
            } else {
                tmpTextIds = BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK;
                tmpTextIds_int = BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS_WHITE_STOCK;
            }
            if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
                // K-line charts get an extra settings entry at the end
                textsIdsArray = new String[tmpTextIds.length + 1];
                System.arraycopy(tmpTextIds, 0, textsIdsArray, 0, tmpTextIds.length);
                textsIdsArray[textsIdsArray.length - 1] = "K线设置";
                drawableIds = new int[tmpTextIds_int.length + 1];
                System.arraycopy(tmpTextIds_int, 0, drawableIds, 0, tmpTextIds_int.length);
                drawableIds[drawableIds.length - 1] = R.drawable.stockchart_bottom_tab_setting_whitestyle;
            } else {
                textsIdsArray = tmpTextIds;
                drawableIds = tmpTextIds_int;
            }
            gridView = (PopGridView) layout.findViewById(R.id.kline_popup);
            gridView.setmDividerColor(-3618616);
        }
        // The adapter pairs each label with the drawable at the same index.
        gridView.setAdapter(new MinuteTitleGridAdpter(getActivity(), null, drawableIds, textsIdsArray, mLookFace));
        // Single column, so a click position equals the array index.
        gridView.setNumColumns(1);
        // The positions below must follow the label order in the arrays above. Reordering a label
        // without changing this switch sends clicks to the wrong action.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // A null stock makes every click a no-op, and the popup stays open.
                if (StockChartFragment.this.mStockVo != null) {
                    if (!Functions.isHsStock(StockChartFragment.this.mStockVo.getType(), StockChartFragment.this.mStockVo.getMarketType())) {
                        if (position == 0) {
                            StockChartFragment.this.mPopupWindow.dismiss();
                            StockChartFragment.this.openSharePopupwin();
                        } else if (position == 1) {
                            StockChartFragment.this.mPopupWindow.dismiss();
                            StockChartFragment.this.changeToAddWarning();
                        } else if (position == 2) {
                            StockChartFragment.this.mPopupWindow.dismiss();
                            StockChartFragment.this.editNote();
                        } else if (position == 3) {
                            // The popup is dismissed after adding the shortcut, while the other
                            // entries dismiss first.
                            StockChartFragment.this.addStockShortCut(StockChartFragment.this.mStockVo.getName(), StockChartFragment.this.mStockVo);
                            Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 1385);
                            StockChartFragment.this.mPopupWindow.dismiss();
                        } else if (position == 4) {
                            // The skin toggle stores 1 for WHITE and 0 for BLACK under
                            // "dzh_look_face". The database resources are closed right after the
                            // write. The field is updated before changeLookFace so that the
                            // repaint uses the new face.
                            MarketDataBase mLocalDB = MarketDataBase.getInstance();
                            if (StockChartFragment.this.mLookFace == ColorScheme.BLACK) {
                                AppSettings2.getInstance().setLookFace(ColorScheme.WHITE);
                                mLocalDB.putInt("dzh_look_face", 1);
                                mLocalDB.closeResources();
                                StockChartFragment.this.mLookFace = ColorScheme.WHITE;
                            } else {
                                AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
                                mLocalDB.putInt("dzh_look_face", 0);
                                mLocalDB.closeResources();
                                StockChartFragment.this.mLookFace = ColorScheme.BLACK;
                            }
                            // The popup is dismissed only after the repaint has been triggered.
                            StockChartFragment.this.changeLookFace(StockChartFragment.this.mLookFace);
                            StockChartFragment.this.mPopupWindow.dismiss();
                            Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 20116);
                            // Pushes the stored user data once the face setting has changed.
                            UserDataStorageManager.getInstance().dataStoragePush();
                        } else if (position == 5) {
                            StockChartFragment.this.mPopupWindow.dismiss();
                            StockChartFragment.this.gotoKlineSetting();
                        }
                    // Hs stocks have an extra entry at index 3, shifting the rest by one
                    } else if (position == 0) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockChartFragment.this.openSharePopupwin();
                    } else if (position == 1) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockChartFragment.this.changeToAddWarning();
                    } else if (position == 2) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockChartFragment.this.editNote();
                    } else if (position == 3) {
                        // The page address is the configured stock link with the stock code
                        // appended.
                        LinkageJumpUtil.gotoPageAdv(NetworkConfig.stockLinkUrl + StockChartFragment.this.mStockVo.getCode(), StockChartFragment.this.getActivity(), "20253", null);
                        StockChartFragment.this.mPopupWindow.dismiss();
                        Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 20253);
                    } else if (position == 4) {
                        StockChartFragment.this.addStockShortCut(StockChartFragment.this.mStockVo.getName(), StockChartFragment.this.mStockVo);
                        Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 1385);
                        StockChartFragment.this.mPopupWindow.dismiss();
                    } else if (position == 5) {
                        // Same skin toggle as the non-Hs branch, one position later.
                        MarketDataBase mLocalDB2 = MarketDataBase.getInstance();
                        if (StockChartFragment.this.mLookFace == ColorScheme.BLACK) {
                            AppSettings2.getInstance().setLookFace(ColorScheme.WHITE);
                            mLocalDB2.putInt("dzh_look_face", 1);
                            mLocalDB2.closeResources();
                            StockChartFragment.this.mLookFace = ColorScheme.WHITE;
                        } else {
                            AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
                            mLocalDB2.putInt("dzh_look_face", 0);
                            mLocalDB2.closeResources();
                            StockChartFragment.this.mLookFace = ColorScheme.BLACK;
                        }
                        StockChartFragment.this.changeLookFace(StockChartFragment.this.mLookFace);
                        StockChartFragment.this.mPopupWindow.dismiss();
                        Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 20116);
                        UserDataStorageManager.getInstance().dataStoragePush();
                    } else if (position == 6) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockChartFragment.this.gotoKlineSetting();
                    }
                }
            }
        });
        return layout;
    }

    /**
     * Builds the trade popup around a caller-supplied adapter. The click positions below must
     * match the item order of that adapter for each login state and stock type.
     */
    private View initBottomTradeTabPopupLayout(MinuteTitleGridAdpter adapter) {
        View layout;
        if (mLookFace == ColorScheme.BLACK) {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup, null);
        } else {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup_white_style, null);
        }
        GridView gridView = (GridView) layout.findViewById(R.id.kline_popup);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Dismissed before the null check, so the popup always closes, even when no stock
                // is set.
                StockChartFragment.this.mPopupWindow.dismiss();
                if (StockChartFragment.this.mStockVo == null) {
                    return;
                }
                int stockType = StockChartFragment.this.mStockVo.getType();
                String stockCode = StockChartFragment.this.mStockVo.getCode();
                new Bundle();
                // Types 1 and 16 use the login-dependent menus below. Any other type gets actions
                // only when Functions.isFundStock accepts it. Other positions, or other types, do
                // nothing.
                if (stockType != 1 && stockType != 16) {
                    if (Functions.isFundStock(stockType)) {
                        if (position == 0) {
                            Functions.statisticsUserAction(stockCode, 1142);
                            TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 11);
                        } else if (position == 1) {
                            Functions.statisticsUserAction(stockCode, 1142);
                            TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 13);
                        }
                    }
                } else if (TradeHelper.isTradeLoggedIn() && TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_EXTENDED) {
                    if (position == 0) {
                        Functions.statisticsUserAction(stockCode, 1379);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 3);
                    } else if (position == 1) {
                        Functions.statisticsUserAction(stockCode, 1362);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 5);
                    } else if (position == 2) {
                        Functions.statisticsUserAction(stockCode, 1380);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 4);
                    } else if (position == 3) {
                        Functions.statisticsUserAction(stockCode, 1363);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 6);
                    } else if (position == 4) {
                        Functions.statisticsUserAction(stockCode, 1381);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 8);
                    } else if (position == 5) {
                        Functions.statisticsUserAction(stockCode, 1382);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 9);
                    } else if (position == 6) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        // The last entry passes no stock code, unlike the per-stock entries above
                        // it.
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, null, null, 7);
                    }
                } else if (TradeHelper.isTradeLoggedIn() && TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_COMPACT) {
                    if (position == 0) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 19);
                    } else if (position == 1) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 20);
                    } else if (position == 2) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        // No stock code is passed here.
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, null, null, 21);
                    }
                } else if (TradeHelper.isTradeLoggedIn() && TradeHelper.currentTradeType == TradeHelper.TRADE_TYPE_BASIC) {
                    if (position == 0) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 0);
                    } else if (position == 1) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 1);
                    } else if (position == 2) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        // No stock code is passed here.
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, null, null, 10);
                    }
                }
            }
        });
        return layout;
    }
}
