/*
 * Declares how an ad adapter is built for an ad type from adapter and selector config, and how a
 * caller checks whether a factory serves a given network id and implementation kind.
 */
package app.ads.selection

import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

interface AdAdapterFactory {

    fun createAdapter(
        adType: AdTypes,
        executorService: TaskExecutorService,
        adapterConfig: NavidAdConfig.AdAdapterConfig,
        selectorConfig: NavidAdConfig.AdSelectorConfig,
        adAdapterContext: AdAdapterContext?
    ): AdAdapter?

    fun isMatchingFactory(networkId: String, factoryImpls: AdAdapterFactoryImpls): Boolean
}
