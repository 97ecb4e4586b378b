/*
 * Each call builds a fresh ServiceLoader on AdManager's class loader, whose iterator creates
 * providers lazily.
 */
package services

import adlisteners.AdManager
import java.util.ServiceLoader

/**
 * Finds the registered ad managers (META-INF/services/adlisteners.AdManager).
 */
object ServiceLookup {
    @JvmStatic
    fun adManagers(): Iterator<AdManager> =
        ServiceLoader.load(AdManager::class.java, AdManager::class.java.classLoader).iterator()
}
