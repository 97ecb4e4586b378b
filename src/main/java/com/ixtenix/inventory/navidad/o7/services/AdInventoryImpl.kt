/*
 * Keeps ad factories in a concurrent map of per-type lists. saveConfig appends to a list, and the
 * lookups filter one type's list by SDK, then pick by name, falling back to the first factory
 * saved.
 */
package com.ixtenix.inventory.navidad.o7.services

import app.ads.provider.AdFactory
import com.ixtenix.inventory.api.core.AdTypes
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ad provider service: holds the external ad factories the app hands over in its settings
 * (AdsSettings.adProviderProxyFactories), listed per ad type in the order they were saved.
 * A factory is identified by its ad type, its SDK (adUnitId, the config's sdkId) and its name.
 */
class AdInventoryImpl : AdRepository {
    /**
     * The copy-on-write lists let lookups iterate while another thread saves.
     */
    private val factories = ConcurrentHashMap<AdTypes, MutableList<AdFactory>>()

    override fun saveConfig(factory: AdFactory) {
        // A type's list is created on its first save; saving the same factory twice lists it
        // twice.
        factories.getOrPut(factory.adType) { CopyOnWriteArrayList() }.add(factory)
    }

    /**
     * The factory saved for this SDK and ad type whose name is the requested implementation;
     * without one, the first factory saved for this SDK and ad type; null when none is saved.
     */
    override fun getFactory(sdkId: String?, adType: AdTypes, factoryImplementation: String?): AdFactory? {
        // The SDK match is exact and case-sensitive, unlike the name match below.
        val candidates = retrieveExternalSdkFactories(adType).filter { it.adUnitId == sdkId }
        // For example, with A and then B saved for the SDK, asking for "b" gives B, while "c" or
        // null gives A.
        return candidates.firstOrNull { it.name.equals(factoryImplementation, ignoreCase = true) }
            ?: candidates.firstOrNull()
    }

    override fun findFactory(sdkId: String?, adType: AdTypes, factoryImplementation: String?): AdFactory? =
        getFactory(sdkId, adType, factoryImplementation)

    override fun retrieveExternalSdkFactories(adType: AdTypes): List<AdFactory> =
        factories[adType]?.toList() ?: emptyList()

    /**
     * The order across types follows ConcurrentHashMap iteration, which is not fixed.
     */
    override fun getProxies(): List<AdFactory> = factories.values.flatten()
}
