// Stand-in for the gold trade service's holdings of a signed-in gold account (GoldAccountManager.queryHold):
// POST /gold_server_url/gold/v1/hold/query {openId, organId, platform, qid, dzhtoken}, signed as GoldOpenings says.
// The account of openings.json whose trade number is the openId, with that dealer, gets its "holds" (contract, 多 or 空,
// usable and total lots, average price) in Data.Result; the floating profit is left to the app, which works it out
// from the contracts' latest prices. An unknown openId gets Code 1 with the reason in Desc.
package server.web.gold;

import com.android.dazhihui.util.CheckSumBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import server.web.WebServer;

final class GoldHolds implements WebServer.Handler {

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Qid", sent.optString("qid")).put("Err", 1).toString();
        }
        JSONObject openings = new JSONObject(WebServer.data("gold/openings.json"));
        JSONObject data = new JSONObject().put("Code", 1).put("Desc", "账号未登录");
        for (java.util.Iterator<String> users = openings.keys(); users.hasNext(); ) {
            JSONArray accounts = openings.getJSONArray(users.next());
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                if (account.getString("transNo").equals(sent.optString("openId"))
                        && String.valueOf(account.getInt("organId")).equals(sent.optString("organId"))) {
                    JSONArray holds = account.optJSONArray("holds");
                    data = new JSONObject().put("Code", 0).put("Result", holds == null ? new JSONArray() : holds);
                }
            }
        }
        return new JSONObject().put("Qid", sent.optString("qid")).put("Err", 0).put("Data", data).toString();
    }
}
