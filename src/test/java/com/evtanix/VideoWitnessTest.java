package com.evtanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.plat.kaihu.pa.activity.VideoActivity;
import com.solvator.app.sdk.R;
import com.soltetra.anychat.AnyChatCoreSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Servers;
import server.web.WebServer;

/**
 * The video witness screen of the account-opening plug-in, started as an ordinary activity: it sets up the
 * video engine with the app's video config, asks the seat service for a free agent, and, no agent being
 * online at the stand-in, tells the user and closes when they confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWitnessTest {

    @Test
    public void noFreeSeatIsToldAndClosesTheScreen() throws Exception {
        Servers.start();
        int asked = WebServer.asked("/oas/restapi/service");
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("channelId", "c1")
                .putExtra("branchNo", "b1").putExtra("userId", "u1").putExtra("nickName", "张三")).setup().get();
        assertEquals(90000, AnyChatCoreSDK.GetSDKOptionInt(30));

        long end = System.currentTimeMillis() + 60000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(asked + 1, WebServer.asked("/oas/restapi/service"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的网络中断,请重新连接", ((TextView) dialog.findViewById(R.id.tv_pakh_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_pakh_dialog_ok).performClick();
        assertTrue(screen.isFinishing());
    }
}
