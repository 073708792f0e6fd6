// Stand-in for the brokers' trade servers: a gold broker's deferred contracts (the trade tab's gold page,
// ui/delegate/screen/gold). The contracts are those of gold.csv (code, grams or kilograms a lot, margin
// rate, fee rate), named and priced from the market server's data (../market, as the quotes the page
// shows: SG and the code); the positions of an account are its "gold" entries in accounts.json (code,
// direction 1 long or 2 short, lots, average price). The mobile number's registration (13016: 2002 the
// number, 2007 its communication password); the contracts (30024), the capital (30022), what can be
// opened or closed (30028), a contract's price and fee (30032); an order (30004: 1210 the contract,
// 1026 5 open long, 6 open short, 7 close long, 8 close short, 1040 lots, 1041 price) and its cancel
// (30006: 1800 the order); today's orders and deals and those between two dates (30010, 30012, 30014,
// 30016), the positions (30020), the capital by day (30026); bank transfers (30008: 1193 1 in, 2 out;
// 1192 the amount; 1031 the bank password) and their history (30030 today, 30018 between two dates);
// the passwords' change (30002: 1349 "1" the sign-in password, new in 1032; "2" the fund password, which
// the transfers check, old in 1031 and new in 1033).
//
// An order fills by TradeState's rule: a buying one (5, 8) once the last price is at or below its price,
// a selling one (6, 7) once it is at or above. An opening order holds its margin and fee until then and
// the fill gives back what the last price did not cost; a closing one holds its lots, and its fill pays
// the profit or loss with the margin back, less the fee.
package server.trade;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.Servers;
import server.trade.TradeServer.Handler;
import server.trade.TradeServer.Session;
import server.trade.Wire.Message;
import server.trade.Wire.Reply;

final class Gold {

    static final class Contract {
        String code;
        String name;
        int unit;
        double margin;
        double fee;
        double prev;
        double last;
        double bid;
        double ask;
    }

    static final class Position {
        String code;
        int direction;
        long qty;
        double cost;
        transient double margin;
        transient long frozen;
    }

    static final class Order {
        int no;
        String code;
        int kind;
        long qty;
        double price;
        double held;
        double fillPrice;
        String status;
        String date;
        String time;
        String dealTime;
    }

    /** An account's gold positions and orders. */
    static final class Book {
        List<Position> positions = new ArrayList<Position>();
        List<Order> orders = new ArrayList<Order>();
        /** by day: fees paid and profit or loss of closed lots */
        Map<String, double[]> days = new LinkedHashMap<String, double[]>();
    }

    private static final class AccountFile {
        List<Entry> accounts;
    }

    private static final class Entry {
        String account;
        List<Position> gold;
    }

    private static Map<String, Contract> contracts;
    /** the books of the accounts of the state in use (a reset makes new accounts, so new books) */
    private static final Map<TradeState.Account, Book> BOOKS = new WeakHashMap<TradeState.Account, Book>();
    private static int nextOrder = 5001;

    private Gold() {
    }

    static void register(Map<String, Handler> handlers) {
        handlers.put("13016", Gold::mobile);
        handlers.put("30024", Gold::contracts);
        handlers.put("30022", Gold::capital);
        handlers.put("30028", Gold::available);
        handlers.put("30032", Gold::detail);
        handlers.put("30004", Gold::order);
        handlers.put("30006", Gold::cancel);
        handlers.put("30010", (s, m) -> orders(s, m, true, false));
        handlers.put("30012", (s, m) -> orders(s, m, false, false));
        handlers.put("30014", (s, m) -> orders(s, m, true, true));
        handlers.put("30016", (s, m) -> orders(s, m, false, true));
        handlers.put("30020", Gold::positions);
        handlers.put("30026", Gold::days);
        handlers.put("30008", Gold::transfer);
        handlers.put("30030", (s, m) -> transfers(s, m, true));
        handlers.put("30018", (s, m) -> transfers(s, m, false));
        handlers.put("30002", Gold::password);
    }

    static Reply password(Session s, Message m) {
        Reply r = Reply.ok();
        if ("1".equals(m.get("1349"))) {
            s.account.password = m.get("1032");
            r.row("1208", "登录密码已修改。");
            return r;
        }
        if (!s.account.bank.password.equals(m.get("1031"))) {
            return Reply.error(-1, "原密码错误。");
        }
        s.account.bank.password = m.get("1033");
        r.row("1208", "资金密码已修改。");
        return r;
    }

