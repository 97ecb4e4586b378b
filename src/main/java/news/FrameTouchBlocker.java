/*
 * Touch listener that consumes every event by returning true, so the view's own touch handling
 * never runs; the constructor argument is not kept.
 */
package news;

import android.view.MotionEvent;
import android.view.View;

public class FrameTouchBlocker implements View.OnTouchListener {

    public FrameTouchBlocker(HideablePromo hideablePromo) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
