// Stand-in for the brokers' trade servers: signing in. The account and its password (11100), the column
// dictionary (12064), the account types (12010) and shareholder accounts (11154); for the older
// generation also the mobile number's handshake (a type 13 frame), its SMS request (13028), its trade
// accounts (13008) and the sign-in's confirmation (13006). A signed-in account changes its trade password
// (11112: 1349 "2" the trade password, 1031 the old one, 1033 the new one); accounts have no fund password.
package server.trade;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class SignIn {

    private SignIn() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("11100", SignIn::login);
        handlers.put("12064", SignIn::dictionary);
        handlers.put("12010", SignIn::accountTypes);
        handlers.put("11154", SignIn::shareholders);
        handlers.put("13028", SignIn::sms);
        handlers.put("13008", SignIn::tradeAccounts);
        handlers.put("13006", SignIn::confirm);
        handlers.put("11112", SignIn::changePassword);
    }

    /**
     * The sign-in: the account (1016, else 1019) and its password (1030). The first row is the login
     * information (session 21010, account, branch, date and time, dictionary version 1329, the broker's
     * function flags 1331, and 21000 the number of shareholder accounts that follow), then one row per
     * shareholder account (type 1021, number 1019). The older generation asks for the columns of its
     * tables with the sign-in (1325); they follow, as 12064 gives them.
     */
    static Reply login(Session s, Message m) {
        TradeState st = TradeServer.state();
        String number = m.get("1016").length() > 0 ? m.get("1016") : m.get("1019");
        TradeState.Account a = st.account(number);
        if (a == null) {
            return Reply.error(-1, "资金账号" + number + "不存在。");
        }
        if (!a.password.equals(m.get("1030"))) {
            return Reply.error(-1, "交易密码错误，请重新输入。");
        }
        s.account = a;
        TradeState.Broker broker = st.broker(a.broker);
        Reply r = Reply.ok();
        r.row("21010", s.id, "1016", a.account, "1005", a.depart, "1207", a.name, "1215", TradeState.today(),
                "1216", TradeState.now(), "1329", dictionaryVersion(a), "1330", "2",
                "1331", broker == null ? "" : broker.flags, "21000", a.shareholders.size());
        for (String[] h : a.shareholders) {
            r.row("1021", h[0], "1019", h[1]);
        }
        if (m.get("1325").length() > 0) {
            r.rows.addAll(dictionary(s, m).rows);
        }
        return r;
    }

    /** The dictionary's version, from its rows; a credit account's differs, as its tables are kept apart. */
    private static String dictionaryVersion(TradeState.Account a) {
        int hash = 0;
        for (String[] row : TradeServer.state().dictionary) {
            hash = 31 * hash + Arrays.hashCode(row);
        }
        return Integer.toHexString(hash) + (a.margin ? "m" : "");
    }

    /**
     * The columns of the asked tables (1325: their count, then the table numbers): one row per table
     * with 1326 = "table,count,field=name:0,...," from dictionary.csv.
     */
    static Reply dictionary(Session s, Message m) {
        String[] asked = m.get("1325").split(",");
        Set<String> tables = new LinkedHashSet<String>(Arrays.asList(asked).subList(Math.min(1, asked.length), asked.length));
        Reply r = Reply.ok();
        for (String table : tables) {
            StringBuilder sb = new StringBuilder();
            int count = 0;
            for (String[] row : TradeServer.state().dictionary) {
                if (row[0].equals(table)) {
                    sb.append(row[1]).append('=').append(row[2]).append(":0,");
                    count++;
                }
            }
            if (count > 0) {
                r.row("1326", table + "," + count + "," + sb);
            }
        }
        return r;
    }

    /** The account types that the broker's accounts sign in with. */
    static Reply accountTypes(Session s, Message m) {
        Set<String> types = new LinkedHashSet<String>();
        for (TradeState.Account a : TradeServer.state().accounts) {
            types.add(a.type);
        }
        Reply r = Reply.ok();
        for (String t : types) {
            r.row("1021", t);
        }
        return r;
    }

    static Reply shareholders(Session s, Message m) {
        Reply r = Reply.ok();
        for (String[] h : s.account.shareholders) {
            r.row("1021", h[0], "1019", h[1]);
        }
        return r;
    }

    /** The SMS request of a mobile number (2002): known numbers are told that the message is on its way. */
    static Reply sms(Session s, Message m) {
        TradeState.Mobile mobile = TradeServer.state().mobile(m.get("2002"));
        if (mobile == null) {
            return Reply.error(-1, "手机号码" + m.get("2002") + "未在券商登记。");
        }
        return Reply.ok().put("21009", "短信已发送。");
    }

    /**
     * The older generation's handshake (type 13): the broker's name (20 bytes), 0, the mobile number (20
     * bytes), the client's 16 random bytes and a number. The reply: success, the server's 16 random
     * bytes, the same sealed (AES) with the MD5 of server random, communication password and client
     * random, which is the session key from then on, and the number back. An unknown number is refused.
     */
    static Object[] handshake(byte[] body) {
        ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        String phone = text(body, 24, 20);
        byte[] random = Arrays.copyOfRange(body, 44, 60);
        int cid = in.getInt(60);
        TradeState.Mobile mobile = TradeServer.state().mobile(phone);
        ByteBuffer out = ByteBuffer.allocate(37).order(ByteOrder.LITTLE_ENDIAN);
        if (mobile == null) {
            out.put((byte) 0).put(new byte[32]).putInt(cid);
            return new Object[] {null, out.array()};
        }
        byte[] server = new byte[16];
        new SecureRandom().nextBytes(server);
        byte[] password = mobile.password.getBytes(StandardCharsets.UTF_8);
        byte[] seed = new byte[16 + password.length + 16];
        System.arraycopy(server, 0, seed, 0, 16);
        System.arraycopy(password, 0, seed, 16, password.length);
        System.arraycopy(random, 0, seed, 16 + password.length, 16);
        Session s = TradeServer.newSession();
        s.key = Wire.md5(seed);
        s.phone = phone;
        s.broker = Arrays.copyOf(body, 20);
        out.put((byte) 1).put(server).put(Wire.aes(Cipher.ENCRYPT_MODE, server, s.key)).putInt(cid);
        return new Object[] {s, out.array()};
    }

    private static String text(byte[] b, int from, int size) {
        int end = from;
        while (end < from + size && b[end] != 0) {
            end++;
        }
        return new String(b, from, end - from, StandardCharsets.UTF_8);
    }

    /** The trade accounts of the handshake's mobile number at its broker (13008). */
    static Reply tradeAccounts(Session s, Message m) {
        if (s.phone == null) {
            return Reply.error(-1, "手机号码尚未验证。");
        }
        Reply r = Reply.ok().put("32003", "1");
        for (TradeState.Account a : TradeServer.state().accounts) {
            if (s.phone.equals(a.phone) && Arrays.equals(s.broker, Arrays.copyOf(a.broker.getBytes(StandardCharsets.UTF_8), 20))) {
                r.row("1021", a.type, "1016", a.account, "1005", a.depart);
            }
        }
        return r;
    }

    /** The new trade password replaces the old one, which must be the account's. */
    static Reply changePassword(Session s, Message m) {
        if (!"2".equals(m.get("1349"))) {
            return Reply.error(-1, "账户" + s.account.account + "没有资金密码。");
        }
        if (!s.account.password.equals(m.get("1031"))) {
            return Reply.error(-1, "原密码错误。");
        }
        s.account.password = m.get("1033");
        Reply r = Reply.ok();
        r.row("1208", "交易密码已修改。");
        return r;
    }

    /** The older generation's confirmation of the sign-in: the mobile number (2002) must be the account's. */
    static Reply confirm(Session s, Message m) {
        if (s.phone != null && s.account.phone != null && !s.phone.equals(s.account.phone)) {
            return Reply.error(-1, "该账号不属于手机号码" + s.phone + "。");
        }
        return Reply.ok();
    }
}
