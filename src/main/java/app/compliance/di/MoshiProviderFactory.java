/*
 * Dagger factory that builds a new Moshi instance with the dynamic JSON adapter factory
 * registered, so every get() call returns a separately built instance.
 */
package app.compliance.di;

import com.a11.compliance.core.data.internal.persistence.model.DynamicJsonAdapter;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

public final class MoshiProviderFactory implements Factory {

    @Override
    public Object get() {
        int moshiMarker = InitConstants.defaultValue;
        Moshi.Builder builder = new Moshi.Builder().add(DynamicJsonAdapter.JSON_ADAPTER_FACTORY);
        return builder.build();
    }

    public static final class InstanceHolder {
        public static final MoshiProviderFactory instance = new MoshiProviderFactory();
    }
}
