package com.android.dazhihui.ui.controller;

import android.text.TextUtils;

import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.PushAdVo;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the advert groups the push server sends, by product code (pcode), and tells the advert
 * views when a group changes. Also keeps which adverts the user closed in this run.
 */
public class AdvertisementController {

    private static AdvertisementController sInstance;

    public static synchronized AdvertisementController getInstance() {
        if (sInstance == null) {
            sInstance = new AdvertisementController();
        }
        return sInstance;
    }

    /** Told when the adverts change: all of them, or the group of one pcode. */
    public interface AdvertListener {
        void AdvertUpdate();

        void AdvertUpdate(int pcode);
    }

    /** Gets the push items that are not advert groups (JSON text). */
    public interface AdvertCallback {
        void onData(String data);
    }

    /** Keys vs + pcode of adverts closed by the user. */
    public final Map<String, Boolean> closedAdverts = new HashMap<>();
    public final Map<String, Boolean> closedAdvertMap = new HashMap<>();
    /** Keys vs + pcode of groups the server asks to hide (viewtype 2). */
    public final Map<String, Boolean> hiddenAdverts = new HashMap<>();

    private final AdvertVo advertVo = new AdvertVo();
    private final Map<Integer, AdvertVo.AdvHeader> headers = new HashMap<>();
    private final List<AdvertListener> listeners = new ArrayList<>();
    private AdvertCallback callback;

    private AdvertisementController() {
        advertVo.data = new ArrayList<>();
    }

    public AdvertVo getAdvertVo() {
        return advertVo;
    }

    public AdvertVo.AdvHeader getAdvHeader(int pcode) {
        return headers.get(pcode);
    }

    /** The group of pcode; with visibleOnly, none when the server asks to hide it. */
    public AdvertVo.AdvertData getAdvertData(int pcode, boolean visibleOnly) {
        AdvertVo.AdvertData data = advertVo.getAdvert(pcode);
        if (data != null && visibleOnly && "2".equals(data.viewtype)) {
            return null;
        }
        return data;
    }

    /** The header's dsp: 1 HY_DSY, 2 TENCENT, 3 SSP, anything else the house adverts. */
    public AdvertVo.DisplayType getDisplayType(String dsp) {
        if ("1".equals(dsp)) {
            return AdvertVo.DisplayType.HY_DSY;
        } else if ("2".equals(dsp)) {
            return AdvertVo.DisplayType.TENCENT;
        } else if ("3".equals(dsp)) {
            return AdvertVo.DisplayType.SSP;
        }
        return AdvertVo.DisplayType.DZH;
    }

    public void setCallback(AdvertCallback callback) {
        this.callback = callback;
    }

    public synchronized void addAdvertListener(AdvertListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeAdvertListener(AdvertListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<AdvertListener> listenersCopy() {
        return new ArrayList<>(listeners);
    }

    public void notifyAdvertUpdated(int pcode) {
        for (AdvertListener listener : listenersCopy()) {
            listener.AdvertUpdate(pcode);
        }
    }

    /** A pcode's group was fetched again: its views look at it anew. */
    public void refreshAdvert(int pcode) {
        notifyAdvertUpdated(pcode);
    }

    /** All advert views look at their groups, e.g. once the market connection is up. */
    public void showAdvertisement() {
        for (AdvertListener listener : listenersCopy()) {
            listener.AdvertUpdate();
        }
    }

    /** Advert slots from the push server; with propDirty the old groups are all dropped. */
    public void updateSlots(List<PushAdVo.Slot> slots, boolean propDirty) {
        if (propDirty) {
            advertVo.data.clear();
            headers.clear();
        }
        if (slots != null) {
            for (PushAdVo.Slot slot : slots) {
                if (slot != null) {
                    // a slot read from the push reply names its pcode in Slot, not in code
                    int pcode = slot.code;
                    if (pcode == 0 && slot.Slot != null && slot.Slot.matches("\\d+")) {
                        pcode = Integer.parseInt(slot.Slot);
                    }
                    put(pcode, slot.header, slot.data);
                }
            }
        }
        showAdvertisement();
    }

    /**
     * Advert items from the push server, keyed by pcode, each an advert group as JSON. An item
     * that is not a group goes to the callback.
     */
    public void updateItems(Map<String, DzhCloudPushManager.PushItem> items, boolean propDirty) {
        if (propDirty) {
            advertVo.data.clear();
            headers.clear();
        }
        if (items != null) {
            Gson gson = new Gson();
            for (Map.Entry<String, DzhCloudPushManager.PushItem> entry : items.entrySet()) {
                DzhCloudPushManager.PushItem item = entry.getValue();
                if (item == null || TextUtils.isEmpty(item.getValue())) {
                    continue;
                }
                String value = item.getValue();
                try {
                    JSONObject json = new JSONObject(value);
                    if (!json.has("data") && !json.has("header")) {
                        if (callback != null) {
                            callback.onData(value);
                        }
                        continue;
                    }
                    PushAdVo.SlotData slotData = gson.fromJson(value, PushAdVo.SlotData.class);
                    int pcode = Integer.parseInt(TextUtils.isEmpty(item.getKey()) ? entry.getKey() : item.getKey());
                    if (slotData != null && slotData.data != null) {
                        for (AdvertVo.AdvertData data : slotData.data) {
                            put(pcode, slotData.header, data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        showAdvertisement();
    }

    private void put(int pcode, AdvertVo.AdvHeader header, AdvertVo.AdvertData data) {
        if (header != null) {
            headers.put(pcode, header);
        }
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.pcode)) {
            data.pcode = String.valueOf(pcode);
        }
        if (header != null) {
            data.displayType = getDisplayType(header.dsp);
        }
        AdvertVo.AdvertData old = advertVo.getAdvert(pcode);
        if (old != null) {
            advertVo.data.remove(old);
        }
        advertVo.data.add(data);
        if ("2".equals(data.viewtype)) {
            hiddenAdverts.put(data.vs + data.pcode, true);
        }
    }
}
