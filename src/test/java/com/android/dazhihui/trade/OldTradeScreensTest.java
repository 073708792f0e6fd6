package com.android.dazhihui.trade;

import static com.android.dazhihui.ui.delegate.TradeTestState.follow;
import static com.android.dazhihui.ui.delegate.TradeTestState.screen;
import static com.android.dazhihui.ui.delegate.TradeTestState.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.TradeTestState;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older generation's trade screens against the stand-in trade server's HTTP side, reached as a user of a
 * new install reaches them (the launcher, 交易, 添加账号): the broker list, the sign-in of a mobile number's
 * account (mobile check, its trade accounts, the sign-in form, a wrong password first) that ends in the older
 * trade menu, the holdings table, a query in an expired session, an order placed from the entrust screen, a
 * bank transfer, and the older market screens of the menu key's popup.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTradeScreensTest {

    @Before
    public void start() throws Exception {
        TradeTestState.start();
    }

    @After
    public void close() {
        TradeTestState.restart();
    }

    /**
     * The broker list as a user reaches it on a new install: the launcher (privacy, permissions, guide pages),
     * then 交易 and its 添加账号.
     */
    private static TradeOutsideScreen brokers() throws Exception {
        com.android.dazhihui.dzh.dzh launcher = com.android.dazhihui.AppTestState.open(com.android.dazhihui.dzh.dzh.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.android.dazhihui.ui.widget.PrivacyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        shadowOf(launcher.getApplication()).grantPermissions(asked.requestedPermissions);
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        Activity guides = follow(launcher, com.android.dazhihui.ui.screen.GuidePagesScreen.class);
        guides.findViewById(R.id.new_user).performClick();
        return brokers((com.android.dazhihui.ui.screen.stock.MainScreen) follow(guides, com.android.dazhihui.ui.screen.stock.MainScreen.class));
    }

    /** The broker list from MainScreen's 交易 and its 添加账号. */
    private static TradeOutsideScreen brokers(com.android.dazhihui.ui.screen.stock.MainScreen main) throws Exception {
        main.getMainContainer().getMBottomLayout().getButtons()[3].performClick(); // 交易
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_add_account).performClick();
        TradeOutsideScreen screen = (TradeOutsideScreen) follow(main, TradeOutsideScreen.class);
        final ListView list = (ListView) screen.findViewById(R.id.tradeoutside_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 4;
            }
        });
        return screen;
    }

    /**
     * Signs 880001 in through the older screens: the broker picked, its mobile number checked with its
     * communication password, the account list's account, first a wrong password (refused), then its own;
     * ends in TradeMenu.
     */
    private static Activity signedIn() throws Exception {
        TradeOutsideScreen brokers = brokers();
        ListView list = (ListView) brokers.findViewById(R.id.tradeoutside_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 东岳证券
        Activity mobileCheck = follow(brokers);
        ((EditText) mobileCheck.findViewById(R.id.et_mobileverifed)).setText("13800000000");
        mobileCheck.findViewById(R.id.btn_mobileverifed).performClick();
        Activity mobile = follow(mobileCheck);
        ViewGroup form = (ViewGroup) ((ViewGroup) mobile.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(3)).setText("888888");
        form.getChildAt(4).performClick();
        return signedIn(follow(mobile));
    }

    /** From the account list: 880001, first a wrong password (refused), then its own; ends in TradeMenu. */
    private static Activity signedIn(Activity accounts) throws Exception {
        final ListView accountList = (ListView) accounts.findViewById(R.id.account_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return accountList.getAdapter() != null && accountList.getAdapter().getCount() >= 2;
            }
        });
        accountList.performItemClick(accountList.getAdapter().getView(0, null, accountList), 0, 0);
        Activity signIn = follow(accounts);
        ((EditText) signIn.findViewById(R.id.tl_et3)).setText("654321");
        signIn.findViewById(R.id.tl_btn).performClick();
        waitFor(() -> "交易密码错误，请重新输入。".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) signIn.findViewById(R.id.tl_et3)).setText("123456");
        signIn.findViewById(R.id.tl_btn).performClick();
        return follow(signIn, TradeMenu.class);
    }

    /**
     * A new start of the program (what the process held is gone: the older screens' sizes, menus and own stocks
     * read again at their first opening), the launcher through InitScreen, and 880001 signed in again, its
     * broker's mobile number kept.
     */
    private static Activity signedInAfterANewStart() throws Exception {
        TradeTestState.restart();
        Globe.vecFreeStock = new java.util.Vector<String>();
        Globe.MineStockSum = Globe.TableCell_H = 0;
        Globe.SubMenuName.clear();
        Globe.SubMenuName2.clear();
        Globe.MainMenuIndex.clear();
        Activity init = follow(com.android.dazhihui.AppTestState.open(com.android.dazhihui.dzh.dzh.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get(), com.android.dazhihui.ui.screen.InitScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(com.android.dazhihui.ui.screen.InitScreen.SCREEN_DELAY, TimeUnit.MILLISECONDS);
        TradeOutsideScreen brokers = brokers((com.android.dazhihui.ui.screen.stock.MainScreen) follow(init, com.android.dazhihui.ui.screen.stock.MainScreen.class));
        ListView list = (ListView) brokers.findViewById(R.id.tradeoutside_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 东岳证券
        return signedIn(follow(brokers, AccountList.class));
    }

    @Test
    public void theShanghaiSignInOpensWithItsCheckCode() throws Exception {
        Activity signIn = TradeTestState.open(TradeLoginShangHai.class, new Intent()
                .putExtra("type", "0").putExtra("account", "880001").putExtra("depart", "0001"));
        TextView code = (TextView) signIn.findViewById(R.id.tv_login);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertTrue(code.getText().length() > 0);
    }

    @Test
    public void aStoredAccountWithoutItsTypeStaysInTheSignInForm() throws Exception {
        Activity signIn = TradeTestState.open(TradeLoginDongFang.class, new Intent()
                .putExtra("account", "880001").putExtra("depart", "0001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.android.dazhihui.trade.n.TradeHelper.maskAccount("880001"),
                ((EditText) signIn.findViewById(R.id.tl_account)).getText().toString());
    }

    @Test
    public void aSignInOpenedWithoutItsTypeListsTheAccountTypes() throws Exception {
        Activity signIn = TradeTestState.open(TradeLoginDongXing.class, new Intent()
                .putExtra("account", "880001").putExtra("depart", "0001"));
        final android.widget.Spinner types = (android.widget.Spinner) signIn.findViewById(R.id.tl_spinner);
        waitFor(() -> types.getAdapter() != null);
        assertTrue(types.getAdapter().getCount() > 0);
    }

    @Test
    public void theBrokerListIsFilteredByThePinyinInitialsTyped() throws Exception {
        TradeOutsideScreen screen = brokers();
        assertEquals("东岳证券", DelegateDataBase.ENTRUST_LIST[0]);
        ListView list = (ListView) screen.findViewById(R.id.tradeoutside_list);
        ((EditText) screen.findViewById(R.id.query_trader)).setText("dy");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("东岳证券", list.getAdapter().getItem(0));
        assertEquals("东岳证券融资融券", list.getAdapter().getItem(1));
    }

    @Test
    public void holdingTableShowsTheHoldingsOfTheAccount() throws Exception {
        signedIn();
        final HoldingTable screen = TradeTestState.open(HoldingTable.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.data != null;
            }
        });
        assertEquals(4, screen.data.length);
        // in the columns of 11147 that the sign-in gave
        assertArrayEquals(new String[] {"浦发银行", "600000", "1000", "1000", "9.80", "8.21", "-1590.00", "8210.00"},
                screen.data[0]);
        assertEquals("持股明细1/1", screen.getTitle().toString());
    }

    @Test
    public void theMenusHoldingsGridShowsItsIconsAndItsCapitalAndHoldingsTableListsTheHoldingsReadably() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        Activity grid = follow(menu);
        GridView icons = (GridView) grid.findViewById(R.id.mainmenu_gridall);
        assertTrue(grid.findViewById(R.id.mainmenu_upbar).getBottom() <= icons.getTop());
        for (int i = 0; i < icons.getAdapter().getCount(); i++) {
            ImageView icon = (ImageView) icons.getAdapter().getView(i, null, icons).findViewById(R.id.gridview_ele_img);
            assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() > 0);
        }
        icons.performItemClick(icons.getAdapter().getView(4, null, icons), 4, 4); // 资金股份
        final CapitalandHoldingTable table = (CapitalandHoldingTable) follow(grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.data != null;
            }
        });
        assertEquals(4, table.data.length);
        assertEquals("浦发银行", table.data[0][0]);
        // the table draws light text: its background is dark
        View frame = table.findViewById(R.id.stockregionlist_framelayout);
        assertEquals(Color.BLACK, ((ColorDrawable) frame.getBackground()).getColor());
    }

    @Test
    public void theMenusAssetQueryShowsTheCapitalAboveTheHoldingsInRowsThatReadAcross() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // 资产查询
        final CapitalandHoldingTable table = (CapitalandHoldingTable) follow(menu);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.data != null && TradeTestState.shows(table.getWindow().getDecorView(),
                        "资金余额 100000.00  可用资金 100000.00  可取资金 100000.00  股票市值 22911.00  浮动盈亏 -1489.00  总资产 122911.00");
            }
        });
        assertEquals(4, table.data.length);
        // the table draws its names and its number columns in the same place of the canvas: it restores no
        // more than it saved, so the capital line above it does not shift the numbers a row up
        View ctrl = ((android.view.ViewGroup) table.findViewById(R.id.stockregionlist_framelayout)).getChildAt(0);
        final int[] saved = new int[1];
        ctrl.draw(new Canvas(Bitmap.createBitmap(ctrl.getWidth(), ctrl.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public int save() {
                saved[0]++;
                return super.save();
            }

            @Override
            public void restore() {
                saved[0]--;
                super.restore();
            }
        });
        assertEquals(0, saved[0]);
    }

    @Test
    public void aCancelOnTheCancelTableListsEachOrderOnceUnderItsTitle() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        DzhHeader header = (DzhHeader) menu.findViewById(R.id.addTitle);
        assertEquals("委托交易", header.getTitleObj().title);
        assertTrue(header.getBottom() <= items.getTop());
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2); // 委托买入
        final Entrust buy = (Entrust) follow(menu);
        // each label sits in the row of its field
        assertSame(buy.findViewById(R.id.entrust_tx3).getParent(), buy.findViewById(R.id.entrust_et2).getParent());
        assertSame(buy.findViewById(R.id.entrust_tx4).getParent(), buy.findViewById(R.id.entrust_et3).getParent());
        ((EditText) buy.findViewById(R.id.entrust_et1)).setText("600000");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) buy.findViewById(R.id.entrust_et5)).getText().length() > 0;
            }
        });
        ((EditText) buy.findViewById(R.id.entrust_et2)).setText("8.00");
        ((EditText) buy.findViewById(R.id.entrust_et3)).setText("300");
        buy.findViewById(R.id.entrust_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buy.isFinishing();
            }
        });

        items.performItemClick(items.getAdapter().getView(4, null, items), 4, 4); // 交易撤单
        final CancelTable cancel = (CancelTable) follow(menu);
        final TableLayoutTrade table = (TableLayoutTrade) cancel.findViewById(R.id.entrustable_tableLayout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.getDataLen() == 1;
            }
        });
        TextView title = (TextView) cancel.findViewById(R.id.middle_title_name_txt);
        assertEquals("交易撤单", title.getText().toString());
        assertTrue(cancel.findViewById(R.id.mainmenu_upbar).getHeight() > 0);
        assertTrue(cancel.findViewById(R.id.mainmenu_upbar).getBottom() <= table.getTop());
        // the title's line, which its view draws from its top, in the middle of its bar
        int[] bar = new int[2];
        int[] at = new int[2];
        cancel.findViewById(R.id.mainmenu_upbar).getLocationInWindow(bar);
        title.getLocationInWindow(at);
        float line = cancel.getResources().getDimension(R.dimen.font_tv_title);
        assertEquals(bar[1] + cancel.findViewById(R.id.mainmenu_upbar).getHeight() / 2f, at[1] + line / 2, line / 4);
        // the table as drawn on the screen; a tap on the order's row asks to cancel it
        table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = Globe.TableHead_H + Globe.TableCell_H / 2f;
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, y, 0));
        assertEquals("取消", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("确定", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.getDataLen() > 0 && java.util.Arrays.asList(table.getData().get(0)).contains("已撤");
            }
        });
        assertEquals(1, table.getDataLen());
    }

    @Test
    public void theMenusDateFormsAndProtectionShowTheirTitlesAboveTheirLabelledFields() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(10, null, items), 10, 10); // 新股配号
        Activity lucky = follow(menu);
        View dates = lucky.findViewById(R.id.historysearch_layout01);
        assertTrue(lucky.findViewById(R.id.mainmenu_upbar).getHeight() > 0 && lucky.findViewById(R.id.mainmenu_upbar).getBottom() <= dates.getTop());
        assertTrue(TradeTestState.shows(dates, "起始日期") && TradeTestState.shows(dates, "结束日期") && TradeTestState.shows(dates, "查询"));
        assertTrue(dates.getBottom() <= lucky.findViewById(R.id.entrustable_tableLayout_h).getTop());

        items.performItemClick(items.getAdapter().getView(8, null, items), 8, 8); // 历史委托
        Activity date = follow(menu);
        assertTrue(TradeTestState.shows(date.getWindow().getDecorView(), "历史委托查询"));
        // each white date beside its button, on a dark ground
        assertSame(date.findViewById(R.id.sd_btn).getParent(), date.findViewById(R.id.bf_tx1).getParent());
        assertSame(date.findViewById(R.id.ed_btn).getParent(), date.findViewById(R.id.bf_tx2).getParent());
        View form = ((android.view.ViewGroup) date.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.BLACK, ((ColorDrawable) form.getBackground()).getColor());

        items.performItemClick(items.getAdapter().getView(12, null, items), 12, 12); // 超时保护
        assertTrue(TradeTestState.shows(follow(menu).getWindow().getDecorView(), "交易保护"));
    }

    @Test
    public void theStatementBetweenTwoDatesListsTheAccountsDeals() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        Activity details = follow(menu);
        GridView grid = (GridView) details.findViewById(R.id.mainmenu_gridall);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3); // 历史查询
        Activity queries = follow(details);
        TradeTestState.tapRow(queries, "对账单");
        Activity date = follow(queries);
        String end = ((EditText) date.findViewById(R.id.bf_tx2)).getText().toString();
        ((EditText) date.findViewById(R.id.bf_tx1)).setText("29991231"); // a start after the end
        date.findViewById(R.id.bf_btn).performClick();
        assertEquals("　　起始日期,不能比结束日期晚。", ShadowToast.getTextOfLatestToast());
        ((EditText) date.findViewById(R.id.bf_tx1)).setText(String.valueOf(Integer.parseInt(end) - 10000));
        date.findViewById(R.id.bf_btn).performClick();
        final MoneyCheckTable table = (MoneyCheckTable) follow(date);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.data != null;
            }
        });
        // history.csv's two deals of 880001, oldest first: 600000 bought 5 days ago, then 000001
        assertEquals(2, table.data.length);
        assertArrayEquals(new String[] {"买入", "-9800.00", "600000"}, new String[] {table.data[0][2], table.data[0][4], table.data[0][6]});
        assertEquals("000001", table.data[1][6]);
    }

    @Test
    public void theSignOutTimerClosesTheOlderScreensOfTheSession() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // 资产查询
        final CapitalandHoldingTable table = (CapitalandHoldingTable) follow(menu);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return table.data != null;
            }
        });
        Globe.tradeoldTime = System.currentTimeMillis() - (DelegateDataBase.TRADE_WAIT + 1) * 60L * 1000L;
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals("交易超时，请重新登录。", ShadowToast.getTextOfLatestToast());
        assertTrue(table.isFinishing());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aQueryInAnExpiredSessionShowsTheServersMessageAndLeavesTheTableEmpty() throws Exception {
        signedIn();
        server.trade.TradeServer.reset();
        final HoldingTable screen = TradeTestState.open(HoldingTable.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "会话已失效，请重新登录。".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(screen.data);
    }

    @Test
    public void anOrderTypedOnTheEntrustScreenIsSentAndItsContractNumberShown() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2); // 委托买入
        final Entrust screen = (Entrust) follow(menu);
        ((EditText) screen.findViewById(R.id.entrust_et1)).setText("600000");
        final EditText available = (EditText) screen.findViewById(R.id.entrust_et5);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return available.getText().length() > 0;
            }
        });
        assertEquals("浦发银行", ((TextView) screen.findViewById(R.id.entrust_tx5)).getText().toString());
        assertEquals("8.21", ((EditText) screen.findViewById(R.id.entrust_et2)).getText().toString());
        assertEquals("12100", available.getText().toString());

        ((EditText) screen.findViewById(R.id.entrust_et3)).setText("300");
        screen.findViewById(R.id.entrust_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("\u3000\u3000委托请求提交成功。合同号为：7001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPriceTypedBeforeTheQuoteArrivesIsKeptForTheOrder() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2); // 委托买入
        final Entrust screen = (Entrust) follow(menu);
        ((EditText) screen.findViewById(R.id.entrust_et1)).setText("600000");
        EditText price = (EditText) screen.findViewById(R.id.entrust_et2);
        price.requestFocus();
        price.setText("8.00");
        final EditText available = (EditText) screen.findViewById(R.id.entrust_et5);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return available.getText().length() > 0;
            }
        });
        assertEquals("8.00", price.getText().toString());
    }

    @Test
    public void theMenusBankTransferMovesCashThroughTheOlderSession() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(5, null, items), 5, 5); // 银证转账
        Activity transfer = follow(menu);
        ViewGroup form = (ViewGroup) ((ViewGroup) transfer.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(2)).setText("1000");
        ((EditText) form.getChildAt(3)).setText("111111");
        form.getChildAt(4).performClick(); // 确定
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "银行转证券1000.00元已完成，可用资金101000.00元。".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The holdings grid's menu key opens the older market popup, its entries whole: 外汇市场 without its permission
     * opens nothing, 股指/期货's directory opens a futures table, whose row's chart shows the contract's book, 债券
     * lists the bonds, 决策系统's 板块监测 the plates and a plate's stocks, 5分钟涨幅 lists the market
     * stand-in's stocks with their prices under the title bar, and its row opens the minute chart, whose words
     * panel shows each value under its label, and the K-line, whose tip lets the bars show through.
     */
    @Test
    public void theGridsMenuKeyOpensTheOlderMarketScreensWithTheirRows() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        TradeMenuNew grid = (TradeMenuNew) follow(menu);
        java.lang.reflect.Field field = com.android.dazhihui.WindowsManager.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        Activity[] screens = new Activity[8];
        // one screen at a time, as a user goes back before the next: the older screens share one connection
        for (int i : new int[] {5, 3, 7, 1, 2}) { // 外汇市场, 股指/期货, 债券, 决策系统, 5分钟涨幅
            grid.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
            android.widget.PopupWindow popup = (android.widget.PopupWindow) field.get(grid);
            assertTrue(popup.isShowing() && popup.getHeight() > 0);
            GridView entries = (GridView) popup.getContentView();
            assertEquals(8, entries.getAdapter().getCount());
            // each entry whole inside the popup, its name on one line in white
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(8, entries.getChildCount());
            for (int c = 0; c < entries.getChildCount(); c++) {
                TextView name = (TextView) entries.getChildAt(c).findViewById(R.id.gridview_ele_tx);
                assertTrue(entries.getChildAt(c).getBottom() <= popup.getHeight());
                assertEquals(1, name.getLineCount());
                assertEquals(Color.WHITE, name.getCurrentTextColor());
            }
            entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
            Intent next = shadowOf(grid).getNextStartedActivity();
            assertEquals(i == 5, next == null);
            if (next == null) {
                continue;
            }
            org.robolectric.android.controller.ActivityController<? extends Activity> screen =
                    com.android.dazhihui.AppTestState.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            screens[i] = screen.get();
            if (i == 3) {
                final Activity futures = screens[3];
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        GridView lists = (GridView) futures.findViewById(R.id.fundgridview);
                        return lists != null && lists.getAdapter() != null && lists.getAdapter().getCount() == 2;
                    }
                });
                GridView lists = (GridView) futures.findViewById(R.id.fundgridview);
                lists.performItemClick(lists.getAdapter().getView(0, null, lists), 0, 0); // 股指期货
                final com.android.dazhihui.widget.TableLayout contracts = (com.android.dazhihui.widget.TableLayout) futures.findViewById(R.id.table_tableLayout);
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return contracts.getDataLen() == 3;
                    }
                });
                assertArrayEquals(new String[] {"沪深300期指", "3550.5"}, java.util.Arrays.copyOf(contracts.getData().get(0), 2));
                // its row's minute chart shows the contract's best ask and bid of its book (卖出, 买入: price, lots)
                tapFirstRow(contracts);
                final Activity future = follow(futures, com.android.dazhihui.view.MinuteScreen.class);
                final java.lang.reflect.Field words = com.android.dazhihui.view.MinuteScreen.class.getDeclaredField("minWCtrl");
                final java.lang.reflect.Field book = com.android.dazhihui.ctrl.MinuteWordsCtrl.class.getDeclaredField("sFutureOneDetail");
                words.setAccessible(true);
                book.setAccessible(true);
                waitFor(() -> book.get(words.get(future)) != null);
                assertArrayEquals(new String[] {"3550.7", "29", "3550.5", "27"}, java.util.Arrays.copyOf((String[]) book.get(words.get(future)), 4));
                future.finish();
                while (shadowOf(grid).getNextStartedActivity() != null) {
                    // the registration prompt that a process's first chart opens is not followed
                }
                screen.pause().stop().destroy();
            }
            if (i == 7) { // the bonds with their prices, the table under the title bar
                final com.android.dazhihui.widget.TableLayout bonds = (com.android.dazhihui.widget.TableLayout) screens[7].findViewById(R.id.table_tableLayout);
                waitFor(() -> bonds.getDataLen() == 2);
                assertEquals("浦发转债 109.101", names(bonds).get(0));
                assertTrue(Globe.recTable.getY() >= screens[7].findViewById(R.id.table_upbar).getBottom());
                screen.pause().stop().destroy();
            }
            if (i == 1) { // 决策系统's 板块监测 lists the plates, a plate's row its stocks
                ListView systems = (ListView) screens[1].findViewById(R.id.submenu_list);
                systems.performItemClick(systems.getAdapter().getView(2, null, systems), 2, 2);
                org.robolectric.android.controller.ActivityController<? extends Activity> plates =
                        screen(screens[1], com.android.dazhihui.view.StockRegionListScreen.class);
                final com.android.dazhihui.widget.TableLayout regions = (com.android.dazhihui.widget.TableLayout) plates.get().findViewById(R.id.table2_tableLayout);
                waitFor(() -> regions.getDataLen() == 8);
                assertTrue(names(regions).contains("白酒 1137.52"));
                // 升序 of the sort direction popup asks for them in ascending order: 白酒's first
                ((com.android.dazhihui.view.StockRegionListScreen) plates.get()).sortItemSelect(1);
                waitFor(() -> regions.getDataLen() == 8 && "白酒 1137.52".equals(names(regions).get(0)));
                tapRow(regions, names(regions).indexOf("白酒 1137.52"));
                org.robolectric.android.controller.ActivityController<? extends Activity> plate =
                        screen(plates.get(), com.android.dazhihui.view.StockRegionListScreen.class);
                final com.android.dazhihui.widget.TableLayout members = (com.android.dazhihui.widget.TableLayout) plate.get().findViewById(R.id.table2_tableLayout);
                waitFor(() -> members.getData().stream().anyMatch(row -> row.length > 1 && "贵州茅台 1525.24".equals(row[0] + " " + row[1])));
                waitFor(() -> members.getRegionData() != null && "白酒".equals(members.getRegionData()[0])); // the plate's own row, not 万科A's
                plate.pause().stop().destroy();
                plates.pause().stop().destroy();
                screen.pause().stop().destroy();
            }
        }
        assertTrue(Globe.recTable.getY() >= screens[2].findViewById(R.id.table_upbar).getBottom());
        final com.android.dazhihui.widget.TableLayout rows = (com.android.dazhihui.widget.TableLayout) screens[2].findViewById(R.id.table_tableLayout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getDataLen() > 0;
            }
        });
        // the table ends above the market strip, which is whole on the screen
        View strip = screens[2].findViewById(R.id.table_row_2);
        assertTrue(rows.getBottom() <= strip.getTop() && strip.getBottom() <= screens[2].getWindow().getDecorView().getHeight());
        // the highest five-minute rate first: 汇川技术 at 54.31
        assertArrayEquals(new String[] {"汇川技术", "54.31"}, java.util.Arrays.copyOf(rows.getData().get(0), 2));
        // above them the title bar's 登录, as high as a button needs for its words (not squeezed below its minimum)
        TextView login = (TextView) screens[2].findViewById(R.id.denglu_button);
        assertTrue(login.getHeight() >= login.getMinHeight());
        // its row, as drawn on the screen, opens the older minute chart, which the stand-in's quote and minutes fill
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = Globe.TableHead_H + Globe.TableCell_H / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, y, 0));
        Activity minute = follow(screens[2]);
        assertMinuteOf(minute, "SZ300124", "汇川技术");
        // 分时详情's values in the order of its labels: 今开 均价 涨跌 涨幅 总手 现手 换手 量比 内盘 外盘 最高 最低 昨收
        java.lang.reflect.Field wordsCtrl = com.android.dazhihui.view.MinuteScreen.class.getDeclaredField("minWCtrl");
        java.lang.reflect.Field detail = com.android.dazhihui.ctrl.MinuteWordsCtrl.class.getDeclaredField("sOneDetail");
        wordsCtrl.setAccessible(true);
        detail.setAccessible(true);
        String[] words = (String[]) detail.get(wordsCtrl.get(minute));
        assertEquals(13, words.length);
        assertTrue(words[3].endsWith("%") && words[6].endsWith("%"));
        for (int w : new int[] {4, 5, 7, 10, 11, 12}) {
            assertTrue(words[w], !words[w].endsWith("%") && !words[w].endsWith("万"));
        }
        // the menu's K线 (its second slot) opens the K-line, its chart area laid out under the menu
        float x = Globe.MainMenu_Bg2.getWidth() * 3 / 10f, top = Globe.beginY + Globe.MainMenu_Bg2.getHeight() / 2f;
        minute.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, top, 0));
        minute.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, top, 0));
        final Activity kline = follow(minute, com.android.dazhihui.view.KlineScreen.class);
        assertTrue(kline.findViewById(R.id.kline_framelayout01).getHeight() > Globe.recKline.getY() + Globe.recKline.getHeight());
        // the first frames' tip over the chart lets the bars show through it
        java.lang.reflect.Field tip = com.android.dazhihui.ctrl.KlineCtrl.class.getDeclaredField("tip");
        tip.setAccessible(true);
        Bitmap hint = (Bitmap) tip.get(((com.android.dazhihui.view.KlineScreen) kline).getKlineCtrl());
        assertTrue(Color.alpha(hint.getPixel(hint.getWidth() / 2, hint.getHeight() / 2)) < 255);
        // its bars, once the batch's ex-rights record (none kept) has come: the 106 days kept and today's, closing at 54.31
        final Object chart = ((com.android.dazhihui.view.KlineScreen) kline).getKlineCtrl();
        final java.lang.reflect.Field bars = chart.getClass().getDeclaredField("data");
        bars.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return bars.get(chart) != null;
            }
        });
        int[][] days = (int[][]) bars.get(chart);
        assertArrayEquals(new int[] {107, 5431}, new int[] {days.length, days[days.length - 1][4]});
    }

    /**
     * The hot-key settings of the recent stocks as the task bar's 开关设置 opens them: after 全选 and two rows
     * unchecked by hand, 全不选 leaves every row unchecked.
     */
    @Test
    public void selectNoneOnTheHotKeySettingsLeavesEveryRowUnchecked() throws Exception {
        String[] titles = org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.hotkey_init_array);
        Activity settings = TradeTestState.open(com.android.dazhihui.view.HotKeySettingScreen.class, new Intent()
                .putExtra("hotkey", titles).putExtra("ishotkeycheck", new boolean[titles.length])
                .putExtra("hotkeyid", new byte[titles.length]).putExtra("type", 1));
        View selectAll = settings.findViewById(R.id.hotkey_btn3);
        selectAll.performClick(); // 全选
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) settings.findViewById(R.id.hotkey_listview);
        rows.getChildAt(0).findViewById(R.id.listitem_CheckBox).performClick();
        rows.getChildAt(2).findViewById(R.id.listitem_CheckBox).performClick();
        selectAll.performClick(); // 全不选
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows.getChildCount() > 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertFalse(((android.widget.CheckBox) rows.getChildAt(i).findViewById(R.id.listitem_CheckBox)).isChecked());
        }
    }

    /** Opens the entry of the grid's menu-key popup at the position. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> entry(Activity grid, int i) throws Exception {
        grid.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        java.lang.reflect.Field field = com.android.dazhihui.WindowsManager.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        GridView entries = (GridView) ((android.widget.PopupWindow) field.get(grid)).getContentView();
        entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
        Intent next = shadowOf(grid).getNextStartedActivity();
        return com.android.dazhihui.AppTestState.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Taps the first row of an older table as drawn on the screen. */
    private static void tapFirstRow(com.android.dazhihui.widget.TableLayout rows) {
        tapRow(rows, 0);
    }

    /** Taps the row at the position of an older table as drawn on the screen. */
    private static void tapRow(com.android.dazhihui.widget.TableLayout rows, int at) {
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = Globe.TableHead_H + Globe.TableCell_H * (at + 0.5f);
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, y, 0));
    }

    /** The table's rows as their name and price. */
    private static java.util.List<String> names(com.android.dazhihui.widget.TableLayout rows) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (String[] row : rows.getData()) {
            names.add(row[0] + " " + row[1]);
        }
        return names;
    }

    /**
     * 港股行情 lists the Hong Kong stocks with their prices, the highest rate first; its first row opens the
     * older minute chart, and 最新浏览 then lists that stock above the indexes that a new user's history
     * starts with; a 基金 row opens the fund's 净值走势 with its days, under a menu strip across the screen whose
     * 持仓 opens the fund's holdings (their parts of the fund's value and of the stocks' floating shares)
     * and the back key the fund's line again, also once the screen is made again from its saved state.
     */
    @Test
    public void thePopupsListsShowTheHongKongStocksTheBrowsedStocksAndAFundsValueLine() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        Activity grid = follow(menu);
        org.robolectric.android.controller.ActivityController<? extends Activity> hk = entry(grid, 6);
        final com.android.dazhihui.widget.TableLayout stocks = (com.android.dazhihui.widget.TableLayout) hk.get().findViewById(R.id.table_tableLayout);
        waitFor(() -> stocks.getDataLen() == 3);
        assertEquals(java.util.Arrays.asList("腾讯控股 385.20", "中国移动 70.55", "汇丰控股 65.90"), names(stocks));
        tapFirstRow(stocks);
        org.robolectric.android.controller.ActivityController<? extends Activity> minute = screen(hk.get(), com.android.dazhihui.view.MinuteScreen.class);
        assertMinuteOf(minute.get(), "HK00700", "腾讯控股");
        minute.pause().stop().destroy();
        hk.pause().stop().destroy();

        org.robolectric.android.controller.ActivityController<? extends Activity> later = entry(grid, 0);
        final com.android.dazhihui.widget.TableLayout browsed = (com.android.dazhihui.widget.TableLayout) later.get().findViewById(R.id.table_tableLayout);
        waitFor(() -> names(browsed).contains("腾讯控股 385.20"));
        assertTrue(names(browsed).containsAll(java.util.Arrays.asList("上证指数 3349.56", "深证成指 10029.25")));
        // an index's minute chart, its day whole, and from its menu the K-line with its bars
        tapRow(browsed, names(browsed).indexOf("深证成指 10029.25"));
        org.robolectric.android.controller.ActivityController<? extends Activity> indexScreen = screen(later.get(), com.android.dazhihui.view.MinuteScreen.class);
        Activity index = indexScreen.get();
        assertMinuteOf(index, "SZ399001", "深证成指");
        // 分时详情 under its labels: 今开 涨跌 涨幅 成交额 最高 最低, (总市值 流通市 均价 加权均价 not read), 上涨 平盘 下跌
        java.lang.reflect.Field wordsCtrl = com.android.dazhihui.view.MinuteScreen.class.getDeclaredField("minWCtrl");
        java.lang.reflect.Field detail = com.android.dazhihui.ctrl.MinuteWordsCtrl.class.getDeclaredField("sOneDetail");
        wordsCtrl.setAccessible(true);
        detail.setAccessible(true);
        assertEquals(java.util.Arrays.asList("10102.64", "-63.76", "-0.63%", "208614098", "10140.91", "9981.12", "", "", "", "", "12", "0", "10"),
                java.util.Arrays.asList((String[]) detail.get(wordsCtrl.get(index))));
        float x = Globe.MainMenu_Bg2.getWidth() * 3 / 10f, top = Globe.beginY + Globe.MainMenu_Bg2.getHeight() / 2f;
        index.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, top, 0));
        index.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, top, 0));
        final Object bars = ((com.android.dazhihui.view.KlineScreen) follow(index, com.android.dazhihui.view.KlineScreen.class)).getKlineCtrl();
        final java.lang.reflect.Field klineData = bars.getClass().getDeclaredField("data");
        klineData.setAccessible(true);
        waitFor(() -> klineData.get(bars) != null);
        indexScreen.pause().stop().destroy();
        later.pause().stop().destroy();

        org.robolectric.android.controller.ActivityController<? extends Activity> fundScreen = entry(grid, 4);
        final Activity funds = fundScreen.get();
        final com.android.dazhihui.widget.TableLayout list = (com.android.dazhihui.widget.TableLayout) funds.findViewById(R.id.table_tableLayout);
        waitFor(() -> list.getDataLen() >= 4);
        assertEquals("沪深300ETF 3.804", names(list).get(0));
        tapFirstRow(list);
        final java.lang.reflect.Field chart = funds.getClass().getDeclaredField("fundLineCtrl");
        final java.lang.reflect.Field days = com.android.dazhihui.ctrl.FundLineCtrl.class.getDeclaredField("length");
        chart.setAccessible(true);
        days.setAccessible(true);
        // daily.csv's 106 days and today
        waitFor(() -> chart.get(funds) != null && days.getInt(chart.get(funds)) == 107);
        // its menu strip spans the screen, its five items side by side: the middle of the screen is 持仓's, the back key returns
        int wide = funds.getWindow().getDecorView().getWidth(), y = Globe.beginY + Globe.MainMenu_Bg.getHeight() / 2;
        assertEquals(wide, Globe.MainMenu_Bg.getWidth());
        funds.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wide / 2, y, 0));
        funds.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, wide / 2, y, 0));
        assertEquals(GameConst.SCREEN_FUND_CGLB, ((com.android.dazhihui.view.FundListScreen) funds).getScreenId());
        // its first holding, 607 (10,000 shares) at 1525.24: 5.46% of the fund's net value, 0.48% of the stock's float
        final com.android.dazhihui.widget.TableLayout held = (com.android.dazhihui.widget.TableLayout) funds.findViewById(R.id.table2_tableLayout);
        waitFor(() -> held.getDataLen() == 8);
        assertEquals(java.util.Arrays.asList("贵州茅台", "607", "5.46%", "0.48%", "467", "29.98%", "600519"), java.util.Arrays.asList(held.getData().get(0)));
        funds.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(GameConst.SCREEN_FUND_JZZS, ((com.android.dazhihui.view.FundListScreen) funds).getScreenId());
        waitFor(() -> chart.get(funds) != null && days.getInt(chart.get(funds)) == 107);
        // made again from its saved state (a configuration change), it shows the fund's line again
        final Activity again = fundScreen.recreate().get();
        assertEquals(GameConst.SCREEN_FUND_JZZS, ((com.android.dazhihui.view.FundListScreen) again).getScreenId());
        waitFor(() -> chart.get(again) != null && days.getInt(chart.get(again)) == 107);
    }

    /**
     * 委托菜单's grid names its entries in white on a dark ground; 沃森生物's minute chart shows its high and low
     * under 最高 and 最低, its menu key's 加入自选 adds it; 贵州茅台's is added and deleted again (删除自选 on the list's
     * last stock), and the bottom bar's 自选 lists 沃森生物 alone; with 招商银行 and 贵州茅台 added, the list's 贵州茅台
     * opened and 删除自选 on its chart, the list shows the two left, also after a new start of the program.
     */
    @Test
    public void theChartsBottomBarOpensTheOwnStocksWithTheStockItsMenuAddedAndNotTheOneItDeleted() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        Activity grid = follow(menu);
        GridView icons = (GridView) grid.findViewById(R.id.mainmenu_gridall);
        TextView name = (TextView) icons.getAdapter().getView(0, null, icons).findViewById(R.id.gridview_ele_tx);
        assertEquals(Color.WHITE, name.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) grid.findViewById(R.id.mainmenu_layout).getBackground()).getColor());
        Activity minute = chartOf(grid, "300142");
        assertMinuteOf(minute, "SZ300142", "沃森生物");
        // the header's 最高 and 最低, then its open and previous close
        java.lang.reflect.Field chart = com.android.dazhihui.view.MinuteScreen.class.getDeclaredField("minuteCtrl");
        java.lang.reflect.Field header = com.android.dazhihui.ctrl.MinuteCtrl.class.getDeclaredField("bigModeData");
        chart.setAccessible(true);
        header.setAccessible(true);
        assertArrayEquals(new String[] {"13.68", "13.16", "13.56", "13.60"}, (String[]) header.get(chart.get(minute)));
        menuEntry(minute, 1); // 加入自选
        Activity maotai = chartOf(minute, "600519");
        assertMinuteOf(maotai, "SH600519", "贵州茅台");
        menuEntry(maotai, 1); // 加入自选
        menuEntry(maotai, 1); // 删除自选
        ownStocksFrom(maotai, "沃森生物 13.48");
        // three own stocks; the list's 贵州茅台 opened, 删除自选 on its chart: the list shows the two left
        Activity bank = chartOf(maotai, "600036");
        menuEntry(bank, 1); // 加入自选
        maotai = chartOf(bank, "600519");
        menuEntry(maotai, 1); // 加入自选
        final com.android.dazhihui.widget.TableLayout rows = ownStocksFrom(maotai, "沃森生物 13.48", "招商银行 30.75", "贵州茅台 1525.24");
        tapRow(rows, 2);
        maotai = follow((Activity) rows.getContext(), com.android.dazhihui.view.MinuteScreen.class);
        assertMinuteOf(maotai, "SH600519", "贵州茅台");
        menuEntry(maotai, 1); // 删除自选
        waitFor(() -> names(rows).equals(java.util.Arrays.asList("沃森生物 13.48", "招商银行 30.75")));
        assertEquals(java.util.Arrays.asList("SZ300142", "SH600036"), Globe.vecFreeStock);
        menu = signedInAfterANewStart();
        items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        ownStocksFrom(chartOf(follow(menu, TradeMenuNew.class), "300142"), "沃森生物 13.48", "招商银行 30.75");
    }

    /** The chart's bottom bar's 自选 lists the stocks, as their name and price. */
    private static com.android.dazhihui.widget.TableLayout ownStocksFrom(Activity chart, String... stocks) throws Exception {
        chart.findViewById(R.id.btnele_btn3).performClick(); // 自选
        Activity mine = follow(chart, com.android.dazhihui.view.StockMineListScreen.class);
        final com.android.dazhihui.widget.TableLayout rows = (com.android.dazhihui.widget.TableLayout) mine.findViewById(R.id.table2_tableLayout);
        waitFor(() -> rows.getDataLen() == stocks.length);
        assertEquals(java.util.Arrays.asList(stocks), names(rows));
        return rows;
    }

    /** The minute chart of the code that the screen's search key finds. */
    private static Activity chartOf(Activity from, String code) throws Exception {
        from.onKeyDown(android.view.KeyEvent.KEYCODE_SEARCH, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_SEARCH));
        Activity search = follow(from, com.android.dazhihui.view.SearchStockScreen.class);
        ((TextView) search.findViewById(R.id.softInput)).setText(code);
        return follow(search, com.android.dazhihui.view.MinuteScreen.class);
    }

    /** Picks the entry of the screen's menu-key popup at the position. */
    private static void menuEntry(Activity screen, int i) throws Exception {
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        java.lang.reflect.Field popup = com.android.dazhihui.WindowsManager.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        GridView entries = (GridView) ((android.widget.PopupWindow) popup.get(screen)).getContentView();
        entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
    }

    /** The older minute chart of the stock: its name from 2939, its price line from 2942. */
    private static void assertMinuteOf(final Activity minute, String code, String name) throws Exception {
        assertEquals(com.android.dazhihui.view.MinuteScreen.class, minute.getClass());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field chart = minute.getClass().getDeclaredField("minuteCtrl");
                chart.setAccessible(true);
                return ((com.android.dazhihui.ctrl.MinuteCtrl) chart.get(minute)).realDataLen() > 0;
            }
        });
        assertEquals(code, Globe.stockCode);
        assertEquals(name, Globe.stockName);
    }

    /** The grid's search key: a code that no stock has (999999, 000007) opens nothing, 000002 opens 万科A's minute chart (not the plate 白酒's), 000001 平安银行's. */
    @Test
    public void theOlderSearchFindsAStockByItsCode() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        Activity grid = follow(menu);
        grid.onKeyDown(android.view.KeyEvent.KEYCODE_SEARCH, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_SEARCH));
        final Activity search = follow(grid);
        TextView input = (TextView) search.findViewById(R.id.softInput);
        input.setText("999999");
        final long typed = System.currentTimeMillis();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > typed + 2000; // the search is sent 500 ms after the typing
            }
        });
        assertNull(shadowOf(search).getNextStartedActivity());
        input.setText("000007"); // no stock's code, though the plate 家电's digits
        final long again = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > again + 2000);
        assertNull(shadowOf(search).getNextStartedActivity());
        input.setText("000002");
        Activity vanke = follow(search);
        assertMinuteOf(vanke, "SZ000002", "万科A");
        // a six-digit code is a stock's: 000001 平安银行, not 上证指数 (its shortcut 03)
        assertMinuteOf(chartOf(vanke, "000001"), "SZ000001", "平安银行");
    }

    /** After seven stocks' charts, 最新浏览's rows leave the search's label and code field on the screen. */
    @Test
    public void theOlderSearchKeepsItsFieldAfterSevenCharts() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        Activity screen = follow(menu);
        java.util.Vector<String> history = new java.util.Vector<String>(Globe.vecLaterStock);
        for (String code : new String[] {"600036", "601318", "000858", "300015", "600276", "002415", "688981"}) {
            screen = chartOf(screen, code);
            waitFor(() -> Globe.vecLaterStock.toString().contains(code)); // its quote came: it is browsed
        }
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_SEARCH, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_SEARCH));
        Activity search = follow(screen, com.android.dazhihui.view.SearchStockScreen.class);
        final ListView browsed = (ListView) search.findViewById(R.id.searchstock_listview);
        waitFor(() -> browsed.getAdapter() != null && browsed.getAdapter().getCount() >= 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.findViewById(R.id.searchstock_tx).getHeight() > 0 && search.findViewById(R.id.softInput).getHeight() > 0);
        Globe.vecLaterStock = history; // the later tests' 最新浏览 as before
    }

    /** 中小100's minute chart, as it falls: the header's white 最高: reads on the title's ground (4.5:1), its price frame is green. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theMinuteChartsHeaderReadsOnItsGroundAndAFallsFrameIsGreen() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        Activity minute = chartOf(follow(menu), "399005");
        assertMinuteOf(minute, "SZ399005", "中小100");
        View root = minute.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        android.graphics.Rect title = Globe.drawable_Titlebg.getBounds(), frame = Globe.drawable_green.getBounds();
        int ground = drawn.getPixel(title.right - 2, title.bottom - 2), fill = drawn.getPixel(frame.right - 4, frame.bottom - 4);
        assertTrue((Color.luminance(Color.WHITE) + 0.05) / (Color.luminance(ground) + 0.05) >= 4.5);
        assertTrue(Color.green(fill) > Color.red(fill));
    }

    /** 万科A's minute chart at xxhdpi: the words panel's chosen tab 盘 has a ground of a tab's size, apart from 详's, under its white label (4.5:1). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theMinuteWordsPanelsChosenTabIsATabsSizeAndItsLabelReads() throws Exception {
        Globe.TableCell_H = 0; // the older screens read their sizes at this screen's first opening
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        Activity minute = chartOf(follow(menu), "000002");
        assertMinuteOf(minute, "SZ000002", "万科A");
        View root = minute.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        Globe.TableCell_H = 0; // and the later tests at theirs
        com.android.dazhihui.Rectangle words = Globe.recMinuteWords;
        assertTrue(Globe.img_bxm_bg.getWidth() <= words.width / 3 && Globe.img_bxm_bg.getHeight() < words.height / 10);
        int chosen = drawn.getPixel(words.x + 4, words.y + 3), other = drawn.getPixel(words.x + words.width / 3 + 4, words.y + 3);
        assertTrue((Color.luminance(Color.WHITE) + 0.05) / (Color.luminance(chosen) + 0.05) >= 4.5 && chosen != other);
    }

    /** An older table's chosen row keeps its falling and rising figures readable on its highlight (3:1 at least). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anOlderTablesChosenRowKeepsItsFiguresReadable() throws Exception {
        Activity menu = signedIn();
        ListView items = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1); // 持股明细
        final com.android.dazhihui.widget.TableLayout browsed =
                (com.android.dazhihui.widget.TableLayout) entry(follow(menu), 0).get().findViewById(R.id.table_tableLayout); // 最新浏览
        waitFor(() -> browsed.getDataLen() > 0);
        tapFirstRow(browsed);
        Bitmap drawn = Bitmap.createBitmap(browsed.getWidth(), browsed.getHeight(), Bitmap.Config.ARGB_8888);
        browsed.draw(new Canvas(drawn));
        int ground = drawn.getPixel(browsed.getWidth() - 2, Globe.TableHead_H + 3); // above the row's figures
        for (int figures : new int[] {com.android.dazhihui.util.Drawer.getColor(-1), com.android.dazhihui.util.Drawer.getColor(1)}) {
            double a = Color.luminance(ground) + 0.05, b = Color.luminance(figures) + 0.05;
            assertTrue(Math.max(a, b) / Math.min(a, b) >= 3);
        }
    }
}
