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

    /** The dangerous Android permissions the provider's SDK asks for; none unless it declares them. */
    fun getDangerousPermissions(): List<String> = emptyList()

    fun create(nativeObject: Map<String, String>, pubmatic: Map<String, Any>, customTargeting: Boolean): AdInstance
}
