/*
 * Loads images from Android resources. It accepts a request that has a non-zero resource id or an
 * android.resource URI. Resources and the id are resolved through Utils, then the image is decoded
 * with BitmapFactory, using a bounds-only first pass when a target size is set. The bitmap is
 * wrapped as a DISK result.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

class t extends s {
   private final Context a;

   t(Context context) {
      this.a = context;
   }

   @Override
   public boolean a(Request request) {
      boolean canHandle;
      // A set resource id wins; the URI scheme is checked only when the id is 0.
      if(request.resourceId != 0) {
         canHandle = true;
      } else {
         canHandle = "android.resource".equals(request.uri.getScheme());
      }

      return canHandle;
   }

   @Override
   public s.a_2 a(Request request, int flags) throws IOException {
      Resources resources = Utils.getResources(this.a, request);
      int resourceId = Utils.getResourceId(resources, request);
      s.a_2 result = new s.a_2(a(resources, resourceId, request), Picasso.LoadedFrom.DISK);
      return result;
   }

   private static Bitmap a(Resources resources, int resourceId, Request request) {
      BitmapFactory.Options options = c(request);
      // First pass only measures the bounds so the sample size can be computed.
      if(a(options)) {
         BitmapFactory.decodeResource(resources, resourceId, options);
         a(request.targetWidth, request.targetHeight, options, request);
      }

      // After the sample-size call, inJustDecodeBounds is false, so this decode returns pixels.
      // With null options it decodes at full size.
      return BitmapFactory.decodeResource(resources, resourceId, options);
   }
}
