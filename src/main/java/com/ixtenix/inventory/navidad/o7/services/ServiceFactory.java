/*
 * Stateless factory that returns a new AdInventoryImpl per get call; SingletonHolder shares one
 * factory instance, which is created when the holder class is first loaded.
 */
package com.ixtenix.inventory.navidad.o7.services;

public final class ServiceFactory implements dagger.internal.Factory {
    @Override
    public Object get() {
        return new AdInventoryImpl();
    }

    public static final class SingletonHolder {
        public static final ServiceFactory INSTANCE = new ServiceFactory();
    }
}
