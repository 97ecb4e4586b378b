/*
 * Checks the page indicator radio button that matches the selected pager page.
 */
package app.news.promo;

import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    public final PromoNewsView pager;

    public PageIndicatorListener(PromoNewsView pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(
            int position,
            float positionOffset,
            int positionOffsetPixels
    ) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the adapter position to an item index; for example, 3 items and position 1502 give
        // 2. An index with no indicator is ignored.
        position = position % pager.pagerAdapter.items.size();
        RadioButton[] indicators = pager.indicators;
        if (position < indicators.length) {
            indicators[position].setChecked(true);
        }
    }
}
