/*
 * Holds one ad adapter's settings as plain fields read through the AdapterSettings getters.
 * Instances come only from the nested Builder, whose public fields carry defaults that build()
 * copies one by one into a new object. The fields stay public, so a getter returns whatever was
 * last assigned, even after build.
 */
package adapter.settings;

import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus;

public class AdapterSettingsImpl implements AdapterSettings {
    public boolean enabled;
    public String placement;
    public int width;
    public int height;
    public boolean testMode;
    public int priority;
    public String adUnitId;
    public int maxRetries;
    public AdapterIbaStatus ibaStatus;

    /**
     * Private, so outside this class an instance can only be made through Builder.build().
     */
    private AdapterSettingsImpl() {

    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public int getMaxRetries() {
        return maxRetries;
    }

    @Override
    public AdapterIbaStatus getIbaStatus() {
        return ibaStatus;
    }

    public static class Builder {

        /**
         * Defaults used when a caller sets nothing: priority -1, empty strings, IBA not set, width
         * 0, height 1, everything off.
         */
        public int priority = -1;
        public String adUnitId = "";
        public String placement = "";
        public AdapterIbaStatus ibaStatus = AdapterIbaStatus.IBA_NOT_SET;
        public int width = 0;
        public int height = 1;
        public boolean enabled = false;
        public boolean testMode = false;

        public AdapterSettingsImpl build() {
            AdapterSettingsImpl adapterSettings = new AdapterSettingsImpl();
            adapterSettings.priority = priority;
            // The Builder has no maxRetries field, so build() gives -1 to every instance it makes.
            adapterSettings.maxRetries = -1;
            adapterSettings.adUnitId = adUnitId;
            adapterSettings.ibaStatus = ibaStatus;
            adapterSettings.width = width;
            adapterSettings.height = height;
            adapterSettings.enabled = enabled;
            adapterSettings.testMode = testMode;
            adapterSettings.placement = placement;

            return adapterSettings;
        }
    }
}
