/*
 * Runnable with three untyped slots whose meaning depends on kind; run casts them back to the
 * types that kind needs. Kind 18 drives a fullscreen show through an ActivityAdListener, and kind
 * 20 hands a prepared button handler to a TalbeVioManager's callback. A caller must fill the slots
 * with objects of the matching types, or run throws ClassCastException.
 */
package androidx.media3.common.util;

import android.app.Activity;

import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

import adlisteners.AdEventListener;
import ads.display.ActivityAdListener;
import ads.mediation.FullscreenAdAdapter;
import app.data.Payload;
import evvivan.AdUnitResult;
import news.PlacementListener;
import talbevio.TalbeVioButtonHandler;
import talbevio.TalbeVioManager;

/**
 * The app's task runnable of this name (not a Media3 class): three captured values and the kind of
 * task, picked by a switch when it runs.
 * Kind 18 (ActivityAdListener.showAd): the listener takes the caller's listener, selects the ad to
 * show by its display strategy and shows it over the activity; the result is then marked
 * DISPLAYED and handed to the selection listener. With nothing selected, the listener has
 * already been told of the failure.
 * Kind 20 (TalbeVioButtonsPreparer.preparePlacement, on the main thread): a manual news button
 * (c) of the request b of TalbeVioManager a has finished preparing; while b is still the manager's
 * current request, the manager's placement listener is told of the button, and the news plugin
 * rebuilds the button from the current request (NewsPlugin.showPlacement).
 */
public final class e_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    /**
     * Picks the branch in run; only 18 and 20 have any effect.
     */
    public final int kind;

    public e_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18: {
                ActivityAdListener owner = (ActivityAdListener) a;
                Activity activity = (Activity) b;
                // Stored before selection runs, replacing any listener the owner held.
                owner.listener = (AdEventListener) c;
                AdUnitResult result = owner.selectDisplayStrategy(true);
                // A null result skips the show, the state change and the selection callback.
                // Otherwise the result's adapter must be a FullscreenAdAdapter for the cast, and
                // the owner itself is passed to show as its listener.
                if (result != null) {
                    ((FullscreenAdAdapter) result.adapter).show(activity, owner);
                    // Marked only after show returns and before the selection listener is called,
                    // so the listener sees DISPLAYED.
                    result.state = AdUnitResultStates.DISPLAYED;
                    owner.getSelectionListener().onSelected(result);
                }
                break;
            }
            case 20: {
                TalbeVioManager manager = (TalbeVioManager) a;
                Payload request = (Payload) b;
                TalbeVioButtonHandler handler = (TalbeVioButtonHandler) c;
                // Identity comparison: a button prepared for a request the manager has since
                // replaced is dropped, as is one whose manager callback is not a
                // PlacementListener.
                if (request == manager.currentRequest && manager.callback instanceof PlacementListener) {
                    ((PlacementListener) manager.callback).onPlacement(handler);
                }
                break;
            }
            default:
                // Unknown kinds are ignored silently.
                break;
        }
    }
}
