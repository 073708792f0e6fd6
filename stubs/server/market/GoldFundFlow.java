// Part of the stand-in for the market server: 3020 sub-type 103, the gold contracts' money by minute (主力资金, 主力离场
// and 多空对比 in the strip under the minute chart, MinChartIndexSwitchView), computed from the contract's minutes of
// minutes.csv. The request: a version byte, then the sub-packet (2-byte 103, 2-byte id, 2-byte length) of the JSON
// {"StkCode":<code>}. A minute whose price rose over the minute before (the first: over the previous close) counts
// its money (its amount, as the quote's) and lots as bought, one that fell as sold, an unchanged one half each; a
// minute whose lots reach the day's average per minute so far is the main funds'.
// The reply: the success sign (2), 103, the id, then the JSON {"code":0,"msg":"","data":[...]} as a string, one
// item per minute: its time in seconds (the market's clock, GMT+8), the main funds' net money in that minute and
// so far (bought less sold), the main funds' money leaving in that minute and so far (sold, as a negative amount),
// and the day's bought and sold lots so far. Other sub-types get no reply.
package server.market;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class GoldFundFlow implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        request.u8();
        int sub = request.u16();
        int id = request.u16();
        int length = request.u16();
        if (sub != 103) {
            return null;
        }
        String code = JsonParser.parseString(new String(request.bytes(length), StandardCharsets.UTF_8))
                .getAsJsonObject().get("StkCode").getAsString();
        MarketData.Stock s = MarketData.get().stock(code);
        List<List<Long>> data = new ArrayList<List<Long>>();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        long net = 0;
        long leaving = 0;
        long bought = 0;
        long sold = 0;
        for (int i = 0; s != null && i < s.minutes.length; i++) {
            long lots = s.minutes[i][2];
            long money = s.cumAmount[i] - (i == 0 ? 0 : s.cumAmount[i - 1]);
            long moneyIn = (long) (money * s.boughtPart(i));
            long lotsIn = (long) (lots * s.boughtPart(i));
            boolean main = lots * (i + 1) >= s.cumVolume[i];
            long minuteNet = main ? moneyIn - (money - moneyIn) : 0;
            long minuteLeaving = main ? -(money - moneyIn) : 0;
            net += minuteNet;
            leaving += minuteLeaving;
            bought += lotsIn;
            sold += lots - lotsIn;
            data.add(Arrays.asList(MarketData.seconds(day, s.minutes[i][0]), minuteNet, net, minuteLeaving, leaving, bought, sold));
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("code", 0);
        json.put("msg", "");
        json.put("data", data);
        return new Wire.Out().u8(2).u16(sub).u16(id).str(new Gson().toJson(json)).toBytes();
    }
}
