package app.ads.provider

import com.ixtenix.inventory.api.core.AdTypes

/**
 * create builds an AdInstance from native, pubmatic and targeting settings.
 */
interface AdFactory {
    val name: String
    val adType: AdTypes
    val adUnitId: String
    val isEnabled: Boolean

    fun create(nativeObject: Map<String, String>, pubmatic: Map<String, Any>, customTargeting: Boolean): AdInstance
}
