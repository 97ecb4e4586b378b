package analytics.events2

import com.ixtenix.felis.core.analytics.event.external.EventType
import java.util.Locale

/**
 * Sealed, so every event kind lives in this file. Each subclass fixes its own type and name.
 * Subclasses with no payload pass null params. RewardedVideoImpression(3) is named
 * rewarded_video_3_views. Locale.ENGLISH keeps the digits ASCII whatever the device locale.
 * RewardedVideoView reuses the REWARDED_VIDEO_IMPRESSION type under a different name.
 */
sealed class Event constructor(
    val type: EventType,
    val name: String?,
    val params: Map<String, Any?>?
) {
    /**
     * Game event
     */
    class GameEvent constructor(
        eventName: String?, params: Map<String, Any?>?
    ) : Event(EventType.GAME, eventName, params)

    /**
     * Event fired to distinguish if the session for game has started.
     */
    class NewSession constructor(
        timestamp: Long?
    ) : Event(EventType.NEW_SESSION, "new_session", null)

    /**
     * Open so AdRevenueEvent can extend it. The params map always holds all three keys, and
     * currency and adUnitName may map to null. For example, AdRevenue(0.5, "USD", "banner") gives
     * params {price=0.5, currency=USD, adUnitName=banner}.
     */
    open class AdRevenue constructor(
        price: Double,
        currency: String?,
        adUnitName: String?
    ) : Event(
        EventType.AD_REVENUE,
        "ad_revenue",
        mapOf(
            "price" to price,
            "currency" to currency,
            "adUnitName" to adUnitName
        )
    )

    /**
     * Event fired to distinguish if account was signed in.
     */
    class AccountSignedIn constructor(
        userId: String,
        time: Long
    ) : Event(
        EventType.ACCOUNT_SIGNED_IN,
        "account_signed_in",
        null
    )

    /**
     * Event fired in CN to distinguish if account was purchased.
     */
    class AccountPurchase constructor(
        accountId: String?,
        itemId: String,
        itemName: String?,
        itemDescription: String?,
        itemDisplayDescription: String?,
        itemPrice: Int,
        transactionId: String?,
        currency: String?
    ) : Event(
        EventType.CN_ACCOUNT_PURCHASE,
        "account_purchase",
        null
    )

    /**
     * Event fired in CN to distinguish if the privacy has passed.
     */
    class PrivacyPassed constructor(
    ) : Event(
        EventType.CN_PRIVACY_PASSED,
        "privacy_passed",
        null
    )

    /**
     * Purchase success.
     */
    class PurchaseSuccess constructor(
        productId: String,
        price: Double,
        currency: String?
    ) : Event(
        EventType.PURCHASE_SUCCESS,
        "purchase_success",
        mapOf(
            "productId" to productId,
            "price" to price,
            "currency" to currency
        )
    )

    /**
     * Purchase verified.
     */
    class PurchaseVerified constructor(
        productId: String,
        price: Double,
        currency: String
    ) : Event(
        EventType.PURCHASE_VERIFIED,
        "purchase_verified",
        mapOf(
            "productId" to productId,
            "price" to price,
            "currency" to currency
        )
    )

    /**
     * Rewarded video ad impression count
     */
    class RewardedVideoImpression constructor(
        viewCount: Int,
    ) : Event(
        EventType.REWARDED_VIDEO_IMPRESSION,
        String.format(Locale.ENGLISH, "rewarded_video_%d_views", viewCount),
        null
    )

    /**
     * Rewarded video ad was viewed.
     */
    class RewardedVideoView() : Event(
        EventType.REWARDED_VIDEO_IMPRESSION,
        "rewarded_video_view",
        mapOf("af_quantity" to "1")
    )
}
