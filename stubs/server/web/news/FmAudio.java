// Stand-in for the FM audio server: GET /fm/<id>.wav answers the programme of that id in news/fm.json as
// audio the player can open: a WAV file of silence as long as the programme's "seconds" (8 kHz, 8 bit,
// mono). The programmes' words and music are not rebuilt.
package server.web.news;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import server.web.WebServer;

public final class FmAudio implements WebServer.Handler {

    static final int RATE = 8000;

    @Override
    public Object answer(WebServer.Request request) throws Exception {
        String name = request.path.substring("/fm/".length());
        if (!name.endsWith(".wav")) {
            return null;
        }
        String id = name.substring(0, name.length() - ".wav".length());
        JSONArray programmes = new JSONArray(WebServer.data("news/fm.json"));
        for (int i = 0; i < programmes.length(); i++) {
            JSONObject programme = programmes.getJSONObject(i);
            if (id.equals(programme.optString("id"))) {
                return wav(programme.getInt("seconds") * RATE);
            }
        }
        return null;
    }

    private static byte[] wav(int samples) {
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.write(head.array(), 0, 44);
        byte[] silence = new byte[samples];
        java.util.Arrays.fill(silence, (byte) 128);
        out.write(silence, 0, samples);
        return out.toByteArray();
    }
}
