/*
 * Converts pending China-store purchases and product details into InAppPurchase records marked
 * Purchased. When no token is passed, a token is built from the transaction id or uuid plus the
 * current time in milliseconds, so two calls for the same purchase give different tokens.
 */
package app.billing

import app.util.toToken
import billing.InAppPurchase
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.china.repository.ChinaPendingPurchase
import com.ixtenix.felis.billing.china.repository.ChinaProductDetails

internal fun ChinaPendingPurchase.mapToInAppPurchase(
    token: String = "",
    custom: String = "",
): InAppPurchase =
    InAppPurchase(
        productId = productId,
        transactionId = transactionId,
        token = if (token.isEmpty()) (transactionId + System.currentTimeMillis()).toToken() else token,
        state = Purchase.PurchaseState.Purchased,
        custom = custom,
    )

internal fun ChinaProductDetails.mapToInAppPurchase(
    token: String = "",
    custom: String = "",
): InAppPurchase =
    InAppPurchase(
        productId = details.productId,
        transactionId = uuid,
        token = if (token.isEmpty()) (uuid + System.currentTimeMillis()).toToken() else token,
        state = Purchase.PurchaseState.Purchased,
        custom = custom,
    )
