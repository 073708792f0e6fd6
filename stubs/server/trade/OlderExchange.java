// Stand-in for the brokers' trade servers: the older generation's exchange over HTTP (http.HttpClient). A
// request's body is either the quote format of http.Request ('{', records of type (short), tab (byte),
// 0, length (short) and data, split by ':', then '}'), of which the broker list (1003) is answered, or
// trade frames (see Wire; a body that opens with a frame whose checksum holds is frames, even when its
// checksum's first byte is '{'), each answered as on the trade channel. Shorts and ints are little-endian.
package server.trade;

import com.android.dazhihui.network.NetworkConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import server.trade.Wire.Frame;

final class OlderExchange {

    private OlderExchange() {
    }

    static void serve(InputStream in, OutputStream out) throws IOException {
        int length = -1;
        String line;
        boolean first = true;
        while ((line = readLine(in)) != null && line.length() > 0) {
            if (!first && line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
            first = false;
        }
        byte[] body = TradeServer.readAll(in, length < 0 ? 0 : length);
        byte[] reply = body.length > 0 && body[0] == '{' && !isFrame(body) ? quote(body) : trade(body);
        String head = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + reply.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply);
        out.flush();
    }

    /** Whether the body opens with a whole trade frame (its checksum holds): a frame's checksum may begin with '{'. */
    private static boolean isFrame(byte[] body) {
        try {
            return Wire.read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(body))) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }

    private static byte[] trade(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Frame f : Wire.readAll(body)) {
            out.write(TradeServer.answer(f, new TradeServer.Session[1]));
        }
        return out.toByteArray();
    }

    /** The records asked for that this server keeps (the broker list), in the quote format. */
    private static byte[] quote(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('{');
        int pos = 1;
        boolean any = false;
        int[] region = {0};
        while (pos + 6 <= body.length) {
            int type = (body[pos] & 0xff) | (body[pos + 1] & 0xff) << 8;
            int len = (body[pos + 4] & 0xff) | (body[pos + 5] & 0xff) << 8;
            byte[] data = new byte[Math.min(len, body.length - pos - 6)];
            System.arraycopy(body, pos + 6, data, 0, data.length);
            pos += 6 + len + 1;
            int[] answered = {type};
            byte[] answer = type == 1003 ? brokers(data) : market(answered, data, region);
            if (answer != null) {
                if (any) {
                    out.write(':');
                }
                record(out, answered[0], answer);
                any = true;
            }
        }
        if (!any) {
            record(out, 0, new byte[0]);
        }
        out.write('}');
        return out.toByteArray();
    }

    /** A market record, answered from the market stand-in's data; one that does not read as its layout gets none. */
    private static byte[] market(int[] type, byte[] data, int[] region) {
        try {
            return server.market.OlderQuotes.answer(type, data, region);
        } catch (Exception e) {
            return null;
        }
    }

    private static void record(ByteArrayOutputStream out, int type, byte[] data) {
        out.write(type & 0xff);
        out.write(type >>> 8 & 0xff);
        out.write(0);
        out.write(0);
        out.write(data.length & 0xff);
        out.write(data.length >>> 8 & 0xff);
        out.write(data, 0, data.length);
    }

    /**
     * The broker list (1003): a check number, which is 0 when the client's (the request's second short) is
     * still current, else the count and each broker: name, initial, attributes (type, value pairs), and its
     * addresses (host, port, two type bytes; type 1 is a trade address). Every broker's trade address is
     * this server (NetworkConfig.SERVER_HOST and the port served). The client keeps the first broker's
     * attributes from column 0 and the others' from column 1, so the first one gets a leading pair to
     * line the columns up.
     */
    static byte[] brokers(byte[] request) throws IOException {
        List<TradeState.Broker> list = TradeServer.state().brokers;
        String address = NetworkConfig.SERVER_HOST + ":" + TradeServer.port;
        CRC32 crc = new CRC32();
        for (TradeState.Broker b : list) {
            crc.update((b.name + b.initial + java.util.Arrays.toString(b.attributes)).getBytes(StandardCharsets.UTF_8));
        }
        crc.update(address.getBytes(StandardCharsets.UTF_8));
        int check = (int) (crc.getValue() & 0x7fff) | 1;
        int known = request.length >= 4 ? (request[2] & 0xff) | (request[3] & 0xff) << 8 : 0;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (known == check) {
            shortLe(out, 0);
            return bytes.toByteArray();
        }
        shortLe(out, check);
        shortLe(out, list.size());
        for (int i = 0; i < list.size(); i++) {
            TradeState.Broker b = list.get(i);
            string(out, b.name);
            out.writeByte(b.initial.charAt(0));
            shortLe(out, b.attributes.length + (i == 0 ? 1 : 0));
            if (i == 0) {
                out.writeByte(0);
                out.writeByte(0);
            }
            for (int j = 0; j < b.attributes.length; j++) {
                out.writeByte(j + 1);
                out.writeByte(b.attributes[j]);
            }
            shortLe(out, 1);
            string(out, NetworkConfig.SERVER_HOST);
            shortLe(out, TradeServer.port);
            out.writeByte(0);
            out.writeByte(1);
        }
        return bytes.toByteArray();
    }

    private static void shortLe(DataOutputStream out, int v) throws IOException {
        out.writeByte(v & 0xff);
        out.writeByte(v >>> 8 & 0xff);
    }

    private static void string(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        shortLe(out, b.length);
        out.write(b);
    }
}
