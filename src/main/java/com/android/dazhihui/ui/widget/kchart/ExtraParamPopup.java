/*
 * Drives an in-fragment panel for choosing and reordering the indicator of one of four sub-chart
 * slots, picked by type 0 to 3. The panel's layout sits behind a ViewStub. The constructor binds
 * at once if the layout is already inflated; otherwise binding waits until show() makes the stub
 * visible and it inflates. bindViews sets the titles, theme and list dividers, then opens the
 * select list. The edit button swaps to the drag-sort list, and finish, cancel or a click on the
 * root hides the panel. While the select list is up, scrollRunnable and the layout listener keep
 * scrolling until the slot's current indicator is on screen.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExtraParamPopup implements Popup {

    private StockChartFragment fragment;
    /**
     * Null until the stub has inflated; isShowing, hide and show fall back to extraStub while it
     * is null.
     */
    private View extraRoot;
    private ViewStub extraStub;

    private View sortContent;
    private TextView titleText;
    private TextView title1Text;
    private TextView title2Text;
    private TextView title3Text;
    private View topDivider;
    private View topDivider2;
    private TextView editButton;
    private TextView title4Text;
    private RecyclerView recyclerView;

    private View sortHeader;
    private TextView finishButton;
    private View bottomDivider;
    private TextView cancelButton;

    /**
     * Sub-chart slot, 0 to 3; bindViews throws for any other value.
     */
    private int type;
    /**
     * When true, bindViews ends in the drag-sort list instead of the select list.
     */
    private boolean sortMode;

    /**
     * Held in a field because each evaluation of a method reference creates a new object, and
     * removeOnLayoutChangeListener needs this exact instance.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = this::onLayoutChange;

    public ExtraParamPopup(StockChartFragment fragment, int type) {
        this(fragment, type, false);
    }

    /**
     * fragment.getView() must be non-null here. The inflate listener is registered so that a later
     * inflation still binds. If the layout is already inflated, the root lookup finds it and
     * binding happens now.
     */
    public ExtraParamPopup(StockChartFragment fragment, int type, boolean sortMode) {
        this.fragment = fragment;
        this.type = type;
        this.sortMode = sortMode;
        extraStub = (ViewStub) fragment.getView().findViewById(R.id.popup_sort_extra_stub);
        if (extraStub != null) {
            extraStub.setOnInflateListener(this::onExtraInflated);
        }
        extraRoot = fragment.getView().findViewById(R.id.extra_param_root_layout);
        if (extraRoot != null) {
            bindViews();
        }
    }

    /**
     * Runs when the stub inflates; the inflated view becomes the root that every other method uses
     * from then on.
     */
    private void onExtraInflated(ViewStub stub, View inflated) {
        extraRoot = inflated;
        bindViews();
    }

    private Context getContext() {
        return fragment.getContext();
    }

    private void bindViews() {
        FragmentActivity activity = fragment.getActivity();
        topDivider = extraRoot.findViewById(R.id.top_divider_line);
        topDivider2 = extraRoot.findViewById(R.id.top_divider_line2);
        bottomDivider = extraRoot.findViewById(R.id.bottom_divider_line);
        recyclerView = extraRoot.findViewById(R.id.recycler_view);
        sortContent = extraRoot.findViewById(R.id.sort_content);
        titleText = extraRoot.findViewById(R.id.title);
        title1Text = extraRoot.findViewById(R.id.title1);
        title2Text = extraRoot.findViewById(R.id.title2);
        title3Text = extraRoot.findViewById(R.id.title3);
        title4Text = extraRoot.findViewById(R.id.title4);
        finishButton = extraRoot.findViewById(R.id.finish);
        editButton = extraRoot.findViewById(R.id.edit);
        cancelButton = extraRoot.findViewById(R.id.cancel);
        sortHeader = extraRoot.findViewById(R.id.sort_header);

        String title;
        // Only slots 0 to 3 have titles; any other type fails here, before listeners are attached.
        switch (type) {
            case 0:
                title = "第一副图指标";
                break;
            case 1:
                title = "第二副图指标";
                break;
            case 2:
                title = "第三副图指标";
                break;
            case 3:
                title = "第四副图指标";
                break;
            default:
                throw new RuntimeException("not implement");
        }

        titleText.setText(title);
        title1Text.setText("主图指标");
        title2Text.setText("隐藏");
        title3Text.setText("设置");
        title3Text.setVisibility(View.VISIBLE);
        title4Text.setText("拖动排序");
        showSelectList();
        ColorScheme lookFace = fragment.getLookFace();
        applyTheme(lookFace);
        Resources resources = fragment.getResources();
        DividerItemDecoration itemDivider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        if (lookFace == ColorScheme.WHITE) {
            itemDivider.setDrawable(resources.getDrawable(R.drawable.line_gray));
        } else {
            itemDivider.setDrawable(resources.getDrawable(R.drawable.line_black));
        }

        // Walking backwards keeps the remaining indices valid while removing. Dropping older
        // DividerItemDecorations stops lines from stacking when a new popup binds the same root
        // again.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof DividerItemDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        recyclerView.addItemDecoration(itemDivider);


        // Clicks that reach the root view itself dismiss the panel.
        extraRoot.setOnClickListener(this::onOutsideClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        editButton.setOnClickListener(this::onEditClick);
        finishButton.setOnClickListener(this::onFinishClick);

        // The select list was already built above; sort mode replaces its layout manager and
        // adapter.
        if (sortMode) {
            showSortList();
        }
    }

    @SensorsDataInstrumented
    private void onOutsideClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (isShowing()) {
            hide();
        }
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (isShowing()) {
            hide();
        }
    }

    @SensorsDataInstrumented
    private void onEditClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // 拖动排序
        StockVo stockVo = fragment.getStockVo();
        // Reports the action with the stock code, or with null when no stock is loaded, before
        // switching to the sort list.
        Functions.statisticsUserAction(stockVo != null ? stockVo.getCode() : null, 21634);
        showSortList();
    }

    @SensorsDataInstrumented
    private void onFinishClick(View view) {
        // Unlike cancel, finish hides without checking isShowing, so hide() and its data-changed
        // call always run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        hide();
    }

    /**
     * Every call installs a fresh layout manager and adapter and adds this popup's layout listener;
     * the listener removes itself once scrolling is done.
     */
    private void showSelectList() {
        topDivider.setVisibility(View.GONE);
        topDivider2.setVisibility(View.VISIBLE);
        recyclerView.setPadding(0, 0, 0, 0);
        sortHeader.setVisibility(View.GONE);

        editButton.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        FragmentActivity activity = fragment.getActivity();
        final ColorScheme lookFace = fragment.getLookFace();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        // A fresh layout manager and adapter are installed each time, replacing whatever the sort
        // list had set.
        recyclerView.setLayoutManager(layoutManager);
        SelectParamAdapter adapter = new SelectParamAdapter(type, this, lookFace, fragment.getActivity(), fragment);
        recyclerView.setAdapter(adapter);
        // The delay lets the new adapter lay out first, because scrollRunnable reads visible
        // positions from the layout manager.
        recyclerView.postDelayed(scrollRunnable, 50);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    private void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        if (scrollRunnable != null) {
            // Reposting rather than scrolling directly moves the scroll out of the current layout
            // pass.
            recyclerView.postDelayed(scrollRunnable, 50);
        } else {
            view.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    private void showSortList() {
        topDivider.setVisibility(View.VISIBLE);
        topDivider2.setVisibility(View.GONE);
        // Left inset of the dip10 dimension; showSelectList resets the padding to zero.
        recyclerView.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.dip10), 0, 0, 0);
        bottomDivider.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        sortHeader.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        FragmentActivity activity = fragment.getActivity();
        final ColorScheme lookFace = fragment.getLookFace();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        // The touch callback passes drags on to the adapter, which is also handed the helper. A
        // new helper is attached on every call.
        KParamItemTouchCallback itemTouchCallback = new KParamItemTouchCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // getCurrentContainer() must be non-null when the sort list opens.
        KChartContainer mStockKLineLayout = fragment.getCurrentContainer().mStockKLineLayout;
        SortParamAdapter adapter = new SortParamAdapter(fragment.getActivity(), mStockKLineLayout, itemTouchHelper, lookFace, false);
        adapter.init(this, type);
        itemTouchCallback.setListener(adapter);
        recyclerView.setAdapter(adapter);

    }


    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Index of the slot's current indicator in that slot's list. -1, when it is absent, is
            // raised to 0.
            int position = IndicatorManager.getInstance().getIndicatorsAt(type)
                    .indexOf(IndicatorManager.getInstance().getIndicator(type));
            position = Math.max(0, position);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // Example: visible range 0 to 6 and position 12 give center 3 and scrollTo 15.
            // scrollToPosition then brings 15 into view at the bottom, leaving 12 above it. With
            // 14 items, scrollTo is clamped to 13.
            if (position < firstVisible || position > lastVisible) {
                int center = (lastVisible - firstVisible) / 2;
                int scrollTo = position + center;
                scrollTo = Math.min(scrollTo, layoutManager.getItemCount() - 1);
                recyclerView.scrollToPosition(scrollTo);
            } else {
                // Nulling the field ends the cycle; the next onLayoutChange detaches the listener
                // instead of reposting.
                scrollRunnable = null;
            }
        }
    };


    private void applyTheme(ColorScheme scheme) {
        Resources res = fragment.getResources();
        // Only BLACK gets the dark palette; every other scheme takes the white branch.
        if (scheme == ColorScheme.BLACK) {
            sortContent.setBackgroundResource(R.color.black_style_black1);

            titleText.setTextColor(res.getColor(R.color.black_style_text_white));
            title1Text.setTextColor(res.getColor(R.color.black_style_text_gray1));
            title2Text.setTextColor(res.getColor(R.color.black_style_text_gray1));
            title3Text.setTextColor(res.getColor(R.color.black_style_text_gray1));
            title4Text.setTextColor(res.getColor(R.color.black_style_text_gray1));
            editButton.setTextColor(res.getColor(R.color.black_style_blue));
            finishButton.setTextColor(res.getColor(R.color.black_style_blue));
            cancelButton.setTextColor(res.getColor(R.color.black_style_blue));

            topDivider.setBackgroundResource(R.color.black_style_black5);
            bottomDivider.setBackgroundResource(R.color.black_style_black5);
            topDivider2.setBackgroundResource(R.color.black_style_black5);

            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_kline_param_edit_black);
            editButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        } else {
            sortContent.setBackgroundResource(R.color.white);

            titleText.setTextColor(res.getColor(R.color.white_style_text_black));
            title1Text.setTextColor(res.getColor(R.color.white_style_text_black2));
            title2Text.setTextColor(res.getColor(R.color.white_style_text_black2));
            title3Text.setTextColor(res.getColor(R.color.white_style_text_black2));
            title4Text.setTextColor(res.getColor(R.color.white_style_text_black2));

            editButton.setTextColor(res.getColor(R.color.white_style_blue));
            finishButton.setTextColor(res.getColor(R.color.white_style_blue));
            cancelButton.setTextColor(res.getColor(R.color.white_style_blue));

            topDivider.setBackgroundResource(R.color.white_style_gray1);
            bottomDivider.setBackgroundResource(R.color.white_style_gray1);
            topDivider2.setBackgroundResource(R.color.white_style_gray1);

            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_kline_param_edit_white);
            editButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        }
    }

    @Override
    public boolean isShowing() {
        // Before inflation, the stub's own visibility stands for the panel's.
        if (extraRoot != null) {
            return extraRoot.getVisibility() == View.VISIBLE;
        } else {
            return extraStub.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public void hide() {
        // onDataChanged runs on every hide call, before the visibility change, whether or not the
        // panel was showing.
        IndicatorManager.getInstance().onDataChanged();
        if (extraRoot != null) {
            extraRoot.setVisibility(View.GONE);
        } else {
            extraStub.setVisibility(View.GONE);

        }
    }

    public void show() {
        if (extraRoot != null) {
            extraRoot.setVisibility(View.VISIBLE);
        } else {
            // Making a ViewStub visible inflates it, which triggers onExtraInflated and binds the
            // views.
            extraStub.setVisibility(View.VISIBLE);
        }
    }
}
