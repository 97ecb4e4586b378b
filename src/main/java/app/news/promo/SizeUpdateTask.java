/*
 * Records the holder's main image width once posted to the main looper. When the other holder is
 * the adapter's pendingHolder, it also asks the adapter's promo view to show that holder.
 */
package app.news.promo;

import pager.NewsPagerAdapter;
import news.NewsPagerHost;

public class SizeUpdateTask implements Runnable {
    public final NewsPromoHolder source;
    public final NewsPromoHolder other;

    public SizeUpdateTask(NewsPromoHolder source, NewsPromoHolder other) {
        this.source = source;
        this.other = other;
    }


    @Override
    public void run() {
        source.imageWidth = source.mainImage.getWidth();
        if (source.listener != null) {
            NewsPagerHost host = source.listener;
            NewsPromoHolder holder = other;
            NewsPagerAdapter adapter = (NewsPagerAdapter) host;
            if (holder == adapter.pendingHolder && holder != null && adapter.promoView != null) {
                ((PromoNewsView) adapter.promoView).showItem(holder);
            }
        }

    }
}
