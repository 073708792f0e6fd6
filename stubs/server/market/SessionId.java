// Part of the stand-in for the market server: 2986, the session of the user that the same request
// signed in (2972/1300): a number made from the user's name; 0 when nobody signed in.
package server.market;

final class SessionId implements Command {

    @Override
    public byte[] answer(Wire.In request, Reply reply) {
        String user = SignIn.SIGNED_IN.get();
        SignIn.SIGNED_IN.remove();
        long session = user == null ? 0 : (user.hashCode() & 0xffffffffL) + 1;
        return new Wire.Out().i32(request.i32()).i64(session).toBytes();
    }
}
