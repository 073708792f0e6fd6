/*
 * Service with no behaviour of its own; onBind returns null, refusing binds.
 */
package com.ralviro.sdk.box;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

 public class PBoxS4 extends Service {
     @Override
     public IBinder onBind(Intent intent) {
         return null;
     }
 }
