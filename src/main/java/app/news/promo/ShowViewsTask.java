/*
 * Runnable that makes both of the host's arrow views, left and right, visible when run.
 */
package app.news.promo;

import android.view.View;

public class ShowViewsTask implements Runnable {
    public final PromoNewsView host;

    public ShowViewsTask(PromoNewsView v) {
        host = v;
    }

    @Override
    public void run() {
        host.leftArrow.setVisibility(View.VISIBLE);
        host.rightArrow.setVisibility(View.VISIBLE);
    }
}
