/*
 * Declares the contract for the component that exposes shared services (networking, network
 * updates, persistence, config and the Android Context) plus a setup hook taking an O7AdsNavidad.
 */
package ad.factories

import android.content.Context
import com.ixtenix.felis.core.config.Config
import com.ixtenix.inventory.navidad.O7AdsNavidad
import com.ixtenix.inventory.navidad.o7.services.NetworkUpdateService
import com.ixtenix.inventory.navidad.o7.services.NetworkingService
import com.ixtenix.inventory.navidad.o7.services.PersistenceService

interface NavidadComponent {
    fun setup(navidad: O7AdsNavidad)
    fun getNetworkUpdateService(): NetworkUpdateService
    fun getNetworkingService(): NetworkingService
    fun getServiceLocator(): PersistenceService
    fun getConfig(): Config
    fun getContext(): Context

    object Holder {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException, so call
         * isInitialized() first when the startup order is uncertain.
         */
        lateinit var instance: NavidadComponent

        /** Whether [instance] has been assigned yet. */
        fun isInitialized(): Boolean = ::instance.isInitialized
    }

    companion object {
        const val BEGIN = 0
    }
}
