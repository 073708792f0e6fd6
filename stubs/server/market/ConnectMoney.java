// Part of the stand-in for the market server: 2989, the money of the stock connect (沪深港通额度) under
// 港股通's lists: for 港股通(沪) (0), 沪股通 (1), 深股通 (2) and 港股通(深) (3), the time of the data's last
// minute, the money bought and sold today through the channel, being the amounts traded in rising minutes
// and in falling ones of its stocks (港股通: the Hong Kong stocks of the data; 沪股通 and 深股通: the
// Shanghai and Shenzhen stocks flagged N), the channel's daily quota (港股通 420亿, 沪股通 and 深股通 520亿,
// the connect's rules), the quota left (the quota less the net buying) and the net money in; in 10,000
// yuan, one 29-byte record a channel (a last int reserved). The request names the channels (255 all).
package server.market;

final class ConnectMoney implements Command {

    /** The daily quotas in 10,000 yuan, by channel. */
    private static final long[] QUOTAS = {4200000, 5200000, 5200000, 4200000};

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        int asked = request.u8();
        MarketData data = MarketData.get();
        Wire.Out out = new Wire.Out();
        for (int channel = 0; channel < 4; channel++) {
            if (asked != 255 && asked != channel) {
                continue;
            }
            long bought = 0;
            long sold = 0;
            int time = 0;
            for (MarketData.Stock s : data.stocks.values()) {
                boolean in = channel == 0 || channel == 3 ? s.type == 1 && s.code.startsWith("HK")
                        : s.flags.contains("N") && s.code.startsWith(channel == 1 ? "SH" : "SZ");
                if (!in || s.minutes.length == 0) {
                    continue;
                }
                long[] flow = s.moneyFlow();
                bought += flow[0];
                sold += flow[1];
                time = Math.max(time, s.minutes[s.minutes.length - 1][0] * 100);
            }
            // the two 港股通 channels share the Hong Kong stocks: each carries half of their money
            int share = channel == 0 || channel == 3 ? 2 : 1;
            long buy = bought / share / 10000;
            long sell = sold / share / 10000;
            out.u8(channel).i32(time).i32((int) buy).i32((int) sell).i32((int) QUOTAS[channel])
                    .i32((int) (QUOTAS[channel] - (buy - sell))).i32((int) (buy - sell)).i32(0);
        }
        return out.toBytes();
    }
}
