// Part of the stand-in for the market server: 2943, the stocks and plates whose code, code digits or
// pinyin initials start with what was typed (code digits may also contain it), with their code, name
// and type.
package server.market;

import java.util.ArrayList;
import java.util.List;

final class SearchStocks implements Command {

    /** The plates' type in the program's numbering. */
    static final int TYPE_PLATE = 0;

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        return list(find(MarketData.get(), request.str().trim().toUpperCase()));
    }

    static List<Object> find(MarketData data, String query) {
        List<Object> found = new ArrayList<Object>();
        if (query.isEmpty()) {
            return found;
        }
        for (MarketData.Stock s : data.stocks.values()) {
            if (matches(s.code, s.initials, query)) {
                found.add(s);
            }
        }
        for (MarketData.Plate p : data.plates.values()) {
            if (matches(p.code, p.initials, query)) {
                found.add(p);
            }
        }
        return found;
    }

    private static boolean matches(String code, String initials, String query) {
        return code.startsWith(query) || code.substring(2).startsWith(query) || initials.startsWith(query)
                || (query.matches("[0-9]{3,}") && code.contains(query));
    }

    static byte[] list(List<Object> found) {
        Wire.Out out = new Wire.Out().u16(found.size());
        for (Object o : found) {
            if (o instanceof MarketData.Stock) {
                MarketData.Stock s = (MarketData.Stock) o;
                out.str(s.code).str(s.name).u8(s.type);
            } else {
                MarketData.Plate p = (MarketData.Plate) o;
                out.str(p.code).str(p.name).u8(TYPE_PLATE);
            }
        }
        return out.toBytes();
    }
}
