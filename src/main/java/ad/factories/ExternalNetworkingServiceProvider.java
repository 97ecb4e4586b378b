package ad.factories;

import java.util.Objects;

import app.HelperUtils;

import com.ixtenix.felis.core.networking.ExternalNetworkingService;
import com.ixtenix.felis.core.FelisCore;

import dagger.internal.Factory;

public final class ExternalNetworkingServiceProvider implements Factory {
    public final HelperUtils module;

    public ExternalNetworkingServiceProvider(HelperUtils helperUtils) {
        this.module = helperUtils;
    }

    @Override
    public Object get() {
        // A null HelperUtils fails here with NullPointerException before FelisCore is consulted.
        Objects.requireNonNull(this.module);
        // Were getNetworking() to return null, this line would throw NullPointerException before
        // the check below.
        ExternalNetworkingService service = FelisCore.getNetworking().getExternalNetworkingService();
        // A null service throws here instead of being injected.
        Objects.requireNonNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
