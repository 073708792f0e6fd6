/*
 * Tracks the device's connection state through the connectivity broadcast and forwards each change
 * to subscriber methods found by reflection. The constructor registers the receiver at once, and
 * onDestroy must later be called to unregister it and drop all subscribers. register keeps each
 * subscriber's public @NetWorkMonitor methods that take a single NetWorkState. post then calls
 * only those whose monitorFilter lists the new state. lastState suppresses broadcasts that repeat
 * the state already posted.
 */
package com.ralviro.sdk.core.net.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the connection and calls each registered object's @NetWorkMonitor methods (one
 * NetWorkState argument) when the state changes to one that their filter lists.
 */
public class NetWorkMonitorManager {

    /**
     * Keyed by the subscriber object, so registering the same object again replaces its method
     * list. The concurrent map lets post iterate while register or unregister run.
     */
    private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();
    /**
     * Starts null, so the first broadcast posts its state unless getAPNType itself returns null.
     */
    private NetWorkState lastState;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            NetWorkState state = NetStateUtils.getAPNType(context);
            if (state == lastState) {
                return;
            }
            lastState = state;
            post(state);
        }
    };

    public NetWorkMonitorManager(Context context) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        // getMethods yields only public methods, inherited ones included, so a non-public
        // annotated method is never called.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getAnnotation(NetWorkMonitor.class) != null
                    && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == NetWorkState.class) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void onDestroy(Context context) {
        subscribers.clear();
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void post(NetWorkState state) {
        for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
            for (Method method : entry.getValue()) {
                NetWorkState[] filter = method.getAnnotation(NetWorkMonitor.class).monitorFilter();
                // A state missing from this method's filter skips it, and an empty filter never
                // matches.
                if (!Arrays.asList(filter).contains(state)) {
                    continue;
                }
                // A failing subscriber method is only logged, and the remaining methods and
                // subscribers are still called.
                try {
                    method.invoke(entry.getKey(), state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
