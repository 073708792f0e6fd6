// Stand-in for the gold trade service's list of a user's opened gold accounts (GoldAccountManager.queryAccountList):
// POST /gold_server_url/gold/v1/opening/list {qid, dzhtoken}, signed as GoldAccountManager signs it (Date and
// Signature headers): the accounts that openings.json holds for the token's user (a user who signs in at the market
// server, server.market.SignIn), each with its dealer's name and logo, trade number, account number, dealer id and
// online flag, in Data.Result; a user who has opened none, or a guest, gets an empty list. A request whose signature
// does not match is refused (Err 1).
package server.web.gold;

import com.android.dazhihui.util.CheckSumBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import server.market.SignIn;
import server.web.WebServer;

final class GoldOpenings implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Qid", sent.optString("qid")).put("Err", 1).toString();
        }
        JSONObject openings = new JSONObject(WebServer.data("gold/openings.json"));
        String name = SignIn.user(sent.optString("dzhtoken"));
        JSONArray accounts = name == null ? null : openings.optJSONArray(name);
        JSONArray result = new JSONArray();
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = new JSONObject(accounts.getJSONObject(i).toString());
            account.put("logo", request.root + account.getString("logo"));
            account.remove("password");
            result.put(account);
        }
        return new JSONObject().put("Qid", sent.optString("qid")).put("Err", 0)
                .put("Data", new JSONObject().put("Code", 0).put("Result", result)).toString();
    }
}
