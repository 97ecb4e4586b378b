/*
 * Dagger factory returning the Compliance object from FelisCore.getCompliance(); a null module or
 * a null result makes get() throw NullPointerException, the latter with the Dagger non-null
 * provides message.
 */
package ad.factories;

import java.util.Objects;

import app.HelperUtils;

import com.ixtenix.compliance.api.Compliance;
import com.ixtenix.felis.core.FelisCore;

import dagger.internal.Factory;

public final class ComplianceProvider implements Factory {
    public final HelperUtils module;

    public ComplianceProvider(HelperUtils helperUtils) {
        this.module = helperUtils;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(this.module);
        Compliance compliance = FelisCore.getCompliance();
        Objects.requireNonNull(compliance, "Cannot return null from a non-@Nullable @Provides method");
        return compliance;
    }
}
