package app.lottie.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import model.StringKey;

import utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
   public final AssetManager assetManager;
   public final StringKey<String> familyKeys = new StringKey<>();
   public String fontExtension = ".ttf";
   public final Map<StringKey<String>, Typeface> typefaceCache = new HashMap<>();
   public final Map<String, Typeface> typefaces = new HashMap<>();

   public FontManager(Drawable.Callback callback) {
      if (!(callback instanceof View)) {
         Logger.warning("LottieDrawable must be inside of a view for images to work.");
         this.assetManager = null;
      } else {
         Context context = ((View)callback).getContext();
         this.assetManager = context.getAssets();
      }

   }
}
