// Stand-in for the brokers' trade servers: the wire of the trade channel, as the program's packets write
// and read it. A frame is: CRC32 of the rest (int), compressed flag (byte), type (byte), frame number,
// sequence, body length before compression and body length after it (ints), then the body; ints are
// little-endian. Types 13 and 15 carry their body in the clear (zlib-compressed when the flag is set),
// type 14 opens a session, type 12 is sealed with the session key: AES/ECB over the MD5 of the rest,
// the sequence, a compressed flag, two lengths, the text and zero padding to 16 bytes. The text is
// "field=value" items ended by \u0001 (21004 the function; a reply's 21008/21009 its error code and
// message, 21000 its row count, each row between 21002 and 21003).
package server.trade;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Wire {

    static final char SEP = '\u0001';

    private Wire() {
    }

    /** One frame of the channel. */
    static final class Frame {
        int type;
        int frameId;
        int sequence;
        byte[] body;
    }

    /** Reads the next frame; null at the end of the stream or on a bad checksum. */
    static Frame read(DataInputStream in) throws IOException {
        byte[] head = new byte[22];
        try {
            in.readFully(head);
        } catch (java.io.EOFException e) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        int sum = b.getInt();
        int compressed = b.get();
        Frame f = new Frame();
        f.type = b.get() & 0xff;
        f.frameId = b.getInt();
        f.sequence = b.getInt();
        int original = b.getInt();
        int length = b.getInt();
        if (length < 0 || length > (1 << 24)) {
            return null;
        }
        byte[] body = new byte[length];
        in.readFully(body);
        CRC32 crc = new CRC32();
        crc.update(head, 4, 18);
        crc.update(body);
        if ((int) crc.getValue() != sum) {
            return null;
        }
        f.body = compressed != 0 ? inflate(body, original) : body;
        return f;
    }

    /** Reads every frame of a request body (the older generation posts its frames over HTTP). */
    static List<Frame> readAll(byte[] data) throws IOException {
        List<Frame> frames = new ArrayList<Frame>();
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
        Frame f;
        while (in.available() > 0 && (f = read(in)) != null) {
            frames.add(f);
        }
        return frames;
    }

    /** A frame of the given type around the body, uncompressed. */
    static byte[] frame(int type, int frameId, int sequence, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(22 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0).put((byte) 0).put((byte) type).putInt(frameId).putInt(sequence)
                .putInt(body.length).putInt(body.length).put(body);
        byte[] out = b.array();
        CRC32 crc = new CRC32();
        crc.update(out, 4, out.length - 4);
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putInt(0, (int) crc.getValue());
        return out;
    }

    /** The text of a sealed body, or null when the key does not open it. */
    static byte[] open(byte[] sealed, byte[] key) {
        if (key == null || sealed.length < 32 || sealed.length % 16 != 0) {
            return null;
        }
        byte[] plain = aes(Cipher.DECRYPT_MODE, sealed, key);
        byte[] digest = md5(Arrays.copyOfRange(plain, 16, plain.length));
        if (!Arrays.equals(digest, Arrays.copyOf(plain, 16))) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(plain, 16, plain.length - 16).order(ByteOrder.LITTLE_ENDIAN);
        b.getInt();
        int compressed = b.get();
        int original = b.getInt();
        int length = b.getInt();
        if (length < 0 || length > b.remaining()) {
            return null;
        }
        byte[] text = new byte[length];
        b.get(text);
        return compressed != 0 ? inflate(text, original) : text;
    }

    /** Seals a text with the session key, as the client opens it. */
    static byte[] seal(byte[] text, byte[] key, int sequence) {
        int size = 13 + text.length;
        size = (size + 15) / 16 * 16;
        ByteBuffer b = ByteBuffer.allocate(16 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.position(16);
        b.putInt(sequence).put((byte) 0).putInt(text.length).putInt(text.length).put(text);
        byte[] plain = b.array();
        System.arraycopy(md5(Arrays.copyOfRange(plain, 16, plain.length)), 0, plain, 0, 16);
        return aes(Cipher.ENCRYPT_MODE, plain, key);
    }

    static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] inflate(byte[] data, int original) {
        try {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(original, 16));
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            inflater.end();
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** A request's text: its function, its fields, and the rows of a batch. */
    static final class Message {
        String function = "";
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

        static Message parse(byte[] body) {
            Message m = new Message();
            Map<String, String> row = null;
            for (String item : new String(body, StandardCharsets.UTF_8).split(String.valueOf(SEP))) {
                int eq = item.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = item.substring(0, eq);
                String value = item.substring(eq + 1);
                if ("21002".equals(key)) {
                    row = new LinkedHashMap<String, String>();
                    m.rows.add(row);
                } else if ("21003".equals(key)) {
                    row = null;
                } else if (row != null) {
                    row.put(key, value);
                } else if ("21004".equals(key)) {
                    m.function = value;
                } else {
                    m.fields.put(key, value);
                }
            }
            return m;
        }

        /** A field's value, "" when absent. */
        String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v.trim();
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A reply: header fields, then rows. */
    static final class Reply {
        final Map<String, String> header = new LinkedHashMap<String, String>();
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

        static Reply ok() {
            Reply r = new Reply();
            r.header.put("21008", "0");
            return r;
        }

        /** The error reply that the program shows: a non-zero code (21008) and its message (21009). */
        static Reply error(int code, String message) {
            Reply r = new Reply();
            r.header.put("21008", String.valueOf(code));
            r.header.put("21009", message);
            return r;
        }

        Reply put(String key, Object value) {
            header.put(key, String.valueOf(value));
            return this;
        }

        /** Adds a row of field, value pairs. */
        Map<String, String> row(Object... pairs) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                row.put(String.valueOf(pairs[i]), pairs[i + 1] == null ? "" : String.valueOf(pairs[i + 1]));
            }
            rows.add(row);
            return row;
        }

        boolean isOk() {
            return "0".equals(header.get("21008"));
        }

        String text(String function) {
            StringBuilder sb = new StringBuilder();
            sb.append("21004=").append(function).append(SEP);
            for (Map.Entry<String, String> e : header.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append(SEP);
            }
            sb.append("21000=").append(rows.size()).append(SEP);
            for (int i = 0; i < rows.size(); i++) {
                sb.append("21002=").append(i).append(SEP);
                for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
                    sb.append(e.getKey()).append('=').append(e.getValue()).append(SEP);
                }
                sb.append("21003=").append(i).append(SEP);
            }
            return sb.toString();
        }

        byte[] bytes(String function) {
            return text(function).getBytes(StandardCharsets.UTF_8);
        }
    }
}
