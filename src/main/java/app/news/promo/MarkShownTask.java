/*
 * Runnable that sets the host view's playerTapPending flag to true when run.
 */
package app.news.promo;

public class MarkShownTask implements Runnable {
    public final PromoNewsView host;

    public MarkShownTask(PromoNewsView h) {
        host = h;
    }

    @Override
    public void run() {
        host.playerTapPending = true;
    }
}
