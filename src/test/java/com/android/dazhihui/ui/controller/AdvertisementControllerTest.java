/*
 * Builds advert push replies as JSON, reads them back through the push manager's slot deserializer
 * and hands the slots to the AdvertisementController singleton. It then checks an AdvertView that
 * an AdvertManager watches. The view is registered before any slot exists, so it starts out GONE.
 * Each updateSlots call is followed by idling the main looper, because the view's visibility is
 * only read after the posted work has run. AppTestState.reset after each test clears the opened
 * screens.
 */
package com.android.dazhihui.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.PushAdVo;
import com.android.dazhihui.ui.widget.adv.AdvertManager;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Advert groups from the push server: the slots of an advert reply, read as the push manager reads
 * them, are kept by pcode with their header, an advert view on that pcode comes up, a group the
 * server hides is not handed out, and a new property version drops the old groups.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementControllerTest {

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    /**
     * Builds one slot whose header dsp and whose data viewtype come from the arguments. The group
     * array is passed through Gson.toJson, so the slot's Data holds it as a quoted JSON string
     * rather than as nested JSON.
     */
    private static String slot(int pcode, String viewtype, String dsp) {
        String group = "[{\"header\":{\"vs\":\"7\",\"dsp\":\"" + dsp + "\"},\"data\":[{\"vs\":\"7\",\"pcode\":\"" + pcode
                + "\",\"viewtype\":\"" + viewtype + "\",\"closetype\":\"0\",\"advList\":[{\"countid\":\"1\",\"text\":\"开户有礼\",\"callurl\":\"\",\"img\":[]}]}]}]";
        return "{\"Slot\":\"" + pcode + "\",\"Version\":\"7\",\"Data\":" + new Gson().toJson(group) + "}";
    }

    /**
     * Wraps the given slots in a single RepDataADGetResponse with PropVersion 3 and returns that
     * response's Slots. SlotDeserializer is an inner class, so it is created through the push
     * manager's instance with the .new form.
     */
    private static List<PushAdVo.Slot> reply(String... slots) {
        String json = "{\"Qid\":\"ad\",\"Err\":0,\"Data\":{\"RepDataADGetResponse\":[{\"PropVersion\":\"3\",\"Slots\":["
                + String.join(",", slots) + "]}]}}";
        Gson gson = new GsonBuilder().registerTypeAdapter(PushAdVo.Slot.class,
                DzhCloudPushManager.getInstance().new SlotDeserializer()).create();
        return gson.fromJson(json, PushAdVo.class).Data.RepDataADGetResponse.get(0).Slots;
    }

    @Test
    public void anAdvertSlotFromThePushServerShowsOnItsView() {
        Activity activity = AppTestState.open(Activity.class, null).get();
        AdvertView view = new AdvertView(activity);
        activity.setContentView(view);
        // 205 is the pcode of the first slot sent below, so this view is the one the reply should
        // bring up.
        view.setAdvCode(205);
        AdvertManager manager = new AdvertManager();
        manager.addAdvert(view);
        // Moves the main looper's clock forward 300 ms, so tasks posted with a delay inside that
        // window run before the first visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, view.getVisibility());

        AdvertisementController controller = AdvertisementController.getInstance();
        // Sends two groups. Pcode 205 has viewtype 1 and dsp 3. Pcode 109 has viewtype 2 and dsp
        // 0.
        controller.updateSlots(reply(slot(205, "1", "3"), slot(109, "2", "0")), true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("3", controller.getAdvHeader(205).dsp);
        assertEquals(AdvertVo.DisplayType.SSP, controller.getAdvertData(205, true).displayType);
        // Pcode 109 keeps a header, but the boolean passed to getAdvertData decides whether its
        // data comes back: null with true, present with false.
        assertNotNull(controller.getAdvHeader(109));
        assertNull(controller.getAdvertData(109, true));
        assertNotNull(controller.getAdvertData(109, false));

        // An update with no slots leaves nothing stored. Pcode 205 then has no data even with the
        // flag false, and once the looper runs the view is GONE again.
        controller.updateSlots(Collections.<PushAdVo.Slot>emptyList(), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.getAdvertData(205, false));
        assertEquals(View.GONE, view.getVisibility());
    }
}
