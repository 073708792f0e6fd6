// Part of the web server stand-in (stubs/server/web): reads a multipart/form-data body into its parts
// (name, file name, bytes), for the modules' upload handlers of this folder.
package server.web.modules;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import server.web.WebServer;

public final class Multipart {

    /** One part of the body: its file name (null for a plain field) and its bytes. */
    public static final class Part {
        public final String filename;
        public final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** The parts by name, in order (a repeated name keeps its last part); empty for another body. */
    public static Map<String, Part> parts(WebServer.Request request) {
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(body, delimiter, from);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
                int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
                byte[] bytes = new byte[end - headEnd - 4];
                System.arraycopy(body, headEnd + 4, bytes, 0, bytes.length);
                String name = attribute(head, "name");
                if (name != null) {
                    parts.put(name, new Part(attribute(head, "filename"), bytes));
                }
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
