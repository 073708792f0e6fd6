// Stand-in for the gold trade service's account work (GoldAccountManager's requests under
// /gold_server_url/gold/v1/, signed as GoldOpenings says): each gold account of openings.json kept as one account's
// state from its data (money, bank e-account and balance, identity number, timeout, past transfers and deals, holds).
// The contracts (config/get) are those of contracts.csv (lot weight, margin rate, fee rate) that the market data
// (../market: stocks.csv, daily.csv, minutes.csv, book.csv) quote under SG and the code; a price must lie within the
// market's limits (10% about the previous close). An order (entrust/enter: bsWay 1 买多, 2 卖空, 3 平空, 4 平多) of an
// opening kind holds its margin and fee out of the usable money, a closing one its lots; a buying one fills at the
// best ask once that is at or below its price, a selling one at the best bid once that is at or above, else it waits
// until cancelled (entrust/cancel). Orders and deals (entrust/query, deal/query) are today's when no dates come, else
// those of the dates; money/query gives the equity, usable, frozen-free, margin, floating and used rate; amount/entry
// moves money between the bank e-account and the account (transType 0 in, 1 out) and answers its receipt page;
// amount/query, cashflow/query the records; balance/query the e-account; balance/queryurl the statement page. A
// sign-in opens a session that logout closes and that lapses after the account's duration (duration/find, reset):
// then Code 9. The forgotten password: forgetp/get issues a certification code, sms/send an SMS code (kept here, sent
// nowhere), verifycode/check checks both with the identity number, and pwd/reset (optType 3) then sets the password;
// optType 2 changes it for a signed-in account given the old one. Refusals come as Code 1 with the reason in Desc.
package server.web.gold;

import com.android.dazhihui.util.CheckSumBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.web.WebServer;

public final class GoldTrade implements WebServer.Handler {

    static final class Contract {
        String code, name;
        int unit;
        double margin, fee, prev, last, bid, ask;
        boolean whole;
    }

    static final class Account {
        JSONObject data;
        String password, sessionOf, certCode, sms;
        boolean verified;
        long seen;
        int duration;
        double cash, frozen, bank;
        final List<JSONObject> holds = new ArrayList<>(), orders = new ArrayList<>(), deals = new ArrayList<>(),
                transfers = new ArrayList<>(), flows = new ArrayList<>();
    }

    private static Map<String, Contract> contracts;
    private static Map<String, Account> accounts;
    private static int next = 1001;
    private static final Random RANDOM = new Random();

    @Override
    public void reset() {
        synchronized (GoldTrade.class) {
            accounts = null;
        }
    }

    static synchronized Map<String, Contract> contracts() {
        if (contracts == null) {
            Map<String, Contract> map = new LinkedHashMap<>();
            for (String[] r : csv("gold/contracts.csv")) {
                Contract c = new Contract();
                c.code = r[0];
                c.unit = Integer.parseInt(r[1]);
                c.margin = Double.parseDouble(r[2]);
                c.fee = Double.parseDouble(r[3]);
                map.put("SG" + c.code, c);
            }
            for (String[] r : csv("../market/stocks.csv")) {
                if (map.containsKey(r[0])) {
                    map.get(r[0]).name = r[1];
                    map.get(r[0]).whole = "0".equals(r[4]);
                }
            }
            for (String[] r : csv("../market/daily.csv")) {
                if (map.containsKey(r[0])) {
                    map.get(r[0]).prev = Double.parseDouble(r[5]);
                }
            }
            for (String[] r : csv("../market/minutes.csv")) {
                if (map.containsKey(r[0])) {
                    map.get(r[0]).last = Double.parseDouble(r[2]);
                }
            }
            for (String[] r : csv("../market/book.csv")) {
                Contract c = map.get(r[0]);
                if (c != null && "1".equals(r[2])) {
                    if ("B".equals(r[1])) {
                        c.bid = Double.parseDouble(r[3]);
                    } else {
                        c.ask = Double.parseDouble(r[3]);
                    }
                }
            }
            contracts = new LinkedHashMap<>();
            for (Contract c : map.values()) {
                contracts.put(c.code, c);
            }
        }
        return contracts;
    }

