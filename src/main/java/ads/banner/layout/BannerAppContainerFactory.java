/*
 * Dagger factory whose get() returns a new BannerAppContainer each call; InstanceHolder keeps one
 * shared factory.
 */
package ads.banner.layout;

import dagger.internal.Factory;

public final class BannerAppContainerFactory implements Factory {

    public static final class InstanceHolder {

        public static final BannerAppContainerFactory instance = new BannerAppContainerFactory();
    }

    @Override
    public Object get() {
        return new BannerAppContainer();
    }
}
