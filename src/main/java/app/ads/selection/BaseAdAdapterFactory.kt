/*
 * Supplies the shared isMatchingFactory for AdAdapterFactory implementations. A factory matches
 * only when its network id equals the requested id ignoring case and its implementation set
 * contains the requested kind. A null id or a null set never matches.
 */
package app.ads.selection

import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import app.logging.LoggerProvider

abstract class BaseAdAdapterFactory : AdAdapterFactory {

    abstract val adNetworkId: String?
    abstract val factoryImplementations: Set<AdAdapterFactoryImpls>?

    override fun isMatchingFactory(networkId: String, factoryImpls: AdAdapterFactoryImpls): Boolean {
        if (adNetworkId == null) {
            LoggerProvider.getLogger()
            return false
        }

        if (factoryImplementations == null) {
            LoggerProvider.getLogger()
            return false
        }

        return adNetworkId.equals(networkId, ignoreCase = true)
            && factoryImplementations?.contains(factoryImpls) == true
    }

}
