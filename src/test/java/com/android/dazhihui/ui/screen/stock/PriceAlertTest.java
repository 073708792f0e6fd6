package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.LinkageJumpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Price alerts of a signed-in user, from the stock screen's 预警 button: one added on the add page
 * is kept by the market server and listed under 我的预警, the stock screen then opens it by its
 * place in the list with its values, and a delete from the list removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertTest {

    @Before
    public void signIn() {
        server.Servers.start();
        server.market.MarketServer.reset();
        UserManager user = UserManager.getInstance();
        user.setUserName("zhangsan");
        user.setUserPwd("zs123456");
        user.login(false);
        assertTrue("the user did not sign in", AppTestState.waitFor(user::isLogin));
    }

    @After
    public void signOut() {
        UserManager.getInstance().logout();
        AppTestState.reset();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && TextUtils.equals(text, ((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 贵州茅台's stock screen, once it shows its 预警 button. */
    private static StockChartScreen stockScreen() {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("贵州茅台", "SH600519", 1, false), new Bundle());
        final StockChartScreen stock = AppTestState.open(StockChartScreen.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        AppTestState.waitFor(() -> withText(stock.getWindow().getDecorView(), "预警") != null);
        return stock;
    }

    /** The alert page that the stock screen's 预警 button opens. */
    private static ActivityController<MessageWarnScreen> warnPage(StockChartScreen stock, int screenId) {
        View button = withText(stock.getWindow().getDecorView(), "预警");
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        Intent intent = shadowOf(stock).getNextStartedActivity();
        assertEquals(MessageWarnScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals(screenId, intent.getIntExtra("screenId", 0));
        return AppTestState.open(MessageWarnScreen.class, intent);
    }

    /** The alert rows that the list shows (its footer aside). */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The page's fragment of the type that is shown, or null. */
    private static Fragment shown(MessageWarnScreen page, Class<?> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void anAlertIsAddedListedOpenedByItsPlaceAndDeleted() {
        final StockChartScreen stock = stockScreen();

        MessageWarnScreen page = warnPage(stock, 8001).get();
        View add = shown(page, AddWarningFragment.class).getView();
        // the page's checks of the values need the stock's price, which it asks for first
        AppTestState.waitFor(() -> false, 500);
        ((EditText) add.findViewById(R.id.warning_up_value)).setText("2000");
        add.findViewById(R.id.save).performClick();
        // once the server has it, the page turns to 我的预警, which lists it
        assertTrue(AppTestState.waitFor(() -> shown(page, MessageWarnListFragment.class) != null));
        final ListView list = (ListView) shown(page, MessageWarnListFragment.class).getView().findViewById(R.id.message_warn_listview);
        assertTrue(AppTestState.waitFor(() -> rows(list) == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(1, ConfigController.getInstance().getWarningList().size());
        assertEquals("贵州茅台", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // ... in a row that reads across: the conditions beside the stock's name
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        assertTrue(((View) row.findViewById(R.id.message_warn_listitem_tv0).getParent()).getLeft()
                >= ((View) row.findViewById(R.id.name).getParent()).getRight());

        // the stock screen now opens the alert by its place in the list, with its values
        MessageWarnScreen edit = warnPage(stock, 8002).get();
        assertEquals(0, edit.getIntent().getIntExtra("index", -1));
        assertEquals("2000.00", ((EditText) shown(edit, AddWarningFragment.class).getView()
                .findViewById(R.id.warning_up_value)).getText().toString());

        shown(page, MessageWarnListFragment.class).getView().findViewById(R.id.edit).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.message_warnlist_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestState.waitFor(() -> rows(list) == 0));
        assertEquals(0, ConfigController.getInstance().getWarningList().size());
    }

    @Test
    public void aValueTypedBeforeThePageIsLeftIsSavedOnReturn() {
        ActivityController<MessageWarnScreen> page = warnPage(stockScreen(), 8001);
        View add = shown(page.get(), AddWarningFragment.class).getView();
        AppTestState.waitFor(() -> false, 500);
        ((EditText) add.findViewById(R.id.warning_up_value)).setText("2000");
        // the user leaves the page for a moment and comes back to it before saving
        page.pause().resume();
        add.findViewById(R.id.save).performClick();
        assertTrue(AppTestState.waitFor(() -> ConfigController.getInstance().getWarningList().size() == 1));
        assertEquals(2000f, ConfigController.getInstance().getWarningList().get(0).getmOverPrice(), 0.001f);
        ConfigController.getInstance().clearWarningList();
    }
}
