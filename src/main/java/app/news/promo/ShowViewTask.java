/*
 * Runnable that makes the host's close button visible when run.
 */
package app.news.promo;

import android.view.View;

public class ShowViewTask implements Runnable {
    public final PromoNewsView host;

    public ShowViewTask(PromoNewsView v) {
        host = v;
    }

    @Override
    public void run() {
        host.closeButton.setVisibility(View.VISIBLE);
    }
}
