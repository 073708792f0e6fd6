/*
 * Shows a Stock3336Vo as a dialog: a header with name, code, latest price and change, and a list
 * of rows drawn by OptionDialogAdapter. The caller passes data in through update3336Data and then
 * calls show(activity). onCreateView inflates the layout, and setView binds the views, builds the
 * adapter from the data held at that moment and applies the current color scheme. updateUI copies
 * header values from the data and refreshes the rows. The dismissed flag makes a second show()
 * while the dialog is up refresh it instead of adding the fragment again, and onStart sizes the
 * window to a share of the screen width.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3336Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.OptionHeaderLayout;
import com.android.dazhihui.util.Drawer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OptionDialog extends DialogFragment {
    private OptionHeaderLayout optionHeaderLayout;
    private ListView listview;
    private FrameLayout layout;
    private LinearLayout bottomLayout;
    private BaseAdapter adapter;
    private Stock3336Vo stock3336Vo;

    /**
     * A value of 0 means no width was set, so the window takes a default share of the display
     * width; any other value is used directly as the fraction.
     */
    private float widthPercent = 0;         //宽度百分比
    /**
     * The default -1 lies outside [0, 1], so onStart leaves the window's own dim amount alone
     * until a value in that range is set.
     */
    private float dimAmount = -1;           //背景灰度，[0，1] 0:透明 1:全暗

    /**
     * Starts true, goes false once show() adds the fragment, and returns to true in onDismiss;
     * show() reads it to choose between adding the fragment and refreshing it.
     */
    private boolean dismissed = true;

    /**
     * Replaces the data object; once the view exists, a new instance gets a fresh adapter so the
     * rows follow it.
     */
    public void update3336Data(Stock3336Vo stock3336Vo, boolean updateUI) {
        // Before the view exists, listview is null and only the field is stored, and setView
        // builds the adapter from it later. Passing the same instance keeps the current adapter,
        // and updateUI's notifyDataSetChanged refreshes its rows instead.
        if (listview != null && this.stock3336Vo != stock3336Vo) {
            adapter = new OptionDialogAdapter(AppSettings2.getInstance().getLookFace(), stock3336Vo);
            listview.setAdapter(adapter);
        }
        this.stock3336Vo = stock3336Vo;
        if (updateUI) {
            updateUI();
        }
    }

    /**
     * Once the view exists, stock3336Vo must already be set, because the header branch reads from
     * it without a null check.
     */
    public void updateUI() {

        // Both branches are skipped before setView has run, so an early call does nothing.
        if (optionHeaderLayout != null) {
            String name = stock3336Vo.getName();
            String code = stock3336Vo.getCode();
            int type = stock3336Vo.getType();
            optionHeaderLayout.updateNameCode(name, code, type);
            // 屏幕上显示的当前最新价格及涨跌
            int close = stock3336Vo.getClose();
            // The same decLen goes to every price formatter here and in the adapter rows, so the
            // header and the rows format prices alike.
            int decLen = stock3336Vo.getDecLen();
            int price = stock3336Vo.getPrice();
            String priceString = Drawer.formatPrice(price, decLen);
            String upsAndDowns = Drawer.formatRate2(price, close);
            String upsAndDownsPrice = Drawer.formatDelta3(price, close, decLen);
            optionHeaderLayout.updatePriceText(priceString, upsAndDowns, upsAndDownsPrice);
            optionHeaderLayout.updatePriceColor(price, close);
            optionHeaderLayout.updateRongState(stock3336Vo.isRong());
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, and
        // DialogFragment sets that content after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the drawables set in changeLookFace visible
        // around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View inflate = inflater.inflate(R.layout.dialog_option, container, false);
        setView(inflate);
        return inflate;
    }

    private TextView buyBtn, sellBtn, btnPrice;
    private TextView leftTop, leftBottom, rightTop, rightBottom;

    private void setView(View view) {
        layout = view.findViewById(R.id.max_height_layout);
        optionHeaderLayout = view.findViewById(R.id.middle_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        listview = view.findViewById(R.id.listview);
        buyBtn = view.findViewById(R.id.buy_btn);
        btnPrice = view.findViewById(R.id.btn_price);
        sellBtn = view.findViewById(R.id.sell_btn);

        leftTop = view.findViewById(R.id.left_top);
        leftBottom = view.findViewById(R.id.left_bottom);
        rightTop = view.findViewById(R.id.right_top);
        rightBottom = view.findViewById(R.id.right_bottom);

        ColorScheme theme = AppSettings2.getInstance().getLookFace();
        // The adapter takes whatever stock3336Vo holds now, so the first rows shown come from the
        // data set before show().
        adapter = new OptionDialogAdapter(theme, stock3336Vo);
        listview.setAdapter(adapter);

        changeLookFace(theme);
    }

    /**
     * Every scheme other than WHITE gets the dark resources. Apart from the header, the views are
     * used without null checks, so this works only after setView has bound them.
     */
    public void changeLookFace(ColorScheme theme) {
        if (theme == ColorScheme.WHITE) {
            layout.setBackgroundResource(R.drawable.bg_option_dialog_white);
            bottomLayout.setBackgroundColor(Color.TRANSPARENT);
            btnPrice.setTextColor(0xff999999);

            leftTop.setTextColor(getResources().getColor(R.color.gray99));
            leftBottom.setTextColor(getResources().getColor(R.color.gray99));
            rightTop.setTextColor(getResources().getColor(R.color.gray99));
            rightBottom.setTextColor(getResources().getColor(R.color.gray99));
        } else {
            layout.setBackgroundResource(R.drawable.bg_option_dialog_black);
            bottomLayout.setBackgroundResource(R.drawable.bg_option_dialog_black_bottom);
            btnPrice.setTextColor(0xffaab9d1);

            leftTop.setTextColor(getResources().getColor(R.color.theme_black_bottom_tab_text_normal));
            leftBottom.setTextColor(getResources().getColor(R.color.theme_black_bottom_tab_text_normal));
            rightTop.setTextColor(getResources().getColor(R.color.theme_black_bottom_tab_text_normal));
            rightBottom.setTextColor(getResources().getColor(R.color.theme_black_bottom_tab_text_normal));
        }

        if (optionHeaderLayout != null) {
            optionHeaderLayout.changeLookFace(theme);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        // With widthPercent 0, the window is 90% of the display width. A 1080 px wide display
        // gives (int)(1080 * 0.90) = 972 px, and the height follows the content.
        window.setLayout((int) (dm.widthPixels * (widthPercent == 0 ? 0.90 : widthPercent)),
                WindowManager.LayoutParams.WRAP_CONTENT);

        if (dimAmount >= 0 && dimAmount <= 1) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getDialog() == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window window = getDialog().getWindow();
        // After a configuration change, the default fraction is 0.80 rather than the 0.90 used in
        // onStart, so a display now 1920 px wide gives 1536 px.
        window.setLayout((int) (dm.widthPixels * (widthPercent == 0 ? 0.80 : widthPercent)),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null or finishing activity does nothing and leaves dismissed unchanged. The first call
     * adds the fragment with an empty tag. While the dialog is up, updateUI is posted to a Handler
     * on the calling thread's Looper, so that thread needs a Looper and the refresh runs after the
     * current message.
     */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (dismissed) {
                show(activity.getFragmentManager(), "");
            } else {
                final Handler handler = new Handler();
                handler.post(OptionDialog.this::updateUI);
            }
            dismissed = false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resetting the flag here lets the next show() add the fragment again.
        dismissed = true;
    }

    /**
     * This override and the three below call through to the framework first and then report the
     * lifecycle event to the Sensors Data tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
