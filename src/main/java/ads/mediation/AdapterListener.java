/*
 * Callback contract for reporting an ad adapter's load-state changes, successful loads and
 * failures with an error code.
 */
package ads.mediation;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

public interface AdapterListener {

    void onAdapterStateChanged(AdAdapter adapter, boolean loaded);

    void onAdapterLoaded(AdAdapter adapter);

    void onAdapterFailed(AdAdapter adapter, String errorCode);
}
