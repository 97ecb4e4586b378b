/*
 * Builds the store-shaped purchase with mapToInAppPurchase, then changes only restoredFromHistory
 * through a data class copy; callers that leave out the flag get false.
 */
package mapper

import billing.InAppPurchase
import com.ixtenix.felis.billing.core.database.Purchase

/**
 * Maps a stored purchase back to the form the store reports. Purchases read back from the local
 * history are already acknowledged on the store, so autoAcknowledged marks them as restored from
 * history (the verification request sends that flag).
 */
object PurchaseMapper {

    @JvmStatic
    fun map(purchase: Purchase, autoAcknowledged: Boolean = false): InAppPurchase =
        purchase.mapToInAppPurchase().copy(restoredFromHistory = autoAcknowledged)
}