    /** The mobile number and its communication password, as the brokers know them. */
    static Reply mobile(Session s, Message m) {
        TradeState.Mobile mobile = TradeServer.state().mobile(m.get("2002"));
        if (mobile == null) {
            return Reply.error(-1, "手机号码" + m.get("2002") + "未在券商登记。");
        }
        if (!mobile.password.equals(m.get("2007"))) {
            return Reply.error(-1, "通信密码错误。");
        }
        s.phone = mobile.phone;
        return Reply.ok();
    }

    // ---------------------------------------------------------------- data

    static synchronized Map<String, Contract> contracts() {
        if (contracts != null) {
            return contracts;
        }
        Map<String, Contract> map = new LinkedHashMap<String, Contract>();
        try {
            for (String[] row : TradeState.csv(new File(Servers.DIR, "trade/gold.csv"))) {
                Contract c = new Contract();
                c.code = row[0];
                c.name = row[0];
                c.unit = Integer.parseInt(row[1]);
                c.margin = Double.parseDouble(row[2]);
                c.fee = Double.parseDouble(row[3]);
                map.put("SG" + c.code, c);
            }
            File market = new File(Servers.DIR, "market");
            for (String[] row : TradeState.csv(new File(market, "stocks.csv"))) {
                if (map.containsKey(row[0])) {
                    map.get(row[0]).name = row[1];
                }
            }
            for (String[] row : TradeState.csv(new File(market, "daily.csv"))) {
                if (map.containsKey(row[0])) {
                    map.get(row[0]).prev = Double.parseDouble(row[5]);
                }
            }
            for (String[] row : TradeState.csv(new File(market, "minutes.csv"))) {
                if (map.containsKey(row[0])) {
                    map.get(row[0]).last = Double.parseDouble(row[2]);
                }
            }
            for (String[] row : TradeState.csv(new File(market, "book.csv"))) {
                Contract c = map.get(row[0]);
                if (c != null && "1".equals(row[2])) {
                    if ("B".equals(row[1])) {
                        c.bid = Double.parseDouble(row[3]);
                    } else {
                        c.ask = Double.parseDouble(row[3]);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        contracts = new LinkedHashMap<String, Contract>();
        for (Contract c : map.values()) {
            contracts.put(c.code, c);
        }
        return contracts;
    }

    /** The account's book: its positions of accounts.json at first, kept until the data are read afresh. */
    static Book book(TradeState.Account a) {
        synchronized (BOOKS) {
            Book b = BOOKS.get(a);
            if (b == null) {
                b = new Book();
                try {
                    String json = new String(Files.readAllBytes(new File(Servers.DIR, "trade/accounts.json").toPath()),
                            StandardCharsets.UTF_8);
                    for (Entry e : new Gson().fromJson(json, AccountFile.class).accounts) {
                        if (a.account.equals(e.account) && e.gold != null) {
                            for (Position p : e.gold) {
                                Contract c = contracts().get(p.code);
                                p.margin = c == null ? 0 : TradeState.round(p.cost * p.qty * c.unit * c.margin);
                                b.positions.add(p);
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                BOOKS.put(a, b);
            }
            return b;
        }
    }

    private static Position position(Book b, String code, int direction, boolean create) {
        for (Position p : b.positions) {
            if (p.code.equals(code) && p.direction == direction) {
                return p;
            }
        }
        if (!create) {
            return null;
        }
        Position p = new Position();
        p.code = code;
        p.direction = direction;
        b.positions.add(p);
        return p;
    }

    private static boolean buys(int kind) {
        return kind == 5 || kind == 8;
    }

    private static boolean opens(int kind) {
        return kind == 5 || kind == 6;
    }

    private static String kindName(int kind) {
        return kind == 5 ? "延期开多" : kind == 6 ? "延期开空" : kind == 7 ? "延期平多" : "延期平空";
    }

    private static double[] day(Book b, String date) {
        double[] d = b.days.get(date);
        if (d == null) {
            d = new double[2];
            b.days.put(date, d);
        }
        return d;
    }

    /** Fills the open orders that the last prices reach. */
    static void match(TradeState.Account a) {
        Book b = book(a);
        for (Order o : b.orders) {
            Contract c = contracts().get(o.code);
            if (!"已报".equals(o.status) || (buys(o.kind) ? c.last > o.price + 1e-9 : c.last < o.price - 1e-9)) {
                continue;
            }
            double amount = c.last * o.qty * c.unit;
            double fee = TradeState.round(amount * c.fee);
            if (opens(o.kind)) {
                Position p = position(b, o.code, o.kind == 5 ? 1 : 2, true);
                double margin = TradeState.round(amount * c.margin);
                p.cost = TradeState.round((p.cost * p.qty + c.last * o.qty) / (p.qty + o.qty));
                p.qty += o.qty;
                p.margin += margin;
                a.cash += o.held - margin - fee;
                TradeState.flow(a, kindName(o.kind), -margin - fee);
            } else {
                Position p = position(b, o.code, o.kind == 7 ? 1 : 2, false);
                double margin = TradeState.round(p.margin * o.qty / p.qty);
                double profit = TradeState.round((c.last - p.cost) * o.qty * c.unit * (p.direction == 1 ? 1 : -1));
                p.qty -= o.qty;
                p.frozen -= o.qty;
                p.margin -= margin;
                if (p.qty == 0) {
                    b.positions.remove(p);
                }
                a.cash += margin + profit - fee;
                day(b, TradeState.today())[1] += profit;
                TradeState.flow(a, kindName(o.kind), margin + profit - fee);
            }
            day(b, TradeState.today())[0] += fee;
            o.fillPrice = c.last;
            o.status = "已成";
            o.dealTime = TradeState.now();
        }
    }

    private static double floating(Position p) {
        Contract c = contracts().get(p.code);
        return (c.last - p.cost) * p.qty * c.unit * (p.direction == 1 ? 1 : -1);
    }

    // ---------------------------------------------------------------- contracts and capital

    static Reply contracts(Session s, Message m) {
        Reply r = Reply.ok();
        for (Contract c : contracts().values()) {
            r.row("1210", c.code, "1126", c.name, "1954", TradeState.today());
        }
        return Queries.page(r, m);
    }

    /**
     * The capital: total (cash, margins held and the positions' profit or loss), the positions' profit or
     * loss, cash available and withdrawable, the margin of the positions and that held by open orders, and
     * today's transfers in and out and what today's deals bought and sold.
     */
    static Reply capital(Session s, Message m) {
        TradeState.Account a = s.account;
        Book b = book(a);
        match(a);
        double floating = 0;
        double margin = 0;
        for (Position p : b.positions) {
            floating += floating(p);
            margin += p.margin;
        }
        double held = 0;
        double bought = 0;
        double sold = 0;
        for (Order o : b.orders) {
            if ("已报".equals(o.status)) {
                held += o.held;
            } else if ("已成".equals(o.status) && TradeState.today().equals(o.date)) {
                double amount = o.fillPrice * o.qty * contracts().get(o.code).unit;
                if (buys(o.kind)) {
                    bought += amount;
                } else {
                    sold += amount;
                }
            }
        }
        double in = 0;
        double out = 0;
        for (TradeState.Transfer t : a.transfers) {
            if (TradeState.today().equals(t.date)) {
                if (t.direction == 1) {
                    in += t.amount;
                } else {
                    out += t.amount;
                }
            }
        }
        Reply r = Reply.ok();
        r.row("1087", TradeState.money(a.cash + margin + held + floating), "1064", TradeState.money(floating),
                "1078", TradeState.money(a.cash), "1079", TradeState.money(a.cash), "1142", TradeState.money(margin),
                "6204", TradeState.money(held), "3215", TradeState.money(in), "3216", TradeState.money(out),
                "1229", TradeState.money(bought), "1228", TradeState.money(sold));
        return r;
    }

    /** The lots that can be opened at the price with the cash, or closed of the position. */
    static Reply available(Session s, Message m) {
        Contract c = contracts().get(m.get("1210"));
        if (c == null) {
            return Reply.error(-1, "没有代码为" + m.get("1210") + "的合约。");
        }
        match(s.account);
        int kind = m.getInt("1026", 5);
        long lots;
        if (opens(kind)) {
            double price = Orders.number(m.get("1041")) > 0 ? Orders.number(m.get("1041")) : c.last;
            lots = (long) Math.floor(s.account.cash / (price * c.unit * (c.margin + c.fee)));
        } else {
            Position p = position(book(s.account), c.code, kind == 7 ? 1 : 2, false);
            lots = p == null ? 0 : p.qty - p.frozen;
        }
        Reply r = Reply.ok();
        r.row("1210", c.code, "1462", lots);
        return r;
    }

    /** A contract's price for the order kind (the best ask to buy, the best bid to sell), a lot's fee, and the position's profit or loss. */
    static Reply detail(Session s, Message m) {
        Contract c = contracts().get(m.get("1210"));
        if (c == null) {
            return Reply.error(-1, "没有代码为" + m.get("1210") + "的合约。");
        }
        int kind = m.getInt("1026", 5);
        double price = buys(kind) ? c.ask : c.bid;
        if (price <= 0) {
            price = c.last;
        }
        Position p = opens(kind) ? null : position(book(s.account), c.code, kind == 7 ? 1 : 2, false);
        Reply r = Reply.ok();
        r.row("1210", c.code, "1181", TradeState.price(price), "1656", TradeState.money(price * c.unit * c.fee),
                "6177", TradeState.money(p == null ? 0 : floating(p)));
        return r;
    }

    // ---------------------------------------------------------------- orders

    static Reply order(Session s, Message m) {
        TradeState.Account a = s.account;
        Book b = book(a);
        Contract c = contracts().get(m.get("1210"));
        int kind = m.getInt("1026", -1);
        long qty = (long) Orders.number(m.get("1040"));
        double price = Orders.number(m.get("1041"));
        if (c == null) {
            return Reply.error(-1, "没有代码为" + m.get("1210") + "的合约。");
        }
        if (kind < 5 || kind > 8) {
            return Reply.error(-1, "不支持的委托类别（" + m.get("1026") + "）。");
        }
        if (qty <= 0) {
            return Reply.error(-1, "委托数量必须大于零。");
        }
        double up = TradeState.round(c.prev * 1.1);
        double down = TradeState.round(c.prev * 0.9);
        if (price < down - 1e-9 || price > up + 1e-9) {
            return Reply.error(-1, "委托价格超出涨跌停限制（" + TradeState.price(down) + "～" + TradeState.price(up) + "）。");
        }
        match(a);
        Order o = new Order();
        if (opens(kind)) {
            double need = TradeState.round(price * qty * c.unit * (c.margin + c.fee));
            if (need > a.cash + 1e-9) {
                return Reply.error(-1, "可用资金不足，需要保证金及手续费" + TradeState.money(need) + "元，可用"
                        + TradeState.money(a.cash) + "元。");
            }
            a.cash -= need;
            o.held = need;
        } else {
            Position p = position(b, c.code, kind == 7 ? 1 : 2, false);
            long free = p == null ? 0 : p.qty - p.frozen;
            if (qty > free) {
                return Reply.error(-1, "可平仓数量不足，可平" + free + "手。");
            }
            p.frozen += qty;
        }
        o.no = nextOrder++;
        o.code = c.code;
        o.kind = kind;
        o.qty = qty;
        o.price = price;
        o.status = "已报";
        o.date = TradeState.today();
        o.time = TradeState.now();
        b.orders.add(o);
        match(a);
        Reply r = Reply.ok();
        r.row("1042", o.no);
        return r;
    }

    static Reply cancel(Session s, Message m) {
        Book b = book(s.account);
        match(s.account);
        for (Order o : b.orders) {
            if (String.valueOf(o.no).equals(m.get("1800"))) {
                if (!"已报".equals(o.status)) {
                    return Reply.error(-1, "委托" + o.no + o.status + "，不能撤单。");
                }
                o.status = "已撤";
                if (opens(o.kind)) {
                    s.account.cash += o.held;
                } else {
                    position(b, o.code, o.kind == 7 ? 1 : 2, false).frozen -= o.qty;
                }
                Reply r = Reply.ok();
                r.row("1800", o.no, "1208", "撤单请求已提交，委托编号" + o.no + "。");
                return r;
            }
        }
        return Reply.error(-1, "没有编号为" + m.get("1800") + "的委托。");
    }

    /** Orders (or deals, the filled ones), today's or between two dates (1022, 1023), the latest first. */
    static Reply orders(Session s, Message m, boolean today, boolean deals) {
        Book b = book(s.account);
        match(s.account);
        Reply r = Reply.ok();
        for (int i = b.orders.size() - 1; i >= 0; i--) {
            Order o = b.orders.get(i);
            if ((today ? !TradeState.today().equals(o.date) : !Queries.inRange(o.date, m.get("1022"), m.get("1023")))
                    || (deals && !"已成".equals(o.status))) {
                continue;
            }
            long filled = "已成".equals(o.status) ? o.qty : 0;
            if (deals) {
                r.row("1800", o.no, "1210", o.code, "1026", o.kind, "1045", o.date, "1046", o.dealTime,
                        "1048", TradeState.price(o.fillPrice), "1047", o.qty, "1128", kindName(o.kind),
                        "1049", "成交", "1972", o.no);
            } else {
                r.row("1800", o.no, "1210", o.code, "1026", o.kind, "1038", o.date, "1039", o.time,
                        "1041", TradeState.price(o.price), "1040", o.qty, "3057", filled, "1043", o.status,
                        "1214", "已报".equals(o.status) ? "1" : "0", "1972", o.no);
            }
        }
        return Queries.page(r, m);
    }

    /** The positions: direction, lots, average price, the price that covers the fees, the profit or loss at the last price and since the previous close. */
    static Reply positions(Session s, Message m) {
        Book b = book(s.account);
        match(s.account);
        Reply r = Reply.ok();
        for (Position p : b.positions) {
            Contract c = contracts().get(p.code);
            int sign = p.direction == 1 ? 1 : -1;
            r.row("6205", p.direction, "1210", p.code, "1060", p.qty, "3034", TradeState.price(p.cost),
                    "3035", TradeState.price(p.cost * (1 + sign * 2 * c.fee)), "1064", TradeState.money(floating(p)),
                    "6206", TradeState.money((c.last - c.prev) * p.qty * c.unit * sign), "1972", p.code + p.direction);
        }
        return Queries.page(r, m);
    }

    /** By day between two dates: the fees, the profit or loss of closed lots, and (today) that of the positions. */
    static Reply days(Session s, Message m) {
        Book b = book(s.account);
        match(s.account);
        day(b, TradeState.today());
        Reply r = Reply.ok();
        List<String> dates = new ArrayList<String>(b.days.keySet());
        for (int i = dates.size() - 1; i >= 0; i--) {
            String date = dates.get(i);
            if (!Queries.inRange(date, m.get("1022"), m.get("1023"))) {
                continue;
            }
            double floating = 0;
            if (TradeState.today().equals(date)) {
                for (Position p : b.positions) {
                    floating += floating(p);
                }
            }
            r.row("1038", date, "1950", TradeState.money(b.days.get(date)[0]), "3235", TradeState.money(b.days.get(date)[1]),
                    "1064", TradeState.money(floating), "1972", date);
        }
        return Queries.page(r, m);
    }

    // ---------------------------------------------------------------- transfers

    static Reply transfer(Session s, Message m) {
        int direction = m.getInt("1193", 0);
        if (direction != 1 && direction != 2) {
            return Reply.error(-1, "转账方向有误（" + m.get("1193") + "）。");
        }
        double amount = Orders.number(m.get("1192"));
        String refused = TradeServer.state().transfer(s.account, direction, amount, m.get("1031"));
        if (refused != null) {
            return Reply.error(-1, refused);
        }
        Reply r = Reply.ok();
        r.row("1208", (direction == 1 ? "入金" : "出金") + TradeState.money(amount) + "元已完成，可用资金"
                + TradeState.money(s.account.cash) + "元。");
        return r;
    }

    static Reply transfers(Session s, Message m, boolean today) {
        Reply r = Reply.ok();
        for (int i = s.account.transfers.size() - 1; i >= 0; i--) {
            TradeState.Transfer t = s.account.transfers.get(i);
            if (today ? TradeState.today().equals(t.date) : Queries.inRange(t.date, m.get("1022"), m.get("1023"))) {
                r.row("1195", t.date, "1083", t.direction == 1 ? "入金" : "出金", "1192", TradeState.money(t.amount),
                        "1274", "成功", "1972", t.date + t.time);
            }
        }
        return Queries.page(r, m);
    }
}
