/*
 * Drives the app's trade tab end to end under Robolectric, screen by screen. Each test opens
 * MainScreen through tradeTab and clicks views. It reaches the next screen with
 * TradeTestState.follow and polls for asynchronous server replies with waitFor, idling the main
 * looper where a wait depends on posted UI work. Accounts are signed in either through the screens
 * (addAccount, signInSaved) or directly with TradeTestState.signIn. A direct sign-in followed by
 * TradeHelper.logout and AccountManager reset leaves a saved but signed-out account for the tab to
 * list. Static fields that some tests change (TRADE_WAIT, ALL_ENTRUST_ATTRIBUTE, the broker index,
 * the region CRC) are put back in finally blocks, because tests share them.
 */
package com.android.dazhihui.ui.delegate;

import static com.android.dazhihui.ui.delegate.TradeTestState.follow;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.View;

import com.android.dazhihui.Globe;
import com.android.dazhihui.ui.delegate.domain.TradeAccountVo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.TradeFastLogin;
import com.android.dazhihui.ui.delegate.screen.TradeFastLoginHK;
import com.android.dazhihui.ui.delegate.screen.gold.GoldLoginTab;
import com.android.dazhihui.ui.delegate.screen.gold.GoldMainMenu;
import com.android.dazhihui.ui.delegate.screen.margin.MarginMenuMainFragment;
import com.android.dazhihui.ui.delegate.screen.newTrade.RegionCache;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.PhoneVerifyHandler;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.ui.delegate.screen.newTrade.RegionTableSM;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.util.SharedPreferencesUtil;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeMenuGp;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.DropDownEditTextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 交易: signing in to a broker account from the trade tab, against the stand-in trade server. An account is
 * added from the broker list (the older generation's screens: mobile check, account list, sign-in form)
 * and the tab then shows the stock menu; the account is kept and signs in again after a restart; a
 * wrong password shows the server's error; a credit account reaches the margin menu; the sign-in's 港美 shows
 * the Hong Kong sign-in page (A股 the sign-in page again), and that page's 新增账户 signs a Hong Kong broker's account in.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSessionTest {

    /**
     * Controller of the MainScreen under test. tradeTab sets it, and tabPage, signInSaved,
     * switchTo and backToTheTab read it, so tradeTab must run before any of them.
     */
    private ActivityController<MainScreen> main;

    @Before
    public void start() throws Exception {
        // Runs before every test so each starts from TradeTestState's starting state. close undoes
        // it after the test, whether the test passed or failed.
        TradeTestState.start();
    }

    @After
    public void close() {
        // The same restart is also called in the middle of
        // aSavedAccountIsListedAfterARestartAndSignsInAgain to model a restart of the app.
        TradeTestState.restart();
    }

    /** MainScreen with its trade tab (交易) in front. */
    private MainScreen tradeTab() {
        // Opens the main screen with an empty intent. The looper idle lets its posted start-up
        // work run before the bottom bar is used.
        main = AppTestState.open(MainScreen.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // Bottom button index 3 is the trade tab. The idle after the click lets the fragment
        // transaction finish, so tabPage sees the new page rather than the previous one.
        main.get().getMainContainer().getMBottomLayout().getButtons()[3].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private Fragment tabPage() {
        // The first child fragment of the tab's current fragment is the page shown inside the
        // trade tab. Tests tell the sign-in, stock menu, margin menu and gold pages apart by its
        // class.
        return main.get().getMainContainer().getCurrentFragment().getChildFragmentManager().getFragments().get(0);
    }

    private static void click(ListView list, int position) {
        // Builds a row from the adapter, detached from the list, and passes the position as both
        // position and id. The list's item click listener therefore gets the same call a tap would
        // give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void waitCount(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check covers a list whose adapter is set only when the reply arrives.
                // The >= test lets a longer list pass, so callers give the least row count they
                // rely on.
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
    }

    @Test
    public void anAddedAccountSignsInAndTheTabShowsTheStockMenu() throws Exception {
        tradeTab().findViewById(R.id.ll_add_account).performClick();
        // Walks from the broker list that the add-account click opened to a signed-in account.
        Activity signIn = addAccount("东岳证券", "880001");
        // the added account goes to the tab: its sign-in opens no older trade menu
        assertEquals(null, shadowOf(signIn).getNextStartedActivity());

        // Pause and resume make the tab refresh, so it picks up the account that is now signed in.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabPage() instanceof TradeMenuGp);
        // Waits for the account's funds figure, which arrives from the server after the menu is
        // shown.
        TradeTestState.waitShown(main.get(), "100000.00");
        assertTrue(TradeTestState.shows(main.get().getWindow().getDecorView(), "新股申购"));
        assertTrue(TradeTestState.shows(main.get().getWindow().getDecorView(), "港股通"));
        // The account is kept as the first row of ENTRUST_ACCOUNTS, with the broker name in column
        // 0 and the account number in column 2.
        assertEquals("东岳证券", DelegateDataBase.ENTRUST_ACCOUNTS[0][0]);
        assertEquals("880001", DelegateDataBase.ENTRUST_ACCOUNTS[0][2]);
    }

    @Test
    public void aHongKongTradeShowsTheHongKongSignInWhoseAddedAccountSignsInAsHongKongAndOrdersAStockByItsCode() throws Exception {
        // the sign-in's 港美 switch, then A股 back and 港美 again (the main header holds another right_text)
        View tab = tradeTab().getMainContainer().getCurrentFragment().getView();
        // In this loop the left_text click must bring the ordinary sign-in page, and both
        // right_text clicks the Hong Kong one.
        for (int id : new int[] {R.id.right_text, R.id.left_text, R.id.right_text}) {
            tab.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(id == R.id.left_text ? tabPage() instanceof TradeFastLogin : tabPage() instanceof TradeFastLoginHK);
        }
        TradeTestState.waitShown(main.get(), "港股打新"); // the function strip of the served menu config
        main.get().findViewById(R.id.ll_add_account).performClick(); // 新增账户
        addAccount("香江证券", "990001");
        // Adding an account from the Hong Kong page leaves TradeHelper's account type set to
        // TYPE_HK.
        assertEquals(TradeHelper.TYPE_HK, TradeHelper.accountType);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabPage() instanceof TradeMenuGp);
        // The Hong Kong account's funds figure differs from the first broker's 100000.00, which
        // shows that this account's data is displayed.
        TradeTestState.waitShown(main.get(), "80000.00");

        // 买入: the code typed offers the Hong Kong stocks of the market's search; 00005 first (汇丰控股, and the
        // plate whose code holds it), then the stock meant, 00700, which is picked from the list and ordered
        main.get().findViewById(R.id.ll_buy).performClick();
        Activity page = follow(main.get());
        // The suggestion popup is a private field of the fuzzy-query view, so it is read by
        // reflection from that view on the buy page.
        Field popupField = com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView.class.getDeclaredField("mPopupWindow");
        popupField.setAccessible(true);
        final PopupWindow popup = (PopupWindow) popupField.get(page.findViewById(R.id.tradestock_fuzzyquery));
        final ListView offered = (ListView) popup.getContentView().findViewById(R.id.listview);
        for (String code : new String[] {"00005", "00700"}) {
            ((EditText) page.findViewById(R.id.et_code)).setText(code);
            // The wait also requires the first row's code to be "HK" plus the typed code. For
            // 00700 the results left over from 00005 therefore don't end the wait early.
            waitFor(() -> popup.isShowing() && offered.getAdapter().getCount() > 0
                    && ((com.android.dazhihui.ui.delegate.screen.trade.StockItem) offered.getAdapter().getItem(0)).getCode().equals("HK" + code));
        }
        // Once the 00700 results arrive, exactly one stock is offered.
        assertEquals(1, offered.getAdapter().getCount());
        // Clicks the row view itself rather than the list's item click, so the row's own click
        // handler picks the stock.
        offered.getAdapter().getView(0, null, offered).performClick();
        TradeTestState.waitShown(page, "腾讯控股");
        final EditText price = (EditText) page.findViewById(R.id.et_price);
        // The price field fills only after the stock's quote arrives, so the book check waits for
        // it first.
        waitFor(() -> price.getText().length() > 0);
        // the book of HK00700 (the market's book.csv), and no 跌停/涨停, as Hong Kong has none
        final TextView sell1 = (TextView) page.findViewById(R.id.tv_sell1_price);
        waitFor(() -> "385.20".equals(sell1.getText().toString()));
        assertEquals("--/--", ((TextView) page.findViewById(R.id.tv_dt)).getText() + "/" + ((TextView) page.findViewById(R.id.tv_zt)).getText());
        ((EditText) page.findViewById(R.id.et_num)).setText("100");
        page.findViewById(R.id.btn_entrust).performClick();
        TradeTestState.confirm(page, "00700");
        assertEquals("委托请求提交成功。合同号为：7001", TradeTestState.waitDialog(page, "合同号"));
    }

    /** From the broker list that the tab opened: the broker, the mobile check, then a new account's sign-in; returns the sign-in. */
    private Activity addAccount(String broker, String account) throws Exception {
        // follow gives the activity that the tab's add-account click started. At least five
        // brokers must load before the list is searched.
        Activity brokers = follow(main.get());
        ListView list = (ListView) brokers.findViewById(R.id.tradeoutside_list);
        waitCount(list, 5);
        assertEquals("东岳证券", list.getAdapter().getItem(0));
        int at = 0;
        // The loop has no bound, so the broker named must be in the list.
        while (!broker.equals(list.getAdapter().getItem(at))) {
            at++;
        }
        click(list, at);

        Activity mobileCheck = follow(brokers);
        ((EditText) mobileCheck.findViewById(R.id.et_mobileverifed)).setText("13800000000");
        mobileCheck.findViewById(R.id.btn_mobileverifed).performClick();
        Activity mobile = follow(mobileCheck);
        // The mobile page's fields are reached by child index under the content root: child 3
        // takes the code and child 4 is clicked. A change in that layout's child order breaks
        // this.
        ViewGroup form = (ViewGroup) ((ViewGroup) mobile.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(3)).setText("888888");
        form.getChildAt(4).performClick();

        Activity accounts = follow(mobile);
        ListView accountList = (ListView) accounts.findViewById(R.id.account_listview);
        waitCount(accountList, 4);
        click(accountList, 1); // [增加交易帐号], after the one account of this mobile number
        // The account list's add row opens the new account's sign-in, whose layout is checked
        // before it is filled.
        Activity signIn = follow(accounts);
        readsLabelFieldLabelFieldThenTheButton(signIn, "账号", R.id.tl_account, "交易密码", R.id.tl_et3, R.id.tl_btn);
        ((EditText) signIn.findViewById(R.id.tl_account)).setText(account);
        ((EditText) signIn.findViewById(R.id.tl_et3)).setText("123456");
        signIn.findViewById(R.id.tl_btn).performClick();
        // A final copy so the anonymous Callable can read it.
        final Activity older = signIn;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the signed-in state and the sign-in activity finishing, so the
                // caller sees the screen the sign-in moved to.
                return TradeHelper.isLoggedIn() && older.isFinishing();
            }
        });
        return signIn;
    }

    /** A sign-in form reads from the top: a label, its field, a label, the password field (hiding its text), then the button. */
    private static void readsLabelFieldLabelFieldThenTheButton(Activity form, String label1, int field1, String label2, int field2, int button) {
        // Idles first so pending layout has run and the positions compared below are current.
        shadowOf(Looper.getMainLooper()).idle();
        View root = form.getWindow().getDecorView();
        View[] order = {withText(root, label1), form.findViewById(field1), withText(root, label2), form.findViewById(field2), form.findViewById(button)};
        for (int i = 1; i < order.length; i++) {
            // Compares vertical centres of each view and the one before it. For odd i (a field
            // after its label) a centre within 2 pixels counts as the same row. For even i the
            // view must sit lower. Example: a label centred at 100 and its field at 101 pass at
            // i=1; the next label must then be centred below 101.
            int middle = top(order[i]) + order[i].getHeight() / 2, before = top(order[i - 1]) + order[i - 1].getHeight() / 2;
            // a field beside its label (or under it), the next row under it
            assertTrue(form.getClass().getSimpleName() + " " + i, order[i].isShown()
                    && (middle > before || i % 2 == 1 && Math.abs(middle - before) <= 2));
        }
        // order[3] is the second field, the password, which must mask its text with a
        // PasswordTransformationMethod.
        assertTrue(((EditText) order[3]).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    private static int top(View v) {
        int[] at = new int[2];
        // getLocationInWindow fills x then y, and top returns only the y offset within the window.
        v.getLocationInWindow(at);
        return at[1];
    }

    /** The broker list fetched, the account signed in once (which keeps it), then signed out. */
    private static void savedAccount(String broker, String account, boolean margin) throws Exception {
        // Opens the broker list with login1falg 0 and waits for at least four brokers to load
        // before TradeTestState.signIn uses them.
        TradeOutsideScreen brokers = TradeTestState.open(TradeOutsideScreen.class, new Intent().putExtra("login1falg", 0));
        waitCount((ListView) brokers.findViewById(R.id.tradeoutside_list), 4);
        assertEquals("success", TradeTestState.signIn(TradeTestState.form(broker, account, "123456", margin)));
        // Signing out and resetting the account manager after a successful sign-in leaves the
        // account saved but not current, so the tab shows its sign-in page with that account
        // listed.
        TradeHelper.logout();
        AccountManager.getInstance().reset();
    }

    /** Taps the first saved account of the tab and types the password into its pop-up; returns the pop-up. */
    private PopupWindow signInSaved(String password) throws Exception {
        // The tab's saved-account list. At least one row must load before its first row is tapped.
        ListView saved = (ListView) main.get().findViewById(R.id.listview);
        waitCount(saved, 1);
        click(saved, 0);
        // The password popup is a private field of TradeFastLogin read by reflection. tabPage must
        // be a TradeFastLogin, or the reflective get throws.
        Field f = TradeFastLogin.class.getDeclaredField("mPopwin");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(tabPage());
        ((EditText) popup.getContentView().findViewById(R.id.et_jymm)).setText(password);
        popup.getContentView().findViewById(R.id.btn_login).performClick();
        return popup;
    }

    @Test
    public void aSavedAccountIsListedAfterARestartAndSignsInAgain() throws Exception {
        savedAccount("东岳证券", "880001", false);
        // A restart in the middle of the test, after which the saved account must still be listed.
        TradeTestState.restart();

        tradeTab();
        assertTrue(tabPage() instanceof TradeFastLogin);
        // The saved account is listed with its number masked to the last four digits.
        assertTrue(TradeTestState.shows(main.get().getWindow().getDecorView(), "资金帐户 ****0001"));
        signInSaved("123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return tabPage() instanceof TradeMenuGp;
            }
        });
        assertEquals("880001", AccountManager.getInstance().getCurrentAccount().getStockCode());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStaysOnTheSignIn() throws Exception {
        savedAccount("东岳证券", "880001", false);
        tradeTab();
        // A password different from the one the account was saved with.
        PopupWindow popup = signInSaved("654321");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TradeTestState.dialogText(main.get()).length() > 0;
            }
        });
        assertEquals("交易密码错误，请重新输入。", TradeTestState.dialogText(main.get()));
        assertFalse(TradeHelper.isLoggedIn());
        // A refused sign-in keeps the password popup open and the tab on its sign-in page.
        assertTrue(popup.isShowing());
        assertTrue(tabPage() instanceof TradeFastLogin);
    }

    @Test
    public void aCreditAccountReachesTheMarginMenu() throws Exception {
        // The last argument marks the account as a credit account.
        savedAccount("东岳证券融资融券", "880009", true);
        tradeTab();
        // A credit account is listed with 【融】 after its broker's name.
        assertTrue(TradeTestState.shows(main.get().getWindow().getDecorView(), "东岳证券融资融券【融】"));
        signInSaved("123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return tabPage() instanceof MarginMenuMainFragment;
            }
        });
        TradeTestState.waitShown(main.get(), "50000.00");
        assertTrue(TradeTestState.shows(main.get().getWindow().getDecorView(), "融资买入"));
    }

    @Test
    public void withTwoAccountsSignedInTheAccountBarSwitchesBetweenThem() throws Exception {
        // the broker list, whose attribute columns say which broker is which
        TradeOutsideScreen brokers = TradeTestState.open(TradeOutsideScreen.class, new Intent().putExtra("login1falg", 0));
        waitCount((ListView) brokers.findViewById(R.id.tradeoutside_list), 4);
        // Two sign-ins in a row; the credit account, signed in last, is the one the tab opens on.
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("东岳证券", "880001", "123456", false)));
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("东岳证券融资融券", "880009", "123456", true)));
        tradeTab();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return tabPage() instanceof MarginMenuMainFragment;
            }
        });
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.img_select_account).getVisibility());
        // The account picker lists both signed-in accounts, and switching to the stock account
        // brings the stock menu.
        assertEquals(2, switchTo("880001"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return tabPage() instanceof TradeMenuGp;
            }
        });
        TradeTestState.waitShown(main.get(), "100000.00");
        assertEquals("880001", AccountManager.getInstance().getCurrentAccount().getStockCode());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.img_select_account).getVisibility());
    }

    /** The account bar's arrow, and the account picked from its list; returns the list's length. */
    private int switchTo(String account) {
        // Opens the picker dialog and clicks every row whose account matches. The count is
        // returned whether or not a match was found, so a missing account shows up only in the
        // caller's later wait.
        main.get().findViewById(R.id.img_select_account).performClick();
        ListView accounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_account);
        int count = accounts.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            if (account.equals(((TradeAccountVo) accounts.getAdapter().getItem(i)).getAccount())) {
                click(accounts, i);
            }
        }
        return count;
    }

    @Test
    public void theStockMenusNewShareReminderSubscribesEachShareToItsLimit() throws Exception {
        // Signs in an account directly, without going through the broker list.
        TradeTestState.signedIn();
        tradeTab();
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // the menu asks for the quotas and the day's new shares itself in trading hours for a broker that offers them;
        // asked here as it asks them
        java.lang.reflect.Method quotas = TradeMenuGp.class.getDeclaredMethod("sendNewStockEd");
        // The quota and new-share request runs by itself only in trading hours for a broker that
        // offers it, so the private method is invoked by reflection on the shown menu.
        quotas.setAccessible(true);
        quotas.invoke(tabPage());
        // Confirms the dialog that lists the day's new shares, which sends the subscriptions.
        TradeTestState.confirm(main.get(), "今日发行新股");
        // 东岳新材 to the account's quota of 5000, 南山科技 to its limit of 6000: both taken, none refused
        String result = TradeTestState.waitDialog(main.get(), "申购额度");
        // The result must name both shares and must not contain the refusal about the subscription
        // amount.
        assertTrue(result, result.contains("东岳新材") && result.contains("南山科技") && !result.contains("申购数量须为"));
    }

    @Test
    public void aSwitchBetweenTwoSignedInStockAccountsShowsTheMenuOfTheOneSignedInAndBack() throws Exception {
        TradeOutsideScreen brokers = TradeTestState.open(TradeOutsideScreen.class, new Intent().putExtra("login1falg", 0));
        waitCount((ListView) brokers.findViewById(R.id.tradeoutside_list), 4);
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("东岳证券", "880001", "123456", false)));
        // The second account signs in last with its own password, so the tab opens on it.
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("南山证券", "660001", "654321", false)));
        tradeTab();
        TextView broker = (TextView) main.get().findViewById(R.id.tv_qs_name), cash = (TextView) main.get().findViewById(R.id.tv_kyzj);
        // Waits for the second account's funds, which shows the tab is on the account signed in
        // last before the switches start.
        waitFor(() -> "30000.00".equals(cash.getText().toString()));
        // the same menu stays in front: it takes the name and the figures of the account now signed in
        for (String[] to : new String[][] {{"880001", "东岳证券", "100000.00"}, {"660001", "南山证券", "30000.00"}}) {
            switchTo(to[0]);
            // Both the broker name and the funds must match before TradeHelper's account id is
            // compared.
            waitFor(() -> to[1].equals(broker.getText().toString()) && to[2].equals(cash.getText().toString()));
            assertEquals(to[0], TradeHelper.getAccountId());
        }
    }

    @Test
    public void theAccountManagementScreenDeletesAddsAndOpensAccounts() throws Exception {
        savedAccount("东岳证券", "880001", false);
        savedAccount("东岳证券融资融券", "880009", true);
        tradeTab();
        main.get().findViewById(R.id.ll_account_manager).performClick();
        Activity manage = follow(main.get());
        final ListView list = (ListView) manage.findViewById(R.id.list_account);
        // The management list must show the two saved accounts.
        waitCount(list, 2);
        for (int id : new int[] {R.id.top_title, R.id.rl_add_new_account, R.id.rl_del, R.id.rl_open_account}) {
            View v = manage.findViewById(id);
            // Each control must be shown with a height between 1 and 399 pixels, so a missing or
            // collapsed row, or one stretched across the screen, fails.
            assertTrue(v.isShown() && v.getHeight() > 0 && v.getHeight() < 400);
        }
        assertTrue(TradeTestState.shows(manage.getWindow().getDecorView(), "删除账户"));
        // Selects the first account, then asks to delete it. The delete goes through the
        // confirmation dialog.
        click(list, 0);
        manage.findViewById(R.id.rl_del).performClick();
        TradeTestState.confirm(manage, "确定删除所选账户？");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // The deletion also removes the account from the kept list, not only from the screen's
        // rows.
        assertEquals(1, DelegateDataBase.ENTRUST_ACCOUNTS.length);

        manage.findViewById(R.id.rl_open_account).performClick();
        // The open-account row starts an activity; only its starting is checked.
        assertTrue(shadowOf(manage).getNextStartedActivity() != null);
        manage.findViewById(R.id.rl_add_new_account).performClick();
        assertEquals(TradeOutsideScreen.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTimeoutSignsOutBothGenerationsAndTheTabShowsItsSignInPage() throws Exception {
        // Runs the added-account test first to reach a signed-in stock menu.
        anAddedAccountSignsInAndTheTabShowsTheStockMenu();
        // Both TradeHelper classes must report signed in before the timeout, so the test can show
        // that both are signed out.
        assertTrue(com.android.dazhihui.trade.n.TradeHelper.hasLogined());
        // Saved so the finally block puts the shared value back for later tests.
        int wait = DelegateDataBase.TRADE_WAIT;
        try {
            // one minute of protection, and the last trade request a minute and a second ago
            DelegateDataBase.TRADE_WAIT = 1;
            Globe.tradeoldTime = System.currentTimeMillis() - 61000;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    shadowOf(Looper.getMainLooper()).idle();
                    // Idles each round so the timeout check posted on the main looper runs. The
                    // wait ends once the trade is signed out and the tab shows its sign-in page.
                    return !TradeHelper.isLoggedIn() && tabPage() instanceof TradeFastLogin;
                }
            });
        } finally {
            DelegateDataBase.TRADE_WAIT = wait;
        }
        // The timeout tells the user with a toast, and no current account is left.
        assertEquals("交易超时，请重新登录。", ShadowToast.getTextOfLatestToast());
        assertFalse(com.android.dazhihui.trade.n.TradeHelper.hasLogined());
        assertEquals(null, AccountManager.getInstance().getCurrentAccount());
    }

    /** The screen that the activity started last is the trade tab again (MainScreen): the tab takes its intent. */
    private void backToTheTab(final Activity from) throws Exception {
        // A one-element array so the anonymous Callable can hand the intent back.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so polling stops at the
                // first activity that was started.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(MainScreen.class.getName(), next[0].getComponent().getClassName());
        // Delivers that intent to the existing MainScreen, as the activity would get it in
        // onNewIntent. Pause and resume then refresh the tab.
        main.newIntent(next[0]).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View v, String text) {
        // isShown also requires every parent to be visible, and the text must match exactly. An
        // EditText, being a TextView, can match too.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Depth-first search through the children, returning the first match. Null means none, and
        // callers dereference the result, so an absent text fails there.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aGoldBrokerFromTheBrokerListSignsInOnTheGoldPageWhichOrdersAndCancels() throws Exception {
        // a stock account signed in before: its menu is not the gold page's
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("东岳证券", "880001", "123456", false)));
        TradeHelper.logout();
        AccountManager.getInstance().reset();
        tradeTab().findViewById(R.id.ll_add_account).performClick();
        Activity brokers = follow(main.get());
        ListView list = (ListView) brokers.findViewById(R.id.tradeoutside_list);
        waitCount(list, 5);
        int gold = 0;
        // Searches the broker list for the gold broker by name; the loop has no bound, so the name
        // must be listed.
        while (!"示范商行".equals(list.getAdapter().getItem(gold))) {
            gold++;
        }
        click(list, gold);
        // the gold broker's account signs in on the tab's gold sign-in, which registers the mobile number first
        backToTheTab(brokers);
        assertTrue(tabPage() instanceof GoldLoginTab);
        main.get().findViewById(R.id.imageView_add).performClick();
        final Activity mobile = follow(main.get());
        readsLabelFieldLabelFieldThenTheButton(mobile, "手机号码", R.id.ml_phone, "密码", R.id.ml_password, R.id.ml_btn);
        ((EditText) mobile.findViewById(R.id.ml_phone)).setText("13700000000");
        ((EditText) mobile.findViewById(R.id.ml_password)).setText("135790");
        mobile.findViewById(R.id.ml_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mobile.isFinishing();
            }
        });
        // Hands the mobile page's result code to MainScreen, as Robolectric does not deliver it.
        // The started intent is passed as the request so the matching request code is found.
        shadowOf(main.get()).receiveResult(mobile.getIntent(), shadowOf(mobile).getResultCode(), null);
        // the account field reads under its label
        View accountLabel = withText(main.get().getWindow().getDecorView(), "交易账号");
        // The label's bottom must be at or above the account field's top.
        assertTrue(accountLabel.isShown() && top(accountLabel) + accountLabel.getHeight() <= top(main.get().findViewById(R.id.accountlogin_sp1)));
        ((DropDownEditTextView) main.get().findViewById(R.id.accountlogin_sp1)).getMEditText().setText("770001");
        ((EditText) main.get().findViewById(R.id.accountlogin_password)).setText("123456");
        main.get().findViewById(R.id.accountlogin_button3).performClick();
        backToTheTab(main.get());
        assertTrue(tabPage() instanceof GoldMainMenu);
        TradeTestState.waitShown(main.get(), "289960.00"); // 总资产: cash, the margin and profit of 2 lots of Au(T+D) at 550

        // 开多 one lot below the last price: it stays open and holds its margin and fee
        main.get().findViewById(R.id.ll_kd).performClick();
        final Activity open = follow(main.get());
        final EditText price = (EditText) open.findViewById(R.id.etPrice);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return price.getText().length() > 0;
            }
        });
        // One lot at 550.00, below the last price.
        price.setText("550.00");
        ((EditText) open.findViewById(R.id.etCount)).setText("1");
        open.findViewById(R.id.btnConfirm).performClick();
        TradeTestState.confirm(open, "延期开多仓");
        TradeTestState.waitDialog(open, "合同号");
        // The available funds after the open order holds its margin and fee.
        TradeTestState.waitShown(open, "可用：161335.00");

        // 撤单 gives it back
        main.get().findViewById(R.id.ll_cd).performClick();
        final Activity cancel = follow(main.get());
        TradeTestState.waitShown(cancel, "可撤");
        // The order's cancellable state is found by its text and clicked to start the cancel.
        withText(cancel.getWindow().getDecorView(), "可撤").performClick();
        TradeTestState.confirm(cancel, "是否取消订单？");
        assertTrue(TradeTestState.waitDialog(cancel, "撤单请求已提交").length() > 0);
        // Pause and resume refresh the gold page so it shows the funds restored by the cancel.
        main.pause().resume();
        TradeTestState.waitShown(main.get(), "200000.00");

        // 修改密码, the page's one menu item: a wrong old fund password is refused, a new sign-in password signs in
        assertFalse(TradeTestState.shows(main.get().getWindow().getDecorView(), "新股申购"));
        TradeTestState.tapRow(main.get(), "修改密码");
        Activity psw = follow(main.get());
        // Each row gives the radio button, the old password and the expected reply. The
        // fund-password change with a wrong old password is refused. The sign-in password change
        // from the current password goes through, to 246810.
        for (String[] change : new String[][] {{"rb_1", "000000", "原密码错误"}, {"rb_2", "123456", "登录密码已修改"}}) {
            psw.findViewById(change[0].equals("rb_1") ? R.id.rb_1 : R.id.rb_2).performClick();
            ((EditText) psw.findViewById(R.id.etYuan)).setText(change[1]);
            ((EditText) psw.findViewById(R.id.etXin)).setText("246810");
            ((EditText) psw.findViewById(R.id.etQueren)).setText("246810");
            psw.findViewById(R.id.btnConfirm).performClick();
            assertTrue(TradeTestState.waitDialog(psw, change[2]).length() > 0);
        }
        TradeHelper.logout();
        AccountManager.getInstance().reset();
        // Signing in with the new password shows the change was kept by the server.
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("示范商行", "770001", "246810", false)));
    }

    /** The shown list of the gold trade page's current tab. */
    private static ListView shownList(View v) {
        // Depth-first, the first ListView that is shown. Lists of hidden tabs are skipped because
        // isShown requires visible parents.
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theGoldTradePageShowsItsTabsLevelsFilledOrderHoldingsLatestPriceAndQueries() throws Exception {
        TradeOutsideScreen brokers = TradeTestState.open(TradeOutsideScreen.class, new Intent().putExtra("login1falg", 0));
        waitCount((ListView) brokers.findViewById(R.id.tradeoutside_list), 5);
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("示范商行", "770001", "123456", false)));
        TradeHelper.logout();
        AccountManager.getInstance().reset();
        tradeTab();
        signInSaved("123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return tabPage() instanceof GoldMainMenu;
            }
        });
        TradeTestState.waitShown(main.get(), "289960.00");
        main.get().findViewById(R.id.ll_kd).performClick();
        final Activity page = follow(main.get());
        final EditText price = (EditText) page.findViewById(R.id.etPrice);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return price.getText().length() > 0;
            }
        });
        // the title and the tabs above the form, the levels with their labels
        assertTrue(page.findViewById(R.id.trade_header).getHeight() > 0 && page.findViewById(R.id.ll_1).getHeight() > 0);
        assertTrue(top(page.findViewById(R.id.ll_1)) < top(price));
        assertTrue(top(withText(page.getWindow().getDecorView(), "卖一")) < top(withText(page.getWindow().getDecorView(), "买一")));

        // 2 lots at the best ask fill at once: the cancel list shows 2 entrusted over 2 filled
        price.setText("556.49");
        ((EditText) page.findViewById(R.id.etCount)).setText("2");
        page.findViewById(R.id.btnConfirm).performClick();
        TradeTestState.confirm(page, "延期开多仓");
        TradeTestState.waitDialog(page, "合同号");
        // Opens the cancel tab, whose list shows the order with its state text.
        page.findViewById(R.id.ll_4).performClick();
        TradeTestState.waitShown(page, "完成");
        // a finished order's state reads dark on its light row
        assertTrue(android.graphics.Color.luminance(((TextView) withText(page.getWindow().getDecorView(), "完成")).getCurrentTextColor()) < 0.3f);
        ListView orders = shownList(page.getWindow().getDecorView());
        View row = orders.getChildAt(0);
        // Both the entrusted count in tv_5 and the filled count in tv_6 of the first row read 2.
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_5)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_6)).getText().toString());
        // The column header sits above the first order row.
        assertTrue(top(withText(page.getWindow().getDecorView(), "委托/成交")) < top(row));

        // 持仓: each holding's latest price from the gold quotes
        page.findViewById(R.id.ll_3).performClick();
        // The holdings tab shows the latest price from the gold quotes, which differs from the
        // fill price.
        TradeTestState.waitShown(page, "最新价：556.48");

        // 查询: 当日委托 opens the day's orders
        page.findViewById(R.id.ll_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) withText(page.getWindow().getDecorView(), "当日委托").getParent()).performClick();
        Activity query = follow(page);
        // The query screen is started with FEATUREID 30010 in its extras.
        assertEquals(30010, query.getIntent().getExtras().getInt("FEATUREID"));
        TradeTestState.waitShown(query, "委托时间");
    }

    /** The tab's list of saved accounts holds a gold account too: it signs in as one, onto the gold page. */
    @Test
    public void aSavedGoldAccountSignsInFromTheTabsListOntoTheGoldPage() throws Exception {
        TradeOutsideScreen brokers = TradeTestState.open(TradeOutsideScreen.class, new Intent().putExtra("login1falg", 0));
        waitCount((ListView) brokers.findViewById(R.id.tradeoutside_list), 5);
        // A gold account is signed in directly, then signed out so it stays saved and is listed on
        // the tab.
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("示范商行", "770001", "123456", false)));
        TradeHelper.logout();
        AccountManager.getInstance().reset();
        tradeTab();
        signInSaved("123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return tabPage() instanceof GoldMainMenu;
            }
        });
        TradeTestState.waitShown(main.get(), "289960.00");
    }

    @Test
    public void theSignInKeepsTheShareholderAccountsAndARefusalLeavesTheTradeSignedOut() throws Exception {
        assertEquals("success", TradeTestState.signIn(TradeTestState.form("东岳证券", "880001", "123456", false)));
        assertTrue(TradeHelper.isLoggedIn());
        // The reply's shareholder accounts are kept as rows of three strings each, in the order
        // the server gave them.
        assertArrayEquals(new String[] {"3", "A100200300", "1"}, TradeHelper.shareholderAccounts[0]);
        assertArrayEquals(new String[] {"2", "0012345678", "1"}, TradeHelper.shareholderAccounts[1]);

        TradeHelper.logout();
        AccountManager.getInstance().reset();
        // After the sign-out, a refused sign-in returns failed and leaves no current account.
        assertEquals("failed", TradeTestState.signIn(TradeTestState.form("东岳证券", "880001", "bad", false)));
        assertFalse(TradeHelper.isLoggedIn());
        assertEquals(null, AccountManager.getInstance().getCurrentAccount());
        // The server's refusal message is kept as TradeHelper's last message.
        assertEquals("交易密码错误，请重新输入。", TradeHelper.getLastMessage());
    }

    @Test
    public void aBranchWithoutANameInTheBranchListLeavesItsConfirmOff() throws Exception {
        // a broker that picks its branch, and the branch list as the region cache keeps it: 北京营业部 and one without a name
        DelegateDataBase.ALL_ENTRUST_ATTRIBUTE = new String[][] {{"", "", "", "", "", "0"}};
        // Points the controller at that row.
        TradeController.getInstance().setBrokerIndex(0);
        // The same CRC value goes into the region cache and into the preferences, beside the saved
        // region text that holds the branch list.
        RegionCache.getInstance().setRegionCrc("7");
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.saveString("smTrade_region_crc_tag", "7");
        prefs.saveString("smTrade_region_tag", "[YYB]total=2[ZONE]num=1 ZCODE1=1 ZNAME1=北京 ZYYB1=01,02 "
                + "[1] yyb_code=01 yyb_name=北京营业部 [2] yyb_code=02 yyb_name=");
        try {
            RegionTableSM page = AppTestState.open(RegionTableSM.class, new Intent()).get();
            ListView branches = (ListView) page.findViewById(R.id.RegionTable_detailView);
            View confirm = page.findViewById(R.id.confirm_button);
            // The named branch enables the confirm button.
            click(branches, 0);
            assertTrue(confirm.isEnabled());
            // The nameless branch shows the failure toast and turns confirm off again.
            click(branches, 1);
            assertEquals("读取营业部列表失败！", ShadowToast.getTextOfLatestToast());
            assertFalse(confirm.isEnabled());
        } finally {
            // Restores the shared broker state even when an assertion fails.
            DelegateDataBase.ALL_ENTRUST_ATTRIBUTE = null;
            TradeController.getInstance().setBrokerIndex(-1);
            RegionCache.getInstance().setRegionCrc(null);
        }
    }

    /** A submitted code's request (tag true) sent with its verify handler; the listener's outcome, or the error message. */
    private static String verify(String function) throws Exception {
        // A one-element array so the listener can hand its outcome back.
        final String[] result = new String[1];
        // Builds the request for the given function number through TradeHelper and wraps it as the
        // single packet of a RequestPacket.
        RequestPacket request = new RequestPacket(new DelegatePacket[] {new DelegatePacket(TradeHelper.createRequest(function).build())});
        request.setTag(true);
        // The PhoneVerifyHandler is the request's listener and reports to the VerifyListener:
        // success becomes "success", and an error passes its message through.
        request.setListener(new PhoneVerifyHandler(request, new PhoneVerifyHandler.VerifyListener() {
            @Override
            public void onVerifySuccess() {
                result[0] = "success";
            }

            @Override
            public void onVerifyError(String msg) {
                result[0] = msg;
            }
        }));
        NetworkManager.getInstance().sendRequest(request);
        // Waits until either callback has filled the result.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void thePhoneVerificationReportsTheServersAnswerToItsListener() throws Exception {
        tradeTab();
        TradeTestState.signedIn();
        // Verification must run on a signed-in tab, so tradeTab and signedIn come first.
        assertEquals("success", verify("12010"));
        // the stand-in has no code check (22014): its refusal reaches the listener with the server's message
        assertEquals("不支持的功能（22014）。", verify("22014"));
    }
}
