/*
 * Builds the "iap" "on-buy-failed" analytics event, with the product id as the placement name and
 * placementRef as the error code.
 */
package app.billing2

import app.analytics.AnalyticsEvent
import com.ixtenix.felis.billing.api.BillingResult

class PurchaseFailedEvent(
    productId: String,
    result: BillingResult?,
    placementRef: String?,
) : AnalyticsEvent(
    provider = "iap",
    event = "on-buy-failed",
    placement = true,
    placementName = productId,
    errorCode = placementRef,
    errorName = when {
        /**
         * Any other result, null included, is labelled "owned".
         */
        result is BillingResult.Canceled -> "canceled"
        result is BillingResult.Error -> "failure(${result.exception.message})"
        else -> "owned"
    },
)
