package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.model.stock.adapter.StockChartMoreAdapter;
import com.android.dazhihui.ui.model.stock.market.StockChartMenuMoreVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.ShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.im.activity.IMShareSelectFriendActivity;
import com.tencent.im.util.MD5;
import com.tencent.im.utils.FileUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockChartFragment extends BaseFragment implements  View.OnClickListener,LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener,
        ResultCallback, FragmentBBS.BBSListener,OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.MinChartDetailSwitchListener,StockChartPager.PagerListener,
        PullToRefreshBase.e {

    List<SelfStock> list;

    private StockVo mStockVo;

    private StockChartContainer mCurrentContainer;
    private LinearLayout mMinPeriodLayout;
    private FixedPopupWindow mPopupWindow;
    private int mPopupHeight;


    private StockChartMoreAdapter mStockChartMoreAdapter;

    private View mSharePopMenuLayout;

    /**
     * Minute precision, used to name the shared image file in sharePopWinItemSelected.
     */
    private SimpleDateFormat mStockPollFormat = new SimpleDateFormat("yyyyMMddHHmm");

    /**
     * Order matters: initMinutePeriodLayout maps each index to a Period tag.
     */
    private String[] mMinPeriodArray = {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "季线", "年线"};
    private int mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_bg;
    private int mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down;
    /**
     * Packed ARGB colour ints for the menu dividers and text.
     */
    private int mMinPopWindowDividerColor = -11907497;
    private int mPopWindowTextColor = -5395027;

    private enum LifecycleState {
        RESUME,
        STOP
    }

    /**
     * Builds the vertical period-picker popup content: a column of tappable period labels with
     * dividers, then a down arrow beneath them. It also records mPopupHeight for positioning the
     * popup.
     */
    private void initMinutePeriodLayout(Context context) {
        Resources res = getResources();
        int minPopMenuWidth = res.getDimensionPixelSize(R.dimen.dip12);
        int minPopMenuArrowDroupMargin = res.getDimensionPixelSize(R.dimen.dip2);
        int minPopMenuArrowWidth = res.getDimensionPixelSize(R.dimen.dip10);
        int minPopMenuMinHeight = res.getDimensionPixelSize(R.dimen.dip35);
        int minPopMenuLineWidth = res.getDimensionPixelSize(R.dimen.dip1);
        mMinPeriodLayout = new LinearLayout(context);
        mMinPeriodLayout.setOrientation(LinearLayout.VERTICAL);
        mMinPeriodLayout.setGravity(Gravity.CENTER);

        LinearLayout popMenuLayout = new LinearLayout(context);
        popMenuLayout.setOrientation(LinearLayout.VERTICAL);
        popMenuLayout.setGravity(Gravity.CENTER);
        //设置popupWindow背景
        popMenuLayout.setBackgroundResource(mMinPopWindowBgDrawableId);
        for (int i = 0; i < mMinPeriodArray.length; i++) {
            TextView tv = new DzhNewTffTextView(context);
            TextPaint paint = tv.getPaint();
            paint.setFakeBoldText(true);
            tv.setTextColor(mPopWindowTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setText(mMinPeriodArray[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, minPopMenuMinHeight);
            popMenuLayout.addView(tv, params);
            // Clicks go to this fragment's onClick, which reads the Period tag set below.
            tv.setOnClickListener(this);
            // Each tag maps a row index to a period. The order must match mMinPeriodArray: index 0
            // is 1 minute, and so on through index 6 for the yearly line. Adding an entry to the
            // array without a branch here leaves that row untagged.
            if (i == 0) {
                tv.setTag(KChartMiddleLayout.Period.PERIOD_MIN_1);
            } else if (i == 1) {
                tv.setTag(KChartMiddleLayout.Period.PERIOD_MIN_5);
            } else if (i == 2) {
                tv.setTag(KChartMiddleLayout.Period.PERIOD_MIN_15);
            } else if (i == 3) {
                tv.setTag(KChartMiddleLayout.Period.PERIOD_MIN_30);
            } else if (i == 4) {
                tv.setTag(KChartMiddleLayout.Period.PERIOD_MIN_60);
            } else if (i == 5) {
                tv.setTag(KChartMiddleLayout.Period.PERIOD_QUARTER);
            } else if (i == 6) {
                tv.setTag(KChartMiddleLayout.Period.PERIOD_YEAR);
            }
            //分割线
            if (i < mMinPeriodArray.length - 1) {
                View line = new View(context);
                line.setBackgroundColor(mMinPopWindowDividerColor);
                popMenuLayout.addView(line, new
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minPopMenuLineWidth));
            }
        }

        // The menu box height is rows times row height, so it follows the length of
        // mMinPeriodArray.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mMinPeriodArray.length * minPopMenuMinHeight);
        mMinPeriodLayout.addView(popMenuLayout, params);
        // The height is the sum of the rows plus the arrow. With 7 entries, a 35dip row height and
        // a 10dip arrow, that is 7*35 + 10 = 255dip. The divider lines are not counted.
        mPopupHeight = minPopMenuMinHeight * mMinPeriodArray.length + minPopMenuArrowWidth;

        ImageView arrowImage = new ImageView(context);
        arrowImage.setImageResource(mMinPopWindowDownArrowDrawableId);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(minPopMenuWidth, minPopMenuArrowWidth);
        // A negative top margin pulls the arrow up by 2dip so that it overlaps the bottom edge of
        // the menu background.
        arrowParams.topMargin = -minPopMenuArrowDroupMargin;
        mMinPeriodLayout.addView(arrowImage, arrowParams);

        mMinPeriodLayout.requestLayout();
    }

    /**
     * Inflates the share menu and routes every entry, including cancel, to
     * mShareMenuClickListener.
     */
    private void initSharePopMenuLayout() {
        mSharePopMenuLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_share_new, null, false);
        TextView weixinView = (TextView) mSharePopMenuLayout.findViewById(R.id.shareWeixing);
        TextView pengyouView = (TextView) mSharePopMenuLayout.findViewById(R.id.sharePengyou);
        TextView weiboView = (TextView) mSharePopMenuLayout.findViewById(R.id.shareWeiBo);
        //sb渠道不显示微博分享
        if ("app_main".equals("app_sb")) {
            weiboView.setVisibility(View.GONE);
        }
        TextView friendView = (TextView) mSharePopMenuLayout.findViewById(R.id.share_friend);
        TextView huixinView = (TextView) mSharePopMenuLayout.findViewById(R.id.share_huixin);
        TextView cancelView = (TextView) mSharePopMenuLayout.findViewById(R.id.cancelView);
        weixinView.setOnClickListener(mShareMenuClickListener);
        pengyouView.setOnClickListener(mShareMenuClickListener);
        weiboView.setOnClickListener(mShareMenuClickListener);
        friendView.setOnClickListener(mShareMenuClickListener);
        huixinView.setOnClickListener(mShareMenuClickListener);
        cancelView.setOnClickListener(mShareMenuClickListener);
    }

    /**
     * 分享菜单item选择
     *
     * @param selectId    id
     */
    public void sharePopWinItemSelected(int selectId) {
        switch (selectId) {
            case R.id.shareWeixing:
                boolean isWeiXinInstalled = ShareUtil.checkApp(getActivity(), "com.tencent.mm");
                if (!isWeiXinInstalled) {
                    Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This captures only the current chart container, unlike the other targets, which
                // capture the whole activity. It is used as the thumbnail for the mini-program
                // share.
                Bitmap bitmapShot = ShareUtil.shot2(mCurrentContainer,false);
                if (bitmapShot != null) {
                    BitmapDrawable shareIcon = new BitmapDrawable(bitmapShot);
                    Bitmap smallBitmap = shareIcon.getBitmap();
                    if (mStockVo != null) {
                        ShareUtil.getInstance(getActivity()).sendStockMiniProgram(mStockVo.getCode(),mStockVo.getName() + "(" + mStockVo.getCode() + ")",
                                mStockVo.getName() + "(" + mStockVo.getCode() + ")", smallBitmap);
                        Functions.statisticsUserAction(mStockVo.getCode(),1386);
                    }
                }
                break;
            case R.id.sharePengyou:
                boolean isInstalled = ShareUtil.checkApp(getActivity(), "com.tencent.mm");
                if (!isInstalled) {
                    Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap shareImg = ShareUtil.shot2(getActivity(),false);
                BitmapDrawable heDrawable = new BitmapDrawable(shareImg);
                Bitmap bitmap = heDrawable.getBitmap();
                ShareUtil.getInstance(getActivity()).sendReq("", bitmap, true);
                //点击分享朋友圈
                if (mStockVo != null) {
                    Functions.statisticsUserAction(mStockVo.getCode(),1387);
                }
                break;
            case R.id.shareWeiBo:
                Bitmap wbitmap = ShareUtil.shot2(getActivity(),false);
                BitmapDrawable wDrawable = new BitmapDrawable(wbitmap);
                ShareUtil.getInstance(getActivity()).shareMessage("行情宝", wDrawable);
                if (mStockVo != null) {
                    Functions.statisticsUserAction(mStockVo.getCode(),1388);
                }
                break;
            //分享给好友
            case R.id.share_friend:
                Bitmap bitmapshareFriend = ShareUtil.shot2(getActivity(),false);
                BitmapDrawable shareFriendDrawable = new BitmapDrawable(bitmapshareFriend);
                Bitmap smallbitmapshareFriend = shareFriendDrawable.getBitmap();
                if (mStockVo != null) {
                    ShareUtil.getInstance(getActivity()).shareScreenShot(mStockVo.getName(), mStockVo.getCode(), smallbitmapshareFriend);
                }
                break;
            case R.id.share_huixin:
                // Sharing to huixin requires login. Without it, the login screen opens, tagged
                // with REGISTER_FROM_TYPE=FROM_STOCK, and nothing is shared.
                if(!UserManager.getInstance().isLogin()) {
                    Toast.makeText(getActivity(), "分享失败,请登录后再试!", Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(getActivity(), LoginMainScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loginIntent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                    startActivity(loginIntent);
                    return;
                }
                Bitmap bitmaphuixin = ShareUtil.shot2(getActivity(),false);
                BitmapDrawable huixinDrawable = new BitmapDrawable(bitmaphuixin);
                Bitmap smallbitmaphuixin = huixinDrawable.getBitmap();
                // The file name is the MD5 of the current time at minute precision (yyyyMMddHHmm).
                // Two shares within the same minute therefore produce the same name.
                String path = FileUtil.createFile(smallbitmaphuixin, MD5.getStringMD5(mStockPollFormat.format(new Date(System.currentTimeMillis()))) + ".jpg");
                IMShareSelectFriendActivity.startActivity(getActivity(), 6, "", "",
                        path, UserManager.getInstance().getUserImgUrl());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the "more" popup content. The white-theme layout is inflated instead when the look
     * face is WHITE, and every action dismisses mPopupWindow.
     */
    private View initBottomMoreTabPopupLayout2() {
        View containView = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_bottom_more_layout, null);
        if (mLookFace == ColorScheme.WHITE) {
            containView = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_bottom_more_layout_white, null);
        }
        containView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        containView.findViewById(R.id.kline_setting_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                gotoKlineSetting();
            }
        });
        containView.findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                openSharePopupwin();
            }
        });
        containView.findViewById(R.id.change_lookface_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the BLACK and WHITE themes. The choice is stored as 0 or 1 under
                // dzh_look_face and in AppSettings2, then pushed to user data storage before the
                // fragment redraws with the new scheme.
                MarketDataBase marketDataBase = MarketDataBase.getInstance();
                if(mLookFace == ColorScheme.BLACK) {
                    AppSettings2.getInstance().setLookFace(ColorScheme.WHITE);
                    marketDataBase.putInt("dzh_look_face", 1);
                    marketDataBase.closeResources();
                    mLookFace = ColorScheme.WHITE;
                } else {
                    AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
                    marketDataBase.putInt("dzh_look_face", 0);
                    marketDataBase.closeResources();
                    mLookFace = ColorScheme.BLACK;
                }
                mPopupWindow.dismiss();
                UserDataStorageManager.getInstance().dataStoragePush();
                if(mStockVo!=null) {
                    //点击切换主题
                    Functions.statisticsUserAction(mStockVo.getCode(),20116);
                }
                changeLookFace(mLookFace);
            }
        });
        containView.findViewById(R.id.edit_comment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                editNote();
            }
        });
        containView.findViewById(R.id.add_short_cut_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shortcut and its statistics are recorded only when a stock is loaded, but
                // the popup is dismissed either way.
                if (mStockVo != null) {
                    addStockShortCut(mStockVo.getName(), mStockVo);
                    Functions.statisticsUserAction(mStockVo.getCode(),1385);
                }
                mPopupWindow.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) containView.findViewById(R.id.stockchart_more_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The alert item always comes first. Configured entries are appended only for stocks where
        // Functions.isHsAStock is true and the stored menu config has a non-null data.config list.
        final List<StockChartMenuMoreVo.StockChartMoreMenuItem> list = new ArrayList<>();
        StockChartMenuMoreVo.StockChartMoreMenuItem item = new StockChartMenuMoreVo.StockChartMoreMenuItem();
        item.menuname = "预警";//固定添加预警
        list.add(item);
        if (mStockVo != null && Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType())) {
            StockChartMenuMoreVo stockChartMenuMoreVo = AppSettings2.getInstance().getStockChartMenuMoreVo();
            if(stockChartMenuMoreVo != null && stockChartMenuMoreVo.data != null && stockChartMenuMoreVo.data.config != null) {
                list.addAll(AppSettings2.getInstance().getStockChartMenuMoreVo().data.config);
            }
        }
        mStockChartMoreAdapter = new StockChartMoreAdapter(getActivity(), list, new StockChartMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mPopupWindow.dismiss();
                // Position 0 is always the alert entry, because it is added before any configured
                // items; configured menu items therefore start at position 1.
                if(position == 0) {//预警
                    changeToAddWarning();
                } else {
                    StockChartMenuMoreVo.StockChartMoreMenuItem item = mStockChartMoreAdapter.getItem(position);
                    // The callurl placeholders are filled in with the stock's code, name and type
                    // before the jump. This branch dereferences mStockVo without a null check;
                    // configured items are only added when mStockVo was non-null when the list was
                    // built.
                    LinkageJumpUtil.gotoPageAdv(item.callurl.replace("XXXXXXXX", mStockVo.getCode()).replace("$$$$$$$$", mStockVo.getName())
                            .replace("TTTTTTTT", mStockVo.getType() + ""), getActivity(),item.countid + "", null);
                }
            }
        });

        recyclerView.setAdapter(mStockChartMoreAdapter);
        return containView;
    }

}
