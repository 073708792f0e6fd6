// Stand-in for the gold trade service's sign-in of a gold account (GoldAccountManager.login): POST
// /gold_server_url/gold/v1/user/login {acctNo, pwd, organId, qid, dzhtoken}, signed as GoldOpenings says. The account
// must be one that openings.json holds for the token's user, with that dealer; pwd is its trade password (as GoldTrade
// keeps it, changed or reset there) encrypted as GoldLoginDialog encrypts it (CipherUtils with GoldAccountManager.host).
// A match signs in, opening GoldTrade's session (Data.Code 0, Result.openId); else Code 1 with the reason in Desc.
package server.web.gold;

import com.android.dazhihui.ui.delegate.screen.security.crypto.CipherUtils;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.util.CheckSumBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

final class GoldLogin implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Qid", sent.optString("qid")).put("Err", 1).toString();
        }
        String name = SignIn.user(sent.optString("dzhtoken"));
        JSONArray accounts = name == null ? null : new JSONObject(WebServer.data("gold/openings.json")).optJSONArray(name);
        JSONObject data = new JSONObject().put("Code", 1).put("Desc", "账号不存在");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("acctNo").equals(sent.optString("acctNo"))
                    && String.valueOf(account.getInt("organId")).equals(sent.optString("organId"))) {
                GoldTrade.Account kept = GoldTrade.accounts().get(account.getString("transNo"));
                synchronized (GoldTrade.class) {
                    data = kept.password.equals(sent.optString("pwd"))
                            ? new JSONObject().put("Code", 0).put("Result", new JSONObject().put("openId", GoldTrade.signIn(kept)))
                            : new JSONObject().put("Code", 1).put("Desc", "交易密码错误");
                }
            }
        }
        return new JSONObject().put("Qid", sent.optString("qid")).put("Err", 0).put("Data", data).toString();
    }

    /** A trade password as GoldLoginDialog and ChangePasswordAcivity send it. */
    static String encrypted(String password) throws Exception {
        return CipherUtils.encrypt(GoldAccountManager.host, GoldAccountManager.host, password);
    }
}