    private static List<String[]> csv(String name) {
        List<String[]> rows = new ArrayList<>();
        String[] lines = WebServer.data(name).split("\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].trim().isEmpty()) {
                rows.add(lines[i].trim().split(",", -1));
            }
        }
        return rows;
    }

    /** The accounts of openings.json by trade number, each as its data leave it until reset. */
    static synchronized Map<String, Account> accounts() throws Exception {
        if (accounts == null) {
            accounts = new LinkedHashMap<>();
            JSONObject openings = new JSONObject(WebServer.data("gold/openings.json"));
            for (Iterator<String> users = openings.keys(); users.hasNext(); ) {
                JSONArray list = openings.getJSONArray(users.next());
                for (int i = 0; i < list.length(); i++) {
                    Account a = new Account();
                    a.data = list.getJSONObject(i);
                    a.password = GoldLogin.encrypted(a.data.getString("password"));
                    a.duration = a.data.optInt("duration", 120);
                    JSONObject bank = a.data.optJSONObject("bank");
                    a.bank = bank == null ? 0 : bank.getDouble("balance");
                    JSONArray holds = a.data.optJSONArray("holds");
                    for (int j = 0; holds != null && j < holds.length(); j++) {
                        JSONObject h = new JSONObject(holds.getJSONObject(j).toString());
                        Contract c = contracts().get(h.getString("goldCode"));
                        h.put("margin", h.getDouble("avgPrice") * h.getInt("totalVol") * c.unit * c.margin);
                        a.holds.add(h);
                    }
                    JSONArray past = a.data.optJSONArray("transfers");
                    for (int j = 0; past != null && j < past.length(); j++) {
                        JSONObject t = past.getJSONObject(j);
                        transfer(a, day(-t.getInt("days")), t.getString("time"), t.getString("type"), t.getDouble("amount"), 0);
                    }
                    past = a.data.optJSONArray("deals");
                    for (int j = 0; past != null && j < past.length(); j++) {
                        JSONObject d = past.getJSONObject(j);
                        JSONObject o = order(a, d.getString("goldCode"), d.getInt("bsWay"), d.getDouble("price"),
                                d.getInt("amount"), day(-d.getInt("days")), d.getString("time"));
                        Contract c = contracts().get(o.getString("goldCode"));
                        double fee = d.getDouble("price") * d.getInt("amount") * c.unit * c.fee;
                        double moved = -d.getDouble("price") * d.getInt("amount") * c.unit * c.margin - fee;
                        a.cash += moved;
                        deal(a, o, d.getDouble("price"), moved, fee);
                    }
                    accounts.put(a.data.getString("transNo"), a);
                }
            }
        }
        return accounts;
    }

    static Account byAcctNo(String acctNo, String organId) throws Exception {
        for (Account a : accounts().values()) {
            if (a.data.getString("acctNo").equals(acctNo) && String.valueOf(a.data.getInt("organId")).equals(organId)) {
                return a;
            }
        }
        return null;
    }

    /** A sign-in's session: the trade number, as the service's openId. */
    static synchronized String signIn(Account a) throws Exception {
        a.sessionOf = a.data.getString("transNo");
        a.seen = System.currentTimeMillis();
        return a.sessionOf;
    }

    /** The signed-in account of an openId, whose session has not lapsed; null when there is none. */
    static synchronized Account session(String openId) throws Exception {
        Account a = accounts().get(openId);
        if (a == null || a.sessionOf == null) {
            return null;
        }
        if (System.currentTimeMillis() - a.seen > a.duration * 60000L) {
            a.sessionOf = null;
            return null;
        }
        a.seen = System.currentTimeMillis();
        return a;
    }

    static String money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private static String now() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    private static String kind(int bsWay) {
        return bsWay == 1 ? "买多" : bsWay == 2 ? "卖空" : bsWay == 3 ? "平空" : "平多";
    }

    private static void flow(Account a, String date, String time, String type, double money, String remark) throws Exception {
        a.flows.add(0, new JSONObject().put("date", date).put("time", time).put("type", type).put("money", money(money))
                .put("balance", money(a.cash + a.frozen)).put("remark", remark));
    }

    private static void transfer(Account a, String date, String time, String type, double amount, double fromBank) throws Exception {
        a.bank -= fromBank;
        a.cash += "1".equals(type) ? amount : -amount;
        JSONObject t = new JSONObject().put("date", date).put("time", time).put("amount", money(amount)).put("type", type)
                .put("tellerNo", String.valueOf(next++));
        a.transfers.add(0, t);
        flow(a, date, time, "1".equals(type) ? "入金" : "出金", "1".equals(type) ? amount : -amount, "转账流水号" + t.getString("tellerNo"));
    }

    private static JSONObject order(Account a, String code, int bsWay, double price, int amount, String date, String time) throws Exception {
        JSONObject o = new JSONObject().put("goldCode", code).put("entrustNo", String.valueOf(next++)).put("entrustDate", date)
                .put("entrustTime", time).put("entrustType", kind(bsWay)).put("entrustPrice", money(price))
                .put("entrustAmount", String.valueOf(amount)).put("bargainAmount", "0").put("noBargainAmount", String.valueOf(amount))
                .put("entrustStatus", "已报").put("bsWay", bsWay);
        a.orders.add(0, o);
        return o;
    }

    /** Books a fill of the whole order at the price: the money it moved (held money already out), and its deal. */
    private static void deal(Account a, JSONObject o, double price, double moved, double fee) throws Exception {
        Contract c = contracts().get(o.getString("goldCode"));
        o.put("bargainAmount", o.getString("entrustAmount")).put("noBargainAmount", "0").put("entrustStatus", "已成");
        int amount = o.getInt("entrustAmount");
        a.deals.add(0, new JSONObject().put("entrustNo", o.getString("entrustNo")).put("goldCode", c.code)
                .put("date", o.getString("entrustDate")).put("time", o.getString("entrustTime")).put("type", o.getString("entrustType"))
                .put("price", money(price)).put("amount", String.valueOf(amount)).put("money", money(price * amount * c.unit))
                .put("charge", money(fee)));
        flow(a, o.getString("entrustDate"), o.getString("entrustTime"), o.getString("entrustType"), moved, "委托号" + o.getString("entrustNo"));
    }

    private static JSONObject hold(Account a, String code, String way) throws Exception {
        for (JSONObject h : a.holds) {
            if (h.getString("goldCode").equals(code) && h.getString("bsWay").equals(way)) {
                return h;
            }
        }
        return null;
    }

    /** Fills the order if the best price on its side reaches it. */
    private static void match(Account a, JSONObject o) throws Exception {
        Contract c = contracts().get(o.getString("goldCode"));
        int bsWay = o.getInt("bsWay"), amount = o.getInt("entrustAmount");
        boolean buys = bsWay == 1 || bsWay == 3;
        double price = o.getDouble("entrustPrice"), at = buys ? c.ask : c.bid;
        if (buys ? at > price + 1e-9 : at < price - 1e-9) {
            return;
        }
        double fee = at * amount * c.unit * c.fee, moved;
        if (bsWay <= 2) {
            String way = bsWay == 1 ? "多" : "空";
            JSONObject h = hold(a, c.code, way);
            if (h == null) {
                h = new JSONObject().put("goldCode", c.code).put("bsWay", way).put("usableVol", "0").put("totalVol", "0")
                        .put("avgPrice", "0").put("margin", 0);
                a.holds.add(h);
            }
            double margin = at * amount * c.unit * c.margin;
            int total = h.getInt("totalVol") + amount;
            h.put("avgPrice", money((h.getDouble("avgPrice") * h.getInt("totalVol") + at * amount) / total))
                    .put("totalVol", String.valueOf(total)).put("usableVol", String.valueOf(h.getInt("usableVol") + amount))
                    .put("margin", h.getDouble("margin") + margin);
            a.frozen -= o.getDouble("held");
            a.cash += o.getDouble("held") - margin - fee;
            moved = -margin - fee;
        } else {
            JSONObject h = hold(a, c.code, bsWay == 4 ? "多" : "空");
            int total = h.getInt("totalVol");
            double margin = h.getDouble("margin") * amount / total;
            double profit = (at - h.getDouble("avgPrice")) * amount * c.unit * (bsWay == 4 ? 1 : -1);
            h.put("totalVol", String.valueOf(total - amount)).put("margin", h.getDouble("margin") - margin);
            if (total == amount) {
                a.holds.remove(h);
            }
            a.cash += margin + profit - fee;
            moved = margin + profit - fee;
        }
        deal(a, o, at, moved, fee);
    }

    private static double floating(Account a) throws Exception {
        double sum = 0;
        for (JSONObject h : a.holds) {
            Contract c = contracts().get(h.getString("goldCode"));
            sum += (c.last - h.getDouble("avgPrice")) * h.getInt("totalVol") * c.unit * ("多".equals(h.getString("bsWay")) ? 1 : -1);
        }
        return sum;
    }

    private static JSONObject page(List<JSONObject> rows, JSONObject sent, String dateKey) throws Exception {
        String begin = sent.optString("beginDate"), end = sent.optString("endDate");
        if (begin.isEmpty() && end.isEmpty()) {
            begin = end = day(0);
        }
        int page = Math.max(1, sent.optInt("page", 1)), size = Math.max(1, sent.optInt("size", 20));
        JSONArray list = new JSONArray();
        int total = 0;
        for (JSONObject r : rows) {
            String date = r.getString(dateKey);
            if (date.compareTo(begin) >= 0 && date.compareTo(end) <= 0 && total++ >= (page - 1) * size && list.length() < size) {
                list.put(r);
            }
        }
        return new JSONObject().put("total", total).put("list", list);
    }

    private static JSONObject refuse(int code, String why) throws Exception {
        return new JSONObject().put("Code", code).put("Desc", why);
    }

    private static JSONObject ok(Object result) throws Exception {
        return new JSONObject().put("Code", 0).put("Result", result == null ? new JSONObject() : result);
    }

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String job = request.path.substring(request.path.indexOf("/v1/") + 4);
        if ("amount/receipt".equals(job) || "balance/statement".equals(job)) {
            return page(job, request);
        }
        JSONObject sent = new JSONObject(request.text());
        String signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, CheckSumBuilder.getMD5(request.body),
                sent.optString("qid"), request.header("Date"));
        if (!signature.equals(request.header("Signature"))) {
            return new JSONObject().put("Qid", sent.optString("qid")).put("Err", 1).toString();
        }
        JSONObject data;
        synchronized (GoldTrade.class) {
            data = answer(job, sent, request);
        }
        return data == null ? null : new JSONObject().put("Qid", sent.optString("qid")).put("Err", 0).put("Data", data).toString();
    }

    private static JSONObject answer(String job, JSONObject sent, WebServer.Request request) throws Exception {
        if ("config/get".equals(job)) {
            JSONArray list = new JSONArray();
            for (Contract c : contracts().values()) {
                list.put(new JSONObject().put("id", c.code).put("name", c.name).put("minWeight", c.unit)
                        .put("moneyRate", c.margin).put("isInt", c.whole));
            }
            return ok(new JSONObject().put("goldNoList", list));
        }
        if (job.startsWith("user/") && !"user/logout".equals(job) && !job.startsWith("user/duration")
                && !("user/pwd/reset".equals(job) && "2".equals(sent.optString("optType")))) {
            return password(job, sent);
        }
        Account a = session(sent.optString("openId"));
        if (a == null) {
            return refuse(9, "登录已失效，请重新登录");
        }
        switch (job) {
            case "user/logout":
                a.sessionOf = null;
                return ok(null);
            case "user/duration/find":
                return ok(new JSONObject().put("duration", a.duration));
            case "user/duration/reset":
                int minutes = sent.optInt("duration");
                if (minutes <= 0 || minutes > 1440) {
                    return refuse(1, "超时时长须在1至1440分钟之间");
                }
                a.duration = minutes;
                return ok(null);
            case "user/pwd/reset":
                if (!a.password.equals(sent.optString("oldPwd"))) {
                    return refuse(1, "原密码错误");
                }
                a.password = sent.optString("pwd");
                return ok(null);
            case "money/query":
                double margin = 0, floating = floating(a);
                for (JSONObject h : a.holds) {
                    margin += h.getDouble("margin");
                }
                double total = a.cash + a.frozen + margin + floating;
                return ok(new JSONObject().put("totalBalance", money(total)).put("usableBalance", money(a.cash))
                        .put("remainBalance", money(a.cash)).put("holdCautionMoney", money(margin)).put("floatPrice", money(floating))
                        .put("usedRate", money(total <= 0 ? 0 : (margin + a.frozen) * 100 / total)));
            case "entrust/enter":
                return enter(a, sent);
            case "entrust/cancel":
                for (JSONObject o : a.orders) {
                    if (o.getString("entrustNo").equals(sent.optString("entrustNo"))) {
                        if (!"已报".equals(o.getString("entrustStatus"))) {
                            return refuse(1, "该委托" + o.getString("entrustStatus") + "，不能撤单");
                        }
                        o.put("entrustStatus", "已撤");
                        a.frozen -= o.optDouble("held", 0);
                        a.cash += o.optDouble("held", 0);
                        JSONObject h = hold(a, o.getString("goldCode"), o.getInt("bsWay") == 4 ? "多" : "空");
                        if (o.getInt("bsWay") > 2 && h != null) {
                            h.put("usableVol", String.valueOf(h.getInt("usableVol") + o.getInt("entrustAmount")));
                        }
                        return ok(null);
                    }
                }
                return refuse(1, "委托不存在");
            case "entrust/query":
                return ok(page(a.orders, sent, "entrustDate"));
            case "deal/query":
                return ok(page(a.deals, sent, "date"));
            case "hold/query":
                JSONArray holds = new JSONArray();
                for (JSONObject h : a.holds) {
                    holds.put(new JSONObject(h.toString()).put("margin", money(h.getDouble("margin"))));
                }
                return ok(holds);
            case "cashflow/query":
                return ok(page(a.flows, sent, "date"));
            case "amount/query":
                return ok(page(a.transfers, sent, "date"));
            case "balance/query":
                return ok(new JSONObject().put("account", a.data.getJSONObject("bank").getString("account")).put("balance", money(a.bank)));
            case "balance/queryurl":
                return ok(new JSONObject().put("url", request.root + "/gold_server_url/gold/v1/balance/statement?openId=" + a.sessionOf));
            case "amount/entry":
                double amount = sent.optDouble("amount", 0);
                boolean in = "0".equals(sent.optString("transType"));
                if (!(amount > 0)) {
                    return refuse(1, "转账金额有误");
                }
                if (amount > (in ? a.bank : a.cash) + 1e-9) {
                    return refuse(1, in ? "电子账户余额不足" : "可出资金不足");
                }
                transfer(a, day(0), now(), in ? "1" : "0", amount, in ? amount : -amount);
                return ok(new JSONObject().put("url", request.root + "/gold_server_url/gold/v1/amount/receipt?openId=" + a.sessionOf
                        + "&no=" + a.transfers.get(0).getString("tellerNo")));
            default:
                return null;
        }
    }

    private static JSONObject enter(Account a, JSONObject sent) throws Exception {
        Contract c = contracts().get(sent.optString("goldCode"));
        if (c == null) {
            return refuse(1, "合约不存在");
        }
        int bsWay = sent.optInt("bsWay"), amount;
        double price;
        try {
            amount = Integer.parseInt(sent.optString("amount"));
            price = Double.parseDouble(sent.optString("price"));
        } catch (NumberFormatException e) {
            return refuse(1, "委托价格或手数有误");
        }
        if (amount <= 0 || bsWay < 1 || bsWay > 4) {
            return refuse(1, "委托价格或手数有误");
        }
        if (price > Math.round(c.prev * 110) / 100.0 + 1e-9 || price < Math.round(c.prev * 90) / 100.0 - 1e-9) {
            return refuse(1, "委托价格超出涨跌停范围");
        }
        double held = 0;
        JSONObject h = null;
        if (bsWay <= 2) {
            held = price * amount * c.unit * (c.margin + c.fee);
            if (held > a.cash + 1e-9) {
                return refuse(1, "可用资金不足");
            }
        } else {
            h = hold(a, c.code, bsWay == 4 ? "多" : "空");
            if (h == null || h.getInt("usableVol") < amount) {
                return refuse(1, "可平手数不足");
            }
        }
        JSONObject o = order(a, c.code, bsWay, price, amount, day(0), now()).put("held", held);
        a.cash -= held;
        a.frozen += held;
        if (h != null) {
            h.put("usableVol", String.valueOf(h.getInt("usableVol") - amount));
        }
        match(a, o);
        return ok(new JSONObject().put("entrustNo", o.getString("entrustNo")));
    }

    /** The sign-in-free password jobs of an account named by its number. */
    private static JSONObject password(String job, JSONObject sent) throws Exception {
        Account a = byAcctNo(sent.optString("acctNo"), sent.optString("organId", "").isEmpty()
                ? null : sent.optString("organId"));
        if (a == null && "user/sms/send".equals(job)) {
            for (Account each : accounts().values()) {
                a = each.data.getString("acctNo").equals(sent.optString("acctNo")) ? each : a;
            }
        }
        if (a == null) {
            return refuse(1, "账号不存在");
        }
        switch (job) {
            case "user/forgetp/get":
                a.certCode = Integer.toString(36 * 36 * 36 + RANDOM.nextInt(35 * 36 * 36 * 36), 36);
                a.verified = false;
                return ok(new JSONObject().put("certCode", a.certCode));
            case "user/sms/send":
                a.sms = String.format("%06d", RANDOM.nextInt(1000000));
                return ok(null);
            case "user/verifycode/check":
                if (!a.data.optString("idNo").equalsIgnoreCase(sent.optString("cardNo"))) {
                    return refuse(1, "证件号码不符");
                }
                if (a.certCode == null || !a.certCode.equalsIgnoreCase(sent.optString("certCode"))) {
                    return refuse(1, "认证码错误");
                }
                if (a.sms == null || !a.sms.equals(sent.optString("verifyCode"))) {
                    return refuse(1, "短信验证码错误");
                }
                a.verified = true;
                a.sms = null;
                return ok(null);
            case "user/pwd/reset":
                if (!a.verified) {
                    return refuse(1, "请先完成身份验证");
                }
                a.verified = false;
                a.password = sent.optString("pwd");
                a.sessionOf = null;
                return ok(null);
            default:
                return null;
        }
    }

    /** The SMS code last issued to the account number, as its phone would show it; null when none is pending. */
    public static synchronized String sms(String acctNo) throws Exception {
        for (Account a : accounts().values()) {
            if (a.data.getString("acctNo").equals(acctNo)) {
                return a.sms;
            }
        }
        return null;
    }

    /** The receipt of a transfer and the statement of the account, as the pages the app opens. */
    private static synchronized String page(String job, WebServer.Request request) throws Exception {
        Account a = accounts().get(request.param("openId"));
        if (a == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if ("amount/receipt".equals(job)) {
            for (JSONObject t : a.transfers) {
                if (t.getString("tellerNo").equals(request.param("no"))) {
                    html.append("<h3>").append("1".equals(t.getString("type")) ? "入金" : "出金").append("成功</h3><p>金额 ")
                            .append(t.getString("amount")).append("</p><p>流水号 ").append(t.getString("tellerNo"))
                            .append("</p><p>可用资金 ").append(money(a.cash)).append("</p>");
                }
            }
        } else {
            html.append("<h3>结算单 ").append(day(0)).append("</h3><p>交易账号 ").append(a.data.getString("transNo"))
                    .append("</p><p>可用资金 ").append(money(a.cash)).append("</p><p>冻结资金 ").append(money(a.frozen))
                    .append("</p><table><tr><th>合约</th><th>类型</th><th>成交价</th><th>手数</th><th>手续费</th></tr>");
            for (JSONObject d : a.deals) {
                if (d.getString("date").equals(day(0))) {
                    html.append("<tr><td>").append(d.getString("goldCode")).append("</td><td>").append(d.getString("type"))
                            .append("</td><td>").append(d.getString("price")).append("</td><td>").append(d.getString("amount"))
                            .append("</td><td>").append(d.getString("charge")).append("</td></tr>");
                }
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }

    /** 延期申请's page (GOLD_DEFERRED_DIRECTION_PAGE): each contract's deferred-fee direction from the lots held open
     *  by all the accounts, the side holding more paying the other (多付空, 空付多; 无 when even). */
    static synchronized String deferred() throws Exception {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>延期补偿费支付方向 ")
                .append(day(0)).append("</h3><table><tr><th>合约</th><th>多头持仓</th><th>空头持仓</th><th>支付方向</th></tr>");
        for (Contract c : contracts().values()) {
            int buy = 0, sell = 0;
            for (Account a : accounts().values()) {
                JSONObject b = hold(a, c.code, "多"), s = hold(a, c.code, "空");
                buy += b == null ? 0 : b.getInt("totalVol");
                sell += s == null ? 0 : s.getInt("totalVol");
            }
            html.append("<tr><td>").append(c.code).append("</td><td>").append(buy).append("</td><td>").append(sell)
                    .append("</td><td>").append(buy > sell ? "多付空" : buy < sell ? "空付多" : "无").append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** The account-opening page (GOLD_ACCOUNT_URL): a plain stand-in naming the signed-in user of the access token;
     *  it opens no account. */
    static String opening(String token) {
        String user = server.market.SignIn.user(token);
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>黄金开户</h3><p>" + (user == null ? "请先登录"
                : server.market.Accounts.nicknames().get(user) + "，您好。暂不支持在线开户，请联系客服办理。") + "</p></body></html>";
    }
}
