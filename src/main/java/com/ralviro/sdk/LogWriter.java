/*
 * Writes debug lines to Android's Log, each tagged with the caller's file, line, class and method,
 * which it reads from the current thread's stack trace. The D overloads can add a message and a
 * prefix. printTime also logs how many milliseconds passed since its previous call, which it keeps
 * in one static field. Each method catches its own exceptions, so a logging failure is printed and
 * never reaches the caller.
 */
package com.ralviro.sdk;

import android.util.Log;

public class LogWriter {

    /**
     * The lowercased simple class name, so every D line uses the tag "logwriter".
     */
    public final static String TAG = LogWriter.class.getSimpleName().toLowerCase();

    public static void D(){
        try{
            // Index 3 is taken as the frame of the code that called D, so a helper that wraps D is
            // logged in place of its own caller. A shorter stack throws and falls to the catch
            // block. Output looks like "(Foo.java:42)Foo.bar()".
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3];
            int line = stackTrace.getLineNumber();
            String[] c1 = stackTrace.getClassName().split("\\.");
            String classname = c1[c1.length - 1];
            String methodname = stackTrace.getMethodName();
            String name = String.format("(%s:%d)%s.%s()", stackTrace.getFileName(), line, classname, methodname);
            Log.d(TAG, name);
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"");
        }
    }

    private  static long oldTime =  System.currentTimeMillis();

    /**
     * Synchronized because oldTime is read and updated together. Before the first call oldTime
     * holds the class-load time. Example: oldTime 1000 and now 1250 logs "time:1250|step:250" and
     * moves the baseline to 1250.
     */
    public static synchronized void printTime(){
        try{
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3];
            int line = stackTrace.getLineNumber();
            String[] c1 = stackTrace.getClassName().split("\\.");
            String classname = c1[c1.length - 1];
            String methodname = stackTrace.getMethodName();
            String filename = stackTrace.getFileName();
            long newTime = System.currentTimeMillis();
            long step = newTime - oldTime;
            String message = "time:"+newTime + "|step:"+step;
            oldTime = newTime;
            String name = String.format("(%s:%d)%s.%s():%s", filename, line, classname, methodname, message);
            Log.d("TIME9999", name);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    public static void D(String message){
        try{
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3];
            int line = stackTrace.getLineNumber();
            String[] c1 = stackTrace.getClassName().split("\\.");
            String classname = c1[c1.length - 1];
            String methodname = stackTrace.getMethodName();
            String name = String.format("(%s:%d)%s.%s():%s", stackTrace.getFileName(), line, classname, methodname, message);
            Log.d(TAG, name);
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,message);
        }
    }

    public static void D(String prefix, String message){
        try{
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3];
            int line = stackTrace.getLineNumber();
            String[] c1 = stackTrace.getClassName().split("\\.");
            String classname = c1[c1.length - 1];
            String methodname = stackTrace.getMethodName();
            // The prefix comes after the message, wrapped in "---", as in "...:msg---pre---".
            String name = String.format("(%s:%d)%s.%s():%s---%s---", stackTrace.getFileName(), line, classname, methodname, message, prefix);
            Log.d(TAG, name);
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,message);
        }
    }

}
