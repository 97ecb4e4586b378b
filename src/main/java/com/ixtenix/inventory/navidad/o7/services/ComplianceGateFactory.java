/*
 * Creates a ComplianceGateway around the Compliance instance from the injected provider; the
 * provider is resolved on each get call, and each call returns a new gateway.
 */
package com.ixtenix.inventory.navidad.o7.services;

import com.ixtenix.compliance.api.Compliance;

public final class ComplianceGateFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<Compliance> complianceProvider;

    public ComplianceGateFactory(javax.inject.Provider<Compliance> complianceProvider) {
        this.complianceProvider = complianceProvider;
    }

    @Override
    public Object get() {
        Compliance compliance = this.complianceProvider.get();
        return new ComplianceGateway(compliance);
    }
}
