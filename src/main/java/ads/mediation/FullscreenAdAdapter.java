/*
 * Adapter kind that shows its ad over an activity, reporting to a listener.
 */
package ads.mediation;

import android.app.Activity;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

public interface FullscreenAdAdapter extends AdAdapter {

    void show(Activity activity, AdapterListener listener);
}
