/*
 * Drives trade login from a mobile id, password and mode string. loginAndDispatch stores the three
 * values in AccountManager, then looks for a saved account form that matches all three. On a match
 * it hands off to reLoginDispatch; otherwise it opens MainScreen through gotoTradeScreen.
 * reLoginDispatch finds the broker row in DelegateDataBase.MOBILE_ACCOUNT and either sets a random
 * trade host and port or sets the entrust address and connects. selectCurrentAccount reads back
 * the values loginAndDispatch stored, so those setters must run before it.
 */
package com.android.dazhihui.ui.delegate.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class DelegateLoginHelper {

    /**
     * 保存账号信息；若与已有账户完全匹配则重新登录该证券商，否则跳转到交易页面
     */
     public static void loginAndDispatch(String mobileID,String password, String ok,int gotoScreenIndex,Activity cls,TradeController.TradeCallback tradeCallback,
             AccountManager.AccountListener accountListener, LoginCallback loginCallback){
        // All three inputs must be non-empty; otherwise the method does nothing at all.
        if(!TextUtils.isEmpty(mobileID) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(ok)){
            // When checkLoginBlocked returns true, the method returns before any stored
            // credentials are touched.
            boolean queNet = TradeHelper.checkLoginBlocked(mobileID, "", cls, true);
            if(queNet){
                return;
            }

            // The stored values are cleared first, so earlier credentials never survive into this
            // login.
            AccountManager.getInstance().setMobileId("");
            AccountManager.getInstance().setPassword("");
            AccountManager.getInstance().setAccountMode("");

            if(mobileID!= null){
                AccountManager.getInstance().setMobileId(mobileID);
            }

            if(password!= null){
                AccountManager.getInstance().setPassword(password);
            }
            
            if (ok != null) {
				AccountManager.getInstance().setAccountMode(ok);
			}

            // prepareLogin runs after the new credentials are stored and before the account list
            // is read.
            TradeHelper.prepareLogin();

            ArrayList<TradeFormData> accountList = AccountManager.getInstance().getAccountList();
            if (accountList != null && accountList.size() > 0) {
                for (TradeFormData accountForm : accountList) {
                    // As the comparisons show, a saved form keeps the mobile id in its price field
                    // and the password in its stock code field.
                    if (accountForm.getPrice().equals(mobileID) && accountForm.getStockCode().equals(password)) {
                        // A margin-mode form maps to "1" and any other form to "0". For example,
                        // ok = "1" matches only margin forms with the same id and password.
                        boolean isConfirm = ok.equals(accountForm.isMarginMode() ? "1" : "0");
                        if (isConfirm) {
                        	// mobileID is passed as the broker name string. Only the first full
                        	// match is used, and the return skips the trade screen.
                        	reLoginDispatch(mobileID,tradeCallback,accountListener);
                        return;
                	}
                    }
                }
            }
            // This is reached when the list is empty or no form matched all three values.
            gotoTradeScreen(gotoScreenIndex,cls);
        }
    }

    /**
     * Declares no methods; loginAndDispatch only accepts one as a parameter.
     */
    public interface LoginCallback{
    }

    /**
     * Reuses the login bundle held by TradeController, or a new one if none exists. gotoFlag
     * values 0 to 4 each write one "gotoFlag" string; for example, 3 writes "chicang". Any other
     * value leaves an existing gotoFlag unchanged.
     */
    public static void gotoTradeScreen(int gotoFlag,Context clazz){
        Bundle bl = TradeController.getInstance().getLoginBundle();
        if (bl == null) {
            bl = new Bundle();
        }
        if (gotoFlag == 0) {
            bl.putString("gotoFlag", "138");
        } else if (gotoFlag == 1) {
            bl.putString("gotoFlag", "139");
        } else if (gotoFlag == 2) {// 撤单
            bl.putString("gotoFlag", "chedan");
        } else if (gotoFlag == 3) {// 持仓
            bl.putString("gotoFlag", "chicang");
        } else if (gotoFlag == 4) {// 查询
            bl.putString("gotoFlag", "chaxun");
        }
        // This key is written for every gotoFlag value, including ones outside 0 to 4.
        bl.putInt("stock_login_screen", 6);
        // The bundle is stored back so the screen started below can read it from TradeController.
        TradeController.getInstance().setLoginBundle(bl);
        Intent intent = new Intent();
        // This is a separate launch bundle carrying only the tab and fragment ids. The login
        // bundle travels through TradeController instead.
        Bundle bundle = new Bundle();
        bundle.putInt("TAB_ID", 0x30000000);
        bundle.putInt("fragment_index", 0);
        intent.putExtras(bundle);

        intent.setClass(clazz, MainScreen.class);
        clazz.startActivity(intent);
    }

    public static void reLoginDispatch(String qsnamestr,TradeController.TradeCallback tradeCallback, AccountManager.AccountListener accountListener){
        Log.d("trade", "reLoginSetDelegateDispatch:qsnamestr=" + qsnamestr);

        // A null or empty name returns without changing the broker index or address.
        if (qsnamestr == null || qsnamestr.equals("")) {
            return;
        }
        // 找出要登录的证券商，并重新设置ip
        int ymTmp = TradeController.getInstance().getBrokerIndex();
        if (DelegateDataBase.MOBILE_ACCOUNT != null) {
            for (int ii = 0; ii < DelegateDataBase.MOBILE_ACCOUNT.length; ii++) {
                // Column 2 of each row is compared with the name. Only the first matching row is
                // used, because the return after the branches ends the scan.
                if (DelegateDataBase.MOBILE_ACCOUNT[ii][2].equals(qsnamestr)) {
                    // The index is set before the branches, so the later getBrokerIndex calls
                    // return ii.
                    TradeController.getInstance().setBrokerIndex(ii);
                    DelegateDataBase.ENTRUST_NAME = qsnamestr;
                    
                    // This branch covers a re-login to the broker that was already selected. If a
                    // trade account id exists, only the account is reselected and no address is
                    // changed.
                    if (ymTmp != -1 && ymTmp == ii) {
                        if(AppSettings2.getInstance().getTradeAccountId() != null){
                            selectCurrentAccount(accountListener);
                        } else {
                            // 未配置委托地址时随机选取交易地址
                            if (TextUtils.isEmpty(DelegateDataBase.ENTRUST_IP[ymTmp][0])) {
                                // A random address is taken from the WT_IP entry. getAdsPort
                                // splits it into host and port. Integer.parseInt throws
                                // NumberFormatException if the port part is not numeric.
                                String tmpStr = Functions.getRandomTradeAddr(DelegateDataBase.WT_IP[ymTmp], null);
                                // An empty pick sets nothing and selects no account.
                                if (!TextUtils.isEmpty(tmpStr)) {
                                    String[] strs = Functions.getAdsPort(tmpStr);
                                    // The connection is marked as not connected before the host
                                    // and port change.
                                    NetworkManager.getInstance().setTradeConnected(false);
                                    AppSettings2.getInstance().setTradeHost(strs[0]);
                                    AppSettings2.getInstance().setTradePort(Integer.parseInt(strs[1]));
                                    selectCurrentAccount(accountListener);
                                }
                            } else {
                                // Here targetIndex equals ymTmp, because both come from the
                                // matched row.
                                int targetIndex = TradeController.getInstance().getBrokerIndex();
                                AppSettings2.getInstance().setEntrustAddress(DelegateDataBase.ENTRUST_IP[targetIndex],
                                        DelegateDataBase.IP_TYPE[targetIndex], null);
                                TradeController.getInstance().connect(tradeCallback);
                            }
                        }
                    } else {
                        // This branch covers a different broker, or no previous one (-1). The
                        // address choice matches the branch above, but the trade account id is not
                        // checked.
                        int targetIndex = TradeController.getInstance().getBrokerIndex();
                        // 未配置委托地址时随机选取交易地址
                        if (TextUtils.isEmpty(DelegateDataBase.ENTRUST_IP[targetIndex][0])) {
                            String tmpStr = Functions.getRandomTradeAddr(DelegateDataBase.WT_IP[targetIndex], null);
                            if (!TextUtils.isEmpty(tmpStr)) {
                                String[] strs = Functions.getAdsPort(tmpStr);
                                NetworkManager.getInstance().setTradeConnected(false);
                                AppSettings2.getInstance().setTradeHost(strs[0]);
                                AppSettings2.getInstance().setTradePort(Integer.parseInt(strs[1]));
                                selectCurrentAccount(accountListener);
                            }
                        } else {
                            AppSettings2.getInstance().setEntrustAddress(DelegateDataBase.ENTRUST_IP[targetIndex],
                                    DelegateDataBase.IP_TYPE[targetIndex], null);
                            TradeController.getInstance().connect(tradeCallback);
                        }
                    }
                    return;
                }
            }
        }
    }

    // 选中当前要登录的那个普通户或融资户
    public static void selectCurrentAccount(AccountManager.AccountListener callback) {
        // Only the first form matching the stored id, password and mode is confirmed and logged
        // in; the rest are left untouched. Nothing happens if nothing matches.
        ArrayList<TradeFormData> accountList = AccountManager.getInstance().getAccountList();
        if (accountList != null && accountList.size() > 0) {
            for (TradeFormData accountForm : accountList) {
                if (accountForm.getPrice().equals(AccountManager.getInstance().getMobileId())
                        && accountForm.getStockCode().equals(AccountManager.getInstance().getPassword())) {
                    boolean isConfirm = AccountManager.getInstance().getAccountMode().equals(accountForm.isMarginMode() ? "1" : "0");
                    if (isConfirm) {
                        accountForm.setConfirmed(true);
                        AccountManager.getInstance().login(callback, accountForm, false);
                        return;
                    }
                }
            }
        }
    }
}
