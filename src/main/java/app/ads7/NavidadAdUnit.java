/*
 * Shows an interstitial for one ad unit. It logs an analytics event, asks the inherited
 * display-strategy logic for a result, and then runs the chosen adapter's show call on the tracker
 * executor. This object is passed to the adapter as its listener. show stores the caller's
 * AdEventListener in the inherited field before any work is queued. A null selection takes a
 * separate branch that queues a different task instead of touching an adapter.
 */
package app.ads7;

import android.app.Activity;

import adlisteners.AdEventListener;

import ads.display.AbstractAdListener;
import ads.display.DisplayStrategyProvider;
import ads.display.StrategyListener;

import evvivan.AdUnitResult;

import app.ads.json.AdEventJsonBuilder;
import app.logging.LoggerProvider;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;
import com.ixtenix.inventory.navidad.logging.LogMarkers;

public class NavidadAdUnit extends AbstractAdListener implements ShowableAd {

    /**
     * Ad unit this instance shows; it tags the analytics event and is returned by getAdUnit.
     */
    public final AdUnits adUnits;

    public NavidadAdUnit(
        DisplayStrategyProvider displayStrategyProvider,
        StrategyListener selectionListener,
        TaskExecutorService taskExecutorService,
        AppServices appServices,
        AdEventJsonBuilder builder,
        AdUnits adUnits) {
        super(displayStrategyProvider, selectionListener, taskExecutorService, appServices, builder);
        this.adUnits = adUnits;
    }

    @Override
    public void show(Activity activity, AdEventListener adEventListener) {
        LoggerProvider.getLogger();
        LogMarkers.getFor(adUnits);
        adManager.analyticsService.onEvent(new NavidadAdEvent(adUnits, 21));
        // Set before anything is queued, so work that reports back through this object can reach
        // the caller's listener.
        this.listener = adEventListener;
        // The inherited selection receives true; a null result means there is nothing to display
        // and takes the branch below.
        AdUnitResult selectedResult = selectDisplayStrategy(true);

        if (selectedResult == null) {
            // With nothing to show, a task built from this object is queued on the executor and no
            // adapter is called.
            tracker.execute(new androidx.constraintlayout.helper.widget.a_2(this, 24));
            LoggerProvider.getLogger();
        } else {
            // The cast expects any result selected for this unit to carry an interstitial adapter;
            // any other adapter type throws ClassCastException here.
            InterstitialAdapter adapter = (InterstitialAdapter) selectedResult.adapter;
            Runnable showAdRunnable = () -> adapter.showInterstitial(activity, this);
            tracker.execute(showAdRunnable);
            // The state is set and the selection listener notified right after queuing, without
            // waiting for the queued show call to run.
            selectedResult.state = AdUnitResultStates.DISPLAYED;
            selectionListener.onSelected(selectedResult);
        }

        LoggerProvider.getLogger();
    }

    @Override
    public AdUnits getAdUnit() {
        return adUnits;
    }
}
