/*
 * Contract for turning ad configuration into adapter lists. One path resolves a selector inside an
 * ad unit config and builds the adapters listed there. The other builds the adapters listed in a
 * block item against a selector config the caller has already resolved. Both receive an executor
 * and a property-change support object alongside the configuration.
 */
package ads.mediation;

import android.app.Activity;

import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.beans.PropertyChangeSupport;
import java.util.List;

public interface AdapterProvider {

    List<AdAdapter> createSelectorAdapters(NavidAdConfig.AdUnitConfig config, AdSelectors adSelector,
                                           TaskExecutorService executorService,
                                           PropertyChangeSupport geoRestrictedFeatures, Activity activity);

    List<AdAdapter> createBlockAdapters(NavidAdConfig.BlockItemConfig blockItem, NavidAdConfig.AdUnitConfig config,
                                        NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                        TaskExecutorService executorService,
                                        PropertyChangeSupport geoRestrictedFeatures);
}
