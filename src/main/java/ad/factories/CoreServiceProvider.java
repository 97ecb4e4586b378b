/*
 * Dagger factory that returns FelisCore.getEnvironmentInfo() after null-checking the module; the
 * returned value itself is not checked, so a null passes straight through.
 */
package ad.factories;

import java.util.Objects;

import app.HelperUtils;

import com.ixtenix.felis.core.FelisCore;

import dagger.internal.Factory;

public final class CoreServiceProvider implements Factory {
    public final HelperUtils module;

    public CoreServiceProvider(HelperUtils helperUtils) {
        this.module = helperUtils;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(this.module);
        return FelisCore.getEnvironmentInfo();
    }
}
