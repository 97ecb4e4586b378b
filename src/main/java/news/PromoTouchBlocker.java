/*
 * Touch listener that consumes every event by returning true, so the view's own touch handling
 * never runs; the ClosablePromo argument is not kept.
 */
package news;

import android.view.MotionEvent;
import android.view.View;

public class PromoTouchBlocker implements View.OnTouchListener {

    public PromoTouchBlocker(ClosablePromo closablePromo) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
