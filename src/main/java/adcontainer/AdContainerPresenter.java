/*
 * Manages an ad container view placed inside a parent layout. show puts the provider's view for an
 * adapter into the container's ad slot, configures the ad and both label slots, moves the
 * container under parentView if needed and makes it visible; hide and remove take it off screen.
 * The fields containerView, parentView and labelsHidden are shared across calls: show and reattach
 * rely on parentView being set, which is exactly what isAttached reports, and show also relies on
 * containerView being non-null. A hide that makes the container GONE logs an event tagged 6, and a
 * show that makes it VISIBLE logs one tagged 7.
 */
package adcontainer;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;

import androidx.annotation.UiThread;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.events.types.NavidadAdEvent;

import ads.mediation.AdapterListener;

import app.logging.LoggerProvider;

public abstract class AdContainerPresenter<T extends AdAdapter> implements AdContainer<T> {
    /**
     * show dereferences this without a null check, while remove, showLabels, hideLabels and hide
     * all tolerate null.
     */
    public BaseAdContainerView<T> containerView;

    public ViewGroup parentView;
    /**
     * Kept across calls so that reattach and show pass the latest label choice to
     * AdLayoutUtils.setContainerVisibility.
     */
    public boolean labelsHidden = false;

    @Override
    public void remove() {
        // Detaches the container from whatever parent currently holds it, which need not be
        // parentView.
        View view = containerView;
        if (view != null) {
            ViewParent parentViewParent = view.getParent();
            if (parentViewParent instanceof ViewManager) {
                ((ViewManager) parentViewParent).removeView(view);
            }
        }

        // So we don't act as attached.
        parentView = null;
    }

    @Override
    public void reattach() {
        // If we're not attached, nothing to be reattached.
        if (parentView != null) {
            ViewParent currentView = parentView.getParent();
            // AdLayoutUtils needs the parent of parentView as a ViewGroup; if parentView is
            // detached or sits under a non-ViewGroup, the layout update is skipped.
            if ((currentView == null) || (!(currentView instanceof ViewGroup))) {
                // Not possible to reattach.
                return;
            }

            AdLayoutUtils.setContainerVisibility((ViewGroup) currentView, containerView, labelsHidden);
        }
    }

    @Override
    public void showLabels() {
        labelsHidden = false;
        if (containerView != null) {
            // Only the label slot in use is made visible, whereas hideLabels hides both slots.
            if (containerView.useBottomLabel) {
                containerView.labelContainer.setVisibility(View.VISIBLE);
            } else {
                containerView.topLabelContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLabels() {
        labelsHidden = true;
        if (containerView != null) {
            containerView.labelContainer.setVisibility(View.GONE);
            containerView.topLabelContainer.setVisibility(View.GONE);
        }
    }

    @Override
    @UiThread
    public void hide(AppServices appServices, AdUnits adUnits) {
        if (containerView != null) {
            // The event is logged only on a VISIBLE-to-GONE change, so repeated hide calls or
            // hiding an INVISIBLE container log nothing.
            if (containerView.getVisibility() == View.VISIBLE) {
                appServices.analyticsService.onEvent(new NavidadAdEvent(adUnits, 6));
            }

            containerView.setVisibility(View.GONE);
        }
    }

    @Override
    @UiThread
    public void showWithoutAd(AppServices appServices, AdUnits adUnits, AdapterListener adapterListener) {
        // A null adapter skips filling the slot, so the container is shown with whatever content
        // it already holds.
        show(null, appServices, adUnits, adapterListener);
    }

    @Override
    @UiThread
    public void show(T adapter, AppServices appServices, AdUnits adUnits, AdapterListener adapterListener) {
        if (adapter != null) {
            View providerAdView = getProviderAdView(adapter, adapterListener);

            if (providerAdView == null) {
                LoggerProvider.getLogger();
                return;
            } else {
                LoggerProvider.getLogger();

                //Remove parent if it has one
                ViewParent adViewParent = providerAdView.getParent();
                // A view can have only one parent, and addView below throws if the provider view
                // is still attached elsewhere.
                if (adViewParent instanceof ViewManager) {
                    ((ViewManager) adViewParent).removeView(providerAdView);
                }
            }

            BaseAdContainerView<T> currentContainerView = containerView;
            T currentAdapter = currentContainerView.adapter;
            // The previous adapter is cleaned up only when a different one replaces it; showing
            // the same adapter again keeps it.
            if (currentAdapter != null && currentAdapter != adapter) {
                currentAdapter.cleanup();
            }

            //Filling the container
            currentContainerView.adView.removeAllViews();
            currentContainerView.adView.addView(providerAdView);
            currentContainerView.configureAd(adapter, currentContainerView.adView);
            // Both label slots are configured, so showLabels can later reveal either one without
            // reconfiguring.
            currentContainerView.configureAdLabel(adapter, currentContainerView.labelContainer);
            currentContainerView.configureAdLabel(adapter, currentContainerView.topLabelContainer);

            currentContainerView.adapter = adapter;
        } else {
            LoggerProvider.getLogger();
        }

        // The following steps run for both null and non-null adapters; parentView must be non-null
        // here or the equals call throws.
        BaseAdContainerView<T> currentContainerView = containerView;

        // Correct the parent view if different.
        if (!parentView.equals(currentContainerView.getParent())) {
            ViewParent oldParent = currentContainerView.getParent();
            if (oldParent instanceof ViewManager) {
                ((ViewManager) oldParent).removeView(currentContainerView);
            }

            parentView.addView(currentContainerView);
        }

        // Update the container's visibility together with the labels state.
        if ((parentView.getParent() != null) && (parentView.getParent() instanceof ViewGroup)) {
            AdLayoutUtils.setContainerVisibility((ViewGroup) parentView.getParent(), containerView, labelsHidden);
        }

        // Checked before the setVisibility below, so the event fires only on a GONE-to-VISIBLE
        // change; a new BaseAdContainerView starts GONE, so its first show logs it.
        if (currentContainerView.getVisibility() == View.GONE) {
            //The ad actually shows becoming visible
            appServices.analyticsService.onEvent(new NavidadAdEvent(adUnits, 7));
        }

        currentContainerView.setVisibility(View.VISIBLE);
        currentContainerView.invalidate();
    }

    /**
     * Supplies the view placed in the ad slot; returning null makes show return early without
     * touching the container or its visibility.
     */
    public abstract View getProviderAdView(T adapter, AdapterListener adapterListener);

    @Override
    public boolean isAttached() {
        return parentView != null;
    }
}
