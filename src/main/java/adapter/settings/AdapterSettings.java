/*
 * Read-only view of one adapter load's settings. The two default getters store nothing of their
 * own: network and type are whatever the ad unit id and placement getters return, so an
 * implementation fills only the abstract getters. Instances come from Builder, an empty subclass
 * of the implementation's builder.
 */
package adapter.settings;

import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus;

/**
 * The settings an ad adapter reports for the current load. Built with {@link Builder}.
 */
public interface AdapterSettings {
    boolean isEnabled();

    String getPlacement();

    int getHeight();

    int getWidth();

    boolean isTestMode();

    int getPriority();

    String getAdUnitId();

    int getMaxRetries();

    AdapterIbaStatus getIbaStatus();

    /**
     * The ad network's name: the adapters put it in the ad unit id field.
     */
    default String getAdNetwork() {
        return getAdUnitId();
    }

    /**
     * The ad type: the adapters put their ad unit's id in the placement field.
     */
    default String getAdType() {
        return getPlacement();
    }

    /**
     * The builder of {@link AdapterSettingsImpl}, reached under the interface's name.
     */
    class Builder extends AdapterSettingsImpl.Builder {
    }
}
