// Part of the stand-in for the market server: what a stock's news data (the web server's
// stock_news.json, the items of its stock screen's 资讯 tab) holds for its minute chart. 3017 (its
// sub-request 100 carries {"StkCode": code} as JSON): the stock's 重大事项, its announcements (公司公告,
// type 4) as 大事提醒 (Cats 1) with their time (seconds), title and summary, newest first, as JSON in the
// reply; 2957: the number of the stock's news items newer than the time it sends (yyyyMMddHHmm, 0 for
// all), which lights the 资讯 tab's dot.
package server.market;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import server.Servers;

final class StockEvents implements Command {

    /** The type of an announcement in the news data. */
    private static final int ANNOUNCEMENT = 4;

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        if (reply.command == 2957) {
            JsonArray news = news(request.str());
            long since = request.i32();
            int count = 0;
            for (JsonElement e : news) {
                if (time(e.getAsJsonObject()) > since) {
                    count++;
                }
            }
            return new Wire.Out().i32(count).toBytes();
        }
        request.u8();
        request.skip(6);
        String code = JsonParser.parseString(request.str()).getAsJsonObject().get("StkCode").getAsString();
        JsonArray events = new JsonArray();
        for (JsonElement e : news(code)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("type").getAsInt() == ANNOUNCEMENT) {
                JsonObject event = new JsonObject();
                event.addProperty("Cats", 1);
                event.addProperty("Time", LocalDateTime.parse(item.get("otime").getAsString(), MINUTE).toEpochSecond(ZoneOffset.ofHours(8)));
                event.addProperty("Type", ANNOUNCEMENT);
                event.addProperty("TypeName", item.get("source").getAsString());
                event.addProperty("Title", item.get("title").getAsString());
                event.addProperty("Content", item.get("summary").getAsString());
                events.add(event);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("StkCode", code);
        answer.add("Datas", events);
        return new Wire.Out().u8(0).u16(events.size()).u16(1).str(answer.toString()).toBytes();
    }

    /** The stock's items of the news data, newest first (none for a stock it doesn't name). */
    private static JsonArray news(String code) throws Exception {
        String json = new String(Files.readAllBytes(new File(new File(Servers.DIR, "web"), "stock_news.json").toPath()),
                StandardCharsets.UTF_8);
        JsonElement items = JsonParser.parseString(json).getAsJsonObject().get(code.toUpperCase());
        return items == null ? new JsonArray() : items.getAsJsonArray();
    }

    /** An item's time as yyyyMMddHHmm. */
    private static long time(JsonObject item) {
        return Long.parseLong(item.get("otime").getAsString().replaceAll("[^0-9]", ""));
    }
}
