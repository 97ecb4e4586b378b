/*
 * Touch listener that consumes every event by returning true, so the view's own touch handling
 * never runs; the ViewHidingPromo argument is not kept.
 */
package news;

import android.view.MotionEvent;
import android.view.View;

public class TouchBlocker implements View.OnTouchListener {

    public TouchBlocker(ViewHidingPromo viewHidingPromo) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
