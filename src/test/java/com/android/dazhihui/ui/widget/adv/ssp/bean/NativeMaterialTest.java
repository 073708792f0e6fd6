/*
 * Fills a material with a deeplink, its action links, a download flag and destination, and two
 * sizes. It puts the material into an Intent extra, flattens the whole Intent into a Parcel and
 * rebuilds it from there. The rebuilt extra's fields are then compared with what was set. A field
 * that the material writes but does not read back, or reads in another order, shows up as a
 * mismatch.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.android.dazhihui.network.NetworkConfig;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An advert's material handed to another component in an Intent, as the download service gets it,
 * arrives whole.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeMaterialTest {

    @Test
    public void aDeeplinkDownloadAdvertKeepsItsLinksFlagAndSizesThroughAnIntent() {
        Native_Material material = new Native_Material();
        material.interaction_type = Native_Material.INTERACTION_TYPE_DEEPLINK;
        material.image_url = NetworkConfig.SERVER_ROOT + "/a.png";
        material.image_size = new Size(640, 320);
        material.logo_size = new Size(40, 20);
        material.deeplink_url = "dzh://open";
        material.deeplink_action_url = Collections.singletonList(NetworkConfig.SERVER_ROOT + "/deeplink");
        material.requestDownloadDestUrl = true;
        material.download_dest_url = NetworkConfig.SERVER_ROOT + "/app.apk";

        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("material", material).writeToParcel(parcel, 0);
        // The read must start from position zero; without the rewind, createFromParcel would begin
        // at the end of the written data.
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras are unparcelled with this class loader, so the material's class can be
        // resolved when the extra is fetched.
        sent.setExtrasClassLoader(Native_Material.class.getClassLoader());
        Native_Material got = sent.getParcelableExtra("material");

        assertEquals("dzh://open", got.deeplink_url);
        assertEquals(material.deeplink_action_url, got.deeplink_action_url);
        assertTrue(got.requestDownloadDestUrl);
        // Both sizes are compared as one string, "640x320 40x20", so a swapped width and height,
        // or swapped image and logo sizes, fail in a single message.
        assertEquals("640x320 40x20", got.image_size.width + "x" + got.image_size.height + " "
                + got.logo_size.width + "x" + got.logo_size.height);
        assertEquals(NetworkConfig.SERVER_ROOT + "/app.apk", got.download_dest_url);
    }
}
