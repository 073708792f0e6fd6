/*
 * Shows a list of registered named actions in an action sheet when the device is shaken, but only
 * in debug builds. Each register call stores the action in an insertion-ordered map and rebuilds
 * the sheet's item list, so item positions and actions stay aligned. The sensor manager is only
 * obtained inside init, so register must run at least once before onResume. Callers pair onResume
 * and onPause to start and stop accelerometer updates.
 */
package com.ralviro.sdk.core.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ralviro.sdk.DeveloperConfig;
import com.ralviro.sdk.core.dialog.ActionSheetDialog;
import com.ralviro.sdk.core.entity.weiget.ShowActionSheetReq;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShakeDialog implements SensorEventListener {
    private Context context;
    private ActionSheetDialog dialog;
    /**
     * Compared with the combined acceleration in m/s²; a device at rest reads about 9.8 from
     * gravity alone, so only added motion crosses it.
     */
    private final int SENSOR_VALUE = 11;
    private SensorManager sensorManager = null;
    /**
     * Insertion order keeps keySet and values at matching indexes; registering an existing key
     * replaces its action but keeps its position.
     */
    private Map<String, Method> register = new LinkedHashMap<>();


    public ShakeDialog(Context context) {
        this.context = context;
    }

    public void register(String key, Method method) {
        register.put(key, method);
        init();
    }

    private void init() {
        ShowActionSheetReq actionSheetReq = new ShowActionSheetReq();
        actionSheetReq.setItemList(new ArrayList<>(register.keySet()));

        if (dialog == null) {
            dialog = new ActionSheetDialog(context, actionSheetReq, new ActionSheetDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The clicked index picks the value at the same position as the label shown,
                    // e.g. the second registered key runs the second action.
                    new ArrayList<>(register.values()).get(which).run();
                }
            });
        } else {
            // Reuses the existing dialog and only swaps in the rebuilt item list and listener.
            dialog.setShowActionSheetReq(actionSheetReq);
            dialog.setListener(new ActionSheetDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    new ArrayList<>(register.values()).get(which).run();
                }
            });

        }

        if (sensorManager == null) {
            sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        }
    }

    /**
     * Throws if register was never called, because sensorManager is still null.
     */
    public void onResume() {
        // 以正常采样频率监听加速度传感器
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        int sensorType = sensorEvent.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = sensorEvent.values;
        // 合加速度 ： 根号（x * x + y * y + z * z]
        double maxAcc = Math.sqrt(Math.abs(values[0]) * Math.abs(values[0]) + Math.abs(values[1]) * Math.abs(values[1]) + Math.abs(values[2]) * Math.abs(values[2]));

        if (sensorType == Sensor.TYPE_ACCELEROMETER && maxAcc > SENSOR_VALUE) {
            // The isShowing check stops repeated shake events from reopening a sheet that is
            // already visible.
            if (DeveloperConfig.isDebug() && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public interface Method {
        void run();
    }

}
