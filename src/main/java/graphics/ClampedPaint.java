/*
 * A Paint whose alpha is clamped to 0–255 and whose text-locale changes are dropped. Constructors
 * can also set a Porter-Duff transfer mode.
 */
package graphics;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import androidx.core.math.MathUtils;

public class ClampedPaint extends Paint {

    /**
     * The lint suppression covers the use of VERSION_CODES.R, which is compared only as a number
     * here.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void setAlpha(int a) {
        // Out-of-range input is pinned, so 300 becomes 255 and -5 becomes 0.
        int alpha = MathUtils.clamp(a, 0, 255);
        // Below API R, alpha is written into the top byte of the color with RGB kept: alpha 128 on
        // 0xFF112233 gives 0x80112233.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            setColor((alpha << 24) | (color & 0x00ffffff));
        } else {
            super.setAlpha(alpha);
        }
    }

    // Locale changes are ignored
    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
    }

    public ClampedPaint() {
        super();
    }

    public ClampedPaint(int color) {
        super(color);
    }

    public ClampedPaint(PorterDuff.Mode mode) {
        super();
        // The mode is wrapped in a new PorterDuffXfermode, which then decides how drawing with
        // this paint blends with what is already drawn.
        setXfermode(new PorterDuffXfermode(mode));
    }

    public ClampedPaint(int color, PorterDuff.Mode mode) {
        super(color);
        setXfermode(new PorterDuffXfermode(mode));
    }
}
