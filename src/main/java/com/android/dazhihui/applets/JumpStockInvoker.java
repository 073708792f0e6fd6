/*
 * Answers two calls that arrive through the Invoker base with a JSON argument. One opens the stock
 * chart for a code, closes the running app by its id and replies through resolve or reject. The
 * other only stores an openId in LastLoginStore.
 */
package com.android.dazhihui.applets;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.LastLoginStore;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.ralviro.sdk.Invoker;
import com.ralviro.sdk.MPSDK;
import com.ralviro.sdk.annotation.UserMethod;

public class JumpStockInvoker extends Invoker {

	@UserMethod
	public void navigateToStock(JSONObject data) {
		try {
			if (data.containsKey("stock") ) {
				String stock = data.getString("stock");
				Bundle bundle = new Bundle();
				bundle.putString("code", stock);
				bundle.putBoolean("isWarn", true);
				StockVo vo = new StockVo("",stock,-1,false);
				LinkageJumpUtil.gotoStockChart(DzhApplication.getAppInstance().getApplicationContext(), vo, bundle);
			}
			// The close and resolve run even when there is no "stock" key, so the caller gets an
			// answer. Any exception thrown on the way is passed to reject instead.
			MPSDK.closeApp(getAppId(),DzhApplication.getAppInstance());
			resolve("");
		} catch (Exception e) {
			try {
				reject(e.getMessage());
			} catch (Exception e1) {

			}
		}
	}

	@UserMethod
	public void navigateToDZHLogin(JSONObject data){
		try{
			if(data.containsKey("openId")){
				String openId = data.getString("openId");
				LastLoginStore store = new LastLoginStore();
				store.saveOpenId(openId);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
