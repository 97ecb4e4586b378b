/*
 * Implementations need a public no-argument constructor, since ServiceLoader builds them by
 * reflection.
 */
package com.ixtenix.inventory.navidad

/**
 * An ad provider module bundled with the app (found through ServiceLoader,
 * META-INF/services/com.ixtenix.inventory.navidad.AdProviderRegistrator). On init every
 * registrator gets the SDK's services and registers its ad provider factories with them.
 */
interface AdProviderRegistrator {
    fun register(appServices: AppServices)
}
