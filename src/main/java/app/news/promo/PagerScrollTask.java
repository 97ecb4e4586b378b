/*
 * Jumps the pager, without animation, to the page of the creative that the host returns from
 * getFirstHandler, near the middle of the adapter's positions.
 */
package app.news.promo;

import java.util.List;

import pager.NewsPagerAdapter;
import news.DefaultNewsCreative;

public class PagerScrollTask implements Runnable {
    public final PromoNewsView pager;

    public PagerScrollTask(PromoNewsView n) {
        pager = n;
    }

    @Override
    public void run() {
        if (pager.pagerAdapter == null) {
            return;
        }
        if (pager.pagerAdapter.items == null) {
            return;
        }

        // For example, 4 items give 4 * 500 / 2 = 1000. A match at index 2 gives 1002 if that is
        // below getCount; with no match, the middle position is kept.
        int middlePosition = pager.pagerAdapter.items.size() * 500 / 2;
        int requestedPosition = middlePosition;
        DefaultNewsCreative ad = pager.host.getFirstHandler(pager.adState);

        List<DefaultNewsCreative> list = pager.pagerAdapter.items;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(ad)) {
                int position = middlePosition + i;
                if (position < pager.pagerAdapter.getCount()) {
                    requestedPosition = position;
                    break;
                }
            }
        }

        NewsPagerAdapter.pendingScroll = true;
        pager.viewPager.setCurrentItem(requestedPosition, false);
    }
}
