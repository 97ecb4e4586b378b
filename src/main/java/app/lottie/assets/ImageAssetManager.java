/*
 * Keeps the image assets of a Lottie animation keyed by id, together with the folder they load
 * from, an optional delegate and the host view's application context. Bitmap updates go through
 * one lock shared by all instances.
 */
package app.lottie.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.CommonUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.util.Map;

public class ImageAssetManager {
   public static final Object bitmapLock = new Object();
   @Nullable
   public final Context appContext;
   public final String imagesFolder;
   public final Map<String, LottieImageAsset> imageAssets;
   @Nullable
   public ImageAssetDelegate imageDelegate;

   public ImageAssetManager(Drawable.Callback callback, String imagesFolder, ImageAssetDelegate imageDelegate, Map<String, LottieImageAsset> imageAssets) {
      // A non-empty folder without a trailing slash gets one, so "images" becomes "images/"; null
      // or empty folders are kept as they are.
      if (!TextUtils.isEmpty(imagesFolder) && imagesFolder.charAt(imagesFolder.length() - 1) != '/') {
         imagesFolder = CommonUtils.concatChar(imagesFolder, '/');
      }

      this.imagesFolder = imagesFolder;
      this.imageAssets = imageAssets;
      this.imageDelegate = imageDelegate;
      if (!(callback instanceof View)) {
         this.appContext = null;
      } else {
         Context context = ((View)callback).getContext();
         this.appContext = context.getApplicationContext();
      }

   }

   public final Bitmap updateBitmap(String id, @Nullable Bitmap bitmap) {
      synchronized(bitmapLock) {
         Map<String, LottieImageAsset> assets = this.imageAssets;
         // The id must be a key of imageAssets; an unknown id makes get return null and this line
         // throw NullPointerException.
         assets.get(id).setBitmap(bitmap);
         return bitmap;
      }
   }
}
