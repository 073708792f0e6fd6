// Stand-in for the brokers' trade servers: the brokers, accounts, funds, holdings and orders, read from
// the data files of this folder (brokers.json, accounts.json, prices.csv, history.csv, dictionary.csv,
// funds.csv, newshares.csv) and kept in memory; reset() reads them afresh. The stocks that the market
// server's data lists (../market) take their prices from there, so both servers agree.
//
// The fill rule: an open limit order fills at the stock's last price as soon as that price reaches its
// limit (a buy when the last price is at or below the buy price, a sell when it is at or above the sell
// price). Open orders are matched before each request of their account is answered, so an order that
// crosses the last price shows as filled from the next query on; one that does not stays open and can be
// cancelled. A buy holds its price times quantity until it fills or is cancelled; a fill pays the last
// price and gives back the rest; a sell holds its shares. No fees are charged.
package server.trade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TradeState {

    /**
     * A broker of the list (1003): its name, initial, attribute columns 1 to 8 (as the program reads them:
     * 2 "0" for fund-account sign-in, 3 the mobile check ("9" a gold broker), 4 the sign-in screen, 5 "1"
     * when no branch list is needed, 6 the broker's number, 7 "1" for a credit-trading (margin) broker, 8 "1"
     * for a Hong Kong and US broker), and the function flags (1331) that its sign-in gives.
     */
    static final class Broker {
        String name;
        String initial;
        int[] attributes;
        String flags;
    }

    /** A mobile number that the brokers know, with its communication password (older generation). */
    static final class Mobile {
        String phone;
        String password;
    }

    static final class Bank {
        String name;
        String password;
        double balance;
    }

    static final class Position {
        String code;
        long qty;
        double cost;
        /** shares held for open sells */
        transient long frozen;
    }

    static final class Order {
        int no;
        String account;
        String kind;
        String code;
        String name;
        String market;
        String holderType;
        String holder;
        int side;
        double price;
        long qty;
        long filled;
        double fillPrice;
        String status;
        String date;
        String time;
        String dealTime;
        /** the business, for a fund's order (认购, 申购, 赎回) or a credit account's 融券卖出, 买券还券 */
        String note;
        /** what a 买券还券 holds of the short sales' proceeds */
        double held;
    }

    /** A loan of a credit account (融资): what a buy on credit borrowed, repaid first in first out. */
    static final class Loan {
        /** the contract number: that of the buy which borrowed it */
        int no;
        String date;
        String code;
        String name;
        double amount;
        double left;
        /** the day it was repaid in full, null while open */
        String closed;
        /** for a loan of shares (融券): the shares borrowed and those still owed; amount is what their sale brought */
        long qty;
        long owed;
    }

    static final class Transfer {
        String date;
        String time;
        int direction;
        double amount;
        /** the cash after it */
        double balance;
    }

    static final class Account {
        String broker;
        String account;
        String password;
        String type;
        String depart;
        String name;
        String phone;
        boolean margin;
        double cash;
        double creditLimit;
        double debt;
        Bank bank;
        List<String[]> shareholders = new ArrayList<String[]>();
        List<Position> holdings = new ArrayList<Position>();
        Map<String, Long> quota = new LinkedHashMap<String, Long>();
        /** a credit account's securities that it may borrow to sell short, and how many */
        Map<String, Long> lendable = new LinkedHashMap<String, Long>();
        /** the tiers of the share transfer system that it may trade */
        List<String> threeTiers = new ArrayList<String>();
        transient double frozen;
        transient List<Order> orders = new ArrayList<Order>();
        transient List<Transfer> transfers = new ArrayList<Transfer>();
        /** the cash movements: date, time, business, amount, the cash after it */
        transient List<String[]> flows = new ArrayList<String[]>();
        transient List<Loan> loans = new ArrayList<Loan>();
        /** the loans of shares (融券), and their sales' proceeds, held until the shares are repaid */
        transient List<Loan> shorts = new ArrayList<Loan>();
        transient double shortCash;
        /** each fund's dividend mode as set (0 cash, 1 reinvested) */
        transient Map<String, String> dividends = new LinkedHashMap<String, String>();

        Position position(String code, boolean create) {
            for (Position p : holdings) {
                if (p.code.equals(code)) {
                    return p;
                }
            }
            if (!create) {
                return null;
            }
            Position p = new Position();
            p.code = code;
            holdings.add(p);
            return p;
        }

        /** The shareholder account of the type, or the first one of the market's types. */
        String[] holder(String type) {
            for (String[] h : shareholders) {
                if (h[0].equals(type)) {
                    return h;
                }
            }
            return null;
        }
    }

    /**
     * A security's quote: code, market (3 Shanghai, 2 Shenzhen, 9 the share transfer system, HK, OF for
     * funds, which is also the shareholder account type that trades it), name, previous close, last price
     * (a fund's net value), kind (stock, fund), and for a fund its company and risk level.
     */
    static final class Quote {
        String code;
        String market;
        String name;
        double prev;
        double last;
        String kind;
        String company;
        String risk;
        /** the best bid and ask, 0 when the book is not known */
        double bid;
        double ask;
        /** the decimals of its prices (the market server's for its stocks) */
        int decimals = 2;

        /** whether its market has price limits (Hong Kong's has none) */
        boolean limited() {
            return !"HK".equals(market);
        }

        double upLimit() {
            return round(prev * 1.1);
        }

        double downLimit() {
            return round(prev * 0.9);
        }
    }

    static final class NewShare {
        String code;
        String name;
        String market;
        double price;
        long max;
    }

    final List<Broker> brokers;
    final List<Mobile> mobiles;
    final List<Account> accounts;
    final Map<String, Quote> quotes = new LinkedHashMap<String, Quote>();
    final List<String[]> history = new ArrayList<String[]>();
    final List<String[]> dictionary = new ArrayList<String[]>();
    final List<NewShare> newShares = new ArrayList<NewShare>();
    private int nextOrder = 7001;

    private TradeState(File dir) throws IOException {
        Gson gson = new Gson();
        brokers = gson.fromJson(read(dir, "brokers.json"), new TypeToken<List<Broker>>() { }.getType());
        AccountFile file = gson.fromJson(read(dir, "accounts.json"), AccountFile.class);
        mobiles = file.mobiles;
        accounts = file.accounts;
        for (Account a : accounts) {
            a.orders = new ArrayList<Order>();
            a.transfers = new ArrayList<Transfer>();
            a.flows = new ArrayList<String[]>();
            a.loans = new ArrayList<Loan>();
            a.shorts = new ArrayList<Loan>();
            a.dividends = new LinkedHashMap<String, String>();
        }
        for (String[] row : csv(new File(dir, "prices.csv"))) {
            Quote q = new Quote();
            q.code = row[0];
            q.market = row[1];
            q.name = row[2];
            q.prev = Double.parseDouble(row[3]);
            q.last = Double.parseDouble(row[4]);
            q.kind = row.length > 5 ? row[5] : "stock";
            quotes.put(q.code, q);
        }
        File market = new File(dir.getParentFile(), "market");
        if (new File(market, "stocks.csv").exists()) {
            readMarket(market);
        }
        for (String[] row : csv(new File(dir, "funds.csv"))) {
            Quote q = new Quote();
            q.code = row[0];
            q.market = "OF";
            q.name = row[1];
            q.company = row[2];
            q.prev = Double.parseDouble(row[3]);
            q.last = q.prev;
            q.risk = row[4];
            q.kind = "fund";
            quotes.put(q.code, q);
        }
        history.addAll(csv(new File(dir, "history.csv")));
        dictionary.addAll(csv(new File(dir, "dictionary.csv")));
        for (String[] row : csv(new File(dir, "newshares.csv"))) {
            NewShare n = new NewShare();
            n.code = row[0];
            n.name = row[1];
            n.market = row[2];
            n.price = Double.parseDouble(row[3]);
            n.max = Long.parseLong(row[4]);
            newShares.add(n);
        }
    }

    /** The markets of the market server's code prefixes that the brokers trade, by their trade market (1003). */
    private static final Map<String, String> TRADED = new LinkedHashMap<String, String>();
    static {
        TRADED.put("SH", "3");
        TRADED.put("SZ", "2");
        TRADED.put("SO", "9");
        TRADED.put("HK", "HK");
    }

    /**
     * Every security of the market server's data in a traded market (its indexes, type 0 and Hong Kong's 15,
     * left out): ../market's stocks.csv, the previous close from the last bar of daily.csv, the last price
     * from the last minute of minutes.csv, bid and ask from book.csv; they take the place of this folder's
     * prices for the same codes.
     */
    private void readMarket(File market) throws IOException {
        Map<String, Quote> byMarketCode = new LinkedHashMap<String, Quote>();
        for (String[] row : csv(new File(market, "stocks.csv"))) {
            String traded = TRADED.get(row[0].substring(0, 2));
            if (traded == null || "0".equals(row[3]) || "15".equals(row[3])) {
                continue;
            }
            Quote q = new Quote();
            q.code = row[0].substring(2);
            q.market = traded;
            q.name = row[1];
            q.kind = "stock";
            q.decimals = Integer.parseInt(row[4]);
            byMarketCode.put(row[0], q);
        }
        for (String[] row : csv(new File(market, "daily.csv"))) {
            Quote q = byMarketCode.get(row[0]);
            if (q != null) {
                q.prev = Double.parseDouble(row[5]);
            }
        }
        for (String[] row : csv(new File(market, "minutes.csv"))) {
            Quote q = byMarketCode.get(row[0]);
            if (q != null) {
                q.last = Double.parseDouble(row[2]);
            }
        }
        for (String[] row : csv(new File(market, "book.csv"))) {
            Quote q = byMarketCode.get(row[0]);
            if (q != null && "1".equals(row[2])) {
                if ("B".equals(row[1])) {
                    q.bid = Double.parseDouble(row[3]);
                } else {
                    q.ask = Double.parseDouble(row[3]);
                }
            }
        }
        for (Quote q : byMarketCode.values()) {
            if (q.prev > 0 && q.last > 0) {
                quotes.put(q.code, q);
            }
        }
    }

    private static final class AccountFile {
        List<Mobile> mobiles;
        List<Account> accounts;
    }

    static TradeState load(File dir) throws IOException {
        return new TradeState(dir);
    }

    private static String read(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** The rows of a CSV file, its header line and blank lines left out. */
    static List<String[]> csv(File file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.length() > 0) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    /** The kinds of order that fill by the price rule. */
    private static final String MATCHED = "stock,margin,short,buyback,hk,three";

    // ---------------------------------------------------------------- look-ups

    Broker broker(String name) {
        for (Broker b : brokers) {
            if (b.name.equals(name)) {
                return b;
            }
        }
        return null;
    }

    Mobile mobile(String phone) {
        for (Mobile m : mobiles) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    Account account(String number) {
        for (Account a : accounts) {
            if (a.account.equals(number)) {
                return a;
            }
        }
        return null;
    }

    Quote quote(String code) {
        return quotes.get(code);
    }

    // ---------------------------------------------------------------- funds

    /** The holdings at their last prices. */
    static double marketValue(Account a, TradeState s) {
        double v = 0;
        for (Position p : a.holdings) {
            Quote q = s.quote(p.code);
            v += p.qty * (q == null ? p.cost : q.last);
        }
        return v;
    }

    static double profit(Account a, TradeState s) {
        double v = 0;
        for (Position p : a.holdings) {
            Quote q = s.quote(p.code);
            v += p.qty * ((q == null ? p.cost : q.last) - p.cost);
        }
        return v;
    }

    // ---------------------------------------------------------------- orders

    /**
     * Places an order, or gives the refusal's message. side 0 buys, 1 sells; kind tells the market or
     * product it goes to (stock, margin, fund, hk, three).
     */
    Object order(Account a, String kind, int side, String holderType, String code, double price, long qty) {
        Quote q = quote(code);
        if (q == null) {
            return "证券代码" + code + "不存在。";
        }
        if (qty <= 0) {
            return "委托数量必须大于零。";
        }
        if (price <= 0 || q.limited() && (price > q.upLimit() + 1e-9 || price < q.downLimit() - 1e-9)) {
            return "委托价格超出涨跌停限制（" + money(q.downLimit()) + "～" + money(q.upLimit()) + "）。";
        }
        String[] holder = a.holder(holderType);
        if (holder == null) {
            return "没有类别为" + holderType + "的股东账号。";
        }
        if (!"hk".equals(kind) && !holder[0].equals(q.market)) {
            return "股东账号" + holder[1] + "不能交易" + q.name + "（" + code + "）。";
        }
        double held = 0;
        if ("buyback".equals(kind) && owed(a, code) == 0) {
            return "没有证券" + code + "的融券负债。";
        }
        if (side == 0) {
            double amount = price * qty;
            boolean credit = "margin".equals(kind);
            double proceeds = "buyback".equals(kind) ? a.shortCash : 0;
            if (amount > spendable(a, kind) + 1e-9) {
                return "可用资金不足，需要" + money(amount) + "元，可用" + money(spendable(a, kind)) + "元。";
            }
            // a 买券还券 pays with the short sales' proceeds first
            held = Math.min(proceeds, amount);
            a.shortCash -= held;
            a.cash += held;
            double owed = a.debt;
            take(a, amount, credit);
            if (a.debt > owed + 1e-9) {
                Loan l = new Loan();
                l.no = nextOrder;
                l.date = today();
                l.code = code;
                l.name = q.name;
                l.amount = round(a.debt - owed);
                l.left = l.amount;
                a.loans.add(l);
            }
        } else if ("short".equals(kind)) {
            long free = a.lendable.containsKey(code) ? a.lendable.get(code) : 0;
            if (qty > free) {
                return "可融券数量不足，可融" + free + "股。";
            }
            a.lendable.put(code, free - qty);
        } else {
            Position p = a.position(code, false);
            long free = p == null ? 0 : p.qty - p.frozen;
            if (qty > free) {
                return "可用股份不足，可卖" + free + "股。";
            }
            p.frozen += qty;
        }
        Order o = newOrder(a, kind, code, q.name, q.market, holder, side, price, qty);
        o.held = held;
        o.note = "short".equals(kind) ? "融券卖出" : "buyback".equals(kind) ? "买券还券" : null;
        a.orders.add(o);
        return o;
    }

    /** The shares of the code that the account's open loans of shares still owe. */
    static long owed(Account a, String code) {
        long owed = 0;
        for (Loan l : a.shorts) {
            owed += l.closed == null && l.code.equals(code) ? l.owed : 0;
        }
        return owed;
    }

    /**
     * Repays the loans of shares of the code with the shares, oldest first (which may be borrowed again), and
     * gives the shares left over; once no loan of shares is open, their sales' proceeds are the account's cash.
     */
    static long repayShares(Account a, String code, long qty) {
        boolean open = false;
        for (Loan l : a.shorts) {
            if (l.closed == null && l.code.equals(code) && qty > 0) {
                long part = Math.min(l.owed, qty);
                l.owed -= part;
                qty -= part;
                a.lendable.put(code, a.lendable.get(code) + part);
                l.closed = l.owed == 0 ? today() : null;
            }
            open |= l.closed == null;
        }
        if (!open) {
            a.cash += a.shortCash;
            a.shortCash = 0;
        }
        return qty;
    }

    /** What a buy of the kind may spend: the cash, a margin buy's rest of the credit line, a buy back's short sales' proceeds too. */
    static double spendable(Account a, String kind) {
        return available(a, "margin".equals(kind)) + ("buyback".equals(kind) ? a.shortCash : 0);
    }

    /** What a buy may spend: the cash, and for a margin buy what is left of the credit limit. */
    static double available(Account a, boolean credit) {
        return a.cash + (credit ? Math.max(0, a.creditLimit - a.debt) : 0);
    }

    /** Holds an amount for a buy: the cash first, then, for a margin buy, a loan. */
    private static void take(Account a, double amount, boolean credit) {
        double fromCash = credit ? Math.min(a.cash, amount) : amount;
        a.cash -= fromCash;
        a.frozen += amount;
        if (amount > fromCash) {
            a.debt += amount - fromCash;
        }
    }

    /** Matches the account's open orders against the last prices (the fill rule above). */
    void match(Account a) {
        for (Order o : a.orders) {
            if (!"已报".equals(o.status) || !MATCHED.contains(o.kind)) {
                continue;
            }
            Quote q = quote(o.code);
            if (o.side == 0 && q.last <= o.price + 1e-9) {
                giveBack(a, o, (o.price - q.last) * o.qty);
                long rest = "buyback".equals(o.kind) ? repayShares(a, o.code, o.qty) : o.qty;
                if (rest > 0) {
                    Position p = a.position(o.code, true);
                    double cost = p.qty * p.cost + rest * q.last;
                    p.qty += rest;
                    p.cost = cost(cost / p.qty, q);
                }
                fill(o, q.last);
                flow(a, "buyback".equals(o.kind) ? "买券还券" : "证券买入", -o.qty * q.last);
            } else if (o.side == 1 && q.last >= o.price - 1e-9 && "short".equals(o.kind)) {
                // a loan of the shares, whose sale's proceeds are held until it is repaid
                Loan l = new Loan();
                l.no = o.no;
                l.date = today();
                l.code = o.code;
                l.name = o.name;
                l.amount = round(o.qty * q.last);
                l.qty = o.qty;
                l.owed = o.qty;
                a.shorts.add(l);
                a.shortCash += l.amount;
                fill(o, q.last);
                flow(a, "融券卖出", o.qty * q.last);
            } else if (o.side == 1 && q.last >= o.price - 1e-9) {
                Position p = a.position(o.code, false);
                p.frozen -= o.qty;
                p.qty -= o.qty;
                if (p.qty == 0) {
                    a.holdings.remove(p);
                }
                double amount = o.qty * q.last;
                double repay = "margin".equals(o.kind) ? Math.min(a.debt, amount) : 0;
                a.debt -= repay;
                repaid(a, repay);
                a.cash += amount - repay;
                fill(o, q.last);
                flow(a, "证券卖出", amount);
            }
        }
    }

    /**
     * Ends what a buy holds, and gives back the part not paid: to the loan first for a margin buy, to the
     * short sales' proceeds what a 买券还券 held of them and did not pay.
     */
    private static void giveBack(Account a, Order o, double amount) {
        a.frozen -= o.price * o.qty;
        double held = Math.max(0, amount - (o.price * o.qty - o.held));
        a.shortCash += held;
        amount -= held;
        double repay = "margin".equals(o.kind) ? Math.min(a.debt, amount) : 0;
        a.debt -= repay;
        repaid(a, repay);
        a.cash += amount - repay;
    }

    /** Repays the account's loans by the amount, oldest first; a loan repaid in full is closed today. */
    static void repaid(Account a, double amount) {
        for (Loan l : a.loans) {
            if (amount <= 1e-9) {
                return;
            }
            if (l.closed == null) {
                double part = Math.min(l.left, amount);
                l.left = round(l.left - part);
                amount -= part;
                if (l.left <= 1e-9) {
                    l.closed = today();
                }
            }
        }
    }

    /** Notes a movement of the account's cash (the cash after it is its balance). */
    static void flow(Account a, String business, double amount) {
        a.flows.add(new String[] {today(), now(), business, money(amount), money(a.cash)});
    }

    private static void fill(Order o, double price) {
        o.filled = o.qty;
        o.fillPrice = price;
        o.status = "已成";
        o.dealTime = now();
    }

    /**
     * Repays the loans of shares of the code with shares held (现券还券) at once, kept as a confirmed order;
     * the refusal's message when there is no such loan or the shares do not suffice.
     */
    Object returnShares(Account a, String code, long qty) {
        long owed = owed(a, code);
        Position p = a.position(code, false);
        long free = p == null ? 0 : p.qty - p.frozen;
        if (owed == 0) {
            return "没有证券" + code + "的融券负债。";
        }
        if (qty <= 0 || qty > free || qty > owed) {
            return "还券数量须大于零，且不超过可用股份" + free + "股和融券负债" + owed + "股。";
        }
        p.qty -= qty;
        if (p.qty == 0) {
            a.holdings.remove(p);
        }
        Quote q = quote(code);
        Order o = newOrder(a, "return", code, q.name, q.market, a.holder(q.market), 0, q.last, qty);
        o.note = "现券还券";
        fill(o, q.last);
        a.orders.add(o);
        repayShares(a, code, qty);
        return o;
    }

    /** Keeps a repayment in money (直接还款) as a confirmed order of its amount, for its contract number. */
    Order repayment(Account a, double paid) {
        Order o = newOrder(a, "repay", "", "", "", null, 0, paid, 0);
        o.note = "直接还款";
        fill(o, paid);
        a.orders.add(o);
        return o;
    }

    /** Keeps a new share's subscription; it waits for the allotment and holds no cash. */
    Order subscribe(Account a, String code, String name, String market, double price, long qty) {
        Order o = newOrder(a, "newshare", code, name, market, a.holder(market), 0, price, qty);
        a.orders.add(o);
        return o;
    }

    /**
     * A fund's order, confirmed at once at its net value: money buys whole shares (认购, 申购), or
     * shares are redeemed (赎回); the refusal's message when the cash or shares do not suffice. Its kind is
     * fund, or lof for an order placed on the exchange (场内).
     */
    Object fund(Account a, Quote q, String business, double amount, long shares, String kind) {
        Position p = a.position(q.code, false);
        if (shares == 0) {
            if (amount <= 0 || amount > a.cash + 1e-9) {
                return "金额须大于零且不超过可用资金" + money(a.cash) + "元。";
            }
            shares = (long) (amount / q.last);
            if (shares == 0) {
                return "金额不足一份（净值" + price(q.last) + "元）。";
            }
            p = a.position(q.code, true);
            p.cost = cost((p.qty * p.cost + shares * q.last) / (p.qty + shares), q);
            p.qty += shares;
            a.cash -= shares * q.last;
            flow(a, "基金" + business, -shares * q.last);
        } else {
            long held = p == null ? 0 : p.qty - p.frozen;
            if (shares < 0 || shares > held) {
                return "可赎回份额不足，可赎回" + held + "份。";
            }
            p.qty -= shares;
            if (p.qty == 0) {
                a.holdings.remove(p);
            }
            a.cash += shares * q.last;
            flow(a, "基金" + business, shares * q.last);
        }
        Order o = newOrder(a, kind, q.code, q.name, q.market, null, "赎回".equals(business) ? 1 : 0, q.last, shares);
        o.note = business;
        fill(o, q.last);
        a.orders.add(o);
        return o;
    }

    /**
     * Sets a held fund's dividend mode (0 cash, 1 reinvested), kept as a confirmed order of no shares; or the
     * refusal's message.
     */
    Object dividend(Account a, Quote q, String mode) {
        Position p = a.position(q.code, false);
        if (p == null || p.qty == 0) {
            return "没有持有基金" + q.name + "（" + q.code + "）。";
        }
        if (!"0".equals(mode) && !"1".equals(mode)) {
            return "分红方式有误（" + mode + "）。";
        }
        a.dividends.put(q.code, mode);
        Order o = newOrder(a, "fund", q.code, q.name, q.market, null, 0, q.last, 0);
        o.note = "0".equals(mode) ? "现金分红" : "红利再投资";
        fill(o, q.last);
        a.orders.add(o);
        return o;
    }

    /**
     * Converts shares of a fund into whole shares of another fund of the same company at their net values;
     * what falls short of a share comes back as cash. The refusal's message when it can't.
     */
    Object convert(Account a, Quote from, Quote to, long shares) {
        if (from.code.equals(to.code) || !from.company.equals(to.company)) {
            return "只能转换为同一基金公司（" + from.company + "）的另一只基金。";
        }
        Position p = a.position(from.code, false);
        long held = p == null ? 0 : p.qty - p.frozen;
        if (shares <= 0 || shares > held) {
            return "可转换份额不足，可转换" + held + "份。";
        }
        double amount = shares * from.last;
        long in = (long) (amount / to.last);
        if (in == 0) {
            return "转换金额不足一份（净值" + price(to.last) + "元）。";
        }
        p.qty -= shares;
        if (p.qty == 0) {
            a.holdings.remove(p);
        }
        Position t = a.position(to.code, true);
        t.cost = cost((t.qty * t.cost + in * to.last) / (t.qty + in), to);
        t.qty += in;
        a.cash += amount - in * to.last;
        Order o = newOrder(a, "fund", from.code, from.name, from.market, null, 1, from.last, shares);
        o.note = "转换为" + to.name;
        fill(o, from.last);
        a.orders.add(o);
        return o;
    }

    private Order newOrder(Account a, String kind, String code, String name, String market, String[] holder,
            int side, double price, long qty) {
        Order o = new Order();
        o.no = nextOrder++;
        o.account = a.account;
        o.kind = kind;
        o.code = code;
        o.name = name;
        o.market = market;
        o.holderType = holder == null ? "" : holder[0];
        o.holder = holder == null ? "" : holder[1];
        o.side = side;
        o.price = price;
        o.qty = qty;
        o.status = "已报";
        o.date = today();
        o.time = now();
        return o;
    }

    /** Cancels an open order and gives back what it held; the refusal's message when it is not open. */
    String cancel(Account a, int no) {
        for (Order o : a.orders) {
            if (o.no != no) {
                continue;
            }
            if (!"已报".equals(o.status)) {
                return "委托" + no + o.status + "，不能撤单。";
            }
            if (o.side == 0) {
                giveBack(a, o, o.price * o.qty);
            } else if ("short".equals(o.kind)) {
                a.lendable.put(o.code, a.lendable.get(o.code) + o.qty);
            } else {
                a.position(o.code, false).frozen -= o.qty;
            }
            o.status = "已撤";
            return null;
        }
        return "没有合同号为" + no + "的委托。";
    }

    /** A bank transfer: direction 1 from the bank in, 2 out to the bank; the refusal's message, or null. */
    String transfer(Account a, int direction, double amount, String password) {
        if (a.bank == null) {
            return "没有存管银行。";
        }
        if (!a.bank.password.equals(password)) {
            return "银行密码错误。";
        }
        if (amount <= 0) {
            return "转账金额必须大于零。";
        }
        if (direction == 1) {
            if (amount > a.bank.balance + 1e-9) {
                return "银行余额不足，可转" + money(a.bank.balance) + "元。";
            }
            a.bank.balance -= amount;
            a.cash += amount;
        } else {
            if (amount > a.cash + 1e-9) {
                return "可取资金不足，可取" + money(a.cash) + "元。";
            }
            a.cash -= amount;
            a.bank.balance += amount;
        }
        Transfer t = new Transfer();
        t.date = today();
        t.time = now();
        t.direction = direction;
        t.amount = amount;
        t.balance = a.cash;
        a.transfers.add(t);
        flow(a, direction == 1 ? "银行转证券" : "证券转银行", direction == 1 ? amount : -amount);
        return null;
    }

    // ---------------------------------------------------------------- formats

    static double round(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** A holding's cost, to the decimals of its price (three for a fund's net value). */
    static double cost(double v, Quote q) {
        return new BigDecimal(v).setScale("fund".equals(q.kind) ? 3 : q.decimals, RoundingMode.HALF_UP).doubleValue();
    }

    static String money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String price(double v) {
        return new BigDecimal(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().scale() <= 2
                ? money(v) : new BigDecimal(v).setScale(3, RoundingMode.HALF_UP).toPlainString();
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("HHmmss", Locale.CHINA).format(new Date());
    }

    /** The date the given number of days from today (negative for the past), as yyyyMMdd. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
    }
}
