// Part of the stand-in for the market server: the little-endian fields of the market frames, as the
// program's network/ layer writes and reads them (2-byte and 4-byte integers low byte first, strings
// as a 2-byte length and UTF-8 bytes).
package server.market;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Wire {

    private Wire() {
    }

    /** Reads the fields of a request body. */
    static final class In {
        private final byte[] data;
        private int pos;

        In(byte[] data) {
            this.data = data;
        }

        int u8() {
            return data[pos++] & 0xff;
        }

        int u16() {
            int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
            pos += 2;
            return v;
        }

        int i32() {
            int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16
                    | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return v;
        }

        long i64() {
            long v = 0;
            for (int i = 7; i >= 0; i--) {
                v = v << 8 | (data[pos + i] & 0xff);
            }
            pos += 8;
            return v;
        }

        byte[] bytes(int n) {
            byte[] b = new byte[n];
            System.arraycopy(data, pos, b, 0, n);
            pos += n;
            return b;
        }

        String str() {
            return new String(bytes(u16()), StandardCharsets.UTF_8);
        }

        List<String> strs() {
            int n = u16();
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                list.add(str());
            }
            return list;
        }

        int left() {
            return data.length - pos;
        }

        void skip(int n) {
            pos += n;
        }
    }

    /** Writes the fields of a reply body. */
    static final class Out {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Out u8(int v) {
            out.write(v);
            return this;
        }

        Out u16(int v) {
            out.write(v & 0xff);
            out.write(v >>> 8 & 0xff);
            return this;
        }

        Out i32(int v) {
            for (int i = 0; i < 4; i++) {
                out.write(v >>> 8 * i & 0xff);
            }
            return this;
        }

        Out i64(long v) {
            for (int i = 0; i < 8; i++) {
                out.write((int) (v >>> 8 * i & 0xff));
            }
            return this;
        }

        /** A large count in the packed form the program unpacks: a 2-bit shift n and a 30-bit value times 16^n. */
        Out packed(long v) {
            int n = 0;
            while (v >= 1L << 30 && n < 3) {
                v >>= 4;
                n++;
            }
            return i32((int) Math.min(v, (1L << 30) - 1) | n << 30);
        }

        Out f32(float v) {
            return i32(Float.floatToIntBits(v));
        }

        Out str(String s) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            u16(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        /** A string with a 4-byte length. */
        Out longStr(String s) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            i32(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        Out bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        byte[] toBytes() {
            return out.toByteArray();
        }
    }
}
