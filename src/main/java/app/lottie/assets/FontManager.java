/*
 * Holds font lookup state for Lottie: an asset manager taken from the host view's context, a
 * default font file extension, and maps of typefaces by name and by key pair.
 */
package app.lottie.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.model.MutablePair;

import com.airbnb.lottie.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
   public final AssetManager assetManager;
   public final MutablePair<String> familyKeys = new MutablePair<>();
   public String fontExtension = ".ttf";
   public final Map<MutablePair<String>, Typeface> typefaceCache = new HashMap<>();
   public final Map<String, Typeface> typefaces = new HashMap<>();

   public FontManager(Drawable.Callback callback) {
      if (!(callback instanceof View)) {
         Logger.warning("LottieDrawable must be inside of a view for images to work.");
         // Without a View there is no context, so assetManager stays null and any code using it
         // must allow for that.
         this.assetManager = null;
      } else {
         Context context = ((View)callback).getContext();
         this.assetManager = context.getAssets();
      }

   }
}
