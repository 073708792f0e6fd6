/*
 * Counts the user's steps for the current day from the step counter sensor and uploads the count
 * every five minutes when it has changed. The sensor callback turns the total since boot into a
 * daily count, using an offset kept in StepPreferences, and passes it to the inner
 * StepCountListener, which stores it in steps. The periodic task on handler compares steps with
 * lastSteps. If they differ and the user is logged in, it posts a signed JSON body through
 * NetworkManager. The singleton keeps the Context from the first call.
 */
package com.drararix;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.util.MD5FileUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StepCountManager implements ResponseListener2 {
   private static StepCountManager instance;
   /**
    * The most recent upload; handleResponse reads only replies to this request.
    */
   private HttpRequest2 request;
   private Context context;
   private SensorManager sensorManager;
   private int steps;
   private int lastSteps;
   private Handler handler;
   /**
    * 300000 ms, five minutes between runs.
    */
   private long intervalMillis;
   Runnable periodicTask;
   private StepCountListener listener;

   private StepCountManager(Context context) {
      this.steps = 0;
      this.lastSteps = 0;
      this.handler = new Handler();
      this.intervalMillis = 300000L;
      // Uploads the step count when it changed since the last run, then reschedules itself.
      this.periodicTask = new Runnable() {
         @Override
         public void run() {
            if(StepCountManager.this.steps != StepCountManager.this.lastSteps) {
               StepCountManager.this.uploadSteps();
            }

            // Removing first ensures only one run is pending, even if start posted another in the
            // meantime.
            StepCountManager.this.handler.removeCallbacks(StepCountManager.this.periodicTask);
            StepCountManager.this.handler.postDelayed(StepCountManager.this.periodicTask, StepCountManager.this.intervalMillis);
            // lastSteps takes the value read during this run, so the next run uploads only if
            // steps changes again.
            StepCountManager.this.lastSteps = StepCountManager.this.steps;
         }
      };
      this.listener = new StepCountListener() {
         @Override
         public void onSteps(int count) {
            StepCountManager.this.steps = count;
         }

         @Override
         public void onReset() {
            StepCountManager.this.steps = 0;
         }
      };
      this.context = context;
      // start checks for a null sensorManager before looking up the sensor.
      this.sensorManager = (SensorManager)context.getSystemService("sensor");
   }

   public static StepCountManager getInstance(Context context) {
      // Not synchronized. Later calls get the same instance and their Context is ignored.
      if(instance == null) {
         instance = new StepCountManager(context);
      }

      return instance;
   }

   /**
    * Starts counting with the step counter sensor and the periodic upload. The sensor reports the
    * steps since boot; the reading at the first event of a day is kept as that day's offset.
    */
   public void start() {
      // Without a step counter sensor, no listener is registered, but the periodic task still
      // starts.
      Sensor sensor = this.sensorManager == null ? null : this.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
      if(sensor != null) {
         this.sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
               float value = event.values[0];
               String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
               // A new date, or a reading below the stored offset (the counter restarted), makes
               // this reading the new offset, so the day's count restarts at 0. For example,
               // offset 12000 and reading 12500 give 500 steps; after a restart, a reading of 40
               // becomes the new offset and the count is 0.
               if(!today.equals(StepPreferences.getStepToday(context)) || value < StepPreferences.getStepOffset(context)) {
                  StepPreferences.setStepToday(context, today);
                  StepPreferences.setStepOffset(context, value);
                  listener.onReset();
               }
               // The cast drops any fraction of the float difference.
               listener.onSteps((int)(value - StepPreferences.getStepOffset(context)));
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
         }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
      }
      // Calling start again pushes the first upload back by a full interval.
      this.handler.removeCallbacks(this.periodicTask);
      this.handler.postDelayed(this.periodicTask, this.intervalMillis);
   }

   public void uploadSteps() {
      // Nothing is sent while logged out, but the periodic task still updates lastSteps.
      if(UserManager.getInstance().isLogin()) {
         String url = NetworkConfig.sportsBaseUrl + "/hxsports";
         this.request = new HttpRequest2();
         this.request.setHost(url);
         this.request.setMethodPost();
         this.request.setUrl("application/json");
         JSONObject body = new JSONObject();

         try {
            String userName = UserManager.getInstance().getUserName();
            int stepCount = this.steps;
            // Seconds since the epoch; the same value goes into ts and into the signed string.
            long timestamp = System.currentTimeMillis() / 1000L;
            body.put("uid", userName);
            body.put("bs", stepCount);
            body.put("ts", timestamp);
            // Signature: MD5 over user, steps, timestamp and the shared secret.
            body.put("sn", MD5FileUtil.getMD5String(userName + stepCount + timestamp + "SIGN_SECRET_PLACEHOLDER"));
         } catch (Exception e) {
            e.printStackTrace();
         }

         String json = body.toString();
         this.request.setBody(json.getBytes());
         this.request.setListener(this);
         NetworkManager.getInstance().sendRequest(this.request);
      }
   }

   @Override
   public void handleResponse(Request2 sentRequest, Response2 response) {
      // Replies to earlier requests are ignored, because each upload replaces request.
      if(sentRequest == this.request) {
         RawResponse rawResponse = (RawResponse)response;
         String text = new String(rawResponse.getData());

         try {
            JSONObject json = new JSONObject(text);
            json.optBoolean("result");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void netException(Request2 sentRequest, Exception exception) {
      HttpRequest2 currentRequest = this.request;
   }

   @Override
   public void handleTimeout(Request2 sentRequest) {
      HttpRequest2 currentRequest = this.request;
   }
}
