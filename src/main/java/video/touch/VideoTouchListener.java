/*
 * Turns raw touch events on a video view into a click callback. A down event records time and
 * position. The matching up event counts as a click only if it comes within a second and lands
 * within a small dp distance.
 */
package video.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public abstract class VideoTouchListener implements View.OnTouchListener {

    /**
     * Limits for a click: release within 1000 ms, movement under 15 dp.
     */
    private static final long TOUCH_CLICK_DELAY = 1000L;
    private static final float TOUCH_SLOP = 15.0F;

    public long downTime;
    public float downX;
    public float downY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                long clickTime = System.currentTimeMillis();
                // Example: release after 400 ms having moved 20 px on a density-2 screen gives 10
                // dp, below 15, so onVideoClicked runs.
                if ((clickTime - downTime) < TOUCH_CLICK_DELAY && clickDeltaLessThanTouchSlop(view, event)) {
                    onVideoClicked();
                }
                break;
        }
        // Returning true for every action, including moves and cancels, consumes the whole
        // gesture, so the view's own handlers don't see these events.
        return true;
    }

    private boolean clickDeltaLessThanTouchSlop(View view, MotionEvent event) {
        Context context = view.getContext();
        float upX = event.getX();
        float upY = event.getY();

        float deltaX = downX - upX;
        float deltaY = downY - upY;
        float pixelDelta = (float) Math.sqrt(deltaY * deltaY + deltaX * deltaX);

        // Distance converted from pixels to dp, rounded
        int dpClickDelta = (int) (pixelDelta / context.getResources().getDisplayMetrics().density + 0.5F);

        return dpClickDelta < TOUCH_SLOP;
    }

    // Called for a short press that barely moved
    public abstract void onVideoClicked();
}
