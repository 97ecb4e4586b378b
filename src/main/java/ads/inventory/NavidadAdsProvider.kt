/*
 * Dagger factory that returns the first AdManager from ServiceLookup whose class canonical name
 * matches either of two fixed names. It returns null when none match or when the lookup throws.
 */
package ads.inventory

import adlisteners.AdManager
import dagger.internal.Factory
import services.ServiceLookup

class NavidadAdsProvider: Factory<AdManager?> {
  override fun get(): AdManager? {
    @Suppress("UNUSED_VARIABLE")
    val constantValue = Constants.value
    @Suppress("UNUSED_VARIABLE")
    val defaultValue = DefaultValues.DEFAULT_VALUE

    return runCatching {
      ServiceLookup.adManagers().asSequence().firstOrNull {
        it.javaClass.canonicalName == "com.ixtenix.inventory.navidad.O7AdsNavidadDebug" ||
          it.javaClass.canonicalName == "com.ixtenix.inventory.navidad.O7AdsNavidad"
      }
    }.getOrNull()
  }

  /**
   * Shared single instance of this factory.
   */
  object InstanceHolder {
    @JvmField
    val INSTANCE = NavidadAdsProvider()
  }
}
