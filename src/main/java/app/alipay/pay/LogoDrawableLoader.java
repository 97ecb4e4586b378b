/*
 * Turns an encoded image string into a density-scaled BitmapDrawable, returning null on any
 * failure.
 */
package app.alipay.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import codec.TextDecoder;

import java.io.ByteArrayInputStream;

public class LogoDrawableLoader {

    public static Drawable decodeDrawable(String drawableString, Context context) {
        BitmapDrawable drawable = null;

        try {
            ByteArrayInputStream bais = null;

            try {
                // TextDecoder.decode supplies the raw image bytes; any Throwable here or below is
                // swallowed and null is returned.
                byte[] bytes = TextDecoder.decode(drawableString);
                bais = new ByteArrayInputStream(bytes);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The source is treated as 480 dpi and scaled to the device density: on a 240 dpi
                // screen a 300 pixel wide image decodes 150 pixels wide.
                options.inDensity = 480;
                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                Bitmap sLogoBitmap = BitmapFactory.decodeStream(bais, null, options);
                drawable = new BitmapDrawable(context.getResources(), sLogoBitmap);
            } finally {
                if (bais != null) {
                    bais.close();
                }
            }
        } catch (Throwable ignored) {
        }

        return drawable;
    }

}
