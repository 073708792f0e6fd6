// Part of the stand-in for the market server: 3016, the user service whose JSON request names its method,
// wrapped as a sub-packet (1-byte header type, 2-byte sub-protocol, 2-byte id, 4-byte length, 4-byte user id,
// then the JSON string). Method /getuserbind answers the asked keys of the user in the body: the nickname
// of users.json or the one he gave himself (Accounts, forgotten on reset) (these users are ordinary accounts, so no "official" key),
// or a public account's name (web chat/accounts.json); result 1 for an unknown user.
// The reply goes out under 3048, as the account check reads it: the header type, the sub-protocol, the id,
// the length, 0, and {"response": "<JSON>"}. Method /getuserbindbatch answers the asked keys of each of the body's
// unames ({"userbatch": {name: keys}}, an unknown user's keys {}) under 3016, as the circle's strip of followed users
// reads it: 6 header bytes, the sub-protocol as an int, an int and two longs, then {"response": "<JSON>"}.
// Sub-protocol 102 (the gold account's token; a 4-byte header type, a 2-byte length, the version) answers the
// signed-in user of the request's token with it as his access token: {"response": "{\"data\": ...}"}, no data
// for a token that signed no one in.
package server.market;

import org.json.JSONArray;
import org.json.JSONObject;

final class UserBind implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        int type = request.u8();
        int sub = request.u16();
        if (sub == 0) {
            request.u8();
            sub = request.u16();
            int id = request.u16();
            request.u16();
            request.i32();
            String token = new JSONObject(request.str()).optString("token");
            JSONObject data = new JSONObject().put("data", new JSONObject().put("accesstoken", token).toString());
            String json = new JSONObject().put("response", (SignIn.user(token) == null ? new JSONObject() : data).toString()).toString();
            return new Wire.Out().u8(type).u16(sub).u16(id).u16(0).u16(0).str(json).toBytes();
        }
        int id = request.u16();
        request.i32();
        request.i32();
        JSONObject asked = new JSONObject(request.str());
        JSONObject body = asked.optJSONObject("body");
        if ("/getuserbindbatch".equals(asked.optString("method"))) {
            JSONObject batch = new JSONObject();
            JSONArray names = body == null ? null : body.optJSONArray("unames");
            for (int n = 0; names != null && n < names.length(); n++) {
                batch.put(names.getString(n), keys(MarketData.get().user(names.getString(n)), body));
            }
            String json = new JSONObject().put("response", new JSONObject().put("userbatch", batch).toString()).toString();
            return new Wire.Out().u8(type).u16(sub).u16(id).u8(0).i32(sub).i32(0).i64(0).i64(0).str(json).toBytes();
        }
        if (!"/getuserbind".equals(asked.optString("method"))) {
            return null;
        }
        String name = body == null ? "" : body.optString("uname");
        MarketData.User user = MarketData.get().user(name);
        JSONObject account = user == null ? server.web.chat.PublicAccounts.account(name) : null;
        JSONObject response = new JSONObject().put("uname", name).put("result", user == null && account == null ? 1 : 0);
        JSONObject keys = keys(user, body);
        if (account != null && body.optJSONArray("keys") != null && body.getJSONArray("keys").toString().contains("\"nickname\"")) {
            keys.put("nickname", new JSONArray().put(new JSONObject().put("value", account.getString("username"))));
        }
        String json = new JSONObject().put("response", response.put("keys", keys).toString()).toString();
        byte[] text = new Wire.Out().str(json).toBytes();
        reply.command = 3048;
        return new Wire.Out().u8(type).u16(sub).u16(id).i32(text.length).i32(0).bytes(text).toBytes();
    }

    /** The keys that the body asks for of the user (none of an unknown user). */
    private static JSONObject keys(MarketData.User user, JSONObject body) throws Exception {
        JSONObject keys = new JSONObject();
        JSONArray wanted = body == null ? null : body.optJSONArray("keys");
        for (int i = 0; user != null && wanted != null && i < wanted.length(); i++) {
            if ("nickname".equals(wanted.getString(i))) {
                keys.put("nickname", new JSONArray().put(new JSONObject().put("value", Accounts.nickname(user))));
            }
        }
        return keys;
    }

    @Override
    public void reset() {
        Accounts.RENAMED.clear();
    }
}
