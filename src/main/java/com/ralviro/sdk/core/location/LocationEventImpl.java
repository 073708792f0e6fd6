/*
 * Answers location calls from the page. getLocation returns the newest cached fix across the
 * enabled providers. startInnerLocationUpdate registers one listener on every enabled provider,
 * and that listener pushes each fix to the page as an onLocationChange event. Both calls first ask
 * the box for the location permission and report a refusal as an error. The single updateListener
 * field is the shared state: starting again replaces it, and stopInnerLocationUpdate removes it.
 */
package com.ralviro.sdk.core.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.location.interf.ILocationEvent;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's position from the system's location service, once (getLocation) or as
 * "onLocationChange" events while updates run.
 */
public class LocationEventImpl implements ILocationEvent {

    private final IBoxCore box;
    /**
     * Null when no updates are running; set by startInnerLocationUpdate and cleared by
     * stopInnerLocationUpdate.
     */
    private LocationListener updateListener;

    public LocationEventImpl(IBoxCore box) {
        this.box = box;
    }

    /**
     * Looked up on each call from the box context rather than cached in a field.
     */
    private LocationManager manager() {
        return (LocationManager) box.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a fresh map of five keys read straight from the Location; speed and accuracy are
     * floats, while the other three are doubles.
     */
    private static Map<String, Object> toResult(Location location) {
        Map<String, Object> result = new HashMap<>();
        result.put("latitude", location.getLatitude());
        result.put("longitude", location.getLongitude());
        result.put("speed", location.getSpeed());
        result.put("accuracy", location.getAccuracy());
        result.put("altitude", location.getAltitude());
        return result;
    }

    /**
     * Picks the fix with the largest getTime among the enabled providers; for example, a network
     * fix at time 5000 beats a GPS fix at 3000. Returns null when no provider has a cached fix.
     */
    @SuppressLint("MissingPermission")
    private Location lastKnown(LocationManager lm) {
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    @Override
    public void getLocation(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        // Everything after this runs only inside the permission callback, whenever the box invokes
        // it, so the answer to the page is sent from there.
        box.getBoxPermission().reqLocation(granted -> {
            if (!granted) {
                box.getJSBridgeCallBack().callback(req, new Exception("getLocation:fail auth deny"), jsPrompt);
                return;
            }
            try {
                Location location = lastKnown(manager());
                // A null here means no enabled provider had a cached fix; the method does not wait
                // for a new one.
                if (location == null) {
                    box.getJSBridgeCallBack().callback(req, new Exception("getLocation:fail no location"), jsPrompt);
                } else {
                    box.getJSBridgeCallBack().callback(req, toResult(location), jsPrompt);
                }
            } catch (Exception e) {
                // Any failure is handed back as the error, including one thrown while reading the
                // providers.
                box.getJSBridgeCallBack().callback(req, e, jsPrompt);
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startInnerLocationUpdate(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        box.getBoxPermission().reqLocation(granted -> {
            if (!granted) {
                box.getJSBridgeCallBack().callback(req, new Exception("startLocationUpdate:fail auth deny"), jsPrompt);
                return;
            }
            try {
                LocationManager lm = manager();
                // Removing the earlier listener first keeps a second start from leaving two
                // listeners registered.
                if (updateListener != null) {
                    lm.removeUpdates(updateListener);
                }
                updateListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Each fix is wrapped as an event with method onLocationEvent and name
                        // onLocationChange, serialised with fastjson, and pushed to the page
                        // without a request to answer.
                        GlobalReqH5 event = new GlobalReqH5();
                        event.setMethod("onLocationEvent");
                        event.setEventName("onLocationChange");
                        event.setResult(toResult(location));
                        box.getJSBridge().callback(JSON.toJSONString(event));
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                for (String provider : lm.getProviders(true)) {
                    // Asks each provider for updates at most every 1000 ms with no minimum
                    // distance, delivered on the main looper. If no provider is enabled the loop
                    // registers nothing, yet the call still reports success.
                    lm.requestLocationUpdates(provider, 1000, 0, updateListener, Looper.getMainLooper());
                }
                // Success is reported as soon as the listener is registered, before any fix
                // arrives.
                box.getJSBridgeCallBack().callback(req, jsPrompt);
            } catch (Exception e) {
                box.getJSBridgeCallBack().callback(req, e, jsPrompt);
            }
        });
    }

    @Override
    public void stopInnerLocationUpdate(GlobalMethodReq req, IYTWJsPromptResult jsPrompt) {
        // When no listener is running this only reports success, so a repeated stop answers the
        // same way as the first one.
        if (updateListener != null) {
            manager().removeUpdates(updateListener);
            updateListener = null;
        }
        box.getJSBridgeCallBack().callback(req, jsPrompt);
    }
}
