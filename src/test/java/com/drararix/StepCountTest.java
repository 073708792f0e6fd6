package com.drararix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.android.dazhihui.UserManager;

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

import server.Servers;
import server.web.WebServer;
import server.web.modules.SportsSteps;

/**
 * The day's steps: the step counter's readings since boot are counted from the day's first reading, and every
 * five minutes a changed count is posted to the sports server for the logged-in user. The sports server is
 * the web server's stand-in, which keeps each user's last upload.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCountTest {

    private static final String UPLOAD = "/sports_base_url/hxsports";

    @Before
    public void start() {
        Servers.start();
        WebServer.reset();
    }

    @After
    public void stop() {
        UserManager.getInstance().setUserName(null);
    }

    private static void step(ShadowSensorManager sensors, Sensor counter, float sinceBoot) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{sinceBoot})
                .setTimestamp(System.nanoTime()).build();
        sensors.sendSensorEventToListeners(event);
    }

    /** Five minutes pass; answers whether the steps were posted meanwhile. */
    private boolean fiveMinutes() throws InterruptedException {
        int asked = WebServer.asked(UPLOAD);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        long end = System.currentTimeMillis() + 3000;
        while (WebServer.asked(UPLOAD) == asked && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        return WebServer.asked(UPLOAD) > asked;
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
        assertTrue(fiveMinutes());
        JSONObject body = SportsSteps.steps("walker");
        assertEquals("walker", body.getString("uid"));
        assertEquals(320, body.getInt("bs"));
        assertEquals(32, body.getString("sn").length());

        // no new steps: nothing is posted
        assertFalse(fiveMinutes());

        // the counter restarted (a reboot): today's count starts again from the new reading
        step(shadowOf(sm), counter, 40);
        step(shadowOf(sm), counter, 100);
        assertTrue(fiveMinutes());
        assertEquals(60, SportsSteps.steps("walker").getInt("bs"));
    }
}
