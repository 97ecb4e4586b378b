package adcontainer;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

import ads.mediation.AdapterListener;

/**
 * Contract for a container that hosts one adapter's ad view plus top and bottom labels. In the
 * presenter shown, isAttached reflects whether a parent layout is set, and remove clears it. show
 * with a null adapter acts like showWithoutAd: it keeps whatever ad content is already in the
 * container and only attaches and reveals it.
 */
public interface AdContainer<T extends AdAdapter> {
    /**
     * Shows an Ad in container.
     * Setting adapter = null will show an empty container
     *
     * @param adapter        Adapter with loaded Ad
     * @param analyticsHelper services used to log container events
     * @param adUnits       AdUnits definition
     * @param adapterListener        AdapterListener which is used when displaying the Ad
     */
    @UiThread
    void show(T adapter, AppServices analyticsHelper, AdUnits adUnits, AdapterListener adapterListener);

    /**
     * Shows an Ad with no Ad content in container
     * @param analyticsHelper services used to log container events
     * @param adUnits        AdUnits definition
     * @param adapterListener       AdapterListener which is used when displaying the Ad
     */
    @UiThread
    void showWithoutAd(AppServices analyticsHelper, AdUnits adUnits, AdapterListener adapterListener);

    /**
     * Hides the container.
     * @param analyticsHelper services used to log container events
     * @param adUnits AdUnits definition
     */
    @UiThread
    void hide(AppServices analyticsHelper, AdUnits adUnits);

    /**
     * Reattaches the container. Updates the layout of an attached container.
     */
    void reattach();

    /**
     * Hides the Ad labels.
     */
    @UiThread
    void hideLabels();

    /**
     * Shows the Ad label, at the bottom or at the top of the container.
     */
    @UiThread
    void showLabels();

    /**
     * Whether Ad container is still attached.
     * @return true when attached, false otherwise
     */
    @UiThread
    boolean isAttached();

    /**
     * Removes the container.
     */
    @UiThread
    void remove();

    /**
     * Attaches container into an ad layout
     * @param activity Activity to attach the container to
     * @param layout Which container it should be for itself
     */
    void attach(final Activity activity, ViewGroup layout);
}
