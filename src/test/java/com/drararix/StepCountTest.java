package com.drararix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The day's steps: the step counter's readings since boot are counted from the day's first reading, and every
 * five minutes a changed count is posted to the sports server for the logged-in user. The server is one on
 * this machine, set in NetworkConfig.sportsBaseUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCountTest {

    private HttpServer server;
    private volatile String posted;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hxsports", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                got.write(buf, 0, n);
            }
            posted = got.toString("UTF-8");
            byte[] out = "{\"result\":true}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        NetworkConfig.sportsBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        UserManager.getInstance().setUserName(null);
    }

    private static void step(ShadowSensorManager sensors, Sensor counter, float sinceBoot) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{sinceBoot})
                .setTimestamp(System.nanoTime()).build();
        sensors.sendSensorEventToListeners(event);
    }

    private void fiveMinutes() throws InterruptedException {
        posted = null;
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        long end = System.currentTimeMillis() + 3000;
        while (posted == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void daysStepsArePosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setUserName("walker");
        UserManager.getInstance().setLogin(UserManager.LOGIN_SUCCESS);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);

        StepCountManager.getInstance(app).start();
        step(shadowOf(sm), counter, 5000);
        step(shadowOf(sm), counter, 5320);
        fiveMinutes();
        assertNotNull(posted);
        JSONObject body = new JSONObject(posted);
        assertEquals("walker", body.getString("uid"));
        assertEquals(320, body.getInt("bs"));
        assertEquals(32, body.getString("sn").length());

        // no new steps: nothing is posted
        fiveMinutes();
        assertNull(posted);

        // the counter restarted (a reboot): today's count starts again from the new reading
        step(shadowOf(sm), counter, 40);
        step(shadowOf(sm), counter, 100);
        fiveMinutes();
        assertEquals(60, new JSONObject(posted).getInt("bs"));
    }
}
