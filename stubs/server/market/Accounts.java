// Part of the stand-in for the market server: the app's users of users.json, for the web server's chat
// handlers.
package server.market;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Accounts {

    private Accounts() {
    }

    /** The users' names and nicknames, in the order of users.json. */
    public static Map<String, String> nicknames() {
        Map<String, String> names = new LinkedHashMap<String, String>();
        for (MarketData.User u : MarketData.get().users) {
            names.put(u.name, u.nickname);
        }
        return names;
    }
}
