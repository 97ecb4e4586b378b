/*
 * Builds ad adapter lists from configuration by matching each adapter config to a factory and
 * asking that factory for an adapter. Both creation methods follow the same path: convert the
 * config's factory implementation value, look up a factory through findFactory, create the
 * adapter, and collect the provider ids of entries that produced nothing. The two methods share
 * loggedAdProviderIds, so the branch that handles unmatched entries runs at most once per ad unit
 * id across both methods for the life of this instance. Adapter order in the result follows the
 * order of the configs.
 */
package ads.mediation;

import android.app.Activity;

import app.logging.LoggerProvider;
import app.ads.selection.AdAdapterContext;
import app.ads.selection.AdAdapterFactory;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.logging.LogMarkers;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DefaultAdapterProvider implements AdapterProvider {

    /**
     * Holds ad unit config ids (not provider ids) whose unmatched entries have already been
     * handled. It grows by one per distinct ad unit id and is never cleared.
     */
    public List<String> loggedAdProviderIds;
    public Set<AdAdapterFactory> factories;
    public AdAdapterFactory defaultFactory;
    public AdAdapterFactory preferredFactory;
    public AdAdapterFactory backupFactory;

    public DefaultAdapterProvider(AppServices navidAdEnvironment, Set<AdAdapterFactory> factories, AdAdapterFactory defaultFactory, AdAdapterFactory preferredFactory, AdAdapterFactory backupFactory) {
        this.factories = factories;
        this.defaultFactory = defaultFactory;
        this.preferredFactory = preferredFactory;
        this.backupFactory = backupFactory;
        loggedAdProviderIds = new ArrayList<>(4);
    }

    @Override
    public List<AdAdapter> createSelectorAdapters(NavidAdConfig.AdUnitConfig config, AdSelectors adSelector, TaskExecutorService executorService, PropertyChangeSupport propertyChangeSupport, Activity activity) {
        LoggerProvider.getLogger();
        List<AdAdapter> adapters = new ArrayList<>();
        // A null config yields an empty, mutable list rather than an exception.
        if (config == null) {
            LoggerProvider.getLogger();
            return adapters;
        }
        // The selector config is looked up by the selector's system name. If the ad unit has no
        // entry for that selector, the result is again an empty list.
        NavidAdConfig.AdSelectorConfig adSelectorConfig = config.getAdSelectorConfigs().get(adSelector.getSystemName());
        if (adSelectorConfig == null) {
            LoggerProvider.getLogger();
            return adapters;
        }
        List<String> unKnownAdAdapterConfigs = new ArrayList<>(5);
        for (NavidAdConfig.AdAdapterConfig adAdapterConfig : adSelectorConfig.getAdAdapterConfigs()) {
            // determine factory impl
            AdAdapterFactoryImpls factoryImpl = AdAdapterFactoryImpls.convertFromBeToType(adAdapterConfig.getFactoryImplementation());

            AdAdapterContext adAdapterContext = new AdAdapterContext();
            new WeakReference<>(activity);
            // determine factory
            AdAdapterFactory factory = findFactory(adAdapterConfig.getSdkId(), factoryImpl);
            // findFactory can only return null when defaultFactory is null, because its last step
            // returns the default without checking for a match.
            if (factory == null) {
                unKnownAdAdapterConfigs.add(adAdapterConfig.getAdProviderId());
                continue;
            }
            AdAdapter adapter = factory.createAdapter(config.getType(), executorService, adAdapterConfig,
                    adSelectorConfig, adAdapterContext);
            if (adapter != null) {
                adapters.add(adapter);
            } else {
                // A null adapter counts as unmatched only when the config names an sdkId. For
                // example, an entry with a null sdkId whose factory returns null is dropped
                // without being recorded.
                if (adAdapterConfig.getSdkId() != null) {
                    // there was sdkId configuration but factory doesn't create adapter
                    unKnownAdAdapterConfigs.add(adAdapterConfig.getAdProviderId());
                }
            }
        }
        // Only the emptiness of the unmatched list is used here. An ad unit id is recorded just
        // once, the first time a build for it leaves at least one entry unmatched.
        if (!loggedAdProviderIds.contains(config.getId())) {
            if (!unKnownAdAdapterConfigs.isEmpty()) {
                loggedAdProviderIds.add(config.getId());
                LoggerProvider.getLogger();
                LogMarkers.MEDIATION.getName();
                config.getId();
            }
        }
        LoggerProvider.getLogger();
        adapters.toString();
        return adapters;
    }

    @Override
    public List<AdAdapter> createBlockAdapters(NavidAdConfig.BlockItemConfig blockItem, NavidAdConfig.AdUnitConfig config, NavidAdConfig.AdSelectorConfig adSelectorConfig, TaskExecutorService executorService, PropertyChangeSupport propertyChangeSupport) {
        List<AdAdapter> adapters = new ArrayList<>();
        List<String> unKnownAdAdapterConfigs = new ArrayList<>(5);
        // Unlike createSelectorAdapters, the selector config comes from the caller, and the
        // adapter configs come from the block item instead of that selector.
        for (NavidAdConfig.AdAdapterConfig adAdapterConfig : blockItem.getAdAdapterConfigs()) {
            // determine factory impl
            AdAdapterFactoryImpls factoryImpl = AdAdapterFactoryImpls.convertFromBeToType(adAdapterConfig.getFactoryImplementation());

            AdAdapterContext adAdapterContext = new AdAdapterContext();

            // determine factory
            AdAdapterFactory factory = findFactory(adAdapterConfig.getSdkId(), factoryImpl);
            if (factory == null) {
                unKnownAdAdapterConfigs.add(adAdapterConfig.getAdProviderId());
                continue;
            }
            AdAdapter adapter = factory.createAdapter(config.getType(), executorService, adAdapterConfig,
                    adSelectorConfig, adAdapterContext);
            if (adapter != null) {
                adapters.add(adapter);
            } else {
                if (adAdapterConfig.getSdkId() != null) {
                    // there was sdkId configuration but factory doesn't create adapter
                    unKnownAdAdapterConfigs.add(adAdapterConfig.getAdProviderId());
                }
            }
        }
        // This check uses the same set of recorded ids as createSelectorAdapters. An ad unit
        // already recorded by either method skips this branch.
        if (!loggedAdProviderIds.contains(config.getId())) {
            if (!unKnownAdAdapterConfigs.isEmpty()) {
                loggedAdProviderIds.add(config.getId());
                LoggerProvider.getLogger();
                LogMarkers.MEDIATION.getName();
                config.getId();
            }
        }
        return adapters;
    }

    /**
     * Searches in a fixed priority order: every factory in the injected set in the set's iteration
     * order, then the preferred factory, then the backup factory. Each candidate is asked
     * isMatchingFactory with the sdkId and implementation type. Null preferred or backup factories
     * are skipped.
     */
    public final AdAdapterFactory findFactory(String sdkId, AdAdapterFactoryImpls factoryImplType) {
        for (AdAdapterFactory factory : factories) {
            if (factory.isMatchingFactory(sdkId, factoryImplType)) {
                return factory;
            }
        }
        if (preferredFactory != null && preferredFactory.isMatchingFactory(sdkId, factoryImplType)) {
            return preferredFactory;
        }
        if (backupFactory != null && backupFactory.isMatchingFactory(sdkId, factoryImplType)) {
            return backupFactory;
        }
        // Fallback applied without a match test. For example, when nothing matches, the default
        // factory is still returned and used to try creating the adapter.
        return defaultFactory;
    }

}
