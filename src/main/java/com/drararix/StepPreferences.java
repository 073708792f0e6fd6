/*
 * Static accessors that keep step-counter state in one private SharedPreferences file, with each
 * value under its own key. Every setter commits at once, so a later read through any Context in
 * the app sees the value just written. Counts and sensor times are stored as floats, and
 * timestamps as longs. No method holds state of its own; the preferences file is the only shared
 * state.
 */
package com.drararix;

import android.content.Context;
import android.content.SharedPreferences;

public class StepPreferences {
   /**
    * Every accessor reopens the same file by name, so all of them read and write one store.
    */
   private static SharedPreferences getPrefs(Context context) {
      return context.getSharedPreferences("dzh_step_count_prefs", Context.MODE_PRIVATE);
   }

   public static void setLastSensorTime(Context context, float value) {
      // commit() writes to disk before returning, on the calling thread.
      getPrefs(context).edit().putFloat("last_sensor_time", value).commit();
   }

   public static float getLastSensorTime(Context context) {
      // Returns 0 when no time has been stored yet.
      return getPrefs(context).getFloat("last_sensor_time", 0.0F);
   }

   public static void setStepOffset(Context context, float value) {
      getPrefs(context).edit().putFloat("step_offset", value).commit();
   }

   public static float getStepOffset(Context context) {
      // Returns 0 until an offset has been saved.
      return getPrefs(context).getFloat("step_offset", 0.0F);
   }

   public static void setStepToday(Context context, String value) {
      getPrefs(context).edit().putString("step_today", value).commit();
   }

   public static String getStepToday(Context context) {
      return getPrefs(context).getString("step_today", "");
   }

   public static void setStepTime(Context context, long value) {
      getPrefs(context).edit().putLong("step_time", value).commit();
   }

   public static long getStepTime(Context context) {
      // Returns 0 when no time has been stored.
      return getPrefs(context).getLong("step_time", 0L);
   }

   public static void setCleanStep(Context context, boolean value) {
      getPrefs(context).edit().putBoolean("clean_step", value).commit();
   }

   public static boolean isCleanStep(Context context) {
      // Defaults to true when never set, unlike isShutdown, which defaults to false.
      return getPrefs(context).getBoolean("clean_step", true);
   }

   public static void setCurrStep(Context context, float value) {
      getPrefs(context).edit().putFloat("curr_step", value).commit();
   }

   public static float getCurrStep(Context context) {
      // Returns 0 until a current step value is saved.
      return getPrefs(context).getFloat("curr_step", 0.0F);
   }

   public static void setShutdown(Context context, boolean value) {
      getPrefs(context).edit().putBoolean("shutdown", value).commit();
   }

   public static boolean isShutdown(Context context) {
      return getPrefs(context).getBoolean("shutdown", false);
   }

   public static void setElapsedRealtime(Context context, long value) {
      getPrefs(context).edit().putLong("elapsed_realtime", value).commit();
   }
}
