/*
 * Dagger factory whose get() returns a new AdjustableBannerAppContainer on every call;
 * InstanceHolder keeps one shared factory.
 */
package ads.banner.layout;

import dagger.internal.Factory;

public final class AdjustableBannerAppContainerFactory implements Factory {

    public static final class InstanceHolder {

        public static final AdjustableBannerAppContainerFactory instance = new AdjustableBannerAppContainerFactory();
    }

    @Override
    public Object get() {
        return new AdjustableBannerAppContainer();
    }
}
