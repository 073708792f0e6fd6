// Part of the stand-in for the market server: a command whose messages carry sub-commands (2972): a
// version byte, then a sub-packet (2-byte sub-command, 2-byte 0, 2-byte length, body). The reply is
// the success sign (2), the sub-command, a status (0), a count (1) and the sub-command's body. Each
// sub-command is registered in MarketServer; one that is not gets no reply.
package server.market;

import java.util.HashMap;
import java.util.Map;

final class SubCommands implements Command {

    /** One sub-command: the reply body to its request body, or null for no reply. */
    interface Sub {
        byte[] answer(Wire.In body) throws Exception;

        default void reset() {
        }
    }

    private final Map<Integer, Sub> subs = new HashMap<Integer, Sub>();

    void register(int sub, Sub handler) {
        subs.put(sub, handler);
    }

    @Override
    public byte[] answer(Wire.In request, Reply reply) throws Exception {
        request.u8();
        int sub = request.u16();
        request.u16();
        int length = request.u16();
        Sub handler = subs.get(sub);
        if (handler == null) {
            return null;
        }
        byte[] body = handler.answer(new Wire.In(request.bytes(length)));
        if (body == null) {
            return null;
        }
        return new Wire.Out().u8(2).u16(sub).u16(0).u16(1).bytes(body).toBytes();
    }

    @Override
    public void reset() {
        for (Sub sub : subs.values()) {
            sub.reset();
        }
    }
}
