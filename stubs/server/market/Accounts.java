// Part of the stand-in for the market server: the app's users of users.json, for the web server's chat
// handlers, with the nicknames that users gave themselves in the web server's user centre (kept until reset).
package server.market;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

    /** The nicknames given in the user centre, by user name. */
    static final Map<String, String> RENAMED = new ConcurrentHashMap<String, String>();

    private Accounts() {
    }

    /** Keeps the nickname the user gave himself, which the sign-in, 3016 and nicknames() then give. */
    public static void rename(String name, String nickname) {
        RENAMED.put(name, nickname);
    }

    static String nickname(MarketData.User u) {
        return RENAMED.getOrDefault(u.name, u.nickname);
    }

    /** The users' names and nicknames, in the order of users.json. */
    public static Map<String, String> nicknames() {
        Map<String, String> names = new LinkedHashMap<String, String>();
        for (MarketData.User u : MarketData.get().users) {
            names.put(u.name, nickname(u));
        }
        return names;
    }
}
