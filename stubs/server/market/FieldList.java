// Part of the stand-in for the market server: 2990, a list of stock records with the wider field mask
// (4 bytes) of the market pages. The request names the list and the mask; list 107 then names its
// codes, any other list asks for a sort field, a direction (0 highest first), the first row and the
// row count, and list 4095 (a plate's or an index's members), or any list whose request ends with an index's code
// (the stock screen's lists of 科创50), then names the plate or index, whose members are listed; list 20296
// (an underlying's option contracts) names the underlying and the kind (2 all, 0 calls, 1 puts). The reply:
// the list, the mask, the list's total, the row count, the records.
package server.market;

import java.util.ArrayList;
import java.util.List;

final class FieldList implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        int list = request.u16();
        int mask = request.i32();
        List<MarketData.Stock> stocks;
        int from = 0;
        int count;
        if (Records.namesCodes(list)) {
            stocks = Records.of(request.strs());
            count = stocks.size();
        } else {
            int field = request.u8();
            int direction = request.u8();
            from = request.u16();
            count = request.u16();
            byte[] rest = request.bytes(request.left());
            if (list == Records.PLATE_MEMBERS || rest.length > 2 && ((rest[0] & 0xff) | (rest[1] & 0xff) << 8) == rest.length - 2) {
                String code = new Wire.In(rest).str();
                MarketData.Plate plate = MarketData.get().plates.get(code.toUpperCase());
                stocks = plate == null ? Records.members(code) : new ArrayList<MarketData.Stock>(plate.members);
            } else if (list == Options.CONTRACTS) {
                Wire.In underlying = new Wire.In(rest);
                stocks = Options.of(underlying.str(), underlying.u8());
            } else {
                stocks = Records.list(list);
            }
            Records.sort(stocks, field, direction);
        }
        return StockList.rows(new Wire.Out().u16(list).i32(mask), stocks, from, count, mask, true);
    }
}
