/*
 * Base class for request handlers: a subclass tells whether it accepts a Request and loads it into
 * a result that holds either a decoded Bitmap or an okio Source, with the load origin and an EXIF
 * orientation. Static helpers prepare BitmapFactory.Options for a two-pass decode. The order is:
 * c(request) builds options, a(options) tells whether a bounds-only pass is needed, and after that
 * pass the sample-size method sets inSampleSize. That method also clears inJustDecodeBounds, so
 * the next decode with the same options yields pixels.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

public abstract class s {
   /**
    * Subclasses return true when they can load the given request.
    */
   public abstract boolean a(Request request);

   /**
    * May return null; loading errors surface as IOException.
    */
   @Nullable
   public abstract s.a_2 a(Request request, int flags) throws IOException;

   /**
    * Default hooks: subclasses may override these false and 0 answers.
    */
   boolean b() {
      return false;
   }

   int a() {
      return 0;
   }

   boolean a(boolean flag, NetworkInfo networkInfo) {
      return false;
   }

   // Options are only needed when bounds must be measured, a config is forced or purgeable decoding is requested.
   static BitmapFactory.Options c(Request request) {
      // Any target size forces a bounds-only first pass, so the image dimensions are known before
      // sampling.
      boolean justBounds = request.hasSize();
      boolean hasConfig;
      if(request.config != null) {
         hasConfig = true;
      } else {
         hasConfig = false;
      }

      BitmapFactory.Options options;
      if(justBounds || hasConfig || request.purgeable) {
         options = new BitmapFactory.Options();
         options.inJustDecodeBounds = justBounds;
         // The purgeable flag drives both inInputShareable and inPurgeable.
         options.inInputShareable = request.purgeable;
         options.inPurgeable = request.purgeable;
         if(hasConfig) {
            options.inPreferredConfig = request.config;
         }
      } else {
         // Null options make BitmapFactory decode with its defaults in a single pass.
         options = null;
      }

      return options;
   }

   static boolean a(BitmapFactory.Options options) {
      boolean justBounds;
      // Null options count as a full decode, not bounds-only.
      if(options != null && options.inJustDecodeBounds) {
         justBounds = true;
      } else {
         justBounds = false;
      }

      return justBounds;
   }

   static void a(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
      // outWidth and outHeight are filled in by the preceding bounds-only decode.
      int width = options.outWidth;
      int height = options.outHeight;
      a(reqWidth, reqHeight, width, height, options, request);
   }

   // Computes inSampleSize from the requested and actual dimensions; 1 when the image already fits.
   static void a(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request request) {
      int sampleSize;
      // Example: a 4000x3000 image with a 1000x1000 target gives heightRatio 3 and widthRatio 4.
      // centerInside takes 4 (1000x750, which fits inside). Otherwise it takes 3 (1333x1000, which
      // covers the target). A zero target side uses only the other side's ratio. Flooring means a
      // 1.5 ratio samples at 1.
      if(height <= reqHeight && width <= reqWidth) {
         sampleSize = 1;
      } else if(reqHeight == 0) {
         sampleSize = (int)Math.floor((double)((float)width / (float)reqWidth));
      } else if(reqWidth == 0) {
         sampleSize = (int)Math.floor((double)((float)height / (float)reqHeight));
      } else {
         int heightRatio = (int)Math.floor((double)((float)height / (float)reqHeight));
         int widthRatio = (int)Math.floor((double)((float)width / (float)reqWidth));
         if(request.centerInside) {
            sampleSize = Math.max(heightRatio, widthRatio);
         } else {
            sampleSize = Math.min(heightRatio, widthRatio);
         }
      }

      options.inSampleSize = sampleSize;
      // Clearing the flag lets the caller reuse these options for the real decode.
      options.inJustDecodeBounds = false;
   }

   /**
    * Handler result that carries exactly one payload, a bitmap or a stream, plus its origin and
    * orientation.
    */
   public static final class a_2 {
      private final Bitmap b;
      private final Picasso.LoadedFrom a;
      private final okio.Source c;
      private final int d;

      a_2(@Nullable Bitmap bitmap, @Nullable okio.Source source, @NonNull Picasso.LoadedFrom loadedFrom, int exifOrientation) {
         boolean noBitmap;
         if(bitmap == null) {
            noBitmap = true;
         } else {
            noBitmap = false;
         }

         boolean noSource;
         if(source == null) {
            noSource = true;
         } else {
            noSource = false;
         }

         // Exactly one of bitmap and source must be given.
         if(noBitmap == noSource) {
            throw new AssertionError();
         } else {
            this.b = bitmap;
            this.c = source;
            this.a = Utils.checkNotNull(loadedFrom, "loadedFrom == null");
            this.d = exifOrientation;
         }
      }

      /**
       * The public constructors fix the EXIF orientation at 0.
       */
      public a_2(@NonNull Bitmap bitmap, @NonNull Picasso.LoadedFrom loadedFrom) {
         this(Utils.checkNotNull(bitmap, "bitmap == null"), null, loadedFrom, 0);
      }

      public a_2(@NonNull okio.Source source, @NonNull Picasso.LoadedFrom loadedFrom) {
         this(null, Utils.checkNotNull(source, "source == null"), loadedFrom, 0);
      }

      @Nullable
      public Bitmap a() {
         return this.b;
      }

      @Nullable
      public okio.Source b() {
         return this.c;
      }

      @NonNull
      public Picasso.LoadedFrom c() {
         return this.a;
      }

      /**
       * Package-private, so only code in this package reads the orientation.
       */
      int d() {
         return this.d;
      }
   }
}
