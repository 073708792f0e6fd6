// Part of the stand-in for the market server: one command that it answers, computed from the request
// and the data files. A command gets registered in MarketServer under its number.
package server.market;

interface Command {

    /**
     * The reply to one message of a request: its body, or null when the message gets no reply.
     * The reply goes out under the command of the message unless replyCommand says otherwise.
     */
    byte[] answer(Wire.In request, Reply reply) throws Exception;

    /** Drops what the command kept from earlier requests (alerts, own stocks, sign-ins). */
    default void reset() {
    }

    /** The command and flag that a reply goes out under. */
    final class Reply {
        int command;
        int flag;
    }
}
