package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.AppTestState;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingBoll;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingMa;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.KParamGroup;
import com.android.dazhihui.ui.widget.kchart.KParamSwitchView;
import com.android.dazhihui.ui.widget.kchart.SetParamDialog;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout.KLinePeriodType;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartDetaisView;
import com.android.dazhihui.ui.model.stock.GGTConfigManager;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.encrypt.EncryptTools;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The stock screen's tools: its 更多 menu in the black and the white skin, each entry opening what
 * its code opens; K线设置's main indicator and MA periods drawn by the K-line; the K-line's indicator
 * picker and its 设置 changing the indicators; the 图谱, F10 and 股吧 tabs showing their pages (股吧 the posts
 * naming the stock, with their authors' live marks); 问答
 * loading the stock's served page; in landscape 成本's cost distribution page and the cost view's unpaid
 * 去开启; the northbound chart's 更多 listing the stock's holdings by day; a Hong Kong stock's 港股通 box
 * opening 港股通's list and the served menu's tabs, and its money panel's row the northbound holdings.
 */
@RunWith(RobolectricTestRunner.class)
public class StockChartToolsTest {

    private ColorScheme lookFace;
    private static ActivityController<StockChartScreen> screenController;
    private IndicatorType firstIndicator;
    private int indicatorCount;

    @Before
    public void startServers() {
        server.Servers.start();
        lookFace = AppSettings2.getInstance().getLookFace();
        firstIndicator = IndicatorManager.getInstance().getIndicator(0);
        indicatorCount = IndicatorManager.getInstance().getIndicatorCount();
    }

    @After
    public void closeScreens() {
        AppTestState.reset();
        AppSettings2.getInstance().setLookFace(lookFace);
        IndicatorManager.getInstance().setIndicatorIndex(indicatorCount);
        IndicatorManager.getInstance().canSelect(firstIndicator, 0);
    }

    /** The views, in the order given, each lie lower on the screen than the one before. */
    private static void readsDown(android.app.Activity screen, int... ids) {
        int last = -1;
        for (int id : ids) {
            int[] at = new int[2];
            screen.findViewById(id).getLocationInWindow(at);
            assertTrue(screen.getResources().getResourceEntryName(id) + " at " + at[1], at[1] > last);
            last = at[1];
        }
    }

    /** 贵州茅台's screen, opened as the lists open it, once its static data has come. */
    private static StockChartFragment open() {
        return open("贵州茅台", "SH600519");
    }

    private static StockChartFragment open(String name, String code) {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo(name, code, 1, false), new Bundle());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screenController = AppTestState.open(StockChartScreen.class, intent);
        StockChartScreen screen = screenController.get();
        final StockChartFragment chart = (StockChartFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getmData2939() != null));
        return chart;
    }

    private static View withText(View view, String text) {
        return withText(view, text, 0);
    }

    /** The shown view reading text, of the given id unless it is 0. */
    private static View withText(View view, String text, int id) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && TextUtils.equals(text, ((TextView) view).getText())
                && (id == 0 || view.getId() == id)) {
            return view;
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view of the type under view. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, or the nearest of its parents that takes taps. */
    private static void tap(View root, String text) {
        tap(withText(root, text));
    }

    private static void tap(View view) {
        assertNotNull(view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppTestState.waitFor(() -> true, 50);
    }

    /** Taps 更多 at the screen's bottom and returns the menu it shows. */
    private static View more(StockChartFragment chart) {
        // the bottom bar's tab, not the northbound chart's 更多
        tap(withText(chart.getActivity().getWindow().getDecorView(), "更多", R.id.tab_text));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static Intent started(StockChartFragment chart) {
        return shadowOf(chart.getActivity()).getNextStartedActivity();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theAuctionPriceIsDrawnAlwaysOrNeverAsItsSettingSays() throws Exception {
        StockVo stock = open().getStockVo();
        AppSettings settings = AppSettings.getInstance();
        // 一直显示
        settings.setJhjjMode(2);
        assertTrue(settings.isDraw3320Price(stock, false));
        // 不显示
        settings.setJhjjMode(3);
        assertFalse(settings.isDraw3320Price(stock, false));
        settings.setJhjjMode(1);
    }

    @Test
    public void theMoreMenuOpensInBothSkinsAndEachEntryDoesItsJob() throws Exception {
        AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
        StockChartFragment chart = open();

        tap(more(chart), "K线设置");
        Intent settings = started(chart);
        assertEquals(SettingKlineIndicator.class.getName(), settings.getComponent().getClassName());
        // its page reads whole, and its 显示缺口 switch turns the K-line's gaps on or off
        SettingKlineIndicator page = AppTestState.open(SettingKlineIndicator.class, settings).get();
        assertTrue(((RecyclerView) page.findViewById(R.id.main_param_rv)).getChildCount() > 0);
        // the chosen option reads white on its blue
        RadioGroup exRights = page.findViewById(R.id.exright_radiogroup);
        assertEquals(Color.WHITE, ((RadioButton) page.findViewById(exRights.getCheckedRadioButtonId())).getCurrentTextColor());
        // 集合竞价 starts at 竞价时显示, and a choice tapped is the one marked
        RadioGroup auction = page.findViewById(R.id.jhjj_radiogroup);
        assertEquals(R.id.jhjj_priod, auction.getCheckedRadioButtonId());
        page.findViewById(R.id.jhjj_never).performClick();
        assertEquals(3, AppSettings.getInstance().getJhjjMode());
        page.findViewById(R.id.jhjj_priod).performClick();
        assertEquals(1, AppSettings.getInstance().getJhjjMode());
        boolean gaps = AppSettings.getInstance().isShowGap();
        page.findViewById(R.id.show_gap_switch_bt).performClick();
        assertEquals(!gaps, AppSettings.getInstance().isShowGap());
        page.findViewById(R.id.show_gap_switch_bt).performClick();
        tap(more(chart), "编辑备注");
        Intent note = started(chart);
        assertEquals(StockNotandumActivity.class.getName(), note.getComponent().getClassName());
        readsDown(AppTestState.open(StockNotandumActivity.class, note).get(), R.id.activity_title, R.id.name, R.id.et_value, R.id.save_or_edit);
        // 预警, the menu's first entry, asks a new user to sign in
        RecyclerView entries = (RecyclerView) more(chart).findViewById(R.id.stockchart_more_recyclerview);
        assertTrue(AppTestState.waitFor(() -> entries.getChildCount() > 0));
        assertEquals("预警", ((TextView) entries.getChildAt(0).findViewById(R.id.gridview_ele_tx)).getText().toString());
        entries.getChildAt(0).performClick();
        assertEquals(LoginMainScreen.class.getName(), started(chart).getComponent().getClassName());
        tap(more(chart), "添加桌面");
        ShortcutManager shortcuts = chart.getActivity().getSystemService(ShortcutManager.class);
        assertEquals("贵州茅台", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        View menu = more(chart);
        tap(menu, "分享");
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertNotSame(menu, share.getContentView());
        for (String target : new String[] {"微信好友", "朋友圈", "微博", "好友", "慧信", "取消"}) {
            assertTrue(target, withText(share.getContentView(), target).hasOnClickListeners());
        }
        share.dismiss();

        // 白色皮肤 turns the screen white; its menu then offers the black skin back, and 取消 closes it
        tap(more(chart), "白色皮肤");
        assertEquals(ColorScheme.WHITE, AppSettings2.getInstance().getLookFace());
        // the tab row too: 分时 chosen in near black, K线 in dark grey
        assertEquals(0xFF222222, ((TextView) withText(chart.getCurrentContainer().getmTabLayout(), "分时")).getCurrentTextColor());
        assertEquals(0xFF555555, ((TextView) withText(chart.getCurrentContainer().getmTabLayout(), "K线")).getCurrentTextColor());
        menu = more(chart);
        assertNotNull(withText(menu, "黑色皮肤"));
        tap(menu, "取消");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        tap(more(chart), "K线设置");
        page = AppTestState.open(SettingKlineIndicator.class, started(chart)).get();
        // BOLL's parameter page, white with its title and labels in black and grey
        ((View) withText(page.findViewById(R.id.main_param_rv), "BOLL").getParent()).findViewById(R.id.main_set).performClick();
        android.app.Activity boll = AppTestState.open(SettingBoll.class, shadowOf(page).getNextStartedActivity()).get();
        assertEquals(Color.WHITE, ((ColorDrawable) boll.findViewById(R.id.header).getBackground()).getColor());
        assertEquals(Color.BLACK, ((TextView) boll.findViewById(R.id.activity_title)).getCurrentTextColor());
        assertEquals("BOLL参数设置", ((TextView) boll.findViewById(R.id.activity_title)).getText().toString());
        for (String label : new String[] {"恢复默认", "计算周期", "带宽"}) {
            assertNotNull(label, withText(boll.getWindow().getDecorView(), label));
        }
    }

    @Test
    public void theSkinChosenOnTheNewsTabReachesItsStripAndTheKLine() throws Exception {
        AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
        StockChartFragment chart = open();
        tap(chart.getCurrentContainer().getmTabLayout(), "资讯");
        assertTrue(AppTestState.waitFor(() -> chart.getActivity().findViewById(R.id.zixun_tab_ll_out) != null));
        // 白色皮肤: the 全部/公告/研报 strip turns light grey, and the K-line draws MA5 dark grey, not the black skin's #E4E9FE
        tap(more(chart), "白色皮肤");
        assertEquals(0xFFF3F3F7, ((ColorDrawable) chart.getActivity().findViewById(R.id.zixun_tab_ll_out).getBackground()).getColor());
        tap(chart.getCurrentContainer().getmTabLayout(), "K线");
        assertEquals(0xFF333333, chart.getCurrentContainer().getKChartContainer().getAvgsColors()[0]);
        tap(more(chart), "黑色皮肤");
        assertEquals(0xFFE4E9FE, chart.getCurrentContainer().getKChartContainer().getAvgsColors()[0]);
    }

    @Test
    public void tenSpeedQuotesInKLineSettingsOpenTheLevel2IntroForAUserWithoutLevel2() throws Exception {
        StockChartFragment chart = open();
        tap(more(chart), "K线设置");
        SettingKlineIndicator page = AppTestState.open(SettingKlineIndicator.class, started(chart)).get();
        // signed out, 十档行情 asks to sign in first
        page.findViewById(R.id.open_ten_speed_switch_bt).performClick();
        assertEquals(LoginMainScreen.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        UserManager.getInstance().setLogin("lisi", EncryptTools.genMD5DigestInHex("ls654321"));
        try {
            assertTrue(AppTestState.waitFor(() -> UserManager.getInstance().isLogin()));
            // 李四 has no Level-2: the switch opens the intro page, which says it is not paid, and stays off
            page.findViewById(R.id.open_ten_speed_switch_bt).performClick();
            Intent intro = shadowOf(page).getNextStartedActivity();
            assertEquals(NetworkConfig.LEVEL2_INTRO_URL, intro.getStringExtra("nexturl"));
            assertFalse(AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", "lisi", false));
            WebView web = find(AppTestState.open(BrowserActivity.class, intro).get().getWindow().getDecorView(), WebView.class);
            String text = get(shadowOf(web).getLastLoadedUrl());
            assertTrue(text, text.contains("<title>Level-2行情介绍</title>") && text.contains("您尚未开通Level-2行情"));
        } finally {
            UserManager.getInstance().logout();
        }
    }

    /** The switch of the row of K线设置's main indicators that reads the name. */
    private static ImageView mainSwitch(RecyclerView rows, String name) {
        return (ImageView) ((View) withText(rows, name).getParent()).findViewById(R.id.set);
    }

    private static boolean isOn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.ic_param_open_black;
    }

    @Test
    public void theMainIndicatorChosenInKLineSettingsIsDrawnWithItsPeriods() throws Exception {
        AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
        final StockChartFragment chart = open();
        tap(more(chart), "K线设置");
        ActivityController<SettingKlineIndicator> settings = AppTestState.open(SettingKlineIndicator.class, started(chart));
        final RecyclerView rows = settings.get().findViewById(R.id.main_param_rv);
        assertTrue(AppTestState.waitFor(() -> isOn(mainSwitch(rows, "K线均线MA")) && !isOn(mainSwitch(rows, "BOLL"))));
        // BOLL switched on shows on, MA off, and the chart, come back to, draws BOLL's bands
        mainSwitch(rows, "BOLL").performClick();
        assertTrue(AppTestState.waitFor(() -> isOn(mainSwitch(rows, "BOLL")) && !isOn(mainSwitch(rows, "K线均线MA"))));
        settings.pause();
        screenController.pause().resume();
        tap(chart.getCurrentContainer(), "K线");
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getKData() != null));
        final KChartContainer kline = chart.getCurrentContainer().getKChartContainer();
        assertEquals(IndicatorType.BOLL, IndicatorManager.getInstance().getMainIndicator());
        assertTrue(AppTestState.waitFor(() -> kline.getBoll() != null));

        // MA's page, with its title and labels, takes the periods 7 and 15; MA switched on averages over them
        screenController.pause();
        settings.resume();
        ((View) withText(rows, "K线均线MA").getParent()).findViewById(R.id.main_set).performClick();
        android.app.Activity ma = AppTestState.open(SettingMa.class, shadowOf(settings.get()).getNextStartedActivity()).get();
        assertEquals(Color.BLACK, ((ColorDrawable) ma.findViewById(R.id.header).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) ma.findViewById(R.id.activity_title)).getCurrentTextColor());
        assertNotNull(withText(ma.getWindow().getDecorView(), "均线参数设置"));
        assertNotNull(withText(ma.getWindow().getDecorView(), "+ 添加均线"));
        RecyclerView periods = ma.findViewById(R.id.swipe_menu_recycler_view);
        assertEquals("均线周期", ((TextView) periods.getChildAt(0).findViewById(R.id.value_tv)).getText().toString());
        ((TextView) periods.getChildAt(0).findViewById(R.id.value_et)).setText("7");
        ((TextView) periods.getChildAt(1).findViewById(R.id.value_et)).setText("15");
        ma.finish();
        mainSwitch(rows, "K线均线MA").performClick();
        assertTrue(AppTestState.waitFor(() -> isOn(mainSwitch(rows, "K线均线MA"))));
        settings.pause();
        screenController.resume();
        assertEquals(IndicatorType.MA, IndicatorManager.getInstance().getMainIndicator());
        assertTrue(AppTestState.waitFor(() -> kline.getMAs()[0] == 7 && kline.getMAs()[1] == 15));
        int[][] bars = chart.getStockVo().getKData();
        long sum = 0;
        for (int i = bars.length - 7; i < bars.length; i++) {
            sum += bars[i][4];
        }
        assertEquals(Math.round(sum * 10.0 / 7), kline.getAvgPrice()[bars.length - 1][0], 1);
    }

    @Test
    public void bollsPeriodTypedDigitByDigitKeepsItsFirstDigitUnderTheLeast() throws Exception {
        StockChartFragment chart = open();
        tap(more(chart), "K线设置");
        SettingKlineIndicator page = AppTestState.open(SettingKlineIndicator.class, started(chart)).get();
        ((View) withText(page.findViewById(R.id.main_param_rv), "BOLL").getParent()).findViewById(R.id.main_set).performClick();
        android.app.Activity boll = AppTestState.open(SettingBoll.class, shadowOf(page).getNextStartedActivity()).get();
        // 计算周期 20 cleared and typed anew as 12: its 1, under the least period 5, stays while the 2 follows
        EditText period = boll.findViewById(R.id.value1);
        assertEquals("20", period.getText().toString());
        period.setText("");
        period.append("1");
        period.append("2");
        assertEquals("12", period.getText().toString());
        assertEquals(12, AppSettings.getInstance().getBollSettings()[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels' real font heights
    @Config(qualifiers = "w411dp-h891dp") // a tall phone: the K chart fills the page under its tabs
    public void theIndicatorPickerAndSettingsChangeTheKLinesIndicators() throws Exception {
        final StockChartFragment chart = open();
        tap(chart.getCurrentContainer(), "K线");
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getKData() != null
                && chart.getStockVo().getPeriod() == KLinePeriodType.PERIOD_DAY));
        View root = chart.getView();
        // the strip of main indicators lists them all, whole on the first screen under two sub-charts
        KParamSwitchView strip = find(chart.getCurrentContainer(), KParamSwitchView.class);
        assertTrue(find(strip, RecyclerView.class).getAdapter().getItemCount() > 0);
        final Rect shown = new Rect();
        assertTrue(AppTestState.waitFor(() -> strip.getGlobalVisibleRect(shown) && shown.height() == strip.getHeight()));
        // ... each label whole within it
        TextView label = (TextView) find(strip, RecyclerView.class).getChildAt(0).findViewById(R.id.name);
        assertTrue(label.getHeight() + " " + label.getLineHeight(), label.getHeight() >= label.getLineHeight()
                && strip.getHeight() >= label.getHeight());

        IndicatorManager.getInstance().canSelect(IndicatorType.VOL, 0);
        tap(root, "VOL");
        View picker = root.findViewById(R.id.extra_param_root_layout);
        assertTrue(picker.isShown());
        assertNotNull(withText(picker, "第一副图指标"));
        assertTrue(AppTestState.waitFor(() -> withText(picker, "MACD") != null));
        tap(picker, "MACD");
        assertEquals(IndicatorType.MACD, IndicatorManager.getInstance().getIndicator(0));
        assertFalse(picker.isShown());
        // its edit list: a row's hide, settings and drag icons each under its heading
        tap(root, "MACD");
        final RecyclerView sorted = picker.findViewById(R.id.recycler_view);
        // the picker built again over the same list leaves it one divider
        assertEquals(1, sorted.getItemDecorationCount());
        tap(picker, "编辑");
        assertTrue(AppTestState.waitFor(() -> sorted.getChildCount() > 0 && sorted.getChildAt(0).findViewById(R.id.hide) != null));
        for (int[] pair : new int[][] {{R.id.hide, R.id.title2}, {R.id.set, R.id.title3}, {R.id.drag, R.id.title4}}) {
            int[] icon = new int[2];
            int[] heading = new int[2];
            View iconView = sorted.getChildAt(0).findViewById(pair[0]);
            View headingView = picker.findViewById(pair[1]);
            iconView.getLocationInWindow(icon);
            headingView.getLocationInWindow(heading);
            int centre = icon[0] + iconView.getWidth() / 2;
            assertTrue(((TextView) headingView).getText() + " " + centre, centre > heading[0] && centre < heading[0] + headingView.getWidth());
        }
        // ... the 隐藏 of the list's last row shown lies in the list, not on the bottom bar under it
        View hide = sorted.getChildAt(sorted.getChildCount() - 1).findViewById(R.id.hide);
        int[] icon = new int[2];
        int[] list = new int[2];
        hide.getLocationInWindow(icon);
        sorted.getLocationInWindow(list);
        assertTrue(icon[1] + " " + list[1], icon[1] + hide.getHeight() <= list[1] + sorted.getHeight());
        tap(picker, "完成");

        // 设置: another count of sub-charts, kept when the dialog is confirmed
        tap(strip, "设置");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SetParamDialog && dialog.isShowing());
        int other = IndicatorManager.getInstance().getIndicatorCount() == 4 ? 2 : 4;
        dialog.findViewById(other == 4 ? R.id.rb4_extra_param : R.id.rb2_extra_param).performClick();
        tap(dialog.getWindow().getDecorView(), "确定");
        assertFalse(dialog.isShowing());
        assertEquals(other, IndicatorManager.getInstance().getIndicatorCount());
        // ... the fourth of 4 shown whole once the user drags the page up from the screen's foot, twice
        final KParamGroup group = find(chart.getCurrentContainer().getKChartContainer(), KParamGroup.class);
        assertTrue(AppTestState.waitFor(() -> group.getChildAt(3).getHeight() > 0));
        View decor = chart.getActivity().getWindow().getDecorView();
        for (int n = 0; n < 2; n++) {
            chart.getCurrentContainer().mStockLayout.getGlobalVisibleRect(shown);
            int x = decor.getWidth() / 2, y = shown.bottom - 10;
            long t = SystemClock.uptimeMillis();
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int s = 1; s <= 10; s++) {
                decor.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 20, MotionEvent.ACTION_MOVE, x, y - s * 40, 0));
            }
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 400, 0));
        }
        assertTrue(AppTestState.waitFor(() -> group.getChildAt(3).getGlobalVisibleRect(shown) && shown.height() == group.getChildAt(3).getHeight()));
        // ... and the paid strip under them shown whole: a finger on its 波段王 opens that indicator's page
        assertTrue(AppTestState.waitFor(() -> strip.getGlobalVisibleRect(shown) && shown.height() == strip.getHeight()));
        View paid = withText(strip, "波段王");
        int[] at = new int[2];
        paid.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + paid.getWidth() / 2, at[1] + paid.getHeight() / 2, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + paid.getWidth() / 2, at[1] + paid.getHeight() / 2, 0));
        assertTrue(AppTestState.waitFor(() -> shadowOf(chart.getActivity()).peekNextStartedActivity() != null));
        assertEquals(BrowserActivity.class.getName(), started(chart).getComponent().getClassName());
    }

    @Test
    public void theChartTabsShowTheirPagesAndAskLoadsTheStocksServedPage() throws Exception {
        final StockChartFragment chart = open();
        tap(chart.getCurrentContainer(), "F10");
        assertTrue(AppTestState.waitFor(() -> chart.getCurrentContainer().getCurrentFragment() instanceof FragmentDataTab
                && chart.getCurrentContainer().getCurrentFragment().getView() != null));
        WebView f10 = (WebView) ((BrowserFragment) chart.getCurrentContainer().getCurrentFragment()).getScroolView();
        assertTrue(get(shadowOf(f10).getLastLoadedUrl()).contains("贵州茅台"));
        tap(chart.getCurrentContainer(), "图谱");
        assertTrue(AppTestState.waitFor(() -> chart.getCurrentContainer().getCurrentFragment() instanceof FragmentTechTab
                && chart.getCurrentContainer().getCurrentFragment().getView() != null));
        tap(chart.getCurrentContainer(), "股吧");
        assertTrue(AppTestState.waitFor(() -> chart.getCurrentContainer().getCurrentFragment() instanceof FragmentBBS
                && chart.getCurrentContainer().getCurrentFragment().getView() != null));
        // no post names 贵州茅台: the list says so once its answer has come
        assertTrue(AppTestState.waitFor(() -> withText(chart.getCurrentContainer(), "暂无内容") != null
                && withText(chart.getCurrentContainer(), "正在加载...") == null));

        tap(chart.getActivity().getWindow().getDecorView(), "问答");
        Intent ask = started(chart);
        assertEquals(BrowserActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(NetworkConfig.ASK_AND_ANSWER_URL + "SH600519", ask.getStringExtra("nexturl"));
        WebView page = find(AppTestState.open(BrowserActivity.class, ask).get().getWindow().getDecorView(), WebView.class);
        assertEquals(ask.getStringExtra("nexturl"), shadowOf(page).getLastLoadedUrl());
        assertTrue(get(shadowOf(page).getLastLoadedUrl()).contains("贵州茅台（SH600519）问答"));
    }

    @Test
    public void aPaidIndicatorOfTheStripOpensItsUnpaidPurchasePage() throws Exception {
        final StockChartFragment chart = open();
        tap(chart.getCurrentContainer(), "K线");
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getKData() != null));
        IndicatorType main = IndicatorManager.getInstance().getMainIndicator();
        RecyclerView list = find(find(chart.getCurrentContainer(), KParamSwitchView.class), RecyclerView.class);
        for (int i = 0; withText(list, "云梯通道") == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppTestState.waitFor(() -> true, 20);
        }
        // tapped twice: the second tap too opens the page, the indicator stays off
        Intent buy = null;
        for (int n = 0; n < 2; n++) {
            tap(list, "云梯通道");
            buy = started(chart);
            assertEquals(NetworkConfig.YTTD_URL, buy.getStringExtra("nexturl"));
            assertEquals(main, IndicatorManager.getInstance().getMainIndicator());
        }
        WebView page = find(AppTestState.open(BrowserActivity.class, buy).get().getWindow().getDecorView(), WebView.class);
        assertTrue(get(shadowOf(page).getLastLoadedUrl()).contains("您尚未开通云梯通道"));
    }

    @Test
    public void inLandscapeTheCostTabOpensTheStocksCostDistributionAndItsOpenAnswersUnpaid() throws Exception {
        final StockChartFragment chart = open();
        RuntimeEnvironment.setQualifiers("+land");
        screenController.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        // the minute chart's detail, tapped round to its cost view, asks to open it first: its page answers unpaid
        View detail = find(chart.getCurrentContainer(), MinChartDetailSwitchView.class);
        for (int i = 0; i < 4 && withText(chart.getCurrentContainer(), "去开启") == null; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            detail.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            detail.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            AppTestState.waitFor(() -> false, 1000);
        }
        tap(chart.getCurrentContainer(), "去开启");
        assertEquals(NetworkConfig.COST_VIEW_OPEN_URL, started(chart).getStringExtra("nexturl"));
        assertTrue(get(NetworkConfig.COST_VIEW_OPEN_URL).contains("您尚未开通筹码分布"));
        // 成本 stands on the K-line tabs' bar; for a user not signed in it opens the cost view's page
        chart.getActivity().findViewById(R.id.ctrl_bottom_dayskLine).performClick();
        View cost = chart.getActivity().findViewById(R.id.right_layout);
        assertTrue(AppTestState.waitFor(cost::isShown));
        cost.performClick();
        Intent page = started(chart);
        assertEquals(NetworkConfig.COST_VIEW_URL, page.getStringExtra("nexturl"));
        assertTrue(get(NetworkConfig.COST_VIEW_URL).matches("(?s).*<td>贵州茅台（SH600519）</td><td>1577\\.65</td><td>\\d+\\.\\d\\d</td><td>\\d+\\.\\d%</td>.*"));
    }

    @Test
    public void theNorthboundChartsMoreOpensTheStocksHoldingsByDay() throws Exception {
        final StockChartFragment chart = open();
        View more = chart.getCurrentContainer().getMinChartContainer().getmBottomView().getGGTMinView().findViewById(R.id.ggt_more_tv);
        assertTrue(AppTestState.waitFor(more::isShown));
        more.performClick();
        String url = started(chart).getStringExtra("nexturl");
        assertEquals(String.format(NetworkConfig.GGT_MORE_URL, "SH600519", java.net.URLEncoder.encode("贵州茅台", "UTF-8")), url);
        // the last day first, with its change as the chart's 近一日 reads it
        assertTrue(get(url).contains("<th>持股变动(股)</th></tr><tr><td>20240613</td><td>7.09%</td><td>+879,340</td></tr>"));
    }

    @Test
    public void theBarListsThePostsNamingTheStockWithTheirAuthorsLiveMark() throws Exception {
        final StockChartFragment chart = open("工商银行", "SH601398");
        tap(chart.getCurrentContainer(), "股吧");
        assertTrue(AppTestState.waitFor(() -> withText(chart.getCurrentContainer(), "今天加仓了银行股") != null));
        assertNotNull(withText(chart.getCurrentContainer(), "张三"));
        // 张三 hosts a room that is live now
        assertTrue(AppTestState.waitFor(() -> chart.getCurrentContainer().findViewById(R.id.name_zhibo).isShown()));
    }

    /** 港股通 as 腾讯控股's screen opens it: a tap on its figures, then the popup's 港股通 box. */
    private static MarketGGTScreen ggt() {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("腾讯控股", "HK00700", 1, false), new Bundle());
        screenController = AppTestState.open(StockChartScreen.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final StockChartFragment chart = (StockChartFragment) screenController.get().getSupportFragmentManager().getFragments().get(0);
        // the figures take a tap once the quote has filled them (the popup lists the quote's figures, 今开 first)
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getmData2939() != null && !"--".equals(chart.getStockVo().getDetailData()[0])));
        tap(find(chart.getActivity().getWindow().getDecorView(), StockChartDetaisView.class));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "港股通");
        return AppTestState.open(MarketGGTScreen.class, started(chart)).get();
    }

    @Test
    public void theFiguresTappedBeforeTheQuoteOpenTheirPopupWhichTheQuoteFills() {
        LinkageJumpUtil.gotoStockChart(RuntimeEnvironment.getApplication(), new StockVo("长江电力", "SH600900", 1, false), new Bundle());
        screenController = AppTestState.open(StockChartScreen.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final StockChartFragment chart = (StockChartFragment) screenController.get().getSupportFragmentManager().getFragments().get(0);
        // tapped as the screen opens, before the quote: the popup lists the figures' names, their values to come
        tap(find(chart.getActivity().getWindow().getDecorView(), StockChartDetaisView.class));
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && withText(popup.getContentView(), "昨收") != null);
        // the quote fills them: 今开 reads the day's open
        assertTrue(AppTestState.waitFor(() -> chart.getStockVo().getmOp() != 0 && withText(popup.getContentView(),
                com.android.dazhihui.util.Drawer.formatPrice(chart.getStockVo().getmOp(), 2)) != null));
    }

    private static boolean lists(MarketGGTScreen ggt, String... names) {
        java.util.List<String> shown = new java.util.ArrayList<String>();
        for (TableLayoutGroup.TableRow2 row : find(ggt.getWindow().getDecorView(), TableLayoutGroup.class).getDataModel()) {
            shown.add(row.data[0]);
        }
        return shown.equals(java.util.Arrays.asList(names));
    }

    @Test
    public void anHkStocksConnectBoxOpensTheConnectListAndTheServedMenusTabs() {
        MarketGGTScreen ggt = ggt();
        assertTrue(AppTestState.waitFor(() -> lists(ggt, "腾讯控股", "中国移动", "汇丰控股")));
        assertTrue(AppTestState.waitFor(() -> GGTConfigManager.getInstace().getGlobalMenu() != null));
        ggt.finish();
        MarketGGTScreen again = ggt();
        withText(again.getWindow().getDecorView(), "港股指数").performClick();
        assertTrue(AppTestState.waitFor(() -> lists(again, "恒生指数")));
    }

    @Test
    public void theConnectsMoneyPanelShowsEachChannelsFiguresAndItsAhTabTheSharesListedInBothPlaces() {
        MarketGGTScreen ggt = ggt();
        final View panel = ggt.findViewById(R.id.ggt_vol_view_new);
        // each channel's money in, quota left and day's quota (港股通 420亿, 沪股通 and 深股通 520亿), none left at "--"
        assertTrue(AppTestState.waitFor(() -> withText(panel, "420.00亿") != null && withText(panel, "520.00亿") != null
                && withText(panel, "--") == null));
        // AH股, tapped twice: 中国移动, listed in Shanghai and in Hong Kong, with its A share's premium
        RadioButton ah = (RadioButton) withText(ggt.getWindow().getDecorView(), "AH股");
        ah.performClick();
        ah.performClick();
        assertTrue(AppTestState.waitFor(() -> find(ggt.getWindow().getDecorView(), TableLayoutGroup.class).getDataModel().size() == 1));
        String[] pair = find(ggt.getWindow().getDecorView(), TableLayoutGroup.class).getDataModel().get(0).cellTexts;
        assertEquals("中国移动", pair[0]);
        assertTrue(pair[4], pair[4].matches("\\d+\\.\\d%"));
        // its H price in yuan at the rate the premium is worked at (the page asks it as HKDCNYC): A / H(元) - 1
        assertTrue(AppTestState.waitFor(() -> {
            String[] p = find(ggt.getWindow().getDecorView(), TableLayoutGroup.class).getDataModel().get(0).cellTexts;
            double premium = Double.parseDouble(p[1].split("#")[0]) / Double.parseDouble(p[3].split("#")[0]) - 1;
            return Math.abs(premium * 100 - Double.parseDouble(p[4].replace("%", ""))) < 0.2;
        }));
        assertFalse(panel.isShown());
        // back on 港股通 the panel shows its figures again
        ((RadioButton) withText(ggt.getWindow().getDecorView(), "港股通")).performClick();
        assertTrue(AppTestState.waitFor(() -> panel.isShown() && withText(panel, "420.00亿") != null));
    }

    @Test
    public void theConnectMoneyPanelsRowOpensTheNorthboundHoldings() throws Exception {
        MarketGGTScreen ggt = ggt();
        android.widget.ListView rows = (android.widget.ListView) ggt.findViewById(R.id.ggt_vol_view_new).findViewById(R.id.list_view);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        String url = shadowOf(ggt).getNextStartedActivity().getStringExtra("nexturl");
        assertEquals(NetworkConfig.ggtVolumeMoreUrl, url);
        assertTrue(get(url).contains("<tr><td>贵州茅台（SH600519）</td><td>20240613</td><td>7.09%</td><td>+879,340</td></tr>"));
    }
}
