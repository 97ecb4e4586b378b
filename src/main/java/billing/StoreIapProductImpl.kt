/*
 * Immutable product snapshot that exposes its constructor fields through ProductSnapshot and maps
 * several of them onto differently named properties.
 */
package billing

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.ProductSnapshot
import com.ixtenix.felis.billing.api.Purchase

data class StoreIapProductImpl(
    override val id: String,
    override val type: InAppProduct.InAppProductType,
    private val formattedPrice: String,
    override val price: Double?,
    private val formattedIntroductoryPrice: String?,
    private val introductoryPrice: Double?,
    private val currencyId: String?,
    override val purchase: Purchase?
) : ProductSnapshot {

    override val priceCurrencyCode : String?
        get() = currencyId

    /**
     * originalPrice yields the introductory price.
     */
    override val originalPrice : Double?
        get() = introductoryPrice

    /**
     * title yields the formatted price string.
     */
    override val title: String
        get() = formattedPrice

    /**
     * description yields the formatted introductory price, or null when it is absent.
     */
    override val description: String?
        get() = formattedIntroductoryPrice
}
