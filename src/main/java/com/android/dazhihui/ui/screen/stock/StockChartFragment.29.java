package com.android.dazhihui.ui.screen.stock;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockAttributeItem;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.SetParamDialog;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * K线类型页面 <br>
 * 页面为v4.Fragment ,Activity 为FragmentActivity
 */
public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener,
        NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback,
        FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener,
        MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.OnPageChangeListener, PullToRefreshBase.e {

    private View content;

    private StockChartStyle style = StockChartStyle.getDefaultStyle();


    /**
     * Any change in the indicator data hides the operations message on the current chart
     * container, if there is one.
     */
    private class ZhiBiaoObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            StockChartContainer currentView = getCurrentContainer();
            if (currentView != null) {
                currentView.showYunYingMessage(false);
            }
        }
    }

    private SetParamDialog setParamDialog;


    public void showSetParamDialog() {
        // The dialog is built every time but shown only while the fragment is attached to a live
        // activity, so a call after detaching just replaces the stored reference.
        setParamDialog = new SetParamDialog(this, getLookFace());
        if (isAdded() && !isDetached() && getActivity() != null) {
            setParamDialog.show();
        }
    }

    private boolean showEditParamDialog = false;

    /**
     * Only sets a flag; the dialog is expected to open after the orientation change has taken
     * effect, since showing it before the activity is recreated would lose it.
     */
    public void changePortraitAndShowEditParamDialog() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showEditParamDialog = true;
    }

    private Dialog paramInfoDialog;

    /**
     * Returns without building a dialog when the activity is gone or finishing, because a dialog
     * on a finishing activity cannot be shown.
     */
    private void showDialog(String text) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        paramInfoDialog = new Dialog(activity, R.style.privacy_policy_dialog);
        paramInfoDialog.setContentView(R.layout.dialog_kchart_extra_param);
        // Tapping the content closes the dialog and clears the field, so a later call always
        // builds a fresh one.
        paramInfoDialog.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (null != paramInfoDialog) {
                    paramInfoDialog.dismiss();
                }
                paramInfoDialog = null;
            }
        });
        TextView tv = (TextView) paramInfoDialog.findViewById(R.id.text);
        tv.setText(text);
        paramInfoDialog.show();
    }



    /**
     * Only ZLLC, ZLJME and DZJYJD have explanatory text; any other type, or a null type, shows
     * nothing.
     */
    public void showDialog(IndicatorType type) {
        if (type == null) {
            return;
        }
        String text = null;
        switch (type) {
            case ZLLC:
                text = getResources().getString(R.string.zllc_info);
                break;
            case ZLJME:
                text = getResources().getString(R.string.zljme_info);
                break;
            case DZJYJD:
                text = getResources().getString(R.string.dzjyjd_info);
                break;
        }
        // Also covers an empty resource string, so no blank dialog appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        showDialog(text);
    }

    /**
     * Lists stock attributes; a null list counts as empty, and getItem always returns null, so
     * callers must read rows through getItems.
     */
    class AttributeAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<StockAttributeItem> items;
        private LayoutInflater mInflater;

        public AttributeAdapter(Context context, ArrayList<StockAttributeItem> items) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.items = items;
        }

        public ArrayList<StockAttributeItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttributeViewHolder holder;
            if (convertView == null) {
                // Text and arrow colours follow the look face only when a row view is created;
                // recycled rows keep the colours they were built with.
                convertView = mInflater.inflate(R.layout.stock_attribute_item, null);
                convertView.setTag(holder = new AttributeViewHolder());
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.rightArrow = (ImageView) convertView.findViewById(R.id.right_iv);
                holder.title.setTextColor(getResources().getColor(
                        AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.color.gray33 : R.color.white));
                // setImageTintList exists only from Lollipop on; on older systems the arrow keeps
                // its own colours.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.rightArrow.setImageTintList( ColorStateList.valueOf(getResources().getColor(
                            AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.color.black : R.color.white)));
                }
            } else {
                holder = (AttributeViewHolder) convertView.getTag();
            }
            holder.image.setImageResource(items.get(position).getImgId());
            holder.title.setText(items.get(position).getName());

            // The arrow appears only for rows with a link, which hints that the row can be opened.
            if (!TextUtils.isEmpty(items.get(position).getLinkUrl())) {
                holder.rightArrow.setVisibility(View.VISIBLE);
            } else {
                holder.rightArrow.setVisibility(View.GONE);
            }

            return convertView;
        }

        class AttributeViewHolder {
            ImageView image;
            TextView title;
            ImageView rightArrow;
        }
    }






    /**
     * Exactly one advert group is shown per chart type: containers 154 and 158 for the minute
     * chart, 155 for the K line chart, and none for any other type.
     */
    private class AdvertVisibilityListener implements StockChartContainer.ChartTypeListener {
        @Override
        public void onChartTypeChanged(StockChartContainer.ChartType type) {
            // The widget may not exist yet when the chart type changes, in which case the switch
            // is skipped.
            if (mDpIndexWidget == null) {
                return;
            }
            switch (type) {
                case KLINE_CHART:
                    mDpIndexWidget.advertViewContainer154.showAdvertInUI(false);
                    mDpIndexWidget.advertViewContainer158.showAdvertInUI(false);

                    mDpIndexWidget.advertViewContainer155.showAdvertInUI(true);

                    break;
                case MIN_CHART:
                    mDpIndexWidget.advertViewContainer154.showAdvertInUI(true);
                    mDpIndexWidget.advertViewContainer158.showAdvertInUI(true);

                    mDpIndexWidget.advertViewContainer155.showAdvertInUI(false);
                    break;
                default:
                    mDpIndexWidget.advertViewContainer154.showAdvertInUI(false);
                    mDpIndexWidget.advertViewContainer158.showAdvertInUI(false);

                    mDpIndexWidget.advertViewContainer155.showAdvertInUI(false);
                    break;
            }
        }
    }

    /**
     * Tracks whether the fragment was last resumed or stopped.
     */
    private enum ResumeStopState {
        RESUME, STOP
    }

    public enum StockType {
        INDEX, STOCK,
        OTHERS, NONE,
        FUND, STOCKH, STOCK_HK, STOCK_US, STOCK_GOLD, SELF_INDEX, HLT
    }





    //======================
    //===服务器请求相关===
    //======================

    private static final int REQUEST_LEVEL2 = 1;

    private static final int REQUEST_MIN_CHART = 0;
    private static final int REQUEST_K_CHART = 2;
    private static final int REQUEST_REGIST_2978 = 3;
    private static final int REQUEST_2940 = 4;
    private static final int REQUEST_CJLLT = 5;
    private static final int REQUEST_NEWS = 6;
    private static final int REQUEST_SELF_INDEX_HQ = 301;//自选股，板块股
    private static final int REQUEST_SELF_INDEX_MIN_DATA = 302;//自选股，板块股
    private static final int REQUEST_SELF_INDEX_K_DATA = 303;//自选股，板块股

    private static final int REQUEST_LIVEPOL = 130;
    private static final int REQUEST_3321 = 129;


    private static class RequestHandler extends Handler {
        private final WeakReference<StockChartFragment> reference;

        public RequestHandler(StockChartFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the fragment only weakly so delayed messages do not keep a
            // destroyed fragment alive; once it has been collected, every message is dropped.
            StockChartFragment crfFragment = reference.get();
            if (crfFragment == null) {
                return;
            }
            switch (msg.what) {
                case REQUEST_MIN_CHART:
                    crfFragment.requestAutoMinChartData();
                    break;
                case REQUEST_LEVEL2:
                    crfFragment.requestAutoLevel2Data();
                    break;
                case REQUEST_K_CHART:
                    crfFragment.requestAutoKChartData();
                    break;
                case REQUEST_REGIST_2978:
                    crfFragment.requestRegist2978Data();
                    break;
                case REQUEST_2940:
                    crfFragment.requestAuto2940();
                    break;
                case REQUEST_CJLLT:
                    crfFragment.regist2915Request();
                    break;
                case REQUEST_NEWS:
                    crfFragment.requestAuto2985();
                    break;
                case 7:
                    crfFragment.refresh();
                    break;
                // The poll reschedules itself, so one REQUEST_LIVEPOL message keeps a 30 second
                // cycle alive until the handler's queue is cleared; removing pending copies first
                // keeps extra sends from stacking into parallel cycles.
                case REQUEST_LIVEPOL:
                    crfFragment.livepolQueryRequest(); // 每隔30秒查询一次实时数据返回的结果
                    removeMessages(REQUEST_LIVEPOL);
                    sendEmptyMessageDelayed(REQUEST_LIVEPOL, 30 * 1000);
                    break;
                case REQUEST_3321:
                    crfFragment.request3321();
                    break;
                // Messages 200 to 202 must carry a WindowData in msg.obj; the cast fails for any
                // other object, while null passes through to showZhibiaoWindow.
                case 200:
                    crfFragment.showZhibiaoWindow(200, (WindowData) msg.obj);
                    break;
                case 201:
                    crfFragment.showZhibiaoWindow(201, (WindowData) msg.obj);
                    break;
                case 202:
                    crfFragment.showZhibiaoWindow(202, (WindowData) msg.obj);
                    break;
                case 203:
                    crfFragment.cancelZhibiaoWindow(203);
                    break;
                // text animation messages map to their own animation ids
                case 118:
                    crfFragment.dealWithTextAnimation(122, 17);
                    break;
                case 120:
                    crfFragment.dealWithTextAnimation(124, 19);
                    break;
                case 122:
                    crfFragment.dealWithTextAnimation(116, 16);
                    break;
                case 124:
                    crfFragment.dealWithTextAnimation(118, 18);
                    break;
                case 126:
                    crfFragment.dealWithTextAnimation(120, 20);
                    break;
                case REQUEST_SELF_INDEX_HQ:
                    crfFragment.requestSelfIndexHQ();
                    break;
                case REQUEST_SELF_INDEX_MIN_DATA:
                    crfFragment.requestSelfIndexMinData();
                    break;
                case REQUEST_SELF_INDEX_K_DATA:
                    crfFragment.requestSelfIndexKdata();
                    break;
            }
        }
    }

    @Override
    public void approriatenessShowRequestDialog() {
    }

    @Override
    public void approriatenessDismissRequestDialog() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    private IndexStockChartBottomWidget mDpIndexWidget;



}
